/*
 * Static helpers for drawing code: random numbers, window setup, direct native-order buffers for
 * GL arrays, a frame counter, and four-corner rectangles around a centre. The FPS counter keeps
 * static state, so GetFPS should be called once per frame.
 */
package com.selnonor.mygamelib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CommonUtility {
	/**
	 * Interpolates linearly between min and max using Math.random in [0,1); for example min 2, max
	 * 6 and draw 0.25 give 3.
	 */
	public static float Random(float min, float max){
		float iRand = (float)Math.random();
		return min * (1 - iRand) + max * iRand;
	}

	/**
	 * Android requires window features to be requested before setContentView, so call this first.
	 */
	public static void SetFullScreen(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static boolean IsDebug(Activity activity){
		return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
                != 0;
	}
	
	public static FloatBuffer Convert2FloatBuffer(float[] list)
	{
		// Float.SIZE/8 is 4 bytes per float, so 3 floats take 12 bytes. A direct buffer in native
		// byte order is what GL calls read, and position 0 lets GL start at the first value.
		ByteBuffer vbb = ByteBuffer.allocateDirect(list.length * Float.SIZE/8);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer _fbuff = vbb.asFloatBuffer();
		_fbuff.put(list);
		_fbuff.position(0);
		return _fbuff;
	}
	
	public static ShortBuffer Convert2ShortBuffer(short[]list)
	{
		// Two bytes per short, with the same native order and position reset as the float version.
		ByteBuffer sbb = ByteBuffer.allocateDirect(list.length * Short.SIZE /8);
		sbb.order(ByteOrder.nativeOrder());
		ShortBuffer _sbuff = sbb.asShortBuffer();
		_sbuff.put(list);
		_sbuff.position(0);
		return _sbuff;
	}
	
	public static boolean NumberProbability(int nr) {
		boolean flag = false;
		// Rounds a value in [0, nr-1) to the nearest integer, so the result is true when the draw
		// is below 0.5. For nr 5 the odds are 0.5/4, or 1 in 8; for nr 1 the range is empty and
		// the result is always true.
		int randNumber= (int)(CommonUtility.Random(0, nr - 1)  +0.5f);
		if(randNumber == 0) {
			flag = true;
		}
		return flag;
	}

	private static int _FPS;
	private static long _mLastTime;
	private static int _mCountFrame;
	
	public static int GetFPS(){
		_mCountFrame ++;
    	long nowTime = System.currentTimeMillis();
    	// _mLastTime starts at 0, so the first call reports 1. After that, each window longer than
    	// a second reports the calls counted in it.
    	if (nowTime - _mLastTime > 1000) {
    		 _FPS = _mCountFrame;
	         _mCountFrame = 0;
	         _mLastTime = nowTime;
    	}
		return _FPS;
	}
	
	public static Size2D GetSizeDevice(Context context){
		Size2D object = new Size2D();
		WindowManager mWManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWManager.getDefaultDisplay().getMetrics(metrics);
		object.Height = metrics.heightPixels;
		object.Width = metrics.widthPixels;
		return object;
	}
	
	/**
	 * The centre is (x,y) and corners run counterclockwise from bottom left with Y up. For
	 * example, x 10, y 20, width 4 and height 2 give (8,19), (12,19), (12,21) and (8,21).
	 */
	public static Point2D[] CreatePolygon(float x, float y, float width, float height) {
		Point2D[] polygon= new Point2D[4];
		for (int i =0; i<4; i++)
		{
			polygon[i] = new Point2D();
		}
		float halfwidth = width / 2;
		float halfheight = height / 2;
		//Bottom Left
		polygon[0].X = -1.0f * halfwidth + x;
		polygon[0].Y = -1.0f * halfheight + y;
		
		//Bottom Right
		polygon[1].X = halfwidth + x;
		polygon[1].Y = -1.0f * halfheight + y;
		
		//Top Right
		polygon[2].X = halfwidth + x;
		polygon[2].Y =  halfheight + y;
		
		//Top Left
		polygon[3].X = -1.0f * halfwidth + x;
		polygon[3].Y =   halfheight + y;
		return polygon;
	}
	
	public static Point2D[] CreatePolygon(Point2D pointCenter, Size2D size) {
		return CreatePolygon(pointCenter.X, pointCenter.Y, size.Width, size.Height);
	}
	
	/**
	 * Writes the same corners into an existing array with at least four non-null points, which
	 * avoids allocating per frame.
	 */
	public static void UpdatePolygonValue(Point2D[] list, float x, float y, float width, float height) {
		float halfwidth = width / 2;
		float halfheight = height / 2;
		//Bottom Left
		list[0].X = -1.0f * halfwidth + x;
		list[0].Y = -1.0f * halfheight + y;
		
		//Bottom Right
		list[1].X = halfwidth + x;
		list[1].Y = -1.0f * halfheight + y;
		
		//Top Right
		list[2].X = halfwidth + x;
		list[2].Y =  halfheight + y;
		
		//Top Left
		list[3].X = -1.0f * halfwidth + x;
		list[3].Y =  halfheight + y;
	}
}
