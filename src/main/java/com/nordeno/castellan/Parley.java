/*
 * Provides a chat tab. Lines typed in the field are sent over Net as ParleyMsg objects and echoed
 * into a read-only transcript, while incoming messages are appended in bold. When a message
 * arrives while the panel is hidden, the tab title gains an asterisk that setVisible(true)
 * removes. A "Net Closed" action disables the input field and adds an italic notice, and close
 * unregisters from Net.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class Parley extends JComponent implements ActionListener {
    private JTextPane itsTranscript;
    private JTextField itsField;
    private JScrollPane itsScrollPane;
    private JButton itsSendBtn;
    private SimpleAttributeSet local, remote, system;
    /**
     * Set when a message arrives while the panel is hidden, so setVisible knows the tab title
     * carries the marker.
     */
    private boolean hiddenMessage;

    void close()
    {
        Net.removeActionListener(this);
    }

    private void sendMessage()
    {
        String str = itsField.getText();

        // Only an empty field beeps; any other text, including whitespace alone, is sent.
        if (str.length() == 0) {
            MyUtil.beep();
        }
        else {
            Net.sendMsg(Net.kParleyMsg, new ParleyMsg(str), false);
            // The local echo is added without waiting for the network, and only then is the field
            // cleared.
            addToTranscript(str, local);
            itsField.setText("");
        }
    }

    void receiveMessage(ParleyMsg msg)
    {
        addToTranscript(msg.getMessage(), remote);

        // The tab is looked up by this component's index each time, so it is found wherever it
        // sits among the tabs.
        if (! isVisible()) {
            // Indicate that message received on the tab.
            App.gPlayer.itsTabs.setTitleAt(
                App.gPlayer.itsTabs.indexOfComponent(this),
                Player.kParleyTabName + "*");
            hiddenMessage = true;
        }
    }

    void addToTranscript(String str, SimpleAttributeSet style)
    {
        Document doc = itsTranscript.getDocument();
        try {
            // Appends at the end of the document with a newline, so each message takes its own
            // line.
            doc.insertString(doc.getLength(), str + "\n", style);
        }
        catch (BadLocationException e) {
            MyUtil.errorMsg(e.toString());
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // Enter in the field and the Send button both send; any other action is matched by its
        // command as a Net event.
        if (e.getSource() == itsField || e.getSource() == itsSendBtn) {
            sendMessage();
        }
        else if (e.getActionCommand().equals("Net Closed")) {
            itsField.setEnabled(false);
            addToTranscript("[Connection closed.]", system);
        }
    }

    // Override to clear the unread marker on the tab once shown.
    public void setVisible(boolean t)
    {
        super.setVisible(t);
        // Only showing the panel clears the marker; hiding it leaves hiddenMessage as it is.
        if (t && hiddenMessage) {
            App.gPlayer.itsTabs.setTitleAt(
                App.gPlayer.itsTabs.indexOfComponent(this),
                Player.kParleyTabName);
                hiddenMessage = false;
        }
    }

    Parley()
    {
        JPanel p;

        // This registration is the one that close removes.
        Net.addActionListener(this);

        setLayout(new BorderLayout());

        // The transcript Panel:
        p = new JPanel(new BorderLayout());
        add(p, BorderLayout.CENTER);
        itsTranscript = new JTextPane();
        itsTranscript.setEditable(false);
        p.add(new JScrollPane(itsTranscript,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
            BorderLayout.CENTER);

        // The text input field:
        itsField = new JTextField();
        itsField.addActionListener(this);
        p.add(itsField, BorderLayout.SOUTH);

        // The Send button:
        p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 1));
        add(p, BorderLayout.SOUTH);
        itsSendBtn = new JButton("Send");
        itsSendBtn.addActionListener(this);
        p.add(itsSendBtn);

        // Styles for the transcript text
        local = new SimpleAttributeSet();
        StyleConstants.setFontSize(local, 12);
        remote = new SimpleAttributeSet();
        StyleConstants.setFontSize(remote, 12);
        StyleConstants.setBold(remote, true);
        system = new SimpleAttributeSet();
        StyleConstants.setFontSize(system, 12);
        StyleConstants.setBold(system, true);
        StyleConstants.setItalic(system, true);
    }

    static class ParleyMsg implements Serializable {
        private String itsStr;
        String getMessage() { return itsStr; }

        ParleyMsg(String str) {
            // Keeps its own copy of the text; the class is Serializable.
            itsStr = new String(str);
        }
    }
}
