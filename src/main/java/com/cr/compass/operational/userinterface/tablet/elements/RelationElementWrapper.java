package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.operational.userinterface.tablet.TabletScreenbuilderHelper;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this class represents a xml relationElement and possibly subrelations.
 */
public class RelationElementWrapper extends QuestionScreens{
	private String relElConsistent;
	private List<RelationWrapper> subRelations = new ArrayList<RelationWrapper>();
	private RexXML valueElement;
	private String caseObj;
	private String groupID;
	private String name;

	private String id;
	private String shown;

	//only needed if there was a value chosen
	private List<String> additionalScreenCombinedIdList = new ArrayList <String>();
	private boolean doctorRelation = false;	
	private String selectedDoctorId;
	private String selectedDoctorValue;
	private String lastPOSScreen;
	private boolean isCancelled=false;
	
	/**
	 * Builds the doctor inputs of this relation's single screen into relation and passes every
	 * non-doctor question to nonDoctorRexXMLList; returns the doctor relation id, or null when the
	 * screen count is not one or no selection was found.
	 */
	public String addDoctorTree(List<RexXML > nonDoctorRexXMLList, RexXML relation, AllScreensWrapper allScreensWrapper, String relOutputValueID){
		
		
		String doctorRelID = null;
		RexXML tempDoctorQuestions = new QuoteSafeXML("relationElement");
	    tempDoctorQuestions.setPrettyPrint(true);
	    int counter=0;
	    if (screenCombinedIdList.size() != 1) {
	        System.err.println("doctor relation with more than one screen"); //list is only one element in this case
        }
	    else{	    
	    	String scrID = screenCombinedIdList.get(0);
	    	allScreensWrapper.getScreenWrapperByCombinedID(scrID).addQuestions(tempDoctorQuestions, relOutputValueID, counter, null, false);
		    for (RexXML q : SearchMethods.getListOfElements(tempDoctorQuestions)) {
				if (q.getElementType().equals("question")) {
					RexXML docText = null, docMenu=null;
					// category 44 marks a doctor question
					if (q.getAttribute("catyID").equalsIgnoreCase("44")) {
						
						String docOrigID = q.getAttribute("fixedID");
						// fixedID must contain an underscore; the part before the last one becomes
						// the suffix of the doctor relation id.
						String docAdd = docOrigID.substring(0,docOrigID.lastIndexOf("_")); 
						for (RexXML r : SearchMethods.getListOfElements(q)) {
							if (r.getElementType().equals("selection")) {
								
								// section for issues with reading previous doctor
								// if a warning flag is set, retrieve tool tip for warning
								String warnings = r.getAttribute("error");
								
								if (warnings != null) {
									if (warnings.equalsIgnoreCase("true")) {
										String errorToolTip = TabletScreenbuilderHelper
												.extractErrorToolTipFromUIElement(r);
										if (errorToolTip != null
												&& errorToolTip.length() > 0) {
											// save tool tip as attribute of
											// relation tag
											relation.addAttribute("errorToolTip", errorToolTip);
										}
									}
								}
								
								// The prefix up to and including the first "#" is dropped, so
								// "12#34#5" becomes "34#5".
								String scrIDWOPre = scrID.substring(scrID.indexOf("#")+1);
								doctorRelID = scrIDWOPre + "#" + docAdd; 								
								docMenu = SearchMethods.getInputForRelationWithNewID(r, relOutputValueID, scrIDWOPre, docOrigID);
								for (RexXML v : SearchMethods.getListOfElements(docMenu)) {
									if (v.getElementType().equals("value")) {
										// Each selected value overwrites the previous one, so the
										// last selected value wins.
										if(v.getAttribute("selected")!=null&&v.getAttribute("selected").equalsIgnoreCase("true")){
											setSelectedDoctorId(v.getAttribute("id"));
											setSelectedDoctorValue(v.getAttribute("value"));
										}
									}
								}
							}
							if (r.getElementType().equals("text")) {
								docText = SearchMethods.getInputForRelationWithNewID(r, relOutputValueID, scrID, docOrigID);
							}
						}
					}else
						nonDoctorRexXMLList.add(q);
					if(docText!=null){
						relation.addElement(docText);
					}
					if(docMenu!=null){
						relation.addElement(docMenu);

					}
				}
		    }
		    
	    }
    return doctorRelID;
	}
	public String getValueElementId(AllScreensWrapper allScreen){
		if (valueElement!=null) {
			return valueElement.getAttribute("id");
		}
		String outID = "";
		String typ = "";
		String valueID="";
		// groupID is read as three parts split on underscores; the second part is the type and
		// everything after the second underscore is the output id, so "a_b_c_d" gives typ "b",
		// outID "c_d" and valueID "c_d_b".
		int firstDown = groupID.indexOf("_");
		int secondDown = groupID.substring(firstDown + 1).indexOf("_");
		// With fewer than two underscores valueID stays empty and the lookup below runs with an
		// empty token.
		if (secondDown != -1) {
			typ = groupID.substring(firstDown + 1, firstDown + secondDown + 1);
			outID = groupID.substring(firstDown + secondDown + 2);
			valueID = outID + "_" + typ;
			// The result of this lookup is discarded; only the id lookup in the return line is
			// used.
			SearchMethods.getValueOrIdByToken(allScreen.getScreenList(),valueID, false);
		}
		return SearchMethods.getValueOrIdByToken(allScreen.getScreenList(),valueID, true);
	
	}
	public RexXML getTree(AllScreensWrapper allScreen, String relationValue, List<String> ids) {
		RexXML rtnXml = new QuoteSafeXML("relationElement");
        rtnXml.setPrettyPrint(true);
		if (valueElement==null) {
			String value = "";
			int orderNumber = 0;

			if (selectedDoctorId==null&&selectedDoctorValue==null){
			rtnXml.addAttribute("id", id);
			// context element
			String typ = "";
			String outID = "";
			String valueID="";
			// Same split of groupID as in getValueElementId; "g_t_o" gives typ "t", outID "o" and
			// valueID "o_t".
			int firstDown = groupID.indexOf("_");
			int secondDown = groupID.substring(firstDown + 1).indexOf("_");
			if (secondDown != -1) {
				typ = groupID.substring(firstDown + 1, firstDown + secondDown + 1);
				outID = groupID.substring(firstDown + secondDown + 2);
				valueID = outID + "_" + typ;

				value = SearchMethods.getValueOrIdByToken(allScreen
						.getScreenList(), valueID, false);
			}
			String fixedID = SearchMethods.getValueOrIdByToken(allScreen
					.getScreenList(), valueID, true);
			// ids collects each fixed id once across all calls that share the list.
			if(!ids.contains(fixedID))
				ids.add(fixedID);
			// This overwrites the id attribute set above with the id resolved from the screens.
			rtnXml.addAttribute("id", fixedID);
			rtnXml.addAttribute("value", value);	
			if(lastPOSScreen!=null&&lastPOSScreen.length()>0)
				rtnXml.addAttribute("lastPOSScreen", lastPOSScreen);
			if (isCancelled) {
				rtnXml.addAttribute("isCancelled", "true");
			}
			RexXML txtXml = new QuoteSafeXML("text");
	        txtXml.setPrettyPrint(true);
			rtnXml.addElement(txtXml);
		
			txtXml.addAttribute("text", value);
			// end context element
			}else{
				rtnXml.addAttribute("id", selectedDoctorId);
				rtnXml.addAttribute("value", selectedDoctorValue);	
				
			}
			
			
			// orderNumber is threaded through every screen and sub relation so that order values
			// keep rising across the whole element.
			for (String scrID : screenCombinedIdList) {
					// get screen tree from allscreen wrapper and add it to
					// relation
					orderNumber = allScreen.getScreenWrapperByCombinedID(scrID)
							.addQuestions(rtnXml,  relationValue, orderNumber, null, false);

			}
			
			for(RelationWrapper r : subRelations ){
				// add relation contents and increase order number
				orderNumber = r.addRelation(rtnXml, relationValue, orderNumber, screenCombinedIdList, allScreen);
			}
			
			// reorderItems rebuilds the element, so rtnXml is replaced by a new tree here.
			rtnXml = reorderItems(rtnXml);
			
		} else {
			// get value attributes from item
			// <item combinedID="288746#1" id="15" fixedID="288746" name="15"
			// value="15" translation="F"/>
			String ID = valueElement.getAttribute("id");
			String nme = valueElement.getAttribute("value");
			int order = 0;
			if(!ids.contains(ID))
				ids.add(ID);
			rtnXml.addAttribute("id", ID);
			rtnXml.addAttribute("value", nme);
			if(lastPOSScreen!=null&&lastPOSScreen.length()>0)
				rtnXml.addAttribute("lastPOSScreen", lastPOSScreen);
			if (isCancelled) {
				rtnXml.addAttribute("isCancelled", "true");
			}
			RexXML txtXml = new QuoteSafeXML("text");
	        txtXml.setPrettyPrint(true);
			rtnXml.addElement(txtXml);
		
			txtXml.addAttribute("text", nme);

			//this section connects the levels: sub relations, otherwise the additional screens
			if (subRelations.size() > 0) {
				for(RelationWrapper r : subRelations ){
					order = r.addRelation(rtnXml, relationValue, order, screenCombinedIdList, allScreen);
				}
			}else{
				for(String combID : additionalScreenCombinedIdList){
					ScreenWrapper screenToAdd = allScreen.getScreenWrapperByCombinedID(combID);
					boolean existsDoctorQuestion = SearchMethods.checkIfDoctorGroup(allScreen.getScreenByCombinedId(combID));
					if(existsDoctorQuestion){
						// The screen's questions are added with the doctor flag set first, and the
						// order they return is the starting order for the doctor relation.
						order = addDoctorTreeInThirdLevel(combID, rtnXml, allScreen, relationValue,
								screenToAdd.addQuestions(rtnXml, relationValue, order, null, true));
					}else
						order = screenToAdd.addQuestions(rtnXml, relationValue, order, null, false);
				}
			}			
			rtnXml = reorderItems(rtnXml);
		}
		
		return rtnXml;
	}
	/**
	 * adds a doctor relation for the given doctor screen to the relation element
	 * and returns the resulting order number
	 */
	public static int addDoctorTreeInThirdLevel(String docScreenCombId, RexXML relation, AllScreensWrapper allScreen, String docRelValue, int order){
								    		
		ScreenWrapper docScreen =
				allScreen.getScreenWrapperByCombinedID(docScreenCombId);
		
		RexXML rtnXml = new QuoteSafeXML("relation");
        rtnXml.setPrettyPrint(true);
		// The relation takes the next order number before its questions are counted, so "order" 3
		// in gives this relation order 4.
		order++;
		rtnXml.addAttribute("order", "" + order);
		rtnXml.addXMLAttribute("type", "doctor");
		String docRel = docRelValue;
		// docRelValue must contain a dot; the part before the first dot is joined with the
		// screen's combined id, so "12.5" and "88#2" give "12#88#2".
		rtnXml.addAttribute("id", docRel.substring(0,docRel.indexOf(".")) + "#" + docScreenCombId);
		
    	relation.addElement(rtnXml);
		
		RexXML tempDoctorQuestions = new QuoteSafeXML("relationElement");
        tempDoctorQuestions.setPrettyPrint(true);
		
    	// Questions go into a scratch element first; only the doctor parts are copied into the
    	// relation.
    	order = docScreen.addQuestions(tempDoctorQuestions, docRel, order, null, false);
    	List<RexXML> doctorID = new ArrayList <RexXML>();
    	
	    for (RexXML q : SearchMethods.getListOfElements(tempDoctorQuestions)) {
			if (q.getElementType().equals("question")) {
		    	RexXML docSelectionElement = null; 
		    	RexXML docTextElement = null; 
				// category 44 marks a doctor question
				if (q.getAttribute("catyID").equalsIgnoreCase("44")) {
					String docOrigID = q.getAttribute("fixedID");
					for (RexXML r : SearchMethods.getListOfElements(q)) {
						if (r.getElementType().equals("selection")) {
							
							// section for issues with reading previous doctor
							// if a warning flag is set, retrieve tool tip for warning
							String warnings = r.getAttribute("error");
							
							if (warnings != null) {
								if (warnings.equalsIgnoreCase("true")) {
									String errorToolTip = TabletScreenbuilderHelper.extractErrorToolTipFromUIElement(r);
									if (errorToolTip != null && errorToolTip.length() > 0) {
										// save tool tip as attribute of relation tag
										rtnXml.addAttribute("errorToolTip", errorToolTip);
									}
								}
							}							
														
							docSelectionElement =
									SearchMethods.getInputForRelationWithNewID(r, docRel, docScreenCombId.substring(docScreenCombId.indexOf("#")+1), docOrigID);
							for (RexXML v : SearchMethods.getListOfElements(docSelectionElement)) {
								if (v.getElementType().equals("value")) {
									if(v.getAttribute("selected")!=null&&v.getAttribute("selected").equalsIgnoreCase("true")){
										RexXML doctorLineQuestions = new QuoteSafeXML("relationElement");
	    						        doctorLineQuestions.setPrettyPrint(true);
										String id = v.getAttribute("id");
										String value = v.getAttribute("value");
										doctorLineQuestions.addAttribute("id", id);
										doctorLineQuestions.addAttribute("value", value);	
										
										ScreenWrapper docScreen2 =
												allScreen.getDocDetailScreenByPreviousID(docScreenCombId);
										if(docScreen2!=null)
											docScreen2.addQuestions(doctorLineQuestions, docRel, 0, null, false);
										doctorID.add(doctorLineQuestions);
									}
								}
							}
						}
						
						if (r.getElementType().equals("text")) {	
							docTextElement = SearchMethods.getInputForRelationWithNewID
									(r, docRel, docScreenCombId, docOrigID);
						}
					}
				}
			    if(docTextElement!=null){
			    	rtnXml.addElement(docTextElement);
			    }
			    if(docSelectionElement!=null){
			    	rtnXml.addElement(docSelectionElement);
			    }
			    // doctorID is not cleared per question, so each later question adds the doctor
			    // lines collected so far again.
			    if(doctorID.size()>0)
					for(RexXML drElem : doctorID){
						rtnXml.addElement(drElem);
					}
			}
		}
    return order;
}



