/*
 * Shows a single shared Swing dialog with one message label and an OK button. getCenterPanel
 * builds the label with an icon and the initial text "Warning Message", and callers replace that
 * text through getMessageLabel. addControllers hides the cancel button and wires the controller to
 * OK and to the window.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDialog extends POSDialogView
{

  private static POSDialogView instance        = null;
  /**
   * Created in getCenterPanel, so it is null until that method has run.
   */
  private JLabel               messageLabel;

  private MessageDialog( java.awt.Frame parent, boolean modal )
  {
    super( parent, modal );
  }

  public void addControllers( POSDialogController controller )
  {

    this.controller = controller;

    // Hidden so the user can only acknowledge the message.
    cancelButton.setVisible(false);
    okButton.addActionListener( this.controller );
    addWindowListener( controller );
  }

  protected JPanel getCenterPanel()
  {
    JPanel jPContent = new JPanel();
    messageLabel = new javax.swing.JLabel();
    messageLabel.setIcon( CP
      .getIcon( 341 ) );
    jPContent.setLayout( new java.awt.GridBagLayout() );

    messageLabel.setText( "Warning Message" );

    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets( 10, 10, 10, 10 );
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    jPContent.add( messageLabel, gridBagConstraints );
    return jPContent;
  }

  /**
   * Creates and initialises the dialog on the first call only. Later calls return the same
   * instance and ignore parent and modal.
   */
  public static POSDialogView getInstance( java.awt.Frame parent, boolean modal )
  {
    if( instance == null )
    {
      instance = new MessageDialog( parent, modal );
      instance.initComponents();
    }
    return instance;
  }

  public JLabel getMessageLabel()
  {
    return messageLabel;
  }

  /**
   * Cancel never gets a listener in this class, so only OK and the window need detaching.
   */
  public void removeControllers()
  {

    okButton.removeActionListener( this.controller );

    removeWindowListener( this.controller );
  }

}
