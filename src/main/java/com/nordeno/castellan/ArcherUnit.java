/*
 * Defines the archer's combat and movement rules, mostly by switching on the inherited
 * enemyAdjacent flag. With no enemy adjacent it shoots arrows over a missile range. With one
 * adjacent it falls back to weak dagger values and the base class's missile iterator. Both
 * movement and advance walk regions on foot, and advance is limited to one step.
 */
package com.nordeno.castellan;

import java.util.Vector;

//***********************************************************
/**
 * Archers are missile units.
 *
 */
class ArcherUnit extends Unit
//***********************************************************
{

	static final long serialVersionUID = -6220012174803519715L;

	String getName()
	{
		return "archer";
	}

	int getCategory()
	{
		return kArcherCategory;
	}

	int getToHit(Vector enemyV)
	{
		// When an enemy is adjacent, the weak value applies whatever the enemy vector holds.
		if (enemyAdjacent) {
			return kWeakToHit;
		}
		else {
			// The easier to-hit value applies only if every enemy is a
			// category 2 unit under a move order
			for (int i = 0; i < enemyV.size(); i++) {
				// The first enemy that is not mounted, or has no MoveOrder, returns kArcherToHit
				// at once. An empty vector skips the loop and returns 3.
				Unit u = (Unit) enemyV.elementAt(i);
				if (u.getCategory() != kMountedCategory || !(u.itsOrder instanceof MoveOrder)) { return kArcherToHit; }
			}
			return 3;
		}
	}

	int getDefendToHit(Vector ourV)
	{
		return kWeakToHit;
	}

	int getScare(Vector enemiesV)
	{
		// Scare drops to the limited value when an enemy is adjacent, in step with the switch from
		// arrows to daggers in getHitType.
		return enemyAdjacent ? kArcherLimitedScare : kArcherScare;
	}

	int getHitType()
	{
		return enemyAdjacent ? kDaggerHit : kArrowHit;
	}

	int getDefendHitType()
	{
		return kDaggerHit;
	}

	int getDeathRank()
	{
		return 150;
	}

	boolean canEnterRegion(Region r)
	{
		return !r.noUnitsAllowed();
	}

	boolean hasMissileAttack()
	{
		// True exactly when getHitType reports arrows.
		return !enemyAdjacent;
	}

	//***********************************************************
	// Normal ground movement
	RegionIterator getMoveIterator(Region startReg, int range, boolean ignoreEnemies, boolean ignoreFriends)
	//***********************************************************
	{
		FootTraversable myTraversable = new FootTraversable(getTeam(), ignoreEnemies);
		// The range counts region steps, and both ignore flags are passed through to the
		// traversal.
		return new RegionCntTravIterator(startReg, myTraversable, range, ignoreFriends);
	}

	//***********************************************************
	RegionIterator getAdvanceIterator(Region startReg)
	//***********************************************************
	{
		FootTraversable fst = new FootTraversable(getTeam(), false);
		// Advance reaches only one step, with neither enemies nor friends ignored.
		return new RegionCntTravIterator(startReg, fst, 1, false);
	}

	//***********************************************************
	RegionIterator getMissileIterator(Region startReg)
	//***********************************************************
	{
		if (enemyAdjacent) {
			return super.getMissileIterator(startReg);
		}
		else {
			// Reach is bounded by kArcherMissileRange, and the traversable is given the starting
			// region's level.
			MissileTraversable missT = new MissileTraversable(startReg, kArcherMissileRange, startReg.getLevel());
			return new RegionTravIterator(startReg, missT, false);
		}
	}

	//***********************************************************
	ArcherUnit(int team)
	//***********************************************************
	{
		super(team);

		// Set after super(team) returns, so it overrides any type the base constructor set.
		itsType = kArcher;
	}
}
