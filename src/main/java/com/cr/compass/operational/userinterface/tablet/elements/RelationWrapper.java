/*
 * Gathers relation elements parsed from screen XML nodes, together with nested sub relations and
 * the relation's add, delete, connect and disconnect command groups, and writes them out as a
 * relation element on a tablet screen. Callers fill the state through parse or parseDoctorDetails,
 * attach nested relations through the addSubRelation variants, and read commands through
 * getRelationCommands or getRelationCommandsOnlyAdd. addRelation then reads all of that state.
 * Element wrappers sit in a hash map whose keys are also kept in a list, so output follows
 * insertion order. Sub relations with no matching element wait in a fallback list until
 * addRelation hands them out.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationWrapper implements AbstractWrapper {
	/**
	 * Keyed by the group, by the group plus a selection value, or by a group id plus "Detail",
	 * depending on which parse path created the element.
	 */
	private Map<String, RelationElementWrapper> relationElementMap = new HashMap<String, RelationElementWrapper>();
	/**
	 * Insertion order of the map keys. HashMap iteration order is unspecified, so the loops that
	 * must keep parse order walk this list.
	 */
	private List<String> relationElementKeys = new ArrayList<String>();
	/**
	 * Sub relations that found no target element; addRelation takes them from the end, one per
	 * kept element tree.
	 */
	private List<RelationWrapper> relationDummyList = new ArrayList<RelationWrapper>();
	private boolean hasAddButton;
	private boolean hasDeleteButton;
	private boolean hasConnectButton;
	private boolean hasDisconnectButton;
	private boolean isRelateRelation;
	/**
	 * Id of the command group, preferably the one holding command 101, otherwise 103; it prefixes
	 * every command attribute written by addRelation.
	 */
	private String buttonGroupId;
	private String buttonScreenFixID;
	/**
	 * Id of the list group; a parent relation matches the part before its first "_" against case
	 * object ids.
	 */
	private String fixedGroupId;
	private boolean doctorRelation = false;
	
	// temp fields
	private String relationIndex;
	private String screenCombinedID;
	/**
	 * Set only by the parse path without selector and without doctor relation; addSubRelation
	 * attaches to it.
	 */
	private RelationElementWrapper lastRelationElementWrapper = null;

	/**
	 * Always creates a new element under groupId + "Detail", e.g. group "7" gives key "7Detail"; a
	 * repeated group replaces the map entry but appends the key again.
	 */
	public void parseDoctorDetails(RexXML relationGroupNode, AllScreensWrapper allScreens) {
		String groupId = relationGroupNode.getAttribute("group");
		RelationElementWrapper relationElementWrapper = new RelationElementWrapper();
		relationElementWrapper.parse(relationGroupNode, null, allScreens);		
		relationElementMap.put(groupId + "Detail", relationElementWrapper);
		relationElementKeys.add(groupId + "Detail");
	}
	
	/**
	 * Takes one of three paths: a plain group element, a doctor element, or one element per value
	 * of the screen's selection list when hasSelector is true.
	 */
	public void parse(RexXML parent, AllScreensWrapper allScreens, boolean hasSelector) {
		String group = parent.getAttribute("group");
		// neither getting from selection nor doctor relation
		if (!hasSelector && !isDoctorRelation()) {
			// falls enum group nicht zum Selektor gehört
			RelationElementWrapper elementWrapper = relationElementMap.get(group);
			// An element already stored for this group also parses the new node instead of a
			// second entry being created.
			if (elementWrapper != null) {
				elementWrapper.parse(parent, null, allScreens);
			} else {
				elementWrapper = new RelationElementWrapper();
				elementWrapper.parse(parent, null, allScreens);
				relationElementMap.put(group, elementWrapper);
				relationElementKeys.add(group);
			}
			lastRelationElementWrapper = elementWrapper;
		} else if (isDoctorRelation()) {
			String id=parent.getAttribute("id");
			String fixID=parent.getAttribute("fixedID");
			String key=fixID+"#"+id;
			// The screen is looked up by fixedID + "#" + id, e.g. "F" and "3" give "F#3"; without
			// such a screen no doctor element is stored.
			RexXML foundScreen=allScreens.getScreenByCombinedId(key);
			if (foundScreen!=null){
			RelationElementWrapper elementWrapper = new RelationElementWrapper();
			// must be set before parsing
			elementWrapper.setDoctorRelation(true);
			elementWrapper.parse(parent, null, allScreens);
			relationElementMap.put(group, elementWrapper);
			relationElementKeys.add(group);
			} 
			
		} else {
			// falls enum group zum Selektor gehört
		String id=parent.getAttribute("id");
		String fixID=parent.getAttribute("fixedID");
		String key=fixID+"#"+id;
		RexXML list = allScreens.getScreenByCombinedId(key);
		if (list!=null){
			// The first selection node found inside or after a list group of the screen supplies
			// the values.
			RexXML listGroup = getSelectionNodeByValue(list, false);
			if (listGroup != null) {
				List<RexXML> listRexXML = SearchMethods.getListOfElements(listGroup);

				for (RexXML selection : listRexXML) {
					if (selection.getElementType().equalsIgnoreCase("value")) {
						String value = selection.getAttribute("value");
						RelationElementWrapper elementWrapper = new RelationElementWrapper();
						elementWrapper.parse(parent, selection, allScreens);

						// A value is skipped when any stored element already has the same value
						// element id, compared case-insensitively; new ones are keyed group +
						// value, e.g. "G" + "red".
						boolean found = false;
						for (RelationElementWrapper element : relationElementMap.values()) {
							String changeID = elementWrapper.getValueElementId(allScreens);
							if (element.getValueElementId(allScreens).equalsIgnoreCase(changeID)) {
								found = true;
							}
						}

						if (!found) {
							relationElementMap.put(group + value, elementWrapper);
							relationElementKeys.add(group + value);
						}
					}
				}
			}
		}
	}
	}

	// Attaches the sub relation to the element whose case object id matches the prefix of its fixed group id
	public void addNonDocSubRelation(RelationWrapper subRelation) {
		RelationElementWrapper elementWrapper = null;
		// A fixed group id "12_4" is reduced to "12" and matched as "_12"; ids with no "_" or a
		// leading "_" (pos <= 0) go straight to the fallback list.
		if (subRelation.fixedGroupId != null) {
			int pos=subRelation.fixedGroupId.indexOf("_");
			 if (pos>0){
				 String reduced=subRelation.fixedGroupId.substring(0,pos);
				 for (String key : relationElementKeys){
					   RelationElementWrapper subTest=relationElementMap.get(key);
					   // Later matches replace earlier ones, except that a match holding a case
					   // object ends the search.
					   if (subTest.isCaseObjID("_"+reduced)){
						   elementWrapper=subTest;
						   // a match with a case object is final
						   if (elementWrapper.getCaseObj()!=null){
							   break;
						   }
					   }
				 }
			 }
		}
		if (elementWrapper != null) {
			elementWrapper.addSubRelation(subRelation);
		} else {
			relationDummyList.add(subRelation);
		}
	}


	public void addSubRelation(RelationWrapper subRelation) {
				// Only the last plain element from parse can receive it; before any such parse the
				// relation waits in the fallback list.
				if (lastRelationElementWrapper != null) {
			lastRelationElementWrapper.addSubRelation(subRelation);
		} else {
			relationDummyList.add(subRelation);
		}

	}

	// Attaches the sub relation to the element matching the key's last "_" suffix
	public void addDocSubRelation(RelationWrapper doctorSubRelation, String key) {

		  // The key must contain "_"; "a_b_7" becomes "_7", the underscore included.
		  key=key.substring(key.lastIndexOf("_"));
		// The last parsed element is tried first, then the first match in map iteration order;
		// with no match addSubRelation decides the target.
		if (lastRelationElementWrapper != null && lastRelationElementWrapper.isCaseObjID(key)) {
			lastRelationElementWrapper.addSubRelation(doctorSubRelation);
		} else {
			boolean found=false;
			for (RelationElementWrapper relationElementWrapper : relationElementMap.values()) {
				if (!found){
				found = relationElementWrapper.isCaseObjID(key);
				if (found) {
					relationElementWrapper.addSubRelation(doctorSubRelation);
				}} 
			}
			if (!found) {
				addSubRelation(doctorSubRelation);
			}
		}
	}

	/**
	 * Finds the relation group whose list holds a value id ending in relationIndex and records its
	 * command groups.
	 */
	public void getRelationCommands(AllScreensWrapper allScreens, String combinedScreenID, String relationIndex) {
		this.setRelationIndex(relationIndex);
		this.screenCombinedID = combinedScreenID;
		RexXML screen = allScreens.getScreenByCombinedId(screenCombinedID);

		if (screen != null) {
			RexXML listGroup = getRelationGroupNodeByValue(screen, this.relationIndex, null, false);
			if (listGroup != null) {
				isRelateRelation = SearchMethods.checkIfRelateRelation(listGroup);
				// Command 101 wins over 103; if neither exists, fixedGroupId, the button flags and
				// buttonScreenFixID keep their earlier values.
				buttonGroupId = SearchMethods.getGroupIdByCommand(listGroup, "101", null);
				if (buttonGroupId == null) {
					buttonGroupId = SearchMethods.getGroupIdByCommand(listGroup, "103", null);
				}
				if (buttonGroupId != null) {
					fixedGroupId = SearchMethods.getListGroupID(listGroup, null);
					hasAddButton = hasButtonGroupWithCommand(listGroup, "101");
					hasDeleteButton = hasButtonGroupWithCommand(listGroup, "103");
					hasConnectButton = hasButtonGroupWithCommand(listGroup, "104");
					hasDisconnectButton = hasButtonGroupWithCommand(listGroup, "105");
					buttonScreenFixID = screenCombinedID;
				}
			}
		}
	}

	public boolean hasButtonGroupWithCommand(RexXML relationNode, String command) {
		String btnGroup = SearchMethods.getGroupIdByCommand(relationNode, command, null);
		if (btnGroup != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the first relation button group found anywhere on the screen, so only the add command
	 * is known; hasAddButton is true exactly when one is found.
	 */
	public void getRelationCommandsOnlyAdd(AllScreensWrapper allScreens, String combinedScreenID, String relationIndex) {
		this.setRelationIndex(relationIndex);
		this.screenCombinedID = combinedScreenID;
		RexXML screen = allScreens.getScreenByCombinedId(screenCombinedID);

		if (screen != null) {
			buttonGroupId = getRelationButtonId(screen);
			hasAddButton = buttonGroupId != null;
			buttonScreenFixID = screenCombinedID;
			fixedGroupId = SearchMethods.getListGroupID(screen, null);
		}
	}

	/**
	 * Returns the next free order. With order 5 and no doctor entries the relation gets "6" and 7
	 * is returned. With two doctor entries they get "6" and "7", the relation "8", and 9 is
	 * returned.
	 */
	public int addRelation(RexXML onScreen, String group, int order, List<String> screenCombinedIdList, AllScreensWrapper allScreens) {
		RexXML relation = new QuoteSafeXML("relation");
		relation.setPrettyPrint(true);
		relation.addAttribute("order", "" + ++order);
		if (isDoctorRelation()){
			relation.addXMLAttribute("type", "doctor");
		}
			
		boolean isSave = false;
		// Doctor relations take no text questions.
		if (!isDoctorRelation()){
			for (String question : screenCombinedIdList) {

				if (question.equalsIgnoreCase(screenCombinedID)) {
					ScreenWrapper screenWrapper = allScreens.getScreenWrapperByCombinedID(question);
					// When the regular text questions add nothing, the selection relation question
					// is used, but only if a list group id is known.
					if (!screenWrapper.addTextQuestions(relation, group, fixedGroupId, true) && fixedGroupId != null) {
						screenWrapper.addTextQuestionForSelectionRelation(relation, group, fixedGroupId, true);
					}
					isSave = true;
				}
			}

			// Screens outside the given list are still searched in all screens, with the last flag
			// false.
			if (!isSave) {
				for (String question : allScreens.getScreenCombinedIdList()) {
					if (question.equalsIgnoreCase(screenCombinedID)) {
						ScreenWrapper screenWrapper = allScreens.getScreenWrapperByCombinedID(question);
						screenWrapper.addTextQuestions(relation, group, fixedGroupId, false);
					}
				}
			}
		}
		List<RexXML> connectButtonList = new ArrayList<RexXML>();
		if (buttonGroupId != null) {
			if (hasAddButton) {
				relation.addAttribute("addCommand", buttonGroupId + "#" + 101);
			}

			if (isRelateRelation) {
				relation.addAttribute("type", "relate");
				if (hasConnectButton) {
					relation.addAttribute("relateCommand", buttonGroupId + "#" + 104);
				}
				if (hasDisconnectButton) {
					relation.addAttribute("deleteCommand", buttonGroupId + "#" + 105);
				}
				// For relate relations, value entries of the screen's list group selection are
				// collected so missing ones can be added as plain elements at the end.
				for (String question : allScreens.getScreenCombinedIdList()) {
					if (question.equalsIgnoreCase(screenCombinedID)) {
						ScreenWrapper screenWrapper = allScreens.getScreenWrapperByCombinedID(question);
						screenWrapper.addConnectQuestions(relation, group, fixedGroupId, false);
						RexXML selectionGroup = SearchMethods.getListGroupSelection(allScreens.getScreenByCombinedId(question));
						if (selectionGroup != null) {
							for (RexXML groupAttribute : SearchMethods.getListOfElements(selectionGroup)) {
								if (groupAttribute.getElementType().equals("value")) {
									connectButtonList.add(groupAttribute);
								}
							}
						}
					}
				}
			} else {
				if (hasDeleteButton) {
					relation.addAttribute("deleteCommand", buttonGroupId + "#" + 103);
				}
			}
			// Group "A.b", buttonScreenFixID "F#S" and fixedGroupId "G" give "A#S#G"; the group
			// must contain a ".".
			relation.addAttribute("id",
					createIDFromGroupAndScreenIdAndFixedGroupID(group, buttonScreenFixID.substring(buttonScreenFixID.indexOf("#") + 1)));
		}

   	RelationElementWrapper doctorWrapper=null;

		for (String key : relationElementKeys) {
			RelationElementWrapper elementWrapper = relationElementMap.get(key);
			String docID=null;
			if (elementWrapper.isDoctorRelation()){
				doctorWrapper=elementWrapper;
				List<RexXML> listUnderDoctor=new ArrayList<RexXML>();
			 docID=elementWrapper.addDoctorTree(listUnderDoctor,relation, allScreens,group);
				// entries of the doctor tree go onto the screen ahead of the relation
			 for (RexXML innerEntry : listUnderDoctor){
				 innerEntry.addAttribute("order", "" + order++);
				 onScreen.addElement(innerEntry);
			 }
			}
			// The doctor id names the relation only when no command group exists, e.g. "A.b" and
			// "D9" give "A#D9".
			if (docID!=null && buttonGroupId==null){
				relation.addAttribute("id", createDoctorIdFromGroupAndScreenID(group,docID));
			}
		}
		// Written after the doctor entries so the relation follows them on the screen.
		relation.addAttribute("order", "" + order++);
		onScreen.addElement(relation);
		List<String> idList = new ArrayList<String>();
		List<RexXML> listCompare = new ArrayList<RexXML>();
		List<RelationElementWrapper> treeList = new ArrayList<RelationElementWrapper>();
		// Maps each built tree back to its element so the element of a replaced tree can be
		// removed from treeList too.
		Map<RexXML, RelationElementWrapper> treeCompare = new HashMap<RexXML, RelationElementWrapper>();
		// per id/value pair only the tree with the most child elements is kept
		for (String key : relationElementKeys) {
			RelationElementWrapper elementWrapper = relationElementMap.get(key);
			if (!elementWrapper.isDoctorRelation()){
			// The selection of the last doctor element seen is passed to every plain element
			// before its tree is built.
			if (doctorWrapper!=null){
				elementWrapper.setSelectedDoctorId(doctorWrapper.getSelectedDoctorId());
				elementWrapper.setSelectedDoctorValue(doctorWrapper.getSelectedDoctorValue());
			}
			RexXML item = elementWrapper.getTree(allScreens, group, idList);
			treeCompare.put(item, elementWrapper);
			boolean found = true;
			for (RexXML compare : listCompare) {
				String idItem = item.getAttribute("id");
				String valueItem = item.getAttribute("value");
				String idCompare = compare.getAttribute("id");
				String valueCompare = compare.getAttribute("value");
				// For an equal id/value pair the larger tree replaces the kept one; on a tie the
				// earlier tree stays and the new one is dropped.
				if (idItem.equalsIgnoreCase(idCompare) && valueItem.equalsIgnoreCase(valueCompare)) {
					List<RexXML> subItem = SearchMethods.getListOfElements(item);
					List<RexXML> subCompare = SearchMethods.getListOfElements(compare);
					if (subItem.size() > subCompare.size()) {
						listCompare.remove(compare);
						treeList.remove(treeCompare.get(compare));
						found = true;
					} else {
						found = false;
					}
					break;
				}
			}
			if (found) {
				listCompare.add(item);
				treeList.add(elementWrapper);
			
			}
		}
	}

		// Each kept element takes the newest waiting sub relation before its tree is built again
		// and appended; surplus sub relations stay in the list.
		for (RelationElementWrapper elementWrapper : treeList) {
			if (!elementWrapper.isDoctorRelation()){
			if (relationDummyList.size() > 0) {
				elementWrapper.addSubRelation(relationDummyList.get(relationDummyList.size() - 1));
				relationDummyList.remove(relationDummyList.size() - 1);
			}
			RexXML item = elementWrapper.getTree(allScreens, group, idList);
			relation.addElement(item);
		}
		}

		// Collected values whose id is not in idList, as filled by getTree, get a plain element
		// showing the value as text.
		if (isRelateRelation) {
			for (RexXML attributeNode : connectButtonList) {
				String attributeId = attributeNode.getAttribute("id");
				String attributeValue = attributeNode.getAttribute("value");
				if (!idList.contains(attributeId)) {
					createRelationElement(relation, attributeId, attributeValue);
				}
			}
		}
		return order;
	}

	/**
	 * Appends a relationElement with the given id and value and a text child that shows the value.
	 */
	public void createRelationElement(RexXML relation, String id, String value) {
		RexXML element = new QuoteSafeXML("relationElement");
		element.setPrettyPrint(true);
		element.addAttribute("id", id);
		element.addAttribute("value", value);
		relation.addElement(element);

		RexXML text = new QuoteSafeXML("text");
		text.setPrettyPrint(true);
		text.addAttribute("text", value);
		element.addElement(text);
	}

	/**
	 * Returns false at the first inconsistent element and true when there are no elements.
	 */
	public boolean isConsistent() {
		for (String key : relationElementKeys) {
			RelationElementWrapper elementWrapper = relationElementMap.get(key);
			if (!elementWrapper.isConsistent()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Joins the group part before its first ".", the given screen id and fixedGroupId with "#";
	 * the group must contain a ".".
	 */
	public String createIDFromGroupAndScreenIdAndFixedGroupID(String group, String fixedScreenId) {
		return group.substring(0, group.indexOf(".")) + "#" + fixedScreenId + "#" + fixedGroupId;
	}

	public String createDoctorIdFromGroupAndScreenID(String group, String id) {
		return group.substring(0, group.indexOf(".")) + "#" + id;
	}

	public void setRelationIndex(String relationIndex) {
		this.relationIndex = relationIndex;
	}

	/**
	 * Searches depth-first and returns the last non-list group met before a list group, not the
	 * list group itself. The match is the first value whose id ends with idEndsWith; a null suffix
	 * accepts the first value. currentRelationNode carries that group down the recursion.
	 */
	public static RexXML getRelationGroupNodeByValue(RexXML nextParent, String idEndsWith, RexXML currentRelationNode, boolean isRelationGroup) {
		List<RexXML> reports = SearchMethods.getListOfElements(nextParent);
		RexXML relationGroup=currentRelationNode;
		// if relation is in recursion, only the top node is important
		for (RexXML item : reports) {
			if (item.getElementType().equalsIgnoreCase("group")) {
				if (SearchMethods.checkIfListGroup(item)) {
					// Once set, the flag stays true for later siblings and for all nodes below
					// them, so their groups no longer replace relationGroup.
					isRelationGroup = true;
				}
				if (!isRelationGroup) {
					relationGroup=item;
				}
			} else if (isRelationGroup) {
				if (item.getElementType().equalsIgnoreCase("value")) {
					String id = item.getAttribute("id");
					if (idEndsWith == null) {
						return relationGroup;
					}
					if (id.endsWith(idEndsWith)) {						
						return relationGroup;
					}
				}
			}

			RexXML recursionTest = getRelationGroupNodeByValue(item, idEndsWith, relationGroup, isRelationGroup);
			if (recursionTest != null) {
				return recursionTest;
			}
		}

		return null;
	}

	/**
	 * Depth-first search returning the id of the first group that SearchMethods treats as a
	 * relation button group, or null.
	 */
	public static String getRelationButtonId(RexXML nextParent) {
		List<RexXML> reports = SearchMethods.getListOfElements(nextParent);
		for (RexXML item : reports) {
			if (item.getElementType().equalsIgnoreCase("group")) {
				if (SearchMethods.checkIfRelationButtonGroup(item)) {
					String groupId = item.getAttribute("id");
					return groupId;
				}
			}

			String recursionTest = getRelationButtonId(item);
			if (recursionTest != null) {
				return recursionTest;
			}
		}

		return null;
	}
	
	/**
	 * Depth-first search for the first "selection" element inside or after a list group; returns
	 * null if none.
	 */
	public static RexXML getSelectionNodeByValue(RexXML nextParent, boolean isListGroup) {
		List<RexXML> reports = SearchMethods.getListOfElements(nextParent);
		for (RexXML item : reports) {
			if (item.getElementType().equalsIgnoreCase("group")) {
				if (SearchMethods.checkIfListGroup(item)) {
					isListGroup = true;
				}
			} else if (isListGroup) {
				if (item.getElementType().equalsIgnoreCase("selection")) {
					return item;
				}
			}

			RexXML recursionTest = getSelectionNodeByValue(item, isListGroup);
			if (recursionTest != null) {
				return recursionTest;
			}
		}

		return null;
	}

	public String getScreenCombinedID() {
		return screenCombinedID;
	}

	public void setScreenCombinedID(String screenCombinedID) {
		this.screenCombinedID = screenCombinedID;
	}

	public boolean isDoctorRelation() {
		return doctorRelation;
	}

	public void setDoctorRelation(boolean doctorRelation) {
		this.doctorRelation = doctorRelation;
	}

	public String getButtonGroupId() {
		return buttonGroupId;
	}
}
