package com.nordeno.castellan;

import java.awt.Color;

// Overrides FightScriptLine just to get missing dots and gap.
class FightScareScriptLine extends FightScriptLine {
    static final long serialVersionUID = 6154449721912768301L;
    /**
     * rollVal - modToHit, the length of the part of the trace shown as a gap.
     */
    private int missGap;
    private Order cowardOrder;	// Might be null.
    /**
     * The victim's order while cowardOrder is in place, put back by retract.
     */
    private Order saveOrder;

    void enact(Board pBoard) {
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsFighterID);
	if (missileAttack && unit.itsStatus != Unit.kRunning)
	    unit.hideOrder(false);

	// Cough up a body.
	if (itsVictimID >= 0) {
	    Unit victim = (Unit)pBoard.itsUnits.elementAt(itsVictimID);
	    victim.hideOrder(false);

	    // With a retreat order the victim stays on the board and shows it; otherwise it is removed
	    // and killed.
	    if (cowardOrder != null) {
		saveOrder = victim.itsOrder;
		victim.setOrder(cowardOrder);
		victim.showOrder(false);
	    } else {
		Region region = (Region)pBoard.itsRegions.elementAt(itsVictimRegionID);
		region.removeUnit(victim, false);
		victim.kill();
	    }
	}
    }

    /**
     * Undoes the kill before retract: the victim returns at victimTilePt, and this applies only
     * when there was no retreat order.
     */
    void prepareRetract(Board pBoard) {
	if (itsVictimID >= 0 && cowardOrder == null) {
	    Region region = (Region)pBoard.itsRegions.elementAt(itsVictimRegionID);
	    Unit victim = (Unit)pBoard.itsUnits.elementAt(itsVictimID);
	    region.addUnit(victim, victimTilePt, false);
	    victim.resurrect();
	}
    }

    void retract(Board pBoard) {
	if (itsVictimID >= 0) {
	    Unit unit = (Unit)pBoard.itsUnits.elementAt(itsVictimID);

	    // Restore the saved order.
	    if (cowardOrder != null) {
		unit.hideOrder(false);
		unit.setOrder(saveOrder);
	    }

	    unit.showOrder(true);
	}
	Unit unit = (Unit)pBoard.itsUnits.elementAt(itsFighterID);
	unit.showOrder(true);
    }

    /**
     * Returns true when done; one whole step is 4 pStepIndex sub-steps.
     */
    boolean play(int pPhaseIndex, int pStepIndex) {
	ArrowTrace trace = (ArrowTrace)((Unit)Board.inst().itsUnits.elementAt(itsFighterID)).getTrace(subTrace);

	// Each whole step has 4 sub-steps:
	// - show the start
	// - dots until end of the miss gap
	// - fill end & head in scare color
	// - draw the hit on the victim
	final int kEndSteps = 3;	// Whole steps after the dots.
	final int kHitSteps = 4;	// Whole steps for the hit.
	final int kIntervalCnt = 20;
	final float kSegLen = 0.0125f;	// One sub-step of one interval.
	int stepIndex = pStepIndex / 4;
	boolean wholeStep = (pStepIndex % 4) == 0;
	// Equals kIntervalCnt - rollVal, e.g. rollVal 15 with modToHit 5 gives missGap 10 and 5 dots.
	int dotCnt = kIntervalCnt - missGap - modToHit;
	if (stepIndex == 0) {
	    // Step zero: show the start.
	    if (wholeStep)
		showStart(pPhaseIndex);
	} else if (stepIndex < 1 + dotCnt) {
	    // Dots until end.
	    Color color = FightOrder.kFightColor;
	    // Intervals below unitToHit are drawn in the base color, the rest in the fight color.
	    if ((modToHit + (stepIndex - 1)) < unitToHit)
		color = FightOrder.kFightBaseColor;
	    float begin = modToHit / (float)kIntervalCnt;
	    // Each sub-step adds 0.0125, so a whole step covers 0.05, one of the 20 intervals.
	    float offset = (pStepIndex - 4) * kSegLen;
	    trace.fillTailSegment(begin + offset, begin + offset + kSegLen,
				  color);
	} else {
	    // End fillers.
	    if (stepIndex < 1 + dotCnt + kEndSteps) {
		// Write in the end and the head.
		if (stepIndex == 1 + dotCnt && wholeStep) {
		    // Fills from the end of the dots to the tip, e.g. missGap 10 gives 0.5 to 1.0.
		    trace.fillTailSegment((kIntervalCnt - missGap)/(float)kIntervalCnt, 1.0f,
					      FightOrder.kScareColor);
		    trace.fillHead(FightOrder.kScareColor);
		}
	    } else {
		// Poof the body.
		if (stepIndex >= (1 + dotCnt + kEndSteps + kHitSteps) || itsVictimID < 0)
		    return true;
		if (stepIndex == (1 + dotCnt + kEndSteps))
		    drawHit(victimTilePt, Unit.kScareHit);
	    }
	}
	return false;
    }

    FightScareScriptLine(int myID, int hisID, int pRoll, int pToHit,
			 int pUnitToHit, Order pCowardOrder, int pHitModifier) {
	super(myID, hisID, pRoll, pToHit, pUnitToHit, pHitModifier);
	cowardOrder = pCowardOrder;
	// rollVal and modToHit must already be set by the superclass constructor.
	missGap = rollVal - modToHit;
    }
}
