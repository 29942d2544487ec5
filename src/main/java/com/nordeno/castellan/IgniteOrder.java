/*
 * A special order in which a unit sets fire to a region or to a machine. getSpecialableRegions
 * collects the targets, and enabled needs at least one target and no machine among the acting
 * units. In the burn phase writeAction adds an ignite line to the script's burn scene, choosing
 * the region or the machine line by the target's type.
 */
package com.nordeno.castellan;

import java.util.Vector;

//-----------------------------------------------------------------------------

class IgniteOrder extends SpecialOrder implements GamePlayConstants {

//-----------------------------------------------------------------------------

static final long serialVersionUID = -9083244501497109391L;

//-----------------------------------------------------------------------------

static boolean enabled (Vector units, Region itsRegion) {
  Vector regions = getSpecialableRegions(itsRegion);
// Both conditions must hold: the selected units include no machine, and at least one target
// exists.
return (!MachineUnit.hasMachine(units) && (regions.size() > 0));
}

//-----------------------------------------------------------------------------

static Vector getSpecialableRegions (Region itsRegion) {
Vector specialableRegions = new Vector();

  // The unit's own region is a target only when it holds a machine.
  if (MachineUnit.getMachine(itsRegion.itsUnits) != null) specialableRegions.addElement(itsRegion);
  Vector adjRegions = itsRegion.getAdjRegions();
  for (int regionIndex = 0; regionIndex < adjRegions.size(); regionIndex++) {
    Region adjRegion = (Region)adjRegions.elementAt(regionIndex);
    // An adjacent region counts only when it can be reached, is Igniteable and can be lit now.
    if (SpecialOrder.regionAccessible(itsRegion, adjRegion) && adjRegion instanceof Igniteable &&
         ((Igniteable)adjRegion).canIgnite()) specialableRegions.addElement(adjRegion);
  }

return specialableRegions;
}

//-----------------------------------------------------------------------------

void writeAction (int phase, Script script, Unit unit) {
  
  // Nothing is written outside the burn phase.
  if (phase == Evaluator.kBurnPhase) {
    Region destRegion = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
    int unitID = Board.inst().itsUnits.indexOf(unit);
    if (destRegion instanceof Igniteable) {
      ScriptLine line = new IgniteRegionScriptLine(itsSrcRegionID, itsDestRegionID, unitID);
      script.addLine(line, Script.kBurnScene);
    } else {
      // A target region that is not Igniteable is treated as the home of a machine, whose board
      // index goes into the script line.
      MachineUnit machine = MachineUnit.getMachine(destRegion.itsUnits);
      int machineID = Board.inst().itsUnits.indexOf(machine);
      ScriptLine line = new IgniteUnitScriptLine(itsSrcRegionID, itsDestRegionID, unitID, machineID);
      script.addLine(line, Script.kBurnScene);
    }
  }
return;
}

//-----------------------------------------------------------------------------

IgniteOrder (int srcRegionIndex, int destRegionIndex) {
  super(srcRegionIndex);
  itsDestRegionID = destRegionIndex;
}

//-----------------------------------------------------------------------------
}