	/**
	 * Text elements come first, then questions, then relations; questions and all other elements
	 * are numbered 1 upward in their sorted order.
	 */
	private RexXML reorderItems(RexXML rexXML) {
		RexXML returnXML = TabletScreenbuilderHelper.copyOneElement(rexXML);
		int counter = 0;
		List<RexXML> list = SearchMethods.getListOfElements(rexXML);
		
		List<RexXMLComparer> inRightOrder;
		inRightOrder = new ArrayList<RexXMLComparer>();
		// add text first and collect the other tags for sorting
		for(RexXML tmpRX : list){
			if(tmpRX.getElementType().equalsIgnoreCase("text"))
				returnXML.addElement(tmpRX);
			else if (tmpRX.getElementType().equalsIgnoreCase("question")){
				//questions with an empty selection are left out
				if(!SearchMethods.checkIfEmptySelection(tmpRX)){
					++counter;
					inRightOrder.add(new RexXMLComparer(tmpRX,counter));
				}
			}
			else{
				++counter;
				inRightOrder.add(new RexXMLComparer(tmpRX,counter));
			}
		}
		Collections.sort(inRightOrder);
		//use the order from inRightOrder in the additional for loop to sort the relations
		counter = 1;
		for (RexXMLComparer tmpRX : inRightOrder){
			tmpRX.getItem().addAttribute("order","" + (counter++));
		}
		
		//filter out all the relation and then add the questions after the description and all the relations then
		for (RexXMLComparer tmpRX : inRightOrder){
			if (tmpRX.getItem().getElementType().equalsIgnoreCase("question"))
				returnXML.addElement(tmpRX.getItem());
		}
		for (RexXMLComparer tmpRX : inRightOrder){
			if (tmpRX.getItem().getElementType().equalsIgnoreCase("relation"))
				returnXML.addElement(tmpRX.getItem());
		}
		
		return returnXML;
	}

