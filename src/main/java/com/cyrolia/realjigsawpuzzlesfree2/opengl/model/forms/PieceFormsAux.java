/*
 * Holds one piece's raw data (id, edge flag, frame, four atlas rectangles, neighbour
 * intersections, border scales) as filled in by ParserPieces; the PieceForms constructor reads
 * these fields to build its position, scales and texture buffers, and load returns the parsed
 * list.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.content.Context;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;

import java.util.ArrayList;
import java.util.HashMap;

public class PieceFormsAux {

	int _pieceId;
	boolean _isEdge;	
	Rect _frame;
	Rect _pieceAtlasRect;
	Rect _selectionAtlasRect;
	Rect _borderAtlasRect;
	Rect _shadowAtlasRect;
	HashMap<Integer, Point> _intersections;
	/**
	 * Default 1 keeps PieceForms.drawBorder's scale and its 1/scale undo a no-op when no border
	 * scale is set.
	 */
	float _borderScaleX = 1;
	float _borderScaleY = 1;
	
	public PieceFormsAux() {		
		_pieceId = 0;
		_isEdge = false;
		_frame = new Rect(0, 0, 0, 0);
		_pieceAtlasRect = new Rect(0, 0, 0, 0);
		_selectionAtlasRect = new Rect(0, 0, 0, 0);
		_borderAtlasRect = new Rect(0, 0, 0, 0);
		_shadowAtlasRect = new Rect(0, 0, 0, 0);
		_intersections = new HashMap<Integer, Point>();
	}
	
	/* Funció per a obtenir el frame de la peça en device coordinates */
	public Rect getFrameDevice() {
		// Flips y from the top-left origin to a bottom-up one: with IMAGE_HEIGHT 1000, origin y
		// 100 and height 50, the new origin y is 850.
		Rect frameDevice = new Rect(_frame.origin.x, Constants.IMAGE_HEIGHT - _frame.origin.y - _frame.size.y, _frame.size.x, _frame.size.y);
		return frameDevice;
	}
	
	public static ArrayList<PieceFormsAux> load(PuzzleHdr head, int size, Context context)
	{
		ParserPieces parser;
		parser = new ParserPieces();		
		parser.parse(head, size, context);
		return parser._pieces;		
	}
}
