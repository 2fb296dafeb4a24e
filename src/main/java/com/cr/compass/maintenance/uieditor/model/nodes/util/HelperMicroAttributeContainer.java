package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.ListType;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container for Helper Microattributes.
 * <p>
 * For each microattribute of a POC descriptor a Helper microattribute exists.
 */
public class HelperMicroAttributeContainer {
  /**
   * Helper class.
   */
  protected static RelationHelper relationHelper = new RelationHelper();

  /**
   * Most of the time there is only a need to access all HelperMicroAttributes at once
   * and this to update the displayes of the microattribute table.
   */
  protected List<AbstractHelperMicroAttribute> allHelperMicroAttributes = new ArrayList<AbstractHelperMicroAttribute>();

  /**
   * The AbstractUINode the HelperMicroAttribute belongs to.
   */
  protected AbstractUINode abstractUINode;
 

  /**
   * The TransactionObjectManager the userobject belongs to.
   */
  protected TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();

  /**
   * Constructor.
   * @param abstractUINode
   *          The AbstractUINode (a subtype) the HelperMicroAttributes belongs to.
   */
  public HelperMicroAttributeContainer(AbstractUINode abstractUINode) {
    this.abstractUINode = abstractUINode;
  }
  
  /**
   * Filter the restricted BooleanHelperMicroAttributes.
   * 
   * @param ha
   *          The BooleanHelperMicroAttribute.
   * @return
   *          true, if the given BooleanHelperMicroAttribute shall be filtered (and be removed 
   *          from the list of all BooleanHelperMicroAttribute).
   */
  private boolean filterBooleanHelperMicroAttribute(AbstractHelperMicroAttribute ha) {
    // Short-circuits on the first filter that matches, so later filters are not evaluated once one
    // returns true.
    return
      filterRelation(ha) ||
      filterSelection(ha) ||
      filterScreen(ha) ||
      filterSuppressPrint(ha) ||
      filterBorder(ha) ||
      filterIsDefaultButton(ha);
  }

  private boolean filterBorder(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    // Border is shown only when a layout links to an element description that is a group or
    // relation; with no element, or any other element type, it is hidden.
    if (ha.getOrigName().equals("border")) {
      // Assumes the node's user object is a UIAppearanceDescription whenever a "border" attribute
      // exists.
      UIAppearanceDescription ad = (UIAppearanceDescription) abstractUINode.getUserObject();
      UILayoutDescription ld = (UILayoutDescription)tom.selectRelatedObject(ad, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR,PartnerFrom.singleton());
      if (ld != null) {
        UIElementDescription ed = (UIElementDescription)tom.selectRelatedObject(ld, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR,PartnerFrom.singleton());  
        if (!(ed == null || ed.isInstanceOfGroup(POC.UIGROUPDESCR) || 
              ed.isInstanceOfGroup(POC.UIRELATIONDESCR))) {
          result = true;
        }
      }
      else {
        /* no layout connected: the border attributes are filtered as well */
        result = true;
      }
    }
    return result;
  }

  /**
   * Filter the restricted MicroAttributes for groups.
   * 
   * @param ha
   *          The BooleanHelperMicroAttribute shall not be displayed?
   * @return
   *          true, if the given BooleanHelperMicroAttribut shall be filtered (and 
   *          removed from the list of all BooleanHelperMicroAttributes).
   */
  private boolean filterGroup(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    String name = ha.getOrigName();
    // Only group nodes hide their dimensions; every other node keeps dimensionX and dimensionY.
    if (!(abstractUINode instanceof UIGroupNode)) {
      return result;
    }
    if (name.equals("dimensionX") ||
        name.equals("dimensionY"))
      result = true;
    return result;
  }

  
  /**
   * Filter the helper microattributes, removing those that shall not be displayed.
   *
   */
  public void filterHelperMicroAttributes() {
    // Removals are collected first and applied afterwards, because removing from the list while
    // the for-each runs would throw ConcurrentModificationException.
    Iterator<AbstractHelperMicroAttribute> iter = null;
    List<AbstractHelperMicroAttribute> removeList = new ArrayList<AbstractHelperMicroAttribute>();
    for (AbstractHelperMicroAttribute ha : allHelperMicroAttributes) {
      if (ha instanceof BooleanHelperMicroAttribute) {
        if (filterBooleanHelperMicroAttribute(ha)) {
          removeList.add(ha);
          // Each filter is chosen by the helper's runtime type; continue skips the checks for the
          // other types once an entry is marked.
          continue;
        }
      }
      if (ha instanceof IntegerHelperMicroAttribute) {
        if (filterIntegerHelperMicroAttribute(ha)) {
          removeList.add(ha);
          continue;
        }
      }
      // The NoneText check runs for every node type, but only selection nodes can cause removal.
      if (ha instanceof NoneTextHelperMicroAttribute) {
        if (filterNoneTextHelperMicroAttribute(ha)) {
          removeList.add(ha);
        }
      }
    }
    iter = removeList.iterator();
    while (iter.hasNext()) {
      // List.remove(Object) uses equals, so the first equal entry is removed each time.
      allHelperMicroAttributes.remove(iter.next());
    }
  }

  
  /**
   * Filter the MicroAttributes for in general for INTEGER hotkey
   *
   * @param ha
   *          The IntegerHelperMicroAttribute.
   * @return
   *          true, if the given IntegerHelperMicroAttribute shall be filtered (and be removed 
   *          from the list of all IntegerHelperMicroAttribute).
   */
  private boolean filterHotKey(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    // The hotkey integer attribute is hidden for every node type.
    if (ha.getOrigName().equals("hotkey")) {
        result = true;
    }
    return result;
  }


