/*
 * A move order for a scared unit: it is traced as an arrow and acts only in the move phase.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;

// a scared unit runs away in the move phase; it does not fight
class RetreatOrder extends MoveOrder
{
	static final long serialVersionUID = -1994560738436409203L;

	Point destTilePt;

	Trace getTrace(Color color, Point srcTilePt)
	{
		Region destRegion = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);

		// The target tile is reserved on the first call and reused on later ones.
		if (destTilePt == null)
			destTilePt = TraceMgr.inst().reserveClosestTile(destRegion, srcTilePt);

		return new ArrowTrace(srcTilePt, destTilePt, color, true);
	}

	void writeAction(int phase, Script script, Unit unit)
	{
		if (phase == Evaluator.kMovePhase)
			writeMoveAction(unit);
	}

	RetreatOrder(int fromRegionID, int toRegionID)
	{
		super(fromRegionID, toRegionID);
	}
}
