package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This class represents a tile which is a extended tower.
 *
 */
class RLTowerTile extends RTowerTile {
	static final long serialVersionUID = 6651671844458704434L;

	/**
	 * Place Large Tower tile on map.
	 *
	 * All towers are specified by a target tile. Tower will be built on
	 * that tile, with other tiles emanating out.
	 * @param map landscape map
	 * @param x x index of target tile
	 * @param y y index of target tile
	 */
static void make(Map map, int x, int y) {
	
		Vector v = new Vector();
		
		// Fills v with the structure's points; a point's position in v becomes its sub-building
		// number. If the shape fails, nothing is charged and the map is unchanged.
		if (!TowerTile.getStructShape(map, x, y, v, 3)) {
			SoundMgr.inst().play(SoundMgr.kUserError);
			App.gBuilder.setMsg(TowerTile.bldErrStr);
			return;
		}
		
		// Charged only after the shape is known to fit; if the charge fails, the map is left
		// unchanged.
		if (! map.itsAccount.debitAcct(BuilderAccount.kRLTower))
			return;
		
		Tile[] a = new Tile[v.size()];
		int i = 0;
		for (int j = 0 ; j < v.size() ; j++) {
			Point p = (Point)v.elementAt(j);
			// The replaced tile is passed to the new tile as its base.
			a[i] = map.itsTiles[p.x][p.y];
			// i++ passes the current index and then advances it, so i always equals j here.
			RLTowerTile mine = new RLTowerTile(a[i], p.x, p.y, i++);
			map.itsTiles[p.x][p.y] = mine;
		}
		
		Rectangle portalBounds = null;

		// All tiles are replaced before any precalc runs, because the side sub-buildings (1, 3, 5,
		// 7) cast their neighbours to RLTowerTile and call precalc on them; precalc inside the
		// first loop would find a neighbour that is still the old tile.
		for (i = 0 ; i < v.size() ; i++) {
			Point p = (Point)v.elementAt(i);
			 
			Tile mine = map.itsTiles[p.x][p.y];
			
			mine.precalc(map, p.x, p.y);
			
			mine.precalcNeighbors(map, p.x, p.y, false, portalBounds);
		}
		
		map.refresh();
	}
	
	/**
	 * @see Tile
	 */
	int getAcctCode() {
		return BuilderAccount.kRLTower;
	}

	/**
	 * @see Tile
	 */
	void draw(Graphics g, int pixX, int pixY, Map map, int x, int y) {
	
		if (map.getWireframe()) {
			drawWireframe(g, pixX, pixY, map, x, y);
			return;
		}
	
		drawPlain(g, pixX, pixY, map, x, y);
		
		/*+
		 * Where our parts are: pixY is now where all coords are 0.
		 */
		pixY -= (itsElev * kElevOffset);
			
		/*+
		 * Draw cliff.  Done separately since it can
		 * be horizontally clipped in multi-tile arrangements.
		 */
		if (itsCliff > 0)
			drawCliff(g, pixX, pixY, map, x, y);

		// Default body image spans y = -113 to 47 (height 160). The cases that set height 66 end
		// at -47, and the +17 cases span -96 to 47.
		int eleImgHt = 47 - (0-113);	// 160
		int eleImgY = ( 0 - 113 ); // 47 - 160
		
		// Depends on map.itsOrient, so a rotated view draws a different image set for the same
		// tile.
		int curSubBld = getCurSubBld(getDim(), map.itsOrient);
		int imgIndexQ = 0;
	
		/*+
		 * Tower body image for this sub-building.
		 */
		switch (curSubBld) {
			case 0: // SW facing NW tangent
				imgIndexQ = 2;
				break;
			case 1: // S facing NE
				imgIndexQ = 10;
				eleImgHt = 66;
				break;
			case 2: // SE facing N
				imgIndexQ = 9;
				eleImgHt = 66;
				break;
			case 3: // E facing NW tangent
				imgIndexQ = 6;
				eleImgY += 17;
				eleImgHt -= 17;
				break;
			case 4: // E facing NE tangent.
				imgIndexQ = 12;
				eleImgHt = 66;
				break;
			case 5: // N facing E
				imgIndexQ = 11;
				eleImgHt = 66;
				break;
			case 6: // N facing SE tangent
				imgIndexQ = 5;
				eleImgY += 17;
				eleImgHt -= 17;
				break;
			case 7: // W facing SW tangent
				imgIndexQ = 7;
				eleImgY  += 17;
				eleImgHt -= 17;
				break;
			case 8: // NW facing S
				imgIndexQ = 3;
				break;
			default:
				break;
		}
		/*+
		// *  Tower body.
		*/
		g.drawImage(
			ImgBank.inst().getPict(ImgBank.kTypeRTower, imgIndexQ, ImgBank.srcPt),
			
			pixX,			pixY + eleImgY,
			pixX + 67,	pixY + eleImgY + eleImgHt,
			
			ImgBank.srcPt.x,				ImgBank.srcPt.y,
			ImgBank.srcPt.x + 67,	ImgBank.srcPt.y + eleImgHt,
			App.gFrame);
		
		/*+
		// *	Doors
		*/
		drawDoors(g, pixX, pixY, map, x, y, curSubBld);
	
		// Order matters: collar after doors, basement after collar, and front edges last, so each
		// later layer paints over the earlier ones.
		drawCollar(g, pixX, pixY, map, x, y, curSubBld);
	
		drawBmt(g, pixX, pixY, map, x, y, curSubBld);

		drawFrontEdges(g, pixX, pixY, map);
        
        if (itsDamage > kNoDamage) {
			// Crack overlays are drawn only on sub-buildings 3, 6 and 7. fireY = 46 - 68 = -22, so
			// the crack image spans y = -22 to 46.
			if (curSubBld == 3 || curSubBld == 6 || curSubBld == 7) {
				int fireIdx = (itsDamage == kLightDamage ? ImgBank.kWallCracks1 : ImgBank.kWallCracks2);
				int fireHt = 68;
				int fireY = 46 - fireHt;
				int fireWd = 65;
				g.drawImage(
					ImgBank.inst().getPict(ImgBank.kTypeFort, fireIdx, ImgBank.srcPt),
					
					pixX,		pixY + fireY,
					pixX + fireWd,	pixY + fireY + fireHt,
					
					ImgBank.srcPt.x,			ImgBank.srcPt.y,
					ImgBank.srcPt.x + fireWd,	ImgBank.srcPt.y + fireHt,
					App.gFrame);
			}
		}
	}

