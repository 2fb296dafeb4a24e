/*
 * Shows a single shared Swing dialog for entering one name per language. It has a text field for
 * the main locale from LanguageManager and one field per sub-locale, each prefilled from a list of
 * locale and value pairs. getInstance creates and initialises the one instance, and
 * addLanguageObject rebuilds the content pane from a new list each time, replacing every text
 * field. addControllers and removeControllers both walk the current fields, so use the first after
 * a rebuild and the second before the next one.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LanguageDialog extends POSDialogView
{

  /**
   * Holds only the sub-locale fields, in LanguageManager sub-locale order, so index i belongs to
   * getSubLocale(i). The main-locale field is kept apart in mainLangtextField.
   */
  private SimpleArrayList<JTextField> inputFieldArray  = null;
  private JTextField                  mainLangtextField   = null;
  private static POSDialogView        instance         = null;
  
  /**
   * Shared by every use of the class. The first addLanguageObject keeps the content pane as it is,
   * and every later call clears it first.
   */
  private static boolean              init             = false;

  private LanguageDialog( java.awt.Frame parent, boolean modal )
  {
    super( parent, modal );
  }

  /**
   * Needs addLanguageObject to have run, since mainLangtextField and inputFieldArray are null
   * before then.
   */
  public void addControllers( POSDialogController controller )
  {
    
    this.controller = controller;
    
    okButton.addActionListener( this.controller );
    cancelButton.addActionListener( this.controller );
    mainLangtextField.addActionListener( this.controller );
    for (int i = 0; i < inputFieldArray.size(); i++)
    {
      JTextField f = inputFieldArray.get( i );
      f.addActionListener( this.controller );
    }
    
    addWindowListener( this.controller );
  }

  /**
   * Clears the pane on every call after the first, then puts the freshly built language panel in
   * the centre and the buttons at the bottom.
   */
  public void addLanguageObject( SimpleArrayList<LocaleValueTuple> nameList )
  {

    JPanel jPContent = (JPanel) getContentPane();
    if( !init )
    {
      init = true;
    } else
    {
      jPContent.removeAll();
    }

    jPContent.add( getLanguageCenterPanel( nameList ), java.awt.BorderLayout.CENTER );

    jPContent.add( getButtonPanel(), java.awt.BorderLayout.SOUTH );

    setSizeOfDialog();
  }

  /**
   * Adds a heading row with the label alone, centred across all four columns, and returns the next
   * row index.
   */
  private int addToCenterPanel( int y, JPanel jPanel, String label )
  {

    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new java.awt.Insets( 10, 10, 0, 10 );
    gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
    jPanel.add( new JLabel( label ), gridBagConstraints );

    return y + 1;
  }

  /**
   * Adds an input row: the locale's icon and name go in column 0, and the field spans columns 1 to
   * 3. The field's weight of 0.9 gives it most of the extra space. Returns y + 1.
   */
  private int addToCenterPanel( int y, JPanel jPanel, Icon icon, String label,
    JComponent comp )
  {

    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new java.awt.Insets( 10, 10, 0, 10 );
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
    jPanel.add( new JLabel( label, icon, JLabel.CENTER ), gridBagConstraints );

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new java.awt.Insets( 10, 10, 0, 10 );
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.9;
    gridBagConstraints.weighty = 0.9;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    jPanel.add( comp, gridBagConstraints );

    return y + 1;
  }

  /**
   * Returns no panel; the content comes from addLanguageObject.
   */
  protected JPanel getCenterPanel()
  {
    return null;
  }

  public JTextField getInputField( int index )
  {
    return inputFieldArray.get( index );
  }
  
  /**
   * Creates and initialises the dialog on the first call only. Later calls return the same
   * instance and ignore parent and modal.
   */
  public static POSDialogView getInstance( java.awt.Frame parent, boolean modal )
  {
    if( instance == null )
    {
      instance = new LanguageDialog( parent, modal );
      instance.initComponents();
    }
    return instance;
  }
  
  private JPanel getLanguageCenterPanel( SimpleArrayList<LocaleValueTuple> nameList )
  {

    JPanel jPanel = new javax.swing.JPanel();
    jPanel.setLayout( new java.awt.GridBagLayout() );

    inputFieldArray = new SimpleArrayList();

    int y = 0;

    mainLangtextField = new JTextField( 20 );
    // Each field is given the locale whose text it holds, and the sub-locale fields below get
    // theirs the same way.
    mainLangtextField.setLocale( LanguageManager.getMainLocale() );
    
    y = addToCenterPanel( y, jPanel, CP.getText( 5312 ));
    y = addToCenterPanel( y, jPanel, CP.getLocaleIcon( LanguageManager
      .getMainLocale() ), CP.getLocaleText( LanguageManager.getMainLocale() ),
      mainLangtextField );

    // If the list has no entry for the main locale, the lookup gives null and JTextField shows
    // empty text.
    mainLangtextField.setText( getNameFromArray( nameList, LanguageManager.getMainLocale() ) );

    int subLocaleCount = LanguageManager.getSubLocaleCount();
    if( subLocaleCount > 0 )
    {
      // Skips one row index between the main-locale row and the sub-locale heading. With two
      // sub-locales the rows are: heading 0, main field 1, sub heading 3, fields 4 and 5.
      y++;
      y = addToCenterPanel( y, jPanel, CP.getText( 5313 ));     
      
      for( int i = 0; i < subLocaleCount; i++ )
      {
        Locale locale = LanguageManager.getSubLocale( i );
        JTextField f = new JTextField( 20 );
        // Added before layout, so the field's position in inputFieldArray matches i.
        inputFieldArray.add( f );

        y = addToCenterPanel( y, jPanel, CP.getLocaleIcon( locale ), CP
          .getLocaleText( locale ), f );

        f.setText( getNameFromArray( nameList, locale ) );
        f.setLocale( locale );
      }
    }

    return jPanel;
  }
  
  public JTextField getMainLangtextField()
  {
    return mainLangtextField;
  }
  
  /**
   * Linear search that returns the value of the first tuple whose locale equals the given one.
   * Later duplicates are ignored, and null is returned when nothing matches or the list is empty.
   */
  public String getNameFromArray( SimpleArrayList<LocaleValueTuple> list, Locale locale )
  {
    for( int i = 0; i < list.size(); i++ )
    {
      LocaleValueTuple tuple = list.get( i );
      if( tuple.getLocaleValue().equals( locale ) )
      {
        return tuple.getValue();
      }
    }
    return null;
  }

  /**
   * Detaches only from the current fields. Call it before addLanguageObject replaces them, or the
   * old fields keep the controller.
   */
  public void removeControllers()
  {

    okButton.removeActionListener( this.controller );
    cancelButton.removeActionListener( this.controller );
 
    removeWindowListener( this.controller );
    
    mainLangtextField.removeActionListener( this.controller );
    for (int i = 0; i < inputFieldArray.size(); i++)
    {
      JTextField tf = inputFieldArray.get( i );
      tf.removeActionListener( this.controller );
    }
  }

}
