/*
 * Holds the shared game-play state, reached through one eagerly created instance: regions, units,
 * environmental effects, key regions and portal slots. Between turns, cleanupTurn drops swept
 * units and resets the rest. The key-region queries count buildings of a type that are not
 * destroyed.
 */
package com.nordeno.castellan;

import java.util.Vector;

class Board implements GamePlayConstants {
	static final int 	kPortalCnt			= 4;
	
	private static Board itsBoard = new Board();
	
	Vector			itsRegions;
	Vector			itsUnits;
	Vector			itsEnviros;
	Vector			itsKeyRegions;
	/**
	 * Null until reset creates kPortalCnt empty slots.
	 */
	Region[]		itsPortals;
	
	static Board inst() {
		return itsBoard;
	}
	
	void reset() {
		itsRegions.removeAllElements();
		itsUnits.removeAllElements();
		itsEnviros.removeAllElements();
		itsKeyRegions.removeAllElements();
		itsPortals = new Region[kPortalCnt];
	}
	
	void addKeyRegion(Region rgn) {
		Assert.a(rgn != null, "Bad key region.");
		itsKeyRegions.addElement(rgn);
	}

	boolean buildingTypeExists(int bldType) {
		for (int i = 0; i < itsKeyRegions.size(); ++i) {
			// Every key region must be a BldRegion, or this cast fails.
			BldRegion rgn = (BldRegion)itsKeyRegions.elementAt(i);
			if (rgn.getBldType() == bldType && !rgn.isDestroyed()) { 
				return true;
			}
		}
		
		return false;
	}
	
	int buildingTypeCnt(int bldType) {
		int cnt = 0;
		for (int i = 0; i < itsKeyRegions.size(); ++i) {
			BldRegion rgn = (BldRegion)itsKeyRegions.elementAt(i);
			if (rgn.getBldType() == bldType && !rgn.isDestroyed()) { 
				++cnt;
			}
		}
		
		return cnt;
	}
	
	void cleanupTurn() {
		for (int i = 0; i < itsUnits.size(); ++i) {
			Unit u = (Unit)itsUnits.elementAt(i);
			if (u.sweepUp) {
				// Decrementing i keeps the unit after the removed one from being skipped.
				itsUnits.removeElementAt(i);
				--i;
			} else {
				u.setDefaultOrder();
				u.itsStatus = Unit.kNormal;
				u.enemyAdjacent = false;
			}
		}
		
		// This is a separate pass so that adjacency is set only after every unit's flag has been
		// cleared.
		for (int i = 0; i < itsUnits.size(); ++i) {
			Unit u = (Unit)itsUnits.elementAt(i);
			u.setEnemyAdjacent();
		}
		
		removeExpiredEnviros();
	}
	
	void removeExpiredEnviros() {
		for (int i = 0; i < itsEnviros.size(); ++i) {
			if (((Enviro)itsEnviros.elementAt(i)).expired()) {
				itsEnviros.removeElementAt(i);
				--i;					
			}
		}	
	}
	
	private Board() {
		itsRegions = new Vector();
		itsUnits = new Vector();
		itsEnviros = new Vector();
		itsKeyRegions = new Vector();
	}
}
