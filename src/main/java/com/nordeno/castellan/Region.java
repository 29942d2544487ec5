/*
 * Abstract base for a board region: a set of map tiles, adjacent region IDs, up to four unit
 * slots, and the units standing on them. prepare derives the center, elevation and slots once the
 * tiles are assigned. Placing a unit goes placeUnit, then placeOK, then addUnit, then
 * getAvailablePt; removal finds the unit by scanning tiles. Control belongs to the first living
 * unit with a team. Subclasses change behaviour by overriding the small hooks such as canJoin, the
 * hit modifiers and getConnectRegion.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

abstract class Region
implements GamePlayConstants
{
	static final int kDirtRegion = 0;
	static final int kBldRegion = 1;
	static final int kWaterRegion = 2;
	static final int kForestRegion = 3;
	static final int kMarshRegion = 4;
	static final int kRoadRegion = 5;
	static final int kWallRegion = 6;
	static final int kGateRegion = 7;
	static final int kBridgeRegion = 8;
	static final int kTowerRegion = 9;
	static final int kRubbleRegion = 10;


	/**
	 * A region with fewer tiles than this gets one slot per tile.
	 */
	static final int kMaxRegionUnitCnt = 4;
	

	int itsID;
	protected int itsType;
	protected int itsElev;
	protected boolean isPortal;
	protected boolean isNeutralZone;
	protected boolean isPortalConnected;
	protected boolean isOutsideCastle;
	protected boolean isDefenderPlaceable;
	protected boolean isNearCastle;
	protected Point centerPt;

	boolean advanceable;
	boolean missileable;
	boolean specialable;
	
	Vector itsTilePts;
	Vector itsAdjRegionIDs;
	Vector itsNoJoinRegions;

	Vector itsUnits;
	Vector itsUnitPts;
	

	boolean tooSmall() {
		return false;
	}
	

	int getMaxDim() {
		return Integer.MAX_VALUE;
	}
	
	
	boolean canJoin(Map map, Region other) {
		return true;
	}


	/**
	 * Must run after itsTilePts is filled. It also sets itsNoJoinRegions to null.
	 */
	void prepare() {
		centerPt = new Point(RegionUtils.calcCenterPt(this));
		itsNoJoinRegions = null;
		
		itsElev = 0;
		for (int i = 0; i < itsTilePts.size(); i++) {
			Point pt = (Point)itsTilePts.elementAt(i);
			Tile tile = Map.inst().itsTiles[pt.x][pt.y];
			int elev = tile.itsElev;
			// A tile with itsSlope >= 0 counts one level higher, and the region takes the highest
			// value: a tile of elevation 1 with slope 0 counts as 2.
			if (tile.itsSlope >= 0) {
				elev += 1;
			}
			itsElev = Math.max(itsElev, elev);
		}
		prepareUnitPts();
	}
	
	
	boolean isFull() {
		// Counts slots, not tiles, so a six-tile region is full with 4 units.
		return itsUnits.size() == getMaxUnits();
	}
	
	
	int getMaxUnits() {
		return itsUnitPts.size();
	}
	
	
	/**
	 * Greedily fills each slot with the unchosen tile nearest the mass center by Manhattan
	 * distance. Stair tiles get +100, so they are taken last. On a tie the strict < keeps the
	 * earlier tile.
	 */
	void prepareUnitPts() {
		int acquiredPtCnt = Math.min(kMaxRegionUnitCnt, itsTilePts.size());
		DblPoint massCenterPt = RegionUtils.calcMassCenter(this);
		
		// Cleared first so that a second prepare does not append duplicate slots.
		itsUnitPts.removeAllElements();
		for (int i = 0; i < acquiredPtCnt; i++) {
			double minDist = Double.MAX_VALUE;
			Point placementPt = null;
			double dist;
			
			for (int j = 0; j < itsTilePts.size(); j++) {
				Point ctrPt = (Point)itsTilePts.elementAt(j);
				
				// Prefer as close to mass center as possible
				dist = Math.abs(ctrPt.x - massCenterPt.x) +
							 Math.abs(ctrPt.y - massCenterPt.y);
				
				// Penalty for stair tiles in region
				if (Map.inst().itsTiles[ctrPt.x][ctrPt.y] instanceof StairTile) {
					dist += 100;
				}
				
				if (dist < minDist && !itsUnitPts.contains(ctrPt)) {
					placementPt = ctrPt;
					minDist = dist;
				}
			}
			itsUnitPts.addElement(placementPt);
		}
	}


	/**
	 * Checks run in order and the first failure explains itself in msg. The defender and attacker
	 * rules depend on whose turn it is, not on the unit's team.
	 */
	boolean placeOK(Unit unit, StringBuffer msg) {
		// Units placed in front not same team
		if (getControlTeam() != -1 && unit.getTeam() != -1 &&
				unit.getTeam() != getControlTeam()) {
			msg.append("Region is controlled by enemy units");
			return false;
		}
		
		// Can't place in full region
		if (isFull()) {
			msg.append("Region is full");
			return false;
		}
		
		// Incorrect unit type
		if (!unit.canEnterRegion(this)) {
			msg.append("Can't place " + unit.getName() + "s here");
			return false;
		}
		
		// No more than one machine in region
		if ((unit.getCategory() == Unit.kMachineCategory) &&
				MachineUnit.getMachine(itsUnits) != null) {
			msg.append("Only one machine can fit in a region");
			return false;
		}
		
		// Defender must place in inner ward at beginning of game
		if (Game.inst().getCurTeam() == Game.kDefender && !isDefenderPlaceable) {
			msg.append("Can't place units here");
			return false;
		}
		
		// Attacker may only place in the portal
		if (Game.inst().getCurTeam() == Game.kAttacker) {
			msg.append("Attacking units can only be placed at the corners");
			// The attacker rule returns here, so the later defender checks never apply to
			// attackers. The message is appended even when this succeeds, but placeUnit shows it
			// only on failure.
			return isPortal;
		}
		
		// Defender can't place in a neutral zone or a portal
		if (!isPortalConnected) {
			msg.append("Region is inaccessible");
		} else if (isNeutralZone) {
			msg.append("Can't place defending units close to corners");
		} else if (isPortal) {
			msg.append("Can't place defending units on corners");
		}
		// For a defender, msg holds the first failing condition among connection, neutral zone and
		// portal.
		return isPortalConnected &&
					 !isNeutralZone &&
					 !isPortal;
	}


	boolean placeOK(Unit unit) {
		return placeOK(unit, new StringBuffer());
	}
	
	
	boolean placeUnit(Unit unit, boolean draw) {
		StringBuffer msg = new StringBuffer();
		if (!placeOK(unit, msg)) {
			// On failure the reason is shown to the player; on success the message is blanked with
			// a space.
			App.gPlayer.setMsg(msg.toString());
			return false;
		} else {
			App.gPlayer.setMsg(" ");
		}
		
		addUnit(unit, draw);
		
		// Display '!' error on ally unit with enemy adjacent
		unit.setEnemyAdjacent();
		// After the unit is added, it is marked for adjacent enemies, announced to OrderMaker,
		// registered with PlaceKeeper and given its default order; unplaceUnit undoes the
		// registration, the placement and the order display.
		OrderMaker.inst().newPlacement(unit, draw);
		
		PlaceKeeper.inst().register(unit);
		unit.setDefaultOrder();
		unit.showOrder(draw);
		
		return true;
	}
	
	
	void unplaceUnit(Unit unit, boolean draw) {
		PlaceKeeper.inst().unregister(unit);
		removeUnit(unit, draw);
		unit.hideOrder(true);
	}
	
	
	Point addUnit(Unit unit, Point placementPt, boolean draw) {
		Assert.a(
			unit.getTeam() == -1 ||
			getControlTeam() == -1 ||
			unit.getTeam() == getControlTeam(),
			"Team mix in region."
		);
		
		itsUnits.addElement(unit);
		
		Map map = Map.inst();
		Tile tile = map.itsTiles[placementPt.x][placementPt.y];
		// The old height is read before the tile changes, so the redraw also covers what the unit
		// used to hide.
		int oldElev = tile.itsHeight;
		tile.addUnit(unit, placementPt.x, placementPt.y);
		if (draw) {
			MapDraw.redrawTile(map, placementPt.x, placementPt.y, oldElev);
		}
		return placementPt;
	}
	
	
	Point addUnit(Unit unit, boolean draw) {
		Point placementPt = getAvailablePt(unit);
		return addUnit(unit, placementPt, draw);
	}
	
	
	void removeUnit(Unit unit, boolean draw) {
		Point tilePt = getUnitTilePt(unit);
		Assert.a(tilePt != null,
						 "Attempt to remove unit not on region.  " +
						 "Unit: " + unit + " point: " + unit.itsTilePt);
		Tile tile = Map.inst().itsTiles[tilePt.x][tilePt.y];
		// tile.itsUnit is the same unit that getUnitTilePt found on this tile.
		itsUnits.removeElement(tile.itsUnit);
		int oldElev = tile.itsHeight;
		tile.removeUnit();
		if (draw) {
			MapDraw.redrawTile(Map.inst(), tilePt.x, tilePt.y, oldElev);
		}
	}
	
	
	/**
	 * Scans every tile rather than only the slots, and returns null when the unit is not here.
	 */
	private Point getUnitTilePt(Unit unit) {
		Map map = Map.inst();
		for (int i = 0; i < itsTilePts.size(); i++) {
			Point tilePt = (Point)itsTilePts.elementAt(i);
			if (map.itsTiles[tilePt.x][tilePt.y].itsUnit == unit) {
				return tilePt;
			}
		}
		return null;
	}


	Point getAvailablePt(Unit unit) {
		Map map = Map.inst();
		// Slots are tried in their prepared order, so those nearest the mass center fill first; if
		// none is free it asserts and returns null.
		for (int i = 0; i < itsUnitPts.size(); i++) {
			Point tilePt = (Point)itsUnitPts.elementAt(i);
			Tile tile = map.itsTiles[tilePt.x][tilePt.y];
			
			if (tile.itsUnit == null) {
				return tilePt;
			}
		}
		
		Assert.a("No place to put Unit.");
		return null;
	}
	
	
	Point getCenterPt() {
		return centerPt;
	}
	
	
	boolean canHoldBigUnit() {
		return true;
	}


	boolean noUnitsAllowed() {
		return false;
	}

	
	boolean isWet() {
		return false;
	}
	
	
	boolean isFort() {
		return false;
	}
	
	
	int getLevel() {
		return 0;
	}
	
	
	boolean isPlatform() {
		return getLevel() > 0;
	}


	int getControlTeam() {
		for (int i = 0; i < itsUnits.size(); i++) {
			Unit unit = (Unit)itsUnits.elementAt(i);
			// Dead units and units with a negative team do not count; with none left the result is
			// -1.
			if (unit.itsStatus != Unit.kDead && unit.getTeam() >= 0) {
				return unit.getTeam();
			}
		}
		return -1;
	}


	boolean hasRemainingUnit(int team) {
		for (int i = 0; i < itsUnits.size(); i++) {
			Unit unit = (Unit)itsUnits.elementAt(i);
			// A unit carrying a MoveOrder is treated as leaving and does not count as remaining.
			if (unit.itsStatus != Unit.kDead && unit.getTeam() == team &&
					!(unit.itsOrder instanceof MoveOrder)) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Sums the attacker's and defender's hooks, the elevation difference times
	 * kElevModifyMultiplier (truncated), siege tower protection when the defending region holds a
	 * SiegeTowerUnit, and the prince bonus. Example: elevations 3 against 1 add (int)(2 *
	 * kElevModifyMultiplier).
	 */
	static int getHitModifier(Region attRegion, Region defRegion) {
		int mod = 0;
		
		mod += attRegion.getSourceHitModifier(defRegion);
		mod += defRegion.getDestHitModifier(attRegion);

		// Modify attack level based on elevation differences
		int scaledElevDif = (int)(kElevModifyMultiplier * (attRegion.itsElev - defRegion.itsElev));
		mod += scaledElevDif;
		
		
		// Force siege towers to have no base strength before giving 
		// bonuses for shields, etc.
		MachineUnit towerMach =  MachineUnit.getMachine(defRegion.itsUnits);
		if (towerMach instanceof SiegeTowerUnit) {
		  mod += kSiegeTowerProtection;
		}
		
		
		double shieldBonus = kPrinceSrcMod;
		if (Unit.containsUnitType(attRegion.itsUnits, Unit.kPrince)) {
			// The compound += narrows the double bonus back to int.
			mod += shieldBonus;
		}
		
		return mod;
	}
	
	
	// Hit modifiers
	protected int getSourceHitModifier(Region detRegion) { return 0; }
	protected int getDestHitModifier(Region detRegion) { return 0; }
	
	
	/**
	 * Maps the region the walk came from to the region actually entered; the counted traversable
	 * iterator skips null results.
	 */
	Region getConnectRegion(Region region) {
		return this;
	}
	
	
	Vector getAdjRegions() {
		return IDVecToRegionVec(itsAdjRegionIDs);
	}
	
	
	/**
	 * Each ID is used as an index into the board's region list.
	 */
	private Vector IDVecToRegionVec(Vector IDs) {
		Vector regions = new Vector();
		for (int i = 0; i < IDs.size(); i++) {
			int regionID = ((Integer)IDs.elementAt(i)).intValue();
			regions.addElement(Board.inst().itsRegions.elementAt(regionID));
		}
		return regions;
	}
	
	
	public String toString() {
		return "Region: " + itsID;
	}
	
	
	Region(int type) {
		itsType = type;
		itsTilePts = new Vector();
		itsAdjRegionIDs = new Vector();
		itsNoJoinRegions = new Vector();
		itsUnits = new Vector();
		itsUnitPts = new Vector();
	}
}
