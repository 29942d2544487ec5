package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

// A stair tile leans toward an adjacent tower or wall tile, if any.
class StairTile
    extends Tile
{
    static final long serialVersionUID = -343694150456138408L;

    static final int kStairHeight = 51;
    static final int kStairDrawHeight = 46;
    static final int kStairXInset = 12;

    private int itsLeanDir; // absolute direction toward the upper end;
                            // determines the visual appearance

    static void make(Map map, int x, int y)
    {
	Tile grass = map.itsTiles[x][y];

	// Make sure grass tile is in buildable area
	if (!MapUtils.onBuildableBoard(map, x, y)) {
	    SoundMgr.inst().play(SoundMgr.kUserError);
	    App.gBuilder.setMsg(BldTile.kErrTooFar);
	    return;
	}

	// Make sure grass tile is empty
	if (!grass.isEmpty()) {
	    SoundMgr.inst().play(SoundMgr.kUserError);
	    App.gBuilder.setMsg("Stair can't go here");
	    return;
	}

	// Check for enough money
	if (!map.itsAccount.debitAcct(BuilderAccount.kStair))
	    return;

	// Replace the tile
	StairTile stair = new StairTile(grass, x, y);
	// The stair goes into the grid before the neighbors are recalculated below, so they see the
	// stair rather than the grass tile.
	map.itsTiles[x][y] = stair;
	
	stair.findLeanDirection(map, x, y);

	// Invalidate & redraw
	Rectangle refresh = MapDraw.redrawTileHoldRefresh(map, x, y,
		grass.itsHeight, null);
	refresh = stair.precalcNeighbors(map, x, y, true, refresh);
	MapDraw.refreshScreenTiles(map, refresh);
    }

    // Replace the stair with dirt and refund its cost
    boolean unmake(Map map, int x, int y, boolean undoing) {
	// Always reports success. The refund is credited after the dirt tile replaces the stair.
	DirtTile.make(map, x, y, undoing, true);
	map.itsAccount.creditAcct(getAcctCode());
	return true;
    }

    int getAcctCode() {
	return BuilderAccount.kStair;
    }

    int getLeanDir() {
	return itsLeanDir;
    }
    
    private int getCurLeanDir(int currentOrient) {
	// Converts the absolute lean direction to one relative to the current view. Adding 4 keeps the
	// left side non-negative before the modulo. For example, lean 1 at orient 3 gives (5-3)%4 = 2.
	return ((itsLeanDir + 4) - currentOrient) % 4;
    }

    void draw(Graphics g, int px, int py, Map map,
	      int itsWidth, int itsHeight) {
	final int w = itsWidth, h = itsHeight;

	if (map.getWireframe()) {
	    drawWireframe(g, px, py, map, w, h); // will internally draw unit
	    return;
	}

	// Draw plain part
	drawPlain(g, px, py, map, w, h);
	// Everything drawn after the plain part is raised by the tile's elevation.
	py = py - itsElev * kElevOffset;

	// Check for a cliff
	if (itsCliff > 0)
	    drawCliff(g, px, py, map, w, h);

	// Draw the stair slice for the current lean direction
	final int stairDrawTop = -kStairDrawHeight;
	// The slice runs from 46 pixels above py to 47 below, 93 rows in all. Source and destination
	// are both 67 by 93, so the image is drawn unscaled.
	int stairDrawHeight = 47 - stairDrawTop;
	final int curLeanDir = getCurLeanDir(map.itsOrient);
	final int slice = ImgBank.kStairBase + curLeanDir;
	int startX = px, startY = py + stairDrawTop;
	int endX = startX + 67, endY = startY + stairDrawHeight;
	
	drawBackEdges(g, px, py, map);
	// Units on stairs leaning away are drawn behind the stair image
	if (curLeanDir >= 2 && itsUnit != null) {
	    itsUnit.draw(g, px, py, map);
	}
	g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, slice,
					   ImgBank.srcPt),
		    startX, startY, endX, endY,
		    ImgBank.srcPt.x, ImgBank.srcPt.y,
		    ImgBank.srcPt.x + 67, ImgBank.srcPt.y + stairDrawHeight,
		    App.gFrame);
	// Otherwise the unit is drawn in front of it
	if (curLeanDir < 2 && itsUnit != null) {
	    itsUnit.draw(g, px, py, map);
	}
	drawFrontEdges(g, px, py, map);
    }

    void drawWireframe(Graphics g, int px, int py, Map map,
                       int itsWidth, int itsHeight)
    {
	final int w = itsWidth, h = itsHeight;

	drawPlain(g, px, py, map, w, h);
	py = py - itsElev * kElevOffset;

	final int x0 = px+1, y0 = py+23;
	final int x2 = px+33, y2 = py+1;
	final int x4 = px+66-1, y4 = py+23;
	final int x6 = px+33, y6 = py+46-1;

	// Draw full wire frame of the base, then the stair outline
	g.setColor(BldTile.kWireColor);
	g.drawLine(x0,y0,x2,y2);
	g.drawLine(x2,y2,x4,y4);
	g.drawLine(x4,y4,x6,y6);
	g.drawLine(x6,y6,x0,y0);
	final int stairHgt = -kStairHeight;
	switch(getCurLeanDir(map.itsOrient))
	{
	case 0:
	    g.drawLine(x6,y6,x0,y0+stairHgt);
	    g.drawLine(x4,y4,x2,y2+stairHgt);
	    g.drawLine(x0,y0+stairHgt,x2,y2+stairHgt);
	    g.drawLine(x0,y0,x0,y0+stairHgt);
	    g.drawLine(x2,y2,x2,y2+stairHgt);
	    break;
	case 1:
	    g.drawLine(x0,y0,x2,y2+stairHgt);
	    g.drawLine(x6,y6,x4,y4+stairHgt);
	    g.drawLine(x2,y2+stairHgt,x4,y4+stairHgt);
	    g.drawLine(x2,y2,x2,y2+stairHgt);
	    g.drawLine(x4,y4,x4,y4+stairHgt);
	    break;
	case 2:
	    g.drawLine(x0,y0,x6,y6+stairHgt);
	    g.drawLine(x2,y2,x4,y4+stairHgt);
	    g.drawLine(x4,y4+stairHgt,x6,y6+stairHgt);
	    g.drawLine(x4,y4,x4,y4+stairHgt);
	    g.drawLine(x6,y6,x6,y6+stairHgt);
	    break;
	case 3:
	    g.drawLine(x2,y2,x0,y0+stairHgt);
	    g.drawLine(x4,y4,x6,y6+stairHgt);
	    g.drawLine(x0,y0+stairHgt,x6,y6+stairHgt);
	    g.drawLine(x0,y0,x0,y0+stairHgt);
	    g.drawLine(x6,y6,x6,y6+stairHgt);
	    break;
	}
	drawBackEdges(g, px, py, map);
	if (itsUnit != null)
	    itsUnit.draw(g, px, py, map);
	drawFrontEdges(g, px, py, map);
    } // end of drawWireFrame()
    
    void changeSlope(Map map, int x, int y, int dir) {
        // The slope is checked after the base update. During undo playback the stair is kept.
        super.changeSlope(map, x, y, dir);
        // Any change to slope destroys a stair tile
        if (itsSlope >= 0 && !UndoMgr.inst().inPlayback())
            unmake(map, x, y, false);
    }
    
    int getExtraHeight() {
        return kStairHeight;
    }

    // Units stand higher on a stair than on a normal tile
    void getUnitOffset(int h, Point offset) {
        super.getUnitOffset(h, offset);
        // Raises the unit by 51-18 = 33 pixels over the normal tile offset.
        offset.y -= kStairHeight - 18;
    }

    boolean getOverviewColor(Color[] color) {
	// If the stair tile has a unit on top, use that unit
        if (getUnitColor(color))
            return true;
        
        // Otherwise use black
        color[0] = Color.black;
        return true;
    }
    
    // Hit test: the base diamond, plus the upright stair area when not
    // in wireframe mode.
    boolean pixPtIn(Point pt, Map map, int tileType, int tileSubType) {
	// Equals 23/33, the diamond's half-height over its half-width (vertices at x 0..66, y 0..46).
	final double slope = 0.696969696969697;

	if (pt.x < 0 || pt.x > 66)
	    return false;

	// Allow for cliffs: if you're too far below it, doesn't count
	pt.y += itsElev * kElevOffset;
	// Lower diamond edges, pushed down by the cliff height so that clicks on the cliff face still
	// count. At x=33 the first bound gives y <= 46, the bottom vertex.
	if (pt.y > -slope * pt.x + 69.0 + itsCliff * kElevOffset)
	    return false;
	if (pt.y > slope * pt.x + 23.0 + itsCliff * kElevOffset)
	    return false;

	// Clicks on the upright part of the stair count as inside
	if (!(!map.getWireframe()
	      && pt.x > kStairXInset
	      && pt.x < 66 - kStairXInset 
	      && pt.y > -26) ) {
	    // Otherwise reject points above the base diamond
	    if (pt.y < -slope * pt.x + 23.0)
		return false;
	    // The upper-edge tests are skipped for the upright stair column (12 < x < 54, y > -26),
	    // except in wireframe mode.
	    if (pt.y < slope * pt.x - 23.0)
		return false;
	}

	// OK, pt is within the real tile
	return true;
    }

    // Lean toward an adjacent leanable tower if any, else toward an
    // adjacent leanable wall; by default keep the map orientation.
    private void findLeanDirection(Map map, int x, int y) {
	Point to = new Point();

	// Defaulting to the map orientation makes the view-relative lean 0 at build time.
	itsLeanDir = map.itsOrient;	

	// First, lean toward neighbor with tower
	for (int absDir = 0; absDir <= 3; absDir++) {
	    to.setLocation(x, y);
	    MapUtils.movePoint(map.itsOrient, to, absDir);
	    if (MapUtils.onBoard(map, to.x, to.y)) {
		Tile t = map.itsTiles[to.x][to.y];
		if (isLeanableTile(t) && (t instanceof TowerTile)) {
		    // Converts the view-relative neighbor direction back to an absolute one. The first
		    // match in the 0..3 order wins, and towers take priority over walls.
		    itsLeanDir = (absDir + map.itsOrient) % 4;
		    return;
		}
	    }
	}

	// Else lean toward neighbor with wall
	for (int absDir = 0; absDir <= 3; absDir++) {
	    to.setLocation(x, y);
	    MapUtils.movePoint(map.itsOrient, to, absDir);
	    if (MapUtils.onBoard(map, to.x, to.y)) {
		Tile t = map.itsTiles[to.x][to.y];
		if (isLeanableTile(t) && (t instanceof WallTile)) {
		    itsLeanDir = (absDir + map.itsOrient) % 4;
		    return;
		}
	    }
	}
    }

    static boolean isLeanableTile(Tile t) {
	// A tower counts only with itsBldType > 0. Any other tile counts only as a kSWall wall.
	if (t instanceof TowerTile)
	    return ((TowerTile)t).itsBldType > 0;
	return WallTile.isWallType(t, WallTile.kSWall);
    }

    Point getTopConnectPt(Map map, int x, int y) {
	Point to = new Point(x, y);
	MapUtils.movePointAbs(to, itsLeanDir);
	// Returns (-1,-1) when the tile at the upper end cannot be leaned on.
	if (!isLeanableTile(map.itsTiles[to.x][to.y]))
	    to.x = to.y = -1;
	return to;
    }
    Point getBottomConnectPt(Map map, int x, int y) {
	Point to = new Point(x, y);
	// The lower end is the opposite direction and is returned without a check.
	MapUtils.movePointAbs(to, (itsLeanDir + 2) % 4);
	return to;
    }


    Rectangle precalcNeighbors(Map map, int x, int y, boolean invalidate,
			       Rectangle refresh)
    {
	// Recalculate the 8 surrounding tiles, redrawing changed ones
	Point t = new Point();
	// Orthogonal neighbors
	for (int absDir = 0; absDir <= 3; absDir++) {
	    t.setLocation(x, y);
	    MapUtils.movePoint(map.itsOrient, t, absDir);
	    if (MapUtils.onBoard(map, t.x, t.y)) {
                Tile tile = map.itsTiles[t.x][t.y];
                // A neighbor is redrawn only if its precalc reports a change and invalidate is
                // set. The refresh rectangle accumulates across all neighbors.
                if (tile.precalc(map, t.x, t.y) && invalidate) {
		    refresh = MapDraw.redrawTileHoldRefresh(map, t.x, t.y,
			    map.itsTiles[t.x][t.y].itsHeight, refresh);
                }
            }
	}
	// Diagonal neighbors
	for (int absDir = 0; absDir <= 3; absDir++) {
	    t.setLocation(x, y);
	    MapUtils.movePoint(map.itsOrient, t, absDir);
	    // A diagonal is one step in absDir, then one step in the next direction, with 3 wrapping
	    // to 0. This visits all four corners.
	    int nextDir = absDir + 1 > 3
		? 0 : absDir + 1;
	    MapUtils.movePoint(map.itsOrient, t, nextDir);
	    if (MapUtils.onBoard(map, t.x, t.y)) {
                Tile tile = map.itsTiles[t.x][t.y];
                if (tile.precalc(map, t.x, t.y) && invalidate) {
		    refresh = MapDraw.redrawTileHoldRefresh(map, t.x, t.y,
			    map.itsTiles[t.x][t.y].itsHeight, refresh);
                }
            }
	}

	return refresh;
    }

    StairTile(Tile base, int x, int y) {
        super(base, x, y);	    
	calcHeight();
    }
}