	/**
	 * Draw enough lines to suggest the contour of a tile.
	 * This allows backs of tiles that are closer to the
	 * map origin not to grossly intersect with fronts of
	 * those that are further away.
	 *
	 * We can assume that tile-tops are lightly drawn.
	 * Otherwise we'd be drawing crosshairs.
	 */
	void drawBackEdgeLines(Graphics g, int pixX, int pixY, Map map, byte dir, Color how) {
	
		if (map.getWireframe()) {
			super.drawBackEdgeLines(g, pixX, pixY, map, dir, how);
			return;
		}
	
		g.setColor(how);
	  
		int	S = map.itsOrient % 4;
		int R = (1 + map.itsOrient) % 4;
	
		int hRise = 23;
		int lx = pixX;
		int ly = pixY + hRise;

		int rx = pixX + 66;
		int ry = pixY + hRise;
		
		int edgeDX = 30;
		int edgeDY = hRise - 2;
		
		int curSubBld = getCurSubBld(getDim(), map.itsOrient);

		// With a fortification on a side, the edge line is lifted onto the collar: by 66 for a
		// raised collar, else by 51.
		if (fortNear[S]) {
			if (getCollar() == 2)
				ly -= 66;
			else
				ly -= 51;
		}
		if (fortNear[R]) {
			if (getCollar() == 2)
				ry -= 66;
			else
				ry -= 51;
		}

		if (curSubBld == 0 && testEdgeFlag(S, dir)) { // SW edge
			// Three offset lines make the edge 3 pixels thick.
			g.drawLine(lx, ly-1, lx+edgeDX, ly-edgeDY-1);
			g.drawLine(lx, ly  , lx+edgeDX, ly-edgeDY  );
			g.drawLine(lx+1, ly  , lx+edgeDX, ly-edgeDY+1);
		}
	 
		if (curSubBld == 8 && testEdgeFlag(R, dir)) { // SE edge
			g.drawLine(rx, ry-1, rx-edgeDX, ry-edgeDY-1);
			g.drawLine(rx, ry  , rx-edgeDX, ry-edgeDY  );
			g.drawLine(rx-1, ry  , rx-edgeDX, ry-edgeDY+1);
		}
	}
	
