/*
 * Dialog that hosts a PersistentObjectBrowser for a given object manager, with a Close button
 * below it. The caller constructs the dialog and then calls init, which builds the browser, wires
 * the supplied CloseDialogListener to the Close button and to the window events, and shows the
 * dialog. main is a standalone start-up that passes a chosen model file to the Generator and then
 * opens the special editor on the same manager.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.generator.Generator;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PersistentObjectDialog extends JDialog {
  private boolean  specialEditor = false; 
  public PersistentObjectDialog(JFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    // The icon is set on the owner frame, not on the dialog itself.
    parent.setIconImage( CP.getIcon( 275 ).getImage() );
  }
  public PersistentObjectDialog(JFrame parent, String title, boolean modal, boolean special ) {
    super(parent, title, modal);
    setSpecialEditor( special );
    parent.setIconImage( CP.getIcon( 275 ).getImage() );
  }
  public void init(  ObjectManager om, CloseDialogListener listener ) {
    getContentPane().setLayout(new BorderLayout() );
    // The special editor is taller to make room for its second row of operator and parameter
    // lists.
    if ( isSpecialEditor() ) {
      setSize(745, 730);
    } else {
      setSize(745, 330);  
    }
    PersistentObjectBrowser browser = new PersistentObjectBrowser( om );
    JPanel editPanel = browser.create( specialEditor );
    getContentPane().add( editPanel, BorderLayout.CENTER );
    JPanel  buttonPanel = new JPanel();
    JButton closeButton = new JButton( "Close" );
    buttonPanel.add( closeButton );
    getContentPane().add( buttonPanel, BorderLayout.SOUTH );
    closeButton.setIcon( CP.getIcon( 280 ) );
    closeButton.setPressedIcon( CP.getIcon( 280 ) );
    closeButton.setBackground( Color.white );
    closeButton.setForeground( Color.black );
    // The listener receives both this command and the window events, so closing by the button or
    // by the window frame reaches the same object.
    closeButton.setActionCommand( "PersistentObjectBrowser:Close" );
    closeButton.addActionListener(listener);
    addWindowListener(listener);
    // For a modal dialog this call blocks until the dialog is hidden, so init returns only after
    // the user closes it.
    setVisible(true);
  }
  public boolean isSpecialEditor() {
    return specialEditor;
  }

  public static void main(String[] args) {
    JLog.startLog("PersistentObjectDialog", "\\PersistentObjectDialog.log", false, 
                  16384, true );
    JLog.enterArea( 16384 );
    Proposal proposal = new Proposal();
    ObjectManager o1 = ObjectManager.create("BartSimpson");
    TransactionObjectManager om = new TransactionObjectManager( o1);
    // CP is initialised with the manager before the dialog below asks it for icons.
    CP.init( om );
    // init the generator
    Generator generator = new Generator( om );
    
    JFrame f = new JFrame();
    JFileChooser chooser = new JFileChooser("t:\\restruct\\sample\\");
    chooser.setSelectedFile( new File("t:\\restruct\\sample\\persistent_sample.xml") );
    int result = chooser.showOpenDialog( f );
    switch (result) {
    case JFileChooser.APPROVE_OPTION:
     // The chosen file is passed to the generator before the browser is built over the same
     // manager.
     generator.generate( chooser.getSelectedFile().getAbsolutePath() );
     CloseBrowserDialogListener l2 = new CloseBrowserDialogListener();
     PersistentObjectDialog dlg2 = new PersistentObjectDialog( f , "Persistent Object Browser " + chooser.getSelectedFile().getAbsolutePath() , true, true );
     dlg2.init( om, l2 );
     f.setVisible( true );
     f.setVisible( false );
     
    case JFileChooser.CANCEL_OPTION:
      return;
    }
   
  }
  public void setSpecialEditor( boolean value ) {
    specialEditor = value;
  }

}
