/*
 * Cuts the map into 5 by 5 blocks and gathers the dirt tiles of each block into a DirtRegion added
 * to the board. Every other row of blocks starts two tiles further left, so block edges are
 * staggered like brickwork.
 */
package com.nordeno.castellan;

class DirtRegion extends Region {
  static final int kPrefDimX = 5;
  static final int kPrefDimY = 5;

  //--------------------------------------------------------------------------
  static void makeAll(Map map) {
    boolean shift = false;
    for (int y = 0; y < map.itsLen; y += DirtRegion.kPrefDimY) {
      for (int x = 0; x < map.itsLen; x += DirtRegion.kPrefDimX) {
        // On shifted rows the first block starts at x = -2 and covers columns -2 to 2, with the
        // off-board columns skipped by onBoard; the next blocks start at 3, 8 and so on.
        if (x == 0 && shift)
          x -= 2;
        DirtRegion region = new DirtRegion();
        for (int regionY = y; regionY < y + kPrefDimY; ++regionY) 
          for (int regionX = x; regionX < x + kPrefDimX; ++regionX)
            if (MapUtils.onBoard(map, regionX, regionY) &&
                map.itsTiles[regionX][regionY] instanceof DirtTile)
              RegionUtils.getTile(map, regionX, regionY, region);
        // A block with no dirt tile adds no region.
        if (region.itsTilePts.size() > 0)        
          Board.inst().itsRegions.addElement(region);
      }
      shift = !shift;
    }
  }
  
  //--------------------------------------------------------------------------
  boolean tooSmall() {
    // A region of fewer than 10 tiles counts as too small.
    return itsTilePts.size() < 10;
  }
  
  //--------------------------------------------------------------------------
  int getMaxDim() { 
    return 6; // height and width
  } 

  //--------------------------------------------------------------------------
  DirtRegion() {
    super(kDirtRegion);
  }
  
} // DirtRegion ////////////////////////////////////////////////////////////
