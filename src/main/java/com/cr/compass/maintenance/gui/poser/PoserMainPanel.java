/*
 * Builds the main maintenance panel from three split areas: a tabbed pane of object trees, a list
 * of object groups and database descriptions, and a list of the objects in the chosen group with a
 * toolbar and a right-click menu. The constructor only stores the ObjectManager. init() must then
 * run once to build the widgets and wire the list models, because the action and mouse handlers
 * cast and use those widgets directly. Each create, modify or help action opens a new
 * TransactionObjectManager and hands it to the TreeGenerator together with the object to edit,
 * while delete commits its own transaction at once. The check-box flags kept here decide which
 * kind of editor is opened and are exposed through getters.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.controller.IdAuthorisationDialogController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.util.TreeGenerator;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreeTabbedPane;
import com.cr.compass.maintenance.gui.util.DBEntryIDDialog;
import com.cr.compass.maintenance.gui.util.IOpenSUDBs;
import com.cr.compass.maintenance.gui.util.NewDBEntryWrapper;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CorePocsDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintUtilFunctions;
import com.cr.compass.maintenance.util.POCHierarchy;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.GenericListRenderer;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.TwoSplitsPanel;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.maintenance.widgets.multilang.JCheckBoxMultilang;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleArrayList;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Acts as the single listener for its own buttons, check boxes, key presses on both lists and
 * mouse clicks on the object list, dispatching on action commands.
 */
