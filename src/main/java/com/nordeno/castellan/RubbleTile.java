package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;

class RubbleTile extends Tile
// A piece of wall rubble.
{
	// --------------------------------------------------------
	// DATA

	Tile prevTile;

	// --------------------------------------------------------
	// RESTORE

	void unmake(Map aMap, int aCol, int aRow)
	{
		// Puts the original tile back into the map grid in place of this one.
		aMap.itsTiles[aCol][aRow] = prevTile;
		calcHeight();
	}

	// --------------------------------------------------------
	// DISPLAY

	void draw(Graphics aGraphics, int destX, int destY, Map aMap,
		int occVal, int srcIndex)
	// Draw tile edges, rubble graphic, and unit on top of this tile.
	{
		int cliffHgt = itsElev * kElevOffset;
		int centerX, drawWd, faceHgt, pictIndex, yDelta;

		// Top at tile position with drawing height.
		centerX = destX;
		// Higher elevation draws the tile higher on screen: each level lifts it by kElevOffset.
		destY -= cliffHgt;

		// Paint cliff rectangles?
		if (itsCliff > 0)
		{
			drawCliff(aGraphics, centerX, destY, aMap, occVal,
				srcIndex);
		}

		drawWd = 67;
		faceHgt = 47;
		yDelta = 0;
		pictIndex = ImgBank.kPlainRubble;

		// Sloped tiles use an oriented picture that is taller
		// and drawn higher.
		if (itsSlope >= 0)
		{
			// Adding 4 before % 4 keeps the index non-negative. For example, slope 1 with
			// orientation 3 gives (1 + 4 - 3) % 4 = 2.
			pictIndex = ImgBank.kRubbleSlopeBase + (itsSlope + 4 - aMap.itsOrient) % 4;
			yDelta -= kElevOffset;
			faceHgt += kElevOffset;
		}

		// Draw to dest.
		aGraphics.drawImage(ImgBank.inst().getPict(ImgBank.kTypeRubble,
			pictIndex, ImgBank.srcPt), centerX, destY + yDelta, centerX
			+ drawWd, destY + yDelta + faceHgt, ImgBank.srcPt.x,
			ImgBank.srcPt.y, ImgBank.srcPt.x + drawWd, ImgBank.srcPt.y
				+ faceHgt, App.gFrame);

		drawBackEdges(aGraphics, centerX, destY, aMap);

		// Draw unit on the tile.
		if (itsUnit != null)
		{
			itsUnit.draw(aGraphics, centerX, destY, aMap);
		}

		drawFrontEdges(aGraphics, centerX, destY, aMap);
	}

	boolean getOverviewColor(Color colors[])
	// Draw tile on overview map. True if feature added.
	{
		// Rubble adds no overview color of its own; only a unit standing on it does.
		if (getUnitColor(colors))
			return true;

		return false;
	}

	// --------------------------------------------------------
	// CONSTRUCTOR

	RubbleTile(Tile aPrevTile, int aCol, int aRow)
	{
		super(aPrevTile, aCol, aRow);

		this.prevTile = aPrevTile;
		calcHeight();
	}
}
