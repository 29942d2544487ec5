/*
 * A defender reinforcement card placeable anywhere outside the castle. It offers every board
 * region for ForceCard to filter, and does nothing unless the defender is the current team.
 */
package com.nordeno.castellan;

import java.util.Vector;

class FreeForceCard extends ForceCard {

	static final long serialVersionUID = 1821065855888350930L;

	void execute()
		{ if (Game.getCurTeam() != Game.kDefender)
				return;
			// The clone keeps ForceCard's in-place removals from altering the board's region list.
			placeRegions = (Vector) Board.inst().itsRegions.clone();
			super.execute(); }
	
	void cleanup()
		{ if (Game.getCurTeam() != Game.kDefender)
				return;
			super.cleanup(); }
	
	protected void showDefender()
		{ showDialog(Game.kDefender, "Reinforcements have arrived for you to place anywhere outside the castle."); }

	FreeForceCard(boolean isDefCard) { super(isDefCard); }
	}
