/*
 * An archer that shoots quarrels, with its own to-hit value and missile range. While an enemy is
 * adjacent it fights with a dagger at the weak to-hit value instead, and its missile iterator
 * changes.
 */
package com.nordeno.castellan;

import java.util.Vector;

//***********************************************************
/**
 * Crossbowmen shoot farther than archers, quarrels instead of arrows.
 *
 */
class CrossbowUnit extends ArcherUnit
//***********************************************************
{

	static final long serialVersionUID = 5514800412964218839L;

	String getName()
	{
		return "crossbowman";
	}

	String getPluralName()
	{
		return "crossbowmen";
	}

	/**
	 * The result depends only on enemyAdjacent; the enemy vector is not read.
	 */
	int getToHit(Vector enemyV)
	{
		return enemyAdjacent ? kWeakToHit : kCrossbowToHit;
	}

	int getHitType()
	{
		return enemyAdjacent ? kDaggerHit : kQuarrelHit;
	}

	int getDeathRank()
	{
		// CombatOrder.chooseVictim uses this rank: within a kill-sequence band, the unit with the
		// lowest death rank is picked first.
		return 160;
	}

	//***********************************************************
	RegionIterator getMissileIterator(Region startReg)
	//***********************************************************
	{
		// With an enemy adjacent, the iterator is limited to a count of 0. Otherwise a
		// MissileTraversable, bounded by kCrossbowMissileRange and the start region's level,
		// decides which regions are reached.
		if (enemyAdjacent) {
			return new RegionCntTravIterator(startReg, new NullTraversable(), 0, false);
		}
		else {
			MissileTraversable missT = new MissileTraversable(startReg, kCrossbowMissileRange, startReg.getLevel());
			return new RegionTravIterator(startReg, missT, false);
		}
	}

	//***********************************************************
	CrossbowUnit(int team)
	//***********************************************************
	{
		super(team);

		itsType = kCrossbow;
	}
}
