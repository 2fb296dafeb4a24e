/*
 * Builds the Swing panel of the persistent object browser. The left list shows persistent groups,
 * the middle list shows the objects of the selected group with a name field and Add, Dump and Del
 * buttons, and the right list shows the relations of the selected object with To/From radio
 * buttons. Every component is stored in the shared ListInteractor, through which the list models
 * and listeners reach each other and the object manager. Callers use create(boolean), which builds
 * the panels and splits, then installs models and listeners, then optionally adds the special
 * editor's operator and parameter lists, then sets tooltips. That order matters because each later
 * step reads components that earlier steps stored in the interactor.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class PersistentObjectBrowser  {
// define main panels
private JPanel mainPanel = null;
private JSplitPane mainSplit = null;
private JSplitPane leftSplit = null;
private JSplitPane rightSplit = null;
private JPanel leftPanel = null;
private JPanel rightPanel = null;
private JPanel middlePanel = null;
private JPanel operatorPanel = null;
private JPanel parameterPanel = null;
private DefaultListModel operatorListModel = null;
private DefaultListModel parameterListModel = null;
/**
 * Model of the relation list; it also listens to selection in the object list and to the To/From
 * buttons.
 */
private PersistentObjectRelationListBoxModel relationObjModel = null;
/**
 * Model of the object list; it listens to selection in the group list, to the Add/Dump/Del buttons
 * and, in the special editor, to mouse clicks on the object list.
 */
private PersistentObjectListBoxModel persistentObjModel = null;

// uses ListInteractor for pool access and class access
private ListInteractor interactor = new ListInteractor();

public PersistentObjectBrowser ( ObjectManager om ) {
  interactor.setObjectManager( om );
}

/**
 * Builds only the components and splits; no models or listeners are attached until setModel runs.
 */
private void create() {
  JButton addButton = null;
  // Left Panel
  leftPanel = new JPanel();
  leftPanel.setLayout( new BoxLayout( leftPanel, BoxLayout.X_AXIS ) );
  leftPanel.setPreferredSize( new Dimension( 200, 200 ) );
  leftPanel.setMinimumSize( new Dimension( 150, 200 ) );
  // The group list is kept in the interactor so that setModel can fill it and the object list
  // model can listen to it.
  ToolTipList namesList = new ToolTipList( interactor );
  namesList.setToolTipText( "" );
  interactor.setPocList( namesList );
  interactor.getPocList().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  interactor.getPocList().setCellRenderer( new PersistentObjectListRenderer() );
  JScrollPane namesScroller = new JScrollPane( interactor.getPocList() );
  leftPanel.add( namesScroller );
  createMiddlePanel();
  createRightPanel();
  createSplits();
}
/**
 * When the flag is true, the operator and parameter lists are added in a second row below the
 * browser. setModel must run before createSpecialSplit, because createSpecial registers
 * persistentObjModel as a mouse listener of the object list, and that model is only created in
 * setModel.
 */
