/*
 * Places, removes and draws a gate in the builder map. make asks getStructShape for a gate tile
 * with a tower point on each side of it, debits the account and puts a new GateTile into the tile
 * grid. It then builds a turret on the two flank points and redraws the affected area. unmake
 * restores road or dirt, clears the tile on each side along alignNS and refunds the cost. draw
 * picks a gate image from the gate state and from how alignNS matches the current view
 * orientation.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

//-----------------------------------------------------------------------------

class GateTile extends WallTile {

static final long serialVersionUID = 4368153816131512244L;

//- Gate states:
//-
static final int kClosed = 0;
/**
 * The state values also work as image block numbers: draw multiplies the state by
 * ImgBank.kGateStateOffset.
 */
static final int kOpen = 1;
static final int kDestroyed = 2;

//-----------------------------------------------------------------------------

static final Color kGateColor = Color.black;

//-----------------------------------------------------------------------------

static void make (Map map, int col, int row, boolean orientation) {

//-
//- Calc the points
  Vector structPoints = new Vector ();
  // If the shape fails, nothing is debited or changed; the builder hears the error sound and sees
  // the message left in BldTile.bldErrStr.
  if (!getStructShape(map, col, row, structPoints, orientation)) {
    SoundMgr.inst().play(SoundMgr.kUserError);
    App.gBuilder.setMsg(BldTile.bldErrStr);
    return;
  }

//-
//- Make sure player can afford
  if (!map.itsAccount.debitAcct(BuilderAccount.kGate)) return;

//-
//- Create Gate
  Tile oldTile = map.itsTiles[col][row];
  // The replaced tile is kept so its type can set overRoad and its height can bound the redraw.
  GateTile gate = new GateTile(oldTile, col, row);
  map.itsTiles[col][row] = gate;
  // alignNS is stored against the map, not the view. With an even itsOrient the chosen orientation
  // is inverted, so orientation true gives alignNS false at itsOrient 0 and true at itsOrient 1.
  gate.alignNS = (map.itsOrient % 2 == 0) ? !orientation : orientation;
  gate.precalc(map, col, row);

//-
//- Create towers
  Point pt = (Point)structPoints.elementAt(0);
  // The turrets go at the first and third points that getStructShape collected, and each is linked
  // back to this gate.
  STowerTile.make(map, pt.x, pt.y, TowerTile.kTurret, 1, gate);
  pt = (Point)structPoints.elementAt(2);
  STowerTile.make(map, pt.x, pt.y, TowerTile.kTurret, 1, gate);

//-
//- Calc flags
  gate.overRoad = (oldTile instanceof RoadTile);

//-
//- Refresh display
  Rectangle bounds = MapDraw.redrawTileHoldRefresh(map, col, row, oldTile.itsHeight, null);
  // The first redraw uses the old tile's height, so the area it covered is included; the neighbour
  // bounds are merged in before one screen refresh.
  bounds = gate.precalcNeighbors(map, col, row, true, bounds);
  MapDraw.refreshScreenTiles(map, bounds);

return;
}

//-----------------------------------------------------------------------------

static boolean getStructShape (Map map, int col, int row, Vector structPoints, boolean orientation) {
// One Point is reused for both tower probes and is reset to the origin before each move.
Point pt = new Point();
// The checks keep going after a failure, so every probe still adds its points to structPoints.
boolean goodShape = true;

  // The message is set first, so a failed shape leaves it ready for make to show.
  BldTile.bldErrStr = "Gate can't fit here";

//-
//- Tower 1
  pt.x = col;
  pt.y = row;
  // The step is taken in view terms through map.itsOrient: up when orientation is true, right
  // otherwise.
  MapUtils.movePoint(map.itsOrient, pt, orientation ? Map.kUp : Map.kRight);
  // An off-board point fails at once and skips the tower probe.
  if (!MapUtils.onBoard(map, pt.x, pt.y) ||
      !STowerTile.getStructShape(map, pt.x, pt.y, structPoints, 1)) goodShape = false;

//-
//- We are the origin
  Tile oldTile = map.itsTiles[col][row];
  // The origin is only recorded when its tile allows a drag preview.
  if (oldTile.canShowDrag()) structPoints.addElement(new Point(col, row));
  // A gate may only sit on an empty tile or a road.
  if (!oldTile.isEmpty() && !(oldTile instanceof RoadTile)) goodShape = false;

//-
//- Tower 3
  pt.x = col;
  pt.y = row;
  // The second tower sits one step the opposite way from the first.
  MapUtils.movePoint(map.itsOrient, pt, orientation ? Map.kDown : Map.kLeft);
  if (!MapUtils.onBoard(map, pt.x, pt.y) ||
      !STowerTile.getStructShape(map, pt.x, pt.y, structPoints, 1)) goodShape = false;

return goodShape;
}

//-----------------------------------------------------------------------------

