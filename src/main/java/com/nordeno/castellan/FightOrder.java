package com.nordeno.castellan;

import java.util.Vector;

/**
 * Shared hit, miss and scare resolution for fight orders.
 */
abstract class FightOrder extends CombatOrder {
    static final long serialVersionUID = 6759440666463955978L;
    /**
     * Shared by all fight orders; retreat orders wait here and are applied only in cleanup, after
     * every unit has written its action for the phase.
     */
    static private Vector replaceOrders = new Vector(); // Of ReplacementOrder's.

    int getSrcRegionID() {
	return itsSrcRegionID;
    }

    int getDestRegionID() {
	return itsDestRegionID;
    }

    // pStage is 0 for the hit/miss pass and 1 for the scare pass.
    void writeFightAction(Unit pUnit, int pStage, int pRoll, Script pScript,
			  int pTick, int pHitModifier) {
	// Skip units with no team or already on the destination
	// region's team.
	Region destReg = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
	if (pUnit.getTeam() == Game.kNoTeam ||
	    pUnit.getTeam() == destReg.getControlTeam())
	    return;

	// Get unit ID.
	int unitID = Board.inst().itsUnits.indexOf(pUnit);

	// Create vector of enemy units.
	Vector enemies = targetAll(itsDestRegionID);

	// Figure who to kill and create a script line.
	int victimID = chooseVictim(pUnit.getKillSequence(), enemies);
	// -2 ends with no script line; any other negative victim ID still produces a line with no
	// victim.
	if (victimID == -2)
	    return;
	Region srcReg = (Region)Board.inst().itsRegions.elementAt(itsSrcRegionID);
	int toHit = pUnit.getToHit(enemies);
	int toBeat = toHit + Region.getHitModifier(srcReg, destReg);
	// Never below 1, e.g. toHit 3 with modifier -5 gives 1.
	toBeat = Math.max(toBeat, 1);
	int result = checkHit(pRoll, toBeat, pUnit.getScare(enemies));
	// Hits and misses are written only in stage 0 and scares only in stage 1; any other pairing
	// writes nothing.
	if (result == kHit && pStage == 0) {
	    if (victimID >= 0) {
		Unit victim = (Unit)Board.inst().itsUnits.elementAt(victimID);
		// Marked at write time so later actions in this evaluation see the victim as doomed.
		victim.itsStatus = Unit.kDoomed;
	    }
	    FightScriptLine line = new FightScriptLine(unitID, victimID,
						       pRoll, toHit,
						       toBeat, pHitModifier);
	    pScript.addLine(line, pTick);
	} else if (result == kMiss && pStage == 0) {
	    FightScriptLine line = new FightScriptLine(unitID, -1,
						       pRoll, toHit,
						       toBeat, pHitModifier);
	    pScript.addLine(line, pTick);
	} else if (result == kScare && pStage == 1) {
	    RetreatOrder retreatOrder = null;
	    if (victimID >= 0) {
		Unit victim = (Unit)Board.inst().itsUnits.elementAt(victimID);
		int scareID = RegionUtils.getScareRegionID(victim, destReg,
							   srcReg);
		
		// Without a retreat region retreatOrder stays null, so the scare line removes and kills
		// the victim.
		if (scareID >= 0) {
		    // Temporarily cowardiate the victim.
		    retreatOrder = new RetreatOrder(itsDestRegionID, scareID);
		    replaceOrders.addElement(new ReplacementOrder(victim, retreatOrder));
		    victim.itsStatus = Unit.kSpooked;
		} else {
		    // Cannot retreat: mark the same as a hit.
		    victim.itsStatus = Unit.kDoomed;
		}
	    }
	    FightScareScriptLine line = new FightScareScriptLine(unitID, victimID, pRoll,
								 toHit,
								 toBeat, retreatOrder,
								 pHitModifier);
	    pScript.addLine(line, pTick);
	}
    }

    /**
     * Only the two listed scare phases apply and clear the queued replacements; other phases leave
     * the list as it is.
     */
    static void cleanup(int pPhase) {
	if (pPhase == Evaluator.kMissileScarePhase ||
	    pPhase == Evaluator.kAttackScarePhase) {
	    // Re-schedule any created orders.
	    for (int i = 0; i < replaceOrders.size(); ++i) {
		ReplacementOrder replacement = (ReplacementOrder)replaceOrders.elementAt(i);
		replacement.itsUnit.setOrder(replacement.itsOrder);
	    }

	    replaceOrders.removeAllElements();
	}
    }

    FightOrder(int srcRegionID, int destRegionID) {
	// Can never attack own region.
	Assert.a(srcRegionID != destRegionID, "Can't fight own region.");

	itsSrcRegionID = srcRegionID;
	itsDestRegionID = destRegionID;
    }

    protected int itsSrcRegionID;
    protected int itsDestRegionID;
}
