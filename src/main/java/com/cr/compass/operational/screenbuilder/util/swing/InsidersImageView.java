package com.cr.compass.operational.screenbuilder.util.swing;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * Image view of an IMG tag. HTML read from a string has no base address, so a relative src is
 * looked up in the image directory that InsidersHTMLPane puts in the system properties.
 */
public class InsidersImageView extends ImageView {

    public InsidersImageView(Element elem) {
        super(elem);
    }

    @Override
    public URL getImageURL() {
        URL url = super.getImageURL();
        String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        // A resolved address, or no src at all, is returned as it is. Only a relative src with no
        // base goes to the image directory.
        if (url != null || src == null) {
            return url;
        }
        try {
            // toURI gives an absolute file address. On a malformed address the image gets no URL.
            return new File(System.getProperty(InsidersHTMLPane.SystemImagePathKey, ""), src).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
