package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

//class used to represent an individual unit
abstract class Unit implements Serializable, Comparable, GamePlayConstants {
     /**
      * Only the non-transient fields below are written; the transient flags and itsTrace come back
      * as false or null after reading.
      */
     static final long serialVersionUID = 3627370502174986304L;
	 //unit classes
     static final int kFootCategory = 0;
     static final int kArcherCategory = 1;
     static final int kMountedCategory = 2;
   	 static final int kMachineCategory = 3;
     static final int kCategoryCnt = 4;

   //unit types
     static final int kFoot = 0;
     static final int kPike = 1;
     static final int kArcher = 2;
     static final int kCrossbow = 3;
     static final int kMonk = 4;
     static final int kDaughter = 5;
     static final int kHorseman = 6;
     static final int kKnight = 7;
     static final int kPrince = 8;
     static final int kCatapult = 9;
     static final int kRam = 10;
     static final int kSiegeTower = 11;
	 static final int kUnitCnt = 12;

   //unit weapon-hit types
     static final int kArrowHit = 0;
     static final int kShortSwordHit = 1;
     static final int kLongSwordHit = 2;
     static final int kScareHit = 3;
     static final int kQuarrelHit = 4;
     static final int kPikeHit = 5;
     static final int kDaggerHit = 6;
     static final int kIgniteHit = 7;
     static final int kWaterHit = 8;
     static final int kImmolateHit = 9;
     static final int kOilHit = 10;
     static final int kStoneHit = 11;
     static final int kFistHit = 12;
     static final int kRamHit = 13;

    // unit status values
    static final int kNormal = 0;
    static final int kDoomed = 1;
    static final int kDead   = 2;
    static final int kSpooked = 3;
    static final int kRunning = 4;
	static final int kKillCategoryCnt = 3;

	// for flag animation -- the distance in pixels between sequences
	static final int kKillSeqRange = 100;

	// unit image presets
    private static final int kUnitImgWidth  = 46;
    private static final int kUnitImgHeight = 57;
    private static final int kUnitXOffset = 13;
    private static final int kUnitYOffset = -17;
	// oversize images for old siege units
    private static final int kOversizeWidth = 63;
    private static final int kOversizeHeight = 67;
    private static final int kOversizeXOff = 3;
    private static final int kOversizeYOff = -27;

    // to optimize new
    protected static Point unitPt = new Point();
    protected static Rectangle unitRect = new Rectangle();

	/**
	 * Offsets 0, 100 and 200 pixels: one sequence per kill category, kKillSeqRange apart.
	 */
	static final int[] kStdKillSequence = { 0, kKillSeqRange, 2*kKillSeqRange };

    protected int itsTeam;
    protected int itsType;
    protected int turnCreated;
    protected int itsStatus;
    protected Point itsTilePt;   //location (with top left at (0, 0) being 0) of this unit, the 
                                 //whole map is rotated to have a view from a particular angle,
                                 //the tile which has this location depends on the current angle 
                                 //of view. This should be an invariant -- no mutating this
                                 //except through locate()
    protected Order itsOrder;
    protected transient boolean enemyAdjacent;
    protected transient boolean diedWithTrace;
    protected transient boolean sweepUp;	// whether or not this has been swept since dying
    protected transient boolean speciallyPlaced; // author can place siege units WITHOUT DELETE OPTION
    private transient Trace itsTrace; // not restored unless diedWithTrace

    /**
     * Siege units take no team argument. Types without a case, such as kMonk, kDaughter and
     * kPrince, hit the assertion and return null.
     */
    static Unit make(int type, int team) {
        switch (type) {
            case kFoot:
                return(new FootUnit(team));
            case kPike:
                return(new PikeUnit(team));
            case kArcher:
                return(new ArcherUnit(team));
            case kCrossbow: 
                return(new CrossbowUnit(team));
            case kHorseman:
                return(new HorsemanUnit(team));
            case kKnight:
                return(new KnightUnit(team));
            case kCatapult:
                return(new CatapultUnit());
            case kRam:
                return(new RamUnit());
            case kSiegeTower:
                return(new SiegeTowerUnit());
            default:
                Assert.a("Unknown unit type to make: " + type);
                return null;
        }
    }

