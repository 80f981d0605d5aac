/*
 * Decodes bitmaps from Android resources into slots indexed by a caller-chosen ID, then uploads
 * every filled slot as an OpenGL ES texture in one pass. Three parallel arrays share that ID as
 * their index. Call AddTexture for each image first, then Init on a thread with a current GL
 * context, then GetTexture for the GL texture name.
 */
package com.selnonor.mygamelib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	
	private int mMaxTexture;
	private int[] mArrayTextureId;
	Bitmap[] mArrayBitmaps;
	boolean[] mArrayIsRepeatTexture;
 
	/**
	 * Generates and binds a new texture name, sets its filtering, uploads the bitmap as mip level
	 * 0 and returns the name.
	 */
	private int loadGLTexture(GL10 gl, Bitmap b, boolean isRepeatTexture) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		final int textureId = textures[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// Repeat textures tile in both directions with linear filtering; others set only nearest
		// filtering.
		if (isRepeatTexture) // Create Linear Filtered Texture && Generate the
								// Texture
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
		} else {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_NEAREST);
		}

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);

		return textureId;
	}

	public TextureManager() {
		this(1024);
	}

	public TextureManager(int maxTexture) {
		mMaxTexture = maxTexture;
		mArrayTextureId = new int[maxTexture];
		mArrayBitmaps = new Bitmap[maxTexture];
		mArrayIsRepeatTexture = new boolean[maxTexture];
	}

	/**
	 * An ID outside 0 to capacity minus 1 throws, and reusing an ID replaces the earlier bitmap.
	 */
	public void AddTexture(Activity context, int resId, int ID, boolean isRepeatTexture) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resId);

		mArrayBitmaps[ID] = bitmap;
		mArrayIsRepeatTexture[ID] = isRepeatTexture;

	}

	public void AddTexture(Activity context, int resId, int ID) {
		AddTexture(context, resId, ID, false);
	}

	public void Init(GL10 gl) {
		// Empty slots are skipped and keep name 0, which GetTexture then returns.
		for (int i = 0; i < mArrayBitmaps.length; ++i) {
			if (mArrayBitmaps[i] != null) {
				mArrayTextureId[i] = loadGLTexture(gl, mArrayBitmaps[i],
						mArrayIsRepeatTexture[i]);
			}
		}
	}

	public int GetTexture(int ID) {
		return mArrayTextureId[ID];
	}

}
