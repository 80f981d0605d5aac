package com.selnonor.stubs;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL ES 1.0 renderer, which is not rebuilt here: it draws nothing. It hands out
 * a new name on each glGenTextures, writes every call into mCalls as its name and numeric
 * arguments, and keeps for each glDrawElements/glDrawArrays the bound texture, the colour, the
 * element count and the vertex buffer in mDraws. It also plays the GL thread's part for a
 * GLSurfaceView.Renderer.
 */
public class StubGL implements InvocationHandler
{
	public static class Draw
	{
		public int mTexture;
		public boolean mTextured;
		public float[] mColor;
		public int mMode;
		public int mCount;
		public FloatBuffer mVertices;
	}

	public final GL10 mGL=(GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
	public final List<String> mCalls=Collections.synchronizedList(new ArrayList<String>());
	public final List<Draw> mDraws=Collections.synchronizedList(new ArrayList<Draw>());
	private int mNextName=1;
	private int mBoundTexture;
	private boolean mTextured;
	private float[] mColor={1,1,1,1};
	private FloatBuffer mVertices;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name=method.getName();
		StringBuilder call=new StringBuilder(name);
		for (int i=0; args!=null && i<args.length; i++)
		{
			if (args[i] instanceof Number)
				call.append(' ').append(args[i]);
		}
		mCalls.add(call.toString());
		switch (name)
		{
		case "glGenTextures":
			for (int i=0; i<(Integer)args[0]; i++)
				((int[])args[1])[(Integer)args[2]+i]=mNextName++;
			break;
		case "glBindTexture":
			mBoundTexture=(Integer)args[1];
			break;
		case "glEnable":
		case "glDisable":
			if ((Integer)args[0]==GL10.GL_TEXTURE_2D)
				mTextured=name.equals("glEnable");
			break;
		case "glVertexPointer":
			mVertices=(FloatBuffer)args[3];
			break;
		case "glColor4f":
			mColor=new float[]{(Float)args[0], (Float)args[1], (Float)args[2], (Float)args[3]};
			break;
		case "glDrawElements":
		case "glDrawArrays":
			Draw draw=new Draw();
			draw.mTexture=mBoundTexture;
			draw.mTextured=mTextured;
			draw.mColor=mColor;
			draw.mMode=(Integer)args[0];
			draw.mCount=(Integer)args[name.equals("glDrawElements")?1:2];
			draw.mVertices=mVertices;
			mDraws.add(draw);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * What the GL thread does for a renderer once its surface is up: created, changed, first frame.
	 */
	public void StartSurface(GLSurfaceView.Renderer renderer, int width, int height)
	{
		renderer.onSurfaceCreated(mGL, null);
		renderer.onSurfaceChanged(mGL, width, height);
		renderer.onDrawFrame(mGL);
	}
}
