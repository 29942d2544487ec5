package com.nordeno.castellan;

import java.awt.Color;
import java.util.Vector;

abstract class MoveOrder extends FightOrder
{
  static final long serialVersionUID = -8876306783337899491L;
  static final Color kMoveColor = Color.green;
  static final Color kBounceColor = Color.red;

  /**
   * Both tables are indexed by region ID, and a null slot means an empty list. They exist only
   * from prepare() to cleanup() of the move phase.
   */
  protected static Vector[] residents;
  protected static Vector[] immigrants;

  void writeMoveAction(Unit unit)
  {
    if (immigrants[itsDestRegionID] == null)
      immigrants[itsDestRegionID] = new Vector();
    immigrants[itsDestRegionID].addElement(unit);
  }

   static void prepare(int phase)
  {
    if (phase != Evaluator.kMovePhase) return;
  
    // Create a list of all resident units in all regions 
    // (units not already moving).
    residents = new Vector[Board.inst().itsRegions.size()];
    for (int i = 0; i < Board.inst().itsRegions.size(); i++)
    {
      Region r = (Region)Board.inst().itsRegions.elementAt(i);
      for (int j = 0; j < r.itsUnits.size(); j++)
      {
        Unit u = (Unit)r.itsUnits.elementAt(j);
        // Dead units and units with any MoveOrder, subclasses included, are not residents.
        if (u.itsStatus != Unit.kDead && !(u.itsOrder instanceof MoveOrder))
        {
          if (residents[i] == null)
            residents[i] = new Vector();
          residents[i].addElement(u);
        }
      }
    }

    // Create a list of moving units by destination region id.
    // This list starts empty.
    immigrants = new Vector[Board.inst().itsRegions.size()];   
  }

  static void cleanup(int phase, Script script)
  {
    if (phase != Evaluator.kMovePhase) return;

    // Every region is resolved before any successful move is scripted, so the bounce lines come
    // ahead of the arrival lines. A deport can re-resolve another region, so all regions must be
    // settled first.
    for (int i = 0; i < Board.inst().itsRegions.size(); i++)
    {
       resolveImmigrants(script, i);
    }

    // Add script lines for all units that made it into the destination region.
    for (int i = 0; i < Board.inst().itsRegions.size(); i++)
    {
      // See if units are waiting to move.
      Vector units = immigrants[i];
      if (units != null)
      {
        for (int j = 0; j < units.size(); j++)
        {
          Unit unit = (Unit)units.elementAt(j);
          int id = Board.inst().itsUnits.indexOf(unit);
          int from = ((MoveOrder)unit.itsOrder).getSrcRegionID();
          int to   = ((MoveOrder)unit.itsOrder).getDestRegionID();
          script.addLine(new MoveScriptLine(id, from, to, false), Script.kMoveScene);       
        }
      }
    }

    // Cleared so that stale tables never carry into the next move phase.
    residents = null;
    immigrants = null;
  }