public JPanel create( boolean create ) {
  create();
  setModel();
  if ( create ) {
    createSpecialSplit();
  }
  initToolTips();
  return mainPanel;
}
private void createMiddlePanel() {

  //Middle Panel
  GridBagLayout gb = new GridBagLayout();
  middlePanel = new JPanel();
  middlePanel.setLayout( gb );
  middlePanel.setPreferredSize( new Dimension( 200, 200 ) );
  middlePanel.setMinimumSize( new Dimension( 150, 200 ) );
  
  JTextField newName = new JTextField();
  JButton addButton = new JButton( "Add" );  
  addButton.setActionCommand( "ADD" );
  JButton dumpButton = new JButton( "Dump" );  
  dumpButton.setActionCommand( "DUMP" );
  JButton delButton = new JButton( "Del" );  
  delButton.setActionCommand( "DEL" );
  interactor.setPersistentNameTextField( newName );
  interactor.setAddPersistentObjectButton( addButton );
  interactor.setDumpButton( dumpButton );
  interactor.setDeleteButton( delButton );
  
  // This is the object list of the selected group; its model and selection listener are attached
  // later, in setModel.
  ToolTipList persistentObjectList = new ToolTipList( interactor );
  persistentObjectList.setToolTipText( "" );
  persistentObjectList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  persistentObjectList.setCellRenderer( new PersistentObjectListRenderer() );
  JScrollPane scroller = new JScrollPane( persistentObjectList );
  BrowserPanelManager manager = new BrowserPanelManager( 10, 10 );
  manager.addPanelXY( scroller, 0, 0, 10, 9 );
  manager.addPanelXY( newName, 0, 9, 4, 10 );
  manager.addPanelXY( addButton, 4, 9, 6, 10 );
  manager.addPanelXY( dumpButton, 6, 9, 8, 10 );
  manager.addPanelXY( delButton, 8, 9, 10, 10 );
  manager.manageComponent( middlePanel ); 
  interactor.setPersistentObjectList( persistentObjectList );
}
private void createRightPanel() {
  GridBagLayout gb = new GridBagLayout();
  rightPanel = new JPanel();
  rightPanel.setLayout( gb );
  JPanel radiobuttonsPanel = new JPanel();
  radiobuttonsPanel.setLayout( new GridLayout( 1, 2 ) );
  // From starts selected, and the ButtonGroup below keeps only one of the two selected; both
  // buttons send their action command to the relation model.
  JRadioButton toButton = new JRadioButton( "To", false );
  JRadioButton fromButton = new JRadioButton( "From", true );
  toButton.setActionCommand( "TO" );
  fromButton.setActionCommand( "FROM" );
  radiobuttonsPanel.add( toButton );
  radiobuttonsPanel.add( fromButton );
  interactor.setToButton( toButton );
  interactor.setFromButton( fromButton );
  ButtonGroup buttonGroup = new ButtonGroup();
  buttonGroup.add( toButton );
  buttonGroup.add( fromButton );
  toButton.setDisabledIcon( CP.getIcon( 205 ) );
  toButton.setSelectedIcon( CP.getIcon( 206 ) );
  fromButton.setDisabledIcon( CP.getIcon( 205 ) );
  fromButton.setSelectedIcon( CP.getIcon( 206 ) );
  ToolTipList relationList = new ToolTipList( interactor );
  relationList.setToolTipText( "" );
  relationList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  relationList.setCellRenderer( new PersistentObjectListRenderer() );
  JScrollPane relationScroller = new JScrollPane( relationList );
  BrowserPanelManager manager = new BrowserPanelManager( 10, 10 );
  manager.addPanelXY( relationScroller, 0, 0, 10, 9 );
  manager.addPanelXY( radiobuttonsPanel, 0, 9, 10, 10 );
  manager.manageComponent( rightPanel );
  interactor.setPersistentRelationList( relationList );
  interactor.setPanelManager( manager );
  interactor.setRightPanel( rightPanel );
}
// operator and parameter lists for the special editor
private void createSpecial() {
  JScrollPane operatorScroller = null;
  JScrollPane parameterlist = null;
  // The operator and parameter lists exist only in the special editor, so other code tests them
  // for null before use, as initToolTips does.
  interactor.setOperatorList( new JList() );
  operatorListModel = new DefaultListModel();
  interactor.getOperatorList().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  interactor.getOperatorList().setModel( operatorListModel );
  interactor.getOperatorList().setCellRenderer( new PersistentObjectListRenderer() );
  operatorScroller = new JScrollPane( interactor.getOperatorList() );
  operatorScroller.setMinimumSize( new Dimension( 150, 300 ) );
  operatorScroller.setPreferredSize( new Dimension( 150, 300 ) );
  operatorPanel = new JPanel();
  operatorPanel.setLayout( new BoxLayout( operatorPanel, BoxLayout.X_AXIS ) );
  operatorPanel.add( operatorScroller );
  
  interactor.setParameterList( new JList() );
  parameterListModel = new DefaultListModel();
  interactor.getParameterList().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  interactor.getParameterList().setModel( parameterListModel );
  interactor.getParameterList().setCellRenderer( new PersistentObjectListRenderer() );
  parameterlist = new JScrollPane( interactor.getParameterList() );
  parameterPanel = new JPanel();
  parameterPanel.setLayout( new BoxLayout( parameterPanel, BoxLayout.X_AXIS ) );
  parameterPanel.add( parameterlist );
  interactor.getOperatorList().addListSelectionListener( new OperatorListListener( interactor ) );
  // A double-click on an object fills the operator list through persistentObjModel.mouseClicked;
  // this field is still null unless setModel has already run.
  interactor.getPersistentObjectList().addMouseListener( persistentObjModel );
}
/**
 * Makes the top-level panel a two-row grid, with the split from createSplits on top and a split of
 * operator and parameter lists below.
 */
