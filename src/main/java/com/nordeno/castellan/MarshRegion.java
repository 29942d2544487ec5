/*
 * Splits the map's marsh tiles into small regions laid out in a staggered grid of 3-by-3 blocks,
 * and appends the non-empty ones to the board's region list. Each marsh region reports itself wet
 * and reports kPrefDimX as its maximum dimension. It counts as too small with fewer than three
 * tiles and applies the same kMarshSrcMod whatever the source region.
 */
package com.nordeno.castellan;

//-------------------------------------------------------------------------
class MarshRegion extends Region {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    // Breaks all marsh tiles into regions and adds them to the board's list of regions. 
    //---------------------------------------------------------------------
    static void makeAll(Map map) {
    //---------------------------------------------------------------------
        int x, y, shiftTiles = 0;
        MarshRegion newRegion;

        // For each possible region
        for (y = 0; y < map.itsLen; y += kPrefDimY) {

            // On every second row, x starts at 0, is moved to -1, then advances by 3. Blocks
            // therefore cover x -1..1, 2..4 and so on, offset one tile from the rows above and
            // below; onBoard skips the off-map column -1.
            for (x = 0;  x < map.itsLen;  x += kPrefDimX) {

                // if this is a shifted region
                if (x == 0 && shiftTiles != 0)
                    x--;    // shift one tile horizontally

                newRegion = new MarshRegion();

                // create the region
                for (int shiftY = y; shiftY < y + kPrefDimY; shiftY++) {
                    for (int shiftX = x; shiftX < x + kPrefDimX; shiftX++) {
                        // Only on-board marsh tiles inside the block are passed to
                        // RegionUtils.getTile, so a block may gather anywhere from zero to nine
                        // tiles.
                        if (MapUtils.onBoard(map, shiftX, shiftY) &&
                                map.itsTiles[shiftX][shiftY] instanceof MarshTile) {
                            RegionUtils.getTile(map, shiftX, shiftY, newRegion);
                        }
                    }
                }

                // Blocks that gathered no tile points are dropped. Non-empty blocks are added here
                // even if they hold only one or two tiles.
                if (newRegion.itsTilePts.size() > 0) {
                    Board.inst().itsRegions.addElement(newRegion);
                }

            }	// for regions in row

            // swap regions on each side
            shiftTiles = (shiftTiles != 0 ? 0 : 1);
        }
    }

    //---------------------------------------------------------------------
    // True if this region is too small to participate in the game.
    //---------------------------------------------------------------------
    boolean tooSmall() {
    //---------------------------------------------------------------------
        return itsTilePts.size() < 3;
    }

    //---------------------------------------------------------------------
    int getMaxDim() {
    //---------------------------------------------------------------------
        return kPrefDimX;
    }

    //---------------------------------------------------------------------
    boolean isWet() {
    //---------------------------------------------------------------------
        return true;
    }

    //---------------------------------------------------------------------
    protected int getSourceHitModifier(Region source) {
    //---------------------------------------------------------------------
        return kMarshSrcMod;
    }

    //---------------------------------------------------------------------
    MarshRegion() {
    //---------------------------------------------------------------------
        super(kMarshRegion);
    }

    /**
     * Block size in tiles; getMaxDim reports kPrefDimX.
     */
    static final int kPrefDimX = 3;
    static final int kPrefDimY = 3;

//-------------------------------------------------------------------------
}   // class MarshRegion
//-------------------------------------------------------------------------