  /**
   * Filter the restricted IntegerHelperMicroAttributes.
   * 
   * @param ha
   *          The IntegerHelperMicroAttribute.
   * @return
   *          true, if the given IntegerHelperMicroAttribute shall be filtered (and be removed 
   *          from the list of all IntegerHelperMicroAttribute).
   */
  private boolean filterIntegerHelperMicroAttribute(AbstractHelperMicroAttribute ha) {
    // filterSelection is shared with the boolean path, so selection names such as "nrColumns" are
    // hidden whatever their type.
    return filterHotKey(ha) || filterSelection(ha) || filterGroup(ha);
  }
  private boolean filterIsDefaultButton(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    if (ha.getOrigName().equals("isDefault")) {
      // The default-button flag is hidden on button nodes, but kept on every other node that has
      // it.
      if (abstractUINode instanceof UIButtonNode)
        result = true;
    }
    return result;
  }

  /**
   * Filter the relation specific helper microattributes.
   * All but mandatory and suppressPrint are filtered.
   *
   */
  private boolean filterRelation(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    String name = ha.getOrigName();
    if (abstractUINode instanceof UIRelationNode) {
      if (!(name.equals("mandatory") ||
            name.equals("suppressPrint")))
        result = true;
    }
    return result;
  }

  /**
   * Filter the Selection specific boolean and integer helper microattributes.
   *
   */
  private boolean filterSelection(AbstractHelperMicroAttribute ha) {
    String name = ha.getOrigName();
    boolean result = false;
    if (abstractUINode instanceof UISelectionNode) {
      if (name.equals("nrColumns") ||
          name.equals("unifyDialog") ||
          name.equals("multiple") || 
          name.equals("sortOrder") 
          )
        result = true;
      else if (name.equals("canBeNone")) {
        // canBeNone is kept only when the case attribute's data type is a ListType; the chain of
        // calls assumes neither result is null.
        UISelectionNode selectionNodeTmp = (UISelectionNode) abstractUINode;
        UISelectionDescription selectionDesc = (UISelectionDescription) selectionNodeTmp.getUserObject();
        /* result = true if case attribute is not list */
        if (!(selectionDesc.getCaseAttributeType(AbstractUINode.getTransactionObjectManager()).
             getDataType(AbstractUINode.getTransactionObjectManager()) instanceof ListType))
           result = true;
      }  
    }
    return result;
  }

  /**
   * Filter the Screen specific boolean helper microattributes.
   *
   */
  private boolean filterScreen(AbstractHelperMicroAttribute ha) {
    String name = ha.getOrigName();
    boolean result = false;
    if (abstractUINode instanceof UIScreenNode) {
      if (name.equals("showPOSSubScreens"))
        result = true;
    }
    return result;
  }

