/*
 * A script line for a special order that failed. Playing it fills the unit's trace with the
 * failure colour, enacting hides the unit's order, and retracting shows the order again.
 */
package com.nordeno.castellan;

import java.awt.Point;

// a special order that failed: its trace greys and goes away
class DeactivateScriptLine extends ScriptLine {
	static final long serialVersionUID = -6502357330281164720L;
	private int        itsUnitID;
	private Point      srcTilePt;

	Point getSourceTilePt() {
		return(srcTilePt);
	}

	void enact(
		Board          board)
	{
		((Unit)board.itsUnits.elementAt(itsUnitID)).hideOrder(false);
	}

	void retract(
		Board          board)
	{
		((Unit)board.itsUnits.elementAt(itsUnitID)).showOrder(false);
	}

	boolean isVisible() {
		return(MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y));
	}

	boolean play(
		int            frame)
	{
		Unit           unit;

		// Frame 0 fills the trace once, and frames 1 to 19 only wait. From frame 20 on, the line
		// reports itself done.
		if (frame < 20) {
			if (frame == 0) {
				unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
				unit.getTrace().fillAll(SpecialOrder.kFailColor);
			}
			return(false);
		}
		return(true);
	}

	DeactivateScriptLine(
		int            unitID)
	{
		itsUnitID = unitID;
		// The unit's tile is copied at construction, so the line's visibility and source point
		// stay where the unit stood when the line was made.
		srcTilePt = new Point(((Unit)Board.inst().itsUnits.elementAt(
			itsUnitID)).itsTilePt);
	}
}
