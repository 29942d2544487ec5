/*
 * Static helpers that convert between tile coordinates, screen pixels and view orientation on the
 * isometric map, plus tile-range checks and a nearest-terrain search. Diamond tests such as
 * isContained treat the start point as the top tip and the end point as the bottom tip. A tile
 * passes when y >= start.y + |x - start.x| and y <= end.y - |x - end.x|. getTileBasePixPt projects
 * a tile relative to map.itsAnchor, and pixToTile reverses that: it finds a straight tile from the
 * pole for the current orientation, then tests it and its neighbours from elevation 5 down to 0
 * using movePoint. In onBuildableBoard, && binds tighter than ||, so a historical map needs only
 * onBoard, while other maps need the 20-tile margin and the buildable diamond.
 */
package com.nordeno.castellan;

import java.awt.Point;

//-------------------------------------------------------------------------
class MapUtils implements GamePlayConstants {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    // True if the given x and y coords lie within the diamond bounded by startPt and endPt.
    //---------------------------------------------------------------------
    static boolean isContained(int x, int y, Point startPt, Point endPt) {
    //---------------------------------------------------------------------
        return (y >= startPt.y - (x - startPt.x)) &&
               (y >= startPt.y - (startPt.x - x)) &&
               (y <= endPt.y - (x - endPt.x)) &&
               (y <= endPt.y - (endPt.x - x));
    }

    //---------------------------------------------------------------------
    // True if x and y are valid tile coords.
    //---------------------------------------------------------------------
    static boolean onBoard(Map map, int x, int y) {
    //---------------------------------------------------------------------
        return x >= 0 && y >= 0 &&      
               x < map.itsLen && 
               y < map.itsLen &&
               map.itsTiles[x][y] != null;
    }

    //---------------------------------------------------------------------
    // True if x and y are valid tile coords on buildable land.  Note that '20' in the second part of the expression is just the fixed edge size beyond which a freeform map cannot build.
    //---------------------------------------------------------------------
    static boolean onBuildableBoard(Map map, int x, int y) {
    //---------------------------------------------------------------------
        return map.isHistorical() && onBoard(map, x, y) ||
               x >= 20 && y >= 20 && 
               x < map.itsLen - 20 && 
               y < map.itsLen - 20 &&
               isContained(x, y, map.itsBldNPole, map.itsBldSPole);
    }

    //---------------------------------------------------------------------
    // True if the given tile is within the viewing diamond.
    //---------------------------------------------------------------------
    static boolean isVisible(Map map, int x, int y) {
    //---------------------------------------------------------------------
        Point pt1, pt2;

        // Each orientation chooses which stored visible corner gives the low bound and which gives
        // the high bound. East and west swap the roles of x and y, so the diamond is measured
        // along the other axis. An orientation outside the four cases reaches default and counts
        // as not visible.
        switch (map.itsOrient) {
            case Map.kNorth:
                pt1 = map.itsVisTop;
                pt2 = map.itsVisBottom;

                // This is the same diamond test as isContained: y must be at least pt1.y + |x -
                // pt1.x| and at most pt2.y - |x - pt2.x|. With pt1 = (10,0) and pt2 = (10,20),
                // tile (12,5) passes because 5 >= 2 and 5 <= 18, while (12,1) fails because 1 < 2.
                return y >= pt1.y - (x - pt1.x) &&
                       y >= pt1.y - (pt1.x - x) &&
                       y <= pt2.y - (x - pt2.x) &&
                       y <= pt2.y - (pt2.x - x);
            // For east, the bottom corner gives the lower bound and the top corner the upper
            // bound, and the inequalities are written on x, with y as the axis along which the
            // diamond widens.
            case Map.kEast:
                pt1 = map.itsVisBottom;
                pt2 = map.itsVisTop;

                return x >= pt1.x - (y - pt1.y) &&
                       x >= pt1.x - (pt1.y - y) &&
                       x <= pt2.x - (y - pt2.y) &&
                       x <= pt2.x - (pt2.y - y);
            // South uses the north formula with the corners exchanged, so itsVisBottom gives the
            // lower y bound and itsVisTop the upper one.
            case Map.kSouth:
                pt1 = map.itsVisBottom;
                pt2 = map.itsVisTop;

                return y >= pt1.y - (x - pt1.x) &&
                       y >= pt1.y - (pt1.x - x) &&
                       y <= pt2.y - (x - pt2.x) &&
                       y <= pt2.y - (pt2.x - x);
            case Map.kWest:
                pt1 = map.itsVisTop;
                pt2 = map.itsVisBottom;

                return x >= pt1.x - (y - pt1.y) &&
                       x >= pt1.x - (pt1.y - y) &&
                       x <= pt2.x - (y - pt2.y) &&
                       x <= pt2.x - (pt2.y - y);
            default:
                return false;
        }
    }

