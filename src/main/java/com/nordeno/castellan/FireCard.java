/*
 * Starts a fire in a randomly chosen building region. findFire picks an index into the board's key
 * regions, or -1 if none ignites. The constructor stores that index, and execute marks the region
 * burning and adds an ember environment for it.
 */
package com.nordeno.castellan;

import java.util.Collections;
import java.util.Vector;

class FireCard extends Card {

	static final long serialVersionUID = 7379294053204867175L;

	private final static double firePct = 0.001;
	private int igniteIndex;
	
	static int findFire() { //check all bldregs
		// The key regions are cloned before shuffling, so the search order is random while the
		// board's own list keeps its order.
		Vector bldRegs = (Vector) Board.inst().itsKeyRegions.clone();
		Collections.shuffle(bldRegs);
		for (int i = 0; i < bldRegs.size(); i++)
			{ BldRegion bldReg = (BldRegion) bldRegs.elementAt(i);
				// Halls and regions already burning are skipped. Any other region that can ignite
				// catches with chance firePct times the cube of its building-neighbor count: 3
				// neighbors give 0.001*27 = 2.7%.
				if ( (bldReg.canIgnite()) && !bldReg.isBurning() && bldReg.getBldType() != BldTile.kHall 
						 && MyUtil.randDouble() < firePct*Math.pow(bldReg.getBldNeighborCnt(), 3) )
					return Board.inst().itsKeyRegions.indexOf(bldReg); } //index
		return -1; }

	void execute() {
		BldRegion bldReg = (BldRegion) Board.inst().itsKeyRegions.elementAt(this.igniteIndex);
		Board.inst().itsEnviros.addElement(new EmberEnviro(bldReg.itsID)); //enviro needed for animation
		bldReg.setBurning(true); } //damage from enviro

	protected void showDefender()
		{ showDialog(Game.kDefender,"An errant spark has started a fire."); }
		
	protected void showAttacker()
		{ showDefender(); }

	FireCard(int igniteIndex) {
		super();
		this.igniteIndex = igniteIndex; }
	}
