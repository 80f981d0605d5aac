/*
 * Checks effects in two ways. EffectManager runs a Ticker on its own thread, and the test measures
 * it with sleeps against a 20 ms frame. EffectAni and EffectBurst1 are stepped by hand, one
 * Process call per frame, and drawn into StubGL, which logs each GL call in mCalls and each draw
 * in mDraws. An EffectAni timeline is built from AddCmd calls, and its OnCmd override and callback
 * report what ran. Draws are read back by index, so the order of Draw calls within a test matters.
 */
package com.selnonor.mygamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.selnonor.stubs.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/** The effect manager's thread, EffectAni's timeline and EffectBurst1. */
@RunWith(RobolectricTestRunner.class)
public class EffectTest
{
	private final StubGL mGL=new StubGL();
	/**
	 * Ids passed to EffectAniCallback, in order. JUnit makes a fresh test object for each test, so
	 * the list starts empty each time.
	 */
	private final List<Integer> mCalled=new ArrayList<Integer>();

	/**
	 * Counts Process calls and draws nothing. The counter is atomic because the manager's thread
	 * increments it while the test thread reads it.
	 */
	private static class Ticker extends EffectBase
	{
		final AtomicInteger mTicks=new AtomicInteger();

		@Override
		protected void Process()
		{
			mTicks.incrementAndGet();
		}

		@Override
		protected void OnDraw(GL10 gl)
		{
		}
	}

	/**
	 * Steps an effect on the test thread, with no manager involved.
	 */
	private static void Process(EffectBase effect, int times)
	{
		for (int i=0; i<times; i++)
			effect.Process();
	}

	@Test
	public void ManagerTicksPausesResumesAndDropsFreedEffects() throws Exception
	{
		PaperBase paper=new PaperBase(new Book(RuntimeEnvironment.getApplication(), 20, 10))
		{
			@Override
			protected void OnBeginDraw(GL10 gl)
			{
			}

			@Override
			protected void OnTouchAction(MotionEvent event)
			{
			}
		};
		EffectManager manager=new EffectManager(paper);
		Ticker ticker=new Ticker();
		long start=System.currentTimeMillis();
		manager.AddEffect(ticker);
		// Adding an effect to the manager also puts it among the paper's notes.
		assertEquals(Arrays.asList(ticker), Arrays.asList(paper.GetAllNote()));
		Thread.sleep(400);
		// 50 ticks a second
		int ticks=ticker.mTicks.get();
		// Expected frames come from elapsed time: 410 ms, for example, gives 20. The tick count
		// may trail by up to 5 or lead by 2, to allow for thread start and scheduling.
		long frames=(System.currentTimeMillis()-start)/20;
		assertTrue("ticks " + ticks + " in " + frames + " frames", ticks>=frames-5 && ticks<=frames+2);

		manager.Pause();
		// The first wait lets any tick already under way finish, so the count must then hold still
		// for the next 200 ms.
		Thread.sleep(100);
		int paused=ticker.mTicks.get();
		Thread.sleep(200);
		assertEquals(paused, ticker.mTicks.get());
		manager.Resume();
		Thread.sleep(200);
		assertTrue(ticker.mTicks.get()>paused);

		// Once the ticker is freed, the manager drops it from its own list and from the paper
		// within the 300 ms wait.
		ticker.Free();
		Thread.sleep(300);
		assertEquals(0, manager.GetAllEffects().length);
		assertEquals(0, paper.GetAllNote().length);

		Ticker next=new Ticker();
		manager.AddEffect(next);
		manager.Destroy();
		// The first wait lets the stopped thread wind down; after it the count must not move.
		Thread.sleep(300);
		int last=next.mTicks.get();
		Thread.sleep(200);
		assertEquals(last, next.mTicks.get());
	}

	@Test
	public void EffectAniPlaysItsTimeline()
	{
		final List<Integer> ran=new ArrayList<Integer>();
		// Logs the type of each command as the timeline runs it.
		EffectAni ani=new EffectAni()
		{
			@Override
			public void OnCmd(CmdBase cmd, EffectAni effect)
			{
				ran.add(cmd.mTypeCmd);
			}
		};
		RectNote note=new RectNote(new Point2D(0, 0), new Size2D(1, 1), 3, true, 0);
		ani.AddNote(note);
		ani.SetFirstPos(1, 1);
		// All commands sit at time 0, so the first Process runs all six in the order they were
		// added.
		ani.AddCmdSetPos(0, 2, 3);
		ani.AddCmdSetTranslate(0, 100, 0, 12, 3);
		ani.AddCmdSetScale(0, 100, 0, 2, 3);
		ani.AddCmdSetRotate(0, 100, 0, 90);
		ani.AddCmdSetAlphaColor(0, 100, 0, 1);
		ani.AddCmdSetCallBack(0, 7);
		ani.SetEffectAniCallback(new EffectAniCallback()
		{
			public void OnEffectAniCallback(int id)
			{
				mCalled.add(id);
			}
		});

		ani.Process();
		assertEquals(Arrays.asList(0, 2, 3, 4, 5, 9), ran);
		assertEquals(Arrays.asList(7), mCalled);
		// one 20 ms step of 100 ms: a fifth of the way
		assertEquals(4, ani.GetPosX(), 1e-5);
		// The angle is a fifth of 0 to 90 degrees, and x has moved a fifth of the way from 2 to
		// 12, giving 4.
		assertEquals(18, ani.mRotate.Angle, 1e-4);
		// Alpha likewise goes from 0 to 1 and reads 0.2.
		assertEquals(0.2f, note.mColorAlpha, 1e-5);
		// Six steps make 120 ms, past the 100 ms span, and every value rests on its target instead
		// of overshooting.
		Process(ani, 5);
		assertEquals(12, ani.GetPosX(), 1e-5);
		assertEquals(3, ani.GetPosY(), 1e-5);
		assertEquals(90, ani.mRotate.Angle, 1e-4);
		assertEquals(1, note.mColorAlpha, 1e-5);
		ani.Draw(mGL.mGL);
		String calls=String.join("; ", mGL.mCalls);
		// Drawing sets the colour, then pushes the matrix and applies translate, rotate about z
		// and scale in that order, using the values reached.
		assertTrue(calls, calls.startsWith("glColor4f 1.0 1.0 1.0 1.0; glPushMatrix; glTranslatef 12.0 3.0 0.0; glRotatef 90.0 0.0 0.0 1.0; glScalef 2.0 3.0 1.0; "));
		// The texture is the one given to the RectNote.
		assertEquals(3, mGL.mDraws.get(0).mTexture);
		// Commands at time 0 ran only once; later steps did not replay them.
		assertEquals(6, ran.size());
		// With no end command, the animation stays alive.
		assertFalse(ani.IsFree());
	}

