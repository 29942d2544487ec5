/*
 * Arrow-shaped trace for missile orders whose shaft bends toward negative y. makePath builds the
 * outline along the x axis, from the tail at 0 to the tip at length, and getDrawExtent widens the
 * repaint area enough to hold that bend.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

//-------------------------------------------------------------------------
class MissileArrowTrace extends ArrowTrace {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    protected void makePath() {
    //---------------------------------------------------------------------
        itsPath.reset();

        // Both shaft edges put their quadratic control point halfway along the shaft. For example,
        // with length 100, controlDist is (100 - 14) / 2 = 43.
        float controlDist = (length - kHeadHeight) / 2.0F;

        itsPath.moveTo(0.0F, -kBaseStartWidth / 2.0F);
        // Upper edge: the control point is pulled out by length * kCurveMag. For length 100 that
        // is 50, giving y = -4.5 - 50 = -54.5.
        itsPath.quadTo(controlDist, -kBaseEndWidth / 2.0F - length * kCurveMag, 
        				length - kHeadHeight, -kBaseEndWidth / 2.0F);
        // Head: out to half the head width, on to the tip at (length, 0), then back on the other
        // side.
        itsPath.lineTo(length - kHeadHeight, -kHeadWidth / 2.0F);
        itsPath.lineTo(length, 0.0F);
        itsPath.lineTo(length - kHeadHeight, kHeadWidth / 2.0F);
        itsPath.lineTo(length - kHeadHeight, kBaseEndWidth / 2.0F);
        // The lower edge returns to the tail with the same control offset, so both edges bend in
        // the same direction.
        itsPath.quadTo(controlDist, kBaseStartWidth / 2.0F - length * kCurveMag, 
        				0.0F, kBaseStartWidth / 2.0F);
        // Closes the outline at the tail corner where it started.
        itsPath.lineTo(0.0F, -kBaseStartWidth / 2.0F);
    }

    //---------------------------------------------------------------------
    void getDrawExtent(Map map, Rectangle drawRect) {
    //---------------------------------------------------------------------
        setPixPoints();

        // Bounding box of the source and destination pixel points set by setPixPoints, grown 36
        // pixels on every side.
        Rectangle rect = MyUtil.createNonEmptyRect(
            srcPixPt.x, srcPixPt.y, destPixPt.x, destPixPt.y);
        rect.grow(36, 36);

        // make room for the curve of the arrow
        int maxCurve = (int) (length * kCurveMag +
                              kStrokeWidth +
                              40.0F);
        // A nearly straight horizontal or vertical arrow gives a thin box, so any side narrower
        // than maxCurve is grown by maxCurve on both edges. For length 100, maxCurve = 50 + 2 + 40
        // = 92.
        if (rect.width < maxCurve) {
            rect.grow(maxCurve, 0);
        }
        if (rect.height < maxCurve) {
            rect.grow(0, maxCurve);
        }

        drawRect.setBounds(rect);
    }

    //---------------------------------------------------------------------
    MissileArrowTrace(Point srcTilePt, Point destTilePt, 
            Color color, boolean srcCentered) {
    //---------------------------------------------------------------------
        super(srcTilePt, destTilePt, color, srcCentered);
    }

    /**
     * Shaft widths at tail and head, head size, bend per unit of length, and a stroke allowance
     * used only in the extent.
     */
    private static final float   kBaseStartWidth = 9.0F;
    private static final float   kBaseEndWidth = 9.0F;
    private static final float   kHeadWidth = 18.0F;
    private static final float   kHeadHeight = 14.0F;
    private static final float   kCurveMag = 0.5F;
    private static final float   kStrokeWidth = 2.0F;

//-------------------------------------------------------------------------
}   // class MissileArrowTrace
//-------------------------------------------------------------------------
