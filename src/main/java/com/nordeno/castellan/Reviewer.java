/*
 * Replays a stored game's scripts turn by turn. swapIn restores the map from the save, makes the
 * game current, installs the reviewer and starts the first turn. Each time the director reports it
 * has exited, the card it hands back drives the next turn, until the scripts run out and the
 * splash screen returns. Undo is ignored while reviewing, and swapOut turns it back on and tears
 * down the map and board.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// plays back the turns of a stored game, first to last
class Reviewer extends JComponent implements Swapable, Callback {

private Game itsGame;
private Director itsDirector;
private StatsTab itsStatsTab;
private Card itsCard;
private int itsTurn;

/* m e m b e r   f u n c t i o n s */

/***************************************************************
 *	Swapable Implementation                                                  	   *
 ****i************************************************************/

static void swapIn(MapSave pMapSave, Game pGame) {

	// set up model

	App.gFrame.swapOutOld();
	Map map = new Map(pMapSave);
	map.restore();
	Game.setGame(pGame);

	// set up view, install in frame, then play the first turn

	Reviewer reviewer = new Reviewer(pGame);
	App.gFrame.setSwapable(reviewer);
	reviewer.showTurn();
}

public boolean swapOutReady() {
	return true;
}

public void swapOut() {
	itsDirector.cleanup();
	Overview.inst().close();
	itsStatsTab.close();

	// The game is cleared only if it is still the current one.
	if (Game.inst() == itsGame)
		itsGame.clearGame();
	UndoMgr.inst().setIgnore(false);

	Map.clearInst();
	Board.inst().reset();
	removeAll();
	setLayout(null); // prevent layout problems
}

/***************************************************************
 *	Playback                                                   *
 ****i************************************************************/

private void showTurn() {
	// curTurn is one-based, so script index 0 plays as turn 1.
	itsGame.curTurn = itsTurn + 1;
	// The card from the previous turn, the intro card for the first, applies its direct effects
	// before that turn's script is shot.
	itsCard.executeDirectEffects();
	itsStatsTab.updateInfo(itsGame.curTurn, -1, -1);
	// The reviewer is its own callback, so the director's exit leads to the next turn.
	itsDirector.shoot(itsGame.getScript(itsTurn), false, true, this);
}

public void callback(String name, Object card) {
	// Other callback names are ignored.
	if (name.equals("Director Exited")) {
		Board.inst().cleanupTurn();
		itsCard = (Card)card;
		// E.g. with 3 scripts, indices 0 to 2 are shown; after the third exit itsTurn is 3 and the
		// splash screen takes over.
		++itsTurn;
		Map.inst().refresh();
		if (itsTurn < itsGame.getScriptListSize())
			showTurn();
		else
			Splash.swapIn();
	}
}

/***************************************************************
 *	Constructor                                                   *
 ****i************************************************************/

Reviewer(Game pGame) {

	itsGame = pGame;
	itsCard = new IntroCard();
	itsTurn = 0;

	setLayout(new GridBagLayout());

	Map.inst().setDblBuffered(true);
	Map.inst().setDrawRegions(true);

	GridBagConstraints c = new GridBagConstraints();

	// make scrolling map pane
	JPanel mapPane = new JPanel(new BorderLayout(), false);
	mapPane.add(new Scroller(Map.inst()), BorderLayout.CENTER);

	c.fill = GridBagConstraints.BOTH;
	c.gridx = 0;
	c.gridy = 0;
	// The map spans the first two rows, so the overview and the tabs stack beside it.
	c.gridheight = 2;
	c.weightx = 1.0;
	c.weighty = 1.0;
	add(mapPane, c);

	new Overview(false);

	c.fill = GridBagConstraints.NONE;
	c.gridx = 1;
	c.gridheight = 1;
	c.weightx = 0.0;
	c.weighty = 0.0;
	add(Overview.inst(), c);

	JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	itsStatsTab = new StatsTab();
	itsDirector = new Director();
	tabs.addTab(Director.kTabName, itsDirector);
	tabs.addTab(Player.kStatsTabName, itsStatsTab);

	c.fill = GridBagConstraints.VERTICAL;
	c.gridy = 1;
	add(tabs, c);

	// what game this is, and how it ended
	c.gridy = 2;
	// The description lines are joined with HTML breaks, so the label shows one per line.
	add(new JLabel("<html>" + String.join("<br>", pGame.getGameDescription()) + "</html>"), c);

	App.gFrame.setTitle("Castellan - Review");

	// Undo stays ignored for the whole review and is turned back on in swapOut.
	UndoMgr.inst().setIgnore(true);

	// Only New, Open, Rotate, Wireframe, Restore and Review stay enabled.
	App.gMenus.disableAll();
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemNew, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemOpen, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemRotate, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuOptions, AppMenus.kItemWireframe, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemRestore, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemReview, true);
}

}
