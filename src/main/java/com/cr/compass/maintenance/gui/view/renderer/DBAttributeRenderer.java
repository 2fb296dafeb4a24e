/*
 * Builds one row of the entry edit screen: a label, one or two input components chosen by the
 * attribute's data type, and optionally a unit combo box. The constructor runs init, then doIt to
 * create the components, then fills them from the entry, and only then sets initialized. Document,
 * action and focus events from the inner field classes all come back to this renderer, and while
 * initialized is false they are not taken as edits. Edits reach the controller through onChange;
 * commitChanges writes them through update and DBEntryProc, and rollback reloads them. Each field
 * keeps two error flags, mirrored to the enclosing error component and the status bar.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.model.DBEntryTableModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.FocusableComboBox;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.gui.view.DBEntryTableVw;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.JLabelMultiLang;
import com.cr.compass.maintenance.widgets.multilang.JTextFieldMultiLang;
import com.cr.compass.pool.ObjectManager;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The DBAttributeRenderer is part of the <b>DBEntry Edit
 * Screen</b>.
 * It manages one DBAttribute.
 * It consists of a label and one or two text fields, a
 * combobox or a button group.
 * The fields allow to display and/or modify values for
 * a DBAttribute.
 */
public class DBAttributeRenderer extends AbstractRenderer implements DocumentListener, FocusListener, SuperEntryListener, TemplateEntryListener, IErrorRenderer {

	/**component types*/
	public static final int TEXTCOMPONENT = 1;
	/**
	 * Stored in componentType by createComponent4DataType. setEditMode treats any value other than
	 * text or boolean as a ReferenceField, and getValueAsStrings returns only nulls for it.
	 */
	public static final int BOOLCOMPONENT = 2;
	public static final int COMBOCOMPONENT = 3;
	
	/**const for toggle button*/
	public static final String TRUE = "TRUE";
	/**
	 * Action commands of the two radio buttons in BooleanField; actionPerformed compares the
	 * event's command against these strings.
	 */
	public static final String FALSE = "FALSE";
	
	/**action command of unit field */
	public static final String UNIT_CHANGED = "UNIT_CHANGED";
	/** action command of reference field */
	public static final String REF_CHANGED = "REF_CHANGED";
	
	/**
	 * Fixed preferred sizes in pixels, which FlowLayout uses as is. A numeric row with a unit
	 * combo is therefore 235 + 100 + 100 wide plus four gaps of FlowLayout's default 5 pixels, 455
	 * in all before the panel's insets.
	 */
	protected static final int LABEL_WIDTH = 235, LABEL_HEIGHT = 25, DISPLAY_WIDTH = 100, 
							   DISPLAY_HEIGHT = 25, UNIT_WIDTH = 100, UNIT_HEIGHT = 25,
							   REFERENCE_WIDTH = 500, REFERENCE_HEIGHT = 25;


	/**renderer layout*/
	protected LayoutManager rendererLayout;

	/**label*/
	protected LabelField label;
	/**display field 1*/
	protected JComponent displayField1;
	/**display field 2*/
	protected JComponent displayField2=null;
	/**unit field*/
	protected UnitField unitField;
	
	/**mouse listener*/
	protected MouseListener mouseListener;
  	/**document listener*/
  	protected DocumentListener documentListener;
  
	/**session*/
	protected Session session;
	/**transaction object manager*/
	protected TransactionObjectManager tom;
	/**description procedure*/
	protected DBDescriptionProc descrProc;
	/**entry procedure*/
    protected DBEntryProc entryProc;
            
	/**controller for this renderer*/
	protected DBEntryEditCtrl controller;
	/**db entry*/
	protected DBEntry entry;
	/**value*/
	protected Value value;
	/**data type*/
	protected DataType dataType;
	/**unit*/
	protected Unit unit;
	/**db attribute type*/
	protected DBAttributeType dbAttributeType;
	/**db attribute*/
	protected DBAttribute dbAttribute;
	
	/**component type*/
	protected int componentType;
  
  /**initialization flag*/
  protected boolean initialized=false;
  /**update flag*/
  protected boolean inUpdate=false;


	/**current focus renderer*/
	private static DBAttributeRenderer currentRenderer=null;

  /**true, if error*/
  private boolean error=false;
  /**enclosing error component*/
  private IErrorComponent errorComponent=null;

  /**
   * Status bar text shown by actionPerformed and focusGained whenever error is true; it is set
   * only through setErrorMessage.
   */
  private String errorMessage=null;
  
  /**LabelField.*/
  public class LabelField extends JLabelMultiLang {
    
    /**
     * Each constructor registers the label with CP as a language change listener; the three differ
     * only in which JLabelMultiLang constructor they call.
     */
    public LabelField() {
	  super();
      // register in language manager
      CP.addLanguageChangeListener(this);
    }
      
    public LabelField(Icon image) {
	  super(image);
      // register in language manager
      CP.addLanguageChangeListener(this);
    }

    public LabelField(Icon image, int horizontalAlignment) {
	  super(image, horizontalAlignment);
      // register in language manager
      CP.addLanguageChangeListener(this);
    }
    
    /**
     * Updates the label text on language change.
     */
    public void languageChanged(Locale locale) {
		// The passed locale is not used: the attribute type name is read in LanguageManager's main
		// locale, the same call doIt uses for the first text.
		setText(dbAttributeType.getName(LanguageManager.getMainLocale()));
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
      // Fixed 235 by 25 whatever the text length, so a longer attribute name is cut off by the
      // label rather than widening the row.
      return new Dimension(LABEL_WIDTH, LABEL_HEIGHT);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#isFocusTraversable()
     */
    public boolean isFocusTraversable() {
      // Returning false keeps keyboard focus traversal from stopping on the label.
      return false;
    }
  }

  /**display field*/
  public class DisplayField extends JTextFieldMultiLang implements IErrorRendererField {

      /**
       * Tag set by doIt to name the field; it has no effect on behaviour in this class.
       */
      protected String debugString;

	  /*error*/
	  private boolean error = false;

	  /*syntactical error*/
	  private boolean syntacticalError = false;