  /**
   * Filter the suppressPrint attribute. Currently it is never filtered.
   * 
   * @param ha
   *        The BooleanHelperMicroAttribut shall not be displayed?
   * @return
   *        true, if the given BooleanHelperMicroAttribut shall be filtered (and 
   *        removed from the list of all BooleanHelperMicroAttributes).
   */
  private boolean filterSuppressPrint(AbstractHelperMicroAttribute ha) {
    String name = ha.getOrigName();
    boolean result = false;
    // This branch is empty, so this filter always returns false.
    if (name.equals("suppressPrint")) {
    }

    return result;
  } 
  
  
  /**
   * Filter the restricted NoneTextHelperMicroAttributes.
   * 
   * @param ha
   *        The NoneTextHelperMicroAttribute.
   * @return
   *        true, if the given NoneTextHelperMicroAttribute shall be filtered (and be removed 
   *        from the list of all NoneTextHelperMicroAttribute).
   */
  private boolean filterNoneTextHelperMicroAttribute(AbstractHelperMicroAttribute ha) {
    boolean result = false;
    // The instanceof check on ha repeats the caller's check, so this method is also correct when
    // called directly.
    if (abstractUINode instanceof UISelectionNode && 
        ha instanceof NoneTextHelperMicroAttribute) {
      /* the noneText is only shown if the case attribute is a list attribute */   
      UISelectionNode selectionNodeTmp = (UISelectionNode) abstractUINode;
      UISelectionDescription selectionDesc = (UISelectionDescription) selectionNodeTmp.getUserObject();
      /* result = true if case attribute is not list */
      if (!(selectionDesc.getCaseAttributeType(AbstractUINode.getTransactionObjectManager())
            .getDataType(AbstractUINode.getTransactionObjectManager()) instanceof ListType))
        result = true;
    }
    return result;
  }
  
  
  /**
   * Get the AbstractHelperMicroAttribute at index.
   *
   * @param i
   *        The index of the AbstractHelperMicroAttribute to retrieve.
   * @return
   *        The AbstractHelperMicroAttribute at index i.
   */
  public AbstractHelperMicroAttribute get(int i) {
    // Throws IndexOutOfBoundsException for indexes outside 0..size()-1; after filtering, indexes
    // no longer match the description order.
    return allHelperMicroAttributes.get(i);
  }


  /**
   * Add the AbstractHelperMicroAttribute ha
   *
   * @param ha
   *        The AbstractHelperMicroAttribute.
   */
  public void add(AbstractHelperMicroAttribute ha) {
    allHelperMicroAttributes.add(ha);
  }

  /**
   * Get a HelperMicroAttribute identified by the microattribute name.
   *
   * @param name
   *          The original (untranslated) name of the microattribute.
   * @return
   *          The HelperMicroAttribute.
   */
  public AbstractHelperMicroAttribute getHelperMicroAttribute(String name) {
    AbstractHelperMicroAttribute result = null;
    AbstractHelperMicroAttribute mh = null;
    Iterator<AbstractHelperMicroAttribute> iter = null;
    
    iter = allHelperMicroAttributes.iterator();
    while (iter.hasNext()) {
      mh = iter.next();
      // Returns the first match by untranslated name, or null when none matches or it was removed
      // by filtering.
      if (name.equals(mh.getOrigName())) {
        result = mh;
        break;
      }
    }
    return result;
  }


  /**
   * Init a given BooleanHelperMicroAttribute.
   *
   * @param mad
   *        The MicroAttributeDescription.
   * @param position
   *        The position in the array of all boolean HelperMicroAttributes
   * @return
   *        The position in the array of all boolean HelperMicroAttributes.
   */
  protected int initBooleanHelperMicroAttribute(MicroAttributeDescription mad, 
                                             int position,
                                             MicroAttributesContainer microAttributesContainer) {
    AbstractHelperMicroAttribute bh = null;
  
    bh = new BooleanHelperMicroAttribute(abstractUINode, microAttributesContainer);
    bh.setOrigName(mad.getName());
    bh.setName(mad.getName(LanguageManager.getMainLocale()));
    bh.setValuePosition(position);
    allHelperMicroAttributes.add(bh);
    // Returns the position it was given; the caller increments it.
    return position;
  }


    /**
     * Init a given DoubleHelperMicroAttribute.
     *
     * @param mad
     * The MicroAttributeDescription.
     * @param position
     * The position in the array of all double HelperMicroAttributes
     * @return
     * The position in the array of all double HelperMicroAttributes.
     */
    protected int initDoubleHelperMicroAttribute(MicroAttributeDescription mad,
                                               int position,
                                               MicroAttributesContainer microAttributesContainer) {
        AbstractHelperMicroAttribute bh = null;
        bh = new DoubleHelperMicroAttribute(abstractUINode, microAttributesContainer);
        bh.setOrigName(mad.getName());
        bh.setName(mad.getName(LanguageManager.getMainLocale()));
        bh.setValuePosition(position);
        allHelperMicroAttributes.add(bh);
        return position;
    }


