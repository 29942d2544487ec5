/*
 * A force card that, on the defender's turn, limits reinforcement placement to regions whose
 * centers fall inside one of eight map areas, picked at random when the card is made. execute
 * builds placeRegions from the Board's regions and then runs the base card's execute. showDefender
 * names the area in a dialog, or uses the base message when no region matched. On any other team's
 * turn, execute and cleanup return without calling the base class.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

//***********************************************************
// An area specific force card
// * reinforcements from the outside (specify location)
// *
class AreaForceCard extends ForceCard
//***********************************************************
{

	static final long serialVersionUID = 373075027887908070L;

	// One of eight map areas, chosen at random
	private int itsArea = MyUtil.nonNegRandInt() % 8;

	/**
	 * Example for area 7 with mapLen 60: a1 becomes (30, 0) and a2 becomes (30, 20). Each region
	 * whose center passes MapUtils.isContained against those two points is kept.
	 */
	void execute()
	{
		// only for team 0:
		// * set the placeRegions area
		if (Game.getCurTeam() != Game.kDefender) return;

		Point a1 = new Point();
		Point a2 = new Point();
		int mapLen = Map.inst().getLen();
		switch (itsArea)
			{
			case 0: // north
				// Integer division truncates, and multiplying first keeps precision. With mapLen
				// 10, this line gives 10*2/3 = 6, while case 5 gives 10/6 = 1.
				a1.x = mapLen * 2 / 3;
				a1.y = mapLen / 6;
				break;
			case 1: // Northeast
				a1.x = mapLen * 5 / 6;
				a1.y = mapLen / 3;
				break;
			case 2: // east
				a1.x = mapLen * 2 / 3;
				a1.y = mapLen / 2;
				break;
			case 3: // Southeast
				a1.x = mapLen / 2;
				a1.y = mapLen * 2 / 3;
				break;
			case 4: // south
				a1.x = mapLen / 3;
				a1.y = mapLen / 2;
				break;
			case 5: // Southwest
				a1.x = mapLen / 6;
				a1.y = mapLen / 3;
				break;
			case 6: // west
				a1.x = mapLen / 3;
				a1.y = mapLen / 6;
				break;
			case 7: // Northwest
				a1.x = mapLen / 2;
				a1.y = 0;
				break;
			}
		a2.x = a1.x;
		// a2 shares a1's x and sits a third of the map length further along y.
		a2.y = a1.y + mapLen / 3;
		// A fresh vector is made on every execute, so regions from an earlier run never carry
		// over.
		placeRegions = new Vector();
		for (int i = 0; i < Board.inst().itsRegions.size(); i++) {
			Region r = (Region) Board.inst().itsRegions.elementAt(i);
			Point p = r.getCenterPt();
			if (MapUtils.isContained(p.x, p.y, a1, a2)) placeRegions.addElement(r);
		}

		// The base execute runs only after placeRegions has been filled.
		super.execute();
	}

	void cleanup()
	{
		if (Game.getCurTeam() != Game.kDefender) return;

		super.cleanup();
	}

	//***********************************************************
	protected void showDefender()
	//***********************************************************
	{
		// No region center fell in the area, so the base class's message is shown instead of an
		// area name.
		if (placeRegions.size() == 0) {
			super.showDefender();
			return;
		}
		switch (itsArea)
			{
			case 0: // north
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the north.");
				break;
			case 1: // Northeast
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the northeast.");
				break;
			case 2: // east
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the east.");
				break;
			case 3: // Southeast
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the southeast.");
				break;
			case 4: // south
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the south.");
				break;
			case 5: // Southwest
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the southwest.");
				break;
			case 6: // west
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the west.");
				break;
			case 7: // Northwest
				showDialog(Game.kDefender, "Reinforcements have arrived for you in the northwest.");
				break;
			}
	}

	//***********************************************************
	AreaForceCard(boolean isDefCard)
	//***********************************************************
	{
		super(isDefCard);
	}
}
