/*
 * A leaf node for one micro attribute value of the persistent object, chosen by the description's
 * type (1 string, 2 int, 3 boolean, 4 double) and by count, its position among attributes of that
 * type. The user object holds the value as display text. getValueOfMicroAttribute reads and
 * formats the value, editingStopped takes the editor's text, and commit parses it back by type and
 * writes it into the container at count. The empty flag marks a node whose container held no data;
 * such a node reads nothing, shows a placeholder and skips commit until it is edited.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.widgets.POTreeComboBoxEditor;
import com.cr.compass.maintenance.gui.tree.widgets.POTreeEditorTextField;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MicroAttributeDescription;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Title: Compass Maintenance Tool <p>
 * Description: Micro Entry Node for POSer Tree <p>
 * Node for a single micro attribute value
 */

public class POTreeMicroAttributeEntryNode extends POTreeAbstractNode implements CellEditorListener{

    /**
     * A single label created in the constructor and updated on every render call.
     */
    private JLabel label = null;
    private MicroAttributeDescription mircoAttributesDesciption; // holds the name and the type of the micro attribute
    /**
     * Index within attributes of the same type, not within all attributes; it is the position
     * passed to the container's getters and setters.
     */
    private int count;
    private boolean empty;
    /**
     * Shared by all nodes and built once at class load with the main locale as it is then; the
     * same instance formats and parses doubles, so displayed values can be read back by commit.
     */
    private static DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());

    static{
     // Up to nine fraction digits are kept, e.g. 0.1234567891 is shown as 0.123456789 in an
     // English locale.
     df.setMaximumFractionDigits(9);
    }


    public POTreeMicroAttributeEntryNode(POTreeObject transfer, MicroAttributeDescription mircoAttributesDesciption, int count, boolean empty) {

	super(transfer);

        label = new JLabel();
	setMircoAttributesDesciption(mircoAttributesDesciption);
	setCount(count);
	setEmpty(empty);

	userObject = getValueOfMicroAttribute();
    }

    public void commit() {
	String value = (String) userObject;
        // Nothing is written while the node is empty or its text is null or "".
        if((isEmpty()==false) && (isUserObjectEmpty()==false)){
            int typeId = mircoAttributesDesciption.getType();
            if(getPersistentObject().getMicroAttributes()!=null){
                switch(typeId){
                    case 1: // string
                        getPersistentObject().getMicroAttributes().setString(count, value);
                        break;
                    case 2: // int
                        // Integer.valueOf throws NumberFormatException on text such as "1.5", and
                        // the exception passes out of commit to the caller.
                        Integer integer = Integer.valueOf(value);
                        getPersistentObject().getMicroAttributes().setInt(count, integer.intValue());
                        break;
                    case 4: // double
                        Number number = null;
                        try {
                            // DecimalFormat.parse reads the leading number in the text; a
                            // ParseException, raised when no number starts the text, becomes a
                            // NumberFormatException, so int and double failures have the same
                            // type.
                            number = df.parse(value);
                        }
                        catch (ParseException ex) {
                            throw new NumberFormatException("Unparseable double value: \"" + value + "\"");
                        }

                        getPersistentObject().getMicroAttributes().setDouble(count, number.doubleValue());
                        break;
                    case 3: // boolean, the value is the localized text
                        // Matching the localized true text ignores case; any other text, including
                        // typos, stores false.
                        if( value.equalsIgnoreCase(CP.getText(2036))  )
                        {
                            getPersistentObject().getMicroAttributes().setBoolean(count, true);
                        }
                        else
                        {
                            getPersistentObject().getMicroAttributes().setBoolean(count, false);
                        }
                        break;
                    // Unknown type ids write nothing.
                    default:
                        break;
                }
            }
        }
    }

    // unused listener method
    public void editingCanceled(ChangeEvent e) {}

    public void editingStopped(ChangeEvent e) {
	String newValue = "";
	// Types 1, 2 and 4 are edited in a text field and type 3 in a combo box; any other type keeps
	// newValue as "".
	switch(mircoAttributesDesciption.getType()) {
	case 1:
	case 2:
	case 4:
	    newValue = (String)((POTreeEditorTextField)e.getSource()).getCellEditorValue();
	    break;
	case 3:
	    newValue = (String)((POTreeComboBoxEditor)e.getSource()).getCellEditorValue();
	    break;
	}
        // The node is marked changed on every stop without comparing values, and empty is cleared
        // so commit will now write to the container.
        nodeChanged = true;
	empty=false;
        ((MaintTreeModel) getPoTreeObject().getPoTree().getModel()).nodeChanged(this);
	userObject=newValue;
	// commit runs right away, so each edit reaches the container immediately and a parse error
	// surfaces from this listener.
	commit();
    }

    public int getCount() {
        return count;
    }

    // returns the display name of the data type of the micro attribute
    private String getDataTypeOfMicroAttribute(){
        int typeId = mircoAttributesDesciption.getType();
        switch(typeId){
            case 1:
                return "STRING";
            case 2:
                return "INT";
            case 3:
                return "BOOL";
            case 4:
                return "DOUBLE";
            default:
                return "WRONG_TYPE";
        }
    }

    public MicroAttributeDescription getMircoAttributesDesciption() {
        return mircoAttributesDesciption;
    }


    public Component getRenderer(boolean selected, boolean leaf) {
        if(label != null)
        {
            // not empty
            if((isEmpty()==false) && (isUserObjectEmpty()== false)){
                // Format Attribute Name and value
                label.setText(mircoAttributesDesciption.getName() + " (" + getDataTypeOfMicroAttribute() + ") " + userObject.toString());
            }
            else{
                // empty string
                label.setText(mircoAttributesDesciption.getName() + " (" + getDataTypeOfMicroAttribute() + ") " + CP.getText(2035));
            }

            if(selected) {
                label.setForeground(CP.getColor("blue"));
                label.setBackground(CP.getColor("black"));
            }
            else {
                label.setForeground(CP.getColor("black"));
                label.setBackground(CP.getColor("blue"));
            }
        }
        return label;
    }

    public String getToolTipText() {
        return CP.getText(15003);
    }


    // returns the value of the micro attribute of the type of this node
    // !!!formats the display representation of the number types of the value

    public String getValueOfMicroAttribute() {
	int typeId = mircoAttributesDesciption.getType();
	// An empty node returns "" without reading the container.
	if(isEmpty()==false)
        {
            switch(typeId)
            {
                case 1:
                    return getPersistentObject().getMicroAttributes().getString(count);
                case 2:
                    return Integer.toString(getPersistentObject().getMicroAttributes().getInt(count));
                case 3:
                    boolean value = getPersistentObject().getMicroAttributes().getBoolean(count);
                    if(value == true)//true
                    {
                        return CP.getText(2036);
                    }
                    else
                    {
                        return CP.getText(2037);
                    }
                case 4:
                    // Formatted with df so that commit's df.parse can read the text back.
                    return df.format(getPersistentObject().getMicroAttributes().getDouble(count));
                default:
                    break;
            }
        }
        return ""; //return no value because there is no value
    }

    public boolean isEmpty() {
        return empty;
    }

    // true if the user object is null or an empty string
    private boolean isUserObjectEmpty(){
        // Only null or "" count as empty; whitespace-only text is committed.
        if(userObject == null)
        {
            return true;
        }
        if(((String)userObject).length() == 0)
        {
            return true;
        }
        return false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setMircoAttributesDesciption(MicroAttributeDescription mircoAttributesDesciption) {
        this.mircoAttributesDesciption = mircoAttributesDesciption;
    }

} // END CLASS POTreeMicroAttributeEntryNode
