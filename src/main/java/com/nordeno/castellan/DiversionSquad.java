/*
 * AI squad that sends its units toward the first hall region. Each turn makeMoves requests units
 * and splits them into roles: with enemy reach force of 800 or more at its base it asks for portal
 * protectors and sets everyone to fight; otherwise it takes the next troop request, sends four
 * chargers and sets the rest to flank. Once the troop requests run out it returns null.
 */
package com.nordeno.castellan;

import java.util.Vector;

class DiversionSquad extends Squad {
  static final long serialVersionUID = 1L;
  final static int[][] kTroopRequests = {
    kStdFirstTurn
  }; 

  private int iForceTurn = 0;
  /**
   * Fixed at construction to the first hall region, so at least one hall region must exist.
   */
  private int iGoalRegionID = 
    ((Region) Squad.getBldRegions(BldTile.kHall).firstElement()).itsID;

  //--------------------------------------------------------------------------
  static int ratePortal(Region candidate, InvCommander commander) {
    // 100% of ForceLevel 2000, capped at 50
    return Math.min
      ((int) (commander.areaForceLevel(candidate, 7) / (double) kMaxAreaForce * 
              100.0), 
       50);
  }


  //--------------------------------------------------------------------------
  Vector makeMoves() {
    Vector roles = new Vector();
    int[][] roleArray = new int[Role.kRoleCnt][kSpecCnt];

    // With one request, the first non-defensive turn uses it and the next such turn returns null;
    // defensive turns do not advance iForceTurn.
    if (iForceTurn >= kTroopRequests.length)
      return null; // retreated or destroyed

    if (iCommander.iEnemyReachForce[getBaseRegionID()] >= 800) { 
      requestNewUnits(kPortalProtectors);
      roleArray[Role.kFight][kProportion] = 100;
    }
    else {
      requestNewUnits(kTroopRequests[iForceTurn++]);
  
      roleArray[Role.kCharge][kQuota] = 4;
      roleArray[Role.kFlank][kProportion] = 100;
    }

    apportionRoles(iUnits, roleArray, iGoalRegionID, iBaseRegionID, 
                   iBaseRegionID, roles);

    return roles;    
  }

  //--------------------------------------------------------------------------
  DiversionSquad(InvCommander commander, int baseRegionID, Vector units) {
    super(commander, baseRegionID, units);    
  }
  
} //////////////////////////////////////////////////////////////////////////
