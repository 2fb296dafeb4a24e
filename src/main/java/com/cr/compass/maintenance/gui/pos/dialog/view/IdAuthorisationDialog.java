/*
 * Shows a single shared Swing dialog that collects an id and a code, with a combo box of names
 * above them when requested. getInstance creates the one instance and runs initComponents. Each
 * call to setValues rebuilds the content pane with a fresh field panel and the button panel. The
 * text fields and combo box are recreated on every setValues, so addControllers must run after
 * setValues, and removeControllers must run before the next setValues so listeners come off the
 * fields they were added to.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CorePocsDescription;
import com.cr.compass.maintenance.util.MaintArrayList;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IdAuthorisationDialog extends POSDialogView
{

  private ArrayList<JTextField>  inputFieldArray  = null;
  private JTextField                  idField          = null;
  private JTextField                  codeField        = null;
  private JComboBox                   pocCB            = null;
  private static POSDialogView        instance         = null;

  /**
   * Shared by every use of the class. It is false until the first setValues, which leaves the
   * content pane as it is; every later call clears the pane before adding the new panels.
   */
  private static boolean              init             = false;

  private IdAuthorisationDialog( java.awt.Frame parent, boolean modal )
  {
    super( parent, modal );
  }

  /**
   * Registers the one controller on both buttons, both text fields, the window and, when one was
   * built, the combo box. idField and codeField stay null until setValues has run, so calling this
   * earlier fails.
   */
  public void addControllers( POSDialogController controller )
  {
    this.controller = controller;

    okButton.addActionListener( this.controller );
    cancelButton.addActionListener( this.controller );
    idField.addActionListener( this.controller );
    codeField.addActionListener( this.controller );
    if( pocCB != null )
    {
      pocCB.addActionListener( this.controller );
    }

    addWindowListener( this.controller );
  }

  /**
   * Lays out one row at index y: the label with its icon in column 0, and comp spanning columns 1
   * to 3. The component's weight of 0.9 against the label's 0.1 gives it most of any extra width
   * and height. Returns y + 1 so callers can chain rows.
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
   * Returns no panel; the content for this dialog is assembled in setValues.
   */
  protected JPanel getCenterPanel()
  {
    return null;
  }

  public JTextField getCodeField()
  {
    return codeField;
  }

  private JPanel getIdCenterPanel( int timel, ArrayList list, boolean time )
  {

    JPanel jPanel = new javax.swing.JPanel();
    jPanel.setLayout( new java.awt.GridBagLayout() );

    inputFieldArray = new MaintArrayList();

    int y = 0;

    // The combo box is built only when time is set, and it takes row 0, which pushes the id and
    // code rows down by one.
    if( time )
    {
      pocCB = new JComboBox();
      // Items are the group names of every CorePocsDescription.corePocs entry first, then the
      // entries of list in order. With two core entries and a list of one, the combo box holds
      // three items, with the list entry last.
      MaintArrayList names = new MaintArrayList();
      for( int i = 0; i < CorePocsDescription.corePocs.length; i++ )
      {
        names.add( CorePocsDescription.corePocs[ i ].getGroupName() );
      }
      for( int i = 0; i < list.size(); i++ )
      {
        names.add( list.get( i ) );
      }
      DefaultComboBoxModel model = new DefaultComboBoxModel( names.toArray() );
      pocCB.setModel( model );

      y = addToCenterPanel( y, jPanel, CP.getIcon( 286 ), CP
        .getText( 5411 ), pocCB );
    }

    idField = new JTextField( 20 );
    // The id can be typed into only when time is true; otherwise it just shows the value taken
    // from timel.
    idField.setEditable( time );
    codeField = new JTextField( 20 );

    y = addToCenterPanel( y, jPanel, CP.getIcon( 285 ),
      CP.getText( 5412 ), idField );
    // A negative timel leaves the id field empty, while 42 for example is shown as "42".
    if( timel >= 0 )
    {
      idField.setText( "" + timel );
    }

    // This is the last row, so the returned next index is not kept.
    addToCenterPanel( y, jPanel, CP.getIcon( 387 ), CP
      .getText( 5413 ), codeField );

    return jPanel;
  }

  public JTextField getIdField()
  {
    return idField;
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
      instance = new IdAuthorisationDialog( parent, modal );
      instance.initComponents();
    }
    return instance;
  }

  public JComboBox getPocCB()
  {
    return pocCB;
  }

  /**
   * Mirrors addControllers. Run it while the current fields are still in place, since setValues
   * replaces them with new ones.
   */
  public void removeControllers()
  {
    okButton.removeActionListener( this.controller );
    cancelButton.removeActionListener( this.controller );

    removeWindowListener( this.controller );
    codeField.removeActionListener( this.controller );
    idField.removeActionListener( this.controller );
    if( pocCB != null )
    {
      pocCB.removeActionListener( this.controller );
    }

  }

  public void setValues( int timel, ArrayList list, boolean time )
  {

    JPanel jPContent = (JPanel) getContentPane();
    if( !init )
    {
      init = true;
    } else
    {
      jPContent.removeAll();
    }

    jPContent.add( getIdCenterPanel( timel, list, time ),
      java.awt.BorderLayout.CENTER );

    jPContent.add( getButtonPanel(), java.awt.BorderLayout.SOUTH );

    setSizeOfDialog();
  }
}
