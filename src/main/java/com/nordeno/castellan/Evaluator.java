package com.nordeno.castellan;

import java.util.Collections;
import java.util.Vector;

/**
 * Builds one turn's Script from both sides' moves by running every phase over all units and
 * enviros, then plays it on the board only long enough to judge the winner.
 */
class Evaluator {
    /**
     * Phases are consecutive from 0 and evaluate() runs them in this order, so reordering these
     * constants reorders the turn; kPhaseCnt ends up as 13.
     */
    static final int kPrepPhase = 0;
    static final int kMissileFirePhase = kPrepPhase + 1;
    static final int kMissileScarePhase = kMissileFirePhase + 1;
    static final int kDefendPhase = kMissileScarePhase + 1;
    static final int kDefendScarePhase = kDefendPhase + 1;
    static final int kAttackPhase = kDefendScarePhase + 1;
    static final int kAttackScarePhase = kAttackPhase + 1;
    static final int kBurnPhase = kAttackScarePhase + 1;
    static final int kExtinguishPhase = kBurnPhase + 1;
    static final int kDumpPhase = kExtinguishPhase + 1;
    static final int kMovePhase = kDumpPhase + 1;
    static final int kGateChangePhase = kMovePhase + 1;
    static final int kStructureDamagePhase = kGateChangePhase + 1;
    static final int kPhaseCnt = kStructureDamagePhase + 1;

    static final int kDieSides = 20;

    static Script evaluate(Moves pMoves, Moves pOpponentMoves) {
	// Create script with hidden actions as they are evaluated.
	Script script = new Script();

	// Place all new units (on this move and the opponent's).
	Vector placedUnits = new Vector();
	for (int i = 0; i < pMoves.placedUnits.size(); ++i)
	    placedUnits.addElement(pMoves.placedUnits.elementAt(i));
	for (int i = 0; i < pOpponentMoves.placedUnits.size(); ++i)
	    placedUnits.addElement(pOpponentMoves.placedUnits.elementAt(i));
	// Units already on the board keep indices below placedOffset, and placed units are appended
	// after them, so only the older units read orders from the Moves arrays.
	int placedOffset = Board.inst().itsUnits.size();
	placeUnits(script, placedUnits);

	// Assemble all of the unit orders.
	assembleOrders(pMoves, pOpponentMoves, placedOffset);

	// Save a copy of each unit's Order.  This will be needed later
	// for certain Orders to work properly.
	script.itsOrderList = new Vector();
	// itsOrderList is indexed like itsUnits; the restore loop below depends on no unit being added
	// or removed between here and there.
	for (int i = 0; i < Board.inst().itsUnits.size(); ++i) {
	    Unit unit = (Unit)Board.inst().itsUnits.elementAt(i);
	    script.itsOrderList.addElement(unit.itsOrder);
	}

	// Sort all units then go through phases, asking the units or
	// sites to perform their actions (all stored in the shared
	// script).
	Vector sortedUnits = (Vector)Board.inst().itsUnits.clone();
	// Sorting a clone fixes the order units act within a phase while leaving itsUnits order, whose
	// indices serve as unit IDs in script lines, unchanged.
	Collections.sort(sortedUnits);
	// Each phase runs prepare hooks, then every unit, then every enviro, then cleanup hooks.
	for (int phase = 0; phase < kPhaseCnt; ++phase) {
	    DefendOrder.prepare(phase);
	    MoveOrder.prepare(phase);
	    for (int i = 0; i < sortedUnits.size(); ++i) {
		Unit unit = (Unit)sortedUnits.elementAt(i);
		unit.writeAction(phase, script);
	    }
	    for (int i = 0; i < Board.inst().itsEnviros.size(); ++i) {
		Enviro enviro = (Enviro)Board.inst().itsEnviros.elementAt(i);
		enviro.writeAction(phase, script);
	    }
	    CombatOrder.cleanup(phase);
	    FightOrder.cleanup(phase);
	    MoveOrder.cleanup(phase, script);
	    DefendOrder.cleanup(phase);
	}

	// Restore all the units' Orders.
	for (int i = 0; i < Board.inst().itsUnits.size(); ++i) {
	    Unit unit = (Unit)Board.inst().itsUnits.elementAt(i);
	    unit.itsOrder = (Order)script.itsOrderList.elementAt(i);
	}

	// Unplace all new units.
	unplaceUnits(placedUnits);

	// Chose a random card.
	script.itsCard = Deck.inst().pickCard();

	// Realize the script.
	script.enactAll();

	// Get winner.
	script.itsWinner = getWinningTeam();

	// Unrealize the script.
	script.retractAll();

	return script;
    }

    /**
     * Gives 1..kDieSides, e.g. rand 39 gives 39 % 20 + 1 = 20, and rand 0 gives 1.
     */
    static int roll() {
	// Return a dice roll between 1 and kDieSides.
	int rand = MyUtil.nonNegRandInt();
	return (rand % kDieSides) + 1;
    }

    private static void placeUnits(Script script, Vector units) {
	for (int i = 0; i < units.size(); ++i) {
	    Unit unit = (Unit)units.elementAt(i);
	    unit.getRegion().addUnit(unit, unit.itsTilePt, false);
	    Board.inst().itsUnits.addElement(unit);
	    script.addLine(new PlaceScriptLine(unit, unit.itsTilePt,
					       unit.getRegionID()), kPrepPhase);
	}
    }

    private static void assembleOrders(Moves pMoves, Moves pOppMoves,
				       int placedOffset) {
	// Defender-controlled units take orders from pMoves and attacker-controlled ones from
	// pOppMoves, both by board index; units of any other team keep their current order.
	for (int i = 0; i < placedOffset; ++i) {
	    Unit unit = (Unit)Board.inst().itsUnits.elementAt(i);
	    if (unit.getControllingTeam() == Game.kDefender)
		unit.setOrder(pMoves.orders[i]);
	    else if (unit.getControllingTeam() == Game.kAttacker)
		unit.setOrder(pOppMoves.orders[i]);
	}
    }

    private static void unplaceUnits(Vector units) {
	for (int i = 0; i < units.size(); ++i) {
	    Unit unit = (Unit)units.elementAt(i);
	    unit.getRegion().removeUnit(unit, false);
	    Board.inst().itsUnits.removeElement(unit);
	}
    }

    /**
     * Checks run in priority order, so portal takeover beats losing the Hall, and if both teams
     * have no active units the defender wins; kNoTeam means no winner yet.
     */
    private static int getWinningTeam() {
	// Check for portal takeover.
	int count = 0;
	for (int i = 0; i < Board.kPortalCnt; ++i)
	    if (Board.inst().itsPortals[i].getControlTeam() == Game.kDefender)
		++count;
	if (count == Board.kPortalCnt)
	    return Game.kDefender;

	// See if the base building type is gone.
	if (!Board.inst().buildingTypeExists(BldTile.kHall))
	    return Game.kAttacker;

	// Check for a team with no active units.
	int remaining = StatsTab.inst().getTotalActive(Game.kAttacker);
	if (remaining == 0)
	    return Game.kDefender;
	remaining = StatsTab.inst().getTotalActive(Game.kDefender);
	if (remaining == 0)
	    return Game.kAttacker;

	return Game.kNoTeam;
    }
}
