/*
 * Runs one jigsaw game screen on OpenGL ES 1.0. It owns the world-space rectangle the camera shows
 * and a game state machine, and drives the puzzle, background, scroll bars and preview from them.
 * The touch, tap and pinch methods only queue events under a lock into one of two buffers.
 * tickScene swaps the buffers, applies the queued events, then calls update, which moves the
 * camera (edge panning while dragging, eased zooms, fling decay, clamping) and advances the
 * opening and finishing animations. update returns 1 to redraw, 0 to skip, or 2 when the finish
 * sequence is over. createObjects must run before any other call, and loadTextures before draw.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import static com.cyrolia.realjigsawpuzzlesfree2.main.Constants.GAME_HEIGHT;
import static com.cyrolia.realjigsawpuzzlesfree2.main.Constants.GAME_WIDTH;
import static com.cyrolia.realjigsawpuzzlesfree2.main.Constants.IMAGE_HEIGHT;
import static com.cyrolia.realjigsawpuzzlesfree2.main.Constants.IMAGE_WIDTH;

import android.content.Context;
import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms.PieceFormsAux;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms.PuzzleForms;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.BarraOpcions;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.Scrolls;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.forms.BackgroundForms;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.forms.PreviewForms;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameCustomEventForms;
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

public class InGameFormsClass {
	/**
	 * World-space rectangle the projection shows. Every screen-to-world conversion in getRealPos
	 * and every camera move reads or writes it, and draw maps its left, right, bottom and top to
	 * the screen edges.
	 */
	private Rect _areaVisible = new Rect (0, 0, 0, 0);
	/**
	 * Limit for panning, flinging and pinch settling: the starting view grown 1.6 times about its
	 * centre. Example: a 100 by 200 starting view gives 160 by 320 with the same centre.
	 */
	private final Rect _areaVisibleMax = new Rect (0, 0, 0, 0);
	/**
	 * Copy of the starting view that fits the image to the screen; the finish sequence eases the
	 * camera back to it.
	 */
	private Rect _areaVisibleReal = new Rect (0, 0, 0, 0);
	/**
	 * The whole image from (0, 0), used only as the projection for drawOffscreen.
	 */
	private Rect _areaVisibleSnapshoot = new Rect (0, 0, 0, 0);
	/**
	 * After createObjects it has the same size and centre as _areaVisibleMax, and it is the target
	 * of the opening zoom-out.
	 */
	private final Rect _areaTapZoomMin = new Rect (0, 0, 0, 0);
	/**
	 * A quarter of _areaVisibleMax in each dimension, around its centre; touchZoomButton eases the
	 * view to it.
	 */
	private final Rect _areaTapZoomMax = new Rect (0, 0, 0, 0);
	/**
	 * Per-tick fling offset added to the view origin in update; it decays by 0.9 each tick and
	 * each axis is zeroed when it hits a limit.
	 */
	private final Point _panVelocity = new Point (0, 0);
	private boolean _panVelocityStarted = false;
	/**
	 * The four most recent per-tick origin deltas caused by input, oldest first; touchEnded
	 * averages them into _panVelocity.
	 */
	private final ArrayList<Point> _lastPanPositions = new ArrayList<Point>();
	/**
	 * Last device position of a dragged piece. An x exactly on the screen centre means no drag is
	 * near an edge, which turns edge panning off in update.
	 */
	private final Point _movePiecePanlastTapPosition = new Point (GAME_WIDTH * .5f, GAME_HEIGHT * .5f);
	/**
	 * Edge-pan speed factor in the range 0 to 1, raised by 0.02 on each panning tick.
	 */
	private float _movePiecePanVelocity = 0;
	/**
	 * World point under the pinch focus when the pinch began.
	 */
	private final Point _initialRealClicPosition = new Point (0, 0);
	/**
	 * Device position where the current pan or pinch began; updatePan rebases it when the view
	 * hits a limit.
	 */
	private final Point _initialDeviceClicPosition = new Point (0, 0);
	/**
	 * View at the moment the current pan or pinch began; both gestures compute the new view from
	 * it, not incrementally.
	 */
	private final Rect _initialAreaVisible = new Rect (0, 0, 0, 0);
	/**
	 * Start time of the 0.3 s eased zoom. -10 means none is running, and it lies far enough back
	 * that update's window check fails.
	 */
	private float _initialAreaResizeTime = -10;
	private Rect _initialAreaResize = new Rect (0, 0, 0, 0);
	private Rect _finalAreaResize = new Rect (0, 0, 0, 0);
	private float _initialFinishingTime = 0;
	/**
	 * Two event buffers. The input methods append to the one at eventPointer while processEvents
	 * drains the other.
	 */
	private final ArrayList<ArrayList<GameCustomEventForms>> _eventList = new ArrayList<ArrayList<GameCustomEventForms>>();
	
	/**
	 * Decides which input is accepted and which animations run; a puzzle with no stored time
	 * starts in INITIALANIMATION.
	 */
	private GameStateEnum _gameState = GameStateEnum.INITIALANIMATION;	
	private boolean firstPieceTouched;
        /**
         * Index, 0 or 1, of the buffer the input methods are writing.
         */
        private int eventPointer = 0;

	/**
	 * Lock object guarding eventPointer and every append to the buffers.
	 */
	private final String semaphore = "";
	
	private PuzzleForms _puzzle;
	private BackgroundForms _background;
	private BarraOpcions _optionsBar;
	private Scrolls _gameScrolls;
	private PreviewForms _preview;
	
	/**
	 * Seeds exactly four zero deltas, since tickScene shifts entries 0 to 3 by index, and creates
	 * the two event buffers.
	 */
	public InGameFormsClass () {
                firstPieceTouched = false;
		_lastPanPositions.add(new Point(0, 0));
		_lastPanPositions.add(new Point(0, 0));
		_lastPanPositions.add(new Point(0, 0));
		_lastPanPositions.add(new Point(0, 0));
                _eventList.add(new ArrayList<GameCustomEventForms>());
		_eventList.add(new ArrayList<GameCustomEventForms>());  
	}
	
	/**
	 * Builds the scene for the selected puzzle and difficulty and derives every camera rectangle
	 * from the screen and image sizes. A puzzle whose stored time is 0 starts the opening
	 * animation at game time 0. Any other puzzle resumes at its stored time, fully zoomed out, in
	 * NONE.
	 */
	public void createObjects(Context context, BarraOpcions pausateMenu, GameClass appRef, boolean newPuzzle) throws Throwable {
		_optionsBar = pausateMenu;
		// The surface size is known only now, so the "no drag" centre is set again from it.
		_movePiecePanlastTapPosition.set(new Point (GAME_WIDTH * .5f, GAME_HEIGHT * .5f));
		
		PuzzleHdr puzzle = appRef.getSelectedPuzzle(context);
                
		int dificultat = appRef.getSelectedDifficulty();
                  
		ArrayList<PieceFormsAux> _pieces = 
			PieceFormsAux.load(puzzle
					,dificultat, context);
                
                
		Point origenImatge = new Point (0, 0);
		// Fits the image to the screen aspect. Tall screens take the image width and grow the
		// height; others take the image height and grow the width. The image is centred by a
		// negative origin. Example: an image 100 by 150 on a 1000 by 2000 screen has ratio 2, at
		// least 4/3, so the view is 100 by 200 with origin y -(200 - 150) / 2 = -25.
		if (GAME_HEIGHT / GAME_WIDTH >= 4 / 3F) {
			origenImatge.x = IMAGE_WIDTH;
			origenImatge.y = IMAGE_WIDTH * GAME_HEIGHT / GAME_WIDTH;
		
			_areaVisible = new Rect (0, -(origenImatge.y - IMAGE_HEIGHT) * .5f, origenImatge.x, origenImatge.y);
		} else {
			origenImatge.y = IMAGE_HEIGHT;
			origenImatge.x = origenImatge.y * GAME_WIDTH / GAME_HEIGHT;
		
			_areaVisible = new Rect (-(origenImatge.x - IMAGE_WIDTH) * .5f, 0, origenImatge.x, origenImatge.y);
		}
		
		_areaVisibleSnapshoot = new Rect (0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
		_areaVisibleReal = new Rect (_areaVisible);
		
		// The size grows by 1.6, and setCenter then places the rectangle around the starting
		// view's centre.
		_areaVisibleMax.origin.x = _areaVisible.origin.x * 1.6f;
		_areaVisibleMax.origin.y = _areaVisible.origin.y * 1.6f;
		_areaVisibleMax.size.x = _areaVisible.size.x * 1.6f;
		_areaVisibleMax.size.y = _areaVisible.size.y * 1.6f;
		_areaVisibleMax.setCenter(_areaVisible.getCenter());
		
		// The opening animation eases from the fitted view to _finalAreaResize, which is
		// reassigned below to the tap-zoom-min area.
		_initialAreaResize = new Rect(_areaVisible);
		_finalAreaResize = new Rect(_areaVisible);
		
		// Example: a 160 by 320 limit gives a 40 by 80 tap-zoom rectangle.
		_areaTapZoomMax.size.x = _areaVisibleMax.size.x / 4f;
		_areaTapZoomMax.size.y = _areaVisibleMax.size.y / 4f;
		_areaTapZoomMax.origin.x = _areaVisibleMax.getCenter().x - _areaTapZoomMax.size.x * .5f;
		_areaTapZoomMax.origin.y = _areaVisibleMax.getCenter().y - _areaTapZoomMax.size.y * .5f;
		
		_areaTapZoomMin.size.x = _areaVisibleMax.size.x;
		_areaTapZoomMin.size.y = _areaVisibleMax.size.y;
		_areaTapZoomMin.origin.x = _areaVisibleMax.getCenter().x - _areaTapZoomMin.size.x * .5f;
		_areaTapZoomMin.origin.y = _areaVisibleMax.getCenter().y - _areaTapZoomMin.size.y * .5f;
		_finalAreaResize = new Rect(_areaTapZoomMin);
		
                // A new puzzle has its stored time zeroed first, so the check below takes the
                // opening-animation branch.
                if (newPuzzle) {
                    puzzle.setTempsActual(0, dificultat);
                    appRef.eventsManager.sendPuzzleViewed(puzzle, appRef.getSelectedCollection(context), true, context);
                } else {
                    appRef.eventsManager.sendPuzzleViewed(puzzle, appRef.getSelectedCollection(context), false, context);
                }

		_puzzle = PuzzleForms.load (puzzle, dificultat, newPuzzle, _areaVisibleMax, _pieces, context);
                
		// GameTime restarts at 0 here, so update's 2 s and 3 s thresholds for the opening zoom
		// count from this moment.
		if (puzzle.getTempsActual(dificultat) == 0) {
			_gameState = GameStateEnum.INITIALANIMATION;
			GameTime.SetTime(0);
			if (appRef.preferences.soundEnabled == true)
                            appRef.soundManager.playSound(3);
			firstPieceTouched = false;
		}
		else {
			// Resuming skips the opening zoom-out and starts at the full limit.
			_areaVisible = new Rect(_areaVisibleMax);
			_gameState = GameStateEnum.NONE;
			GameTime.SetTime(puzzle.getTempsActual(dificultat));
                        firstPieceTouched = true;
		}
		
		_background = new BackgroundForms(_areaVisibleMax);
		
		_gameScrolls = new Scrolls();
		_preview = new PreviewForms (_areaVisibleMax, appRef.preferences.preferedPreview, appRef.preferences.previewAlpha);
	}

        /**
         * Needs _puzzle, so it must follow createObjects.
         */
        public void loadTextures (TextureManager tex) {
            _puzzle.loadTextures(tex);
        }
	
	/**
	 * Saves the puzzle state, or does nothing when createObjects has not yet built the puzzle.
	 */
	public void onPause(Context ctx, GameClass appRef) {	
		// Guardem el puzzle
		if (_puzzle!=null) _puzzle.save(ctx, appRef);
	}

	/**
	 * One frame: advance time, apply queued input, record how far input moved the view, then run
	 * update and return its code. oldX and oldY are taken before processEvents and the delta right
	 * after it. The history therefore holds only input-driven movement, not the fling, edge pan or
	 * zoom animation done in update. Example: a pan that moves origin x from 10 to 13 in this tick
	 * stores 3 as the newest entry.
	 */
	public int tickScene (GameClass appRef) {
		float oldX = _areaVisible.origin.x;
		float oldY = _areaVisible.origin.y;
		GameTime.UpdateTime();
		
		processEvents(appRef);
		// Shifts the history down one slot, dropping the oldest entry.
		for (int i = 0; i < 3; i++) {
			_lastPanPositions.get(i).x = _lastPanPositions.get(i + 1).x;
			_lastPanPositions.get(i).y = _lastPanPositions.get(i + 1).y;
		}
		_lastPanPositions.get(3).x = _areaVisible.origin.x - oldX;
		_lastPanPositions.get(3).y = _areaVisible.origin.y - oldY;
		
                
		return update (appRef.preferences.flashJoining, appRef.preferences.soundEnabled, appRef.soundManager);
	}

	/**
	 * Advances the puzzle, scroll bars, preview and camera by one tick and returns 2 when the
	 * finish sequence ends, 1 when anything on screen may have changed, else 0. The steps run in a
	 * fixed order, so a later step (zoom animation, opening or finishing animation) overwrites
	 * camera changes made by an earlier one in the same tick.
	 */
	public int update (boolean flashAttached, boolean playSounds, SoundManager sounds) {
            // Check canvis
            boolean touchState;
            
            // 1º: Actualitzem puzzle
            touchState = _puzzle.update (_areaVisible, _areaVisibleMax, _gameState, _optionsBar.getPieceState(), flashAttached, playSounds, sounds);
            // 2º Actualitzem scroll, si necessari
            _gameScrolls.update(_areaVisible, _areaVisibleMax);
            // 3º Actualitzem preview
            _preview.update();
            // 4º Panejar si cal
            boolean panejatAutomaticament = false;
            // Edge panning runs only while a drag has stored a non-centre position. Within a
            // twentieth of the screen width of an edge (on both axes), the view slides that way by
            // 4% of its width times the ramp factor and is clamped to the limit. The dragged piece
            // is then sent to the world point under the finger, so it follows. Example: a view 100
            // wide at factor 0.2 slides 0.8 per tick.
            if (_movePiecePanlastTapPosition.x != GAME_WIDTH * .5f && _movePiecePanlastTapPosition.y != GAME_HEIGHT * .5f) { 
            	float distanceBottom = (GAME_WIDTH / 20f);
            	float panSpeed = (0.04f * _areaVisible.size.x * _movePiecePanVelocity);
            	// Taken before the view moves in this tick.
            	Point posicioMerda = getRealPos(_movePiecePanlastTapPosition.x, _movePiecePanlastTapPosition.y);
            	if (_movePiecePanlastTapPosition.x < distanceBottom) {
            		_areaVisible.origin.x = _areaVisible.origin.x - panSpeed;
            		if (_areaVisible.origin.x < _areaVisibleMax.origin.x) _areaVisible.origin.x = _areaVisibleMax.origin.x;
            		_puzzle.touchesMoved(posicioMerda, _gameState);
            		panejatAutomaticament = true;
            	}
            	if (_movePiecePanlastTapPosition.y < distanceBottom) {
            		_areaVisible.origin.y = _areaVisible.origin.y - panSpeed;
            		if (_areaVisible.origin.y < _areaVisibleMax.origin.y) _areaVisible.origin.y = _areaVisibleMax.origin.y;
            		_puzzle.touchesMoved(posicioMerda, _gameState);
            		panejatAutomaticament = true;
            	}
            	if (Math.abs (_movePiecePanlastTapPosition.x - GAME_WIDTH) < distanceBottom) {
            		_areaVisible.origin.x = _areaVisible.origin.x + panSpeed;
            		if (_areaVisible.getRight() > _areaVisibleMax.getRight()) _areaVisible.setRight(_areaVisibleMax.getRight());
            		_puzzle.touchesMoved(posicioMerda, _gameState);
            		panejatAutomaticament = true;
            	}
            	if (Math.abs (_movePiecePanlastTapPosition.y - GAME_HEIGHT) < distanceBottom) {
            		_areaVisible.origin.y = _areaVisible.origin.y + panSpeed;
            		if (_areaVisible.getTop() > _areaVisibleMax.getTop()) _areaVisible.setTop(_areaVisibleMax.getTop());
            		_puzzle.touchesMoved(posicioMerda, _gameState);
            		panejatAutomaticament = true;
            	}
            	// Reaches full speed after 50 panning ticks; a tick outside every edge zone resets
            	// the factor to 0.
            	if (panejatAutomaticament == true) {
                    _movePiecePanVelocity = _movePiecePanVelocity + 0.02f;
                    if (_movePiecePanVelocity > 1) _movePiecePanVelocity = 1;
            	} else {
                    _movePiecePanVelocity =  0;
                }
            } else {
            	_movePiecePanVelocity =  0;
            }
            
            // 5º Fer el zoom si cal:
            _panVelocityStarted =  (_panVelocity.x != 0 || _panVelocity.y != 0);
            // Eased zoom for 0.3 s after _initialAreaResizeTime: circularEaseOut of elapsed / 0.3
            // interpolates origin and size from _initialAreaResize to _finalAreaResize, and above
            // 0.9998 the exact target is used. Example: whatever factor the curve gives at 0.15 s
            // is applied to all four values alike.
            if (_initialAreaResizeTime + .3f >= GameTime.TotalGameTime()) {
                float factorAmplitud = Curve.circularEaseOut((GameTime.TotalGameTime() - _initialAreaResizeTime) / .3f);
                _areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x) * factorAmplitud;
                _areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y) * factorAmplitud;
                _areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x) * factorAmplitud;
                _areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y) * factorAmplitud;
                if (factorAmplitud > 0.9998) {
                    _areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x);
                    _areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y);
                    _areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x);
                    _areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y);
                }
                panejatAutomaticament = true;
            } else {
                // The first tick after the window ends places the view exactly on the target.
                if (_initialAreaResizeTime != -10) {
                    _areaVisible.set(_finalAreaResize);
                    _initialAreaResizeTime = -10;
                    panejatAutomaticament = true;
                }
                // Fling: the velocity decays and moves the view only in NONE. A velocity of 1
                // drops below 0.001 and is zeroed after 66 ticks, because 0.9^66 ≈ 0.00096.
                if (_panVelocityStarted == true) {
                    if (_gameState == GameStateEnum.NONE) {
                        _panVelocity.x = _panVelocity.x * 0.9f;
                        _panVelocity.y = _panVelocity.y * 0.9f;

                        if (Math.abs(_panVelocity.x) < 0.001) {
                                _panVelocity.x = 0;
                        }
                        if (Math.abs(_panVelocity.y) < 0.001) {
                            _panVelocity.y = 0;
                        }    

                        _areaVisible.origin.x = _areaVisible.origin.x + _panVelocity.x;
                        _areaVisible.origin.y = _areaVisible.origin.y + _panVelocity.y;
                    }

                    // Clamps each axis to the limit, and hitting a limit zeroes that axis's
                    // velocity so the fling stops there.
                    if ((Math.abs(_panVelocity.x) != 0) || (Math.abs(_panVelocity.y) != 0)) {
                        panejatAutomaticament = true;

                        if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
                                _areaVisible.origin.x = _areaVisibleMax.origin.x;
                                _panVelocity.x = 0;
                        }
                        else {
                            if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
                                _areaVisible.setRight(_areaVisibleMax.getRight());
                                _panVelocity.x = 0;
                            }
                        }

                        if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
                                _areaVisible.origin.y = _areaVisibleMax.origin.y;
                                _panVelocity.y = 0;
                        }
                        else {
                            if (_areaVisible.getTop() > _areaVisibleMax.getTop()) {
                                _areaVisible.setTop(_areaVisibleMax.getTop());
                                _panVelocity.y = 0;
                            }
                        }
                    }
                }
            }
            // 7º Cataclual si ha de continuar
            _panVelocityStarted =  (_panVelocity.getSize() != 0);
            // Opening zoom-out: from 2 s to 3 s of game time, quadraticEaseOut over one second
            // eases the view from the fitted rectangle to the full limit. From 3 s on the view
            // sits exactly on the target. Both the opening animation and ROTATING return to NONE
            // when _puzzle.update returns true.
            if (_gameState == GameStateEnum.INITIALANIMATION || _gameState == GameStateEnum.ROTATING) {
                if (_gameState == GameStateEnum.INITIALANIMATION) {
                    if (GameTime.TotalGameTime() > 2) {
                        float factorAmplitud = Curve.quadraticEaseOut((GameTime.TotalGameTime() - 2) / 1);
                        _areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x) * factorAmplitud;
                        _areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y) * factorAmplitud;
                        _areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x) * factorAmplitud;
                        _areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y) * factorAmplitud;
                    }
                    if (GameTime.TotalGameTime() >= 3) {
                        _areaVisible = new Rect(_finalAreaResize);
                    }
                }
                if (touchState == true) {
                    _gameState = GameStateEnum.NONE;
                }
            }
            
            // Finish sequence. A finished puzzle enters FINISHING1 while isFinishing() is false.
            // After 1 s, FINISHING2 starts the puzzle's finish animation and eases the camera from
            // where it is back to the fitted starting view. A true result from _puzzle.update then
            // moves to FINISHING3 with sound 4. One second later, FINISHING4 snaps the view and
            // returns 2.
            if (_gameState.isFinishing() == false && _puzzle.isFinished() == true ) {
                _gameState = GameStateEnum.FINISHING1;
                _initialFinishingTime = GameTime.TotalGameTime();
            } else {
                if (_gameState == GameStateEnum.FINISHING1) {
                    if (GameTime.TotalGameTime() >= _initialFinishingTime + 1f) {
                        _initialFinishingTime = GameTime.TotalGameTime();
                        _gameState = GameStateEnum.FINISHING2;
                        // Start and target are set here, so FINISHING2 interpolates from the
                        // camera as it is at this moment.
                        _puzzle.finishAnimation(_areaVisibleMax);
                        _initialAreaResize.set(_areaVisible);
                        _finalAreaResize.set(_areaVisibleReal);
                    }
                } else if (_gameState == GameStateEnum.FINISHING2) {
                    float factorAmplitud = Curve.quadraticEaseOut((GameTime.TotalGameTime() - _initialFinishingTime) / 1);
                    _areaVisible.origin.x = _initialAreaResize.origin.x + (_finalAreaResize.origin.x - _initialAreaResize.origin.x) * factorAmplitud;
                    _areaVisible.origin.y = _initialAreaResize.origin.y + (_finalAreaResize.origin.y - _initialAreaResize.origin.y) * factorAmplitud;
                    _areaVisible.size.x = _initialAreaResize.size.x + (_finalAreaResize.size.x - _initialAreaResize.size.x) * factorAmplitud;
                    _areaVisible.size.y = _initialAreaResize.size.y + (_finalAreaResize.size.y - _initialAreaResize.size.y) * factorAmplitud;
                    if (touchState == true) {
                        _gameState = GameStateEnum.FINISHING3;
                        _initialFinishingTime = GameTime.TotalGameTime();

                        if (playSounds == true)
                            sounds.playSound(4);
                    }
                } else if (_gameState == GameStateEnum.FINISHING3) {
                    if (GameTime.TotalGameTime() >= _initialFinishingTime +1 ) {
                        _initialFinishingTime = GameTime.TotalGameTime();
                        _gameState = GameStateEnum.FINISHING4;
                        _areaVisible.set(_areaVisibleReal);
                        // Returns before the redraw check; 2 tells the caller the sequence is
                        // over.
                        return (2);
                    }
                }
            }
            
            // Any state other than NONE forces a redraw, so animations and gestures keep frames
            // coming.
            if (_gameScrolls.willDraw() || _puzzle.willRedraw() || _preview.hasChanged(_optionsBar.getPreviewState()) || panejatAutomaticament == true || _gameState != GameStateEnum.NONE) {
                return (1);
            } else {
                return(0);
            }
	}
	
	/**
	 * Draws one frame in the world coordinates of _areaVisible: background, small preview, puzzle,
	 * big preview, then the scroll bars on top. The order sets the layering, so the big preview
	 * covers the puzzle. The puzzle is skipped only when the big preview is selected and willDraw
	 * returns false.
	 */
	public void draw(TextureManager texManager, Preferences pref) { 
		// Esborrem el fons
    	GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
    
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        
        // Maps the visible world rectangle to the whole viewport, with origin.y at the bottom and
        // getTop at the top.
        GLES10.glOrthof( _areaVisible.origin.x, _areaVisible.getRight(), _areaVisible.origin.y, _areaVisible.getTop(), -1, 1);
       
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        
        texManager.bindTexture(GLES10.GL_TEXTURE0, _puzzle._texturePieces.idTexture);
        
        // Dibuixem el fons
        texManager.updateClientTexture(GLES10.GL_TEXTURE0, true);
        _background.draw(texManager, pref.backgroundColor); 
		
		// Dibuixem el preview small
        if (_optionsBar.getPreviewState() == PreviewEnum.LITTLE && _preview.willDraw(_optionsBar.getPreviewState())) {
            _preview.draw(PreviewEnum.LITTLE, texManager, _puzzle._texturePuzzle.idTexture);
        }
        
		// Dibuixem el puzzle si pot ser
		if (_optionsBar.getPreviewState() != PreviewEnum.BIG || _preview.willDraw(_optionsBar.getPreviewState()))
            _puzzle.draw(_areaVisible,  _gameState, _optionsBar.getPieceState(), pref.shadowEnabled);
		
		// Dibuixem el preview big si s'ha de dibuixar
		if ((_optionsBar.getPreviewState() == PreviewEnum.BIG || _optionsBar.getPreviewState() == PreviewEnum.NONE) 
                && _preview.willDraw(_optionsBar.getPreviewState())) {
            _preview.draw(PreviewEnum.BIG, texManager, _puzzle._texturePuzzle.idTexture);
		}
        
		// Dibuixem les barres de scroll, si s'han de dibuixar
		if (_gameScrolls.willDraw()) {
			// Scroll bars use a fixed 0 to 1 projection, so they keep their screen place at any
			// zoom.
			GLES10.glMatrixMode(GLES10.GL_PROJECTION);
	        GLES10.glLoadIdentity();
	        
	        GLES10.glOrthof( 0, 1, 0, 1, -1, 1);
	       
	        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
	        GLES10.glLoadIdentity();
			_gameScrolls.draw(texManager);
		}
	}
	
	/**
	 * Uses the same world projection as draw, so positions in the puzzle's selection pass match
	 * the visible frame.
	 */
	public void drawSelection() {
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        
        GLES10.glOrthof( _areaVisible.origin.x, _areaVisible.getRight(), _areaVisible.origin.y, _areaVisible.getTop(), -1, 1);
       
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        
		_puzzle.drawSelection(_areaVisible, _gameState, _optionsBar.getPieceState() );
	}
	
	/**
	 * Only sets up state: a 1024 by 1536 viewport and an orthographic projection over the whole
	 * image rectangle; it draws nothing itself. _areaVisible is swapped for the snapshot rectangle
	 * and restored before returning, so the camera is unchanged afterwards.
	 */
	public void drawOffscreen(TextureManager texManager, Preferences pref) {
		// Projecció sobre l'àrea de la imatge completa
    	Rect areaVisibleAux = new Rect (_areaVisible);
    	_areaVisible = _areaVisibleSnapshoot;
    	
    	GLES10.glViewport (0, 0, 1024, 1536);
    	GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        
        GLES10.glOrthof( _areaVisible.origin.x, _areaVisible.origin.x + _areaVisible.size.x, _areaVisible.origin.y, _areaVisible.origin.y + _areaVisible.size.y, -1, 1);
       
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
    	
    	_areaVisible = areaVisibleAux;
	}
	
	/**
	 * Steps the options bar's preview state first, then activates the preview when it became
	 * LITTLE or deactivates it when it became NONE.
	 */
	public void touchPreview() {
		_optionsBar.touchPreview();
		if (_optionsBar.getPreviewState() == PreviewEnum.LITTLE)
			_preview.activate();
		else if (_optionsBar.getPreviewState() == PreviewEnum.NONE)
			_preview.deActivate();
	}
	
	/**
	 * Swaps buffers under the lock so input keeps queuing into the other buffer, then applies this
	 * buffer's events in order without holding the lock. During the opening animation or once the
	 * puzzle is finished, the whole buffer is dropped. In ROTATING, events up to and including the
	 * current one are dropped and the rest stay. They are handled two calls later, after the next
	 * call drains the other buffer, with newer input appended behind them.
	 */
	public void processEvents(GameClass appRef) throws ConcurrentModificationException {
            int localPointer = 0;
            synchronized (semaphore) {
                localPointer = eventPointer;
                eventPointer = (eventPointer + 1) % 2;
            }
            for (int i = 0; i < _eventList.get(localPointer).size(); i++) {
                GameCustomEventForms event = _eventList.get(localPointer).get(i);
                // Durant l'animació inicial o amb el puzzle acabat no es processa res
                if (_gameState == GameStateEnum.INITIALANIMATION || _puzzle.isFinished() == true) {
                    // Events arriving in these states are discarded along with the rest of this buffer.
                    _eventList.get(localPointer).clear();
                    return;
                }
                    if (_gameState == GameStateEnum.ROTATING) {		
                        _eventList.get(localPointer).subList(0, i + 1).clear();
                        return;
                    }
                    switch(event.type) {
                        case touchMoved:
                        {
                            // Si estem movent una peça o sortim de zona segura movem
                            if (_gameState == GameStateEnum.DRAG) {	
                                // Storing the device position turns on update's edge panning for
                                // this drag.
                                _movePiecePanlastTapPosition.set(event.devicePosition);
                                _puzzle.touchesMoved(event.realPosition, _gameState);
                            } else {
                                if (_gameState == GameStateEnum.PAN) {
                                    updatePan(event.devicePosition);
                                }
                            }
                        }
                        break;
                        case touchBegan:
                        {
                            // reset values
                            _panVelocity.x = 0;
                            _panVelocity.y = 0;
                            for (int j = 0; j < 4; j++) {
                                _lastPanPositions.get(j).x = 0;
                                _lastPanPositions.get(j).y = 0;
                            }
                            _optionsBar.touchesBegan();

                            // A touch grabs a piece only when the big preview is not showing and
                            // _puzzle.touchesBegan accepts the world point and picked colour.
                            // Otherwise it starts a pan, unless the view is fully zoomed out (same
                            // size as the limit); in that case the state is left as it was.
                            if (_optionsBar.getPreviewState() != PreviewEnum.BIG && _puzzle.touchesBegan(event.realPosition, event.colorPicked, _gameState, _optionsBar.getPreviewState(), appRef.preferences.blockPieces)) {
                                _gameState = GameStateEnum.DRAG;
                                if (firstPieceTouched == false) 
                                    firstPieceTouched = true;
                            } else { 
                                // No s'ha pogut seleccionar res; movem el puzzle, si es pot...
                                if (!(_areaVisible.size.x == _areaVisibleMax.size.x && _areaVisible.size.y == _areaVisibleMax.size.y)) {
                                // Comencem zone pan
                                _initialDeviceClicPosition.set(event.devicePosition);
                                _initialAreaVisible.set(_areaVisible);
                                _gameState = GameStateEnum.PAN;
                                _gameScrolls.activate();      
                                }   
                            }

                            break; 
                        }
                        case touchEnded:
                        {
                            // Putting x back on the screen centre switches edge panning off in
                            // update.
                            _movePiecePanlastTapPosition.x = GAME_WIDTH * .5f;
                            _movePiecePanlastTapPosition.y = GAME_WIDTH * .5f;
                            // Sound 0 plays only when _puzzle.touchesEnded returns true and sound
                            // is enabled.
                            boolean posted = (_puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState(), _optionsBar.getPieceState()));
                            if (appRef.preferences.soundEnabled && posted)
                                appRef.soundManager.playSound(0);

                            _gameScrolls.deActivate();
                            // Ending from NONE means input did not move the view, so there is no
                            // fling. Ending a pan or drag turns the last four input deltas into
                            // fling velocity. Example: x deltas 0, 2, 4 and 6 give velX = 12 / 4 =
                            // 3 per tick, in the direction the view was moving.
                            boolean previousWasNone = (_gameState == GameStateEnum.NONE);
                            _gameState = GameStateEnum.NONE;
                            if (previousWasNone) {
                                // reset values
                                _panVelocity.x = 0;
                                _panVelocity.y = 0;
                                for (int j = 0; j < 4; j++) {
                                    _lastPanPositions.get(j).x = 0;
                                    _lastPanPositions.get(j).y = 0;
                                }
                            } else {
                                float velX = 0, velY = 0;
                                for (Point pos : _lastPanPositions) {
                                    velX = velX + pos.x;
                                    velY = velY + pos.y;
                                }
                                velX = velX / 4f;
                                velY = velY / 4f;
                                _panVelocity.x = velX;
                                _panVelocity.y = velY;
                                _panVelocityStarted = false;
                                for (int j = 0; j < 4; j++) {
                                    _lastPanPositions.get(j).x = 0;
                                    _lastPanPositions.get(j).y = 0;
                                }
                            }
                            break;
                        }	
                        case touchCancelled:
                        {
                            // Unlike touchEnded, this never calls _puzzle.touchesEnded; it only
                            // resets motion and state.
                            _movePiecePanlastTapPosition.x = GAME_WIDTH * .5f;
                            _movePiecePanlastTapPosition.y = GAME_WIDTH * .5f;
                            _panVelocity.x = 0;
                            _panVelocity.y = 0;
                            for (int j = 0; j < 4; j++) {
                                _lastPanPositions.get(j).x = 0;
                                _lastPanPositions.get(j).y = 0;
                            }
                            _gameState = GameStateEnum.NONE;
                            break;
                        }
                        case tapGesture: 
                        {
                            _movePiecePanlastTapPosition.x = GAME_WIDTH * .5f;
                            _movePiecePanlastTapPosition.y = GAME_WIDTH * .5f;
                            // Guardem info util
                            _panVelocity.x = 0;
                            _panVelocity.y = 0;
                            for (int j = 0; j < 4; j++) {
                                _lastPanPositions.get(j).x = 0;
                                _lastPanPositions.get(j).y = 0;
                            }
                            _optionsBar.touchesBegan();
                            // Matem scroll
                            _gameScrolls.deActivate();
                            // Le movem
                            if ( _puzzle.rotate(event.realPosition, _gameState, _optionsBar.getPieceState(), event.colorPicked) == true) {
                                _gameState = GameStateEnum.ROTATING;
                                if (appRef.preferences.soundEnabled) {
                                    Random rand = new Random();
                                    int soundIndex = rand.nextInt(2);
                                    if (soundIndex == 0)
                                        appRef.soundManager.playSound(1);
                                    else 
                                        appRef.soundManager.playSound(2);
                                }
                            }
                            break; 
                        }
                        case pinchGesture:
                        {
                            _movePiecePanlastTapPosition.x = GAME_WIDTH * .5f;
                            _movePiecePanlastTapPosition.y =  GAME_WIDTH * .5f;
                            // reset values
                            _panVelocity.x = 0;
                            _panVelocity.y = 0;
                            for (int j = 0; j < 4; j++) {
                                _lastPanPositions.get(j).x = 0;
                                _lastPanPositions.get(j).y = 0;
                            }

                            // Si estem movent una peça ho deixem anar
                            if (_gameState == GameStateEnum.DRAG) {
                                _puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState(), _optionsBar.getPieceState());
                                _gameState = GameStateEnum.NONE;
                            }

                            // Fem el zoom
                            updatePinch(event.realPosition, event.devicePosition, event.state, event.valor);
                            break;
                        }
                        default:
                            break;
                    }
            }
            // A complete pass clears the buffer here; the early returns above do their own clearing.
            _eventList.get(localPointer).clear();
	}
        
	// MARK: - Control Events
	private void updatePinch(Point posicioReal, Point posicioReal2D, GestureStateEnum state, float amplada) {
		// began: enters ZOOM, shows the scroll bars and lets go of any piece. It also stores the
		// focus point in device and world terms, plus the starting view.
		if (state == GestureStateEnum.began) {
				_gameState = GameStateEnum.ZOOM;
				_gameScrolls.activate();
				_puzzle.touchesEnded(_gameState, _areaVisibleMax, _areaVisible, _optionsBar.getPreviewState(), _optionsBar.getPieceState());
				
	            // Guardem info de pan
	            _initialDeviceClicPosition.set(posicioReal2D);
	            _initialRealClicPosition.set(posicioReal);
	            
	            // Guardem la recta inicial
	            _initialAreaVisible.set(_areaVisible);
		} else if (state == GestureStateEnum.changed) {
				// Changes that arrive after another state has taken over are ignored.
				if (_gameState != GameStateEnum.ZOOM) return;
	            float amplitud = amplada;
	            
	            // Caps the scale so the view never gets narrower than half the image width on a
	            // portrait screen, or shorter than 0.6 times the image width on a landscape one;
	            // zooming out is not limited until the pinch ends. Example: a starting width of
	            // 160 with an image width of 100 caps the scale at 160 / 50 = 3.2.
	            if (GAME_WIDTH < GAME_HEIGHT) {
	                if (_initialAreaVisible.size.x / amplitud < IMAGE_WIDTH * 0.5f) {
	                    amplitud = _initialAreaVisible.size.x / (IMAGE_WIDTH * 0.5f);
	                }
	            } else {
	                if (_initialAreaVisible.size.y / amplitud < IMAGE_WIDTH * 0.6f) {
	                    amplitud = _initialAreaVisible.size.y / (IMAGE_WIDTH * 0.6f);
	                }        
	            }

	            _areaVisible.size.x = _initialAreaVisible.size.x / amplitud;
	            _areaVisible.size.y = _initialAreaVisible.size.y / amplitud;

	            // Ara hem de fer el translate:

	            float translateX = 0;
	            float translateY = 0;
	            // The origin keeps the world focus point at the same screen spot, o' = o - (f -
	            // o)(1/a - 1). Finger travel since the start, converted to world units at the new
	            // scale, is then subtracted. Example: o = 0, f = 40, a = 2 gives o' = 20, and with
	            // half the width, 40 stays at the same fraction across the view.
	            translateX = ((posicioReal2D.x - _initialDeviceClicPosition.x) * (_areaVisible.size.x / GAME_WIDTH));
	            translateY = ((posicioReal2D.y - _initialDeviceClicPosition.y) * (_areaVisible.size.y / GAME_HEIGHT));
	            // Aplicar-lo
	            _areaVisible.origin.x = (_initialAreaVisible.origin.x - (_initialRealClicPosition.x - _initialAreaVisible.origin.x) * (1f / amplitud - 1f))
	                            - (translateX);
	            _areaVisible.origin.y = (_initialAreaVisible.origin.y - (_initialRealClicPosition.y - _initialAreaVisible.origin.y) * (1f / amplitud - 1f))
	                            - (translateY);
		} else { 	
			// ended, or any other gesture state: back to NONE with all motion reset, then the view
			// settles.
			_gameScrolls.deActivate();
			_gameState = GameStateEnum.NONE;

			_movePiecePanlastTapPosition.x = GAME_WIDTH * .5f;
			_movePiecePanlastTapPosition.y = GAME_WIDTH * .5f;
			_panVelocity.x = 0;
			_panVelocity.y = 0;
			for (int i = 0; i < 4; i++) {
				_lastPanPositions.get(i).x = 0;
				_lastPanPositions.get(i).y = 0;
			}
			
			// After a pinch a view that is not inside the limit settles. Its size is capped
			// to the limit; a fully zoomed-out view snaps to the limit's origin, otherwise it is
			// moved back within the limit, animated over 0.3 s.
			if (!_areaVisible.isInside(_areaVisibleMax)) {
				_initialAreaResize.set(_areaVisible);
				_finalAreaResize.set(_areaVisible);
				if (GAME_HEIGHT > GAME_WIDTH) {
					if (_finalAreaResize.size.y > _areaVisibleMax.size.y) {
						_finalAreaResize.size.y = _areaVisibleMax.size.y;
						_finalAreaResize.size.x = _areaVisibleMax.size.x;
					}
				} else {
					if (_finalAreaResize.size.x > _areaVisibleMax.size.x) {
						_finalAreaResize.size.x = _areaVisibleMax.size.x;
						_finalAreaResize.size.y = _areaVisibleMax.size.y;
					}
				}
				
				// A view matching the limit's width or height snaps to the limit's origin; a
				// smaller one is only pushed back inside each edge.
				if (_finalAreaResize.size.x == _areaVisibleMax.size.x || _finalAreaResize.size.y == _areaVisibleMax.size.y) {
					_finalAreaResize.origin.x = _areaVisibleMax.origin.x;
					_finalAreaResize.origin.y = _areaVisibleMax.origin.y;
				} else {
					if (_finalAreaResize.origin.x < _areaVisibleMax.origin.x) {
						_finalAreaResize.origin.x = _areaVisibleMax.origin.x;
					}
					if (_finalAreaResize.getRight() > _areaVisibleMax.getRight()) {
						_finalAreaResize.setRight (_areaVisibleMax.getRight());
					}
					
					if (_finalAreaResize.origin.y < _areaVisibleMax.origin.y) {
						_finalAreaResize.origin.y = _areaVisibleMax.origin.y;
					}
					if (_finalAreaResize.getTop() > _areaVisibleMax.getTop()) {
						_finalAreaResize.setTop (_areaVisibleMax.getTop());
					}
				}
				
				// Starts update's 0.3 s eased move to _finalAreaResize.
				_initialAreaResizeTime = GameTime.TotalGameTime();
			}
		}
	}

	/**
	 * Moves the view opposite to the finger's travel since the pan began, in world units per
	 * screen pixel, so the content follows the finger, then clamps to the limit. On a clamp the
	 * start finger position is rebased so the clamped origin becomes the new reference, and
	 * reversing moves the view at once. Example: 0.1 units per pixel, start origin 0, limit -5,
	 * finger +100: origin -10 clamps to -5, the start becomes 50 pixels behind the finger, and
	 * moving back 10 pixels gives -4.
	 */
	private void updatePan(Point position) {
	        // Ara hem de fer el translate:

	    	_areaVisible.origin.x = _initialAreaVisible.origin.x - (position.x - _initialDeviceClicPosition.x) * _areaVisible.size.x / GAME_WIDTH;
	    	_areaVisible.origin.y  = _initialAreaVisible.origin.y - (position.y - _initialDeviceClicPosition.y) * _areaVisible.size.y / GAME_HEIGHT;
	    		
	        // Si estem a alguna parf ora de camps, resetejar.
	        if (_areaVisible.origin.x < _areaVisibleMax.origin.x) {
	             _areaVisible.origin.x = _areaVisibleMax.origin.x;
	            _initialDeviceClicPosition.x = position.x - ((_initialAreaVisible.origin.x - _areaVisible.origin.x) / (_areaVisible.size.x / GAME_WIDTH));
	        }
	        else {
	            if (_areaVisible.getRight() > _areaVisibleMax.getRight()) {
	                _areaVisible.setRight( _areaVisibleMax.getRight());
	                _initialDeviceClicPosition.x = position.x - ((_initialAreaVisible.origin.x - _areaVisible.origin.x) / (_areaVisible.size.x / GAME_WIDTH));
	            }
	        }
	        if (_areaVisible.origin.y < _areaVisibleMax.origin.y) {
                _areaVisible.origin.y = _areaVisibleMax.origin.y;
                _initialDeviceClicPosition.y = position.y - ((_initialAreaVisible.origin.y - _areaVisible.origin.y) / (_areaVisible.size.y / GAME_HEIGHT));
	    }
	    else {
	    	if (_areaVisible.getTop() > _areaVisibleMax.getTop()) { 
                _areaVisible.setTop( _areaVisibleMax.getTop());
                _initialDeviceClicPosition.y = position.y - ((_initialAreaVisible.origin.y - _areaVisible.origin.y) / (_areaVisible.size.y / GAME_HEIGHT));
	         }
	     }
	}

	// MARK: - Utils
	public Point getRealPos(float x, float y) {
		// Linear map from screen to world through _areaVisible. Example: origin (10, 20) and size
		// 100 by 200 on a 1000 by 2000 screen turn (500, 1000) into (60, 120).
		return (new Point (_areaVisible.origin.x + (_areaVisible.size.x / GAME_WIDTH) * x,
				_areaVisible.origin.y + (_areaVisible.size.y / GAME_HEIGHT) * y));
	}

        // MARK: - User Events
        /* MOTION EVENT */
        public void touchesBegan(Point point, int colorPicked) {
            // Each input method fixes the event's world position from the view as it is at queue
            // time. It appends the event to the buffer being written, under the same lock
            // processEvents uses for its swap.
            synchronized (semaphore) {
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.touchBegan, point, getRealPos(point.x, point.y), 0, GestureStateEnum.none);
                event.colorPicked = colorPicked;
                _eventList.get(eventPointer).add(event);
            }
        }

        public void touchesMoved(Point point) {
            synchronized (semaphore) {
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.touchMoved, point, getRealPos(point.x, point.y), 0, GestureStateEnum.none);
                _eventList.get(eventPointer).add(event);
            }
        }

        public void touchesEnded(Point point) {
            synchronized (semaphore) {
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.touchEnded, point, getRealPos(point.x, point.y), 0, GestureStateEnum.none);
                _eventList.get(eventPointer).add(event);
            }
        }

        public void touchesCancelled(Point point) {
            synchronized (semaphore) {
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.touchCancelled, point, getRealPos(point.x, point.y), 0, GestureStateEnum.none);
                _eventList.get(eventPointer).add(event);
            }
        }

        /* GESTURE EVENT */
        public void tapGesture(Point realTouch, int colorPicked) {
            synchronized (semaphore) {
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.tapGesture, realTouch, getRealPos(realTouch.x, realTouch.y), 0, GestureStateEnum.none);
                event.colorPicked = colorPicked;
                _eventList.get(eventPointer).add(event);
            }
        }

        /* ZOOM EVENT */
        public void onScaleEventBegin(float x, float y) {
            synchronized (semaphore) {
                // y is flipped to GAME_HEIGHT - y before both positions are computed, and the
                // starting scale value is 1.
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.pinchGesture, new Point (x, GAME_HEIGHT - y), getRealPos(x, GAME_HEIGHT - y), 1, GestureStateEnum.began);
                _eventList.get(eventPointer).add(event);
            }
        }

        public void onScaleEvent(float val, float x, float y) {
            synchronized (semaphore) {
                // val is the factor updatePinch divides the starting view size by.
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.pinchGesture, new Point (x, GAME_HEIGHT - y), getRealPos(x, GAME_HEIGHT - y), val, GestureStateEnum.changed);
                _eventList.get(eventPointer).add(event);
            }
        }

        public void onScaleEnd() {
            synchronized (semaphore) {
                // No positions are needed, because updatePinch's end branch reads none.
                GameCustomEventForms event = new GameCustomEventForms(EventEnum.pinchGesture, new Point (0, 0), new Point (0, 0), 0, GestureStateEnum.ended);
                _eventList.get(eventPointer).add(event);
            }
        }
	
	/**
	 * Ignored during the opening animation and once the puzzle is finished, returning false.
	 * Otherwise it eases the view over 0.3 s from wherever it is to the fixed quarter-size
	 * rectangle around the limit's centre, ends any pan or zoom state, hides the scroll bars and
	 * returns true.
	 */
	public boolean touchZoomButton() {
		if (_gameState != GameStateEnum.INITIALANIMATION && _puzzle.isFinished() == false) {
			
			_initialAreaResize.set(_areaVisible);
			_finalAreaResize.set(_areaTapZoomMax);
			_initialAreaResizeTime = GameTime.TotalGameTime();
			_gameScrolls.deActivate();
			_gameState = GameStateEnum.NONE;
			return (true);
		} else {
			return (false);
		}
	}
}
