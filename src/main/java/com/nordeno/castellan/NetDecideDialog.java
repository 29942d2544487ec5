/*
 * Runs the Castellan's side of connecting. The constructor binds a server socket on the default
 * port, and a daemon thread accepts connections one after another, passing each to the Swing
 * thread. Once Net reports the connection open, the dialog sends its own handshake and then checks
 * the caller's handshake in receiveMsg. A caller with the wrong version or mode is declined and
 * dropped while listening continues. In "challenge" mode a matching caller enables Accept and
 * Decline; in "resume" mode it is accepted at once. Disposing closes the server socket, which ends
 * the accept loop.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// The Castellan's dialog: waits for an Invader to call on the default port,
// then lets the player accept or decline the challenge.  In "resume" mode
// the Invader of a stored game is accepted when it calls back.
class NetDecideDialog extends JDialog implements ActionListener
{
	private String itsMode;
	private ServerSocket itsServer;
	private JLabel itsStatusLabel;
	private JButton itsAcceptBtn, itsDeclineBtn;
	/**
	 * Taken from the caller's handshake; it is null when the caller sent no name, and cleared
	 * whenever waiting starts again.
	 */
	private String itsChallenger;
	private boolean itsResult = false;
	private boolean isDone = false;

	/**
	 * challengerName needs at least one slot.
	 */
	boolean getResult(String[] challengerName)
	{
		challengerName[0] = itsChallenger;
		return itsResult;
	}

	public void show()
	{
		// If binding failed, nothing is shown, and the caller reads result false.
		if (itsServer != null)
			super.show();
	}

	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();

		if (ev.getSource() == Net.itsDispatcher)
		{
			if (isDone)
				return;
			if (cmd.equals("Net Open"))
			{
				itsStatusLabel.setText("Connected to " + Net.getRemoteAddress().getHostAddress() + "...");
				// The name slot is null because the Castellan sends no name in the handshake.
				Net.sendMsg(Net.kHandshakeMsg, new String[] {Net.kProtocolVersionStr, null, itsMode}, false);
			}
			else if (cmd.equals("Net Closed"))
				waitAgain("The challenger left.  Waiting for a challenger...");
		}
		else if (cmd.equals("Accept"))
		{
			Net.sendControlMsg(NetGame.kAcceptStr, false);
			finish(true);
		}
		else if (cmd.equals("Decline"))
		{
			Net.sendControlMsg(NetGame.kDeclineStr, false);
			// Only this connection is dropped; the server socket stays open for the next caller.
			Net.clearSocket();
			waitAgain("Challenge declined.  Waiting for a challenger...");
		}
		else if (cmd.equals("Cancel"))
		{
			finish(false);
			if (Net.isConnected())
				Net.clearSocket();
		}
	}

	void receiveMsg(Net.NetMsg msg)
	{
		if (msg.objTypeID != Net.kHandshakeMsg)
			return;

		String[] hs = (String[]) msg.obj;

		// A version mismatch and a mode mismatch are both declined. The status text says which of
		// the two it was.
		if (!hs[0].equals(Net.kProtocolVersionStr) || !hs[2].equals(itsMode))
		{
			Net.sendControlMsg(NetGame.kDeclineStr, false);
			Net.clearSocket();
			itsStatusLabel.setText(hs[0].equals(Net.kProtocolVersionStr)
				? "A caller wanted another kind of game.  Still waiting..."
				: "An incompatible program called.  Still waiting...");
		}
		else if (itsMode.equals("resume"))
		{
			// A returning Invader is accepted without asking the player.
			Net.sendControlMsg(NetGame.kAcceptStr, false);
			finish(true);
		}
		else
		{
			itsChallenger = hs[1];
			// Without a name, the challenger is shown by the remote IP address.
			itsStatusLabel.setText("Challenge from " + (itsChallenger != null
				? itsChallenger : Net.getRemoteAddress().getHostAddress()) + ".");
			itsAcceptBtn.setEnabled(true);
			itsDeclineBtn.setEnabled(true);
		}
	}

	private void waitAgain(String str)
	{
		itsChallenger = null;
		itsStatusLabel.setText(str);
		itsAcceptBtn.setEnabled(false);
		itsDeclineBtn.setEnabled(false);
	}

	private void finish(boolean result)
	{
		itsResult = result;
		dispose();
	}

	public void dispose()
	{
		isDone = true;
		Net.removeActionListener(this);
		// Closing the server socket makes the blocked accept throw, which ends the listening
		// thread.
		try { itsServer.close(); } catch (IOException e) {}
		super.dispose();
	}

	private void listen()
	{
		Thread t = new Thread("NetListen")
			{
			public void run()
				{
				try
					{
					// The loop keeps accepting, so a new caller can connect after a decline or
					// after the previous caller leaves.
					while (true)
						{
						final Socket s = itsServer.accept();
						SwingUtilities.invokeLater(new Runnable()
							{
							public void run() { connected(s); }
							});
						}
					}
				catch (IOException e) {}
				}
			};
		t.setDaemon(true);
		t.start();
	}

	private void connected(Socket s)
	{
		try
		{
			// A connection that arrives after the dialog finished is closed.
			if (isDone)
				s.close();
			else
				Net.setSocket(s);
		}
		catch (IOException e)
		{
			// If Net could not take the socket, it is closed here.
			try { s.close(); } catch (IOException e2) {}
		}
	}

	NetDecideDialog(String mode, String defenderName)
	{
		super(App.gFrame, "Network Defend", true);

		itsMode = mode;

		try
		{
			itsServer = new ServerSocket();
			// Address reuse is set before bind so the port can be bound again soon after an
			// earlier listener closed.
			itsServer.setReuseAddress(true);
			itsServer.bind(new java.net.InetSocketAddress(Net.kDefaultPort));
		}
		catch (IOException e)
		{
			itsServer = null;
			JOptionPane.showMessageDialog(App.gFrame, "Could not listen on port "
				+ Net.kDefaultPort + ".", "Error", JOptionPane.ERROR_MESSAGE);
			// Returns early, leaving the dialog unbuilt and unregistered; the overridden show()
			// then displays nothing.
			return;
		}

		getContentPane().setLayout(new BorderLayout(15, 15));
		JPanel middle = new JPanel()
			{
			public Insets getInsets() { return new Insets(20, 20, 10, 20); }
			};
		middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
		getContentPane().add(middle, BorderLayout.CENTER);

		if (mode.equals("resume"))
			middle.add(new JLabel("Waiting for the Invader to reconnect on port " + Net.kDefaultPort + "..."));
		else
			middle.add(new JLabel("Waiting for a challenger on port " + Net.kDefaultPort + "..."));
		if (defenderName != null)
			middle.add(new JLabel("Listed on the server as " + defenderName + "."));
		middle.add(itsStatusLabel = new JLabel(" "));

		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER, 25, 15));
		getContentPane().add(south, BorderLayout.SOUTH);
		itsAcceptBtn = new JButton("Accept");
		itsDeclineBtn = new JButton("Decline");
		JButton cancel = new JButton("Cancel");
		JButton[] btns = {itsAcceptBtn, itsDeclineBtn, cancel};
		for (int i = 0; i < btns.length; i++)
		{
			btns[i].addActionListener(this);
			south.add(btns[i]);
		}
		// Accept and Decline stay disabled until a matching challenge handshake arrives.
		itsAcceptBtn.setEnabled(false);
		itsDeclineBtn.setEnabled(false);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setSize(400, 180);
		MyUtil.centerWindow(this);

		Net.addActionListener(this);
		listen();
	}
}
