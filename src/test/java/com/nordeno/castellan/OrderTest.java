/*
 * Tests the turn rules on a local game started fresh for each test, with dice() pinning MyUtil's
 * random source. Tests place units with put and set orders on the Swing thread. turn() then builds
 * both sides' moves from the current orders, evaluates them into a Script and enacts it, so
 * assertions can read the script's scene lines and the board afterwards.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The rules a turn rests on: combat, moves, retreats, machines, a whole
// turn evaluated into a script and enacted, and the deck.
class OrderTest {

	@BeforeEach
	void game() throws Exception {
		LocalGameTest.startLocal();
		// dice(0) removes any fixed roll an earlier test left in MyUtil.inst().
		dice(0);
	}

	// Every die roll of the evaluation gives <roll>; 0: random again.
	static void dice(int roll) throws Exception {
		java.lang.reflect.Field f = MyUtil.class.getDeclaredField("rndSrc");
		f.setAccessible(true);
		// Only the no-argument nextInt() is overridden, returning roll - 1 (dice(1) gives 0,
		// dice(20) gives 19); every other Random method stays random.
		f.set(MyUtil.inst(), roll == 0 ? new Random() : new Random() {
			public int nextInt() { return roll - 1; }
		});
	}

	// Evaluates the turn from the units' present orders and enacts it.
	static Script turn() throws Exception {
		return TestApp.edt(() -> {
			Game g = Game.inst();
			// Team 0's orders first, then team 1's, each paired with an empty first vector. Unit
			// orders are set from the script before enactAll changes the board.
			Script s = Evaluator.evaluate(new Moves(new Vector(), g.getOrders(0)), new Moves(new Vector(), g.getOrders(1)));
			s.setAllUnitOrders();
			s.enactAll();
			return s;
		});
	}

	static Unit put(Unit u, int x, int y) throws Exception {
		return LocalGameTest.put(u, x, y);
	}

	static int lines(Script s, int scene) {
		// A scene without lines comes back as null and counts as 0.
		return s.getSceneLines(scene) == null ? 0 : s.getSceneLines(scene).size();
	}

	@Test
	void hitScareMiss() {
		// Only the first argument changes: against 5 and 2, a 5 hits, a 7 scares and an 8 misses.
		assertEquals(CombatOrder.kHit, CombatOrder.checkHit(5, 5, 2));
		assertEquals(CombatOrder.kScare, CombatOrder.checkHit(7, 5, 2));
		assertEquals(CombatOrder.kMiss, CombatOrder.checkHit(8, 5, 2));
	}

	@Test
	void victimChoiceAndDoom() throws Exception {
		Unit pike = put(new PikeUnit(1), 40, 28);
		Unit foot = put(new FootUnit(1), 40, 28);
		Unit horse = put(new HorsemanUnit(1), 40, 28);
		TestApp.edt(() -> {
			// All three team-1 units in the pike's region are targets.
			Vector enemies = CombatOrder.targetAll(pike.getRegionID());
			assertEquals(3, enemies.size());
			int idx = Board.inst().itsUnits.indexOf(pike);
			// chooseVictim returns an index into Board.itsUnits, -1 when every target is doomed or
			// spooked, and -2 when there are no targets.
			assertEquals(idx, CombatOrder.chooseVictim(Unit.kStdKillSequence, enemies), "foot band first, lowest rank");
			assertEquals(Board.inst().itsUnits.indexOf(horse), CombatOrder.chooseVictim(horse.getKillSequence(), enemies), "horse takes mounted first");
			pike.itsStatus = Unit.kDoomed;
			assertEquals(Board.inst().itsUnits.indexOf(foot), CombatOrder.chooseVictim(Unit.kStdKillSequence, enemies), "a doomed unit is no victim");
			foot.itsStatus = horse.itsStatus = Unit.kSpooked;
			assertEquals(-1, CombatOrder.chooseVictim(Unit.kStdKillSequence, enemies));
			assertEquals(-2, CombatOrder.chooseVictim(Unit.kStdKillSequence, new Vector()));
			// Cleanup after the missile phase turns doomed units into dead ones and leaves spooked
			// units spooked.
			CombatOrder.cleanup(Evaluator.kMissileFirePhase);
			assertEquals(Unit.kDead, pike.itsStatus, "doomed becomes dead after the phase");
			assertEquals(Unit.kSpooked, foot.itsStatus);
			return null;
		});
	}

	@Test
	void missileHitKillsOnTheBoard() throws Exception {
		Unit archer = put(new ArcherUnit(0), 40, 30);
		Unit foot = put(new FootUnit(1), 40, 28);
		Region r = foot.getRegion();
		TestApp.edt(() -> archer.setOrder(new MissileOrder(archer.getRegionID(), r.itsID)));
		// With dice(1) the shot must kill the only Invader unit, which also decides the game for
		// the Castellan.
		dice(1);
		Script s = turn();
		assertEquals(1, lines(s, Script.kMissileScene));
		assertFalse(r.itsUnits.contains(foot), "the victim is gone from its region");
		assertEquals(0, StatsTab.inst().getTotalActive(1));
		assertEquals(Game.kDefender, s.itsWinner, "an Invader without units loses");
	}

	@Test
	void missileScareMakesVictimRetreat() throws Exception {
		Unit archer = put(new ArcherUnit(0), 40, 30);
		Unit foot = put(new FootUnit(1), 40, 28);
		Region r = foot.getRegion();
		// The to-hit number against the target region plus the modifier between the two regions,
		// at least 1. Rolling one above it (e.g. 5 gives dice(6)) must scare instead of hit.
		int toBeat = TestApp.edt(() -> Math.max(1, archer.getToHit(CombatOrder.targetAll(r.itsID)) + Region.getHitModifier(archer.getRegion(), r)));
		TestApp.edt(() -> archer.setOrder(new MissileOrder(archer.getRegionID(), r.itsID)));
		dice(toBeat + 1);
		Script s = turn();
		assertTrue(s.getSceneLines(Script.kMissileScene).elementAt(0) instanceof FightScareScriptLine);
		assertTrue(!r.itsUnits.contains(foot), "scared off: fled or, cornered, killed");
	}

	@Test
	void movesAndBounces() throws Exception {
		Unit a = put(new FootUnit(0), 33, 32);
		Unit b = put(new FootUnit(1), 38, 32);
		Region empty = BoardCastle.region(33, 38);
		Region aHome = a.getRegion(), bHome = b.getRegion();
		assertTrue(aHome != bHome && empty != aHome && empty != bHome);
		TestApp.edt(() -> {
			a.setOrder(new AdvanceOrder(aHome.itsID, empty.itsID));
			b.setOrder(new AdvanceOrder(bHome.itsID, empty.itsID));
			return null;
		});
		// The roll is fixed for the bounce turn. Before the lone advance, cleanupTurn clears what
		// the first turn left behind.
		dice(20);
		turn();
		assertEquals(aHome, a.getRegion(), "both sides entering one region bounce");
		assertEquals(bHome, b.getRegion());

		TestApp.edt(() -> {
			Board.inst().cleanupTurn();
			a.setOrder(new AdvanceOrder(aHome.itsID, empty.itsID));
			return null;
		});
		turn();
		assertEquals(empty, a.getRegion(), "alone it moves");
	}

	@Test
	void bouncedRetreatDies() throws Exception {
		Unit runner = put(new FootUnit(1), 33, 32);
		Unit holder = put(new FootUnit(0), 38, 32);
		// The retreat is ordered into the region the enemy holds, so the first move line must be a
		// death.
		TestApp.edt(() -> runner.setOrder(new RetreatOrder(runner.getRegionID(), holder.getRegionID())));
		dice(20);
		Script s = turn();
		assertTrue(s.getSceneLines(Script.kMoveScene).elementAt(0) instanceof MoveDeathScriptLine);
		assertFalse(BoardCastle.region(33, 32).itsUnits.contains(runner), "it can't run into the enemy: it dies");
	}

	@Test
	void burningMachineLosesHitPointsAndBurnsUp() throws Exception {
		CatapultUnit cat = (CatapultUnit)put(new CatapultUnit(), 39, 20);
		put(new FootUnit(1), 39, 20);
		TestApp.edt(() -> cat.setBurning(true));
		dice(1);
		turn();
		// Taking 16 as the starting hit points, one burning turn must cost between 6 and 10.
		assertTrue(cat.itsHitPoints >= 16 - 10 && cat.itsHitPoints <= 16 - 6, "8 +- 2 a turn: " + cat.itsHitPoints);
		// At 3 hit points and burning again, the next turn must destroy the catapult in the burn
		// scene.
		TestApp.edt(() -> { Board.inst().cleanupTurn(); cat.itsHitPoints = 3; cat.setBurning(true); return null; });
		Script s = turn();
		assertTrue(s.getSceneLines(Script.kBurnScene).elementAt(0) instanceof ImmolateUnitScriptLine);
		assertFalse(BoardCastle.region(39, 20).itsUnits.contains(cat));
	}

	@Test
	void deckNeverDealsTheIntroCard() throws Exception {
		Vector kinds = new Vector();
		// Makes 300 draws: the intro card must never come, while at least seven kinds, rain, monk
		// and prince among them, must.
		for (int i = 0; i < 300; i++) {
			Card c = TestApp.edt(() -> Deck.inst().pickCard());
			assertNotNull(c);
			assertFalse(c instanceof IntroCard);
			if (!kinds.contains(c.getClass()))
				kinds.addElement(c.getClass());
		}
		assertTrue(kinds.contains(RainCard.class) && kinds.contains(MonkCard.class) && kinds.contains(PrinceCard.class)
			&& kinds.size() >= 7, "every kind of card comes up: " + kinds);
	}
}
