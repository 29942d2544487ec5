package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The primary component of the world map.  This is the building block for an array
 * that makes up a map.  Most of the interesting stuff is in sub-classes of this
 * base class.
 * <P>The Tile class contains an elevation value (represents which level of terrain that
 * this tile has).  It also contains information on how the lines are drawn, as well
 * as information about a constant known as a "slope."
 * <P>The screen drawing is done in the sub-classes, since tiles consist of such various
 * sample bitmaps.  But, the draw method uses the tile elevation and slope information
 * to draw these bitmaps.  The main part of the draw method is consistent over all of
 * the tile classes, but the bitmap drawing is specific to each subclass.  There is also
 * special code to draw the lines at the edge of the tile, to denote things like regions.
 *
 */

abstract class Tile
	implements Serializable, UndoMgr.Undoer
	{
	/**
	 * After the default fields load, clear the temporary edge bit on all four sides so a temporary
	 * highlight is never restored from a saved map; itsRegion and itsUnit are transient and come
	 * back null.
	 */
	private void readObject (
		ObjectInputStream aStream)
		throws IOException, ClassNotFoundException
		{
		aStream.defaultReadObject();
		
		// setup the transient edge flag information.
		setEdgeFlag(0, kBitTemp, false);
		setEdgeFlag(1, kBitTemp, false);
		setEdgeFlag(2, kBitTemp, false);
		setEdgeFlag(3, kBitTemp, false);
		}

    /**
     * Prepare the tile to be un-linked from the map.
     * @returns If the tile should be removed from the map's list.
     */

	boolean unmake (Map aMap, int aX, int aY, boolean aRedraw)
		{
		return false;
		}
		
	/**
	 * Clearing masks with 127 - aFlag; for example, 127 - 4 = 123 drops only bit 4 among the low
	 * seven bits. This holds for any flag or combination of flags below 128.
	 */
	void setEdgeFlag (int aSide, byte aFlag, boolean aOnOff)
		{
		if (aOnOff)
		    itsEdgeFlags[aSide] |= aFlag;
		else
		    itsEdgeFlags[aSide] &= (127 - aFlag);
		}
	/**
	 * The flags are below 128, so the masked byte is never negative, and greater than zero means
	 * at least one requested bit is set.
	 */
	boolean testEdgeFlag (int aSide, byte aFlag)
		{
		return ((itsEdgeFlags[aSide] & aFlag) > 0);
		}

	boolean isEmpty ()
		{
		return false;
		}
		
	boolean isLandTile ()
		{
		return false;
		}
												
	boolean canShowDrag ()
		{
		return true;
		}
				
	int getAcctCode ()
		{
		return -1;
		}
												

	//==============================
	// Drawing
	//==============================
	
    /**
     * Draw the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     * @param aTileX X index into the map.
     * @param aTileY Y index into the map.
     */

	abstract void draw (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap,
		int aTileX,
		int aTileY);
	
    /**
     * Draw the bitmap(s) associated with the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     * @param aTileX X index into the map.
     * @param aTileY Y index into the map.
     */

	void drawPlain (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap,
		int aTileX,
		int aTileY)
		{
		// Calculate Y loaction based on elevation.
		
		int ty = aY - itsElev * kElevOffset;
		
		// Draw the cliff first so the tile face paints over its top.
		if (itsCliff > 0)
		    drawCliff(aScreen, aX, ty, aMap, aTileX, aTileY);
		    
		int incOff = 0;
		    
		// Grab from the image bank the image to draw.
		
		int n = 0;	
        Image p = null;
        // The source and destination rectangles are the same size, so the image is copied without
        // scaling.
        int wid = kWidth + 1;
        int hit = kHeight + 1;

		// A sloped image is one elevation step taller and starts one step higher; for example, 47
		// + 14 = 61 pixels tall.
		if (itsSlope >= 0)
		    {
		    // Sloped tiles are one elevation step taller.
		    hit += kElevOffset;
		    incOff -= kElevOffset;
	
		    // Keep the group of four (itsSlope / 4 * 4) and rotate the direction within it by map
		    // orientation; the +4 keeps the operand non-negative for orientations 0 to 3. Example:
		    // slope 5 with orient 1 gives 4 + (5 + 4 - 1) % 4 = 4.
		    n = itsSlope / 4 * 4 + (itsSlope + 4 - aMap.itsOrient) % 4;
	
		    // getPict writes the image's source origin into the shared ImgBank.srcPt, which
		    // drawImage reads below; no other getPict call may come in between.
		    p = ImgBank.inst().getPict (ImgBank.kTypeElev, n, ImgBank.srcPt);
		    }
		else
		    {
		    p = ImgBank.inst().getPict (ImgBank.kTypeLand, ImgBank.kDirt, ImgBank.srcPt);
		    }
		
		// Draw the tile and its update area.
		
		aScreen.drawImage (
		    p,
		    aX,
		    ty + incOff,
		    aX + wid,
		    ty + incOff + hit,
		    ImgBank.srcPt.x,
		    ImgBank.srcPt.y,
		    ImgBank.srcPt.x + wid,
		    ImgBank.srcPt.y + hit,
		    App.gFrame);
		}
		
    /**
     * Draw the cliff (if present) attached to a tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     * @param aTileX X index into the map.
     * @param aTileY Y index into the map.
     */

	void drawCliff (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap,
		int aTileX,
		int aTileY)
		{
		Image p = ImgBank.inst().getPict (ImgBank.kTypeSpecial, ImgBank.kCliff, ImgBank.srcPt);
		
		// 46 - 9 = 37 pixels per layer, so layers stepped 14 pixels apart overlap.
		int cliffHit = kHeight - 9;
		int wid = kWidth + 1;
		
		// Adjust Y location by tile half height.
		
		aY += kHeight * 0.5;
		
		// Draw a cliff layer for each cliff level.
		
		for (int i=0; i < itsCliff; i++)
			{
			aScreen.drawImage (
			    p,
			    aX,
			    aY,
			    aX + wid,
			    aY + cliffHit,
			    ImgBank.srcPt.x,
			    ImgBank.srcPt.y,
			    ImgBank.srcPt.x + wid,
			    ImgBank.srcPt.y + cliffHit,
			    App.gFrame);
			
			aY += kElevOffset;
			}
		}
		
	void drawWaterCliff (
		Graphics aScreen, 
		int aX, 
		int aY,
		Map aMap,
		int aTileX,
		int aTileY)
		{
		// Determine which cliff type to use.
		
		Point p = new Point ();
		
		p.x = aTileX;
		p.y = aTileY;
		// A neighbour off the board, or one that is water, marsh or bridge, leaves its side low.
		MapUtils.movePoint (aMap.itsOrient, p, Map.kDown);
		
		boolean lowLeft = true;
		
		if	(MapUtils.onBoard(aMap, p.x, p.y) && 
			!(aMap.itsTiles[p.x][p.y] instanceof WaterTile) &&
			!(aMap.itsTiles[p.x][p.y] instanceof MarshTile) &&
			!(aMap.itsTiles[p.x][p.y] instanceof BridgeTile))
			lowLeft = false;		
			
		p.x = aTileX;
		p.y = aTileY;
		MapUtils.movePoint (aMap.itsOrient, p, Map.kLeft);

		boolean lowRight = true;
		
		if	(MapUtils.onBoard(aMap, p.x, p.y) && 
			!(aMap.itsTiles[p.x][p.y] instanceof WaterTile) &&
			!(aMap.itsTiles[p.x][p.y] instanceof MarshTile) &&
			!(aMap.itsTiles[p.x][p.y] instanceof BridgeTile))
			lowRight = false;		

		int cliff = ImgBank.kCliff;
		
		// Low on both sides picks kFalls, only the kDown side picks kDownFalls, and only the kLeft
		// side picks kLeftFalls.
		if (lowLeft && lowRight)
			cliff = ImgBank.kFalls;
		else if (lowLeft)
			cliff = ImgBank.kDownFalls;
		else if (lowRight)
			cliff = ImgBank.kLeftFalls;

		Image q = ImgBank.inst().getPict (ImgBank.kTypeSpecial, cliff, ImgBank.srcPt);
		
		int cliffHit = kHeight - 9;
		int wid = kWidth + 1;
		
		// Adjust Y location by tile half height.
		
		aY += kHeight * 0.5;
		
		// Draw a cliff layer for each cliff level.
		
		for (int i=0; i < itsCliff; i++)
			{
			aScreen.drawImage (
			    q,
			    aX,
			    aY,
			    aX + wid,
			    aY + cliffHit,
			    ImgBank.srcPt.x,
			    ImgBank.srcPt.y,
			    ImgBank.srcPt.x + wid,
			    ImgBank.srcPt.y + cliffHit,
			    App.gFrame);
			
			aY += kElevOffset;
			}
		}


    /**
     * Draw the portion of region edge lines that are "behind" the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     */

	void drawBackEdges (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap)
		{
		// Draw the region edges if turned on.
		
		if (aMap.getDrawRegions())
		    {
		    // Later calls paint over earlier ones on the same side. The temporary edge below is
		    // drawn even when regions are hidden.
		    drawBackEdgeLines(aScreen, aX, aY, aMap, kBitRegion, aMap.getRegionEdgeColor());
		    drawBackEdgeLines(aScreen, aX, aY, aMap, kBitBonus, Game.getTeamColor(Game.kDefender));
		    drawBackEdgeLines(aScreen, aX, aY, aMap, kBitPortal, aMap.getPortalEdgeColor());
		    }
		    
		drawBackEdgeLines(aScreen, aX, aY, aMap, kBitTemp, aMap.getTempEdgeColor());
		}
		
    /**
     * Draw the portion of region edge lines that are "in front" of the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     */

	void drawFrontEdges (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap)
		{
		// Draw the region edges if turned on.
		
		if (aMap.getDrawRegions())
		    {
		    drawFrontEdgeLines(aScreen, aX, aY, aMap, kBitRegion, aMap.getRegionEdgeColor());
		    drawFrontEdgeLines(aScreen, aX, aY, aMap, kBitBonus, Game.getTeamColor(Game.kDefender));
		    drawFrontEdgeLines(aScreen, aX, aY, aMap, kBitPortal, aMap.getPortalEdgeColor());
		    }
		    
		drawFrontEdgeLines(aScreen, aX, aY, aMap, kBitTemp, aMap.getTempEdgeColor());
		}

    /**
     * Draw the portion of region edge lines that are "behind" the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     * @param aFlag Bit flag indicating lines to draw (region, bonus, portal or temp).
     * @param aColor Color to draw lines.
     */

	void drawBackEdgeLines (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap,
		byte aFlag,
		Color aColor)
		{
		aScreen.setColor(aColor);
				
		// Set default X1, Y1, X2 and Y2 with tile boundries.
		
		int xA = aX;
		// A is the left corner, B the top corner and C the right corner of the tile diamond.
		int yA = aY + kHeight / 2;
		
		int xB = aX + kWidth / 2;
		int yB = aY;
		
		int xC = aX + kWidth;
		int yC = aY + kHeight / 2;
		
		if (itsSlope >= 0) // adjust X1, Y1, X2 and Y2 for slope.
		    {
		    int n = itsSlope / 4 * 4 + (itsSlope + 4 - aMap.itsOrient) % 4;
		    
			// The corner-raising index lists must match those in drawFrontEdgeLines and the cases
			// in pixPtIn, or lines and hit tests drift from the image.
			if (n == 0 ||
				n == 3 ||
				n == 7 ||
				n == 8 ||
			    n == 10 ||
				n == 11 ||
				n == 13 ||
				n == 15)
				yA -= kElevOffset;
			    				
			if (n == 0 ||
				n == 1 ||
				n == 4 ||
				n == 8 ||
				n == 9 ||
				n == 11 ||
				n == 12 ||
			    n == 14)
				yB -= kElevOffset;
				
			if (n == 1 ||
				n == 2 ||
				n == 5 ||
				n == 8 ||
				n == 9 ||
				n == 10 ||
				n == 13 ||
				n == 15)
				yC -= kElevOffset;
		    }
		
		// Back sides are orient and orient + 1, front sides are orient + 2 and orient + 3, all mod
		// 4. Three lines one pixel apart make a line three pixels thick.
		if (testEdgeFlag (aMap.itsOrient % 4, aFlag))
		    {
			aScreen.drawLine (xA,     yA - 1, xB - 1, yB);
			aScreen.drawLine (xA,     yA,		  xB,     yB);
			aScreen.drawLine (xA + 1, yA,     xB,     yB + 1);
			}

		if (testEdgeFlag ((1 + aMap.itsOrient) % 4, aFlag))
			{
			aScreen.drawLine (xB + 1, yB,     xC, yC - 1);
			aScreen.drawLine (xB,		  yB,		  xC, yC);
			aScreen.drawLine (xB,		  yB + 1, xC - 1, yC);
			}
		}
	
    /**
     * Draw the portion of region edge lines that are "in front" of the tile.
     * @param aScreen View Context to use for drawwing.
     * @param aX X location to draw at.
     * @param aY Y location to draw at.
     * @param aMap Map object that this tile is a part of.
     * @param aFlag Bit flag indicating lines to draw (region, bonus, portal or temp).
     * @param aColor Color to draw lines.
     */

	void drawFrontEdgeLines (
		Graphics aScreen,
		int aX,
		int aY,
		Map aMap,
		byte aFlag,
		Color aColor)
		{
		aScreen.setColor(aColor);
				
		// Set default X1, Y1, X2 and Y2 with tile boundries.
		
		int xA = aX;
		int yA = aY + kHeight / 2;
		
		int xC = aX + kWidth;
		int yC = aY + kHeight / 2;
		
		int xB = aX + kWidth / 2;
		// In front, B is the bottom corner.
		int yB = aY + kHeight;
		
		if (itsSlope >= 0) // adjust X1, Y1, X2 and Y2 for slope.
		    {
		    int n = itsSlope / 4 * 4 + (itsSlope + 4 - aMap.itsOrient) % 4;
		    
			if (n == 0 ||
				n == 3 ||
				n == 7 ||
				n == 8 ||
			    n == 10 ||
				n == 11 ||
				n == 13 ||
				n == 15)
				yA -= kElevOffset;
			    				
			if (n == 1 ||
				n == 2 ||
				n == 5 ||
				n == 8 ||
				n == 9 ||
				n == 10 ||
				n == 13 ||
				n == 15)
				yC -= kElevOffset;
				
			if (n == 2 ||
				n == 3 ||
				n == 6 ||
				n == 9 ||
				n == 10 ||
				n == 11 ||
				n == 12 ||
			    n == 14)
				yB -= kElevOffset;
				
		    }
		
		if (testEdgeFlag ((2 + aMap.itsOrient) % 4, aFlag))
			{
			aScreen.drawLine (xC - 1, yC,     xB,     yB - 1);
			aScreen.drawLine (xC,			  yC,     xB,     yB);
			aScreen.drawLine (xC,	    yC + 1, xB + 1, yB);
			}
		if (testEdgeFlag ((3 + aMap.itsOrient) % 4, aFlag))
			{
			aScreen.drawLine (xB, yB - 1,     xA + 1, yA);
			aScreen.drawLine (xB, yB,			    xA,     yA);
			aScreen.drawLine (xB - 1,		  yB,		  xA,     yA + 1);
			}
		}
		
	//==============================
	// Miscellaneous
	//==============================
	
	boolean precalc (Map aMap, int aX, int aY)
		{
		return false;
		}
			
	Rectangle precalcNeighbors(Map aMap, int aX, int aY, boolean aDoRedraw, Rectangle aRect)
		{
		Rectangle r = aRect;
		
		// Run through the four sides of this tile.
		
		Point p = new Point();
		
		for (int i=0; i<=3; i++)
			{
			// Get the neighboring tile
			
			p.setLocation(aX, aY);
			
			MapUtils.movePoint(aMap.itsOrient, p, i);
			
			if (MapUtils.onBoard(aMap, p.x, p.y))
				{
				Tile t = aMap.itsTiles[p.x][p.y];
				
				// Pre-calculate the tile, so it will be ready for drawing.
				// Redraw the tile, if necessary.
				
				if	(!(t instanceof BldTile) && t.precalc (aMap, p.x, p.y))
					if (aDoRedraw)
						r = MapDraw.redrawTileHoldRefresh(aMap, p.x, p.y, t.itsHeight, r);
				}
			}
			
		return r;
		}
		
	//==============================
	// Calculated Variable Support
	//==============================
	
	void calcHeight ()
		{
		// Example: elevation 2 with a slope gives 2 * 14 + 14 = 42, plus the extra height and any
		// unit overlap. Recompute this whenever the elevation, slope or unit changes.
		itsHeight = itsElev * kElevOffset + getExtraHeight();
		
		if (itsSlope >= 0)
		    itsHeight += kElevOffset;
		
		if (itsUnit != null)
			itsHeight += itsUnit.getOverlap();
		}
		
	void restore ()
		{
		}
		
	int getExtraHeight ()
		{
		return 0;
		}
		
	abstract boolean getOverviewColor (Color aColor[]);
	
	//==============================
	// Unit Support.
	//==============================
	
	/**
		Add a unit to this tile.
		aUnit: the unit to add
		aX: the x location
		aY: the y location
	*/ 

	void addUnit (
		Unit aUnit,
		int aX,
		int aY)
		{
		// A tile holds at most one unit.
		Assert.a(itsUnit == null, "Two units in tile. x: " + aX + " y: " + aY);
		
		// Set the unit before calcHeight so its overlap is included.
		itsUnit = aUnit;
		itsUnit.locate(aX, aY);
		
		calcHeight();
		}
		
	/**
		Remove the tile's unit.
	*/ 

	void removeUnit ()
		{
		Assert.a(itsUnit != null, "No unit to remove.");
		itsUnit = null;
		
		// Recompute to drop the removed unit's overlap.
		calcHeight();
		}

	/**
		Adjust the location for a unit on this tile.

		Currently only need to move it up one elevation step when using a slope-tile
	*/

	void getUnitOffset (int aYOffset, Point aNewPt)
		{
		if (itsSlope >= 0)
            aNewPt.y -= kElevOffset;
		}
		
	/**
		Return the color of the tile's unit (if extent).
	*/ 

	boolean getUnitColor (Color aC[])
		{
		if (itsUnit != null)
			{
			// aC is an out parameter and needs at least one element.
			aC[0] = itsUnit.getColor();
			return true;
			}
		return false;
		}
			
	void changeSlope(Map aMap, int aX, int aY, int aSlope)
		{
		itsSlope = aSlope;
		}
	
	/** 
	 Tells whether a point is within the bounds of a given tile.
 	 Assuming use 'relative' point (such as from RefView or during drag).
	 The map's orientation is used to account for rotations of points.
	 @param aP pixel point
	 @param aM map that tile is contained within.
	 @param aX x-coordinate on grid checked within.
	 @param aY y-coordinate on grid checked within.
	*/

	boolean pixPtIn(Point aP, Map aM, int aX, int aY)
		{
		// Width and half height of the tile, and the slopes of the tile's edges.

		final int wd = kWidth;
		final int hi = kHeight / 2;
		// The edge gradients are half-height over half-width: 23 / 33 for a flat edge, (23 + 14) /
		// 33 for an edge with one end raised a step, and (23 - 14) / 33 for an edge with one end
		// lowered a step.
		final double ratio = 0.696969696969697;
		final double steepRatio = 1.121212121212121;
		final double flatRatio = 0.2727272727272727;
		
		// Check if it is within the 'bounds' rectangle key for quick removal of 
		// unnessary data.
		
		if (!(0 <= aP.x) || !(aP.x <= wd)) 
			return false;

		// Check if point match's unit.
		
		if (itsUnit != null && itsUnit.pixPtIn(aM, aP))
				return true;

		// This moves the caller's Point down by the elevation, so the tests below use unraised
		// tile coordinates. The two tests after it are the lower-right and lower-left edges,
		// pushed down 14 pixels per cliff level.
		aP.y += itsElev * kElevOffset;
		
		// Hit the diagonals, in the case of a cliff change the height below
		// that would lower part of the hex.

		if (aP.y > -1 * ratio * aP.x + 69 + itsCliff * kElevOffset)
			return false;

		if (aP.y > ratio * aP.x + hi + itsCliff * kElevOffset)
			return false;
		
		// Check if point within diamond region or appropriately changed
		// 'elevation.'
		
		if (itsSlope < 0)
			{
			// Upper-left edge: from (0, 23) to (33, 0).
			if (aP.y < (-1 * ratio * aP.x + hi))
				return false;

			// Upper-right edge: from (33, 0) to (66, 23).
			if (aP.y < (ratio * aP.x - hi))
				return false;

			return true;
			}
		
		// Check against the upper edges of the sloped tile.

switch (itsSlope / 4 * 4 + (itsSlope + 4 - aM.itsOrient) % 4)
				{
				// Same slope index as drawPlain. Each 14-pixel offset moves an upper edge up by
				// one elevation step, and indices above 15 accept the point.
				case 0:
					case 11:
					if (aP.y < (-1 * ratio * aP.x + hi) - 14)
						return false;
					
					if (aP.y < steepRatio * aP.x - 28 - hi)
						return false;
					break;
					
				case 1:
					case 9:
					if (aP.y < (-1 * steepRatio * aP.x + hi))
						return false;
					
					if (aP.y < (ratio * aP.x - hi) - 14)
						return false;
					break;
					
				case 2:
					case 5:
					if (aP.y < (-1 * ratio * aP.x + hi))
						return false;
					
					if (aP.y < (flatRatio * aP.x + 14 - hi))
						return false;
					break;
					
				case 3:
					case 7:
					if (aP.y < (-1 * flatRatio * aP.x + hi - 14))
						return false;
					
					if (aP.y < (ratio * aP.x - hi))
						return false;
					break;
					
				case 4:
					case 12:
					case 14:
					if (aP.y < (-1 * steepRatio * aP.x + (hi)))
						return false;
					
					if (aP.y < (steepRatio * aP.x - 28 - hi))
						return false;

					break;
							
				case 6:
					if (aP.y < (-1 * ratio * aP.x + hi))
						return false;
					
					if (aP.y < (ratio * aP.x - hi))
						return false;
					break;
						
				case 8:
					if (aP.y < (-1 * ratio * aP.x + hi - 14))
						return false;
					
					if (aP.y < (ratio * aP.x - hi - 14))
						return false;
					break;
					
				case 10:
					case 13:
					case 15:
					if (aP.y < (-1 * flatRatio * aP.x + hi - 14))
						return false;
					
					if (aP.y < (flatRatio * aP.x + 14 - hi))
						return false;
					break;
				}
			return true;
			}

	/**
	 * Put the replaced tile back, refresh the neighbours around both tiles, and register the
	 * reverse swap so the undo can itself be undone.
	 */
	public boolean performUndo (Map aMap, int aI, Object aObj)
	// Undoes a tile replacement.  aObj is the TileReplaceInfo of the replaced tile.
		{
		TileReplaceInfo tri = (TileReplaceInfo) aObj;
		
		// Give old tile back.

		Tile currTile = aMap.itsTiles[tri.x][tri.y];
		
		aMap.itsTiles[tri.x][tri.y] = tri.oldTile;

		// Pre-calculate the neighbors of both tiles.

		currTile.precalcNeighbors(aMap, tri.x, tri.y, false, null);
		tri.oldTile.precalcNeighbors(aMap, tri.x, tri.y, false, null);

		// Recalc river levels.
		
        if (tri.oldTile instanceof WaterTile)
        	MapLevels.calcTileAndNeighborsLevel (aMap, tri.x, tri.y);
		
		// Add an item to put old tile back on the map.

		UndoMgr.inst().addItem(this, kUndoReplaceTile, new TileReplaceInfo(currTile, tri.x, tri.y));		

		return true;
		}
		
	//===========================
	// Construction / Destruction
	//===========================
	
	Tile ()
		{
		itsElev = 0;
		itsCliff = 0;
		// A slope of -1 means flat; any value of 0 or more is a slope index.
		itsSlope = -1;
		}
	
	/**
	 * The new tile shares aTile's unit and region objects, and it records an undo entry for
	 * replacing aTile at (aX, aY).
	 */
	Tile (Tile aTile, int aX, int aY)
		{
		// Copy all member variables.
		
		itsElev = aTile.itsElev;
		itsCliff = aTile.itsCliff;
		itsSlope = aTile.itsSlope;
		
		itsUnit = aTile.itsUnit;
		
		itsRegion = aTile.itsRegion;

		for (int i=0; i<4; i++)
		    itsEdgeFlags[i] = aTile.itsEdgeFlags[i];

		// Add undo info.
				
		UndoMgr.inst().addItem(this, kUndoReplaceTile, new TileReplaceInfo(aTile, aX, aY));		
		}
	
	//===========================
	// Member Variables
	//===========================
	
	int itsElev;		// level of elevation
	int itsCliff;		// level of cliff drop on a side of tile
	int itsSlope;		// slope value (tile can be flat, or on a gradual slope for transport
	int itsHeight = 0;
	
	/**
	 * One flag byte per side, indexed 0 to 3.
	 */
	byte itsEdgeFlags[] = new byte[4];
	
	// Region that this tile is part of.
	
	transient Region itsRegion;

	// Unit posessing this tile.
	
	transient Unit itsUnit;
	
	static final long serialVersionUID = 7115919499826014218L;
    static final int kWidth = 66;
    static final int kHeight = 46;
    static final int kElevOffset = 14;
    static final int kMaxElev = 5;

	static final int kUndoReplaceTile = 0;
	static final int kUndoTop = 1;
    
	/**
	 * Single-bit values so several can be combined on one side.
	 */
	static final byte kBitRegion = 1;
	static final byte kBitPortal = 2;
	static final byte kBitTemp = 4;
	static final byte kBitBonus = 8;
    static final byte kBitMissileable = 16;
	static final byte kBitSmashable = 32;
	}
