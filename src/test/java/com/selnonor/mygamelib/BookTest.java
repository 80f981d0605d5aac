/*
 * Builds a Book on the test application with world size 20 by 10, then checks drawing and event
 * dispatch through StubGL's recorded calls and draws. Paper is a minimal page that records each
 * touch and sensor event it receives in mHeard, tagged with its name, so delivery order can be
 * compared. Note tests draw a single note through CallsOf and compare the GL call text, colours
 * and vertex buffers that StubGL recorded.
 */
package com.selnonor.mygamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import com.selnonor.stubs.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A Book of papers and notes, drawn through the GL10 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookTest
{
	private final StubGL mGL=new StubGL();
	/**
	 * A 20 by 10 book. With LookAt(15, 5) the projection spans x 5 to 25 and y 0 to 10.
	 */
	private final Book mBook=new Book(RuntimeEnvironment.getApplication(), 20, 10);
	private final List<String> mHeard=new ArrayList<String>();

	private class Paper extends PaperBase
	{
		private final String mName;

		Paper(String name)
		{
			// Creating a paper is enough to put it in the book: the dispatch test never adds its
			// papers explicitly.
			super(mBook);
			mName=name;
		}

		@Override
		protected void OnBeginDraw(GL10 gl)
		{
		}

		@Override
		protected void OnTouchAction(MotionEvent event)
		{
			mHeard.add(mName + " touch");
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			mHeard.add(mName + " sensor");
		}
	}

	private static Point2D P(float x, float y)
	{
		return new Point2D(x, y);
	}

	/** The calls one Draw of the note makes, joined by "; ". */
	private String CallsOf(NoteBase note)
	{
		// Both records are cleared, so only this one Draw is returned.
		mGL.mCalls.clear();
		mGL.mDraws.clear();
		note.Draw(mGL.mGL);
		return String.join("; ", mGL.mCalls);
	}

	private float[] Vertices(int draw)
	{
		StubGL.Draw recorded=mGL.mDraws.get(draw);
		float[] vertices=new float[recorded.mVertices.capacity()];
		// An absolute bulk get reads the whole buffer without moving its position.
		recorded.mVertices.get(0, vertices);
		return vertices;
	}

	@Test
	public void BookDrawsVisiblePapersNotesInDrawOrderThroughTheCamera()
	{
		Paper shown=new Paper("shown");
		Paper hidden=new Paper("hidden");
		// The hidden paper is never shown, so its texture 9 is never drawn. The shown notes use
		// textures 3, 1, 4, 2 with the same last argument, and they come out as 1, 2, 3, 4, in
		// order of that argument.
		hidden.AddNote(new RectNote(P(1, 1), new Size2D(1, 1), 9, true, 0));
		shown.AddNote(new RectNote(P(1, 1), new Size2D(1, 1), 3, true, 3));
		shown.AddNote(new RectNote(P(1, 1), new Size2D(1, 1), 1, true, 1));
		RectNote fixed=new RectNote(P(1, 1), new Size2D(1, 1), 4, true, 4);
		fixed.SetAbsolutePostion(true);
		shown.AddNote(fixed);
		shown.AddNote(new RectNote(P(1, 1), new Size2D(1, 1), 2, true, 2));
		shown.Show();
		shown.LookAt(15, 5);

		mBook.onDrawFrame(mGL.mGL);
		List<Integer> textures=new ArrayList<Integer>();
		for (StubGL.Draw draw : mGL.mDraws)
			textures.add(draw.mTexture);
		assertEquals(Arrays.asList(1, 2, 3, 4), textures);
		String calls=String.join("; ", mGL.mCalls);
		assertTrue(calls.startsWith("glClearColor 0.0 0.0 0.0 1.0; glClear 16384; glPushMatrix; glMatrixMode 5888; glLoadIdentity; glOrthof 5.0 25.0 0.0 10.0 -1.0 1.0"));
		// the absolute-position note follows the camera: shifted by its offset from the centre
		assertTrue(calls.contains("glPushMatrix; glTranslatef 5.0 0.0 0.0; glColor4f 1.0 1.0 1.0 1.0; glEnable 3553; glBindTexture 3553 4"));
		assertTrue(calls.endsWith("glPopMatrix; glPopMatrix"));

		// After Close and one frame the closed paper has left the book, while the paper that was
		// never shown stays.
		shown.Close();
		mBook.onDrawFrame(mGL.mGL);
		assertEquals(Arrays.asList(hidden), Arrays.asList(mBook.GetAllPaper()));
	}

	@Test
	public void TouchReachesUnlockedOpenPapersSensorReachesOpenPapersLastAddedFirst()
	{
		new Paper("first");
		new Paper("locked").SetLocked(true);
		new Paper("second");
		new Paper("closed").Close();
		// Touch goes to open, unlocked papers; sensor events also reach the locked one. Both go
		// newest first, and the closed paper gets neither.
		mBook.onTouch(mBook, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		mBook.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[3]).build());
		assertEquals(Arrays.asList("second touch", "first touch", "second sensor", "locked sensor", "first sensor"), mHeard);
	}

	@Test
	public void RectNoteFilledOrOutlineWithTextureTransformsAndClone()
	{
		RectNote rect=new RectNote(P(100, 50), new Size2D(40, 20), 7, true, 0);
		assertEquals("glColor4f 1.0 1.0 1.0 1.0; glEnable 3553; glBindTexture 3553 7; glEnableClientState 32888; "
				+ "glTexCoordPointer 2 5126 0; glEnableClientState 32884; glVertexPointer 3 5126 0; glDrawElements 4 6 5123", CallsOf(rect));
		// Centre 100,50 with size 40 by 20 gives corners x 80 to 120 and y 40 to 60, listed
		// top-left, top-right, bottom-right, bottom-left.
		assertArrayEquals(new float[]{80, 60, 0, 120, 60, 0, 120, 40, 0, 80, 40, 0}, Vertices(0), 0);
		CallsOf(new RectNote(P(100, 50), new Size2D(40, 20), 7, false, 0));
		assertEquals(GL10.GL_LINE_STRIP, mGL.mDraws.get(0).mMode);
		// The outline is a 5-point line strip, so it returns to its first corner.
		assertEquals(5, mGL.mDraws.get(0).mCount);

		rect.TranslateTexture(0.5f, 0, 0);
		rect.ScaleTexture(0.25f, 0.25f, 1);
		rect.RotateTexture(90, 0, 0, 1);
		String transformed=CallsOf(rect);
		// Texture transforms go to the texture matrix, which is reset to identity afterwards
		// before the model matrix is selected again; Clone keeps them.
		assertTrue(transformed.contains("glMatrixMode 5890; glLoadIdentity; glTranslatef 0.5 0.0 0.0; glScalef 0.25 0.25 1.0; glRotatef 90.0 0.0 0.0 1.0; "));
		assertTrue(transformed.endsWith("glDrawElements 4 6 5123; glLoadIdentity; glMatrixMode 5888"));
		assertEquals(transformed, CallsOf(rect.Clone()));
		// Zero translation, unit scale and zero rotation leave the texture matrix untouched.
		rect.TranslateTexture(0, 0, 0);
		rect.ScaleTexture(1, 1, 1);
		rect.RotateTexture(0, 0, 0, 1);
		assertTrue(!CallsOf(rect).contains("glMatrixMode"));

		// Texture -1 turns texturing off and sends no texture coordinates.
		rect.SetTexture(-1);
		assertEquals("glColor4f 1.0 1.0 1.0 1.0; glDisable 3553; glEnableClientState 32884; glVertexPointer 3 5126 0; "
				+ "glDrawElements 4 6 5123", CallsOf(rect));
		assertTrue(!mGL.mDraws.get(0).mTextured);
	}

	@Test
	public void EllipseAndCircleNotesFilledOrOutline()
	{
		EllipseNote ellipse=new EllipseNote(P(0, 0), 2, 1, 8, true);
		ellipse.SetColor(1, 0, 0, 1);
		ellipse.SetShadow(0.5f, -0.5f, 0.5f);
		CallsOf(ellipse);
		// the shadow in black, then the body in its colour
		assertArrayEquals(new float[]{0, 0, 0, 0.5f}, mGL.mDraws.get(0).mColor, 0);
		assertArrayEquals(new float[]{1, 0, 0, 1}, mGL.mDraws.get(1).mColor, 0);
		StubGL.Draw fan=mGL.mDraws.get(0);
		assertEquals(GL10.GL_TRIANGLE_FAN, fan.mMode);
		// 8 segments give 10 fan points: the centre, 8 rim points, and the first rim point again.
		// The rim starts at the top (0,1) and goes clockwise in 45° steps, so rim point 3 is
		// (2,0).
		assertEquals(10, fan.mCount);
		assertTrue(!fan.mTextured);
		float[] vertices=Vertices(0);
		assertArrayEquals(new float[]{0, 0, 0, 0, 1, 0}, Arrays.copyOf(vertices, 6), 1e-6f);
		assertArrayEquals(new float[]{2, 0}, Arrays.copyOfRange(vertices, 9, 11), 1e-6f);
		assertArrayEquals(new float[]{0, 1}, Arrays.copyOfRange(vertices, 27, 29), 1e-6f);

		CircleNote circle=new CircleNote(P(1, 1), 3, 4, false);
		CallsOf(circle.Clone());
		assertEquals(GL10.GL_LINE_LOOP, mGL.mDraws.get(0).mMode);
		// Radius 3 around 1,1 with 4 segments: the loop has only the 4 rim points, with no centre
		// and no repeat.
		assertArrayEquals(new float[]{1, 4, 0, 4, 1, 0, 1, -2, 0, -2, 1, 0}, Vertices(0), 1e-6f);
	}

	@Test
	public void SpriteNoteShowsItsFrameCell()
	{
		SpriteNote sprite=new SpriteNote(0, 4, 2, P(0, 0), new Size2D(2, 2), 5, 0);
		// With 4 and 2 a cell is 1/4 by 1/2 of the texture. Frame 5 is column 5 % 4 = 1 and row 5
		// / 4 = 1, which gives the shift 0.25, 0.5.
		assertTrue(CallsOf(sprite).contains("glMatrixMode 5890; glLoadIdentity; glScalef 0.25 0.5 1.0; "));
		sprite.SetFrameIndex(5);
		String frame=CallsOf(sprite);
		assertTrue(frame.contains("glMatrixMode 5890; glLoadIdentity; glTranslatef 0.25 0.5 0.0; glScalef 0.25 0.5 1.0; "));
		assertEquals(frame, CallsOf(sprite.Clone()));
	}

	@Test
	public void NoteDrawsShadowThenBodyWithTransforms()
	{
		RectNote note=new RectNote(P(0, 0), new Size2D(1, 1), 3, true, 0);
		note.SetColor(1, 0.5f, 0.5f, 0.5f);
		note.SetShadow(0.5f, -0.25f, 0.5f);
		note.Translate(2, 3, 0);
		note.Rotate(45, 0, 0, 1);
		note.Scale(2, 2, 1);
		String calls=CallsOf(note);
		// The shadow is drawn first, offset from the note's own translation: 2+0.5 and 3-0.25 give
		// 2.5 and 2.75. Its alpha is 0.5 times 0.5, which is 0.25.
		assertTrue(calls.startsWith("glColor4f 0.0 0.0 0.0 0.25; glPushMatrix; glTranslatef 2.5 2.75 0.0; glRotatef 45.0 0.0 0.0 1.0; glScalef 2.0 2.0 1.0; "));
		assertTrue(calls.contains("glPopMatrix; glColor4f 1.0 0.5 0.5 0.5; glPushMatrix; glTranslatef 2.0 3.0 0.0; glRotatef 45.0 0.0 0.0 1.0; glScalef 2.0 2.0 1.0; "));
		assertEquals(2, mGL.mDraws.size());
		assertEquals(0.25f, mGL.mDraws.get(0).mColor[3], 0);

		note.Translate(0, 0, 0);
		note.Rotate(0, 0, 0, 1);
		note.Scale(1, 1, 1);
		// the shadow keeps only its own offset once the translation is cleared
		String untransformed=CallsOf(note);
		assertTrue(untransformed.startsWith("glColor4f 0.0 0.0 0.0 0.25; glPushMatrix; glTranslatef 0.5 -0.25 0.0; glEnable 3553"));
		assertTrue(!untransformed.contains("glTranslatef 2.0"));
		// An invisible note makes no GL calls at all.
		note.SetVisible(false);
		assertEquals("", CallsOf(note));
	}
}
