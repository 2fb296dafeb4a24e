/*
 * Fills in missing plausibility rules for the attributes of one source type by borrowing them from
 * other source attribute descriptions of the same case attribute type. copyHealthPlausies walks
 * every source object description of the type and each of its source attribute descriptions. Those
 * whose case attribute type is a general question and that have no plausi are passed to
 * copyPlausibilityForOneSAD. The transaction object manager is kept in a field for that helper, so
 * the field holds the manager from the latest call.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public class CopyHealthPlausies {

  private TransactionObjectManager theTom;

  public void copyHealthPlausies(TransactionObjectManager tom, SourceType theLossType) {

    theTom = tom;
    Iterator it_srcObjDescrs = tom.selectRelatedObjects(theLossType,PRC.SRCTY_HAS_SRCOBJDESCR);
    SourceObjectDescription srcObjDescr = null;
    SourceAttributeDescription srcAttrDescr = null;
    CaseAttributeType caseAttributeType = null;
    Iterator it_srcAttrDescrs = null;

    while (it_srcObjDescrs.hasNext()) {
          srcObjDescr = (SourceObjectDescription)it_srcObjDescrs.next();
          it_srcAttrDescrs = tom.selectRelatedObjects(srcObjDescr,PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
          while (it_srcAttrDescrs.hasNext()) {
            srcAttrDescr = (SourceAttributeDescription)it_srcAttrDescrs.next();            
            caseAttributeType = srcAttrDescr.getCaseAttributeType(tom);            
            if (caseAttributeType.isGeneralQuestion()) { // Check, if the caseAttributeType of srcAttrDescr is a general question
              if (srcAttrDescr.getPlausi(tom)==null) { // check, if srcAttrDescr has no plausi
                copyPlausibilityForOneSAD(caseAttributeType,srcAttrDescr); 
              }  
            }  
          }
        }
  }
  
  private void copyPlausibilityForOneSAD(CaseAttributeType caseAttributeType, SourceAttributeDescription srcAttrDescr) {
    
        // loop over all other srcAttrDescrs of the caseAttributeType and copy the plausi of the first one that has one
        Iterator it_srcAttrDescrs = caseAttributeType.getSourceAttributeDescription(theTom);
        SourceAttributeDescription tempSrcAttrDescr;
        ConsistencyRule consistencyRule, copiedConsistencyRule;
        ValueDescription valueDescription;
        boolean notYetCopied = true; 

        // Stops at the first other description that has a plausi, so at most one rule is copied
        // per attribute. If no other description has one, the attribute keeps no plausi.
        while (it_srcAttrDescrs.hasNext() && notYetCopied) {
          tempSrcAttrDescr = (SourceAttributeDescription)it_srcAttrDescrs.next();
          consistencyRule = tempSrcAttrDescr.getPlausi(theTom);
          // The target description itself is skipped.
          if (!tempSrcAttrDescr.equals(srcAttrDescr) && consistencyRule != null) {
            // copy consistencyRule and add condition
            copiedConsistencyRule = (ConsistencyRule)theTom.copyPersistentObject(consistencyRule);
            valueDescription = consistencyRule.getCondition(theTom);
            theTom.createPersistentRelation(copiedConsistencyRule,PRC.CONSISTRULE_HAS_COND,valueDescription);
            // add plausi to srcAttrDescr
            theTom.createPersistentRelation(srcAttrDescr,PRC.SRCATTRDESCR_HAS_PLAUSI,copiedConsistencyRule);
            notYetCopied = false;
          }
        }
  }
}
