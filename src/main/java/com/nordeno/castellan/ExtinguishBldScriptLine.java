package com.nordeno.castellan;

import java.awt.Point;

/**
 * Script line for putting out a burning building; enact clears the fire and retract relights only
 * what enact put out.
 */
class ExtinguishBldScriptLine extends ScriptLine {
    static final long serialVersionUID = 5815885606870048700L;
    private int itsSrcRegionID;
    private int itsDestRegionID;
    private int itsUnitID;
    private Point srcTilePt;
    private Point destTilePt;
    /**
     * Set by enact and read by retract; transient, so retract must follow enact on the same
     * instance.
     */
    private transient boolean wasBurning;

    Point getSourceTilePt() {
	return srcTilePt;
    }

    void enact(Board pBoard) {
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsUnitID);
	unit.hideOrder(false);

	Region region = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
	if (region instanceof BldRegion) {
	    BldRegion bldReg = (BldRegion)region;
	    wasBurning = bldReg.isBurning();
	    if (wasBurning)
		bldReg.setBurning(false);
	}
    }

    void retract(Board pBoard) {
	// Show the unit's order again.
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsUnitID);
	unit.showOrder(false);

	// wasBurning is only true when the region was a BldRegion, which makes this cast hold.
	if (wasBurning) {
	    BldRegion bldReg = (BldRegion)Board.inst().itsRegions.elementAt(itsDestRegionID);
	    bldReg.setBurning(true);
	}
    }

    boolean isVisible() {
	return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
	    MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
    }

    /**
     * Returns true when done: steps 0 to 39 animate (10 whole steps of 4 sub-steps), filling the
     * trace at 0 and drawing the hit at 20.
     */
    boolean play(int pStepIndex) {
	// Get out if the destination region is not a building.
	Region region = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
	// A destination that is not a building plays nothing.
	if (!(region instanceof BldRegion))
	    return true;

	if (pStepIndex < 10 * 4) {
	    // Fill the trace at the start and draw the hit halfway
	    // through.
	    if (pStepIndex == 0) {
		Unit unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		unit.getTrace().fillAll(SpecialOrder.kSpecialColor);
	    } else if (pStepIndex == 5 * 4) {
		ArrowTrace trace = (ArrowTrace)((Unit)Board.inst().itsUnits.elementAt(itsUnitID)).getTrace();
		drawHit(trace.getDestTilePoint(), Unit.kWaterHit, false);
	    }
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * Reads the board at creation, so the unit and destination region must exist at these indices
     * now.
     */
    ExtinguishBldScriptLine(int srcRegionID, int destRegionID, int unitID) {
	itsSrcRegionID = srcRegionID;
	itsDestRegionID = destRegionID;
	itsUnitID = unitID;

	// Cache the positions for future use (should the referenced
	// units die during gameplay, we still need their positioning
	// for their death throes).
	srcTilePt = new Point(((Unit)Board.inst().itsUnits.
			       elementAt(itsUnitID)).itsTilePt);
	destTilePt = new Point(((Region)Board.inst().itsRegions.
				   elementAt(itsDestRegionID)).getCenterPt());
    }
}
