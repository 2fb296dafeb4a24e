/*
 * Keeps combo box entries in a caller-supplied Collection, plus a separately held selected item.
 * Positions are computed by walking the collection's iterator order. Insertion replaces the
 * collection with a new ArrayList, so a collection passed in or obtained from getElements earlier
 * does not see later inserts.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataListener;

public class AttributesComboBoxModel implements MutableComboBoxModel {

	private Collection<Object> model;
	private Object selectedItem;

	public AttributesComboBoxModel() {
	}

	public AttributesComboBoxModel(Collection<Object> model) {
		this.model = model;
	}

	public void addElement(Object object) {
		model.add(object);
	}

	public void addListDataListener(ListDataListener lDL) {
	}

	public boolean contains(Object object) {
		return model.contains(object);
	}

	public Object getElementAt(int index) {
		// Advances the iterator index times and returns the next element; an index at or past the
		// size ends in NoSuchElementException from the iterator.
		Iterator iterator = model.iterator();
		for (int counter = 0; counter < index; counter++) {
			iterator.next();
		}
		return iterator.next();
	}

	public Collection<Object> getElements() {
		return model;
	}

	/**
	 * Gives the position of the first element equal by equals, or -1 for null or an absent object;
	 * for [a, b, a], getIndex(a) is 0 and getIndex(z) is -1.
	 */
	public Integer getIndex(Object object) {
		Integer result = null;
		if (object != null) {
			int counter = 0;
			Iterator iterator = model.iterator();
			while (iterator.hasNext()) {
				Object currentItem = iterator.next();
				if (object.equals(currentItem)) {
					result = new Integer(counter);
					break;
				}
				counter++;
			}
		}
		if (result == null) {
			result = new Integer(-1);
		}
		return result;
	}

	public int getSelectedIndex() {
		// Yields -1 when no item is selected.
		return getIndex(selectedItem).intValue();
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public int getSize() {
		return model.size();
	}

	public void insertElementAt(Object object, int position) {
		Collection<Object> newModel = new ArrayList<>();
		int currentLength = model.size();
		Object[] objects = model.toArray();
		for (int counter = 0; counter < currentLength; counter++) {
			// Example: [a, b, c] with position 1 becomes [a, x, b, c]; position 3 or more appends,
			// giving [a, b, c, x].
			if (counter == position) {
				newModel.add(object);
			}
			newModel.add(objects[counter]);
		}
		// inserting at or behind the end appends the element
		if (position >= currentLength) {
			newModel.add(object);
		}
		model = newModel;
	}

	public void removeElement(Object object) {
		model.remove(object);
	}

	public void removeElementAt(int position) {
		// Removes by value, so when duplicates exist Collection.remove may drop an equal element
		// other than the one at this position.
		model.remove(getElementAt(position));
	}

	public void removeListDataListener(ListDataListener listDataListener) {
	}

	public void setModel(Collection<Object> model) {
		this.model = model;
	}

	public void setSelectedItem(Object selectedItem) {
		this.selectedItem = selectedItem;
	}

}