	/**
	 * this parses a given rexXML as the one called 'relationElement' in the
	 * xml, optionally together with the chosen value element.
	 * 
	 * @param rexXML
	 * @param heightestObjValue 
	 * @param allScreensWrapper
	 */
	public void parse(RexXML rexXML, RexXML heightestObjValue, AllScreensWrapper allScreensWrapper) {
		//once it has been set to false it stays false, otherwise set it
		this.valueElement = heightestObjValue;
		// A "false" consistency flag is sticky: later calls cannot reset it to another value.
		if(relElConsistent == null || !relElConsistent.equals("false"))
			relElConsistent = rexXML.getAttribute("consistent");
		
		caseObj = rexXML.getAttribute("caseObj");
		id = rexXML.getAttribute("id");
		
		//if you pass in a value element, add this to [fixedID]#[val ID]
		name = rexXML.getAttribute("name");
		String valID = null;
		if (heightestObjValue != null) {
			String workID = heightestObjValue.getAttribute("id");
			// valID keeps the underscore, so id "15_3" gives "_3".
			if (workID.contains("_")) {
				 valID = workID.substring(workID.lastIndexOf("_"));
			}
		}
		String fixedIDWithID = addAllScreenIDsFromThisItemTopDown(rexXML, valID);
			shown = rexXML.getAttribute("shown");

		groupID = rexXML.getAttribute("group");
		//remember the first POS screen of this tree if none is set yet
		
		String poScreen = rexXML.getAttribute("isPOSScreen");
		// lastPOSScreen is set only while it is unset or shorter than two characters.
		if(poScreen!=null&&poScreen.equalsIgnoreCase("true")&&(lastPOSScreen==null||lastPOSScreen.length()<2))
			lastPOSScreen=id;
		
		String cancelled = rexXML.getAttribute("isCancelled");
		 if(cancelled != null && cancelled.equalsIgnoreCase("true")){
			 isCancelled = true;
		 }

		//add the sub relations
			if(this.valueElement==null){
				for (RexXML r : SearchMethods.getListOfElements(rexXML)) {
					String separator = r.getAttribute("isSeparator");
					String curGroup = r.getAttribute("group");
					if(separator==null&&curGroup!=null){
						RelationElementWrapper tmp = new RelationElementWrapper();
						tmp.parse(r, null, allScreensWrapper);
						relationElementMap.put(curGroup, tmp);
					}
				}
				getRelationCommands(allScreensWrapper, fixedIDWithID);
				}
			else{
				id = valueElement.getAttribute("id");
				name = valueElement.getAttribute("value");
			}
	}

