/*
 * A Book subclass whose onInit, after the base setup, builds, initialises and shows the main
 * paper.
 */
package com.selnonor.carbluetoothrc;

import android.content.Context;
import android.util.Log;

import com.selnonor.mygamelib.Book;

import javax.microedition.khronos.opengles.GL10;

public class MyBook extends Book
{
	public MyBook(Context context,float widthScreenOpenGL,float heightScreenOpenGL)
	{
		super(context,widthScreenOpenGL,heightScreenOpenGL);
		Log.i("Debug1", "MyBook - Connectructure");
	}
	@Override
	protected void onInit(GL10 gl)
	{
		super.onInit(gl);
		Log.i("Debug1", "MyBook - onInit");
		// This runs before the paper is built because widget Init methods fetch textures from this
		// manager.
		GlobalMembers.mTextureManger.Init(gl);
		GlobalMembers.mPaperMain=new PaperMain(this);
		GlobalMembers.mPaperMain.Init();
		GlobalMembers.mPaperMain.Show();
	}
}
