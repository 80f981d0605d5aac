/*
 * Renders a list of PaperBase items on an OpenGL surface and forwards touch and accelerometer
 * input to them. The view is its own renderer, so the GL thread runs onSurfaceCreated, then
 * onDrawFrame on every frame. Each frame clears with the background colour and mask, then
 * ShowPapers draws the papers. The paper list is shared across threads, so every access locks the
 * vector and every loop runs over a GetAllPaper snapshot. Input reaches papers only after
 * SetOnTouchListener or SetOnSencorAccelerometerListener has been called.
 */
package com.selnonor.mygamelib;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Book extends GLSurfaceView implements 
		GLSurfaceView.Renderer, View.OnTouchListener, SensorEventListener {
	private float mNumPixelOfWidthScreen;
	private float mNumPixelOfHeightScreen;
	/**
	 * Order is draw order: later entries paint over earlier ones and get input first.
	 */
	private Vector<PaperBase> mListPaper;
	private float mBGColorRed;
	private float mBGColorGreen;
	private float mBGColorBlue;
	private float mBGColorAlpha;
	/**
	 * Bitmask passed to glClear; it starts as colour-buffer only, and SetMaskClear can add other
	 * buffer bits.
	 */
	private int mMaskClear;

	
	public Book(Context context, float nrWidth, float nrHeight) {
		super(context);
		this.setRenderer(this);
		this.mMaskClear = GL10.GL_COLOR_BUFFER_BIT;
		this.mNumPixelOfWidthScreen = nrWidth;
		this.mNumPixelOfHeightScreen = nrHeight;
		this.mBGColorRed = 0.0f;
		this.mBGColorGreen = 0.0f;
		this.mBGColorBlue = 0.0f;
		this.mBGColorAlpha = 1.0f;
		this.mListPaper = new Vector<PaperBase>();
	}
	
	/**
	 * The colour is applied again in every onDrawFrame, so a change shows from the next frame.
	 */
	public void SetBackGroundColor(float mRed, float mGreen, float mBlue,
			float mAlpha) {
		this.mBGColorRed = mRed;
		this.mBGColorGreen = mGreen;
		this.mBGColorBlue = mBlue;
		this.mBGColorAlpha = mAlpha;
	}
	
	public float GetNumPixelOfWidthScreen() {
		return mNumPixelOfWidthScreen;
	}

	public float GetNumPixelOfHeightScreen() {
		return mNumPixelOfHeightScreen;
	}
	
	public void SetMaskClear(int value) {
		this.mMaskClear = value;
	}

	public void AddPaper(PaperBase item) {
		synchronized(mListPaper) {
			this.mListPaper.add(item);
		}
	}
	
	public void RemovePaper(PaperBase item) {
		synchronized(mListPaper) {
			this.mListPaper.remove(item);
		}
	}
	
	/**
	 * A paper flagged free is removed here, not when the flag is set, so it stays in the list
	 * until the next frame.
	 */
	public void ShowPapers(GL10 gl) {
		PaperBase[] items = this.GetAllPaper();
		for (int i = 0; i < items.length; i++){
			if (!items[i].mIsFree) {
				items[i].OnDraw(gl);
			} else {
				this.RemovePaper(items[i]);
			}
		}
	}
	
	/**
	 * Copying under the lock lets callers loop without holding it, so papers can be added or
	 * removed from inside OnDraw or TouchAction.
	 */
	public PaperBase[] GetAllPaper() {
		synchronized(mListPaper) {
			PaperBase[] items = new PaperBase[mListPaper.size()];
			mListPaper.toArray(items);
			return items;
		}
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		gl.glClearColor(this.mBGColorRed, this.mBGColorGreen, 
				this.mBGColorBlue, this.mBGColorAlpha);
		gl.glClear(this.mMaskClear);
		// The subclass hook runs after the first clear, on the GL thread.
		this.onInit(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Width and height are ignored; the viewport is not changed here.
		gl.glClear(this.mMaskClear);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(this.mBGColorRed, this.mBGColorGreen, 
				this.mBGColorBlue, this.mBGColorAlpha);
		gl.glClear(this.mMaskClear);
		this.ShowPapers(gl);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		PaperBase[] item = this.GetAllPaper();
		PaperBase[] obj = new PaperBase[item.length];
		for (int i = (item.length - 1); i >= 0; i--){
			if (!item[i].mIsFree && !item[i].mIsLocked) {
				obj[i] = item[i];
			} else {
				obj[i] = null;
			}
		}
		for (int i=(obj.length - 1); i >= 0; i--) {
			if (obj[i] != null) {
				obj[i].TouchAction(evt);
			}
		}
		return true;
	}
	
	public void SetOnTouchListener() {
		this.setOnTouchListener(this);
	}
	
	public void SetOnSencorAccelerometerListener(Activity activity) {
		SensorManager sensorManager= (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		// Accelerometer events arrive at game rate through onSensorChanged below.
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) , 
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		PaperBase[] item = this.GetAllPaper();
		for (int i = (item.length - 1); i >= 0; i--) {
			if (!item[i].mIsFree) {
				item[i].onAccuracyChanged(sensor, accuracy);
			}
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		PaperBase[] item = this.GetAllPaper();
		for (int i = (item.length - 1); i >= 0; i--) {
			if (!item[i].mIsFree) {
				item[i].onSensorChanged(event);
			}
		}
	}
	
	protected void onInit(GL10 gl) {}
}