	  /* (non-Javadoc)
	   * @see javax.swing.JTextField#JTextField(java.lang.String)
	   */
      public DisplayField(String text, boolean bold, int textID) {
	      // Every constructor with a textID stores it through init(bold, textID) and then applies
	      // the same styling as init(bold).
	      super(text);
         init(bold, textID);
      }

      /* (non-Javadoc)
       * @see javax.swing.JTextField#JTextField(int)
       */
      public DisplayField(int columns, boolean bold, int textID) {
	      super(columns);
         init(bold, textID);
      }

      /* (non-Javadoc)
       * @see javax.swing.JTextField#JTextField(java.lang.String, int)
       */
      public DisplayField(String text, int columns, boolean bold, int textID) {
	      super(text, columns);
         init(bold, textID);
      }

      /* (non-Javadoc)
       * @see javax.swing.JTextField#JTextField(javax.swing.text.Document, java.lang.String, int)
       */
      public DisplayField(Document doc, String text, int columns, boolean bold, int textID) {
	      super(doc, text, columns);
         init(bold, textID);
      }

	  /* (non-Javadoc)
	   * @see javax.swing.text.JTextComponent#JTextComponent()
	   */
      public DisplayField(boolean bold) {
      super();
         init(bold);
      }

      /**
       * Relies on the implicit no-argument superclass constructor, like DisplayField(boolean
       * bold).
       */
      public DisplayField(boolean bold, int textID) {
         init(bold, textID);
      }

     /* (non-Javadoc)
      * @see javax.swing.JComponent#getPreferredSize()
      */
      public Dimension getPreferredSize() {
         // Fixed 100 by 25; longer content scrolls inside the text field instead of growing the
         // row.
         return new Dimension(DISPLAY_WIDTH, DISPLAY_HEIGHT);
      }


     public void setDebugString(String debugString) {
     	this.debugString=debugString;
     }

     public String getDebugString() {
     	return debugString;
     }
       
	  /* (non-Javadoc)
	   * @see java.awt.Component#isFocusTraversable()
	   */
      public boolean isFocusTraversable() {
         // Only a visible field joins focus traversal, so the second field that getDisplayField2
         // creates hidden is skipped until setValueAndUnit shows it.
         if (isVisible()) return true;
           return false;
      }

	  /* (non-Javadoc)
	   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasError()
	   */
	   public boolean hasError() {
		   return error;
	   }

	  /* (non-Javadoc)
	   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setError(boolean)
	   */
	   public void setError(boolean error) {
	   	   this.error = error;
		   // The field is red while either the semantic error flag or the syntactical flag is set,
		   // and turns white only when both are clear; for example, setError(false) while a
		   // syntactical error remains leaves it red.
		   if(error) {
	         setBackground(Color.red);
		   }
		   else if(!syntacticalError) {
	         setBackground(Color.white);
		   }
	   }


	  /* (non-Javadoc)
	   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasSyntacticalError()
	   */
	   public boolean hasSyntacticalError() {
		   return syntacticalError;
	   }

	  /* (non-Javadoc)
	   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setSyntacticalError(boolean)
	   */
	   public void setSyntacticalError(boolean syntacticalError) {
	   	   // Mirror of setError: clearing this flag restores white only if no semantic error is
	   	   // set.
	   	   this.syntacticalError = syntacticalError;
	       if(syntacticalError) {
	         setBackground(Color.red);
	       }
		   else if(!error) {
	         setBackground(Color.white);
		   }
		   
	   }

	   /**init display field*/
      private void init(boolean bold, int textID) {
      	 this.textID=textID;
      	 init(bold);
      }

	   /**init display field*/
      private void init(boolean bold) {
         // bold gives an enabled, editable field on white; false gives a disabled, read-only,
         // light grey field, used for data types the renderer cannot edit. The font is made bold
         // in both cases.
         setBackground(bold ? Color.white : Color.lightGray);
    	 setForeground(Color.black);
         setEnabled(bold);
         setEditable(bold);
         Font font=getFont();
         setFont(font.deriveFont(Font.BOLD, font.getSize()));
         // Every display field reports focus changes to the enclosing renderer, where focusLost
         // validates numeric input.
         addFocusListener(DBAttributeRenderer.this);
      }

  }


  /**unit field (combo box)*/
  public class UnitField extends FocusableComboBox implements IErrorRendererField {

    public UnitField() {
      super();
      init();
    }

    private void init() {
    	// Choosing a unit fires an action event with UNIT_CHANGED to the renderer; actionPerformed
    	// counts it as an edit only once the renderer is initialized.
    	addActionListener(DBAttributeRenderer.this);
    	setActionCommand(UNIT_CHANGED);
    	// doIt fills this model with the data type's units, and setValueAndUnit and update select
    	// and read units through it.
    	setModel(new DefaultComboBoxModel());
    	setEditable(false);
        // Child JButtons of the combo, such as the popup arrow in common look and feels, also
        // report focus to the renderer.
        Component[] components=getComponents();
        for(int i=0; i<components.length; i++) {
        	if(components[i] instanceof JButton) {
              	((JButton)components[i]).addFocusListener(DBAttributeRenderer.this);
        	}
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
      return new Dimension(UNIT_WIDTH, UNIT_HEIGHT);
    }

    /* (non-Javadoc)
     * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasError()
     */
    public boolean hasError() {
        // The unit combo never reports or shows an error; both setters below do nothing, so error
        // colouring affects only the display fields.
        return false;
    }

    /* (non-Javadoc)
     * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setError(boolean)
     */
    public void setError(boolean error) {
    }


    /* (non-Javadoc)
     * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasSyntacticalError()
     */
	 public boolean hasSyntacticalError() {
		return false;
	 }

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setSyntacticalError(boolean)
	 */
	 public void setSyntacticalError(boolean syntacticalError) {
	 }

  }

  /**
   * Pair of mutually exclusive radio buttons for boolean attributes. Both start unselected, so the
   * value can also be left unset.
   */
  public class BooleanField extends JPanel implements IErrorRendererField {

    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton trueButton = new JRadioButton(CP.getText(15018));
    private JRadioButton falseButton = new JRadioButton(CP.getText(15019));
    /*error*/
    private boolean error = false;
  
