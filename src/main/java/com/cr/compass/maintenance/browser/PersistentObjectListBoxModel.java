/*
 * List model for the objects of the currently selected persistent group; it also listens to the
 * group list, the Add, Dump and Del buttons, and double-clicks in the object list. A change of
 * group selection clears the model, reloads it from the object manager sorted by name with
 * state-dependent renderers, and selects the first row. A double-click on an object from an
 * operatorable data-type group fills the special editor's operator list. All components are
 * reached through the shared ListInteractor.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PersistentObjectListBoxModel extends DefaultListModel implements ListSelectionListener, MouseListener, ActionListener {
private ManagedGroup persistentGroup = null;
private PersistentObject persistentObject;
private ListInteractor interactor;
/**
 * Last group-list index handled. The value -2 matches no real index, including -1 for no
 * selection, so the first event always reloads.
 */
private int oldIndex = -2;

public PersistentObjectListBoxModel( ListInteractor in ) {
  setInteractor( in );
}
/**
 * Each button is recognised by the action command set when the browser built it.
 */
public void actionPerformed( ActionEvent e ) {
  if ( e.getActionCommand().equals( "ADD" ) ) {
   addEvent();
  } 
  if ( e.getActionCommand().equals( "DUMP" ) ) {
    dumpEvent();
  }
  if ( e.getActionCommand().equals( "DEL" ) ) {
    delEvent();
  }
}
/**
 * When the name field is non-empty and the selected group entry has a name, the pair is logged and
 * the object list is reloaded for the current group.
 */
private void addEvent() {
  TransactionObjectManager om = (TransactionObjectManager) interactor.getObjectManager();
  String tx = interactor.getPersistentNameTextField().getText();
  String pocName = ((POCListElement) interactor.getPocList().getSelectedValue() ).getPocName();
  if  (  tx.length() != 0 && pocName != null ) {
    System.out.println("text " +tx +" poc " +pocName);
    valueChangedInPocList( interactor.getPocList() );
  }
}
/**
 * Deletes the selected object through the transaction manager and then reloads the list of the
 * selected group; nothing happens if no object is selected.
 */
private void delEvent() {
  PersistentObjectElement poe = (PersistentObjectElement) interactor.getPersistentObjectList().getSelectedValue();
  if  (  poe == null  ) {
     return;
  }
  System.out.println( "del text " + poe.getId() );
  TransactionObjectManager om = (TransactionObjectManager) interactor.getObjectManager();
  try {
    om.deletePersistentObject( poe.getPersistentObject() ); 
  } catch (  PersistentObjectIsLockedException e ) { }
  valueChangedInPocList( interactor.getPocList() );
}

/**
 * The dump is handed entirely to the transaction manager.
 */
private void dumpEvent() {
  TransactionObjectManager om = (TransactionObjectManager) interactor.getObjectManager();
  om.dump();
}

public ListInteractor getInteractor() {
  return interactor;
}
public ManagedGroup getPersistentGroup() {
	return persistentGroup;
}
public PersistentObject getPersistentObject() {
	return persistentObject;
}
/**
 * Only double-clicks act. The operator and parameter lists are cleared first, so a group that is
 * not operatorable leaves them empty. For a group named, for example, NUMTY, the object with the
 * clicked id is loaded as a DataType and each possible operator becomes an OperatorElement.
 * Selecting index 0 then fires the operator list's listener.
 */