    //---------------------------------------------------------------------
    // Converts the given tile coords to the coords of the tile's left point (not allowing for its height).  The conversion is affected by viewing orientation and map anchor point.
    //---------------------------------------------------------------------
    static void getTileBasePixPt(Map map, int x, int y, Point pixPt) {
    //---------------------------------------------------------------------
        int pixX, pixY;

        // Start from the screen border. When the visible unit rectangle begins inside the border
        // units, the uncovered border units are added as pixels. Once the view has scrolled past
        // the border, the max with 0 leaves no offset.
        pixX = Math.max(0, Map.kBorderWidthUnits - map.itsVisUnitRect.x) * Tile.kWidth;
        pixY = Math.max(0, Map.kBorderHeightUnits - map.itsVisUnitRect.y) * Tile.kHeight;

        // Offsets from the anchor tile. With dx = dy = 0, the anchor lands exactly on the border
        // offset before elevation is applied.
        int dx = x - map.itsAnchor.x,
            dy = y - map.itsAnchor.y;

        // An orientation outside the four cases adds no projection, leaving only the border offset
        // and the elevation shift.
        switch (map.itsOrient) {
            case Map.kNorth:
                // North projection: each step in x moves half a tile right and half a tile up, and
                // each step in y moves half right and half down. For example, dx=1, dy=0 adds
                // kWidth/2 to pixX and subtracts kHeight/2 from pixY. The multiplication happens
                // before the division by 2, so truncation happens only once.
                pixX += (dx + dy) * Tile.kWidth / 2;
                pixY += (dy - dx) * Tile.kHeight / 2;
                break;
            case Map.kEast:
                pixX += (dy - dx) * Tile.kWidth / 2;
                pixY += (-dx - dy) * Tile.kHeight / 2;
                break;
            case Map.kSouth:
                pixX += (-dy - dx) * Tile.kWidth / 2;
                pixY += (dx - dy) * Tile.kHeight / 2;
                break;
            case Map.kWest:
                pixX += (dx - dy) * Tile.kWidth / 2;
                pixY += (dx + dy) * Tile.kHeight / 2;
                break;
        }
        // Raised tiles are drawn higher by kElevOffset pixels per elevation level. This line reads
        // itsTiles[x][y], so x and y must be on the board and the tile must be non-null.
        pixY -= map.itsTiles[x][y].itsElev * Tile.kElevOffset;

        pixPt.x = pixX;
        pixPt.y = pixY;
    }

    //---------------------------------------------------------------------
    // Gets the pixel point at which a unit standing on the given tile is based.
    //---------------------------------------------------------------------
    static void getUnitBasePixPt(Map map, int x, int y, Point pixPt) {
    //---------------------------------------------------------------------
        getTileBasePixPt(map, x, y, pixPt);
        // The tile then adds its own adjustment for the current orientation, so the unit's base
        // point depends on the tile's type.
        map.itsTiles[x][y].getUnitOffset(map.itsOrient, pixPt);
    }

