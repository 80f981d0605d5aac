/*
 * Runs SoundManager and TextureManager under Robolectric. Sounds are checked through the shadow of
 * the manager's own SoundPool. Textures are checked by the bitmaps decoded into their id slots and
 * by the GL calls StubGL records when Init uploads them.
 */
package com.selnonor.mygamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.selnonor.carbluetoothrc.R;
import com.selnonor.stubs.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** SoundManager on Robolectric's SoundPool, TextureManager on the GL10 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndTextureTest
{
	private final Activity mActivity=Robolectric.setupActivity(Activity.class);

	@Test
	public void SoundManagerLoadsPlaysAndStops()
	{
		// a sound of the calling game; Robolectric's SoundPool keeps its id without reading it
		final int soundRes=0x7f0b0001;
		SoundManager sounds=new SoundManager(mActivity, 2);
		// Building the manager points the activity's volume keys at the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, mActivity.getVolumeControlStream());
		sounds.AddSound(soundRes, 1);
		// Read by reflection so that its Robolectric shadow can report what played.
		SoundPool pool=ReflectionHelpers.getField(sounds, "mSoundPool");
		// Plays by the id given in AddSound, not by the resource.
		int stream=sounds.PlaySound(1);
		assertTrue(shadowOf(pool).wasResourcePlayed(soundRes));
		assertEquals(1, shadowOf(pool).getResourcePlaybacks(soundRes).size());
		sounds.StopShound(stream);
	}

	@Test
	public void TextureManagerDecodesAndUploadsById()
	{
		StubGL gl=new StubGL();
		TextureManager textures=new TextureManager(8);
		textures.AddTexture(mActivity, R.drawable.arrow, 3, true);
		textures.AddTexture(mActivity, R.drawable.rcbackground1, 5);
		assertEquals(64, textures.mArrayBitmaps[3].getWidth());
		assertEquals(256, textures.mArrayBitmaps[5].getHeight());
		// No texture has a GL name before Init.
		assertEquals(0, textures.GetTexture(3));

		textures.Init(gl.mGL);
		// Init hands out names in slot order: 1 for slot 3 and 2 for slot 5, while empty slot 4
		// keeps 0.
		assertEquals(1, textures.GetTexture(3));
		assertEquals(2, textures.GetTexture(5));
		assertEquals(0, textures.GetTexture(4));
		// The texture added with true gets two more parameter calls and a different filter value
		// than the other.
		assertEquals("glGenTextures 1 0; glBindTexture 3553 1; glTexParameterf 3553 10242 10497.0; glTexParameterf 3553 10243 10497.0; "
				+ "glTexParameterf 3553 10241 9729.0; glTexParameterf 3553 10240 9729.0; "
				+ "glGenTextures 1 0; glBindTexture 3553 2; glTexParameterf 3553 10241 9728.0; glTexParameterf 3553 10240 9728.0",
				String.join("; ", gl.mCalls));
	}
}
