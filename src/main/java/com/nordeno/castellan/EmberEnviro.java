/*
 * Fire effect tied to one region, adding lines to the burn scene in each burn phase. It may spread
 * fire to one igniteable neighbour, then always adds a burn line with a random damage percent.
 * expired reports true once the region stops burning or is destroyed, or at once if it is not
 * igniteable.
 */
package com.nordeno.castellan;

import java.util.Vector;

class EmberEnviro implements Enviro, GamePlayConstants {
  final static float kFireJumpPct = .15f;

  private int itsBaseRegionID;

  //--------------------------------------------------------------------------   
  // may spread fire to one neighbor, then burns the base region
  public void writeAction(int action, Script script) {
    if (action == Evaluator.kBurnPhase) {
      Region baseRegion =
        (Region) Board.inst().itsRegions.elementAt(itsBaseRegionID);
      Vector adjRegions = baseRegion.getAdjRegions();
      // Neighbours are tried in order with an independent 15% roll each, and break stops after the
      // first that can ignite; with four igniteable neighbours that all can ignite, the chance of
      // a spread is 1 - 0.85^4, about 48%.
      for (int i = 0; i < adjRegions.size(); ++i) {
        Region region = (Region) adjRegions.elementAt(i);
        if (region instanceof Igniteable && 
            MyUtil.randFloat() < kFireJumpPct) {
          Igniteable igniteable = (Igniteable) region; 
          if (igniteable.canIgnite()) {
            int destRegionID =
              Board.inst().itsRegions.indexOf(region);
            IgniteRegionScriptLine scriptLine = new IgniteRegionScriptLine
              (itsBaseRegionID, destRegionID, -1); // to all teams
            script.addLine(scriptLine, Script.kBurnScene);
            break;
          }
        }
      }

      // Damage runs from kBldBurnDamageBase up to kBldBurnDamageBase + kBldBurnDamageVariance - 1.
      int destructPct = kBldBurnDamageBase + (MyUtil.nonNegRandInt() % kBldBurnDamageVariance);
      BurnRegionScriptLine scriptLine = 
        new BurnRegionScriptLine(itsBaseRegionID, destructPct);
      script.addLine(scriptLine, Script.kBurnScene);
    }
  }

  //--------------------------------------------------------------------------   
  public boolean expired() {
    Region baseRegion =
      (Region) Board.inst().itsRegions.elementAt(itsBaseRegionID);
    // A region that cannot ignite expires at once.
    if (baseRegion instanceof Igniteable) {
      Igniteable igniteable = (Igniteable) baseRegion;
      return !igniteable.isBurning() || igniteable.isDestroyed();
    }
    else return true;
	}

  //--------------------------------------------------------------------------   
  EmberEnviro(int baseRegionID) {
    itsBaseRegionID = baseRegionID;
  }
  
} ///////////////////////////////////////////////////////////////////////////
