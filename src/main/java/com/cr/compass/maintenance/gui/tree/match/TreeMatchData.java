package com.cr.compass.maintenance.gui.tree.match;

import com.cr.compass.general.TreeEditable;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Index of tree elements by group, then depth, then tree match key. Inner maps and sets are
 * created on first access, so lookups never return null.
 */
public class TreeMatchData {

  private HashMap<ManagedGroup, HashMap<Integer, HashMap<Object, HashSet<TreeEditable>>>> groupHash = null;
  private TransactionObjectManager tom = null;

  public TreeMatchData(TransactionObjectManager mom) {
    tom = mom;
    groupHash = new HashMap(PersistentGroup.getGroupLimit());
  }

  /**
   * add po to tree match data array
   * 
   * @param po
   *          to add
   */
  public void add(TreeEditable po) {
    // add, remove and hasObject derive the bucket from the element's current depth and key. An
    // element whose depth or key changed since it was added is looked up in a different bucket and
    // not found.
    getElementsSet(po).add(po);
  }

  /**
   * private method for group specific array
   * 
   * @param group
   *          group to get
   * @return hash map from depth
   */
  private HashMap<Integer, HashMap<Object, HashSet<TreeEditable>>> getDepthHashByGroup(
      ManagedGroup group) {
    HashMap<Integer, HashMap<Object, HashSet<TreeEditable>>> gArray = groupHash
        .get(group);
    if (gArray == null) {
      gArray = new HashMap<Integer, HashMap<Object, HashSet<TreeEditable>>>();
      groupHash.put(group, gArray);
    }
    return gArray;
  }

  private HashMap<Object, HashSet<TreeEditable>> getElementArrayByGroupAndDepth(
      ManagedGroup grp, int depth) {
    HashMap depthArray = getDepthHashByGroup(grp);
    HashMap<Object, HashSet<TreeEditable>> search = (HashMap<Object, HashSet<TreeEditable>>) depthArray
        .get(IntManager.getInteger(depth));
    if (search == null) {
      search = new HashMap<Object, HashSet<TreeEditable>>();
      depthArray.put(IntManager.getInteger(depth), search);
    }
    return search;
  }

  /**
   * method for group specific array for operators
   * 
   * @param group
   *          of objects
   * @param depth
   *          of list of object
   * @param key
   *          of list or operator of object
   * @return set of elements for group, depth and key
   */
  private HashSet<TreeEditable> getElementArrayByGroupAndDepthAndOperator(
      ManagedGroup group, int depth, Object key) {
    HashMap<Object, HashSet<TreeEditable>> array = getElementArrayByGroupAndDepth(
        group, depth);
    HashSet<TreeEditable> objectId = array.get(key);
    if (objectId == null) {
      objectId = new HashSet<TreeEditable>();
      array.put(key, objectId);
    }
    return objectId;
  }

  public HashSet<TreeEditable> getElementsSet(TreeEditable po) {
    int depth = po.getDepth(tom);
    Object operator = po.getObjectForTreeMatch(tom);
    return getElementArrayByGroupAndDepthAndOperator(po.getGroup(), depth,
        operator);
  }

  public boolean hasObject(TreeEditable po) {
    return getElementsSet(po).contains(po);
  }

  /**
   * remove new object
   * 
   * @param po
   *          to delete
   */
  public void remove(TreeEditable po) {
    getElementsSet(po).remove(po);
  }
}
