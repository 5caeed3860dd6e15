/*
 * Runs one jigsaw game session on a GL surface. It lays out a camera rectangle in world units
 * around the puzzle, queues touch and pinch input arriving from the input thread, and advances a
 * state machine each frame. Input methods append events to one of two buffers under a lock.
 * tickScene flips the buffers, replays the full one through processEvents, records how far the
 * view moved, then calls update, which animates zoom, edge panning, fling inertia, the intro and
 * the finish sequence and reports whether to redraw. createObjects must run before loadTextures,
 * draw or the per-frame calls, because they use the objects it builds.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;
import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.Puzzle;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.Background;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.BarraOpcions;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.Preview;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.Scrolls;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameCustomEvent;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.EventEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GameStateEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GestureStateEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.SoundManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Random;

public class InGameClass {
	/**
	 * Lock shared by the input methods and processEvents; it guards eventPointer and every append
	 * to the event buffers.
	 */
	private final String semaphore = "";
	
	//Classes que gestionen diversos objectes
	private Puzzle _puzzle;
	private Background _background;
	private Scrolls _gameScrolls;
	private Preview _preview;
	private BarraOpcions _optionsBar;
	
	//Area visible dins del puzzle, o sigui, zoom
	private Rect _areaVisible = new Rect(0,0,0,0);
	/**
	 * Rectangle that panning, flinging and zoom corrections are clamped to: the real area scaled
	 * by 1.6 from the origin.
	 */
	private Rect _areaVisibleMax = new Rect(0,0,0,0);
	/**
	 * Puzzle-sized area centred inside the maximum area; the intro starts from it and the finish
	 * sequence returns to it.
	 */
	private Rect _areaVisibleReal = new Rect(0,0,0,0);
	/**
	 * Rectangle covering just the puzzle grid, centred like the real area; drawOffscreen renders
	 * through it.
	 */
	private Rect _areaVisibleSnapshoot = new Rect(0,0,0,0);
	
	//Àrea màxima per fer zoom amb el botó
	private final Rect _areaTapZoomMax = new Rect(0,0,0,0);
	
	//Velocitat amb la qual es mou l'area visible un cop TouchesEnded s'ha llençat l'objecte
	private final Point _panVelocity = new Point(0,0);
	private boolean _panVelocityStarted = false;
	
	/**
	 * Last four per-tick moves of the view origin made during event processing, oldest first;
	 * touchEnded turns them into the fling velocity.
	 */
	private final ArrayList<Point> _lastPanPositions = new ArrayList<Point>();
	
	//Estructures de dades per moure l'àrea visible quan s'arrossega una peça a la vora de la pantalla
	private final Point _movePiecePanlastTapPosition = new Point(Constants.GAME_WIDTH*0.5f, Constants.GAME_HEIGHT*0.5f);
	/**
	 * Edge-pan ramp factor, growing from 0 towards 1 while a dragged piece stays near a screen
	 * edge. The position field above holds the finger during a drag, and the screen centre means
	 * no drag is in progress.
	 */
	private float _movePiecePanVelocity = 0f;
	
	//Variables d'estat de la tàctica gestural
	private final Point _initialRealClicPosition = new Point(0,0);
	/**
	 * Finger position and camera rectangle at the start of a pan or pinch; pan and zoom offsets
	 * are measured from these, not accumulated.
	 */
	private final Point _initialDeviceClicPosition = new Point(0,0);
	private final Rect _initialAreaVisible = new Rect(0,0,0,0);
	
	//Accions de l'estat resize
	private float _initialAreaResizeTime = -10f;
	/**
	 * Start and target of the camera animations (0.3 s resize, intro and finish easing);
	 * _initialAreaResizeTime set to -10 means no resize is running.
	 */
	private Rect _initialAreaResize = new Rect(0,0,0,0);
	private Rect _finalAreaResize = new Rect(0,0,0,0);
	
	//Temps en el que s'ha iniciat el finishing1
	private float _initialFinishingTime = 0f;
	
	/**
	 * Two event buffers: input methods fill the one eventPointer selects while processEvents
	 * drains the other.
	 */
	private final ArrayList<ArrayList<GameCustomEvent>> _eventList = new ArrayList<ArrayList<GameCustomEvent>>();
	
	//Estat del joc
	private GameStateEnum _gameState = GameStateEnum.INITIALANIMATION;

	//Variables per gestionar que primer casi una peça
	private boolean firstPieceTouched = false;
	
	//Llista d'events i punter
	private int eventPointer = 0;

	/**
	 * Fills the pan history with four zero moves, because tickScene and touchEnded index slots 0
	 * to 3 directly, and creates both event buffers.
	 */
	public InGameClass() {
		_lastPanPositions.add(new Point(0,0));
		_lastPanPositions.add(new Point(0,0));
		_lastPanPositions.add(new Point(0,0));
		_lastPanPositions.add(new Point(0,0));
		_eventList.add(new ArrayList<GameCustomEvent>());
		_eventList.add(new ArrayList<GameCustomEvent>());
	}
	
	//Crea les classes necessàries per iniciar la partida
	public void createObjects (Context context, BarraOpcions optionsBar, GameClass gameClass, boolean reload) {
		_optionsBar = optionsBar;
		// The surface size is known only now, so the "no drag" centre is set again from it.
		_movePiecePanlastTapPosition.set(new Point(Constants.GAME_WIDTH*0.5f, Constants.GAME_HEIGHT*0.5f));
		
		PuzzleHdr puzzleHeader = gameClass.getSelectedPuzzle(context);
		int difficulty = gameClass.getSelectedDifficulty();
		
		int puzzleWidth = (int)puzzleHeader.getPuzzleSize(difficulty).x;
		int puzzleHeight = (int)puzzleHeader.getPuzzleSize(difficulty).y;

		// The real area is 66 world units per unit of puzzle size along the axis that fills the
		// screen, with the other axis stretched to the screen's aspect ratio. E.g. size 6x4 on an
		// 800x480 surface: 480/800 is 0.6 and 4/6 is 0.667, so the else branch gives height 264
		// and width 264*800/480 = 440.
		Point areaRealSize = new Point(0,0);
		if (Constants.GAME_HEIGHT / Constants.GAME_WIDTH > ((float)puzzleHeight/(float)puzzleWidth)) {
			//El puzzle tapa amplada
			areaRealSize.x = puzzleWidth * 66f;
			areaRealSize.y = areaRealSize.x * Constants.GAME_HEIGHT / Constants.GAME_WIDTH;
		}
		else {
			//El puzzle tapa alçada
			areaRealSize.y = puzzleHeight * 66f;
			areaRealSize.x = areaRealSize.y * Constants.GAME_WIDTH / Constants.GAME_HEIGHT;
		}
		
		//Establim valors inicials de l'àrea visible
		_areaVisible = new Rect(0,0,areaRealSize.x * 1.6f, areaRealSize.y * 1.6f);
		// Continuing the example, the maximum area is 704x422.4 at the origin, and the real area
		// sits centred in it at (132, 79.2) with size 440x264.
		_areaVisibleMax = new Rect(0,0,areaRealSize.x * 1.6f, areaRealSize.y * 1.6f);
		_areaVisibleReal = new Rect((_areaVisibleMax.size.x-areaRealSize.x)/2f, (_areaVisibleMax.size.y-areaRealSize.y)/2f, areaRealSize.x, areaRealSize.y);
		
		// The intro animates from the real area out to the maximum area, so the camera starts on
		// the real area.
		_initialAreaResize = new Rect(_areaVisibleReal);
		_areaVisible = new Rect(_areaVisibleReal);
		_finalAreaResize = new Rect(_areaVisibleMax);

		// With the example numbers this is a 396x264 rectangle at (154, 79.2).
		_areaVisibleSnapshoot = new Rect((_areaVisibleMax.size.x-(puzzleWidth * 66f))/2f, (_areaVisibleMax.size.y-(puzzleHeight * 66f))/2f, puzzleWidth * 66f, puzzleHeight * 66f);
		
		//Creem area visible màxima per la tàctica Tap to Zoom
		_areaTapZoomMax.size.x = _areaVisibleMax.size.x / 4f;
		// The tap-zoom target is a quarter of the maximum area on each side, centred in it; in the
		// example 176x105.6 at (264, 158.4).
		_areaTapZoomMax.size.y = _areaVisibleMax.size.y / 4f;
		_areaTapZoomMax.origin.x = _areaVisibleMax.getCenter().x - _areaTapZoomMax.size.x / 2f;
		_areaTapZoomMax.origin.y = _areaVisibleMax.getCenter().y - _areaTapZoomMax.size.y / 2f;
		
		// A reload sets the elapsed time for this difficulty back to zero, so the check below
		// treats it as a new game.
		if (reload) {
			//Reseteamos el tiempo cuando re vuelta a jugar
			puzzleHeader.setTempsActual(0, difficulty);
			
			//Enviar evento de reiniciado
			gameClass.eventsManager.sendPuzzleViewed(puzzleHeader, gameClass.getSelectedCollection(context), true, context);
		}
		else {
			//Enviar evento de iniciado
			gameClass.eventsManager.sendPuzzleViewed(puzzleHeader, gameClass.getSelectedCollection(context), false, context);
		}
			
		_puzzle = Puzzle.load(context, puzzleHeader, difficulty, reload, _areaVisibleMax, gameClass.preferences.pieces3d);

		// Zero elapsed time means a fresh game, and the intro plays from game time 0. Otherwise
		// the saved time is restored and the camera goes straight to the maximum area with no
		// intro.
		if (puzzleHeader.getTempsActual(difficulty) == 0) {
			//Tocamos solo si es un nuevo juego (dos caso, el mismo juego restarteado, o uno nuevo
			_gameState = GameStateEnum.INITIALANIMATION;
			GameTime.SetTime(0);
			if (gameClass.preferences.soundEnabled) gameClass.soundManager.playSound(3);
			firstPieceTouched = false;
		}
		else {
			_areaVisible = new Rect(_areaVisibleMax);
			_gameState = GameStateEnum.NONE;
			GameTime.SetTime(puzzleHeader.getTempsActual(difficulty));
			firstPieceTouched = true;			
		}

		// Built last because Background and Preview take the final maximum area.
		_background = new Background(_areaVisibleMax);
		_gameScrolls = new Scrolls();
		_preview = new Preview(puzzleWidth, puzzleHeight, _areaVisibleMax, gameClass.preferences.preferedPreview, gameClass.preferences.previewAlpha);
	}

	/**
	 * Needs createObjects to have run, since it uses the background and puzzle made there.
	 */
	public void loadTextures(Context context, PuzzleHdr puzzleHeader, Collection collection, TextureManager textureManager, boolean gameReloaded, boolean loadFromDisk) {
		_background.loadTextures(textureManager);
		_puzzle.loadTextures(context, textureManager, gameReloaded, loadFromDisk, collection, puzzleHeader);
	}
	

	/**
	 * Saves progress through the puzzle once a game exists; before createObjects there is nothing
	 * to save.
	 */
	public void onPause (Context context, GameClass gameClass) {
		if (_puzzle != null) {
			_puzzle.save(context, gameClass);
		}
	}

	/**
	 * One frame of game logic. It returns update's code: 0 nothing to redraw, 1 redraw, 2 the game
	 * has just ended.
	 */
	public int tickScene (GameClass gameClass) {
		// Origin before events are handled, so the move recorded below comes only from
		// processEvents (pans and pinches), not from animations or inertia in update.
		float initialx = _areaVisible.origin.x;
		float initialy = _areaVisible.origin.y;

		GameTime.UpdateTime();

		processEvents(gameClass);
		
		// Shift the history one slot towards the front and store this tick's move in slot 3.
		for (int i = 0; i < 3; i++) {
			_lastPanPositions.get(i).x = _lastPanPositions.get(i+1).x;
			_lastPanPositions.get(i).y = _lastPanPositions.get(i+1).y;
		}
		_lastPanPositions.get(3).x = _areaVisible.origin.x - initialx;
		_lastPanPositions.get(3).y = _areaVisible.origin.y - initialy;
		
		return update(gameClass.preferences.flashJoining, gameClass.preferences.soundEnabled, gameClass.soundManager);
	}
	
	/**
	 * Advances the puzzle, scroll bars, preview and camera by one tick and picks the return code
	 * described at tickScene. puzzle.update runs first so that its result can end the intro,
	 * rotation and finish phases below.
	 */
	public int update (boolean flash, boolean soundEnabled, SoundManager soundManager) {
		boolean puzzleUpdated = _puzzle.update(_areaVisible, _areaVisibleMax, _gameState, _optionsBar.getPieceState(), flash, soundEnabled, soundManager);
		
		//Actualitzamos los scrolls
		_gameScrolls.update(_areaVisible, _areaVisibleMax);
					
		//Actualitzamos el preview
		_preview.update();
					
		boolean modificado = false;

		// Edge panning while a piece is dragged. A finger within GAME_WIDTH/20 of an edge moves
		// the camera that way, clamped to the maximum area, and re-sends the finger's world
		// position so the piece stays under it.
		if ((_movePiecePanlastTapPosition.x != Constants.GAME_WIDTH*0.5f) && (_movePiecePanlastTapPosition.y != Constants.GAME_HEIGHT*0.5f)) {
			//Velocitat de moviment
			float panSpeed = 0.02f;
			float panVel = Constants.GAME_WIDTH / 20f;

			// The step is 4% of the visible width times the ramp factor, taken before the ramp
			// grows, so the first tick at an edge does not move. With width 400 the step grows by
			// 0.32 per tick and reaches 16 after 50 ticks.
			float movePiecePanAux = _areaVisible.size.x * 0.04f * _movePiecePanVelocity;
			Point realTap = getRealPos(_movePiecePanlastTapPosition.x, _movePiecePanlastTapPosition.y);
			
			if (_movePiecePanlastTapPosition.x < panVel) {
				modificado = true;
				_areaVisible.origin.x -= movePiecePanAux;

				if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
					_areaVisible.origin.x = _areaVisibleMax.origin.x;
				}
				_puzzle.touchesMoved(realTap, _gameState);
			}
			if (_movePiecePanlastTapPosition.y < panVel) {
				modificado = true;
				_areaVisible.origin.y -= movePiecePanAux;

				if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
					_areaVisible.origin.y = _areaVisibleMax.origin.y;
				}
				_puzzle.touchesMoved(realTap, _gameState);
			}
			// Right and top edges are compared against the full surface size; y grows upwards
			// here, so the top is origin.y plus height.
			if (Math.abs(_movePiecePanlastTapPosition.x - Constants.GAME_WIDTH) < panVel) {
				modificado = true;
				_areaVisible.origin.x += movePiecePanAux;
				
				if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
					_areaVisible.setRight(_areaVisibleMax.getRight());
				}
				_puzzle.touchesMoved(realTap, _gameState);
			}
			if (Math.abs(_movePiecePanlastTapPosition.y - Constants.GAME_HEIGHT) < panVel) {
				modificado = true;
				_areaVisible.origin.y += movePiecePanAux;
				
				if (_areaVisible.getTop() > _areaVisibleMax.getTop()) {
					_areaVisible.setTop(_areaVisibleMax.getTop());
				}
				_puzzle.touchesMoved(realTap, _gameState);
			}

			// The ramp rises only while some edge is active; leaving the edge zone resets it to 0.
			if (modificado) {
				_movePiecePanVelocity += panSpeed;
				if (_movePiecePanVelocity > 1) _movePiecePanVelocity = 1f;
			}
			else {
				_movePiecePanVelocity = 0f;
			}
		}
		else {
			_movePiecePanVelocity = 0f;
		}

		_panVelocityStarted = ((_panVelocity.x != 0) || (_panVelocity.y != 0));
		
		//Si estic fent un resize o un pan ho actualitzo ara
		if ((_initialAreaResizeTime + 0.3f) >= GameTime.TotalGameTime()) {
			// A resize started by touchZoomButton or a pinch end interpolates all four values from
			// start to target over 0.3 s of game time with circular easing.
			float y1 = Curve.circularEaseOut ((float)(GameTime.TotalGameTime()-_initialAreaResizeTime) / 0.3f);

			_areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x)*y1;
			_areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y)*y1;
			_areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x)*y1;
			_areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y)*y1;
			
			// Near the end the target is copied exactly, so rounding in the easing leaves no gap.
			if (y1 > 0.9998) {
				//He d'igualar-ho tot del tot
				_areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x);
				_areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y);
				_areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x);
				_areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y);
			}
			
			modificado = true;
		}
		else {
			// The first tick after the window ends places the view exactly on the target.
			if (_initialAreaResizeTime != -10f) {
				_areaVisible.set(_finalAreaResize);
				// Back to the idle marker so this final placement runs once per animation.
				_initialAreaResizeTime = -10f;
				modificado = true;
			}
			// Fling inertia after a pan: in state NONE the velocity shrinks by 10% each tick and
			// is added to the origin. E.g. 6 units becomes 5.4, then 4.86, and so on until it is
			// zeroed below 0.001.
			if (_panVelocityStarted) {
				if (_gameState == GameStateEnum.NONE) {
					_panVelocity.x = _panVelocity.x * 0.9f;
					_panVelocity.y = _panVelocity.y * 0.9f;
					
					if (Math.abs(_panVelocity.x) < 0.001) _panVelocity.x = 0;
					if (Math.abs(_panVelocity.y) < 0.001) _panVelocity.y = 0;
					
					_areaVisible.origin.x += _panVelocity.x;
					_areaVisible.origin.y += _panVelocity.y;
				}
				
					// While still moving, an axis that crosses the maximum area is clamped and its
					// velocity zeroed, so the fling stops at the border.
					if ((Math.abs(_panVelocity.x) != 0) || (Math.abs(_panVelocity.y) != 0)) {
					//Afirmamos que está dentro. En primer lugar si no lo está, lo ponemos en el sitio
					if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
						_areaVisible.origin.x = _areaVisibleMax.origin.x;
						_panVelocity.x = 0;
					}
					else if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
						_areaVisible.setRight(_areaVisibleMax.getRight());
						_panVelocity.x = 0;
					}
					
					if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
						_areaVisible.origin.y = _areaVisibleMax.origin.y;
						_panVelocity.y = 0;
					}
					else if (_areaVisible.getTop() > _areaVisibleMax.getTop()) {
						_areaVisible.setTop(_areaVisibleMax.getTop());
						_panVelocity.y = 0;
					}
					modificado = true;
				}
			}
		}
		_panVelocityStarted = (_panVelocity.getSize() != 0);
		
		// Intro: after 2 s the camera eases from the real area to the maximum area over 1 s and is
		// pinned to it from 3 s on. The intro, like a rotation, ends once puzzle.update reports
		// true.
		if ((_gameState == GameStateEnum.INITIALANIMATION) || (_gameState == GameStateEnum.ROTATING)) {
			if (_gameState == GameStateEnum.INITIALANIMATION) {
				if (GameTime.TotalGameTime() > 2) {
					float x = Curve.quadraticEaseOut((float)(GameTime.TotalGameTime()-2) / 1f);
					
					_areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x)*x;
					_areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y)*x;
					_areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x)*x;
					_areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y)*x;
				}
				if (GameTime.TotalGameTime() >= 3f) {
					_areaVisible.set(_finalAreaResize);
				}
			}
			if (puzzleUpdated) {
				_gameState = GameStateEnum.NONE;
			}
		}
		// A newly finished puzzle enters the finish sequence: FINISHING1 waits 1 s, FINISHING2
		// starts the puzzle's finish animation and eases the camera to the real area, FINISHING3
		// plays sound 4 and waits 1 s, then FINISHING4 returns 2.
		if (!_gameState.isFinishing() && _puzzle.isFinished()) {
			_gameState = GameStateEnum.FINISHING1;
			_initialFinishingTime = GameTime.TotalGameTime();
		}
		else {
			if (_gameState == GameStateEnum.FINISHING1) {
				if (GameTime.TotalGameTime() >= (_initialFinishingTime + 1f)) {
					_initialFinishingTime = GameTime.TotalGameTime();
					
					_gameState = GameStateEnum.FINISHING2;

					//Fer apropar les pecies a la posició final
					_puzzle.finishAnimation(_areaVisibleMax);
					
					// The easing in FINISHING2 runs from wherever the camera is now to the real
					// area.
					_initialAreaResize.set(_areaVisible);
					_finalAreaResize.set(_areaVisibleReal);
				}
			}
			else if (_gameState == GameStateEnum.FINISHING2) {
				// Seconds since FINISHING2 began. The phase lasts until puzzle.update reports
				// true, not for a fixed time.
				float x = Curve.quadraticEaseOut((float)(GameTime.TotalGameTime()-_initialFinishingTime) / 1f);
				
				_areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x)*x;
				_areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y)*x;
				_areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x)*x;
				_areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y)*x;
				
				if (puzzleUpdated) {
					_gameState = GameStateEnum.FINISHING3;
					_initialFinishingTime = GameTime.TotalGameTime();
					if (soundEnabled) soundManager.playSound(4);
				}
				
			}
			else if (_gameState == GameStateEnum.FINISHING3) {
				if (GameTime.TotalGameTime() >= (_initialFinishingTime + 1f)) {
					_initialFinishingTime = GameTime.TotalGameTime();
					_gameState = GameStateEnum.FINISHING4;
					
					_areaVisible.set(_areaVisibleReal);
					
					//Informem que s'ha acabat el joc
					return 2;
				}
			}
		}

		// Active scroll bars, a puzzle needing redraw, a changed preview mode, a camera change
		// this tick, or any state other than NONE requests a redraw.
		if (_gameScrolls.willDraw() || _puzzle.willRedraw() || _preview.hasChanged(_optionsBar.getPreviewState()) || modificado || (_gameState != GameStateEnum.NONE)) return 1;
		else return 0;
	}

	/**
	 * Renders one frame. The projection maps the camera rectangle onto the viewport, with origin.y
	 * at the bottom and getTop at the top.
	 */
	public void draw(TextureManager textureManager, Preferences preferences) {
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glOrthof(_areaVisible.origin.x, _areaVisible.getRight(), _areaVisible.origin.y, _areaVisible.getTop(), -1f, 1f);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
		
		//Background
		_background.draw(textureManager, preferences.backgroundColor);
		
		//Preview petit
		if ((_optionsBar.getPreviewState() == PreviewEnum.LITTLE) && _preview.willDraw(_optionsBar.getPreviewState())) {
			// The small preview is drawn before the puzzle, so the puzzle is drawn over it.
			_puzzle.prepareDrawingPuzzle(true, textureManager, preferences.pieces3d);
			_preview.draw(PreviewEnum.LITTLE, textureManager);
		}

		//Caldrà dibuixar la info de BIG cada cop que canviem de mode, no únicament quan Preview.changed = true		
		if ((_optionsBar.getPreviewState() != PreviewEnum.BIG) || _preview.willDraw(_optionsBar.getPreviewState())) {
			// In BIG preview mode the puzzle is drawn only on frames where the preview itself
			// needs redrawing.
			_puzzle.draw(_areaVisible, _gameState, _optionsBar.getPieceState(), textureManager, preferences.pieces3d, preferences.flashJoining, preferences.shadowEnabled);
		}

		//IMPORTANT:
		//					Caldrà dibuixar la info de NONE cada cop que canviem de mode, no únicament quan Preview.changed = true
		//					La info de BIG sols s'ha de dibuixar la primera vegada
		
		//Preview gran i preview nothing
		if ((_optionsBar.getPreviewState() == PreviewEnum.BIG) || (_optionsBar.getPreviewState() == PreviewEnum.NONE)) {
			// The camera projection is loaded both before and after the preview pass, so the pass
			// and the drawing after it start from the same matrices whatever the calls in between
			// set.
			if (_preview.willDraw(_optionsBar.getPreviewState())) {
				//Para capturar el puza entero y hacer el cuadrito preview
				GLES10.glMatrixMode(GLES10.GL_PROJECTION);
				GLES10.glLoadIdentity();
				
				GLES10.glOrthof(_areaVisible.origin.x, _areaVisible.getRight(), _areaVisible.origin.y, _areaVisible.getTop(), -1f, 1f);
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glLoadIdentity();
	
				//En este caso tocamos el puzzle para preparar el tipo de imagen (3d o 2d)
				_puzzle.prepareDrawingPuzzle(true, textureManager, preferences.pieces3d);
				_preview.draw(PreviewEnum.BIG, textureManager);
				
				GLES10.glMatrixMode(GLES10.GL_PROJECTION);
				GLES10.glLoadIdentity();
				GLES10.glOrthof(_areaVisible.origin.x, _areaVisible.getRight(), _areaVisible.origin.y, _areaVisible.getTop(), -1f, 1f);
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glLoadIdentity();
			}
		}
		
		//Scrolls si toquen
		if (_gameScrolls.willDraw()) {
			// Scroll bars use a unit-square projection, independent of the camera.
			GLES10.glMatrixMode(GLES10.GL_PROJECTION);
			GLES10.glLoadIdentity();
			GLES10.glOrthof(0, 1, 0, 1, -1f, 1f);
			GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
			GLES10.glLoadIdentity();
			_gameScrolls.draw(textureManager);
		}
	}

	/**
	 * Renders only the puzzle into a 1024x1536 viewport through the snapshot rectangle, then
	 * restores the camera rectangle. The viewport is still 1024x1536 when it returns.
	 */
	public void drawOffscreen(TextureManager textureManager, Preferences preferences) {
		// The swap is needed because _puzzle.drawOffScreen is given _areaVisible; putting the
		// saved copy back keeps the on-screen camera unchanged.
		Rect gameVisible = new Rect(_areaVisible);
		_areaVisible = _areaVisibleSnapshoot;
		
		GLES10.glViewport(0, 0, 1024, 1536);
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glOrthof(_areaVisible.origin.x, _areaVisible.origin.x+_areaVisible.size.x, _areaVisible.origin.y, _areaVisible.origin.y+_areaVisible.size.y, -1f, 1f);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();

		_puzzle.drawOffScreen(_areaVisible, textureManager, preferences.pieces3d);
		
		_areaVisible = gameVisible;
	}
	
	/**
	 * Cycles the preview mode on the options bar, then activates the preview on LITTLE and
	 * deactivates it on NONE; other modes leave it as it is.
	 */
	public void touchPreview() {
		_optionsBar.touchPreview();
		if (_optionsBar.getPreviewState() == PreviewEnum.LITTLE) {
			_preview.activate();
		}
		else if (_optionsBar.getPreviewState() == PreviewEnum.NONE) {
			_preview.deActivate();
		}
	}

	/**
	 * Drains the buffer that input has been filling since the last call and applies each event to
	 * the state machine.
	 */
	public void processEvents (GameClass gameClass) throws ConcurrentModificationException {
		//Agafar posició corresponent al llistat
		int posicioActual = 0;
		// Flipping under the lock sends new input to the other buffer, so this one can be read
		// below without holding the lock.
		synchronized(semaphore) {
			posicioActual = this.eventPointer;
			this.eventPointer = (this.eventPointer + 1) % 2;
		}

		//Processar la llista d'events
		for (int i = 0; i < _eventList.get(posicioActual).size(); i++) {
			// size() is read again on each pass, but only this thread touches this buffer until
			// the next flip.
			GameCustomEvent event = _eventList.get(posicioActual).get(i);
			// During the intro animation or after the puzzle is finished, the events in this buffer
			// are discarded.
			if ((_gameState != GameStateEnum.INITIALANIMATION) && !_puzzle.isFinished()){
				// While a piece rotates, the handled events and the current one are removed and
				// the rest kept. They stay at the front of this buffer and are processed two ticks
				// later, ahead of anything added after them.
				if (_gameState != GameStateEnum.ROTATING) {
					switch (event.type) {
					case touchBegan:
						// A new touch stops any fling.
						_panVelocity.x = 0;
						_panVelocity.y = 0;
						
						for (int j = 0; j < 4; j++) {
							_lastPanPositions.get(j).x = 0;
							_lastPanPositions.get(j).y = 0;
						}

						_optionsBar.touchesBegan();
						
						//Quan he fet el touch em penso que he de cridar al touchesBegan() de puzzle. Si aquest no ha fet res realment
						//(per què el que he clicat no ha estat una peça) passo a fer "scrolling".
						
						if ((_optionsBar.getPreviewState() == PreviewEnum.BIG) || !_puzzle.touchesBegan(event.realPosition, _gameState, _optionsBar.getPieceState(), _areaVisibleMax, _optionsBar.getPreviewState(), _areaVisible, gameClass.preferences.blockPieces)) {
							// A touch that misses every piece, or any touch while the big preview
							// is shown (the puzzle is then not asked), starts a pan, but only when
							// zoomed in; at full zoom-out the state is left as it was.
							if (_areaVisible.size.x != _areaVisibleMax.size.x || (_areaVisible.size.y != _areaVisibleMax.size.y)) {
								_initialDeviceClicPosition.x = event.devicePosition.x;
								_initialDeviceClicPosition.y = event.devicePosition.y;
								_initialAreaVisible.set(_areaVisible);

								_gameState = GameStateEnum.PAN;
								_gameScrolls.activate();
							}
						}
						else {
							_gameState = GameStateEnum.DRAG;
							
							if (!firstPieceTouched) {
								//Marquem que ja s'ha tocat la primera peça de la partida
								firstPieceTouched = true;
							}
						}
						break;
					case touchMoved:
						if (_gameState == GameStateEnum.DRAG) {
							// Remembered so that update can edge-pan while the finger rests near a
							// border.
							_movePiecePanlastTapPosition.set(event.devicePosition);
							_puzzle.touchesMoved(event.realPosition, _gameState);
						}
						else if (_gameState == GameStateEnum.PAN) {
							updatePan(event.devicePosition);
						}
						break;
					case touchCancelled:
						// Back to the no-drag marker.
						_movePiecePanlastTapPosition.x = Constants.GAME_WIDTH*0.5f;
						_movePiecePanlastTapPosition.y = Constants.GAME_WIDTH*0.5f;

						_panVelocity.x = 0;
						_panVelocity.y = 0;

						for (int j = 0; j < 4; j++) {
							_lastPanPositions.get(j).x = 0;
							_lastPanPositions.get(j).y = 0;
						}
						
						_gameState = GameStateEnum.NONE;
						break;
					case touchEnded:
						//Quan he fet el touch em penso que he de cridar al touchesBegan() i touchesEnded() de puzzle. Si aquest ha fet realment alguna cosa (he fet
						//canviar de porcio si estava escollida ,o he encaixat una peça si l'havia agafada)

						_movePiecePanlastTapPosition.x = Constants.GAME_WIDTH*0.5f;
						_movePiecePanlastTapPosition.y = Constants.GAME_WIDTH*0.5f;
						
						// touchesEnded returns true when something happened, such as a piece being
						// placed, and that plays sound 0.
						if (_puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState())) {
							if (gameClass.preferences.soundEnabled) gameClass.soundManager.playSound(0);
						}
						
						//TouchEnded no fa res ni a puzzleState ni a previewState
						_gameScrolls.deActivate();
						
						// A touch that ended in NONE clears the fling; any other state turns the
						// recorded moves into a fling velocity.
						boolean nopan = _gameState == GameStateEnum.NONE;
						_gameState = GameStateEnum.NONE;

						if (nopan) {
							_panVelocity.x = 0;
							_panVelocity.y = 0;

							for (int j = 0; j < 4; j++) {
								_lastPanPositions.get(j).x = 0;
								_lastPanPositions.get(j).y = 0;
							}
						}
						else {
							float posXAll = 0, posYAll = 0;
							for (Point point : _lastPanPositions) {
								posXAll += point.x;
								posYAll += point.y;
							}
							// The velocity is the mean of the four recorded moves, or the latest
							// move if that is larger. E.g. moves 0, 2, 4 and 6 give a mean of 3,
							// so 6 is used.
							_panVelocity.x = posXAll / 4f;
							_panVelocity.y = posYAll / 4f;

							if (_panVelocity.getSize() < _lastPanPositions.get(_lastPanPositions.size()-1).getSize()) {
								_panVelocity.x = _lastPanPositions.get(_lastPanPositions.size()-1).x;
								_panVelocity.y = _lastPanPositions.get(_lastPanPositions.size()-1).y;
							}
							_panVelocityStarted = false;

							for (int j = 0; j < 4; j++) {
								_lastPanPositions.get(j).x = 0;
								_lastPanPositions.get(j).y = 0;
							}
						}
						break;
					case tapGesture:
						//Faig la comprovació de si hem fet clic sobre una peça per rotar-la
						
						_movePiecePanlastTapPosition.x = Constants.GAME_WIDTH*0.5f;
						_movePiecePanlastTapPosition.y = Constants.GAME_WIDTH*0.5f;

						_panVelocity.x = 0;
						_panVelocity.y = 0;

						for (int j = 0; j < 4; j++) {
							_lastPanPositions.get(j).x = 0;
							_lastPanPositions.get(j).y = 0;
						}

						_optionsBar.touchesBegan();
						
						_gameScrolls.deActivate();
						
						// A tap on a rotatable piece starts ROTATING, which holds back later
						// events until puzzle.update ends it, and plays sound 1 or 2 at random.
						if (_puzzle.rotate(event.realPosition, _gameState, _optionsBar.getPieceState())) {
							_gameState = GameStateEnum.ROTATING;
							if (gameClass.preferences.soundEnabled) {
								Random rnd = new Random();
								int n = rnd.nextInt(2);
								if (n == 0) gameClass.soundManager.playSound(1);
								else gameClass.soundManager.playSound(2);
							}
						}
						break;
					case pinchGesture:
						_movePiecePanlastTapPosition.x = Constants.GAME_WIDTH*0.5f;
						_movePiecePanlastTapPosition.y = Constants.GAME_WIDTH*0.5f;

						_panVelocity.x = 0;
						_panVelocity.y = 0;

						for (int j = 0; j < 4; j++) {
							_lastPanPositions.get(j).x = 0;
							_lastPanPositions.get(j).y = 0;
						}
						
						// A pinch drops any piece being dragged before zooming.
						if (_gameState == GameStateEnum.DRAG) {
							_puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState());
							_gameState = GameStateEnum.NONE;
						}
						updatePinch(event.realPosition, event.devicePosition, event.state, event.valor);
						break;
					}
				}
				else {
					//Si el puzzle està rotant, llevo tots els events fins aquí
					_eventList.get(posicioActual).subList(0, i+1).clear();
					return;
				}
			}
			else {
				// Something special such as the start or end animation is running, so the events are dropped
				_eventList.get(posicioActual).clear();
				return;
			}
		}
		
		//Netejo el llistat corresponent
		_eventList.get(posicioActual).clear();
	}
	
	/**
	 * Pinch zoom around the fingers: began stores the anchors, changed rescales from them, and any
	 * other state ends the zoom and animates the camera back inside the maximum area.
	 */
	private void updatePinch(Point realPosition, Point devicePosition, GestureStateEnum gestureState, float scale) {
		if (gestureState == GestureStateEnum.began) {
			_gameState = GameStateEnum.ZOOM;
			_gameScrolls.activate();
			
			_puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState());
			
			_initialDeviceClicPosition.set(devicePosition);
			_initialRealClicPosition.set(realPosition);
			_initialAreaVisible.set(_areaVisible);
		}
		else if (gestureState == GestureStateEnum.changed) {
			// A changed event with no began before it is ignored, such as when the buffer holding
			// began was dropped.
			if (_gameState != GameStateEnum.ZOOM) return;

			//S'ha de controlar que l'àrea visible no sigui més petita que la mida mínima
			if (Constants.GAME_WIDTH < Constants.GAME_HEIGHT) {
				// The camera's shorter side is kept at 150 world units or more by lowering scale.
				// E.g. initial width 600 with scale 5 would give 120, so scale becomes 4 and width
				// 150.
				if (_initialAreaVisible.size.x / scale < 150f) {
					scale = _initialAreaVisible.size.x / 150f;
				}
			}
			else {
				if (_initialAreaVisible.size.y / scale < 150f) {
					scale = _initialAreaVisible.size.y / 150f;
				}
			}
			
			//S'ha de mantenir el punt sota la configuració actual, com abans. No s'ha de tocar res per moure la pantalla ni a projection ni a modelview.
			_areaVisible.size.x = _initialAreaVisible.size.x / scale;
			// Sizes come from the initial rectangle, so scale is measured from the gesture start,
			// not per event.
			_areaVisible.size.y = _initialAreaVisible.size.y / scale;
			
			float deltaDevicex = devicePosition.x - _initialDeviceClicPosition.x;
			float deltaDevicey = devicePosition.y - _initialDeviceClicPosition.y;
			
			deltaDevicex = deltaDevicex * (_areaVisible.size.x / Constants.GAME_WIDTH);
			deltaDevicey = deltaDevicey * (_areaVisible.size.y / Constants.GAME_HEIGHT);
			
			// The origin moves so the world point under the pinch start stays under the fingers,
			// then follows finger drift converted at the new zoom. E.g. origin 0, anchor at 300,
			// scale 2: the origin becomes 0 - 300*(0.5-1) = 150 and the width 300, so the anchor
			// stays in the middle.
			float aux1 = _initialRealClicPosition.x-_initialAreaVisible.origin.x;
			float aux2 = 1f/scale-1f;

			_areaVisible.origin.x = _initialAreaVisible.origin.x - aux1 * aux2 - deltaDevicex;

			aux1 = _initialRealClicPosition.y-_initialAreaVisible.origin.y;
			aux2 = 1f/scale-1f;

			_areaVisible.origin.y = _initialAreaVisible.origin.y - aux1 * aux2 - deltaDevicey;
		}
		else {
			_gameScrolls.deActivate();
			_gameState = GameStateEnum.NONE;

			//Afirmamos que esta dentro. En primer lugar si no lo esta, lo ponemos en el sitio
			if (!_areaVisible.isInside(_areaVisibleMax)) {
				// The target starts as the current rectangle. When it is larger than the maximum
				// area along the screen's long axis, it is shrunk keeping its aspect ratio.
				_initialAreaResize.set(_areaVisible);
				_finalAreaResize.set(_areaVisible);
				
				//Sirve para controlar que no escalamos de mas
				if (Constants.GAME_HEIGHT > Constants.GAME_WIDTH) {
					if (_finalAreaResize.size.y > _areaVisibleMax.size.y) {
						//Ahora reescalo manteniendo las proporciones
						float escala = _areaVisibleMax.size.y / _finalAreaResize.size.y;
			
						_finalAreaResize.size.y = _areaVisibleMax.size.y;
						_finalAreaResize.size.x *= escala;
					}
				}
				else {
					if (_finalAreaResize.size.x > _areaVisibleMax.size.x) {
						//Ahora reescalo manteniendo las proporciones
						float escala = _areaVisibleMax.size.x / _finalAreaResize.size.x;
			
						_finalAreaResize.size.x = _areaVisibleMax.size.x;
						_finalAreaResize.size.y *= escala;
					}
				}

				// If the target now spans the maximum area on an axis, an axis that overhangs both
				// sides is centred and one that overhangs one side is aligned to that side;
				// otherwise each edge is clamped in turn. Centring uses half the maximum size,
				// which matches the maximum area's position because it starts at 0.
				if ((_finalAreaResize.size.x == _areaVisibleMax.size.x) || (_finalAreaResize.size.y == _areaVisibleMax.size.y)) {
					//Ahora veo si hay que mover lo como sea
					if ((_areaVisible.getRight() > _areaVisibleMax.getRight()) && (_areaVisible.origin.x < _areaVisibleMax.origin.x)) {
						//Centrar horizontalmente
						_finalAreaResize.origin.x = _areaVisibleMax.size.x/2f-_finalAreaResize.size.x/2f;
					}
					else if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
						//Ajustar al borde derecho
						_finalAreaResize.setRight(_areaVisibleMax.getRight());
					}
					else if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
						//Ajustar al borde izquierdo
						_finalAreaResize.origin.x = _areaVisibleMax.origin.x;
					}
					
					if ((_areaVisible.getTop() > _areaVisibleMax.getTop()) && (_areaVisible.origin.y < _areaVisibleMax.origin.y)) {
						//Centrar verticalmente
						_finalAreaResize.origin.y = _areaVisibleMax.size.y/2f-_finalAreaResize.size.y/2f;
					}
					else if (_areaVisible.getTop() > _areaVisibleMax.getTop()) {
						//Ajustar al borde superior
						_finalAreaResize.setTop(_areaVisibleMax.getTop());
					}
					else if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
						//Ajustar al borde inferior
						_finalAreaResize.origin.y = _areaVisibleMax.origin.y;
					}
				}
				else {
					//El area a visualizar no es de las dimensiones del puzzle
					if (_finalAreaResize.origin.x < _areaVisibleMax.origin.x) {
						_finalAreaResize.origin.x = _areaVisibleMax.origin.x;
					}
					if (_finalAreaResize.getRight() > _areaVisibleMax.getRight()) {
						_finalAreaResize.setRight(_areaVisibleMax.getRight());
					}
					if (_finalAreaResize.origin.y < _areaVisibleMax.origin.y) {
						_finalAreaResize.origin.y = _areaVisibleMax.origin.y;
					}
					if (_finalAreaResize.getTop() > _areaVisibleMax.getTop()) {
						_finalAreaResize.setTop(_areaVisibleMax.getTop());
					}
				}

				// Starts the 0.3 s resize animation that update runs.
				_initialAreaResizeTime = GameTime.TotalGameTime();
			}
		}
	}
	
	/**
	 * The pan follows the finger: the origin is the start origin minus the finger's displacement
	 * converted to world units at the current zoom.
	 */
	private void updatePan(Point devicePosition) {
		//Calculo nuevo area visible
		_areaVisible.origin.x = _initialAreaVisible.origin.x - (devicePosition.x - _initialDeviceClicPosition.x) * _areaVisible.size.x / Constants.GAME_WIDTH;
		_areaVisible.origin.y = _initialAreaVisible.origin.y - (devicePosition.y - _initialDeviceClicPosition.y) * _areaVisible.size.y / Constants.GAME_HEIGHT;

		//Afirmamos que esta dentro. En primer lugar si no lo esta, lo ponemos en el sitio
		if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
			// When an edge is hit, the start finger position is moved so the clamped origin fits
			// the formula at the current finger, and reversing moves the view at once. E.g. at 0.5
			// world units per pixel, start origin 100 and finger +300 px give -50, clamped to 0,
			// and the start becomes finger - 200.
			_areaVisible.origin.x = _areaVisibleMax.origin.x;
			_initialDeviceClicPosition.x = devicePosition.x - (_initialAreaVisible.origin.x-_areaVisible.origin.x)/(_areaVisible.size.x/Constants.GAME_WIDTH);
		}
		else if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
			_areaVisible.setRight(_areaVisibleMax.getRight());
			_initialDeviceClicPosition.x = devicePosition.x - (_initialAreaVisible.origin.x-_areaVisible.origin.x)/(_areaVisible.size.x/Constants.GAME_WIDTH);
		}
		if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
			_areaVisible.origin.y = _areaVisibleMax.origin.y;
			_initialDeviceClicPosition.y = devicePosition.y - (_initialAreaVisible.origin.y-_areaVisible.origin.y)/(_areaVisible.size.y/Constants.GAME_HEIGHT);
		}
		else if (_areaVisible.getTop() > _areaVisibleMax.getTop()) {
			_areaVisible.setTop(_areaVisibleMax.getTop());
			_initialDeviceClicPosition.y = devicePosition.y - (_initialAreaVisible.origin.y-_areaVisible.origin.y)/(_areaVisible.size.y/Constants.GAME_HEIGHT);
		}
	}
	
	/**
	 * Maps a surface position to world units: origin plus position times world units per pixel.
	 * E.g. camera at x 100, width 400 on an 800-wide surface: device x 200 gives 200.
	 */
	public Point getRealPos (float devicex, float devicey) {
		return new Point(_areaVisible.origin.x + (_areaVisible.size.x / Constants.GAME_WIDTH) * devicex,
				_areaVisible.origin.y + (_areaVisible.size.y / Constants.GAME_HEIGHT) * devicey);
	}
	
	/**
	 * The input methods each record the event with its surface position and its world position
	 * under the current camera, under the lock, into the buffer being filled.
	 */
	public void touchesBegan (Point devicePosition) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.touchBegan, devicePosition, getRealPos(devicePosition.x, devicePosition.y), 0f, GestureStateEnum.none));
		}
	}
	
	public void touchesMoved (Point devicePosition) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.touchMoved, devicePosition, getRealPos(devicePosition.x, devicePosition.y), 0f, GestureStateEnum.none));
		}
	}
	
	public void touchesEnded (Point devicePosition) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.touchEnded, devicePosition, getRealPos(devicePosition.x, devicePosition.y), 0f, GestureStateEnum.none));
		}
	}

	public void touchesCancelled (Point devicePosition) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.touchCancelled, devicePosition, getRealPos(devicePosition.x, devicePosition.y), 0f, GestureStateEnum.none));
		}
	}
	
	public void tapGesture (Point devicePosition) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.tapGesture, devicePosition, getRealPos(devicePosition.x, devicePosition.y), 0f, GestureStateEnum.none));
		}
	}
	
	public void onScaleEventBegin(float x, float y) {
		synchronized(semaphore) {
			// Pinch positions have y flipped against the surface height, so y grows upwards as in
			// world coordinates.
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.pinchGesture, new Point(x, Constants.GAME_HEIGHT -y), getRealPos(x, Constants.GAME_HEIGHT -y), 1f, GestureStateEnum.began));
		}
	}

	public void onScaleEvent(float scale, float x, float y) {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.pinchGesture, new Point(x, Constants.GAME_HEIGHT -y), getRealPos(x, Constants.GAME_HEIGHT -y), scale, GestureStateEnum.changed));
		}
	}
	
	/**
	 * The end event carries zero points and scale; updatePinch does not read them for that state.
	 */
	public void onScaleEnd() {
		synchronized(semaphore) {
			_eventList.get(eventPointer).add(new GameCustomEvent(EventEnum.pinchGesture, new Point(0, 0), new Point(0, 0), 0f, GestureStateEnum.ended));
		}
	}
	
	/**
	 * Animates the camera to the centred tap-zoom rectangle over 0.3 s and cancels any gesture. It
	 * refuses with false during the intro or once the puzzle is finished.
	 */
	public boolean touchZoomButton() {
		if (_gameState == GameStateEnum.INITIALANIMATION || _puzzle.isFinished()) return false;

		_initialAreaResize.set(_areaVisible);
		_finalAreaResize.set(_areaTapZoomMax);
		_initialAreaResizeTime = GameTime.TotalGameTime();
		_gameScrolls.deActivate();

		_gameState = GameStateEnum.NONE;
		
		return true;
	}
}
