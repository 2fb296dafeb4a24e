/*
 * Builds and drives one editable row for a single company-specific parameter value: a label with
 * the parameter's name, an input component chosen by the parameter's data type, an optional second
 * input for two-part values and an optional unit combo box. The constructor must run init, doIt
 * and setValueAndUnit in that order, since each needs what the previous one resolved or created;
 * only then is the initialized flag set. After that, document, radio button and combo box events
 * call onChange, which marks the row modified and notifies the controller. Focus loss checks the
 * text for empty or malformed numbers and flags errors on the field, the controller and the
 * enclosing error component. commitChanges writes the edited strings and unit back through the CSP
 * process, and rollback reloads the stored value.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.maintenance.gui.controller.CSPSetEditCtrl;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.process.CSPProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.help.HelpActionListener;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.JLabelMultiLang;
import com.cr.compass.maintenance.widgets.multilang.JTextFieldMultiLang;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Each renderer is its own listener: the inner field classes register CSPRenderer.this for focus,
 * action and document events, so every event on the row's components arrives in the methods below.
 */
public class CSPRenderer 
    extends AbstractRenderer
    implements DocumentListener, ActionListener, FocusListener, IErrorRenderer {
    
    // alle Komponenten, die in dem jeweiligen Datentyp zu injizieren sind
    // müssen auf den OnChangeListener hören!!!
    
    public static final int TEXTCOMPONENT = 1;
    /**
     * Together with TEXTCOMPONENT these values are stored in componentType by
     * createComponent4DataType and select the branch taken in getValueAsStrings.
     */
    public static final int BOOLCOMPONENT = 2;
    public static final int COMBOCOMPONENT = 3;
    
    /**
     * Action commands: TRUE and FALSE are set on the radio buttons, UNIT_CHANGED and REF_CHANGED
     * on the two combo boxes, and actionPerformed dispatches on them.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    public static final String UNIT_CHANGED = "UNIT_CHANGED";
    public static final String REF_CHANGED = "REF_CHANGED";

    // Layout - Size
    protected static final int LABEL_WIDTH = 285;
    protected static final int LABEL_HEIGHT = 40;
    /**
     * DisplayField.getPreferredSize returns the literal 100 by 25, equal to these two values.
     */
    protected static final int DISPLAY_WIDTH = 100;
    protected static final int DISPLAY_HEIGHT = 25;
    protected static final int UNIT_WIDTH = 100;
    protected static final int UNIT_HEIGHT = 25;
    protected static final int REFERENCE_WIDTH = 300;
    protected static final int REFERENCE_HEIGHT = 25;
    
    // pro Zeile werden folgende Komponenten initialisiert
    protected LayoutManager rendererLayout;
    
    // displayField für Label
    protected LabelField label;
    
    // displayField für Wert(e) (textField für Numeric Type, Radiobuttons für booleanType)
    protected javax.swing.JComponent displayField1;
    /**
     * Created only on demand by getDisplayField2; once non-null, hasDisplayField2 is true and
     * getValueAsStrings returns two trimmed texts instead of one.
     */
    protected JComponent displayField2 = null;
    
    // displayField für Unit-Wert (nur bei numericType )
    protected UnitField unitField;

    protected MouseListener mouseListener;
    protected javax.swing.event.DocumentListener documentListener;

    // Referenzen
    protected Session session;
    protected TransactionObjectManager tom;
    protected CSPProc cspProc;
    protected CompanySpecificSetting cspSet;
    protected CompanySpecificParameter csp;
    protected CompanySpecificParameterValue cspValue;
    protected Value value;
    protected DataType dataType;
    protected Unit unit;
    
    /**
     * One of TEXTCOMPONENT, BOOLCOMPONENT or COMBOCOMPONENT, overwritten each time
     * createComponent4DataType runs.
     */
    protected int componentType;
    /**
     * False while components are filled from stored data, so the resulting document and combo box
     * events do not mark the row modified; set true at the end of the constructor and again after
     * rollback reloads.
     */
    protected boolean initialized;
    protected CSPSetEditCtrl controller;
    /**
     * Static, so one value is shared by every renderer instance.
     */
    private static CSPRenderer currentRenderer = null;
    /**
     * Row-level error flag set by setError and read by focusGained to decide whether errorMessage
     * goes to the status bar.
     */
    private boolean error = false;
    private boolean syntacticalError = false;
    /**
     * Must be set through setEnclosingErrorComponent before setError or a focus check runs, since
     * both call into it directly.
     */
    private IErrorComponent errorComponent = null;
    private String errorMessage = null;
    
    /**
     * Tab pane and the tab content that holds this row; setError marks the tab whose index is
     * found for tariffPanel.
     */
    private AdjustableTabbedPane tariffPane = null;
    private JScrollPane tariffPanel = null;

    /**
     * Text input used for numeric, string and unsupported data types; it keeps two independent
     * error flags, and its background is red while either of them is set.
     */
    public class DisplayField
        extends JTextFieldMultiLang 
        implements IErrorRendererField {
                
            /**
             * Enabled state follows editability; non-editable fields get a light gray background.
             */
            public DisplayField(boolean editable) {
            super();
                init(editable);
                    }
                    
            public DisplayField(boolean editable, int textID) {
            super();
                this.init(editable, textID);
                    }
                    
        public DisplayField(Document doc,
                            String txt,
                            int columns,
                            boolean editable,
                            int textID) {
            super(doc, txt, columns);
            init(editable, textID);
        }
        
        public DisplayField(int columns,
                            boolean editable,
                            int textID) {
            super(columns);
            init(editable, textID);
        }
        
        public DisplayField(String text,
                            boolean editable, 
                            int textID) {
            super(text);
            init(editable, textID);
        }
        
        public DisplayField(String text,
                            int columns,
                            boolean editable, 
                            int textID) {
            super(text, columns);
            init(editable, textID);
        }
        
            /**
             * Fixed 100 by 25 regardless of the text length or the columns passed to the
             * constructors.
             */
            public java.awt.Dimension getPreferredSize()
                    {
            return new java.awt.Dimension(100, 25);
            }
                                
            /**
             * Label that tells displayField1 and displayField2 apart; set by doIt and
             * getDisplayField2.
             */
            protected String debugString;
            
            public void setDebugString(String s) {
                debugString = s;
            }
            
            public String getDebugString() {
                return debugString;
            }
            
            /**
             * Stores the text id in the inherited field before the shared setup runs.
             */
            private void init(boolean editable, int textID) {
                this.textID = textID;
                this.init(editable);
            }

        /**
         * Registers the renderer as focus listener, so focusLost can validate this field when it
         * loses focus.
         */
        private void init(boolean editable) {
            setBackground(editable ? Color.white : Color.lightGray);
            setForeground(Color.black);
            setEnabled(editable);
            setEditable(editable);
            Font f = getFont();
            setFont(f.deriveFont(Font.BOLD, f.getSize()));
            addFocusListener(CSPRenderer.this);
        }
            
        private boolean error = false;
        private boolean syntacticalError = false;
            
        public boolean hasError() {
            return error;
        }
            
        /**
         * The background returns to white only when the syntactical flag is also clear; for
         * example setError(true), then setSyntacticalError(true), then setError(false) leaves the
         * field red until setSyntacticalError(false) is called.
         */
        public void setError(boolean b) {
            error = b;
            if (b) {
                setBackground(Color.red);
            } else if (! syntacticalError){
                setBackground(Color.white);
            }
        }

        public boolean hasSyntacticalError() {
            return syntacticalError;
        }
        
        /**
         * Mirror of setError with the two flags swapped: turning this flag off keeps the field red
         * while the error flag is still set.
         */
        public void setSyntacticalError(boolean b) {
            syntacticalError = b;
            if (b) {
                setBackground(Color.red);
            } else if (! error){
                setBackground(Color.white);
            }
        }
    }
    
    /**
     * Two radio buttons for a boolean value in one ButtonGroup, so at most one is selected; its
     * error methods do nothing, so errors never show on it.
     */
    public class BooleanField extends JPanel 
        implements IErrorRendererField {
        private ButtonGroup buttonGroup;
        private JRadioButton trueButton;
        private JRadioButton falseButton;

        public BooleanField() {
            super();

            buttonGroup = new ButtonGroup();
            // Button captions come from text ids through CP.
            trueButton = new JRadioButton(CP.getText(15018));
            falseButton = new JRadioButton(CP.getText(15019));

            setLayout(new GridLayout(1, 2, 0, 0));
            add(trueButton);
            buttonGroup.add(trueButton);
            add(falseButton);
            buttonGroup.add(falseButton);
            this.init();
        }

        public ButtonGroup getButtonGroup() {
            return buttonGroup;
        }
            
        public JRadioButton getTrueButton() {
            return trueButton;
        }
        
        public JRadioButton getFalseButton() {
            return falseButton;
        }

        public boolean hasError() {
            return false;
        }

        public void setError(boolean error) {
        }

        public boolean hasSyntacticalError() {
            return false;
        }

        public void setSyntacticalError(boolean syntacticalError) {
        }

        /**
         * Both buttons report to the renderer with TRUE or FALSE as action command and also send
         * it their focus events.
         */
        private void init() {
            trueButton.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
            falseButton.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
            setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
            
                trueButton.setActionCommand(TRUE);
                trueButton.addActionListener(CSPRenderer.this);
                falseButton.setActionCommand(FALSE);
                falseButton.addActionListener(CSPRenderer.this);
            
            trueButton.addFocusListener(CSPRenderer.this);
            falseButton.addFocusListener(CSPRenderer.this);
        }

    }
        
        
    /**
     * Combo box for the units of a numeric type; doIt fills its model, and the renderer receives
     * its selection changes as UNIT_CHANGED.
     */
    public class UnitField extends JComboBox implements IErrorRendererField {

        public UnitField() {
            super();
            init();
        }

        private UnitField(ComboBoxModel aModel) {
        }

        private UnitField(Object[] items) {
        }

        private UnitField(Vector items) {
        }

        /**
         * A fresh DefaultComboBoxModel is installed here, which doIt later casts and fills.
         */
        private void init() {
            addActionListener(CSPRenderer.this);
            setActionCommand(UNIT_CHANGED);
            setModel(new DefaultComboBoxModel());
            setEditable(false);

            // A non-editable combo box receives focus through the button children its UI adds, so
            // the focus listener is attached to those buttons too.
            Component child[] = this.getComponents();
            for (int it = 0; it < child.length; it++) {
                if (child[it] instanceof JButton) {
                    ((JButton) child[it]).addFocusListener(CSPRenderer.this);
                }
            }
        }

        public Dimension getPreferredSize() {
            return new java.awt.Dimension(UNIT_WIDTH, UNIT_HEIGHT);
        }
        
        public boolean hasError() {
            return false;
        }
        
        public void setError(boolean b) {
        }

        public boolean hasSyntacticalError() {
            return false;
        }
        
        public void setSyntacticalError(boolean b) {
        }
    }
        
        
    /**
     * Combo box listing the entries a DB reference may point to; setValueAndUnit replaces its
     * model with a sorted one.
     */
    public class ReferenceField extends JComboBox implements IErrorRendererField {
        private DefaultComboBoxModel model = new DefaultComboBoxModel();
            
        private ReferenceField(ComboBoxModel aModel) {
        }
            
        public ReferenceField() {
            super();
            init();
        }
            
        public ReferenceField(Object[] items) {
        }

        public ReferenceField(Vector items) {
        }

        public Dimension getPreferredSize() {
            return new java.awt.Dimension(REFERENCE_WIDTH, REFERENCE_HEIGHT);
        }

        /**
         * Assumes the selected item is a GenericObjectWrapper around a CompanySpecificSetting; any
         * other selection throws ClassCastException.
         */
        public CompanySpecificSetting getSelectedCSPSet() {
            return (CompanySpecificSetting)(((GenericObjectWrapper) getModel().getSelectedItem()).getObject());
        }

        private boolean error = false;
        private boolean syntacticalError = false;
            
        public boolean hasError() {
            return error;
        }
            
        public void setError(boolean b) {
            error = b;
            if (b) {
                setBackground(Color.red);
            } else if (! syntacticalError){
                setBackground(Color.white);
            }
        }

        public boolean hasSyntacticalError() {
            return syntacticalError;
        }
        
        public void setSyntacticalError(boolean b) {
            syntacticalError = b;
            if (b) {
                setBackground(Color.red);
            } else if (! error){
                setBackground(Color.white);
            }
        }

        private void init() {
            addActionListener(CSPRenderer.this);
            setActionCommand(REF_CHANGED);
            setModel(model);
            setEditable(false);

            Component child[] = this.getComponents();
            for (int it = 0; it < child.length; it++) {
                if (child[it] instanceof JButton) {
                    ((JButton)child[it]).addFocusListener(CSPRenderer.this);
                    }
                }
            }

        /**
         * True only if comp is a JButton that is one of this combo box's direct children; any
         * other component, including the combo itself, gives false.
         */
        public boolean hasFocus(Component comp) {
            if (! (comp instanceof JButton)) {
                return false;
            }
                
            Component[] child = this.getComponents();
            for (int it = 0; it < child.length; it++) {
                if (child[it].equals(comp)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Label for the parameter name; it registers itself with CP for language changes.
     */
    public class LabelField extends JLabelMultiLang {
            
        public LabelField() {
            super();
            CP.addLanguageChangeListener(this);
            }
            
        public LabelField(Icon icon) {
            super(icon);
            CP.addLanguageChangeListener(this);
        }

        public LabelField(Icon icon, int textID) {
            super(icon, textID);
            CP.addLanguageChangeListener(this);
        }

        
        /**
         * The aLocale argument is not used: the text is always reloaded from the parameter's name
         * in the main locale.
         */
        public void languageChanged(Locale aLocale) {
            setText(csp.getName(LanguageManager.getMainLocale()));
        }
           
        public Dimension getPreferredSize()
                {
            return new java.awt.Dimension(LABEL_WIDTH, LABEL_HEIGHT);
                }
            
        /**
         * Excluded from focus traversal, so tabbing moves between the input components only.
         */
        public boolean isFocusTraversable()
            {
            return false;
            }
            
        }
            
        /**
         * Order matters: init resolves tom, csp and dataType from controller and cspValue, doIt
         * builds the components by dataType, setValueAndUnit fills them, and only then does
         * initialized become true, so later events count as user edits.
         */
        public CSPRenderer(   CSPSetEditCtrl controller, 
                       com.cr.compass.general.CompanySpecificParameterValue cspValue, 
                       boolean theLastOne) {
            super();
            this.controller = controller;
            this.cspValue = cspValue;
            this.init();
            this.doIt();
            this.setValueAndUnit();
            initialized = true;
            }

        /**
         * TRUE and FALSE call onChange even before initialization, because selecting radio buttons
         * through setSelected, as setValueAndUnit does, fires no action event. Combo boxes do fire
         * one on setSelectedItem, so REF_CHANGED and UNIT_CHANGED are guarded by initialized.
         */
        public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(TRUE)) {
            this.onChange();
        }
        else if (e.getActionCommand().equals(FALSE)) {
                this.onChange();
            }
        else if (e.getActionCommand().equals(REF_CHANGED)) {
                if (initialized) {
                this.onChange();
                }
            }
        else if (e.getActionCommand().equals(UNIT_CHANGED)) {
                if (initialized) {
                this.onChange();
            }
            }
        }
        /**
         * Document callbacks also fire for setText, as used in setValueAndUnit, hence the
         * initialized guard here and in insertUpdate and removeUpdate.
         */
        public void changedUpdate(DocumentEvent p0) {
            if (initialized) {
            this.onChange();
            }
            }

        /**
         * Writes changes if there are any, then clears error marks, the status bar text and the
         * modified flag; if update throws, the error state and the modified flag are left as they
         * were.
         */
        public void commitChanges() throws Exception {
            if (this.isModified()) {
                this.update();
        }
            this.initialized = true;
        
            this.setError(false);
            this.session.getStatusBar().setText("");
            this.setModified(false);
        }

        /**
         * Picks the input component from the dataType class, checked in this order: NumericType,
         * BoolType, StringType, DBReferenceType, then anything else. Every result gets the
         * renderer as focus listener.
         */
        public JComponent createComponent4DataType() {

            JComponent jComp = null;
            
            if (dataType instanceof com.cr.compass.general.NumericType) {
                    // Numeric values get right-aligned editable text whose document edits reach
                    // insertUpdate and removeUpdate.
                    jComp = new DisplayField(true);
                ((DisplayField)jComp).setText("");
                ((DisplayField)jComp).getDocument().addDocumentListener(this);
                ((DisplayField)jComp).setHorizontalAlignment(JTextField.RIGHT);
                componentType = TEXTCOMPONENT;

                    // Helptext on components
                HelpActionListener.registerComponentWithPersistent(tom, jComp, csp);
                }
            else if (dataType instanceof BoolType) {
                jComp = new BooleanField();
                
                JRadioButton tempButton;

                tempButton = ((BooleanField)jComp).getFalseButton();
                tempButton.setActionCommand(FALSE);
                tempButton.setSelected(false);
                // The controller also listens on each radio button, in addition to the renderer
                // listener that BooleanField.init already added.
                tempButton.addActionListener(controller);
                // Helptext on components
                HelpActionListener.registerComponentWithPersistent(tom, tempButton, csp);
                
                tempButton = ((BooleanField)jComp).getTrueButton();
                tempButton.setActionCommand(TRUE);
                tempButton.setSelected(false);
                tempButton.addActionListener(controller);
                // Helptext on components
                HelpActionListener.registerComponentWithPersistent(tom, tempButton, csp);
                
                componentType = BOOLCOMPONENT;
            }
            else if (dataType instanceof StringType) {
                    jComp = new DisplayField(true);
                ((DisplayField)jComp).setText("");
                ((DisplayField)jComp).getDocument().addDocumentListener(this);
                componentType = TEXTCOMPONENT;

                    // Helptext on components
                    HelpActionListener.registerComponentWithPersistent(tom, jComp, csp);
            }
            else if (dataType instanceof DBReferenceType) {
                jComp = new ReferenceField();
                componentType = COMBOCOMPONENT;

                    // Helptext on components
                    HelpActionListener.registerComponentWithPersistent(tom, jComp, csp);
            }
            else  {
                    // Unknown data types get a read-only field; the controller receives its mouse
                    // events instead.
                    jComp = new DisplayField(false);
                ((DisplayField)jComp).setText("");
                ((DisplayField)jComp).addMouseListener(controller);
                componentType = TEXTCOMPONENT;
                }

                jComp.addFocusListener(this);
            return jComp;
            }
            
        /**
         * Adds the label only once, then creates displayField1 and, for data types other than
         * boolean and string, the unit combo box. FlowLayout places components in the order they
         * are added: label, value, unit and, later, displayField2.
         */
        public void doIt() 
                {
                    
            if (cspValue != null) {
                    if (this.label == null) {
                    label = new LabelField(CP.getIcon(373), 2);
                    label.setText("<html>" + csp.getName(LanguageManager.getMainLocale()) + "</html>");
                    
                    this.add(label);
                }
                    // displayField1 
                displayField1=this.createComponent4DataType();
                if (displayField1 instanceof DisplayField) {
                    ((DisplayField)displayField1).setDebugString("displayField1");
                }
                    
                this.add(displayField1);
                
                // Applies to NumericType, DBReferenceType and any other type.
                if (!(dataType instanceof BoolType) && !(dataType instanceof com.cr.compass.general.StringType)) {
                    // unitField für NUMComp bzw. DBRefComp
                        if (unitField==null) {
                            unitField=new UnitField();
                            unitField.addMouseListener(controller);
       
                                DefaultComboBoxModel model=(DefaultComboBoxModel)unitField.getModel();

                            // Aggregate value units are added first and single value units after
                            // them, so the combo lists them in that order.
                            Iterator objs = tom.selectRelatedObjects(dataType,PRC.NUMTY_HAS_AGGRVALUNIT);
                            while(objs.hasNext()){
                                model.addElement(objs.next());
                                }
       
                            objs = tom.selectRelatedObjects(dataType,PRC.NUMTY_HAS_SGVALUNIT);
                            while(objs.hasNext()){
                                model.addElement(objs.next());
                                }
                                
                            // With no units the combo is never added and unitField stays null;
                            // setValueAndUnit and update check for null before using it.
                            if (model.getSize()>0) {
                                this.add(unitField);
                                HelpActionListener.registerComponentWithPersistent(tom, unitField, csp);
                                }
                                else {
                                    unitField=null;
                                    model=null;
                                }
                                }
                    }
                }
            }

        /**
         * Temporary focus changes are ignored; otherwise the status bar shows errorMessage while
         * the row has an error and is cleared when it has none.
         */
        public void focusGained(FocusEvent arg0) {
            if (!arg0.isTemporary()) {
                if(this.hasError()) {
                    session.getStatusBar().setText(errorMessage);
                }
            else {
                    session.getStatusBar().setText("");
                } 
            }
        }
        
        public void focusLost(final FocusEvent arg0) {
            // Only a permanent focus loss from displayField1 or displayField2 is validated, and
            // only when that source is a DisplayField.
            if (!arg0.isTemporary() 
                && (arg0.getSource().equals(displayField1)
                    ||
                    (displayField2 != null 
                    && arg0.getSource().equals(displayField2)))
                && arg0.getSource() instanceof DisplayField) {
                final DisplayField field = (DisplayField)arg0.getSource();
                final JComponent comp = (JComponent)getEnclosingErrorComponent();
                // An empty text is a syntactical error for every DisplayField, string fields
                // included. The visual handling is posted with invokeLater so it runs after the
                // current focus change has finished: it selects the text, turns the field red,
                // brings the enclosing component into view if hidden, moves focus back and shows a
                // warning.
                if (field.getText().equals("")) {
                    controller.setSyntacticalError(true);
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                field.setCaretPosition(0);
                                field.selectAll();
                                field.setSyntacticalError(true);
                                if (!comp.isVisible()) {
                                    ((IErrorComponent)comp).selectComponent();
                    }
                                field.requestFocus();
                                ((IErrorComponent)comp).setError(true, CSPRenderer.this);
                                JOptionPane.showMessageDialog(Session.instance().getMainFrame(), 
                                                              CP.getText(15086), 
                                                              CP.getText(15028), 
                                                              JOptionPane.WARNING_MESSAGE);
                            }
                        }
                    );
                }
                else if (dataType.getGroup() == POC.NUMTY) {
                    // Only numeric types are parsed; a text that PrettyPrintHelper rejects gets
                    // the same deferred handling as an empty text, with a different message.
                    if (! PrettyPrintHelper.isValidNumber(field.getText())) {
                        controller.setSyntacticalError(true);
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                            field.setCaretPosition(0);
                            field.selectAll();
                            field.setSyntacticalError(true);
                            if (!comp.isVisible()) {
                                ((IErrorComponent)comp).selectComponent();
                                                }
                            field.requestFocus();
                                            ((IErrorComponent)comp).setError(true, CSPRenderer.this);
                            JOptionPane.showMessageDialog(Session.instance().getMainFrame(),
                                                          CP.getText(15080), 
                                                                          CP.getText(15028), 
                                                                          JOptionPane.WARNING_MESSAGE);
                    }
                                    }
                                );
                    }
                    else {
                        // For valid text the syntactical mark is cleared, but the controller and
                        // the enclosing component stay in error while the field still carries an
                        // error set through setError.
                        field.setSyntacticalError(false);
                                if (! field.hasError()) {
                            controller.setSyntacticalError(false);
                                    ((IErrorComponent)comp).setError(false, this);
                                }
                                else {
                            controller.setSyntacticalError(true);
                                    ((IErrorComponent)comp).setError(true, this);
                                }
                            }
                }
                else {
                    // Non-numeric, non-empty text needs no parsing and is accepted the same way.
                    field.setSyntacticalError(false);
                    if (! field.hasError()) {
                        controller.setSyntacticalError(false);
                        ((IErrorComponent)comp).setError(false, this);
                    }
                    else {
                        controller.setSyntacticalError(true);
                        ((IErrorComponent)comp).setError(true, this);
                }
            }
        }
        }

        public int getComponentType() {
            return this.componentType;
        }

        /**
         * Returns the shared static value, which need not be this renderer.
         */
        public AbstractRenderer getCurrentRenderer() {
            return currentRenderer;
        }

        public JComponent getDisplayField1() {
            return displayField1;
        }

        /**
         * Lazily creates a second input of the same kind as displayField1, hidden and appended
         * after any unit field; calling it, even just to read, makes hasDisplayField2 true from
         * then on.
         */
        public JComponent getDisplayField2() {
            if (displayField2==null) {
                displayField2 = createComponent4DataType();
                if (displayField2 instanceof DisplayField) {
                    ((DisplayField)displayField2).setDebugString("displayField2");
                    }
                displayField2.setVisible(false);
                this.add(displayField2);
            }
            return displayField2;
        }

        public IErrorComponent getEnclosingErrorComponent() {
            return this.errorComponent;
        }
        
        public JLabel getLabel() {
            return this.label;
        }

        /**
         * A row always occupies one line.
         */
        public int getRows() {
            return 1;
        }

        public AdjustableTabbedPane getTariffPane() {
            return tariffPane;
        }
        
        public JScrollPane getTariffPanel() {
            return tariffPanel;
        }
        
        public com.cr.compass.general.Unit getUnit() {
            return this.unit;
        }

        public UnitField getUnitField() {
            return unitField;
        }

        public Value getValue() {
            return value;
            }

        /**
         * Returns two strings; index 1 stays null for single text fields and booleans.
         */
        public String[] getValueAsStrings() {
        String[] tempStrings = new String[2];
    
        // Component type    
        switch (componentType) {
            case TEXTCOMPONENT : {
                // For a single field only trailing spaces are cut and leading ones are kept. For
                // "12  " the loop moves startPos from 3 down to 1 and the substring is "12"; " 5 "
                // gives " 5"; for empty or all-space text startPos ends at -1 and the result is
                // "".
                if (!this.hasDisplayField2()) {
                        // only trailing blanks are removed
                        StringBuffer tempStringBuffer = 
                            new StringBuffer(
                                ((JTextField)displayField1).getText()
                            );
                        int endPos = 0;
                        int startPos = tempStringBuffer.length() - 1;
                        for (int i = startPos; i >= endPos; i--) {
                            if (tempStringBuffer.charAt(i) != ' ') {
                                break;
                            }
                            startPos = i - 1;
                        }
                    tempStrings[0] = tempStringBuffer.substring(endPos, startPos + 1);
                }
                else {
                    // With two fields, as for aggregate values, both texts are trimmed at both
                    // ends.
                    tempStrings[0]=((JTextField)displayField1).getText().trim();
                        tempStrings[1]=((JTextField)getDisplayField2()).getText().trim();
                }
                break;
            }
            case BOOLCOMPONENT : {
                // Yields "true" only when the true button is selected; with neither button
                // selected it yields "false".
                if (((BooleanField)displayField1).getTrueButton().isSelected()) {
                    tempStrings[0] = new Boolean(true).toString();
                    } 
                    else {
                    tempStrings[0] = new Boolean(false).toString();
                    }
                    break;
                }
            case COMBOCOMPONENT : {
                // Index 0 gets the referenced entry's group id as a decimal string and index 1 its
                // id string; this throws if nothing is selected.
                DBEntry tempEntry = (DBEntry)
                                    ((GenericObjectWrapper)((JComboBox)displayField1)
                                                            .getSelectedItem())
                                                            .getObject();
                tempStrings[0] = "" + tempEntry.getGroup().getIdInt();
                tempStrings[1] = tempEntry.getIdString();
                }
                break;
            }
            return tempStrings;
        }

        public boolean hasDisplayField2() {
            return (displayField2!=null);
        }

        public boolean hasError() {
            return this.error;
        }

        /**
         * Relies on controller and cspValue already being assigned, which the constructor does
         * before calling it. The parameter is found through its relation to cspValue, and its data
         * type drives doIt and setValueAndUnit.
         */
        protected void init() {
        super.init();
            this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));

            initialized = false;
            componentType = TEXTCOMPONENT;
            
            rendererLayout = new FlowLayout(FlowLayout.LEFT);
            session = Session.instance();
            tom = controller.getTom();
        cspProc = (CSPProc)session.getProcess("CSP");
        cspSet = controller.getCSPSet();
        csp = (CompanySpecificParameter)tom.selectRelatedObject(cspValue, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
        dataType = csp.getDataType(tom);
        
        this.setLayout(rendererLayout);
        }

        public void insertUpdate(DocumentEvent p0) {
        if (initialized) {
            this.onChange();
            }
        }
        
        /**
         * The flag is set before the controller is notified, so onRendererUpdated already sees the
         * row as modified.
         */
        protected void onChange() {
            this.setModified(true);
            controller.onRendererUpdated(this);
        }
        
        public void paint(Graphics g) {
            super.paint(g);
            // In debug mode the tooltip shows the current size, refreshed on every repaint.
            if (Session.isDEBUG()) {
                setToolTipText("width:" + getWidth() + ", height:" + getHeight());
                }
            }
        public void removeUpdate(DocumentEvent p0) {
            if (initialized) {
                this.onChange();
        }
            }
            
        /**
         * Reloads stored data only if the CSP set is resolved, with initialized off so the
         * reload's own events do not mark the row modified; error marks, status text and the
         * modified flag are cleared in either case.
         */
        public void rollback() {
            if (cspSet.isResolved()) {
                initialized = false;
                this.setValueAndUnit();
                initialized = true;
                }
            this.setError(false);
            session.getStatusBar().setText("");
            this.setModified(false);
        }
        
        /**
         * Accepts only CSPRenderer instances; any other renderer throws ClassCastException.
         */
        public void setCurrentRenderer(AbstractRenderer renderer) {
        currentRenderer = (CSPRenderer)renderer;
        }
        
        public void setEnclosingErrorComponent(IErrorComponent otherErrorComponent) {
            this.errorComponent = otherErrorComponent;
        }
            
        /**
         * Pushes the flag to both value fields, the enclosing error component and the tab holding
         * tariffPanel. The enclosing component and the tariff pane must have been set beforehand,
         * or this throws NullPointerException.
         */
        public void setError(boolean error) {
            this.error = error;

            ((IErrorRendererField)displayField1).setError(error);
                if (displayField2 != null) {
                ((IErrorRendererField)displayField2).setError(error);
                }
        
            this.getEnclosingErrorComponent().setError(
                error, this
            );
            tariffPane.setError(error, tariffPane.indexOfComponent(tariffPanel));
        }
        
        public void setErrorMessage(String otherErrorMessage) {
            this.errorMessage = otherErrorMessage;
        }
        
        public void setTariffPane(AdjustableTabbedPane tariffPane) {
            this.tariffPane = tariffPane; 
        }
       
        public void setTariffPanel(JScrollPane tariffPanel) {
            this.tariffPanel = tariffPanel; 
        }
        
        /**
         * Reads the Value related to cspValue and shows it in the components chosen for the data
         * type; the unit selection follows the stored unit, or the type's default unit when there
         * is no value.
         */
        public void setValueAndUnit() 
                {
                
                    com.cr.compass.pool.PersistentObject tempPersObj;

            if (cspValue != null) {
                    this.value = (Value)tom.selectRelatedObject(cspValue, PRC.CSPVAL_HAS_VAL);
            } else {
                this.value = null;
            }
                
                    // find value in respect of component type
            if (dataType instanceof com.cr.compass.general.BoolType) {
                    // A missing or non-boolean value clears both buttons through the group.
                    if (this.value != null && this.value instanceof BoolValue) {
                    ((BooleanField)displayField1).getTrueButton().setSelected(((BoolValue)value).getValue());
                    ((BooleanField)displayField1).getFalseButton().setSelected(!((BoolValue)value).getValue());
                    }
                    else {
                    ((BooleanField)displayField1).getButtonGroup().clearSelection();
                    }
                }
            
            else if (dataType instanceof com.cr.compass.general.StringType) {
                    // Stored strings are shown trimmed at both ends.
                    if (this.value != null) {
                        ((JTextField)displayField1).setText(((StringValue)this.value).getValue().trim());
                    } else {
                    ((JTextField)displayField1).setText("");
                    }
                }
            
            else if (dataType instanceof NumericType) {
                // The numeric type's default unit decides whether an empty value clears one field
                // or two.
                Unit tempUnit = (Unit)tom.selectRelatedObject(dataType, PRC.NUMTY_HAS_DEFAULTUNIT);
                
                    if (this.value == null ) {
                    if (tempUnit instanceof SingleValueUnit) {
                        String decString = "";
                            ((JTextField)displayField1).setText(decString);
                        if (tempUnit != null && unitField != null) {
                        ((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(tempUnit);
                        }
                    }
                    else if (tempUnit instanceof AggregateValueUnit) {
                            // An aggregate default unit also clears the second field, creating it
                            // if needed.
                            String decString = "";
                            ((JTextField)displayField1).setText(decString);
                            ((JTextField)getDisplayField2()).setText(decString);
                        if (tempUnit != null && unitField != null) {
                        ((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(tempUnit);
                        }
                    }
                    else {
                            String decString = "";
                            ((JTextField)displayField1).setText(decString);
                        if (tempUnit != null && unitField != null) {
                        ((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(tempUnit);
                        }
                }
            }
                    else if (this.value instanceof SingleValue) {
                        // The number is formatted with the decimal format from AbstractRenderer;
                        // the stored unit becomes this.unit and is selected in the combo.
                        String decString 
                            = this.getDecimalFormat().format(((SingleValue)this.value).getValue());
                        ((JTextField)displayField1).setText(decString);
                        this.unit = (SingleValueUnit)tom.selectRelatedObject(this.value, PRC.SGVAL_HAS_SGVALUNIT);
                    if (this.unit != null && unitField != null) {
                        ((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(unit);
                    }
                    }
                    else {
                        // Any non-null value that is not a SingleValue is cast to AggregateValue,
                        // whose two parts go into the two fields.
                        String decString 
                            = this.getDecimalFormat().format(((AggregateValue)this.value).getValue1());
                        ((JTextField)displayField1).setText(decString);
                        this.getDisplayField2().setVisible(true);
                        decString 
                            = this.getDecimalFormat().format(((AggregateValue)this.value).getValue2());
                        ((JTextField)this.getDisplayField2()).setText(decString);
                        this.unit 
                            = (AggregateValueUnit)tom.selectRelatedObject(
                                this.value, PRC.AGGRVAL_HAS_AGGRVALUNIT
                            );

                    if (this.unit != null && unitField != null) {
                        ((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(unit);
                    }
                }
            }
            
            else if (dataType instanceof DBReferenceType) {
                // The reference type names a DB description, and every object in that
                // description's group is listed.
                DBDescription tempDescr = 
                    (DBDescription)tom.selectRelatedObject(dataType,PRC.DBREFTY_POINTSTO_DBDESCR);
                Iterator objs = tom.selectGroup(tempDescr);

                ArrayList listModelAsArray = new ArrayList();

                while (objs.hasNext()) {
                    tempPersObj = (PersistentObject)objs.next();
                        // Objects are wrapped so the combo can show and sort them;
                        // Collections.sort needs the wrapper to be Comparable.
                        listModelAsArray.add(new GenericObjectWrapper(tom, tempPersObj));
                    }
                    // sort list
                    Collections.sort(listModelAsArray);    

                // A new model replaces the field's current one, so each reload starts from the
                // current database contents.
                DefaultComboBoxModel model = new DefaultComboBoxModel(listModelAsArray.toArray());
                ((ReferenceField)displayField1).setModel(model);
                
                // Without a stored value the first entry stays selected, because a
                // DefaultComboBoxModel built from a non-empty array selects its first item.
                if (this.value != null) {
                        model.setSelectedItem(tom.selectRelatedObject(this.value, PRC.DBREFVAL_POINTSTO_DBENTRY));
            }
            }
            else {
                    // Other data types show the value's toString in the read-only field.
                    if (this.value != null) {
                        ((JTextField)displayField1).setText((this.value).toString());
                    } else {
                    if (this.value == null) {
                        ((JTextField)displayField1).setText("");
                    }
                    }
                }
            }
       
        // Store parametervalue - update object in database
        protected void update() throws Exception {  
            // The parameter value object is created and linked to the parameter on the first save;
            // later saves reuse the same object.
            if (this.isModified()) {
                if (cspValue == null) {
                    cspValue = (CompanySpecificParameterValue)
                        tom.createPersistentObject(POC.CSPVAL);
                    tom.createPersistentRelation(csp, PRC.CSP_HAS_CSPVAL, cspValue);
                    }

                if (unitField!=null) {
                    // The unit is taken from the combo at save time; with no unit combo, the unit
                    // loaded by setValueAndUnit is passed on.
                    unit = (Unit)unitField.getModel().getSelectedItem();
                    }
                    
            // cspProc.updateValue receives the strings from getValueAsStrings and returns the
            // value object, which is kept for the next save.
            value = cspProc.updateValue(controller.getTom(), cspValue,dataType,value,unit,this.getValueAsStrings());                    
            this.setModified(false);
                }
            }
}
