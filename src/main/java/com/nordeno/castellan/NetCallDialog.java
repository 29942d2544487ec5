/*
 * Runs the Invader's side of connecting. call() opens the socket on a daemon thread, then hands
 * the socket (or null) back to the Swing thread in called(), which gives it to Net. When Net's
 * dispatcher reports "Net Open", the dialog sends its handshake. The Castellan's replies then
 * arrive through receiveMsg. An accept ends the dialog with result true; a decline, a bad version
 * or a closed connection ends it with false. isDone is set by dispose and makes late network
 * events and late sockets be ignored.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.Socket;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// The Invader's dialog: calls the Castellan at an address and waits until
// the challenge is accepted or declined.
class NetCallDialog extends JDialog implements ActionListener
{
	private JTextField itsAddressField;
	private JLabel itsStatusLabel;
	private JButton itsCallBtn;
	private int itsPort;
	private String itsAttackerName;
	private boolean itsResult = false;
	/**
	 * Set only in dispose. A socket that arrives after that is closed instead of being used.
	 */
	private boolean isDone = false;

	boolean getResult()
	{
		return itsResult;
	}

	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();

		// Events from Net's dispatcher are told apart from the dialog's own button and field
		// events by their source.
		if (ev.getSource() == Net.itsDispatcher)
		{
			if (isDone)
				return;
			if (cmd.equals("Net Open"))
			{
				itsStatusLabel.setText("Waiting for the Castellan to answer...");
				// The handshake holds the protocol version, the Invader's name, and "resume" when
				// a game is already loaded or "challenge" otherwise.
				Net.sendMsg(Net.kHandshakeMsg, new String[] {Net.kProtocolVersionStr,
					itsAttackerName, Game.inst() != null ? "resume" : "challenge"}, false);
			}
			else if (cmd.equals("Net Closed"))
				fail("The connection to the Castellan was closed.");
		}
		else if (cmd.equals("Call"))
			call();
		else if (cmd.equals("Cancel"))
		{
			finish(false);
			if (Net.isConnected())
				Net.clearSocket();
		}
	}

	void receiveMsg(Net.NetMsg msg)
	{
		if (msg.objTypeID == Net.kHandshakeMsg)
		{
			// Only the version is checked on this side; the Castellan checks the mode.
			if (!((String[]) msg.obj)[0].equals(Net.kProtocolVersionStr))
				fail("The other player's program is incompatible.");
		}
		else if (msg.objTypeID == Net.kControlMsg)
		{
			if (msg.obj.equals(NetGame.kAcceptStr))
			{
				// The address that led to an accepted challenge becomes the default shown next
				// time.
				Prefs.inst().setRemoteHost(itsAddressField.getText().trim());
				finish(true);
			}
			else if (msg.obj.equals(NetGame.kDeclineStr))
				fail("The Castellan declined your challenge.");
		}
	}

	private void fail(String str)
	{
		finish(false);
		JOptionPane.showMessageDialog(App.gFrame, str);
		if (Net.isConnected())
			Net.clearSocket();
	}

	private void finish(boolean result)
	{
		itsResult = result;
		dispose();
	}

	/**
	 * Overridden so that every way of ending the dialog unregisters it from Net and marks it done.
	 */
	public void dispose()
	{
		isDone = true;
		Net.removeActionListener(this);
		super.dispose();
	}

	private void call()
	{
		final String addr = itsAddressField.getText().trim();

		itsCallBtn.setEnabled(false);
		itsAddressField.setEnabled(false);
		itsStatusLabel.setText("Calling " + addr + "...");

		// Opening the socket can block, so it runs off the Swing thread. A failed connect passes
		// null, and called() always runs back on the Swing thread.
		Thread t = new Thread("NetCall")
			{
			public void run()
				{
				Socket s = null;
				try { s = new Socket(addr, itsPort); }
				catch (IOException e) {}
				final Socket socket = s;

				SwingUtilities.invokeLater(new Runnable()
					{
					public void run() { called(addr, socket); }
					});
				}
			};
		t.setDaemon(true);
		t.start();
	}

	private void called(String addr, Socket s)
	{
		try
		{
			// The player cancelled while the connect was pending, so the new socket is closed
			// rather than used.
			if (isDone)
			{
				if (s != null)
					s.close();
			}
			else if (s == null)
			{
				// After a failed connect the controls are enabled again so the player can try
				// another address.
				itsStatusLabel.setText("Could not connect to " + addr + ".");
				itsCallBtn.setEnabled(true);
				itsAddressField.setEnabled(true);
			}
			else
				Net.setSocket(s);
		}
		catch (IOException e)
		{
			// Reached when closing the late socket or handing it to Net throws.
			fail("Could not connect to " + addr + ".");
		}
	}

	NetCallDialog(String address, int port, String attackerName)
	{
		super(App.gFrame, "Network Attack", true);

		// A port of 0 means Net's default port.
		itsPort = (port == 0 ? Net.kDefaultPort : port);
		itsAttackerName = attackerName;

		getContentPane().setLayout(new BorderLayout(15, 15));
		JPanel middle = new JPanel()
			{
			public Insets getInsets() { return new Insets(20, 20, 10, 20); }
			};
		middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
		getContentPane().add(middle, BorderLayout.CENTER);

		middle.add(new JLabel("Address of the Castellan's computer:"));
		// An empty address falls back to the last host remembered in Prefs.
		itsAddressField = new JTextField(address.length() > 0 ? address : Prefs.inst().getRemoteHost(), 20);
		itsAddressField.addActionListener(this);
		// Pressing Enter in the address field acts like the Call button.
		itsAddressField.setActionCommand("Call");
		middle.add(itsAddressField);
		middle.add(itsStatusLabel = new JLabel(" "));

		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER, 25, 15));
		getContentPane().add(south, BorderLayout.SOUTH);
		itsCallBtn = new JButton("Call");
		itsCallBtn.addActionListener(this);
		south.add(itsCallBtn);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		south.add(cancel);

		// The window's close button does nothing; only Cancel or the outcome of the call ends the
		// dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		MyUtil.centerWindow(this);

		Net.addActionListener(this);
		// When an address is given, the call starts at once, before the dialog is shown.
		if (address.length() > 0)
			call();
	}
}
