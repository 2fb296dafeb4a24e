/*
 * Holds a message's text, type and buttons, which init reads from a message node; create builds a
 * Message and runs init on it. With no node, text is null, type is "info" and buttons is
 * "message", the same fallbacks that are passed to the attribute reads.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.message;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

/**
* Represents message element.
* 
* Element <b>message</b> contains attributes text, type and buttons
* 
* 
*/
public class Message {
    /**
     * A Message made with new rather than create keeps all three fields null.
     */
    private String text = null;
    private String type = null;
    private String buttons = null;

    public static Message create(Object node){
        Message message = new Message();
        message.init(node);
        return message;
    }

    public String getButtons() {
        return buttons;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * @param node message node; null resets to the defaults
     */
    public final void init(Object node) {
        
        // The cast throws ClassCastException for any argument that is not a Node; null passes
        // through to the default branch.
        Node message = (Node)node;
        
        if (message != null) {
            
            this.text = XMLNode.getAttributeValue(message, "text");            
            this.type = XMLNode.getAttributeValue(message, "type", "info");            
            this.buttons = XMLNode.getAttributeValue(message, "buttons","message");
            
        } else {
            
            this.text = null;
            this.type = "info";
            this.buttons = "message";
        }

    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
