/*
 * Shows a labelled, non-editable combo box for choosing which POS module an entry is linked to,
 * for the first POS risk type of the entry's description. The constructor calls init() to take the
 * transaction object manager and the entry from the controller. It then calls doIt() to build the
 * label and the list: an empty choice first, then the possible modules in sorted order. Last, it
 * selects the stored value through the super-entry, template or plain path. Once initialized,
 * choosing a module replaces the entry's relation and notifies the controller. commitChanges
 * pushes the modules of all risk types down to sub entries, and rollback reloads the stored value.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.model.PosNodeToDBEntryConnector;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.FocusableComboBox;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.widgets.multilang.JLabelMultiLang;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingConstants;

public class POSSingleRenderer extends AbstractRenderer 
  implements SuperEntryListener, TemplateEntryListener {

  /** constants */
  final public static String POSMODULE_CHANGED = "POSMODULE_CHANGED";

  protected LayoutManager        rendererLayout;
  protected POSLabel             posLabel;
  protected POSField             posList     ;
  protected POSModule            posModule;
  protected DefaultComboBoxModel posListModel;
  protected RiskType             riskType;
  protected MouseListener     mouseListener;
  protected Session              session;
  protected TransactionObjectManager tom;
  protected DBDescriptionProc    descrProc;
  protected DBEntryProc          entryProc;
  protected DBEntryEditCtrl      controller;
  protected DBEntry              entry;
  /**
   * Guards onChange so that selections made by code, during construction or rollback, do not
   * rewrite relations; it becomes true only at the end of the constructor.
   */
  protected boolean           initialized = false;
  protected boolean           inUpdate = false;
  
  /**
   * Static, so one value is shared by every instance; setCurrentRenderer casts whatever it
   * receives to this class.
   */
  private static POSSingleRenderer currentRenderer = null;

  /**
   * Combo box with a fixed preferred size, 300x25 unless given, whose action events go to the
   * enclosing renderer under the POSMODULE_CHANGED command.
   */
  public class POSField extends FocusableComboBox {

    private int posFieldWidth=300;
    private int posFieldHeight=25;

    private POSField(ComboBoxModel aModel) {

    } // constructor

    public POSField(int width,int height) {

      super ();

      posFieldWidth  = width;
      posFieldHeight = height;

      init();

    } // constructor

    public POSField() {

      super ();

      init();

    } // constructor

    private POSField(Object items[]) {

    } // constructor

    private POSField(Vector itemss) {

    } // constructor

    /**
     * Wiring the enclosing renderer as listener here means actionPerformed fires for every
     * selection change, including ones made by setValue.
     */
    private void init() {

      addActionListener (POSSingleRenderer.this);
      setActionCommand  (POSSingleRenderer.POSMODULE_CHANGED);
      setEditable       (false);

    } // init

    public Dimension getPreferredSize() {

      return (new Dimension(posFieldWidth,posFieldHeight));

    } // getPreferredSize

  } // inner class POSField

  /**
   * Label whose text is reloaded on each language change, with a fixed preferred size of 235x25 by
   * default, and which is skipped in focus traversal.
   */
  public class POSLabel extends JLabelMultiLang {

    private int posLabelHeight=25;
    private int posLabelWidth =235;

    public POSLabel() {

      super ();
      CP.addLanguageChangeListener(this);

    } // constructor

    public POSLabel(int width,int height) {

      super         ();

      posLabelWidth  = width;
      posLabelHeight = height;

      CP.addLanguageChangeListener(this);

    } // constructor

    private POSLabel(Icon aImage) {

      super (aImage);
      CP.addLanguageChangeListener(this);

    } // constructor

    public POSLabel(Icon image,int horizontalAlignment) {

      super (image,horizontalAlignment);
      CP.addLanguageChangeListener(this);

    } // constructor

    public void languageChanged(Locale newLocale) {

      setText(CP.getText(6024));

    } // languageChanged

    public Dimension getPreferredSize() {

      return (new Dimension(posLabelWidth,posLabelHeight));

    } // getPreferredSize

    public boolean isFocusTraversable() { return false; }

  } // inner class POSLabel

  protected POSSingleRenderer() { } // constructor

  /**
   * init must run before doIt, because doIt needs tom and riskType. A super entry takes precedence
   * over a template when the first value is chosen, and setValue alone is used only when neither
   * exists.
   */
  public POSSingleRenderer(DBEntryEditCtrl aController,boolean aInitialized) {

    super ();

    controller  = aController;
    init();
    doIt();
    DBEntry aSuperEntry = entry.getSuperEntry(tom);
    if (aSuperEntry != null) {
      superEntryChanged(aSuperEntry);
    } else {
      DBEntry aTemplateEntry = entry.getTemplateEntry(tom);
      if (aTemplateEntry != null) {
        templateEntryChanged(aTemplateEntry);
      } else {
        setValue(entry);
      }
    }
    // Set only after the first selection, so the action event that selection fires does not reach
    // onChange.
    initialized = true;

  } // constructor

  /**
   * Both the command and the initialized flag are checked, so events from other sources or before
   * setup are ignored.
   */
  public void actionPerformed(ActionEvent e) {

    if (e.getActionCommand().equals(POSSingleRenderer.POSMODULE_CHANGED) &&
        initialized) {
      onChange();
    }

  } // actionPerformed

  /**
   * Only a modified renderer pushes its modules to sub entries; the relation for this entry was
   * already written by onChange.
   */
  public void commitChanges() throws Exception {

    if (isModified()) {
      updateSubEntries();
      setModified(false);
      initialized = true;
    }

  } // commitChanges

  /**
   * posModule is still null here, so posModuleIsLocked can only report locked because a super
   * entry exists; the template comparison cannot apply yet.
   */
  public void doIt() {

    if (posModuleIsLocked()) {
      posLabel = new POSLabel(CP.getIcon(506),SwingConstants.LEFT);
    } else {
      posLabel = new POSLabel(CP.getIcon(507),SwingConstants.LEFT);
    }
    posLabel.setText    (CP.getText(6024));
    add(posLabel);

    // initialize posModule list model for the risk type
    posList = new POSField();
    posListModel = (DefaultComboBoxModel)posList.getModel();
    // A wrapper around null is the first choice, so the user can pick "no module";
    // linkPOSModule2Entry then only deletes the old relation.
    posListModel.addElement(new GenericObjectWrapper(tom,null));

    MaintArrayList list = new MaintArrayList(PosNodeToDBEntryConnector.getPossiblePOSModules(tom, riskType));
    list.sortWithGenericObjectWrapper(tom,4);
    for (int j = 0; j < list.size(); j++) {
      GenericObjectWrapper ngobj =
        new GenericObjectWrapper(tom,(POSModule)list.get(j));
      posListModel.addElement(ngobj);
    } // for
    add(posList);

  } // doIt

  public AbstractRenderer getCurrentRenderer() {

    return currentRenderer;

  } // getCurrentRenderer

  public ObjectManager getObjectManager() {

    return tom;

  } // getObjectManager()

  public int getRows() {

    return (1);

  } // getRows

  protected void init() {

    super.init();

    setBackground (PropertyLoader.getColor("maint.editpanel.color.background"));
    initialized  = false;
    rendererLayout = new FlowLayout(FlowLayout.LEFT);
    session        = Session.instance();
    tom       = controller.getTom();
    descrProc      = (DBDescriptionProc)session.getProcess("DBDescriptionProc");
    entryProc      = (DBEntryProc)session.getProcess("DBEntryProc");
    entry = controller.getEntry();
    // Every read and write of the module in this renderer uses this one risk type; only
    // updateSubEntries walks all risk types.
    riskType       = ((DBDescription)entry.getGroup()).getFirstPOSRiskType(tom);
    setLayout     (rendererLayout);

  } // init

  /**
   * Deletes the relation to the current module for the risk type, then links the module in the
   * selected wrapper. Picking the empty wrapper leaves the entry with no module; picking the same
   * module deletes the relation and creates it again.
   */
  protected void linkPOSModule2Entry() {

    // remove existing relations
    POSModule posMod = entry.getPOSModule(tom, riskType);
    if (posMod != null) {
      tom.deletePersistentRelation(entry,PRC.DBENTRY_HAS_POSMODULE,posMod);
    }
    // derive new target pos module
    GenericObjectWrapper tempObjectWrapper = (GenericObjectWrapper)posListModel.getSelectedItem();
    POSModule posModule1  = (POSModule)tempObjectWrapper.getObject();
    if (posModule1 != null) {
      tom.createPersistentRelation(entry,PRC.DBENTRY_HAS_POSMODULE,posModule1);
    }

  } // linkPOSModule2Entry

  /**
   * Writes the relation at once, marks the renderer modified and tells the controller, so
   * commitChanges then only has sub entries left to update.
   */
  protected void onChange() {

    if (initialized) {
      linkPOSModule2Entry();
      setModified(true);
      controller.onRendererUpdated(this);
    }

  } // onChange

  public void paint(Graphics g) {

    super.paint(g);
    if (Session.isDEBUG()) {
      setToolTipText("width:"+getWidth()+", height:"+getHeight());
    }

  } // paint

  /**
   * Locked when a top super entry exists, or when the template's module for this risk type equals
   * the module last shown. Example: with no super entry and template module M, showing M is
   * locked, while showing N or nothing is not.
   */
  protected boolean posModuleIsLocked() {

    boolean isLocked = false;
    DBEntry tmpEntry1  = entry.getTopSuperEntry(tom);
    DBEntry tmp        = entry.getTemplateEntry(tom);
    isLocked = (tmpEntry1 != null); // locked while a super entry exists

    if (!isLocked && tmp != null && this.posModule != null) {
      // locked if the template's module is the current one
      POSModule lastSuper = tmp.getPOSModule(tom, riskType);
      if (lastSuper != null && lastSuper.equals(this.posModule)) {
        isLocked = true;
      }
    } // if

    return isLocked;

  } // posModuleIsLocked

  /**
   * The value is reloaded with initialized cleared so that the selection does not write a
   * relation. Edit mode here depends only on whether a super entry exists, not on the template
   * check.
   */
  public void rollback() {

    if (entry.isResolved()) {
      initialized = false;
      setValue(entry);
      initialized = true;
    }
    setEditMode(!entry.hasSuperEntry(tom));
    setModified(false);

  } // rollback

  public void setCurrentRenderer(AbstractRenderer aCurrentRenderer) {

    currentRenderer = (POSSingleRenderer)aCurrentRenderer;

  } // setCurrentRenderer

  /**
   * Icon 507 marks the editable state and 506 the locked state, the same pair doIt chooses from.
   */
  protected void setEditMode(boolean mode) {

    posList.setEnabled(mode);
    if (mode) {
      posLabel.setIcon(CP.getIcon(507));
    } else {
      posLabel.setIcon(CP.getIcon(506));
    }

  } // setEditMode

  /**
   * Also stores the shown module in posModule, which posModuleIsLocked compares against the
   * template's module. The selection is set through a new wrapper, not an element taken from the
   * list.
   */
  protected void setValue(DBEntry anEntry) {

    entry = anEntry;
    GenericObjectWrapper tempObjectWrapper;
    posModule = entry.getPOSModule(tom, riskType);
    tempObjectWrapper = null;
    if (posModule != null) {
      tempObjectWrapper = new GenericObjectWrapper(tom, posModule);
    } else {
      tempObjectWrapper = new GenericObjectWrapper(tom, null);
    }
    posListModel.setSelectedItem(tempObjectWrapper);

  } // setValue

  /**
   * The argument is not used; the value is reloaded from the entry, and the lock check then
   * decides whether editing is allowed.
   */
  public void superEntryChanged(DBEntry newSuper) {

    setValue(entry);
    if (posModuleIsLocked()) {
      setEditMode(false);
    } else {
      setEditMode(true);
    }

  } // superEntryChanged

  /**
   * Same steps as superEntryChanged: the new template is ignored and the lock state is computed
   * again from the entry.
   */
  public void templateEntryChanged(DBEntry newTemplate) {

    setValue(entry);
    if (posModuleIsLocked()) {
      setEditMode(false);
    } else {
      setEditMode(true);
    }

  } // templateEntryChanged

  /** Nothing to update here. */
  protected void update() throws Exception {

  } // update

  /**
   * Walks every risk type of the entry's description, not only the one shown, and copies each
   * module to the sub entries. posModule is left holding the module of the last risk type visited.
   */
  protected void updateSubEntries() {

    Iterator it = ((DBDescription)entry.getGroup()).getRiskTypes(tom);
    while (it.hasNext()) {
      RiskType type = (RiskType)it.next();
      posModule = entry.getPOSModule(tom, type);
      entry.updatePOSModuleOfSubEntries(tom,posModule,type);
    }
  } // updateSubEntries

} // class POSSingleRenderer
