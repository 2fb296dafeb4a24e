package com.cr.compass.server.apis.commands;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.apis.util.ValueNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This represents a command that a client submits in order to interact with the REX system.
 * 
 */
public abstract class RexCommandImpl implements RexCommand {

	/**
	 * Removes the "value" element that was found from the widget. A widget without a "value" element
	 * is left unchanged.
	 */
	public final void deleteFromInputWidget(final org.w3c.dom.Node widgetNode) {
		final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
		if (valueNode != null){
			final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("value");
			widgetNode.removeChild(valueNode);
		}
	}


	/**
	 * Removes the entries with the given value from the selection list and deselects all others.
	 * 
	 * @param selectionList The selectionlist to update.
	 * @param value2Delete The value whose entries are removed.
	 */
	protected final void deleteFromSingleSelection(ArrayList selectionList, final String value2Delete) {
		// A null value leaves the list untouched, so nothing is removed and nothing is deselected.
		if (value2Delete != null) {			
			org.w3c.dom.Element element = null;
			for (Iterator requestIterator = selectionList.iterator(); requestIterator.hasNext();) {
				org.w3c.dom.Node valueNode = (org.w3c.dom.Node) requestIterator.next();
				final String value = XMLNode.getAttributeValue(valueNode, "value");
				final String selected = XMLNode.getAttributeValue(valueNode, "selected");
				// Every entry must carry a "value" attribute, and entries that are not removed
				// must carry a "selected" attribute, or this loop fails part way through.
				if (value.equals(value2Delete)) {
					final org.w3c.dom.Node parent = valueNode.getParentNode();
					// The node is detached from the document but stays in the passed list.
					parent.removeChild(valueNode);					
				} else {
					final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
					attribute.setValue("false");
				}
			}
		}
	}


	public abstract Document execute();

	
	/**
	 * This may update an inputWidget.
	 * Tries to find an existing value node.
	 */
	public final void updateInputWidget(final org.w3c.dom.Node widgetNode, final String newValue) {
		if ((newValue != null)) {
			final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
			if (valueNode != null) {
				final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("value");
				attribute.setValue(newValue);
			} else {
				final Element value = ValueNode.createNode(widgetNode.getOwnerDocument());
				value.setAttribute("id", newValue);
				value.setAttribute("value", newValue);
				value.setAttribute("selected", "false");
				widgetNode.appendChild(value);
			}			
		} else {
			final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
			if (valueNode != null) {
				widgetNode.removeChild(valueNode);
			}
		}
	}


	/**
	 * Works like the two-argument form, but first finds the question by its ID and then takes its
	 * "textInput" element as the widget.
	 */
	public final void updateInputWidget(final org.w3c.dom.Node node, String questionID, final String userAssumptionsValue) {
		final org.w3c.dom.Node question = XMLNode.getQuestionByID(node, questionID);
		final org.w3c.dom.Node widgetNode = XMLNode.getElement(question, "textInput");

		if ((userAssumptionsValue != null)) {
			final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
			if (valueNode != null) {
				final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("value");
				attribute.setValue(userAssumptionsValue);
			} else {
				final Element value = ValueNode.createNode(widgetNode.getOwnerDocument());
				value.setAttribute("id", userAssumptionsValue);
				value.setAttribute("value", userAssumptionsValue);
				value.setAttribute("selected", "false");
				widgetNode.appendChild(value);
			}			
		} else {
			final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
			if (valueNode != null) {
				widgetNode.removeChild(valueNode);
			}
		}
	}


	
	/**
	 * This may update a valuenode of a selection in a selectionwidget
	 * Tries to find an existing value node.
	 */
	public final void updateInputWidgetFromSelection(final org.w3c.dom.Node widgetNode, final String newValue) {
		if ((newValue != null)) {
			final org.w3c.dom.Node valueNode = XMLNode.getElement(widgetNode, "value");
			if (valueNode != null) {
				final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("value");
				attribute.setValue(newValue);
			} else {
				final Element value = ValueNode.createNode(widgetNode.getOwnerDocument());
				value.setAttribute("id", newValue);
				value.setAttribute("value", newValue);
				value.setAttribute("selected", "false");
				widgetNode.appendChild(value);
			}			
		}
	}
	

