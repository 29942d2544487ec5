/*
 * Plays back and applies a defender's scare result. enact swaps the victim's order for a no-op and
 * retract restores it. The shield animation ends in a scare-coloured band before a scare hit is
 * drawn on the victim.
 */
package com.nordeno.castellan;

import java.awt.Graphics;

class DefendScareScriptLine extends DefendScriptLine
{
	static final long serialVersionUID = -7528988996324207268L;
	private Order cowardSaveOrder;
	/**
	 * Field initializers run after the DefendScriptLine constructor returns, so rollVal and toHit
	 * are already set here.
	 */
	private int missGap = rollVal - toHit;

	void enact(Board board)
	{
		if (itsVictimID < 0)
			return;

		// Just to hide the move pile, all orders should be noop
		Unit unit = (Unit)board.itsUnits.elementAt(itsVictimID);
		// Kept so that retract can give the victim back the order it had before enact.
		cowardSaveOrder = unit.itsOrder;

		unit.hideOrder(false);
		unit.setOrder(new NoopOrder());
	}

	void retract(Board board)
	{
		if (itsVictimID < 0)
			return;

		Unit unit = (Unit)board.itsUnits.elementAt(itsVictimID);
		unit.setOrder(cowardSaveOrder);
		unit.showOrder(false);
	}

	boolean play(int inc)
	{
		int section = inc / 4;
		boolean t0 = (inc % 4 == 0);
		// This equals 20 - rollVal, so the fill stops exactly at (20 - missGap)/20. For example,
		// rollVal 17 and toHit 12 give missGap 5 and hitRange 3: the fill reaches 15/20 by section
		// 3, the scare band runs from 15/20 to the top at section 4, and the hit is drawn at
		// section 7.
		int hitRange = (20 - missGap - toHit);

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
		{
			itsShield.fillSegment((toHit + (inc - 1f - 4f) / 4f) / 20f, (toHit + (inc - 4f) / 4f) / 20f,
							CombatOrder.kFightColor);
		}
		else if (section < 1 + hitRange + 3)
		{
			if (section == 1 + hitRange && t0)
			{
				itsShield.fillSegment((20f - missGap) / 20f, 1f, FightOrder.kScareColor);
				Graphics g = Map.inst().itsForeBuffer.getGraphics();
				itsShield.trace(Map.inst(), g, FightOrder.kScareColor);
				g.dispose();
			}
		}
		// Now hit the victim
		else if (section < 1 + hitRange + 3 + 4)
		{
			if (itsVictimID < 0)
				return true;

			if (section == 1 + hitRange + 3 && t0)
				drawHit(victimTilePt, Unit.kScareHit);
		}
		else
			return true;

		return false;
	}

	DefendScareScriptLine(int defenderID, int victimID, int rollVal, int toHit)
	{
		super(defenderID, victimID, rollVal, toHit);
	}
}
