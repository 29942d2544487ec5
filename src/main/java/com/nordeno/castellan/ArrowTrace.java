/*
 * Draws a curved, translucent arrow on the map from a source tile to a destination tile, or to the
 * unit on it. Each draw computes pixel endpoints and builds the outline in a local frame with the
 * source at the origin and the tip at (length, 0). It then translates and rotates the Graphics2D
 * so that frame lands on the map. The fill and cross-line methods paint onto the map's foreground
 * buffer. fillTailSegment, fillHead and drawCrossLine reuse itsPath, length and theta, so draw or
 * fillAll must have run first for the current points.
 */
package com.nordeno.castellan;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

//***********************************************************
/**
 *  Arrow drawn from a source tile to a destination tile or unit
 */
class ArrowTrace extends Trace
//***********************************************************
{

	// Size constants
	// Width of the tail segment at the source
	protected final static float kBaseStartWidth = 16.0f;
	// Width of the tail segment at the head
	protected final static float kBaseEndWidth = 8.0f;
	// Head width & height
	protected final static float kHeadWidth = 20.0f;
	/**
	 * The head height is taken out of the length, so the tail runs from 0 to length - kHeadHeight.
	 */
	protected final static float kHeadHeight = 15.0f;
	// Fill color alpha
	protected final static float kArrowAlpha = 0.65f;

	// path
	protected Point srcPixPt = new Point(), destPixPt = new Point();
	protected Point offsetPt = new Point();

	/**
	 * Reused across calls; makePath resets it before rebuilding.
	 */
	protected GeneralPath itsPath = new GeneralPath();
	protected AffineTransform at = new AffineTransform();
	protected AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, kArrowAlpha);
	protected Rectangle2D.Float floatRect = new Rectangle2D.Float();
	protected BasicStroke thickStroke = new BasicStroke(kStrokeWidth);
	protected Point srcTilePt, destTilePt;
	/**
	 * When set, the destination is the unit base point rather than the tile base point.
	 */
	protected boolean pointToUnit;
	protected Color itsActionColor;
	protected float length;
	protected double theta;

	protected final static float kStrokeWidth = 2.0f;

	/**
	 * Bulge of each tail curve as a fraction of the arrow length; getDrawExtent widens its bounds
	 * by the same factor.
	 */
	protected final static float kCurveMag = 0.25f;

	boolean isVisible(Map map)
	{
		// The arrow counts as visible when either end tile is visible.
		return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y)
				|| MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
	}

	Point getDestTilePoint()
	{
		return destTilePt;
	}

	void draw(Map map, Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		// Points come first because makePath needs length and transform needs srcPixPt and theta.
		// The translation and rotation stay on g after this returns.
		setPixPoints();
		makePath();
		transform(g2);

		g2.setColor(itsActionColor);
		g2.setStroke(thickStroke);
		g2.draw(itsPath);
	}

	void unreservePt()
	{
		// Releases the destination tile that TraceMgr holds for this arrow.
		TraceMgr.inst().unreserveTile(destTilePt);
	}

	// The path has its origin at its source point and is rotated so the destination is
	// relative to the origin at (length, 0)
	protected void makePath()
	{
		// Example for length 100: the upper edge runs from (0, -8) through controls (21.25, -33)
		// and (42.5, -29) to (85, -4). The head goes to (85, -10), the tip (100, 0), (85, 10) and
		// (85, 4). The lower edge curves back through (42.5, -21) and (21.25, -17) to (0, 8). Both
		// sides bow toward negative y, which bends the arrow.
		itsPath.reset();

		// Tail
		itsPath.moveTo(0, -(kBaseStartWidth / 2));
		itsPath.curveTo((length - kHeadHeight) / 4, -(kBaseStartWidth / 2) - length * kCurveMag, (length - kHeadHeight) / 2, -(kBaseEndWidth / 2)
				- length * kCurveMag, length - kHeadHeight, -(kBaseEndWidth / 2));

		// Head
		itsPath.lineTo(length - kHeadHeight, -(kHeadWidth / 2));
		itsPath.lineTo(length, 0);
		itsPath.lineTo(length - kHeadHeight, (kHeadWidth / 2));
		itsPath.lineTo(length - kHeadHeight, (kBaseEndWidth / 2));

		// other side of the tail
		itsPath.curveTo((length - kHeadHeight) / 2, (kBaseEndWidth / 2) - length * kCurveMag, (length - kHeadHeight) / 4, (kBaseStartWidth / 2)
				- length * kCurveMag, 0, (kBaseStartWidth / 2));

		itsPath.lineTo(0, -(kBaseStartWidth / 2));
	}

	// translate/rotate path to its final position
	protected void transform(Graphics2D g2)
	{
		// Translate first, then rotate, so the rotation turns about the source point.
		g2.translate(srcPixPt.x, srcPixPt.y);
		g2.rotate(theta);
	}

	void setPixPoints()
	{
		MapUtils.getUnitBasePixPt(Map.inst(), srcTilePt.x, srcTilePt.y, srcPixPt);
		// The same fixed offset goes on both ends, so it moves the arrow without changing theta or
		// length.
		srcPixPt.x += 33;
		srcPixPt.y += 23;
		if (pointToUnit) {
			MapUtils.getUnitBasePixPt(Map.inst(), destTilePt.x, destTilePt.y, destPixPt);
		}
		else {
			MapUtils.getTileBasePixPt(Map.inst(), destTilePt.x, destTilePt.y, destPixPt);
		}
		destPixPt.x += 33;
		destPixPt.y += 23;

		double xDiff = destPixPt.x - srcPixPt.x;
		// xDiff is a double, so the division is floating point: a vertical arrow gives ±Infinity
		// and atan returns ±π/2. atan covers only -π/2 to π/2, so leftward arrows get π added. For
		// example, a difference of (-10, 10) gives atan(-1) = -π/4, plus π = 3π/4.
		theta = Math.atan((destPixPt.y - srcPixPt.y) / xDiff);
		if (xDiff < 0) theta += Math.PI;
		// Straight-line pixel distance between the two ends, used as the tip's x in the local
		// frame.
		length = (float) MyUtil.distance(srcPixPt.x, srcPixPt.y, destPixPt.x, destPixPt.y);
	}

	//***********************************************************
	void getDrawExtent(Map map, Rectangle r)
	//***********************************************************
	{
		// transform
		setPixPoints();

		// Create a base rectangle that contains the source and dest points
		// then add in the horiz/vert distances due to the curve bulges
		Rectangle rBase = MyUtil.createNonEmptyRect(srcPixPt.x, srcPixPt.y, destPixPt.x, destPixPt.y);

		// Bulge size = kCurveMag*theLength + kStrokeWidth.
		int fullGrow = (int) (kCurveMag * length + kStrokeWidth + 40);
		// A 40-pixel margin on every side comes first. The same 40 is built into fullGrow.
		rBase.grow(40, 40);

		// Rectangle.grow adds on both sides. For length 200, fullGrow is 50 + 2 + 40 = 92, so a
		// box still narrower than 92 after the margin is widened by 92 on each side.
		if (rBase.width < fullGrow) rBase.grow(fullGrow, 0);
		if (rBase.height < fullGrow) rBase.grow(0, fullGrow);

		r.setBounds(rBase);
	}

	void fillAll(Color fillClr)
	{
		// Paints straight onto the map's foreground buffer through its own Graphics, which is
		// disposed at the end.
		Graphics2D g = (Graphics2D) Map.inst().itsForeBuffer.getGraphics();
		setPixPoints();
		makePath();
		transform(g);

		g.setColor(itsActionColor);
		g.setStroke(thickStroke);
		g.draw(itsPath);
		// The outline was drawn opaque before this composite; the fill then goes over it at alpha
		// 0.65.
		g.setComposite(ac);
		g.setColor(fillClr);
		g.fill(itsPath);
		g.dispose();
	}

	void fillTailSegment(float startFract, float endFract, Color fillClr)
	{
		Graphics2D g = (Graphics2D) Map.inst().itsForeBuffer.getGraphics();
		// Unlike fillAll, this neither recomputes points nor rebuilds the path, so both must be
		// current.
		transform(g);
		g.setComposite(ac);

		// Clipping to the path keeps the rectangle's paint inside the arrow.
		g.clip(itsPath);
		g.setColor(fillClr);

		float tailStart = length - kHeadHeight;
		float x, w;
		// The rectangle spans from the top of the bulge down to the lower start edge. For length
		// 100 with fractions 0.25 to 0.5, x = 21.25, w = 21.25, y = -33 and h = 41.
		float y = -(kBaseStartWidth / 2) - length * kCurveMag;
		float h = (kBaseStartWidth / 2) - y;

		x = startFract * tailStart;
		w = (endFract - startFract) * tailStart;
		floatRect.setRect(x, y, w, h);
		g.fill(floatRect);
		g.dispose();
	}

	void fillHead(Color fillClr)
	{
		Graphics2D g = (Graphics2D) Map.inst().itsForeBuffer.getGraphics();
		transform(g);
		g.setComposite(ac);

		g.clip(itsPath);
		g.setColor(fillClr);

		// A box from the tail end to the tip across the full head width; the clip trims it to the
		// head triangle.
		floatRect.setRect(length - kHeadHeight, -(kHeadWidth / 2), kHeadHeight, kHeadWidth);
		g.fill(floatRect);
		g.dispose();
	}

	void drawCrossLine(float x)
	{
		Graphics2D g = (Graphics2D) Map.inst().itsForeBuffer.getGraphics();
		// x is a fraction of the tail length, and the line spans the same vertical range as
		// fillTailSegment. No alpha composite is set, so the line is drawn opaque.
		Line2D.Float l = new Line2D.Float(x * (length - kHeadHeight), -(kBaseStartWidth / 2) - length * kCurveMag, x * (length - kHeadHeight),
				(kBaseStartWidth / 2));

		transform(g);
		g.clip(itsPath);
		g.setColor(Color.black);
		g.draw(l);
		g.dispose();
	}

	ArrowTrace(Point src, Point dest, Color actionClr, boolean pntToUnit)
	{
		// While Assert.kDebug is true, equal tiles are rejected, since they would give a
		// zero-length arrow.
		Assert.a(!src.equals(dest), "Zero-length arrow. Src: " + src + ", Dest: " + dest);

		// Copies are taken, so later changes to the caller's points do not move the arrow.
		srcTilePt = new Point(src);
		destTilePt = new Point(dest);
		itsActionColor = actionClr;
		pointToUnit = pntToUnit;
	}
}
