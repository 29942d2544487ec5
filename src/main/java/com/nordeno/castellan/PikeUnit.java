/*
 * Defines the pikeman foot unit, whose defence and scare values rise when a living mounted unit is
 * among the given units.
 */
package com.nordeno.castellan;

import java.util.Vector;

class PikeUnit extends FootUnit {


   static final long serialVersionUID = -1793176292881265259L;

// data

private final static int[] kPikeDefendKillSequence = {200,0,100};

// pure accesors

String getName()           {return "pikeman";}
String getPluralName()     {return "pikemen";}
int getToHit(Vector pTiles) {return kPikeToHit;}


// Better defense when an active unit of category 2 is present.
int getDefendToHit(Vector pTiles) {
	// Stops at the first unit that is not dead and is of mounted category. An empty list gives the
	// plain value.
	for (int ii=0; ii<pTiles.size(); ii++) {
		Unit unit = (Unit)pTiles.elementAt(ii);

		if (unit.itsStatus != kDead &&
				unit.getCategory() == kMountedCategory) {
			return kPikeHorseDefendToHit;
		}
	}
	return kPikeDefendToHit;
}
/**
 * Same scan as getDefendToHit: any non-dead mounted unit switches to the horse scare value.
 */
int getScare(Vector pTiles) {
	for (int ii=0; ii<pTiles.size(); ii++) {
		Unit unit = (Unit)pTiles.elementAt(ii);

		if (unit.itsStatus != kDead &&
				unit.getCategory() == kMountedCategory) {
			return kPikeHorseScare;
		}
	}
	return kPikeScare;
}
int getHitType() {return kPikeHit;}


int getDeathRank()             {return 30;}


/**
 * Returns the shared static array, so a caller that writes to it changes it for every pikeman.
 */
int[] getDefendKillSequence() {return kPikeDefendKillSequence;}

// Lifecycle

PikeUnit(int pFaction) {
	super(pFaction);
	itsType = kPike;
}

}
