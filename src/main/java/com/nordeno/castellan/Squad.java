package com.nordeno.castellan;

import java.awt.Point;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

// Base class for AI squads.  Each squad owns a set of units and a base
// region into which new units are placed.
abstract class Squad
    implements AIConstants, Serializable
{
    protected InvCommander iCommander;
    protected Vector iUnits;	// Vector[Unit]; array containing all units
                                //  of JUST THIS SQUAD
    protected int iBaseRegionID;
    int iTotalPlaced, iTotalCasualties;

    // serialVersionUID allows different compilers to mark classes as
    // interchangeable.
    static final long serialVersionUID = 1L;

    // Returns a vector of moves that the squad wants to make.
    abstract Vector makeMoves();

    // Units may have been killed without the squad noticing, so check
    // the squad units to see if they still exist on the board; missing
    // ones are counted as casualties and removed.
    protected void checkCasualties() {
	// Removing shifts later units down one slot, so i is stepped back to recheck the unit that
	// moved into slot i.
	for (int i = 0; i < iUnits.size(); i++) {
	    Unit unit = (Unit)iUnits.elementAt(i);
	    if (!Board.inst().itsUnits.contains(unit)) {
		iTotalCasualties++;
		iUnits.removeElement(unit);
		i--;
	    }
	}
    }

    /**
     * Column indexes into each roleSpecs row. kSpecCnt is the row length.
     */
    static final int kQuota = 0;
    static final int kProportion = 1;
    static final int kSpecCnt = 2;
	    
    protected static final int[] kFourFootmen = {Unit.kFoot, Unit.kFoot, Unit.kFoot, Unit.kFoot};
    protected static final int[] kPortalProtectors = {Unit.kKnight, Unit.kKnight, Unit.kPike, Unit.kPike};
    protected static final int[] kStdFirstTurn = {Unit.kFoot, Unit.kFoot, Unit.kPike, Unit.kHorseman};
    protected static final int[] kStdSecondTurn = {Unit.kFoot, Unit.kPike, Unit.kHorseman, Unit.kHorseman};
    
    int getBaseRegionID() {
	return iBaseRegionID;
    }
    
    protected static Vector getBldRegions(int bldType) {
	Vector s = new Vector();
	// Collects the dirt regions next to intact buildings of bldType. A dirt region bordering two
	// such buildings appears twice.
	for (int i = 0; i < Board.inst().itsKeyRegions.size(); i++) {
	    BldRegion bld = (BldRegion) Board.inst().itsKeyRegions.elementAt(i);
	    if (bld.getBldType() == bldType && !bld.isDestroyed()) {
		Vector adj = bld.getAdjRegions();
		for (int j = 0; j < adj.size(); j++) {
		    Region ar = (Region)adj.elementAt(j);
		    if (ar.itsType == Region.kDirtRegion)
			s.addElement(ar);
		}
	    }
	}
	return s;
    }

    // Given a vector of units, assign their roles according to
    // roleSpecs[].  For each role type the count is the larger of the
    // minimum and the percentage times the total number of units.  All
    // leftover units after all types are fulfilled are made into
    // moveRoles to the specified base regionID.
    //
    // INPUT PARAMS:
    //   units: array of units to which we will assign roles
    //   roleSpecs[roleType] = [minimum count, percentage]
    //   baseRegionID: base region of squad
    //   keyRegion: regionID for any vulnerable structural defend etc.
    //              pass in -1 if there is no key region to defend
    //   flankRegion: used for Flank only
    //   roles: return param of roles assigned to units
    final void apportionRoles(Vector units, int[][] roleSpecs,
			      int baseRegionID, int keyRegionID,
			      int flankRegionID, Vector roles) 
    {
	// Works on a copy so that sorting never reorders the caller's vector.
	Vector potentialRoles = new Vector(units);

	// Sort according to distance from keyRegion if specified
	if (keyRegionID >= 0)
	    Collections.sort(potentialRoles,
			     new KeyDistanceComparator(keyRegionID));

	// Roles are filled in role-number order. When a key region is given, the units nearest it fill
	// the earliest roles. Once units run out, later roles get none.
	int role, index = 0;
	for (role = 0;
	     role < Role.kRoleCnt && index < potentialRoles.size();
	     role++) {
	    // The count is based on the full unit total, not on the units still unassigned. Quotas can
	    // therefore add up past the total, and only the index bound stops assignment.
	    int cnt = getRoleCnt(units.size(), roleSpecs[role][kQuota],
				 roleSpecs[role][kProportion]);
	    for (int i = 0; i < cnt && index < potentialRoles.size(); i++) {
		Unit unit = (Unit)potentialRoles.elementAt(index++);
		Role newRole = null;
		switch (role) {
		case Role.kDefend:
		    newRole = new Role.DefendRole(unit,baseRegionID,keyRegionID);
		    break;
		case Role.kVulnerableDefend:
		    newRole = new Role.VulnerableDefendRole(unit);
		    break;
		case Role.kRecover:
		    newRole = new Role.RecoverRole(unit,baseRegionID,keyRegionID);
		    break;
		case Role.kGuard:
		    newRole = new Role.GuardRole(unit, baseRegionID, keyRegionID);
		    break;
		case Role.kCharge:
		    newRole = new Role.ChargeRole(unit, baseRegionID);
		    break;
		case Role.kFlank:
		    newRole = new Role.FlankRole(unit, baseRegionID, flankRegionID);
		    break;
		case Role.kMove:
		    newRole = new Role.MoveRole(unit, baseRegionID);
		    break;
		case Role.kFight:
		    newRole = new Role.FightRole(unit, baseRegionID);
		    break;
		case Role.kMaraud:
		    newRole = new Role.MaraudRole(unit, baseRegionID);
		    break;
		case Role.kRonin:
		    newRole = new Role.RoninRole(unit, baseRegionID);
		    break;
		default:
		    Assert.a("Unknown role to assign.");
		}
		roles.addElement(newRole);
	    }
	}
	// If there are still some units left over, assign them to
	// the base regionID by default.
	for (; index < potentialRoles.size(); index++) {
	    Unit unit = (Unit)potentialRoles.elementAt(index);
	    roles.addElement(new Role.MoveRole(unit, baseRegionID));
	}
    }

    private static class KeyDistanceComparator implements Comparator {
	private Point keyRegionPt;
	public int compare(Object o1, Object o2) {
	    Unit u1 = (Unit)o1, u2 = (Unit)o2;
	    // Ascending distance, so the unit nearest the key region sorts first.
	    return MyUtil.distance(u1.getRegion().getCenterPt(), keyRegionPt)
		- MyUtil.distance(u2.getRegion().getCenterPt(), keyRegionPt);
	}
	KeyDistanceComparator(int keyRegionID) {
	    keyRegionPt = ((Region)Board.inst().itsRegions.
			   elementAt(keyRegionID)).getCenterPt();
	}
    }

    /**
     * Fractions are truncated. For example, n=10 at 35% gives 3, and n=2 at 30% gives 0, which a
     * minimum of 1 raises to 1.
     */
    private int getRoleCnt(int n, int minCnt, int percentage) {
	return Math.max(minCnt, (int)(n * (percentage / 100.0)));
    }

    /**************** COMMON METHODS FOR ALL SQUADS ***********************/
	
    protected Vector findMachines() {
	Vector machines = new Vector();
	for (int i = 0; i < iUnits.size(); i++) {
	    Unit unit = (Unit) iUnits.elementAt(i);
	    if (unit.getCategory() == Unit.kMachineCategory) {
		// Collects the machines' region IDs, not the units themselves.
		machines.addElement(new Integer(unit.getRegionID()));
	    }
	}
	return machines;
    }
	
    protected void dismissMachines() {
	// Same step-back rule as checkCasualties. Dismissed machines are not counted as casualties.
	for (int i = 0; i < iUnits.size(); i++) {
	    Unit unit = (Unit) iUnits.elementAt(i);
	    if (unit.getCategory() == Unit.kMachineCategory) {
		iUnits.removeElement(unit);
		i--;
	    }
	}
    }	

    // Request the units in pref and place them in the base region.
    // Returns false if the base region is full or uncontrolled.
    protected boolean requestNewUnits(int[] pref) {
	Region base = (Region)Board.inst().itsRegions.elementAt(iBaseRegionID);
	// Bails out before requesting anything. Past this point the method returns true even if every
	// request failed or was refunded.
	if (base.isFull() || base.getControlTeam() == Game.kDefender)
	    return false;
	for (int i = 0; i < pref.length; i++) {
	    // A null result skips that unit type, and the remaining preferences are still tried.
	    Unit u = iCommander.requestUnit(pref[i]);
	    if (u != null) {
		// Ask the region if it can place another of this unit;
		// if not, refund the unit.
		if (base.placeUnit(u, false)) {
		    iUnits.addElement(u);
		    iTotalPlaced++;
		} else
		    Game.inst().attackerAccount.refundUnit(u.itsType);
	    }
	}
	return true;
    }

    /*************** BASIC CONSTRUCTOR ****************/
    // Constructor called by subclass
    Squad(InvCommander commander, int baseRegionID, Vector units)
    {
	iCommander = commander;
	iBaseRegionID = baseRegionID;

	// Initialize units array
	iUnits = new Vector();
	iTotalPlaced = iTotalCasualties = 0;
	if (units != null) {
	    // Units handed in at construction count as placed.
	    iUnits.addAll(units);
	    iTotalPlaced += iUnits.size();
	}
    }
    Squad(InvCommander commander, int baseRegionID) {
	this(commander, baseRegionID, null);
    }
}
