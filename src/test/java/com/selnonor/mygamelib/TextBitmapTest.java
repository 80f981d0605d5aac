/*
 * Checks that text built from a font texture lays out its glyphs by the width table. Each glyph is
 * a quad whose width comes from the table, placed by glTranslatef. So the tests read glyph
 * positions from the recorded calls and quad shapes from the recorded vertex buffers.
 */
package com.selnonor.mygamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selnonor.stubs.StubGL;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Bitmap text from a font texture, through the GL10 stand-in. */
public class TextBitmapTest
{
	private final StubGL mGL=new StubGL();
	private final TextBitmapCreater mCreater;

	public TextBitmapTest()
	{
		// glyphs '0'..'7' in 4 columns and 2 rows; '1' is half a cell wide
		float[] widths=new float[256];
		widths['1']=0.5f;
		mCreater=new TextBitmapCreater(11, 4, 2, widths, 0.5f, '0');
	}

	/** The x of each glyph's glTranslatef, in drawing order. */
	private List<Float> GlyphX()
	{
		List<Float> xs=new ArrayList<Float>();
		for (String call : mGL.mCalls)
		{
			if (call.startsWith("glTranslatef "))
				xs.add(Float.parseFloat(call.split(" ")[1]));
		}
		// Clearing means the next draw's positions are read without the earlier ones.
		mGL.mCalls.clear();
		return xs;
	}

	private float[] Vertices(int draw)
	{
		float[] vertices=new float[12];
		mGL.mDraws.get(draw).mVertices.get(0, vertices);
		return vertices;
	}

	@Test
	public void CreatedTextFollowsTheWidthTable()
	{
		TextBitmap text=mCreater.CreateText(1, 2, 2, "01", 3);
		assertEquals(3, text.mIndexOnDraw);
		text.Draw(mGL.mGL);
		assertEquals(2, mGL.mDraws.size());
		assertEquals(11, mGL.mDraws.get(0).mTexture);
		assertEquals(6, mGL.mDraws.get(0).mCount);
		// each glyph advances by size*ratio+0.2
		List<Float> xs=GlyphX();
		assertEquals(1, xs.get(0), 1e-6);
		// '0' has 0 in the table yet advances as full width: 1+2*1+0.2=3.2.
		assertEquals(3.2f, xs.get(1), 1e-6);
		assertArrayEquals(new float[]{0, 0, 0, 1, 0, 0, 1, -1, 0, 0, -1, 0}, Vertices(0), 0);
		// The '1' quad is half a unit wide.
		assertArrayEquals(new float[]{0, 0, 0, 0.5f, 0, 0, 0.5f, -1, 0, 0, -1, 0}, Vertices(1), 0);

		text.SetCenterText(true);
		text.Draw(mGL.mGL);
		// Centring moves left by half the total advance: 2.2 for '0' plus 2*0.5+0.2 for '1', 3.4
		// in all.
		assertEquals(1-3.4f/2, GlyphX().get(0), 1e-5);
		text.Clone().Draw(mGL.mGL);
		// The clone keeps the centring.
		assertEquals(1-3.4f/2, GlyphX().get(0), 1e-5);
		text.SetText("1");
		text.Draw(mGL.mGL);
		// SetText re-measures the text: "1" alone advances 1.2.
		assertEquals(1-1.2f/2, GlyphX().get(0), 1e-5);
	}

	@Test
	public void DrawTextDrawsEachGlyph()
	{
		mCreater.DrawText(mGL.mGL, 0, 5, 1, "107");
		assertEquals(3, mGL.mDraws.size());
		List<Float> xs=GlyphX();
		assertEquals(0, xs.get(0), 1e-6);
		assertEquals(0.7f, xs.get(1), 1e-6);
		// At size 1: 0+0.5+0.2=0.7, then 0.7+1+0.2=1.9.
		assertEquals(1.9f, xs.get(2), 1e-6);
		assertEquals(0.5f, Vertices(0)[3], 0);
		assertEquals(1, Vertices(1)[3], 0);
	}
}
