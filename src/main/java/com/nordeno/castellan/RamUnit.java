/*
 * Battering-ram machine unit. It sets its type to kRam and its hit points to kRamHP at
 * construction, and resets the hit points on clearState. It draws an oversize ram, with flames
 * while burning, and reports the ram smash constants.
 */
package com.nordeno.castellan;

import java.awt.Graphics;

class RamUnit
	extends MachineUnit {
	static final long serialVersionUID = 355292049388713776L;

	
	void clearState() {
		super.clearState();
		itsHitPoints = kRamHP;
	}
	
	
	void draw(Graphics g, int x, int y, Map map, int max_h) { 
		drawOversize(g, x, y, map, ImgBank.kRam, max_h);

		if (isBurning()) {
			drawFlames(g, x, y);
		}
	}
	
	
	String getName() {
		return "ram";
	}
	

	int getMaxSmashPower() {
		return kRamSmash;
	}
	

	int getSmashHitType() {
		return kRamHit;
	}


	RamUnit() {
		itsType = kRam;
		itsHitPoints = kRamHP;
	}
}
