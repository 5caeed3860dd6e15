/*
 * Holds a group of joined jigsaw pieces that move, rotate, animate, draw and merge as one unit.
 * The second constructor places one piece and sets up an intro animation toward a random free
 * spot. update() plays any pending animation each frame from parallel lists: start centers, start
 * and end rotations, a shared rotation center and an end position. The touch handlers drag every
 * piece by the finger's offset from the centers stored at touchesBegan. encaixar absorbs another
 * group's pieces when two pieces fit, and the draw methods filter by piece type and camera overlap
 * and add a short shine after a snap or merge.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.opengl.GLES10;
import android.opengl.GLES11;
import android.os.Build;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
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

public class GroupPiecesForms {
	/**
	 * Pieces of the group, read directly by other groups in encaixar; index 0 is the piece most
	 * recently touched, and inPlace and centerFirstPiece look only at it.
	 */
	final ArrayList<PieceForms> _pieces = new ArrayList<PieceForms>();	
	//animacao

	private Point _rotationCenter = new Point(0, 0);
	/**
	 * Game-time seconds bounding the current animation; a _finalAnimationTime of 0 means no
	 * animation is pending, which willRedraw and update rely on.
	 */
	private float _initialAnimationTime = 0;
	private float _finalAnimationTime = 0;
	/**
	 * These three lists are parallel to _pieces by index while non-empty, because update and
	 * finishRotation read them with the same i; _initialPositions is also reused to hold drag
	 * start centers.
	 */
	private final List<Float> _initialRotations = new ArrayList<Float>(); 
	private final List<Float> _finalRotations = new ArrayList<Float>(); 
	private final List<Point> _initialPositions = new ArrayList<Point>(); 
    /**
     * Target for the rotation center: each piece is shifted by (_finalPosition - _rotationCenter)
     * times the eased progress.
     */
    private Point _finalPosition = new Point(0,0);
    
    /**
     * Finger location at touchesBegan; touchesMoved offsets each stored start center by the
     * finger's movement from this point.
     */
    public Point _initialTouch = new Point(0, 0);

    /**
     * Rises by 0.2 per touchesMoved up to 1, so five moves reach full; drawShadow uses half of it
     * as alpha.
     */
    private float _shadowAmount = 0;
    
    /**
     * Brightness added to the texture while a shine pulse runs, recomputed in
     * updatePerInstanceArray.
     */
    private float _shine = 0;
    /**
     * Starts at -0.5 so that at game time 0 the test _initialTimeShine + 0.5 > time is already
     * false and no pulse plays.
     */
    private float _initialTimeShine = -0.5f; 
    
    
    /**
     * Builds an empty group that is filled through addPiece.
     */
    GroupPiecesForms(){
    	
    }
    
	/**
	 * Wraps one piece and sets its intro animation: between game time 2 and 3 the piece rotates by
	 * a random quarter turn about its own center and slides to a random spot inside frameToPuzzle
	 * that avoids the image area and the corner button.
	 */
	GroupPiecesForms(ArrayList<PieceFormsAux> pieceAuxs, PieceFormsAux pieceAux, Rect frameToPuzzle, boolean random){
		
		Rect frameDevice = pieceAux.getFrameDevice();

		PieceForms piece = new PieceForms(pieceAux);
		_pieces.add(piece);
		Random ran = new Random();
		// (int)(nextFloat()*4) yields 0 to 3, so the end rotation is 0, 90, 180 or 270 degrees.
		float ZRotation = random?90*(int)(ran.nextFloat()*4):0;
		Rect nRect;
        Point pos;
        if(android.os.Build.VERSION.SDK_INT>=24){
            nRect = new Rect(0, 0, Math.max(frameDevice.size.y, frameDevice.size.x), Math.max(frameDevice.size.y, frameDevice.size.x));
             // The center is drawn so that a square of side s = max(width, height) fits in the
             // frame: for a frame at x 0 and 1000 wide with an 80x60 piece, x falls in [40, 960).
             pos = new Point(frameToPuzzle.origin.x+ran.nextFloat()*(frameToPuzzle.size.x-Math.max(frameDevice.size.x, frameDevice.size.y))+
                    Math.max(frameDevice.size.x, frameDevice.size.y)*.5f,
                    frameToPuzzle.origin.y+ran.nextFloat()*(frameToPuzzle.size.y-Math.max(frameDevice.size.x, frameDevice.size.y))+
                            Math.max(frameDevice.size.x, frameDevice.size.y)*.5f);
        }else{
            nRect = new Rect(0, 0, Math.max(frameDevice.size.y, frameDevice.size.x), Math.max(frameDevice.size.y, frameDevice.size.x));
            pos = new Point(frameToPuzzle.origin.x+ran.nextFloat()*(frameToPuzzle.size.x-Math.max(frameDevice.size.x, frameDevice.size.y))+
                            Math.max(frameDevice.size.x, frameDevice.size.y)*.5f,
                    frameToPuzzle.origin.y+ran.nextFloat()*(frameToPuzzle.size.y-Math.max(frameDevice.size.x, frameDevice.size.y))+
                            Math.max(frameDevice.size.x, frameDevice.size.y)*.5f);
        }

        //click meta
        float buttonSide = (frameToPuzzle.size.x*47)/Constants.GAME_WIDTH;
        // Button size and margin scale from a GAME_WIDTH-wide layout: 47 and 4 units, so a frame
        // exactly GAME_WIDTH wide gives a 47-unit button 4 units in from origin.x and from the
        // frame's far y edge.
        float dif = (frameToPuzzle.size.x*4)/Constants.GAME_WIDTH;
        Rect buttonRect = new Rect(frameToPuzzle.origin.x + dif, frameToPuzzle.origin.y + frameToPuzzle.size.y - buttonSide - dif, buttonSide, buttonSide);
        // The image occupies IMAGE_WIDTH by IMAGE_HEIGHT from the origin; a center inside it would
        // start the piece over the picture.
        Rect imageRect = new Rect(0, 0, Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);

        nRect.setCenter(pos);

        // pick a new spot until it lies inside the frame, off the image and off the button
        while(!frameToPuzzle.contains(pos) ||
				imageRect.contains(pos) ||
				buttonRect.contains(pos)) {

            // Redraws a candidate with the same formula; there is no retry limit, so the loop ends
            // only when a candidate passes all three tests.
            if(android.os.Build.VERSION.SDK_INT>=24) {
                pos = new Point(frameToPuzzle.origin.x + ran.nextFloat() * (frameToPuzzle.size.x - Math.max(frameDevice.size.x, frameDevice.size.y)) +
                                Math.max(frameDevice.size.x, frameDevice.size.y) * .5f,
                        frameToPuzzle.origin.y + ran.nextFloat() * (frameToPuzzle.size.y - Math.max(frameDevice.size.x, frameDevice.size.y)) +
                                Math.max(frameDevice.size.x, frameDevice.size.y) * .5f);
            }else{
                pos = new Point(frameToPuzzle.origin.x + ran.nextFloat() * (frameToPuzzle.size.x - Math.max(frameDevice.size.x, frameDevice.size.y)) +
                                Math.max(frameDevice.size.x, frameDevice.size.y) * .5f,
                        frameToPuzzle.origin.y + ran.nextFloat() * (frameToPuzzle.size.y - Math.max(frameDevice.size.x, frameDevice.size.y)) +
                                Math.max(frameDevice.size.x, frameDevice.size.y) * .5f);
            }
        }
		// The start center is also the rotation center, so the piece turns about itself while its
		// center moves to pos.
		_initialPositions.add(piece.getCenter());
		_rotationCenter = piece.getCenter();
		_finalPosition = pos;
		_initialRotations.add(0f);
		_finalRotations.add(ZRotation);
		// The 2 to 3 second window matches the border fade in drawBorder.
		_initialAnimationTime = 2;
		_finalAnimationTime = 3;

	}
	
	/**
	 * Returns true on the first other piece, by _pieceId, whose device frame contains a rect of
	 * pieceAux's frame size placed at pos.
	 */
	public boolean intersectsWithPieces(ArrayList<PieceFormsAux> pieceAuxs, PieceFormsAux pieceAux, Point pos){
		for(PieceFormsAux piece: pieceAuxs){
			if(piece._pieceId != pieceAux._pieceId){
				if(piece.getFrameDevice().contains(new Rect(pos.x, pos.y, pieceAux._frame.size.x, pieceAux._frame.size.y))){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean update(){
		// Past 0.2 s after the end, nothing is done; after completion _finalAnimationTime is 0, so
		// every later call returns here.
		if(GameTime.TotalGameTime()>_finalAnimationTime+.2){
			return false;
		}
    	if(GameTime.TotalGameTime()<_initialAnimationTime) return false;
    	
    	// Eased progress is sampled now and 1 ms earlier; a value lower than the earlier one is
    	// taken to mean the animation has passed its end.
    	float currentPoint = (float)Curve.sineEaseOut((GameTime.TotalGameTime()-_initialAnimationTime)/(_finalAnimationTime-_initialAnimationTime));
    	
    	float lastPoint = (float)Curve.sineEaseOut((GameTime.TotalGameTime()-.001f-_initialAnimationTime)/(_finalAnimationTime-_initialAnimationTime));
    	if(currentPoint>=lastPoint){
    		for(int i=0; i<_pieces.size(); i++){
    			currentPoint = (float)Curve.sineEaseOut((GameTime.TotalGameTime()-_initialAnimationTime)/(_finalAnimationTime-_initialAnimationTime));
    			if(lastPoint>currentPoint) currentPoint = 1.0f;
	    		float currentRotation = _pieces.get(i).getRotation();
	    		Point currentPos = _pieces.get(i).getCenter();
	    		// With empty lists the piece keeps its own rotation and center and only the
	    		// translation below applies.
	    		if(_initialRotations.size()!=0){
		    		currentRotation = _initialRotations.get(i)+(_finalRotations.get(i)-_initialRotations.get(i))*currentPoint;
		    		float localRotation = (_finalRotations.get(i)-_initialRotations.get(i))*currentPoint;
		    		// Rotates the stored start center about _rotationCenter by the partial angle
		    		// in radians, negated: at progress 0.5 of a 90 degree turn, -π/4 is passed.
		    		currentPos = _initialPositions.get(i).getRotation(_rotationCenter, -localRotation*(float)Math.PI/180.0f);
	    		}
	    		currentPos.x += (_finalPosition.x-_rotationCenter.x)*currentPoint;
	    		currentPos.y += (_finalPosition.y-_rotationCenter.y)*currentPoint;
	    		_pieces.get(i).updateRotation(currentPos, currentRotation);
    			
    		}
    		
    	}else if(currentPoint!=0){

    		// A lone piece turns about its own center, so its end center is _finalPosition itself.
    		if(_pieces.size()==1){
        		_pieces.get(0).updateRotation(_finalPosition, _finalRotations.get(0));
        		_pieces.get(0).updateRotationModule();
            }else{
            	for(int i=0; i<_pieces.size(); i++){
		    		float currentRotation = _pieces.get(i).getRotation();
		    		Point currentPos = _pieces.get(i).getCenter();
		    		if(_initialRotations.size()!=0){
			    		currentRotation = _initialRotations.get(i)+(_finalRotations.get(i)-_initialRotations.get(i));
			    		float localRotation = (_finalRotations.get(i)-_initialRotations.get(i));
			    		currentPos = _initialPositions.get(i).getRotation(_rotationCenter, -localRotation*(float)Math.PI/180.0f);
		    		}
		    		currentPos.x += _finalPosition.x-_rotationCenter.x;
		    		currentPos.y += _finalPosition.y-_rotationCenter.y;
		    		_pieces.get(i).updateRotation(currentPos, currentRotation);
		    		_pieces.get(i).updateRotationModule();
            	}
            }
    		// Clearing the lists and zeroing _finalAnimationTime marks the animation done; true is
    		// returned only on this finishing call.
    		_initialRotations.clear();
			_finalRotations.clear();
			_initialPositions.clear();
    		_finalPosition  = this.getCenter();
    		_finalAnimationTime = 0;

    		return true;
    	}
    	
        return false;
	}

	/**
	 * Jumps straight to the animation's end pose with the same math as update's finishing branch,
	 * then resets the same state.
	 */
	public void finishRotation() {
        for(int i=0; i<_pieces.size(); i++){
    		float currentRotation = _pieces.get(i).getRotation();
    		Point currentPos = _pieces.get(i).getCenter();
    		if(_initialRotations.size()!=0){
	    		currentRotation = _initialRotations.get(i)+(_finalRotations.get(i)-_initialRotations.get(i));
	    		float localRotation = (_finalRotations.get(i)-_initialRotations.get(i));
	    		currentPos = _initialPositions.get(i).getRotation(_rotationCenter, -localRotation*(float)Math.PI/180.0f);
    		}
    		currentPos.x += (_finalPosition.x-_rotationCenter.x);
    		currentPos.y += (_finalPosition.y-_rotationCenter.y);
    		_pieces.get(i).updateRotation(currentPos, currentRotation);
    		_pieces.get(i).updateRotationModule();
			
		} 
        
		_initialRotations.clear();
		_finalRotations.clear();
		_initialPositions.clear();
		_finalPosition  = this.getCenter();
		_finalAnimationTime = 0;
        
	}


	/**
	 * Draws only groups passing the type filter that overlap the camera, unless fromScreen; while
	 * shining, the texture combine switches to ADD with a gray color so texels brighten, then
	 * MODULATE and white are restored.
	 */
	public void draw(Rect cameraOrigin, PieceTypeEnum pieceType, boolean fromScreen)
    {
    	if(!checkPieceState(pieceType)){
    		return;
    	}
    	if(isInside(cameraOrigin) || fromScreen){
            if(_shine>0){
    			GLES10.glColor4f(_shine, _shine, _shine, 1);
    			GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_ADD);
            }else{
            	GLES10.glColor4f(1, 1, 1, 1);
            }
			for (PieceForms piece : _pieces) {
				piece.draw();
			}
            
            if(_shine>0){
    			GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE);
        		GLES10.glColor4f(1, 1, 1, 1);
            }
    	}

    }
    
    /**
     * Border alpha is 0 before game time 2, rises linearly to 1 at 3, then stays at 1; at t = 2.5
     * the value is 0.5 and alpha 0.35.
     */
    public void drawBorder(Rect cameraOrigin, PieceTypeEnum pieceType, boolean fromScreen){
    	if(!checkPieceState(pieceType)){
    		return;
    	}
		if(isInside(cameraOrigin) || fromScreen){
			float valorBorda = 0;
			if(GameTime.TotalGameTime()>3.0f){
				valorBorda=1.0f;
			}else if(GameTime.TotalGameTime()>2.0f){
				valorBorda=(GameTime.TotalGameTime()-2.0f)/(1.0f);
			}
			if(valorBorda>0){
				GLES10.glColor4f(0, 0, 0, .7f*valorBorda);
				for (PieceForms piece : _pieces) {
					piece.drawBorder();
				}
				GLES10.glColor4f(1, 1, 1, 1);
			}
		}
    }
    
	/**
	 * Same as draw, but without shine the current GL color is left as it is instead of being set
	 * to white.
	 */
	public void drawAll(Rect cameraOrigin, PieceTypeEnum pieceType, boolean fromScreen) {
		
		if(!checkPieceState(pieceType)){
			return;
		}
		if(isInside(cameraOrigin) || fromScreen ){

			if(_shine>0){
				GLES10.glColor4f(_shine, _shine, _shine, 1);
				GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_ADD);
			}
			for (PieceForms piece : _pieces) {
				piece.draw();
			}
			
			if(_shine>0){
				GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE);
	    		GLES10.glColor4f(1, 1, 1, 1);
	    	}
		}

	}

	/**
	 * Draws each piece's selection under the same type and visibility filter.
	 */
	public void drawSelection(Rect cameraOrigin, PieceTypeEnum pieceType, boolean fromScreen) {
		
		if(!checkPieceState(pieceType)){
			return;
		}
		if(isInside(cameraOrigin) || fromScreen ){

			for (PieceForms piece : _pieces) {
				piece.drawSelection();
			}
			
			
		}

	}
	
    /**
     * Draws shadows with no type or camera test, at alpha _shadowAmount * 0.5.
     */
    public void drawShadow(Rect cameraRect)
    {
    	
    	
    	GLES10.glColor4f(0,0,0,_shadowAmount*0.5f);
    	for (PieceForms piece : _pieces) {
			piece.drawShadow();
		}
    }
    
    /**
     * For 0.5 s after _initialTimeShine, shine is 0.1 times sineEaseInOut of elapsed*4, an
     * argument going from 0 to 2; otherwise shine is 0.
     */
    public void updatePerInstanceArray(PieceTypeEnum pieceType, Rect cameraRect) {

    	if(!checkPieceState(pieceType)){
    		return;
    	}
    	if(_initialTimeShine+0.5f>GameTime.TotalGameTime()){
    		_shine = 0.1f * Curve.sineEaseInOut(((GameTime.TotalGameTime()-_initialTimeShine)*2)/0.5f);
    	}else{
    		_shine = 0;
    	}
	}
    
    /**
     * ArrayList.get(0) throws on an empty group.
     */
    public Point centerFirstPiece(){
    	return _pieces.get(0).getCenter();
    }
    
    /**
     * Center of the bounding box from getBounds, as a new Point.
     */
    public Point getCenter(){
		return new Point(getBounds().getCenter());
	}
    
	private boolean isOver(int pointerId) {
		
		for (PieceForms piece: _pieces) {
			if(piece.isOver(pointerId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Only one-piece groups move here; larger groups ignore the call.
	 */
	public void updatePosition(Point position) {
		
        if(_pieces.size()==1){
        	_pieces.get(0).updatePosition(position);
        }
	}
	
	/**
	 * Only the first piece is checked.
	 */
	public boolean inPlace(){
		return _pieces.get(0).inPlace();	
	}
	
	/**
	 * Union of each piece's rect size placed around its center; for centers (100,100) and
	 * (150,100) with size 50, x spans 75 to 175. The ±10000 starts assume coordinates inside that
	 * range.
	 */
	private Rect getBounds(){
		float minX = 10000;
		float minY = 10000;
		float maxX = -10000;
		float maxY = -10000;
		for(PieceForms grupoPiecei:_pieces){
			minX = Math.min(grupoPiecei.getCenter().x-grupoPiecei.getRect().size.x/2, minX);
			minY = Math.min(grupoPiecei.getCenter().y-grupoPiecei.getRect().size.y/2, minY);
			maxX = Math.max(grupoPiecei.getCenter().x+grupoPiecei.getRect().size.x/2, maxX);
			maxY = Math.max(grupoPiecei.getCenter().y+grupoPiecei.getRect().size.y/2, maxY);
		}
		return new Rect(minX,minY,maxX-minX,maxY-minY);
	}
	
	/**
	 * True if any piece's rect overlaps other, edges included, with getTop as the high y edge.
	 */
	public boolean isInside(Rect other){
		for (PieceForms piece : _pieces) {
			Rect pieceRect = piece.getRect();

			if(pieceRect.getRight()>=other.origin.x && pieceRect.origin.x<=other.getRight() &&
					pieceRect.getTop()>=other.origin.y && pieceRect.origin.y<=other.getTop()){
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True if any one piece lies wholly inside other, so centerGroupInside shifts nothing while
	 * one piece is fully in.
	 */
	public boolean isInside2(Rect other){
		for (PieceForms piece : _pieces) {
			Rect pieceRect = piece.getRect();
			if(pieceRect.origin.x>=other.origin.x && pieceRect.getRight()<=other.getRight() &&
					pieceRect.origin.y>=other.origin.y && pieceRect.getTop()<=other.getTop()){
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shifts the group per axis so the bounding box's low edge meets the frame's low edge, or else
	 * its high edge meets the high edge; for a frame x 0 to 1000 and bounds -30 to 70, the shift
	 * is +30.
	 */
	public void centerGroupInside(Rect frame){
		
		if(!isInside2(frame)){
			Point p = new Point(0,0);
			if(frame.origin.x>getBounds().origin.x){
				p.x = frame.origin.x-getBounds().origin.x;
			}else if(frame.getRight()<getBounds().getRight()){
				p.x = frame.getRight()-getBounds().getRight();
			}
			if(frame.origin.y>getBounds().origin.y){
				p.y = frame.origin.y-getBounds().origin.y;
			}else if(frame.getTop()<getBounds().getTop()){
				p.y = frame.getTop()-getBounds().getTop();
			}
			if(p.x!= 0 || p.y!= 0){
				for (PieceForms piece : _pieces) {
					piece.translate(p);
				}
			}
		}

	}

	/**
	 * Sets up a 1 s animation from the current poses to rotation 0, turning about the group center
	 * while that center moves to currentRect's center.
	 */
	public void finishAnimation(Rect currentRect) {
		
		_initialPositions.clear();
		_initialRotations.clear();
		_finalRotations.clear();
		for (PieceForms p: _pieces) {
			_initialPositions.add(p.getCenter());
			_initialRotations.add(p.getRotation());
			_finalRotations.add(0f);
		}
		_rotationCenter = getCenter();
		_finalPosition = currentRect.getCenter();
		_initialAnimationTime = GameTime.TotalGameTime();
		_finalAnimationTime =GameTime.TotalGameTime() + 1.0f;
		
	}

	/**
	 * Every piece gets a snap attempt even after one succeeds; any success restarts the shine
	 * pulse.
	 */
	private boolean snapPieces(Rect imageRect, Rect frame){
  	      boolean snap = false;
  	      for (PieceForms piece : _pieces) {
  	    	  
  	    	  if(piece.snapPieces(imageRect, frame)){
  	    		  _initialTimeShine = GameTime.TotalGameTime();
  	    		  snap = true;
  	    	  }
  	      }
  	
  	      return snap;
	}

	/**
	 * encaixador serves as output: after each piece.encaixa its flag is read, and on the first fit
	 * all of grupo's pieces are appended here, shifted by -offset, and the shine restarts.
	 */
	public boolean encaixar(GroupPiecesForms grupo, Encaixador encaixador) {

		for (PieceForms piece : _pieces) {
			for(PieceForms pieceOutroGrupo : grupo._pieces){
				piece.encaixa(pieceOutroGrupo, encaixador);
				if(encaixador.encaixa){
					_pieces.addAll(grupo._pieces);
					for (PieceForms piec : grupo._pieces) {
						piec.translate(new Point(-encaixador.offset.x,-encaixador.offset.y));
					}
					_initialTimeShine = GameTime.TotalGameTime();
					return true;
				}
			}
		}		
		return false;
	}

	/**
	 * Groups of several pieces always pass; a single piece passes for ALL, or for BORDER if it is
	 * a border piece, and fails for any other filter.
	 */
	public boolean checkPieceState(PieceTypeEnum pieceType) {

		if(_pieces.size()>1){
			return true;
		}
		if(pieceType == PieceTypeEnum.ALL){
			return true;
		}else if(pieceType == PieceTypeEnum.BORDER){
			if(_pieces.get(0)._pieceType == PieceTypeEnum.BORDER){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * Translates every piece, then pushes the group back inside bounds.
	 */
	public void moveAllPieces(Point move, Rect bounds) {

		for (PieceForms piece : _pieces) {
			piece.translate(move);
		}
		centerGroupInside(bounds);
	}

	public void setInside(Rect origin) {
		
		centerGroupInside(origin);
		
	}

    /**
     * True while a shine value is set or an animation is pending.
     */
    public boolean willRedraw(){
    	return  _shine!=0 || _finalAnimationTime!=0;
    }
    
	/**
	 * The first piece reporting pid is moved to index 0 (added at the front, then the shifted
	 * original at i+1 is removed), and start centers are stored; touchesMoved reads them, so this
	 * must run first.
	 */
	public boolean touchesBegan(Point location, int pid) {
		for (int i = 0; i < _pieces.size(); i++) {

			if (_pieces.get(i).touchesBegan(pid)) {

				_initialPositions.clear();
				_initialTouch = location;

				_pieces.add(0, _pieces.get(i));
				_pieces.remove(i + 1);
				for (PieceForms piece : _pieces) {
					_initialPositions.add(piece.getCenter());
				}
				
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Finding a touched piece also resets the shadow.
	 */
	public boolean isPieceTouched(int pid){
		for (PieceForms piece : _pieces) {
			if(piece.isOver(pid)){
				_shadowAmount = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Each piece goes to its start center plus the finger offset: touch (100,100) moved to
	 * (130,90) shifts every piece by (+30, -10).
	 */
	public void touchesMoved(Point location) {

		for (int i = 0; i < _pieces.size(); i++) {

			_pieces.get(i).updatePosition(new Point(_initialPositions.get(i).x+(location.x-_initialTouch.x), _initialPositions.get(i).y+(location.y-_initialTouch.y)));
		}

		_shadowAmount += 0.2;
		if (_shadowAmount > 1) {
			_shadowAmount = 1;
		}
        
	}

	/**
	 * Snapping is tried only with preview LITTLE.
	 */
	public boolean touchesEnded(Rect imageRect, PreviewEnum preview, Rect frame) {
		
		// A running animation still reads the start positions, so they are kept until it ends.
		if(_initialRotations.size()==0){
			_initialPositions.clear();
		}
		_shadowAmount = 0;

        if (preview == PreviewEnum.LITTLE) {
			return snapPieces(imageRect, frame);
        }
		
		return false;
	}

	/**
	 * Starts a 0.2 s quarter turn (+90 degrees) about the group center; _finalPosition equals that
	 * center, so there is no translation.
	 */
	public boolean rotate(Point rotCenter, PieceTypeEnum pieceType, int pointerId) {
		if(!checkPieceState(pieceType)){
			return false;
		}
		for (PieceForms piece : _pieces) {
			if(piece.isOver(pointerId)){

				_initialPositions.clear();
				_initialRotations.clear();
				_finalRotations.clear();
				for (PieceForms p: _pieces) {
					_initialPositions.add(p.getCenter());
					_initialRotations.add(p.getRotation());
					_finalRotations.add(p.getRotation()+90);
				}
				_rotationCenter = getCenter();
				_finalPosition = getCenter();
				_initialAnimationTime = GameTime.TotalGameTime();
				_finalAnimationTime =GameTime.TotalGameTime() + 0.2f;
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps the pieces' XML in a tab-indented grup element.
	 */
	public void toXml(StringBuffer xml) {

		xml.append("\t<grup>\n");
		for(PieceForms piece:_pieces){
			piece.toXml(xml);
		}
		xml.append("\t</grup>\n");
	}

	/**
	 * Appends without any duplicate test.
	 */
	public void addPiece(PieceForms piece) {
		_pieces.add(piece);
	}
	

}
