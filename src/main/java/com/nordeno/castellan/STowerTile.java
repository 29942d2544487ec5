/*
 * Places and renders stone tower tiles on the map. make checks the footprint with
 * TowerTile.getStructShape and charges the builder account for towers larger than one tile. It
 * then swaps each footprint tile for an STowerTile that wraps the old tile and its position within
 * the building, and recalculates graphics for the new tiles and their neighbours. draw builds the
 * picture in layers: a background chosen by building type and sub-building index, battlement
 * pieces, the unit, doors, front edges and damage cracks. unmake removes an adjacent gate when one
 * was given at construction. pixPtIn hit-tests a screen point against the tile extended upward by
 * the tower.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class STowerTile extends TowerTile {
  static final long serialVersionUID = 8767930610849061464L;
  /**
   * Gate handed to make. When set, unmake removes the neighbouring tiles holding this same gate
   * object and does not call the tower's own super.unmake.
   */
  private GateTile itsAdjGate = null;

  /**
   * inDim is the side length of the square building. gate is passed unchanged to every tile
   * created.
   */
  static void make(Map map, int inAreaX, int inAreaY, int inBldType, int inDim, GateTile gate) {
    Vector v = new Vector();
    // getStructShape fills v with the footprint points. On failure the user hears an error sound
    // and sees a message, and no tile has been changed yet.
    if (!TowerTile.getStructShape(map, inAreaX, inAreaY, v, inDim)) {
      SoundMgr.inst().play(SoundMgr.kUserError);
      App.gBuilder.setMsg(TowerTile.bldErrStr);
      return;
    }
    // A 1x1 tower is not charged. Dimension 2 debits kSMTower and any larger size debits kSLTower.
    // A failed debit returns before any tile is replaced.
    if (inDim > 1
    && !map.itsAccount.debitAcct(inDim == 2 ? BuilderAccount.kSMTower : BuilderAccount.kSLTower)) return;
    // Sized inDim*inDim, so v must hold no more points than that or the index runs past the array.
    Tile[] bldingOldTiles = new Tile[inDim * inDim];
    int bldingOldTileIndex = 0;
    for (int i = 0; i < v.size(); i++) {
      Point p = (Point) v.elementAt(i);
      bldingOldTiles[bldingOldTileIndex] = map.itsTiles[p.x][p.y];
      // The post-increment gives each new tile its 0-based position in v order, e.g. 0 to 3 for a
      // 2x2 tower. The old tile is kept inside the new one.
      Tile newTile = new STowerTile(bldingOldTiles[bldingOldTileIndex], p.x, p.y, inBldType, bldingOldTileIndex++, gate);
      map.itsTiles[p.x][p.y] = newTile;
    }
    Rectangle boardZoneRect = null;
    // This second pass runs only after every footprint tile is replaced, so neighbour
    // recalculation sees the whole new tower rather than a half-built one.
    for (int i = 0; i < v.size(); i++) {
      Point p = (Point) v.elementAt(i);
      // Recalc graphic of the new tile and its neighbors.
      Tile tile = map.itsTiles[p.x][p.y];
      tile.precalc(map, p.x, p.y);
      tile.precalcNeighbors(map, p.x, p.y, false, boardZoneRect);
    }
    map.refresh();
  }

  /****************************************** unmake ******************************************/
  boolean unmake(Map map, int inAreaX, int inAreaY, boolean forceDelete) {

    // With an adjacent gate, the four orthogonal neighbours at offsets (0,-1), (1,0), (0,1) and
    // (-1,0) are searched for that same gate object.
    if (itsAdjGate != null) {
      // Overlapping gate with this base
      for (int dirIndex = 0; dirIndex <= 3; dirIndex++) {
        int modX = 0, modY = 0;
        switch (dirIndex) {
        case 0:
          modY = -1;
          break;
        case 1:
          modX = 1;
          break;
        case 2:
          modY = 1;
          break;
        case 3:
          modX = -1;
          break;
        }
        // Neighbours off the board are skipped so the itsTiles lookup stays in range.
        if (!MapUtils.onBoard(map, inAreaX + modX, inAreaY + modY)) continue;
        // Is this neighboring tile the adjacent gate
        if (map.itsTiles[inAreaX + modX][inAreaY + modY] == itsAdjGate) {
          // Yes, then unmake the adjacent gate.
          itsAdjGate.unmake(map, inAreaX + modX, inAreaY + modY, forceDelete);
        }
      }
      return true;
    } else {
      super.unmake(map, inAreaX, inAreaY, forceDelete);
    }
    return true;
  }

  /**
   * Maps the medium and large tower types to the same account codes make debits. Any other type,
   * such as kTurret, yields -1.
   */
  int getAcctCode() {
    switch (itsBldType) {
    case kMTower:
      return BuilderAccount.kSMTower;
    case kLTower:
      return BuilderAccount.kSLTower;
    default:
      return -1;
    }
  }

  void draw(Graphics g, int tileBasePixX, int tileBasePixY, Map map, int zoneRectX, int zoneRectY) {
    // Wireframe mode draws only the outline and skips every layer below.
    if (map.getWireframe()) {
      drawWireframe(g, tileBasePixX, tileBasePixY, map, zoneRectX, zoneRectY);
      return;
    }
    // Raises the drawing origin by elevation times kElevOffset. The cliff is drawn before the
    // tower so the tower covers it.
    tileBasePixY -= itsElev * kElevOffset;
    if (itsCliff > 0) drawCliff(g, tileBasePixX, tileBasePixY, map, zoneRectX, zoneRectY);
    int variableHeightAboveTile = 0;
    // The top offset is 19 minus the extra height, and the drawn height runs from there down to
    // row 47. With extra height 0 that gives offset 19 and height 28.
    variableHeightAboveTile = -getExtraHeight() + 19;
    int bottomY = 47;
    int bldHeight = bottomY - variableHeightAboveTile;
    int subBldingIndex = getCurSubBld(getDim(), map.itsOrient);
    // The background image is the base index plus an offset per sub-building. For example, medium
    // sub 0 uses base+2 and large sub 3 uses base+3. Turrets and sub indexes not listed keep the
    // base image.
    int idxTowerBg = ImgBank.kSTowerBase;
    if (itsBldType == kMTower) {
      switch (subBldingIndex) {
      case 0:
        idxTowerBg += 2;
        break;
      case 2:
        idxTowerBg += 1;
        break;
      case 3:
        idxTowerBg += 2;
        break;
      }
    } else if (itsBldType == kLTower) {
      switch (subBldingIndex) {
      case 0:
        idxTowerBg += 2;
        break;
      case 3:
        idxTowerBg += 3;
        break;
      case 6:
        idxTowerBg += 1;
        break;
      case 7:
        idxTowerBg += 3;
        break;
      case 8:
        idxTowerBg += 2;
        break;
      }
    }
    // Draw tower background picture
    g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, idxTowerBg, ImgBank.srcPt), tileBasePixX, tileBasePixY
        + variableHeightAboveTile, tileBasePixX + 67, tileBasePixY + variableHeightAboveTile + bldHeight,
        ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 67, ImgBank.srcPt.y + bldHeight, App.gFrame);

    // The order sets the overlap: battlements and the unit first, then doors and front edges, and
    // the damage cracks last so they lie on top.
    drawBmt(g, tileBasePixX, tileBasePixY, map, zoneRectX, zoneRectY, subBldingIndex);
    drawDoors(g, tileBasePixX, tileBasePixY, map, zoneRectX, zoneRectY);
    drawFrontEdges(g, tileBasePixX, tileBasePixY, map);
    int idxDamage;
    // Cracks appear only above kNoDamage. kLightDamage picks kWallCracks1 and any heavier damage
    // picks kWallCracks2.
    if (itsDamage > kNoDamage) {
      idxDamage = itsDamage == kLightDamage ? ImgBank.kWallCracks1 : ImgBank.kWallCracks2;
      int damImgHeight = 68;
      // damImgY is 46 - 68 = -22, so the 68-pixel overlay starts 22 pixels above the origin.
      int damImgY = 46 - damImgHeight;
      int damImgWidth = 65;
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, idxDamage, ImgBank.srcPt), tileBasePixX, tileBasePixY
          + damImgY, tileBasePixX + damImgWidth, tileBasePixY + damImgY + damImgHeight, ImgBank.srcPt.x,
          ImgBank.srcPt.y, ImgBank.srcPt.x + damImgWidth, ImgBank.srcPt.y + damImgHeight, App.gFrame);
    }
  }

  /**
   * Draws up to four 34x42 pieces: fort images 19 and 20 at y offset 2, and 22 and 21 at y offset
   * 24, with x offsets of 0 and 33.
   */
  private void drawBmt(Graphics g, int tileBasePixX, int tileBasePixY, Map map, int zoneRectX, int zoneRectY,
      int subBldingIndex) {
    int variableHeightAboveTile = 0;
    variableHeightAboveTile = -getExtraHeight();
    // && binds tighter than ||, so a turret draws every piece whatever its index. For the other
    // types, only the listed sub-building indexes draw this piece.
    if (itsBldType == kTurret || itsBldType == kMTower
    && (subBldingIndex == 0 || subBldingIndex == 1) || itsBldType == kLTower
    && (subBldingIndex == 0 || subBldingIndex == 1 || subBldingIndex == 2)) {
      int offY = variableHeightAboveTile + 2;
      int offX = 0;
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, 19, ImgBank.srcPt), tileBasePixX + offX, tileBasePixY + offY,
          tileBasePixX + offX + 34, tileBasePixY + offY + 42,
          ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 34, ImgBank.srcPt.y
              + 42, App.gFrame);

    }
    // For a large tower, indexes 2, 5 and 8, together with the 0-1-2, 6-7-8 and 0-3-6 groups,
    // trace the edges of a row-major 3x3 grid. A corner tile therefore gets two pieces.
    if (itsBldType == kTurret || itsBldType == kMTower
    && (subBldingIndex == 1 || subBldingIndex == 3) || itsBldType == kLTower
    && (subBldingIndex == 2 || subBldingIndex == 5 || subBldingIndex == 8)) {
      int offY = variableHeightAboveTile + 2;
      int offX = 33;

      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, 20, ImgBank.srcPt), tileBasePixX + offX, tileBasePixY + offY,
          tileBasePixX + offX + 34, tileBasePixY + offY + 42,
          ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 34, ImgBank.srcPt.y
              + 42, App.gFrame);
    }
    // The unit is drawn between the pieces at offset 2 and those at offset 24, so the latter
    // overlap it.
    if (itsUnit != null) {
      itsUnit.draw(g, tileBasePixX, tileBasePixY, map);
    }
    if (itsBldType == kTurret || itsBldType == kMTower
    && (subBldingIndex == 2 || subBldingIndex == 3) || itsBldType == kLTower
    && (subBldingIndex == 6 || subBldingIndex == 7 || subBldingIndex == 8)) {
      int offY = variableHeightAboveTile + 24;
      int offX = 33;
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, 22, ImgBank.srcPt), tileBasePixX + offX, tileBasePixY + offY,
          tileBasePixX + offX + 34, tileBasePixY + offY + 42,
          ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 34, ImgBank.srcPt.y
              + 42, App.gFrame);

    }
    if (itsBldType == kTurret || itsBldType == kMTower
                 && (subBldingIndex == 0 || subBldingIndex == 2) || itsBldType == kLTower
                                               && (subBldingIndex == 0 || subBldingIndex == 3 || subBldingIndex == 6)) {
      int offY = variableHeightAboveTile + 24;
      int offX = 0;
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, 21, ImgBank.srcPt), tileBasePixX + offX, tileBasePixY + offY,
          tileBasePixX + offX + 34, tileBasePixY + offY + 42,
          ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 34, ImgBank.srcPt.y
              + 42, App.gFrame);

    }

  }

  void drawDoors(Graphics g, int tileBasePixX, int tileBasePixY, Map map, int zoneRectX, int zoneRectY) {
    // The two door sides turn with map orientation. For example, orient 1 checks sides 3 and 0.
    int sideIndex1 = (2 + map.itsOrient) % 4;
    int sideIndex2 = (3 + map.itsOrient) % 4;
    int idxStoneArch = ImgBank.kSDoorBase;
    if (hasDoor[sideIndex1]) {
      // A tall door is drawn 15 pixels higher (-59 instead of -44).
      int containingTileY = tallDoor[sideIndex1] ? -59 : -44;
      int containingTileX = 43;
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, idxStoneArch, ImgBank.srcPt), tileBasePixX + containingTileX, tileBasePixY
          + containingTileY, tileBasePixX + containingTileX + 16, tileBasePixY + containingTileY + 32,
          ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 16, ImgBank.srcPt.y + 32, App.gFrame);
    }
    if (hasDoor[sideIndex2]) {
      int containingTileY = tallDoor[sideIndex2] ? -59 : -44;
      int containingTileX = 10;
      // The second side uses the next door image and is placed at x 10 instead of 43.
      g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, idxStoneArch + 1, ImgBank.srcPt), tileBasePixX + containingTileX,
          tileBasePixY + containingTileY, tileBasePixX + containingTileX + 16, tileBasePixY + containingTileY
              + 32, ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 16, ImgBank.srcPt.y
              + 32, App.gFrame);

    }
  }

  /**
   * The colour is returned through color[0]. A turret base reports the colour of a unit standing
   * on it, if there is one, and otherwise the gate colour.
   */
  boolean getOverviewColor(Color[] color) {
    if (itsBldType == kTurret) { // Base of tower
      // If unit on base, then return unit's color instead.
      if (getUnitColor(color)) return true;
      color[0] = GateTile.kGateColor;
      return true;
    } else {
      return super.getOverviewColor(color);
    }
  }

  boolean pixPtIn(Point pixPt, Map map, int zoneRectX, int zoneRectY) {
    // Points outside x 0 to 66 are rejected at once.
    if (pixPt.x < 0 || pixPt.x > 66) return false;
    // This adds the elevation offset to the caller's Point itself, so the argument is changed on
    // return.
    pixPt.y += itsElev * kElevOffset;
    double tileSlope = 0.696969696969697;
    // The two lower edges meet at x 33. There -0.697*33+69 and 0.697*33+23 both give 46 when there
    // is no cliff.
    double topMinB = -tileSlope * pixPt.x + 69.0 + itsCliff * kElevOffset;
    if (pixPt.y > topMinB) return false;
    double topMaxB = tileSlope * pixPt.x + 23.0 + itsCliff * kElevOffset;
    if (pixPt.y > topMaxB) return false;
    // Outside wireframe mode the tower extends this far above the tile
    int towerTop = 0;
    // Outside wireframe mode the two upper edges are raised by 115 pixels, so clicks on the tower
    // body count as hits.
    if (!map.getWireframe()) towerTop = 115;
    // bottomTileYaxis
    double botMaxB = -tileSlope * pixPt.x + 23.0 - towerTop;
    if (pixPt.y < botMaxB) return false;
    // bottomTileYaxis
    double botMinB = tileSlope * pixPt.x - 23.0 - towerTop;
    if (pixPt.y < botMinB) return false;
    return true;
  }

  /**
   * The building index goes to TowerTile, and the gate is kept for unmake.
   */
  STowerTile(Tile oldTile, int inAreaX, int inAreaY, int inBldType, int inBldingOldTileIndex, GateTile gate) {
    super(oldTile, inAreaX, inAreaY, inBldType, inBldingOldTileIndex);
    itsAdjGate = gate;
  }
}
