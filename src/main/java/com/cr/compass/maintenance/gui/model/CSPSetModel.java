package com.cr.compass.maintenance.gui.model;

import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterGroup;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.CompanySpecificTariffParameter;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/** Model for CSPSets lists. */
public class CSPSetModel {

  /** Creates a new instance of CSPSetModel. */
  public CSPSetModel() {}

  /**
   * Cycles through all groups of companyspecificparameters and get all tarcsps (of any benent) and
   * the benent types bound to them.
   *
   * @param p_om Objectmanager to use
   * @param p_cspGroup the csp group to get the benent types for
   * @return all benefit types of the group
   */
  public Iterator<GenericObjectWrapper<BenefitType>> getBenefitTypes4Group(
      ObjectManager p_om, CompanySpecificParameterGroup p_cspGroup) {
    Vector<CompanySpecificTariffParameter> vRes =
        new Vector<CompanySpecificTariffParameter>();

    Iterator<CompanySpecificParameter> itCsp =
        p_om.selectRelatedObjects(
            p_cspGroup, PRC.CSPGROUP_HAS_CSP); // get all csps of the specified csp group

    /* Restrict the list of csps to tarcsps */
    while (itCsp.hasNext()) {
      CompanySpecificParameter cspCurrent = itCsp.next();
      // Group identity is compared with ==, which relies on POC constants being shared values.
      if (cspCurrent.getGroup() == POC.TARCSP) {
        vRes.addElement((CompanySpecificTariffParameter) cspCurrent);
      }
    }

    // The set removes duplicate benefit types reached through several tariff parameters, which
    // relies on the wrapper's equals and hashCode.
    Set<GenericObjectWrapper<BenefitType>> lst1 =
        new HashSet<GenericObjectWrapper<BenefitType>>();
    List<GenericObjectWrapper<BenefitType>> lst2 =
        new ArrayList<GenericObjectWrapper<BenefitType>>();

    // Restrict the list to the different present benentids
    for (Enumeration<CompanySpecificTariffParameter> enumTcsp = vRes.elements();
        enumTcsp.hasMoreElements(); ) {
      Iterator<BenefitType> itBenefits =
          p_om.selectRelatedObjects(enumTcsp.nextElement(), PRC.TARCSP_HAS_BENTY);
      while (itBenefits.hasNext()) {
        lst1.add(
            new GenericObjectWrapper<BenefitType>(
                p_om, itBenefits.next(), 1));
      }
    }

    lst2.addAll(lst1);
    // Sorting restores a stable order that the hash set does not keep.
    Collections.sort(lst2);
    return lst2.iterator();
  }

  /**
   * Gets all CSPValues relevant for the CompanySpecificParameterGroup and belonging to the
   * CSPSet. With a BenefitType only the TARCSPVals of that BenefitType are returned, otherwise
   * only the plain CSPVals.
   *
   * @param p_om ObjectManager to use
   * @param p_cspset CompanySpecificSetting to get the values from
   * @param p_cspgroup Group to get the values for
   * @param p_bt BenefitType to restrict the values returned, may also be null
   * @return all CSPValues
   */
  public Iterator<CompanySpecificParameterValue> getCSPValues4GroupAndTariff(
      ObjectManager p_om,
      CompanySpecificSetting p_cspset,
      CompanySpecificParameterGroup p_cspgroup,
      BenefitType p_bt) {
    ArrayList<CompanySpecificParameterValue> lRes =
        new ArrayList<CompanySpecificParameterValue>();
    // Get all csps of the group
    Iterator<CompanySpecificParameter> itCsp =
        p_om.selectRelatedObjects(p_cspgroup, PRC.CSPGROUP_HAS_CSP);
    while (itCsp.hasNext()) {
      CompanySpecificParameter cspCurrent = itCsp.next();
      Iterator<CompanySpecificParameterValue> itVals =
          p_om.selectRelatedObjects(cspCurrent, PRC.CSP_HAS_CSPVAL);
      while (itVals.hasNext()) {
        CompanySpecificParameterValue cspv = itVals.next();
        // With a benefit type only tariff values linked to it match; without one only plain values
        // match, so mixed groups are split.
        if ((p_bt != null)
            ? ((cspv.getGroup() == POC.TARCSPVAL)
                && (p_om.existsRelation(cspv, PRC.TARCSPVAL_HAS_BENTY, p_bt)))
            : (cspv.getGroup() == POC.CSPVAL)) {
          // A value counts only if the setting also links to it.
          if (p_om.existsRelation(p_cspset, PRC.CSPSET_HAS_CSPVAL, cspv)) {
            lRes.add(cspv);
          }
        }
      }
    }
    return lRes.iterator();
  }

  /**
   * Get the CompanySpecificParameterGroups present in the current environment type.
   *
   * @param p_om ObjectManager to use.
   * @return an Iterator of all groups
   */
  public Iterator<CompanySpecificParameterGroup> getGroups(ObjectManager p_om) {
    Iterator<CompanySpecificParameterGroup> it =
        p_om.selectGroup(POC.CSPGROUP);
    ArrayList<CompanySpecificParameterGroup> al =
        new ArrayList<CompanySpecificParameterGroup>();
    while (it.hasNext()) {
      al.add(it.next());
    }

    // Wrapping the groups lets Arrays.sort order them by their integer id in ascending order.
    GroupComparator[] gc = new GroupComparator[al.size()];
    it = al.iterator();
    int nRun = 0;
    while (it.hasNext()) {
      gc[nRun++] = new GroupComparator(it.next());
    }
    Arrays.sort(gc);
    ArrayList<CompanySpecificParameterGroup> alSorted =
        new ArrayList<CompanySpecificParameterGroup>();
    for (int i = 0; i < gc.length; i++) {
      alSorted.add((gc[i]).getCSPGroup());
    }

    return alSorted.iterator();
  }

  /**
   * Wrapperclass for CompanySpecificParameterGroups. The only diffference is that it can be sorted
   * with the compareTo Method.
   */
  private class GroupComparator implements Comparable {
    private CompanySpecificParameterGroup cspGroup = null;
    int SMALLER = -1;
    int EQUAL = 0;
    int GREATER = 1;

    /** Not used. */
    private GroupComparator() {}

    /**
     * Default constructor.
     *
     * @param p_group CompanySpecificParameterGroup to wrap.
     */
    public GroupComparator(CompanySpecificParameterGroup p_group) {
      this.cspGroup = p_group;
    }

    /** @see java.lang.Comparable#compareTo(java.lang.Object) */
    public int compareTo(Object p_other) {
      CompanySpecificParameterGroup cspOther =
          ((GroupComparator) p_other).getCSPGroup();
      // Explicit comparisons avoid the int overflow that subtracting ids could cause.
      if (cspGroup.getIdInt() > cspOther.getIdInt()) return GREATER;
      else if (cspGroup.getIdInt() < cspOther.getIdInt()) return SMALLER;
      else return EQUAL;
    }

    /**
     * Returns the wrapped CompanySpecificParameterGroup
     *
     * @return the wrapped CompanySpecificParameterGroup
     */
    public CompanySpecificParameterGroup getCSPGroup() {
      return this.cspGroup;
    }
  }
}
