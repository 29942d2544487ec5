package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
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

/* Tools for creating terrain: making forest, marsh, water (and their removal.)
 * Tools for raising and lowering tile.
 */
class TerrainTools extends JComponent implements MouseListener, MouseMotionListener {
	
	/**
	 * These values double as indices into itsRadios, and kToolCnt sizes that array.
	 */
	private static final int kToolRaise = 0;
	private static final int kToolLower = 1;
	private static final int kToolForest = 2;
	private static final int kToolMarsh = 3;
	private static final int kToolWater = 4;
	private static final int kToolClear = 5;
	private static final int kToolCnt = 6;
	
	private int itsTool;
	
	private Point lastDragMousePt = new Point(); //If we drag the mouse back and forth,
		//we want to trigger terrain again (or remove it)
	
	private Point lastDragTilePt = new Point(); //Can't *really* say if we've changed position
		//until we've converted to tile coordinates.
		
	private Point rectBasePt;
	private Rectangle dragRect;
	private boolean dragCancel;
	private boolean rectDragging;
	
	private JRadioButton itsRadios[] = new JRadioButton[kToolCnt];
	private ButtonGroup itsButtons = new ButtonGroup();
	
	void close() {
		Map.inst().removeMouseListener(this);
		Map.inst().removeMouseMotionListener(this);
	}
	
