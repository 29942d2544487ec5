/*
 * A siege machine with its own hit points, smash power and stone hit type. clearState resets its
 * hit points to the catapult's full value. It is drawn oversize, with flames added while it burns.
 */
package com.nordeno.castellan;

import java.awt.Graphics;

class CatapultUnit
	extends MachineUnit {
	static final long serialVersionUID = -4404529950713322734L;

	
	void clearState() {
		super.clearState();
		// The hit points are set after the superclass has cleared the rest of the state.
		itsHitPoints = kCatapultHP;
	}
	
	
	void draw(Graphics g, int x, int y, Map map, int max_h) { 
		drawOversize(g, x, y, map, ImgBank.kCatapult, max_h);

		if (isBurning()) {
			drawFlames(g, x, y);
		}
	}
	
	
	String getName() {
		return "catapult";
	}
	

	int getMaxSmashPower() {
		return kCatapultSmash;
	}
	

	int getSmashHitType() {
		return kStoneHit;
	}


	CatapultUnit() {
		itsType = kCatapult;
		itsHitPoints = kCatapultHP;
	}
}