    /**
   * Init the helper microattributes for an abstractUINode.
   *
   * @param  microAttributeInfo
   *         The MicroAttributeInfo.
   */
  protected void initHelperMicroAttribute(MicroAttributeInfo microAttributeInfo,
                                          MicroAttributesContainer microAttributesContainer) {
    // Each type keeps its own counter, because the container stores each type in a separate array.
    // For example, the order string, integer, string gives string positions 0 and 1 and integer
    // position 0.
    int stringPosition = 0;    
    int integerPosition = 0;    
    int doublePosition = 0;
    int booleanPosition = 0;
    Iterator<MicroAttributeDescription> mit = microAttributeInfo.getMicroAttributeDescriptions();
    while (mit.hasNext()) {      
      MicroAttributeDescription mad = mit.next();
      // type codes: 1 string, 2 integer, 3 boolean, 4 double
      switch (mad.getType()) {
        case 1:
          stringPosition = initStringHelperMicroAttribute(mad, stringPosition, microAttributesContainer);
          stringPosition++;
          break;          
        case 2:
          integerPosition = initIntegerHelperMicroAttribute(mad, integerPosition, microAttributesContainer);
          integerPosition++;
          break;
        case 3:
           booleanPosition = initBooleanHelperMicroAttribute(mad, booleanPosition, microAttributesContainer);
          booleanPosition++;
          break;              
        case 4:
            doublePosition = initDoubleHelperMicroAttribute(mad, doublePosition, microAttributesContainer);
            doublePosition++;
            break;
      }      
    }
  }

  /**
   * Init the helper microattributes for the abstractUINode.
   */
  public void initHelperMicroAttributes() {
    Persistent userObject = (Persistent)abstractUINode.getUserObject();
    // Clearing first makes repeated initialisation rebuild the list instead of appending
    // duplicates.
    allHelperMicroAttributes.clear();
    MicroAttributesContainer microAttributesContainer = userObject.getMicroAttributes();
    // With no container or no micro info, the list stays empty.
    if (microAttributesContainer != null) {
      MicroAttributeInfo microAttributeInfo = RelationHelper.getMicros4POC(userObject);
      if (microAttributeInfo != null)
        initHelperMicroAttribute(microAttributeInfo, microAttributesContainer);
    }
  }

  
  /**
   * Init a given IntegerHelperMicroAttribute.
   *
   * @param microAttributeDescription
   *        The MicroAttributeDescription.
   * @param position
   *        The position in the array of all integer HelperMicroAttributes
   * @return
   *        The position in the array of all Integer HelperMicroAttributes.
   */
  protected int initIntegerHelperMicroAttribute(MicroAttributeDescription microAttributeDescription,
                                             int position,
                                             MicroAttributesContainer microAttributesContainer) {
    IntegerHelperMicroAttribute ih = IntegerHelperMicroAttribute.createHelperMicroAttribute(
                                                                      abstractUINode,
                                                                      microAttributesContainer,
                                                                      microAttributeDescription.getName(),
                                                                      microAttributeDescription.getName(LanguageManager.getMainLocale()),
                                                                      position);
    allHelperMicroAttributes.add(ih);
    return position;
  }

    /**
     * Init a given StringHelperMicroAttribute.
     * @param mad
     * The MicroAttributeDescription.
     * @param position
     * The position in the array of all String HelperMicroAttributes
     * @return
     * The position in the array of all String HelperMicroAttributes.
     */
    protected int initStringHelperMicroAttribute(MicroAttributeDescription mad, int position, MicroAttributesContainer microAttributesContainer) {
        StringHelperMicroAttribute sh = null;

        sh = new StringHelperMicroAttribute(abstractUINode, microAttributesContainer);
        sh.setOrigName(mad.getName());
        sh.setName(mad.getName(LanguageManager.getMainLocale()));
        sh.setValuePosition(position);
        // Reads the stored string at init time; the new String throws NullPointerException if the
        // stored value is null.
        String  valueOti = new String (microAttributesContainer.getString(position));
        // Writing the value back here can mark the persistent as changed during initialisation,
        // depending on the superclass.
        sh.setValue(valueOti, (Persistent)abstractUINode.getUserObject());
        allHelperMicroAttributes.add(sh);
        return position;
    }

    public int size() {
        return allHelperMicroAttributes.size();
    }
}
