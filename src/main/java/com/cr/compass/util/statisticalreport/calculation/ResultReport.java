package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.casexml.CaseXMLConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Merge Evidence Risk Case Report.
 */
public class ResultReport extends Report implements CaseXMLConstants{
	

	/**
	 * The constructor method for the result report.
	 */
	public ResultReport(String reportTypeId, DatabaseCaseManager dbcm,
			String systemId, String subId, Locale locale, Date startDate, Date endDate,
			File lineFile, File colFile) {
		
		super(reportTypeId, dbcm, systemId, subId, locale, startDate, endDate,
				lineFile, colFile);
		
	}
	
	
	/**
	 * Counts the result of a benefit and returns the updated result count.
	 * 
	 * @param current		the current result (CaseRisk) node
	 * @param benefitId		the benefit id to search for in the hashtable
	 * @return				the new counter object
	 */
	protected Counter countResult(Node current, Integer benefitId){

		Counter resultC = new Counter();
		int position;
		
		String resultLevelId = current.getAttributes().getNamedItem("ResultLevelId").getNodeValue();
		
		// position is -1 when the ResultLevelId is not among the column ids; the result is then
		// neither counted nor totaled.
		position = Counter.getPosition(resultLevelId, ((ResultOutputColumns)outCol).getColIds());
		
		if (hashCount.containsKey(benefitId)){
			// The stored Counter is updated in place, so the later put just writes back the same
			// object.
			resultC = (Counter)hashCount.get(benefitId);
			if (position != -1)
				resultC.set(position,resultC.get(position) + 1);
		}
		else{
			if (position != -1)
				resultC.set(position,1);
		}
		
		//Gesamt
		if (position != -1)
			resultC.set(Counter.getTotalPosition(),resultC.getTotal() + 1);
		
		return resultC;
	}

	
	
	/**
	 * Returns the ListGenerator instance for the report.
	 * 
	 * @return listG		the ListGenerator instance
	 */
	public ListGenerator getListGenerator() {
		return ResultListGenerator.createListGenerator(outLines, outCol, hashCount);
	}


 	/**
	 * Get the interesting data nodes of the XML.
	 */
	protected void getXMLElements(){
		Node currentNode;
		NodeList children = getRoot().getChildNodes();
		caseRisks = new Hashtable();
		objectList = new Hashtable();
		objectKeyList = new ArrayList();
		relationsTo = new Hashtable();
	
		for (int i = 0; i < children.getLength(); i++) {
			currentNode = children.item(i);		
			
			// Only CaseRisk nodes with RiskTypeId "36" are kept for counting.
			if (currentNode.getNodeName().equals("CaseRisk") 
					 && currentNode.getAttributes().getNamedItem("RiskTypeId").getNodeValue().equals(
							 "36")){
				String caseRiskId = currentNode.getAttributes().
						getNamedItem("Id").getNodeValue();
				caseRisks.put(caseRiskId, currentNode);
			}
			if (currentNode.getNodeName().equals("Benefit")){
			
				String objectId = currentNode.getAttributes().
					getNamedItem("Id").getNodeValue();
				objectList.put(objectId, currentNode);
				objectKeyList.add(objectId);
			}
	
			if (currentNode.getNodeName().equals("RiskCaseObjectRelation")){
				String to = currentNode.getAttributes().
					getNamedItem("To").getNodeValue();
				String from = currentNode.getAttributes().
					getNamedItem("From").getNodeValue();
				
				ArrayList fromList;
				// Only relations whose From id is at most four characters are kept, grouped per To
				// id.
				if (from.length() <= 4){
					if (relationsTo.containsKey(to)){
						fromList = (ArrayList)relationsTo.get(to);
					}
					else
						fromList = new ArrayList();
					fromList.add(from);
					relationsTo.put(to, fromList);
				}
				
			}
		}
		
	}
	
	/**
	 * Initlializes the OutputColumns and OutputLines objects.
	 * 
	 * @return		the error number
	 */
	public int initializeColumnsAndBenefits(){
		
		int error = 0;
		hashCount = new Hashtable();
		outCol = ResultOutputColumns.createOutputColumns(getColFile());
		outLines = OutputLines.createOutputBenefits(getLineFile(), getOm(), getLocale());
		
		// The error codes are ORed, so a nonzero value means at least one of the two setups
		// failed.
		error = outCol.getError() | outLines.getError();

		return error;
	}


	/**
	 * First sets the counter properties, then runs through the XML file and
	 * then searches for every benefit results and let them start to counted. 
	 * Afterwards this counting results are stored in the hashCount Hashtable
	 * which holds the results in all OutputColumns for one Benefit.
	 * 
	 */
	protected void parseResultString(String result){
		Iterator objKeyIt;

		boolean found = false;
		String tabKey;
		String risId;		//Risk id to search
		Integer benefitId;	//benefit id to search
		Counter resultCount; 		//result output
		
	
		// Counter properties are reset from the column ids for every result, so they must match
		// the columns loaded in initializeColumnsAndBenefits.
		Counter.setCounterProperties(((ResultOutputColumns)outCol).getColIds());
		setRootElement(result);
		
		if (resultInDatePeriod()){
			getXMLElements();
			
			objKeyIt = objectKeyList.iterator();
	
			while (objKeyIt.hasNext()){
				found = false;
	
				tabKey =(String)objKeyIt.next();
				// Throws NumberFormatException if the benefit node has no TypeId "11" child,
				// because the blank default cannot be parsed.
				benefitId = new Integer(getBenIdFromNode(tabKey));
									
				if (outLines.getBenefits().containsKey(benefitId) &&
					relationsTo.containsKey(tabKey)){
					
					//Go through all the List of risks results
					for (Iterator k = ((ArrayList)relationsTo.get(tabKey)).iterator(); 
						k.hasNext() && found == false;){
	
						risId = (String)k.next();
						try {
							// A risk id missing from caseRisks gives a null node; countResult
							// throws, the catch skips it, and the next relation is tried.
							Node current = (Node)caseRisks.get(risId);
							resultCount = countResult(current, benefitId);
							hashCount.put(benefitId, resultCount);
							// Only the first countable risk per benefit node is counted.
							found = true;
							// Removing the risk stops the same CaseRisk from being counted for a
							// second benefit.
							caseRisks.remove(risId);
							
						} catch (Exception e) {
							
						}
			
					}
				}	
			}		
		}
		
	}


}
