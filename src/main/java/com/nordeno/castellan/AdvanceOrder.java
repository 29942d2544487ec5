/*
 * An order that moves a unit into another region and fights on the way. writeAction is called once
 * per evaluation phase, and the roll drawn in the prep phase is kept for both attack phases.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;

class AdvanceOrder extends MoveOrder
{
	static final long serialVersionUID = 4123093461766215432L;

	Point destTilePt;
	private int rollVal;

	Trace getTrace(Color color, Point srcTilePt)
	{
		Region destRegion = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);

		// The destination tile is reserved only on the first call and then kept, so later traces
		// of the same order point at the same tile.
		if (destTilePt == null)
			destTilePt = TraceMgr.inst().reserveClosestTile(destRegion, srcTilePt);

		return new ArrowTrace(srcTilePt, destTilePt, color, true);
	}

	void writeAction(int phase, Script script, Unit unit)
	{
		if (phase == Evaluator.kPrepPhase)
			rollVal = Evaluator.roll();

		// The phase's offset from kAttackPhase tells the fight action whether it is the plain
		// attack or the scare attack.
		if (phase == Evaluator.kAttackPhase || phase == Evaluator.kAttackScarePhase)
			writeFightAction(unit, phase - Evaluator.kAttackPhase, rollVal, script, Script.kAttackScene, 0);
		else if (phase == Evaluator.kMovePhase)
			writeMoveAction(unit);
	}

	AdvanceOrder(int srcRegionID, int destRegionID)
	{
		super(srcRegionID, destRegionID);
	}
}
