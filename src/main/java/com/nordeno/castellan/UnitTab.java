package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

//The palette tab from which players purchase units

abstract class UnitTab extends JComponent
                       implements ActionListener, 
				       		      MouseListener, MouseMotionListener {
    static final int kBtnAction = 0;
    static final int kBtnSmash = 1;
    static final int kBtnIgnite = 2;
    static final int kBtnExtinguish = 3;
    static final int kBtnDumpOil = 4;
    static final int kBtnMoveGate = 5;
    static final int kBtnFoot = 6;
    static final int kBtnPike = 7;
    static final int kBtnArcher = 8;
    static final int kBtnCrossbow = 9;
    static final int kBtnHorseman = 10;
    static final int kBtnKnight = 11;
    static final int kBtnRam = 12;
    static final int kBtnCatapult = 13;
    static final int kBtnSiege = 14;
    static final int kBtnDelete = 15;
    static final int kBtnCnt = 16;

    protected static final int kDefaultBtn = kBtnAction;

    //pointer to this instance, only one is allowed
    private static UnitTab itsInst;

    protected JRadioButton itsPalBtns[] = new JRadioButton[kBtnCnt];
    protected JButton itsEndBtn;
    protected ButtonGroup itsPalGroup = new ButtonGroup();
    protected PlayerAccount itsAccount;
    //tracks the unit that the user is trying to purchase/place, -1 when not in placement mode
    protected int curUnitType;
    //calculated when we want to get the tile coordinates of the event point
    private Point moveTilePt = new Point();
    private Point lastMouseMvPt = new Point();
    //the region being pointed at by the cursor if this is a legal place to put
    //a unit, null if not
    private Region curRegion;
    //true when the mouse is over the map
    private boolean mouseOverMap;
    //fake unit used to verify that its legal to place the unit
    private Unit prospectiveUnit;
    //tells whether or not we're listening to the Map
    private boolean listening;

    //access the static instance of this class
    static UnitTab inst() {
        return itsInst;
    }
    
    static void clearInst() {
        if (itsInst != null)
            itsInst.clearTab();
        itsInst = null;
    }     

	//make the appropriate drawings when the tab is visible
    void enableTab() {
        itsInst = this;
        requestFocus();
        if (!listening) {
            Map.inst().addMouseListener(this);
            Map.inst().addMouseMotionListener(this);
            Map.inst().addActionListener(this);
            listening = true;
        }
        endPlacementMode();
	    OrderMaker.inst().resetOrderCount();
        selectAction();
    }
    void disableTab() {
        if (listening) {
            Map.inst().removeMouseListener(this);
            Map.inst().removeMouseMotionListener(this);
            Map.inst().removeActionListener(this);
            listening = false;
        }
        endPlacementMode();
        OrderMaker.inst().stopListening();
    }
    
    //sets all buttons and references to null so the GC can get this
    //object if everyone else is through with it
    void clearTab() {
        itsPalBtns = null;
        itsEndBtn = null;
        itsPalGroup = null;
        itsAccount = null;
        curRegion = null;

        // dump other arrays, references
        removeAll();
        setLayout(null);
    }

    void setButtonEnabled(int btnType, boolean enabled) {
        itsPalBtns[btnType].setEnabled(enabled);
    }
    

	//get the type the authoring player wants to place if any
    abstract int getCurrentUnitType();
    
    //true when the user is trying to place a unit
    boolean inPlacementMode() {
        return (curUnitType >= 0);
    }
    
    //called to breakout of the normal authoring activities and start waiting
    //for the proper location to place the new unit, sets the mouse cursor
    protected void startPlacementMode() {
        // OrderMaker stops listening so map clicks go to placement, and curRegion is reset so the
        // next mouse move sets the cursor afresh.
        OrderMaker.inst().stopListening();
        Map.inst().setCursor(App.cursors[0]);
        curRegion = null;
        App.gPlayer.setMsg(" ");
   }

	//called when either the user has been given a unit or when the user changes which
	//unit to place, sets the mouse cursor back to normal and exits unit placement mode
    protected void endPlacementMode() {
        // Always hands map input back to OrderMaker, even if placement mode was not active.
        curUnitType = -1;
        Map.inst().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        OrderMaker.inst().startListening();
    }
    
    protected void selectAction() {
        itsPalBtns[kDefaultBtn].setSelected(true);
        endPlacementMode();
    }

    //gives back the credit for a unit of the given type
    void restoreUnitCredit(int type) {
        itsAccount.refundUnit(type);
    }
    
	//responds to user actions, switches into placement mode whenever a unit is selected,
	//out of it otherwise 
	public void actionPerformed(ActionEvent e) {
	    // A Map event only matters for "Rotate" in placement mode: rotating changes which tile
	    // lies under the pointer, so the cursor is rechecked at the last known mouse point.
	    if (!isVisible())
	        return;
        if (e.getSource() == Map.inst()) {
            if (inPlacementMode() && e.getActionCommand().equals("Rotate")) {
                showMouseMove(lastMouseMvPt);
            }
            return;
        }
		if (e.getActionCommand().equals("End Turn")) {
			// warn if no orders!
			if (OrderMaker.inst().getOrderCount() == 0) {
			    if (JOptionPane.showConfirmDialog(App.gFrame, "Do you really want to end this turn without giving orders?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			        return;
			    }
	        }
    	    Game.inst().endTurn();
		} else if (e.getSource() instanceof JRadioButton) {
    		// A negative type means an order button was chosen. prospectiveUnit is never placed;
    		// it only feeds placeOK for the cursor.
    		curUnitType = getCurrentUnitType();
    		if (curUnitType >= 0) {
                startPlacementMode();
                prospectiveUnit = Unit.make(curUnitType, Game.inst().getCurTeam());
        	} else {
                endPlacementMode();        	
        	}
	    }
	}
	
	public void mousePressed(MouseEvent e) {
	    if (!isVisible())
	        return;
	    if (inPlacementMode()) {
    	    //try to create a unit of this type and place it where directed
            Unit nu = Unit.make(curUnitType, Game.inst().getCurTeam());
            Point p = new Point();
            //the region that just has been clicked on
            Region r = null;
            // A click off the map leaves r null, so nothing is bought and placement mode stays on.
            if (MapUtils.pixToTile(Map.inst(), e.getPoint(), p)) {
                r = Map.inst().itsTiles[p.x][p.y].itsRegion;
            }
	        int type = curUnitType;
            if (!itsAccount.canPurchaseUnit(type)) {
                App.gPlayer.setMsg("No " + nu.getName() + " units available");
            } else if (r != null && r.placeUnit(nu, true)) {
                itsAccount.purchaseUnit(type);
    		    //if there are none of those available anymore exit placement mode
                if (!itsAccount.canPurchaseUnit(type))
                    selectAction();
            }
            return;
	    }
	}
	
	//MouseListener ignore stubs
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}

	//MouseMotionListener ignore stub 
	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	    if (!isVisible())
	        return;
	    if (!inPlacementMode())
            return;
   	    // Saved so a later rotation can recheck the cursor without a new mouse event.
   	    lastMouseMvPt.setLocation(e.getPoint());
        showMouseMove(e.getPoint());
	}
	
	private void showMouseMove(Point pt) {
        Region r;
	    if (!MapUtils.pixToTile(Map.inst(), pt, moveTilePt)) {
	        r = null;
	    } else {
    	    r = Map.inst().itsTiles[moveTilePt.x][moveTilePt.y].itsRegion;
	    }
        // The cursor changes only when the region under the pointer changes: hand if placement is
        // allowed there, else the placement cursor.
        if (r != curRegion) {
    	    //new cursor
        	curRegion = r;
        	Map.inst().setCursor((curRegion != null && curRegion.placeOK(prospectiveUnit)) ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : App.cursors[0]);
    	}
	}

	/**
	 * The order buttons start disabled and send their actions to OrderMaker, which sees the action
	 * command strings set here.
	 */
	UnitTab() {
		//set pointer to this instance
		itsInst = this;
        setLayout(new BorderLayout());
		itsPalBtns[kBtnAction] = new JRadioButton(MyUtil.inst().getLocalImageIcon("oactionoff.gif"));
		itsPalBtns[kBtnAction].setSelectedIcon(MyUtil.inst().getLocalImageIcon("oactionon.gif"));
        itsPalBtns[kBtnAction].setToolTipText("Action Order");
		itsPalBtns[kBtnSmash] = new JRadioButton(MyUtil.inst().getLocalImageIcon("osmashoff.gif"));
		itsPalBtns[kBtnSmash].setSelectedIcon(MyUtil.inst().getLocalImageIcon("osmashon.gif"));
        itsPalBtns[kBtnSmash].setToolTipText("Smash Order");
        itsPalBtns[kBtnSmash].setEnabled(false);
        itsPalBtns[kBtnSmash].setActionCommand("Smash");
        itsPalBtns[kBtnSmash].addActionListener(OrderMaker.inst());
		itsPalBtns[kBtnIgnite] = new JRadioButton(MyUtil.inst().getLocalImageIcon("oigniteoff.gif"));
		itsPalBtns[kBtnIgnite].setSelectedIcon(MyUtil.inst().getLocalImageIcon("oigniteon.gif"));
        itsPalBtns[kBtnIgnite].setToolTipText("Ignite Order");
        itsPalBtns[kBtnIgnite].setEnabled(false);
        itsPalBtns[kBtnIgnite].setActionCommand("Ignite");
        itsPalBtns[kBtnIgnite].addActionListener(OrderMaker.inst());
		itsPalBtns[kBtnExtinguish] = new JRadioButton(MyUtil.inst().getLocalImageIcon("oextinguishoff.gif"));
		itsPalBtns[kBtnExtinguish].setSelectedIcon(MyUtil.inst().getLocalImageIcon("oextinguishon.gif"));
        itsPalBtns[kBtnExtinguish].setToolTipText("Extinguish Order");
        itsPalBtns[kBtnExtinguish].setEnabled(false);
        itsPalBtns[kBtnExtinguish].setActionCommand("Extinguish");
        itsPalBtns[kBtnExtinguish].addActionListener(OrderMaker.inst());
		itsPalBtns[kBtnDumpOil] = new JRadioButton(MyUtil.inst().getLocalImageIcon("odumpoiloff.gif"));
		itsPalBtns[kBtnDumpOil].setSelectedIcon(MyUtil.inst().getLocalImageIcon("odumpoilon.gif"));
        itsPalBtns[kBtnDumpOil].setToolTipText("Dump Oil Order");
        itsPalBtns[kBtnDumpOil].setEnabled(false);        
        itsPalBtns[kBtnDumpOil].setActionCommand("Dump Oil");
        itsPalBtns[kBtnDumpOil].addActionListener(OrderMaker.inst());
		itsPalBtns[kBtnMoveGate] = new JRadioButton(MyUtil.inst().getLocalImageIcon("omovegateoff.gif"));
		itsPalBtns[kBtnMoveGate].setSelectedIcon(MyUtil.inst().getLocalImageIcon("omovegateon.gif"));
        itsPalBtns[kBtnMoveGate].setToolTipText("Move Gate Order");
        itsPalBtns[kBtnMoveGate].setEnabled(false);        
        // The command reads "Move Door", not the "Move Gate" wording of the tooltip and icon
        // names.
        itsPalBtns[kBtnMoveGate].setActionCommand("Move Door");
        itsPalBtns[kBtnMoveGate].addActionListener(OrderMaker.inst());

		itsPalBtns[kBtnDelete] = new JRadioButton(MyUtil.inst().getLocalImageIcon("demoloff.gif"));
		itsPalBtns[kBtnDelete].setSelectedIcon(MyUtil.inst().getLocalImageIcon("demolon.gif"));
        itsPalBtns[kBtnDelete].setToolTipText("Unplace Unit");
        itsPalBtns[kBtnDelete].setEnabled(false);        
        itsPalBtns[kBtnDelete].setActionCommand("Unplace");
        itsPalBtns[kBtnDelete].addActionListener(OrderMaker.inst());

    }
}
