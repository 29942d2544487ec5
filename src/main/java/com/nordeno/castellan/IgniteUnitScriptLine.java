/*
 * Applies, undoes and animates an ignite order as a step in a replayable script. enact sets the
 * victim machine burning and records its earlier state in wasBurning, so retract must follow an
 * enact and only clears burning that enact itself set. A negative victim ID marks a failed
 * attempt, which changes no unit but still hides and shows the attacker's order.
 */
package com.nordeno.castellan;

import java.awt.Point;

class IgniteUnitScriptLine extends ScriptLine {
	static final long serialVersionUID = -2654225960251187502L;
	private int        itsSrcRegionID;
	private int        itsDestRegionID;
	private int        itsUnitID;
	private int        itsVictimID;
	private Point      srcTilePt;
	private Point      destTilePt;
	/**
	 * Victim's burning state before enact, so retract leaves an already-burning unit burning.
	 */
	private boolean    wasBurning;

	Point getSourceTilePt() {
		return(srcTilePt);
	}

	void enact(
		Board          board)
	{
		MachineUnit    unit;

		if (itsVictimID >= 0) {
			unit = (MachineUnit)Board.inst().itsUnits.elementAt(itsVictimID);
			wasBurning = unit.isBurning();
			unit.setBurning(true);
		}
		((Unit)board.itsUnits.elementAt(itsUnitID)).hideOrder(false);
	}

	void retract(
		Board          board)
	{
		MachineUnit    unit;

		if (itsVictimID >= 0) {
			unit = (MachineUnit)Board.inst().itsUnits.elementAt(itsVictimID);
			if (!wasBurning)
				unit.setBurning(false);
		}
		((Unit)board.itsUnits.elementAt(itsUnitID)).showOrder(false);
	}

	boolean isVisible() {
		// Visible when either the attacker's tile or the target region's center can be seen.
		return(
			(MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y))
				|| (MapUtils.isVisible(Map.inst(), destTilePt.x,
				destTilePt.y)));
	}

	boolean play(
		int            frame)
	{
		Unit           unit;

		unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		// Returns false while still animating and true when finished. A hit runs 40 frames: the
		// trace is filled at frame 0 and the hit is drawn on the victim's tile at frame 20. A miss
		// runs 20 frames with only the fail color.
		if ((frame < 40) && (itsVictimID >= 0)){
			if (frame == 0)
				unit.getTrace().fillAll(SpecialOrder.kSpecialColor);
			else if (frame == 20) {
				drawHit(
					((Unit)Board.inst().itsUnits.elementAt(itsVictimID)).itsTilePt,
					Unit.kIgniteHit);
			}
			return(false);
		} else if ((frame < 20) && (itsVictimID < 0)) {
			if (frame == 0)
				unit.getTrace().fillAll(SpecialOrder.kFailColor);
			return(false);
		} else {
			return(true);
		}
	}

	IgniteUnitScriptLine(
		int            srcRegionID,
		int            destRegionID,
		int            unitID,
		int            victimID)
	{
		itsSrcRegionID = srcRegionID;
		itsDestRegionID = destRegionID;
		itsUnitID = unitID;
		itsVictimID = victimID;
		// Both points are copied at construction, so later moves of the unit do not shift them.
		srcTilePt = new Point(((Unit)Board.inst().itsUnits.elementAt(
			itsUnitID)).itsTilePt);
		destTilePt = new Point(((Region)Board.inst().itsRegions.elementAt(
			itsDestRegionID)).getCenterPt());
	}
}
