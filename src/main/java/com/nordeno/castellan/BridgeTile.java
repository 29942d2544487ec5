/*
 * A road tile laid over water. make places it in the builder after a constraint check and a road
 * debit, then recalculates the tile and its neighbours and redraws the affected screen area. The
 * tile reports itself as not land and draws a water cliff, and in a historical map clearing it
 * puts water back.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Rectangle;

// A road over water.  It sits at water level and counts as road for
// joining roadway, and as water for cliffs and the river's edges.
class BridgeTile extends RoadTile
   {
   static final long serialVersionUID = 1L;


   static void make(Map map, int col, int row)
      {
      if (!checkConstraints(map, col, row))
         return;

      // The road account is charged only after the constraints pass, so a placement that is not
      // allowed costs nothing.
      if (map.itsAccount.debitAcct(BuilderAccount.kRoad, 0)==false)
         return;

      Tile oldTile = map.itsTiles[col][row];
      BridgeTile newTile = new BridgeTile(oldTile, col, row);
      map.itsTiles[col][row] = newTile;
      // The new tile is calculated before its neighbours. precalcNeighbors returns the rectangle
      // they affect, which is passed to the redraw together with the old tile's height.
      newTile.precalc(map, col, row);
      Rectangle affectedRect = newTile.precalcNeighbors(map, col, row, true, null);
      Rectangle rect = MapDraw.redrawTileHoldRefresh(map, col, row, oldTile.itsHeight, affectedRect);
      MapDraw.refreshScreenTiles(map, rect);
      }


   /**
    * Returns true in both cases. Only a historical map turns the tile back into water; otherwise
    * the builder shows a message and the bridge stays.
    */
   boolean unmake(Map map, int col, int row, boolean edgeEffects)
      {
      if (map.isHistorical())
         WaterTile.make(map, col, row, edgeEffects);
      else
         App.gBuilder.setMsg("Can't clear road");

      return true;
      }


   boolean isLandTile()
      { return false; }


   void drawCliff(Graphics g, int col, int row, Map map, int overBD, int overRD)
      {
      drawWaterCliff(g, col, row, map, overBD, overRD);
      }


   void draw(Graphics g, int screenCol, int screenRow, Map map, int overBD, int overRD)
      {
      // The drawing is shifted up by the tile's elevation before any part of it is drawn.
      screenRow -= itsElev * kElevOffset;

      if (itsCliff>0)
         drawCliff(g, screenCol, screenRow, map, overBD, overRD);

      // getPict writes the image's source position into ImgBank.srcPt, and a 67 by 47 pixel area
      // from there is copied to the tile's screen position.
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeRoad,ImgBank.kBridge,ImgBank.srcPt),
         screenCol,
         screenRow,
         screenCol+67,
         screenRow + 47,
         ImgBank.srcPt.x,
         ImgBank.srcPt.y,
         ImgBank.srcPt.x+67,
         ImgBank.srcPt.y + 47,
         App.gFrame);

      // Back edges are drawn first, then the unit, then the front edges, so a unit on the bridge
      // appears between them.
      drawBackEdges(g,screenCol,screenRow,map);
		if (itsUnit!=null)
		   itsUnit.draw(g,screenCol,screenRow,map);
      drawFrontEdges(g,screenCol,screenRow,map);
      }


   BridgeTile(Tile oldId, int col, int row)
      {
      super(oldId, col, row);
      }
   }
