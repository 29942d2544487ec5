/*
 * Script step for a unit that dies while moving. prepareEnact removes the unit from its source
 * region and enact kills it; retract resurrects it and puts it back on its recorded source tile.
 * play runs a 40-frame animation that recolours the unit's trace and shows a scare hit at the
 * source tile. The line counts as visible when either end tile is in the viewing diamond.
 */
package com.nordeno.castellan;

import java.awt.Point;

//-------------------------------------------------------------------------
class MoveDeathScriptLine extends ScriptLine {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    static final long   serialVersionUID = 5981095117355514732L;

    private int 	itsUnitID;
    private int 	itsSrcRegionID;
    /**
     * The destination region is used only for destTilePt and toString.
     */
    private int 	itsDestRegionID;
    /**
     * Copy of the unit's tile at construction; retract restores the unit here and play draws the
     * hit here.
     */
    private Point	srcTilePt;
    private Point	destTilePt;
    
    //---------------------------------------------------------------------
	Point getSourceTilePt() {
	//---------------------------------------------------------------------
		return srcTilePt;
	}

    //---------------------------------------------------------------------
    void prepareEnact(Board board) {
    //---------------------------------------------------------------------
        // remove the unit from its source region
        ((Region) board.itsRegions.elementAt(itsSrcRegionID)).
            removeUnit((Unit) board.itsUnits.elementAt(itsUnitID), false);
    }

    //---------------------------------------------------------------------
    void enact(Board board) {
    //---------------------------------------------------------------------
        ((Unit) board.itsUnits.elementAt(itsUnitID)).kill();
    }

    //---------------------------------------------------------------------
    void retract(Board board) {
    //---------------------------------------------------------------------
        // put the unit back to life in its source region
        Region srcRegion = (Region) board.itsRegions.elementAt(itsSrcRegionID);
        // Undoes enact and prepareEnact in reverse order: the unit is resurrected before being
        // added back to its source region at srcTilePt.
        Unit unit = (Unit) board.itsUnits.elementAt(itsUnitID);

        unit.resurrect();
        srcRegion.addUnit(unit, srcTilePt, false);
    }

   //---------------------------------------------------------------------
    // True on last frame of display.
    //---------------------------------------------------------------------
    boolean play(int frame) {
    //---------------------------------------------------------------------
		if (frame < 40) {
			// Frames 0 to 39 animate and return false; any frame of 40 or more returns true to end
			// the line.
			Unit unit = (Unit) Board.inst().itsUnits.elementAt(itsUnitID);

			// Frame 0 recolours the unit's whole trace with kBounceColor. The trace is cast to
			// ArrowTrace, so it must be one.
			if (frame == 0) {
				((ArrowTrace) unit.getTrace()).fillAll(
					MoveOrder.kBounceColor);
			} else if (frame == 20) {
		    	// At frame 20, halfway through, the scare hit is drawn on the source tile.
		    	drawHit(srcTilePt, Unit.kScareHit);
			}
			return false;
		} else {
			return true;
		}
	}

	//---------------------------------------------------------------------
	// True if the source or destination tiles are visible.
	//---------------------------------------------------------------------
	boolean isVisible() {
	//---------------------------------------------------------------------
		return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
			   MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
	}

	//---------------------------------------------------------------------
	public String toString() {
	//---------------------------------------------------------------------
		return "MovementDeathScriptLine: " + itsUnitID + " " + itsSrcRegionID + 
				" " + itsDestRegionID;
	}

    //---------------------------------------------------------------------
    MoveDeathScriptLine(int unitID, int srcRegionID, int destRegionID) {
    //---------------------------------------------------------------------
        itsUnitID = unitID;
        itsSrcRegionID = srcRegionID;
        itsDestRegionID = destRegionID;

        // The unit and region are looked up on Board.inst() at construction, so both IDs must be
        // valid on the current board at that moment.
        Unit unit = (Unit) Board.inst().itsUnits.elementAt(unitID);
        // new Point copies the unit's tile, so later moves of the unit do not change srcTilePt.
        srcTilePt = new Point(unit.itsTilePt);
        Region region = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);
        // destTilePt is the destination region's centre, which isVisible checks alongside the
        // source tile.
        destTilePt = region.getCenterPt();
    }

//-------------------------------------------------------------------------
}   // class MoveDeathScriptLine
//-------------------------------------------------------------------------