	/**
	 * this method finds all the IDs belonging to the question tree in the first level
	 * so for second level questions it finds the ID that belongs to that same screen
	 * @param rexXML
	 * @param valID
	 */
	private String addAllScreenIDsFromThisItemTopDown(RexXML rexXML , String valID) {
		
		// The combined id has the form fixedID#id and is always added to the screen list.
		String myFixedIDwithID = rexXML.getAttribute("fixedID")+"#"+rexXML.getAttribute("id");
		screenCombinedIdList.add(myFixedIDwithID);
		if(rexXML.getElementType().equalsIgnoreCase("item")){
			for(RexXML i : SearchMethods.getListOfElements(rexXML)){
				String separator = i.getAttribute("isSeparator");
				String curCaseObject =  i.getAttribute("caseObj");
				// A child screen is added when no value id is given, the child has no caseObj, or
				// its caseObj contains the value id followed by ";" or ends with it.
				if(separator==null && (valID==null||curCaseObject==null||curCaseObject.contains(valID+";")||curCaseObject.endsWith(valID))){
					String fixedIDOnlyByID = i.getAttribute("fixedID")+"#"+i.getAttribute("id");
					// The item's own screen is not repeated in the additional list.
					if(!fixedIDOnlyByID.equalsIgnoreCase(myFixedIDwithID))
						additionalScreenCombinedIdList.add(fixedIDOnlyByID);
				}
			}
		}
		return myFixedIDwithID;
	}

