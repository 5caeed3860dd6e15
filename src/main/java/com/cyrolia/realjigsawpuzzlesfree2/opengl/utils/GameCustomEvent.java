/*
 * Fixed record of one event's type, gesture state, value and two positions.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.EventEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GestureStateEnum;

public class GameCustomEvent {
	final public EventEnum type;
	final public Point devicePosition;
	final public Point realPosition; //posicao no layer de quando foi pressionado
	final public float valor;
	final public GestureStateEnum state;
	
	public GameCustomEvent(EventEnum type, Point devicePosition, Point realPosition, float valor, GestureStateEnum state) {
		this.type = type;
		// The points are copied, so later changes to the caller's points don't reach the event;
		// the fields are final, but the copies themselves stay mutable.
		this.devicePosition = new Point(devicePosition.x,devicePosition.y);
		this.realPosition = new Point(realPosition.x,realPosition.y);
		this.valor = valor;
		this.state = state;
	}
}
