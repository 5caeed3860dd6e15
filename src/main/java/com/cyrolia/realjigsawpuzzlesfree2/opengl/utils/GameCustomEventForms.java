/*
 * Event record extended with a mutable colorPicked int that starts at 0; every other value goes to
 * the parent, which copies the points.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.EventEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GestureStateEnum;

public class GameCustomEventForms extends GameCustomEvent {
	
	public int colorPicked = 0;
	public GameCustomEventForms(EventEnum type, Point devicePosition, Point realPosition,
			float valor, GestureStateEnum state) {
		super(type, devicePosition, realPosition, valor, state);
	}

}