public class PoserMainPanel extends JPanel
  implements ActionListener, KeyListener, MouseListener, IOpenSUDBs
{

  /**
   * Only sets the layout, creates the split panel and stores the manager; no lists, models or tree
   * generator exist until init() is called.
   */
  public PoserMainPanel(ObjectManager aDbOm) {
    setLayout(new BorderLayout());

    // The split panel gets this panel as its owner; its three sub-panels stay empty until
    // createFirstPanel, createSecondPanel and createThirdPanel fill them.
    this.splitPanel = new TwoSplitsPanel(this);

    setDbOm(aDbOm);
  }

  /**
   * Compares the command string against every known command in turn, so one event runs at most the
   * one branch whose string matches, and any exception from a branch goes to
   * RuntimeExceptionHandler instead of propagating to Swing.
   */
  public void actionPerformed(ActionEvent e) {
    try {

      // The cast runs before any command is checked, so even a check-box event needs init() to
      // have installed the POListBoxModel on the object list.
      POListBoxModel model = (POListBoxModel) this.poList.getModel(); //model has to have the right type
      // buttons
      if (e.getActionCommand().equals("ADD"))  doCreateObject(model);                      // neues Objekt anlegen
      if (e.getActionCommand().equals("ADDHELP"))            doCreateHelpForObject(model); // Help zu Objekt anlegen
      if (e.getActionCommand().equals("MODIFY"))             doModifyObject(model);        // Objekt editieren

      // A new MaintUtilFunctions is built on the current manager for every check request.
      if (e.getActionCommand().equals("CHECK"))              (new MaintUtilFunctions(this.dbOm)).doCheck(); // Check !
      if (e.getActionCommand().equals("SEARCH"))             doSearch();                   // Id Suchen
      // The flag is only stored here and is read by others through isShowDirectionFrom.
      if (e.getActionCommand().equals("REF"))
         this.showDirectionFrom = ((JCheckBoxMultilang)e.getSource()).isSelected();
      // The selection is checked here because doDeleteObject reads the model at the selected index
      // without checking it.
      if (e.getActionCommand().equals("DEL")) {
         if (this.poList.getSelectedIndex() == -1) POHelper.promptError(this.poList, 2012, 2013);
         else                                      doDeleteObject(model);         // Objekt löschen
      }

      // As with delete, doPrintObject expects a selected row, so an empty selection only shows an
      // error.
      if (e.getActionCommand().equals("PRINT")) {
         if (this.poList.getSelectedIndex() == -1) POHelper.promptError(this.poList, 2012, 2013);
         else                                      doPrintObject(model);          // Objekt ausgeben
      }


      // Checkbox
      if (e.getActionCommand().equals("COMPEXCHANGE"))
          this.showComposedExpression = ((JCheckBoxMultilang)e.getSource()).isSelected();

      // After storing the new flag, the POC list is handed back to the model's
      // valueChangedInPocList so the object list can be redone under the new sorting choice.
      if (e.getActionCommand().equals("ALPHA_SORT")) {
          this.alphaSort = ((JCheckBoxMultilang)e.getSource()).isSelected();
          model.valueChangedInPocList(this.pocList);
      }



      // doCreateObject reads this flag to decide whether the user is asked for the id of a new
      // object.
      if (e.getActionCommand().equals("CHANGEID_ALLOWED"))
       this.changeIdAllowed = ((JCheckBoxMultilang)e.getSource()).isSelected();


    }
    catch (Exception ex) {
      // The panel is passed as the parent for whatever the handler shows.
      RuntimeExceptionHandler.handleException(this,ex);
    }
  }


   /** ask the user if the "new" id can be used (only for base objects) */
    private boolean authoriseId(Persistent obj) {
     // Objects whose group is not in CorePocsDescription.corePocs pass without a dialog; the array
     // is wrapped in a SimpleArrayList only to use contains.
     if (! (new SimpleArrayList(CorePocsDescription.corePocs)).contains(obj.getGroup())) return true;
     else  {
         IdAuthorisationDialogController controller = new IdAuthorisationDialogController(this.dbOm);
         // A false result makes doCreateObject return before any editor opens, and the uncommitted
         // transaction holding the new object is then left unused.
         return controller.showDialog(obj, false);
     }// try authorisation id
   }


  /**
   * Check the given PObject for "incoming" references and return them in a List
   * @return list of data objects that "reference" the given object, count will be starting with 0 !
   * @param obj incoming references for this obj will be found
   * @param tom The psudo object manager of the transaction
   */
  public ArrayList<Persistent> checkBackwardRelations(Persistent obj,TransactionObjectManager tom) {
      // Collects every object linked to obj through the relation-from descriptions of its group.
      // An object linked by two different relation types is added once for each type, because no
      // duplicates are removed.
      ArrayList<Persistent> incomingRefs = new ArrayList<Persistent>();
      Iterator incIt = null;

      // The descriptions come from RelationHelper.getPRCs4POC for the object's group.
      Iterator relationDescriptionsIterator = (RelationHelper.getPRCs4POC(obj)).getRelationFromDescriptions();
      while (relationDescriptionsIterator.hasNext()) {
          RelationDescription relDesc = (RelationDescription) relationDescriptionsIterator.next();
          tom.selectRelatedObjects(obj,relDesc.getPersistentRelationType(),PartnerFrom.singleton());
          // Only the iterator from this second call is read, and each partner found on the
          // PartnerFrom side is appended.
          incIt = tom.selectRelatedObjects(obj,relDesc.getPersistentRelationType(),PartnerFrom.singleton());
          while (incIt.hasNext()) {
              incomingRefs.add( (Persistent) incIt.next());
          }
      }
      // An empty list tells doDeleteObject that nothing refers to obj, so deletion may proceed.
      return incomingRefs;
  }


  /**
   * Panel one holds only the tree tab pane, laid out along the x axis (BoxLayout axis 0).
   */
  private void createFirstPanel() {
    this.splitPanel.getPanelOne().setLayout(new BoxLayout(this.splitPanel.getPanelOne(),0));
    this.tabbedPane = new MaintTreeTabbedPane();
    this.splitPanel.getPanelOne().add(this.tabbedPane);

  }

  /**
   * The popup repeats the four toolbar check boxes with the same commands and initial states, so
   * both copies reach the same branches of actionPerformed. Each copy keeps its own checked state.
   */
  private void createPopup() {
      this.poListPopupMenu = new JPopupMenu();

      JCheckBoxMultilang cbCompExpress = new JCheckBoxMultilang(2068);
      cbCompExpress.setActionCommand("COMPEXCHANGE");
      // Starts checked to match the default true of showComposedExpression.
      cbCompExpress.setSelected(true);
      cbCompExpress.addActionListener(this);
      this.poListPopupMenu.add(cbCompExpress);

      JCheckBoxMultilang cbAlphaSort = new JCheckBoxMultilang(2445);
      cbAlphaSort.setActionCommand("ALPHA_SORT");
      // Starts checked to match the default true of alphaSort.
      cbAlphaSort.setSelected(true);
      cbAlphaSort.addActionListener(this);
      this.poListPopupMenu.add(cbAlphaSort);

      JCheckBoxMultilang cbRef = new JCheckBoxMultilang(15015);

      cbRef.setActionCommand("REF");
      cbRef.addActionListener(this);
      // Starts checked to match the default true of showDirectionFrom.
      cbRef.setSelected(true);
      this.poListPopupMenu.add(cbRef);

      JCheckBoxMultilang cbChangeIdAllowed = new JCheckBoxMultilang(5334);

      cbChangeIdAllowed.setActionCommand("CHANGEID_ALLOWED");
      cbChangeIdAllowed.addActionListener(this);
      // Starts unchecked to match the default false of changeIdAllowed.
      cbChangeIdAllowed.setSelected(false);
      this.poListPopupMenu.add(cbChangeIdAllowed);
      this.poListPopupMenu.addSeparator();

      this.poListPopupMenu.add(new JMenuItem(CP.getText(4023)));
  }


  /**
   * Panel two is the POC list: selection mode 0 is single selection, and typing a letter jumps to
   * an entry through keyTyped.
   */
  private void createSecondPanel() {
    this.pocList = new JListWithMultilineToolTip();
    this.pocList.setSelectionMode(0);
    this.pocList.setCellRenderer(new GenericListRenderer(true));
    this.pocList.addKeyListener(this);
    JScrollPane scrollPane = new JScrollPane(this.pocList);
    this.splitPanel.getPanelTwo().setLayout(new BoxLayout(this.splitPanel.getPanelTwo(),0));
    this.splitPanel.getPanelTwo().add(scrollPane);

  }

  /**
   * Panel three is the object list with the toolbar below it and a right-click popup.
   */
  private void createThirdPanel() {
    JPanel panel = this.splitPanel.getPanelThree();
    panel.setLayout(new BorderLayout());


    this.poList = new JListWithMultilineToolTip();


    // Uses the same first-letter jump as the POC list.
    this.poList.addKeyListener(this);
    this.poList.setSelectionMode(0);
    this.poList.setCellRenderer(new POListRenderer());
    JScrollPane scrollPane = new JScrollPane(this.poList);
    JToolBar toolBar = createToolBar();

    panel.add(scrollPane,BorderLayout.CENTER);
    panel.add(toolBar,BorderLayout.SOUTH);

    // The popup is created before the mouse listener is attached, so mouseClicked never finds
    // poListPopupMenu still null.
    createPopup();
    this.poList.addMouseListener(this);
  }

  /**
   * Each button's action command matches one branch of actionPerformed, and the check boxes repeat
   * those of the popup.
   */
  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setName("tool bar name");

    // buttons
    JButtonMultiLang button = new JButtonMultiLang(5001, 209, 5006);
    button.setActionCommand("ADD");
    button.addActionListener(this);
    toolBar.add(button);

    button = new JButtonMultiLang(2468, 209, 5322);
    button.setActionCommand("ADDHELP");
    button.addActionListener(this);
    toolBar.add(button);

    button = new JButtonMultiLang(5002, 292, 5007);
    button.setActionCommand("DEL");
    button.addActionListener(this);
    toolBar.add(button);




    button = new JButtonMultiLang(2268, 410, 2431);
    button.setActionCommand("SEARCH");
    button.addActionListener(this);
    toolBar.add(button);

    button = new JButtonMultiLang(2294, 513, 2295);
    button.setActionCommand("PRINT");
    button.addActionListener(this);
    toolBar.add(button);

    button = new JButtonMultiLang(5320, 530, 5321);
    button.setActionCommand("CHECK");
    button.addActionListener(this);
    toolBar.add(button);



    // Checkbox
    JCheckBoxMultilang cbCompExpress = new JCheckBoxMultilang(2068);
    cbCompExpress.setActionCommand("COMPEXCHANGE");
    cbCompExpress.setSelected(true);
    cbCompExpress.addActionListener(this);
    toolBar.add(cbCompExpress);


    JCheckBoxMultilang cbAlphaSort = new JCheckBoxMultilang(2445);
    cbAlphaSort.setActionCommand("ALPHA_SORT");
    cbAlphaSort.setSelected(true);
    cbAlphaSort.addActionListener(this);
    toolBar.add(cbAlphaSort);


    JCheckBoxMultilang cbRef = new JCheckBoxMultilang(15015);
    cbRef.setActionCommand("REF");
    cbRef.addActionListener(this);
    cbRef.setSelected(true);
    toolBar.add(cbRef);

    JCheckBoxMultilang cbChangeIdAllowed = new JCheckBoxMultilang(5334);
    cbChangeIdAllowed.setActionCommand("CHANGEID_ALLOWED");
    cbChangeIdAllowed.addActionListener(this);
    cbChangeIdAllowed.setSelected(false);
    toolBar.add(cbChangeIdAllowed);

    return toolBar;
  }

  /**
   * Opens the help-text entry for the selected object in a new tree tab, creating that entry in a
   * fresh transaction when none exists yet.
   */
  private void doCreateHelpForObject(POListBoxModel aModel) {
    if(this.poList.getSelectedIndex() == -1)
      POHelper.promptError(this.poList, 2012, 2013);
    else {
      POElementContainer poContainer = (POElementContainer)aModel.elementAt(this.poList.getSelectedIndex());
      Persistent objToAdd = poContainer.getPersistentObject();

      //*****************************************
      // no add of info for maintenance DB entry / HelpTextMaint - DB entry Objects
      if (objToAdd instanceof MaintDBDescription || objToAdd instanceof DBEntry ) {
        POHelper.promptError(this.poList, 5324, 5323);
        return;
      }
      //*****************************************

      MaintDBDescription hTDbDesc      = MaintDBDescription.getMaintHelpTextDBDescription(this.dbOm);

      // The help entry's id is derived from the object by CP.getHelpId and looked up in the
      // help-text description. An existing entry is reused, and only a missing one is created in
      // the new transaction under that same id.
      int  hTId = CP.getHelpId(objToAdd);
      Persistent hT    = this.dbOm.selectId(hTDbDesc,hTId);
      TransactionObjectManager tom = new TransactionObjectManager(this.dbOm);

      if (hT==null) {
          hT  = tom.createPersistentObject(hTDbDesc,hTId);
      }


     // The entry and its transaction go to the tab together; nothing is committed here.
     getTreeGenerator().newTab(hT,tom,null,null);
    }
  }

 /**
  * Creates an object of the group selected in the POC list inside a new transaction and opens the
  * matching editor. Maintenance database groups get an id dialog, other groups get a prompted or
  * automatic id, and value descriptions and results may go to composed editors.
  */
 private void doCreateObject(POListBoxModel aModel) {



    POCElementContainer poContainer; // Objekt der ausgewählten POC-Liste
    Persistent newObj;      // neu erzeuges Objekt
    // Without a selected group there is nothing to create; the error is anchored on the object
    // list.
    if ( this.pocList.getSelectedIndex() == -1) {
       POHelper.promptError(this.poList, 2024, 2025);
       return;
    }
    poContainer = (POCElementContainer)this.pocModel.elementAt(this.pocList.getSelectedIndex());

    TransactionObjectManager tom = new TransactionObjectManager(this.dbOm);

    newObj = null;

    int newId = -1;
    NewDBEntryWrapper maintDBEntry = null;

    // For a maintenance database the dialog supplies id, name and locale. If it returns null,
    // newObj stays null, both instanceof tests are false, and the final branch opens nothing.
    if (poContainer.getGroup() instanceof MaintDBDescription) {
         DBEntryIDDialog dialog = new DBEntryIDDialog(
                                  Session.instance().getMainFrame(),
                                  CP.getText(15041),
                                  (MaintDBDescription)poContainer.getGroup(),
                                  null,tom);
         maintDBEntry =  dialog.showDialog();
         if (maintDBEntry!=null) {
          newObj  = tom.createPersistentObject(poContainer.getGroup(), maintDBEntry.getId());
          newObj.setName(maintDBEntry.getName(), maintDBEntry.getLoc());
         }


    } else {

      // if we allow the change of ids we have to ask for them
      if (this.changeIdAllowed) {
        // The recommended id is only shown in the prompt; the user may type another one.
        int recommendedID = TransactionObjectManager.createUniquePOCID(poContainer.getGroup(),tom.getObjectManager());

        newId = getNewId(poContainer,""+recommendedID);

        // getNewId returns -1 for non-numeric or cancelled input and for ids already in use, so
        // the creation is abandoned.
        if (newId == -1) return;
        else  newObj = tom.createPersistentObject(poContainer.getGroup(),newId);
      } else { // we are using the TransactionObjectManager to generate the next free ID

        // Here the transaction chooses the next free id, and newId stays -1.
        newObj  = tom.createPersistentObject(poContainer.getGroup());

      }


      // Only objects of core groups can be refused here, through the authorisation dialog.
      if ( this.authoriseId(newObj)== false) return;// try authorisation id

    } // if MaintDB.. else

    // The editor type depends on the class of the new object and on showComposedExpression.
    boolean isVD = (newObj instanceof ValueDescription);
    boolean isResult = (newObj instanceof Result);

    // A composed value description needs a data type and an evaluation context; if either prompt
    // yields null, nothing is opened.
    if (isVD && this.showComposedExpression) {

        // compose valueDescription Object and edit it
        DataType dataType = POHelper.getDataTypeForValueDescription(tom);
        if (dataType == null) {
        return; // Abort !!
        }
        // get the evaluation context
        EvaluationContext ec = POHelper.getEvalContext(tom);
        if (ec == null) {
            return; // Abort !!
        }
        // The object created above is deleted again within the transaction, ignoring a lock
        // exception, and the expression editor is started from newId. That value is -1 unless the
        // user typed an id.
        try {tom.deletePersistentObject(newObj);} catch (PersistentObjectIsLockedException te) {}

        getTreeGenerator().createNewExpressionTree((ValueDescription)null,newId,tom,dataType,ec);
    } else if (isResult && this.showComposedExpression) {

        // create result object / evaluation context and editor
        EvaluationContext ec = POHelper.getRiskContext(tom,this.poList);

        if (ec == null) {
            return; // Abort !!
        }
        // As for value descriptions, the placeholder object is dropped from the transaction before
        // the result editor is opened.
        try {tom.deletePersistentObject(newObj);} catch (PersistentObjectIsLockedException te) {}

        getTreeGenerator().createNewResultTree(
                                    (Result)null,newId,
                                    null,
                                    ec);

    } else if (isVD && ! this.showComposedExpression) {
        getTreeGenerator().newTab(newObj,tom,null,null);
    } else {
      // The null check covers the cancelled maintenance database dialog.
      if(newObj!=null) {
            getTreeGenerator().newTab(newObj,tom,null,null);
      } //if !=null
    }
  }

  /**
   * Deletes the selected object after checking locks and incoming references. actionPerformed has
   * already made sure a row is selected.
   */
  private void doDeleteObject(POListBoxModel aModel) {

    POElementContainer poContainer = (POElementContainer)aModel.elementAt(this.poList.getSelectedIndex());
    int idx = this.poList.getSelectedIndex();
    // A write-locked object is refused before any transaction is created.
    if (poContainer.getPersistentObject().isWriteLocked()) {
        POHelper.promptError(this.poList, 2028, 2029);
    } else {
        TransactionObjectManager tom = new TransactionObjectManager(this.dbOm);

        // Incoming references are read through the same transaction that would perform the delete.
        ArrayList incomingReferences = this.checkBackwardRelations(poContainer.getPersistentObject(),tom);


        if (incomingReferences.size() > 0) {

          // Lists each referencing object, so a referrer with id 12 and name Alpha in group Rules
          // adds the line "Id 12 Name:Alpha [Rules]".
          String forRefString = "";
          for (int ii=0;ii< incomingReferences.size(); ii++) {
            Persistent objR=   (Persistent)incomingReferences.get(ii);
            forRefString+= "Id "+objR.getId()+" Name:"+objR.getNameOrId()+" ["+objR.getGroup().getGroupName()+"]\n";
          }

            POHelper.promptError(this.poList, "Cannot delete object!\nDelete reference in:\n"+forRefString+"\nfirst", 2031);
        } else {

            // The confirmation text is the looked-up message followed by the object's name or id.
            String msg = CP.getText(2030) + " " + poContainer.getPersistentObject().getNameOrId();
            if(POHelper.promptForConfirmation(this.poList, msg, 2031)) {
              try {

                // Outgoing relations are removed first, then the object, then the transaction is
                // committed. The list row is removed only after the commit succeeds, so a lock
                // exception on the way leaves the list unchanged.
                markPersistentRelationsForDelete(poContainer.getPersistentObject(),tom);                      // delete the relations of the object
                tom.deletePersistentObject(poContainer.getPersistentObject());
                tom.commit();
                aModel.removeElementAt(idx);

              } catch (PersistentObjectIsLockedException objEx) {
                // The lock failure is logged and reported, and the transaction is not committed.
                JLog.exception(objEx);
                POHelper.promptError(this.poList, 2032, 2033);
              }
            }
        }
    }


  }

  /**
   * Opens the selected object in an editor chosen in the same way as in doCreateObject, but seeded
   * with the existing object and its id.
   */
  private void doModifyObject(POListBoxModel aModel) {
    POElementContainer poContainer = (POElementContainer)aModel.elementAt(this.poList.getSelectedIndex()); // Objekt der ausgewählten PO-Liste
    Persistent obj = poContainer.getPersistentObject();

    boolean isVD = (obj instanceof ValueDescription);
    boolean  isResult = (obj instanceof Result);
    TransactionObjectManager tom = new TransactionObjectManager(this.dbOm);
    if (isVD && this.showComposedExpression) {
        // The data type is requested through a separate new transaction, while the evaluation
        // context uses tom.
        DataType dataType = POHelper.getDataTypeForValueDescription(new TransactionObjectManager(this.dbOm));
        if (dataType == null) {
            return; // Abort !!
        }
        // get the evaluation context
        EvaluationContext ec = POHelper.getEvalContext(tom);
        if (ec == null) {
            return; // Abort !!
        }
        try {tom.deletePersistentObject(obj);} catch (PersistentObjectIsLockedException te) {}

        // The expression editor gets the existing value description and its int id, and null in
        // place of a transaction manager.
        this.getTreeGenerator().createNewExpressionTree((ValueDescription)obj,obj.getIdInt(),null,dataType,ec);
    } else if(isResult && this.showComposedExpression) {
        // create result object / evaluation context and editor
        EvaluationContext ec = POHelper.getRiskContext(tom,this.poList);
        if (ec == null) {
            return; // Abort !!
        }
        try {tom.deletePersistentObject(obj);} catch (PersistentObjectIsLockedException te) {}

        getTreeGenerator().createNewResultTree(
                                    (Result)obj,
                                    obj.getIdInt(),
                                    null,
                                    ec);
    } else {
        // Any other object, or any object with composed editing off, opens in a plain tab with the
        // new transaction.
        this.getTreeGenerator().newTab(obj,tom,null,null);
    }
  }

  /**
   * Writes the selected object to standard output as a banner followed by its multi-line pretty
   * print.
   */
  private void doPrintObject(POListBoxModel aModel) {
    Persistent objectToPrint = ((POElementContainer)aModel.elementAt(this.poList.getSelectedIndex())).getPersistentObject();

    // Both atomic-event settings are cleared first so that settings left from earlier printing do
    // not shape this output.
    PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(null);
    PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(null);

    ObjectManager om = this.getDbOm();

    String starLine,groupStr;
    // Builds an 80-character banner: a header of length 15 such as "* Id:7 Name:X G" gets 80-15-1
    // = 64 spaces plus the closing star, giving 80 characters.
    starLine = CP.fillStringWithChar(80,'*');
    // Anfang im Terminal-Fenster
    System.out.println(starLine);
    groupStr = "* Id:"+objectToPrint.getIdString()+" Name:"+ objectToPrint.getName() +" "+objectToPrint.getGroup();
    groupStr +=CP.fillStringWithChar((80-groupStr.length())-1,' ');
    groupStr +="*";
    System.out.println(groupStr);
    System.out.println(starLine);
    // The body is printed in the main locale of LanguageManager.
    System.out.println(PrettyPrintHelper.prettyPrintMultiLine(objectToPrint,om,LanguageManager.getMainLocale()));
  }

  /**
   * Opens a search over the selected database entry's description and selects the found entry in
   * the object list when it is listed.
   */
  private void doSearch() {

    POListBoxModel aModel = (POListBoxModel)this.poList.getModel(); // Model der PO-Liste
    int activeIdx = this.poList.getSelectedIndex(); // Index der markierten Instanz
    int foundId;
    Persistent obj=null;

    if (activeIdx == -1) {
        POHelper.promptError(this.poList, 2012, 2013);
        return;
    }
    obj = ((POElementContainer)aModel.elementAt(this.poList.getSelectedIndex())).getPersistentObject(); //Hole Instanz der Selektierten

    if (! (obj instanceof DBEntry)) {
        POHelper.promptError(this.poList, "DBEntry has to be selected for search", 2013);
        return;
    }

    // The group of a DBEntry is cast to DBDescription, and only searchable descriptions continue.
    if (!((DBDescription)obj.getGroup()).isSearchable()) {
        POHelper.promptError(this.poList, "The DBDesciption is not searchable", 2013);
        return;
    }

    // The dialog result is an id, and -1 means nothing was found or chosen. The dialog owner is
    // the static mainFrame.
    foundId =  (new SearchDialog(getMainFrame())).doSearchForId(obj.getGroup(),this.dbOm);

    if (foundId != -1) {
        // set found id
        int cntElements;
        boolean found;
        int searchedId = foundId;
        cntElements = aModel.getSize();
        found = false;
        POElementContainer element=null;
        // A linear scan stops at the first element with the searched id, leaving it in element. If
        // none matches, the selection is unchanged.
        for (int ii=0;ii<cntElements && found==false;ii++) {
            element=  (POElementContainer) aModel.getElementAt(ii);
            if (element.getId()==searchedId) found= true;
        }
        // Passing true makes the list scroll to the selected entry.
        if (found) this.poList.setSelectedValue(element,true);
    }
}

