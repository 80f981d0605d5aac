/*
 * Checks the static geometry helpers with small hand-worked shapes. It covers rectangle and point
 * overlap with their edge rules, ray-casting point-in-polygon, and polygon overlap that only looks
 * for a vertex of one inside the other. It also covers rotation about a pivot, centred corner
 * lists from CommonUtility, random ranges and odds, the frame counter, and Vec2D.
 */
package com.selnonor.mygamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MathGame's overlaps and rotation, CommonUtility's polygons and numbers, Vec2D. */
public class GeometryTest
{
	private static Point2D P(float x, float y)
	{
		return new Point2D(x, y);
	}

	@Test
	public void RectanglesOverlapUpToTouchingEdges()
	{
		Size2D four=new Size2D(4, 2), six=new Size2D(6, 2);
		// Centres 5 apart with half-widths 2 and 3 just touch, which counts as overlap. At 5.1
		// they are apart, and vertically, half-heights of 1 and 1 leave 2.1 apart.
		assertTrue(MathGame.OverlapRectangleWithRectangle(P(0, 0), four, P(5, 0), six));
		assertFalse(MathGame.OverlapRectangleWithRectangle(P(0, 0), four, P(5.1f, 0), six));
		assertFalse(MathGame.OverlapRectangleWithRectangle(P(0, 0), four, P(0, 2.1f), six));
		// a point on the edge is outside
		assertTrue(MathGame.OverlapPointWithRectangle(P(0, 0), P(1.9f, 0.9f), four));
		// x 2 lies exactly on the right edge, at half of 4.
		assertFalse(MathGame.OverlapPointWithRectangle(P(0, 0), P(2, 0), four));
		assertFalse(MathGame.OverlapPointWithRectangle(P(0, 0), P(0, -1), four));
	}

	@Test
	public void PointInPolygonByRayCasting()
	{
		Point2D[] triangle={P(0, 0), P(4, 0), P(0, 4)};
		assertTrue(MathGame.InsidePolygon(P(1, 1), triangle));
		assertFalse(MathGame.InsidePolygon(P(3, 3), triangle));
		assertFalse(MathGame.InsidePolygon(P(-1, 1), triangle));
		// the ray from (0,4) runs through the vertex (4,4), which counts once
		Point2D[] diamond={P(0, 0), P(4, 4), P(0, 8), P(-4, 4)};
		assertTrue(MathGame.InsidePolygon(P(0, 4), diamond));
		assertFalse(MathGame.InsidePolygon(P(-5, 8), diamond));
	}

	@Test
	public void PolygonsOverlapOnlyByAVertexInside()
	{
		Point2D[] square=CommonUtility.CreatePolygon(0, 0, 2, 2);
		// Its corner at (0.5, 0.5) lies inside the square spanning -1 to 1.
		assertTrue(MathGame.OverlapPolygonWithPolygon(square, CommonUtility.CreatePolygon(1.5f, 1.5f, 2, 2)));
		// The square's corners all lie inside the big one.
		assertTrue(MathGame.OverlapPolygonWithPolygon(square, CommonUtility.CreatePolygon(0, 0, 10, 10)));
		assertFalse(MathGame.OverlapPolygonWithPolygon(square, CommonUtility.CreatePolygon(5, 0, 2, 2)));
		// a plus sign: the bars cross, yet neither holds a vertex of the other
		assertFalse(MathGame.OverlapPolygonWithPolygon(CommonUtility.CreatePolygon(0, 0, 6, 1),
				CommonUtility.CreatePolygon(0, 0, 1, 6)));
	}

	@Test
	public void RotatePointAboutPivotCounterClockwise()
	{
		Point2D point=P(3, 2);
		// The offset (1, 0) turns to (0, 1), counter-clockwise; the -180 turn then takes it to (0,
		// -1).
		MathGame.RotatePoint2D(point, P(2, 2), 90);
		assertEquals(2, point.X, 1e-5);
		assertEquals(3, point.Y, 1e-5);
		MathGame.RotatePoint2D(point, P(2, 2), -180);
		assertEquals(2, point.X, 1e-5);
		assertEquals(1, point.Y, 1e-5);
	}

	@Test
	public void PolygonCornersRunFromBottomLeft()
	{
		Point2D[] corners=CommonUtility.CreatePolygon(P(0, 0), new Size2D(2, 4));
		float[][] expected={{-1, -2}, {1, -2}, {1, 2}, {-1, 2}};
		for (int i=0; i<4; i++)
		{
			assertEquals(expected[i][0], corners[i].X, 0);
			assertEquals(expected[i][1], corners[i].Y, 0);
		}
		// Recentred at (10, 10) with size 4 by 2, corner 0 sits at x 10-2 and corner 2 at y 10+1.
		CommonUtility.UpdatePolygonValue(corners, 10, 10, 4, 2);
		assertEquals(8, corners[0].X, 0);
		assertEquals(11, corners[2].Y, 0);
	}

	@Test
	public void RandomNumbersStayInTheirRange()
	{
		for (int i=0; i<1000; i++)
		{
			float value=CommonUtility.Random(2, 4);
			assertTrue(value>=2 && value<4);
			// A value of 1 is true on all 1000 tries.
			assertTrue(CommonUtility.NumberProbability(1));
		}
		// About 1000 hits are expected out of 4000, with 200 allowed either way.
		int hits=0;
		for (int i=0; i<4000; i++)
			hits+=CommonUtility.NumberProbability(3) ? 1 : 0;
		// a chance of 0.5/(3-1), a quarter
		assertTrue(hits>800 && hits<1200);
	}

	@Test
	public void FpsCountsTheFramesOfTheLastSecond() throws Exception
	{
		CommonUtility.GetFPS();
		Thread.sleep(1100);
		// The 31 asserted below are this call plus the 30 in the loop.
		CommonUtility.GetFPS();
		for (int i=0; i<30; i++)
		{
			CommonUtility.GetFPS();
			Thread.sleep(10);
		}
		Thread.sleep(1100);
		// The count reported is for the finished second; asking again at once gives the same 31.
		int fps=CommonUtility.GetFPS();
		assertEquals(31, fps);
		assertEquals(31, CommonUtility.GetFPS());
	}

	@Test
	public void VectorsFromPointsAndNormalized()
	{
		// The vector runs from the first point to the second, (4-1, 6-2). Its length of 5 scales
		// it to 0.6, 0.8.
		Vec2D vector=new Vec2D(P(1, 2), P(4, 6));
		assertEquals(3, vector.X, 0);
		assertEquals(4, vector.Y, 0);
		vector.Normalize();
		assertEquals(0.6f, vector.X, 1e-6);
		assertEquals(0.8f, vector.Y, 1e-6);
	}
}
