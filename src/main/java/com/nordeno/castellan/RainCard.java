/*
 * Rain event card that puts out fires: execute clears the burning flag on every burning key
 * building region, and only if at least one fire went out does it ask the board to drop expired
 * environment effects. The recorded rainEffect then decides the message, which both sides see
 * because showAttacker delegates to showDefender.
 */
package com.nordeno.castellan;

class RainCard
	extends Card {
	static final long serialVersionUID = -1587790027464294462L;
	
	private static int kRainTries = 10;
	
	
	private boolean rainEffect;
	
	
	void execute() {
		rainEffect = false;
		for (int i = 0; i < Board.inst().itsKeyRegions.size(); i++) {
			BldRegion bldRegion = (BldRegion)Board.inst().itsKeyRegions.elementAt(i);
			if (bldRegion.isBurning()) {
				bldRegion.setBurning(false);
				rainEffect = true;
			}
		}
		if (rainEffect) {
			Board.inst().removeExpiredEnviros();
		}
	}
	
	
	protected void showDefender() {
		if (rainEffect) {
			showDialog(Game.kDefender, "Rain has extinguished building fires.");
		} else {
			super.showDefender();
		}
	}
	
	
	protected void showAttacker() {
		showDefender();
	}
}
