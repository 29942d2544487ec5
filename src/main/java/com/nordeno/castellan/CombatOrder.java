package com.nordeno.castellan;

import java.awt.Color;
import java.util.Vector;

// orders that fight: attackers (FightOrder) and defenders (DefendOrder)
abstract class CombatOrder extends Order
{
	static final long serialVersionUID = -7061397813584072203L;

	static final Color kFightColor = Color.red;
	static final Color kFightBaseColor = Color.pink;
	static final Color kScareColor = Color.white;

	// results of checkHit
	static final int kMiss = 0, kScare = 1, kHit = 2;

	// units doomed in a phase are dead for the phases after it
	static void cleanup(int phase)
	{
		// Only doomed units change; dead and normal ones stay as they are.
		for (int i = 0; i < Board.inst().itsUnits.size(); ++i)
			{
			Unit unit = (Unit) Board.inst().itsUnits.elementAt(i);
			if (unit.itsStatus == Unit.kDoomed)
				unit.itsStatus = Unit.kDead;
			}
	}

	// the living units of a region that belong to a team
	static Vector targetAll(int regionID)
	{
		Region region = (Region) Board.inst().itsRegions.elementAt(regionID);
		Vector enemies = new Vector();

		for (int i = 0; i < region.itsUnits.size(); ++i)
			{
			Unit unit = (Unit) region.itsUnits.elementAt(i);
			// Units with a negative team are never targets; doomed units still are.
			if (unit.getTeam() >= 0 && unit.itsStatus != Unit.kDead)
				enemies.addElement(unit);
			}
		return enemies;
	}

	// index in Board.itsUnits of the victim: the first band of the kill sequence
	// holding a normal unit, lowest death rank in it; -1 when none, -2 when no enemies
	static int chooseVictim(int[] killSequence, Vector enemies)
	{
		Unit victim = null;
		int i, j;

		if (enemies.size() == 0)
			return -2;

		// A band runs from killSequence[i] up to, but not including, killSequence[i] plus
		// kKillSeqRange. Later bands are tried only if no normal unit is in an earlier one, and
		// ties keep the first enemy found.
		for (i = 0; i < killSequence.length && victim == null; ++i)
			for (j = 0; j < enemies.size(); ++j)
				{
				Unit unit = (Unit) enemies.elementAt(j);
				int rank = unit.getDeathRank();
				if (unit.itsStatus == Unit.kNormal && rank >= killSequence[i]
						&& rank < killSequence[i] + Unit.kKillSeqRange
						&& (victim == null || rank < victim.getDeathRank()))
					victim = unit;
				}

		// -1 means there are enemies, but none normal in any band.
		return (victim == null ? -1 : Board.inst().itsUnits.indexOf(victim));
	}

	// hit when the roll is at most toBeat, scare when at most toBeat+scare
	static int checkHit(int roll, int toBeat, int scare)
	{
		// With toBeat 4 and scare 2, a roll of 4 or less hits, 5 or 6 scares, and higher misses.
		if (roll <= toBeat) return kHit;
		if (roll <= toBeat + scare) return kScare;
		return kMiss;
	}
}
