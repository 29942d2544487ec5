package com.nordeno.castellan;

import java.util.Vector;

class FreeForceCard extends ForceCard {

	static final long serialVersionUID = 1821065855888350930L;

	void execute()
		{ if (Game.getCurTeam() != 0)
				return;
			placeRegions = (Vector) Board.inst().itsRegions.clone();
			super.execute(); }
	
	void cleanup()
		{ if (Game.getCurTeam() != 0)
				return;
			super.cleanup(); }
	
	protected void showDefender()
		{ showDialog(0, "Reinforcements have arrived for you to place anywhere outside the castle."); }

	FreeForceCard(boolean isDefCard) { super(isDefCard); }
	}
