package com.cr.compass.operational.screenbuilder.util.swing;

import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

/**
 * This is a class that loads in HTML for Insider's Smart page components.
 *
 */
public class InsidersEditorPane extends JEditorPane {
    /**
    * Constructs a new EditorPane.
    */
    public InsidersEditorPane() {
        super();
        setEditable(false);
        // Installs the kit whose view factory renders IMG tags with InsidersImageView.
        setEditorKit( new InsidersHTMLEditorKit() );
        addHyperlinkListener( new Hyperactive() );
    }

    /**
     * Constructs a new EditorPane, with the specific HTML text.
     *
     * @param src The HTML in a string.
     */
    public InsidersEditorPane(String src) {
        super();

        setEditable(false);
        addHyperlinkListener( new Hyperactive() );
        // The kit is set before reading so the document built from it uses that factory.
        setEditorKit( new InsidersHTMLEditorKit() );

        // Get the pane's document to read the html into.
        Document doc = getDocument();

        // Read in the HTML and render it in the InsidersEditorPane.
        StringReader reader = new StringReader( src );
        try {
            // The HTML is read into the document at offset 0; failures are printed and leave the
            // pane empty.
            getEditorKit().read( reader, doc, 0 );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void scrollToReference(String reference) {
      super.scrollToReference(reference);
    }

}
