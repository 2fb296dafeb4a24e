/*
 * Creates a new DOM element named "value" in the given document without appending it anywhere.
 */
package com.cr.compass.server.apis.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ValueNode {
    private static String TAG_NAME = "value";

    private ValueNode() {
    }

    public static Element createNode(Document doc) {
        return doc.createElement(TAG_NAME);
    }

}
