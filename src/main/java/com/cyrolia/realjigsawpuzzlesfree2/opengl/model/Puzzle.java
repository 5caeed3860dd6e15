/*
 * Holds a jigsaw as an ordered list of piece groups. The last entry is the group being touched,
 * dragged or rotated, and it is drawn on top. A fresh puzzle gives every grid cell its own group,
 * with random edge values chained to its left and upper neighbours; load instead rebuilds the
 * groups from the XML that save writes. Each frame, update advances animations and rebuilds
 * per-instance data, and draw wraps group drawing between prepareDrawingPuzzle and
 * finalizeDrawingPuzzle, which bind the textures set up by loadTextures. After a drop or rotation,
 * matching groups are folded into the last position until none matches, and the puzzle counts as
 * finished when one group remains.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model;

import android.content.Context;
import android.opengl.GLES10;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.Texture;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureFromFile;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureFromResource;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Costats;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GameStateEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.SoundManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Puzzle 
{
	/**
	 * Order is meaningful: index 0 is drawn first and searched last by touchesBegan, the last
	 * entry is the active group, and groups found in place are moved to index 0.
	 */
	private final List<GroupPieces> _groups = new ArrayList<GroupPieces>();
	/**
	 * One instance is shared by every encaixar call; touchesEnded clears its encaixa flag before
	 * each matching pass.
	 */
	private final Encaixador encaixador = new Encaixador();
	/**
	 * Kept in the range 0 to 1. It is reset on touch begin and end, grows 0.2 per drag move, and
	 * scales the shadow alpha as 0.2 times this value.
	 */
	private float _shadowAmount = 0f;
	
	/**
	 * Null until loadTextures runs; _textureShine and _textureDark are only assigned in 3D mode.
	 */
	private Texture _texturePuzzle, _texturePieces, _textureShine, _textureDark;
	private ShortBuffer _vertexData;	
	private final int _numberPiecesX, _numberPiecesY;
	
	/**
	 * draw returns immediately while this is false.
	 */
	private boolean _texturesLoaded;

	/**
	 * Used by load, which leaves _groups empty so the XML parser can fill it.
	 */
	private Puzzle(int numberPiecesX, int numberPiecesY)
	{
		_numberPiecesX = numberPiecesX;
		_numberPiecesY = numberPiecesY;
		
		createVertices();
		
		_texturesLoaded = false;
	}
	
	/**
	 * Builds groups row by row at index _numberPiecesX * j + i. In a 4x3 grid, cell (2,1) lands at
	 * index 6, its left neighbour is index 5 and its upper neighbour is index 2.
	 */
	public Puzzle(int numberPiecesX, int numberPiecesY, Rect bounds, boolean isDiagonalMode, boolean is3D)
	{
		this(numberPiecesX, numberPiecesY);
		
		for(int j = 0; j < _numberPiecesY; j++)
		{
			for(int i = 0; i < _numberPiecesX; i++)
			{
				Costats costats = new Costats(0, 0, 0, 0);
				
				Random generator = new Random();
	            // Links this cell's Costats to the first piece of the already-built left and upper
	            // groups, which is why the loops must run in row-major order.
	            if(i > 0)
	                costats.setNextToRight(_groups.get(_numberPiecesX * j + i - 1)._pieces.get(0)._costats);
	            if(j > 0)
	                costats.setNextToBottom(_groups.get(_numberPiecesX * (j - 1) + i)._pieces.get(0)._costats);
	            
	            // nextInt(14) yields 0 to 13, so est and sud fall in 1 to 14. The last column
	            // keeps est at 0 and the last row keeps sud at 0, as set by the constructor.
	            if(i < _numberPiecesX - 1)
	                costats.est = (short) (1 + generator.nextInt(14));
	            if(j < _numberPiecesY - 1)
	                costats.sud = (short) (1 + generator.nextInt(14));
	            
	            GroupPieces grp = new GroupPieces((short) i, (short) j, _numberPiecesX, _numberPiecesY, costats, bounds, isDiagonalMode, is3D);
	            _groups.add(grp);			
			}
		} 
		
		_texturesLoaded = false;
	}

	private void createVertices()
	{
		// Holds 24 shorts, which glVertexPointer reads as 12 two-component vertices.
		short[] vtcs = {50, 50, -50, 50, 0, 0, 50, -50, 50, 50, 0, 0, -50, -50, 50, -50, 0, 0, -50, 50, -50, -50, 0, 0};	
		// Two bytes per short. GL client arrays need a direct buffer in native byte order.
		ByteBuffer abb = ByteBuffer.allocateDirect(vtcs.length * 2);

		abb.order(ByteOrder.nativeOrder());
		// Flipping after the put leaves position 0 and limit 24, so GL reads the whole array.
		_vertexData = abb.asShortBuffer();
		_vertexData.put(vtcs);
		((Buffer) _vertexData).flip();
	}
	
	/**
	 * The 3D mode needs three masks (piece, shine, dark), while flat mode needs only the piece
	 * mask. isHD picks the larger drawable of each.
	 */
	public void loadTextures(Context context, TextureManager textureManager, boolean is3D, boolean isHD, Collection collection, PuzzleHdr puzzle)
	{
		if (is3D)
		{
			// piece mask
			if (isHD)
				_texturePieces = new TextureFromResource(R.drawable.mask_3d_hd);
			else
				_texturePieces = new TextureFromResource(R.drawable.mask_3d);
			textureManager.loadTexture(_texturePieces);
	
			// shine mask
			if (isHD)
				_textureShine = new TextureFromResource(R.drawable.mask_shine_hd);
			else
				_textureShine = new TextureFromResource(R.drawable.mask_shine);
			textureManager.loadTexture(_textureShine);
	
			// dark mask
			if (isHD)
				_textureDark = new TextureFromResource(R.drawable.dark_hd);
			else
				_textureDark = new TextureFromResource(R.drawable.dark);
			textureManager.loadTexture(_textureDark);
		}
		else
		{
			// piece mask
			if (isHD)
				_texturePieces = new TextureFromResource(R.drawable.mask_flat_hd);
			else
				_texturePieces = new TextureFromResource(R.drawable.mask_flat);
			textureManager.loadTexture(_texturePieces);
		}
		
		// Downloaded, own and POD collections read a JPEG from filesDir/idCollection/imgFile.jpg;
		// any other collection looks up a drawable whose name equals imgFile.
		if (collection.isDownloadContent() || collection.isOwn() || collection.isPOD()) {
			String filePath = context.getFilesDir() + File.separator + collection.idCollection + File.separator + puzzle.imgFile + ".jpg";
			_texturePuzzle = new TextureFromFile(filePath);

		} else {
			// puzzle
			int PUZZLE_IMAGE = context.getResources().getIdentifier(puzzle.imgFile, "drawable", context.getPackageName());
			_texturePuzzle = new TextureFromResource(PUZZLE_IMAGE);
		}
		
		textureManager.loadTexture(_texturePuzzle);
		
		// Set only after every texture is handed to the manager; draw relies on this flag.
		_texturesLoaded = true;
	}
	
	/**
	 * Returns whether any group changed. During INITIALANIMATION every group animates; otherwise
	 * only the last group does, guarded against an empty list.
	 */
	public boolean update(Rect puzzleBounds, Rect boardBounds, GameStateEnum gameState, PieceTypeEnum pieceType, boolean is3D, boolean soundEnabled, SoundManager soundManager)
	{	
		boolean updated = false;
		boolean inPlace = false;
		
		if (gameState == GameStateEnum.INITIALANIMATION)
		{
			for(GroupPieces group : _groups)
			{
				if (group.update())
					updated = true;
			}
		}
		else if (_groups.size() != 0 && this.getLastGroup().update())
			updated = true;
			
		// Runs only on a rotation step that changed something. It rescans from the start after
		// each match until a full pass finds none.
		if (updated && gameState == GameStateEnum.ROTATING)
		{
			boolean adjusted = true;
			while(adjusted)
			{
				adjusted = false;
				for(int i = 0; i < _groups.size(); i++)
				{
					GroupPieces group = _groups.get(i);
					if ((group != this.getLastGroup()) && group.encaixar(getLastGroup(), encaixador))
					{	
						// Order matters here. For [A,B,C,D] with a match at i=1, removing the last
						// gives [A,B,C], appending B gives [A,B,C,B], and removing index 1 gives
						// [A,C,B]. Index i stays valid because only the tail changed.
						_groups.remove(_groups.size() - 1);
						_groups.add(group);
						_groups.remove(i);
						
						if(group.inPlace(_numberPiecesX, _numberPiecesY, boardBounds))
							inPlace = true;
						
						if (soundEnabled)
							soundManager.playSound(0);
						
						adjusted = true;
						break;
					}
				}
			}
			
			// Keeps the resulting active group inside the board.
			this.getLastGroup().centerGroupInside(boardBounds);
			
			// Moving the group to the front draws it beneath the others. For [A,C,B], add(0) gives
			// [B,A,C,B] and removing the tail gives [B,A,C].
			if (inPlace)
			{
				_groups.add(0, this.getLastGroup());
				_groups.remove(_groups.size() - 1);
			}
		}
		
		// Every group's per-instance data is rebuilt on each call, even when nothing was updated.
		for(GroupPieces group : _groups)
		{
			group.updatePerInstanceArray(pieceType, puzzleBounds, is3D);
		}

		return updated;
	}
	
	//TODO usar estas flags para gerar o código respectivo de opengl
	public void draw(Rect bounds, GameStateEnum gameState, PieceTypeEnum pieceType, TextureManager textureManager, boolean is3D, boolean is3DHigh, boolean drawShadows)
	{
		// Also guards prepareDrawingPuzzle, which dereferences the texture fields.
		if (!_texturesLoaded)
			return;
		
		GLES10.glColor4f(1f, 1f, 1f, 1f);
		
		// inicializa o vertex buffer
		this.prepareDrawingPuzzle(false, textureManager, is3D);
		
		// While dragging, the active group is skipped here so it can be drawn last, over its
		// shadow and every other group.
		if (gameState == GameStateEnum.DRAG)
		{
			for(GroupPieces current : _groups)
			{
				if (current != this.getLastGroup())
					current.draw(bounds, pieceType, false, textureManager, is3D, is3DHigh);
			}	
		}
		else
			for(GroupPieces current : _groups)
				current.draw(bounds, pieceType, false, textureManager, is3D, is3DHigh);
	
		if (gameState == GameStateEnum.DRAG)
		{	
			if (drawShadows)
			{
				// A black tint whose alpha reaches at most 0.2 once _shadowAmount hits 1.
				GLES10.glColor4f(0f, 0f, 0f, 0.2f * _shadowAmount);
								
				// Texture unit 0 is switched off for the shadow pass and switched back on straight
				// after.
				textureManager.updateTexture(GLES10.GL_TEXTURE0, false);	
				
				_groups.get(_groups.size() - 1).drawShadow(textureManager, is3D);

				textureManager.updateTexture(GLES10.GL_TEXTURE0, true);
				
				
				GLES10.glColor4f(1f, 1f, 1f, 1f);
			}
			
			this.getLastGroup().draw(bounds, pieceType, false, textureManager, is3D, is3DHigh);
		}
		
		// finaliza o vertex buffer
		this.finalizeDrawingPuzzle(textureManager, is3D);
	}
	
	/**
	 * Draws every group with PieceTypeEnum.ALL and the offscreen flag set. Like draw, it expects
	 * loadTextures to have run first.
	 */
	public void drawOffScreen(Rect bounds, TextureManager textureManager, boolean is3D)
	{
		GLES10.glColor4f(1f, 1f, 1f, 1f);
		
		// inicializa o vertex buffer
		this.prepareDrawingPuzzle(false, textureManager, is3D);
		
		//inicializa o vertex buffer para o offscreen data
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, _vertexData);
		
		for(GroupPieces current : _groups)
		{				
			current.draw(bounds, PieceTypeEnum.ALL, true, textureManager, is3D, false);
		}
		
		// finaliza o vertex buffer
		this.finalizeDrawingPuzzle(textureManager, is3D);
	}
	
	/**
	 * Binds the puzzle image to unit 0. Unless isOffscreen is true, it also binds the piece mask
	 * to unit 1, and in 3D the shine and dark masks to units 2 and 3.
	 */
	public void prepareDrawingPuzzle(boolean isOffscreen, TextureManager textureManager, boolean is3D)
	{
		GLES10.glColor4f(1f, 1f, 1f, 1f);
		
		GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, _vertexData);	
		
		textureManager.bindTexture(GLES10.GL_TEXTURE0, _texturePuzzle.idTexture);
		textureManager.updateClientTexture(GLES10.GL_TEXTURE0, true);		
		
		if(!isOffscreen)
		{
			textureManager.bindTexture(GLES10.GL_TEXTURE1, _texturePieces.idTexture);
			textureManager.updateClientTexture(GLES10.GL_TEXTURE1, true);
			
			if (is3D)
			{
				textureManager.bindTexture(GLES10.GL_TEXTURE2, _textureShine.idTexture);
				textureManager.bindTexture(GLES10.GL_TEXTURE3, _textureDark.idTexture);
				
				textureManager.updateClientTexture(GLES10.GL_TEXTURE2, true);
				textureManager.updateClientTexture(GLES10.GL_TEXTURE3, true);
			}
		}
	}
	
	/**
	 * Turns off units 1 to 3 and leaves unit 0 as it is. Callers pass the same is3D as to
	 * prepareDrawingPuzzle so the units it enabled are the ones turned off.
	 */
	public void finalizeDrawingPuzzle(TextureManager textureManager, boolean is3D)
	{
		textureManager.updateTexture(GLES10.GL_TEXTURE1, false);
		textureManager.updateClientTexture(GLES10.GL_TEXTURE1, false);
		
		if (is3D)
		{
			textureManager.updateTexture(GLES10.GL_TEXTURE2, false);
			textureManager.updateTexture(GLES10.GL_TEXTURE3, false);
			
			textureManager.updateClientTexture(GLES10.GL_TEXTURE2, false);
			textureManager.updateClientTexture(GLES10.GL_TEXTURE3, false);
		}
	}
	
	/**
	 * Throws on an empty list; update and rotate check the size before calling it.
	 */
	private GroupPieces getLastGroup()
	{		
		return _groups.get(_groups.size() - 1);
	}
	
	/**
	 * True once exactly one group is left.
	 */
	public boolean isFinished()
	{
		return (_groups.size() == 1);
	}
	
	public void finishAnimation(Rect boardRect)
	{
		for(GroupPieces current : _groups)
		{
			current.finishAnimation(boardRect);
		}
	}
	
	/**
	 * Returns true as soon as any group reports it will redraw.
	 */
	public boolean willRedraw()
	{
		for(GroupPieces current : _groups)
		{
			if (current.willRedraw())
				return true;
		}
		
		return false;
	}
	
	public boolean touchesBegan(Point point, GameStateEnum gameState, PieceTypeEnum pieceType, Rect boardRect, PreviewEnum previewType, Rect bounds, boolean isEdgeDrawn)
	{
		// The margin grows with the smaller side of bounds. A 400 side gives scale 0.25 and
		// percent 0, so the margin is 66. An 800 side gives scale 0.125 and percent 0.5, so the
		// margin is 83. Very large sides approach 100.
		float scale = 100f / Math.min(bounds.size.x, bounds.size.y);
		// limita a percentagem ao intervalo [0, 1]
		float percent = 1f - 4f * scale;
		if (percent < 0f)
			percent = 0f;
		if (percent > 1f)
			percent = 1f;
		float precisionMarginOffset = percent * 34f;
		float precisionMargin = 66f;
		precisionMargin += precisionMarginOffset;
		
		_shadowAmount = 0f;
		
		// tenta selecionar o ultimo grupo co o ponto xy
		if (gameState == GameStateEnum.NONE || gameState == GameStateEnum.PAN)
		{
			// Searching from the end picks the topmost drawn group first.
			for(int i = _groups.size() - 1; i >= 0; i--)
			{
				GroupPieces current = _groups.get(i);
				
				if (current.touchesBegan(point, pieceType, precisionMargin))
				{
					// With the edge drawn and a LITTLE preview, a group already in place cannot be
					// picked up, and the touch reports false.
					if (isEdgeDrawn && current.inPlace(_numberPiecesX, _numberPiecesY, boardRect) && (previewType == PreviewEnum.LITTLE))
					{
						return false;
					}
					
					// Appending before remove(i) keeps index i correct, since i is below the old
					// last index.
					if (current != this.getLastGroup())
					{
						_groups.add(current);
						_groups.remove(i);
					}
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void touchesMoved(Point point, GameStateEnum gameState)
	{
		if (gameState == GameStateEnum.DRAG)
		{
			this.getLastGroup().touchesMoved(point);
			// With the cap below, the shadow reaches full strength after five move events.
			_shadowAmount += 0.2;
			
			if (_shadowAmount > 1f)
				_shadowAmount = 1f;
		}
	}
	
	/**
	 * Returns true if the dropped or combined group ends in place or if any match happened. It
	 * returns false outside DRAG.
	 */
	public boolean touchesEnded(GameStateEnum gameState, Rect puzzleBounds, Rect bounds, PreviewEnum previewType)
	{
		if (gameState != GameStateEnum.DRAG)
			return false;

		_shadowAmount = 0f;
		
		boolean inPlace = this.getLastGroup().touchesEnded(puzzleBounds, previewType, this._numberPiecesX, this._numberPiecesY, bounds);
		boolean adjusted = false;
		boolean adjust = true;		
		
		while (adjust)
		{
			adjust = false;
			
			// Cleared before each pass so a stale result from the previous pass is not carried
			// over.
			encaixador.encaixa = false;

			for(int i = 0; i < _groups.size(); i++)
			{
				if (_groups.get(i) != this.getLastGroup() && _groups.get(i).encaixar(this.getLastGroup(), encaixador))
				{
					GroupPieces group = _groups.get(i);
					_groups.remove(_groups.size() - 1);
					_groups.add(group);
					_groups.remove(i);
			
					if (group.inPlace(_numberPiecesX, _numberPiecesY, puzzleBounds))
						inPlace = true;
					
					adjust = true;
					adjusted = true;
					break;
				}
			}
		}
		
		// Done after all matches so the final combined group stays within the puzzle bounds.
		this.getLastGroup().centerGroupInside(puzzleBounds);

		if (inPlace)
		{
			_groups.add(0, this.getLastGroup());
			_groups.remove(_groups.size() - 1);
			
			return true;
		}
		else
		{
			return adjusted;
		}
	}

	/**
	 * Allowed only in NONE or DRAG with at least one group, and it acts only on the active group.
	 */
	public boolean rotate(Point point, GameStateEnum gameState, PieceTypeEnum pieceType)
	{
		if ((gameState != GameStateEnum.NONE &&
			 gameState != GameStateEnum.DRAG) ||
			 _groups.size() <= 0)
		{
			return false;
		}
			
		return this.getLastGroup().rotate(point, pieceType);
	}
	
	/**
	 * Uses a fixed margin of 66. Unlike touchesBegan, it scans front to back and never reorders
	 * the groups.
	 */
	public boolean isPieceTouched(Point point, PieceTypeEnum pieceType)
	{
		float precisionMarginOffset = 0f;
		float precisionMargin = 66f;
		precisionMargin += precisionMarginOffset;
		
		for(GroupPieces current : _groups)
		{
			if (current.isPieceTouched(point, pieceType, precisionMargin))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reads filesDir/jigsaws/idPuzzle_difficulty.xml, for example jigsaws/12_3.xml for puzzle 12
	 * at difficulty 3. A missing file or resetPuzzle builds a new random layout instead.
	 */
	public static Puzzle load(Context context, PuzzleHdr puzzle, int difficulty, boolean resetPuzzle, Rect bounds, boolean added)
	{
		String fileName = context.getFilesDir() + File.separator + "jigsaws" + File.separator + puzzle.idPuzzle + "_" + difficulty + ".xml";
		File file = new File(fileName);
		
		if (!file.exists() || resetPuzzle)
		{
			Point puzzleSize = puzzle.getPuzzleSize(difficulty);
			return new Puzzle((int) puzzleSize.x, (int) puzzleSize.y, bounds, puzzle.getRotation(difficulty), added);
		}
		else
		{
			Point puzzleSize = puzzle.getPuzzleSize(difficulty);
			Puzzle result = new Puzzle((int) puzzleSize.x, (int) puzzleSize.y);
			
			FileInputStream fis = null;
			
			try
			{
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();

				// ler nodos do xml e criar os grupos
				fis = new FileInputStream(fileName);
				
				xpp.setInput(fis, "UTF-8");
				
				int eventType = xpp.getEventType();
				
				float rotation = 0f;
				Point position = new Point(0f, 0f);
				// These values carry over between pieces. Each closing ficha tag builds a Piece
				// from the latest costats, coordenades, rotacio and posicio, so a child element
				// left out reuses the previous piece's value.
				Costats costats = new Costats(0, 0, 0, 0);
				short i = 0, j = 0;
				
			    while (eventType != XmlPullParser.END_DOCUMENT)
			    {
				    switch(eventType)
				    {
				         case XmlPullParser.START_TAG:
				        	 String nodeName = xpp.getName();
				             
				             if (nodeName.equalsIgnoreCase("grup"))
				            	 result._groups.add(new GroupPieces());						 				
				             else if(nodeName.equalsIgnoreCase("costats"))
				             {
			            		 String[] numbers = xpp.nextText().split(" ");
				            	 // The four space-separated numbers are passed to Costats in the
				            	 // order 0, 3, 2, 1.
				            	 costats = new Costats(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[3]), Integer.parseInt(numbers[2]), Integer.parseInt(numbers[1]));
				             }
				             else if(nodeName.equalsIgnoreCase("coordenades"))
			            	 {
				            	 String[] numbers = xpp.nextText().split(" ");
				            	 i = (short) Integer.parseInt(numbers[0]);
				            	 j = (short) Integer.parseInt(numbers[1]);
			            	 }
				             else if(nodeName.equalsIgnoreCase("rotacio"))
				             {
				            	 // A game left during a turn was saved between quarter turns, and such a piece
				            	 // could never join or snap; it is read as the nearest quarter turn.
				            	 rotation = (Math.round(Float.parseFloat(xpp.nextText()) / 90f) % 4) * 90f;
				             }
				             else if(nodeName.equalsIgnoreCase("posicio"))
				             {
				            	 String[] numbers = xpp.nextText().split(" ");
				            	 position = new Point(Float.parseFloat(numbers[0]), Float.parseFloat(numbers[1]));
				             }
				        break;
				        case XmlPullParser.END_TAG:
				        	if (xpp.getName().equalsIgnoreCase("ficha"))
				        	{
				        		// Appended to the group opened by the most recent grup tag; a
				        		// ficha before any grup makes getLastGroup throw, which is handled
				        		// below.
				        		Piece current = new Piece(i, j, result._numberPiecesX, result._numberPiecesY, rotation, costats, position, added);
				        		result.getLastGroup()._pieces.add(current);
				        	}
				        	
				            break;
				    }
				    
				    eventType = xpp.next();
				}
			}
			catch (Exception e)
			{
				// On any parse or read error, the partly built result is dropped and a fresh
				// random puzzle is returned; the finally block still closes the stream.
				FirebaseCrashlytics.getInstance().recordException(e);
				return new Puzzle((int) puzzleSize.x, (int) puzzleSize.y, bounds, puzzle.getRotation(difficulty), added);
			}
			finally
			{
				if (fis != null)
				{
					try 
					{
						fis.close();
					} 
					catch (Exception e)
					{
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
			}
			
		    // Every loaded group is placed inside the current bounds before use.
		    for(GroupPieces current : result._groups)
		    {
		    	current.setInside(bounds);
		    }
		    
			return result;
		}
	}
	
	/**
	 * Writes to the same path pattern that load reads. A failed write is only recorded, and
	 * progress is still reported.
	 */
	public void save(Context context, GameClass gameClass)
	{
		String packageName = context.getFilesDir().getAbsolutePath();
		String fileName = packageName + File.separator + "jigsaws" + File.separator + gameClass.getSelectedPuzzle(context).idPuzzle + "_" + gameClass.getSelectedDifficulty() + ".xml";
		File file = new File(fileName);
		
		String xmlDocument = this.toXml();
 
		try (FileOutputStream f = new FileOutputStream(file))
		{ 
			f.write(xmlDocument.getBytes());
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		
		float numberPieces = this._numberPiecesX * this._numberPiecesY;
		// Counts how many joins have happened out of numberPieces minus 1. For 4x3 = 12 pieces in
		// 5 groups, 100 * 7 / 11 gives about 63.6, and one group gives 100.
		float solved = (100f * (numberPieces - _groups.size())) / (numberPieces - 1f);
		gameClass.setSolved(context, solved, GameTime.TotalGameTimeLong());
	}
	
	/**
	 * Each group appends its own elements into the shared buffer inside a single puzzle root.
	 */
	private String toXml()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<puzzle>\n");
		
		for(GroupPieces current : _groups)
		{
			current.toXml(sb);
		}
		
		sb.append("</puzzle>\n");
		
		return sb.toString();
	}
}
