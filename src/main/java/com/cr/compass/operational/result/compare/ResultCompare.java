/*
 * Compares two overall case results and builds a CompareResult tree of their differences.
 * compareTwoResults is the entry point and must run first, because it sets the proposal and object
 * manager the other methods read. It descends into case objects with their attributes and values,
 * and into case risks with their case results, explanations and missing infos. At each level the
 * children are paired through CompareResult, every pair is compared by the matching method, and
 * the parent is marked modified when a child is not equal. An added or removed child skips the
 * inner checks and returns not-equal, so it marks its parent too.
 */
package com.cr.compass.operational.result.compare;

import com.cr.compass.general.AttributeType;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.AttributeForResult;
import com.cr.compass.resultinterface.CaseRisk;
import com.cr.compass.resultinterface.OverallCaseResult;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

public class ResultCompare implements CaseXMLConstants
{
  private Proposal orgProposal;
  private Proposal newProposal;
  private ObjectManager om;


  /**
   * Compare process
   * 
   * @param compareResult
   * 
   */

  private boolean compareTwoCaseAttributes(CompareResult compareResult)
  {

    // Attribute values are paired by position, not by matching: org [a, b] against new [a, x, b]
    // gives (a, a), (b, x) and (null, b), so one inserted value shows as a modification plus an
    // addition.
    CaseAttribute orgCaseAttribute = (CaseAttribute) compareResult.getOrgResultObject();
    CaseAttribute newCaseAttribute = (CaseAttribute) compareResult.getNewResultObject();

    if ((orgCaseAttribute != null) && (newCaseAttribute != null))
    {
      Iterator attributeValues = compareResult.mergeElements("CaseAttribute", orgCaseAttribute.getCaseAttributeValues(),
          newCaseAttribute.getCaseAttributeValues());

      while (attributeValues.hasNext())
      {
        if (!compareTwoCaseAttributeValues((CompareResult) attributeValues.next()))
        {
          compareResult.setModified();
        }
      }
    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoCaseAttributeValues(CompareResult compareResult)
  {

    CaseAttributeValue orgCaseAttributeValue = (CaseAttributeValue) compareResult.getOrgResultObject();
    CaseAttributeValue newCaseAttributeValue = (CaseAttributeValue) compareResult.getNewResultObject();

    if ((orgCaseAttributeValue != null) && (newCaseAttributeValue != null))
    {
      // Values are compared in the context of the original proposal only.
      if (!orgCaseAttributeValue.getValue().equalForResultCompare(orgProposal, newCaseAttributeValue.getValue()))
      {
        compareResult.setModified();
      }

    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoCaseObjects(CompareResult compareResult)
  {

    CaseObject orgCaseObject = (CaseObject) compareResult.getOrgResultObject();
    CaseObject newCaseObject = (CaseObject) compareResult.getNewResultObject();

    if ((orgCaseObject != null) && (newCaseObject != null))
    {
      // The type of the original object decides which attributes are compared; the ID attribute is
      // always put first in both lists, followed by each attribute configured for result output on
      // that type.
      CaseObjectType caseObjectType = orgCaseObject.getCaseObjectType();
      SimpleList orgAttributes = new SimpleList();
      SimpleList newAttributes = new SimpleList();

      // add id
      CaseAttributeType idCaseAttType = caseObjectType.getIDAttributeType(om);
      orgAttributes.add(orgCaseObject.getCaseAttribute(idCaseAttType));
      newAttributes.add(newCaseObject.getCaseAttribute(idCaseAttType));

      // add all executed attributes
      Iterator attributesForCaseObjectType = om.selectRelatedObjects(caseObjectType,
          PRC.ATTRFORRESULT_HAS_CASEOBJTY, PartnerFrom.singleton());
      while (attributesForCaseObjectType.hasNext())
      {
        AttributeForResult currentAttributeForResult = (AttributeForResult) attributesForCaseObjectType.next();
        AttributeType currentAttributeType = currentAttributeForResult.getAttributeType(om);
        // the check determines if the attribute is a caseAttribute or not,
        // if not our compare method won't work
        if (currentAttributeType.isInstanceOfGroup(POC.CASEATTRTY))
        {
          CaseAttributeType caseAttributeType = (CaseAttributeType) currentAttributeType;
          CaseAttribute currentOrgCaseAttribute = orgCaseObject.getCaseAttribute(caseAttributeType);

          // An attribute absent on one side is left out of that list, so checkElements reports it
          // as added or removed.
          if (currentOrgCaseAttribute != null)
          {
            orgAttributes.add(currentOrgCaseAttribute);
          }
          CaseAttribute currentNewCaseAttribute = newCaseObject.getCaseAttribute(caseAttributeType);
          if (currentNewCaseAttribute != null)
          {
            newAttributes.add(currentNewCaseAttribute);
          }
        }
        else
        {
          // Attribute types that are not case attribute types are only reported on standard output
          // and take no part in the comparison.
          System.out.println("please look at AT " + currentAttributeType.toInternalString(true));
        }

      }

      // Attributes are paired by matching, and each matched pair is then compared value by value.
      Iterator compareResultsAtts = compareResult.checkElements("CaseAttribute", orgAttributes.iterator(), newAttributes
          .iterator());
      while (compareResultsAtts.hasNext())
      {
        if (!compareTwoCaseAttributes((CompareResult) compareResultsAtts.next()))
        {
          compareResult.setModified();
        }
      }

    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoCaseResultAttributes(CompareResult compareResult)
  {

    // Either value missing, including both, counts as a modification; otherwise the values are
    // compared with equalTo under the original proposal.
    TransientResultAttribute orgCaseResultAttribute = (TransientResultAttribute) compareResult.getOrgResultObject();
    TransientResultAttribute newCaseResultAttribute = (TransientResultAttribute) compareResult.getNewResultObject();

    if ((orgCaseResultAttribute != null) && (newCaseResultAttribute != null))
    {
      Value orgValue = orgCaseResultAttribute.getValue();
      Value newValue = newCaseResultAttribute.getValue();
      if ((orgValue != null) && (newValue != null))
      {
        if (!orgValue.equalTo(orgProposal, newValue))
        {
          compareResult.setModified();
        }
      }
      else
      {
        compareResult.setModified();
      }
    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoCaseResults(CompareResult compareResult)
  {

    AtomicResult orgCaseResult = (AtomicResult) compareResult.getOrgResultObject();
    AtomicResult newCaseResult = (AtomicResult) compareResult.getNewResultObject();

    if ((orgCaseResult != null) && (newCaseResult != null))
    {


      // The result type id is compared as a plain integer attribute, which records a failed
      // attribute without prefixing the message.
      compareResult.checkAttribute("ResultLevelId", orgCaseResult.getResultType().getIdInt(), newCaseResult
          .getResultType().getIdInt());

      AtomicResult subsumedByOrgResult = (AtomicResult) orgCaseResult.getSubsumedBy();
      AtomicResult subsumedByNewResult = (AtomicResult) newCaseResult.getSubsumedBy();
      // Compares the results that subsume each side; a subsuming result present on only one side
      // counts as a difference.
      compareResult.checkResults("SuppressedById", subsumedByOrgResult, subsumedByNewResult);

      Iterator compareResultExplanations = compareResult.checkElements("Explanation", orgCaseResult.getExplanations(),
          newCaseResult.getExplanations());
      while (compareResultExplanations.hasNext())
      {
        // compareTwoExplanations only reads the node state, so an explanation counts as changed
        // only when it was added or removed.
        if (!compareTwoExplanations((CompareResult) compareResultExplanations.next()))
        {
          compareResult.setModified();
        }
      }

      // A request of information on only one side is a modification. When both are requests, their
      // missing-info collections are compared, and a collection on one side with none on the other
      // is also a modification.
      if (orgCaseResult instanceof RequestOfInformation)
      {
        if (newCaseResult instanceof RequestOfInformation)
        {
          MissingInfoCollection orgMissingInfoCollection = ((RequestOfInformation) orgCaseResult).getUnknownFields();
          MissingInfoCollection newMissingInfoCollection = ((RequestOfInformation) newCaseResult).getUnknownFields();
          if ((orgMissingInfoCollection != null) && (newMissingInfoCollection != null))
          {
            // The MissingInfo children are added to the tree and each matched pair is compared,
            // so a difference inside a matched pair changes this node.
            Iterator compareResultMissingInfos = compareResult.checkElements("MissingInfo",
                orgMissingInfoCollection.getMissingInfos(), newMissingInfoCollection.getMissingInfos());
            while (compareResultMissingInfos.hasNext())
            {
              if (!compareTwoMissingInfos((CompareResult) compareResultMissingInfos.next()))
              {
                compareResult.setModified();
              }
            }
          }
          else if ((orgMissingInfoCollection != null) || (newMissingInfoCollection != null))
          {
            compareResult.setModified();
          }
        }
        else
        {
          compareResult.setModified();
        }
      }
      else if (newCaseResult instanceof RequestOfInformation)
      {
        compareResult.setModified();
      }


    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoCaseRisks(CompareResult compareResult)
  {

    CaseRisk orgCaseRisk = (CaseRisk) compareResult.getOrgResultObject();
    CaseRisk newCaseRisk = (CaseRisk) compareResult.getNewResultObject();

    if ((orgCaseRisk != null) && (newCaseRisk != null))
    {

      compareResult.checkAttribute("ResultLevelId", orgCaseRisk.getResultLevel().getIdInt(), newCaseRisk
          .getResultLevel().getIdInt());

      // Related case results are paired by matching and compared in full, including their
      // explanations and missing infos.
      Iterator collection = compareResult.checkElements("CaseResult", orgCaseRisk.getRelatedCaseResults(), newCaseRisk
          .getRelatedCaseResults());

      while (collection.hasNext())
      {
        if (!compareTwoCaseResults((CompareResult) collection.next()))
        {
          compareResult.setModified();
        }
      }
      // Related case objects are only paired, so they appear as added or removed children in the
      // report; the returned iterator is not walked, and these children do not change this node's
      // equality.
      compareResult.checkElements("CaseObjectRelation", orgCaseRisk.getRelatedCaseObjects(), newCaseRisk
          .getRelatedCaseObjects());

    }

    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoExplanations(CompareResult compareResult)
  {
    return compareResult.resultsAreEqual();
  }

  private boolean compareTwoMissingInfos(CompareResult compareResult)
  {

    MissingInfo orgMissingInfo = (MissingInfo) compareResult.getOrgResultObject();
    MissingInfo newMissingInfo = (MissingInfo) compareResult.getNewResultObject();

    if ((orgMissingInfo != null) && (newMissingInfo != null))
    {

      compareResult.checkAttribute("CaseAttributeTypeId", orgMissingInfo.getCaseAttrTy().getIdInt(), newMissingInfo
          .getCaseAttrTy().getIdInt());
      // Matched pairs share the source type, which may be missing (ResultWriter writes no id then).
      if (orgMissingInfo.getSourceTy() != null)
        compareResult.checkAttribute("SourceTypeId", orgMissingInfo.getSourceTy().getIdInt(), newMissingInfo
            .getSourceTy().getIdInt());
      compareResult.checkAttribute("CaseObject", orgMissingInfo.getCaseObject().getXmlID(), newMissingInfo
          .getCaseObject().getXmlID());

    }

    return compareResult.resultsAreEqual();
  }

  public CompareResult compareTwoResults(OverallCaseResult orgResult, OverallCaseResult newResult)
  {

    orgProposal = orgResult.getProposal();
    newProposal = newResult.getProposal();
    // The object manager of the original proposal serves all metadata lookups in the comparisons
    // below.
    om = orgProposal.getObjectManager();

    // The root node pairs the two overall results, so it is never added or removed as long as both
    // are non-null.
    CompareResult compareResult = new CompareResult("OveralResult", orgResult, newResult, orgProposal);

    // overal results is a result level !
    compareResult.checkAttribute("Id", orgResult.getApplicationId(), newResult.getApplicationId());
    compareResult
        .checkAttribute("ResultLevelId", orgResult.getTotalResult().getLevelValue(), newResult.getTotalResult()
            .getLevelValue());

    // caseObjects
    Iterator collection = compareResult.checkElements("CaseObject", orgResult.getCaseObjects(), newResult
        .getCaseObjects());
    // Case objects are paired by matching and each pair is compared attribute by attribute; any
    // differing pair marks the root modified.
    while (collection.hasNext())
    {
      if (!compareTwoCaseObjects((CompareResult) collection.next()))
      {
        compareResult.setModified();
      }
    }

    // caseRisks
    collection = compareResult.checkElements("CaseRisk", orgResult.getCaseRisks(), newResult.getCaseRisks());
    // Case risks follow the same pattern with their own subtree.
    while (collection.hasNext())
    {
      if (!compareTwoCaseRisks((CompareResult) collection.next()))
      {
        compareResult.setModified();
      }
    }

    return compareResult;
  }

}// end ResultCompare
