/*
 * Decides whether a horseman may step from one region to the next. A step must pass the ground
 * check and the horse terrain check, and then a team check in which -1 on either side means no
 * restriction.
 */
package com.nordeno.castellan;

//-----------------------------------------------------------------------------

class HorseTraversable extends Traversable {

//-----------------------------------------------------------------------------

boolean traversable (Region r0, Region r1) {
  
  if (!isGroundTraversable(r0, r1)) return false;

//-
//- Can I enter terrain?
  if (!HorsemanUnit.horseCanEnterRegion(r1)) return false;

//-
//- Check allegiance
  int allegiance;
  // When moving, the team check uses the region being entered; otherwise it uses the region being
  // left.
  if (isMoving) allegiance = r1.getControlTeam();
  else allegiance = r0.getControlTeam();
  if ((itsTeam != -1) && (allegiance != -1) && (itsTeam != allegiance)) return false;

return true;
}

//-----------------------------------------------------------------------------

protected int itsTeam;
protected boolean isMoving;

//-----------------------------------------------------------------------------

HorseTraversable (int team, boolean moving) {
  itsTeam = team;
  isMoving = moving;
}

//-----------------------------------------------------------------------------

HorseTraversable () { this(-1, true); }

//-----------------------------------------------------------------------------
}
