package com.nordeno.castellan;

import java.awt.Point;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Each helper tries to settle one unit for this turn. It returns true when an order is set or the
 * unit holds on purpose, and false so the caller can try another action.
 */
class RoleAction implements AIConstants {

	// This object contains various reusable computations and operations.

	// --------------------------------------------------------
	// ATTACK OPERATIONS

	static boolean burnHall(Unit iUnit)
	// Set order to burn enemy hall adjacent to this unit, if any.
	{
		int i;
		Vector adjRegions;
		Region adjReg;
		BldRegion bldReg;

		// Halt if wrong category.
		if (iUnit.getCategory() == Unit.kMachineCategory)
			return false;

		// Adjacent regions only.
		adjRegions = iUnit.getRegion().getAdjRegions();
		for (i = 0; i < adjRegions.size(); i++)
		{
			adjReg = (Region) adjRegions.elementAt(i);

			// Ignore forbidden moves.
			if (SpecialOrder.regionAccessible(iUnit.getRegion(), adjReg))
			{
				// Hall?
				if (adjReg instanceof BldRegion)
				{
					bldReg = (BldRegion) adjReg;
					if (bldReg.getBldType() == BldTile.kHall)
					{
						// Enemy?
						if (bldReg.canIgnite())
						{
							// A hall already burning is passed over, and the scan goes on to the
							// next neighbour.
							if (!bldReg.isBurning())
							{
								// No move reservation is made here, unlike burnAny.
								iUnit.setOrder(new IgniteOrder(iUnit.getRegionID(),
									bldReg.itsID));
								return true;
							}
						}
					}
				}
			}
		}

		// No hall available.
		return false;
	}

	/**
	 * The first accessible neighbour that can be ignited and is not burning is chosen. The unit
	 * does not move, so the reservation is on its own region.
	 */
	static boolean burnAny(Unit iUnit)
	// Set order to burn building in adjacent enemy region, if any.
	{
		int i;
		Vector adjRegions;
		Region adjReg;
		BldRegion bldReg;

		// Halt if wrong category.
		if (iUnit.getCategory() == Unit.kMachineCategory)
			return false;

		// Adjacent regions only.
		adjRegions = iUnit.getRegion().getAdjRegions();
		for (i = 0; i < adjRegions.size(); i++)
		{
			adjReg = (Region) adjRegions.elementAt(i);

			// Ignore forbidden moves.
			if (SpecialOrder.regionAccessible(iUnit.getRegion(), adjReg))
			{
				// Building?
				if (adjReg instanceof BldRegion)
				{
					bldReg = (BldRegion) adjReg;

					if (bldReg.canIgnite())
					{
						if (!bldReg.isBurning())
						{
							// Try to reserve.
							if (ResClerk.inst().moveReservation(iUnit,
								iUnit.getRegionID()))
							{
								// Success. Set order.
								iUnit.setOrder(new IgniteOrder(iUnit.getRegionID(),
									bldReg.itsID));
								return true;
							}
						}
					}
				}
			}
		}

		// No building available.
		return false;
	}

	/**
	 * Both ends of the order are the unit's own region, so the fire is put out where the unit
	 * stands.
	 */
	static boolean extinguishMachine(Unit iUnit)
	// Extinguish machines in region.
	{
		// Halt if wrong category.
		if (iUnit.getCategory() == Unit.kMachineCategory)
			return false;

		// Machine in same region?
		if (ExtinguishOrder.hasBurningUnit(iUnit.getRegion()))
		{
			// Water accessible?
			if (ExtinguishOrder.waterAccessible(iUnit.getRegion(), 4))
			{
				// Try to reserve.
				if (ResClerk.inst().moveReservation(iUnit, iUnit.getRegionID()))
				{
					// Success. Set order.
					iUnit.setOrder(new ExtinguishOrder(iUnit.getRegionID(),
						iUnit.getRegionID()));
					return true;
				}
			}
		}

		// No machines that can be extinguished.
		return false;
	}

