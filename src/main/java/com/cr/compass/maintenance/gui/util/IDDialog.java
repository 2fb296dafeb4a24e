/*
 * A dialog that asks for a single name and reports the outcome to a HasIDDialog controller. The
 * constructor stores the controller, builds the layout in doIt and centres the window. OK, or
 * Enter in the text field, leads to okayAction, which rejects an empty name with a message and
 * otherwise calls onIDDOK. Cancel and closing the window call onIDDCancel. Nothing here disposes
 * the dialog.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.gui.controller.HasIDDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IDDialog extends JDialog implements ActionListener, WindowListener
{
  JPanel panel1 = new JPanel();
  JLabel nameLabel = new JLabel();
  JLabel localeLabel = new JLabel();
  JTextField nameEd = new JTextField();

  JButton okButton = new JButton(CP.getText(2266), CP.getIcon(359));
  JButton cancelButton = new JButton(CP.getText(2267), CP.getIcon(292));
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  Session session = Session.instance();

  HasIDDialog controller = null;

  public IDDialog(Frame frame, String title, boolean modal, HasIDDialog controller)
  {
    super(frame, title, modal);
    // Any exception from building the layout is only printed, so the constructor still returns a
    // dialog that may be only partly built.
    try
    {
      this.controller = controller;
      doIt();
      pack();
      Session.centerWindow(this);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The source is compared against the buttons and text field that doIt created; nameEd fires when
   * Enter is pressed inside it.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(cancelButton))
    {
      cancelAction();
    }
    else if(evt.getSource().equals(okButton)||evt.getSource().equals(nameEd))
      okayAction();
  }

  private void cancelAction()
  {
    controller.onIDDCancel(this);
  }

  void doIt() throws Exception
  {
    JLabel titleLabel= new JLabel(CP.getText(2482));
    JPanel titlePanel = new JPanel();
    titlePanel.setBorder(BorderFactory.createEmptyBorder(10,20,10,20));
    titlePanel.add(titleLabel);
    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new GridLayout(0,1));
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new GridLayout(0,1));
    JPanel editPanel = new JPanel();
    editPanel.setLayout(new GridLayout(0,1));

    labelPanel.add(new JLabel(CP.getIcon(455)));
    nameLabel = new JLabel(CP.getText(4021));
    namePanel.add(nameLabel);
    // The fields are reassigned here before listeners are attached, so the component shown, the
    // one with the listener, and the one actionPerformed compares against are the same instance.
    nameEd = new JTextField(20);
    nameEd.addActionListener(this);
    editPanel.add(nameEd);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
    okButton = new JButton(CP.getText(2266),CP.getIcon(359));
    okButton.setSelected(true);
    okButton.addActionListener(this);
    cancelButton = new JButton(CP.getText(2267),CP.getIcon(292));
    cancelButton.addActionListener(this);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    // nameEd has its own action listener, so Enter typed in it fires nameEd's action instead of
    // this default button, and okayAction runs once either way.
    getRootPane().setDefaultButton(okButton);

    // The default content pane of a JDialog is a JPanel, which is why this cast succeeds.
    JPanel contentPane = (JPanel)getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
    contentPane.setLayout(new BorderLayout());
    contentPane.add(titlePanel,BorderLayout.NORTH);
    // The icon sits on the left, the name label in the centre and the text field on the right.
    contentPane.add(labelPanel,BorderLayout.WEST);
    contentPane.add(namePanel,BorderLayout.CENTER);
    contentPane.add(editPanel,BorderLayout.EAST);
    contentPane.add(buttonPanel,BorderLayout.SOUTH);
    this.setContentPane(contentPane);
    this.addWindowListener(this);
  }

  public JButton getCancelButton()
  {
    return cancelButton;
  }

  public JTextField getNameEd()
  {
    return nameEd;
  }

  public JButton getOkButton()
  {
    return okButton;
  }

  private void okayAction()
  {
    // Only the exact empty string is rejected; a name made only of spaces passes through to the
    // controller.
    if(nameEd.getText().equals(""))
    {
      JOptionPane.showMessageDialog(
        this,
        CP.getText(15023),
        CP.getText(15024),
        JOptionPane.INFORMATION_MESSAGE);
      // Focus goes back to the dialog and then to the text field, so the user can type again once
      // the message box closes.
      this.requestFocus();
      nameEd.requestFocus();
    }
    else
    {
      controller.onIDDOK(this);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
   */
  public void windowOpened(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
   */
  public void windowClosing(WindowEvent e)
  {
    // Closing the window counts as Cancel. JDialog's default close operation still hides the
    // window afterwards, unless another close operation has been set.
    cancelAction();
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
   */
  public void windowClosed(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
   */
  public void windowIconified(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
   */
  public void windowDeiconified(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
   */
  public void windowActivated(WindowEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
   */
  public void windowDeactivated(WindowEvent e)
  {
  }
}
