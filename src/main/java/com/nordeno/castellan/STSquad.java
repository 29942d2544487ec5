package com.nordeno.castellan;

import java.util.Vector;

class STSquad extends Squad
// Siege tower squad: move a tower through a low wall toward a big building.
{
	static final long serialVersionUID = 1L;

	// --------------------------------------------------------
	// PRIVATE CONSTANTS


	// Squad objectives.
	private final static int kObjectiveDisband = 0,
	kObjectiveAdvance = 1,
		kObjectiveMarch = 2,
		kObjectivePosition = 3,
		kObjectiveHunker = 4,
		kObjectiveRecover = 5,
		kObjectiveEnterCastle = 6,
		kObjectiveProtectPortal = 7,
		kObjectivePortalSpread = 8;

	/**
	 * Force turns 0 to 2 only protect or spread around the portal. Tower positioning uses paths
	 * shorter than 4 entries.
	 */
	private final static int kTowerEntranceTurn = 2,
		kTowerPositionDistance = 4;


	// --------------------------------------------------------
	// PUBLIC CONSTANTS

	// Troop requests, one per force turn.
	static final int[][] kTroopRequests = {
		kStdFirstTurn,
		kStdSecondTurn,
		{ Unit.kSiegeTower, Unit.kArcher, Unit.kArcher, Unit.kPike },
		{ Unit.kHorseman, Unit.kKnight, Unit.kHorseman, Unit.kPike },
		{ Unit.kArcher, Unit.kArcher, Unit.kArcher, Unit.kPike },
		{ Unit.kCrossbow, Unit.kCrossbow, Unit.kCrossbow, Unit.kPike } };

	// --------------------------------------------------------
	// DATA

	private int iGoalRegionID;
	private int iWallDestID;
	private int iBldDestID;
	private int iTowerRegionID;
	private int iNextKeyRegionID;
	private int iForceTurn = 0;

	/**
	 * 0 when there is no route. A path of 8 regions scores 100 for location, and each extra region
	 * costs 12.5, so 16 or more scores 0. Area force at or above kMaxAreaForce scores 0. The
	 * result is 70% location plus 30% force: location 50 and force 80 gives 35 + 24 = 59.
	 */
	static int ratePortal(Region aCandidateReg, InvCommander aCommander)
	// Value as tower location. (0-100)
	{
		int pathLen, areaForceLevel;
		double locationValue, forceValue;

		// Siege tower route to large building.
		int[] path = bigBldPathViaLowWall(aCandidateReg);

		// Does it have a path?
		if (path == null)
		{
			return 0;
		}

		pathLen = path.length;

		// Location goodness.
		locationValue = (int) (100.0 - (pathLen - 8) * 12.5);

		// Too far.
		locationValue = Math.min(locationValue, 100);

		// Too close.
		locationValue = Math.max(0, locationValue);

		// Force goodness, counts all surrounding areas.
		areaForceLevel =
			aCommander
				.areaForceLevel(aCandidateReg, 6);

		forceValue = 100.0 - ((double) areaForceLevel / kMaxAreaForce) * 100.0;

		// Too crowded.
		forceValue = Math.max((int) forceValue, 0);

		// Average parameters.
		Assert.a(true, "Bad siege tower weighting.");

		return (int) (locationValue * .7 + forceValue * .3);
	}

	private static int[] bigBldPathViaLowWall(Region aRegion)
	// Path to large enemy building via one enemy
	// low wall (can walk in).
	// Might route through big building.
	//
	// Check halls first, then other buildings.
	//
	// Returns route if found, else null.
	{
		int[] path;
		Vector destRegions;

		// Halls first, with all gates treated as closed.
		destRegions = getBldRegions(BldTile.kHall);
		// With gates treated as closed, the route has to use a short wall. The global flag is
		// reset after each search.
		GateRegion.pretendAllClosed = true;
		path =
			RPathFinder.getPath(Board.inst(), aRegion, destRegions,
				new ShortWallTraversable());
		GateRegion.pretendAllClosed = false;
		if (path != null)
		{
			return path;
		}

		// Then other buildings.
		destRegions = getBldRegions(BldTile.kChapel);
		GateRegion.pretendAllClosed = true;
		path =
			RPathFinder.getPath(Board.inst(), aRegion, destRegions,
				new ShortWallTraversable());
		GateRegion.pretendAllClosed = false;
		if (path != null)
		{
			return path;
		}

		return null;
	}

	// ----------------------------------------

	Vector makeMoves()
	{
		int objective;
		Vector taggedUnits;
		Unit aUnit;

		objective = determineObjective();

		// Disband if no objective.
		if (objective == kObjectiveDisband)
		{
			// Returns null instead of a move list when disbanding.
			return null;
		}

		// Convert units in the wall region to burn squad.
		taggedUnits = new Vector();
		// The i-- after removal keeps the index on the element that shifted into slot i.
		for (int i = 0; i < iUnits.size(); i++)
		{
			aUnit = (Unit) iUnits.elementAt(i);
			if (aUnit.getRegionID() == iWallDestID)
			{
				taggedUnits.addElement(aUnit);
				iUnits.removeElementAt(i--);
			}
		}

		if (taggedUnits.size() > 0)
		{
			iCommander.addSquad(new BurnSquad(iCommander,
				getBaseRegionID(), taggedUnits, iBldDestID));
		}

		// Request new units to complete desired Force.
		if (objective == kObjectiveProtectPortal)
		{
			requestNewUnits(kPortalProtectors);
		}

		else if (iForceTurn < kTroopRequests.length)
		{
			// The turn advances only when the request is accepted. Otherwise the same row is
			// requested again next time.
			if (requestNewUnits(kTroopRequests[iForceTurn]))
			{
				iForceTurn++;
			}
		}
		else
		{
			requestNewUnits(kFourFootmen);
		}

		// Deploy units according to objective.
		return assignRoles(objective);
	}

	// Private methods.

	private int determineObjective()
	// Return best squad objective.
	{
		Vector towerRegions;

		// Advance a standard sequence.
		if (iForceTurn <= kTowerEntranceTurn)
		{
			if (iCommander.iEnemyReachForce[getBaseRegionID()] >= 800)
			{
				return kObjectiveProtectPortal;
			}
			else
			{
				return kObjectivePortalSpread;
			}
		}

		// Find tower region.
		towerRegions = findMachines();
		// Only the first machine region found is used.
		iTowerRegionID =
			towerRegions.isEmpty() ? -1 : ((Integer) towerRegions
				.firstElement()).intValue();

		// Abandon squad if no tower yet available.
		if (iTowerRegionID == -1)
		{
			return kObjectiveDisband;
		}

		// In castle?
		if (iTowerRegionID == iGoalRegionID)
		{
			// Once the tower is at the goal, mounted units leave this squad for a RoninSquad.
			Vector ronins = new Vector();

			for (int i = 0; i < iUnits.size();)
			{
				// Make knights independent.
				Unit aUnit = (Unit) iUnits.elementAt(i);
				if (aUnit.isMounted())
				{
					ronins.addElement(aUnit);
					iUnits.removeElementAt(i);
				}
				else
				{
					// Next.
					i++;
				}
			}

			// Send Ronins to destroy halls.
			iCommander.addSquad(new RoninSquad(iCommander,
				getBaseRegionID(), ronins));

			return kObjectiveEnterCastle;
		}

		// Determine current position.
		int[] immPath = PathCacher.inst().getPath(iTowerRegionID,
			iGoalRegionID);
		// The tower's next step toward the goal serves as the key region for role assignment.
		iNextKeyRegionID = immPath[1];
		// Checked in priority order: regain the tower's region, then position when the path is
		// shorter than 4, then hunker when reach force exceeds 1000, else march.
		if (((Region) Board.inst().itsRegions
			.elementAt(iTowerRegionID)).getControlTeam() != Game.kAttacker)
		{
			return kObjectiveRecover;
		}
		else if (immPath.length < kTowerPositionDistance)
		{
			return kObjectivePosition;
		}
		else if (iCommander.iEnemyReachForce[iTowerRegionID] > 1000)
		{
			return kObjectiveHunker;
		}
		else
		// Go for it!
		{
			return kObjectiveMarch;
		}
	}

	// ----------------------------------------------------------------------
	// ASSIGN ROLES

	private Vector assignRoles(int aObjective)
	// Return units with assigned roles.
	{
		int[][] pctCombatSplits;
		Vector moveUnits = new Vector();
		Vector unassignedUnits = new Vector(iUnits);

		// Rows are roles, and columns are kQuota and kProportion. All entries start at 0.
		pctCombatSplits = new int[Role.kRoleCnt][kSpecCnt];

		// Set up for requested objective.
		switch (aObjective)
		{
			case kObjectiveAdvance:
			{
				pctCombatSplits[Role.kMove][kProportion] = 100;
				break;
			}
			case kObjectiveMarch:
			{
				pctCombatSplits[Role.kGuard][kQuota] = 4;
				pctCombatSplits[Role.kFlank][kQuota] = 10;
				pctCombatSplits[Role.kFlank][kProportion] = 40;
				pctCombatSplits[Role.kFight][kProportion] = 40;
				pctCombatSplits[Role.kMaraud][kProportion] = 20;
				break;
			}
			case kObjectivePosition:
			{
				pctCombatSplits[Role.kCharge][kQuota] = 4;
				pctCombatSplits[Role.kFight][kProportion] = 100;
				break;
			}
			case kObjectiveHunker:
			{
				pctCombatSplits[Role.kDefend][kQuota] = 4;
				pctCombatSplits[Role.kRecover][kQuota] = 10;
				pctCombatSplits[Role.kRecover][kProportion] = 75;
				pctCombatSplits[Role.kFight][kProportion] = 100;
				break;
			}
			case kObjectiveRecover:
			{
				pctCombatSplits[Role.kRecover][kQuota] = 10;
				pctCombatSplits[Role.kRecover][kProportion] = 90;
				pctCombatSplits[Role.kFight][kProportion] = 100;
				break;
			}
			case kObjectiveEnterCastle:
			{
				// Stop the tower at the goal.
				MachineUnit machine = MachineUnit.getMachine(((Region) Board.inst().itsRegions
					.elementAt(iTowerRegionID)).itsUnits);
				// The halted machine and the climbing units are removed from unassignedUnits so
				// apportionRoles won't give them a second role. unassignedUnits is a separate
				// Vector, so iUnits is unchanged.
				moveUnits.addElement(new Role.HaltRole(machine, iGoalRegionID));
				unassignedUnits.remove(machine);
				Region goalReg = (Region) Board.inst().itsRegions.elementAt(iGoalRegionID);

				// Climb from the tower over the wall.
				for (int i = 0; i < iUnits.size(); i++)
				{
					Unit aUnit = (Unit) iUnits.elementAt(i);
					if (aUnit.getRegionID() == iTowerRegionID && aUnit != machine)
					{
						moveUnits.addElement(new Role.ClimbRole(aUnit, iGoalRegionID, iWallDestID));
						unassignedUnits.remove(aUnit);
					}
				}

				pctCombatSplits[Role.kMove][kProportion] = 100;
				break;
			}
			case kObjectiveProtectPortal:
			{
				pctCombatSplits[Role.kFight][kProportion] = 100;
				break;
			}
			case kObjectivePortalSpread:
			{
				pctCombatSplits[Role.kCharge][kQuota] = 4;
				pctCombatSplits[Role.kFlank][kProportion] = 100;
				break;
			}
			default:
			{
				Assert.a("Unknown tower objective.");
				break;
			}
		}

		// Use base squad class to process.
		apportionRoles(unassignedUnits,
			pctCombatSplits, iGoalRegionID, iTowerRegionID,
			iNextKeyRegionID, moveUnits);

		return moveUnits;
	}

	// --------------------------------------------------------
	// CONSTRUCTOR

	STSquad(InvCommander aCommander, int aBaseRegionID, Vector aUnitList)
	{
		super(aCommander, aBaseRegionID, aUnitList);

		int i;
		Region region;

		// Find low wall and big building to destroy.
		Region baseRegion = (Region) Board.inst().itsRegions.elementAt(iBaseRegionID);
		// The base must have a route to a big building via a short wall. The first short wall on
		// it sets the goal, which is the region just before the wall, and the wall target.
		int[] path = bigBldPathViaLowWall(baseRegion);

		Assert.a(path != null, "Useless tower squad.");

		// Short wall in path.
		for (i = 1; i < path.length; i++)
		{
			region = (Region) Board.inst().itsRegions.elementAt(path[i]);
			if (region.itsType == Region.kWallRegion &&
				// not tall.
				!((WallRegion) region).isTall())
			{
				// Region before the wall.
				iGoalRegionID = path[i - 1];

				// The wall itself.
				iWallDestID = path[i];
				break;
			}
		}

		// Last region of path is the building to destroy.
		iBldDestID = path[path.length - 1];

		// Tower starts at the base region.
		iTowerRegionID = iBaseRegionID;
		iNextKeyRegionID = iBaseRegionID;
	}

	// ----------------------------------------
	// SHORT WALL TRAVERSABLE REGIONS

	// Foot-enterable regions, including short walls.
	// Raised regions are entered or left only via stairs.
	static class ShortWallTraversable extends Traversable
	{
		/**
		 * A short-wall target returns true before the stair rules are reached. Moves between two
		 * raised regions fall to the general case.
		 */
		boolean traversable(Region aRegion, Region aTgRegion)
		{

			// Foot units must be able to enter.
			if (!FootUnit.footCanEnterRegion(aTgRegion))
			{
				return false;
			}

			// Short plain wall is traversable.
			if (aTgRegion instanceof WallRegion &&
			// not tall.
				!((WallRegion) aTgRegion).isTall())
			{
				return true;
			}

			// Leaving a raised region?
			else if (aRegion instanceof RaisedRegion &&
			// target not raised.
				!(aTgRegion instanceof RaisedRegion))
			{
				if (((RaisedRegion) aRegion).getStairConnectRegions()
					.contains(aTgRegion))
				{
					// Stairs.
					return true;
				}
				else
				{
					return false;
				}
			}

			// Entering a raised region?
			else if (aTgRegion instanceof RaisedRegion &&
			// source not raised.
				!(aRegion instanceof RaisedRegion))
			{
				if (((RaisedRegion) aTgRegion).getStairConnectRegions()
					.contains(aRegion))
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			// General case.
			return true;
		}
	}
}
