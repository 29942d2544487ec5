/*
 * Builds road regions: each new region is registered with the board, then filled by a recursive
 * walk over unclaimed road tiles joined by edges, stopping once it holds ten tile points.
 */
package com.nordeno.castellan;

class RoadRegion extends Region
   {
   private static final int kClumpSize = 10;



   static void make(Map map, int col, int row)
      {
      RoadRegion rgn = new RoadRegion();
      Board.inst().itsRegions.addElement(rgn);
      makeClump(map,rgn,col,row,1);
 
      }

   private static void makeClump(Map map, Region rgn, 
												int col, int row, int startEdge)
	 {
	 // Checked first, so a full region cuts short every pending branch of the walk.
	 if (rgn.itsTilePts.size()>=kClumpSize)
		return;
	 Tile t = map.itsTiles[col][row];
	 if (!(t instanceof RoadTile) || !(t.itsRegion==null))
		return;
	
	 RegionUtils.getTile(map,col,row,rgn);
	 
	 for (int i=0;i<4;i++)
		{
		int modCol = 0;
		int modRow = 0;
		// Edge 0 is row-1, 1 is col+1, 2 is row+1 and 3 is col-1; each deeper call starts one edge
		// later.
		switch ((i+startEdge)%4)
		   {
			case 0:
			   modRow = -1;
			   break;
			case 1:
			   modCol = 1;
			   break;
			case 2:
			   modRow = 1;
			   break;
			case 3:
			   modCol = -1;
		   }
		if (MapUtils.onBoard(map,col+modCol,row+modRow))
		   makeClump(map,rgn,col+modCol,row+modRow,(startEdge+1)%4);
		}
	 }



   boolean tooSmall()
      {
      return (itsTilePts.size()<4);
      }


   int getMaxDim()
      { return Integer.MAX_VALUE; }

   RoadRegion()
      { super(kRoadRegion); }

   RoadRegion(int type)
      { super(type); }
   }
