/*
 * Lets the user pick a source type in a dialog and then builds the used-field output for it.
 * doAction stores the object manager and its system id, then opens SourceTypeSelectionDlg with
 * this object as its listener. actionPerformed handles the dialog's OK and CANCEL commands. On OK,
 * the chosen type's integer id, the stored om and system id, and the main locale are handed to
 * UsedCATYForSourceTypeInSystem, and the user is told that the output goes to the print folder.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.UsedCATYForSourceTypeInSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** prints all used fields for a source type
 */
public class UtilPrintSourceTypeFields
implements UtilFunctionsDescription, ActionListener {

  private SourceTypeSelectionDlg dlg;
  private String systemID;
  private int sourceType;
  private ObjectManager om;
  private UsedCATYForSourceTypeInSystem ucfstis;
  
  private Session session = Session.instance();
  private JFrame mainFrame = session.getMainFrame();

  public void actionPerformed(ActionEvent e){
    if( e.getActionCommand().equals("OK")) {
      // The cast requires that the combo holds SourceType items.
      sourceType = ((SourceType)dlg.getSourceTypeSelectionCombo().getSelectedItem()).getIdInt();
      ucfstis = new UsedCATYForSourceTypeInSystem(om,systemID,sourceType,LanguageManager.getMainLocale());
      JOptionPane.showMessageDialog(dlg,"Output in folder \"print\"...");
      dlg.setVisible(false);
    } else if(e.getActionCommand().equals("CANCEL")) {
        dlg.setVisible(false);
    }
 }

  /**
   * Must run before any OK command reaches actionPerformed, since that branch reads om and
   * systemID, which are set here.
   */
  public void doAction(ObjectManager om){
    this.om = om;
    this.systemID = this.om.getSystemId();
    dlg = new SourceTypeSelectionDlg(mainFrame, om, this);
    dlg.setVisible(true);
  }

  /** returns the (visible) name of the util function
   */
  public String toString(){
    return "doPrintFieldsForSourceType";
  }

}