	/**
	 * Big graphic.
	 */	
	void drawBmt(Graphics g, int pixX, int pixY, Map map, int x, int y, int curSubBld) {
		// The unit is drawn before the basement image, so the basement paints over it.
		if (itsUnit != null)
			itsUnit.draw(g, pixX, pixY, map);
			
		/*+
		// *  Basement.
		*/
		int imgIndex = 13;
		int eleImgHt = 40; // (114 - 74)

		 int eleImgY    = 0 - 96; // 18 - 114
		
		// Sub-buildings 1, 2, 4 and 5 have no basement image. The default basement spans y = -96
		// to -56 before the per-case shifts.
		switch (curSubBld) {
			case 0:		// SW facing NW
				eleImgY += 4;
				imgIndex = 15;
				break;
			case 1:		// S facing NE
				return;
			case 2:
				return;
			case 3:		// E facing NW tangent
				eleImgY += 6;
				imgIndex = 19;
				break;
			case 4:
				return;
			case 5:		// N facing E
				return;
			case 6:		// N facing SE tangent
				imgIndex = 18;
				eleImgY -= 12;
				break;
			case 7:		// W facing SW tangent
				imgIndex = 20;
				eleImgY  += 5;
				break;
			case 8:			// NW facing S
				eleImgY += 6;
				imgIndex = 16;
				break;
			default:
				break;
		}
		g.drawImage(
			ImgBank.inst().getPict(ImgBank.kTypeRTower, imgIndex, ImgBank.srcPt),
			
			pixX,						pixY + eleImgY,
			pixX + 67,		pixY + eleImgY + eleImgHt,
			
			ImgBank.srcPt.x,							ImgBank.srcPt.y,
			ImgBank.srcPt.x + 67,	ImgBank.srcPt.y + eleImgHt,
			App.gFrame);
	}
	
	/**
	 * Big graphic.
	 */
	void drawCollar(Graphics g, int pixX, int pixY, Map map, int x, int y, int curSubBld) {

		// Sub-buildings 1, 2, 4 and 5 return before drawing anything, including back edges and
		// collar basements. Their collar pieces are drawn by neighbouring sub-buildings through
		// the partial-collar flags.
		switch (curSubBld) {
			// Those without complete collars will be looked at by neighbors and complete the collars.
			case 0:
				break;
			case 1:
				return;
			case 2:
				return;
			case 3:
				break;
			case 4:
				return;
			case 5:
				return;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			default:
				break;
		}
	
		int eleImgHt = 0;
		int eleImgY	= 0;
		// 0 means no collar, 1 plain, 2 raised for a tower-top neighbour. The raised collar starts
		// at -64 instead of -49 and uses the image set 8 indices higher.
		int collar = getCollar();
		
		if (collar != 0) {
			eleImgY	= -49;
			
			int imgIndex = 3;
			if (collar == 2) {
				eleImgY = -64; // (50 - 114)
				imgIndex += 8;
			}
			
			switch (curSubBld) {
				case 0:		// SW facing NW
					break;
				case 3:		// E facing NW tangent
					imgIndex += 1;
					break;
				case 6:		// N facing SE tangent
					imgIndex += 2;
					break;
				case 7:		// W facing SW tangent
					imgIndex += 3;
					break;
				case 8:		// NW facing S
					imgIndex += 4;
					break;
				case 1:		// S facing NE
				case 2:
				case 4:
				case 5:
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				default:
					break;
			}
			
			// Collar bottom is always at y = 47: height 96 for -49 and 111 for -64.
			eleImgHt = 47 - eleImgY;
			g.drawImage(
				ImgBank.inst().getPict(ImgBank.kTypeCollar, imgIndex, ImgBank.srcPt),
				
				pixX,		pixY + eleImgY,
				pixX + 67,	pixY + eleImgY + eleImgHt,
				
				ImgBank.srcPt.x,				ImgBank.srcPt.y,
				ImgBank.srcPt.x + 67,	ImgBank.srcPt.y + eleImgHt,
				App.gFrame);
		} else {
			drawLTowerPartialCollar(g, pixX, pixY, map, x, y, curSubBld);
		}
		/*+
		// *	Big Edges.
		*/
		drawBackEdges(g, pixX, pixY, map);

		drawCollarBmt(g, pixX, pixY, map, curSubBld);
	}	// drawCollar