    /*syntactical error*/
    private boolean syntacticalError = false;

	/**
	 * Captured at the end of init, after the property colour is applied, so clearing an error
	 * restores that colour rather than the look and feel default.
	 */
	private Color defaultColorBG;

    public BooleanField() {
    	super();
		this.setLayout(new GridLayout(1,2,0,0));
		this.add(trueButton);
		buttonGroup.add(trueButton);
		this.add(falseButton);
		buttonGroup.add(falseButton);
		init();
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
 
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasError()
	 */
	 public boolean hasError() {
	    return error;
	 }
  
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setError(boolean)
	 */
	 public void setError(boolean error) {
		this.error = error;
		// Both buttons turn red while either flag is set, and return to defaultColorBG only when
		// both are clear.
		if(error) {
			trueButton.setBackground(Color.red);
			falseButton.setBackground(Color.red);
		}
		else if(!syntacticalError) {
			trueButton.setBackground(defaultColorBG);
			falseButton.setBackground(defaultColorBG);
		}
	 }	    

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasSyntacticalError()
	 */
	 public boolean hasSyntacticalError() {
		return syntacticalError;
	 }
  
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setSyntacticalError(boolean)
	 */
	 public void setSyntacticalError(boolean syntacticalError) {
		this.syntacticalError = syntacticalError;
		if(syntacticalError) {
			trueButton.setBackground(Color.red);
			falseButton.setBackground(Color.red);
		}
		else if(!error) {
			trueButton.setBackground(defaultColorBG);
			falseButton.setBackground(defaultColorBG);
		}
	 }

	/*init boolean field*/
	private void init() {
		// Same property colour the renderer panel gets in its own init, so the buttons match the
		// row background.
		trueButton.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
		falseButton.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
		this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
		// Each click sends TRUE or FALSE to actionPerformed, which calls onChange; onChange itself
		// ignores clicks made before initialization.
		trueButton.setActionCommand(TRUE);
		trueButton.addActionListener(DBAttributeRenderer.this);
		falseButton.setActionCommand(FALSE);
		falseButton.addActionListener(DBAttributeRenderer.this);
		trueButton.addFocusListener(DBAttributeRenderer.this);
		falseButton.addFocusListener(DBAttributeRenderer.this);
		defaultColorBG = trueButton.getBackground();			    
	 }

  }



  /**reference field (combo box)*/
  public class ReferenceField extends JComboBox implements IErrorRendererField {

  	/**
  	 * Set in init from the combo's initial background and used to undo the red error colour.
  	 */
  	private Color defaultColor=null;
    private DefaultComboBoxModel model=new DefaultComboBoxModel();
  	
  	/*error*/
  	private boolean error=false;

	/*syntactical error*/
	private boolean syntacticalError=false;


    /**
     * Calls init, which wires the action listener, the model and the focus listeners of the child
     * buttons.
     */
    public ReferenceField() {
      super();
      init();
    }

    public ReferenceField(Object[] items) {
    }

    public ReferenceField(Vector items) {
    }

    private void init() {
    	// Selection changes send REF_CHANGED to the renderer. The selection that setValueAndUnit
    	// makes in a new model can fire one too, and actionPerformed ignores it until initialized.
    	this.addActionListener(DBAttributeRenderer.this);
    	this.setActionCommand(REF_CHANGED);
    	// Empty model used only until the first fill; setValueAndUnit replaces it with a model of
    	// referenced entries each time it runs.
    	this.setModel(model);
    	this.setEditable(false);
    	
    	defaultColor=this.getBackground();
			    	
        Component[] components=getComponents();
        for(int i=0; i<components.length; i++) {
        	if(components[i] instanceof JButton) {
              	((JButton)components[i]).addFocusListener(DBAttributeRenderer.this);
        	}
        }
    }

	/**
	 * True only for a JButton that is one of this combo's own children; any other component,
	 * including the combo itself, gives false.
	 */
	public boolean hasFocus(Component component) {
		if(!(component instanceof JButton)) return false;

		Component[] components=getComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i].equals(component)) return true;
		}
		return false;
	}

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
      // Fixed 500 by 25, five times the width of a display field.
      return new Dimension(REFERENCE_WIDTH, REFERENCE_HEIGHT);
    }

