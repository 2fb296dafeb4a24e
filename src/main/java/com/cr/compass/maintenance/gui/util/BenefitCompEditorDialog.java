/*
 * Edits the compensation rules of one Result through the benefit compensation panel that a
 * CompensationRuleTree builds for it, shown above a two-button bar. Construction stores the
 * arguments. init then builds the layout, registers this dialog for button clicks, the tree's
 * commit-possible notifications and window events, and adds the tree panel. Save reads the Result
 * back from the tree and passes it to the CompensationEditCtrl on the calling thread. Reset and
 * closing the window cancel the tree's input. Anything thrown while handling a button goes to
 * RuntimeExceptionHandler with this dialog as context.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.CompensationEditCtrl;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.CompensationRuleTree;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.view.ButtonPanelVw;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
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
import javax.swing.JPanel;

public class BenefitCompEditorDialog 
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
  private CompensationEditCtrl controller;
  private RiskType riskType;
  private Result result;
  private CompensationRuleTree compensationRuleTree;
  private RiskProc riskProc;
  private PanelManager panelManager;
  private boolean isInitialized = false;

  private BenefitCompEditorDialog()
  {
    super();
  }
  
  public BenefitCompEditorDialog(final Frame parent, final String frameTitle,
                                final boolean modalDialog, TransactionObjectManager tom,
                                CompensationEditCtrl controller, RiskType riskType,
                                Result result, CompensationRuleTree compensationRuleTree)
  {
    super(parent, frameTitle, modalDialog);
    this.tom = tom;
    this.controller = controller;
    this.riskType = riskType;
    this.result = result;
    this.compensationRuleTree = compensationRuleTree;
    // init must follow the assignments, since showTree reads compensationRuleTree and result. doIt
    // runs after the tree panel is added and before the final pack and centring.
    init();
    doIt();
    pack();
    Session.centerWindow(this);
  }

  public void actionPerformed(ActionEvent evento)
  {
    // Exceptions from onOK or onCancel are passed to RuntimeExceptionHandler instead of
    // propagating out of the listener.
    try
    {
      if (evento.getSource().equals(buttonPanel.getSaveButton()))
      {
        onOK();
      }
      else if (evento.getSource().equals(buttonPanel.getResetButton()))
      {
        onCancel();
      }
    }
    catch (Exception e)
    {
      RuntimeExceptionHandler.handleException(this,e);
    }
  }

  public void commitPossible(boolean enable)
  {
    // Called by the compensation rule tree whenever committing becomes possible or impossible,
    // which keeps Save disabled while the input cannot be stored.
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
    // A fixed size, so every pack makes the dialog 952 by 740 regardless of the tree panel's own
    // preference.
    return new Dimension(952,740);
  }
  
  private void init()
  {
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

		this.panelManager = new PanelManager(64, 40);
		this.panelManager.addPanel(this.editPanel, 1, 63, 1, 38);
		this.panelManager.addPanel(this.buttonPanel, 1, 63, 39, 1);
		this.panelManager.manageComponent(this.contentPane);

    isInitialized = true;

    // From here on the tree can call commitPossible, and windowClosing routes the frame's close
    // button to onCancel.
    compensationRuleTree.addCommitPossibleListener(this);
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
    // The tree drops its pending input before the dialog is hidden and disposed.
    this.compensationRuleTree.cancelInput();
		this.setVisible(false);
		this.dispose();
  }

  /**
   * The method is called when the Save button is pressed
   * 
   */
  private void onOK()
  {
    // Runs synchronously on the thread that delivered the click. If editingStopped or setModified
    // throws, the later steps are skipped and the exception reaches the handler in
    // actionPerformed.
    this.session.setWaitCursor4Application();
    // This local shadows the field: it holds the Result as the tree now reports it, not
    // necessarily the object passed to the constructor.
    Result result = compensationRuleTree.getResult();
    controller.editingStopped(result);
    controller.setModified(true);
    this.setVisible(false);
    this.dispose();
    this.session.setDefaultCursor4Application();
  }

  /**
   * @see java.awt.Container#paint(java.awt.Graphics)
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    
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
    this.session.setWaitCursor4Application();
    
    // Builds the panel from the Result given to the constructor. The wait cursor covers building
    // it, adding it and the repack.
    this.maintTreePanel = this.compensationRuleTree.getBenefitCompensationPanel(result);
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
