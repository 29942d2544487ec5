/*
 * Squad that, when asked for moves, requests four footmen and gives the flank role the full
 * proportion of 100. apportionRoles fills the route list returned, using the destination and base
 * regions.
 */
package com.nordeno.castellan;

import java.util.Vector;

class ScoutSquad extends Squad {
	static final long serialVersionUID = 1;
	private int iDestRegionID;

	Vector makeMoves() {
		requestNewUnits(kFourFootmen);

		Vector routes = new Vector();
		// Role shares per unit type; one role gets the full share.
		int roleTypes[][] = new int[Role.kRoleCnt][kSpecCnt];
		roleTypes[Role.kFlank][kProportion] = 100;
		apportionRoles(iUnits, roleTypes, iDestRegionID, iBaseRegionID, iBaseRegionID, routes);
		return routes;
	}

	ScoutSquad(InvCommander commander, int baseRegionID, int destRegionID) {
		super(commander, baseRegionID);
		iDestRegionID = destRegionID;
	}
}
