/*
 * Places and draws road tiles. make checks the connection rule, charges the builder account and
 * swaps the tile in; precalc then records which of the four neighbours are road or gate.
 * getRoadImg turns those flags, the slope and the view orientation into a picture index that draw
 * and changeSlope use. Historical maps skip the connection rule, and only there can a road be
 * cleared back to dirt.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class RoadTile extends Tile
   {
   static final long serialVersionUID = -1621893564410868950L;

   
   private static final Color kRoadColor = new Color(128,64,0);


   /**
    * Indexed by the absolute direction given to MapUtils.movePointAbs; true when that neighbour is
    * a road or gate tile, and false off the board.
    */
   private boolean[] sameTile = new boolean[4];



   
   static void make(Map map, int col, int row)
      {
      // Constraints are tested before the debit, so a rejected placement is never charged.
      if (!checkConstraints(map, col, row))
         return;
      
      if (map.itsAccount.debitAcct(BuilderAccount.kRoad, 0)==false)
         return;
      
      Tile oldTile = map.itsTiles[col][row];
      RoadTile newTile = new RoadTile(oldTile, col, row);
      map.itsTiles[col][row] = newTile;
      // The new tile sets its own neighbour flags first. Neighbours are then recalculated, and the
      // area they return is merged into the redraw, so the screen refreshes only once.
      newTile.precalc(map, col, row);
      Rectangle affectedRect = newTile.precalcNeighbors(map, col, row, true, null);
      Rectangle rect = MapDraw.redrawTileHoldRefresh(map, col, row, oldTile.itsHeight, affectedRect);
      MapDraw.refreshScreenTiles(map, rect);
      }


   protected static boolean checkConstraints(Map map, int col, int row)
      {
      // Historical maps accept a road anywhere; otherwise at least one edge neighbour must already
      // be road.
      if (map.isHistorical())
         return true;

      boolean neighbor = false;
      Point c = new Point();
      for (int i=0;i<=3;i++)
         {
         c.setLocation(col, row);
         MapUtils.movePointAbs(c, i);
         if (MapUtils.onBoard(map,c.x,c.y) &&
             (map.itsTiles[c.x][c.y] instanceof RoadTile))
            {
            neighbor = true;
            break;
            }
         }
      if (!neighbor)
         {
         App.gBuilder.setMsg("Roadway must connect to existing roadway.");
         return false;
         }
         
      return true;
      }


   /**
    * Returns true even when it refuses, after setting the builder message.
    */
   boolean unmake(Map map, int col, int row, boolean edgeEffects)
      {
      if (map.isHistorical())
         DirtTile.make(map, col, row, edgeEffects, true);
      else
         App.gBuilder.setMsg("Can't clear road");

      return true;
      }




   boolean isLandTile()
      { return true; }






   void draw(Graphics g, int screenCol, int screenRow, Map map, int overBD, int overRD)
      {
      // Lift the drawing by the tile's elevation before any part is drawn.
      screenRow -= itsElev * kElevOffset;
   
      if (itsCliff>0)
         drawCliff(g, screenCol, screenRow, map, overBD, overRD);

      int imgYOff = 0;
      int boxHeight = 47;
      int imgX = getRoadImg(map.itsOrient);
      // Sloped road images are taller
      if (imgX >= ImgBank.kRoadSlopeBase)
         {
         imgYOff -= kElevOffset ;
         boxHeight += kElevOffset;
         }
      // Copies a 67-pixel-wide strip of the road image. Java evaluates arguments left to right, so
      // getPict runs before the srcPt fields are read.
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeRoad,imgX,ImgBank.srcPt),
         screenCol,
         screenRow + imgYOff,
         screenCol+67,
         screenRow + imgYOff + boxHeight,
         ImgBank.srcPt.x,
         ImgBank.srcPt.y,
         ImgBank.srcPt.x+67,
         ImgBank.srcPt.y + boxHeight,
         App.gFrame);
   
      // Back edges, then the unit, then front edges, so the unit sits between the two edge layers.
      drawBackEdges(g,screenCol,screenRow,map);
		if (itsUnit!=null)
		   itsUnit.draw(g,screenCol,screenRow,map);
      drawFrontEdges(g,screenCol,screenRow,map);
      }



   
   /**
    * Always returns true; sameTile must be refreshed whenever a neighbour changes.
    */
   boolean precalc(Map map, int col, int row)
      {
      Point c = new Point();
      for (int i=0;i<=3;i++)
         {
         c.setLocation(col, row);
         MapUtils.movePointAbs(c, i);
         if (MapUtils.onBoard(map, c.x, c.y))
            {
            Tile basicTile = map.itsTiles[c.x][c.y];
            sameTile[i] = (basicTile instanceof RoadTile ||
                           basicTile instanceof GateTile);
            }
         else
            sameTile[i] = false;
         }

      return true;
      }


	void changeSlope(Map map, int col, int row, int newSlope)
	   {
	   // Both images use orientation 0, and the old one is taken before super.changeSlope changes
	   // itsSlope, so the comparison sees the old picture.
	   int oldRoadImg = getRoadImg(0);
	   super.changeSlope(map, col, row, newSlope);
		boolean edgeEffects = (itsSlope >= 4);
		int newRoadImg = getRoadImg(0);
		if (newRoadImg == 12  ||  newRoadImg == 14)
		   if (oldRoadImg!=0)
			   edgeEffects = true;  // Redo if pic has changed
		if (newRoadImg == 13  ||  newRoadImg == 15)
		   if (oldRoadImg!=1)
			   edgeEffects = true;  // Redo if pic has changed

	   // The rebuild is skipped during undo playback.
	   if (edgeEffects && !UndoMgr.inst().inPlayback())
         DirtTile.make(map, col, row, false, true);
	 	}





   
   boolean getOverviewColor(Color[] cpt)
      {
      if (getUnitColor(cpt))
         return true;

      cpt[0] = kRoadColor;
      return true;
      }


   
   /**
    * A sloped tile picks kRoadSlopeBase plus a rotated slope, where +4 keeps the modulus
    * non-negative: slope 1 at orient 3 gives (1+4-3)%4 = 2. A flat tile rotates the neighbour
    * flags by orient. It returns 2 for four neighbours, 8 to 11 for three (by the missing one),
    * and 4 to 7 for two adjacent ones. It returns 1 when n2 or n4 is set, and 0 otherwise.
    * Example: orient 0 with only directions 1 and 3 set matches no pair, so n4 gives 1.
    */
   private int getRoadImg(int orient)
      {
      if (itsSlope >= 0)
         return ImgBank.kRoadSlopeBase + (itsSlope + 4 - orient) % 4;
      
      int n1 = (orient + 0) % 4;
      int n2 = (orient + 1) % 4;
      int n3 = (orient + 2) % 4;
      int n4 = (orient + 3) % 4;

      if (sameTile[n1] && sameTile[n2] && sameTile[n3] && sameTile[n4])
         return 2;
      
      if (sameTile[n1] && sameTile[n2] && sameTile[n3])
         return 8;
      if (sameTile[n2] && sameTile[n3] && sameTile[n4])
         return 9;
      if (sameTile[n3] && sameTile[n4] && sameTile[n1])
         return 10;
      if (sameTile[n4] && sameTile[n1] && sameTile[n2])
         return 11;

      if (sameTile[n1] && sameTile[n2])
         return 4;
      if (sameTile[n2] && sameTile[n3])
         return 5;
      if (sameTile[n3] && sameTile[n4])
         return 6;
      if (sameTile[n4] && sameTile[n1])
         return 7;

      if (sameTile[n4] || sameTile[n2])
         return 1;
      
      return 0;
      }
      

   

   /**
    * Height is computed after the base constructor has copied the old tile's state.
    */
   RoadTile(Tile oldId, int col, int row)
      {
      super(oldId, col, row);
      calcHeight();
      }
   }
