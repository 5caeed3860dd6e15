package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * One puzzle piece: its current and target centre, rotation, and the quad and texture buffers for
 * its piece, border, shadow and selection passes.
 */
public class PieceForms {

	public final int _id;
	public final PieceTypeEnum _pieceType;
	final Point _finalPosition; //Posició final x la peça
	private final Point _position; //Posició actual de la peça
	private final Point _size; //Amplada y alçada de la peça
	private final float _borderScaleX;
	private final float _borderScaleY;
	private final Point _selectionScale;
	private final Point _shadowScale;
	private float _rotation; //Rotació de la peça	
	private final HashMap<Integer, Point> _intersections; //Llista d'intersections amb les peçes veïnes
	private FloatBuffer _vertices;
	private FloatBuffer _texCoordsPiece;
	private FloatBuffer _texCoordsSelection;
	private FloatBuffer _texCoordsBorder;
	private FloatBuffer _texCoordsShadow;
	
	PieceForms(PieceFormsAux pieceAux) {
		_intersections = pieceAux._intersections;		
		_id = pieceAux._pieceId;
		// x comes from the frame, y from the device frame, where y is flipped.
		_position = new Point(pieceAux._frame.getCenter().x, pieceAux.getFrameDevice().getCenter().y);
		// A separate Point from _position, so moving the piece leaves the target unchanged.
		_finalPosition = new Point(pieceAux._frame.getCenter().x, pieceAux.getFrameDevice().getCenter().y);
		_rotation = 0;
		_size = new Point(pieceAux._frame.size);
		// Grows the quad by SELECTION_SIZE in total per axis, split around the centre. Width 100
		// with SELECTION_SIZE 20 gives 1.2, i.e. 10 extra on each side. A zero size gives an
		// infinite scale.
		_selectionScale = new Point((_size.x + Constants.SELECTION_SIZE) / _size.x, (_size.y + Constants.SELECTION_SIZE) / _size.y);
		_borderScaleX = pieceAux._borderScaleX;
		_borderScaleY = pieceAux._borderScaleY;
		_shadowScale = new Point((_size.x + Constants.SHADOW_SIZE) / _size.x, (_size.y + Constants.SHADOW_SIZE) / _size.y);
		if (pieceAux._isEdge) _pieceType = PieceTypeEnum.BORDER;
		else _pieceType = PieceTypeEnum.ALL;
		createTextureCoords(pieceAux);
	}
	
	PieceForms(PieceFormsAux pieceAux, Point position, float rotation) {
		// The buffers and final position are built from the aux frame first. Only the current
		// position and rotation are overridden.
		this(pieceAux);
		_position.x = position.x;
		_position.y = position.y;
		_rotation = rotation;
	}
	
