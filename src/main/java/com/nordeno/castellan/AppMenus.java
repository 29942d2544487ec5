/*
 * Builds the menu bar with File, Edit, Game and Options menus, attaches it to the frame, and sends
 * each item's action command either to this class or to another handler: App.gFiles, UndoMgr,
 * Prefs or StoreGame. Other code changes items by position through setItemEnabled, setItemText and
 * the check box helpers, using the kMenu and kItem constants. Those constants must therefore stay
 * in step with the order in which the constructor adds items and separators. Only the two check
 * boxes report through itemStateChanged; the other commands this class owns are matched by string
 * in actionPerformed.
 */
package com.nordeno.castellan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/***********************************************************
 * The Castellan main application menus.						 <br>
 *                                                           <br>
 * File menu: Various game save/load operations			 <br>
 * Game menu: Various operations related to starting and ending a match  <br>
 * Options menu: draw preferences								 <br>
 **********************************************************/
class AppMenus implements ActionListener, ItemListener
//***********************************************************
{

	// Menu indices
	final static int kMenuFile = 0;
	/**
	 * Menu positions follow the order in which the constructor adds menus to the bar: File 0, Edit
	 * 1, Game 2, Options 3.
	 */
	final static int kMenuEdit = 1;
	final static int kMenuGame = 2;
	final static int kMenuOptions = 3;

	/**
	 * Item positions count separators, because JMenu.getItem keeps a slot for each one and returns
	 * null for it. In File: New 0, Open 1, Close 2, separator 3, Save 4, Save As 5, separator 6,
	 * Quit 7.
	 */
	final static int kItemNew = 0;
	final static int kItemOpen = 1;
	final static int kItemClose = 2;
	final static int kItemSave = 4;
	final static int kItemSaveAs = 5;
	final static int kItemQuit = 7;

	/**
	 * Edit: Undo 0, Redo 1, separator at 2, Preferences 3.
	 */
	final static int kItemUndo = 0;
	final static int kItemRedo = 1;
	final static int kItemPreferences = 3;

	/**
	 * Game: the four new-game items take 0 to 3, a separator sits at 4, and Timeout, Halt and
	 * Resign follow at 5 to 7.
	 */
	final static int kItemOnePlayer = 0;
	final static int kItemLocal = 1;
	final static int kItemNetAttack = 2;
	final static int kItemNetDefend = 3;
	final static int kItemTimeout = 5;
	final static int kItemHalt = 6;
	final static int kItemResign = 7;

	/**
	 * Separators sit at 8 and 11. Store and Store As take 9 and 10, and Restore and Review take 12
	 * and 13.
	 */
	final static int kItemStore = 9;
	final static int kItemStoreAs = 10;
	final static int kItemRestore = 12;
	final static int kItemReview = 13;

	/**
	 * Options: the two rotate items take 0 and 1 and a separator sits at 2. The check boxes at 3
	 * and 4 are the only Options positions the check box helpers can cast.
	 */
	final static int kItemRotate = 0;
	final static int kItemRotateStructure = 1;
	final static int kItemWireframe = 3;
	final static int kItemRegions = 4;

	JMenu menuGame; // the game menu

	/**
	 * Every index helper reads through this bar, so none of them can work until the constructor
	 * has built it.
	 */
	private JMenuBar itsMBar; // the menu bar
	private JCheckBoxMenuItem itsListenItem;
	/**
	 * Compared by identity in itemStateChanged to tell which check box fired.
	 */
	private JCheckBoxMenuItem itsWireItem; // Toggle wireframe buildings
	private JCheckBoxMenuItem itsRegionItem; // Toggle show regions

	//***********************************************************
	public void itemStateChanged(ItemEvent e)
	//***********************************************************
	{
		// Within this class, only the two check boxes register this item listener, so the cast
		// holds for each event they send.
		JCheckBoxMenuItem where = (JCheckBoxMenuItem) e.getSource();

		if (where == itsWireItem) {
			Map.inst().setWireframe(where.getState());
		}
		else if (where == itsRegionItem) {
			// Region drawing is followed by an explicit map refresh; the wireframe branch only
			// sets the flag.
			Map.inst().setDrawRegions(where.getState());
			Map.inst().refresh();
		}
	}

	//***********************************************************
	// set all menu items to disabled
	void disableAll()
	//***********************************************************
	{
		// Walks every menu and every item slot and disables each real item. Separator slots come
		// back as null and are skipped.
		for (int i = 0; i < itsMBar.getMenuCount(); i++) {
			JMenu curMenu = itsMBar.getMenu(i);
			for (int j = 0; j < curMenu.getItemCount(); j++) {
				JMenuItem curItem = curMenu.getItem(j);
				if (!(curItem == curMenu || curItem == null))
					curItem.setEnabled(false);
			}
		}

		// Quit and Preferences are switched back on, so the user can still leave the application
		// or open preferences after everything else is disabled.
		setItemEnabled(kMenuFile, kItemQuit, true);
		setItemEnabled(kMenuEdit, kItemPreferences, true);
	}

	//***********************************************************
	// Enable a menu item
	void setItemEnabled(int menuIndex, int itemIndex, boolean status)
	//***********************************************************
	{
		// Looks up the menu by position, then the item by position. An index that lands on a
		// separator yields null and throws NullPointerException, and an out-of-range index throws
		// from Swing.
		itsMBar.getMenu(menuIndex).getItem(itemIndex).setEnabled(status);
	}

	//***********************************************************
	void setItemText(int menuIndex, int itemIndex, String text)
	//***********************************************************
	{
		// Uses the same position lookup. The action command was set explicitly in the constructor,
		// so changing the label leaves the string that actionPerformed matches unchanged.
		itsMBar.getMenu(menuIndex).getItem(itemIndex).setText(text);
	}

	//***********************************************************
	// Set state of a check box menu item
	void setItemChecked(int menuIndex, int itemIndex, boolean status)
	//***********************************************************
	{
		((JCheckBoxMenuItem) itsMBar.getMenu(menuIndex).getItem(itemIndex)).setState(status);
	}

	//***********************************************************
	// Get state of a check box menu item
	boolean getItemChecked(int menuIndex, int itemIndex)
	//***********************************************************
	{
		// Here and in setItemChecked, the cast needs a JCheckBoxMenuItem in that slot. In these
		// menus that means kMenuOptions with kItemWireframe or kItemRegions; other positions throw
		// ClassCastException, or NullPointerException on a separator.
		return ((JCheckBoxMenuItem) itsMBar.getMenu(menuIndex).getItem(itemIndex)).getState();
	}

	//***********************************************************
	/**
	 * Create the application menus
	 * @param frame The application frame
	 */
	AppMenus(JFrame frame)
	//***********************************************************
	{
		// Registers this object as an action listener on the undo manager. Any command it sends
		// that actionPerformed does not match falls through every branch and does nothing.
		UndoMgr.inst().addActionListener(this);

		//--------------------------------------------------------------------------------
		itsMBar = new JMenuBar();

		//--------------------------------------------------------------------------------
		// File menu/items
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		// The order of the add and addSeparator calls from here on fixes the positions that the
		// kItem constants depend on.
		itsMBar.add(fileMenu);

		JMenuItem filenew = new JMenuItem("New", 'n');
		filenew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		filenew.setActionCommand("New");
		// New, Open, Close, Save and Save As all go to App.gFiles with the command strings set
		// here. In this menu only Quit comes back to this class.
		filenew.addActionListener(App.gFiles);
		fileMenu.add(filenew);

		JMenuItem fileopen = new JMenuItem("Open...", 'o');
		fileopen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileopen.setActionCommand("Open...");
		fileopen.addActionListener(App.gFiles);
		fileMenu.add(fileopen);

		JMenuItem fileclose = new JMenuItem("Close", 'c');
		fileclose.setActionCommand("Close");
		fileclose.addActionListener(App.gFiles);
		fileMenu.add(fileclose);

		// This separator takes position 3, which is why kItemSave is 4.
		fileMenu.addSeparator();

		JMenuItem filesave = new JMenuItem("Save", 's');
		filesave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		filesave.setActionCommand("Save");
		filesave.addActionListener(App.gFiles);
		fileMenu.add(filesave);

		JMenuItem filesaveas = new JMenuItem("Save As...", 'a');
		filesaveas.setActionCommand("Save As...");
		filesaveas.addActionListener(App.gFiles);
		fileMenu.add(filesaveas);

		fileMenu.addSeparator();

		JMenuItem filequit = new JMenuItem("Quit", 'q');
		filequit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		filequit.setActionCommand("Quit");
		// Quit is handled in actionPerformed by App.quit().
		filequit.addActionListener(this);
		fileMenu.add(filequit);

		//--------------------------------------------------------------------------------
		// Edit menu/items
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('e');
		itsMBar.add(editMenu);

		JMenuItem editUndo = new JMenuItem("Undo");
		editUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		editUndo.setActionCommand("Undo");
		// Undo and Redo go straight to the undo manager and start disabled, so they stay greyed
		// until other code enables them.
		editUndo.addActionListener(UndoMgr.inst());
		editUndo.setEnabled(false);
		editMenu.add(editUndo);

		JMenuItem editRedo = new JMenuItem("Redo");
		editRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		editRedo.setActionCommand("Redo");
		editRedo.addActionListener(UndoMgr.inst());
		editRedo.setEnabled(false);
		editMenu.add(editRedo);

		editMenu.addSeparator();

		JMenuItem optPref = new JMenuItem("Preferences", 'p');
		optPref.setActionCommand("Preferences");
		// Preferences is handled by the Prefs singleton. It is one of the two items that
		// disableAll turns back on.
		optPref.addActionListener(Prefs.inst());
		editMenu.add(optPref);

		//--------------------------------------------------------------------------------
		// Game menu/items
		menuGame = new JMenu("Game");
		menuGame.setMnemonic('g');
		itsMBar.add(menuGame);

		JMenuItem opNewOne = new JMenuItem("New One Player", 'o');
		// The action command differs from the label. actionPerformed matches "One Player D", so
		// the two strings here and there must change together; the same holds for the three
		// new-game items below.
		opNewOne.setActionCommand("One Player D");
		opNewOne.addActionListener(this);
		menuGame.add(opNewOne);

		JMenuItem opNewLocal = new JMenuItem("New Two Player Local", 'w');
		opNewLocal.setActionCommand("Attack/Defend locally");
		opNewLocal.addActionListener(this);
		menuGame.add(opNewLocal);

		JMenuItem opNewAttack = new JMenuItem("New Network Attack", 'n');
		opNewAttack.setActionCommand("Attack over network");
		opNewAttack.addActionListener(this);
		menuGame.add(opNewAttack);

		JMenuItem opNewDefend = new JMenuItem("New Network Defend", 'd');
		opNewDefend.setActionCommand("Defend over network");
		opNewDefend.addActionListener(this);
		menuGame.add(opNewDefend);

		menuGame.addSeparator();

		// Timeout and Resign are handled in this class, while Halt goes to StoreGame.
		JMenuItem opTimeout = new JMenuItem("Timeout", 't');
		opTimeout.setActionCommand("Timeout");
		opTimeout.addActionListener(this);
		menuGame.add(opTimeout);

		JMenuItem opHalt = new JMenuItem("Halt", 'h');
		opHalt.setActionCommand("Halt");
		// Halt, Store, Store As, Restore and Review all go to the StoreGame singleton, never to
		// this class.
		opHalt.addActionListener(StoreGame.inst());
		menuGame.add(opHalt);

		JMenuItem opResign = new JMenuItem("Resign", 'r');
		opResign.setActionCommand("Resign");
		opResign.addActionListener(this);
		menuGame.add(opResign);

		menuGame.addSeparator();

		JMenuItem opStore = new JMenuItem("Store", 's');
		opStore.setActionCommand("Store");
		opStore.addActionListener(StoreGame.inst());
		menuGame.add(opStore);

		JMenuItem opStoreAs = new JMenuItem("Store As", 'a');
		opStoreAs.setActionCommand("Store As");
		opStoreAs.addActionListener(StoreGame.inst());
		menuGame.add(opStoreAs);

		menuGame.addSeparator();

		JMenuItem opRestore = new JMenuItem("Restore", 'r');
		opRestore.setActionCommand("Restore");
		opRestore.addActionListener(StoreGame.inst());
		menuGame.add(opRestore);

		JMenuItem opReview = new JMenuItem("Review", 'v');
		opReview.setActionCommand("Review");
		opReview.addActionListener(StoreGame.inst());
		menuGame.add(opReview);

		//--------------------------------------------------------------------------------
		// Options menu
		JMenu menuOptions = new JMenu("Options");
		menuOptions.setMnemonic('o');
		itsMBar.add(menuOptions);

		JMenuItem optRotateMap = new JMenuItem("Rotate Map", 'r');
		optRotateMap.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		// "Rotate" turns the map through Map.rotate. "Rotate Element" below is passed on to the
		// structure tools.
		optRotateMap.setActionCommand("Rotate");
		optRotateMap.addActionListener(this);
		menuOptions.add(optRotateMap);

		JMenuItem optRotateGate = new JMenuItem("Rotate Gate", 'g');
		optRotateGate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
		optRotateGate.setActionCommand("Rotate Element");
		optRotateGate.addActionListener(this);
		menuOptions.add(optRotateGate);

		menuOptions.addSeparator();

		// The check boxes use item listeners rather than action listeners, so toggling them
		// reaches itemStateChanged, which reads the new state.
		itsWireItem = new JCheckBoxMenuItem("Wireframe Buildings", false);
		itsWireItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		itsWireItem.setMnemonic('w');
		itsWireItem.addItemListener(this);
		menuOptions.add(itsWireItem);

		itsRegionItem = new JCheckBoxMenuItem("Show Regions", false);
		itsRegionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
		itsRegionItem.setMnemonic('h');
		itsRegionItem.addItemListener(this);
		// Show Regions starts disabled and unchecked. It stays unusable until something calls
		// setItemEnabled(kMenuOptions, kItemRegions, true).
		itsRegionItem.setEnabled(false);
		menuOptions.add(itsRegionItem);

		//--------------------------------------------------------------------------------
		frame.setJMenuBar(itsMBar);
	}

	//***********************************************************
	/**
	 * Respond to menu commands. Note that the file and edit menus
	 *  are handled elsewhere.
	 */
	public void actionPerformed(ActionEvent e)
	//***********************************************************
	{
		// Dispatches by exact, case-sensitive comparison with the command strings set in the
		// constructor. An unmatched command does nothing.
		String com = e.getActionCommand();

		if (com.equals("Quit")) {
			App.quit();
		}
		else if (com.equals("Attack over network")) {
			// Each new-game branch discards the new object, so starting the match rests on its
			// constructor alone.
			new AttackNetGame("", Net.kDefaultPort, null);
		}
		else if (com.equals("Defend over network")) {
			new DefendNetGame();
		}
		else if (com.equals("Attack/Defend locally")) {
			new LocalGame();
		}
		else if (com.equals("One Player D")) {
			new DefSoloGame();
		}
		else if (com.equals("Resign")) {
			// The game resigns only on YES. NO, or closing the dialog, leaves it running.
			int confirm = JOptionPane.showConfirmDialog(App.gFrame, "Really resign this game?", "", JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) Game.inst().resign();
		}
		else if (com.equals("Timeout")) {
			// Unlike Resign, Timeout runs with no confirmation.
			Game.inst().timeout();
		}
		else if (com.equals("Rotate")) {
			Map.inst().rotate();
		}
		else if (com.equals("Rotate Element")) {
			// The same event is passed on, so the structure tools receive the command "Rotate
			// Element".
			App.gBuilder.itsStructTools.actionPerformed(e);
		}
	}
}
