/*
 * Collects a group of screen XML nodes into one wrapper and renders them as a single "item" tree
 * for the tablet UI. parse walks a screen node and its children recursively. It records each
 * screen's combined id ("fixedID#id") in the inherited screenCombinedIdList and builds
 * RelationWrapper entries in relationMap. It keeps lastRelation so that later doctor and list
 * sub-relations attach to the relation opened most recently. getTree reads that list and map to
 * emit questions and relation elements, then reorderItems removes duplicates and renumbers them.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.operational.userinterface.tablet.TabletScreenbuilderHelper;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupWrapper extends QuestionScreens {
	
	/**
	 * Id of the screen parsed most recently; normalRelation also overwrites it for relations whose
	 * name segment starts with 12.
	 */
	private String id;
	private String caseObj;
	private String name;	
	private String shown;
	private String personName;	
	/**
	 * Starts empty so that only the first screen parsed with a caseObj sets it; getTree uses it as
	 * the item's id.
	 */
	private String firstId = "";
	/**
	 * Holds the screen's "consistent" attribute text; once it is "false", later parse calls leave
	 * it unchanged.
	 */
	private String consistent;	
	/**
	 * Relation that following doctor or list sub-relations are attached to; each parse call resets
	 * it to null.
	 */
	private RelationWrapper lastRelation =  null;	
	/**
	 * Keyed by combined id for top-level doctor relations and by "caseObj prefix-fixedID-id" names
	 * for button-group relations.
	 */
	private Map<String, RelationWrapper> relationMap = new HashMap<String, RelationWrapper>();		

	/**
	 * groupID must contain a dot; the part before the first dot becomes the group attribute, e.g.
	 * "G1.3" gives "G1", and a groupID without a dot makes substring throw.
	 */
	public RexXML getTree(boolean showScreen, String groupID, AllScreensWrapper allScreens, int order) {
		
		RexXML item = new QuoteSafeXML("item");
		item.setPrettyPrint(true);
		
		item.addXMLAttribute("id", firstId);
		item.addXMLAttribute("name", name);
		item.addXMLAttribute("group", groupID.substring(0, groupID.indexOf(".")));
		item.addXMLAttribute("personName", personName);
		item.addAttribute("order", order + "");
		
		if(showScreen) {
			item.addAttribute("current", "true");
			
			int titleOrder = 0;
			List<RexXML> relationElems = new ArrayList<RexXML>();
			
			// Ids found inside rendered relation trees, passed to both question-adding calls
			// below.
			List<String> listRelationIDs = getQuestionsInRelations(allScreens, groupID);
			
			for(String combinedId : screenCombinedIdList) {
				RexXML screen = allScreens.getScreenByCombinedId(combinedId);
				if(screen != null) {
					
					// A screen is treated as a relation screen when it has a button group for
					// command 101, or failing that 103, or when it is a doctor group.
					String buttonGroupId = SearchMethods.getGroupIdByCommand(screen, "101", null);
					if (buttonGroupId == null) buttonGroupId = SearchMethods.getGroupIdByCommand(screen, "103", null);
					
					boolean isDoctorRelation = isDoctorRelation(screen, allScreens);
					
					if(buttonGroupId == null && !isDoctorRelation) {
						titleOrder = allScreens.getScreenWrapperByCombinedID(combinedId).addQuestions(item, groupID, titleOrder, listRelationIDs, false);
					} else {
						
						// Each relationMap entry whose screen id matches this screen adds the
						// screen's own questions, then renders its relation into a scratch item
						// whose children are collected.
						for (String fixID : relationMap.keySet())	{
							RelationWrapper rw = relationMap.get(fixID);
							if(rw.getScreenCombinedID().equalsIgnoreCase(combinedId)) {
								titleOrder = addOtherQuestions(item, combinedId, listRelationIDs, allScreens, groupID, titleOrder);
								
								RexXML element = new QuoteSafeXML("item");
								element.setPrettyPrint(true);
								
								titleOrder = rw.addRelation(element, groupID, titleOrder, screenCombinedIdList, allScreens);
								for (RexXML elem : SearchMethods.getListOfElements(element)) {
									relationElems.add(elem);
								}
								
							}	
						}
						
					}
							
				}
			}
			
			// Relation elements are appended only after every screen is processed, so they come
			// after the questions before reordering.
			for(RexXML ele : relationElems) {
				item.addElement(ele);
			}
			
			
		
			// reorderItems builds a new element, so the reference has to be replaced.
			item = reorderItems(item);
		
		} else {
			item.addAttribute("current", "false");
		}
			
		
		// Set in both branches, so hidden groups still report consistency.
		item.addAttribute("consistent", isConsistent() + "");
		
		return item;
				
	}

	/**
	 * Keeps the first question and the first relation seen for each id, in document order. For
	 * example question q1, relation r1, then q1 again gives q1 numbered 1 and r1 numbered 2, and
	 * the second q1 is dropped. Elements of any other type are not carried over. After sorting,
	 * the order attributes are rewritten from 1 upward, and all questions are appended before all
	 * relations.
	 */
	private RexXML reorderItems(RexXML item) {
		
		RexXML newItem = TabletScreenbuilderHelper.copyOneElement(item);
		int order = 0;
		List<String> questionsIDs = new ArrayList<String>();
		List<String> relationIDs = new ArrayList<String>();
		
		List<RexXML> elements = SearchMethods.getListOfElements(item);
		List<RexXMLComparer> newList = new ArrayList<RexXMLComparer>();

		for (RexXML element : elements) {
			if(element.getElementType().equalsIgnoreCase("question")) {
				String questionID = element.getAttribute("id");
				if(!questionsIDs.contains(questionID)) {
					newList.add(new RexXMLComparer(element, ++order));
					questionsIDs.add(questionID);
				}
			} 
			
			if (element.getElementType().equalsIgnoreCase("relation")) {
				String relationID = element.getAttribute("id");
				if(!relationIDs.contains(relationID)) {
					newList.add(new RexXMLComparer(element, ++order));
					relationIDs.add(relationID);
				}
			}
			
		}
		
		// Sorted with RexXMLComparer's ordering, which takes the encounter number given above.
		Collections.sort(newList);
		
		order = 1;
		for(RexXMLComparer el : newList) {
			el.getItem().addAttribute("order", order++ + "");
		}
		
		for(RexXMLComparer el : newList) {
			if(el.getItem().getElementType().equalsIgnoreCase("question"))
				newItem.addElement(el.getItem());
		}
		
		for(RexXMLComparer el : newList) {
			if(el.getItem().getElementType().equalsIgnoreCase("relation"))
				newItem.addElement(el.getItem());
		}
		
		return newItem;
	}

	/**
	 * Classifies screens the same way getTree does and renders each matching relation into a
	 * throwaway item starting at order 0, only to harvest ids from it. The result can hold the
	 * same id more than once.
	 */
	List<String> getQuestionsInRelations(AllScreensWrapper allScreens, String idOfMyScreen) {
		List<String> questions = new ArrayList<String>();
		
		for(String combinedId : screenCombinedIdList) {
			RexXML screen = allScreens.getScreenByCombinedId(combinedId);
			if(screen != null) {
				
				String buttonGroupId = SearchMethods.getGroupIdByCommand(screen, "101", null);
				if (buttonGroupId == null) buttonGroupId = SearchMethods.getGroupIdByCommand(screen, "103", null);
				
				boolean isDoctorRelation = isDoctorRelation(screen, allScreens);
				
				if(buttonGroupId == null && !isDoctorRelation) {
					// plain question screens hold no relations
				} else {
					
					for (String fixID : relationMap.keySet())	{
						RelationWrapper rw = relationMap.get(fixID);
						if(rw.getScreenCombinedID().equalsIgnoreCase(combinedId)) {
							
							RexXML ele = new QuoteSafeXML("item");
							ele.setPrettyPrint(true);
							rw.addRelation(ele, idOfMyScreen, 0, screenCombinedIdList, allScreens);
							
							getAllRelationIds(ele, questions, null);
						}	
					}
				}
			}
		}	
		
		return questions;
	}

	private int addOtherQuestions(RexXML item, String screenCombineID, List<String> relations, AllScreensWrapper allScreens, String idOfMyScreen, int titleOrder) {
		return allScreens.getScreenWrapperByCombinedID(screenCombineID).addQuestionsWithBlacklist(item, idOfMyScreen, titleOrder, relations);
	}

	/**
	 * Inside a question element, selection and input elements are recorded under the question's id
	 * instead of their own. Text elements count only when their id ends with "_44". Once a
	 * question child sets questionID, it stays in effect for the later siblings in the same loop.
	 */
	private void getAllRelationIds(RexXML ele, List<String> questions, String questionID) {
		
		for(RexXML subEle : SearchMethods.getListOfElements(ele)) {
			
			if(subEle.getElementType().equalsIgnoreCase("question")) {
				questionID = subEle.getAttribute("id");
				getAllRelationIds(subEle, questions, questionID);	
			}
			
			if(subEle.getElementType().equalsIgnoreCase("text")) {
				String id = subEle.getAttribute("id");
				if(id != null && id.endsWith("_44")) questions.add(id);
				// Skips the recursive call at the end of the loop for text elements.
				continue;
			} else if(subEle.getElementType().equalsIgnoreCase("selection")) {
				String id = subEle.getAttribute("id");
				if(questionID == null)
					questions.add(id);
				else
					questions.add(questionID);
			} 
			if (subEle.getElementType().equalsIgnoreCase("textInput") 
					|| subEle.getElementType().equalsIgnoreCase("numberInput") 
					|| subEle.getElementType().equalsIgnoreCase("dateInput") 
					|| subEle.getElementType().equalsIgnoreCase("timeInput")
					|| subEle.getElementType().equalsIgnoreCase("passwordInput")) {
				
				String id = subEle.getAttribute("id");
				if(questionID == null)
					questions.add(id);
				else
					questions.add(questionID);
				
			}
			
			getAllRelationIds(subEle, questions, questionID);
			
		}
		
	}

	/**
	 * Nodes without a caseObj attribute are ignored entirely. The nested call for X-group children
	 * also resets lastRelation, so a relation opened before such a child is no longer current
	 * after the call returns.
	 */
	public void parse(RexXML screen, AllScreensWrapper allScreens) {

		lastRelation = null;

		RexXML xml = screen;

		caseObj = xml.getAttribute("caseObj");

		if (caseObj != null) {
			// got a valid xml file ...
			id = xml.getAttribute("id");

			if (firstId == null || firstId.length() == 0) {
				firstId = new String(id);
			}

			String fixedId = xml.getAttribute("fixedID");
			// For example fixedID "F7" and id "3" give "F7#3"; a missing attribute becomes the
			// text "null" through string concatenation.
			String combinedId = fixedId + "#" + id;

			this.screenCombinedIdList.add(combinedId);

			shown = xml.getAttribute("shown");
			personName = xml.getAttribute("personName");
			name = xml.getAttribute("name");
			if (this.consistent == null || !this.consistent.equals("false")) {
				this.consistent = xml.getAttribute("consistent");
			}

			List<RexXML> list = SearchMethods.getListOfElements(xml);

			// The node passed in is the tree entry, while retval is the full screen definition
			// looked up by combined id.
			RexXML retval = allScreens.getScreenByCombinedId(combinedId);

			if (!list.isEmpty()) {

				// node has children
				String relationKey = null;
				if (retval != null) {
					// Runs before the children are scanned so that lastRelation already points at
					// this screen's relation when its children attach to it.
					relationKey = this.checkAndBuildRelation(allScreens, fixedId, combinedId, retval, xml);
				}

				// The index a can jump forward after a doctor relation so that sibling details
				// already consumed are not visited again.
				for (int a = 0; a < list.size(); a++) {
					xml = list.get(a);
					// Shadows the field: this child's caseObj is what gets passed to
					// addDocSubRelation and normalRelation.
					String caseObj = xml.getAttribute("caseObj");

					if (isDoctorRelation(xml, allScreens)) {

						RelationWrapper relationWrapper = new RelationWrapper();
						relationWrapper.setDoctorRelation(true);
						relationWrapper.parse(xml, allScreens, false);

						String id1 = xml.getAttribute("id");
						String fixedId1 = xml.getAttribute("fixedID");
						String combined1 = fixedId1 + "#" + id1;
						relationWrapper.setScreenCombinedID(combined1);
						addChildID(xml);

						if (lastRelation != null) {
							lastRelation.addDocSubRelation(relationWrapper, caseObj);
						} else {
							this.relationMap.put(relationWrapper.getScreenCombinedID(), relationWrapper);
						}

						// doctor details are children of this screen,
						// otherwise they are its following siblings
						List<RexXML> elements = SearchMethods.getListOfElements(xml);
						if (elements.size() > 0) {
							for (RexXML item : elements) {
								String isSeparator = item.getAttribute("isSeparator");
								String caseObj1 = item.getAttribute("caseObj");
								if (isSeparator == null) {
									if (caseObj1 != null) {
										// Takes the caseObj segment between the last ";" and the
										// last "_", e.g. "A;24_1" gives "24".
										String temp = caseObj1.substring(caseObj1.lastIndexOf(";") + 1, caseObj1.lastIndexOf("_"));
										if (temp.equalsIgnoreCase("24")) {
											relationWrapper.parseDoctorDetails(item, allScreens);
										}
									}
								}
							}
						} else {

							// find a doc_detail for this doctor_relation
							int docCounter = -1;
							// Searches from the relation's own index onward, taking every later
							// matching sibling up to the next doctor relation as its detail.
							for (int b = a; b < list.size(); b++) {
								RexXML detail = list.get(b);
								String isSeparator = detail.getAttribute("isSeparator");
								String caseObj1 = detail.getAttribute("caseObj");
								if (isSeparator == null) {
									if (caseObj1 != null) {
										String temp = caseObj1.substring(caseObj1.lastIndexOf(";") + 1, caseObj1.lastIndexOf("_"));
										if (temp.equalsIgnoreCase("24")) {
											relationWrapper.parseDoctorDetails(detail, allScreens);
											docCounter = b;
										} else if (b > a && isDoctorRelation(detail, allScreens)) {
											break;
										}
									}
								}

							}

							// Setting a to the last detail index, followed by the loop's
							// increment, resumes scanning after the consumed details.
							if (docCounter > -1) {
								a = docCounter;
							}

						}

					} else if (isRelation(xml, allScreens)) {

						if (this.consistent.equalsIgnoreCase("true")) {
							String isConsistent = xml.getAttribute("consistent");
							if (isConsistent != null) {
								if (isConsistent.equalsIgnoreCase("false")) {
									this.consistent = "false";
								}
							}
						}

						normalRelation(allScreens, fixedId, combinedId, xml, caseObj, relationKey);

					} else {	//	 !isRelation
					
						if (isProperScreen(xml)) {
							this.parse(xml, allScreens);
						}
					}
				}

				// sub relation
				if (retval != null) {

					// After the children, a screen that has both a list group and a 101/103 button
					// is reparsed into lastRelation as a sub-relation.
					String buttonGroupId = SearchMethods.getGroupIdByCommand(retval, "101", null);
					if (buttonGroupId == null) buttonGroupId = SearchMethods.getGroupIdByCommand(retval, "103", null);

					if (buttonGroupId != null) {
						if (isSubRelation(retval, allScreens)) {
							if (lastRelation != null) {
								lastRelation.parse(retval, allScreens, true);
							}
						}
					}
				}

			} else { // node is flat
				
				if (retval != null) {
					if (isDoctorRelation(retval, allScreens)) {
						RelationWrapper relationWrapper = new RelationWrapper();
						relationWrapper.setDoctorRelation(true);
						relationWrapper.parse(xml, allScreens, false);
						relationWrapper.setScreenCombinedID(combinedId);

						if (lastRelation != null) {
							// Unlike a child doctor relation, a flat doctor screen attaches
							// through addSubRelation.
							lastRelation.addSubRelation(relationWrapper);
						} else {
							this.relationMap.put(relationWrapper.getScreenCombinedID(), relationWrapper);
						}

						// doctor details are children of this screen
						List<RexXML> elements = SearchMethods.getListOfElements(xml);
						if (elements.size() > 0) {
							for (RexXML item : elements) {
								String isSeparator = item.getAttribute("isSeparator");
								String caseObj1 = item.getAttribute("caseObj");
								if (isSeparator == null) {
									if (caseObj1 != null) {
										if (caseObj1.substring(caseObj1.lastIndexOf(";") + 1, caseObj1.lastIndexOf("_")).equalsIgnoreCase("24")) {
											relationWrapper.parseDoctorDetails(item, allScreens);
										}
									}
								}
							}
						}
					} else {
						checkAndBuildRelation(allScreens, fixedId, combinedId, retval, xml);
					}
				}

			}
		}

	}

	private void addChildID(RexXML child) {
		String id = child.getAttribute("id");
		String fixedId = child.getAttribute("fixedID");
		String combinedId = fixedId + "#" + id;
		this.screenCombinedIdList.add(combinedId);
	}

	/**
	 * Returns the 101 button group id, or the 103 one, or null when the screen has neither. The
	 * relation name drops the last "_" suffix of the field caseObj, so parse must set that field
	 * first; e.g. caseObj "P;7_2", fixedId "F" and id "5" give "P;7-F-5" with occurrence "2". An
	 * existing relation under that name is reused, and lastRelation is set either way.
	 */
	private String checkAndBuildRelation(AllScreensWrapper allScreens, String fixedId, String combinedId, RexXML retVal, RexXML xml) {

		String buttonGroupId = SearchMethods.getGroupIdByCommand(retVal, "101", null);

		if (buttonGroupId == null) buttonGroupId = SearchMethods.getGroupIdByCommand(retVal, "103", null);

		if (buttonGroupId == null) {
			// not a button group
		} else {	// is a group

			int occurrence = caseObj.lastIndexOf("_");
			String occ = caseObj.substring(occurrence + 1);
			String id = xml.getAttribute("id");
			String relationName = this.caseObj.substring(0, occurrence) + "-" + fixedId + "-" + id;

			RelationWrapper relation = this.relationMap.get(relationName);

			if (relation == null) {

				// A screen that is not a sub-relation only gets its commands registered for its
				// occurrence; a sub-relation is also parsed immediately.
				if (!isSubRelation(retVal, allScreens)) {
					relation = new RelationWrapper();
					relation.getRelationCommandsOnlyAdd(allScreens, combinedId, occ);
				} else {
					relation = new RelationWrapper();
					relation.getRelationCommands(allScreens, combinedId, null);
					relation.parse(retVal, allScreens, true);
				}

				this.relationMap.put(relationName, relation);
			}
			lastRelation = relation;
			return buttonGroupId;

		}
		return null;
	}

	/**
	 * buttonGroupId1 is the parent screen's button group id from checkAndBuildRelation and may be
	 * null, in which case the button-group search below finds nothing.
	 */
	private void normalRelation(AllScreensWrapper allScreens, String fixedId, String combinedId, RexXML xml, String caseObj, String buttonGroupId1) {

		boolean isSubRelation = isSubRelation(xml, allScreens);

		int occurrence = caseObj.lastIndexOf("_");
		
		String occ = caseObj.substring(occurrence + 1);
		
		String id = xml.getAttribute("id");
		
		String relationName = caseObj.substring(0, occurrence) + "-" + fixedId + "-" + id;


		RelationWrapper relation;

		if(!isSubRelation) {

			relation = this.relationMap.get(relationName);
			
			// relations of type 12 only contribute their screen combined id
			String test = relationName.substring(relationName.lastIndexOf(";") + 1);
			// The test looks at the text after the last ";", e.g. name "P;12_x-F-5" gives
			// "12_x-F-5", which matches.
			if(test.startsWith("12")) {
				this.id = xml.getAttribute("id");
				String fixedId1 = xml.getAttribute("fixedID");
				String combinedId1 = fixedId1 + "#" + this.id;
				this.screenCombinedIdList.add(combinedId1);

			} else {

				if(relation == null) {
					relation = new RelationWrapper();
					relation.getRelationCommands(allScreens, combinedId, occ);
					
					// A relation already registered with the parent's button group id takes the
					// place of the new one, which is then dropped rather than stored.
					Set<String> keySet = this.relationMap.keySet();
					boolean found = false;
					for (String key : keySet)	{
						RelationWrapper retVal = this.relationMap.get(key);
						if(retVal.getButtonGroupId() != null) {
							if(retVal.getButtonGroupId().equalsIgnoreCase(buttonGroupId1)) {
								relation = retVal;
								found = true;
								break;
							}
						}
					}
					
					if(!found) 
						this.relationMap.put(relationName, relation);
				}
				
				// Parses into whichever relation was chosen, new or existing, and makes it
				// current.
				relation.parse(xml, allScreens, false);
				lastRelation = relation;
			}
		} else { 
			
			// Sub-relations are always built anew, and their screen id is recorded so getTree
			// visits that screen.
			String id1 = xml.getAttribute("id");
			String fixedId1 = xml.getAttribute("fixedID");
			String combinedId1 = fixedId1 + "#" + id1;
			this.screenCombinedIdList.add(combinedId1);

			relation = new RelationWrapper();
			relation.getRelationCommands(allScreens, combinedId1, null);
			relation.parse(xml, allScreens, true);
			
			if (lastRelation != null) {
				lastRelation.addNonDocSubRelation(relation);
			} else {
				this.relationMap.put(relationName, relation);
			}
		}
	}

	/**
	 * Separators are never doctor relations; the decision rests on the full screen definition, not
	 * on the tree node.
	 */
	private boolean isDoctorRelation(RexXML xml, AllScreensWrapper allScreens) {		
		String isSeparator = xml.getAttribute("isSeparator");
		if(isSeparator != null) return false;
		
		String id1 = xml.getAttribute("id");
		String fixedId1 = xml.getAttribute("fixedID");
		String combinedId1 = fixedId1 + "#" + id1;

		RexXML retVal = allScreens.getScreenByCombinedId(combinedId1);

		if (retVal != null) {
			return SearchMethods.checkIfDoctorGroup(retVal);
		}
		return false;
	}