// ----------------------------------------------------------------------
// fill ListBox with POC elements
// ----------------------------------------------------------------------
  public void fillPOCModel() {
    // Rebuilds the POC list model from three sources: every registered group that is not abstract,
    // every database description and every maintenance database description. The entries are then
    // sorted together into one order.
    int ii;

    // Clearing first lets the method be called again without duplicating entries.
    if (this.pocModel.getSize()>0) this.pocModel.removeAllElements();
    ArrayList pocCollection = new ArrayList(); // all needed POC Objects as POC Container
    String pocEl;
    Iterator it;

    ArrayList searchableList = new ArrayList();
    Persistent dataObj;
    // read all POC Types in Description

    ArrayList<String> names = new ArrayList<String>();

    // Only names that still resolve to a group are kept.
    for (String pocName : PersistentGroup.getNames()) {
       if (PersistentGroup.getGroupByName(pocName) != null) names.add(pocName);
     }


    for (ii=0;ii<names.size();ii++) {
        pocEl = names.get(ii);
        // Abstract groups are skipped, since no object can be created for them.
        if (! POCHierarchy.isAbstract(PersistentGroup.getGroupByName(pocEl))) {
          POCElementContainer poContainer = new POCElementContainer(pocEl,PersistentGroup.getGroupByName(pocEl));
          pocCollection.add(poContainer);
          poContainer.setRenderer(7);
        }
    }

    // create Container from DBDescriptionObjects
    it= DBDescription.dBDescriptions(this.dbOm);
    // Ids are collected first and each description is then looked up again by id under POC.DBDESCR
    // and used as a ManagedGroup.
    while (it.hasNext()) {
      searchableList.add(((DBDescription)it.next()).getId());
    }
    for (ii=0;ii<searchableList.size();ii++) {
      dataObj = this.dbOm.selectId(POC.DBDESCR, (Integer)searchableList.get(ii));
      POCElementContainer pocCon = new POCElementContainer(dataObj.getNameOrId(),(ManagedGroup)dataObj);
      // Database descriptions get their own renderer code and are flagged as descriptions.
      pocCon.setRenderer(8);
      pocCon.setDbDescription(true);
      pocCollection.add(pocCon);
    }

    // create Container from MaintDBDescriptionObjects
    it= MaintDBDescription.maintDBDescriptions(this.dbOm);
    // A fresh list is used so the database ids gathered above are not looked up again as
    // maintenance ids.
    searchableList = new ArrayList();
    while (it.hasNext()) {
      searchableList.add(  ((MaintDBDescription)it.next()).getId());
    }
    for (ii=0;ii<searchableList.size();ii++) {
      dataObj = this.dbOm.selectId(POC.MAINTDBDESC,(Integer)searchableList.get(ii));
      POCElementContainer pocCon = new POCElementContainer(dataObj.getNameOrId(),(ManagedGroup)dataObj);
      pocCon.setRenderer(23);
      pocCon.setDbDescription(true);
      pocCollection.add(pocCon);
    }

    // sort the containers and put them into the model
    Object[] pocCollArr =  pocCollection.toArray();
    // Arrays.sort on an Object array relies on the containers being Comparable, so all three kinds
    // are ordered together before being added.
    Arrays.sort(pocCollArr);
    for (ii=0;ii<pocCollArr.length;ii++) this.pocModel.addElement(pocCollArr[ii]);


  }

  public ObjectManager getDbOm() {
    return dbOm;
  }

  /**
   * The frame is static, so every instance shares it; doSearch uses it as the dialog owner.
   */
  public static JFrame getMainFrame() {
    return mainFrame;
  }

  /**
   * Asks the user for an id, suggesting pocIdStr. Non-numeric or cancelled input gives -1, and an
   * id already used in the group shows an error and also gives -1. For example, "abc" returns -1,
   * while a free "105" returns 105 after the table update.
   */
  private int getNewId(POCElementContainer poContainer,String pocIdStr) {

    String suggIdStr;

    // The prompt joins two looked-up texts with the group's name and the suggested id.
    suggIdStr = POHelper.promptForString(this.poList, CP.getText(2026) + " " + poContainer.getPocName()+" "+CP.getText(5335)+" "+pocIdStr,2027);
    int newId = -1;

    //*****************************************
    // input that is no number counts as -1
    int textInt = -1;
    try {
      textInt = Integer.parseInt(suggIdStr);
    } catch(Exception ex) {
      textInt=-1;
    }
    newId = textInt;
    //*****************************************
    if (newId!=-1 && this.dbOm.selectId(poContainer.getGroup(),newId)!=null) {
      POHelper.promptError(this.poList, 2061, 2062);
      newId=-1;
    } else {
        if (newId>-1) { // update the highest key table with the given id
          // An accepted id is recorded through the DatabaseAccessManager for this manager's system
          // id.
          DatabaseAccessManager.getDatabaseAccessManager(this.dbOm.getSystemId()).updateTableWithHighestGroupID(poContainer.getGroup(),newId);

        }
    }
    return newId;
  }

  public JList getPocList() {
    return pocList;
  }

  public DefaultListModel getPocModel() {
    return pocModel;
  }

  public JList getPoList() {
    return poList;
  }

  public Thread getPrefetcher() {
    return prefetcher;
  }

  public TwoSplitsPanel getSplitPanel() {
    return splitPanel;
  }

  public MaintTreeTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  public TreeGenerator getTreeGenerator() {
    return treeGenerator;
  }
  /**
   * Order matters: the tree generator exists before the panels, the lists are created before
   * setModel installs their models, and treeGenerator.init runs last, once the widgets exist.
   */
  public void init() {
    setTreeGenerator(new TreeGenerator(this));
    this.splitPanel.init();
    this.createFirstPanel();
    this.createSecondPanel();
    this.createThirdPanel();
    this.setModel();
    this.treeGenerator.init();
  }

  public boolean isAlphaSort() {
    return alphaSort;
  }

  public boolean isShowComposedExpression() {
    return showComposedExpression;
  }

  public boolean isShowDirectionFrom() {
    return showDirectionFrom;
  }








    //-----------------------------------------
    // Key Listener Interface
    //-----------------------------------------
    public void keyPressed(KeyEvent e){}
    public void keyReleased(KeyEvent e){}
    /**
     * Selects and scrolls to the first entry whose text starts with the typed letter or digit,
     * ignoring case, so typing R picks the first entry beginning with r. The source list is cast
     * from the event, so the same code serves both lists.
     */
    public void keyTyped(KeyEvent e) {
        char key = e.getKeyChar();
        JList lb = (JList)e.getSource();
        if (!Character.isLetterOrDigit(key)) return;
        String findString = ""+Character.toLowerCase(key);
        ListModel mo = lb.getModel();
        // The loop stops at the first match; typing the same letter again selects that same entry
        // again.
        for(int ii=0;ii<mo.getSize();ii++) {
            if (mo.getElementAt(ii).toString().toLowerCase().startsWith(findString)) {
               lb.setSelectedIndex(ii);
               lb.ensureIndexIsVisible(ii);
               break;
            }
        }
    }


  /**
   * delete the relations defined in the relation-to descriptions of the object
   * within the given transaction.
   * @param obj  the persistent object whose relations should be deleted
   * @param tom  the object manager of the transaction
   */


  public void markPersistentRelationsForDelete(Persistent obj,TransactionObjectManager tom) {

      Iterator toDescIterator;
      Persistent relPartner;
      RelationDescription relDesc;
      RelationInfo relInfo;
      PersistentRelationType persistRelType;
      // Only the relation-to descriptions of the object's group are walked; a null RelationInfo
      // leaves everything untouched.
      relInfo = RelationHelper.getPRCs4POC(obj);

      if (relInfo!=null) {

        toDescIterator = relInfo.getRelationToDescriptions();
        while (toDescIterator.hasNext()) {
          relDesc = (RelationDescription) toDescIterator.next();
          persistRelType = relDesc.getPersistentRelationType();

          // For each relation type, each related partner found in the transaction has its link to
          // obj deleted in that same transaction, which the caller commits.
          Iterator iterator = tom.selectRelatedObjects(obj,persistRelType);

          while (iterator.hasNext()) {
          relPartner = (Persistent)iterator.next();
          tom.deletePersistentRelation(obj,persistRelType, relPartner);
        } // while related objects
        } // while toDescriptions
      } // if relInfo != null


  }

  /**
   * A right click first selects the row under the pointer, so popup actions work on that row, then
   * shows the menu at the click. locationToIndex gives -1 only for an empty list, and then the
   * selection is left as it is.
   */
  public void mouseClicked(MouseEvent e) {
    if(SwingUtilities.isRightMouseButton(e)){
      Point p = new Point(e.getX(),e.getY());
      int listIndex = this.poList.locationToIndex(p);

      if ( listIndex >= 0 ) {
        this.poList.setSelectedIndex(listIndex);
      }

      this.poListPopupMenu.show(this.poList,e.getX(),e.getY());
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  void newMethod() {
  }

  public void setAlphaSort(boolean alphaSort) {
    this.alphaSort = alphaSort;
  }

  public void setDbOm(ObjectManager dbOm) {
    this.dbOm = dbOm;
  }

  /**
   * Fills the POC model before installing it. The object-list model then listens to POC selections
   * and to mouse events on the object list, so choosing a group drives what the object list shows.
   */
  private void setModel() {
    this.pocModel = new DefaultListModel();
    this.fillPOCModel();
    this.persistentObjModel = new POListBoxModel(this);
    this.poList.setModel(this.persistentObjModel);
    this.pocList.setModel(this.pocModel);
    this.pocList.addListSelectionListener(this.persistentObjModel);
    this.poList.addMouseListener(this.persistentObjModel);

  }

  public void setPocModel(DefaultListModel pocModel) {
    this.pocModel = pocModel;
  }

  public void setPrefetcher(Thread prefetcher) {
    this.prefetcher = prefetcher;
  }

  public void setShowComposedExpression(boolean showComposedExpression) {
    this.showComposedExpression = showComposedExpression;
  }

  public void setShowDirectionFrom(boolean showDirectionFrom) {
    this.showDirectionFrom = showDirectionFrom;
  }

  public void setTabbedPane(MaintTreeTabbedPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  public void setTreeGenerator(TreeGenerator treeGenerator) {
    this.treeGenerator = treeGenerator;
  }

  /**
   * Created in setModel; it feeds the object list and reacts to POC list selections.
   */
  private POListBoxModel persistentObjModel =null;
  private TwoSplitsPanel splitPanel;
  /**
   * The object list; its model must be a POListBoxModel because actionPerformed casts it.
   */
  private JListWithMultilineToolTip poList;
  private JListWithMultilineToolTip  pocList; // Liste der POC Elemente
  private DefaultListModel pocModel; // Model der POC Element Liste
  private MaintTreeTabbedPane tabbedPane;
  private TreeGenerator treeGenerator;
  private ObjectManager dbOm;
  /**
   * Static and shared by all instances; used as the owner of the search dialog.
   */
  private static JFrame mainFrame;
  /**
   * This flag and the next three start with the same values as their toolbar and popup check
   * boxes.
   */
  private boolean showComposedExpression = true;
  private boolean showDirectionFrom = true;
  /**
   * Public as well as exposed through getPrefetcher and setPrefetcher.
   */
  public Thread prefetcher = null;
  private boolean alphaSort = true; // ListBox in POC-Area Sorted
  private boolean changeIdAllowed = false;  // Auswahl des Ids bei der Elementeerzeugung


  /**
   * Built in createThirdPanel before the mouse listener that shows it is attached.
   */
  private JPopupMenu poListPopupMenu = null;  // Popup




}
