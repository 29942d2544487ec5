package com.nordeno.castellan;

import java.util.Vector;

class FootUnit extends Unit {

	static final long serialVersionUID = 4861912916574767107L;

	String getName()
		{ return "foot soldier"; }
	int getCategory() { return kFootCategory; }
	int getToHit(Vector f)
		  { return kFootToHit; }
	int getScare(Vector f)
		  { return kFootScare; }
	int getHitType() { return kShortSwordHit; }
	int getDeathRank()
		{ return 50; }

	/**
	 * Static so FootTraversable can test entry without a unit instance.
	 */
	static boolean footCanEnterRegion(Region r)
		{ return !r.noUnitsAllowed(); }
	
	boolean canEnterRegion(Region r)
		{ return FootUnit.footCanEnterRegion(r); }
	
	//return list of regions that a unit without terrain adjustments can move to,
	//including allied units
	//SHALLOW
	RegionIterator getMoveIterator(Region sReg, int range, boolean ignoreEnemies, boolean ignoreFriends)
		{ Traversable tr = new FootTraversable(this.getTeam(), ignoreEnemies);
			return new RegionCntTravIterator(sReg,tr,range,ignoreFriends); }

	//in defensive move
	//see RegionCntTravIterator.advance() for how retreat is calculated for unit
	//SHALLOW
	RegionIterator getAdvanceIterator(Region sReg)
		{ Traversable tr = new FootTraversable(this.getTeam(),false);
			return new RegionCntTravIterator(sReg,tr,1,false); }

	FootUnit(int team)
		{ super(team);
			this.itsType = kFoot; }
	}
