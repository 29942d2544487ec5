/*
 * One recorded step: its undoer, plus the ID and data handed back to performUndo.
 */
package com.nordeno.castellan;

class UndoItem
{
	UndoMgr.Undoer theUndoer;
	int undoID;
	Object undoData;
	public UndoItem(UndoMgr.Undoer inUndoer, int inID, Object inData)
	{
		theUndoer = inUndoer;
		undoID = inID;
		undoData = inData;
	}
}