	/**
	 * Updates all selections in the list and highlights the ones contained in the second parameter.
	 * 
	 * @param selectionList The selectionlist to update.
	 * @param selection The selection values to mark as selected.
	 */
	protected final void updateMultipleSelection(ArrayList<org.w3c.dom.Node> selectionList, ArrayList<String> selection) {
		final Iterator requestIterator = selectionList.iterator();
		org.w3c.dom.Node valueNode = null;		
		if ((selection != null) && (selection.size() > 0)) {
			final Iterator selectionIterator = selection.iterator();
			while (requestIterator.hasNext()) {
				valueNode = (org.w3c.dom.Node) requestIterator.next();
				final String questionValue = XMLNode.getAttributeValue(valueNode, "value");
				// Matching uses equals on the String values, so case and whitespace must agree
				// exactly.
				if (selection.contains(questionValue)) {
					final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
					attribute.setValue("true");
				} else {
					final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
					attribute.setValue("false");
				}
			}
		} else { // remove all selections since no selection values have been passed.
			while (requestIterator.hasNext()) {
				valueNode = (org.w3c.dom.Node) requestIterator.next();
				final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
				attribute.setValue("false");
			}
		}

	}


	/**
	 * Works like updateMultipleSelection but compares against each entry's "id" attribute.
	 * Elements in the selection that are not Strings can never equal the id, so they select
	 * nothing.
	 */
	protected final void updateMultipleSelectionIds(List<org.w3c.dom.Node> selectionList, List<Comparable> selection) {
		final Iterator requestIterator = selectionList.iterator();
		org.w3c.dom.Node valueNode = null;		
		if ((selection != null) && (selection.size() > 0)) {
			final Iterator selectionIterator = selection.iterator();
			while (requestIterator.hasNext()) {
				valueNode = (org.w3c.dom.Node) requestIterator.next();
				final String questionValue = XMLNode.getAttributeValue(valueNode, "id");
				if (selection.contains(questionValue)) {
					final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
					attribute.setValue("true");
				} else {
					final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
					attribute.setValue("false");
				}
			}
		} else { // remove all selections since no selection values have been passed.
			while (requestIterator.hasNext()) {
				valueNode = (org.w3c.dom.Node) requestIterator.next();
				final org.w3c.dom.Attr attribute = ((Element)valueNode).getAttributeNode("selected");
				attribute.setValue("false");
			}
		}

	}


	/**
	 * Updates all selections in the list and marks only the ones with the given value as selected.
	 * 
	 * @param selectionList The selectionlist to update.
	 * @param newSelectedValue The selection value to mark as selected.
	 */
	public final void updateSingleSelection(ArrayList<org.w3c.dom.Node> selectionList, final String newSelectedValue) {
		if (newSelectedValue != null) {			
			org.w3c.dom.Element element = null;
			for (Iterator requestIterator = selectionList.iterator(); requestIterator.hasNext();) {
				org.w3c.dom.Element valueNode = (org.w3c.dom.Element) requestIterator.next();
				final String value = XMLNode.getAttributeValue(valueNode, "value");
				final String selected = XMLNode.getAttributeValue(valueNode, "selected");
				// Every entry needs a "value" attribute and a "selected" attribute.
				if (value.equals(newSelectedValue)) {
					org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
					attribute.setValue("true");					
				} else {
					org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
					attribute.setValue("false");
				}
			}
		} else { // -> remove all selected values
			for (Iterator requestIterator = selectionList.iterator(); requestIterator.hasNext();) {
				org.w3c.dom.Element valueNode = (org.w3c.dom.Element) requestIterator.next();
				final org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
				attribute.setValue("false");
			}
		}
	}


	/**
	 * Updates all selections in the list and marks only the ones with the given id as selected.
	 * 
	 * @param selectionList The selectionlist to update.
	 * @param newSelectedValue The selection id to mark as selected.
	 */
	public final void updateSingleSelectionId(ArrayList<org.w3c.dom.Node> selectionList, final String newSelectedValue) {
		if (newSelectedValue != null) {			
			org.w3c.dom.Element element = null;
			for (Iterator requestIterator = selectionList.iterator(); requestIterator.hasNext();) {
				org.w3c.dom.Element valueNode = (org.w3c.dom.Element) requestIterator.next();
				final String value = XMLNode.getAttributeValue(valueNode, "id");
				final String selected = XMLNode.getAttributeValue(valueNode, "selected");
				if (value.equals(newSelectedValue)) {
					org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
					attribute.setValue("true");					
				} else {
					org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
					attribute.setValue("false");
				}
			}
		} else { // -> remove all selected values
			for (Iterator requestIterator = selectionList.iterator(); requestIterator.hasNext();) {
				org.w3c.dom.Element valueNode = (org.w3c.dom.Element) requestIterator.next();
				final org.w3c.dom.Attr attribute = valueNode.getAttributeNode("selected");
				attribute.setValue("false");
			}
		}
	}
	
}
