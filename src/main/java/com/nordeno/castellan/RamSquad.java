/*
 * AI squad for the attacker built around a battering ram. Each turn makeMoves picks an objective
 * with determineObjective, requests reinforcements, then has assignRoles turn the objective into
 * role weights for apportionRoles. Goals come from findGoals, which takes a ram-traversable path
 * to a hall, with gates treated as open, and marks the regions where the path steps to a region
 * missing from the current one's adjacency list. iForceTurn counts successful troop requests and
 * also sets when the squad starts looking for its ram. The static ratePortal scores a corner
 * region for ram use.
 */
package com.nordeno.castellan;

import java.util.Vector;

class RamSquad
	extends Squad {
	static final long serialVersionUID = 1L;
	
	/**
	 * One request list per force turn: indexes 0 and 1 use the standard opening sets, and index 2
	 * is the first list holding the ram.
	 */
	static final int[][] kTroopRequests;
	
	private static final int kObjectiveAdvance = 0;
	private static final int kObjectiveDisband = 1;
	private static final int kObjectivePositionRam = 2;
	private static final int kObjectiveUseRam = 3;
	private static final int kObjectiveMarch = 4;
	private static final int kObjectiveHunker = 5;
	private static final int kObjectiveRecover = 6;
	private static final int kObjectiveProtectPortal = 7;
	private static final int kObjectivePortalSpread = 8;
	
	/**
	 * determineObjective ignores the ram while iForceTurn is at or below this, that is, until the
	 * index 2 request that includes Unit.kRam has succeeded.
	 */
	private static final int kRamEntranceTurn = 2;
	
	/**
	 * When the cached ram-to-goal path has fewer region IDs than this, the squad stops marching
	 * and moves into position.
	 */
	private static final int kRamPositionDistance = 4;
	
	int iForceTurn;
	int iGoalRegionID;
	int iPrimaryGoalRegionID;
	int iSecondaryGoalRegionID;
	int iRamRegionID;
	int iNextKeyRegionID;


	static {
		kTroopRequests = new int[8][];
		kTroopRequests[0] = kStdFirstTurn;
		kTroopRequests[1] = kStdSecondTurn;
		kTroopRequests[2] = new int[] { Unit.kRam, Unit.kPike, Unit.kFoot, Unit.kFoot };
		kTroopRequests[3] = new int[] { Unit.kKnight, Unit.kKnight, Unit.kHorseman, Unit.kPike };
		kTroopRequests[4] = new int[] { Unit.kCrossbow, Unit.kCrossbow, Unit.kCrossbow, Unit.kPike };
		kTroopRequests[5] = new int[] { Unit.kArcher, Unit.kArcher, Unit.kArcher, Unit.kFoot };
		kTroopRequests[6] = new int[] { Unit.kKnight, Unit.kKnight, Unit.kHorseman, Unit.kPike };
		kTroopRequests[7] = new int[] { Unit.kArcher, Unit.kCrossbow ,Unit.kFoot, Unit.kPike };
	}
	
	
	
	static int ratePortal(Region portal, InvCommander commander) {
		int[] pathViaGate = hallPathViaGate(portal);
		// A corner with no ram path to any hall scores 0.
		if (pathViaGate == null) return 0;
		int portalLength = pathViaGate.length;
		
		// Shorter paths score higher, clamped to 0..100: length 8 or less gives 100, length 12
		// gives 100 - 4*12.5 = 50, and length 16 or more gives 0.
		int rateLength = Math.max(0, Math.min((int)(100.0 - (portalLength - 8) * 12.5), 100));
		
		int force = commander.areaForceLevel(portal, 6);
		// Nearby force as a share of kMaxAreaForce, inverted: a force of half kMaxAreaForce scores
		// 50, and anything at or above the maximum scores 0.
		int rateForceLevel = Math.max((int)(100.0 - (double)force/kMaxAreaForce * 100.0), 0);
		
		
		double W_length = 0.75;
		double W_forceLevel = 0.25;
		Assert.a((W_length + W_forceLevel) == 1,
				"Bad ram weighting.");
		
		
		// Example: rateLength 50 and rateForceLevel 80 give 37.5 + 20 = 57.5, which truncates to
		// 57.
		return (int)(rateLength * W_length + rateForceLevel * W_forceLevel);
	}
	
	
	/**
	 * Returns the region ID path to the nearest reachable hall, or null when there is none.
	 */
	private static int[] hallPathViaGate(Region portal) {
		// NOTE:  hall connected to portal is not traversable until gate open
		Vector hallRegionIDs = getBldRegions(BldTile.kHall);
		// The static flag is raised only around this one search, so later searches see the real
		// gate state again.
		GateRegion.pretendAllOpen = true;
		int[] path = RPathFinder.getPath(Board.inst(), portal, hallRegionIDs,
																		 new Traversable.RamPathTraversable());
		GateRegion.pretendAllOpen = false;
		
		return path;
	}


	Vector makeMoves() {
		int objective = determineObjective();
		
		
		// Disband
		if (objective == kObjectiveDisband) {
			// A disbanded squad returns null instead of roles and makes no troop request.
			return null;
		}
		
		
		// Request troops
		if (objective == kObjectiveProtectPortal) {
			// Protecting the portal does not advance iForceTurn, so the scheduled list resumes
			// afterwards.
			requestNewUnits(kPortalProtectors);
		} else if (iForceTurn < kTroopRequests.length) {
			// iForceTurn advances only when the request succeeds, so a failed list is retried next
			// turn.
			if (requestNewUnits(kTroopRequests[iForceTurn])) {
				iForceTurn++;
			}
		} else {
			// Once we get as many as expected, keep a few replacement guys coming
			requestNewUnits(kFourFootmen);
		}
		
		
		// Assign roles
		return assignRoles(objective);
	}
	
	
	
	private int determineObjective() {
		// During the opening turns the squad holds its base corner: it protects it when enemy
		// reach force there is 800 or more, and otherwise spreads out.
		if (iForceTurn <= kRamEntranceTurn) {
			if (iCommander.iEnemyReachForce[getBaseRegionID()] >= 800) {
				return kObjectiveProtectPortal;
			} else {
				return kObjectivePortalSpread;
			}
		}
		
		// Find ram
		Vector ramRegionIDs = findMachines();
		// Only the first machine found is used as the ram.
		iRamRegionID = (ramRegionIDs.isEmpty()) ? -1 : ((Integer)ramRegionIDs.firstElement()).intValue();
		
		// No ram
		if (iRamRegionID == -1) {
			return kObjectiveDisband;
		}
		
		// Find machine goals
		findGoals(iRamRegionID);

		// No way to the hall
		if (iPrimaryGoalRegionID == -1) {
			return kObjectiveDisband;
		}
		
		// Ram is in position
		if (iPrimaryGoalRegionID == iSecondaryGoalRegionID) {
			iGoalRegionID = iPrimaryGoalRegionID;
			return kObjectiveAdvance;
		}
		
		
		// Pick primary or secondary goal
		Region ramRegion = (Region)Board.inst().itsRegions.elementAt(iRamRegionID);
		
		// Don't ram until region is free of enemies
		if (ramRegion.getControlTeam() != Game.kAttacker) {
			return kObjectiveRecover;
		}
		
		// Try to ram to secondary goal
		int[] path = RPathFinder.getPath(Board.inst(),
																		 iPrimaryGoalRegionID, iSecondaryGoalRegionID,
																		 new Traversable.RamPathTraversable());
		if (path != null) {
			iGoalRegionID = iSecondaryGoalRegionID;
		} else {
			iGoalRegionID = iPrimaryGoalRegionID;
		}
		
		
		// Using the ram
		if (iRamRegionID == iGoalRegionID) {
			return kObjectiveUseRam;
		}
		
		
		// Marching to position
		path = PathCacher.inst().getPath(iRamRegionID, iGoalRegionID);
		if (path.length < kRamPositionDistance) {
			return kObjectivePositionRam;
		}
		
		
		// Retreat from strong
		if (iCommander.iEnemyReachForce[iRamRegionID] > 800) {
			return kObjectiveHunker;
		}
		
		
		// path[1] is the step after the ram's own region and becomes the marching waypoint.
		iNextKeyRegionID = path[1];
			
		return kObjectiveMarch;
	}
	
	
	/**
	 * Trace: for path [A,B,C,D,E] where B to C and D to E are non-adjacent steps, primary is B and
	 * secondary is D. With only B to C, secondary becomes E. With no such step, both are E.
	 */
	private void findGoals(int curRegionID) {
		iPrimaryGoalRegionID = -1;
		iSecondaryGoalRegionID = -1;
		
		Region curRegion = (Region)Board.inst().itsRegions.elementAt(curRegionID);
		int[] path = hallPathViaGate(curRegion);
		if (path == null) return;
		for (int i = 1; i < path.length; i++) {
			Region region1 = (Region)Board.inst().itsRegions.elementAt(path[i - 1]);
			// contains compares by Integer value, so a fresh Integer matches the stored IDs.
			if (!region1.itsAdjRegionIDs.contains(new Integer(path[i]))) {
				if (iPrimaryGoalRegionID != -1) {
					iSecondaryGoalRegionID = path[i - 1];
					break;
				} else {
					iPrimaryGoalRegionID = path[i - 1];
				}
			}
		}

		// If primary goal not found, then same as secondary (destination)
		if (iPrimaryGoalRegionID == -1) {
			iPrimaryGoalRegionID = path[path.length - 1];
		}
		
		// If secondary goal not found, then same as primary (not always destination)
		if (iSecondaryGoalRegionID == -1) {
			iSecondaryGoalRegionID = path[path.length - 1];
		}
	}
	

	/**
	 * Builds role weights indexed by role and by spec (kQuota, kProportion), with unset entries
	 * left at 0, then lets apportionRoles spread the units over them. Work is done on a copy of
	 * iUnits so that units taken out here leave the squad's own list intact.
	 */
	private Vector assignRoles(int objective) {
		Vector roles = new Vector(); 
		Vector units = new Vector(iUnits);
		int[][] roleWeights = new int[Role.kRoleCnt][kSpecCnt];
		
		switch (objective) {
			case kObjectiveMarch:
				roleWeights[Role.kGuard][kQuota] = 4;
				roleWeights[Role.kFlank][kQuota] = 10;
				roleWeights[Role.kFlank][kProportion] = 40;
				roleWeights[Role.kFight][kProportion] = 40;
				roleWeights[Role.kMaraud][kProportion] = 20;

				break;


			case kObjectiveRecover:
				roleWeights[Role.kRecover][kQuota] = 10;
				roleWeights[Role.kRecover][kProportion] = 90;
				roleWeights[Role.kFight][kProportion] = 100;
				
				break;


			case kObjectivePositionRam:
				roleWeights[Role.kCharge][kQuota] = 4;
				
				roleWeights[Role.kFight][kProportion] = 100;
				
				break;


			case kObjectiveAdvance:
				roleWeights[Role.kMove][kProportion] = 100;
				
				break;


			case kObjectiveUseRam:
				Region ramRegion = (Region)Board.inst().itsRegions.elementAt(iRamRegionID);
				MachineUnit ram = MachineUnit.getMachine(ramRegion.itsUnits);
				roles.addElement(new Role.SmashRole(ram, iGoalRegionID));
				// The ram already has its SmashRole, so it is taken out of the pool before
				// apportioning.
				units.remove(ram);

				roleWeights[Role.kVulnerableDefend][kQuota] = 3;
				roleWeights[Role.kFight][kProportion] = 100;
				
				break;
			
			
			case kObjectiveProtectPortal:
				roleWeights[Role.kFight][kProportion] = 100;
				
				break;


			case kObjectiveHunker:
				roleWeights[Role.kDefend][kQuota] = 4;
				roleWeights[Role.kRecover][kQuota] = 10;
				roleWeights[Role.kRecover][kProportion] = 75;
				roleWeights[Role.kFight][kProportion] = 100;
				
				break;


			case kObjectivePortalSpread:
				roleWeights[Role.kCharge][kQuota] = 4;
				roleWeights[Role.kFlank][kProportion] = 100;
				
				break;


			default:
				Assert.a("Unknown ram objective.");
		}
		
		// The goal, ram and next key regions are passed so that roles can target them.
		apportionRoles(units, roleWeights, iGoalRegionID,
									 iRamRegionID, iNextKeyRegionID, roles);
	
		return roles;
	}
	
	
	RamSquad(InvCommander commander, int baseRegionID, Vector units) {
		super(commander, baseRegionID, units);
		
		iForceTurn = 0;
		iGoalRegionID = -1;
		iPrimaryGoalRegionID = -1;
		iSecondaryGoalRegionID = -1;
		iRamRegionID = -1;
		
		// The goals are computed from the base corner; the ram and next key region start at the
		// base until determineObjective finds the machine.
		findGoals(baseRegionID);
		iGoalRegionID = iPrimaryGoalRegionID;
		iRamRegionID = iBaseRegionID;
		iNextKeyRegionID = iBaseRegionID;
	}
}
