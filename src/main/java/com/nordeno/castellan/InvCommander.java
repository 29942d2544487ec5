package com.nordeno.castellan;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

// The computer Invader.  Keeps the squads, weighs the Castellan's forces
// each turn, lets every squad buy and place its units and hand out roles,
// then lets the roles choose their orders, most urgent first.
class InvCommander implements AIConstants, Serializable {
	static final long serialVersionUID = 1L;

	// Castellan force standing in / able to strike each region this turn.
	int[] iEnemyLocalForce = new int[0];
	int[] iEnemyReachForce = new int[0];

	Vector iSquads = new Vector();	// Vector[Squad]
	private int iTurn;

	// Type bought instead when none of the type asked for is left.
	private static final int[] kSubstitutes = {Unit.kPike, Unit.kFoot, Unit.kCrossbow, Unit.kArcher, -1, -1, Unit.kKnight, Unit.kHorseman};

	// Plays the Invader's turn; Game.curTeam must be the Invader's.
	void makeMoves() {
		// Paths and the clerk's records from the previous turn are dropped before any squad plans.
		PathCacher.inst().clearPaths();
		ResClerk.inst().clear();
		// Forces are counted before squads are formed or moved, so every squad sees this turn's
		// counts.
		computeForces();
		// iTurn is serialized with the commander, so a restored game does not form its squads
		// again.
		if (iTurn++ == 0)
			formSquads();

		Vector roles = new Vector();
		for (int i = 0; i < iSquads.size(); i++) {
			Squad squad = (Squad) iSquads.elementAt(i);
			squad.checkCasualties();
			// Only Ronin and Burn squads are removed for being empty. Other squads end themselves
			// by returning null from makeMoves.
			if ((squad instanceof RoninSquad || squad instanceof BurnSquad)
				&& squad.iUnits.isEmpty()) {
				// Stepping i back keeps the next squad from being skipped after the removal.
				iSquads.removeElementAt(i--);
				continue;
			}
			Vector squadRoles = squad.makeMoves();
			if (squadRoles != null) {
				roles.addAll(squadRoles);
				continue;
			}
			// Disbanded: survivors go their own way, footmen keep coming.
			iSquads.removeElementAt(i--);
			// Copied so that dropping machines leaves squad.iUnits untouched. Machines have no
			// team of their own, so they never join a Ronin squad.
			Vector left = new Vector(squad.iUnits);
			for (int j = 0; j < left.size(); j++)
				if (((Unit) left.elementAt(j)).getCategory() == Unit.kMachineCategory)
					left.removeElementAt(j--);
			if (!left.isEmpty())
				addSquad(new RoninSquad(this, squad.getBaseRegionID(), left));
			// A disbanded squad at a portal is replaced by scouts, unless it was already a scout
			// squad.
			if (isPortal(squad.getBaseRegionID()) && !(squad instanceof ScoutSquad))
				addSquad(new ScoutSquad(this, squad.getBaseRegionID(), scoutDest()));
		}

		// Ascending order: the role with the lowest priority value chooses its action first.
		Collections.sort(roles, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Role) o1).getPriority() - ((Role) o2).getPriority();
			}
		});
		for (int i = 0; i < roles.size(); i++)
			((Role) roles.elementAt(i)).chooseAction(this);
	}

	void addSquad(Squad squad) {
		iSquads.addElement(squad);
	}

	// Buys a unit of the type (or, above Easy, a like one) from the
	// Invader's account; null when the account has none.
	Unit requestUnit(int unitType) {
		PlayerAccount account = Game.inst().attackerAccount;
		int type = unitType;
		// A substitute is tried only when the type asked for is gone, the type has an entry in the
		// table, and the level is above Easy.
		if (!account.canPurchaseUnit(type) && type < kSubstitutes.length
			&& Game.inst().getLevel() != SoloGame.kEasy) {
			type = kSubstitutes[type];
			// A -1 entry means the type has no substitute. Footmen are tried then, or when the
			// substitute is gone as well.
			if (type < 0 || !account.canPurchaseUnit(type))
				type = Unit.kFoot;
		}
		if (!account.canPurchaseUnit(type))
			return null;
		account.purchaseUnit(type);
		return Unit.make(type, Game.kAttacker);
	}

	// Castellan force standing within range steps of the region.
	int areaForceLevel(Region region, int range) {
		Vector seen = new Vector();
		seen.addElement(region);
		int force = 0;
		// Breadth-first by rings. end is the index where the current ring stops, and reaching it
		// starts the next step. With range 1, the region and its neighbours are counted.
		for (int i = 0, end = 1, step = 0; i < seen.size(); i++) {
			if (i == end) {
				step++;
				end = seen.size();
			}
			Region r = (Region) seen.elementAt(i);
			force += iEnemyLocalForce[r.itsID];
			// Regions at the last step are counted but not expanded. Range 0 counts the region
			// alone.
			if (step == range)
				continue;
			Vector adj = r.getAdjRegions();
			for (int j = 0; j < adj.size(); j++)
				if (!seen.contains(adj.elementAt(j)))
					seen.addElement(adj.elementAt(j));
		}
		// The total is capped, so a large army rates no higher than kMaxAreaForce.
		return Math.min(force, kMaxAreaForce);
	}

	private void computeForces() {
		int n = Board.inst().itsRegions.size();
		// Both arrays are indexed by region itsID, so every ID must be below the number of
		// regions.
		iEnemyLocalForce = new int[n];
		iEnemyReachForce = new int[n];
		for (int i = 0; i < Board.inst().itsUnits.size(); i++) {
			Unit u = (Unit) Board.inst().itsUnits.elementAt(i);
			if (u.getTeam() != Game.kDefender || u.itsStatus == Unit.kDead)
				continue;
			// Only live Castellan units count, and mounted ones weigh kMountedForce.
			int force = u.isMounted() ? kMountedForce : kUnitForce;
			Region r = u.getRegion();
			iEnemyLocalForce[r.itsID] += force;
			// The unit's own region is in its reach. Duplicates are skipped, so a unit adds its
			// force to a region only once.
			Vector reach = new Vector();
			reach.addElement(r);
			addRegions(reach, u.getAdvanceIterator(r));
			if (u.hasMissileAttack())
				addRegions(reach, u.getMissileIterator(r));
			for (int j = 0; j < reach.size(); j++)
				iEnemyReachForce[((Region) reach.elementAt(j)).itsID] += force;
		}
	}

	private static void addRegions(Vector regions, RegionIterator iter) {
		while (!iter.isDone()) {
			iter.next();
			if (!regions.contains(iter.currentItem()))
				regions.addElement(iter.currentItem());
		}
	}

	// First turn: a ram squad and a tower squad per tower at the portals
	// that suit them best, a diversion (above Easy), scouts at the rest.
	private void formSquads() {
		Region[] portals = Board.inst().itsPortals;
		boolean[] used = new boolean[portals.length];
		PlayerAccount account = Game.inst().attackerAccount;

		// At most one ram squad is formed, however many rams the account holds.
		if (account.getBalance(Unit.kRam) > 0) {
			int p = bestPortal(Unit.kRam, used);
			if (p >= 0)
				addSquad(new RamSquad(this, portals[p].itsID, null));
		}
		// One tower squad per siege tower, each at its own portal while any unused portal still
		// rates above 0.
		for (int i = 0; i < account.getBalance(Unit.kSiegeTower); i++) {
			int p = bestPortal(Unit.kSiegeTower, used);
			if (p >= 0)
				addSquad(new STSquad(this, portals[p].itsID, null));
		}
		if (Game.inst().getLevel() != SoloGame.kEasy) {
			// Type 0 selects the diversion rating.
			int p = bestPortal(0, used);
			if (p >= 0)
				addSquad(new DiversionSquad(this, portals[p].itsID, null));
		}
		// Every portal left without a squad gets scouts.
		for (int p = 0; p < portals.length; p++)
			if (!used[p])
				addSquad(new ScoutSquad(this, portals[p].itsID, scoutDest()));
	}

	// Best unused portal for a squad of the machine type (0: diversion),
	// marked used; -1 if none rates above 0.
	private int bestPortal(int type, boolean[] used) {
		Region[] portals = Board.inst().itsPortals;
		// Ties go to the earlier portal, since only a strictly higher rate replaces the best.
		int best = -1, bestRate = 0;
		for (int p = 0; p < portals.length; p++) {
			if (used[p])
				continue;
			int rate = (type == Unit.kRam ? RamSquad.ratePortal(portals[p], this)
					: type == Unit.kSiegeTower ? STSquad.ratePortal(portals[p], this)
					: DiversionSquad.ratePortal(portals[p], this) + 1);
			if (rate > bestRate) {
				best = p;
				bestRate = rate;
			}
		}
		if (best >= 0)
			used[best] = true;
		return best;
	}

	private static boolean isPortal(int regionID) {
		Region[] portals = Board.inst().itsPortals;
		for (int p = 0; p < portals.length; p++)
			if (portals[p].itsID == regionID)
				return true;
		return false;
	}

	private static int scoutDest() {
		// The board needs at least one hall region, because firstElement throws on an empty
		// Vector.
		return ((Region) Squad.getBldRegions(BldTile.kHall).firstElement()).itsID;
	}
}
