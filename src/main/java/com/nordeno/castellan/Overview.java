/*
 * Draws a scaled-down picture of the whole Map, one small square per tile inside a 15-pixel frame
 * that carries compass letters, and lets the user click or drag on it to scroll the Map's visible
 * area. Tiles, compass and the optional build-limit octagon are drawn into an offscreen buffer,
 * and paint copies that buffer to the screen before drawing the outline of Map.itsVisTilesRect on
 * top. The buffer is created on the first setBounds and filled by redrawAll. After that, Map
 * action events choose between a plain repaint, a full redraw and a single-tile redraw. A Swing
 * timer flashes a caller-supplied set of tile points until setBlinkers is given null, and the
 * constructor stores itself as the shared instance that inst returns until close clears it.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Timer;

class Overview extends JComponent implements ActionListener, MouseListener, MouseMotionListener, GamePlayConstants {
    /**
     * Each tile is a kTileSide-pixel square placed every kTileOffset pixels, which leaves a
     * 1-pixel gap between tiles; kBorderWidth is the frame around the tile area where the compass
     * letters are drawn.
     */
    private static final int
        kTileSide = 3,
        kTileOffset = kTileSide + 1,
        kBorderWidth = 15,
        kCompassWidth = 8,
        kCompassHeight = 5;
    /**
     * kOverBackColor fills the tile area and is also used for any tile with no overview colour;
     * the other two colour the viewport outline and the build-limit octagon.
     */
    private static final Color
        kOverBackColor = new Color(176, 176, 176),
        kScrollRectColor = Color.black,
        kLimitRectColor = Color.yellow;
    /**
     * Length of one blink phase; each timer tick flips the blinking points between kBlinkColor and
     * their normal tile colour.
     */
    private static final int kBlinkMillis = 300;
    private static final Color kBlinkColor = Color.white;

    /**
     * Set by the constructor and cleared by close or clearInst, so inst returns null before an
     * Overview exists and after it has been closed.
     */
    private static Overview itsInst;

    /**
     * Offscreen copy of the tiles, compass and limit octagon. The viewport outline is never drawn
     * into it, so moving the viewport only needs a repaint. It stays null until the first
     * setBounds, and redrawAll does nothing while it is null.
     */
    private Image itsBuffer;
    /**
     * Tile area plus a kBorderWidth frame on each side; fixed by the constructor and returned as
     * the preferred size.
     */
    private Dimension itsOuterDim;
    /**
     * One-slot array that getOverviewColor fills with a tile's colour, reused for every tile.
     */
    private Color[] tileColor = new Color[1];
    /**
     * itsInnerRect is the tile area inside the frame and is fixed by the constructor; the other
     * two are recomputed on every draw.
     */
    private Rectangle
        itsOutlineRect = new Rectangle(),
        itsInnerRect = new Rectangle(),
        itsLimitRect = new Rectangle();
    /**
     * dragBasePt holds the pixel position of the last mouse press. baseUnitPt holds the
     * visible-area origin in map units just after that press re-centred the Map; dragging moves
     * relative to both.
     */
    private Point dragBasePt = new Point(), baseUnitPt = new Point();
    private GeneralPath itsPath = new GeneralPath();
    private Timer itsSwingTimer;
    /**
     * Map coordinates (Point elements) to flash, or null when nothing blinks.
     */
    private Vector itsBlinkers;
    /**
     * True when the next timer tick should paint the blink colour; setBlinkers resets it to true,
     * so the first tick of a new set always shows the blink colour.
     */
    private boolean blinkCycleOn;
    /**
     * Chosen at construction. When true, the build-limit octagon is drawn after full redraws and
     * after every single tile, so tile repaints never leave it broken.
     */
    private boolean showLimitRect;

    private static Font compassFont = new Font("Serif-12", Font.BOLD, 12);

    // ************************
    //         Public
    // ************************

    static Overview inst()
    {
        return itsInst;
    }

    static void clearInst()
    {
        itsInst = null;
    }

    /**
     * Fixed from the Map's dimensions, so a layout manager can size the component to hold every
     * tile plus the frame.
     */
    public Dimension getPreferredSize()
    {
        return itsOuterDim;
    }

    /**
     * Removes this component from the Map's listeners, the timer's listeners and its own mouse
     * listeners, then clears the shared instance so inst returns null.
     */
    void close()
    {
        Map.inst().removeActionListener(this);
        itsSwingTimer.removeActionListener(this);
        removeMouseListener(this);
        removeMouseMotionListener(this);

        clearInst();
    }

    // ****************************
    //      Listener Methods
    // ****************************

    public void actionPerformed(ActionEvent e)
    {
        // Timer ticks and Map events arrive through the same listener, and the event source
        // decides which kind this is.
        if (e.getSource() == itsSwingTimer) {
            blink();
        }
        if (e.getSource() instanceof Map) {
            // "New visible" only moves the viewport, which lives outside the buffer, so a repaint
            // is enough; "Redraw all" and "Rotate" need the buffer rebuilt because tile positions
            // depend on orientation.
            if (e.getActionCommand().equals("New visible")) {
                repaint();
            }
            else if (e.getActionCommand().equals("Redraw all")
                || e.getActionCommand().equals("Rotate")) {

                redrawAll();
            }
            else if (e.getActionCommand().equals("Redraw one")) {
                // "Redraw one" carries the changed tile's map coordinates as the event's extra
                // object.
                redrawTile((Point)((ActionExtraEvent)e).itsExtra);
            }
        }
    }

    // *************************
    //         Overrides
    // *************************
    
    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);

        // The buffer is made on the first layout rather than in the constructor because
        // createImage returns null until the component is displayable; it keeps the constructor's
        // size whatever bounds are set later.
        if (itsBuffer == null) {
            itsBuffer = createImage(itsOuterDim.width, itsOuterDim.height);
            redrawAll();
        }
    }

    public void paint(Graphics g)
    {
        // There is nothing to show until setBounds has created and filled the buffer.
        if (itsBuffer == null) {
            return;
        }
        else {
            g.drawImage(itsBuffer, 0, 0, this);
            // The outline is drawn over the copied buffer on every paint, so it can move without
            // any tile being redrawn.
            drawScrollRect(g);
        }
    }

    // *********************
    //        Drawing
    // *********************

    void redrawAll()
    {
        if (itsBuffer == null) return;

        // The Map background fills the frame, then the grey tile area is laid over it; tiles
        // without an overview colour are simply left grey.
        Graphics g = itsBuffer.getGraphics();
        g.setColor(Map.inst().getBackgroundColor());
        g.fillRect(0, 0, itsOuterDim.width, itsOuterDim.height);

        g.setColor(kOverBackColor);
        g.fillRect(itsInnerRect.x, itsInnerRect.y,
            itsInnerRect.width, itsInnerRect.height);

        int xx, yy, yLimit;
        int cellX, cellY, cellDimX = 0, cellDimY = 0;

        xx = itsInnerRect.x;
        yy = itsInnerRect.y;
        Point sPt = new Point();
        Point workPt = new Point();

        // Set starting parameters based on orientation.
        switch (Map.inst().itsOrient) {
        // North and South use itsHeight as cellDimX and itsWidth as cellDimY, while East and West
        // swap them; each orientation starts from its own pole.
        case Map.kNorth:
            sPt.x = Map.inst().itsNPole.x;
            sPt.y = Map.inst().itsNPole.y;
            cellDimX = Map.inst().itsHeight;
            cellDimY = Map.inst().itsWidth;
            break;
        case Map.kEast:
            sPt.x = Map.inst().itsEPole.x;
            sPt.y = Map.inst().itsEPole.y;
            cellDimX = Map.inst().itsWidth;
            cellDimY = Map.inst().itsHeight;
            break;
        case Map.kSouth:
            sPt.x = Map.inst().itsSPole.x;
            sPt.y = Map.inst().itsSPole.y;
            cellDimX = Map.inst().itsHeight;
            cellDimY = Map.inst().itsWidth;
            break;
        case Map.kWest:
            sPt.x = Map.inst().itsWPole.x;
            sPt.y = Map.inst().itsWPole.y;
            cellDimX = Map.inst().itsWidth;
            cellDimY = Map.inst().itsHeight;
            break;
        }
        // Number of half-offset rows in the diamond.
        yLimit = cellDimX + (cellDimX - 1);
        // The start of a loop-set. Starts at similar to an Map iteration point.
        
        workPt.x = sPt.x;
        workPt.y = sPt.y;
        // Rows alternate between cellDimY tiles and one fewer, each shifted by half a tile pitch
        // (2 pixels). For example, cellDimX 3 gives yLimit 5 rows, and with cellDimY 4 those rows
        // hold 4, 3, 4, 3 and 4 tiles, with odd rows indented 2 pixels.
        for (cellY = 0; cellY < yLimit; cellY++) {
            for (cellX = 0; cellX < cellDimY; cellX++) {
                // A tile for which getOverviewColor returns false keeps the grey background.
                if (Map.inst().itsTiles[workPt.x][workPt.y].getOverviewColor(tileColor)) {

                    g.setColor(tileColor[0]);
                    g.fillRect(xx, yy, kTileSide, kTileSide);
                }

                xx += kTileOffset;

                // A down step followed by a right step moves diagonally to the next tile along
                // this screen row; movePoint is given itsOrient, so this works for every
                // orientation.
                MapUtils.movePoint(Map.inst().itsOrient, workPt, Map.kDown);
                MapUtils.movePoint(Map.inst().itsOrient, workPt, Map.kRight);
            }

            // After an even row, the next row starts one step down, indented half a pitch and one
            // tile shorter. After an odd row, it starts one step left, back at the edge and one
            // tile longer.
            if ((cellY % 2) == 0) {
                xx = itsInnerRect.x + 2;
                MapUtils.movePoint(Map.inst().itsOrient, sPt, Map.kDown);
                cellDimY--;
            }
            else {
                xx = itsInnerRect.x;
                MapUtils.movePoint(Map.inst().itsOrient, sPt, Map.kLeft);
                cellDimY++;
            }

            // Rows are only half a pitch apart vertically, so the offset rows interleave into the
            // diamond.
            yy += 2;

            workPt.x = sPt.x;
            workPt.y = sPt.y;
        }

        // Compass and limit octagon go into the buffer after the tiles so that tiles never cover
        // them; repaint then shows the new buffer with the viewport outline on top.
        drawCompass(g);

        if (showLimitRect) drawLimitRect(g);
        g.dispose();

        repaint();
    }

    /**
     * The letter string rotates with the orientation, so its characters go to the top, right,
     * bottom and left borders in that order.
     */
    private void drawCompass(Graphics g)
    {
        String compassName = "";
        char[] c = new char[1];

        switch (Map.inst().itsOrient) {
        case Map.kNorth:
            compassName = "NESW";
            break;
        case Map.kEast:
            compassName = "ESWN";
            break;
        case Map.kSouth:
            compassName = "SWNE";
            break;
        case Map.kWest:
            compassName = "WNES";
            break;
        }

        g.setColor(Color.white);
        g.setFont(compassFont);

        FontMetrics fm = g.getFontMetrics();
        int fontHeight = fm.getAscent();
        
        // The top letter is centred horizontally, and its baseline (kBorderWidth - ascent) / 2 +
        // ascent centres the ascent in the border; for example, ascent 12 gives baseline 1 + 12 =
        // 13.
        c[0] = compassName.charAt(0);
        g.drawChars(c, 0, 1, 
            (itsOuterDim.width / 2) - (fm.charWidth(c[0])/ 2),
            (kBorderWidth - fontHeight) / 2 + fontHeight);

        // The right letter is centred on the middle of the right border, at width - 7 minus half
        // its width, and its ascent is centred on the component's height.
        c[0] = compassName.charAt(1);
        g.drawChars(c, 0, 1,
            itsOuterDim.width - (kBorderWidth / 2) - (fm.charWidth(c[0]) / 2),
            (itsOuterDim.height - fontHeight) / 2 + fontHeight);

        // The bottom letter's baseline sits up from the bottom edge by half the border's spare
        // height plus 2 pixels.
        c[0] = compassName.charAt(2);
        g.drawChars(c, 0, 1,
            itsOuterDim.width / 2 - (fm.charWidth(c[0]) / 2),
            itsOuterDim.height - (kBorderWidth - fontHeight) / 2 - 2);

        // The left letter is centred on x = 7, the middle of the left border, at the same height
        // as the right letter.
        c[0] = compassName.charAt(3);
        g.drawChars(c, 0, 1,
            kBorderWidth / 2 - (fm.charWidth(c[0]) / 2),
            (itsOuterDim.height - fontHeight) / 2 + fontHeight);
    }

    // Redraw a single tile and any adjoining tiles if it is
    // a dead tile.
    private void redrawTile(Point p)
    {
        // An empty tile also repaints its four neighbours one step away in map x or y, keeping
        // only those that onBoard accepts, so the tile array is never indexed off the map.
        if (Map.inst().itsTiles[p.x][p.y].isEmpty()) {

            drawTile(p.x, p.y);

            int nbrX = 0;
            int nbrY = 0;

            nbrX = p.x;
            nbrY = p.y - 1;
            if (MapUtils.onBoard(Map.inst(), nbrX, nbrY)) {
                drawTile(nbrX, nbrY);
            }

            nbrX = p.x + 1;
            nbrY = p.y;
            if (MapUtils.onBoard(Map.inst(), nbrX, nbrY)) {
                drawTile(nbrX, nbrY);
            }

            nbrX = p.x;
            nbrY = p.y + 1;
            if (MapUtils.onBoard(Map.inst(), nbrX, nbrY)) {
                drawTile(nbrX, nbrY);
            }

            nbrX = p.x - 1;
            nbrY = p.y;
            if (MapUtils.onBoard(Map.inst(), nbrX, nbrY)) {
                drawTile(nbrX, nbrY);
            }
        }
        else {
            drawTile(p.x, p.y);
        }

        // drawTile paints straight onto the screen and can cover the viewport outline, so the
        // outline is drawn again at once.
        Graphics g = getGraphics();
        drawScrollRect(g);
        g.dispose();
    }

    /**
     * Draws the tile to the screen for immediate effect and to the buffer so later paints keep it.
     * An uncoloured tile is drawn in grey, which also erases a blink or an earlier colour.
     */
    void drawTile(int mapX, int mapY)
    {
        if (! Map.inst().itsTiles[mapX][mapY].getOverviewColor(tileColor)) {
            tileColor[0] = kOverBackColor;
        }
        Graphics g = getGraphics();
        drawSingle(g, mapX, mapY, tileColor[0]);
        g.dispose();
        g = itsBuffer.getGraphics();
        drawSingle(g, mapX, mapY, tileColor[0]);
        g.dispose();
    }

    // Handles orientation and drawing of a single tile.
    // Clients should know _nothing_ about orientation and delegate
    // all drawing to these methods.
    private void drawSingle(Graphics g, int mapX, int mapY, Color c)
    {
        int x = 0, y = 0;
        int screenX = 0, screenY = 0;

        // Map coordinates are taken relative to the current pole and projected at half a pitch per
        // unit, and each orientation rotates the projection. For example, under North a tile at
        // pole + (1, 0) gives screenX = 4 / 2 = 2 and screenY = -4 / 2 = -2.
        switch (Map.inst().itsOrient) {
        case Map.kNorth:
            x = mapX - Map.inst().itsNPole.x;
            y = mapY - Map.inst().itsNPole.y;
            screenX = (((x + y) * kTileOffset) / 2);
            screenY = (((y - x) * kTileOffset) / 2);
            break;
        case Map.kEast:
            x = mapX - Map.inst().itsEPole.x;
            y = mapY - Map.inst().itsEPole.y;
            screenX = (((y - x) * kTileOffset) / 2);
            screenY = (((-x - y) * kTileOffset) / 2);
            break;
        case Map.kSouth:
            x = mapX - Map.inst().itsSPole.x;
            y = mapY - Map.inst().itsSPole.y;
            screenX = (((-y - x) * kTileOffset) / 2);
            screenY = (((x - y) * kTileOffset) / 2);
            break;
        case Map.kWest:
            x = mapX - Map.inst().itsWPole.x;
            y = mapY - Map.inst().itsWPole.y;
            screenX = (((x - y) * kTileOffset) / 2);
            screenY = (((x + y) * kTileOffset) / 2);
            break;
        }

        g.setColor(c);
        g.fillRect(screenX + itsInnerRect.x, screenY + itsInnerRect.y,
            kTileSide, kTileSide);
        // The octagon is redrawn after every tile, so a tile lying under one of its edges does not
        // break the outline.
        if (showLimitRect) drawLimitRect(g);
    }

    private void drawScrollRect(Graphics g)
    {
        // Converts the visible tile rectangle to pixels at kTileOffset per tile and draws just
        // outside it; for example, x 10 and width 5 give a left edge at inner.x + 39 and a width
        // of 21.
        Rectangle renRect = Map.inst().itsVisTilesRect;

        itsOutlineRect.x = itsInnerRect.x
            + (renRect.x * kTileOffset) - 1;
        itsOutlineRect.y = itsInnerRect.y
            + (renRect.y * kTileOffset) - 1;
        itsOutlineRect.width = renRect.width * kTileOffset + 1;
        itsOutlineRect.height = renRect.height * kTileOffset + 1;

        g.setColor(kScrollRectColor);
        g.drawRect(itsOutlineRect.x, itsOutlineRect.y,
            itsOutlineRect.width, itsOutlineRect.height);
        // Growing by one pixel and drawing a second time makes the outline two pixels thick. All
        // four fields are reset at the top of each call, so the growth never accumulates.
        itsOutlineRect.grow(1, 1);
        g.drawRect(itsOutlineRect.x, itsOutlineRect.y,
            itsOutlineRect.width, itsOutlineRect.height);
    }

    private void drawLimitRect(Graphics g)
    {
        Point p1, p2;
        int chamfer;

        p1 = Map.inst().itsBldNPole;
        p2 = Map.inst().itsBldSPole;
        // Nothing is drawn when the build poles coincide with the map's own north and south poles.
        if (p1.equals(Map.inst().itsNPole)
            && p2.equals(Map.inst().itsSPole)) return;

        // Both the offset and the side come from the build poles' y values at half a pitch per
        // unit; for example, p1.y 10 and p2.y 49 give an offset of 20 pixels and a side of 40 * 4
        // / 2 = 80.
        itsLimitRect.x = itsInnerRect.x
            + ((p1.y * kTileOffset) / 2);
        itsLimitRect.y = itsInnerRect.y
            + ((p1.y * kTileOffset) / 2);
        itsLimitRect.width =
            ((p2.y - p1.y + 1) * kTileOffset) / 2;
        itsLimitRect.height =
            ((p2.y - p1.y + 1) * kTileOffset) / 2;
        // The corners are cut by a fixed 60 pixels whatever the side length.
        chamfer = 60;

        g.setColor(kLimitRectColor);

        // Octagon outline with chamfered corners.

        g.drawLine(
            itsLimitRect.x + chamfer, itsLimitRect.y,
            itsLimitRect.x + itsLimitRect.width - chamfer, itsLimitRect.y);

        // The segments run clockwise from the top edge, each diagonal joining the end of one
        // straight edge to the start of the next.
        g.drawLine(
            itsLimitRect.x + itsLimitRect.width - chamfer,
            itsLimitRect.y,
            itsLimitRect.x + itsLimitRect.width, 
            itsLimitRect.y + chamfer);

        g.drawLine(
            itsLimitRect.x + itsLimitRect.width, itsLimitRect.y + chamfer,
            itsLimitRect.x + itsLimitRect.width, 
            itsLimitRect.y + itsLimitRect.height - chamfer);

        g.drawLine(
            itsLimitRect.x + itsLimitRect.width, 
            itsLimitRect.y + itsLimitRect.height - chamfer,
            itsLimitRect.x + itsLimitRect.width - chamfer,
            itsLimitRect.y + itsLimitRect.height);

        g.drawLine(
            itsLimitRect.x + itsLimitRect.width - chamfer,
            itsLimitRect.y + itsLimitRect.height,
            itsLimitRect.x + chamfer, itsLimitRect.y + itsLimitRect.height);

        g.drawLine(
            itsLimitRect.x + chamfer, itsLimitRect.y + itsLimitRect.height,
            itsLimitRect.x, itsLimitRect.y + itsLimitRect.height - chamfer);

        g.drawLine(
            itsLimitRect.x, itsLimitRect.y + itsLimitRect.height - chamfer,
            itsLimitRect.x, itsLimitRect.y + chamfer);

        g.drawLine(
            itsLimitRect.x, itsLimitRect.y + chamfer,
            itsLimitRect.x + chamfer, itsLimitRect.y);

    }

    // **********************
    //   Mouse Listener
    // **********************

    public void mousePressed(MouseEvent e)
    {
        // Converts the pixel to a map unit by subtracting the frame, dividing by the tile pitch
        // and adding the Map's border units; for example, x 55 gives kBorderWidthUnits + 10.
        Point p = new Point(Map.kBorderWidthUnits + ((e.getX() - kBorderWidth) / kTileOffset),
            Map.kBorderHeightUnits + ((e.getY() - kBorderWidth) / kTileOffset));

        // Centring happens first, so the drag origin recorded below is the visible area after the
        // jump.
        Map.inst().centerPoint(p);

        dragBasePt.x = e.getX();
        dragBasePt.y = e.getY();
        baseUnitPt.x = Map.inst().itsVisTilesRect.x + Map.kBorderWidthUnits;
        baseUnitPt.y = Map.inst().itsVisTilesRect.y + Map.kBorderHeightUnits;
    }

    public void mouseReleased(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e)
    {
        // Scrolls by the drag distance in whole tiles from the origin fixed at press time, not
        // from the previous drag event, so rounding does not build up. Dragging 10 pixels right
        // moves 2 units, while -3 pixels moves 0 because integer division truncates toward zero.
        Map.inst().scrollTo(
            baseUnitPt.x + ((e.getX() - dragBasePt.x) / kTileOffset),
            baseUnitPt.y + ((e.getY() - dragBasePt.y) / kTileOffset));
    }

    // ***********************
    //    MouseMoveListener
    // ***********************

    public void mouseMoved(MouseEvent e) {}

    // Sets the points to blink on the overview; null stops the timer.
    void setBlinkers(Vector v)
    {
        itsBlinkers = v;
        blinkCycleOn = true;

        // The timer runs only while a Vector is set, and its ticks reach blink through
        // actionPerformed.
        if (itsBlinkers == null)
            itsSwingTimer.stop();
        else
            itsSwingTimer.start();
    }

    // Alternates the blinking points between the blink colour
    // and their normal tile colour.
    void blink()
    {
        if (itsBlinkers == null) return;

        Point p;

        for (int i = 0; i < itsBlinkers.size(); i++) {
            p = (Point)itsBlinkers.elementAt(i);
            if (blinkCycleOn) {
                // The blink colour goes only to the screen, leaving the buffer with the true
                // colour; in the off phase, drawTile restores both the screen and the buffer.
                Graphics g = getGraphics();
                drawSingle(g, p.x, p.y, kBlinkColor);
                g.dispose();
            }
            else
                drawTile(p.x, p.y);
        }

        // The phase flips once per tick, after every point has been drawn, so all points blink
        // together.
        blinkCycleOn = ! blinkCycleOn;
    }

    // *********************
    //     Overview
    // *********************

    Overview(boolean limitRect)
    {
        itsOuterDim = new Dimension();
        itsInst = this;
        showLimitRect = limitRect;

        // The tile area is one pitch per map unit, less the trailing 1-pixel gap; for example, a
        // map 100 units wide gives 399 pixels and an outer width of 429.
        itsInnerRect.width = Map.inst().getDimensions().width * kTileOffset - 1;
        itsInnerRect.height = Map.inst().getDimensions().height * kTileOffset - 1;

        itsOuterDim.width = itsInnerRect.width + (kBorderWidth * 2);
        itsOuterDim.height = itsInnerRect.height + (kBorderWidth * 2);

        // Because the outer size adds kBorderWidth on both sides, this always equals kBorderWidth,
        // the same offset that mousePressed subtracts.
        itsInnerRect.x = (itsOuterDim.width - itsInnerRect.width) / 2;
        itsInnerRect.y = (itsOuterDim.height - itsInnerRect.height) / 2;
        
        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);

        Map.inst().addActionListener(this);
        // Map events and timer ticks both reach actionPerformed, but the timer is only created
        // here; setBlinkers starts it.
        itsSwingTimer = new Timer(kBlinkMillis, this);
    }
}
