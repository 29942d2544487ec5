/*
 * Builds a shield outline 40 wide and 50 tall, with a flat top and curved sides meeting at a
 * bottom point. It is centered at a fixed pixel offset from a tile's unit base point. trace
 * strokes the outline on a given Graphics. drawCrossLine and fillSegment each take a new Graphics
 * from the map's fore buffer and clip it to the shield. They mark a level, or fill a band, given
 * as a fraction of the height measured up from the bottom tip. draw and getDrawExtent only raise
 * an assertion.
 */
package com.nordeno.castellan;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class ShieldTrace extends Trace
{
    private static final float kWidth = 40;
    private static final float kHeight = 50;
    private static final float kStrokeWidth = 2;
    /**
     * Opacity for fillSegment, so the map stays partly visible under a filled band.
     */
    private static final float kShieldAlpha = 0.65f;

    private static BasicStroke thickStroke = new BasicStroke(kStrokeWidth);

    private AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, kShieldAlpha);

    private Rectangle2D.Float floatRect = new Rectangle2D.Float();

    private Point itsTilePt;

    /**
     * Pixel center of the shield, computed once in the constructor; every drawing method
     * translates by it, so path coordinates stay centered on 0,0.
     */
    private Point srcPixPt = new Point();

    private GeneralPath itsPath = new GeneralPath();


    boolean isVisible(Map map)
    {
        // Ignores the map argument and tests visibility on Map.inst().
        return MapUtils.isVisible(Map.inst(), itsTilePt.x, itsTilePt.y);
    }

    void draw(Map map, Graphics g)
    {
        Assert.a("Not implemented.");
    }

    void getDrawExtent(Map map, Rectangle rect)
    {
        Assert.a("Not implemented.");
    }


    void trace(Map map, Graphics g, Color color)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(color);
        g2.setStroke(thickStroke);
        // The translation is applied to the caller's Graphics and not undone, so it stays in
        // effect for any later drawing on g.
        transform(g2);
        g2.draw(itsPath);
    }

    private void transform(Graphics2D g2)
    {
        g2.translate(srcPixPt.x, srcPixPt.y);
    }

    void drawCrossLine(float fraction)
    {
        // Works on its own Graphics that is disposed at the end, so the translation and clip do
        // not carry over to other drawing.
        Graphics2D g2 = (Graphics2D)Map.inst().itsForeBuffer.getGraphics();

        // Fraction 0 gives y 25, the bottom tip; 1 gives y -25, the top edge; 0.5 gives the center
        // line.
        float lineY = kHeight/2 - fraction * kHeight;
        Line2D.Float line = new Line2D.Float(-kWidth/2, lineY, kWidth/2, lineY);

        transform(g2);
        g2.clip(itsPath);
        g2.setColor(Color.black);
        g2.draw(line);
        g2.dispose();
    }

    void fillSegment(float rangeStartFrac, float rangeEndFrac, Color color)
    {
        Graphics2D g2 = (Graphics2D)Map.inst().itsForeBuffer.getGraphics();

        transform(g2);
        g2.setComposite(composite);
        g2.clip(itsPath);
        g2.setColor(color);

        // Example: start 0.2 and end 0.6 give baselineY 15 and lineY -5, a band 20 high from y -5
        // to 15; if end is below start the height is negative and nothing is filled.
        float baselineY = kHeight/2 - rangeStartFrac * kHeight;
        float lineY =     kHeight/2 - rangeEndFrac * kHeight;

        floatRect.setRect(-kWidth/2, lineY, kWidth, baselineY - lineY);
        g2.fill(floatRect);
        g2.dispose();
    }

    ShieldTrace(Point tilePt)
    {
        itsTilePt = new Point(tilePt);

        // The path runs from (-20,-25) straight across the top to (20,-25), then along two
        // quadratic curves down to the tip at (0,25) and back up the left side.
        itsPath.reset();
        itsPath.moveTo(-kWidth/2, -kHeight/2);
        itsPath.lineTo(kWidth/2, -kHeight/2);
        itsPath.quadTo(kWidth/2, kHeight/2, 0, kHeight/2);
        itsPath.quadTo(-kWidth/2, kHeight/2, -kWidth/2-1, -kHeight/2);

        MapUtils.getUnitBasePixPt(Map.inst(), itsTilePt.x, itsTilePt.y, srcPixPt);
        // Moves from the tile's unit base point to the shield center: 33 right and, with the
        // adjustment below, 18 down.
        srcPixPt.x += 33;
        srcPixPt.y += 23;

        // offset the center of the shield (in the wall tile, not the virtual tile)
        srcPixPt.y -= 5;
    }
}
