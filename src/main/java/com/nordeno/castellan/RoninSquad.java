package com.nordeno.castellan;

import java.util.Vector;

class RoninSquad extends Squad
// Ancillary: infiltrate and head for the enemy buildings.
{
	static final long serialVersionUID = 1L;

	// --------------------------------------------------------
	// ROLE GENERATION

	Vector makeMoves()
	{
		int nxtRegion, i;
		Vector bldRegions, moveUnits;
		Unit aUnit;
		int[] path;

		// Get building regions.
		bldRegions = getBldRegions(BldTile.kHall);

		// Create move units.
		moveUnits = new Vector();
		for (i = 0; i < iUnits.size(); i++)
		{
			aUnit = (Unit) iUnits.elementAt(i);

			// Enemy castle is open to Ronins.
			GateRegion.pretendAllOpen = true;
			path =
				RPathFinder.getPath(Board.inst(), aUnit.getRegion(),
					bldRegions, new EmptyTraversable());
			GateRegion.pretendAllOpen = false;

			// Move along path.
			if (path != null && path.length > 1)
			{
				nxtRegion = path[1];
			}

			// Else stay in place.
			else
			{
				// With no path, or when already at a hall, the unit still gets a role and stays
				// put.
				nxtRegion = aUnit.getRegionID();
			}

			// Add move unit.
			moveUnits
				.addElement(new Role.RoninRole(aUnit, nxtRegion));

		}

		return moveUnits;
	}

	// --------------------------------------------------------
	// CONSTRUCTOR

	RoninSquad(InvCommander aCommander, int aBaseRegionID, Vector aUnitList)
	{
		super(aCommander, aBaseRegionID, aUnitList);
	}
}
