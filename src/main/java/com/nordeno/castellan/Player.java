/*
 * Builds and tears down the main play screen: a scrolling map with a message bar on the left, the
 * overview at top right and a tab pane below it. swapIn installs the map and the game, then
 * constructs a Player and hands it to the frame. swapOut closes the displays, clears the
 * singletons and resets the board. The constructor turns undo tracking off, and swapOut turns it
 * back on.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class Player extends JComponent implements Swapable {

static final int kUnitTabIndex = 0;
static final int kParleyTabIndex = 1;
static final int kStatsTabIndex = 2;
static final String kUnitTabName = "Orders";
static final String kStatsTabName = "Stats";
static final String kParleyTabName = "Talk";

JTabbedPane itsTabs;
JLabel itsTimerLabel;

private StatsTab itsStatsTab;
Parley itsParleyTab = null;
private Scroller itsScroller;
private JLabel itsMsgLabel;

/* m e m b e r   f u n c t i o n s */

/***************************************************************
 *	Swapable Implementation                                                  	   *
 ****i************************************************************/

public static void swapIn(Map pMap, Game pGame) {

	// set up model

	App.gFrame.swapOutOld();
	// The model singletons are set before the Player is built, because the constructor reads
	// Map.inst().
	Map.setInst(pMap);
	Game.setGame(pGame);

	// set up view

	App.gPlayer = new Player();

	// install in frame.
	App.gFrame.setSwapable(App.gPlayer);
}

public boolean swapOutReady() {
    Game g = Game.inst();
    // Ready when no game is running or when the game agrees to stop.
    return g == null || g.stopRequest();
}

public void swapOut() {

	// destroy displays first ...
	Overview.inst().close();
	itsStatsTab.close();
	OrderMaker.clearInst();
	UnitTab.clearInst();

	// destroy (what's left of) view.
	App.gPlayer =  null;

	UndoMgr.inst().setIgnore(false);

	// destroy model
	Map.clearInst();
	Board.inst().reset();
	removeAll();
	setLayout(null); // prevent layout problems
	itsTabs = null;
}

void setMsg(String pMsg) {
	// An empty message fails the assertion; an unchanged message skips setText.
	Assert.a(pMsg.length() > 0,"Message must be at least one character.");
	if (itsMsgLabel.getText().equals(pMsg)) { return; }
	itsMsgLabel.setText(pMsg);
}

void adjustMenus() {
	// Everything is disabled first, so only the items listed below stay usable while playing.
	App.gMenus.disableAll();
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemNew, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemOpen, true);

	App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRotate, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemWireframe, true);

	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemRestore, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemReview, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemStore, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemStoreAs, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemResign, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemHalt, true);
}

/***************************************************************
 *	Constructor                                                   *
 ****i************************************************************/

Player() {

	setLayout(new GridBagLayout());

	Map.inst().setDblBuffered(true);
	Map.inst().setDrawRegions(true);

	// create subcomponents

	new OrderMaker();

	GridBagConstraints c = new GridBagConstraints();

	// make scrolling map pane
	JPanel mapPane = new JPanel(new BorderLayout(),
		false); // not double buffered

	itsScroller = new Scroller(Map.inst());

	mapPane.add(itsScroller,BorderLayout.CENTER);

	// do message overlay
	Box msgBox = new Box(BoxLayout.X_AXIS); 
	mapPane.add(msgBox,BorderLayout.SOUTH);

	// A single space gives the label its line height before any message arrives.
	itsMsgLabel = new JLabel(" "); // may get overwritten
	msgBox.add(itsMsgLabel);

	// Glue pushes the timer label to the right end of the bar.
	msgBox.add(Box.createGlue());

	itsTimerLabel = new JLabel(" "); // may get overwritten
	msgBox.add(itsTimerLabel);

	c.fill = GridBagConstraints.BOTH;
	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 1;
	// The map spans both rows, beside the overview and the tabs, and its weights give it all the
	// extra space.
	c.gridheight = 2;
	c.weightx = 1.0;
	c.weighty = 1.0;
	add(mapPane,c);

	/***************************************************************
	 *	Components at top right                                                      *
	 ****i***********************************************************/
	new Overview(false);

	// NONE keeps the overview at its preferred size.
	c.fill = GridBagConstraints.NONE;
	c.gridx = 1;
	c.gridy = 0;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0.0;
	c.weighty = 0.0;
	add(Overview.inst(),c);

	/***************************************************************
	 *	Components at right center                                                   *
	 ****i************************************************************/

	itsTabs = new PlayerTabPane(JTabbedPane.TOP);

	// VERTICAL lets the tab pane stretch in height only; its width comes from PlayerTabPane.
	c.fill = GridBagConstraints.VERTICAL;
	c.gridx = 1;
	c.gridy = 1;
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 0.0;
	c.weighty = 0.0;
	add(itsTabs,c);

	itsStatsTab = new StatsTab();
	itsTabs.addTab(kStatsTabName, itsStatsTab);

	// assemble frame
    App.gFrame.setTitle("Castellan");

	// Undo is ignored for as long as this screen is shown; swapOut restores it.
	UndoMgr.inst().setIgnore(true);

	adjustMenus();
}

/***************************************************************
 *	PlayerTabPane                                                   
 ****i************************************************************/

private static class PlayerTabPane extends JTabbedPane {

	// width matches the overview above it
	public Dimension getPreferredSize() {
		// Height 0 leaves the vertical size to the layout's fill.
		return new Dimension(Overview.inst().getPreferredSize().width,0);
	}

PlayerTabPane(int pPlace) {
	super(pPlace);
}

}
    
}