	@Test
	public void EffectAniShakesLoopsAndEnds() throws Exception
	{
		EffectAni shake=new EffectAni();
		shake.AddCmdSetFluctuation(0, 100, 0, 1, 5);
		shake.Process();
		// The first step already moves y above 0.4.
		assertTrue(shake.GetPosY()>0.4f);
		// the amplitude falls to nothing over the 100 ms
		Process(shake, 5);
		assertEquals(0, shake.GetPosY(), 0);
		EffectAni endless=new EffectAni();
		// With 0 where the first shake had 100, the swing does not fade: over 100 steps y still
		// peaks above 0.9.
		endless.AddCmdSetFluctuation(0, 0, 1, 1, 5);
		float highest=0;
		for (int i=0; i<100; i++)
		{
			endless.Process();
			highest=Math.max(highest, endless.GetPosY());
		}
		assertTrue(highest>0.9f);

		EffectAni looping=new EffectAni();
		looping.SetEffectAniCallback(new EffectAniCallback()
		{
			public void OnEffectAniCallback(int id)
			{
				mCalled.add(id);
			}
		});
		looping.AddCmdSetCallBack(0, 1);
		// Each step fires the callback and then loops back to time 0 before the end at 60 ms is
		// reached. So the callback fires on every step and the effect never frees.
		looping.AddCmdSetLoop(0);
		looping.AddCmdSetEnd(60);
		Process(looping, 3);
		assertEquals(Arrays.asList(1, 1, 1), mCalled);
		assertFalse(looping.IsFree());

		EffectAni ending=new EffectAni();
		ending.AddCmdSetEnd(60);
		ending.Process();
		assertFalse(ending.IsFree());
		// The wait lets the next Process pass the 60 ms end and free the effect.
		Thread.sleep(80);
		ending.Process();
		assertTrue(ending.IsFree());
	}

	@Test
	public void BurstPiecesFallAndFade()
	{
		EffectBurst1 burst=new EffectBurst1();
		// two pieces with no speed: they only fall, by g*t*t/2
		burst.Init(6, 4, 0.5f, new Point2D(0, 0), new Size2D(4, 2), 2, 1, 0, 0, 0, 0, 0, 8);
		// Before any Process, the first piece is the left half of the 4 by 2 rectangle centred on
		// the origin.
		burst.Draw(mGL.mGL);
		StubGL.Draw first=mGL.mDraws.get(0);
		assertEquals(6, first.mTexture);
		// Two pieces, each of two triangles with three indices apiece.
		assertEquals(12, first.mCount);
		float[] vertices=new float[24];
		first.mVertices.get(0, vertices);
		assertArrayEquals(new float[]{-2, 1, 0, 0, 1, 0, 0, -1, 0, -2, -1, 0}, Arrays.copyOf(vertices, 12), 1e-6f);

		burst.Process();
		// The clone draws the state the burst has reached.
		burst.Clone().Draw(mGL.mGL);
		StubGL.Draw second=mGL.mDraws.get(1);
		second.mVertices.get(0, vertices);
		// At 0.5 s a step with g of 8, one step drops 8*0.5*0.5/2=1, so the second piece's first
		// corner falls from y 1 to 0.
		assertEquals(0, vertices[13], 1e-6);
		// Alpha falls by a quarter per step: 0.75 after one step, 0.25 after three.
		assertEquals(0.75f, second.mColor[3], 1e-6);
		Process(burst, 2);
		// Still alive after three steps; the fourth frees it.
		assertFalse(burst.IsFree());
		burst.Process();
		assertTrue(burst.IsFree());
		// Drawn after it is freed, the pieces still show the third frame, because the freeing step
		// moves nothing.
		burst.Draw(mGL.mGL);
		mGL.mDraws.get(2).mVertices.get(0, vertices);
		// frame 3, at 1.5 s: 9 lower
		assertEquals(1-9, vertices[1], 1e-5);
		assertEquals(0.25f, mGL.mDraws.get(2).mColor[3], 1e-6);
	}
}
