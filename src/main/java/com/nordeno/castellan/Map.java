/*
 * Keeps the game world as a diamond of tiles inside a square array whose side is width+height-1,
 * plus the four pole points, the current rotation and the visible slice of the map. Each
 * constructor registers the new instance as the static singleton, fills or copies the tile array
 * and poles, then calls init, which depends on the poles already being set. Scrolling calls
 * setVisUnitRect, which turns the scrolled unit rectangle into tile coordinates and anchor points,
 * redraws into the back buffer through MapDraw, and paintComponent then copies a buffer to the
 * screen. Changes are reported to listeners as ActionExtraEvents through sendEvent, and
 * validateMap checks building counts and then region rules read from the Board singleton.
 */
package com.nordeno.castellan;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

/**
 * Represents (and lets you interact with) a "map" of the entire game world.
 * This class is responsible for map navigation and coordination of display
 * or play logic as appropriate.
 */
class Map extends Scrollee implements Saveable, UndoMgr.Undoer, GamePlayConstants {
	/**
	 * Set by each constructor through setInst, so the most recently built map is the one that inst
	 * returns.
	 */
	private static Map itsMap = null;
    /**
     * Orientations; rotate steps itsOrient downward, wrapping from kNorth to kWest, so the cycle
     * is North, West, South, East.
     */
    static final int kNorth = 0;
    static final int kEast = 1;
    static final int kSouth = 2;
    static final int kWest = 3;
    /**
     * Screen-relative directions passed to MapUtils.movePoint together with the current
     * orientation.
     */
    static final int kUp = 0;
    static final int kRight = 1;
    static final int kDown = 2;
    static final int kLeft = 3;
    static final int kMaxOverlapChev = 4;
    /**
     * Border in units on each side of the tiles; getUnitDimensions adds it twice and
     * setVisUnitRect subtracts it once.
     */
    static final int kBorderWidthUnits = 2;
    static final int kBorderHeightUnits = 4;
	/**
	 * Undo id handled by performUndo, which passes the saved object to MapLevels.resetTileElev.
	 */
	static final int kUndoElev = 0;
	static void setInst(Map t) {itsMap = t;}
	static Map inst() {return itsMap;}
	static void clearInst() {itsMap = null;}

	/**
	 * makeNewMap requires equal sides; 40 by 40 gives an itsLen of 79.
	 */
	private static final int kInitWidthUnits = 40, kInitHeightUnits = 40;

	/**
	 * Indexed [x][y]; only cells between the poles hold tiles, and the cells outside that diamond
	 * stay null.
	 */
	Tile[][] itsTiles;
	int itsLen, itsWidth, itsHeight, itsOrient, itsVisRows, itsVisCols;
	/**
	 * The itsBld poles are set by init and limit building; itsAnchor keeps the top visible corner
	 * before setVisUnitRect widens the view.
	 */
	Point itsNPole, itsEPole, itsSPole, itsWPole, itsBldNPole, itsBldSPole, itsAnchor = new Point(),
		itsVisTop = new Point(), itsVisBottom = new Point();
	Rectangle itsVisTilesRect = new Rectangle();
	/**
	 * The back buffer is always kept at component size; the fore buffer exists only while double
	 * buffering is on.
	 */
	Image itsBackBuffer, itsForeBuffer;
	private boolean doubleBuffered, hasRegions;
	
	BuilderAccount itsAccount;

	/**
	 * Holds the listener(s) notified of map events.
	 */
	private ActionListener itsActionListener;

	private boolean historical, itsDirty, itsWireframe, itsDrawRegions, itsDrawPortals;