private JComponent createSpecialSplit() {
  mainPanel = new JPanel();
  mainPanel.setLayout( new GridLayout( 2, 0 ) );
  mainPanel.add( mainSplit );
  createSpecial();
  rightSplit = new JSplitPane();
  rightSplit.setLeftComponent( operatorPanel );
  rightSplit.setRightComponent( parameterPanel );
  mainPanel.add( rightSplit );
  return mainPanel;
}
/**
 * Nests the group and object panels in one split, then puts that split beside the relation panel;
 * all three panels must already be built.
 */
private JComponent createSplits() {
  leftSplit = new JSplitPane();
  leftSplit.setLeftComponent( leftPanel );
  leftSplit.setRightComponent( middlePanel );
  leftSplit.setOneTouchExpandable( true );
  mainSplit = new JSplitPane();
  mainSplit.setLeftComponent( leftSplit );
  mainSplit.setRightComponent( rightPanel );
  mainSplit.setOneTouchExpandable( true );
  return mainSplit;    
}

public ListInteractor getInteractor() {
  return interactor;
}

/**
 * Only the special editor creates these lists, hence the null checks.
 */
private void initToolTips() {
  if ( interactor.getOperatorList() != null ) {
    interactor.getOperatorList().setToolTipText( CP.getText( 12006 ) );
  } 
  if ( interactor.getParameterList() != null ) {
    interactor.getParameterList().setToolTipText( CP.getText( 12007 ) );
  }  
}
/**
 * Components are registered with whichever interactor is current when create runs, so a
 * replacement reaches them only if it is set before that call.
 */
public void setInteractor(  ListInteractor in  ) {
  interactor = in;
}
/**
 * Fills the group list and wires the models. A group is listed only if its selectGroup iterator
 * yields at least one object, and the listed names are sorted; for example, names C, A, B where B
 * has no objects give A, C. Database descriptions follow after them, unsorted, drawn with renderer
 * 3 and flagged as descriptions.
 */
private void setModel() {
  DefaultListModel pocListModel = new DefaultListModel();
  interactor.getPocList().setModel( pocListModel );
  String [] names = PersistentGroup.getNames().toArray(new String[0]);
  ArrayList list = new ArrayList();
  for ( int i = 0; i < names.length; i++ ) {
    PersistentGroup pg = PersistentGroup.getGroupByName( names[ i ] );
    if ( pg != null ) {
      Iterator iterator = interactor.getObjectManager().selectGroup( pg );
      if ( iterator.hasNext() ) {
	list.add( names[ i ] );
      }
    }
  }
  Object [] o = list.toArray();
  // The elements are Strings, so this sorts by natural String order, which is case-sensitive and
  // puts uppercase before lowercase.
  Arrays.sort( o );
  for ( int i = 0; i < o.length; i++ ) {
    String name = (String) o[ i ];
    POCListElement pocle = new POCListElement( name, PersistentGroup.getGroupByName( name ) );
    pocListModel.addElement( pocle );
  }
  // append all persistent descriptions for database definitions
  Iterator it = DBDescription.dBDescriptions( interactor.getObjectManager() );
  while (  it.hasNext()  ) {
    ManagedGroup dbDescription = (ManagedGroup) it.next();
    POCListElement pocle = new POCListElement( dbDescription.getGroupName(), dbDescription );
    // Renderer 3 draws blue text, which sets these entries apart from the sorted group names above
    // them.
    pocle.setRenderer( 3 );
    pocle.setDbDescription( true );
    pocListModel.addElement( pocle );
  }
  // The relation model reacts to selection in the object list, so selecting an object refreshes
  // the relation list.
  relationObjModel = new PersistentObjectRelationListBoxModel( interactor );
  interactor.getPersistentRelationList().setModel( relationObjModel );
  interactor.getPersistentRelationList().addMouseListener( relationObjModel );
  interactor.getPersistentObjectList().addListSelectionListener( relationObjModel );
  // The object list model reloads itself on each change of group selection.
  persistentObjModel = new PersistentObjectListBoxModel( interactor );
  interactor.getPersistentObjectList().setModel( persistentObjModel );
  interactor.getPocList().addListSelectionListener( persistentObjModel );
  // To/From and Add/Dump/Del are told apart by the action commands set in createRightPanel and
  // createMiddlePanel.
  interactor.getToButton().addActionListener( relationObjModel );
  interactor.getFromButton().addActionListener( relationObjModel );
  interactor.getAddPersistentObjectButton().addActionListener( persistentObjModel );
  interactor.getDumpButton().addActionListener( persistentObjModel );
  interactor.getDeleteButton().addActionListener( persistentObjModel );
}

}