    // true if the vector holds a unit of the given type that isn't dead
    static boolean containsUnitType(Vector units, int type) {
        Unit t;
        for (int i=0; i < units.size(); ++i) {
            t = (Unit)units.elementAt(i);
            if (t.itsType == type && t.itsStatus != kDead)
                return true;
        }
        return false;
    }

    /**
     * butt trims that many rows off the bottom of the image, so butt 10 draws 47 of the 57 rows
     * from both source and destination.
     */
    void draw(Graphics g, int x, int y, Map map, int butt) {
        // calculate top left corner of image
        Tile u = (map.itsTiles[itsTilePt.x][itsTilePt.y]);
        // Cleared first so no offset from an earlier unit carries over into this one.
        unitPt.x = 0;
        unitPt.y = 0;
        u.getUnitOffset(map.itsOrient, unitPt);
        // With a zero tile offset the image's top left lands at (x+13, y-17).
        x += kUnitXOffset + unitPt.x;
        y += kUnitYOffset + unitPt.y;
        int type = itsType;
        int h = kUnitImgHeight - butt;
        // Attacker images sit kUnitColumns further along the same image row, so the type index is
        // shifted.
        if (itsTeam == Game.kAttacker)  // goofy cup color/doors thing
            type += ImgBank.kUnitColumns;
        // Arguments are evaluated left to right, so getPict fills ImgBank.srcPt before the source
        // coordinates are read from it.
        g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeUnit, type, ImgBank.srcPt), 
                    x, y, x+kUnitImgWidth, y + h,
                    ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + kUnitImgWidth, 
                    ImgBank.srcPt.y + h, App.gFrame);
    }

    void draw(Graphics g, int x, int y, Map map) {
        draw(g, x, y, map, 0);
    }

    /**
     * Same as draw but uses the 63x67 frame and takes the image index directly, without the
     * attacker shift.
     */
    void drawOversize(Graphics g, int x, int y, Map map, int type, int butt) {
        Tile u = (map.itsTiles[itsTilePt.x][itsTilePt.y]);
        unitPt.x = 0;
        unitPt.y = 0;
        u.getUnitOffset(map.itsOrient, unitPt);
        x += kOversizeXOff + unitPt.x;
        y += kOversizeYOff + unitPt.y;
        Image im = ImgBank.inst().getPict(ImgBank.kTypeUnit, type, ImgBank.srcPt);
        int h = kOversizeHeight - butt;
        g.drawImage(im, x, y, x+kOversizeWidth, y+h,
                    ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + kOversizeWidth,
                    ImgBank.srcPt.y + h, App.gFrame);
    }

    int getOverlap() {
        return 19;
    }
    
    /**
     * Hit box in tile-local pixels: x 22 to 45, y -9 to 33. Every field is reset on each call
     * because pixPtIn translates the shared rectangle.
     */
    protected Rectangle getUnitRect() {
        unitRect.x = 22;
        unitRect.y = -17 + 8;
        unitRect.width = 23;
        unitRect.height = 42;
        return unitRect;
    }

    boolean pixPtIn(Map map, Point pt) {
        Rectangle rect = getUnitRect();
        unitPt.x = 0;
        unitPt.y = 0;
        map.itsTiles[itsTilePt.x][itsTilePt.y].getUnitOffset(map.itsOrient, unitPt);
        // Moves the shared rectangle in place; the reset in getUnitRect keeps repeated calls from
        // drifting.
        rect.translate(unitPt.x, unitPt.y);
        return rect.contains(pt);
    }

    /**
     * diedWithTrace must be read before hideOrder, which sets itsTrace to null.
     */
    void kill() {
        sweepUp = true;
        diedWithTrace = (itsTrace != null);
        itsOrder.deactivate();
        hideOrder(false);
        StatsTab.inst().addCasualty(this);
    }

    /**
     * Undoes kill, and redraws the trace only if one was showing when the unit died.
     */
    void resurrect() {
        sweepUp = false;
        itsOrder.activate();
        if (diedWithTrace)
            showOrder(false);
        StatsTab.inst().removeCasualty(this);
    }
    
    // should be called on all units, 'cause don't know if my visibility has changed
    void setOrder(Order order) {
        if (itsOrder != null)
            itsOrder.deactivate();
        itsOrder = order;
        itsOrder.activate();
    }
    
	//sets the default order
	void setDefaultOrder() {
	    setOrder(new DefendOrder(getRegionID()));
	}
    
    //clears the unit of state, called after a unit's order is carried out
    void clearState() {};
    
    /**
     * Needs a placed unit and a non-null order. Any earlier trace is removed first so a unit never
     * has two registered.
     */
    void showOrder(boolean draw) {
        Assert.a(itsTilePt.x >= 0 && itsTilePt.y >= 0, "Unplaced unit asked to show order." + this);
        if (itsTrace != null)       // won't draw multiple traces for multiple-order unit
            hideOrder(draw);
        Color c = getColor();
        itsTrace = itsOrder.getTrace(c, itsTilePt);
        if (itsTrace != null) {
            TraceMgr.inst().addTrace(itsTrace, draw);
        }
    }
    
    //remove the trace for this Unit even if its visibility has been updated since,
    //calling this on an offscreen unit is legal.
    void hideOrder(boolean draw) {
        if (itsTrace != null) {
            TraceMgr.inst().removeTrace(itsTrace, draw);
            itsTrace = null;  
        }
    }
    
    //returns a pointer to a trace which may be used to verify the visibility
    //status of this trace. For Garrison's which have more than one trace
    //returns their first unless an index is specified
    Trace getTrace(int index) {
        return itsTrace.getSubTrace(index);
    }
    
    Trace getTrace() {
        return getTrace(0);
    }

    // this is the only place itsTilePt gets set
    void locate(int x, int y) {
        itsTilePt = new Point(x, y);
    }

    Region getRegion() {
        return Map.inst().itsTiles[itsTilePt.x][itsTilePt.y].itsRegion;
    }

    /**
     * Returns -1 when the unit's region is not in the board's region list.
     */
    int getRegionID() {
        return Board.inst().itsRegions.indexOf(getRegion());
    }

    /**
     * Dead units write no action.
     */
    void writeAction(int id, Script script) {
        if (itsStatus == kDead)
        	return;
        // the order writes the action for this unit
        itsOrder.writeAction(id, script, this);
    }
    
    /**
     * Looks only one move deep (range 1, no ignore flags) and stops at the first enemy that could
     * reach this region.
     */
    void setEnemyAdjacent() {
        // enemy adjacent when an enemy unit in an adjacent region
        // could move into this unit's region
        
        // check all adjacent
        Region me = getRegion();
        Vector adj = me.getAdjRegions();
        for (int i=0; i < adj.size(); ++i) {
            Region r = (Region)adj.elementAt(i);
        	int team = r.getControlTeam();
            // Regions held by no team or by this unit's controlling team can't hold an attacker.
            if (team == Game.kNoTeam || team == getControllingTeam()) 
            	continue;
            // an enemy region?  look for units there
            for (int j=0; j < r.itsUnits.size(); ++j) {
             	Unit u = (Unit)r.itsUnits.elementAt(j);
             	if (u.getTeam() == getTeam() || u.getTeam() == Game.kNoTeam)
             		continue;	// I'm on this team or an observer
                // look for this unit's region among the enemy's moves
                RegionIterator iter = u.getMoveIterator(r, 1, false, false);
                while (!iter.isDone()) {
                    iter.next();
                    if (iter.currentItem() == me) {
                        enemyAdjacent = true;
                        return;
                    }
                }
            }
        }
        enemyAdjacent = false;
    }

    int getTeam() {
        return itsTeam;
    }

    // which team can give orders -- disobedient units give back control, so this may
    // be different from getTeam
    int getControllingTeam() {
        return getTeam();
    }

    Color getColor() {
        return Game.getTeamColor(getTeam());
    }

    boolean isMounted() {
        return false;
    }

    int getType() {
        return itsType;
    }

	abstract int getCategory();

    // can only be deleted on the turn it was created
    boolean canDelete() {
        return !speciallyPlaced && (turnCreated == Game.inst().getCurTurn());
    }
    
    //returns true if this Unit can enter the passed region. This is false when the Unit
    //requires an empty region and the region is full or when the Unit requires a mustering
    //region and the region is not one.
    abstract boolean canEnterRegion(Region r);
    
    abstract String getName();

    /**
     * Appends "s"; subclasses override this for irregular plurals.
     */
    String getPluralName() {
        return getName() + "s";
    }

    abstract int getToHit(Vector adjUnits);

    int getDefendToHit(Vector adjUnits) {
        return getToHit(adjUnits);
    }

    int getScare(Vector adjUnits) {
        return kDefaultScare;
    }

    abstract int getHitType();

    int getDefendHitType() {
        return getHitType();
    }

    int getSmashHitType() {
        return kFistHit;
    }

    abstract int getDeathRank();

    // for animations -- see kStdKillSequence for standard
    int[] getKillSequence() {
        return kStdKillSequence;
    }

	// for defend animations
    int[] getDefendKillSequence() {
    	return getKillSequence();
    }

    int getMaxSmashPower() {
        return kDefaultSmash;
    }

    boolean hasMissileAttack() {
        return false;
    }

    /**
     * Only attacker against defender or defender against attacker; any other team pairing is never
     * fightable.
     */
    boolean isFightableRegion(Region r) {
        return ((getTeam()==Game.kAttacker && r.getControlTeam()==Game.kDefender) || 
        		(getTeam()==Game.kDefender && r.getControlTeam()==Game.kAttacker));
    }

	//an advance order is a suggestion, the unit will return to its starting position when
	//the following turn starts
	Order getAdvanceOrder(int srcRegionID, int destRegionID) {
	    return new AdvanceOrder(srcRegionID, destRegionID);
	}

	// two iterators for moving -- a unit can try to move to a region, but will move to a spot in 
	// a region, so have an advance iterator (for calculating position in region) and a move iterator
	// (for calculating regions to go over -- this obeys a units general move rules (not wanting to
	// move through an inn, for example)

	// get positions within region, from ctr (so looks nice for advance) -- moves only, it seems, do
	// walls, should they?
	abstract RegionIterator getAdvanceIterator(Region r);

	// get open terrain for MOVES (not advances), with given required moves remaining (i.e.,
	// range of 1 means can move into adjacent locations, you can also pass in ignore* flags
    abstract RegionIterator getMoveIterator(Region startRgn, int range, boolean ignoreEnemies, 
    				 boolean ignoreFriends);

	// get open terrain for missile attacks -- need a separate routine, since missile ignores
	// walls, doors, etc.
    RegionIterator getMissileIterator(Region startRgn) {
	    return new RegionCntTravIterator(startRgn, new NullTraversable(), 0, false);
    }

    /**
     * Every team other than the attacker, observers included, prints as "Defender".
     */
    public String toString() {
        return ((itsTeam == Game.kAttacker) ? "Attacker " : "Defender ") + getName();
    }

    // orders units by their orders
    public int compareTo(Object o) {
        Unit u = (Unit)o;
        return itsOrder.compareTo(u.itsOrder);
    }

    /**
     * itsTilePt stays null until locate is called; turnCreated drives canDelete.
     */
    Unit(int team) {
        itsTeam = team;
        itsStatus = kNormal;
        turnCreated = Game.inst().getCurTurn();
    }
}
