/*
 * Acts as the structure-building tool palette for the shared Map singleton: a row of exclusive
 * radio buttons, one per tool, plus a gold label. The constructor registers the instance as mouse,
 * motion and action listener on the map, and close() removes those listeners again. A press, and
 * for the wall, road and clear tools each new tile reached by a drag, goes through changeTile,
 * which places or removes a structure at that tile. Each press opens an undo action and the
 * release closes it, so the whole gesture undoes as one step. Mouse moves and map key events call
 * drawDrag, which outlines the selected structure's footprint under the cursor, green where it can
 * be built and red where it cannot; the static gate orientation is read both by that preview and
 * by placement.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

///////////////////////////////////////////////////////////////////////////////

class StructTools extends JComponent
                  implements MouseListener, MouseMotionListener, ActionListener
{
    //////////////////////////////////////////////////////////////////// Tools

    private static final int kToolSWall=0,  kToolTWall=1,
                             kToolSMTower=2,  kToolSLTower=3,
                             kToolRMTower=4,  kToolRLTower=5,
                             kToolGate=6,  kToolStair=7,  kToolLoop=8,
                             kToolHall=9,  kToolChapel=10,
                             kToolBarracks=11,  kToolStables=12,
                             kToolFletcher=13,  kToolCarpenter=14,
                             kToolBlacksmith=15,  kToolWell=16,
                             kToolOilPot=17,  kToolRoad=18,
                             kToolDemolish=19,    kToolCnt=20;

    //////////////////////////////////////////////////////// Member variables

    private JRadioButton[] itsRadios = new JRadioButton[kToolCnt];
    /**
     * The group keeps the selection exclusive. changeTile and getCurStructShape test isSelected
     * down an else-if chain, so only the branch of the one chosen tool runs.
     */
    private ButtonGroup itsButtons = new ButtonGroup();
    private int itsTool;

    /**
     * Static, so it is shared by every instance. mouseEntered and mouseExited keep it current, and
     * actionPerformed reads it to decide whether lastMouseMvPt still lies on the map.
     */
    private static boolean mouseOverMap = false;
    /**
     * Static and toggled by the "Rotate Element" action. GateTile receives the same value in
     * changeTile and in getCurStructShape, so the placed gate matches the previewed outline.
     */
    private static boolean gateOrientNS = true;

           // When a drag is initiated the mousedown is remembered in
           // lastDragMousePt & lastDragTilePt so that the entry function
           // is only called again once the drag reaches another tile
    private Point lastDragMousePt = new Point();
    /**
     * Holds the tile of the press, or the last tile a drag changed. mouseDragged compares each new
     * tile against it so a tile is changed only once while the cursor stays inside it.
     */
    private Point lastDragTilePt = new Point();

           // cached on calls to MapUtils.pixToTile
           // lets us detect a tile shift on move events
    private Point moveTilePt = new Point();
    /**
     * moveTilePt is refilled by pixToTile and is also the position drawDrag previews at.
     * lastMoveTilePt is the tile the preview was last drawn for, and redraws happen only when the
     * two differ.
     */
    private Point lastMoveTilePt = new Point();

           // used to remember the last position of the mouse
           // to access it for keyPress events
    private Point lastMouseMvPt = new Point();

    /**
     * Written only by mousePressed, from the result of changeTile on the pressed tile; it is not
     * reset on release.
     */
    private boolean dragCancel;    // if an entry function fails a tile
                             // the drag will become a noop until mouseup

           // outline points of the structure under the cursor
    private Vector dragRegionPts = new Vector(16);
    /**
     * dragRegionPts holds the outline vertices currently marked with Tile.kBitTemp. redrawPts
     * collects the tiles that traceEdges touched, so that MapDraw can repaint just those tiles.
     */
    private Vector redrawPts = new Vector(16);

    /////////////////////////////////////////////////////////// Change Methods

    boolean changeTile(Point p, MouseEvent e, boolean dragMode)
    {
        // Apply the specified tool at the specified position
        //   p is the affected map grid
        //   e is the mouse event from the press or drag

        int x, y;
        Tile t;

        // changeTile returns false for a wall that WallTile rejects, a loop with no wall under it,
        // terrain unfit for a road, or a failed clear on a click. Every other path returns true,
        // and all of those except an existing road also mark the map dirty.
        x = p.x;
        y = p.y;

        // t is the tile as it was before the change; the loop, road and clear branches test it. x
        // and y must lie inside the grid, and both callers pass only tiles for which pixToTile
        // returned true.
        t = Map.inst().itsTiles[x][y];

        // well
        //------------------------------
        if(itsRadios[kToolWell].isSelected())
        {
            // The last argument matches the size getCurStructShape previews with for the same
            // tool: 1 for the well, 2 for the five workshop buildings, 3 for the hall and chapel.
            BldTile.make(Map.inst(), x, y, BldTile.kWell, BuilderAccount.kWell, 1);
        }

        // oil pots
        //------------------------------
        else if(itsRadios[kToolOilPot].isSelected())
        {
            OilPotTile.make(Map.inst(), x, y);
        }

        // treat all buildings the same
        //------------------------------
        else if(itsRadios[kToolBarracks].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kBarracks, BuilderAccount.kBarracks, 2); // Barracks
        else if(itsRadios[kToolStables].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kStables, BuilderAccount.kStables, 2); // Stables
        else if(itsRadios[kToolFletcher].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kFletcher, BuilderAccount.kFletcher, 2); // Fletcher
        else if(itsRadios[kToolCarpenter].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kCarpenter, BuilderAccount.kCarpenter, 2); // Carpenter
        else if(itsRadios[kToolBlacksmith].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kBlacksmith, BuilderAccount.kBlacksmith, 2); // Blacksmith

        // Hall & Chapel
        else if(itsRadios[kToolHall].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kHall, BuilderAccount.kHall, 3); // Hall
        else if(itsRadios[kToolChapel].isSelected())  BldTile.make(Map.inst(), x, y, BldTile.kChapel, BuilderAccount.kChapel, 3); // Chapel

        // S Walls
        else if(itsRadios[kToolSWall].isSelected())
        {
            // The fourth argument is true only on a click. A false result here makes mousePressed
            // set dragCancel, so the rest of that drag is ignored.
            if(WallTile.make(Map.inst(), x, y, WallTile.kSWall, dragMode==false) == false)
                return(false);
        }

        // T Walls
        else if(itsRadios[kToolTWall].isSelected())
        {
            if(WallTile.make(Map.inst(), x, y, WallTile.kTWall, dragMode==false) == false)
                return(false);
        }

        // arrow loops
        else if(itsRadios[kToolLoop].isSelected())
        {
            // This branch is reached only from a click, because mouseDragged does not pass the
            // loop tool through. That is why the error sound and message are given without
            // checking dragMode.
            if((t instanceof WallTile) == false)
            {
                SoundMgr.inst().play(SoundMgr.kUserError);
                App.gBuilder.setMsg("No wall here to add loop to");
                return(false);
            }
            else
            {
                ((WallTile)t).applyTop(Map.inst(), x, y, WallTile.kLoopTop, true);
            }
        }

        // Square towers
        else if(itsRadios[kToolSMTower].isSelected())
        {
            // The preview for this tool uses footprint 2, and the large square tower below uses 3.
            // The results of the tower, stair, gate and building makers are not checked, so these
            // branches always fall through to setDirty and return true.
            STowerTile.make(Map.inst(), x, y, 1, 2, null);
        }

        else if(itsRadios[kToolSLTower].isSelected())
        {
            STowerTile.make(Map.inst(), x, y, 2, 3, null);
        }

        // Round towers
        else if(itsRadios[kToolRMTower].isSelected())
        {
            RMTowerTile.make(Map.inst(), x, y);
        }

        else if(itsRadios[kToolRLTower].isSelected())
        {
            RLTowerTile.make(Map.inst(), x, y);
        }

        // Stairs
        else if(itsRadios[kToolStair].isSelected())
        {
            StairTile.make(Map.inst(), x, y);
        }

        // Gate
        else if(itsRadios[kToolGate].isSelected())
        {
            // Uses the same static orientation that the preview drew with.
            GateTile.make(Map.inst(), x, y, gateOrientNS);
        }

        // Roads
        else if(itsRadios[kToolRoad].isSelected())
        {
             // Already have a road here?
             if(t instanceof RoadTile &&
                (t instanceof BridgeTile) == false)
             {
                 // A plain road already here is left alone: the method returns true without an
                 // error and does not set the dirty flag. A BridgeTile skips this early return and
                 // goes through the terrain check.
                 return(true);
             }

             // Double check slope of terrain
             else if(t.isLandTile() == false || t.itsSlope >= 4)
             {
                 // only report the failure on a click, not during a drag
                 if(dragMode == false)
                 {
                     SoundMgr.inst().play(SoundMgr.kUserError);
                     App.gBuilder.setMsg("Road can't go here");
                 }

                 // Returns false in both modes; mouseDragged ignores the result, so a drag
                 // continues past the rejected tile.
                 return(false);
             }

             // Create a new road
             else
             {
                 // A WaterTile that passed the terrain check gets a bridge; any other tile gets a
                 // plain road.
                 if(t instanceof WaterTile)
                     BridgeTile.make(Map.inst(), x, y);
                 else
                     RoadTile.make(Map.inst(), x, y);
             }
        }

        // Demolish (clear)
        else if(itsRadios[kToolDemolish].isSelected())
        {
            // When unmake fails during a drag, no message is given and execution falls through to
            // setDirty and a true result, so dragging over tiles that cannot be cleared stays
            // silent.
            if(t.unmake(Map.inst(), x, y,true) == false)
            {
                if(dragMode == false)
                {
                    SoundMgr.inst().play(SoundMgr.kUserError);
                    App.gBuilder.setMsg("Can't clear here");
                    return(false);
                }
            }
        }

        // Reached by every branch that did not return early, including the tools whose make
        // results are ignored.
        Map.inst().setDirty(true);
        return(true);
    }

    /////////////////////////////////////////////////////////// Mouse control

    public void mousePressed(MouseEvent e)
    {
        // The listeners stay registered on the map until close(), so a hidden palette must ignore
        // events itself; every mouse and action handler except mouseEntered starts with this
        // check.
        if(this.isVisible() == false)
            return;

        // Paired with endAction in mouseReleased, so every tile changed between a press and its
        // release is grouped into one undoable action.
        UndoMgr.inst().beginAction();

        // Erases the preview outline and its temp bits before the map is edited.
        clearDrag();

        // Use the changeTile method to make the change for the
        //   mouse event.  If changeTile fails make dragCancel
        //   true so that an entire drag operation will fail if the
        //   initial click fails

        Point p = new Point();

        // When the press lands off the grid, pixToTile fails, nothing is changed and dragCancel
        // keeps its previous value.
        if(MapUtils.pixToTile(Map.inst(), e.getPoint(), p))
            dragCancel = (changeTile(p, e, false) == false);

        // Both points are recorded so that mouseDragged does not apply the tool to the pressed
        // tile a second time.
        lastDragMousePt.setLocation(e.getPoint());
        lastDragTilePt.setLocation(p);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        if(this.isVisible() == false)
            return;

        // Closes the undo action opened in mousePressed.
        UndoMgr.inst().endAction();
    }

    public void mouseEntered(MouseEvent e)
    {
        // Set even while the palette is hidden, so the flag stays correct when the palette becomes
        // visible again.
        mouseOverMap = true;
    }

    public void mouseExited(MouseEvent e)
    {
        mouseOverMap = false;

        if(this.isVisible() == false)
            return;

        // Removes the preview so no outline is left on the map after the cursor leaves it.
        clearDrag();
    }

    public void mouseDragged(MouseEvent e)
    {
        if(this.isVisible() == false)
            return;

        // if the initial click of the drag operation failed
        // we won't continue the drag
        if(dragCancel)
            return;

        // only walls, roads and clearing can be dragged
        if(itsRadios[kToolSWall].isSelected() == false
           && itsRadios[kToolTWall].isSelected() == false
           && itsRadios[kToolDemolish].isSelected() == false
           && itsRadios[kToolRoad].isSelected() == false)
        {
            // Every other tool places at most one structure per press.
            return;
        }

        // only if it moved onto another tile
        //   do we invoke the change tile routine
        if(e.getPoint().equals(lastDragMousePt) == false)
        {
            // For example, after a press on tile (4,7), pixel moves inside that tile find p equal
            // to lastDragTilePt and change nothing; the first move onto (5,7) calls changeTile
            // once and records (5,7).
            Point p = new Point();

            if(MapUtils.pixToTile(Map.inst(), e.getPoint(), p))
                if(p.equals(lastDragTilePt) == false)
                {
                    // The result is ignored, so a tile that fails in the middle of a drag does not
                    // stop later tiles.
                    changeTile(p, e, true);
                    lastDragTilePt.setLocation(p);
                }

            // Updated even when the tile did not change or the point fell off the grid.
            lastDragMousePt.setLocation(e.getPoint());
        }
    }

    /**
     * Fills verts with the footprint outline of the selected tool at tile tp and reports whether
     * that tool can be built there. Sizes are 1 for the well, oil pot and stairs; 2 for medium
     * towers and workshops; 3 for large towers, the hall and the chapel. The caller must pass an
     * empty vector, and drawDrag clears it first.
     */
    private boolean getCurStructShape(Map map, Point tp, Vector verts)
    {
        // called by drawDrag (mouse move & keypress) to render current
        // structure
        // <tp> is the tile x,y , <verts> should be a cleared Vector

        boolean canCreate;

        if(itsRadios[kToolSWall].isSelected() || itsRadios[kToolTWall].isSelected())
            canCreate = WallTile.getStructShape(map, tp.x, tp.y, verts);
        else if(itsRadios[kToolGate].isSelected())
        {
            canCreate = GateTile.getStructShape(map, tp.x, tp.y, verts,
                                                gateOrientNS);
        }
        else if(itsRadios[kToolSMTower].isSelected() ||
                itsRadios[kToolRMTower].isSelected())
        {
            canCreate = TowerTile.getStructShape(map, tp.x, tp.y, verts, 2);
        }
        else if(itsRadios[kToolSLTower].isSelected() ||
                 itsRadios[kToolRLTower].isSelected())
        {
            canCreate = TowerTile.getStructShape(map, tp.x, tp.y, verts, 3);
        }

        else if(itsRadios[kToolChapel].isSelected() ||
                itsRadios[kToolHall].isSelected())
        {
            canCreate = BldTile.getStructShape(map, tp.x, tp.y, verts, 3);
        }

        else if(itsRadios[kToolBarracks].isSelected() ||
                itsRadios[kToolStables].isSelected() ||
                itsRadios[kToolFletcher].isSelected() ||
                itsRadios[kToolCarpenter].isSelected() ||
                itsRadios[kToolBlacksmith].isSelected())
        {
            canCreate = BldTile.getStructShape(map, tp.x, tp.y, verts, 2);
        }

        else if(itsRadios[kToolWell].isSelected() ||
                itsRadios[kToolOilPot].isSelected() ||
                itsRadios[kToolStair].isSelected())
        {
            canCreate = BldTile.getStructShape(map, tp.x, tp.y, verts, 1);
        }

        else
        {
            // The loop, road and clear tools land here: verts stays empty, so drawDrag draws no
            // outline, and true is returned.
            return(true);
        }

        return(canCreate);
    }

    public void mouseMoved(MouseEvent e)
    {
        if(this.isVisible() == false)
            return;

        // Kept so that the "Rotate" action, which carries no mouse position, can locate the
        // cursor.
        lastMouseMvPt.setLocation(e.getPoint());

        // Writes straight into the field that drawDrag previews at.
        if(MapUtils.pixToTile(Map.inst(), e.getPoint(), moveTilePt))
        {
            // For example, moves within tile (3,3) repaint nothing; the first move into (4,3)
            // redraws the outline once.
            if(moveTilePt.equals(lastMoveTilePt) == false)
            {
                lastMoveTilePt.setLocation(moveTilePt);
                drawDrag();
            }
        }
    }

    //////////////////////////////////////////////////////// keyboard control

    public void actionPerformed(ActionEvent e)
    {
        // listener for key stroke events from the map

        if(this.isVisible() == false)
            return;

        // A "Rotate" action from the map reuses the last mouse position. Like mouseMoved, it
        // redraws only if that position now maps to a different tile from the last one drawn.
        if(e.getSource() == Map.inst()
           && e.getActionCommand().equals("Rotate"))
        {
            // Without the mouseOverMap check, a point saved before the cursor left the map would
            // bring the outline back.
            if(mouseOverMap
               && MapUtils.pixToTile(Map.inst(), lastMouseMvPt, moveTilePt))
            {
                if(moveTilePt.equals(lastMoveTilePt) == false)
                {
                    lastMoveTilePt.setLocation(moveTilePt);
                    drawDrag();
                }
            }
        }
        else if(e.getActionCommand().equals("Rotate Element"))
        {
            // Accepted from any source. It redraws at the current moveTilePt with no tile-change
            // check, so the outline shows the new gate orientation at once.
            gateOrientNS = (gateOrientNS == false ? true : false);
            drawDrag();
        }
    }

    ///////////////////////////////////////////////////////// Drag Management

    private void drawDrag()
    {
        // The old outline is cleared first, while dragRegionPts still holds it; emptying the
        // vector before this call would leave the temp bits on the old tiles. redrawPts gathers
        // the old tiles here and the new ones below, so one repaint covers both.
        redrawPts.removeAllElements();
        RegionUtils.traceEdges(Map.inst(), dragRegionPts, redrawPts, Tile.kBitTemp, false);
        dragRegionPts.removeAllElements();

        boolean canCreate = getCurStructShape(Map.inst(), moveTilePt,
                                              dragRegionPts);

        // The colour must be set before the new outline is traced with true below.
        Map.inst().setTempEdgeColor(canCreate ? Color.green : Color.red);
        RegionUtils.traceEdges(Map.inst(), dragRegionPts, redrawPts, Tile.kBitTemp, true);
        MapDraw.redrawMultiple(Map.inst(), redrawPts, false);
    }

    private void clearDrag()
    {
        // The same clearing pass as the first half of drawDrag, without drawing a new shape. It
        // leaves dragRegionPts empty, so the next drawDrag's clearing pass has nothing to undo.
        redrawPts.removeAllElements();
        RegionUtils.traceEdges(Map.inst(), dragRegionPts, redrawPts, Tile.kBitTemp, false);
        dragRegionPts.removeAllElements();
        MapDraw.redrawMultiple(Map.inst(), redrawPts, false);
    }

    /////////////////////////////////////////////////////// Interface Methods

    void close()
    {
        // Undoes the three registrations made in the constructor; until this runs, the map keeps
        // calling this instance.
        Map.inst().removeMouseListener(this);
        Map.inst().removeMouseMotionListener(this);
        Map.inst().removeActionListener(this);
    }

    ///////////////////////////////////////////////////////////// Constructors

    StructTools()
    {
        int i;

        // Registered on the map singleton. close() must be called to remove these listeners.
        Map.inst().addMouseListener(this);
        Map.inst().addMouseMotionListener(this);
        Map.inst().addActionListener(this);

        this.setLayout(new BorderLayout());

        // Tool button panel
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.add(p, BorderLayout.CENTER);

        Font f;
        // setQButton ties each button to an account cost index, and setGoldLabel at the end hands
        // the account the label it shows gold in.
        BuilderAccount ba = Map.inst().itsAccount;

        // S Wall
        itsRadios[kToolSWall] = new JRadioButton(MyUtil.inst().getLocalImageIcon("swalloff.gif"));
        itsRadios[kToolSWall].setSelectedIcon(MyUtil.inst().getLocalImageIcon("swallon.gif"));
        itsRadios[kToolSWall].setToolTipText("Low Wall: "
                                             + BuilderAccount.kCost[BuilderAccount.kSWall] + " Gold");
        ba.setQButton(itsRadios[kToolSWall], BuilderAccount.kSWall);

        // T Wall
        itsRadios[kToolTWall] = new JRadioButton(MyUtil.inst().getLocalImageIcon("twalloff.gif"));
        itsRadios[kToolTWall].setSelectedIcon(MyUtil.inst().getLocalImageIcon("twallon.gif"));
        itsRadios[kToolTWall].setToolTipText("High Wall: "
                                             + BuilderAccount.kCost[BuilderAccount.kTWall] + " Gold");
        ba.setQButton(itsRadios[kToolTWall], BuilderAccount.kTWall);

        // Wall Loops
        itsRadios[kToolLoop] = new JRadioButton(MyUtil.inst().getLocalImageIcon("loopoff.gif"));
        itsRadios[kToolLoop].setSelectedIcon(MyUtil.inst().getLocalImageIcon("loopon.gif"));
        itsRadios[kToolLoop].setToolTipText("Arrow Loop: "
                                            + BuilderAccount.kCost[BuilderAccount.kLoop] + " Gold");
        ba.setQButton(itsRadios[kToolLoop], BuilderAccount.kLoop);

        // Gate
        itsRadios[kToolGate] = new JRadioButton(MyUtil.inst().getLocalImageIcon("gateoff.gif"));
        itsRadios[kToolGate].setSelectedIcon(MyUtil.inst().getLocalImageIcon("gateon.gif"));
        itsRadios[kToolGate].setToolTipText("Gate: "
                                            + BuilderAccount.kCost[BuilderAccount.kGate] + " Gold");
        ba.setQButton(itsRadios[kToolGate], BuilderAccount.kGate);

        // enable the menu item only while the gate tool is selected
        itsRadios[kToolGate].addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Picking another tool makes the ButtonGroup deselect the gate button, which fires
                // DESELECTED and disables the menu item again.
                if(e.getStateChange() == ItemEvent.SELECTED)
                    App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRotateStructure, true);
                else if(e.getStateChange() == ItemEvent.DESELECTED)
                    App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRotateStructure, false);
            }
        });

        // Stairs
        itsRadios[kToolStair] = new JRadioButton(MyUtil.inst().getLocalImageIcon("stairoff.gif"));
        itsRadios[kToolStair].setSelectedIcon(MyUtil.inst().getLocalImageIcon("stairon.gif"));
        itsRadios[kToolStair].setToolTipText("Stairs: "
                                             + BuilderAccount.kCost[BuilderAccount.kStair] + " Gold");
        ba.setQButton(itsRadios[kToolStair], BuilderAccount.kStair);

        // S Tower
        itsRadios[kToolSMTower] = new JRadioButton(MyUtil.inst().getLocalImageIcon("smtoweroff.gif"));
        itsRadios[kToolSMTower].setSelectedIcon(MyUtil.inst().getLocalImageIcon("smtoweron.gif"));
        itsRadios[kToolSMTower].setToolTipText("Square Tower: "
            + BuilderAccount.kCost[BuilderAccount.kSMTower] + " Gold");
        ba.setQButton(itsRadios[kToolSMTower], BuilderAccount.kSMTower);

        // S Large Tower
        itsRadios[kToolSLTower] = new JRadioButton(MyUtil.inst().getLocalImageIcon("sltoweroff.gif"));
        itsRadios[kToolSLTower].setSelectedIcon(MyUtil.inst().getLocalImageIcon("sltoweron.gif"));
        itsRadios[kToolSLTower].setToolTipText("Large Square Tower: "
            + BuilderAccount.kCost[BuilderAccount.kSLTower] + " Gold");
        ba.setQButton(itsRadios[kToolSLTower], BuilderAccount.kSLTower);

        // R Medium Tower
        itsRadios[kToolRMTower] = new JRadioButton(MyUtil.inst().getLocalImageIcon("rmtoweroff.gif"));
        itsRadios[kToolRMTower].setSelectedIcon(MyUtil.inst().getLocalImageIcon("rmtoweron.gif"));
        itsRadios[kToolRMTower].setToolTipText("Round Tower: "
            + BuilderAccount.kCost[BuilderAccount.kRMTower] + " Gold");
        ba.setQButton(itsRadios[kToolRMTower], BuilderAccount.kRMTower);

        // R Large Tower
        itsRadios[kToolRLTower] = new JRadioButton(MyUtil.inst().getLocalImageIcon("rltoweroff.gif"));
        itsRadios[kToolRLTower].setSelectedIcon(MyUtil.inst().getLocalImageIcon("rltoweron.gif"));
        itsRadios[kToolRLTower].setToolTipText("Large Round Tower: "
            + BuilderAccount.kCost[BuilderAccount.kRLTower] + " Gold");
        ba.setQButton(itsRadios[kToolRLTower], BuilderAccount.kRLTower);

        // Hall
        itsRadios[kToolHall] = new JRadioButton(MyUtil.inst().getLocalImageIcon("halloff.gif"));
        itsRadios[kToolHall].setSelectedIcon(MyUtil.inst().getLocalImageIcon("hallon.gif"));
        itsRadios[kToolHall].setToolTipText("Great Hall: "
                + BuilderAccount.kCost[kToolHall] + " Gold");
        ba.setQButton(itsRadios[kToolHall], kToolHall);

        // Chapel
        itsRadios[kToolChapel] = new JRadioButton(MyUtil.inst().getLocalImageIcon("chapeloff.gif"));
        itsRadios[kToolChapel].setSelectedIcon(MyUtil.inst().getLocalImageIcon("chapelon.gif"));
        itsRadios[kToolChapel].setToolTipText("Chapel: "
                + BuilderAccount.kCost[kToolChapel] + " Gold");
        ba.setQButton(itsRadios[kToolChapel], kToolChapel);

        // Barracks
        itsRadios[kToolBarracks] = new JRadioButton(MyUtil.inst().getLocalImageIcon("barracksoff.gif"));
        itsRadios[kToolBarracks].setSelectedIcon(MyUtil.inst().getLocalImageIcon("barrackson.gif"));
        itsRadios[kToolBarracks].setToolTipText("Barracks: "
                + BuilderAccount.kCost[kToolBarracks] + " Gold");
        ba.setQButton(itsRadios[kToolBarracks], kToolBarracks);

        // Stables
        itsRadios[kToolStables] = new JRadioButton(MyUtil.inst().getLocalImageIcon("stablesoff.gif"));
        itsRadios[kToolStables].setSelectedIcon(MyUtil.inst().getLocalImageIcon("stableson.gif"));
        itsRadios[kToolStables].setToolTipText("Stables: "
                + BuilderAccount.kCost[kToolStables] + " Gold");
        ba.setQButton(itsRadios[kToolStables], kToolStables);

        // Fletcher
        itsRadios[kToolFletcher] = new JRadioButton(MyUtil.inst().getLocalImageIcon("fletcheroff.gif"));
        itsRadios[kToolFletcher].setSelectedIcon(MyUtil.inst().getLocalImageIcon("fletcheron.gif"));
        itsRadios[kToolFletcher].setToolTipText("Fletcher: "
                + BuilderAccount.kCost[kToolFletcher] + " Gold");
        ba.setQButton(itsRadios[kToolFletcher], kToolFletcher);

        // Carpenter
        itsRadios[kToolCarpenter] = new JRadioButton(MyUtil.inst().getLocalImageIcon("carpenteroff.gif"));
        itsRadios[kToolCarpenter].setSelectedIcon(MyUtil.inst().getLocalImageIcon("carpenteron.gif"));
        itsRadios[kToolCarpenter].setToolTipText("Carpenter: "
                + BuilderAccount.kCost[kToolCarpenter] + " Gold");
        ba.setQButton(itsRadios[kToolCarpenter], kToolCarpenter);

        // Blacksmith
        itsRadios[kToolBlacksmith] = new JRadioButton(MyUtil.inst().getLocalImageIcon("blacksmithoff.gif"));
        itsRadios[kToolBlacksmith].setSelectedIcon(MyUtil.inst().getLocalImageIcon("blacksmithon.gif"));
        itsRadios[kToolBlacksmith].setToolTipText("Blacksmith: "
                + BuilderAccount.kCost[kToolBlacksmith] + " Gold");
        ba.setQButton(itsRadios[kToolBlacksmith], kToolBlacksmith);

        // Well
        itsRadios[kToolWell] = new JRadioButton(MyUtil.inst().getLocalImageIcon("welloff.gif"));
        itsRadios[kToolWell].setSelectedIcon(MyUtil.inst().getLocalImageIcon("wellon.gif"));
        itsRadios[kToolWell].setToolTipText("Well: "
                + BuilderAccount.kCost[kToolWell] + " Gold");
        ba.setQButton(itsRadios[kToolWell], kToolWell);

        // Oil Pot
        itsRadios[kToolOilPot] = new JRadioButton(MyUtil.inst().getLocalImageIcon("oilpotoff.gif"));
        itsRadios[kToolOilPot].setSelectedIcon(MyUtil.inst().getLocalImageIcon("oilpoton.gif"));
        itsRadios[kToolOilPot].setToolTipText("Oil Cauldron: "
                + BuilderAccount.kCost[kToolOilPot] + " Gold");
        ba.setQButton(itsRadios[kToolOilPot], kToolOilPot);

        // Road
        itsRadios[kToolRoad] = new JRadioButton(MyUtil.inst().getLocalImageIcon("rdoff.gif"));
        itsRadios[kToolRoad].setSelectedIcon(MyUtil.inst().getLocalImageIcon("rdon.gif"));
        itsRadios[kToolRoad].setToolTipText("Road: "
                + BuilderAccount.kCost[kToolRoad] + " Gold");
        ba.setQButton(itsRadios[kToolRoad], kToolRoad);

        // Demolish
        itsRadios[kToolDemolish] = new JRadioButton(MyUtil.inst().getLocalImageIcon("demoloff.gif"));
        itsRadios[kToolDemolish].setSelectedIcon(MyUtil.inst().getLocalImageIcon("demolon.gif"));
        // The clear tool has no cost and no setQButton binding.
        itsRadios[kToolDemolish].setToolTipText("Clear");

        // put them all in
        f = new Font("SanSerif-10", 0, 10);

        // Every slot from 0 to kToolCnt-1 must be filled before this loop. Buttons are added in
        // index order, so the row reads low wall, high wall, square towers, round towers, gate,
        // stairs, loop, hall, chapel, workshops, well, oil pot, road, clear.
        for(i = 0 ; i < kToolCnt ; i++)
        {
            itsRadios[i].setHorizontalAlignment(SwingConstants.CENTER);
            itsRadios[i].setVerticalAlignment(SwingConstants.CENTER);
            itsRadios[i].setMargin(new Insets(0, 0, 0, 0));
            itsRadios[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            itsRadios[i].setHorizontalTextPosition(SwingConstants.CENTER);
            itsRadios[i].setFont(f);

            itsButtons.add(itsRadios[i]);
            p.add(itsRadios[i]);
        }

        // Starts with the low wall tool, so a choice always exists for changeTile and the preview.
        itsRadios[kToolSWall].setSelected(true);

        JLabel l = new JLabel();
        this.add(l, BorderLayout.SOUTH);
        // Placed in the south of the border layout, below the button row, and handed to the
        // account.
        ba.setGoldLabel(l);
    }
}
