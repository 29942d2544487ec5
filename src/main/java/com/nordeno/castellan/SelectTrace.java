/*
 * Draws a selection marker as four L-shaped corner brackets around the unit on one map tile, using
 * the stored color and a 3-pixel stroke. draw and getDrawExtent both follow the same steps. They
 * look up the tile's unit through Map.inst(), take its unit rectangle, and shift it by the base
 * pixel point that MapUtils gives for the passed map. They then pad the result. The extent is
 * padded 3 pixels more than the drawn box, so the repaint area covers the whole stroke. The
 * scratch point and line are static, so every instance shares them and reuses them on each call.
 */
package com.nordeno.castellan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

class SelectTrace extends Trace
{
    /**
     * Length in pixels of each bracket arm, measured inward from its corner along an edge.
     */
    private static final float kArmLen = 18;
    private static final float kLineWidth = 3;
    /**
     * Gap added on every side of the unit rectangle so the brackets sit clear of the sprite; a
     * unit rectangle 50 wide gives a bracket box 70 wide.
     */
    private static final int kElbowRoom = 10;

    /**
     * Scratch point filled by MapUtils.getUnitBasePixPt on every call and shared by all instances.
     */
    private static Point pixPt = new Point();
    private static Point unitPt = new Point();
    private static Stroke itsStroke = new BasicStroke(kLineWidth);
    private static Line2D.Float itsLine = new Line2D.Float();

    private int itsTileX;
    private int itsTileY;
    private Color itsColor;


    boolean isVisible(Map map)
    {
        return MapUtils.isVisible(map, itsTileX, itsTileY);
    }

    void draw(Map map, Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(itsStroke);
        g2.setColor(itsColor);

        // Lookup map pixel anchor for this unit.
        Unit itsUnit = Map.inst().itsTiles[itsTileX][itsTileY].itsUnit;
        // The trace keeps only tile coordinates, not the unit, so it depends on a unit still
        // standing on that tile when drawn.
        Assert.a(itsUnit != null, "SelectTrace with no unit.  x: " + itsTileX + " y: " + itsTileY);

        // Copies the unit rectangle before translating it so the rectangle returned by getUnitRect
        // is not shifted; SiegeTowerUnit, for one, returns a shared field.
        Rectangle rect = new Rectangle(itsUnit.getUnitRect());
        MapUtils.getUnitBasePixPt(map, itsTileX, itsTileY, pixPt);
        rect.translate(pixPt.x, pixPt.y);
        // Example: unit rect (9,-54,50,91) with base pixel (100,200) becomes (109,146,50,91), then
        // grows to (99,136,70,111).
        rect.grow(kElbowRoom, kElbowRoom);

        // upper left
        itsLine.setLine(rect.x, rect.y, rect.x + kArmLen, rect.y);
        // Each corner is two strokes from the same corner point, one horizontal and one vertical,
        // each kArmLen long and pointing into the box.
        g2.draw(itsLine);
        itsLine.setLine(rect.x, rect.y, rect.x, rect.y + kArmLen);
        g2.draw(itsLine);

        // upper right
        itsLine.setLine(rect.x + rect.width, rect.y, rect.x + rect.width - kArmLen, rect.y);
        g2.draw(itsLine);
        itsLine.setLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + kArmLen);
        g2.draw(itsLine);

        // lower right
        itsLine.setLine(rect.x + rect.width, rect.y + rect.height, rect.x + rect.width - kArmLen, rect.y + rect.height);
        g2.draw(itsLine);
        itsLine.setLine(rect.x + rect.width, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height - kArmLen);
        g2.draw(itsLine);

        // lower left
        itsLine.setLine(rect.x, rect.y + rect.height, rect.x + kArmLen, rect.y + rect.height);
        g2.draw(itsLine);
        itsLine.setLine(rect.x, rect.y + rect.height, rect.x, rect.y + rect.height - kArmLen);
        g2.draw(itsLine);
    }

    void getDrawExtent(Map map, Rectangle rect)
    {
        // Lookup map pixel anchor for this unit.
        Unit itsUnit = Map.inst().itsTiles[itsTileX][itsTileY].itsUnit;
        Assert.a(itsUnit != null, "SelectTrace with no unit.  x: " + itsTileX + " y: " + itsTileY);

        rect.setBounds(itsUnit.getUnitRect());
        MapUtils.getUnitBasePixPt(map, itsTileX, itsTileY, pixPt);
        rect.translate(pixPt.x, pixPt.y);
        // The extra 3 pixels cover the 3-pixel stroke, which is centered on the bracket lines and
        // so spills past the drawn box.
        rect.grow(kElbowRoom + 3, kElbowRoom + 3);
    }

    /**
     * Only the tile and color are stored; the unit is looked up again on every draw.
     */
    SelectTrace(int x, int y, Color color)
    {
        itsTileX = x;
        itsTileY = y;
        itsColor = color;
    }
}
