/*
 * Collects the PopupMenuItems of one type and lays them out into a popup menu component.
 * addElement gathers items and decides whether create must split them into sub-menus. create wires
 * each item to the edited node with the action command "ADD" and attaches it to the root directly
 * or to a titled JMenu. compareTo orders containers for sorting so that multi-item groups come
 * before single items.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;

class TypeMenuItemContainer implements Comparable
{
	private int type;
	private Vector<PopupMenuItems> elements;
	private boolean splitMenu = false;

	/**
	 * Beyond this many items, addElement switches on split mode, and the simple layout starts a
	 * continuation menu.
	 */
	private final static int MAX_ELEMENTS_IN_ONE_MENU_LEVEL = 13;
	private JComponent rootComponent;
	

	public TypeMenuItemContainer(int type) {
		super();
		this.type = type;
		this.elements= new Vector<PopupMenuItems>();
	}

	/**
	 * Split mode turns on once the 14th item arrives or any item reports type 5, and is never
	 * turned back off.
	 */
	public void addElement( PopupMenuItems element ){
		this.elements.add( element);
    	
		if ( elements.size()>MAX_ELEMENTS_IN_ONE_MENU_LEVEL ||
			( element.getType() == 5) )
    	    splitMenu=true;
    }

	private void addToRoot(JComponent c) {
		rootComponent.add(c);
    }
    
    /**
     * Multi-item containers sort before single-item ones. Two multi-item containers compare by
     * their first item's type string, locale-aware and ignoring case; two single ones compare by
     * the first item's toString, ignoring case. A null string on either side makes them equal.
     */
    public int compareTo(Object another) {
		TypeMenuItemContainer tmic = (TypeMenuItemContainer)another;
		int thisCount = elements.size();
		int anotherCount = tmic.elements.size();
		if ( (thisCount>1)&&(anotherCount==1)) {
		    return -1; // This smaller than another.
		}
		if ( (thisCount==1)&&(anotherCount>1)) {
		    return 1; // This greater than another.
		}
		if ( (thisCount>1)&&(anotherCount>1)) {
			String thisElement = this.getElementAt(0).getTypeString();
			String anotherElement = tmic.getElementAt(0).getTypeString();
		    // Both are types
			if( (thisElement!=null)&&(anotherElement!=null) )
		    return CP.compareLocaleStringsIgnoreCase( 
				thisElement, 
				anotherElement);
			else return 0;
	    }
		// Both are elements
		String thisElement = this.getElementAt(0).toString();
		String anotherElement = tmic.getElementAt(0).toString();
		
		if( (thisElement!=null)&&(anotherElement!=null) )
		return thisElement.compareToIgnoreCase(anotherElement);
			else return 0;
    }
    
    /**
     * Empty containers add nothing. A single item goes straight into root; otherwise a menu titled
     * with the first item's type string is added to root and receives the items.
     */
    public void create(JComponent root, TreeEditableNode editNode ){
		int slots = elements.size();
		if (slots==0) return;
		rootComponent = root;
		
		JComponent parent = null;
		if (elements.size()==1) parent=root;
		else {
			JMenu menu=new JMenu( getElementAt(0).getTypeString() );
			menu.setIcon(CP.getIcon(401));
			parent = menu;
			addToRoot(menu);
		}
		int currentElementCount=0;
		
		// Grouping by first level is used only in split mode, and only when the first item has a
		// first level.
		if ( ( splitMenu==true ) && 
			(getElementAt(0).getFirstLevel(editNode.getTreeTransferObject())!=null) ) {
			
			// scan over all elements and gather them into sub groups
			String buffString = null;
			ArrayList arrays = new ArrayList();
			ArrayList current = null;
			
			// Only adjacent items with the same first level share a group, so element order
			// matters: first levels X,X,Y,X give groups [X,X], [Y], [X].
			for ( int i=0; i<slots; i++ ) {
				PopupMenuItems menuItem = getElementAt(i);
				String firstTier = menuItem.getFirstLevel(editNode.getTreeTransferObject());
				if (buffString==null) {
					// Do nothing
				}
				else {
					if (firstTier.equals(buffString)) {
						current.add(menuItem);
						continue;
					}
				}
				// OK, we have a new sub group.
				current=new ArrayList();
				current.add(menuItem);
				arrays.add(current);
				buffString=firstTier;
			}
			
			// collect the sub groups and put them into sub menu-components
			int grps = arrays.size();
			for ( int i=0; i<grps; i++ ) {
				ArrayList elemGroup = (ArrayList)arrays.get(i);
				if ( elemGroup.size() > 1 ) {
					// create submenu and attach it to parent
					String firstTier = ((PopupMenuItems)elemGroup.get(0)).getFirstLevel(editNode.getTreeTransferObject());
					JMenu menu = new JMenu( firstTier );
					menu.setIcon(CP.getIcon(401));
					parent.add(menu);
					int subelems = elemGroup.size();
					// now scan group and add to sub menu
					for ( int j=0; j<subelems; j++ ) {
						PopupMenuItems menuItem = (PopupMenuItems)elemGroup.get(j);
						menuItem.setActionCommand("ADD");
						menuItem.addActionListener(editNode);
						menu.add(menuItem);
					}
				}
			}
			// now add all the items directly to the parent
			for ( int i=0; i<grps; i++ ) {
				ArrayList elemGroup = (ArrayList)arrays.get(i);
				if ( elemGroup.size() == 1 ) {
					PopupMenuItems menuItem = (PopupMenuItems)elemGroup.get(0);
					menuItem.setActionCommand("ADD");
					menuItem.addActionListener(editNode);
					parent.add(menuItem);				
				}
			}
		}
        // simple layout option
		else {
			// Each menu level holds 14 items before a new menu with the same title is added to
			// root. For example, 30 items fill two menus of 14 and a third of 2.
			for ( int i=0; i<slots; i++) {
				if( currentElementCount>MAX_ELEMENTS_IN_ONE_MENU_LEVEL)
				{
					JMenu menu = new JMenu( getElementAt(0).getTypeString() );
					menu.setIcon(CP.getIcon(401));
					parent = menu;
					addToRoot( menu);
					currentElementCount=0;
				}
		
				PopupMenuItems menuItem = getElementAt( i );
				menuItem.setActionCommand("ADD");
				menuItem.addActionListener( editNode );
				parent.add(menuItem);
				currentElementCount++;
			}
		}
    }
    
	public PopupMenuItems getElementAt(int i) {
	    return elements.get(i);
	}

	public Vector<PopupMenuItems> getElements() {
		return elements;
	}

	public int getType() {
		return type;
	}

	public boolean isSplitMenu() {
		return splitMenu;
	}
	

	public void setElements(Vector<PopupMenuItems> elements) {
		this.elements = elements;
	}

	public void setType(int type) {
		this.type = type;
	}

}
