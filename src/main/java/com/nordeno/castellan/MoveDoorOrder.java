/*
 * A special order that lets a single non-machine unit toggle a Shutable region. activate reserves
 * the region at itsSrcRegionID and deactivate releases it. During the gate-change phase,
 * writeAction adds a GateScriptLine for that region and the unit's board index.
 */
package com.nordeno.castellan;

import java.util.Vector;

class MoveDoorOrder extends SpecialOrder
{
  static final long serialVersionUID = 7494281499672954808L;

  static boolean enabled(Vector v, Region otherRegion)
  {
    if (v.size() == 1 && !MachineUnit.hasMachine(v))
    {
        if(otherRegion instanceof Shutable)
        {
            Shutable region = (Shutable)otherRegion;
            if(!region.canBeToggled()) return false;
            // Reservation is set by activate and cleared by deactivate, so a reserved region
            // refuses further door orders until then.
            if(region.isReserved()) return false;
            return true;
        }
        else return false;
    }
    else return false;
  }

  void activate()
  {
    ((Shutable)Board.inst().itsRegions.elementAt(itsSrcRegionID)).reserve(true);
  }

  void deactivate()
  {
    ((Shutable)Board.inst().itsRegions.elementAt(itsSrcRegionID)).reserve(false);
  }

  void writeAction(int phase, Script script, Unit unit)
  {
    if (phase == Evaluator.kGateChangePhase)
    {
      int id = Board.inst().itsUnits.indexOf(unit);
      script.addLine(new GateScriptLine(itsSrcRegionID, 
        id), Script.kGateChangeScene);
    }
  }

  MoveDoorOrder(int to)
  {
    super(to);
    itsDestRegionID = to;
  }

}
