/*
 * Builds and tears down the map-editing screen: the map in a scroller with a message line, the
 * overview, and tabbed terrain and castle tools. swapIn installs a Builder for a map and registers
 * it with the undo manager. swapOut reverses that and clears the undo history. Undo events reset
 * the message line and turn region display off, and adjustMenus limits the menus to editing and
 * game-start commands.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class Builder extends JComponent implements Swapable, ActionListener {

	private Scroller itsScroller;
	private JTabbedPane itsTabs;
	private JLabel itsMsg;
	TerrainTools itsTerrainTools;
	StructTools itsStructTools;

	public static void swapIn(Map map) {
		App.gFrame.swapOutOld();
		// This must come before construction, since the constructor reads Map.inst().
		Map.setInst(map);
		App.gBuilder = new Builder();
		App.gFrame.setSwapable(App.gBuilder);
		UndoMgr.inst().addActionListener(App.gBuilder);
	}
	
	public boolean swapOutReady() {
		// Leaving is allowed only if the open file closes.
		return App.gFiles.close();
	}
	
	public void swapOut() {
		Overview.inst().close();
		UndoMgr.inst().removeActionListener(this);
		UndoMgr.inst().clearActions();
		itsStructTools.close();
		// Terrain tools exist only for historical maps.
		if (itsTerrainTools != null) {
			itsTerrainTools.close();
		}
		App.gBuilder = null;
		
		removeAll();
    setLayout(null);
    itsTabs = null;
	}
	
	boolean isDirty() {
		return Map.inst() != null && Map.inst().isDirty();
	}
	
	void setDirty(boolean dirty) {
		if (Map.inst() != null) {
			Map.inst().setDirty(dirty);
		}
	}
	
	void setMsg(String msg) {
		// Callers blank the line with a single space, because empty text fails this check.
		Assert.a(msg.length() > 0,
				"Message must be at least one character.");

		if (itsMsg.getText().equals(msg)) {
			return;
		}
		
		itsMsg.setText(msg);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == UndoMgr.inst()) {
			// Any user edit clears the message and turns region display off, in both the menu and
			// the map.
			if (e.getActionCommand().equals("User action")) {
				setMsg(" ");
				App.gMenus.setItemChecked(AppMenus.kMenuOptions, AppMenus.kItemRegions, false);	
				Map.inst().setHasRegions(false);
			} else if (e.getActionCommand().equals("Clear actions")) {
				setMsg("Ready");
			}
		}
	}
	
	void adjustMenus() {
		// Everything is disabled first, so only the items listed here end up enabled.
		App.gMenus.disableAll();
		
		App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemNew, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemOpen, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemClose, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemSave, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemSaveAs, true);
		
		App.gMenus.setItemChecked(AppMenus.kMenuOptions, AppMenus.kItemRegions, Map.inst().getDrawRegions());
		App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRegions, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemNetAttack, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemNetDefend, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemLocal, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemOnePlayer, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemRestore, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemReview, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRotate, true);
		App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemWireframe, true);
	}

	Builder() {
		setLayout(new GridBagLayout());
		
		Map.inst().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		GridBagConstraints cons = new GridBagConstraints();
		JPanel panel = new JPanel(new BorderLayout(), false);
		
		// The new overview is not kept; it is reached afterwards through Overview.inst().
		new Overview(true);
		
		// Grid layout: the overview is at column 1 row 0, the map panel spans both rows of column
		// 0 and takes all spare space, and the tabs sit below the overview.
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 1;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		add(Overview.inst(), cons);
		
		itsScroller = new Scroller(Map.inst());
		panel.add(itsScroller, BorderLayout.CENTER);
		
		// Starts as a space rather than empty text, matching setMsg's rule.
		itsMsg = new JLabel(" ");

		panel.add(itsMsg, BorderLayout.SOUTH);
		
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 2;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		add(panel, cons);
		
		itsTabs = new BuilderTabPane(JTabbedPane.TOP);

		cons.fill = GridBagConstraints.VERTICAL;
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		add(itsTabs, cons);

		if (Map.inst().isHistorical()) {
			itsTerrainTools = new TerrainTools();
			itsTabs.addTab("Terrain", itsTerrainTools);
		}
		
		itsStructTools = new StructTools();
		itsTabs.addTab("Castle", itsStructTools);
		itsStructTools.requestFocus();

		adjustMenus();
		
		Overview.inst().redrawAll();
		
		App.gFrame.setCursor(Cursor.getDefaultCursor());
	}

	private static class BuilderTabPane extends JTabbedPane {
		/**
		 * A height of 0 leaves the vertical size to the grid's vertical fill.
		 */
		public Dimension getPreferredSize() {
			//make the width always be that of the overview and the height
			//whatever is needed.
			return new Dimension(Overview.inst().getPreferredSize().width, 0);
		}

		BuilderTabPane(int tabPlacement) {
			super(tabPlacement);
		}
	}
}
