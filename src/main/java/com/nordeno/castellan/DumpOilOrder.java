/*
 * Special order for a single unit on a platform to pour oil from a nearby oil pot onto an adjacent
 * non-platform region. enabled searches for a usable pot and leaves its region index in
 * recentOilSourceRegionID, which the constructor copies, so enabled must run just before the order
 * is built. activate and deactivate reserve and release that pot. In the dump phase writeAction
 * rolls each normal non-machine unit in the target against kOilHitPct, marks hits doomed and
 * records a script line holding their indices.
 */
package com.nordeno.castellan;

import java.util.Vector;

class DumpOilOrder extends SpecialOrder implements GamePlayConstants {   
  static final long serialVersionUID = -1267550848008064462L;
	
  /**
   * Hand-off from enabled to the constructor; holds the last pot found.
   */
  static int recentOilSourceRegionID;
  int itsOilSourceRegionID;
  
  //--------------------------------------------------------------------------
  // go to src; dump to nearest dest; assume dest adj
  static boolean enabled(Vector selectedUnits, Region tmpRegion) {
    // Needs exactly one selected unit, a platform region and at least one adjacent target region.
    if (selectedUnits.size() == 1 && tmpRegion.isPlatform() &&
        getSpecialableRegions(tmpRegion).size() > 0) {   
      // find closest unreserved, nondepleted oil pot source
      Traversable footTrav = 
        new FootTraversable(tmpRegion.getControlTeam(), true);
      // Walks regions the controlling team can reach on foot within kMaxAccessDistance; the first
      // accessible neighbour that is an unreserved, undepleted pot wins.
      RegionIterator i = 
        new RegionCntTravIterator(tmpRegion, footTrav, kMaxAccessDistance, true);
      while (!i.isDone()) {
        i.next();
        Region proxRegion = i.currentItem();
        Vector adjRegions = proxRegion.getAdjRegions();
        for (int nbr = 0; nbr < adjRegions.size(); ++nbr) {
          Region adjRegion = (Region) adjRegions.elementAt(nbr);
          if (SpecialOrder.regionAccessible(proxRegion, adjRegion)) { 
            if (adjRegion instanceof OilPotRegion &&
                !(((OilPotRegion) adjRegion).isReserved()) &&
                !(((OilPotRegion) adjRegion).isDepleted())) {
              recentOilSourceRegionID = Board.inst().itsRegions.indexOf(adjRegion);
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  //--------------------------------------------------------------------------
  static Vector getSpecialableRegions(Region platform) {
    Vector specialableRegions = new Vector();

    Vector adjRegions = platform.getAdjRegions();
    for (int nbr = 0; nbr < adjRegions.size(); ++nbr) {
      Region adjRegion = (Region) adjRegions.elementAt(nbr);
      // A target is an adjacent non-platform region holding at least one non-machine unit.
      if (!adjRegion.isPlatform() && 
          MachineUnit.hasNonMachine(adjRegion.itsUnits)) 
        specialableRegions.addElement(adjRegion);
    }

    return specialableRegions;
  }

  //--------------------------------------------------------------------------
  void activate() {
    OilPotRegion oilPotRegion = (OilPotRegion)
      Board.inst().itsRegions.elementAt(itsOilSourceRegionID);
    // Reserving makes the search in enabled skip this pot for other orders.
    oilPotRegion.reserve(true);
  }

  //--------------------------------------------------------------------------
  void deactivate() {
    OilPotRegion oilPotRegion = (OilPotRegion)
      Board.inst().itsRegions.elementAt(itsOilSourceRegionID);
    oilPotRegion.reserve(false);
  }
 
  //--------------------------------------------------------------------------
  void writeAction(int action, Script script, Unit unit) {
    if (action == Evaluator.kDumpPhase) {
      // units to kill
      int srcID = Board.inst().itsUnits.indexOf(unit);   
      Region destRegion = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);  
      Vector victims = new Vector();
      for (int i = 0; i < destRegion.itsUnits.size(); ++i) {
        Unit victim = (Unit) destRegion.itsUnits.elementAt(i);
        // Only normal units are rolled, and a hit becomes doomed at once, so later checks for
        // kNormal in the same turn skip it.
        if (victim.itsStatus == Unit.kNormal && 
            victim.getCategory() != Unit.kMachineCategory &&
            (MyUtil.nonNegRandInt() % 100 < kOilHitPct)) {
          victim.itsStatus = Unit.kDoomed;
          // Victims are stored as indices into the board's unit list, which the script line
          // resolves when replayed.
          victims.addElement(new Integer(Board.inst().itsUnits.indexOf
                                         (victim)));
        }
      }
    
      DumpOilScriptLine scriptLine = new DumpOilScriptLine
        (itsSrcRegionID, itsDestRegionID, itsOilSourceRegionID, srcID, victims);
      script.addLine(scriptLine, Script.kDumpScene);
    }
  }

  //--------------------------------------------------------------------------
  DumpOilOrder(int srcRegionID, int destRegionID) {
    super(srcRegionID);  
    // The destination is set here because the superclass constructor takes only the source.
    itsDestRegionID = destRegionID;  

    itsOilSourceRegionID = recentOilSourceRegionID;
  }
  
} //////////////////////////////////////////////////////////////////////////
