/*
 * Static game clock that adds the wall time elapsed between UpdateTime calls into a millisecond
 * total.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

public class GameTime {
	 private static long _totalGameTime;        
	 private static long _lastTime = System.currentTimeMillis();
	 
	 public static void UpdateTime() {
		 _totalGameTime += (System.currentTimeMillis() - _lastTime);
		 _lastTime = System.currentTimeMillis();    
	 }
	 
	 public static void SetTime(float time) {
		 _totalGameTime = (long)time;
		 _lastTime = System.currentTimeMillis();
	 }
	 
	 public static void resume() {
		 // Resets the reference time without adding to the total, so time passed before this call
		 // is not counted.
		 _lastTime = System.currentTimeMillis();
	 }
	 
	 public static float TotalGameTime() {
		 // Converts milliseconds to seconds: 1500 gives 1.5.
		 return _totalGameTime / 1000.0f;
	 }
	 
	 public static long TotalGameTimeLong() {
		 return _totalGameTime;
	 }

}
