/*
 * Keeps a list of arbitrary objects in a Vector and exposes it to Swing list components through
 * the AbstractListModel contract, with getSize and getElementAt backing the view. Each mutating
 * method changes the Vector first and then fires an added, removed or changed event covering
 * exactly the indices it touched, so attached listeners repaint only that range. Read-only methods
 * pass straight through to the Vector and fire nothing. Callers must change the list through this
 * model's methods to keep listeners in step with the data.
 */
package com.cr.compass.maintenance.gui.poser;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class PoserDefaultListBoxModel extends AbstractListModel {
    /**
     * Backing store for every element; addElements replaces it wholesale, and every other method
     * changes it in place.
     */
    private Vector<Object> delegate;

    public PoserDefaultListBoxModel() {
        super();
        this.delegate = new Vector<Object>();
    }

    public void add(int index, Object element) {
        this.delegate.insertElementAt(element, index);
        // Fires after the insertion so listeners see the new size; an index equal to the size
        // appends, and a larger one throws before any event is fired.
        this.fireIntervalAdded(this, index, index);
    }

    public void addElement(Object element) {
        // The size is read before appending, so it equals the new element's index; for example, 3
        // existing elements give index 3.
        int index = this.delegate.size();
        this.delegate.addElement(element);
        this.fireIntervalAdded(this, index, index);
    }

    public void addElements(Object[] elements) {
        // Starts a fresh Vector, so afterwards the model holds only the given elements; the single
        // added event spans 0 to length-1, so 4 elements fire 0..3.
        this.delegate = new Vector<Object>();
        for (int i = 0; i<elements.length; i++) {
            this.delegate.add(elements[i]);
        }
        // An empty array would give the interval 0..-1, so no event is fired for it.
        if (elements.length > 0) {
            this.fireIntervalAdded(this, 0, elements.length - 1);
        }
    }

    public int capacity() {
        return(this.delegate.capacity());
    }

    public void clear() {
        // The last index is captured before removal because the size is 0 afterwards; -1 means the
        // list was already empty, and then no event is fired.
        int index = this.delegate.size() - 1;
        this.delegate.removeAllElements();
        if (index >= 0) {
            this.fireIntervalRemoved(this, 0, index);
        }
    }

    public boolean contains(Object element) {
        return(this.delegate.contains(element));
    }

    public void copyInto(Object[] anArray) {
        this.delegate.copyInto(anArray);
    }

    public Object elementAt(int index) {
        return(this.delegate.elementAt(index));
    }

    public Enumeration<Object> elements() {
        return(this.delegate.elements());
    }

    public void ensureCapacity(int minCapacity) {
        this.delegate.ensureCapacity(minCapacity);
    }

    public Object firstElement() {
        return(this.delegate.firstElement());
    }

    public Object get(int index) {
        return(this.delegate.elementAt(index));
    }

    public Object getElementAt(int index) {
        return(this.delegate.elementAt(index));
    }

    public int getSize() {
        return(this.delegate.size());
    }

    public int indexOf(Object element) {
        return(this.delegate.indexOf(element));
    }

    public int indexOf(Object element, int index) {
        return(this.delegate.indexOf(element, index));
    }

    public void insertElementAt(Object element, int index) {
        this.delegate.insertElementAt(element, index);
        this.fireIntervalAdded(this, index, index);
    }

    public boolean isEmpty() {
        return(this.delegate.isEmpty());
    }

    public Object lastElement() {
        return(this.delegate.lastElement());
    }

    public int lastIndexOf(Object element) {
        return(this.delegate.lastIndexOf(element));
    }

    public int lastIndexOf(Object element, int index) {
        return(this.delegate.lastIndexOf(element, index));
    }

    public Object remove(int index) {
        Object element;

        // The element is read before removal so it can be returned; an invalid index throws before
        // anything changes or fires.
        element = this.delegate.elementAt(index);
        this.delegate.removeElementAt(index);
        this.fireIntervalRemoved(this, index, index);

        return(element);
    }

    public void removeAllElements() {
        int index = this.delegate.size() - 1;
        this.delegate.removeAllElements();
        if (index >= 0) {
            this.fireIntervalRemoved(this, 0, index);
        }
    }

    public boolean removeElement(Object element) {
        int index;
        boolean rc;

        // The index is looked up before removal because afterwards the element is gone and later
        // ones have shifted; only the first equal occurrence is removed and reported.
        index = indexOf(element);
        rc = this.delegate.removeElement(element);

        if (index >= 0) {
            this.fireIntervalRemoved(this, index, index);
        }

        return(rc);
    }

    public void removeElementAt(int index) {
        this.delegate.removeElementAt(index);
        this.fireIntervalRemoved(this, index, index);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Removes from the high end downwards so the lower indices stay valid; toIndex is
        // inclusive, so 2..4 removes three elements and fires 2..4.
        for (int i = toIndex; i >= fromIndex; i--) {
            this.delegate.removeElementAt(i);
        }
        this.fireIntervalRemoved(this, fromIndex, toIndex);
    }

    public Object set(int index, Object element) {
        Object old;

        old = this.delegate.elementAt(index);
        this.delegate.setElementAt(element, index);
        // Replacing an element keeps the size the same, so a contents-changed event is fired
        // rather than an add or remove.
        this.fireContentsChanged(this, index, index);

        return(old);
    }

    public void setElementAt(Object element, int index) {
        this.delegate.setElementAt(element, index);
        this.fireContentsChanged(this, index, index);
    }

    public void setSize(int newSize) {
        int size = this.delegate.size();

        // Growing pads the list with nulls and shrinking drops trailing elements; the old size
        // decides the event, so 5 to 3 fires removed 3..4, 3 to 5 fires added 3..4, and equal
        // sizes fire nothing.
        this.delegate.setSize(newSize);

        if (size > newSize) {
            this.fireIntervalRemoved(this, newSize, size - 1);
        }
        else if (size < newSize) {
            this.fireIntervalAdded(this, size, newSize - 1);
        }
    }

    public int size() {
        return(this.delegate.size());
    }

    public Object[] toArray() {
        // The array is sized to the current count so that copyInto fills it exactly.
        Object[] objects = new Object[this.delegate.size()];

        this.delegate.copyInto(objects);

        return(objects);
    }

    public String toString() {
        return(this.delegate.toString());
    }

    public void trimToSize() {
        this.delegate.trimToSize();
    }

}