  private static void resolveImmigrants(Script script, int regionID)
  {
    if (immigrants[regionID] == null) return;  // No immigrants.
    Region dest = (Region)Board.inst().itsRegions.elementAt(regionID);
    // Taken from the residents before any arrivals, so a region with no team-bearing resident
    // accepts either team at this step.
    int curTeam = getCurControlTeam(regionID);
 
    // Bounce immigrants that don't match the residents' team, and category 3
    // units entering a region that holds a resident machine.
    for (int i = 0; i < immigrants[regionID].size(); i++)
    {
      Unit unit = (Unit)immigrants[regionID].elementAt(i);
      if (curTeam != Game.kNoTeam && unit.getControllingTeam() != curTeam)
      {
        // deport() removes the unit from this same list, so the index steps back to reach the
        // element that moved into slot i.
        deport(script, unit); i--;
      }
      else if (unit.getCategory() == Unit.kMachineCategory
        && residents[regionID] != null
        && MachineUnit.hasMachine(residents[regionID]))
      {
        deport(script, unit); i--;
      }
    }

    MachineUnit machine = MachineUnit.getMachine(immigrants[regionID]);
    if (machine != null)
    {
      // A machine bounces unless another immigrant comes from the same region.
      boolean machineAlone = true;
      for (int i = 0; i < immigrants[regionID].size(); i++)
      {
        Unit unit = (Unit)immigrants[regionID].elementAt(i);
        // getRegionID() is where the unit stands now, so this finds a companion leaving the
        // machine's own region.
        if (unit != machine && unit.getRegionID() == machine.getRegionID())
        {
          machineAlone = false;
          break;
        }
      }     

      if (machineAlone)
      {
        // Deported after the loop, so no index adjustment is needed.
        deport(script, machine);
      }
    }

    // Handle units entering a region controlled by the other team.
    for (int i = 0; i < immigrants[regionID].size(); i++)
    {
      Unit unit = (Unit)immigrants[regionID].elementAt(i);
      // Two units swapping places across an enemy-held region both try to pass; the one entering
      // the enemy's region is the one sent back.
      int regionTeam = dest.getControlTeam();
      if (regionTeam != Game.kNoTeam && regionTeam != unit.getControllingTeam())
      { // Bounce if any unit from dest is moving into the region
        // that this unit came from.
        int fromRegionID = unit.getRegionID();
        Vector v = immigrants[fromRegionID];
        if (v != null)
        {
          for (int j = 0; j < v.size(); j++)
          {
            Unit u = (Unit)v.elementAt(j);
            if (u.getRegionID() == regionID)
            {
              deport(script, unit); i--; break;
            }
          }
        }
      }     
    }
 
    Vector attackers = new Vector();
    Vector defenders = new Vector();
    Vector bounced = new Vector();

    // Capacity counts the residents plus the admitted immigrants of one side. Each side is checked
    // separately against maxUnits.
    int existingUnits = 0;
    if(residents[regionID] != null)
      existingUnits = residents[regionID].size();
    int maxUnits = dest.getMaxUnits();

    // Admit mounted units first, up to the region's capacity.
    for (int i = 0; i < immigrants[regionID].size(); i++)
    {
      Unit unit = (Unit)immigrants[regionID].elementAt(i);
      if (unit.isMounted())
      {
        if (unit.getTeam() == Game.kDefender)
        {
          if (existingUnits + defenders.size() < maxUnits)
            defenders.addElement(unit);
          else
          {
            bounced.addElement(unit);
          }
        }
        else if (unit.getTeam() == Game.kAttacker)
        {
          if (existingUnits + attackers.size() < maxUnits)
            attackers.addElement(unit);
          else
          {
            bounced.addElement(unit);
          }
        }
      }
    }

    // Taken before foot units are added. The decision below ranks cavalry ahead of total numbers.
    int attCavCount = attackers.size();
    int defCavCount = defenders.size();

    for (int i = 0; i < immigrants[regionID].size(); i++)
    {
      Unit unit = (Unit)immigrants[regionID].elementAt(i);
      if (!unit.isMounted())
      {
        if (unit.getControllingTeam() == Game.kDefender)
        {
          // A side admits at most one machine; a second one bounces.
          if (unit.getCategory() == Unit.kMachineCategory
            && MachineUnit.hasMachine(defenders))
          {
            bounced.addElement(unit);
          }
          else
          {
            if (existingUnits + defenders.size() < maxUnits)
              defenders.addElement(unit);
            else
            {
              bounced.addElement(unit);
            }
          }
        }
        else if (unit.getControllingTeam() == Game.kAttacker)
        {
          if (unit.getCategory() == Unit.kMachineCategory
            && MachineUnit.hasMachine(attackers))
          {
            bounced.addElement(unit);
          }
          else
          {
            if (existingUnits + attackers.size() < maxUnits)
              attackers.addElement(unit);
            else
            {
              bounced.addElement(unit);
            }
          }
        }
      }
    }
 
    // Do the actual deporting if need be.
    if ((defCavCount >= maxUnits ) && (attCavCount >= maxUnits ))
    { // Both sides' cavalry fill the region: everyone bounces.
      bounced.addAll(defenders);
      bounced.addAll(attackers);
    }
    else if (defCavCount >= maxUnits )
    { // Team 0 cavalry fills the region: team 1 bounces.
      bounced.addAll(attackers);
    }
    else if (attCavCount >= maxUnits )
    { // Team 1 cavalry fills the region: team 0 bounces.
      bounced.addAll(defenders);
    }  
    else if (attCavCount > 0 && defCavCount == 0)
    { // Only team 1 has cavalry: team 0 bounces.
      bounced.addAll(defenders);
    }   
    else if (defCavCount > 0 && attCavCount == 0)
    { // Only team 0 has cavalry: team 1 bounces.
      bounced.addAll(attackers);
    }      
    else if (defenders.size() >= maxUnits
      && attackers.size() >= maxUnits)
    { // Both sides fill the region: everyone bounces.
      bounced.addAll(defenders);
      bounced.addAll(attackers);
    }
    else if (defenders.size() >= maxUnits)
    { // Team 0 fills the region: team 1 bounces.
      bounced.addAll(attackers);
    }
    else if (attackers.size() >= maxUnits)
    { // Team 1 fills the region: team 0 bounces.
      bounced.addAll(defenders);
    }  
    else if (defenders.size() > 0
      && attackers.size() > 0)
    { // deport everyone.
      bounced.addAll(defenders);
      bounced.addAll(attackers);
    }
    
    // Each deport can recursively re-resolve the unit's source region. That ends because every
    // call removes one immigrant.
    for (int i = 0; i < bounced.size(); i++)
      deport(script, (Unit)bounced.elementAt(i));
  }

  /**
   * A retreating unit that is bounced is doomed instead of returning. Any other unit becomes a
   * resident of its source again. That changes the source region's occupancy and team, so the
   * source is resolved again.
   */
  private static void deport(Script script, Unit unit)
  { // Pass the deported unit back to its resident region.
    int id = Board.inst().itsUnits.indexOf(unit);
    int from = ((MoveOrder)unit.itsOrder).getSrcRegionID();
    int to   = ((MoveOrder)unit.itsOrder).getDestRegionID();
    immigrants[to].removeElement(unit);
    if (unit.itsOrder instanceof RetreatOrder)
    {
      unit.itsStatus = Unit.kDoomed;
      script.addLine(new MoveDeathScriptLine(id, from, to), 
        Script.kMoveScene);
    }
    else
    {
      script.addLine(new MoveScriptLine(id, from, to, true), 
        Script.kMoveScene);
      if (residents[from] == null)
        residents[from] = new Vector();
      residents[from].addElement(unit);
      resolveImmigrants(script, from); 
    }
  }

  private static int getCurControlTeam(int regionID)
  { // Returns the team of the first resident that has one, or -1.
    if (residents[regionID] != null)
    {
      for (int i = 0; i < residents[regionID].size(); i++)
      {
        Unit unit = (Unit)residents[regionID].elementAt(i);
        // A negative team counts as having none, and the scan goes on to the next resident.
        if (unit.getTeam() >= 0)
          return unit.getTeam();
      }
      return Game.kNoTeam;
    }
    else return Game.kNoTeam;
  }

  MoveOrder(int from, int to)
  {
    super(from, to);
  }
 

}
