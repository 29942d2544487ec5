package com.nordeno.castellan;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

// Sends messages to the other player in order, on its own thread.  Each
// message is serialized when it is queued, so later changes to the object
// do not reach the wire; its callback gets "Message Sent" on the Swing thread.
class NetSender implements Runnable
{
	private DataOutputStream itsOut;
	private Vector itsQueue = new Vector();	// Vector[Object[]{byte[], Callback, Object}]
	private boolean stopRequested = false;

	NetSender(OutputStream out)
	{
		itsOut = new DataOutputStream(out);

		Thread t = new Thread(this, "NetSender");
		// Daemon, so a blocked write never keeps the program from exiting.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Synchronized, so the queue keeps messages in call order; after pleaseStop new messages are
	 * dropped.
	 */
	synchronized void sendMsg(int id, Object obj, boolean delayable, Callback callback)
	{
		if (stopRequested)
			return;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new Net.NetMsg(id, obj, null));
			out.close();
		}
		catch (IOException e)
		{
			MyUtil.errorMsg(e.toString());
			return;
		}

		// The object itself is kept only to hand back to the callback.
		itsQueue.addElement(new Object[] {bytes.toByteArray(), callback, obj});
		notifyAll();
	}

	synchronized void pleaseStop()
	{
		stopRequested = true;
		// Queued messages are thrown away, not sent.
		itsQueue.removeAllElements();
		notifyAll();
	}

	private synchronized Object[] nextMsg()
	{
		while (!stopRequested && itsQueue.isEmpty())
			try { wait(); } catch (InterruptedException e) {}

		if (stopRequested)
			return null;
		return (Object[]) itsQueue.remove(0);
	}

	public void run()
	{
		Object[] msg;

		while ((msg = nextMsg()) != null)
		{
			byte[] data = (byte[]) msg[0];
			final Callback cb = (Callback) msg[1];
			final Object obj = msg[2];

			try
			{
				// Length prefix, read back by NetWatcher with readInt.
				itsOut.writeInt(data.length);
				itsOut.write(data);
				itsOut.flush();
			}
			catch (IOException e)
			{
				// A failure during a requested stop is expected and not reported; either way the
				// thread ends.
				if (!stopRequested)
					Net.itsDispatcher.postLost();
				return;
			}

			if (cb != null)
				SwingUtilities.invokeLater(new Runnable()
					{
					public void run() { cb.callback("Message Sent", obj); }
					});
		}
	}
}
