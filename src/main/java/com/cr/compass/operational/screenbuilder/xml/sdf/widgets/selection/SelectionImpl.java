/*
 * Builds a selection widget from an XML element. init reads the element's attributes with defaults
 * and turns each "value" and "heading" child into objects held in two lists; a null element gets
 * the same defaults and empty lists. The other methods read and change that state:
 * addSelectionValue skips keys already present, setSelectedValue marks the entries matching one
 * key, and getSelectedValues collects the marked ones.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Heading;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.HeadingImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValueImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.WidgetImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

public class SelectionImpl extends WidgetImpl implements Selection {
    /**
     * Rendering hint and shape both fall back to "RadioButton" in init, whether the attribute is
     * absent or the element is null.
     */
    private String renderingHint;
    private boolean multipleSelection = false;
    private String name;
    private boolean hasEvent = false;
    private String shape;
    private boolean editable = false;

    /**
     * Column and row counts; init defaults them to 1 and 7.
     */
    private int noCols;
    private int noRows;
    private ArrayList<SelectionValue> selectionValues; // values added to the grouping
    private ArrayList<Heading> headings;  // headings
    public SelectionImpl() { }

    public SelectionImpl(Node node) {
        super(node);
        init(node);

    }

    /**
     * Unlike addSelectionValue, headings are appended with no duplicate check, so the same heading
     * can appear twice.
     */
    public void addHeading(Heading heading) {
        headings.add(heading);
    }

    public void addSelectionValue(SelectionValue v) {
	// Add only if no value with the same key is present
	boolean inValues = false;
	// The scan never stops early; it compares every stored key with equals.
	Iterator vI = selectionValues.iterator();
	while (vI.hasNext()) {
	    String value = ((SelectionValue)vI.next()).getValue();
	    if (v.getValue().equals(value)) inValues = true;
	}
	// Example: with keys "A" and "B" stored, adding another "B" changes nothing, while "C" is
	// appended. Duplicates read by init are not filtered, because init adds to the list directly.
	if (!inValues) selectionValues.add(v);
    }

    public static Selection create(Node abs) {
        return new SelectionImpl(abs);
    }

    public ArrayList<Heading> getHeadings() {
        return headings;
    }

    public String getName() {
        return name;
    }

    public int getNoCols() {
        return noCols;
    }

    public int getNoRows() {
        return noRows;
    }

    public String getRenderingHint() {
        return renderingHint;
    }

    /**
     * Returns all of the values selected
     */
    public ArrayList<SelectionValue> getSelectedValues() {
        // A new list is built on each call, so adding to or removing from it leaves the stored
        // list alone; order follows the stored list.
        ArrayList<SelectionValue> selectedValues = new ArrayList<SelectionValue>();
        Iterator vI = selectionValues.iterator();
        while (vI.hasNext()) {
            SelectionValue value = (SelectionValue)vI.next();
            if (value.isSelected()) selectedValues.add(value);
        }
        return selectedValues;
    }

    public SelectionValue getSelectionValue(String value) {
        SelectionValue correctValue = null;
        Iterator vI = selectionValues.iterator();
        while (vI.hasNext()) {
            SelectionValue thisValue = (SelectionValue)vI.next();
            // Returns null when no key matches; with no early exit, the last of several entries
            // sharing the key wins.
            if (thisValue.getValue().equals(value)) correctValue = thisValue;
        }
        return correctValue;
    }

    public ArrayList<SelectionValue> getSelectionValues() {
        return selectionValues;
    }

    public String getShape() {
        return shape;
    }

    public final void init(Node element) {
        super.init(element);
        if (element != null) {
            name = XMLNode.getAttributeValue(element, "name");
            renderingHint = XMLNode.getAttributeValue (element, "renderingHint", "RadioButton");
            shape = XMLNode.getAttributeValue (element, "shape", "RadioButton");
            multipleSelection = XMLNode.getAttributeValue (element, "multiple", false);
            hasEvent = XMLNode.getAttributeValue (element, "hasEvent", false);
            editable = XMLNode.getAttributeValue (element, "editable", false);
            // The trailing arguments give 1 column and 7 rows when the attributes are absent,
            // matching the null branch below.
            noCols= XMLNode.getAttributeValue (element, "noColumns", 1);
            noRows = XMLNode.getAttributeValue (element, "noRows", 7);
            // Children are converted in document order, into a list sized to the child count up
            // front.
            ArrayList<Node> valueElems = XMLNode.getElements(element, "value");
            selectionValues = new ArrayList<SelectionValue>(valueElems.size());
            Iterator elemI = valueElems.iterator();
            while (elemI.hasNext()) {
                Node value = (Node)elemI.next();
                SelectionValue newValue = SelectionValueImpl.create(value);
                selectionValues.add(newValue);
            }

            // Headings are read the same way; init replaces both lists, discarding anything added
            // before.
            ArrayList<Node> headingElems = XMLNode.getElements(element, "heading");
            headings = new ArrayList<Heading>(headingElems.size());
            elemI = headingElems.iterator();
            while (elemI.hasNext()) {
                Node heading   = (Node)elemI.next();
                Heading newHeading = HeadingImpl.create(heading);
                headings.add(newHeading);
            }
        }
        else {
            // These literals must stay in step with the defaults passed in the branch above so
            // both construction paths agree.
            name = null;
            renderingHint = "RadioButton";
            shape = "RadioButton";
            multipleSelection = false;
            hasEvent = false;
            noCols = 1;
            noRows = 7;
            editable = false;
            // Empty lists rather than null keep the add, get and toString methods working on a
            // widget built without XML.
            selectionValues =  new ArrayList<SelectionValue>();
            headings = new ArrayList<Heading>();
        }
    }

    public boolean isAllowMultiple() {
        return multipleSelection;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public void setAllowMultiple(boolean flag) {
        multipleSelection = flag;
    }

    public void setEditable(boolean flag) {
        editable = flag;
    }

    public void setHasEvent(boolean flag) {
        hasEvent = flag;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setHeadings(ArrayList<Heading> headings) {
        this.headings = headings;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoCols(int noCol) {
        noCols = noCol;
    }

    public void setNoRows(int noRow) {
        noRows = noRow;
    }

    public void setRenderingHint(String hint) {
        renderingHint = hint;
    }

    /**
     * Every entry is updated, whatever the multiple flag says: keys equal to the argument's key
     * become selected and all others are cleared. Example: keys a, b, c with b selected; passing c
     * leaves only c selected, and an unknown key leaves nothing selected.
     */
    public void setSelectedValue(SelectionValue selectedValue) {
        Iterator vI = selectionValues.iterator();
        SelectionValue value;
        while (vI.hasNext()) {
            value = (SelectionValue)vI.next();
            if (value.getValue().equals(selectedValue.getValue())) {
                value.setSelected(true);
            }
            else {  value.setSelected(false); }
        }
    }

    public void setSelectionValues(ArrayList<SelectionValue> selectionValues) {
        this.selectionValues = selectionValues;
    }

    public void setShape(String shapeToUse) {
        shape = shapeToUse;
    }

    /**
     * Headings and values are each joined with a trailing space, then added after the parent's
     * text and the name, hint and multiple lines.
     */
    public String toString() {
        String heading = "";
        Iterator hI = headings.iterator();
        while (hI.hasNext()) {
            Heading h = (Heading)hI.next();
            heading = heading + h.toString() + " ";
        }
        String value = "";
        Iterator vI = selectionValues.iterator();
        while (vI.hasNext()) {
            SelectionValue v = (SelectionValue)vI.next();
            value = value + v.toString() + " ";
        }
        return
            super.toString() +
            "name" + " = " + name + "\n" +
            "renderingHint" + " = " + renderingHint + "\n" +
            "multiple" + " = " + multipleSelection + "\n" +
            heading + "\n" +
            value;
    }
}
