/*
 * Places the defender's prince on a randomly chosen road region where placement is allowed.
 * Regions are visited in the order of a shuffled copy, so the board's own list keeps its order.
 * Each road region is marked defender-placeable only while placeOK and placeUnit run. princePlaced
 * then chooses the message in showDefender.
 */
package com.nordeno.castellan;

import java.util.Collections;
import java.util.Vector;

class PrinceCard extends Card {

	private boolean princePlaced;

	// PUBLIC METHODS

	void execute() {
		PrinceUnit pu = new PrinceUnit(Game.kDefender);
		pu.speciallyPlaced = true;
		StringBuffer sb = new StringBuffer();
		princePlaced = false;

		Vector v = new Vector(Board.inst().itsRegions);
		Collections.shuffle(v);
		for (int i = 0; i < v.size() && !princePlaced; i++) {
			Region r = (Region) v.elementAt(i);
			if (r instanceof RoadRegion) {
				r.isDefenderPlaceable = true;
				if (r.placeOK(pu, sb)) {
					r.placeUnit(pu, true);
					princePlaced = true;
				}
				r.isDefenderPlaceable = false;
			}
		}
	}

	// This card has no direct effects
	void executeDirectEffects() {
	}

	// PROTECTED METHODS

	protected void showDefender() {
		if (princePlaced)
			showDialog(Game.kDefender, "A prince has arrived to rally "
					+ "the troops.");
		else
			super.showDefender();
	}

}
