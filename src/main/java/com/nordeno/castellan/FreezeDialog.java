/*
 * Shows a modal countdown dialog over the main frame that closes itself when the seconds run out
 * or when Resume is pressed. The constructor starts a one-second Swing timer before the blocking
 * show(), so ticks arrive through actionPerformed while the dialog waits, and the constructor
 * returns only after the dialog is disposed.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

class FreezeDialog extends JDialog implements ActionListener
	{
	public void actionPerformed(ActionEvent ev)
		{
		String $command = ev.getActionCommand();
		
		// Checked before the action command so that timer ticks never reach the Resume comparison.
		if (ev.getSource() == itsTimer)
			{
			updateSeconds();
			
			// Each tick shows the count and then decrements; with secs 3 the label reads 3 from
			// the constructor, then 3, 2, 1, 0, and the dialog closes on the fourth tick.
			if (secsRemaining == 0)
				{
				itsTimer.stop();
				setVisible(false);
				dispose();
				}
			
			secsRemaining--;
			}
			
		else if ($command.equals("Resume"))
			{
			itsTimer.stop();
			setVisible(false);
			dispose();
			}
		}
	
	private void updateSeconds()
		{
		clockLabel.setText("Time remaining: " + MyUtil.secsToString(secsRemaining));
		}

	private JLabel clockLabel;
	private int secsRemaining;
	private Timer itsTimer;
	
	FreezeDialog(int secs)
		{
		super(App.gFrame, "Timeout", true);
		
		secsRemaining = secs;
		itsTimer = new Timer(1000, this);
		itsTimer.start();
		
		getContentPane().setLayout(new BorderLayout(15, 15));
		JPanel $middle = new JPanel()
			{
			public Insets getInsets() { return new Insets(20, 30, 10, 30); }
			};
		getContentPane().add($middle, BorderLayout.CENTER);
		$middle.setLayout(new BoxLayout($middle, BoxLayout.Y_AXIS));
		
		$middle.add(new JLabel("Timeout called."));
		
		$middle.add(clockLabel = new JLabel());
		updateSeconds();

		JPanel $south = new JPanel();
		$south.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add($south, BorderLayout.SOUTH);

		JButton $resume = new JButton("Resume");
		$south.add($resume);
		$resume.addActionListener(this);
			
		pack();
		MyUtil.centerWindow(this);
		show();
		}
	}
