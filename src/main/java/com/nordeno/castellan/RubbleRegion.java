package com.nordeno.castellan;

import java.awt.Point;

class RubbleRegion extends Region
// Rubble from breached wall.
{
	// --------------------------------------------------------
	// CREATION

	static void make(int oldRegID)
	// Flatten wall region.
	{
		// The rubble takes the old region's ID and its slot in the board list. Each tile is
		// wrapped so it can be restored. The old region is not kept, so unmake must be given it
		// back.
		Region oldReg, rubbleReg;
		RubbleTile aPeblTile;
		Point aPt;
		int i;

		oldReg = (Region) Board.inst().itsRegions.elementAt(oldRegID);

		// Change region.
		rubbleReg = new RubbleRegion(oldReg);
		Board.inst().itsRegions.set(oldRegID, rubbleReg);

		// Change constituent tiles.
		for (i = 0; i < oldReg.itsTilePts.size(); i++)
		{
			aPt = (Point) oldReg.itsTilePts.elementAt(i);

			// New rubble tile, remembering its new region.
			aPeblTile = new RubbleTile(Map.inst().itsTiles[aPt.x][aPt.y], aPt.x,
				aPt.y);
			aPeblTile.itsRegion = rubbleReg;
			Map.inst().itsTiles[aPt.x][aPt.y] = aPeblTile;
		}
	}

	/**
	 * aPrevReg must be the region this rubble replaced, since it is put back into slot itsID.
	 */
	void unmake(Region aPrevReg)
	// Restore breached wall at this location.
	{
		int i;

		// Replace original tiles.
		for (i = 0; i < itsTilePts.size(); i++)
		{
			Point tilePt = (Point) itsTilePts.elementAt(i);
			((RubbleTile) Map.inst().itsTiles[tilePt.x][tilePt.y]).unmake(Map
				.inst(), tilePt.x, tilePt.y);
		}

		// Replace original region.
		Board.inst().itsRegions.set(itsID, aPrevReg);
	}

	// --------------------------------------------------------
	// COMBAT

	protected int getSourceHitModifier(Region aDestReg)
	// Hit penalty when attacking from rubble.
	{
		return kRubbleSrcMod;
	}

	// --------------------------------------------------------
	// CONSTRUCTOR

	RubbleRegion(Region aPrevReg)
	// Copy overall properties from input region.
	{
		super(kRubbleRegion);

		// Copy internal properties.
		this.itsTilePts = aPrevReg.itsTilePts;
		this.itsAdjRegionIDs = aPrevReg.itsAdjRegionIDs;
		this.itsNoJoinRegions = aPrevReg.itsNoJoinRegions;
		this.itsUnitPts = aPrevReg.itsUnitPts;
		this.itsID = aPrevReg.itsID;
		this.itsElev = aPrevReg.itsElev;
		this.centerPt = aPrevReg.centerPt;
		this.isPortal = aPrevReg.isPortal;
		this.isNeutralZone = aPrevReg.isNeutralZone;
		this.isPortalConnected = aPrevReg.isPortalConnected;
	}
}
