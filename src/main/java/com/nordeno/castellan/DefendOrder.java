/*
 * Resolves a defending unit's strike back at units fighting into its region, and writes a hit,
 * miss or scare line into the turn's script. The static prepare step, run for the defend phase,
 * builds a table that lists, for each region, every living, team-owned melee FightOrder unit whose
 * target region is held by another team. writeAction reads that table during the defend and
 * defend-scare phases, and cleanup drops it after the scare phase. Each order draws its roll once,
 * in the prep phase, and uses it in both later phases.
 */
package com.nordeno.castellan;

import java.util.Vector;

class DefendOrder extends CombatOrder
{
	static final long serialVersionUID = -4400014630544074700L;
	/**
	 * Indexed by region ID. An entry stays null when no unit attacks that region, and the whole
	 * array is null outside the span from prepare to cleanup.
	 */
	private static Vector[] regionAttackers;
	private int itsSrcRegionID;
	private int rollVal;

	void writeAction(int phase, Script movie, Unit unit)
	{
		if (phase == Evaluator.kPrepPhase)
			rollVal = Evaluator.roll();

		if (phase != Evaluator.kDefendPhase && phase != Evaluator.kDefendScarePhase)
			return;

		int regionID = unit.getRegionID();

		// see if anyone attacked this region
		if (regionAttackers[regionID] == null)
			return;

		// patriots cannot defend against a naval invasion
		if (unit.getRegion().isWet())
			return;

		int unitIndex = Board.inst().itsUnits.indexOf(unit);
		Vector attackers = regionAttackers[regionID];
		int victimID = chooseVictim(unit.getDefendKillSequence(), regionAttackers[regionID]);

		// Only -2 fails here; a negative ID such as -1 passes and reaches the script line as
		// having no victim.
		Assert.a(victimID != -2, "No one to defend against.");

		int toHit = unit.getDefendToHit(attackers);
		int result = checkHit(rollVal, toHit, unit.getScare(attackers));

		// Results are matched to their phase: a hit or miss writes a line only in the defend
		// phase, and a scare writes one only in the scare phase. Any other pairing writes nothing.
		if (result == kHit && phase == Evaluator.kDefendPhase)
		{
			// immediately time tag the victim, otherwise another
			// unit might also think it a suitable target
			if (victimID >= 0)
				((Unit)Board.inst().itsUnits.elementAt(victimID)).itsStatus = Unit.kDoomed;

			movie.addLine(new DefendScriptLine(unitIndex, victimID, rollVal, toHit), Script.kDefendScene);
		}
		else if (result == kMiss && phase == Evaluator.kDefendPhase)
			movie.addLine(new DefendScriptLine(unitIndex, -1, rollVal, toHit), Script.kDefendScene);
		else if (result == kScare && phase == Evaluator.kDefendScarePhase)
		{
			if (victimID >= 0)
				((Unit)Board.inst().itsUnits.elementAt(victimID)).setOrder( new NoopOrder() );

			movie.addLine(new DefendScareScriptLine(unitIndex, victimID, rollVal, toHit), Script.kDefendScene);
		}
	}

	static void prepare(int phase)
	{
		if (phase != Evaluator.kDefendPhase)
			return;

		// Set up attackers vector for each possible region
		regionAttackers = new Vector[Board.inst().itsRegions.size()];

		for (int i = 0; i < Board.inst().itsUnits.size(); i++)
		{
			Unit unit = (Unit)Board.inst().itsUnits.elementAt(i);

			if (unit.itsStatus == Unit.kDead || unit.getTeam() == Game.kNoTeam)
				continue;

			// Units with a missile attack never count as attackers, even when their order is a
			// FightOrder.
			if (unit.itsOrder instanceof FightOrder && !unit.hasMissileAttack())
			{
				int destRegionID = ((FightOrder)unit.itsOrder).getDestRegionID();
				int controlTeam = ((Region)Board.inst().itsRegions.elementAt(destRegionID)).getControlTeam();

				// Attacks into an unowned region, or into one the attacker's own team holds, are
				// not recorded.
				if (controlTeam == Game.kNoTeam || unit.getTeam() == controlTeam)
					continue;

				if (regionAttackers[destRegionID] == null)
					regionAttackers[destRegionID] = new Vector();

				regionAttackers[destRegionID].addElement(unit);
			}
		}
	}

	static void cleanup(int phase)
	{
		if (phase != Evaluator.kDefendScarePhase)
			return;

		regionAttackers = null;
	}

	DefendOrder(int targetRegionID)
	{
		itsSrcRegionID = targetRegionID;
	}
}
