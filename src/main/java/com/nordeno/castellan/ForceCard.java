/*
 * Builds a random list of unit types when constructed: mounted units for defender cards, infantry
 * otherwise. On execute, each type is granted as a bonus unit to the defender's account if any
 * placement region survives filtering. placeRegions must be filled before execute, as
 * FreeForceCard does, and is transient, so it is not serialized.
 */
package com.nordeno.castellan;

import java.util.Vector;

abstract class ForceCard extends Card {
	
	static final long serialVersionUID = 4986121628206552879L;

	Vector force;
	transient Vector placeRegions;

	void execute()
		{ for (int i=0; i < placeRegions.size(); i++)
				{ Region r = (Region) placeRegions.elementAt(i);
					// Keeps only regions that are outside the castle and not near it. i is stepped
					// back after a removal so the element shifted into slot i is still checked.
					if (r.isOutsideCastle && !r.isNearCastle)
						continue;
					placeRegions.removeElementAt(i); //remove if inside the castle || near the castle
					i--; }
			markDefPlaceRegions(placeRegions);
			// Units are granted only if at least one placement region remained after the filter.
			if (placeRegions.size() > 0)
				{ for (int i = 0; i < force.size(); i++)
						{ int uType = ( (Integer) force.elementAt(i)).intValue();
							Game.inst().defenderAccount.bonusUnit(uType); } } }
	void executeDirectEffects() {}
	
	void cleanup()
		{ if (placeRegions != null)
				unmarkDefPlaceRegions(placeRegions);
			super.cleanup(); }

	ForceCard(boolean isDefCard)
		{ int val = MyUtil.nonNegRandInt()%100;
			force = new Vector();
			if (isDefCard)
				{ int numUnits;
					// val runs 0-99: 30% of rolls give 4 units, 40% give 3, and 30% give 2.
					if (val < 30)
						numUnits = 4;
					else if (val < 70)
						numUnits = 3;
					else
						numUnits = 2;	
					boolean blacksmithExists = Board.inst().buildingTypeExists(BldTile.kBlacksmith);
					// With a blacksmith, indices up to numUnits/2 become knights and the rest
					// horsemen. For 4 units, i = 0, 1, 2 are knights and i = 3 is a horseman.
					// Without a blacksmith all are horsemen.
					for (int i = 0; i < numUnits; i++)
						{ if (!blacksmithExists || i > numUnits/2)
								force.addElement(new Integer(Unit.kHorseman));
							else
								force.addElement(new Integer(Unit.kKnight)); } }
			else		
				{ int numUnits;
					if (val < 20)
						numUnits = 6;
					else if (val < 50)
						numUnits = 5;
					else if (val < 75)
						numUnits = 4;
					else
						numUnits = 3;
					boolean fletcherExists = Board.inst().buildingTypeExists(BldTile.kFletcher);
					boolean carpenterExists = Board.inst().buildingTypeExists(BldTile.kCarpenter);
					// Only the first three slots can upgrade: slot 0 to archer (fletcher, 33%),
					// slot 1 to crossbow (fletcher and carpenter, 33%), slot 2 to pike (carpenter,
					// 40%). Every other slot is a foot soldier.
					for (int i = 0; i < numUnits; i++)
						{ if (i == 0 && fletcherExists && MyUtil.randFloat() < 0.33f)
								force.addElement(new Integer(Unit.kArcher));
							else if (i == 1 && carpenterExists && fletcherExists
											 && MyUtil.randFloat() < 0.33f)
									force.addElement(new Integer(Unit.kCrossbow));
							else if (i == 2 && carpenterExists && MyUtil.randFloat() < 0.4f)
									force.addElement(new Integer(Unit.kPike));
							else
								force.addElement(new Integer(Unit.kFoot)); } } }
	}
