/*
 * Singleton that records user actions as groups of UndoItems. beginAction opens a group and clears
 * redo, addItem appends to it, and endAction pushes the group onto the undo stack if it isn't
 * empty. Undo or Redo pops a group and replays its items newest first. Undoers call addItem during
 * playback, so the inverse items form a new group pushed onto the opposite stack. Listeners
 * receive "User action" or "Clear actions" events, and the Undo and Redo menu items are enabled
 * while their stacks are non-empty.
 */
package com.nordeno.castellan;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class UndoMgr implements ActionListener
{
	public static interface Undoer
	{
		//	Returns if an item in map was changed
		boolean performUndo(Map theMap, int undoID, Object undoData);
	}

	//	***************STATIC ************
	private static UndoMgr itsInst = new UndoMgr();
	public static UndoMgr inst() { return(itsInst); }

	//	*************INSTANCE******************
	//	Each item on undo/redo stacks is a Vector of UndoItems
	private Vector itsUndoActions;
	private Vector itsRedoActions;

	void beginAction()
	{
		// Must be paired with endAction; an endAction with nothing being recorded is ignored.
		Assert.a(!recording, "Attempt to begin second undo sequence");
		itsRedoActions.removeAllElements();
		buildAction = new Vector();
		sendEvent("User action");
		recording = true;
	}
	void addItem(Undoer inUndoer, int inID, Object inData)
	{
		// While ignoring, items are dropped silently, even during playback.
		if(ignoring)
			return;
		Assert.a(recording || inPlayback(), "Item added while not recording");
		buildAction.addElement(new UndoItem(inUndoer, inID, inData));
	}
	void endAction()
	{
		if(!recording)
			return;
		recording = false;
		if(buildAction.size() > 0)
			itsUndoActions.addElement(buildAction);

		setMenuEnabling();
	}

	void clearActions()
	{
		Assert.a(!recording, "Clear during record");

		itsUndoActions.removeAllElements();
		itsRedoActions.removeAllElements();
		sendEvent("Clear actions");

		recording = false;
		setMenuEnabling();
	}
	private void setMenuEnabling()
	{
		App.gMenus.setItemEnabled(AppMenus.kMenuEdit, AppMenus.kItemUndo, (itsUndoActions.size() > 0));
		App.gMenus.setItemEnabled(AppMenus.kMenuEdit, AppMenus.kItemRedo, (itsRedoActions.size() > 0));
	}

	//	ActionListener override
	//	************************
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if(cmd.equals("Undo"))
			reverseAction(itsUndoActions, itsRedoActions);
		else
		if(cmd.equals("Redo"))
			reverseAction(itsRedoActions, itsUndoActions);
	}

	/**
	 * lastElement throws on an empty Vector, so actStack must hold at least one group.
	 */
	void reverseAction(Vector actStack, Vector revStack)
	{
		Vector toUndo = (Vector)actStack.lastElement();
		actStack.removeElementAt(actStack.size()-1);
		sendEvent("User action");
		Map.inst().setDirty(true);

		boolean changed = false;
		// The playback flag lets addItem accept items without a recording in progress, and the
		// fresh buildAction collects them as the reverse group.
		playback = true;
		buildAction = new Vector();
		for(int i=toUndo.size() - 1; i>=0; i--)
		{
			UndoItem aUndo = (UndoItem)toUndo.elementAt(i);
			if(aUndo.theUndoer.performUndo(Map.inst(), aUndo.undoID, aUndo.undoData))
			{
				changed = true;
			}
		}
		playback = false;
		// The map is refreshed once, after all items, and only if one of them reported a change.
		if(changed)
			Map.inst().refresh();
		if(buildAction.size() > 0)
			revStack.addElement(buildAction);

		setMenuEnabling();
	}
	boolean inPlayback()
	{
		return(playback);
	}
	/**
	 * Turning ignore on discards both stacks; turning it off keeps whatever has been recorded
	 * since.
	 */
	void setIgnore(boolean doIgnore)
	{
		ignoring = doIgnore;
		if(ignoring)
			clearActions();
	}
	void addActionListener(ActionListener al) {itsActionListener = AWTEventMulticaster.add(itsActionListener, al); }
	void removeActionListener(ActionListener al) {itsActionListener = AWTEventMulticaster.remove(itsActionListener, al); }
	void sendEvent(String text)
	{
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text);
		// The multicaster is null until a listener is added, and it passes the event on to every
		// registered listener.
		if(itsActionListener != null)
			itsActionListener.actionPerformed(e);
	}
	//	Private constructor
	private UndoMgr()
	{
		itsUndoActions = new Vector();
		itsRedoActions = new Vector();
	}
	//	currentAction data
	private Vector buildAction;
	private boolean recording, ignoring, playback;
	private ActionListener itsActionListener = null;
}
