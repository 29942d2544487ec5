package com.nordeno.castellan;

import java.util.Vector;

class IntroCard extends Card {

	private transient Vector placeRegions;
//
// Execute
//
	void execute() {
		Game.inst().defenderAccount.setInitialAmount(0);
		Game.inst().attackerAccount.setInitialAmount(1);
		if (Game.getCurTeam() == 0) {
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
		if (Game.getCurTeam() == 0)
			unmarkDefPlaceRegions(placeRegions);
		super.cleanup();
	}

	protected void showAttacker() {
		SoundMgr.inst().play(12);
		showDialog(1,
			"Destroy the Castellan's Great Hall.  Place your units in the "+
			"corner regions and move them towards the castle.");
	}

	protected void showDefender() {
		SoundMgr.inst().play(12);
		showDialog(0,
			"The lookout reports that an invading army is approaching.  "+
			"Place all your units to protect the castle.");
	}
}
