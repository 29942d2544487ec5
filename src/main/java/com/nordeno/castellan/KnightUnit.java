/*
 * Defines the knight as a horseman that keeps the horseman's other behaviour but uses its own
 * sprite, names, combat constants and death rank. Its advance is a double advance order instead of
 * a single one.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.util.Vector;

//-----------------------------------------------------------------------------
//-- a heavy horseman: scares more and attacks twice

class KnightUnit extends HorsemanUnit {

static final long serialVersionUID = 2381746091635520764L;

//-----------------------------------------------------------------------------

void draw (Graphics g, int col, int row, Map map, int colorIndex) {
int sprIndex = 13;
  // The Invader's knight sprite is two indexes past the Castellan's base of 13, so the Invader
  // draws sprite 15.
  if (itsTeam == Game.kAttacker) sprIndex += 2;
  drawOversize(g, col, row, map, sprIndex, colorIndex);
}

//-----------------------------------------------------------------------------

String getName () { return "knight"; }
String getPluralName () { return "knights"; }

int getToHit (Vector enviros) { return kKnightToHit; }
int getDefendToHit (Vector enviros) { return kKnightDefendToHit; }
int getScare (Vector enviros) { return kKnightScare; }
int getDeathRank () { return 270; }

//-----------------------------------------------------------------------------

Order getAdvanceOrder (int src, int dest) { return new DoubleAdvanceOrder(src, dest); }

//-----------------------------------------------------------------------------

KnightUnit (int team) {
  super(team);
  // This runs after the superclass constructor, so this type is the one the unit keeps.
  itsType = kKnight;
}

//-----------------------------------------------------------------------------
}
