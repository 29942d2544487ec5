/*
 * Places a one-tile oil pot on the map: it checks the footprint, charges the builder's account,
 * then puts the new tile into the grid and precalculates it.
 */
package com.nordeno.castellan;

import java.util.Vector;

// A pot of boiling oil: a one-tile building.
class OilPotTile extends BldTile {
	static final long serialVersionUID = 1L;

	OilPotTile(Tile t, int x, int y) {
		super(t, x, y, kOilPot, 0, 0);
	}

	static void make(Map map, int x, int y) {
		Vector v = new Vector();
		if (!getStructShape(map, x, y, v, 1)) {
			SoundMgr.inst().play(SoundMgr.kUserError);
			App.gBuilder.setMsg(bldErrStr);
			return;
		}

		// The debit comes only after the shape check passes, and a failed debit leaves the map
		// unchanged.
		if (!map.itsAccount.debitAcct(BuilderAccount.kOilPot, 0)) {
			return;
		}

		OilPotTile b = new OilPotTile(map.itsTiles[x][y], x, y);
		map.itsTiles[x][y] = b;
		b.precalc(map, x, y);

		map.refresh();
	}
}
