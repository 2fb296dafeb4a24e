package com.cr.compass.maintenance.gui.tree.match;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TreeMatch {

  private TransactionObjectManager tom = null;
  private HashSet<Object> deletedSet = null;
  private Set<Persistent> excludeSet = null;

  private int matchMode = -1;
  private TreeMatchData matchStack = null;

  // should we match within batch mode
  private boolean batchMode = false;
  private HashSet<Object> attributeSet = null;

  private int treeType = -1;
  /**
   * match mode with exclude set
   */
  public static final int MATCH_WITH_EXCLUDES = 2;
  /**
   * match mode without exclude set
   */
  public static final int MATCH_WITHOUT_EXLUDES = 3;

  /**
   * batch mode with exclude set
   */
  public static final int BATCH_MODE_WITH_EXCLUDES = 0;

  /**
   * batch mode without exclude set
   */
  public static final int BATCH_MODE_WITHOUT_EXCLUDES = 1;

  /**
   * create new TreeMatch object including less functionality - used for batch
   * @param tom the transaction object manager
   * @param matchMode the match mode must be one of BATCH_MODE_WITH_EXCLUDES, BATCH_MODE_WITHOUT_EXCLUDES
   */
  public TreeMatch(TransactionObjectManager tom, int matchMode) {
    this.tom = tom;
    this.matchMode = matchMode;
    this.excludeSet = new HashSet<Persistent>();
    init();
  }

  /**
   * create new TreeMatch object
   * @param tom the transaction object manager
   * @param matchMode the match mode must be one of MATCH_WITH_EXCLUDES ,MATCH_WITHOUT_EXCLUDES
   * @param excludeSet the exclude set
   * @param treeTypeVal type of tree (parameter, result, eventtype)
   */
  public TreeMatch(TransactionObjectManager tom, int matchMode, Set<Persistent> excludeSet,
      int treeTypeVal) {
    this.tom = tom;
    this.matchMode = matchMode;
    this.excludeSet = excludeSet;
    this.treeType = treeTypeVal;
    init();
  }

  private void addLinksFromCopyToOrginal(TreeEditable treeCopyRes, TreeEditable origRes) {
    if (treeCopyRes == origRes) {
      return;
    }

    if (JLog.isTraceDebug()) {
      JLog.debug("Start relation copy  from " + treeCopyRes.toString() + " to original "
          + origRes.toString());
    }
    // get relations from copy tree editable object
    Iterator<?> it = RelationHelper.getPRCs4POC(treeCopyRes).getRelationFromDescriptions();
    while (it.hasNext()) {
      RelationDescription relDesc = (RelationDescription) it.next();
      PersistentRelationType prt = relDesc.getPersistentRelationType();
      // if new objects (copy) and object(from relations) is excluded,
      // put new relation from original to excluded element
      Iterator<?> itRel = tom.selectRelatedObjects(treeCopyRes, prt, PartnerFrom.singleton());
      while (itRel.hasNext()) {
        // element which links to copy
        Persistent po = (Persistent) itRel.next();
        if (excludeSet.contains(po) && JLog.isTraceDebug()) {
          JLog.debug("Excluded Element " + po.toString() + " links to copy");
        }

        // 1 object is matched to orginal -> change of leading edge
        if (excludeSet.contains(po)
            || ((batchMode) && batchCheck(treeCopyRes, prt)) || !batchMode) {

          if (JLog.isTraceDebug()) {
            JLog.debug(" do move of links");
          }

          // do move
          Iterator<?> itLink = tom.selectRelatedObjects(po, prt);
          ArrayList<Object> al = new ArrayList<Object>();
          while (itLink.hasNext()) {
            al.add(itLink.next());
          }

          // while copy-tree editable element found replace
          int foundAt = al.indexOf(treeCopyRes);
          while (foundAt != -1) {
            al.set(foundAt, origRes);
            foundAt = al.indexOf(treeCopyRes);
          }
          tom.updatePersistentRelation(po, prt, (Iterator) al.iterator());
          if (JLog.isTraceDebug()) {
            JLog.debug("move link (" + prt + ") to (" + po + ")");
          }
        }
      }
    }
    // add to tree match stack to guarantee later matching
    addTreeEditable(origRes);
    // mark copy-tree editable element deleted
    markDeleted(treeCopyRes);
  }

  private void addTreeEditable(TreeEditable te) {
    matchStack.add(te);
  }

  /**
   * do tree match in batch mode
   * @param set element whose relation is checked
   * @param prt the relation type to be matched
   * @return whether the links of the element will be moved
   */
  private boolean batchCheck(TreeEditable set, PersistentRelationType prt) {
    // primary check - takes all objects already on the match stack
    if (matchStack.hasObject(set)) {
      if (JLog.isTraceDebug()) {
        JLog.debug("batchCheck true because " + set.toString() + " is matched");
      }
      return true;
    }

    // return true for all other elements

    switch (treeType) {
      case 1: {
        if (!(set instanceof ValueDescription)) {
          return true;
        }
        return set.isRelationTypeImportantForTreeMatch(prt);
      }
      case 2: {
        if (!(set instanceof Result)) {
          return true;
        }
        return set.isRelationTypeImportantForTreeMatch(prt);
      }
      case 3:
      case 4: {
        if (!(set instanceof EventAssessment)) {
          return true;
        }
        return set.isRelationTypeImportantForTreeMatch(prt);
      }
    }
    return false;
  }

  public void clearAttributeSet() {
    attributeSet = new HashSet<Object>();
  }

  public void clearDeletedSet() {
    deletedSet = new HashSet<Object>();
  }

  private void conditionalPrettyPrint(TreeEditable treeEditable) {
    if (treeType == 4) {
      if (JLog.isTraceDebug()) {
        JLog.debug(treeEditable.toString());
      }
    } else {
      if (JLog.isTraceDebug()) {
        JLog.debug(PrettyPrintHelper.getLoggableMultiLineTreeDebug(treeEditable, tom,
            LanguageManager.getMainLocale()).getLogName());
      }
    }
  }

  /**
   * do Tree Match
   * @param tree Tree which should be tree matched
   * @return the matched tree
   */
  public TreeEditable findMatchButtomUp(TreeEditable tree) {
    // init lists
    initLists();
    clearAttributeSet();
    clearDeletedSet();
    int height = tree.getDepth(tom);
    if (JLog.isTraceDebug()) {
      JLog.debug("*START TreeEditable Match*");
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("*Tree BEFORE match*");
    }
    conditionalPrettyPrint(tree);
    if (JLog.isTraceDebug()) {
      JLog.debug("*Start Match Algorithm*");
    }

    TreeEditable rootAfterMatch = null;
    for (int i = 1; i <= height; i++) {
      rootAfterMatch = tree.depthFirstMatch(this, i);
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("*End Match Algorithm*");
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("*Tree AFTER match*");
    }
    conditionalPrettyPrint(rootAfterMatch);

    switch (treeType) {
      case 2:
      case 3: {
        // fix result attributes.
        if (JLog.isTraceDebug()) {
          JLog.debug("*Fix attributes started*");
        }
        HashSet<TreeMatchResultAttrData> atSet = (HashSet<TreeMatchResultAttrData>) (HashSet<?>) getAttributeSet();
        Iterator<TreeMatchResultAttrData> itSet = atSet.iterator();
        while (itSet.hasNext()) {
          TreeMatchResultAttrData data = itSet.next();
          if (JLog.isTraceDebug()) {
            JLog.debug("attributes " + data.toString());
          }
        }
        fixResultAttributes();
        if (JLog.isTraceDebug()) {
          JLog.debug("*Fix attributes ended*");
        }
      }
      default:
        break;
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("*Objects to DELETE*");
    }
    Iterator<?> deletedIt = deletedSet.iterator();
    while (deletedIt.hasNext()) {
      TreeEditable delObj = (TreeEditable) deletedIt.next();
      if (JLog.isTraceDebug()) {
        JLog.debug(delObj.toString() + " to delete");
      }
      try {
        tom.deletePersistentObjectAndItsRelations(delObj);
      } catch (PersistentObjectIsLockedException e) {
      // do not delete
      }
    }

    if (JLog.isTraceDebug()) {
      JLog.debug("*END TreeEditable Match*");
    }
    return rootAfterMatch;
  }

  /**
   * find matching Elements for the specific element
   * @param te to matching Element
   * @return array list of all matched elements
   */
  private ArrayList<TreeEditable> findMatchingElements(TreeEditable te) {
    // get hash set of this treematch depth+content (via getElementsSet(XXX) special list
    Iterator<TreeEditable> it = matchStack.getElementsSet(te).iterator();
    int countMatched = 0;
    ArrayList<TreeEditable> al = new ArrayList<TreeEditable>();
    while (it.hasNext()) {
      TreeEditable compareTo = it.next();
      if (te.treeMatch(compareTo, tom)) {
        al.add(compareTo);
        countMatched++;
      }
    }
    if (countMatched > 1 && JLog.isTraceDebug()) {
      JLog.debug("Found more than one (" + countMatched + ") for object " + te.toString()
          + "\n  THIS SHOULD NOT HAPPEN!");
    }
    // return matching element
    if (countMatched > 0) {
      for (int j = 0; j < countMatched; j++) {
        Persistent a = (Persistent) al.get(j);
        // not same
        if (!a.equals(te)) {
          if (JLog.isTraceDebug()) {
            JLog.debug("Found match for object " + te.toString());
          }
          if (JLog.isTraceDebug()) {
            JLog.debug("  \t<-> matched by object " + a.toString());
          }
        }
      }
      return al;
    } else {
      if (JLog.isTraceDebug()) {
        JLog.debug("No match found! Put " + te.toString() + " to unique list");
      }
      // put unique into special list of treeMatchStack
      addTreeEditable(te);
      return null;
    }
  }

  /**
   * fix result attributes
   */
  public void fixResultAttributes() {
    HashSet<?> localDeletedSet = getDeletedSet();
    HashSet<TreeMatchResultAttrData> atSet = (HashSet<TreeMatchResultAttrData>) (HashSet<?>) getAttributeSet();
    Iterator<TreeMatchResultAttrData> itSet = atSet.iterator();
    while (itSet.hasNext()) {
      TreeMatchResultAttrData data = itSet.next();
      if (data.getAtomResult() != null) {
        if (JLog.isTraceDebug()) {
          JLog.debug("fix " + data.toString());
        }
        if (localDeletedSet.contains(data.getAtomResult())) {
          if (JLog.isTraceDebug()) {
            JLog.debug("delete possible " + data.getAtomResult());
          }
          continue;
        }
        if (JLog.isTraceDebug()) {
          JLog.debug("fix " + data.getAtomResult());
        }
        // fix good candidates - others will be done by delete operation
        data.fix();
        // it was fixed remaining on this list for undeleted elmements
        localDeletedSet.remove(data.getOldAttribute());
      } else {
        if (JLog.isTraceDebug()) {
          JLog.debug("no fix - because no atom conneced to old res attribute");
        }
        localDeletedSet.remove(data.getOldAttribute());
      }
    }
  }

  public HashSet<Object> getAttributeSet() {
    return attributeSet;
  }

  public HashSet<Object> getDeletedSet() {
    return deletedSet;
  }

  public TransactionObjectManager getTom() {
    return tom;
  }

  /**
   * @param toMatch the tree editable object to find match
   * @return treeEditable tre editable element which expresses match (ignore case, that is
   *         possible to put TreeEditable 'x' to matchstack and search with TreeEditable
   *         'x' -> return value will be 'x')
   */
  public TreeEditable getTreeMatch(TreeEditable toMatch) {

    initLists();

    boolean isComposedExpression = toMatch.isInstanceOfGroup(POC.COMPEXPR);
    boolean isCondEventAssessment = toMatch.isInstanceOfGroup(POC.CONDEVENTASSESS);
    ArrayList<TreeEditable> matchingElements = findMatchingElements(toMatch);
    if (matchingElements == null) {
      if (JLog.isTraceDebug()) {
        JLog.debug("winner is :" + toMatch + " no matches - without copy");
      }
      return toMatch;
    }

    // default is null
    TreeEditable winner = null;

    // should be excluded or not - handle it seperately
    if (excludeSet.contains(toMatch)) {
      if (JLog.isTraceDebug()) {
        JLog.debug("**search is excluded " + toMatch);
      }
      winner = toMatch;
    }

    // find exclude List
    int index = 0;
    while (index < matchingElements.size() && winner == null) {
      TreeEditable te = matchingElements.get(index);
      // if exclude set contains one take first
      if (excludeSet.contains(te)) {
        if (JLog.isTraceDebug()) {
          JLog.debug("**Found Excluded Object " + te);
        }
        winner = te;
      }
      index++;
    }

    // find alternative
    if (isComposedExpression && winner == null) {
      winner = matchComposedExpression(toMatch, matchingElements, winner);
    }

    // find alternative for conditional event assessment
    if (isCondEventAssessment && winner == null) {
      winner = matchCondEventAssessment(toMatch, matchingElements, winner);
    }

    // set first if nothing found
    index = 0;
    while (index < matchingElements.size() && winner == null) {
      TreeEditable test = matchingElements.get(index);
      if (test != toMatch) {
        winner = test;
      }
      index++;
    }
    if (winner == null) {
      if (JLog.isTraceDebug()) {
        JLog.debug("winner is :" + toMatch + " without copy");
      }
      return toMatch;
    } else if ((toMatch != winner) && isComposedExpression) {
      if (((ComposedExpression) toMatch).hasAtLeastOneValidName()) {
        Persistent pa = null;
        try {
          pa = tom.modifyPersistentObject(winner);
        } catch (PersistentObjectIsLockedException e) {
          FatalExceptionManager.handle(new CompassFatalException(CP.getMaintenanceText(
              1015, 348, LanguageManager.getMainLocale())
              + winner.getName(LanguageManager.getMainLocale()) + ".", e)); // $NON-NLS-1$
        }
        pa.setNames(((ComposedExpression) toMatch).getNames());
      }
    }

    boolean currentObjectHandled = false;
    // fix links
    for (int i = 0; i < matchingElements.size(); i++) {
      TreeEditable treeCopy = matchingElements.get(i);
      if (treeCopy != winner) {
        if (treeCopy.isInstanceOfGroup(POC.RESATTR)) {
          attributeSet.add(new TreeMatchResultAttrData(tom, (ResultAttribute) treeCopy,
              (ResultAttribute) winner));
        }
        addLinksFromCopyToOrginal(treeCopy, winner);
      }
      // the current object is handled if it is among the matching elements;
      // otherwise its links are moved to the winner below
      if (treeCopy == toMatch) {
        currentObjectHandled = true;
      }
    }
    if (!currentObjectHandled) {
      if (toMatch.isInstanceOfGroup(POC.RESATTR)) {
        attributeSet.add(new TreeMatchResultAttrData(tom, (ResultAttribute) toMatch,
            (ResultAttribute) winner));
      }
      addLinksFromCopyToOrginal(toMatch, winner);
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("winner is :" + winner);
    }
    return winner;
  }

  /**
   * returns whether we have an explanation or not
   * 
   * @param condEvent the composed expression to check
   * @return true if at least one explanation (true, false or unknown) exists
   */
  private boolean hasExplanation(ComposedExpression condEvent) {
    PersistentExplanation explTrue = condEvent.getExplanationTrue(tom);
    PersistentExplanation explFalse = condEvent.getExplanationFalse(tom);
    PersistentExplanation explUnknown = condEvent.getExplanationUnknown(tom);

    return !((explTrue == null) && (explFalse == null)
        && (explUnknown == null));
  }

  private void init() {
    this.batchMode = false;
    if (matchMode == BATCH_MODE_WITHOUT_EXCLUDES || matchMode == BATCH_MODE_WITH_EXCLUDES) {
      batchMode = true;
    }
  }

  private void initLists() {
    if (matchStack != null) {
      return;
    }

    matchStack = new TreeMatchData(tom);

    // get all objects
    if (matchMode == BATCH_MODE_WITHOUT_EXCLUDES || matchMode == BATCH_MODE_WITH_EXCLUDES) {
      return;
    }
    // init exlude list
    if (excludeSet == null) {
      excludeSet = new HashSet<Persistent>();
    }

    ObjectManager om = tom.getObjectManager();

    PersistentGroup[] groups = null;
    switch (treeType) {
      case 1: {
        groups = new PersistentGroup[] { POC.COMPEXPR };
        break;
      }
      case 2: {
        groups = new PersistentGroup[] { POC.COMPEXPR, POC.RESATTR, POC.REQUEST, POC.REACT,
            POC.COMPDRES, POC.CONDRES, POC.LOOPRES };
        break;
      }
      case 3: {
        groups = new PersistentGroup[] { POC.COMPEXPR, POC.RESATTR, POC.REQUEST, POC.REACT,
            POC.COMPDRES, POC.CONDRES, POC.LOOPRES, POC.DIRECTCOMP, POC.CONDEVENTASSESS };
        break;
      }
      case 4: {
        groups = new PersistentGroup[] { POC.COMPEXPR, POC.ATOMEVENTASSESS,
            POC.CONDEVENTASSESS };
        break;
      }
    }

    if (JLog.isTraceDebug()) {
      JLog.debug("Init Tree Match Stack");
    }

    Persistent po = null;
    for (PersistentGroup group : groups) {
      Iterator<?> it = om.selectGroup(group);
      // add elements to tree match stack
      while (it.hasNext()) {
        po = (Persistent) it.next();
        if (!tom.isDeletedInTransaction(po)) {
          addTreeEditable((TreeEditable) po);
        }
      }
    }
    if (JLog.isTraceDebug()) {
      JLog.debug("Init Tree Match Stack finished");
    }
  }

  private void markDeleted(TreeEditable tree) {
    deletedSet.add(tree);
    matchStack.remove(tree);
  }

  private TreeEditable matchComposedExpression(TreeEditable toMatch,
      ArrayList<TreeEditable> matchingElements, TreeEditable winner) {
    TreeEditable alternativeWinner = winner;
    ComposedExpression ce = (ComposedExpression) toMatch;

    // possible
    boolean possible = hasExplanation(ce);
    ArrayList<ComposedExpression> explainedPossibleList = new ArrayList<ComposedExpression>();

    ComposedExpression posst = null;
    for (int i = 0; i < matchingElements.size(); i++) {
      posst = (ComposedExpression) matchingElements.get(i);
      if ((posst != ce) && hasExplanation(posst)) {
        if ((ce.getIdOfOrgin() < 0) || (posst != tom.selectId(POC.COMPEXPR, ce.getIdOfOrgin()))) {
          explainedPossibleList.add(posst);
        }
      }
    }

    // the last element with explanation possible is this
    if (possible) {
      alternativeWinner = ce;
    } else {
      if (explainedPossibleList.isEmpty()) {
        alternativeWinner = null;
      } else {
        // search for highest id mit explanation
        int highestId = -1;
        for (int z = 0; z < explainedPossibleList.size(); z++) {
          ComposedExpression expl = explainedPossibleList.get(z);
          if (expl.getIdInt() > highestId) {
            highestId = expl.getIdInt();
          }
        }
        // lower id than the explained objects so keep it
        if (ce.getIdInt() < highestId) {
          alternativeWinner = ce;
        } else {
          // take converted to tree object
          alternativeWinner = (TreeEditable) tom.selectId(POC.COMPEXPR, highestId);
        }
      }
    }
    return alternativeWinner;
  }

  private TreeEditable matchCondEventAssessment(TreeEditable toMatch,
      ArrayList<TreeEditable> matchingElements, TreeEditable winner) {
    // don't replace, if no better possible choice to highest matchId
    TreeEditable alternativeWinner = winner;

    ConditionalEventAssessment ce = (ConditionalEventAssessment) toMatch;

    // possible
    boolean possible = ce.isExplainInResult();

    boolean possibleFound = false;
    ConditionalEventAssessment posst = null;
    for (int i = 0; (i < matchingElements.size()) && !possibleFound; i++) {
      posst = (ConditionalEventAssessment) matchingElements.get(i);
      if ((posst != ce) && posst.isExplainInResult()) {
        possibleFound = true;
      }
    }

    // no possible candidate
    if (!possible && !possibleFound) {
      alternativeWinner = null;
    }

    // only one is possible: it wins - we, or the other one found; but where that one is the
    // original we were copied from, we (the copy whose explanation was taken away) win
    if ((possible && !possibleFound) || (!possible && possibleFound)) {
      alternativeWinner = (possible || (posst.getIdInt() == ce.getIdOfOrgin())) ? ce : posst;
    }

    // more than one possible - search for highest id
    if (possibleFound && possible) {
      int highestId = -1;
      for (int z = 0; z < matchingElements.size(); z++) {
        ConditionalEventAssessment cea = (ConditionalEventAssessment) matchingElements.get(z);
        if ((cea != ce) && cea.isExplainInResult() && (cea.getIdInt() > highestId)) {
          highestId = cea.getIdInt();
        }
      }

      if (ce.getIdInt() > highestId) {
        alternativeWinner = ce;
      } else {
        // take converted to tree object
        alternativeWinner = (TreeEditable) tom.selectId(POC.CONDEVENTASSESS, highestId);
      }
    }
    return alternativeWinner;
  }
}