	/**
	 * returns true if this subtree is consistently complete in itself otherwise false
	 */
	public boolean isConsistent() {
		// Only the exact string "false" marks the element inconsistent; any sub relation that is
		// inconsistent also makes it so.
		if(relElConsistent!=null&&relElConsistent.equals("false"))
			return false;
		else{
			for(RelationWrapper r : subRelations){
				if(!r.isConsistent()){
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public String toString() {
		String ret = "RelationElementWrapper [groupID="+groupID+", Value Element="+(valueElement == null ? null : valueElement.toString().trim())+", screenCombinedIdList="+screenCombinedIdList+", name="+name+", id="+id;
		for(String k : relationElementMap.keySet())
			ret=ret+k+relationElementMap.get(k)+"\n";
		return ret;
	}

	
	
	/**
	 * add relations in order as they are parsed from startpage on down to lvl in one long list
	 * 
	 * @param relation02
	 */
	public void addSubRelation(RelationWrapper relation02) {
		subRelations.add(relation02);
	}

	public boolean isCaseObjID(String id){
		// The second test uses caseObj, not the argument, when checking groupID.
		if(caseObj!=null&&caseObj.endsWith(id)||groupID!=null&&groupID.contains(caseObj+"_")||this.id!=null&&this.id.endsWith(id))
			return true;
			return false;
	}

/**
 * @return the doctorRelation
 */
public boolean isDoctorRelation() {
	return doctorRelation;
}

/**
 * @param doctorRelation the doctorRelation to set
 */
public void setDoctorRelation(boolean doctorRelation) {
	this.doctorRelation = doctorRelation;
}
public String getSelectedDoctorId() {
	return selectedDoctorId;
}
public void setSelectedDoctorId(String selectedDoctorId) {
	this.selectedDoctorId = selectedDoctorId;
}
public String getSelectedDoctorValue() {
	return selectedDoctorValue;
}
public void setSelectedDoctorValue(String selectedDoctorValue) {
	this.selectedDoctorValue = selectedDoctorValue;
}

public String getCaseObj() {
	return caseObj;
}
 
}
