/*
 * Holds a set of jigsaw pieces that move, rotate, snap and draw as one unit, and drives their
 * timed animations. rotate, finishAnimation and the constructor each store per-piece start
 * positions and rotations, a pivot, a target position and a time window. update then interpolates
 * those values every frame and commits them once the window has passed. Touch handling snapshots
 * the piece centers in touchesBegan, and touchesMoved offsets them until touchesEnded clears the
 * snapshot. encaixar merges another group's pieces into this one when a pair fits. A short
 * additive shine is drawn after a snap or merge.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Costats;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GroupPieces {

	/**
	 * Index i here matches index i in _initialPositions, _initialRotations and _finalRotations
	 * while those lists are filled. The field is package-private so encaixar can read another
	 * group's pieces.
	 */
	final ArrayList<Piece> _pieces 							= new ArrayList<Piece>();
	private Point _rotationCenter 							= new Point( 0, 0 );
	/**
	 * Shared result of getBounds; each call overwrites it.
	 */
	private final Rect bounds 								= new Rect( 0, 0, 0, 0 );
	/**
	 * Game-time window, in seconds, during which update interpolates; setting _finalAnimationTime
	 * to 0 ends it.
	 */
	private float _initialAnimationTime 					= 0.0f;
	private float _finalAnimationTime 						= 0.0f;
	private boolean _animating 								= false;
	private final List<Float> _initialRotations 			= new ArrayList<Float>();
	private final List<Float> _finalRotations 				= new ArrayList<Float>();
	private float _lastCurveValue 							= 0.0f;
	private final List<Point> _initialPositions 			= new ArrayList<Point>();
	private Point _finalPosition 							= new Point( 0, 0 );
	/**
	 * Touch point saved by touchesBegan; touchesMoved moves the pieces by the difference from it.
	 */
	private final Point _initialTouch 						= new Point( 0, 0 );
	private float _shine 									= 0.0f;
	/**
	 * Start of the 0.5 s shine; -0.5 makes the initial window end at game time 0.
	 */
	private float _initialTimeShine 						= -0.5f;
	
	public GroupPieces() {
	}

	public GroupPieces(short j, short i, int nFatias, int nCamadas,
			Costats costats, Rect pecasArea, boolean pieceRotation, boolean mostrarInterno) {
		Piece p = new Piece(j, i, nFatias, nCamadas, costats, pecasArea, mostrarInterno);

		this._pieces.add(p);

		Random r = new Random();
		// Random start point kept 50 units inside each edge of pecasArea.
		Point randomPoint = new Point(
				r.nextFloat() * (pecasArea.size.x - 100.0f)
						+ pecasArea.origin.x + 50,
				r.nextFloat() * (pecasArea.size.y - 100.0f)
						+ pecasArea.origin.y + 50);

		// Preview box of 66 units per column and per row, centered in pecasArea; start points
		// inside it are rejected.
		float previewX = 66.0f * nFatias;
		float previewY = 66.0f * nCamadas;
		Rect previewArea = new Rect(pecasArea.origin.x
				+ pecasArea.size.x
				/ 2.0f - previewX / 2.0f, pecasArea.origin.y + pecasArea.size.y
				/ 2.0f - previewY / 2.0f, previewX, previewY);
		// Square of side pecasArea.size.x * 200 / GAME_WIDTH at origin.x, origin.y + size.y -
		// side, also kept free of pieces.
		float pecaSizeX = ((pecasArea.size.x * 200.0f) / Constants.GAME_WIDTH);
		float pecaSizeY = ((pecasArea.size.x * 200.0f) / Constants.GAME_WIDTH);
		Rect knobArea = new Rect(pecasArea.origin.x + 0.0f, pecasArea.origin.y
				+ pecasArea.size.y - pecaSizeY - 0.0f, pecaSizeX, pecaSizeY);
		// Draws new points until one lies in pecasArea and outside both reserved boxes.
		while (!pecasArea.contains(randomPoint)
				|| previewArea.contains(randomPoint)
				|| knobArea.contains(randomPoint)) {
			randomPoint = new Point(r.nextFloat() * (pecasArea.size.x - 100.0f)
					+ pecasArea.origin.x + 50, r.nextFloat()
					* (pecasArea.size.y - 100.0f) + pecasArea.origin.y + 50);
		}
		
		float randomRotation = 0;

		// When rotation is on, the start angle is 0, 90, 180 or 270 degrees.
		if (pieceRotation) {
			int boxRand = r.nextInt(4);
			randomRotation = (float) (boxRand) * 90.0f;
		}

		// The piece animates from its own center to randomPoint between game times 2 and 3 s.
		this._initialPositions.add(new Point(p.getCenter()));
		this._rotationCenter.add(new Point(p.getCenter()));
		this._finalPosition = randomPoint;
		this._initialAnimationTime = 2.0f;
		this._finalAnimationTime = 3.0f;
		this._initialRotations.add(0.0f);
		this._finalRotations.add(randomRotation);
	}

	/**
	 * Returns true only on the frame that commits a finished animation, and false otherwise.
	 */
	public boolean update() {
		if ((GameTime.TotalGameTime() < this._finalAnimationTime)
				&& (GameTime.TotalGameTime() >= this._initialAnimationTime)) {
			this._animating = true;

			for (int i = 0; i < this._pieces.size(); i++) {
				// Progress through the window. For example, a window of 2 to 3 s at time 2.5 gives
				// 0.5.
				float time = (GameTime.TotalGameTime() - this._initialAnimationTime)
						/ (this._finalAnimationTime - this._initialAnimationTime);

				float curveValue = Curve.sineEaseOut(time);

				// If the eased value drops below the last frame's value, it jumps to 1, so pieces
				// never move backwards.
				if (this._lastCurveValue > curveValue)
					curveValue = 1.0f;

				float rotacao = this._pieces.get(i).getRotation();
				Point posicao = new Point(this._initialPositions.get(i));

				if (this._initialRotations.size() != 0) {
					rotacao = this._initialRotations.get(i)
							+ (this._finalRotations.get(i) - this._initialRotations
									.get(i))
							* curveValue;
					// Degrees turned so far, converted to radians and negated for getRotation. For
					// example, 90 degrees at curve 0.5 turns the start position 45 degrees about
					// _rotationCenter.
					float deltaAng = (this._finalRotations.get(i) - this._initialRotations
							.get(i))
							* curveValue;
					posicao = new Point(this._initialPositions.get(i)
							.getRotation(_rotationCenter, -((deltaAng) * 3.1415927f) / 180.0f));
				}

				// The pivot itself moves toward _finalPosition, scaled by the same curve value.
				float translationX = (this._finalPosition.x - _rotationCenter.x)
						* curveValue;
				float translationY = (this._finalPosition.y - _rotationCenter.y)
						* curveValue;

				posicao.x += translationX;
				posicao.y += translationY;

				this._pieces.get(i).updateRotation(posicao, rotacao);

				float clampedCurveValue = curveValue;
				this._lastCurveValue = clampedCurveValue;
			}
		} else if (this._animating) {

			// Runs on the first call after the window ends and applies the full rotation and
			// translation, even if no frame fell inside the window.
			for (int i = 0; i < this._pieces.size(); i++) {
				float rotacao = this._pieces.get(i).getRotation();
				Point posicao = this._pieces.get(i).getCenter();

				if (this._initialRotations.size() != 0) {
					rotacao = this._initialRotations.get(i)
							+ (this._finalRotations.get(i) - this._initialRotations
									.get(i));
					float deltaAng = this._finalRotations.get(i)
							- this._initialRotations.get(i);
					posicao = this._initialPositions.get(i)
							.getRotation(_rotationCenter, -((deltaAng) * 3.1415927f) / 180.0f);
				}

				float translationX = this._finalPosition.x - _rotationCenter.x;
				float translationY = this._finalPosition.y - _rotationCenter.y;

				posicao.x += translationX;
				posicao.y += translationY;

				this._pieces.get(i).updateRotation(posicao, rotacao);
				this._pieces.get(i).updateRotationModule();
			}

			// The lists are cleared, _finalPosition is set to the new center and the window is
			// closed, so later calls return false until the next rotate or finishAnimation.
			this._initialRotations.clear();
			this._finalRotations.clear();
			this._initialPositions.clear();
			this._finalPosition = this.getCenter();
			this._animating = false;
			this._finalAnimationTime = 0.0f;
			
			return true;
		}
		
		return false;
	}

	/**
	 * Skips groups excluded by the piece filter or lying more than 50 units outside pecasArea,
	 * unless showOutlines is set.
	 */
	public void draw(Rect pecasArea, PieceTypeEnum pte, boolean showOutlines,
			TextureManager tm, boolean cameraScaleHigher, boolean drawShine) {
		if(!checkPieceState(pte))
			return;
		if ((this.isInside(pecasArea, -50) || showOutlines)) {
			// Sets the texture combiner to add the grey level _shine to each piece's color while
			// drawing.
			if (this._shine > 0.0f && drawShine) {
				tm.updateTexture(GL10.GL_TEXTURE0, true);
				GLES10.glColor4f(_shine, _shine, _shine, 1);
				GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB,
						GL10.GL_ADD);
			}

			for (Piece p : this._pieces)
				p.draw(tm, cameraScaleHigher);
			
			// Restores modulate and white so later drawing is not brightened.
			if (this._shine > 0.0f && drawShine) {
				GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB,
						GL10.GL_MODULATE);
				GLES10.glColor4f(1, 1, 1, 1);
			}
		}
	}

	public void drawShadow(TextureManager tm, boolean cameraScaleHigher) {
		for (Piece p : this._pieces)
			p.drawShadow(tm, cameraScaleHigher);
	}
	
	/**
	 * The shine only runs after the puzzle is completed, within 0.5 s of _initialTimeShine. x goes
	 * from 0 to 2 over that time; for example, 0.25 s in gives x = 1. The eased curve is scaled to
	 * at most 0.1 times its value.
	 */
	public void updatePerInstanceArray(PieceTypeEnum pte, Rect pecasArea, boolean puzzleCompleted) {
		if(!checkPieceState(pte))
			return;
		if (!this.isInside(pecasArea, -50))
			return;
		
		if (_initialTimeShine + 0.5f > GameTime.TotalGameTime() && puzzleCompleted) {
			float x = (2.0f * (GameTime.TotalGameTime() - _initialTimeShine))
					/ 0.5f;
			float curveValue = Curve.sineEaseInOut(x);
			this._shine = 0.1f * curveValue;
		} else
			this._shine = 0;
	}
	
	/**
	 * Copies the bounds center so later getBounds calls cannot change the result.
	 */
	private Point getCenter() {
		return new Point(this.getBounds().getCenter());
	}

	public void updatePosition(Point ponto) {
		// Only single-piece groups can be positioned directly.
		if (this._pieces.size() == 1)
			this._pieces.get(0).updatePosition(ponto);
	}

	/**
	 * Checks only the first piece.
	 */
	public boolean inPlace(int factor, int camadas, Rect pecasArea) {
		return this._pieces.get(0).inPlace(factor, camadas, pecasArea);
	}

	/**
	 * Box around all piece centers, padded by 33 units on each side. For example, centers at x =
	 * 100 and 300 give origin.x = 67 and size.x = 266. With no pieces, the sentinels leave the
	 * size negative.
	 */
	private Rect getBounds() {
		float minX = 10000;
		float minY = 10000;
		float maxX = -10000;
		float maxY = -10000;

		for (Piece p : this._pieces) {
			minX = Math.min(p.getCenter().x, minX);
			minY = Math.min(p.getCenter().y, minY);

			maxX = Math.max(p.getCenter().x, maxX);
			maxY = Math.max(p.getCenter().y, maxY);
		}

		minX -= 33.0f;
		minY -= 33.0f;
		maxX += 33.0f;
		maxY += 33.0f;

		this.bounds.origin.x = minX;
		this.bounds.origin.y = minY;
		this.bounds.size.x = maxX - minX;
		this.bounds.size.y = maxY - minY;

		return this.bounds;
	}

	/**
	 * True if any piece center lies strictly inside pecasArea shrunk by inset. A negative inset
	 * such as -50 accepts centers up to 50 units outside.
	 */
	public boolean isInside(Rect pecasArea, float inset) {
		for (Piece p : this._pieces) {
			Point c = p.getCenter();
			if (c.x - inset <= pecasArea.origin.x
					|| c.x + inset >= pecasArea.origin.x + pecasArea.size.x
					|| c.y - inset <= pecasArea.origin.y
					|| c.y + inset >= pecasArea.origin.y + pecasArea.size.y)
				continue;
			else
				return true;
		}
		return false;
	}

	/**
	 * Acts only when no center lies 66 units inside the area. On each axis it shifts every piece
	 * so the group's far edge lies 66 units inside the area's near edge. For example, area
	 * origin.x = 0 and bounds right = -10 give delta.x = 76.
	 */
	public void centerGroupInside(Rect pecasArea) {
		if (!this.isInside(pecasArea, 66.0f)) {
			Point delta = new Point(0, 0);
			Rect bounds = this.getBounds();

			if (pecasArea.origin.x > bounds.getRight()
					- 66.0f)
				delta.x = pecasArea.origin.x - bounds.getRight()
						+ 66.0f;
			else if (pecasArea.getRight() < bounds.origin.x
					+  66.0f)
				delta.x = pecasArea.getRight() - bounds.origin.x
						-  66.0f;

			if (pecasArea.origin.y > bounds.getTop()
					- 66.0f)
				delta.y = pecasArea.origin.y - bounds.getTop()
						+ 66.0f;
			else if (pecasArea.getTop() < bounds.origin.y
					+  66.0f)
				delta.y = pecasArea.getTop() - bounds.origin.y
						-  66.0f;
			
			for (Piece p : this._pieces) {
				p.translate(delta);
			}
		}
	}

	/**
	 * Starts a 1 s animation that turns every piece back to 0 degrees about the group center and
	 * moves that center to the middle of pecasArea.
	 */
	public void finishAnimation(Rect pecasArea) {

		this._initialPositions.clear();
		this._initialRotations.clear();
		this._finalRotations.clear();

		for (Piece p : this._pieces) {
			this._initialPositions.add(new Point(p.getCenter()));
			this._initialRotations.add(p.getRotation());
			this._finalRotations.add(0.0f);
		}

		this._lastCurveValue = 0;
		this._rotationCenter = getCenter();
		this._finalPosition = pecasArea.getCenter();
		this._initialAnimationTime = GameTime.TotalGameTime();
		this._finalAnimationTime = GameTime.TotalGameTime() + 1;
	}

	private boolean snapPieces(Rect pecasArea, int camadas, int fatias,
			Rect previewArea) {
		// Every piece is tried; any snap restarts the shine.
		boolean snapped = false;

		for (Piece p : this._pieces) {
			if (p.snapPieces(camadas, fatias, pecasArea, previewArea)) {
				snapped = true;
				this._initialTimeShine = GameTime.TotalGameTime();
			}
		}
		return snapped;
	}

	/**
	 * Stops at the first pair for which p.encaixa sets m.encaixa. That pair's group pieces are
	 * appended here and moved by -m.offset to line up. g keeps its own list unchanged.
	 */
	public boolean encaixar(GroupPieces g, Encaixador m) {
		for (Piece p : this._pieces) {
			for (Piece c : g._pieces) {
				p.encaixa(c, m);
				if (m.encaixa) {
					this._pieces.addAll(g._pieces);
					for (Piece n : g._pieces)
						n.translate(new Point(-m.offset.x, -m.offset.y));
					this._initialTimeShine = GameTime.TotalGameTime();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Groups with more than one piece always pass. A single piece passes the ALL filter, passes
	 * BORDER if it is a border piece, and passes any filter if it is a corner piece.
	 */
	public boolean checkPieceState(PieceTypeEnum pte) {
		if (this._pieces.size() > 1)
			return true;
		if (pte == PieceTypeEnum.ALL)
			return true;
		if (pte == PieceTypeEnum.BORDER
				&& this._pieces.get(0)._pieceType == PieceTypeEnum.BORDER)
			return true;

		return this._pieces.get(0)._pieceType == PieceTypeEnum.CORNER;
	}

	public void setInside(Rect pecasArea) {
		this.centerGroupInside(pecasArea);
	}

	/**
	 * True while the group is shining or animating, so the caller keeps redrawing.
	 */
	public boolean willRedraw() {
		return _shine != 0 || _animating;
	}

	/**
	 * The hit test uses half of pieceSize as the radius. On a hit it snapshots every piece center
	 * and the touch point for touchesMoved.
	 */
	public boolean touchesBegan(Point touch, PieceTypeEnum pte, float pieceSize) {
		if(!checkPieceState(pte))
			return false;
		
		for (int i = 0; i < this._pieces.size(); i++) {
			if (this._pieces.get(i).isOver(touch, pieceSize / 2.0f)) {

				this._initialPositions.clear();
				this._initialTouch.x = touch.x;
				this._initialTouch.y = touch.y;
				for (Piece p : this._pieces)
					this._initialPositions.add(new Point(p.getCenter()));

				return true;
			}
		}
		return false;
	}
	
	public boolean isPieceTouched(Point touch, PieceTypeEnum pte, float pieceSize) {
		if(!checkPieceState(pte))
			return false;
		
		for (Piece p : this._pieces)
			if (p.isOver(touch, pieceSize / 2.0f))
				return true;
			
		return false;
	}

	/**
	 * Requires a snapshot from touchesBegan; each piece moves to its snapshot position plus the
	 * touch displacement.
	 */
	public void touchesMoved(Point touch){
		for (int i = 0; i < this._pieces.size(); i++) {
			this._pieces.get(i).updatePosition(
					new Point(this._initialPositions.get(i).x + touch.x
							- this._initialTouch.x, this._initialPositions
							.get(i).y
							+ touch.y - this._initialTouch.y));
		}
	}
	
	/**
	 * Snapping is only tried with the LITTLE preview.
	 */
	public boolean touchesEnded(Rect pecasArea, PreviewEnum pe, int camadas, int fatias,
			Rect previewArea) {
		this._initialPositions.clear();

		if (pe == PreviewEnum.LITTLE) {
			if (this.snapPieces(pecasArea, camadas, fatias, previewArea))
				return true;
		}
		return false;
	}

	/**
	 * A hit starts a 0.2 s, 90-degree turn of the whole group about its center. _finalPosition
	 * equals the pivot, so there is no translation.
	 */
	public boolean rotate(Point touch, PieceTypeEnum pte) {
		if(!checkPieceState(pte))
			return false;

		for (Piece p : this._pieces) {
			if (p.isOver(touch)) {

				this._initialPositions.clear();
				this._initialRotations.clear();
				this._finalRotations.clear();

				for (Piece p2 : this._pieces) {
					this._initialPositions.add(new Point(p2.getCenter()));
					this._initialRotations.add(p2.getRotation());
					this._finalRotations.add(p2.getRotation() + 90.0f);
				}

				this._lastCurveValue = 0;

				this._rotationCenter = new Point(getCenter());
				this._finalPosition = new Point(getCenter());
				this._initialAnimationTime = GameTime.TotalGameTime();
				this._finalAnimationTime = GameTime.TotalGameTime() + 0.2f;

				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Writes each piece's XML inside a grup element.
	 */
	public void toXml(StringBuffer xml) {
		xml.append("\t<grup>\n");
		for(Piece p : this._pieces)
			p.toXml(xml);
		xml.append("\t</grup>\n");
	}
}
