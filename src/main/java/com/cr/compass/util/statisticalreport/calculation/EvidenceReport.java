package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.casexml.CaseXMLConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This file is the main logic of the evidence report. The algorithms
 * of parsing the xml strings, summing up the results and storing this
 * values and information in different lists or hashtables are stored here.
 */

public class EvidenceReport extends Report implements CaseXMLConstants
{	
	/** List of results/questionnaires and the values they have */
  protected EvidenceCounter evCounter;
	/** List of all existing benefits */
	protected ArrayList benList;
	/** List of Benefits, which have to be given to the listgenerator */
	protected ArrayList needBenefits;
	/** mapping risk texts of other to their id*/
	protected HashMap riskTextsID;
	/** mapping ids for other to the risk text*/
	protected HashMap iDRiskTexts;
	/** Counter used for the next generated risk type id. */
	private int riskTypeCounter = 1;
	
	/** 
	 * Simple constructor
	 */
	public EvidenceReport(String nameOfReport, DatabaseCaseManager om, String reportTypeId,
			String nameOfReportType, Locale locale, Date startDate, Date endDate, File colFile,
															  File lineFile)
	{
		super(nameOfReport, om, reportTypeId, nameOfReportType, locale, 
			  startDate, endDate, colFile, lineFile);
		// The two maps are kept in step: riskTextsID maps a risk text to its generated id and
		// iDRiskTexts maps that id back to the same text.
		riskTextsID = new HashMap();
		iDRiskTexts = new HashMap();
	}
	
	
	/**
	 * Adds the given counter to the counter stored for the benefit id,
	 * summing up the counts per questionnaire and risk type.
	 */
	protected void addCounterToHashCount(Integer benID,EvidenceCounter newEvCounter,Hashtable hashCount)
	{
		EvidenceCounter oldEvCounter;
		if (hashCount.containsKey(benID))
		{
			oldEvCounter = (EvidenceCounter)hashCount.get(benID);
			// Both counters are expected to hold an entry for every questionnaire id of the output
			// columns, because EvidenceCounter is built from that same list; a missing entry would
			// throw here.
			for(Integer quesID : (ArrayList<Integer>)((EvOutputColumns)getOutCol()).getQuestionnaireIDs())
			{
				PaarIntegerHashMap x = ((PaarIntegerHashMap)oldEvCounter.getCountList().get(quesID));
				PaarIntegerHashMap y = ((PaarIntegerHashMap)newEvCounter.getCountList().get(quesID));
				HashMap rOld = x.getHashPerRiskTypeID();

				HashMap rNew = y.getHashPerRiskTypeID();		//new Hash.
				// The union of both key sets makes a risk type present in only one counter still
				// survive the merge, e.g. old {5:2} and new {7:1} give {5:2, 7:1}.
				HashSet riskTypes = new HashSet(rOld.keySet());				//all risk types of both
				riskTypes.addAll(rNew.keySet());
				Iterator itTypes = riskTypes.iterator();
				
				while(itTypes.hasNext())
				{
					Integer r = (Integer)itTypes.next();
					int rr = 0;
					if(rOld.containsKey(r))   
					{
						if(rNew.containsKey(r)) 
								rr = ((Integer)rOld.get(r)).intValue() + ((Integer)rNew.get(r)).intValue();
						else rr = ((Integer)rOld.get(r)).intValue();
					}
					else rr =((Integer)rNew.get(r)).intValue();
			
					// The old map is changed in place, so the counter already stored in hashCount
					// is updated and the new counter is left unchanged.
					rOld.put(r, new Integer(rr));
				}
				x.setHashPerRiskTypeID(rOld);
				// The per-questionnaire totals are added the same way, e.g. 3 + 2 gives 5.
				x.setCounterAll(new Integer(x.getCounterAll().intValue() + y.getCounterAll().intValue()));
				oldEvCounter.getCountList().put(quesID, x);
			}
			oldEvCounter.setCaseTotal(oldEvCounter.getCaseTotal()+newEvCounter.getCaseTotal());
			oldEvCounter.setTotal(oldEvCounter.getTotal()+newEvCounter.getTotal());
		}
		else oldEvCounter = newEvCounter;
		
		hashCount.put(benID,oldEvCounter);
	}
	
	
	/**
	 * Tests if we need this benefit or not.
	 */
	protected boolean benIdIsNeeded(String runningBenID)
	{
		boolean isNeeded = false;
		// A benefit id with no relation in relationsTo gives null here and the cast call throws;
		// callers pass only ids that occur as a relation target.
		Iterator caseRiskIt = ((ArrayList)relationsTo.get(runningBenID)).iterator();
		
		// The loop stops at the first matching case risk, so one match is enough.
		while(caseRiskIt.hasNext()  &&  !isNeeded)
		{
			String caseRiskID = (String) caseRiskIt.next();
			Node caseRisk = (Node)caseRisks.get(caseRiskID);
			
			// Relation sources not kept in caseRisks are skipped through the null check.
			if(caseRisk != null && caseRisk.getAttributes().getNamedItem("RiskTypeId").getNodeValue().equals("36") && (caseRisk.getAttributes().getNamedItem("ResultLevelId").getNodeValue().equals("3")||caseRisk.getAttributes().getNamedItem("ResultLevelId").getNodeValue().equals("5")))
				isNeeded = true;
		}
		return isNeeded;
	}
	
	
	/**
	 * This method is for counting of the different values.
	 * Because firm risktypes are counted, we must notice that 
	 * some results might appear more than once, but must counted
	 * only once.
	 */
	protected void countResult(Node n, Integer benID, 
			String ap, Hashtable keyToBenHash,Hashtable hashCount,int riskTypeID)
	{
	  boolean countedWithOtherRiskType = false;
	  EvidenceCounter ec =
		  new EvidenceCounter(((EvOutputColumns)getOutCol()).getQuestionnaireIDs(),
								 ((EvOutputColumns)getOutCol()).getRiskTypeIDs());
		//new EvidenceCounter with initialized list and 0-set for all questionnaire ID's. 
		if (n.hasChildNodes() && resultHasToCountOverallRisk(n) && riskTypeID==Constants.OVERALL_RISK_TYPE_ID.intValue()){
			NodeList nl = n.getChildNodes();//Result-Values only here.
		  
		  for ( int i = 0; i < nl.getLength(); i++)
		  {//looks for all the <String>s.
			Node next = nl.item(i);
			try{
				String resultAttributeTypeIdFour =
				  next.getAttributes().getNamedItem("ResultAttributeTypeId").getNodeValue();
				if((resultAttributeTypeIdFour.equals("1"))||(resultAttributeTypeIdFour.equals("9"))
					||(resultAttributeTypeIdFour.equals("10")))
				{
					Integer resultString = 
					  new Integer(next.getFirstChild().getFirstChild().getAttributes().getNamedItem("Id").getNodeValue().trim());
				  // Only results whose questionnaire id is one of the output columns are counted.
				  if((ec.getCountList().containsKey(resultString))){
						ec.setTotal(ec.getTotal()+1);
						countedWithOtherRiskType = true;
					}
				}					  
			 }
			catch(Exception ex)
//			Gets fired if the "ResultAttributeTypeId" does not appear
			{}
		  }		//over all result-Strings
		 
		}//if hasChildNodes && hasToCount
		
		else if (n.hasChildNodes() && resultHasToCount(n)){
			NodeList nl = n.getChildNodes();//Result-Values only here.
		  
		  for ( int i = 0; i < nl.getLength(); i++)
		  {//looks for all the <String>s.
			Node next = nl.item(i);
			try{
				String resultAttributeTypeIdFour =
				  next.getAttributes().getNamedItem("ResultAttributeTypeId").getNodeValue();
				if((resultAttributeTypeIdFour.equals("1"))||(resultAttributeTypeIdFour.equals("9"))
					||(resultAttributeTypeIdFour.equals("10")))
				{//yes, this result is wanted
					Integer resultString = 
					 new Integer(next.getFirstChild().getFirstChild().getAttributes().getNamedItem("Id").getNodeValue().trim());
				  if((ec.getCountList().containsKey(resultString))){
						//for the needed questionnaireIDS, counter++
						//get the risktype to the questionnaire
						ArrayList<Integer> perColumnsList =
						  (ArrayList<Integer>)((EvOutputColumns)getOutCol()).getRiskTypeListPerColumn()
						  .get(((EvOutputColumns)getOutCol())
								  .getColumnNumberForQuestionnaireID(resultString));
						//if this risktype is needed, we take if as the RiskTypeId
						int tempRiskTypeId = riskTypeID;
						int countRiskTypeId = riskTypeID;
						// Generated ids are 1000000 * base + counter, so dividing gives back the
						// base type, e.g. 8000003 / 1000000 = 8.
						if(riskTypeID>1000000)	tempRiskTypeId = riskTypeID/1000000;
						// A risk type not listed for this questionnaire's column is counted under
						// the other risk type.
						if(!perColumnsList.contains(new Integer(tempRiskTypeId)))
							countRiskTypeId = Constants.OTHER_RISK_TYPE_ID;
						PaarIntegerHashMap tempEvCounter = 
						  (PaarIntegerHashMap)ec.getCountList().get(resultString);
						//increasing counterAll
						int tempInt = tempEvCounter.getCounterAll().intValue();
						tempInt++;
						tempEvCounter.setCounterAll(new Integer(tempInt));
						//increasing the risktype extra wanted
						HashMap tempHash = tempEvCounter.getHashPerRiskTypeID();
						// This expects the map to hold a start value for the risk type; a missing
						// key gives null and the exception is swallowed by the catch below.
						tempHash.put(new Integer(countRiskTypeId)
						, new Integer(((Integer)tempHash.get(new Integer(countRiskTypeId))).intValue()+1));
						
						tempEvCounter.setHashPerRiskTypeID(tempHash);
					  countedWithOtherRiskType = true;
				  }
				}							   
			  }
			  catch(Exception ex){
			  //some result have no "ResultAttributeTypeId"
			  }
		  }		//over all result-Strings
		 
		}//if hasChildNodes && hasToCount
		
		// Nothing is added to hashCount when no result of this node was counted.
		if(ec.getTotal()!=0||ec.getCaseTotal()!=0||countedWithOtherRiskType){
			// An id of -1 marks a key without a benefit; its counts go to every benefit in
			// needBenefits.
			if(!benID.equals(new Integer(-1))){
				addCounterToHashCount(benID,ec,hashCount);
		  	
			}
			else{//we take all benID's which are needed
				Iterator tempIt = this.needBenefits.iterator();
				while(tempIt.hasNext()){
					Integer tempInt = (Integer)tempIt.next();
					// The same counter object is passed for each benefit, so the first benefit
					// without an entry stores it and later merges share its maps.
					addCounterToHashCount(tempInt,ec,hashCount);
				}
			}
		}//if counter!=0
	}//countResult