    //---------------------------------------------------------------------
    // Moves the given point one tile in the relative direction given, considering the board orientation.
    //---------------------------------------------------------------------
    static void movePoint(int orient, Point point, int dir) {
        // Only relative directions 0 to 3 are accepted. Each orientation below rotates them; for
        // example, kUp means y-1 for north, x+1 for east, y+1 for south and x-1 for west.
        Assert.a(dir >= 0 && dir <= 3, "Move in bad direction.");

        // The point is changed in place. An orientation outside the four cases leaves it
        // unchanged, which is why pixToTile copies stepPt into checkPt before each neighbour step.
        switch (orient) {
            case Map.kNorth:
                switch (dir) {
                    case Map.kUp:
                        point.y -= 1;
                        break;
                    case Map.kRight:
                        point.x += 1;
                        break;
                    case Map.kDown:
                        point.y += 1;
                        break;
                    case Map.kLeft:
                        point.x -= 1;
                        break;
                }
                break;
            case Map.kEast:
                switch (dir) {
                    case Map.kUp:
                        point.x += 1;
                        break;
                    case Map.kRight:
                        point.y += 1;
                        break;
                    case Map.kDown:
                        point.x -= 1;
                        break;
                    case Map.kLeft:
                        point.y -= 1;
                        break;
                }
                break;
            case Map.kSouth:
                switch (dir) {
                    case Map.kUp:
                        point.y += 1;
                        break;
                    case Map.kRight:
                        point.x -= 1;
                        break;
                    case Map.kDown:
                        point.y -= 1;
                        break;
                    case Map.kLeft:
                        point.x += 1;
                        break;
                }
                break;
            case Map.kWest:
                switch (dir) {
                    case Map.kUp:
                        point.x -= 1;
                        break;
                    case Map.kRight:
                        point.y -= 1;
                        break;
                    case Map.kDown:
                        point.x += 1;
                        break;
                    case Map.kLeft:
                        point.y += 1;
                        break;
                }
                break;
        }
    }

    //---------------------------------------------------------------------
    // Moves the given point one tile in the direction given, using absolute (NSEW) directions.
    //---------------------------------------------------------------------
    static void movePointAbs(Point point, int dir) {
    //---------------------------------------------------------------------
        switch (dir) {
            // Absolute steps ignore the view: north is y-1, east x+1, south y+1 and west x-1. Any
            // other value leaves the point as it is.
            case Map.kNorth:
                point.y -= 1;
                break;
            case Map.kEast:
                point.x += 1;
                break;
            case Map.kSouth:
                point.y += 1;
                break;
            case Map.kWest:
                point.x -= 1;
                break;
        }
    }

