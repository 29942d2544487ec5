/*
 * Records the placement of one unit so it can be replayed with enact and undone with retract.
 */
package com.nordeno.castellan;

import java.awt.Point;

class PlaceScriptLine extends ScriptLine {


   static final long serialVersionUID = 6051111102055591723L;
//data

   Unit  itsUnit;

   Order itsFirstOrder; // first order of recruited unit
   int  itsRegionID;	// Region placed in.
   Point itsTilePt;

// pure accessors

Point getSourceTilePt() { return itsTilePt; }

// state media
void enact(Board pBoard) {
    // Adds the unit to the board and to its region at the stored tile, then restores the order
    // captured at construction.
    pBoard.itsUnits.addElement(itsUnit);
    ((Region)pBoard.itsRegions.elementAt(itsRegionID)).addUnit(itsUnit,itsTilePt,false);

    StatsTab.inst().addNew(itsUnit);

    itsUnit.setOrder(itsFirstOrder);
    itsUnit.clearState();
    itsUnit.showOrder(false);
}

/**
 * Undoes enact, running its steps in reverse order.
 */
void retract(Board pBoard) {
    itsUnit.hideOrder(false);
    ((Region)pBoard.itsRegions.elementAt(itsRegionID)).removeUnit(itsUnit, false);
    StatsTab.inst().removeNew(itsUnit);
    pBoard.itsUnits.removeElement(itsUnit);
}

boolean isVisible() {
	return MapUtils.isVisible(Map.inst(),itsTilePt.x,itsTilePt.y);
}

boolean play(int pFrame) {
	SoundMgr.inst().play(SoundMgr.kAppear);
	return true;
}

// conversions

public String toString() {
    return "PlaceScriptLine: " + itsUnit + " " + itsRegionID;
}

// life cycle

PlaceScriptLine(Unit pUnit,Point pTilePt,int pRegionID) {
   itsUnit = pUnit;
   // Captures the unit's order now, so enact restores it even if the unit's order changes later.
   itsFirstOrder = itsUnit.itsOrder;
   itsRegionID = pRegionID;
   itsTilePt = new Point(pTilePt);
}

}
