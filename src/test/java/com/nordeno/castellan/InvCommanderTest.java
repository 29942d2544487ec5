/*
 * Checks the computer Invader's commander in one player games that DefSoloGameTest starts on the
 * castle BoardCastle builds. Most tests restart the solo game, set units on the board with
 * LocalGameTest.put, run one commander turn through aiTurn and then read the commander's force
 * arrays and squads, the Invader's account, the ResClerk reservations or the orders left on the
 * units. The board, game and ResClerk are global singletons, so each test starts a new game, and
 * the reservation tests clear ResClerk before counting. illegal and reaches recheck each order
 * against the regions the order classes and unit iterators allow.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;

// The computer Invader's rules, in a one player game on the board helper's
// castle: force figures, squads at the portals, buying units, reservations
// and the orders a computer turn leaves.
class InvCommanderTest {

	// Plays the Invader's part of a turn with the commander, as DefSoloGame does.
	static InvCommander aiTurn(InvCommander c) throws Exception {
		// The current team is the Invader's only while makeMoves runs and is set back to the
		// Castellan's afterwards, as the solo game expects between turns.
		return TestApp.edt(() -> {
			Game.inst().curTeam = Game.kAttacker;
			c.makeMoves();
			Game.inst().curTeam = Game.kDefender;
			return c;
		});
	}

	@Test
	void forcesOfAKnownPlacement() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kNormal);
		Unit foot = LocalGameTest.put(new FootUnit(0), 33, 32);
		Unit horse = LocalGameTest.put(new HorsemanUnit(0), 38, 38);
		InvCommander c = aiTurn(new InvCommander());
		TestApp.edt(() -> {
			Region f = foot.getRegion(), h = horse.getRegion(), portal = Board.inst().itsPortals[0];
			// A footman counts 100 and a horseman 150 in its own region; a portal with no
			// Castellan unit counts 0.
			assertEquals(100, c.iEnemyLocalForce[f.itsID]);
			assertEquals(150, c.iEnemyLocalForce[h.itsID], "mounted units count more");
			assertEquals(0, c.iEnemyLocalForce[portal.itsID]);
			// Reach force adds each unit's value to every region its advance iterator yields, so
			// each region the horseman can advance into holds at least 150.
			assertTrue(c.iEnemyReachForce[f.itsID] >= 100);
			RegionIterator it = horse.getAdvanceIterator(h);
			while (!it.isDone()) {
				it.next();
				assertTrue(c.iEnemyReachForce[it.currentItem().itsID] >= 150, "the horseman reaches " + it.currentItem());
			}
			assertEquals(0, c.iEnemyReachForce[portal.itsID]);
			// With a range of 0 only the region's own force counts (100); with 40 the horseman's
			// region (38, 38) is taken in too, giving 100 + 150 = 250.
			assertEquals(100, c.areaForceLevel(f, 0));
			assertEquals(250, c.areaForceLevel(f, 40));
			assertEquals(0, c.areaForceLevel(portal, 3));
		});
	}

	@Test
	void squadsFormAtThePortals() throws Exception {
		// Sorted squad class names for each level; the array is indexed by the level value, so
		// kEasy must be 0 and kNormal 1.
		String[] expected = { "[RamSquad, STSquad, STSquad, ScoutSquad]", "[DiversionSquad, RamSquad, STSquad, STSquad]" };
		for (int level = SoloGame.kEasy; level <= SoloGame.kNormal; level++) {
			DefSoloGameTest.startSolo(level);
			InvCommander c = aiTurn(new InvCommander());
			Vector kinds = new Vector(), bases = new Vector(), portals = new Vector();
			// iSquads is a raw Vector, so each element is cast to Squad before its class and base
			// region are read.
			for (int i = 0; i < c.iSquads.size(); i++) {
				Squad s = (Squad)c.iSquads.elementAt(i);
				kinds.addElement(s.getClass().getSimpleName());
				bases.addElement(s.getBaseRegionID());
			}
			for (int p = 0; p < Board.kPortalCnt; p++) {
				Region portal = Board.inst().itsPortals[p];
				portals.addElement(portal.itsID);
				// After one commander turn each portal holds four units and is controlled by the
				// Invader's team.
				assertEquals(4, portal.itsUnits.size(), "units placed at " + portal);
				assertEquals(Game.kAttacker, portal.getControlTeam());
			}
			// Sorting makes the checks independent of the order in which squads are built; equal
			// sorted lists of base IDs and portal IDs mean one squad per portal, none skipped or
			// doubled.
			Collections.sort(kinds);
			assertEquals(expected[level], kinds.toString());
			Collections.sort(bases);
			Collections.sort(portals);
			assertEquals(portals, bases, "one squad at each portal");
		}
	}

	@Test
	void requestUnitKeepsWithinTheAccount() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kNormal);
		TestApp.edt(() -> {
			PlayerAccount a = Game.inst().attackerAccount;
			InvCommander c = new InvCommander();
			// The account is emptied and then credited one unit at a time, so each request's
			// result depends only on the credits given here.
			a.clearAllAvailable();
			a.refundUnit(Unit.kPike);
			Unit pike = c.requestUnit(Unit.kPike);
			assertTrue(pike instanceof PikeUnit);
			assertEquals(Game.kAttacker, pike.getTeam());
			assertNull(c.requestUnit(Unit.kPike), "nothing left");
			// With one footman and one crossbow credited: a ram gets nothing, an archer takes the
			// crossbow, a knight falls back to the footman, and both credits are then spent.
			a.refundUnit(Unit.kFoot);
			a.refundUnit(Unit.kCrossbow);
			assertNull(c.requestUnit(Unit.kRam), "no stand-in for a machine");
			assertTrue(c.requestUnit(Unit.kArcher) instanceof CrossbowUnit, "the like unit");
			assertTrue(c.requestUnit(Unit.kKnight) instanceof FootUnit, "else a footman");
			assertFalse(a.isAnyAvailable());
		});
		DefSoloGameTest.startSolo(SoloGame.kEasy);
		TestApp.edt(() -> {
			PlayerAccount a = Game.inst().attackerAccount;
			a.clearAllAvailable();
			a.refundUnit(Unit.kFoot);
			// At Easy the footman credit is not used in place of a pike.
			assertNull(new InvCommander().requestUnit(Unit.kPike), "at Easy only what is asked for");
		});
	}

	@Test
	void reservationsUpToCapacity() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kNormal);
		TestApp.edt(() -> {
			ResClerk rc = ResClerk.inst();
			rc.clear();
			Region r = BoardCastle.region(33, 32), r2 = BoardCastle.region(38, 38);
			Vector units = new Vector();
			// One footman more than the region can hold, so the last one must be refused.
			for (int i = 0; i <= r.getMaxUnits(); i++)
				units.addElement(new FootUnit(1));
			Unit first = (Unit)units.firstElement(), last = (Unit)units.lastElement();
			for (int i = 0; i < r.getMaxUnits(); i++)
				assertTrue(rc.moveReservation((Unit)units.elementAt(i), r.itsID));
			assertFalse(rc.moveReservation(last, r.itsID), "region full");
			// Rebooking a unit into the region where it already has a place succeeds without
			// adding a second reservation.
			assertTrue(rc.moveReservation(first, r.itsID), "a unit keeps its own place");
			assertEquals(r.getMaxUnits(), rc.getReservationCnt(r.itsID));
			// Moving the first unit to r2 releases its place in r, which lets the last unit in
			// afterwards.
			assertTrue(rc.moveReservation(first, r2.itsID));
			assertEquals(r.getMaxUnits() - 1, rc.getReservationCnt(r.itsID), "the old place is given up");
			assertTrue(rc.moveReservation(last, r.itsID));
			// The ram fills r2's single machine place, so a siege tower is refused there.
			assertTrue(rc.moveReservation(new RamUnit(), r2.itsID));
			assertFalse(rc.moveReservation(new SiegeTowerUnit(), r2.itsID), "one machine a region");
			rc.clear();
			assertEquals(0, rc.getReservationCnt(r.itsID));
		});
	}

	@Test
	void fightAndClimbBookTheRegionEntered() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kNormal);
		Unit foe = LocalGameTest.put(new FootUnit(0), 33, 32);
		Unit knight = LocalGameTest.put(new KnightUnit(1), 38, 32);
		// A siege tower with a footman on it stands next to the wall region at (48, 35); the far
		// region at (30, 40) is not next to it.
		LocalGameTest.put(new SiegeTowerUnit(), 49, 35);
		Unit climber = LocalGameTest.put(new FootUnit(1), 49, 35);
		InvCommander c = aiTurn(new InvCommander());
		TestApp.edt(() -> {
			ResClerk rc = ResClerk.inst();
			// Cleared after the commander's turn, so the counts below come only from the fight and
			// climb calls.
			rc.clear();
			int wall = BoardCastle.region(48, 35).itsID, far = BoardCastle.region(30, 40).itsID;
			assertTrue(RoleAction.fight(knight, c));
			assertEquals(1, rc.getReservationCnt(foe.getRegionID()), "the region attacked");
			assertFalse(RoleAction.climb(climber, far), "a wall out of reach");
			assertEquals(0, rc.getReservationCnt(far));
			assertTrue(RoleAction.climb(climber, wall));
			assertEquals(1, rc.getReservationCnt(wall));
		});
	}

	// the towers smashed, a unit on the wall has no way to the hall: it stays
	@Test
	void strandedRoninStays() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kNormal);
		Unit u = LocalGameTest.put(new FootUnit(1), 39, 30);
		TestApp.edt(() -> {
			// Every tower region takes 100000 damage, enough to smash each one.
			Vector regions = (Vector)Board.inst().itsRegions.clone();
			for (int i = 0; i < regions.size(); i++)
				if (regions.elementAt(i) instanceof TowerRegion)
					((TowerRegion)regions.elementAt(i)).takeDamage(100000);
			// makeMoves returns one entry for the single unit of the squad.
			assertEquals(1, new RoninSquad(new InvCommander(), u.getRegionID(), LocalGameTest.vec(u)).makeMoves().size());
		});
	}

	/**
	 * Consumes the iterator: a fresh one is needed for each call. Returns true at the first region
	 * with the given ID.
	 */
	static boolean reaches(RegionIterator it, int regionID) {
		while (!it.isDone()) {
			it.next();
			if (it.currentItem().itsID == regionID)
				return true;
		}
		return false;
	}

	// What the Castellan's own order maker would allow the unit, or why not.
	static String illegal(Unit u) {
		// Returns null for a legal order, otherwise a text naming the order and its regions.
		Order o = u.itsOrder;
		Region src = u.getRegion();
		Vector self = new Vector();
		self.addElement(u);
		if (o instanceof DefendOrder)
			return null;
		if (o instanceof FightOrder) {
			FightOrder f = (FightOrder)o;
			Region dest = (Region)Board.inst().itsRegions.elementAt(f.itsDestRegionID);
			// A fight order must start in the unit's current region; a missile order needs a
			// fightable target in missile range, any other fight order a target in advance range.
			boolean ok = f.itsSrcRegionID == src.itsID && (o instanceof MissileOrder
				? u.isFightableRegion(dest) && reaches(u.getMissileIterator(src), dest.itsID)
				: reaches(u.getAdvanceIterator(src), dest.itsID));
			return ok ? null : o + " from " + src + " to " + dest;
		}
		if (o instanceof SpecialOrder) {
			SpecialOrder s = (SpecialOrder)o;
			// Each special kind checks its target against its own list of allowed regions; only
			// SmashOrder's list depends on the units, here the unit alone.
			Vector dests = o instanceof IgniteOrder ? IgniteOrder.getSpecialableRegions(src)
				: o instanceof SmashOrder ? SmashOrder.getSpecialableRegions(self, src)
				: ExtinguishOrder.getSpecialableRegions(src);
			boolean ok = s.itsSrcRegionID == src.itsID && dests.contains(Board.inst().itsRegions.elementAt(s.itsDestRegionID));
			return ok ? null : o + " from " + src;
		}
		return "unexpected " + o;
	}

	@Test
	void computerTurnLeavesLegalOrders() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kDifficult);
		// Two Castellan units of palette button 6 are placed on the inner ward and at (38, 38)
		// before six turns are played.
		LocalGameTest.place(6, 33, 32);
		LocalGameTest.place(6, 38, 38);
		for (int turn = 1; turn <= 6; turn++) {
			DefSoloGameTest.playTurn();
			DefSoloGameTest.report();
		}
		// One more commander turn, whose orders are then checked before they are played out.
		aiTurn(((DefSoloGame)Game.inst()).itsCommander);
		Vector wrong = TestApp.edt(() -> {
			Vector v = new Vector();
			int n = 0;
			for (int i = 0; i < Board.inst().itsRegions.size(); i++) {
				Vector units = ((Region)Board.inst().itsRegions.elementAt(i)).itsUnits;
				for (int j = 0; j < units.size(); j++) {
					Unit u = (Unit)units.elementAt(j);
					// Only living units of the Invader's team are judged; an empty result means
					// every order is legal.
					if (u.getTeam() == Game.kAttacker && u.itsStatus != Unit.kDead && illegal(u) != null)
						v.addElement(illegal(u));
				}
			}
			return v;
		});
		assertEquals(new Vector(), wrong);
	}
}