public void mouseClicked( MouseEvent e )  {
  // Group names whose objects are DataTypes that can carry operators.
  String[]  operatorableDataTypes = { "BOOLTY", "DATETY", "DUALVALTY", "LISTTY", "NUMTY", "REFTY", "CASEOBJREFTY", "DBREFTY", "RESREFTY", "SETTY", "STRTY", "TEMPDESCRTY", "TIMETY" };
  boolean ok = false;
  
  if ( e.getClickCount() == 2 ) {
    JList listBox = (JList) e.getSource();
    listBox.getSelectedIndex() ;
    PersistentObjectElement poe = (PersistentObjectElement) listBox.getSelectedValue();
    int id = poe.getId();
    
    // The group is taken from the group list rather than from the clicked entry, so it is the
    // group the object list was loaded from.
    persistentGroup = ((POCListElement) interactor.getPocList().getSelectedValue() ).getGroup();
    String persistentGroupName = persistentGroup.getGroupName();
    
    DefaultListModel operatorListModel = (DefaultListModel) interactor.getOperatorList().getModel();
    DefaultListModel parameterListModel = (DefaultListModel) interactor.getParameterList().getModel();    
    if ( operatorListModel.getSize() != 0 ) {
      operatorListModel.removeAllElements();
    }
    if ( parameterListModel.getSize() != 0 ) {
     parameterListModel.removeAllElements(); 
    }
    // only classes in operatableDataTypes are operatable DataType
    for ( int i = 0; !ok && i < operatorableDataTypes.length; i++ ) {
      if ( persistentGroupName.equals(  operatorableDataTypes[i] ) ) {
       ok = true; 
      }
    }
    if ( ok ) {
      // retrieve operatable object from repository use the id of the data type
      DataType datatype = (DataType) interactor.getObjectManager().selectId( persistentGroup, id );
      ArrayList operatorList = Operator.getPossibleOperators( (TransactionObjectManager) interactor.getObjectManager(), datatype );
      for(  int i = 0; i < operatorList.size()  ; i++  ) {
        Operator op = (Operator)operatorList.get(i);
        operatorListModel.addElement( new OperatorElement( datatype, op ));
      }
      interactor.getOperatorList().setSelectedIndex( 0 );
    }
  }
    
}
  public void mouseEntered( MouseEvent e )  {}
  public void mouseExited( MouseEvent e )  {}
  public void mousePressed( MouseEvent e )  {}
  public void mouseReleased( MouseEvent e )  {}
  public void setInteractor( ListInteractor in ) {
    interactor = in;
  }
  public void setPersistentGroup( ManagedGroup persistentGroup ) {
  	this.persistentGroup = persistentGroup;
  }
  public void setPersistentObject( PersistentObject persistentObject ) {
  	this.persistentObject = persistentObject;
  }

/**
 * A JList fires more than one selection event per user change, for example while the selection is
 * adjusting; comparing with oldIndex reloads only when the index really changes.
 */
public void valueChanged(ListSelectionEvent e) {
  JList l = (JList)e.getSource();
  int selected = l.getSelectedIndex();
  if ( selected != oldIndex ) {
    oldIndex = selected;
    valueChangedInPocList(l);
  }
}

/**
 * Also called after Add and Del, with the group list itself. The group of the selected entry
 * becomes persistentGroup, and a null group leaves the model empty.
 */
private void valueChangedInPocList(JList l) {
  int selectedIndex = l.getSelectedIndex();
  POCListElement le = ( (POCListElement)l.getModel().getElementAt(selectedIndex) );
  ManagedGroup pg = le.getGroup();
  if  ( this.getSize() != 0 ) {
    this.removeAllElements();
  }
  setPersistentGroup( pg );
  if ( persistentGroup == null )  {
    return;
  }
  Iterator i = interactor.getObjectManager().selectGroup( persistentGroup );
  if ( i != null )  {  
    ArrayList  list = new ArrayList();
    while ( i.hasNext() )  {
      PersistentObject po = (PersistentObject) i.next();
      PersistentObjectElement poe;
      // Unresolvable objects get renderer 1 (red) and newly created ones renderer 6 (blue); the
      // rest keep the element's default. Unresolvable is tested first, so it wins if both hold.
      if (  po.isUnresolvable()  ) {
        poe = new PersistentObjectElement( po, po.getIdInt(), po.getIdString() );
        poe.setRenderer( 1 );
        list.add( poe );
      } else if (  po.isCreated()  ) {
        poe = new PersistentObjectElement( po, po.getIdInt(), po.getIdString() );
        poe.setRenderer( 6 );
        list.add( poe );
      } else {
        poe = new PersistentObjectElement( po, po.getIdInt(), po.getIdString() );
        list.add( poe );
      }
    }
    Object[]  eo = list.toArray();
    // Sorted by PersistentObjectElement.compareTo, that is, by the id string passed in as the
    // name.
    Arrays.sort(  eo  );
    for ( int  j = 0; j < eo.length; j++  ) {
      this.addElement( eo[ j ] );
    }
  }  
  if ( this.getSize() != 0 )  {
    // Selecting the first row notifies the relation model, which refreshes the relation list for
    // that object.
    interactor.getPersistentObjectList().setSelectedIndex( 0 );
  }
}
}
