/*
 * Keeps a single list of units placed during the current placement, and mirrors each registration
 * and removal in the stats tab.
 */
package com.nordeno.castellan;

import java.util.Vector;

class PlaceKeeper {

//---------------------------------------------------------------
// static signleton access
//---------------------------------------------------------------
private static PlaceKeeper itsInst = new PlaceKeeper();

public static PlaceKeeper inst() { return itsInst; }

// data
private Vector itsPlacedUnits = new Vector();

void register(Unit pUnit) {
    itsPlacedUnits.addElement(pUnit);
    StatsTab.inst().addNew(pUnit);
}

void unregister(Unit pUnit) {
    itsPlacedUnits.removeElement(pUnit);
    StatsTab.inst().removeNew(pUnit);
}

/**
 * Empties the list only; the units stay in their regions and in the stats tab.
 */
void clearAll() {
    itsPlacedUnits.removeAllElements();
}

/**
 * Deselects all units and takes the placed units off the map first, then hands back a copy and
 * empties the list.
 */
Vector storeRegistered() {
    OrderMaker.inst().deselectAllUnits();
    removeNewUnits();
    Vector v = (Vector)itsPlacedUnits.clone();
    itsPlacedUnits.removeAllElements();
    return v;
}

void removeNewUnits() {
    for (int ii=0; ii<itsPlacedUnits.size(); ii++) {
		Unit unit = (Unit)itsPlacedUnits.elementAt(ii);
		unit.hideOrder(false);
		unit.getRegion().removeUnit(unit,false);
		StatsTab.inst().removeNew(unit);
    }
}

// singleton assurance

private PlaceKeeper() {

}

}
