/*
 * Marsh terrain tile: placing it, turning it back into dirt, drawing it and giving its overview
 * colour. make swaps the tile into the map, recomputes levels when it replaces water, and
 * optionally precalculates and redraws. On non-historical maps, unmake refuses when more than two
 * of the four sides are marsh or off the board; otherwise it converts the tile to dirt only when
 * the gold debit succeeds. A unit on marsh is placed 15 pixels lower and drawn between the base
 * image and a willow overlay. A slope change that leaves a non-negative slope outside undo
 * playback also turns the tile into dirt.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

//-------------------------------------------------------------------------
class MarshTile extends Tile {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    // Makes a new marsh tile at the given tile.
    //---------------------------------------------------------------------
    static void make(Map map, int x, int y, boolean drawIt, boolean holdIt) {
    //---------------------------------------------------------------------
        Tile oldTile = map.itsTiles[x][y];
        // The new tile is built from the old one. oldTile stays referenced because its itsHeight
        // and its neighbour precalculation are used below.
        MarshTile newTile = new MarshTile(oldTile, x, y);
        Rectangle redrawRect = null;

        map.itsTiles[x][y] = newTile;
        // Turning water into land changes levels, so this tile and its neighbours are
        // recalculated. Other replacements keep the existing levels.
        if (oldTile instanceof WaterTile) {
            MapLevels.calcTileAndNeighborsLevel(map, x, y);
        }

        // With holdIt, the new tile and its neighbours are precalculated, and the neighbour pass
        // (run through the old tile) returns the rectangle to redraw. Without holdIt, redrawRect
        // stays null.
        if (holdIt) {
            newTile.precalc(map, x, y);
            redrawRect = oldTile.precalcNeighbors(map, x, y, drawIt, redrawRect);
        }

        // The refreshed area is sized from the old tile's itsHeight together with any rectangle
        // returned by the neighbour pass.
        if (drawIt) {
            MapDraw.refreshScreenTiles(
                map, MapDraw.redrawTileHoldRefresh(
                map, x, y, oldTile.itsHeight, redrawRect));
        }
    }

    //---------------------------------------------------------------------
    // Converts this tile to dirt.
    //---------------------------------------------------------------------
    boolean unmake(Map map, int x, int y, boolean drawIt) {
    //---------------------------------------------------------------------
        if (!map.isHistorical()) {

            // count marsh or off-board neighbors
            int marshCount = 0;
            // Only freeform maps apply this rule. The four absolute directions 0 to 3 are each
            // checked with movePointAbs.
            Point neighborPt = new Point();

            for (int dir = 0; dir <= 3; dir++) {
                neighborPt.setLocation(x, y);
                MapUtils.movePointAbs(neighborPt, dir);

                // An off-board neighbour counts the same as marsh. For example, a tile in a map
                // corner with one marsh neighbour already scores 3 and cannot be removed.
                if (MapUtils.onBoard(map, neighborPt.x, neighborPt.y)) {
                    if (map.itsTiles[neighborPt.x][neighborPt.y] instanceof MarshTile) {
                        marshCount++;
                    }
                } else {
                    marshCount++;
                }
            }

            // Three or four marsh-or-edge sides block removal and report false; with two or fewer,
            // removal goes ahead.
            if (marshCount > 2) {
                return false;
            }
        }

        // The dirt tile is made only when kMarshRmvG gold can be debited. The return value
        // reflects only the neighbour rule above, so true is returned either way.
        if (map.itsAccount.debitGold(BuilderAccount.kMarshRmvG)) {
            DirtTile.make(map, x, y, drawIt, true);
        }

        return true;
    }

    //---------------------------------------------------------------------
    boolean isLandTile() {
    //---------------------------------------------------------------------
        return true;
    }

    //---------------------------------------------------------------------
    void draw(Graphics g, int x, int y, Map map, int clipLeft, int clipTop) {
    //---------------------------------------------------------------------
        y -= itsElev * kElevOffset;

        // y is raised by the elevation first, so every layer below, including the cliff, is drawn
        // at the tile's lifted position.
        if (itsCliff > 0) {
            drawCliff(g, x, y, map, clipLeft, clipTop);
        }

        int toWidth = 67;
        int toHeight = 47;

        // Draws a 67-by-47 pixel block from the image bank. Java evaluates arguments left to
        // right, so ImgBank.srcPt is read only after getPict has run with it.
        g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeLand, ImgBank.kMarsh, ImgBank.srcPt),
            x, y,          
            x + toWidth, y + toHeight,
            ImgBank.srcPt.x, ImgBank.srcPt.y, 
            ImgBank.srcPt.x + toWidth, ImgBank.srcPt.y + toHeight, 
            App.gFrame);
        drawBackEdges(g, x, y, map);

        // draw the unit
        if (itsUnit != null) {
            // The unit is drawn after the back edges and before the willow overlay and front
            // edges, so the willows appear in front of it. The value 15 matches the one
            // getUnitOffset adds.
            itsUnit.draw(g, x, y, map, 15);
        }

        // draw the marsh overlay
        g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, ImgBank.kMarshWillows, ImgBank.srcPt),
            x, y,          
            x + toWidth, y + toHeight,
            ImgBank.srcPt.x, ImgBank.srcPt.y, 
            ImgBank.srcPt.x + toWidth, ImgBank.srcPt.y + toHeight, 
            App.gFrame);
        // Front edges are drawn last, over both the unit and the overlay.
        drawFrontEdges(g, x, y, map);
    }

    //---------------------------------------------------------------------
    // Adds the offset to the unit's base point.
    //---------------------------------------------------------------------
    void getUnitOffset(int orient, Point unitPt) {
    //---------------------------------------------------------------------
        super.getUnitOffset(orient, unitPt);
        // Marsh places units 15 pixels lower than the base tile's offset.
        unitPt.y += 15;
    }

    //---------------------------------------------------------------------
    void changeSlope(Map map, int x, int y, int newSlope) {
    //---------------------------------------------------------------------
        super.changeSlope(map, x, y, newSlope);
        // After a slope change that leaves itsSlope non-negative, the tile becomes dirt without
        // drawing. During undo playback no conversion happens.
        if (itsSlope >= 0 && !UndoMgr.inst().inPlayback()) {
            DirtTile.make(map, x, y, false, true);
        }
    }

    //---------------------------------------------------------------------
    boolean getOverviewColor(Color[] color) {
    //---------------------------------------------------------------------
        if (getUnitColor(color)) return true;

        // A unit's colour takes priority; otherwise the overview uses kMarshColor. true is
        // returned in both cases.
        color[0] = kMarshColor;
        return true;
    }

    //---------------------------------------------------------------------
    // Makes a new tile from an old one, altering itsHeight.
    //---------------------------------------------------------------------
    MarshTile(Tile oldTile, int x, int y) {
    //---------------------------------------------------------------------
        super(oldTile, x, y);
        // Height is recalculated for marsh instead of keeping the old tile's itsHeight.
        calcHeight();
    }

    //---------------------------------------------------------------------
    static final long   serialVersionUID = -1826947883350609178L;

    /**
     * RGB (128,128,0), used for marsh tiles on the overview.
     */
    static final Color   kMarshColor = new Color(128, 128, 0);

//-------------------------------------------------------------------------
}   // class MarshTile
//-------------------------------------------------------------------------
