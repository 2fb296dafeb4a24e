package com.cr.compass.maintenance.gui.tree.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.poser.POCElementContainer;
import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.poser.POListBoxModel;
import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.POTree;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.AbstractTreeNode;
import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeMouseListener;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeSelectionModel;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.maintenance.gui.tree.view.POTreeCellRenderer;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreeTabbedPane;
import com.cr.compass.maintenance.gui.tree.widgets.POTreeCellEditor;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreeGenerator implements ChangeListener{
    // __tabbedPane : Merker fr einen Komponente die alle Baumansichten enthlt
    // welche fr die Dialoge verwendet werden !
    private JTabbedPane tabbedPane = null; // GUI-Objekt
    private PoserMainPanel poserPanel; // GUI-Objekt
    // HashMaps fr die Verwaltung der Transportobjekte
    private HashMap<String, TransferObject> persistentObjectHash = new HashMap();
    private HashMap<MaintTreePanel, TransferObject> panelHash = new HashMap();

    public TreeGenerator(PoserMainPanel poserPanel) {
        this.setPoserPanel(poserPanel);
    }

    private void addNewTransferObject(TransferObject transferObject) {
        Persistent persistent = transferObject.getPersistentObject();
        panelHash.put(transferObject.getTreePanel(), transferObject);
        persistentObjectHash.put(persistent.toInternalString(false), transferObject);
    }

    // Logik fr das Poser-Dialog (Wechsel zur POTabbedPane)
    // fr ein bestimmtes Transportobjekt
    public void applyPoTab(TransferObject transportObject) {
        // Applies an edited tree: releases the lock, drops the transfer object, closes the
        // selected tab and reopens the object freshly loaded from the database.
        Persistent updatePers = transportObject.getPersistentObject(); // gnderte
        // Persistent Objekt
        // (ggf. kopie)
        Persistent selectPers = null; // das gewhlte Persistent Objekt

        // Wurde schon eine Kopie fr das Persistent Objekt angelegt ?

        if (updatePers.isWriteLocked()) {
            // ja
            selectPers = updatePers; // gewhlt wird das Persistent-Obj
        } else {
            // nein
            // Ist bereits ein Source-Objekt vorhanden
            if (updatePers.getSourcePersistent() == null) {
                // nein
                selectPers = updatePers; // => gewhlt wird das Persistent-Obj
            } else {
                // ja => gewhlt wird das Source-Objekt
                selectPers = updatePers.getSourcePersistent();
            }
        }
        // Die Lock der Transaction auf unsern Schlssel auf Null setzen !
        selectPers.setLockingTransaction(null); // setzt internen Schlssel des
        // Lock-Strings auf Null
        // Lscht das Transportelement aus der internen Liste
        removeFromHash(transportObject);
        // Entferne Poser Tab-Reiter
        tabbedPane.removeTabAt(tabbedPane.getSelectedIndex());
        // Den zugehrigen POC-Stand fr das POList-Model
        // setzen (Invertiert die gender-Tabelle)
        newTab(poserPanel.getDbOm().selectId(selectPers.getGroup(),
                selectPers.getIdInt()), null);
        // Refreshing the object list at the end makes it show the lock state just released for
        // this object.
        POListBoxModel aPOListModel = (POListBoxModel) poserPanel.getPoList().getModel();
        aPOListModel.valueChangedInPocList(poserPanel.getPocList());
    }

    // generische Anwendung
    public void applyTab(TransferObject transportObject) {
        // A null transfer object is ignored; nothing else here closes a tab.
        if (transportObject != null) // Wird sniffig da Objekt manchmal gelscht wird !
        // Lscht das Transportelement aus der internen Liste
        {
            removeFromHash(transportObject);
        }
    }

    /**
     * Methode um alle gender Trees zu cancelen
     */
    public void cancelAll() {
        // Alle Elemente im Hash durchlaufen
        SimpleList factList = new SimpleList(persistentObjectHash.values().iterator());
        TransferObject transferObject;
        for (Iterator iter = factList.iterator(); iter.hasNext();) {
            // The values are copied into a SimpleList first because deletePoTab removes entries
            // from the map during the loop.
            transferObject = (TransferObject) iter.next();
            // Fhre ein undo durch
            this.deletePoTab(transferObject);
        }
    }
    

    /**
     * Methode um aus einem bestimmten Objekt einen Baum anzuzeigen
     */
    public void createNewAssessmentTree(EventAssessment eventAssessment, int persistentid,
            TransactionObjectManager idom, EvaluationContext ec, RiskType rt, EventType et) {
        MaintTreeTabbedPane mttp = null;
        MaintTreePanel aPanel = null;
        String sElementName = "";
        // Without a supplied transaction manager a new one is created over the database manager,
        // so the tree edits in its own transaction.
        if (idom == null) {
            idom = new TransactionObjectManager(poserPanel.getDbOm());
        }
        ec.setObjectManager(idom);
        mttp = poserPanel.getTabbedPane();
        // Cursor auf Wait
        POHelper.setWaitCursor(mttp);
        aPanel = TreeForTreeEditables.getAssessmentPanelForPoser(this, idom, eventAssessment, persistentid, ec, rt, et);
        // The tabbed pane is registered as its own mouse listener on every tree creation, so the
        // listener is added once per call.
        mttp.addMouseListener(mttp);
        if (eventAssessment != null) {
            sElementName = eventAssessment.getNameOrId();
        } else {
            // With no assessment object the numeric id becomes the tab title.
            sElementName = "" + persistentid;
        }
        // Titles of 15 or more characters are cut to 15 plus "...", e.g. a 20-character name shows
        // its first 15 characters followed by "..."; the tooltip keeps the full name.
        // createTreePanel cuts only above 15, so exactly 15 characters differ between the two.
        if (sElementName.length() < 15) {
            mttp.addTab(sElementName, CP.getIcon(209), aPanel, sElementName);
        } else {
            mttp.addTab(sElementName.substring(0, 15) + "...",
                    CP.getIcon(209), aPanel, sElementName);
        }
        aPanel.setToolTipText(sElementName);
        mttp.setSelectedComponent(aPanel);
        // Registering must follow addTab so the panel already carries its transfer object when
        // later lookups or closes happen.
        addNewTransferObject(aPanel.getTransferObject());
        aPanel.getTransferObject().setTabbedPane(mttp);
        POHelper.setDefaultCursor(mttp);
    }

    public void createNewExpressionTree(ValueDescription valueDescription, int persistentid,
            TransactionObjectManager idom, DataType dt, EvaluationContext ec) {
        MaintTreeTabbedPane mttp = null;
        MaintTreePanel aPanel = null;
        String sElementName = "";
        if (idom == null) {
            idom = new TransactionObjectManager(poserPanel.getDbOm());
        }
        ec.setObjectManager(idom);
        mttp = poserPanel.getTabbedPane();
        // Cursor auf Wait
        POHelper.setWaitCursor(mttp);
        aPanel = TreeForTreeEditables.getValueDescriptionPanelForPoser(this, idom, dt, valueDescription, ec);
        mttp.addMouseListener(mttp);
        if (valueDescription != null) {
            sElementName = valueDescription.getNameOrId();
        } else {
            sElementName = "" + persistentid;
        }
        if (sElementName.length() < 15) {
            mttp.addTab(sElementName, CP.getIcon(209), aPanel, sElementName);
        } else {
            mttp.addTab(sElementName.substring(0, 15) + "...",
                    CP.getIcon(209), aPanel, sElementName);
        }
        aPanel.setToolTipText(sElementName);
        mttp.setSelectedComponent(aPanel);
        addNewTransferObject(aPanel.getTransferObject());
        aPanel.getTransferObject().setTabbedPane(mttp);

        POHelper.setDefaultCursor(mttp);
    }

    public void createNewResultTree(Result result, int persistentid,
            TransactionObjectManager idom, EvaluationContext ec) {
        MaintTreeTabbedPane mttp = null;
        MaintTreePanel aPanel = null;
        String sElementName = "";
        if (idom == null) {
            idom = new TransactionObjectManager(poserPanel.getDbOm());
        }
        ec.setObjectManager(idom);
        mttp = poserPanel.getTabbedPane();
        // Cursor auf Wait
        POHelper.setWaitCursor(mttp);
        aPanel = TreeForTreeEditables.getResultPanelForPoser(this, idom, result, persistentid, ec);
        mttp.addMouseListener(mttp);
        if (result != null) {
            sElementName = result.getNameOrId();
        } else {
            sElementName = "" + persistentid;
        }
        if (sElementName.length() < 15) {
            mttp.addTab(sElementName, CP.getIcon(209), aPanel, sElementName);
        } else {
            mttp.addTab(sElementName.substring(0, 15) + "...",
                    CP.getIcon(209), aPanel, sElementName);
        }
        aPanel.setToolTipText(sElementName);
        mttp.setSelectedComponent(aPanel);
        addNewTransferObject(aPanel.getTransferObject());
        aPanel.getTransferObject().setTabbedPane(mttp);

        POHelper.setDefaultCursor(mttp);
    }

    /**
     * Methode um aus einem bestimmten Objekt einen Baum anzuzeigen
     */
    private void createNewTree(Persistent persistentObject, TransactionObjectManager idom) {
        POTreeObject newTreeObject = null;
        Persistent persistent;

        try {
            // A missing transaction manager is replaced by a new one, as in the other create
            // methods.
            if (idom == null) {
                idom = new TransactionObjectManager(getPoserPanel().getDbOm());
            }

            // modifyPersistentObject throws PersistentObjectIsLockedException when the record is
            // locked; then no tab or map entry is created and only an error is shown.
            persistent = idom.modifyPersistentObject(persistentObject);
            newTreeObject = new POTreeObject(persistent); // WICHTIG : Hier wird
            // ein
            // Tranportobjekt !
            // erzeugt.
            newTreeObject.setTom(idom);
            newTreeObject.setTreeCreator(this);
            newTreeObject.setPoserPanel(poserPanel);
            // Erzeuge ein Treepanel das in diesen Hauptframe eingebunden wird
            newTreeObject.setTreePanel(createTreePanel(newTreeObject)); // GUI
            addNewTransferObject(newTreeObject);
        } catch (PersistentObjectIsLockedException pof) {
            // Fehlermeldung, da Datensatz gelockt
            POHelper.promptError(poserPanel.getPoList(), 2032, 2033);
            return;
        }
    }

    /**
     * Methode um aus einem bestimmten tree Objekt einen POTree zu erzeugen
     */
    private void createTree(POTreeObject persistentObject) {
        POTree tree;
        POTreeRootNode top = new POTreeRootNode(persistentObject,
                getPoserPanel().isShowDirectionFrom());

        tree = persistentObject.getPoTree();
        tree.setModel(new MaintTreeModel(top));
        // create and expandAll run after the model is set, so the whole tree is built before the
        // tree is shown.
        top.create();
        top.expandAll(); // Hier werden rekursiv alle Knoten mit den Kindknoten
        // versehen.
        tree.putClientProperty("JTree.lineStyle", "Angled");

        // Renderer und Editor auf dem Baum setzen
        POTreeCellRenderer poTreeRenderer = new POTreeCellRenderer();
        POTreeCellEditor poTreeEditor = new POTreeCellEditor();
        tree.setCellRenderer(poTreeRenderer);
        tree.setCellEditor(poTreeEditor);
        tree.setEditable(true);

        // Mouseklick-Listener an den Tree hngen
        POTreeMouseListener poMouseListener = new POTreeMouseListener(
                persistentObject);
        tree.addMouseListener(poMouseListener);
        persistentObject.setPoMouseListener(poMouseListener);
        // The selection model is replaced after the mouse listener is attached; tree settings are
        // independent of that order.
        tree.setSelectionModel(new POTreeSelectionModel());
        // Merke dir das TreeModel im TransportObjekt !
        persistentObject.setTreeModel((MaintTreeModel) tree.getModel());
        tree.setToolTipText("");
        // An empty tooltip plus registration lets the tool tip manager query the tree for per-node
        // tooltips.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Merke dem Transportobjekt das TreeModel
        persistentObject.setTreeModel((MaintTreeModel) tree.getModel());
    }

    /**
     * Same as createTree(POTreeObject) but with the direction flag passed in.
     */
    private void createTree(POTreeObject persistentObject, boolean showDirectionFrom) {
        POTree tree;
        POTreeRootNode top = new POTreeRootNode(persistentObject,
                showDirectionFrom);

        tree = persistentObject.getPoTree();
        tree.setModel(new MaintTreeModel(top));
        top.create();
        top.expandAll(); // Hier werden rekursiv alle Knoten mit den Kindknoten
        // versehen.
        tree.putClientProperty("JTree.lineStyle", "Angled");

        // Renderer und Editor auf dem Baum setzen
        POTreeCellRenderer poTreeRenderer = new POTreeCellRenderer();
        POTreeCellEditor poTreeEditor = new POTreeCellEditor();
        tree.setCellRenderer(poTreeRenderer);
        tree.setCellEditor(poTreeEditor);
        tree.setEditable(true);

        // Mouseklick-Listener an den Tree hngen
        POTreeMouseListener poMouseListener = new POTreeMouseListener(
                persistentObject);
        tree.addMouseListener(poMouseListener);
        persistentObject.setPoMouseListener(poMouseListener);
        tree.setSelectionModel(new POTreeSelectionModel());
        // Merke dir das TreeModel im TransportObjekt !
        persistentObject.setTreeModel((MaintTreeModel) tree.getModel());
        tree.setToolTipText("");
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Merke dem Transportobjekt das TreeModel
        persistentObject.setTreeModel((MaintTreeModel) tree.getModel());
    }

    /**
     * Methode um ein neuen Reiter in einem Panel zu erzeugen und den POTree
     * einzufgen.
     */
    private MaintTreePanel createTreePanel(POTreeObject poTreeObject) {
        MaintTreePanel poTreePanel;
        MaintTreeTabbedPane tabbedPane = poTreeObject.getPoserPanel().getTabbedPane();
        tabbedPane.addMouseListener(tabbedPane);

        poTreePanel = new MaintTreePanel(poTreeObject);
        poTreePanel.setLayout(new BoxLayout(poTreePanel, BoxLayout.X_AXIS));
        int persistentObjectID = poTreeObject.getPersistentObject().getIdInt(); // Die
        // ID
        // des
        // TreeObjekts
        String sPersistentObject;
        Persistent p = poTreeObject.getPersistentObject();

        // Erzeuge den POTree
        POTree ptree = new POTree();
        // Merke dir das TreeWidget im POTree Objekt.
        poTreeObject.setPoTree(ptree);
        // The POTree must be stored in the transfer object before createTree, because createTree
        // reads it through getPoTree.
        createTree(poTreeObject);
        JScrollPane scrollPane = new JScrollPane(ptree);
        poTreePanel.add(scrollPane);
        // Setze den Namen des Panels
        poTreePanel.setName(p.getNameOrId());
        sPersistentObject = p.getNameOrId();

        if (sPersistentObject.length() > 15) {
            tabbedPane.addTab(sPersistentObject.substring(0, 15) + "...",
                    CP.getIcon(209), poTreePanel,
                    sPersistentObject);
        } else {
            tabbedPane.addTab(sPersistentObject, CP.getIcon(209),
                    poTreePanel, sPersistentObject);
        }
        // The mouse listener is set by createTree, so this must follow that call.
        poTreePanel.addMouseListener(poTreeObject.getPoMouseListener());
        tabbedPane.setSelectedComponent(poTreePanel);
        poTreeObject.setTabbedPane(tabbedPane);
        poTreeObject.setTreePanel(poTreePanel);
        return poTreePanel;
    }
    

    // Logik fr das Poser-Dialog (Wechsel zur POTabbedPane)
    // fr ein bestimmtes Transportobjekt
    public void deletePoTab(TransferObject transportObject) {
        // Closes a tree without applying it: releases the lock the same way as applyPoTab but does
        // not reload the object.
        Persistent updatePers = transportObject.getPersistentObject(); // gnderte
        // Persistent Objekt
        // (ggf. kopie)
        Persistent selectPers = null; // das gewhlte Persistent Objekt


        // Wurde schon eine Kopie fr das Persistent Objekt angelegt ?
        if (updatePers.isWriteLocked()) {
            // ja
            selectPers = updatePers; // gewhlt wird das Persistent-Obj
        } else {
            // nein

            // Ist bereits ein Source-Objekt vorhanden
            if (updatePers.getSourcePersistent() == null) {
                // nein
                selectPers = updatePers; // => gewhlt wird das Persistent-Obj
            } else {
                // ja => gewhlt wird das Source-Objekt
                selectPers = updatePers.getSourcePersistent();
            }
        }
        // Die Lock der Transaction auf unsern Schlssel auf Null setzen !
        selectPers.setLockingTransaction(null);
        // Entferne Poser Tab-Reiter
        tabbedPane.remove(transportObject.getTreePanel());
        // Lscht das Transportelement aus der internen Liste
        removeFromHash(transportObject);
        // After closing, the first remaining tab is selected if any remain.
        if (tabbedPane.getComponentCount() > 0) {
            tabbedPane.setSelectedIndex(0);
        }
        POListBoxModel aPOListModel = (POListBoxModel) poserPanel.getPoList().getModel();
        aPOListModel.valueChangedInPocList(poserPanel.getPocList());
    }

    // generische Anwendung
    public void deleteTab(TransferObject transportObject) {
        if (transportObject != null) // Wird sniffig da Objekt manchmal gelscht wird !
        {
            // Entferne Poser Tab-Reiter
            tabbedPane.removeTabAt(tabbedPane.getSelectedIndex());
            // Laying out the pane again right away updates the tab area after removal.
            tabbedPane.getLayout().layoutContainer(tabbedPane);
            // Lscht das Transportelement aus der internen Liste
            removeFromHash(transportObject);
            if (tabbedPane.getComponentCount() > 0) {
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    /**
     * Returns the poserPanel.
     *
     * @return PoserMainPanel
     */
    public PoserMainPanel getPoserPanel() {
        return poserPanel;
    }

    private TransferObject getTransferByObject(Persistent persistent) {
        return persistentObjectHash.get(persistent.toInternalString(false));
    }

 

    /**
     * Must be called before any tab method, because tabbedPane stays null until then.
     */
    public void init() {
        poserPanel.getTabbedPane().addChangeListener(this);
        tabbedPane = poserPanel.getTabbedPane();
    }

    /**
     * Methode zum anlegen eines neuen TreeTabs.
     */
    public boolean newTab(Persistent p, EvaluationContext ec) {
        // The result is false when a context, data type or risk type could not be obtained, when
        // the tree was already open, or when an exception was handled.
        boolean success = true;

        try {
            boolean showComposedExpression = getPoserPanel().isShowComposedExpression();

            Persistent updatePers = null; // Variable des Persistent Objects
            // (ggf. kopie)
            TransferObject transportObject;

            // Wurde schon eine Kopie fr das Persistent Objekt angelegt ?
            if (p.isWriteLocked()) {
                // ja
                updatePers = p; // gewhlt wird das Persistent-Obj
            } else {
                // nein
                // Ist bereits ein Source-Objekt vorhanden
                if (p.getSourcePersistent() == null) {
                    // nein
                    updatePers = p; // => gewhlt wird das Persistent-Obj
                } else {
                    // ja => gewhlt wird das Source-Objekt
                    updatePers = p.getSourcePersistent();
                }
            }
            // The lookup key is updatePers.toInternalString(false), the same key
            // addNewTransferObject stores, so an object already open in a tab is only reselected
            // and never opened twice.
            transportObject = getTransferByObject(updatePers);
            if (transportObject != null) {
                tabbedPane.setSelectedComponent(transportObject.getTreePanel());
                POCElementContainer poce = new POCElementContainer(p.getGroup().getGroupName(),p.getGroup());
               getPoserPanel().getPocList().setSelectedValue(poce, true);
               getPoserPanel().getPoList().setSelectedValue(new POElementContainer(p), true);
                // Der Baum ist schon im Tab-Reiter vorhanden, er wird nur ausgewaehlt
                return false;
            }
            // erzeuge ein Baum fr dieses Objekt'
            // pr"ufe bevor ob es handelt sich um ValueDescription
            boolean isValueDescription = updatePers instanceof ValueDescription ? true
                    : false;
            boolean isResult = updatePers instanceof Result ? true : false;
            boolean isAssessment = updatePers instanceof EventAssessment ? true
                    : false;
            TransactionObjectManager idom = new TransactionObjectManager(getPoserPanel().getDbOm());
            // Composed views are used only when the panel's show-composed option is on; otherwise
            // every object gets the plain tree.
            if (isAssessment && showComposedExpression) {
                RiskType rt = null;
                // A risk type is asked for only when no context was passed; if the user gives
                // none, ec stays null and nothing is opened.
                if (ec == null) {
                    // Abfrage, ob RiskType vorhanden ist
                    rt = POHelper.getRiskType(idom, getPoserPanel().getPocList());
                    if (rt != null) {
                        ec = EvaluationContext.getEvaluationContext(rt, idom);
                    }
                }
                if (ec != null) {
                    EventType et = null;
                    // Abfrage ob EventType vorhanden ist
                    ArrayList eventTypeList = new MaintArrayList(
                            idom.selectRelatedObjects(updatePers, PRC.EVENTASSESS_HAS_EVENTTY));
                    // With exactly one related event type it is taken directly; with none, get(0)
                    // throws, and the exception is reported by the catch below and the method
                    // returns false.
                    if (eventTypeList.size() > 1) {
                        et = POHelper.getEventType(idom, eventTypeList, getPoserPanel().getPocList());
                    } else {
                        et = (EventType) eventTypeList.get(0);
                    }
                    createNewAssessmentTree((EventAssessment) updatePers,
                            updatePers.getIdInt(), null, ec, rt, et);
                } else {
                    success = false;

                }
            } else if (isResult && showComposedExpression) {
                if (ec == null) {
                    // For results a missing context is asked for directly.
                    ec = POHelper.getRiskContext(idom, getPoserPanel().getPocList());
                }
                if (ec != null) {
                    createNewResultTree((Result) updatePers,
                            updatePers.getIdInt(), null, ec);
                } else {
                    success = false;
                }
            } else if (isValueDescription && showComposedExpression) {
                // For value descriptions the data type is asked for before the context; without it
                // nothing opens.
                DataType resultDataType = POHelper.getDataTypeForValueDescription(idom);
                if (resultDataType == null) {
                    success = false;
                } else {
                    if (ec == null) {
                        ec = POHelper.getEvalContext(idom);
                    }
                    if (ec != null) {
                        createNewExpressionTree(
                                (ValueDescription) updatePers,
                                updatePers.getIdInt(), null, resultDataType, ec);
                    } else {
                        success = false;
                    }
                }
            } else // Fall fuer Variable etc
            {
                // createNewTree handles a locked record itself, so success stays true even when no
                // tab opened.
                createNewTree(updatePers, null);
            }
            return success;
        } catch (Exception e) {
            RuntimeExceptionHandler.handleException(getPoserPanel(), e);
            return false;
        }
    }

    // generische Methode
    public boolean newTab(Persistent p, TransactionObjectManager idom, DataType dt, EvaluationContext eValueDescription) {
        boolean success = true;

        // erzeuge ein Baum fr dieses Objekt'
        if (p instanceof ValueDescription
                && getPoserPanel().isShowComposedExpression()) {
            createNewExpressionTree((ValueDescription) p, p.getIdInt(), idom, dt,
                    eValueDescription);
        } else // Fall fuer Variable etc
        {
            createNewTree(p, idom);
        }
        return success;
    }

    /**
     * Methode um einen bestimmten Tree aus den Listen zu entfernen.
     */
    private void removeFromHash(TransferObject transportObject) {
        Persistent persistentObject = transportObject.getPersistentObject();
        // Lsche die Treereferenzen nur einmal aus den Listen !
        panelHash.remove(transportObject.getTreePanel());
        persistentObjectHash.remove(persistentObject.toInternalString(false));
        transportObject.delete();
    }

    /**
     * Methode zum Speichern aller gender Trees !
     */
    public void saveAll() {
        Session session = Session.instance();
        // Alle Elemente im Hash durchlaufen (Kopie, da deletePoTab die Hashes veraendert)
        List factList = new ArrayList(panelHash.values());
        TransferObject transferObject;
        Enumeration transportObjects = Collections.enumeration(factList);

        while (transportObjects.hasMoreElements()) {
            transferObject = (TransferObject) transportObjects.nextElement();
            // Lade den Tree
            AbstractTreeNode abstractTreeNode = transferObject.getRootNode();
            // Only transfer objects whose root is a POTreeRootNode are committed and closed; any
            // other tab is left open and stays in the maps.
            if (abstractTreeNode instanceof POTreeRootNode) {
                POTreeRootNode poTreeNode = (POTreeRootNode) abstractTreeNode;
                // The node commit runs before the transaction manager commit, so the tree's
                // changes are written into the transaction before it is committed; unchanged trees
                // are closed without any commit.
                if (poTreeNode.isTreeChanged()) {
                    // Fhre ein commit durch
                    poTreeNode.commit();
                    // setze den Wait-Cursor
                    session.setWaitCursor4Application();
                    // Fhre ein commit aus
                    transferObject.getTom().commit(); // fahre commit durch
                    session.setDefaultCursor4Application();

                }
                // deletePoTab removes this object's own tab, and each close selects tab 0 again.
                this.deletePoTab(transferObject);
            }
        }
    }

    /**
     * Sets the poserPanel.
     *
     * @param poserPanel
     *            The poserPanel to set
     */
    public void setPoserPanel(PoserMainPanel poserPanel) {
        this.poserPanel = poserPanel;
    }

    @Override
    public void stateChanged(ChangeEvent arg0) {
        // Poser behandlung zum refreshing
        Persistent p;
        // Every selected tab is assumed to be a MaintTreePanel; any other component type throws
        // here.
        MaintTreePanel aTree = (MaintTreePanel) tabbedPane.getSelectedComponent();
        if (aTree != null) {
            TransferObject to = aTree.getTransferObject();
            if (to != null) {
                POCElementContainer poce = null;
                p = to.getPersistentObject();
                // Unknown variables are grouped under the composed-expression category in the
                // category list rather than the variable category.
                if (p.getGroup() == POC.VARIABLE) {
                    if (((Variable)p).isUnknownVar()) {
                        poce = new POCElementContainer(POC.COMPEXPR.getGroupName(), POC.COMPEXPR);
                    } else {
                        poce = new POCElementContainer(p.getGroup().getGroupName(), p.getGroup());
                    }
                } else {
                    poce = new POCElementContainer(p.getGroup().getGroupName(), p.getGroup());
                }
                // Selecting the category first lets the object list load that category before the
                // object itself is selected.
                poserPanel.getPocList().setSelectedValue(poce, true);
                poserPanel.getPoList().setSelectedValue(new POElementContainer(p), true);
            }
        }
    }
}