	/* Make a change to the terrain at tile point <pt>. This function expects to be
	 * called by a dragging event, so it will call SoundMgr if the action is not permitted.
	 * Note that the Tool radio buttons are not check for visibility.
	 * <<param>>
	 *    quiet: true when this action is the result of a mouse drag. (Don't spew sounds.)
	 */
	boolean changeTile(Point pt, boolean quiet) {
		// pt must be an on-board tile coordinate.
		Tile tile = Map.inst().itsTiles[pt.x][pt.y];
		
		switch (getSelection()) {
		case kToolRaise:
			if (tile.itsElev+1 > Tile.kMaxElev) {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Can't raise tile any more");
				}
				return false;
			}
			if (tile instanceof WaterTile) {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Can't raise water");
				}
				return false;
			}
			MapLevels.raiseTile(Map.inst(), pt.x, pt.y, true);
			break;
		case kToolLower:
			// Lowering is refused only when the tile is already at elevation 0 and its slope is
			// negative.
			if ((tile.itsElev-1 < 0) && (tile.itsSlope < 0)) {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Can't lower tile any more");
				}
				return false;
			}
			if (tile instanceof WaterTile) {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Can't lower water");
				}
				return false;
			}
			MapLevels.lowerTile(Map.inst(), pt.x, pt.y, true);
			break;
		case kToolForest:
			if (tile instanceof ForestTile) {
				//Doesn't irritate us if you drag over forest
				return true;
			} else if (tile.isLandTile() && tile.itsSlope < 0) {
				ForestTile.make(Map.inst(), pt.x, pt.y, true, true);
			} else {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Forest can't go here");
				}
				return false;
			}
			break;
		case kToolMarsh:
			if (tile instanceof MarshTile) {
				//Doesn't irritate us if you drag over marsh
				return true;
			} else if (tile.isLandTile() && tile.itsSlope < 0) {
				MarshTile.make(Map.inst(), pt.x, pt.y, true, true);
			} else {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Marsh can't go here");
				}
				return false;
			}
			break;
		case kToolWater:
			// Returning true without a change keeps a drag going across existing water.
			if (tile instanceof WaterTile) {
				//Doesn't irritate us if you drag over water
				return true;
			} else if (!tile.isLandTile()) { //Stops water in middle of water.
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Water can't go here");
				}
				return false;
			} else {
				WaterTile.make(Map.inst(), pt.x, pt.y, true);
			}
			break;
		case kToolClear:
			// A failed clear still falls through and returns true, so the drag is not cancelled.
			if (!tile.unmake(Map.inst(), pt.x, pt.y, true)) {
				if (!quiet) {
					SoundMgr.inst().play(SoundMgr.kUserError);
					App.gBuilder.setMsg("Nothing to clear here");
				}
			}
			break;
		}
		
		Map.inst().setDirty(true);
		
		return true;
	}
	
	/* Given a rectangle with corners as points in pixels, apply the current tool
	 * to the tiles inside it.
	 */
	private void rectangleAction(int rectX, int rectY, int mouseX, int mouseY) {
		// The two corners may come in either order.
		Rectangle r = MyUtil.createNonEmptyRect(rectX, rectY, mouseX, mouseY);
		
		Point p = new Point();
		Vector v = new Vector();
		Map map = Map.inst();
		int len = map.getLen();
		
		int selection = getSelection();
		
		// Records a tile's elevation before any raise or lower in this action.
		class OldElev {
			int x,y;
			int oldEl;
			OldElev(int _x, int _y, int e) {
				x = _x; y = _y; oldEl = e; 
				}
		}
		
		//Chisel out the dirt. 
		//But keep track of the old elevations so that when we raise
		//or lower, we can do so only by one step.
		for (int bx=0; bx<len; bx++) for (int by=0; by<len; by++) {
			if (!MapUtils.onBoard(map, bx, by)) continue;
			MapUtils.getTileBasePixPt(map, bx, by, p);
			// A tile counts as inside when its base pixel point, offset by (33, 23), lies in the
			// rectangle.
			p.x += 33;
			p.y += 23;
			Tile t = Map.inst().itsTiles[bx][by];
			if (r.contains(p)) {
				switch (selection) {
				case kToolClear:
					t.unmake(map, bx, by, false);
					break;
				case kToolForest:
					// Forest and marsh fill only empty tiles, and water goes only on dirt.
					if (t.isEmpty()) ForestTile.make(map, bx, by, false, true);
					break;
				case kToolMarsh:
					if (t.isEmpty()) MarshTile.make(map, bx, by, false, true);
					break;
				case kToolWater:
					if (t instanceof DirtTile) WaterTile.make(map, bx, by, false);
					break;
				// Raise falls through to lower; both just record the tile here.
				case kToolRaise:
					//Keep track of the old elevation so we can limit it to a one-level change.
				case kToolLower:
					v.addElement(new OldElev(bx, by, Map.inst().itsTiles[bx][by].itsElev));
					break;
				}
			}
		}
		
		//Finally raise or lower everything that's inside.
		for (int i=0; i<v.size(); i++) {
			// Changes happen in a second pass. A tile whose elevation already moved during this
			// pass is skipped, so each tile changes by one level at most.
			OldElev e = (OldElev) v.elementAt(i);
			Tile t = Map.inst().itsTiles[e.x][e.y];
			if (selection == kToolRaise) {
				// The final argument is false here, and the map is refreshed once at the end.
				if (t.itsElev == e.oldEl && t.itsElev < Tile.kMaxElev)
					MapLevels.raiseTile(Map.inst(), e.x, e.y, false);
			} else if (selection == kToolLower) {
				if (t.itsElev == e.oldEl && (t.itsElev > 0 || t.itsSlope > 0))
					MapLevels.lowerTile(Map.inst(), e.x, e.y, false);
			}
		}
		
		Map.inst().setDirty(true);
		map.refresh();
	}
	
	////////////// mouse listener interface... //////////////
	
	public void mousePressed(MouseEvent e) {
		// The listeners sit on the shared Map, so a hidden panel must ignore its events.
		if (!isVisible()) return;
		
		// Paired with endAction in mouseReleased, so a press, drag and release form one undo step.
		UndoMgr.inst().beginAction();
		
		getSelection();
		dragCancel = false;
		
		// Meta-down, which AWT also reports for the right button, starts a rectangle drag instead
		// of painting.
		if (e.isMetaDown()) {
			rectBasePt = e.getPoint();
			dragRect = null;
			rectDragging = true;
			Map.inst().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		
		//else do the usual tile painting -- as long as we're in range
		} else {
			Point tp = new Point();
			
			if (MapUtils.pixToTile(Map.inst(), e.getPoint(), tp)) {
				// If the first tile is refused, the rest of the drag does nothing.
				dragCancel = !changeTile(tp, false);
			}
			
			lastDragMousePt.setLocation(e.getPoint());
			lastDragTilePt.setLocation(tp);
		}
	}
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
		if (!isVisible()) return;
		
		if (rectDragging) {
			Graphics g = Map.inst().getGraphics();
			// XOR mode draws the last rectangle again, which erases it.
			g.setXORMode(Color.white);
			if (dragRect != null) g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
			g.setPaintMode();
			g.dispose();
			
			int eX = e.getX();
			int eY = e.getY();
			
			int w = Map.inst().getWidth();
			// The release point is clamped to the map's width and height.
			eX = Math.min(eX, w);
			
			int h = Map.inst().getHeight();
			eY = Math.min(eY, h);
			
			rectangleAction(rectBasePt.x, rectBasePt.y, eX, eY);
			
			rectDragging = false;
			
			Map.inst().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		UndoMgr.inst().endAction();
	}

	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}

	/* Change terrain on mouse drag, or draw rectangle.
	 */
	public void mouseDragged(MouseEvent e) {
		if (!isVisible()) return;
		if (dragCancel) return;
		
		if (rectDragging) {
			Graphics g = Map.inst().getGraphics();
			g.setXORMode(Color.white);
			
			if (dragRect != null) g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
			
			dragRect = MyUtil.createNonEmptyRect(rectBasePt.x, rectBasePt.y, e.getX(), e.getY());
			g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
			
			g.setPaintMode();
			g.dispose();
			
		} else if (!e.getPoint().equals(lastDragMousePt)) {
			Point tp = new Point();
			if (MapUtils.pixToTile(Map.inst(), e.getPoint(), tp)) {
				// Each tile is changed once per visit; leaving it and coming back changes it
				// again.
				if (!tp.equals(lastDragTilePt)){
					changeTile(tp, true);
					lastDragTilePt.setLocation(tp);
				}
			}
			lastDragMousePt.setLocation(e.getPoint());
		}
	}
	
	public void mouseMoved(MouseEvent e) {
	}

	//////////////////////////////////////////////////////////
	
	private int getSelection() {
		// Forest and marsh are null-checked, unlike the other radios.
		if (itsRadios[kToolRaise].isSelected()) 
			return kToolRaise;
		else if (itsRadios[kToolLower].isSelected()) 
			return kToolLower;
		else if (itsRadios[kToolForest] != null &&
						 itsRadios[kToolForest].isSelected())
			return kToolForest;
		else if (itsRadios[kToolMarsh] != null && 
						 itsRadios[kToolMarsh].isSelected())
			return kToolMarsh;
		else if (itsRadios[kToolWater].isSelected()) 
			return kToolWater;
		else if (itsRadios[kToolClear].isSelected())
			return kToolClear;
		Assert.a("No tool selected.");
		return -1;
	}
	
	TerrainTools() {
		// Listeners go on the shared Map; close() must be called to remove them.
		Map.inst().addMouseListener(this);
		Map.inst().addMouseMotionListener(this);
		
		setLayout(new BorderLayout());
		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(center, BorderLayout.CENTER);
		
		itsRadios[kToolForest] = new JRadioButton(MyUtil.inst().getLocalImageIcon("forestoff.gif"));
		itsRadios[kToolForest].setSelectedIcon(MyUtil.inst().getLocalImageIcon("foreston.gif"));
		itsRadios[kToolForest].setToolTipText("Forest");
		
		itsRadios[kToolMarsh] = new JRadioButton(MyUtil.inst().getLocalImageIcon("marshoff.gif"));
		itsRadios[kToolMarsh].setSelectedIcon(MyUtil.inst().getLocalImageIcon("marshon.gif"));
		itsRadios[kToolMarsh].setToolTipText("Marsh");
		
		itsRadios[kToolWater] = new JRadioButton(MyUtil.inst().getLocalImageIcon("wateroff.gif"));
		itsRadios[kToolWater].setSelectedIcon(MyUtil.inst().getLocalImageIcon("wateron.gif"));
		itsRadios[kToolWater].setToolTipText("Water");
		
		itsRadios[kToolRaise] = new JRadioButton(MyUtil.inst().getLocalImageIcon("raiseoff.gif"));
		itsRadios[kToolRaise].setSelectedIcon(MyUtil.inst().getLocalImageIcon("raiseon.gif"));
		itsRadios[kToolRaise].setToolTipText("Raise");
		
		itsRadios[kToolLower] = new JRadioButton(MyUtil.inst().getLocalImageIcon("loweroff.gif"));
		itsRadios[kToolLower].setSelectedIcon(MyUtil.inst().getLocalImageIcon("loweron.gif"));
		itsRadios[kToolLower].setToolTipText("Lower");
		
		itsRadios[kToolClear] = new JRadioButton(MyUtil.inst().getLocalImageIcon("demoloff.gif"));
		itsRadios[kToolClear].setSelectedIcon(MyUtil.inst().getLocalImageIcon("demolon.gif"));
		itsRadios[kToolClear].setToolTipText("Clear");
		
		Font f = new Font("SanSerif-10", Font.PLAIN, 10);
		
		for (int i=0; i<kToolCnt; i++) {
			// Null entries are skipped, so an unbuilt tool leaves no gap in the layout.
			if (itsRadios[i]!=null) {
			itsRadios[i].setHorizontalAlignment(SwingConstants.CENTER);
			itsRadios[i].setVerticalAlignment(SwingConstants.CENTER);
			itsRadios[i].setMargin(new Insets(0,0,0,0));
			itsRadios[i].setVerticalTextPosition(SwingConstants.BOTTOM);
			itsRadios[i].setHorizontalTextPosition(SwingConstants.CENTER);
			itsRadios[i].setFont(f);
			itsButtons.add(itsRadios[i]);
			center.add(itsRadios[i]);
			}
		}
		
		// A default selection keeps getSelection from finding none.
		itsRadios[kToolRaise].setSelected(true);
		
		JLabel l = new JLabel();
		add(l, BorderLayout.SOUTH);
	}
	
}
