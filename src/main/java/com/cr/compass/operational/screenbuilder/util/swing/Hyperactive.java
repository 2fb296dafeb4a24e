package com.cr.compass.operational.screenbuilder.util.swing;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * This is a class that handles the hyperlink events that may occur in the
 * InsidersEditorPane.
 *
 */
public class Hyperactive implements HyperlinkListener {

    /**
     * Handle hyperlink events, allowing for hotlinks wrapped around images
     *
     * @param e The hyperlink event.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks act; hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            // The source must be an InsidersEditorPane with an HTMLDocument or the casts throw.
            InsidersEditorPane editor = (InsidersEditorPane)e.getSource();
            HTMLDocument doc = (HTMLDocument)editor.getDocument();
            if (e instanceof HTMLFrameHyperlinkEvent) {
                // If it's a frame event, process it accordingly.
                doc.processHTMLFrameHyperlinkEvent(
                    (HTMLFrameHyperlinkEvent)e);
            } else {
                // Otherwise treat the link as an in-page anchor and scroll to it.
                try {
                    // substring(1) drops the leading "#" of an anchor such as "#top"; an empty
                    // description throws and is caught below.
                    editor.scrollToReference(
                        e.getDescription().substring(1));
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
}
