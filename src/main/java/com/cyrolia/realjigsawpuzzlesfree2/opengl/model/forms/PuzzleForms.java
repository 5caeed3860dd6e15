/*
 * Builds a texture atlas of puzzle pieces from a puzzle image, a shape mask and a bevel image, and
 * keeps the pieces as a list of groups. The last group in the list is the active one: it is
 * dragged, rotated and animated, and it is drawn on top. After a drag or rotation, other groups
 * are tested against it with the shared Encaixador, and a group that ends in place is moved to the
 * front of the list. The state is saved to and loaded from an XML file per puzzle and difficulty,
 * and the solved percentage comes from how many groups remain.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES10;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.Texture;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureFromResource;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.TextureFromBmp;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GameStateEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ImageUtilities;
import com.cyrolia.realjigsawpuzzlesfree2.utils.SoundManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class PuzzleForms {
	/**
	 * Order matters: the last element is the active group that touch, rotate and single-group
	 * update act on; index 0 receives groups that ended in place after a join, so they are drawn
	 * first and hit-tested last.
	 */
	private final ArrayList<GroupPiecesForms> _groups = new ArrayList<>();
	public final Texture _texturePuzzle, _texturePieces;
	private final boolean _texturesLoaded;
	final Encaixador encaixador = new Encaixador();
	/**
	 * Holds (u,v) pairs for the four corners of a full quad, used only by drawOffScreen.
	 */
	private final FloatBuffer _textureCoords;

	/**
	 * Draws every piece into one atlas bitmap; it leaves _groups empty, so callers must fill it.
	 * Resources are found by name from the puzzle id and the difficulty d.
	 */
	PuzzleForms(ArrayList<PieceFormsAux> pieces, PuzzleHdr h, int d, Context context) {

		int id_bitmap = context.getResources().getIdentifier("image_" + h.idPuzzle, "drawable", context.getPackageName());
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmImage = BitmapFactory.decodeResource(context.getResources(), id_bitmap, options);
		// Piece frames are read from the scaled image, so the image is resized to 1024x1536 or
		// 1365x2048 depending on the configured size, and otherwise kept at its decoded size.
		if (Constants.IMAGE_WIDTH == 1024) {
			bmImage = ImageUtilities.resizeBitmap(bmImage, 1024, 1536);
		} else if (Constants.IMAGE_HEIGHT == 2048) {
			bmImage = ImageUtilities.resizeBitmap(bmImage, 1365, 2048);
		}

		int id_aux = context.getResources().getIdentifier("forms_" + h.idPuzzle + "_" + d, "drawable", context.getPackageName());
		Bitmap forms = BitmapFactory.decodeResource(context.getResources(), id_aux, options);

		id_aux = context.getResources().getIdentifier("bevel_" + h.idPuzzle + "_" + d, "drawable", context.getPackageName());
		Bitmap bevel = BitmapFactory.decodeResource(context.getResources(), id_aux, options);

		Bitmap bmWhiteHoles = BitmapFactory.decodeResource(context.getResources(), R.drawable.fondo0, options);
		// A new ARGB_8888 bitmap is created and the mask is copied into it, because the Canvas
		// needs a mutable bitmap with an alpha channel.
		Bitmap bmPieces = Bitmap.createBitmap(forms.getWidth(), forms.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmPieces);
		canvas.drawBitmap(forms, new Matrix(), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The fondo0 image is drawn at ATLAS_MASK_SIZE - 512 on both axes, the same offset for x
		// and y.
		canvas.drawBitmap(bmWhiteHoles, Constants.ATLAS_MASK_SIZE - 512, Constants.ATLAS_MASK_SIZE - 512, paint);

		// Cut each piece's image area into its mask in the atlas and overlay its bevel
		for (PieceFormsAux piece : pieces) {
			// Source area in the puzzle image; getTop() of the piece frame is used as the bottom
			// edge of the Android rect.
			android.graphics.Rect like = new android.graphics.Rect((int) piece._frame.origin.x, (int) piece._frame.origin.y, (int) piece._frame.getRight(), (int) piece._frame.getTop());
			// The atlas rect keeps y measured from the bottom, while Canvas measures from the top,
			// so top = ATLAS_MASK_SIZE - y - height. With a size of 2048, y 100 and height 50, the
			// rect spans 1898 to 1948.
			android.graphics.Rect here = new android.graphics.Rect((int) piece._pieceAtlasRect.origin.x, (int) (Constants.ATLAS_MASK_SIZE - piece._pieceAtlasRect.origin.y - piece._pieceAtlasRect.size.y),
					(int) piece._pieceAtlasRect.getRight(),
					(int) (Constants.ATLAS_MASK_SIZE - piece._pieceAtlasRect.origin.y - piece._pieceAtlasRect.size.y) + (int) piece._pieceAtlasRect.size.y);
			// SRC_IN keeps the image only where the mask already has alpha, so the picture takes
			// the piece's outline.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bmImage, like, here, paint);
			// SRC_ATOP draws the bevel only over pixels that are already there, so it shades the
			// piece without changing its outline.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			canvas.drawBitmap(bevel, here, here, paint);
		}

		int id_bitmap1 = context.getResources().getIdentifier("image_" + h.idPuzzle, "drawable", context.getPackageName());
		_texturePuzzle = new TextureFromResource(id_bitmap1);
		_texturePieces = new TextureFromBmp("pieces", bmPieces);
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 2 * 6);
		byteBuf.order(ByteOrder.nativeOrder());
		_textureCoords = byteBuf.asFloatBuffer();
		float[] textureCoordinates = { 0, 0, 1, 0, 0, 1, 1, 1 };
		_textureCoords.put(textureCoordinates);
		// flip sets the position to 0 and the limit to 8 floats, so GL reads the coordinates from
		// the start.
		_textureCoords.flip();
		_texturesLoaded = true;
	}

	/**
	 * Both textures must be registered here before the draw methods can show them.
	 */
	public void loadTextures(TextureManager textureManager) {
		textureManager.loadTexture(_texturePieces);
		textureManager.loadTexture(_texturePuzzle);
	}

	/**
	 * Starts with one group per piece; each group gets the full piece list, its own piece, the
	 * bounds m and the rotation flag t.
	 */
	PuzzleForms(Rect m, boolean t, PuzzleHdr h, int d, ArrayList<PieceFormsAux> pieces, Context context) {
		this(pieces, h, d, context);
		for (PieceFormsAux piece : pieces) {
			GroupPiecesForms piecesGroup = new GroupPiecesForms(pieces, piece, m, t);
			_groups.add(piecesGroup);
		}
	}

	/**
	 * During the initial animation every group is advanced; otherwise only the active group is.
	 * The joining pass runs only when that group moved while in the ROTATING state.
	 */
	public boolean update(Rect filaWidth, Rect centerGroupRect, GameStateEnum gameState, PieceTypeEnum thickness, boolean updateArray, boolean reproduceSound, SoundManager soundManager) {
		boolean hasMoved = false;
		boolean correctedInside = false;
		if (gameState == GameStateEnum.INITIALANIMATION) {
			for (GroupPiecesForms group : _groups) {
				if (group.update()) hasMoved = true;
			}
		} else if (_groups.size() != 0) {
			hasMoved = _groups.get(_groups.size() - 1).update();
		}
		if (hasMoved && gameState == GameStateEnum.ROTATING) {
			boolean haSucedido = true;
			// Repeats until no join succeeds. On success the old last entry is removed, group i is
			// appended, and its old slot is removed. For [A,B,C], when B joins C: remove C gives
			// [A,B], add gives [A,B,B], remove(1) gives [A,B]. Setting i to the size ends the
			// scan, and the while loop rescans from 0 because the indices have shifted.
			while (haSucedido) {
				haSucedido = false;
				for (int i = 0; i < _groups.size(); i++) {
					if (_groups.get(i).checkPieceState(thickness)) {
						if (_groups.get(i) != _groups.get(_groups.size() - 1)) {
							if (_groups.get(i).encaixar(_groups.get(_groups.size() - 1), encaixador)) {
								_groups.remove(_groups.size() - 1);
								_groups.add(_groups.get(i));
								_groups.remove(i);
								i = _groups.size();
								if (_groups.get(_groups.size() - 1).inPlace()) correctedInside = true;
								if (reproduceSound) soundManager.playSound(0);
								haSucedido = true;
							}
						}
					}
				}
			}
			// The resulting active group is kept inside centerGroupRect.
			_groups.get(_groups.size() - 1).centerGroupInside(centerGroupRect);
			// A group that ended in place goes to the front, so it stops being the active group.
			if (correctedInside) {
				_groups.add(0, _groups.get(_groups.size() - 1));
				_groups.remove(_groups.size() - 1);
			}
		}
		// Rebuilds every group's per-instance data only when the caller asks for it.
		if (updateArray) {
			for (GroupPiecesForms group : _groups) {
				group.updatePerInstanceArray(thickness, filaWidth);
			}
		}
		return hasMoved;
	}

	public void draw(Rect filaWidth, GameStateEnum gameState, PieceTypeEnum thickness, boolean includeShadow) {
		// While dragging, the active group is skipped here and drawn after its shadow, so it
		// appears above all other groups.
		if (gameState == GameStateEnum.DRAG) {
			for (GroupPiecesForms group : _groups) {
				if (group != _groups.get(_groups.size() - 1)) group.drawAll(filaWidth, thickness, false);
			}
		} else {
			for (GroupPiecesForms group : _groups) {
				group.drawAll(filaWidth, thickness, false);
			}
		}
		if (gameState == GameStateEnum.DRAG) {
			if (includeShadow) {
				// The shadow is drawn tinted red, and the color is reset to white because
				// glColor4f stays in effect for the draws that follow.
				GLES10.glColor4f(1, 0, 0, 1);
				_groups.get(_groups.size() - 1).drawShadow(filaWidth);
				GLES10.glColor4f(1, 1, 1, 1);
			}
			_groups.get(_groups.size() - 1).drawAll(filaWidth, thickness, false);
		}
	}

	public void drawSelection(Rect filaWidth, GameStateEnum gameState, PieceTypeEnum selection) {

		if (!_texturesLoaded) return;
		GLES10.glColor4f(1, 1, 1, 1);
		for (GroupPiecesForms group : _groups) {
			group.drawSelection(filaWidth, selection, gameState == GameStateEnum.INITIALANIMATION);
		}
	}

	/**
	 * Points GL at the full-quad coordinates, then draws every piece of every group.
	 */
	public void drawOffScreen(Rect m) {
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _textureCoords);
		for (GroupPiecesForms group : _groups) {
			group.draw(m, PieceTypeEnum.ALL, true);
		}
	}

	/**
	 * Adds up the pieces across all groups; save uses it for the percentage.
	 */
	private int getNumPieces() {
		int count = 0;
		for (GroupPiecesForms group : _groups) {
			count += group._pieces.size();
		}
		return count;
	}

	/**
	 * Throws if there are no groups.
	 */
	public GroupPiecesForms getLastGroup() {
		return _groups.get(_groups.size() - 1);
	}

	/**
	 * The puzzle is complete when every piece has joined a single group.
	 */
	public boolean isFinished() {
		return _groups.size() == 1;
	}

	public void finishAnimation(Rect centerGroupRect) {
		for (GroupPiecesForms group : _groups) {
			group.finishAnimation(centerGroupRect);
		}
	}

	public boolean willRedraw() {
		for (GroupPiecesForms group : _groups) {
			if (group.willRedraw()) return true;
		}
		return false;
	}

	public void centerGroupInside(Rect m) {
		for (GroupPiecesForms group : _groups) {
			group.centerGroupInside(m);
		}
	}

	public void moveAllPieces(Point direction, Rect filaWidth) {
		for (GroupPiecesForms group : _groups) {
			group.moveAllPieces(direction, filaWidth);
		}
	}


	/**
	 * Scans from the last group to the first, so the topmost group drawn gets the touch. A hit
	 * group is moved to the end to become the active group. If removerPiezaColocadas is set, a
	 * touch on an in-place group with the LITTLE preview is refused, and the group is not moved.
	 */
	public boolean touchesBegan(Point location, int numOrientation, GameStateEnum gameState, PreviewEnum p, boolean removerPiezaColocadas) {
		if (gameState == GameStateEnum.NONE || gameState == GameStateEnum.PAN) {
			for (int i = _groups.size() - 1; i >= 0; i--) {
				GroupPiecesForms group = _groups.get(i);
				if (group.touchesBegan(location, numOrientation)) {
					if (removerPiezaColocadas) {
						if (group.inPlace() && p == PreviewEnum.LITTLE) {
							return false;
						}
					}
					if (group != _groups.get(_groups.size() - 1)) {
						_groups.add(group);
						_groups.remove(i);
					}
					gameState = GameStateEnum.DRAG;
					return true;
				}
			}
		}
		return false;
	}

	public void touchesMoved(Point location, GameStateEnum gameState) {
		if (gameState == GameStateEnum.DRAG) {
			_groups.get(_groups.size() - 1).touchesMoved(location);
		}
	}

	/**
	 * Drops the active group and then runs the same joining loop as update, filtered by selection.
	 * Unlike update, it plays no sound and centers the result in filaWidth.
	 */
	public boolean touchesEnded(GameStateEnum gameState, Rect filaWidth, Rect centerGroupRect, PreviewEnum showBuzzle, PieceTypeEnum selection) {
		boolean correctedInside = false;
		boolean hasMoved = false;
		if (gameState == GameStateEnum.DRAG) {
			correctedInside = _groups.get(_groups.size() - 1).touchesEnded(filaWidth, showBuzzle, centerGroupRect);
			boolean haSucedido = true;
			while (haSucedido) {
				haSucedido = false;
				for (int i = 0; i < _groups.size(); i++) {
					if (_groups.get(i).checkPieceState(selection)) {
						if (_groups.get(i) != _groups.get(_groups.size() - 1)) {
							if (_groups.get(i).encaixar(_groups.get(_groups.size() - 1), encaixador)) {
								_groups.remove(_groups.size() - 1);
								_groups.add(_groups.get(i));
								_groups.remove(i);
								i = _groups.size();
								if (_groups.get(_groups.size() - 1).inPlace()) correctedInside = true;
								haSucedido = true;
								hasMoved = true;
							}
						}
					}
				}
			}
			_groups.get(_groups.size() - 1).centerGroupInside(filaWidth);
		}
		// correctedInside can also come from the group's own touchesEnded with no join; in either
		// case the group goes to the front and true is returned.
		if (correctedInside) {
			_groups.add(0, _groups.get(_groups.size() - 1));
			_groups.remove(_groups.size() - 1);
			return true;
		} else {
			return hasMoved;
		}
	}

	/**
	 * Only the active group can rotate, and only in the NONE or DRAG state; an empty list returns
	 * false.
	 */
	public boolean rotate(Point location, GameStateEnum gameState, PieceTypeEnum thickness, int tBorder) {
		if (gameState == GameStateEnum.NONE || gameState == GameStateEnum.DRAG) {
			if (_groups.size() > 0) {
				return _groups.get(_groups.size() - 1).rotate(location, thickness, tBorder);
			}
		}
		return false;
	}

	/**
	 * Throws if there are no groups.
	 */
	public void finishRotation() {
		_groups.get(_groups.size() - 1).finishRotation();
	}

	public boolean isPieceTouched(int id) {
		for (GroupPiecesForms group : _groups) {
			if (group.isPieceTouched(id)) return true;
		}
		return false;
	}

	/**
	 * Reuses the saved state at files/jigsaws/<id>_<d>.xml unless r is true. If the file is
	 * missing, or the parser returns false, a new puzzle with one group per piece is built.
	 */
	public static PuzzleForms load(PuzzleHdr h, int d, boolean r, Rect m, ArrayList<PieceFormsAux> pieces, Context context) throws Throwable {

		String path = context.getFilesDir() + File.separator + "jigsaws" + File.separator + h.idPuzzle + "_" + d + ".xml";
		File jigsaw = new File(path);
		if (jigsaw.exists() && !r) {
			ParserPuzzleForms handler = new ParserPuzzleForms();
			if (handler.parse(m, pieces, context, h, d)) {
				PuzzleForms puzzle = handler._puzzle;
				// Groups rebuilt from the parser are placed relative to the bounds m before use.
				for (GroupPiecesForms group : puzzle._groups) {
					group.setInside(m);
				}
				return puzzle;
			} else {
				return new PuzzleForms(m, h.getRotation(d), h, d, pieces, context);
			}
		} else {
			return new PuzzleForms(m, h.getRotation(d), h, d, pieces, context);
		}
	}

	/**
	 * Writes to the same path that load reads. A write failure is reported to Crashlytics, and the
	 * solved percentage is still recorded.
	 */
	public void save(Context context, GameClass gameClass) {

		String file_path = context.getFilesDir().getAbsolutePath();
		File jigsaw = new File(file_path + File.separator + "jigsaws" + File.separator + gameClass.getSelectedPuzzle(context).idPuzzle + "_" + gameClass.getSelectedDifficulty()
				+ ".xml");
		String xml = toXml();
		try (FileOutputStream stream = new FileOutputStream(jigsaw)) {
			stream.write(xml.getBytes());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		// Every join removes one group, so the progress is (pieces - groups) / (pieces - 1). With
		// 100 pieces in 34 groups this gives 66 * 100 / 99 ≈ 66.7, and with one group it gives
		// 100.
		float percent = (getNumPieces() - _groups.size()) * 100 / ((float) getNumPieces() - 1);
		gameClass.setSolved(context, percent, GameTime.TotalGameTimeLong());
	}

	/**
	 * The group is appended, so the most recently added group becomes the active one.
	 */
	protected void addGroup(GroupPiecesForms group) {
		_groups.add(group);
	}

	/**
	 * Group entries are written in list order inside a single puzzle element.
	 */
	public String toXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<puzzle>\n");
		for (GroupPiecesForms group : _groups) {
			group.toXml(buffer);
		}
		buffer.append("</puzzle>\n");
		return buffer.toString();
	}
}
