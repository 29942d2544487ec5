package com.nordeno.castellan;

import java.util.Vector;

import javax.swing.SwingUtilities;

// Hands incoming messages to the Swing thread, one by one and in order:
// to the connection dialog that is open, else to the network game.
// A lost connection closes the socket there, which sends "Net Closed".
class NetDispatcher implements Runnable
{
	static final int kLostMsg = 0;

	private Vector itsQueue = new Vector();	// Vector[Net.NetMsg]

	void post(Net.NetMsg msg)
	{
		itsQueue.addElement(msg);
		// Each post schedules one run, and each run takes one message, so messages arrive in
		// order.
		SwingUtilities.invokeLater(this);
	}

	void postLost()
	{
		post(new Net.NetMsg(kLostMsg, null, null));
	}

	void clearQueue()
	{
		itsQueue.removeAllElements();
	}

	public void run()
	{
		Net.NetMsg msg;

		// Checking and removing under the queue's lock keeps them together. A cleared queue leaves
		// later runs with nothing to do.
		synchronized (itsQueue)
		{
			if (itsQueue.isEmpty())
				return;
			msg = (Net.NetMsg) itsQueue.remove(0);
		}

		// A lost connection closes the socket on the Swing thread. An open call or decide dialog
		// gets messages before the game.
		if (msg.objTypeID == kLostMsg)
		{
			if (Net.isConnected())
				Net.clearSocket();
		}
		else if (AttackNetGame.gCallDlg != null)
			AttackNetGame.gCallDlg.receiveMsg(msg);
		else if (DefendNetGame.gDecideDlg != null)
			DefendNetGame.gDecideDlg.receiveMsg(msg);
		else if (Game.inst() instanceof NetGame)
			((NetGame) Game.inst()).receiveMsg(msg);
	}
}
