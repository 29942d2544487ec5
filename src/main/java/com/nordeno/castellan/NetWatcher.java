package com.nordeno.castellan;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

// Reads the other player's messages on its own thread and hands them to
// the dispatcher.  A broken connection is reported to the dispatcher too.
class NetWatcher implements Runnable
{
	// Far above the largest message, a whole castle with its game.
	static final int kMaxMsgSize = 16 * 1024 * 1024;

	private DataInputStream itsIn;
	/**
	 * Volatile: set by another thread, read by this loop.
	 */
	private volatile boolean stopRequested = false;

	NetWatcher(InputStream in)
	{
		itsIn = new DataInputStream(in);

		Thread t = new Thread(this, "NetWatcher");
		t.setDaemon(true);
		t.start();
	}

	void pleaseStop()
	{
		stopRequested = true;
	}

	public void run()
	{
		try
		{
			while (!stopRequested)
			{
				int size = itsIn.readInt();
				// Checked before allocating, so a bad prefix cannot ask for a huge or negative
				// array.
				if (size < 0 || size > kMaxMsgSize)
					throw new IOException("Bad message size " + size);
				byte[] data = new byte[size];
				itsIn.readFully(data);

				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
				// The filter must be set before readObject for it to apply.
				in.setObjectInputFilter(StoreGame.kGameFilter);
				Net.NetMsg msg = (Net.NetMsg) in.readObject();

				// A message read after pleaseStop is dropped.
				if (!stopRequested)
					Net.itsDispatcher.post(msg);
			}
		}
		catch (Exception e)
		{
			if (!stopRequested)
				Net.itsDispatcher.postLost();
		}
	}
}
