package com.cr.compass.operational.screenbuilder.util.swing;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit whose view factory renders IMG tags with
 * InsidersImageView; all other elements use the standard HTML views.
 *
 */
public class InsidersHTMLEditorKit extends HTMLEditorKit {
    
    /**
     * Part of the mechanism to add images.
     */
    public static class HTMLFactoryX extends HTMLFactory implements ViewFactory {
        public HTMLFactoryX() {
            super();
        }

        @Override
        public View create(Element elem) {
            // The element's name attribute holds its HTML tag when it is one.
            Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (o instanceof HTML.Tag) {
                HTML.Tag kind = (HTML.Tag) o;
                if (kind == HTML.Tag.IMG) {
                    return new InsidersImageView(elem);
                }
            }

            return super.create(elem);
        }
    }

    @Override
    public ViewFactory getViewFactory() {
        // A new factory is made on every call; it has no state to share.
        return new HTMLFactoryX();
    }
    
}
