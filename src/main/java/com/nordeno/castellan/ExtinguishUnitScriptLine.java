/*
 * Records one unit putting out a burning machine. enact hides the actor's order and clears the
 * machine's burning flag, retract undoes both, and play draws the trace and a water hit. An
 * extinguish ID below zero means there is no machine to act on, and every method then skips the
 * machine.
 */
package com.nordeno.castellan;

import java.awt.Point;

class ExtinguishUnitScriptLine extends ScriptLine {
    static final long serialVersionUID = -3943429255046711336L;
    private int itsSrcRegionID;
    private int itsDestRegionID;
    private int itsUnitID;
    private int itsExtinguishID;
    private Point srcTilePt;
    private Point destTilePt;
    private Point extinguishTilePt;
    /**
     * This flag is not serialized and is set only by enact, so retract gives correct results only
     * after enact has run on the same instance.
     */
    private transient boolean wasBurning;

    Point getSourceTilePt() {
	return srcTilePt;
    }

    void enact(Board pBoard) {
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsUnitID);
	unit.hideOrder(false);

	if (itsExtinguishID >= 0) {
	    MachineUnit machUnit = (MachineUnit)Board.inst().itsUnits.elementAt(itsExtinguishID);
	    wasBurning = machUnit.isBurning();
	    if (wasBurning)
		machUnit.setBurning(false);
	}
    }

    void retract(Board pBoard) {
	// Show the unit's order again.
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsUnitID);
	unit.showOrder(false);

	if (itsExtinguishID >= 0) {
	    MachineUnit machUnit = (MachineUnit)Board.inst().itsUnits.elementAt(itsExtinguishID);
	    // The machine is re-lit only if enact actually put a fire out, so a machine that was not
	    // burning stays unlit.
	    if (wasBurning)
		machUnit.setBurning(true);
	}
    }

    boolean isVisible() {
	return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
	    MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
    }

    boolean play(int pStepIndex) {
	// With no machine target, play ends at once and draws nothing.
	if (itsExtinguishID < 0)
	    return true;

	// The animation runs 40 sub-steps: step 0 fills the trace and step 20 draws the hit. play
	// returns false until pStepIndex reaches 40.
	if (pStepIndex < 10 * 4 && itsUnitID >= 0) {
	    // Fill the trace at the start and draw the hit on the
	    // machine halfway through.
	    if (pStepIndex == 0) {
		Unit unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		unit.getTrace().fillAll(SpecialOrder.kSpecialColor);
	    } else if (pStepIndex == 5 * 4) {
		drawHit(extinguishTilePt, Unit.kWaterHit);
	    }
	    return false;
	} else {
	    return true;
	}
    }

    ExtinguishUnitScriptLine(int srcRegionID, int destRegionID,
			       int unitID, int extinguishID) {
	itsSrcRegionID = srcRegionID;
	itsDestRegionID = destRegionID;
	itsUnitID = unitID;
	itsExtinguishID = extinguishID;

	// Cache the positions for future use (should the referenced
	// units die during gameplay, we still need their positioning
	// for their death throes).
	srcTilePt = new Point(((Unit)Board.inst().itsUnits.
			       elementAt(itsUnitID)).itsTilePt);
	destTilePt = new Point(((Region)Board.inst().itsRegions.
				   elementAt(itsDestRegionID)).getCenterPt());
	// This position is cached only when a machine target exists, and play reads it only then.
	if (itsExtinguishID >= 0)
	    extinguishTilePt = new Point(((Unit)Board.inst().itsUnits.
					  elementAt(itsExtinguishID)).itsTilePt);
    }
}
