package com.nordeno.castellan;

import java.util.Hashtable;

// Books the places units of the computer Invader will take at the end of
// the movement phase, so that no more units are ordered into a region
// than it holds.  Reservations start empty on each computer turn.
class ResClerk {
	private static ResClerk itsInst = new ResClerk();

	static ResClerk inst() { return itsInst; }

	private int[] itsCnts = new int[0];
	private int[] itsMachines = new int[0];
	private Hashtable itsReservations = new Hashtable();	// Unit -> Integer

	// Drop all reservations; called at the start of every computer turn.
	void clear() {
		// Sized to the board's region count, so region IDs index the arrays directly.
		itsCnts = new int[Board.inst().itsRegions.size()];
		itsMachines = new int[itsCnts.length];
		itsReservations.clear();
	}

	// Book a place for the unit in the region, giving up the one it held
	// before.  Fails, keeping the old one, if the region is full.
	boolean moveReservation(Unit unit, int regionID) {
		Integer old = (Integer) itsReservations.get(unit);
		// Re-booking the same region always succeeds, even if that region is full.
		if (old != null && old.intValue() == regionID)
			return true;
		Region r = (Region) Board.inst().itsRegions.elementAt(regionID);
		boolean machine = unit.getCategory() == Unit.kMachineCategory;
		// A region takes at most one machine among the bookings.
		if (itsCnts[regionID] >= r.getMaxUnits()
			|| (machine && itsMachines[regionID] > 0))
			return false;
		if (old != null) {
			itsCnts[old.intValue()]--;
			if (machine)
				itsMachines[old.intValue()]--;
		}
		itsCnts[regionID]++;
		if (machine)
			itsMachines[regionID]++;
		itsReservations.put(unit, new Integer(regionID));
		return true;
	}

	int getReservationCnt(int regionID) {
		return itsCnts[regionID];
	}

	private ResClerk() {}
}
