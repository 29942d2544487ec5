/*
 * Removes a unit from play as a scripted step, with a short hit animation. enact takes the unit
 * out of its region and kills it, and retract puts it back on its own tile and brings it back to
 * life, so the two calls undo each other.
 */
package com.nordeno.castellan;

import java.awt.Point;

class ImmolateUnitScriptLine extends ScriptLine {
	static final long serialVersionUID = 291622844894149088L;
	private int        itsUnitID;
	private Point      srcTilePt;

	Point getSourceTilePt() {
		return(srcTilePt);
	}

	void enact(
		Board          board)
	{
		Unit           unit;

		unit = (Unit)board.itsUnits.elementAt(itsUnitID);
		unit.getRegion().removeUnit(unit, false);
		unit.kill();
	}

	void retract(
		Board          board)
	{
		Unit           unit;

		unit = (Unit)board.itsUnits.elementAt(itsUnitID);
		// The unit keeps itsTilePt after it is removed, so retract returns it to the same tile.
		unit.getRegion().addUnit(unit, unit.itsTilePt, false);
		unit.resurrect();
	}

	boolean isVisible() {
		Unit           unit;

		// Visibility uses the unit's current tile, not the copy in srcTilePt.
		unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		return(MapUtils.isVisible(Map.inst(), unit.itsTilePt.x,
			unit.itsTilePt.y));
	}

	boolean play(
		int            frame)
	{
		Unit           unit;

		unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		// The hit is drawn once at frame 0, and the step ends after 20 frames.
		if (frame < 20) {
			if (frame == 0) {
				drawHit(unit.itsTilePt, Unit.kImmolateHit);
			}
			return(false);
		} else {
			return(true);
		}
	}

	ImmolateUnitScriptLine(
		int            unitID)
	{
		Unit           unit;

		itsUnitID = unitID;
		unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
		srcTilePt = new Point(unit.itsTilePt);
	}
}
