/*
 * Draws a two-pixel oval outline under a unit's tile for an order that stays in its own region,
 * and can fill it translucently. Its pixel frame is recomputed from the tile point on every draw
 * and extent query rather than stored.
 */
package com.nordeno.castellan;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

// oval around a unit for orders that act on its own region
class OvalTrace extends Trace
{
    private static final float kWidth = 44;
    private static final float kHeight = 24;
    private static final float kOvalAlpha = 0.65f;

    private static BasicStroke thickStroke = new BasicStroke(2);

    private AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, kOvalAlpha);

    private Point itsTilePt;
    private Color itsColor;
    private Point srcPixPt = new Point();
    private Ellipse2D.Float itsOval = new Ellipse2D.Float();

    boolean isVisible(Map map)
    {
        return MapUtils.isVisible(Map.inst(), itsTilePt.x, itsTilePt.y);
    }

    private void setPixPoints()
    {
        MapUtils.getUnitBasePixPt(Map.inst(), itsTilePt.x, itsTilePt.y, srcPixPt);
        // Offset from the unit's base point to the oval's center; e.g. base (100, 50) gives center
        // (133, 73) and frame (111, 61, 44, 24).
        srcPixPt.x += 33;
        srcPixPt.y += 23;
        itsOval.setFrame(srcPixPt.x - kWidth/2, srcPixPt.y - kHeight/2, kWidth, kHeight);
    }

    void draw(Map map, Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        setPixPoints();
        g2.setColor(itsColor);
        g2.setStroke(thickStroke);
        g2.draw(itsOval);
    }

    void getDrawExtent(Map map, Rectangle rect)
    {
        setPixPoints();
        rect.setBounds(itsOval.getBounds());
        // Grown by 4 pixels each way to cover the stroke.
        rect.grow(4, 4);
    }

    void fillAll(Color fillColor)
    {
        Graphics2D g2 = (Graphics2D)Map.inst().itsForeBuffer.getGraphics();
        draw(Map.inst(), g2);
        // The outline is drawn opaque first, then the fill is laid over it at 65% alpha.
        g2.setComposite(composite);
        g2.setColor(fillColor);
        g2.fill(itsOval);
        g2.dispose();
    }

    OvalTrace(Point tilePt, Color color)
    {
        itsTilePt = new Point(tilePt);
        itsColor = color;
    }
}
