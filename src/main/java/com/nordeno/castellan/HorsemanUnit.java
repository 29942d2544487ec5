/*
 * Defines the mounted horseman unit: its sprite, its combat values, its bounding rectangle and how
 * its movement is searched. Movement and advance use a RegionCntTravIterator driven by a
 * HorseTraversable, so the same rules limit both terrain and teams.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

//-----------------------------------------------------------------------------

class HorsemanUnit extends Unit {

static final long serialVersionUID = -927386831360885002L;

//-----------------------------------------------------------------------------

private static final int[] kHorseKillSequence = {200, 0, 100 };

//-----------------------------------------------------------------------------

void draw (Graphics g, int col, int row, Map map, int colorIndex) {
int sprIndex = ImgBank.kHorseman;
  // Attackers use the sprite two slots after the defenders' sprite.
  if (itsTeam == Game.kAttacker) sprIndex += 2;
  drawOversize(g, col, row, map, sprIndex, colorIndex);
}

//-----------------------------------------------------------------------------

String getName () { return "horseman"; }
String getPluralName () { return "horsemen"; }

int getCategory () {
return kMountedCategory;
}

int getToHit (Vector enviros) { return kHorsemanToHit; }
int getDefendToHit (Vector enviros) { return kHorsemanDefendToHit; }
int getScare (Vector enviros) { return kHorsemanScare; }
int getHitType () { return kLongSwordHit; }
int getDeathRank () { return 250; }

int[] getKillSequence() { return kHorseKillSequence; }

protected Rectangle getUnitRect() {
  // The shared unitRect field is filled in and returned, so callers get the same object on every
  // call.
  unitRect.x = 15;
  unitRect.y = 0-17;
  unitRect.width = 38;
  unitRect.height = 45;
return unitRect;
}

//-----------------------------------------------------------------------------
//-- needs a region that allows units and can hold a big unit

static boolean horseCanEnterRegion (Region r1) {
  // A region must allow units and also be able to hold a big unit.
  if (r1.noUnitsAllowed()) return false;
  if (!r1.canHoldBigUnit()) return false;
return true;
}

//-----------------------------------------------------------------------------

boolean isMounted () { return true; }

//-----------------------------------------------------------------------------

boolean canEnterRegion (Region r1) { return horseCanEnterRegion(r1); }

//-----------------------------------------------------------------------------

RegionIterator getMoveIterator (Region startRegion, int range, boolean ignoreEnemies, boolean ignoreFriends) {
  // ignoreEnemies becomes the moving flag, so the team check runs on each region being entered.
  HorseTraversable traverser = new HorseTraversable(getTeam(), ignoreEnemies);
  return new RegionCntTravIterator(startRegion, traverser, range, ignoreFriends);
}

//-----------------------------------------------------------------------------

RegionIterator getAdvanceIterator (Region startRegion) {
  // Advancing passes false, so the team check runs on the region being left. The range is fixed at
  // kHorseRange, and friendly units are not ignored.
  HorseTraversable traverser = new HorseTraversable(getTeam(), false);
return new RegionCntTravIterator(startRegion, traverser, kHorseRange, false);
}

//-----------------------------------------------------------------------------

HorsemanUnit (int team) {
  super(team);
  itsType = kHorseman;
}

//-----------------------------------------------------------------------------
}
