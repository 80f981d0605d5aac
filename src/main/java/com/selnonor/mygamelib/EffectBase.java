/*
 * Abstract effect node: subclasses supply per-tick Process and OnDraw, and Free only sets the flag
 * that IsFree reports.
 */
package com.selnonor.mygamelib;

import javax.microedition.khronos.opengles.GL10;

public abstract class EffectBase extends NoteBase {
	boolean mIsFree=false;
	public void Free()
	{
		mIsFree=true;
	}
	public boolean IsFree()
	{
		return mIsFree;
	}

	protected abstract void Process();
	
	@Override
	protected abstract void OnDraw(GL10 gl);

}