	/**
	 * Holds by reserving the current region without setting an order. True means the slot was
	 * granted.
	 */
	static boolean defend(Unit iUnit)
	// Defend current region.
	{
		// Reserve current region.
		return ResClerk.inst().moveReservation(iUnit, iUnit.getRegionID());
	}

	/**
	 * Takes a single step to path[1], since path[0] is the current region. Fails when there is no
	 * path, when already at the destination (length 1), when the step is defender-held, or when
	 * the unit can't enter it.
	 */
	static boolean advance(Unit iUnit, int aDestRegionID)
	// Advance from current region toward destination region.
	{
		int[] path;
		int nxtRegionID;

		// Compute path to destination region.
		path = PathCacher.inst().getPath(iUnit.getRegionID(), aDestRegionID);

		// Failed?
		if (path == null || path.length < 2)
			return false;
		else
		{
			// Determine if destination is enemy region.
			nxtRegionID = path[1];
			// Steps into defender-controlled ground are left to other actions.
			if (((Region) Board.inst().itsRegions.elementAt(nxtRegionID))
				.getControlTeam() != Game.kDefender)
			{
				// Stop if wrong terrain.
				if (iUnit.canEnterRegion((Region) Board.inst().itsRegions
					.elementAt(nxtRegionID)))
				{
					// Try to reserve.
					if (ResClerk.inst().moveReservation(iUnit, nxtRegionID))
					{
						// Success. Set order.
						iUnit.setOrder(iUnit.getAdvanceOrder(iUnit.getRegionID(),
							nxtRegionID));
						return true;
					}
				}
			}
		}

		// Advance destination not available.
		return false;
	}

	/**
	 * Candidates are the unit's advance regions, ranked by straight distance between region
	 * centers, not path length. The first one that can be reserved wins.
	 */
	static boolean scramble(Unit iUnit, int aDestRegionID,
		boolean aDefendFirstFlag)
	// Advance from current region to the advance region nearest the
	// destination.
	{

		Vector scoreRegions;
		Region adjReg;
		Point scoreReg;
		int i, mapDistance;
		Region destReg;
		RegionIterator anIterator;

		// Hold current region first, if requested.
		if (aDefendFirstFlag && defend(iUnit))
			return true;

		// Sort advance regions by map distance to destination.
		scoreRegions = new Vector();
		destReg = (Region) Board.inst().itsRegions.elementAt(aDestRegionID);

		for (anIterator = iUnit.getAdvanceIterator(iUnit.getRegion()); !anIterator
			.isDone();)
		{
			anIterator.next();
			adjReg = anIterator.currentItem();
			// Use map distance.
			mapDistance = MyUtil.distance(destReg.getCenterPt(), adjReg
				.getCenterPt());
			// The Point is used as a pair: x is the region ID and y is the score.
			scoreRegions.addElement(new Point(adjReg.itsID, mapDistance));
		}

		// The sort is stable, so regions at equal distance keep iterator order.
		Collections.sort(scoreRegions, new AscPtYComparator());

		for (i = 0; i < scoreRegions.size(); i++)
		{
			scoreReg = (Point) scoreRegions.elementAt(i);

			// Try to reserve.
			if (ResClerk.inst().moveReservation(iUnit, scoreReg.x))
			{
				// Success. Set order.
				iUnit.setOrder(iUnit.getAdvanceOrder(iUnit.getRegionID(),
					scoreReg.x));
				return true;
			}
		}

		// Retreat destination not available.
		return false;
	}

