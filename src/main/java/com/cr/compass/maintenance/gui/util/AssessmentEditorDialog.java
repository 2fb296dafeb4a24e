/*
 * Edits one EventAssessment through the tree panel that an AssessmentTree builds for it, shown
 * above a two-button bar. The constructor stores its arguments. init then lays out the content
 * pane, wires the buttons, the tree's commit-possible notifications and the window listener, and
 * places the tree panel. The tree turns Save on or off through commitPossible. Save hands the
 * tree's assessment to the AssessmentEditCtrl on a worker thread while the event thread shows a
 * wait cursor and waits for it. Reset and closing the window cancel the tree's input, and every
 * path ends with the dialog disposed.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.maintenance.gui.controller.AssessmentEditCtrl;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.AssessmentTree;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.view.ButtonPanelVw;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AssessmentEditorDialog
  extends JDialog
  implements ActionListener, TreeEditorCommitPossibleListener, WindowListener
{
  private JPanel contentPane;
  private JPanel editPanel;
  private MaintTreePanel maintTreePanel;
  private ButtonPanelVw buttonPanel;
  private GridBagLayout layout;
  private TransactionObjectManager tom;
  private Session session;
  private AssessmentEditCtrl controller;
  private EventAssessment eventAssessment;
  private AssessmentTree assessmentTree;
  private RiskProc riskProc;
  private int dialogType = -1;
  private PanelManager panelManager;
  private boolean isInitialized = false;
  
  private AssessmentEditorDialog()
  {
    super();
  }
  
  public AssessmentEditorDialog(final Frame parent, final String frameTitle,
                                final boolean modalDialog, TransactionObjectManager tom,
                                AssessmentEditCtrl controller, EventAssessment eventAssessment,
                                AssessmentTree assessmentTree)
  {
    super(parent, frameTitle, modalDialog);
    this.tom = tom;
    this.controller = controller;
    this.eventAssessment = eventAssessment;
    this.assessmentTree = assessmentTree;
    // The fields must be assigned before init, because showTree reads assessmentTree and
    // eventAssessment. doIt runs after the tree panel is in place and before the final pack and
    // centring.
    init();
    doIt();
    pack();
    Session.centerWindow(this);
  }

  public void actionPerformed(ActionEvent evento)
  {
    // Only the save and reset buttons are registered with this listener, and the reset button acts
    // as cancel.
    if (evento.getSource().equals(buttonPanel.getSaveButton()))
    {
      onOK();
    }
    else if (evento.getSource().equals(buttonPanel.getResetButton()))
    {
      onCancel();
    }
  }

  public void commitPossible(boolean enable)
  {
    // Called by the assessment tree, with which init registers this dialog, whenever the edited
    // input becomes committable or stops being so.
    getButtonPanel().getSaveButton().setEnabled(enable);
  }

  /**
   * Hook for commit and special behaviour of specific dialogs;
   * does nothing here.
   */
  void doIt()
  {
  }

  /**
   * Getter method for the button panel
   * @return ButtonPanelVw
   */
  public ButtonPanelVw getButtonPanel()
  {
    return this.buttonPanel;
  }

  /**
   * Getter method for dialog's content panel
   * @return JPanel
   */
  public JPanel getEditPanel()
  {
    return editPanel;
  }

  /**
   * @see java.awt.Component#getPreferredSize()
   */
  public Dimension getPreferredSize()
  {
    // A fixed size, so every pack makes the dialog 952 by 740 whatever size the tree panel would
    // ask for.
    return new Dimension(952,740);
  }
  
  private void init()
  {
    // The cast holds for the default content pane that a JDialog creates.
    contentPane = (JPanel)getContentPane();
    editPanel = new JPanel();
    editPanel.setBackground(Color.blue);
    editPanel.setLayout(new BorderLayout());
    session = Session.instance();
    riskProc = (RiskProc)session.getProcess("Risk");
    this.layout = new GridBagLayout();
    contentPane.setLayout(this.layout);
    
    this.buttonPanel = new ButtonPanelVw(4024,
                                         4023);
      	
    this.buttonPanel.getSaveButton().addActionListener(this);
    this.buttonPanel.getResetButton().addActionListener(this);

		// The button panel's third argument, 39, follows the edit panel's 1 + 38, and both share
		// the first two arguments. The two panels are registered as adjacent regions before the
		// manager takes over the content pane.
		this.panelManager = new PanelManager(64, 40);
		this.panelManager.addPanel(this.editPanel, 1, 63, 1, 38);
		this.panelManager.addPanel(this.buttonPanel, 1, 63, 39, 1);
		this.panelManager.manageComponent(this.contentPane);

    isInitialized = true;

    // From here on the tree can call commitPossible, and windowClosing routes the frame's close
    // button to onCancel.
    assessmentTree.addCommitPossibleListener(this);
    addWindowListener(this);
    
    showTree();
  }
  
  //-----------------------------------------------------------------------
  /**
   * This method is called when the Cancel-Button is pressed
   * 
   */
  private void onCancel()
  {
    // The tree drops its pending input before the dialog is hidden and its resources are released
    // with dispose.
    this.assessmentTree.cancelInput();
		this.setVisible(false);
		this.dispose();
  }

  /**
   * The method is called when the Save button is pressed
   * 
   */
  private void onOK()
  {
    // The worker reads and stores the assessment off the event thread. Its run method is the only
    // place where this dialog updates the controller.
    final Thread t = new CompassGuiThread()
    {
      public void run()
      {
        final EventAssessment eventAssessment = assessmentTree.getEventAssessment();
        
        // A null assessment leaves the controller untouched, so nothing is marked modified.
        if (eventAssessment != null)
        {
          // Stores the tree's assessment in the field as well, replacing the one passed to the
          // constructor.
          AssessmentEditorDialog.this.eventAssessment = eventAssessment;
          AssessmentEditorDialog.this.controller.updateStdAssRule(AssessmentEditorDialog.this.eventAssessment);
          AssessmentEditorDialog.this.controller.setModified(true);
        }
        else
        {
          AssessmentEditorDialog.this.session.setDefaultCursor4Application();
          // Shown by the event thread once it stops polling for this worker; a modal dialog shown
          // from the worker would wait for the blocked event thread forever.
          SwingUtilities.invokeLater(new CompassGuiThread()
          {
            public void run()
            {
              JOptionPane.showMessageDialog(AssessmentEditorDialog.this,
                                            "Error - ask Jonas, why that happend...",
                                            "Oooooops",
                                            JOptionPane.WARNING_MESSAGE);
            }
          });
        }
      }
    };
    
    t.start();
    
    // Runs on the event thread. It raises the wait cursor and checks every 500 ms, ignoring
    // interrupts, until the worker has finished. The dialog is hidden and disposed only after the
    // controller update or the null path has run.
    SwingUtilities.invokeLater(new CompassGuiThread()
    {
      public void run()
      {
        AssessmentEditorDialog.this.session.setWaitCursor4Application();
        while(t.isAlive())
        {
          try
          {
            Thread.sleep(500);
          }
          catch (InterruptedException e)
          {
            //Do nothing
          }
        }
        
        AssessmentEditorDialog.this.setVisible(false);
        AssessmentEditorDialog.this.dispose();
        AssessmentEditorDialog.this.session.setDefaultCursor4Application();
      }
    });
  }

  /**
   * @see java.awt.Container#paint(java.awt.Graphics)
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    
    // Prints the current size on every repaint while debugging is switched on in Session.
    if (Session.isDEBUG())
    {
	    System.out.println("Width:" + getSize().getWidth() +
	                       ", Height:" + getSize().getHeight());      	
    }
  }

  /**
   * Add the configured MaintTreePanel to the editPanel of the dialog.
   * 
   */
  private void showTree()
  {
    // The wait cursor covers building the tree panel for the stored assessment, placing it in the
    // centre of the edit panel and repacking the dialog.
    this.session.setWaitCursor4Application();
    
    this.maintTreePanel = this.assessmentTree.getAssessmentPanel(eventAssessment);
		this.editPanel.add(this.maintTreePanel,BorderLayout.CENTER);
		
		pack();
		this.session.setDefaultCursor4Application();
  }

  // ---------------------------------------------------------------------------
  // interface WindowListener
  public void windowActivated(WindowEvent e)
  {
  }
  public void windowClosed(WindowEvent e)
  {
  }
  public void windowClosing(WindowEvent e)
  {
    // Closing from the frame counts as cancel: the tree's input is dropped and the dialog is
    // disposed.
    onCancel();
  }
  public void windowDeactivated(WindowEvent e)
  {
  }
  public void windowDeiconified(WindowEvent e)
  {
  }
  public void windowIconified(WindowEvent e)
  {
  }
  public void windowOpened(WindowEvent e)
  {
  }
}
