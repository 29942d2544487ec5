/*
 * Opens a game by giving both sides their starting funds and showing each side its goal. On the
 * defender's turn, execute marks the regions where units can be placed, and cleanup unmarks that
 * same vector, so cleanup must follow execute.
 */
package com.nordeno.castellan;

import java.util.Vector;

class IntroCard extends Card {

	/**
	 * Set only on the defender's turn and not kept when the card is serialized.
	 */
	private transient Vector placeRegions;
//
// Execute
//
	void execute() {
		Game.inst().defenderAccount.setInitialAmount(Game.kDefender);
		Game.inst().attackerAccount.setInitialAmount(Game.kAttacker);
		if (Game.getCurTeam() == Game.kDefender) {
			// Vector.clone copies the vector but not its elements, so marking works on the board's
			// own regions.
			placeRegions = (Vector)Board.inst().itsRegions.clone();
			markDefPlaceRegions(placeRegions);
		}
	}

//
// Execute Direct Effects
//
	void executeDirectEffects() {
	}

//
// Cleanup
//
	void cleanup() {
		if (Game.getCurTeam() == Game.kDefender)
			unmarkDefPlaceRegions(placeRegions);
		super.cleanup();
	}

	protected void showAttacker() {
		SoundMgr.inst().play(SoundMgr.kBegin);
		showDialog(Game.kAttacker,
			"Destroy the Castellan's Great Hall.  Place your units in the "+
			"corner regions and move them towards the castle.");
	}

	protected void showDefender() {
		SoundMgr.inst().play(SoundMgr.kBegin);
		showDialog(Game.kDefender,
			"The lookout reports that an invading army is approaching.  "+
			"Place all your units to protect the castle.");
	}
}
