/*
 * Creates a new, unattached DOM element named "message" in the given document; the class cannot be
 * instantiated.
 */
package com.cr.compass.server.apis.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessageNode {
    private static final String TAG_NAME = "message";

    private MessageNode() {
    }

    public static Element createNode(Document doc) {
        return doc.createElement(TAG_NAME);
    }
}
