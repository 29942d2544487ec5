/*
 * Base class for siege machines. A machine has no team of its own and acts for whichever team
 * controls its region. That team also decides where the machine may move: it may enter only
 * regions held by nobody or by that same team. A burning machine loses a random number of hit
 * points in each burn phase until it is doomed. The static helpers look for machines and other
 * units in a list of units.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

// siege machines: no team of their own, commanded by the units in their region
abstract class MachineUnit extends Unit
{
	static final long serialVersionUID = -3184096021512530412L;

	protected int itsHitPoints;
	private boolean burning;

	/**
	 * Returns the first machine in the list, or null when there is none. Any later machines are
	 * ignored.
	 */
	static MachineUnit getMachine(Vector units)
	{
		for (int i = 0; i < units.size(); ++i)
			if (units.elementAt(i) instanceof MachineUnit)
				return (MachineUnit) units.elementAt(i);
		return null;
	}

	static boolean hasMachine(Vector units)
	{
		return getMachine(units) != null;
	}

	/**
	 * True as soon as one unit is not a machine. An empty list gives false.
	 */
	static boolean hasNonMachine(Vector units)
	{
		for (int i = 0; i < units.size(); ++i)
			if (!(units.elementAt(i) instanceof MachineUnit))
				return true;
		return false;
	}

	// a big unit on the ground
	static boolean machineCanEnterRegion(Region r)
	{
		// A region must be open to horses and must also be neither a platform nor wet.
		return HorsemanUnit.horseCanEnterRegion(r) && !r.isPlatform() && !r.isWet();
	}

	boolean isBurning() { return burning; }

	void setBurning(boolean burn) { burning = burn; }

	void drawFlames(Graphics g, int x, int y)
	{
		Tile u = Map.inst().itsTiles[itsTilePt.x][itsTilePt.y];
		unitPt.x = 0;
		unitPt.y = 0;
		u.getUnitOffset(Map.inst().itsOrient, unitPt);
		x += unitPt.x;
		// The flames image is 67 by 75 pixels. Shifting the top edge by 46 - 75 places the image's
		// bottom 46 pixels below the unit's tile offset.
		y += unitPt.y + 46 - 75;
		g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, ImgBank.kFlames1, ImgBank.srcPt),
					x, y, x + 67, y + 75,
					ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 67,
					ImgBank.srcPt.y + 75, App.gFrame);
	}

	void clearState()
	{
		// Only the burning flag is reset; lost hit points are kept.
		burning = false;
	}

	// burning machines lose hit points and are destroyed at zero
	void writeAction(int phase, Script script)
	{
		super.writeAction(phase, script);
		// The superclass action always runs first. Damage applies only in the burn phase, only
		// while burning, and only to a machine still in normal status, so a doomed machine is not
		// hit again.
		if (phase != Evaluator.kBurnPhase || !burning || itsStatus != kNormal)
			return;
		// Damage is the base amount minus the variance, plus a random value from 0 to twice the
		// variance. With damage 10 and variance 3, each burn phase removes 7 to 13 points.
		itsHitPoints -= kMachineBurnDamage - kMachineBurnDamageVariance
				+ MyUtil.nonNegRandInt() % (2 * kMachineBurnDamageVariance + 1);
		if (itsHitPoints <= 0)
			{
			// The machine is marked doomed rather than removed. The script line refers to the
			// machine by its index in the board's unit list.
			itsStatus = kDoomed;
			script.addLine(new ImmolateUnitScriptLine(Board.inst().itsUnits.indexOf(this)), Script.kBurnScene);
			}
	}

	int getCategory() { return kMachineCategory; }

	boolean canEnterRegion(Region r) { return machineCanEnterRegion(r); }

	int getToHit(Vector adjUnits) { return 0; }

	int getHitType() { return kFistHit; }

	int getDeathRank() { return 300; }

	// the crew's team, -1 without crew
	int getControllingTeam()
	{
		return getRegion().getControlTeam();
	}

	void setDefaultOrder()
	{
		setOrder(new NoopOrder());
	}

	Color getColor()
	{
		return Game.getTeamColor(Game.kAttacker);
	}

	protected Rectangle getUnitRect()
	{
		unitRect.x = 15;
		unitRect.y = -17;
		unitRect.width = 38;
		unitRect.height = 45;
		return unitRect;
	}

	RegionIterator getAdvanceIterator(Region r)
	{
		// An advance reaches regions one step away. The machine's current controlling team decides
		// which of those regions are open.
		return new RegionCntTravIterator(r, new MachineTraversable(getControllingTeam()), 1, false);
	}

	RegionIterator getMoveIterator(Region startRgn, int range, boolean ignoreEnemies, boolean ignoreFriends)
	{
		// ignoreEnemies is not passed on. Only the range and ignoreFriends reach the iterator.
		return new RegionCntTravIterator(startRgn, new MachineTraversable(getControllingTeam()), range, ignoreFriends);
	}

	static class MachineTraversable extends Traversable
	{
		private int itsTeam;

		boolean traversable(Region fromReg, Region toReg)
		{
			if (!isGroundTraversable(fromReg, toReg) || !machineCanEnterRegion(toReg))
				return false;
			int team = toReg.getControlTeam();
			// A crewless machine (kNoTeam) may enter any ground region it fits in. A crewed
			// machine may enter only neutral regions or regions its own team controls. For
			// example, an Invader-crewed machine cannot enter a region the Castellan controls.
			return itsTeam == Game.kNoTeam || team == Game.kNoTeam || team == itsTeam;
		}

		MachineTraversable(int team) { itsTeam = team; }
	}

	MachineUnit()
	{
		// Machines are created with no team.
		super(Game.kNoTeam);
	}
}
