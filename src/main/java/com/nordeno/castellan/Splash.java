/*
 * Shows HTML pages in a read-only editor pane that fills the panel, serving as the application's
 * start screen. swapIn lazily builds one shared instance, limits the menus to New, Open, Net
 * Attack, Restore and Review, loads the given page and hands the panel to the frame. swapOut loads
 * a blank page. Activated links on the fake host join a game through the client, frame links are
 * routed through the HTML document, and other links load in the same pane.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class Splash
    extends JPanel
    implements Swapable, HyperlinkListener
{
    static final String kTopFilename = "index.html";
    static final String kBlankFilename = "blank.html";

    public static void swapIn(URL url) {
	if (inst == null) {
	    // The listener is added only here, on first creation, so later swap-ins never register it
	    // twice.
	    inst = new Splash();
	    inst.htmlPane.addHyperlinkListener(inst);
	}
	App.gFrame.setTitle("Castellan");
	// Everything is disabled first so that only the five items below end up enabled.
	App.gMenus.disableAll();
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemNew, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuFile, AppMenus.kItemOpen, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemNetAttack, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemRestore, true);
	App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemReview, true);
	
	inst.showURL(url);
	App.gFrame.setSwapable(inst);
    }

    static void swapIn() {
        swapIn(MyUtil.inst().getLocalFile(kTopFilename));
    }

    public boolean swapOutReady() {
        return true;
    }
    
    public void swapOut() {
        inst.showURL(MyUtil.inst().getLocalFile(kBlankFilename));
    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        if (evt.getEventType() ==
                HyperlinkEvent.EventType.ACTIVATED) {
	    URL url = evt.getURL();
	    // The URL's path and query part becomes the game to connect to.
	    if (url.getHost().equals(CWShared.kFakeHost))
		CWClient.inst().connectGame(url.getFile());
	    else {
		JEditorPane evtPane = (JEditorPane)evt.getSource();
		// A frame link targets a named frame, so the document updates that frame instead of the
		// whole pane being replaced.
		if (evt instanceof HTMLFrameHyperlinkEvent) {
		    HTMLFrameHyperlinkEvent evtF
			= (HTMLFrameHyperlinkEvent)evt;
		    HTMLDocument sourceDoc
			= (HTMLDocument)evtPane.getDocument();
		    sourceDoc.processHTMLFrameHyperlinkEvent(evtF);
		} else
		    showURL(url);
	    }
        }
    }

    private void showURL(URL url) {
        try {
            htmlPane.setPage(url);
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
        }
    }

    private static Splash inst = null;

    private JEditorPane htmlPane;

    Splash() {
        setLayout(new BorderLayout());
        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
	add(htmlPane, BorderLayout.CENTER);
    }
}