	/**
	 * Draws the portions of the neighboring tiles' collars (and their basements)
	 * on a sub-building that has no collar of its own.
	 * Note that this relates to the incomplete tile that is attached to the complete one.
	 */
	private void drawLTowerPartialCollar(Graphics g, int pixX, int pixY, Map map, int x, int y, int curSubBld) {
		int eleImgHt;
		int eleImgY;
		int imgIndex;
		
		// Only sub-buildings 3 and 7 draw partial collars here. Each draws two strips that
		// together cover 33 pixels: x = 0 to 33 for sub-building 3, and x = 33 to 66 for
		// sub-building 7.
		if (curSubBld == 3) {
		// First do the tile to left.
			if (needPartialCollar1) {
				eleImgY	= (nearCType1 == 2 ? -64 : -49);
				eleImgHt = 47 - eleImgY;
				imgIndex = (nearCType1 == 2 ? 12 : 4);
				
				g.drawImage(
					ImgBank.inst().getPict(ImgBank.kTypeCollar, imgIndex, ImgBank.srcPt),
					pixX, pixY + eleImgY,
					pixX + 16, pixY + eleImgY + eleImgHt,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + 16, ImgBank.srcPt.y + eleImgHt,
					App.gFrame);

				if (needPartialBmt1) {
					eleImgY -= 4;
					eleImgHt = 49;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeBmt, 3, ImgBank.srcPt),
						pixX,				pixY + eleImgY,
						pixX + 16,	pixY + eleImgY + eleImgHt,
						ImgBank.srcPt.x,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + 16,	ImgBank.srcPt.y + eleImgHt,
						App.gFrame);
				}
			}

