/*
 * Records one defender strike for playback. enact removes the victim from its region and kills it,
 * and retract puts it back at its recorded tile and resurrects it. play draws the shield animation
 * in sections of four frames and returns true once it is finished. A negative victim ID means no
 * unit is affected, so enact and retract do nothing and play stops before drawing the hit.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Point;

class DefendScriptLine extends ScriptLine
{
	static final long serialVersionUID = 3603203906919043830L;
	/**
	 * Equals the width of one per-frame fill step in play, a quarter of one twentieth of the
	 * shield.
	 */
	static final float singleFillAmount = 1f / 80f;
	protected int itsDefenderID;
	protected int itsVictimID;
	protected int itsVictimRegionID;
	protected int toHit;
	protected int rollVal;
	protected Point srcTilePt;
	protected Point victimTilePt;
	/**
	 * Not serialized. play rebuilds it at frame 0, and later frames rely on frame 0 having run
	 * first.
	 */
	protected transient ShieldTrace itsShield;

	Point getSourceTilePt()
	{
		return srcTilePt;
	}

	void enact(Board board)
	{
		if (itsVictimID < 0)
			return;

		Region region = (Region)board.itsRegions.elementAt(itsVictimRegionID);
		Unit unit = (Unit)board.itsUnits.elementAt(itsVictimID);

		region.removeUnit(unit, false);
		unit.kill();
	}

	void retract(Board board)
	{
		if (itsVictimID < 0)
			return;

		Region region = (Region)board.itsRegions.elementAt(itsVictimRegionID);
		region.addUnit((Unit)board.itsUnits.elementAt(itsVictimID), victimTilePt, false);
		((Unit)board.itsUnits.elementAt(itsVictimID)).resurrect();
	}

	boolean isVisible()
	{
		// A strike is shown if either end can be seen; victimTilePt is null when there is no
		// victim.
		return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
			(victimTilePt != null && MapUtils.isVisible(Map.inst(), victimTilePt.x, victimTilePt.y));
	}

	boolean play(int frame)
	{
		int section = frame / 4;
		boolean t0 = (frame % 4 == 0);
		// The cap keeps the fill inside the shield: it runs from toHit/20 to (toHit + hitRange)/20
		// and never passes 20/20. Each frame fills a quarter step, and the offset makes frame 4
		// cover the quarter just below toHit/20. For example, rollVal 8 and toHit 12 give hitRange
		// 8: the fill runs over sections 1 to 8, the shield is retraced at section 9, the hit is
		// drawn at section 12 (frame 48), and true is returned from section 16.
		int hitRange = Math.min(20 - rollVal, 20 - toHit);

		Unit unit = (Unit)Board.inst().itsUnits.elementAt(itsDefenderID);

		if (section < 1)
		{
			// Show shield highlight
			if (section == 0 && t0)
			{
				itsShield = new ShieldTrace(srcTilePt);
				Graphics g = Map.inst().itsForeBuffer.getGraphics();
				itsShield.trace(Map.inst(), g,
					  					unit.getColor());
				g.dispose();
				itsShield.fillSegment(0f, toHit / 20f, CombatOrder.kFightBaseColor);

				SoundMgr.inst().play(SoundMgr.kDefend);
			}
		}
		else if (section < 1 + hitRange)
			itsShield.fillSegment((toHit + (frame - 1f - 4f) / 4f) / 20f, (toHit + (frame - 4f) / 4f) / 20f,
							CombatOrder.kFightColor);

		// Most units will not do this, just skip it outright.
		else if (section < 1 + hitRange + 3 && rollVal > toHit)
			return false;
		else if (section < 1 + hitRange + 3 && rollVal <= toHit)
		{
			if (section == 1 + hitRange && t0)
			{
				Graphics g = Map.inst().itsForeBuffer.getGraphics();
				itsShield.trace(Map.inst(), g,
					  FightOrder.kFightColor);
				g.dispose();
			}
		}
		// Now hit the victim
		else if (section < 1 + hitRange + 3 + 4)
		{
			if (itsVictimID < 0)
				return true;

			if (section == 1 + hitRange + 3 && t0)
				drawHit(victimTilePt, unit.getDefendHitType());
		}
		else
			return true;

		return false;
	}

	DefendScriptLine(int defenderID, int victimID, int rollVal, int toHit)
	{
		Unit unit;

		itsDefenderID = defenderID;
		unit = (Unit)Board.inst().itsUnits.elementAt(itsDefenderID);

		itsVictimID = victimID;
		this.rollVal = rollVal;
		this.toHit = toHit;
		// The points are copied, so the line keeps the positions the units had when the strike was
		// recorded.
		srcTilePt = new Point(unit.itsTilePt);

		if (itsVictimID >= 0)
		{
			unit = (Unit)Board.inst().itsUnits.elementAt(itsVictimID);

			Map map = Map.inst();
			// The victim's region comes from the map tile it stands on, and retract uses it to
			// re-add the unit.
			Region itsRegion = map.itsTiles[unit.itsTilePt.x][unit.itsTilePt.y].itsRegion;
			itsVictimRegionID = Board.inst().itsRegions.indexOf(itsRegion);

			unit = (Unit)Board.inst().itsUnits.elementAt(itsVictimID);
			victimTilePt = new Point(unit.itsTilePt);
		}
	}
}
