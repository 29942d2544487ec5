/*
 * A land tile drawn as ground, back edges, any unit, a tree canopy over that unit, then front
 * edges. make swaps it into the map in place of the current tile. unmake turns it back into dirt
 * for a gold cost, and changeSlope reverts it to dirt once the slope becomes non-negative.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class ForestTile extends Tile {
	
	static final long serialVersionUID = -8477361936639683786L;
	
	private final static Color kDkGreenColor = new Color(0, 128, 0);
	
	static void make(Map m, int row, int col, boolean tryFanfare, boolean modifyTileAreas) {
		Tile t = m.itsTiles[row][col];
		Tile t2 = new ForestTile(t, row, col);
		m.itsTiles[row][col] = t2;
		// Replacing water changes levels, so this tile's and its neighbors' levels are
		// recalculated before any precalc.
		if (t instanceof WaterTile) { //refresh level
			MapLevels.calcTileAndNeighborsLevel(m, row, col); }
		Rectangle invalidRgn = null;
		if (modifyTileAreas)
			{ t2.precalc(m,row,col);
				// Neighbors are recomputed through the old tile t. The returned rectangle widens
				// the later redraw.
				invalidRgn = t.precalcNeighbors(m,row,col,tryFanfare,invalidRgn); }
		if (tryFanfare)
			MapDraw.refreshScreenTiles(m, MapDraw.redrawTileHoldRefresh(m,row,col,t.itsHeight,invalidRgn)); }

	//returns false if removing the tile would split the forest
	//SHALLOW
	boolean unmake(Map m, int row, int col, boolean promptFanfare) {
		//allow forests to be split
		if (m.isHistorical() == false)
			{ //disallow forest-dirt if it would split
				int numNeighbors = 0;
				Point farNeighborPt = new Point();
				// Counts the four direct neighbors that are forest, treating off-board positions
				// as forest. Two forest neighbors plus one off-board position give 3, so the tile
				// is kept and false is returned.
				for (int dirVal=0; dirVal <= 3; dirVal++)
					{ farNeighborPt.setLocation(row,col);
						MapUtils.movePointAbs(farNeighborPt, dirVal); //modifies argument
						if (MapUtils.onBoard(m, farNeighborPt.x, farNeighborPt.y))
							{ if (m.itsTiles[farNeighborPt.x][farNeighborPt.y] instanceof ForestTile)
									numNeighbors++; }
					  else
							numNeighbors++;
						}
				if (numNeighbors > 2)
					return false; }
			// If the gold cannot be debited, the tile stays forest but true is still returned.
			boolean canAfford = m.itsAccount.debitGold(BuilderAccount.kForestRmvG);
			if (canAfford) //debit first before costing an action
				DirtTile.make(m,row,col,promptFanfare,true); //true: modify tile areas
			return true; }

	boolean isLandTile()
		{ return true; }

	void draw(Graphics g, int cur_x, int cur_y, Map m, int row, int col) 
		{ int yOff = cur_y - itsElev*kElevOffset;
			if (itsCliff > 0)
				drawCliff(g, cur_x, yOff, m, row, col);
			//forest
			int width = 67;
			// Source and destination are both 67 by 47, so each image is copied unscaled from the
			// point held in ImgBank.srcPt.
			int height = 47;
			int shiftY = 0;
			//ground
			g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeLand,ImgBank.kForest,ImgBank.srcPt),
									cur_x,yOff+shiftY,cur_x+width,yOff+shiftY+height,
									ImgBank.srcPt.x,ImgBank.srcPt.y,ImgBank.srcPt.x+width,ImgBank.srcPt.y+height,App.gFrame);
			//edges
			drawBackEdges(g, cur_x, yOff, m);
			//units
			if (itsUnit != null)
				itsUnit.draw(g, cur_x, yOff, m);
			//leaves
			g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial,ImgBank.kForestTrees,ImgBank.srcPt),
									cur_x,yOff+shiftY,cur_x+width,yOff+shiftY+height,
									ImgBank.srcPt.x,ImgBank.srcPt.y,ImgBank.srcPt.x+width,ImgBank.srcPt.y+height,App.gFrame);
			drawFrontEdges(g, cur_x, yOff, m); }
	
	void changeSlope(Map m, int row, int col, int newSlope) {
		super.changeSlope(m, row, col, newSlope); //update itsSlope
		// Conversion to dirt is skipped while undo playback is running.
		if (itsSlope >= 0 && UndoMgr.inst().inPlayback() == false)
			DirtTile.make(m,row,col,false,true); }
	
	//returns whether color was set
	boolean getOverviewColor(Color[] c) {
		//occupants first
		if (getUnitColor(c))
			return true;
		// A unit's color takes precedence; otherwise dark green is used, so this method always
		// reports a color set.
		c[0] = kDkGreenColor;
		return true; }
	
	ForestTile(Tile t, int i, int j) {
		super(t, i, j);
		calcHeight(); }
	}