	/**
	 * Must run after the poles exist. Example for 40 by 40: NPole (39,0) gives a build pole at
	 * (39,5), and SPole (39,78) gives (39,73).
	 */
	private void init() {
		itsOrient = kNorth;
		// Swing's own double buffering is switched off because the component paints from its own
		// buffers.
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);
    	setOpaque(true);
		// Historical maps build between the poles; others keep a margin of 5 at each pole
		if (isHistorical()) {
			itsBldNPole = new Point(itsNPole);
			itsBldSPole = new Point(itsSPole);
		} else {
			itsBldNPole = new Point(itsNPole.x, itsNPole.y + 5);
			itsBldSPole = new Point(itsSPole.x, itsSPole.y - 5);
		}
    }

	/**
	 * Example with 40 by 40: itsLen 79, N (39,0), E (78,39), S (39,78), W (0,39). Dirt tiles go
	 * only where MapUtils.isContained accepts the cell for the N and S poles. The builder account
	 * is created fresh.
	 */
	void makeNewMap(int width, int height) {
        Assert.a(width == height, "Width and height must be the same in this implementation.");
    	itsWidth = width; itsHeight = height;
    	itsLen = itsWidth + itsHeight - 1;
    	itsTiles = new Tile[itsLen][itsLen];
    	// Generate coords of poles (assume square map)
		itsNPole = new Point(itsHeight-1, 0);
    	itsEPole = new Point(itsLen-1, itsWidth-1);
    	itsSPole = new Point(itsWidth-1, itsLen-1);
    	itsWPole = new Point(0, itsHeight-1);
    	// Put tiles within 2 diagonals running between the 4 skew corner poles
        for (int ay=0; ay<itsLen; ++ay) {
            for (int ax=0; ax<itsLen; ++ax) {
            	if (MapUtils.isContained(ax, ay, itsNPole, itsSPole))
            		itsTiles[ax][ay] = new DirtTile();
            }
        }
        itsAccount = new BuilderAccount();
	}

	/**
	 * Resizes the component and recreates the back (and, if double buffered,
	 * fore) buffers to match.
	 */
    public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// A zero or negative size drops both buffers, and paintComponent then draws nothing.
		if (width > 0 && height > 0) {
			itsBackBuffer = createImage(width, height);
			if (isDblBuffered())
				itsForeBuffer = createImage(width, height);
		} else
			itsBackBuffer = itsForeBuffer = null;
    }

    public void paintComponent(Graphics g) {
		// The fore buffer wins while double buffering is on; otherwise the back buffer is shown.
		if (isDblBuffered() && itsForeBuffer != null)
			g.drawImage(itsForeBuffer, 0, 0, this);
		else if (itsBackBuffer != null)
			g.drawImage(itsBackBuffer, 0, 0, this);
    }

    /**
     * Redraws the whole map, repaints it and notifies listeners.
     */
	void refresh() {
        MapDraw.redrawAll(this);
	    repaint();
	    sendEvent("Redraw all", null);
	}
	
    /**
     * Same as refresh, but paints the whole component synchronously instead of queuing a repaint.
     */
    void refreshImmediate() {
        MapDraw.redrawAll(this);
	    paintImmediately(new Rectangle(0, 0, getWidth(), getHeight()));
	    sendEvent("Redraw all", null);
	}
    
    /**
     * The fore buffer is made at the current size; later setBounds calls keep it in step.
     */
    void setDblBuffered(boolean toggle) {
    	doubleBuffered = toggle;
		if (isDblBuffered())
			itsForeBuffer = createImage(getSize().width, getSize().height);
		else
			itsForeBuffer = null;   	
    }
    
    boolean isDblBuffered() {return doubleBuffered;}

    Dimension getDimensions() {return new Dimension(itsWidth, itsHeight);}
    
    int getLen() {return itsLen;}

    /**
     * Example facing north: a unit rect (1,2,10,8) moves to (-1,-2,10,8) and is clipped to
     * (0,0,9,6), which gives 11 rows, 9 columns and a top corner at NPole plus (0,0).
     */
    void setVisUnitRect(Rectangle r) {
    	super.setVisUnitRect(r);
		// Skip the border
		itsVisTilesRect = new Rectangle(itsVisUnitRect);
		itsVisTilesRect.translate(-kBorderWidthUnits, -kBorderHeightUnits);
		if (itsVisTilesRect.x < 0) {
			itsVisTilesRect.width += itsVisTilesRect.x; // x is neg, shrink width
			itsVisTilesRect.x = 0;
		}
		if (itsVisTilesRect.y < 0) {
			itsVisTilesRect.height += itsVisTilesRect.y;
			itsVisTilesRect.y = 0;
		}
		// Clamp to the far edge
		if (itsOrient == kNorth || itsOrient == kSouth) {
			if (itsVisTilesRect.x + itsVisTilesRect.width > itsWidth)
				itsVisTilesRect.width = itsWidth - itsVisTilesRect.x;
			if (itsVisTilesRect.y + itsVisTilesRect.height > itsHeight)
				itsVisTilesRect.height = itsHeight - itsVisTilesRect.y;
		} else {
			if (itsVisTilesRect.x + itsVisTilesRect.width > itsHeight)
				itsVisTilesRect.width = itsHeight - itsVisTilesRect.x;
			if (itsVisTilesRect.y + itsVisTilesRect.height > itsWidth)
				itsVisTilesRect.height = itsWidth - itsVisTilesRect.y;
		}
		// Rows count as twice the tile height minus one, because tile rows are staggered.
		itsVisRows = itsVisTilesRect.height * 2 - 1;
		itsVisCols = itsVisTilesRect.width;
		// Find anchor points
		if (itsOrient == kNorth) {
			itsVisTop.setLocation(itsNPole.x + itsVisTilesRect.x - itsVisTilesRect.y,
				itsNPole.y + itsVisTilesRect.x + itsVisTilesRect.y);
			itsVisBottom.setLocation(itsVisTop.x + itsVisTilesRect.width - itsVisTilesRect.height,
				itsVisTop.y + itsVisTilesRect.width + itsVisTilesRect.height - 2);
		} else if (itsOrient == kEast) {
			itsVisTop.setLocation(itsEPole.x - itsVisTilesRect.x - itsVisTilesRect.y,
				itsEPole.y + itsVisTilesRect.x - itsVisTilesRect.y);
			itsVisBottom.setLocation(itsVisTop.x - itsVisTilesRect.width - itsVisTilesRect.height + 2,
				itsVisTop.y + itsVisTilesRect.width - itsVisTilesRect.height);
		} else if (itsOrient == kSouth) {
			itsVisTop.setLocation(itsSPole.x - itsVisTilesRect.x + itsVisTilesRect.y,
				itsSPole.y - itsVisTilesRect.x - itsVisTilesRect.y);
			itsVisBottom.setLocation(itsVisTop.x - itsVisTilesRect.width + itsVisTilesRect.height,
				itsVisTop.y - itsVisTilesRect.width - itsVisTilesRect.height + 2);
		// west
		} else if (itsOrient == kWest) {
			itsVisTop.setLocation(itsWPole.x + itsVisTilesRect.x + itsVisTilesRect.y,
				itsWPole.y - itsVisTilesRect.x + itsVisTilesRect.y);
			itsVisBottom.setLocation(itsVisTop.x + itsVisTilesRect.width + itsVisTilesRect.height - 2,
				itsVisTop.y - itsVisTilesRect.width + itsVisTilesRect.height);
		}
		// Copied before the corners are widened, so the anchor stays at the unwidened top corner.
		itsAnchor.x = itsVisTop.x; itsAnchor.y = itsVisTop.y;
		// Widen the visible area by one step up and extra steps down
		MapUtils.movePoint(itsOrient, itsVisTop, kUp);
		MapUtils.movePoint(itsOrient, itsVisBottom, kDown);
		itsVisRows += 2; itsVisCols++;
		for (int i=0; i<3; i++) {
			MapUtils.movePoint(itsOrient, itsVisBottom, kDown);
			MapUtils.movePoint(itsOrient, itsVisBottom, kLeft);
			itsVisRows += 2;
		}
		MapDraw.redrawAll(this);
	    sendEvent("New visible", null);
	}

	/**
	 * Example facing north on a 40 by 40 map (44 by 48 units) with view (10,10,20,16): the center
	 * is (18,20), which maps to (44-20+2, 18+4) = (26,22) after the turn.
	 */
	void rotate() {
		// Get current viewport's center in unit coords
		int cx = itsVisUnitRect.x + (itsVisUnitRect.width / 2) - kBorderWidthUnits,
			cy = itsVisUnitRect.y + (itsVisUnitRect.height / 2) + 2;
		// Then swap coord and adjust by width and border
		int sx = getUnitDimensions().width - cy + kBorderWidthUnits, // xflip
			sy = cx + kBorderHeightUnits;
		// The unit point is computed before the orientation changes; centerPoint then clamps
		// against the new orientation.
		itsOrient--;
		if (itsOrient < 0) itsOrient = kWest;
		Point p = new Point(sx, sy);
		centerPoint(p);
	    sendEvent("Rotate", null);
	}

    void centerPoint(Point p) {
    	// Half the view size is subtracted so p ends up in the middle; scrollTo clamps the result.
    	scrollTo(p.x - itsVisUnitRect.width / 2, p.y - itsVisUnitRect.height / 2);
    }

    void scrollTo(int x, int y) {
    	// Clamped to zero first, then to the unit size minus the view size, so the view stays
    	// inside the map.
    	int x2 = Math.max(0, x), y2 = Math.max(0, y);
    	x2 = Math.min(getUnitDimensions().width - itsVisUnitRect.width, x2);
    	y2 = Math.min(getUnitDimensions().height - itsVisUnitRect.height, y2);
    	itsScroller.scrollTo(x2, y2);
	}

	/**
	 * @return true if the map has unsaved changes.
	 */
	public boolean isDirty() {
		return itsDirty;
	}

	/**
	 * Sets the dirty flag to the input value. See #isDirty().
	 * 
	 * @param dirty dirty state
	 */
	public void setDirty(boolean dirty) {
		itsDirty = dirty;
	}

	/**
	 * Any id other than kUndoElev is ignored, but true is returned either way.
	 */
	public boolean performUndo(Map world, int id, Object o) {
		if (id == kUndoElev) {
			MapLevels.resetTileElev(world, o);
		}
		return true;
	}
	
	/**
	 * Notifies any listeners of an event of interest.
	 * 
	 * @param text
	 *            The command text of the event.
	 * @param uE
	 *            The extra object passed along in the ActionExtraEvent.
	 */
	void sendEvent(String text, Object uE) {
		// The event is built even when no listener is registered.
		ActionExtraEvent event = new ActionExtraEvent(this, ActionEvent.ACTION_PERFORMED, text, uE);
		if (itsActionListener != null)
			itsActionListener.actionPerformed(event);
	}

	/**
	 * Adds an ActionListener to be notified of map events.
	 * 
	 * @param listener
	 *            The object to add as a listener.
	 */
	void addActionListener(ActionListener listener) {
		// AWTEventMulticaster chains listeners, so one field holds any number of them.
		itsActionListener = AWTEventMulticaster.add(itsActionListener, listener);
	}

	/**
	 * Removes an ActionListener.
	 * See #addActionListener(ActionListener).
	 * 
	 * @param listener
	 *            The object to remove as a listener.
	 */
	void removeActionListener(ActionListener listener) {
		itsActionListener = AWTEventMulticaster.remove(itsActionListener, listener);
	}

	void setWireframe(boolean toggle) {
		itsWireframe = toggle;
		refresh();
	}
    boolean getWireframe() {return itsWireframe;}

	void setDrawRegions(boolean toggle) {
		itsDrawRegions = toggle;
		// Turning drawing on builds the regions if there are none; no redraw happens here.
		if (itsDrawRegions && !hasRegions())
        	BoardMaker.makeBoard(this);
	}
    boolean getDrawRegions() {return itsDrawRegions;}
    
	void setHasRegions(boolean toggle) {
		hasRegions = toggle;
		// Clearing the flag also resets the Board singleton's regions.
		if (!hasRegions)
			Board.inst().reset();
	}
    boolean hasRegions() {return hasRegions;}
    
    /**
     * Building counts are checked first in a fixed order, and only the first shortfall is
     * reported. Any error is shown in a dialog and the method returns false.
     */
    boolean validateMap() {
    	String err = null;
    	if (itsAccount.getNumberBuilt(BuilderAccount.kHall) < 1)
    		err = "Every castle must have a Great Hall.";
    	else if (itsAccount.getNumberBuilt(BuilderAccount.kChapel) < 1)
    		err = "Every castle must have a chapel.";
    	else if (itsAccount.getNumberBuilt(BuilderAccount.kBarracks) < 4)
    		err = "Every castle must have four barracks.";
    	else if (itsAccount.getNumberBuilt(BuilderAccount.kStables) < 2)
    		err = "Every castle must have two stables.";
    	else if (itsAccount.getNumberBuilt(BuilderAccount.kWell) < 1)
    		err = "Every castle must have a well.";
    	if (err != null) {
			JOptionPane.showMessageDialog(App.gFrame, err, "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}

        // Build the regions if not yet made
        if (!hasRegions()) BoardMaker.makeBoard(this);
        
        // Check that all key regions are reachable from the ground and inside the castle
        boolean canWalk;
        Region kreg;
        // The loop ends after the iteration that sets err, but later checks in that same iteration
        // can replace the message.
        for (int i=0; i<Board.inst().itsKeyRegions.size() && err == null; i++) {
			kreg = (Region)Board.inst().itsKeyRegions.elementAt(i);
			Vector l = kreg.getAdjRegions();
			canWalk = false;
			for (int j=0; j<l.size(); j++) {
				Region reg2 = (Region)l.elementAt(j);
				// Fort neighbours are skipped. A key region passes only when some non-fort
				// neighbour is portal-connected and no non-fort neighbour lies outside the castle.
				if (!reg2.isFort()) {
					if (reg2.isPortalConnected) canWalk = true;
					if (reg2.isOutsideCastle)
						err = "All buildings must be within castle walls.";
				}
			}
			if (!canWalk)
				err = "All buildings must be reachable by units from the ground.";
        }
        boolean foundOuterGate = false;
        // Second pass over all regions; within one iteration the wall and tower checks can
        // overwrite an earlier message.
        for (int k=0; k<Board.inst().itsRegions.size() && err == null; k++) {
			Region kreg2 = (Region)Board.inst().itsRegions.elementAt(k);
			// Inside castle wet/forest => error
			if ((!kreg2.isOutsideCastle && (kreg2.isWet() || kreg2 instanceof ForestRegion)))
				err = "All ground inside the castle must be cleared.";
			// Find if there's some outer gate with a connected road
			if (!foundOuterGate && kreg2 instanceof GateRegion) {
				Vector l = kreg2.getAdjRegions();
				for (int j=0; j<l.size(); j++) {
					Region adj = (Region)l.elementAt(j);
					if (adj instanceof RoadRegion &&
						((GateRegion)kreg2).gateConnect(adj))
					{
						foundOuterGate = true;
					}
				}
			}
			if (kreg2 instanceof WallRegion &&
				!((WallRegion)kreg2).isTowerConnected())
			{
				err = "All walls must connect to towers.";
			}
			if (kreg2 instanceof TowerRegion &&
				!((TowerRegion)kreg2).isCastleConnected())
			{
				err = "Towers must be connected by stairs to the castle interior.";
			}
        }
		// A missing gate is reported only when no other error was found.
		if (err == null && !foundOuterGate)
			err = "A road must lead up to an outer gate.";
		if (err != null) {
			JOptionPane.showMessageDialog(App.gFrame, err, "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
		}
    	return true;
    }

	/**
	 * Called after loading a map; removes rubble and restores every tile on
	 * the board.
	 */
	void restore() {
		Tile tile;
		for (int y=0; y<itsLen; ++y) {
			for (int x=0; x<itsLen; ++x) {
				if (MapUtils.onBoard(this, x, y)) {
					tile = itsTiles[x][y];
					// Unmaking rubble replaces the array slot, so the tile is read again before
					// restore is called on it.
					if (tile instanceof RubbleTile) { // Remove rubble
						((RubbleTile)tile).unmake(this, x, y);
						tile = itsTiles[x][y];
					}
					tile.restore();
				}
			}	
		}
	}
	
    /**
     * Example for 40 by 40: 44 by 48 units. East and West swap the tile width and height.
     */
    Dimension getUnitDimensions() {
    	// Border on both sides
    	if (itsOrient == kNorth || itsOrient == kSouth)
    		return new Dimension(itsWidth + kBorderWidthUnits*2, itsHeight + kBorderHeightUnits*2);
    	return new Dimension(itsHeight + kBorderWidthUnits*2, itsWidth + kBorderHeightUnits*2);
    }

    Dimension getUnitPixDimensions() {
    	return new Dimension(Tile.kWidth, Tile.kHeight);
    }

    Point getStartUnitPoint() {
    	// Starting scroll point is one third of the way across and down the unit area.
    	return new Point(getUnitDimensions().width / 3, getUnitDimensions().height / 3);
    }

    Color getBackgroundColor() {return Color.black;}

    Color getRegionEdgeColor() {return Color.white;}

    private Color itsSpEdgeColor;

    void setTempEdgeColor(Color color) {itsSpEdgeColor = color;}

    Color getTempEdgeColor() {return itsSpEdgeColor;}

    Color getPortalEdgeColor() {return Game.getTeamColor(Game.kAttacker);}

    boolean isHistorical() {return historical;}
    
	/**
	 * Order matters: register the singleton, show the wait cursor, lay dirt, generate terrain,
	 * then init, which reads the poles. The cursor is not reset here.
	 */
	Map(int smoothness, int waterCoverage, int forestDensity) { // Gen new
		Map.setInst(this);
		historical = false;
		App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		makeNewMap(kInitWidthUnits, kInitHeightUnits);
		TerrainGen.gen(this, smoothness, waterCoverage, forestDensity);
		init();
	}
	
	/**
	 * Same as the generated map but without terrain generation, and init uses the poles themselves
	 * as build limits.
	 */
	Map() { // New historical map
		Map.setInst(this);
		historical = true;
		App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		makeNewMap(kInitWidthUnits, kInitHeightUnits);
		init();
	}
	
	Map(MapSave other) {
		Map.setInst(this);
		// The tile array, poles and account are shared by reference with the save object, not
		// copied; init resets the orientation to north.
		itsTiles = other.itsTiles;
		itsLen = other.itsLen;
		itsWidth = other.itsWidth;
		itsHeight = other.itsHeight;
		itsNPole = other.itsNPole;
		itsEPole = other.itsEPole;
		itsSPole = other.itsSPole;
		itsWPole = other.itsWPole;
		historical = other.historical;
		itsAccount = other.itsAccount;
		init();
	}
	
}