    //---------------------------------------------------------------------
    // Returns the distance, in tiles, to the nearest forest (or water) tile from the given location, or -1 if there is none. 
    //---------------------------------------------------------------------
    static int distanceToType(int x, int y, boolean forest) {
    //---------------------------------------------------------------------
        int foundX = -1, foundY = -1;
        // checkDist is the ring's distance from (x,y), and sideLen is the number of tiles along
        // each side of that ring: 1 at distance 0, 3 at distance 1, 5 at distance 2.
        int checkDist = 0, sideLen = 1;
        boolean noneFound = false;
        int tmpX, tmpY, i;

        // Rings grow until a match is found or a ring has no on-board tile. The search always uses
        // the Map.inst() singleton rather than a passed map.
        while (!noneFound && foundX < 0 && foundY < 0) {
            // Stays true only if no tile of this ring passes onBoard, which ends the loop and
            // leads to -1.
            noneFound = true;

            // up, right
            tmpX = x - checkDist;
            // Top side: x runs from x-checkDist to x+checkDist at fixed y-checkDist. A break
            // leaves only this side's loop; the other sides of the ring are still scanned, and a
            // later match overwrites foundX and foundY.
            tmpY = y - checkDist;
            for (i = 0; i < sideLen; i++, tmpX++) {
                if (onBoard(Map.inst(), tmpX, tmpY)) {
                    noneFound = false;
                    if (forest) {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof ForestTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    } else {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof WaterTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    }
                }
            }

            // down the right
            tmpX = x + checkDist;
            tmpY = y - checkDist;
            // Right side: y runs downward at fixed x+checkDist, starting from the top-right
            // corner.
            for (i = 0; i < sideLen; i++, tmpY++) {
                if (onBoard(Map.inst(), tmpX, tmpY)) {
                    noneFound = false;
                    if (forest) {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof ForestTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    } else {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof WaterTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    }
                }
            }

            // down the left
            tmpX = x - checkDist;
            // Bottom side at y+checkDist, with x running left to right. With the other three
            // sides, this covers every tile whose larger coordinate difference equals checkDist;
            // the corners are visited twice.
            tmpY = y + checkDist;
            for (i = 0; i < sideLen; i++, tmpX++) {
                if (onBoard(Map.inst(), tmpX, tmpY)) {
                    noneFound = false;
                    if (forest) {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof ForestTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    } else {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof WaterTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    }
                }
            }

            // up the left
            tmpX = x - checkDist;
            tmpY = y - checkDist;
            // Left side at x-checkDist, with y running downward from the top-left corner.
            for (i = 0; i < sideLen; i++, tmpY++) {
                if (onBoard(Map.inst(), tmpX, tmpY)) {
                    noneFound = false;
                    if (forest) {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof ForestTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    } else {
                        if (Map.inst().itsTiles[tmpX][tmpY] instanceof WaterTile) {
                            foundX = tmpX;
                            foundY = tmpY;
                            break;
                        }
                    }
                }
            }

            // Next ring: one tile farther out and two tiles longer per side.
            checkDist++;
            sideLen += 2;
        }

        // noneFound is true only when the last ring scanned had no onBoard tile. If any tile of a
        // ring was on the board and matched, the match ended the loop instead.
        if (noneFound) {
            return -1;
        } else {
            // The result comes from MyUtil.distance between the origin and the matched tile, not
            // from checkDist.
            return MyUtil.distance(x, y, foundX, foundY);
        }
    }