    public DBEntry getSelectedEntry() {
      	// The model's selected item must be a GenericObjectWrapper, which setValueAndUnit always
      	// selects. The wrapped object is cast to DBEntry.
      	return (DBEntry)((GenericObjectWrapper)this.getModel().getSelectedItem()).getWrappedObject();
    }

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasError()
	 */
	 public boolean hasError() {
	    return error;
	 }

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setError(boolean)
	 */
	 public void setError(boolean error) {
	   // Same two-flag rule as the other fields, restoring defaultColor.
	   this.error = error;
	   if(error) {
	     setBackground(Color.red);
	   }
	   else if(!syntacticalError) {
	     setBackground(defaultColor);
	   }
	 }
 
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#hasSyntacticalError()
	 */
	public boolean hasSyntacticalError() {
		return syntacticalError;
	}

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRendererField#setSyntacticalError(boolean)
	 */
	public void setSyntacticalError(boolean syntacticalError) {
		this.syntacticalError = syntacticalError;
		if(syntacticalError) {
			setBackground(Color.red);
		}
		else if(!error) {
			setBackground(defaultColor);
		}
   	}
  }

  /**
   * Constructor.
   */
  protected DBAttributeRenderer() {
  	// Creates no components and leaves controller and the other fields null; only the public
  	// constructor runs init and doIt.
  	super();
  }


  /**
   * Constructor.
   *
   * @param controller                  the DBEntry controller
   * @param dbAttributeType             the db attribute type
   * @param newEntryVersion             new entry version flag
   */
  public DBAttributeRenderer(DBEntryEditCtrl controller, DBAttributeType dbAttributeType,
  							 boolean newEntryVersion) {
    super();
    // controller and dbAttributeType must be set before init, which reads the transaction object
    // manager, entry and data type from them.
    this.controller = controller;

    this.dbAttributeType=dbAttributeType;
    
    init();
    // doIt needs tom, entry and dataType from init, and it creates displayField1 and the unit
    // field that the fill below writes into.
    doIt();

  	// A super entry takes precedence over a template entry. Both handlers refill from this.entry
  	// and set the edit mode from the attribute type's lock state. Without either, the entry's own
  	// values are loaded and the edit mode is left as built.
  	DBEntry superEntry=entry.getSuperEntry(tom);
  	if(superEntry != null) {
	  superEntryChanged(superEntry);
    }
    else {
  		DBEntry templateEntry=entry.getTemplateEntry(tom);
  		if(templateEntry != null) {
		  templateEntryChanged(templateEntry);
  		}
  		else {
		  setValueAndUnit(this.entry);
  		}
    }
  	  
  	// Key attribute groups end construction read-only, whatever the super or template handler
  	// chose above.
  	if(this.dbAttributeType.getGroup() == POC.DBKEYATTRTY) {
  	  setEditMode(false);
  	}
  	
  	// Set last, so the document and action events fired while the fields were filled above are not
  	// treated as user edits.
  	initialized=true;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt) {
	// Every action, whatever its command, first refreshes the status bar: the stored error message
	// when this renderer is in error, otherwise empty text.
	if(hasError()) {
	  session.getStatusBar().setText(errorMessage);
	}
	else {
	  session.getStatusBar().setText("");
	}
  	

  	// Radio button clicks go straight to onChange, which itself returns until initialization is
  	// done. Reference and unit selections test initialized here as well.
  	if(evt.getActionCommand().equals(TRUE)) {
  		onChange();
  	}
  	
  	else if(evt.getActionCommand().equals(FALSE)) {
  		onChange();
  	}
  	
  	else if(evt.getActionCommand().equals(REF_CHANGED)) {
  		if(initialized) onChange();
  	}
	  
	else if(evt.getActionCommand().equals(UNIT_CHANGED)) {
  		if(initialized) onChange();
  	}  	
  	
  }

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent documentEvent) {
		// changedUpdate, insertUpdate and removeUpdate all lead to onChange once initialized.
		// JTextField.setText fires a remove and an insert, which is why fields are filled while
		// initialized is false.
		if(initialized) onChange();
	}

	/**
	 * Creates the DBAttribute lazily, so that update has an attribute to write into even when
	 * setValueAndUnit found none for this type on the entry.
	 */
	protected void checkAttribute() {
		/*create the db attribute and its relations if needed*/
		if(dbAttribute == null) {
        
			dbAttribute = (DBAttribute)tom.createPersistentObject(POC.DBATTR);
	        // The two relations make the new attribute findable by setValueAndUnit, which searches
	        // the entry's DBENTRY_CANHAVE_DBATTR relations for one with DBATTR_HAS_DBATTRTY to
	        // this type.
	        tom.createPersistentRelation(dbAttribute, PRC.DBATTR_HAS_DBATTRTY, dbAttributeType);
    		tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR, dbAttribute);
			
		}		
		
	}

	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#commitChanges()
	 */
	public void commitChanges() throws Exception {
		// Does nothing unless modified. After update writes the value, the error flags of the
		// display fields, the enclosing component and the status bar are cleared and the modified
		// flag is reset. An exception from update skips all of this, leaving the error state and
		// modified flag as they were.
		if(isModified()) {
			update();

			((IErrorRendererField)displayField1).setSyntacticalError(false);
			((IErrorRendererField)displayField1).setError(false);
			if(displayField2 != null) {
				((IErrorRendererField)displayField2).setSyntacticalError(false);
				((IErrorRendererField)displayField2).setError(false);
			}
			// Needs an enclosing error component registered through setEnclosingErrorComponent.
			getEnclosingErrorComponent().setError(false, this);
			session.getStatusBar().setText("");

			setModified(false);
			
			// Already true after construction; set again so later edits keep reaching onChange
			// after a commit.
			initialized=true;		 
		}
	}

	/**
	 * Create the used display and unit fields depending upon
	 * the data type.
	 * 
	 * @return JComponent 				the used display and unit field
	 *
	 */
	public JComponent createComponent4DataType() {
	    // Picks the input component by data type, testing the types in this order: numbers get an
	    // editable right-aligned text field, strings an editable left-aligned one, booleans a
	    // BooleanField with no button selected, and references a ReferenceField. Any other type
	    // gets a read-only grey field that passes mouse events to the controller. It also sets
	    // componentType, so a second call, as in getDisplayField2, keeps the same value.
	    JComponent component;
	    
	    component=null;
	    
		if(dataType instanceof NumericType) {
			// Only text fields get this renderer as document listener; boolean and reference
			// components report through action events instead.
			component=new DisplayField(true);
        	((JTextField)component).setText("");
			((JTextField)component).getDocument().addDocumentListener(this);
			((JTextField)component).setHorizontalAlignment(JTextField.RIGHT);
			componentType=TEXTCOMPONENT;
		}
		else if(dataType instanceof BoolType) {
			component = new BooleanField();
			((BooleanField)component).getFalseButton().setSelected(false);
			((BooleanField)component).getTrueButton().setSelected(false);
			componentType=BOOLCOMPONENT;
		}
		else if(dataType instanceof StringType) {
			component=new DisplayField(true);
        	((JTextField)component).setText("");
			((JTextField)component).getDocument().addDocumentListener(this);
			componentType=TEXTCOMPONENT;
		}
		
		else if(dataType instanceof DBReferenceType) {
			component=new ReferenceField();
			componentType=COMBOCOMPONENT;
		}
		else {
			component=new DisplayField(false);
        	((JTextField)component).setText("");
        	((JTextField)component).addMouseListener(controller);
			componentType=TEXTCOMPONENT;
		}
		// Key attribute components are disabled here already, before the constructor also calls
		// setEditMode(false) for key groups.
		if(dbAttributeType instanceof DBKeyAttributeType) {
			component.setEnabled(false);
		}
	            
	    return component;
	}
	
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#doIt()
	 */
	public void doIt() {
	    // Does nothing without an attribute type. The label is created only once, with an icon for
	    // a key, locked or editable attribute. displayField1 is recreated on each call, and the
	    // unit combo is built only while unitField is still null.
	    if(dbAttributeType != null) {
	    	/*add label*/
	    	if(label == null) {

				if(dbAttributeType instanceof DBKeyAttributeType) {
					// label.LEFT reads the static SwingConstants.LEFT through the label field,
					// which is still null; Java resolves static members by type, so this does not
					// throw.
					label = new LabelField(CP.getIcon(372),label.LEFT);
				}
				else if(dbAttributeType.isLocked(tom, entry)) {
					label = new LabelField(CP.getIcon(506),label.LEFT);
				}
				else {
					label = new LabelField(CP.getIcon(507),label.LEFT);
				}

				label.setText(dbAttributeType.getName(LanguageManager.getMainLocale()));
				add(label);
	    	}
	        
	    	/*add first display field*/
	    	displayField1=createComponent4DataType();
			if(displayField1 instanceof DisplayField) {
				((DisplayField)displayField1).setDebugString("displayField1");
			}
	    	add(displayField1);
            
     		/*add unit combo box*/
    		if(!(dbAttributeType instanceof DBKeyAttributeType) && !(dataType instanceof BoolType) && !(dataType instanceof StringType)) {
    			// A unit combo is built only for non-key attributes whose data type is neither
    			// boolean nor string. It lists the data type's aggregate units first, then its
    			// single-value units.
    			if(unitField == null) {
			    	unitField=new UnitField();
			    	unitField.addMouseListener(controller);
			    	
            		DefaultComboBoxModel model=(DefaultComboBoxModel)unitField.getModel();
            		Iterator iterator=tom.selectRelatedObjects(dataType, PRC.NUMTY_HAS_AGGRVALUNIT);
            		while(iterator.hasNext()) {
            			// TODO wrap the unit in a GenericObjectWrapper and use translated fractionName and UnitName for display
            			model.addElement(iterator.next());
            		}
            		iterator=tom.selectRelatedObjects(dataType, PRC.NUMTY_HAS_SGVALUNIT);
            		while(iterator.hasNext()) {
			    		model.addElement(iterator.next());
            		}
            		
            		// With no units at all the combo is not added and unitField is set to null,
            		// which setEditMode, isFocusInRenderer, update and setValueAndUnit test before
            		// use.
            		if(model.getSize() > 0) {
		    			add(unitField);
		    			iterator=null;
            		}
            		else {
		    			unitField=null;
		    			iterator=null;
            		}    		    			
    			}
    		}
	    }
    }

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Temporary focus changes, such as a switch to another window, are ignored. Otherwise the
		// status bar shows the error message or is cleared as focus enters a field of this row.
		if(e.isTemporary()) return;

		if(hasError()) {
			session.getStatusBar().setText(errorMessage);
		}
		else {
			session.getStatusBar().setText("");
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		// Only a permanent focus loss on a display field is checked, and only for data types in
		// the numeric group; other types pass through without validation.
		if(e.isTemporary()) return;


		if(e.getSource().equals(displayField1) || (displayField2 != null && e.getSource().equals(displayField2))) {
			final DisplayField field=(DisplayField)e.getSource();
			// The enclosing error component is cast to JComponent so that the deferred code can
			// test its visibility.
			final JComponent comp=(JComponent)getEnclosingErrorComponent();

			if(dataType.getGroup() == POC.NUMTY) {

				String value=field.getText();
				// An empty field is accepted: the syntactical flag is cleared, and the renderer
				// and controller stay in error only if a semantic error set through setError
				// remains on the field.
				if(value.equals("")) {
					field.setSyntacticalError(false);
					if(!field.hasError()) {
						controller.setSyntacticalError(false);
						((IErrorComponent)comp).setError(false, this);				  						
					}
					else {
						controller.setSyntacticalError(true);
						((IErrorComponent)comp).setError(true, this);				  						
					}
				
				}
				else if(!PrettyPrintHelper.isValidNumber(value)) {
					
					// An invalid number flags the controller at once. Taking focus back and
					// showing the dialog are deferred with invokeLater, so they run after the
					// current focus change has finished and are not undone by it.
					controller.setSyntacticalError(true);
					SwingUtilities.invokeLater(new Runnable() {
                    		public void run() {
						// The caret goes to the start and all text is selected, so typing replaces
						// the bad input. A hidden enclosing component is selected first, so the
						// field can take focus again.
						field.setCaretPosition(0);
						field.selectAll();
						field.setSyntacticalError(true);
						if(!comp.isVisible()) {
							((IErrorComponent)comp).selectComponent();
						}
						field.requestFocus();
						((IErrorComponent)comp).setError(true, DBAttributeRenderer.this);
                        // The modal dialog opens last, after the field is red and focus has been
                        // requested.
                        JOptionPane.showMessageDialog(Session.instance().getMainFrame(), 
                                                      CP.getText(15080), 
                                                      CP.getText(5323),
                                                      JOptionPane.ERROR_MESSAGE);
                        }
					});
			  }
			  else {
				// A valid number has the same outcome as an empty field.
				field.setSyntacticalError(false);
				if(!field.hasError()) {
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
	}

  /**
   * Returns the component type.
   *
   * @return int                        the component type
   */
  public int getComponentType() {
  	return componentType;
  }
  
    /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#getCurrentRenderer()
   */
  public AbstractRenderer getCurrentRenderer() {
	// currentRenderer is static, so one value is shared by all DBAttributeRenderer instances.
	return currentRenderer;
  }

	/**
	   * Returns the first display field.
	   *
	   * @return  JComponent                the component
	   */
	  public JComponent getDisplayField1() {
	  	return displayField1;
	  }

  /**
   * Returns the second display field, creating it hidden if needed.
   *
   * @return  JComponent                the component
   */
  public JComponent getDisplayField2() {
  	// Created lazily with the same factory as the first field, and hidden; setValueAndUnit makes
  	// it visible only for aggregate values. Callers that must not create it test hasDisplayField2
  	// first.
  	if(displayField2 == null) {
	  	displayField2 = createComponent4DataType();
		if(displayField2 instanceof CSPRenderer.DisplayField) {
			((CSPRenderer.DisplayField)displayField2).setDebugString("displayField2");
		}
		// FlowLayout skips invisible components, so the hidden field takes no space in the row.
		displayField2.setVisible(false);
	  	add(displayField2);
  	}
  	return displayField2;
  }
  
    /**
   * Returns the enclosing error component.
   *
   * @return IErrorComponent            the enclosing error component
   */
  public IErrorComponent getEnclosingErrorComponent() {
  	// Must be registered through setEnclosingErrorComponent before setError, commitChanges,
  	// rollback or a numeric focusLost run, since they call it directly.
  	return errorComponent;
  }
  
  	/**
   * Gets the label.
   *
   * @return JLabel 				the label
   */
  public JLabel getLabel() {
    return label;
  }  
  
    /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#getObjectManager()
   */
  public ObjectManager getObjectManager() {
	return tom;
  }

  /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#getRows()
   */
  public int getRows() {
    // The second display field and the unit combo sit in the same FlowLayout panel as the first
    // field, so the renderer counts as a single row.
    return 1;
  }

  /**
   * Gets the unit related to the value.
   *
   * @return Unit 				the unit related to the value
   */
  public Unit getUnit() {
  	// Holds the unit read from the stored value, or the one last chosen in update. The default
  	// unit used when an empty numeric value is filled goes to a local variable, not here.
  	return unit;
  }
  
  /**
   * Returns the UnitField.
   * 
   * @return UnitField			the UnitField
   */
  public UnitField getUnitField() {
  	return unitField;
  }
  
  /**
   * Gets the value.
   *
   * @return Value 				the value
   */
  public Value getValue() {
  	return value;
  }

  /**
   * Returns the entered value(s) as strings.
   *
   * @return String[]           the values of the first and second field
   */
  public String[] getValueAsStrings() {

      // Index 0 holds the first field and index 1 the second; unused slots stay null. Text is
      // trimmed, so " 12.5 " becomes "12.5". A boolean field gives "true" only when its true
      // button is selected, so an unset pair reads as "false". Reference components give two
      // nulls, because update passes the selected entry instead.
      String[] values=new String[2];

      values[0]=null;
      values[1]=null;

      switch(componentType) {

          case TEXTCOMPONENT:

              // hasDisplayField2 is tested first so that this read never creates the second field;
              // once that field exists, its text is returned even while it is hidden.
              if(!hasDisplayField2()) {
                  values[0]=((JTextField)displayField1).getText().trim();
              }
              else {
                  values[0]=((JTextField)displayField1).getText().trim();
                  values[1]=((JTextField)getDisplayField2()).getText().trim();
              }

              break;

          case BOOLCOMPONENT:

              if(((BooleanField)displayField1).getTrueButton().isSelected()) {

                  values[0]=(new Boolean(true)).toString();
              }
              else {
                  values[0]=(new Boolean(false)).toString();
              }

              break;
      }

      return values;
  }
  
  /**
   * Returns if component2 exists.
   *
   * @return                            true, if exists, otherwise false
   */
  public boolean hasDisplayField2() {
  	return (displayField2 != null) ? true : false;
  }

  /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRenderer#hasError()
   */
  public boolean hasError() {
    return error;
  }  
 
  /**
   * Initializes the renderer.
   *
   */
  protected void init() {
  	super.init();
  	setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
  	
  	// Resets initialized, and sets componentType to text until doIt chooses the real type.
  	initialized = false;
  	componentType = TEXTCOMPONENT;
    rendererLayout = new FlowLayout(FlowLayout.LEFT);
    // entry and tom come from the controller, and the two processes are looked up by name in the
    // session.
    session=Session.instance();
    tom = controller.getTom();
	descrProc=(DBDescriptionProc)session.getProcess("DBDescriptionProc");
	entryProc=(DBEntryProc)session.getProcess("DBEntryProc");
	entry=controller.getEntry();

	// The data type is resolved through the attribute type's DBATTRTY_ISFROM_DATATY relation; doIt
	// and setValueAndUnit both branch on it.
	dataType = (DataType)tom.selectRelatedObject(dbAttributeType, PRC.DBATTRTY_ISFROM_DATATY);
    setLayout(rendererLayout);
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(DocumentEvent documentEvent) {
  	if(initialized) onChange();
  }
  
  /**
   * @return true - if some renderer field has focus
   */
  protected boolean isFocusInRenderer() {

    // Checks the first field, the second field only if it already exists, and the unit combo
    // through its own isFocussed.
    if(displayField1.hasFocus()) {
        return true;
    }

    if(hasDisplayField2() && getDisplayField2().hasFocus()) {
        return true;
    }

    if(unitField != null && unitField.isFocussed()) {
        return true;
    }

    return false;
  }

  
  /**
   * On change performs some renderer and controller updates.
   *
   */
  protected void onChange() {
  	// The initialized guard repeats the callers' checks, so radio button clicks made before
  	// construction ends leave the renderer unmodified. The modified flag is set before the
  	// controller is notified.
  	if(initialized) {
  		setModified(true);
  		controller.onRendererUpdated(this);
  	}
  }
  
    /* (non-Javadoc)
   * @see java.awt.Component#paint(java.awt.Graphics)
   */
  public void paint(Graphics graphics) {
    super.paint(graphics);

	// In debug sessions the tooltip shows the current width and height; setting it in paint
	// refreshes it on every repaint.
	if(Session.isDEBUG()) {
	    setToolTipText("width:"+getWidth()+", height:"+getHeight());
	}
  }

  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(DocumentEvent documentEvent) {
  	if(initialized) onChange();
  }

		
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer#rollback()
	 */
	public void rollback() {
		// Reloads only when the entry is resolved. initialized is off around setValueAndUnit, so
		// the text and combo events it fires are not counted as edits.
		if(entry.isResolved()) {
			initialized = false;

			setValueAndUnit(this.entry);
			
			initialized = true;
		}

		((IErrorRendererField)displayField1).setSyntacticalError(false);
		((IErrorRendererField)displayField1).setError(false);
		if(displayField2 != null) {
			((IErrorRendererField)displayField2).setSyntacticalError(false);
			((IErrorRendererField)displayField2).setError(false);
		}
		getEnclosingErrorComponent().setError(false, this);
		session.getStatusBar().setText("");

		// Errors are cleared in every case above; here the fields become editable only when the
		// entry has no super entry, and the modified flag is reset.
		setEditMode(!entry.hasSuperEntry(tom));
			
		setModified(false);	
	}

  	/**
   * Changes current renderer.
   *
   * @param renderer                    the current renderer
   */
  public void setCurrentRenderer(AbstractRenderer renderer) {
     // The cast means that passing any other AbstractRenderer throws ClassCastException; the
     // static field changes for all instances.
     currentRenderer=(DBAttributeRenderer)renderer;
  }
	
	/**
     * Sets the edit mode for renderer components
     *
     * @param editMode  the edit mode
     */
	protected void setEditMode(boolean editMode) {
		// The null test lets this run before the components exist. Text fields and the reference
		// combo are switched as a whole, and boolean fields button by button, so the BooleanField
		// panel itself stays enabled.
		if(displayField1 != null) {
		  if(componentType == TEXTCOMPONENT) {
			 ((JTextField)displayField1).setEnabled(editMode);
		  }
		  else if(componentType == BOOLCOMPONENT) {
		  	((BooleanField)displayField1).getTrueButton().setEnabled(editMode);
		  	((BooleanField)displayField1).getFalseButton().setEnabled(editMode);
		  }
		  else {
		  	((ReferenceField)displayField1).setEnabled(editMode);
		  }
		}

		// The second field is touched only when it already exists, so this never creates it.
		if(hasDisplayField2()) {
		  if(componentType == TEXTCOMPONENT) {
			 ((JTextField)getDisplayField2()).setEnabled(editMode);
		  }
		  else if(componentType == BOOLCOMPONENT) {
			((BooleanField)getDisplayField2()).getTrueButton().setEnabled(editMode);
		  	((BooleanField)getDisplayField2()).getFalseButton().setEnabled(editMode);
		  }
		  else {
		  	((ReferenceField)getDisplayField2()).setEnabled(editMode);
		  }
		}
		
		if(unitField != null) {
		    unitField.setEnabled(editMode);
		}

	    // Key attributes keep the icon given in doIt; other attributes show icon 507 when editable
	    // and 506 when locked, the same pair doIt picks for unlocked and locked types.
	    if(!(dbAttributeType instanceof DBKeyAttributeType)) {
	    	if(editMode) {
				label.setIcon(CP.getIcon(507));
	    	}
	    	else {
				label.setIcon(CP.getIcon(506));
	    	}
	    }
	}
  
  	/**
   * Registers an enclosing error component.
   *
   * @param errorComponent              the enclosing error component
   */
  public void setEnclosingErrorComponent(IErrorComponent errorComponent) {
  	this.errorComponent=errorComponent;
  }
  
  /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRenderer#setError(boolean)
   */
  public void setError(boolean error) {
	// Sets the semantic error on both display fields and reports it to the enclosing component.
	// Syntactical flags and the unit combo are left alone, so a field with a syntactical error
	// stays red after setError(false).
	this.error=error;

	((IErrorRendererField)displayField1).setError(error);
	if(displayField2 != null) {
		((IErrorRendererField)displayField2).setError(error);
	}

	getEnclosingErrorComponent().setError(error, this);
  }
  
  	/* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.view.renderer.IErrorRenderer#setErrorMessage(java.lang.String)
   */
  	public void setErrorMessage(String errorMessage) {
		// Only stored; it appears in the status bar at the next action or focus gain while the
		// error flag is true.
		this.errorMessage=errorMessage;
  	}
  
    /**
   * Fills a renderer with values and units.
   *
   * @param entry                       the entry
   */
  protected void setValueAndUnit(DBEntry entry) {

  	// Replaces the stored entry, finds the attribute of this type, asks DBEntryProc for its value
  	// and writes it into the components chosen for the data type; a missing attribute gives a null
  	// value and empty or unselected fields. The field updates below reach onChange only while
  	// initialized is true, and the constructor and rollback call this with it false.
  	this.entry = entry;

  	// The loop leaves dbAttribute as the first attribute related to this attribute type. Resetting
  	// it at the end of each pass is what makes it null after a full pass without a match.
  	Iterator iterator = tom.selectRelatedObjects(this.entry, PRC.DBENTRY_CANHAVE_DBATTR);
    while(iterator.hasNext()) {
    	dbAttribute = (DBAttribute)iterator.next();
      if(tom.existsRelation(dbAttribute, PRC.DBATTR_HAS_DBATTRTY, dbAttributeType)) {
      	break;
      }
    	dbAttribute = null;
    }
    iterator = null;

    if(dbAttribute != null) {
	    value = (Value)entryProc.getValueDescription4DBAttribute(tom, dbAttribute);
    }
    else {
    	value = null;
    }
	  
	// A null value clears the button group so that neither button is selected; otherwise exactly
	// one button mirrors the boolean.
	if(dataType instanceof BoolType) {
	  if(value == null) {
		  ((BooleanField)displayField1).getButtonGroup().clearSelection();
	  }
	  if(value != null) {
		  ((BooleanField)displayField1).getTrueButton().setSelected(((BoolValue)value).getValue());
		  ((BooleanField)displayField1).getFalseButton().setSelected(!((BoolValue)value).getValue());
		  	
	  }		  
	}
	else if(dataType instanceof StringType) {
        // Stored strings are shown trimmed; a missing value gives an empty field.
        if(value != null) {
		  ((JTextField)displayField1).setText(((StringValue)value).getValue().trim());
		}
		else {
		  ((JTextField)displayField1).setText("");
		}
  	}
  
    else if(dataType instanceof NumericType) {

		// For a missing value, the numeric type's default unit decides the layout. An aggregate
		// unit also needs the second field, which is created here if needed but left hidden. A
		// default unit, if present, is preselected when a combo exists.
		Unit unit=(Unit)tom.selectRelatedObject(dataType, PRC.NUMTY_HAS_DEFAULTUNIT);
	    if(value == null) {
      	
	    	if(unit instanceof SingleValueUnit) {
			    ((JTextField)displayField1).setText("");
			    if(unitField != null) {
					((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(unit);
			    }
	    	}
    	
	    	else if(unit instanceof AggregateValueUnit) {
			    ((JTextField)displayField1).setText("");
			    ((JTextField)getDisplayField2()).setText("");
			    if(unitField != null) {
					((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(unit);
			    }
	    	}
	    	
	    	else {
			    ((JTextField)displayField1).setText("");
                if(unit != null && unitField != null) {
			    	((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(unit);
                }
	    	}
	    }
    	
	    else if(value instanceof SingleValue) {

			// Single values are formatted with getDecimalFormat. Their own unit, found through
			// SGVAL_HAS_SGVALUNIT, is stored in this.unit and selected in the combo.
			String valueAsString=getDecimalFormat().format(((SingleValue)value).getValue());
			((JTextField)displayField1).setText(valueAsString);
		
			this.unit=(SingleValueUnit)tom.selectRelatedObject(value, PRC.SGVAL_HAS_SGVALUNIT);
			if(this.unit != null && unitField != null) {
				((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(this.unit); 
			}		    		
	    }
    	
	    else {
		    // Any other numeric value is read as an AggregateValue: both parts are formatted, the
		    // second field is made visible, and the aggregate unit is stored and selected.
		    String valueAsString=getDecimalFormat().format(((AggregateValue)value).getValue1());
		    ((JTextField)displayField1).setText(valueAsString);
		    getDisplayField2().setVisible(true);
		    valueAsString=getDecimalFormat().format(((AggregateValue)value).getValue2());
    		((JTextField)getDisplayField2()).setText(valueAsString);

    		this.unit=(AggregateValueUnit)tom.selectRelatedObject(value, PRC.AGGRVAL_HAS_AGGRVALUNIT);
    		if(this.unit != null && unitField != null) {
				((DefaultComboBoxModel)unitField.getModel()).setSelectedItem(this.unit);
    		}		    			    		
	    }
	    }
  
  	else if(dataType instanceof DBReferenceType) {
    	// Each fill builds a new model of referenced entries from DBDescriptionProc and selects a
    	// new wrapper around the stored entry. The isRequired flag is passed only when a value
    	// exists, and false is passed otherwise, with a wrapper around null selected.
    	if(value != null) {
    		DefaultComboBoxModel model = new DefaultComboBoxModel(descrProc.getReferencedEntriesWithExclude(tom, (DBReferenceType)dataType, dbAttributeType.isRequired(), dbAttributeType));
    		((ReferenceField)displayField1).setModel(model);
    		DBEntry dbEntry = (DBEntry)((DBReferenceValue)value).getDBEntry(tom);
    		model.setSelectedItem(new GenericObjectWrapper(tom, dbEntry));
    	}
    	else
    	{
    		DefaultComboBoxModel model = new DefaultComboBoxModel(descrProc.getReferencedEntriesWithExclude(tom, (DBReferenceType)dataType, false, dbAttributeType));
    		((ReferenceField)displayField1).setModel(model);
    		model.setSelectedItem(new GenericObjectWrapper(tom, null));
    	}
  	}

  	else {
	  // Other data types show the value's toString in the read-only field, or empty text when
	  // there is no value.
	  if(value != null) {
		((JTextField)displayField1).setText(value.toString());
	  }
	  else if(value == null) {
		((JTextField)displayField1).setText("");
	  }
  	}
		
  }
  
  	private void updateTable() {
		DBEntryTableVw lst = (DBEntryTableVw)((DBEntryVw)controller.getParentCtrl().getView()).getListVw();
		DBEntryTableModel model = (DBEntryTableModel)((JTable)lst.getList()).getModel();
		GenericObjectWrapper wrappedDBEntry;
		wrappedDBEntry = new GenericObjectWrapper(tom, entry);
        model.reloadEntry(tom, wrappedDBEntry);
		int idx = model.getIndexForElement(wrappedDBEntry);
		model.fireTableRowsUpdated(idx,idx);
	}
    


  /* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.util.SuperEntryListener#superEntryChanged(com.cr.compass.maintenance.modification.DBEntry)
   */
   public void superEntryChanged(DBEntry entry) {
  	// The passed entry is not read: values are reloaded from this.entry, and the fields are locked
  	// or unlocked by the attribute type's isLocked for that entry.
  	setValueAndUnit(this.entry);
  	
  	if(dbAttributeType.isLocked(tom, this.entry)) {
  		setEditMode(false);
  	}
  	else {
  		setEditMode(true);
  	}
   }
  	
  	/* (non-Javadoc)
   * @see com.cr.compass.maintenance.gui.util.TemplateEntryListener#templateEntryChanged(com.cr.compass.maintenance.modification.DBEntry)
   */
   public void templateEntryChanged(DBEntry entry) {
	// Same steps as superEntryChanged, again using this.entry rather than the passed entry.
	setValueAndUnit(this.entry);

  	if(dbAttributeType.isLocked(tom, this.entry)) {
  		setEditMode(false);
  	}
  	else {
  		setEditMode(true);
  	}
   }

  /**
   * Updates the stuff for a renderer.
   *
   * @exception Exception               if update error occurs
   */
  protected void update() throws Exception {

  	// Runs only when modified. checkAttribute first makes sure a DBAttribute exists. References
  	// then store the selected entry; other types store the trimmed strings from getValueAsStrings
  	// with the unit from the combo, or without a combo the unit kept from the last fill. The value
  	// returned by DBEntryProc replaces the cached one, and any exception passes to commitChanges.
  	if(isModified()) {
  		
  		checkAttribute();
  		
  		if(dataType instanceof DBReferenceType) {
	  		value = entryProc.updateValue(controller.getTom(), entry, dbAttribute, dataType, value, ((ReferenceField)displayField1).getSelectedEntry());
  		}
  		else {
  			if(unitField != null) {
	  			// The combo's selection becomes this.unit, so the next update and getUnit see it
	  			// as well.
	  			unit = (Unit)unitField.getModel().getSelectedItem();
  			}
  			value = entryProc.updateValue(controller.getTom(), entry, dbAttribute, dataType, value, unit, this.getValueAsStrings());
  		}
  	}
  	
  }
  	

  
}