//	Return true if it is of type X
	private boolean isProperScreen(RexXML xml) {
		// Also requires a caseObj and no isSeparator attribute.
		String isSeparator = xml.getAttribute("isSeparator");
		if(isSeparator != null) return false;
		
		String caseObj = xml.getAttribute("caseObj");
		if (caseObj != null) {
			String myGroup = xml.getAttribute("group");
			if (myGroup != null && myGroup.length() > 0 && myGroup.startsWith("X")) {
				return true;
			}
		}
		return false;
	}

	private boolean isRelation(RexXML xml, AllScreensWrapper allScreens) {

		String isSeparator = xml.getAttribute("isSeparator");
		if (isSeparator != null) return false;


		String relationCaseObj = xml.getAttribute("caseObj");

		if (relationCaseObj == null) { 
			return false;

		} else {
			// For example group "X1" or no group counts only for occupation case objects, while an
			// empty group string "" counts as a relation.
			String myGroup = xml.getAttribute("group");
			// screens without a group or of type X are relations only for occupation case objects
			if (myGroup == null 
				 || (myGroup.length() > 0 
				    && myGroup.startsWith("X"))
		    	) {
		     	if(!SearchMethods.isOccupationCaseObject(relationCaseObj)) return false;
			}
		}

		return true;
	}

	/**
	 * True only when the screen has a list group somewhere and a 101 or 103 button somewhere; the
	 * button need not sit inside that group.
	 */
	private boolean isSubRelation(RexXML xml, AllScreensWrapper allScreens) {		
		String id = xml.getAttribute("id");
		RexXML retVal = allScreens.getScreenByFixedIdAndID(xml.getAttribute("fixedID"), id);

		if (retVal == null) return false;

		if(screenHasListGroup(retVal)) {
			return screenHasAddOrDeleteButton(retVal);
		} else {
			return false;
		}	
	}

	private boolean screenHasListGroup(RexXML xml) {
		for(RexXML ele : SearchMethods.getListOfElements(xml)) {
			if(ele.getElementType().equalsIgnoreCase("group")) {
				if(SearchMethods.checkIfListGroup(ele)) {
					return true;
				}
			}
			if(screenHasListGroup(ele)) return true;
		}
		return false;
	}
	
	private boolean screenHasAddOrDeleteButton(RexXML xml) {
		for(RexXML ele : SearchMethods.getListOfElements(xml)) {
			if(ele.getElementType().equalsIgnoreCase("button")) {
				// Button elements are expected to carry a commandid attribute.
				String commandID = ele.getAttribute("commandid");
				if(commandID.equalsIgnoreCase("101") || commandID.equalsIgnoreCase("103")){
					return true;
				}
			}
			if(screenHasAddOrDeleteButton(ele)) return true;
		}
		return false;
	}

	public boolean isConsistent() {
		// A null flag counts as consistent; otherwise every relation in relationMap must also be
		// consistent.
		if(this.consistent != null) {
			if(this.consistent.equals("false")) {
				return false;
			}
		}
		
		for(String relationName : this.relationMap.keySet()) {
			RelationWrapper relationWrapper = relationMap.get(relationName);
			if(!relationWrapper.isConsistent()) return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		String s = "Group [name=" + name + ", id=" + id + ", caseObj=" + caseObj + ", screenCombinedIdList=" + screenCombinedIdList 
				+ ", shown=" + shown + ", personName=" + personName;
		
		// Reads the inherited relationElementMap, which is not filled anywhere in this class.
		for (String key : this.relationElementMap.keySet()) {
			RelationElementWrapper relationElementWrapper = this.relationElementMap.get(key);
			s += key + relationElementWrapper +  "\n"; 
		}
		
		return s;
	}
	
	public String getPersonName() {
		return personName;
	}

}