    //---------------------------------------------------------------------
    /** Converts the given pixel coords to the coords of the tile in which those coords lie.  The conversion is affected by viewing orientation and tile overlap. The 'straight' tile is computed first; then the pixel pt is tested against it and its neighbors at each elevation level. 
	 *
	 * @param map The map.
	 * @param pixPt Zero-based point in the currently visible pixel portion of the map area.
	 * @param tilePt Point to receive the found tile coords.
	 * @return True if a tile was indeed found.
	 */
    static boolean pixToTile(Map map, Point pixPt, Point tilePt) {
    //---------------------------------------------------------------------
        Point visTile = new Point();
        Point basePt = new Point();
        int hitLevel;

        // get the straight tile coords
        visTile.x = map.itsVisUnitRect.x + pixPt.x / Tile.kWidth - Map.kBorderWidthUnits;
        // The straight tile is the pixel's column and row in whole tile cells, shifted by the
        // scrolled visible rectangle and by the border units.
        visTile.y = map.itsVisUnitRect.y + pixPt.y / Tile.kHeight - Map.kBorderHeightUnits;
        // Columns outside 0 to itsWidth-1 and rows at or beyond itsHeight are rejected at once,
        // returning false with tilePt untouched.
        if (visTile.x < 0 || visTile.x >= map.itsWidth || 
					visTile.y >= map.itsHeight) return false;	// not hitting anything

        // get the base tile corresponding to the straight tile coords
        switch (map.itsOrient) {
            // Each orientation measures the straight tile from a different map pole. For north,
            // one cell to the right is (x+1, y+1) in tiles and one cell down is (x-1, y+1).
            case Map.kNorth:
                basePt.x = map.itsNPole.x + visTile.x - visTile.y;
                basePt.y = map.itsNPole.y + visTile.x + visTile.y;
                break;
            case Map.kEast:
                basePt.x = map.itsEPole.x - visTile.x - visTile.y;
                basePt.y = map.itsEPole.y + visTile.x - visTile.y;
                break;
            case Map.kSouth:
                basePt.x = map.itsSPole.x - visTile.x + visTile.y;
                basePt.y = map.itsSPole.y - visTile.x - visTile.y;
                break;
            case Map.kWest:
                basePt.x = map.itsWPole.x + visTile.x + visTile.y;
                basePt.y = map.itsWPole.y - visTile.x + visTile.y;
                break;
        }

        // try to find the pixel pt in the straight tile or its neighbors at each elevation level
        Point inTilePt = new Point(pixPt.x % Tile.kWidth, 
				pixPt.y % Tile.kHeight);
        // inTilePt is the pixel's offset inside its straight cell. testPt, checkPt and stepPt are
        // reused for every level and neighbour.
        Point testPt = new Point(), checkPt = new Point(), stepPt = new Point();

        // Levels run from 5 down to 0, so when candidates at several levels contain the pixel, the
        // highest one is returned.
        for (hitLevel = 5; hitLevel >= 0; hitLevel--) {

            // check the straight tile at this level
            stepPt.x = basePt.x;
            stepPt.y = basePt.y;
            // Each left-plus-down step moves one full tile height down the screen. The candidate
            // therefore sits hitLevel rows below the straight cell, and testPt is re-expressed
            // relative to it by subtracting hitLevel * kHeight.
            for (int i = 0; i < hitLevel; i++) {
                movePoint(map.itsOrient, stepPt, Map.kLeft);
                movePoint(map.itsOrient, stepPt, Map.kDown);
            }
            checkPt.x = stepPt.x;
            checkPt.y = stepPt.y;
            testPt.x = inTilePt.x;
            testPt.y = inTilePt.y - hitLevel * Tile.kHeight;
            // onBoard guards both the array bounds and null tiles before the tile's own pixPtIn
            // shape test.
            if (onBoard(map, checkPt.x, checkPt.y) &&
                    map.itsTiles[checkPt.x][checkPt.y].pixPtIn(
                    testPt, map, checkPt.x, checkPt.y)) {
                tilePt.x = checkPt.x;
                tilePt.y = checkPt.y;
                return true;
            }

            // check the first neighbor
            checkPt.x = stepPt.x;
            checkPt.y = stepPt.y;
            // The first neighbour is one screen step up from the stepped tile. The in-cell point
            // is shifted by fixed offsets (+33, +23) into that tile's frame before pixPtIn.
            movePoint(map.itsOrient, checkPt, Map.kUp);
            testPt.x = inTilePt.x + 33;
            testPt.y = inTilePt.y - hitLevel * Tile.kHeight + 23;
            if (onBoard(map, checkPt.x, checkPt.y) && 
                    map.itsTiles[checkPt.x][checkPt.y].pixPtIn(
                    testPt, map, checkPt.x, checkPt.y)) {
                tilePt.x = checkPt.x;
                tilePt.y = checkPt.y;
                return true;
            }

            // check the second neighbor
            checkPt.x = stepPt.x;
            checkPt.y = stepPt.y;
            movePoint(map.itsOrient, checkPt, Map.kRight);
            // The second neighbour is one step right and uses the mirrored horizontal offset (-33)
            // with the same vertical +23.
            testPt.x = inTilePt.x - 33;
            testPt.y = inTilePt.y - hitLevel * Tile.kHeight + 23;
            if (onBoard(map, checkPt.x, checkPt.y) && 
                    map.itsTiles[checkPt.x][checkPt.y].pixPtIn(
                    testPt, map, checkPt.x, checkPt.y)) {
                tilePt.x = checkPt.x;
                tilePt.y = checkPt.y;
                return true;
            }

        }

        // No candidate at any level claimed the pixel, so tilePt is left unchanged.
        return false;
    }

//-------------------------------------------------------------------------
}	// class MapUtils
//-------------------------------------------------------------------------
