/*
 * Dirt land tile. make swaps one into the map in place of an existing tile and redraws the
 * affected area. draw renders either a slope picture or a flat dirt picture, raised by elevation,
 * layering cliff, tile, back edges, unit and front edges. The overview colour is the unit's
 * colour, else gray for a slope, else nothing.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

class DirtTile extends Tile {
  static final long serialVersionUID = -2052887015107604539L;

  /**
   * Percent chance of a clump; at 0 no tile built by the no-argument constructor gets one.
   */
  private static int kClumpPct = 0;

  boolean hasClump; 
  
  //--------------------------------------------------------------------------
  // delete an old tile and replace with a new tile; oldTile could be water
  static void make(Map map, int x, int y, boolean refresh, boolean chkNbrs) {   
    // The old tile is kept because its height and neighbour pass are still used after it is
    // replaced.
    Tile oldTile = map.itsTiles[x][y];
    
    // new tile
    Tile newTile = new DirtTile(oldTile, x, y);
    map.itsTiles[x][y] = newTile;  
    // Replacing water changes levels, so this tile's and its neighbours' levels are recalculated.
    if (oldTile instanceof WaterTile) 
      MapLevels.calcTileAndNeighborsLevel(map, x, y);

    Rectangle srcRect = null;
    // srcRect stays null unless neighbours are checked; either way it is passed to the redraw.
    if (chkNbrs) // optimization
      srcRect = oldTile.precalcNeighbors(map, x, y, refresh, srcRect);

    // draw
    if (refresh) { 
      // The old tile's height is passed so the redraw covers both shapes; the screen refreshes
      // only when a rectangle comes back.
      Rectangle tilePtLists = MapDraw.redrawTileHoldRefresh(map, x, y, 
                                                         oldTile.itsHeight,
                                                         srcRect);
      if (tilePtLists != null) MapDraw.refreshScreenTiles(map, tilePtLists);
    }
  }

  //--------------------------------------------------------------------------
  boolean isEmpty() {
    // Empty means flat (itsSlope below 0) and holding no unit.
    return itsSlope < 0  && itsUnit == null;
  }
  
  //--------------------------------------------------------------------------
  boolean isLandTile() {
    return true;
  }

  //--------------------------------------------------------------------------
  void draw(Graphics graphics, int x, int y, Map map, int logTileX, int logTileY) {  
    // Each elevation level draws kElevOffset pixels higher on screen.
    int pixelY = y - itsElev * kElevOffset;

    // The cliff is drawn first so the tile face covers its top.
    if (itsCliff > 0) 
      drawCliff(graphics, x, pixelY, map, logTileX, logTileY);
      
    // draw tile
    int picOffY = 0;
    int srcHeight = 47;
    int srcWidth = 67;
    
    Image image;
    // Slope pictures are one elevation step taller and start that much higher.
    if (itsSlope >= 0) {
      picOffY = -kElevOffset;
      srcHeight += kElevOffset;
      // Rotates the slope by the map orientation; e.g. itsSlope 5 and orient 2 give tdir (5+4-2)%4
      // = 3 and slopePic 3 + (5/4)*4 = 7, so the low part picks the direction and the multiple of
      // 4 picks the slope group.
      int tdir = itsSlope + 4 - map.itsOrient; // plus value ensures positive
      tdir %= 4;
      int slopePic = tdir + (itsSlope / 4) * 4;
      image = ImgBank.inst().getPict(ImgBank.kTypeElev, slopePic, ImgBank.srcPt);
    }
    else {
      int offset; // pick 1 of 2 dirt tiles
      if (hasClump)
        offset = 1; 
      else offset = 0;
      image = ImgBank.inst().getPict(ImgBank.kTypeLand, offset, ImgBank.srcPt);
    }
    // Copies a srcWidth by srcHeight block from the picture at srcPt, which getPict has just set.
    graphics.drawImage(image,
                       x, pixelY + picOffY,
                       x + srcWidth, pixelY + picOffY + srcHeight,
                       ImgBank.srcPt.x, ImgBank.srcPt.y, 
                       ImgBank.srcPt.x + srcWidth, ImgBank.srcPt.y + srcHeight,
                       App.gFrame);
    
    drawBackEdges(graphics, x, pixelY, map);

    // tile adornments
    if (itsUnit != null)
      itsUnit.draw(graphics, x, pixelY, map);

    drawFrontEdges(graphics, x, pixelY, map); 
  }

  //--------------------------------------------------------------------------
  // return true if anything to draw
  boolean getOverviewColor(Color[] pixelColorPtr) {
    if (getUnitColor(pixelColorPtr))
      return true;
    if (itsSlope >= 0) {
      pixelColorPtr[0] = Color.gray;
      return true;
    }
    return false;
  }

  //--------------------------------------------------------------------------
  DirtTile() {
    // Rolls 0 to 99 against kClumpPct.
    hasClump = (MyUtil.nonNegRandInt() % 100 < kClumpPct);
  }
 
  //--------------------------------------------------------------------------
  DirtTile(Tile tile, int tileX, int tileY) {
    super(tile, tileX, tileY); // construct copy with old tile    
    // Height is recomputed for the new tile after copying the old one.
    calcHeight();
  }

} //DirtTile ////////////////////////////////////////////////////////////////