	public ArrayList getBenList()
	{
		return benList;
	}
	
	
	/**
	 *  Returns the specialized list generator for this report 
	 */
	public ListGenerator getListGenerator()
	{
		return (EvidenceListGenerator)EvidenceListGenerator.createListGenerator(outLines, outCol, hashCount);
	}


	/**
	 * Reads the case risks, case objects and relations of the current
	 * result into this object.
	 */
	protected void getXMLElements()
	{
		NodeList childNodes = getRoot().getChildNodes();
		// All tables are rebuilt for every result, so nothing carries over from the previous case.
		caseRisks = new Hashtable();
		objectList = new Hashtable();
		objectKeyList = new ArrayList();
		relationsTo = new Hashtable();
		relationsFrom = new Hashtable();
	 
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node n = childNodes.item(i);
			// Case risks are kept if their result level is 3 or 5 or their risk type is 36.
			if (n.getNodeName().equals("CaseRisk")
			  &&(n.getAttributes().getNamedItem("ResultLevelId").getNodeValue().equals("3")
					|| n.getAttributes().getNamedItem("ResultLevelId").getNodeValue().equals("5")
					|| n.getAttributes().getNamedItem("RiskTypeId").getNodeValue().equals("36")))
			{
				String id = n.getAttributes().getNamedItem("Id").getNodeValue();
				caseRisks.put(id, n);
			}
			
			if ((n.getNodeName().equals("CaseObject"))
			  || (n.getNodeName().equals("Benefit"))
			  || (n.getNodeName().equals("Payment"))
			  || (n.getNodeName().equals("EventPayment")))
			{
				String id = n.getAttributes().getNamedItem("Id").getNodeValue();
				objectList.put(id, n);
				objectKeyList.add(id);
			}
			
			if (n.getNodeName().equals("RiskCaseObjectRelation"))
			{
				String from = n.getAttributes().getNamedItem("From").getNodeValue();
				String to = n.getAttributes().getNamedItem("To").getNodeValue();
				
				ArrayList<String> out;
				if (relationsFrom.containsKey(from))
				{
					out = (ArrayList<String>)relationsFrom.get(from);
				}
				else out = new ArrayList<String>();			
				// Relations are indexed in both directions: relationsFrom lists targets per source
				// and relationsTo lists sources per target; duplicate relations add the id again.
				out.add(to);
				relationsFrom.put(from, out);
				
				ArrayList<String> in;
				if (relationsTo.containsKey(to))
				{
					in = (ArrayList<String>)relationsTo.get(to);
				}
				else in = new ArrayList<String>();			
				in.add(from);
				relationsTo.put(to, in);
			}
		}
	}
	
	
	/**
	 * this method reads in the output columns and lines files
	 */
	public int initializeColumnsAndBenefits()
	{
		int error = 0;
		hashCount = new Hashtable();
		outLines = OutputLines.createOutputBenefits(getLineFile(), getOm(), getLocale());
		outCol = EvOutputColumns.createOutputColumns(getColFile(), getOm(), getLocale());
		// Both error codes are joined bitwise, so a nonzero result means at least one file failed.
		error = outCol.getError() | outLines.getError();
		return error;
	}
	
	
	/**
	 * builds the resultlist and the other word the evidencelist
	 *  is the main calculation-method
	 */
	protected void parseResultString(String result)
	{
		setRootElement(result);
		// Results outside the date period are ignored completely.
		if (resultInDatePeriod())
		{
			getXMLElements();//calls the method for seting the arrays and hashtables
			ContextGenerator cg = ContextGenerator.createContextGenerator(getReportTypeId(), objectList, caseRisks, relationsFrom, relationsTo);
			Hashtable ht = cg.getContextTable();
			ArrayList keyList = cg.getKeyList();
			
			Hashtable keyToBenefit = new Hashtable();
			
			benList = new ArrayList();
			// benList and needBenefits are reset for each result, so a benefit is counted once per
			// case even if it has several keys.
			needBenefits =new ArrayList();
			//Iterator over all the keys
			Iterator itr = keyList.iterator();
			while (itr.hasNext())
			{
				ContextKey key = (ContextKey)itr.next();	
				String benID = key.get(0);									//gets the benefit part of the key
				String ap = key.get(2);
				String ph = key.get(3);
				Integer benIDInt;
				boolean needBenIDLL = false;
				// A key without benefit is used only if its AP or PH part was already linked to a
				// benefit by an earlier key, or if the whole key is "*|*|*|*".
				if(!benID.equals("*") || (benID.equals("*") && !ap.equals("*") && keyToBenefit.containsKey(ap)) || (benID.equals("*") && !ph.equals("*") && keyToBenefit.containsKey(ph)) || key.toString().equals(Constants.STR_ASTERIX4))
				{
					if(!benID.equals("*"))
					{//if it is not global stuff
						benIDInt = new Integer(getBenIdFromNode(benID));
						if(getOutLines().getBenefitIds().contains(benIDInt))
						{
							if (!key.get(2).equals("*"))
							{	
								// The AP and PH parts are linked to the benefit so that later keys
								// with "*" as benefit can be matched.
								keyToBenefit.put(key.get(2), benIDInt);
							}
							if (!key.get(3).equals("*"))
							{
								keyToBenefit.put(key.get(3), benIDInt);
							}
							if(!benList.contains(benIDInt))//one person may get more than one payment
							{
								benList.add(benIDInt);
								if(benIdIsNeeded(benID))
									needBenefits.add(benIDInt);
								if (hashCount.containsKey(benIDInt))
								{//another case
									EvidenceCounter ev = ((EvidenceCounter)hashCount.get(benIDInt));
									ev.setCaseTotal(ev.getCaseTotal()+1);
								}
								else
								{//first time
									EvidenceCounter evC =
									  new EvidenceCounter(((EvOutputColumns)getOutCol()).getQuestionnaireIDs()
											  , ((EvOutputColumns)getOutCol()).getRiskTypeIDs());
									// The counter starts with a case total of 1 for the first case
									// of this benefit.
									evC.setCaseTotal(1); //insert a 0-Value for all Questionnaires
									hashCount.put(benIDInt, evC);	
								}//else first time counted
							}//if benIDs dont have the current benID
						}//if this Benefits have to be shown
					}//if benID != * 
					else {//counted for all needed benefits
						benIDInt = new Integer(-1);
						needBenIDLL = true;
					}
					if(outLines.getBenefits().containsKey(benIDInt) || needBenIDLL)
					{
						ArrayList<Node> counterNodes = new ArrayList();
						//generate different id for firm risktypes
						Iterator iterator = ((ArrayList)ht.get(key.toString())).iterator();
						while (iterator.hasNext()){
							Node n = (Node)iterator.next();
							if (n.hasChildNodes())
							{
								NodeList subNodes = n.getChildNodes();
								int riskTypeIDNode = Integer.parseInt(n.getAttributes().getNamedItem("RiskTypeId").getNodeValue());			
								// Only these risk types, and only if they are output columns, get
								// separate ids per distinct risk text.
								if((riskTypeIDNode==8&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(8)))||
								(riskTypeIDNode==16&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(16)))||
								(riskTypeIDNode==20&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(20)))||
								(riskTypeIDNode==29&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(29)))||
								(riskTypeIDNode==32&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(32)))||
								(riskTypeIDNode==38&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(38)))||
								(riskTypeIDNode==43&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(43)))||
								(riskTypeIDNode==48&&((EvOutputColumns)outCol).riskTypeIDs.contains(new Integer(48))))
								{
									String riskTypeTextNode = n.getAttributes().getNamedItem("RiskText").getNodeValue();			
									if(riskTextsID.containsKey(riskTypeTextNode))
										riskTypeIDNode = ((Integer)riskTextsID.get(riskTypeTextNode)).intValue();
									else
									{//new riskType
										// A new id is built from the base type and a running
										// counter, e.g. type 8 with counter 3 gives 8000003; the
										// id is also added to the output columns so that it gets
										// its own column.
										riskTypeIDNode =1000000*riskTypeIDNode + riskTypeCounter;
										riskTextsID.put(riskTypeTextNode, new Integer(riskTypeIDNode));
										iDRiskTexts.put(new Integer(riskTypeIDNode), riskTypeTextNode);
										riskTypeCounter++;		
										((EvOutputColumns)outCol).riskTypeIDs.add(new Integer(riskTypeIDNode));
										((EvOutputColumns)outCol).riskTypeNames.put(new Integer(riskTypeIDNode), riskTypeTextNode);
									}	
								}
								for(int k=0; k<subNodes.getLength(); k++) 
									countResult(subNodes.item(k),benIDInt,ap,keyToBenefit,hashCount,riskTypeIDNode);
							}//if
						}//while
					}//if(outLines - benID)
				}
				
			
				// The key is a ContextKey object, while the table is read with key.toString(), so
				// this call may not remove the entry.
				ht.remove(key);
			}//while over each One Key in keyList
		}//if resultInDatePeriod
	}//method
	/**
	 * returns true, if the result level of the current result is 3 or 5
	 */
	protected boolean resultHasToCount(Node n)
	{
		boolean ret = false;
		String resultLevelId = n.getAttributes().getNamedItem("ResultLevelId").getNodeValue();
		if (resultLevelId.equals("3") || resultLevelId.equals("5"))
		{
			ret = true;
		}
		return ret;
	}
/**
 * special for OverallHash		
 */
	protected boolean resultHasToCountOverallRisk(Node n)
	{
		boolean ret = false;
		String resultLevelId = n.getAttributes().getNamedItem("ResultLevelId").getNodeValue();
		String s = "no";
		try{
		 // A missing SuppressedById attribute throws and leaves "no", so only results without that
		 // attribute count.
		 s = n.getAttributes().getNamedItem("SuppressedById").getNodeValue();
		}
		catch(Exception ex){}
		if ((resultLevelId.equals("3") || resultLevelId.equals("5"))&&s.equals("no"))
		{
			ret = true;
		}
		return ret;
	}

	public void setBenList(ArrayList list)
	{
		benList = list;
	}

}
