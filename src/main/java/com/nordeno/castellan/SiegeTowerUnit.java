/*
 * Defines the siege tower machine: its hit points, name, hit rectangle and sprite drawing. The 67
 * by 109 sprite is drawn starting 69 pixels above the base point, and getOverlap reports that same
 * 69. draw can crop rows off the bottom of the sprite and adds flames while the tower burns.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

///////////////////////////////////////////////////////////////////////
//                            SiegeTowerUnit

class SiegeTowerUnit extends MachineUnit
{
    static final long serialVersionUID = 8016098229171860332L;

    private static final int kImgWidth = 67;
    private static final int kImgHeight = 109;
    private static final int kXOffset = 0;
    private static final int kYOffset = -69;

    void clearState()
    {
        super.clearState();
        // Restores full hit points after the base class has reset the rest of the state.
        itsHitPoints = kSiegeTowerHP;
    }

    void draw(Graphics g, int pixPtX, int pixPtY, Map map, int visibleHeight)
    {
        final Tile TILE = map.itsTiles[itsTilePt.x][itsTilePt.y];
        unitPt.x = unitPt.y = 0;
        // Adds the tile's offset for the current map orientation to the drawing position.
        TILE.getUnitOffset(map.itsOrient, unitPt);

        // draw centered at bottom
        int drawX = pixPtX + kXOffset + unitPt.x;
        int drawY = pixPtY + kYOffset + unitPt.y;

        // calc source image point
        final Image IMG = ImgBank.inst().getPict(ImgBank.kTypeUnit, ImgBank.kSiegeTower, ImgBank.srcPt);

        // The parameter counts rows to hide from the bottom: 0 draws all 109 rows, 20 draws the
        // top 89; the same height is used for source and destination, so the image is cropped, not
        // scaled.
        visibleHeight = kImgHeight - visibleHeight;

        g.drawImage(IMG,
            drawX, drawY,
            drawX + kImgWidth, drawY + visibleHeight,
            ImgBank.srcPt.x, ImgBank.srcPt.y,
            ImgBank.srcPt.x + kImgWidth, ImgBank.srcPt.y + visibleHeight,
            App.gFrame);

        if (isBurning())
        {
            drawFlames(g, pixPtX, pixPtY);
        }
    }

    int getOverlap()
    {
        // Pixels the sprite rises above the base point, 69.
        return -kYOffset;
    }


    String getName()
    {
        return "siege tower";
    }

    protected Rectangle getUnitRect()
    {
        // Hit rectangle relative to the base point; it is written into the shared unitRect field
        // on each call, so a caller that keeps or changes it should copy it first.
        unitRect.x = 9;
        unitRect.y = -54;
        unitRect.width = 50;
        unitRect.height = 91;

        return unitRect;
    }

    SiegeTowerUnit()
    {
        itsType = kSiegeTower;
        itsHitPoints = kSiegeTowerHP;
    }
}