	static boolean fight(Unit iUnit, InvCommander iCommander)
	// Advance from current region to best enemy in a series of adjacent regions.
	{

		Vector scoreRegions;
		Point scoreReg;
		Region adjReg;
		int i;
		RegionIterator anIterator;

		// Halt if wrong category.
		if (iUnit.getCategory() == Unit.kMachineCategory)
			return false;

		// Route for missile, not melee?
		if (iUnit.hasMissileAttack())
			return missileFight(iUnit, iCommander);

		// Hold this turn with probability
		// proportional to enemy reach force.
		if (MyUtil.randDouble() < iCommander.iEnemyReachForce[iUnit
			.getRegionID()] / 2500.0
			&& iUnit.getType() != Unit.kKnight
			&& !iUnit.getRegion().isFort())
		{
			// Don't "advance" this turn. Defend!
			return true;
		}

		// Sort advance regions by enemy force.
		scoreRegions = new Vector();

		for (anIterator = iUnit.getAdvanceIterator(iUnit.getRegion()); !anIterator
			.isDone();)
		{
			anIterator.next();
			adjReg = anIterator.currentItem();

			// Use local force.
			scoreRegions.addElement(new Point(adjReg.itsID,
				iCommander.iEnemyLocalForce[adjReg.itsID]));
		}

		// Highest enemy force first.
		Collections.sort(scoreRegions, new DescPtYComparator());

		for (i = 0; i < scoreRegions.size(); i++)
		{
			scoreReg = (Point) scoreRegions.elementAt(i);

			// Any enemy?
			if (scoreReg.y > 0)
			{
				// Try to reserve.
				if (ResClerk.inst().moveReservation(iUnit, scoreReg.x))
				{
					// Success. Set order.
					iUnit.setOrder(iUnit.getAdvanceOrder(
						iUnit.getRegionID(), scoreReg.x));
					return true;
				}
				else

				// Failure. Stand in region, don't dissipate.
				{
					return false;
				}
			}
		}

		// No advance destination available.
		return false;
	}

	/**
	 * The unit fires without moving, so each try reserves its own region. The target is the
	 * strongest enemy region for which that succeeds.
	 */
	private static boolean missileFight(Unit iUnit, InvCommander iCommander)
	// Fire from current region at best enemy within missile range.
	{

		Vector scoreRegions;
		Point scoreReg;
		Region adjReg;
		int i;
		RegionIterator anIterator;

		// Sort missile regions by enemy force.
		scoreRegions = new Vector();

		for (anIterator = iUnit.getMissileIterator(iUnit.getRegion()); !anIterator
			.isDone();)
		{
			anIterator.next();
			adjReg = anIterator.currentItem();

			// Use local force.
			scoreRegions.addElement(new Point(adjReg.itsID,
				iCommander.iEnemyLocalForce[adjReg.itsID]));
		}

		Collections.sort(scoreRegions, new DescPtYComparator());

		for (i = 0; i < scoreRegions.size(); i++)
		{
			scoreReg = (Point) scoreRegions.elementAt(i);

			// Any enemy, and can reserve from current region?
			if (scoreReg.y > 0
				&& ResClerk.inst().moveReservation(iUnit, iUnit
					.getRegionID()))
			{
				// Success. Set order.
				iUnit.setOrder(new MissileOrder(iUnit.getRegionID(),
					scoreReg.x));
				return true;
			}
		}

		// No missile destination available.
		return false;
	}

	/**
	 * No category check and no reservation. Any unit next to a smashable GateRegion gets the
	 * order.
	 */
	static boolean smashGate(Unit iUnit)
	// Set order to smash enemy gate adjacent to this unit, if any.
	{
		int i;
		Vector adjRegions;
		Region adjReg;

		// Adjacent regions only.
		adjRegions = iUnit.getRegion().getAdjRegions();
		for (i = 0; i < adjRegions.size(); i++)
		{
			adjReg = (Region) adjRegions.elementAt(i);

			// Smashable gate?
			if (adjReg instanceof Smashable
				&& ((Smashable) adjReg).canBeSmashed())
			{
				// Is this a gate region?
				if (adjReg instanceof GateRegion)
				{
					// Set order.
					iUnit.setOrder(new SmashOrder(iUnit.getRegionID(),
						adjReg.itsID));
					return true;
				}
			}
		}

		// No gate available.
		return false;
	}

