/*
 * Builds a combo box model of the valid system IDs from ObjectManager: init copies them into a
 * list, sorts them and adds them after a single-space EMPTY entry. getInstance lazily creates one
 * shared instance; both public constructors also overwrite that shared reference, the Vector one
 * does not.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Model of system ids of all in Compass registered databases
 * Singleton pattern
 */

public class SystemIdModel extends DefaultComboBoxModel {
  public static SystemIdModel systemIdModel = null;
  public static String EMPTY = " ";

  public SystemIdModel() {
    super();
    init();
    systemIdModel = this;
  }

  
  /**
   * Elements of objarr come first; init then appends EMPTY and the sorted IDs after them.
   */
  public SystemIdModel(Object[] objarr) {
      super(objarr);
      init();
      systemIdModel = this;
  }

  private SystemIdModel(Vector vec) {
    super(vec);
    init();
  }

  public static SystemIdModel getInstance() {
    if (systemIdModel == null) {
      systemIdModel = new SystemIdModel();
    }
    return systemIdModel;
  }

  private void init() {
    String[] dummy = new String[0];

    // collect the valid system ids, sorted, after an empty entry
    java.util.Iterator it = ObjectManager.getValidSystemIDs();

    ArrayList al = new ArrayList();

    while (it.hasNext()) {
      al.add(it.next());
    }
    Collections.sort(al);
    Iterator it2 = al.iterator();
    // EMPTY is added before the IDs, so IDs B, A give [" ", A, B].
    this.addElement(EMPTY);
    while (it2.hasNext()) {
      this.addElement(it2.next());
    }
  }

  public static void main(String[] args) {
    SystemIdModel sim = SystemIdModel.getInstance();
    System.out.println("1" + sim);
    for (int i = 0; i < sim.getSize(); i++) {
      Object o = sim.getElementAt(i);
      System.out.println(i+1 + ". " + o);
    }
  }
}