boolean unmake (Map map, int col, int row, boolean refreshView) {
// bounds starts null and gathers every redrawn area, so one refresh covers them all.
Rectangle bounds = null;

//-
//- Restore tile
  if (overRoad) RoadTile.make(map, col, row);
  else DirtTile.make(map, col, row, false, false);
  // itsHeight is this gate's height, so the redraw covers the full area the gate drew.
  bounds = MapDraw.redrawTileHoldRefresh(map, col, row, itsHeight, bounds);
  bounds = precalcNeighbors(map, col, row, refreshView, bounds);

//-
//- Destroy wall before it
  int wallCol = col, wallRow = row;
  // The flanking tiles lie on the axis that alignNS picks. With alignNS true, a gate at (5,7)
  // clears (4,7) and (6,7); otherwise it clears (5,6) and (5,8).
  if (alignNS) wallCol--;
  else wallRow--;
  // The tile is read before it becomes dirt, so its height sets the redraw area.
  Tile oldTile = map.itsTiles[wallCol][wallRow];
  DirtTile.make(map, wallCol, wallRow, false, false);
  bounds = MapDraw.redrawTileHoldRefresh(map, wallCol, wallRow, oldTile.itsHeight, bounds);
  bounds =  precalcNeighbors(map, wallCol, wallRow, refreshView, bounds);

//-
//- Destroy wall after it
  wallCol = col; wallRow = row;
  if (alignNS) wallCol++;
  else wallRow++;
  oldTile = map.itsTiles[wallCol][wallRow];
  DirtTile.make(map, wallCol, wallRow, false, false);
  bounds = MapDraw.redrawTileHoldRefresh(map, wallCol, wallRow, oldTile.itsHeight, bounds);
  bounds = precalcNeighbors(map, wallCol, wallRow, refreshView, bounds);

//-
//- Refresh final display
  if (refreshView) MapDraw.refreshScreenTiles(map, bounds);

  // This refunds the same account code that make debited.
  map.itsAccount.creditAcct(getAcctCode());
return true;
}

//-----------------------------------------------------------------------------

void restore () {
  // Restoring a gate always leaves it open.
  setState(kOpen);
return;
}

//-----------------------------------------------------------------------------

void setState (int state) {
  // The value is stored as given and is later used as an image block index in draw.
  itsGateState = state;
return;
}

//-----------------------------------------------------------------------------

int getAcctCode () {
return BuilderAccount.kGate;
}

//-----------------------------------------------------------------------------

boolean getAlignNS () {
return alignNS;
}

//-----------------------------------------------------------------------------

void draw (Graphics g, int x, int y, Map map, int orient, int zoomLevel) {
  
//-
//- Quick screen clip
  if (map.getWireframe()) { drawWireframe(g, x, y, map, orient, zoomLevel); return; }
  
  // Each elevation step lifts the drawing by kElevOffset pixels.
  y -= itsElev * kElevOffset;

//-
//- Draw cliff
  if (itsCliff > 0) drawCliff(g, x, y, map, orient, zoomLevel);

//-
//- Draw tile
  int yTileClip = -(getExtraHeight() - 22);
  // Each state owns a block of images, and the second image in the block is the other alignment.
  int imgIndex = itsGateState * ImgBank.kGateStateOffset;
  // The alternate image is used in an East or West view when alignNS is set, and in a North or
  // South view when it is not.
  if (map.itsOrient == Map.kEast || map.itsOrient == Map.kWest) { if (alignNS) imgIndex++; }
  else if (map.itsOrient == Map.kNorth || map.itsOrient == Map.kSouth) { if (!alignNS) imgIndex++; }
  // With an extra height of 30, yTileClip is -8, so drawing starts 8 pixels above y and is 55
  // pixels tall.
  int tileHeight = 47 - yTileClip;
  // Source and destination rectangles are both 67 wide and tileHeight tall, so the image is copied
  // unscaled from the corner at ImgBank.srcPt.
  g.drawImage(
    ImgBank.inst().getPict(ImgBank.kTypeGate, imgIndex, ImgBank.srcPt),
    x, y + yTileClip, 
    x + 67, y + yTileClip + tileHeight, 
    ImgBank.srcPt.x, ImgBank.srcPt.y, 
    ImgBank.srcPt.x + 67, ImgBank.srcPt.y + tileHeight,
    App.gFrame
  );

  // Wall extras are drawn on top of the gate image.
  drawWallExtra(g, x, y, map, orient, zoomLevel);
return;
}

//-----------------------------------------------------------------------------

void drawWireframe (Graphics g, int x, int y, Map map, int orient, int zoomLevel) {
  // The base wireframe is drawn first, and the gate's crossed lines go over it.
  super.drawWireframe(g, x, y, map, orient, zoomLevel);
  y -= itsElev * kElevOffset;
  // These are the four corners of the 67 by 47 tile diamond, each pulled one pixel inward.
  int leftX = x+1, leftY = y+23;
  int topX = x + 33, topY = y+1;
  int rightX = x + 66-1, rightY = y+23;
  int botX = x + 33, botY = y+46-1;
  g.setColor(BldTile.kWireColor);
  int yTileClip = -(getExtraHeight() - 22);
  // Two opposite faces get crossed lines, each with one end lifted by yTileClip; which pair
  // depends on alignNS and the parity of itsOrient.
  if ((alignNS && map.itsOrient%2 == 0) || (!alignNS && map.itsOrient%2 != 0)) {
    g.drawLine(botX, botY, rightX, rightY+yTileClip); g.drawLine(rightX, rightY, botX, botY+yTileClip);
    g.drawLine(leftX, leftY, topX, topY+yTileClip); g.drawLine(topX, topY, leftX, leftY+yTileClip);
  } else {
    g.drawLine(leftX, leftY, botX, botY+yTileClip); g.drawLine(botX, botY, leftX, leftY+yTileClip);
    g.drawLine(topX, topY, rightX, rightY+yTileClip); g.drawLine(rightX, rightY, topX, topY+yTileClip);
  }
}

//-----------------------------------------------------------------------------

boolean getOverviewColor (Color[] colorPtr) {
  // A unit colour takes precedence over black; either way a colour is always supplied.
  if (getUnitColor(colorPtr)) return true;
  colorPtr[0] = kGateColor;
return true;
}

//-----------------------------------------------------------------------------

GateTile (Tile oldTile, int col, int row) {
  // The gate starts open, both through this super call and through itsGateState's initializer.
  super(oldTile, col, row, kOpen);
  calcHeight();
}

//-----------------------------------------------------------------------------

protected boolean alignNS, overRoad;
private int itsGateState = kOpen;

//-----------------------------------------------------------------------------
}