	static boolean launch(Unit iUnit, int aTargetRegID)
	// Set order to smash target region.
	{
		Region targetReg;

		// Cat only.
		if (iUnit.getType() != Unit.kCatapult)
			return false;

		// Hold if enemy adjacent.
		if (iUnit.enemyAdjacent)
			return false;

		// Smashable target?
		targetReg = (Region) Board.inst().itsRegions.elementAt(aTargetRegID);
		// The caller must pass a smashable region. This is asserted rather than returned as false.
		Assert.a(targetReg instanceof Smashable
			&& ((Smashable) targetReg).canBeSmashed(),
			"Bad cat target.");

		// Try to reserve.
		if (ResClerk.inst().moveReservation(iUnit, iUnit.getRegionID()))
		{
			// Success. Set smash order.
			iUnit.setOrder(new SmashOrder(iUnit.getRegionID(), targetReg.itsID));
			return true;
		}

		// Failed to reserve.
		return false;
	}

	/**
	 * Order: defender-controlled regions first, then fewer reservations, then nearer to the key
	 * region, center to center. Reservation counts are read while sorting.
	 */
	private static class FlankingComparator implements Comparator
	// Rank candidate regions.
	{
		private Point keyRegionPt;

		public int compare(Object anObj1, Object anObj2)
		{
			Region reg1 = (Region) anObj1,
				reg2 = (Region) anObj2;
			int res1, res2;

			// Put team 0 on top.
			if (reg1.getControlTeam() == Game.kDefender
				&& reg2.getControlTeam() != Game.kDefender)
				return -1;
			else if (reg1.getControlTeam() != Game.kDefender
				&& reg2.getControlTeam() == Game.kDefender)
				return 1;

			// Fewer reservations is better.
			res1 = ResClerk.inst().getReservationCnt(reg1.itsID);
			res2 = ResClerk.inst().getReservationCnt(reg2.itsID);
			if (res1 != res2)
			{
				// Reservation difference.
				return res1 - res2;
			}
			else

			// Same reservation count?
			{
				// Closer to key region is better.
				return MyUtil.distance(reg1.getCenterPt(), keyRegionPt)
					- MyUtil.distance(reg2.getCenterPt(), keyRegionPt);
			}
		}

		FlankingComparator(int aKeyRegionID)
		{
			keyRegionPt = ((Region) Board.inst().itsRegions
				.elementAt(aKeyRegionID)).getCenterPt();
		}
	}

	/**
	 * Candidates are the destination's neighbours in FlankingComparator order. Each must also be
	 * one of the unit's advance regions and not water. The advance iterator is restarted for every
	 * candidate.
	 */
	static boolean flank(Unit iUnit, int aTargetRegID, int aDestRegID)
	// Try flank move to a region adjacent to the destination,
	// ranked by nearness to the target.
	{
		int i;
		Vector adjRegs;
		Region destReg, adjReg;
		RegionIterator anIterator;

		// Destination region list.
		destReg = (Region) Board.inst().itsRegions.elementAt(aDestRegID);
		adjRegs = destReg.getAdjRegions();
		Collections.sort(adjRegs, new FlankingComparator(aTargetRegID));

		// Take first that is within unit advance range.
		for (i = 0; i < adjRegs.size(); i++)
		{
			adjReg = (Region) adjRegs.elementAt(i);

			// Within movement?
			for (anIterator = iUnit.getAdvanceIterator(iUnit.getRegion()); !anIterator
				.isDone();)
			{
				anIterator.next();

				// Not water?
				if (adjReg == anIterator.currentItem()
					&& adjReg.itsType != Region.kWaterRegion)
				{
					// Try to reserve.
					if (ResClerk.inst().moveReservation(iUnit, adjReg.itsID))
					{
						// Success. Set order.
						iUnit.setOrder(iUnit.getAdvanceOrder(iUnit
							.getRegionID(), adjReg.itsID));
						return true;
					}
				}
			}
		}

		// Couldn't flank.
		return false;
	}