		// Now draw collar to right.
			if (needPartialCollar2) {
				eleImgY	= (nearCType2 == 2 ? -64 : -49);
				eleImgHt = 47 - eleImgY;
				imgIndex = (nearCType2 == 2 ? 12 : 4);
				int eleXOffset = 16;
				int eleImgWd = 17;
				
				g.drawImage(
					ImgBank.inst().getPict(ImgBank.kTypeCollar, imgIndex, ImgBank.srcPt),
					pixX + eleXOffset, pixY + eleImgY,
					pixX + eleXOffset + eleImgWd, pixY + eleImgY + eleImgHt,
					ImgBank.srcPt.x + eleXOffset, ImgBank.srcPt.y,
					ImgBank.srcPt.x + eleXOffset + eleImgWd, ImgBank.srcPt.y + eleImgHt,
					App.gFrame);

				if (needPartialBmt2) {
					eleImgY -= 4;
					eleImgHt = 49;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeBmt, 3, ImgBank.srcPt),
						pixX + eleXOffset,			    pixY + eleImgY,
						pixX + eleXOffset + eleImgWd,	pixY + eleImgY + eleImgHt,
						ImgBank.srcPt.x + eleXOffset,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + eleXOffset + eleImgWd,	ImgBank.srcPt.y + eleImgHt,
						App.gFrame);
				}
			}
		}
		
		if (curSubBld == 7) {
		// First do the tile to left.
			if (needPartialCollar1) {
				eleImgY	= (nearCType1 == 2 ? -64 : -49);
				eleImgHt = 47 - eleImgY;
				imgIndex = (nearCType1 == 2 ? 14 : 6);
				int eleXOffset = 33;
				int eleImgWd = 16;
				
				g.drawImage(
					ImgBank.inst().getPict(ImgBank.kTypeCollar, imgIndex, ImgBank.srcPt),
					pixX + eleXOffset, pixY + eleImgY,
					pixX + eleXOffset + eleImgWd, pixY + eleImgY + eleImgHt,
					ImgBank.srcPt.x + eleXOffset, ImgBank.srcPt.y,
					ImgBank.srcPt.x + eleXOffset + eleImgWd, ImgBank.srcPt.y + eleImgHt,
					App.gFrame);

				if (needPartialBmt1) {
					eleImgY -= 4;
					eleXOffset = 28;
					eleImgHt = 49;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeBmt, 2, ImgBank.srcPt),
						pixX + eleXOffset,				pixY + eleImgY,
						pixX + eleXOffset + eleImgWd,	pixY + eleImgY + eleImgHt,
						ImgBank.srcPt.x,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + eleImgWd,	ImgBank.srcPt.y + eleImgHt,
						App.gFrame);
				}
			}

		// Now draw collar to right.
			if (needPartialCollar2) {
				eleImgY	= (nearCType2 == 2 ? -64 : -49);
				eleImgHt = 47 - eleImgY;
				imgIndex = (nearCType2 == 2 ? 14 : 6);
				int eleXOffset = 49;
				int eleImgWd = 17;
				
				g.drawImage(
					ImgBank.inst().getPict(ImgBank.kTypeCollar, imgIndex, ImgBank.srcPt),
					pixX + eleXOffset, pixY + eleImgY,
					pixX + eleXOffset + eleImgWd, pixY + eleImgY + eleImgHt,
					ImgBank.srcPt.x + eleXOffset, ImgBank.srcPt.y,
					ImgBank.srcPt.x + eleXOffset + eleImgWd, ImgBank.srcPt.y + eleImgHt,
					App.gFrame);

				if (needPartialBmt2) {
					// Raised 7 rather than the 4 used by the other basement strips. The source is
					// taken from x = 16 in the image.
					eleImgY -= 7;
					eleImgHt = 49;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeBmt, 2, ImgBank.srcPt),
						pixX + eleXOffset,			    pixY + eleImgY,
						pixX + eleXOffset + eleImgWd,	pixY + eleImgY + eleImgHt,
						ImgBank.srcPt.x + 16,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + 16 + eleImgWd,	ImgBank.srcPt.y + eleImgHt,
						App.gFrame);
				}
			}
		}
	}
	
	/**
	 * Draw basement pieces where neighboring fortifications
	 * meet this tile, so that it appears to fit in.
	 */
	void drawCollarBmt(Graphics g, int pixX, int pixY, Map map, int curSubBld) {
		int	S = map.itsOrient % 4;
		int L = (3 + map.itsOrient) % 4;
		int R = (1 + map.itsOrient) % 4;
		int o = (2 + map.itsOrient) % 4;
		int planeSize;
		int planeDx;
		int planeDy;
		int planeImgY = 0;
		int planeImgHt = 49;
		int planeImgXOffset = 0;
		
		// Only corners 0, 6 and 8 add basement planes. Each plane appears only when exactly one of
		// its two sides has a fortification with no stairs, so two planes never overlap at one
		// corner.
		switch (curSubBld) {
			case 0:		// SW 
				if (fortNear[L] && !stairNear[L] && !fortNear[S]) {
					planeSize = 31;
					planeDx = 0;
					// A tower-top neighbour lifts the plane 15 pixels: -88 vs -73 for the 31-wide
					// plane, -68 vs -53 for the 39-wide one.
					planeDy = tNear[L] ? -88 : -73;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 0, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + planeDx,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + planeDx + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				if (fortNear[S] && !stairNear[S] && !fortNear[L]) {
					planeSize = 39;
					planeDx = 0;
					planeDy = tNear[S] ? -68 : -53;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 3, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + planeDx,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + planeDx + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				break;
			case 1:		// S facing NE
				break;
			case 2:		// SE facing N
				break;
			case 3:		// E facing NW tangent
				break;
			case 4:		// E facing NE tangent
				break;
			case 5:		// N facing E
				break;
			case 6:		// N facing SE tangent
				if (fortNear[o] && !stairNear[o] && !fortNear[L]) {
					planeSize = 39;
					planeDx = 0;
					planeDy = tNear[o] ? -68 : -53;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 3, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + planeDx,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + planeDx + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				if (fortNear[L] && !stairNear[L] && !fortNear[o]) {
					planeSize = 39;
					planeDx = 28;
					planeDy = tNear[L] ? -68 : -53;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 2, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + 0,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + 0 + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				break;
			case 7:		// W facing SW tangent
				break;
			case 8:		// NW facing S
				if (fortNear[R] && !stairNear[R] && !fortNear[o]) {
					planeSize = 39;
					planeDx = 28;
					planeDy = tNear[R] ? -68 : -53;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 2, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + 0,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + 0 + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				if (fortNear[o] && !stairNear[o] && !fortNear[R]) {
					planeSize = 31;
					planeDx = 28 + 7;
					planeDy = tNear[o] ? -88 : -73;	// up 1 if neighbor has tower top.
					g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, 1, ImgBank.srcPt),
						pixX + planeDx,				pixY + planeDy,
						pixX + planeDx + planeSize,	pixY + planeDy + planeImgHt,
						ImgBank.srcPt.x + 7,						ImgBank.srcPt.y,
						ImgBank.srcPt.x + 7 + planeSize,	ImgBank.srcPt.y + planeImgHt,
						App.gFrame);
				}
				break;
			default:
				break;
		}
	}	// drawCollarBmt

	/**
	 * Big graphic.
	 */	
	void drawDoors(Graphics g, int pixX, int pixY, Map map, int x, int y,	int curSubBld) {
		int o = (2 + map.itsOrient) % 4;	// opposite.
		int L = (3 + map.itsOrient) % 4;
		
		// doors, or flipped walls - paddocks. base image index.
		int paddockIndex = ImgBank.kRLTowerDoorBase;

		switch (curSubBld) {
			case 0:		// SW facing NW
				if (hasDoor[L]) {
					// A tall door on that side is drawn 15 pixels higher.
					int doorTall = tallDoor[L] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (47 + doorTall); // 18 - 65, 18 - 80

					int doorImgWd = 16;
					int doorImgX = 30;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				break;
			case 3:		// E facing NW tangent
				if (hasDoor[L]) {
					int doorTall = tallDoor[L] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (43 + doorTall);
	
					int doorImgWd = 16;
					int doorImgX = 13;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 1, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				break;
			case 6:		// N facing SE tangent
				// With doors on both sides, or stairs beside either side, one combined image (base
				// + 3) is used; otherwise a single-side door image is used.
				if ((hasDoor[L] && hasDoor[o]) || (stairNear[L] || stairNear[o])) {
					int doorTall = tallDoor[L] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (55 + doorTall);
	
					int doorImgWd = 16;
					int doorImgX = 26;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 3, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				else if (hasDoor[L]) {
					int doorTall = tallDoor[L] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (53 + doorTall);
	
					int doorImgWd = 16;
					int doorImgX = 12;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 2, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				else if (hasDoor[o]) {
					int doorTall = tallDoor[o] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (53 + doorTall);

					int doorImgWd = 16;
					int doorImgX = 39;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 4, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				break;
			case 7:		// W facing SW tangent
				if (hasDoor[o]) {
					int doorTall = tallDoor[o] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (43 + doorTall);
					
					int doorImgWd = 16;
					int doorImgX = 41;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 5, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				break;
			case 8:		// NW facing S
				if (hasDoor[o]) {
					int doorTall = tallDoor[o] ? 15 : 0;
					int doorImgHt = 32;
					int doorImgY    = 0 - (49 + doorTall);
	
					int doorImgWd = 16;
					int doorImgX = 33;
					g.drawImage(
						ImgBank.inst().getPict(ImgBank.kTypeSpecial, paddockIndex + 6, ImgBank.srcPt),
							
						pixX + doorImgX,				pixY + doorImgY,
						pixX + doorImgX + doorImgWd,	pixY + doorImgY + doorImgHt,
							
						ImgBank.srcPt.x,					ImgBank.srcPt.y,
						ImgBank.srcPt.x + doorImgWd,		ImgBank.srcPt.y + doorImgHt,
						App.gFrame);
				}
				break;
			case 1:		// S facing NE
			case 2:
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
			case 12:
			default:
				break;
		}
	}

	/**
	 * Recompute fortification adjacency at the corners
	 * and which partial collars this sub-building needs.
	 */
	boolean precalc(Map map, int x, int y) {
		boolean retVal = super.precalc(map, x, y);
		
		// Reset on every call so that a collar which is gone after a map change leaves no partial
		// collar drawn.
		needPartialCollar1 = false;
		needPartialCollar2 = false;
		needPartialBmt1 = false;
		needPartialBmt2 = false;
		
		Tile t;
		RLTowerTile rl;
		Point p = new Point();

		// Switches on itsSubBld, the absolute position in the structure, while the draw methods
		// use getCurSubBld, which depends on map.itsOrient; fortNear indices here are absolute
		// directions 0..3.
		switch (itsSubBld) {
			// A corner looks at its diagonal tile only when neither adjacent side has a
			// fortification. A wall or tower there marks both adjacent sides, so getCollar and
			// drawCollarBmt treat it like a direct neighbour.
			case 0:		// SW 
				if (fortNear[0] || fortNear[3])
					break;
					
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 0);
				MapUtils.movePointAbs(p, 3);
				// Only the diagonal lookup can leave the board; side neighbours always lie inside
				// the structure.
				if (! MapUtils.onBoard(map, p.x, p.y))
					break;
					
				t = map.itsTiles[p.x][p.y];
				if (t instanceof WallTile || t instanceof TowerTile)
					fortNear[0] = fortNear[3] = true;
				if (WallTile.isWallType(t, WallTile.kTWall) || t instanceof TowerTile)
					tNear[0] = tNear[3] = true;
				break;
			// Side sub-buildings read their two neighbours' collars, so those neighbours must be
			// RLTowerTiles of the same structure. Their precalc must not call back into this tile,
			// or the recursion never ends.
			case 1:		// S facing NE
			// Look at tiles to left and right.
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 1);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType1 = rl.getCollar();
				needPartialCollar1 = (nearCType1 != 0) && ! rl.fortNear[0];
				needPartialBmt1 = needPartialCollar1 && ! rl.stairNear[1];

				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 3);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType2 = rl.getCollar();
				needPartialCollar2 = (nearCType2 != 0) && ! rl.fortNear[0];
				needPartialBmt2 = needPartialCollar2 && ! rl.stairNear[3];
				break;
			case 2:		// SE facing N
				if (fortNear[0] || fortNear[1])
					break;

				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 0);
				MapUtils.movePointAbs(p, 1);
				if (! MapUtils.onBoard(map, p.x, p.y))
					break;

				t = map.itsTiles[p.x][p.y];
				if (t instanceof WallTile || t instanceof TowerTile)
					fortNear[0] = fortNear[1] = true;
				if (WallTile.isWallType(t, WallTile.kTWall) || t instanceof TowerTile)
					tNear[0] = tNear[1] = true;
				break;
			case 3:		// E facing NW tangent
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 0);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType1 = rl.getCollar();
				needPartialCollar1 = (nearCType1 != 0) && ! rl.fortNear[3];
				needPartialBmt1 = needPartialCollar1 && ! rl.stairNear[0];
				
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 2);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType2 = rl.getCollar();
				needPartialCollar2 = (nearCType2 != 0) && ! rl.fortNear[3];
				needPartialBmt2 = needPartialCollar2 && ! rl.stairNear[2];
				break;
			case 4:		// E facing NE tangent
				break;
			case 5:		// N facing E
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 2);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType1 = rl.getCollar();
				needPartialCollar1 = (nearCType1 != 0) && ! rl.fortNear[1];
				needPartialBmt1 = needPartialCollar1 && ! rl.stairNear[2];
				
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 0);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType2 = rl.getCollar();
				needPartialCollar2 = (nearCType2 != 0) && ! rl.fortNear[1];
				needPartialBmt2 = needPartialCollar2 && ! rl.stairNear[0];
				break;
			case 6:		// N facing SE tangent
				if (fortNear[2] || fortNear[3])
					break;
					
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 2);
				MapUtils.movePointAbs(p, 3);
				if (! MapUtils.onBoard(map, p.x, p.y))
					break;
					
				t = map.itsTiles[p.x][p.y];
				if (t instanceof WallTile || t instanceof TowerTile)
					fortNear[2] = fortNear[3] = true;
				if (WallTile.isWallType(t, WallTile.kTWall) || t instanceof TowerTile)
					tNear[2] = tNear[3] = true;
				break;
			case 7:		// W facing SW tangent
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 3);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType1 = rl.getCollar();
				needPartialCollar1 = (nearCType1 != 0) && ! rl.fortNear[2];
				needPartialBmt1 = needPartialCollar1 && ! rl.stairNear[3];
				
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 1);
				rl = (RLTowerTile)map.itsTiles[p.x][p.y];
				rl.precalc(map, p.x, p.y);
				nearCType2 = rl.getCollar();
				needPartialCollar2 = (nearCType2 != 0) && ! rl.fortNear[2];
				needPartialBmt2 = needPartialCollar2 && ! rl.stairNear[1];
				break;
			case 8:		// NW facing S
				if (fortNear[2] || fortNear[1])
					break;
					
				p.x = x;
				p.y = y;
				MapUtils.movePointAbs(p, 2);
				MapUtils.movePointAbs(p, 1);
				if (! MapUtils.onBoard(map, p.x, p.y))
					break;
					
				t = map.itsTiles[p.x][p.y];
				if (t instanceof WallTile || t instanceof TowerTile)
					fortNear[2] = fortNear[1] = true;
				if (WallTile.isWallType(t, WallTile.kTWall) || t instanceof TowerTile)
					tNear[2] = tNear[1] = true;
				break;
			default:
				break;
		}
		
		return retVal;
	}
	
	/**
	 * Get our collar shape.
	 * Used by us and adjoining tiles to shape partial collars.
	 */
	int getCollar() {
		switch (itsSubBld) {
			case 0:		// SW
				if (fortNear[0] || fortNear[3])
					return (tNear[0] || tNear[3] ? 2 : 1);
				break;
			case 3:		// E facing NW tangent
				if (fortNear[3])
					return (tNear[3] ? 2 : 1);
				break;
			case 5:		// N facing E
				if (fortNear[1])
					return (tNear[1] ? 2 : 1);
				break;
			case 2:		// SE facing N
				if (fortNear[0] || fortNear[1])
					return (tNear[0] || tNear[1] ? 2 : 1);
				break;
			case 6:		// N facing SE tangent
				if (fortNear[2] || fortNear[3])
					return (tNear[2] || tNear[3] ? 2 : 1);
				break;
			case 7:		// W facing SW tangent
				if (fortNear[2])
					return (tNear[2] ? 2 : 1);
				break;
			case 8:		// NW facing S
				if (fortNear[2] || fortNear[1])
					return (tNear[2] || tNear[1] ? 2 : 1);
				break;
			case 1:		// S facing NE
				if (fortNear[0])
					return (tNear[0] ? 2 : 1);
				break;
			default:
				break;
		}
		
		return 0;
	}

	/**
	 * Hit detection.
	 *
	 * The point is first tested against the tile diamond, then against
	 * the tower shape of the current sub-building: a rectangle plus an
	 * ellipse, an ellipse alone, or a raised diamond.
	 */
	boolean pixPtIn(Point p, Map map, int x, int y) {
		if (p.x < 0 || p.x > 66)
			return false;
		
		// This writes to the caller's Point: p.y is shifted by the elevation and stays shifted
		// after return.
		p.y += (itsElev * kElevOffset);
		
		// Slope of the diamond edges.
		double slope = 0.696969696969697;
		
		// The bottom edges move down by the cliff height, so clicks on the cliff face count as
		// hits.
		if (p.y > -slope * p.x + 69.0 + itsCliff * kElevOffset)
			return false;
		if (p.y > slope * p.x + 23.0 + itsCliff * kElevOffset)
			return false;
      	
		if (p.y >= -slope * p.x + 23.0 && p.y >= slope * p.x - 23.0)
			return true;
		
		// In wireframe only the flat diamond is hit-testable, matching what draw shows.
		if (map.getWireframe())
			return false;
		
		int curSubBld = getCurSubBld(getDim(), map.itsOrient);

		switch (curSubBld) {
			case 0:		// SW
				// Rectangle part.
				if (p.x >= kLTowerInset && p.y >= -92)
					return true;
				
				// Round part.
				int vertX = 100 - p.x;
				int yUp = -92 - p.y;
				if ((vertX * vertX) / kLTowerASq + (yUp * yUp) / kLTowerBSq <= 1.0)
					return true;
				break;
			case 8:		// NW
				// Rectangle part.
				if (p.x < (34+1) && p.y >= -92)
					return true;
				
				// Round part.
				vertX = -34 - p.x;
				yUp = -92 - p.y;
				if ((vertX * vertX) / kLTowerASq + (yUp * yUp) / kLTowerBSq <= 1.0)
					return true;
				break;
				
			case 1:		// S
				vertX = 67 - p.x;
				yUp = -69 - p.y;
				if ((vertX * vertX) / kLTowerASq + (yUp * yUp) / kLTowerBSq <= 1.0)
					return true;
				break;
				
			case 2:		// SE
				vertX = 34 - p.x;
				yUp = -46 - p.y;
				if ((vertX * vertX) / kLTowerASq + (yUp * yUp) / kLTowerBSq <= 1.0)
					return true;
				break;
				
			case 5:		// N
				vertX = p.x;
				yUp = -69 - p.y;
				if ((vertX * vertX) / kLTowerASq + (yUp * yUp) / kLTowerBSq <= 1.0)
					return true;
				break;
				
			case 3:		// E
			case 4:
			case 6:		// N
			case 7:		// W
				// Same top edges as the base diamond, raised 96 pixels. With the bottom checks
				// above, this accepts everything from the raised top down to the tile bottom.
				if (p.y >= -slope * p.x + 23.0 - 96.0
						&& p.y >= slope * p.x - 23.0 - 96.0)
					return true;
				break;
				
			default:
				break;
		}
		
		return false;
	}

	/**
	 * Partial collar state computed by precalc.
	 */
	private boolean needPartialCollar1, needPartialCollar2;
	private boolean needPartialBmt1, needPartialBmt2;
	private int nearCType1, nearCType2;
	
	/**
	 * Left edge of the rectangular hit area of the SW sub-building.
	 */
	private static final int kLTowerInset = 31;

	// Squared semi-axes of the ellipse used for hit detection.
	private final static double kLTowerASq = 4761.0;
	private final static double kLTowerBSq = 2601.0;
	
	 /**
	  * The tower kind is always kLTower; subBld is the index from make.
	  */
	 RLTowerTile(Tile base, int x, int y, int subBld) {
		super (base, x, y, kLTower, subBld);
	 }
}
