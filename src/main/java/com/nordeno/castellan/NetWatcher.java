package com.nordeno.castellan;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

// Reads the other player's messages on its own thread and hands them to
// the dispatcher.  A broken connection is reported to the dispatcher too.
class NetWatcher implements Runnable
{
	private DataInputStream itsIn;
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
				byte[] data = new byte[itsIn.readInt()];
				itsIn.readFully(data);

				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
				Net.NetMsg msg = (Net.NetMsg) in.readObject();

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