	// --------------------------------------------------------
	// DEFENSE OPERATIONS

	static boolean guard(Unit iUnit, int aDestRegID)
	// Guard the path to destination.
	{
		// Returns false at the destination so the unit holds it. Unlike advance, the next step's
		// controlling team is not checked.
		int[] path;
		int nxtRegionID;

		// Already here?
		if (iUnit.getRegionID() == aDestRegID)
		{
			// Hold if defending destination region.
			return false;
		}
		else
			// Guard the path.
			{
			// Compute path to destination region.
			path = PathCacher.inst().getPath(iUnit.getRegionID(), aDestRegID);

			// Failed?
			if (path == null)
				return false;
			else
			{
				// Try to reserve and advance.
				nxtRegionID = path[1];
				if (iUnit.canEnterRegion((Region) Board.inst().itsRegions
					.elementAt(nxtRegionID)))
				{
					// Try to reserve.
					if (ResClerk.inst().moveReservation(iUnit, nxtRegionID))
					{
						// Success. Set order.
						iUnit.setOrder(iUnit.getAdvanceOrder(iUnit
							.getRegionID(), nxtRegionID));
						return true;
					}
				}
			}

			// Guard destination not available.
			return false;
		}
	}

	/**
	 * Scans regions within 5 moves in iterator order. Goes for the first defender-held region with
	 * an enemy local force of at least 200, taking one step along the cached path.
	 */
	static boolean seekEnemy(Unit iUnit, InvCommander aCommander)
	// Seek nearby enemy.
	{
		Region iterReg;
		int[] path;
		RegionIterator anIterator;

		for (anIterator = iUnit.getMoveIterator(iUnit.getRegion(),
			5, false,
			false); !anIterator.isDone();)
		{
			anIterator.next();
			iterReg = anIterator.currentItem();

			// Target region under control with enemy?
			if (iterReg.getControlTeam() == Game.kDefender
				&& aCommander.iEnemyLocalForce[iterReg.itsID] >= 200)
			{
				// Compute path to destination region.
				path =
					PathCacher.inst().getPath(iUnit.getRegionID(),
						iterReg.itsID);

				// Try to reserve and advance.
				if (path != null && path.length >= 2
					&& ResClerk.inst().moveReservation(iUnit, path[1]))
				{
					// Success. Set order.
					iUnit.setOrder(iUnit.getAdvanceOrder(iUnit
						.getRegionID(), path[1]));
					return true;
				}
			}
		}

		// No enemy found.
		return false;
	}

	// --------------------------------------------------------
	// RETREAT OPERATIONS

	static boolean climb(Unit iUnit, int aDestID)
	// Climb immediately to aDestID.
	{
		// Succeeds only if aDestID is one move away and can be reserved.
		RegionIterator anIterator;

		for (anIterator = iUnit.getMoveIterator(iUnit.getRegion(), 1, false,
			false); !anIterator.isDone();)
		{
			anIterator.next();
			if (anIterator.currentItem().itsID == aDestID
				&& ResClerk.inst().moveReservation(iUnit, aDestID))
			{
				iUnit.setOrder(iUnit.getAdvanceOrder(
					iUnit.getRegionID(), aDestID));
				return true;
			}
		}

		// Destination not adjacent, or full.
		return false;
	}

	// --------------------------------------------------------
	// UTILITIES

	static class DescPtYComparator implements Comparator
	{
		/**
		 * Largest y first. x is the region ID carried along.
		 */
		public int compare(Object anObj1, Object anObj2)
		{
			Point pt1 = (Point) anObj1;
			Point pt2 = (Point) anObj2;

			return pt2.y - pt1.y;
		}
	}

	/**
	 * Smallest y first. x is the region ID carried along.
	 */
	static class AscPtYComparator implements Comparator
	{
		public int compare(Object anObj1, Object anObj2)
		{
			Point pt1 = (Point) anObj1;
			Point pt2 = (Point) anObj2;

			return pt1.y - pt2.y;
		}
	}
}