	/* Dibuixem peça */
	public void draw() {
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertices);		
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _texCoordsPiece);
		// Translate, rotate, draw, then undo the same steps in reverse order. This restores the
		// modelview matrix without push/pop, so any new transform must be undone in reverse too.
		// The angle is negated so a positive _rotation turns against GL's counter-clockwise
		// direction.
		GLES10.glTranslatef(_position.x, _position.y, 0);
		if (_rotation != 0)	GLES10.glRotatef(-_rotation, 0, 0, 1.0f);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		if (_rotation != 0)	GLES10.glRotatef(_rotation, 0, 0, 1.0f);
		GLES10.glTranslatef(-_position.x, -_position.y, 0);
	}
	
	/* Dibuixem ombra peça */
	public void drawShadow() {
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertices);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _texCoordsShadow);		
		GLES10.glTranslatef(_position.x, _position.y, 0);
		if (_rotation != 0)	GLES10.glRotatef(-_rotation, 0, 0, 1.0f);		
		// Scaling after the rotation stretches along the piece's own axes, about its centre.
		GLES10.glScalef(_shadowScale.x, _shadowScale.y, 1);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		// The inverse scale must come before the inverse rotation to mirror the order above.
		GLES10.glScalef(1/_shadowScale.x, 1/_shadowScale.y, 1);
		if (_rotation != 0)	GLES10.glRotatef(_rotation, 0, 0, 1.0f);
		GLES10.glTranslatef(-_position.x, -_position.y, 0);
	}
	
	/* Dibuixem border peça */
	public void drawBorder() {
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertices);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _texCoordsBorder);		
		GLES10.glTranslatef(_position.x, _position.y, 0);
		if (_rotation != 0)	GLES10.glRotatef(-_rotation, 0, 0, 1.0f);		
		GLES10.glScalef(_borderScaleX, _borderScaleY, 1);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		GLES10.glScalef(1/_borderScaleX, 1/_borderScaleY, 1);
		if (_rotation != 0)	GLES10.glRotatef(_rotation, 0, 0, 1.0f);
		GLES10.glTranslatef(-_position.x, -_position.y, 0);		
	}
	
	/* Dibuixem peça (id peça en color) per a poder capturar esdeveniments en la peça */
	public void drawSelection() {		
		// Encodes the id into red and green so a pixel read back from this pass tells which piece
		// it is. Red carries the id modulo 255, e.g. id 300 gives red 45/255.
		GLES10.glColor4f(((float)(_id % 0xFF) / 255), ((float)((_id / 0xFF) % 0xFF)) / 255, 1.0f, 65536.0f);		
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertices);		
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _texCoordsSelection);
		GLES10.glTranslatef(_position.x, _position.y, 0);		
		if (_rotation != 0)	GLES10.glRotatef(-_rotation , 0, 0, 1.0f);
		GLES10.glScalef(_selectionScale.x, _selectionScale.y, 1);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		GLES10.glScalef(1/_selectionScale.x, 1/_selectionScale.y, 1);
		if (_rotation != 0)	GLES10.glRotatef(_rotation, 0, 0, 1.0f);
		GLES10.glTranslatef(-_position.x, -_position.y, 0);
	}
	
	/* Funció per a obtenir el centre */
	public Point getCenter() {
		return new Point(_position);		
	}
		
	/* Funció per a obtenir la rotació */
	public float getRotation() {
		return _rotation;
	}
	
	/* Funció per a obtenir el frame (device coordinates) */
	public Rect getRect() {
		Rect frame = null;			
		/* En funció de la rotació de la peça, tenim un ample y una alçada u altre de la peça */
		int rotation = (int) _rotation;		
		// The angle is truncated to int. Only multiples of 180 keep width and height, and every
		// other angle swaps them. E.g. 100x60 at 90 gives 60 wide and 100 tall.
		if (rotation % 180 == 0) frame = new Rect(_position.x - _size.x/2, _position.y - _size.y/2, _size.x, _size.y);
		else frame = new Rect(_position.x - _size.y/2, _position.y - _size.x/2, _size.y, _size.x);
		return frame;		
	}
	
	/* Funció per a verificar si la peça ha estat clickada */
	public boolean isOver(int pieceId) {		
		return (pieceId == _id);
	}
	
	/* Funció per a translatar el centre de la peça */
	public void translate(Point p) {
		_position.x += p.x;
		_position.y += p.y;
	}
	
	/* Funció per a actualtizar el centre de la peça */
	public void updatePosition(Point p) {
		_position.x = p.x;
		_position.y = p.y;
	}
	
	/* Limitem la rotació a un mòdul de 360 graus */
	public void updateRotationModule() {
		// Only exactly 360 wraps to 0. Values such as 450 or -90 stay as they are.
		if (_rotation == 360) _rotation = 0;
	}
	
	/* Funció per a actualtizar el centre i la rotació de la peça */
	public void updateRotation(Point position, float rotation) {
		_position.x = position.x;
		_position.y = position.y;
		_rotation = rotation;
	}
	
	/* Funció per a verificar si el contacte comença sobre la peça */
	public boolean touchesBegan(int pieceId) {
		return (pieceId == _id);
	}
	
	/* Funció per a calcular l'encaixe de dues peces */
	public void encaixa(PieceForms pieceForms, Encaixador encaixador) {
		// Reset first so every early return or miss leaves "no fit, zero offset". On a hit the
		// offset is replaced by a new Point rather than written into.
		encaixador.encaixa = false; encaixador.offset.x = 0; encaixador.offset.y = 0;
		/* Si les rotacions no coincideixen els encaixos no son possibles */		
		if (pieceForms._rotation != _rotation)	  return;
		/* Recorrem les interseccions de la peça */
		Set<Integer> keys = _intersections.keySet();
		for(Integer key : keys) {
			/* Si la intersecció no correspon a la peça no fem els càlculs */	
			if (key != pieceForms._id) continue;
			/* Punt de la intersecció en el frame de la peça (no rotat) */											
			Point puntInterseccio = _intersections.get(key);
			/* Rotem el punt d'intersecció segons la rotació de la peça */
			Point d = new Point(pieceForms._position.x - _position.x, pieceForms._position.y - _position.y);									
			// Rotates the intersection point by _rotation degrees, converting to radians through
			// 2π/360.
			Point pr = new Point(puntInterseccio.x * (float) Math.cos(_rotation * 2 * Math.PI / 360) - puntInterseccio.y * (float) Math.sin(_rotation * 2 * Math.PI / 360), 
					             					   puntInterseccio.x * (float) Math.sin(_rotation * 2 * Math.PI / 360) + puntInterseccio.y * (float) Math.cos(_rotation * 2 * Math.PI / 360));									
			// x is d minus the rotated point, but the rotated y is added, so the stored
			// intersection's y runs opposite to device y. E.g. d (120,0) and pr (100,0) give
			// offset (20,0), length 20, which is under 50, so the pieces fit.
			Point offset = new Point(d.x - pr.x, d.y + pr.y);
			float module = (float) Math.sqrt(offset.x * offset.x + offset.y * offset.y);
			// Fixed distance in device units, whatever the piece size.
			float thresholdEncaixe = 50;
			if (module < thresholdEncaixe) {
				encaixador.encaixa = true;
				encaixador.offset = offset;
				break;
			}
		}
	}
		
	/* Funció que determina si podem fer snap dels punts de les dues peces */
	public boolean snapPieces(Rect frameModel, Rect frameFitxa) {		
		/* Si la peça está rotada saltem els càlculs */
		if (_rotation != 0) return false;		
		/* Vector de separació de la peça en device coordinates*/
		Point vecSep = new Point(_position.x - _finalPosition.x, _position.y - _finalPosition.y);	
		/* Diàmetre trossets */
		float MAXIM_DIAMETRE_PERMES = frameFitxa.size.x / frameModel.size.x * 80;
		/* Si la separació és inferior al màxim permès, col·loquem la peça a la posició final */
		float separacio = (float) Math.sqrt(vecSep.x * vecSep.x + vecSep.y * vecSep.y);
		if (separacio < MAXIM_DIAMETRE_PERMES) {			
			// Copies the exact values so the exact float comparison in inPlace holds.
			_position.x = _finalPosition.x;
			_position.y = _finalPosition.y;
			return true;
		}		
		return false;
	}
	
	/* Boolean per a detectar quan una peça ha estat col.locada a la seva posició final */
	public boolean inPlace() {
		// Exact equality, true only after a snap or when the position is set to exactly the final
		// values.
		return (_position.x == _finalPosition.x && _position.y == _finalPosition.y);
	}
	
	/* Creem les seqüències de coordenades per al dibuix del trosset en OpenGL */
	private void createTextureCoords(PieceFormsAux pieceAux) {
		/* Buffer intermig per a convertir la matriu de vèrtex en FLOAT a ByteBuffer */
		/* El tamany del buffer serà un vector de 4 coordenades de dos vèrtex */
		ByteBuffer tmp_vertices;
		// 4 vertices × 2 floats × 4 bytes = 32 bytes. A direct buffer in native order lets GL read
		// the floats as they are stored.
		tmp_vertices = ByteBuffer.allocateDirect((2 * 4) * 4);
		tmp_vertices.order(ByteOrder.nativeOrder());
		_vertices = tmp_vertices.asFloatBuffer();
		/* Buffer intermig per a losprites del trosset */
		ByteBuffer tmp_texcoordsPiece;
		tmp_texcoordsPiece = ByteBuffer.allocateDirect((2 * 4) * 4);
		tmp_texcoordsPiece.order(ByteOrder.nativeOrder());
		_texCoordsPiece = tmp_texcoordsPiece.asFloatBuffer();
		/* Buffer intermig per a losprites de la máscara de selecció del trosset */		
		ByteBuffer tmp_texcoordsSelection;
		tmp_texcoordsSelection = ByteBuffer.allocateDirect((2 * 4) * 4);
		tmp_texcoordsSelection.order(ByteOrder.nativeOrder());
		_texCoordsSelection = tmp_texcoordsSelection.asFloatBuffer();
		/* Bufer intermig per a losprites del border del trosset */		
		ByteBuffer tmp_texcoordsBorder;
		tmp_texcoordsBorder = ByteBuffer.allocateDirect((2 * 4) * 4);
		tmp_texcoordsBorder.order(ByteOrder.nativeOrder());
		_texCoordsBorder = tmp_texcoordsBorder.asFloatBuffer();	
		/* Bufer intermig per a losprites de l'ombra del trosset */		
		ByteBuffer tmp_texcoordsShadow;
		tmp_texcoordsShadow = ByteBuffer.allocateDirect((2 * 4) * 4);
		tmp_texcoordsShadow.order(ByteOrder.nativeOrder());
		_texCoordsShadow = tmp_texcoordsShadow.asFloatBuffer();	
		/* Seqüència coordenades del quadrat contenint el polígon (frame de la imatge sense rotar) */
		_vertices.put(new float[] { -_size.x / 2, -_size.y / 2 });
		_vertices.put(new float[] { _size.x / 2, -_size.y / 2 });
		_vertices.put(new float[] { -_size.x / 2, _size.y / 2 });
		_vertices.put(new float[] { _size.x / 2, _size.y / 2 });		
		/* Seqüència textureCoord per al dibuix de losprite del trosset */
		/* Normem la part de la textura a (0,1) */
		_texCoordsPiece.put(new float[] { pieceAux._pieceAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._pieceAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsPiece.put(new float[] { pieceAux._pieceAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._pieceAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsPiece.put(new float[] { pieceAux._pieceAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._pieceAtlasRect.origin.y + pieceAux._pieceAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsPiece.put(new float[] { pieceAux._pieceAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._pieceAtlasRect.origin.y + pieceAux._pieceAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsSelection.put(new float[] { pieceAux._selectionAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._selectionAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsSelection.put(new float[] { pieceAux._selectionAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._selectionAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsSelection.put(new float[] { pieceAux._selectionAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._selectionAtlasRect.origin.y + pieceAux._selectionAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsSelection.put(new float[] { pieceAux._selectionAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._selectionAtlasRect.origin.y + pieceAux._selectionAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsBorder.put(new float[] { pieceAux._borderAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._borderAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsBorder.put(new float[] { pieceAux._borderAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._borderAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsBorder.put(new float[] { pieceAux._borderAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._borderAtlasRect.origin.y + pieceAux._borderAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsBorder.put(new float[] { pieceAux._borderAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._borderAtlasRect.origin.y + pieceAux._borderAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsShadow.put(new float[] { pieceAux._shadowAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._shadowAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsShadow.put(new float[] { pieceAux._shadowAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - pieceAux._shadowAtlasRect.origin.y) / Constants.ATLAS_MASK_SIZE });
		_texCoordsShadow.put(new float[] { pieceAux._shadowAtlasRect.origin.x / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._shadowAtlasRect.origin.y + pieceAux._shadowAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });
		_texCoordsShadow.put(new float[] { pieceAux._shadowAtlasRect.getRight() / Constants.ATLAS_MASK_SIZE, (Constants.ATLAS_MASK_SIZE - (pieceAux._shadowAtlasRect.origin.y + pieceAux._shadowAtlasRect.size.y)) / Constants.ATLAS_MASK_SIZE });				
		((Buffer) _vertices).flip();
		((Buffer) _texCoordsPiece).flip();
		((Buffer) _texCoordsBorder).flip();
		((Buffer) _texCoordsShadow).flip();
		((Buffer) _texCoordsSelection).flip();
	}
	
	/* Funció per a dhidratar datsde la partida al model (format XML) informació relativa a l'estat del tros (id, rotació, posició) */
	public void toXml(StringBuffer stringXml) {
		/* Si la rotació no és múltiple de 90 graus, la posem a 0 */
		if ((int) _rotation % 90 != 0) _rotation = 0;
		// The check above changes _rotation itself, not only the output, and truncation lets 90.5
		// pass as 90. Rotation is written as a float, e.g. 90.0, and position as x and y separated
		// by a space.
		stringXml.append("\t\t<ficha>\n")
			     .append("\t\t\t<id>").append(_id).append("</id>\n")
			     .append("\t\t\t<rotacio>").append(_rotation).append("</rotacio>\n")
			     .append("\t\t\t<posicio>").append(_position.x).append(" ").append(_position.y).append("</posicio>\n")
			     .append("\t\t</ficha>\n");
	}
}
