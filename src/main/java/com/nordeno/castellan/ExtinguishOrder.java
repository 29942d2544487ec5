/*
 * Decides whether a group of units may fight fire and writes the script lines that do it. enabled
 * allows the order only when the group has no machine, something burns in or beside the source
 * region, and water can be reached on foot within kMaxAccessDistance. In the extinguish phase,
 * writeAction writes an ExtinguishUnitScriptLine when the destination holds a burning machine, and
 * an ExtinguishBldScriptLine otherwise.
 */
package com.nordeno.castellan;

import java.util.Vector;

class ExtinguishOrder extends SpecialOrder {
    static final long serialVersionUID = 1118956359417569433L;

    static boolean enabled(Vector pUnits, Region pSrcReg) {
	Vector specialables = getSpecialableRegions(pSrcReg);
	return !MachineUnit.hasMachine(pUnits) && specialables.size() > 0 &&
	    waterAccessible(pSrcReg, kMaxAccessDistance);
    }
   
    /**
     * Visits regions reachable on foot by the source region's control team, up to range. It
     * returns true at the first accessible neighbour that is a water region or a well building.
     */
    static boolean waterAccessible(Region pSrcReg, int range) {
	FootTraversable traverser = new FootTraversable(pSrcReg.getControlTeam(),
							true);
	RegionIterator regIter = new RegionCntTravIterator(pSrcReg, traverser,
							   range, true);
	while (!regIter.isDone()) {
	    regIter.next();
	    // pSrcReg is reused from here on to hold the region currently visited, not the original
	    // source.
	    pSrcReg = regIter.currentItem();
	    Vector adjRegions = pSrcReg.getAdjRegions();
	    for (int i = 0; i < adjRegions.size(); ++i) {
		Region destReg = (Region)adjRegions.elementAt(i);
		if (!SpecialOrder.regionAccessible(pSrcReg, destReg))
		    continue;
		if (destReg instanceof WaterRegion)
		    return true;
		else if (destReg instanceof BldRegion)
		    if (((BldRegion)destReg).getBldType() == BldTile.kWell)
			return true;
	    }
	}
	
	return false;
    }
   
    /**
     * Returns an empty Vector when nothing burns. The source region, if listed, always comes
     * before any adjacent burning buildings.
     */
    static Vector getSpecialableRegions(Region pSrcReg) {
	Vector specialables = new Vector();

	// Add in the src region if it has a burning machine or is a
	// burning building.
	if (hasBurningUnit(pSrcReg))
	    specialables.addElement(pSrcReg);
	else if (pSrcReg instanceof BldRegion)
	    if (((BldRegion)pSrcReg).isBurning())
		specialables.addElement(pSrcReg);

	// Find all accessible adjacent building regions that are
	// burning.
	Vector adjRegions = pSrcReg.getAdjRegions();
	for (int i = 0; i < adjRegions.size(); ++i) {
	    Region region = (Region)adjRegions.elementAt(i);
	    if (!SpecialOrder.regionAccessible(pSrcReg, region))
		continue;
	    if (region instanceof BldRegion)
		if (((BldRegion)region).isBurning())
		    specialables.addElement(region);
	}

	return specialables;
    }

    /**
     * Returns false for a region with no machine. Only the one machine that getMachine returns is
     * checked.
     */
    static boolean hasBurningUnit(Region pSrcReg) {
	boolean result = false;
	MachineUnit unit = MachineUnit.getMachine(pSrcReg.itsUnits);
	if (unit != null)
	    result = unit.isBurning();
	return result;
    }

    /**
     * Writes nothing in any phase other than kExtinguishPhase.
     */
    void writeAction(int pPhase, Script pScript, Unit pUnit) {
	if (pPhase == Evaluator.kExtinguishPhase) {
	    Region destReg = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
	    int unitID = Board.inst().itsUnits.indexOf(pUnit);
	    // A burning machine takes priority, so a burning building in the same region gets no line
	    // of its own here.
	    if (hasBurningUnit(destReg)) {
		MachineUnit machUnit = MachineUnit.getMachine(destReg.itsUnits);
		int machUnitID = Board.inst().itsUnits.indexOf(machUnit);

		// Only extinguish a machine whose status is still
		// the default one.
		if (machUnit.itsStatus != Unit.kNormal)
		    machUnitID = -1;
		// machUnitID may be -1 here, and the line then leaves the machine untouched and plays no
		// animation.
		ScriptLine line = new ExtinguishUnitScriptLine(itsSrcRegionID,
							       itsDestRegionID,
							       unitID,
							       machUnitID);
		pScript.addLine(line, Script.kExtinguishScene);
	    } else {
		// Same positioning as ExtinguishUnitScriptLine.
		ScriptLine line = new ExtinguishBldScriptLine(itsSrcRegionID,
							      itsDestRegionID,
							      unitID);
		pScript.addLine(line, Script.kExtinguishScene);
	    }
	}
    }

    /**
     * The source region goes to the superclass; the destination is the region that writeAction
     * later targets.
     */
    ExtinguishOrder(int srcRegionID, int destRegionID) {
	super(srcRegionID);
	itsDestRegionID = destRegionID;
    }
}
