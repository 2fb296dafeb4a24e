/*
 * Collects context elements into groups and persons, then rebuilds them as an XML tree nested by
 * person. parse must run before getTree. parse skips separator elements, records each new person
 * name, and creates one GroupWrapper per group name, passing every element to its group's parse.
 * getTree walks persons and then groups in the order parse first met them, and adds each group's
 * subtree under that person.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ContextWrapper implements AbstractWrapper {
	
	/**
	 * Keeps first-seen order, since iterating groupMap (a HashMap) would not.
	 */
	private ArrayList<String> groupList;

	private Map<String,GroupWrapper> groupMap;

	private ArrayList<String> personSet;

	public ContextWrapper(){
		this.groupList = new ArrayList<String>();
		this.groupMap = new HashMap<String, GroupWrapper>();
		this.personSet = new ArrayList<String>();
	}
	
	public RexXML getTree(RexXML contextElements, String previousID, AllScreensWrapper allScreens){
		Iterator<String> personIt = this.personSet.iterator();
		// Counts across all persons: if person A has two groups they get 1 and 2, and B's first
		// group gets 3.
		int globalCounter = 0;
		while (personIt.hasNext()) {
			String personName = personIt.next();
			RexXML person = new QuoteSafeXML("person");
			person.setPrettyPrint(true);
			person.addAttribute("personName", personName);
			contextElements.addElement(person);

			Iterator<String> it = this.groupList.iterator();
			while (it.hasNext()) {
				String groupName = it.next();
				GroupWrapper group = this.groupMap.get(groupName);
				// The match ignores case but personSet does not, so "Ann" and "ann" are two
				// persons, and each gets the same groups.
				if(personName.equalsIgnoreCase(group.getPersonName())){
					// Marks as current the group whose name equals previousID, ignoring case.
					boolean isCurrent = groupName.equalsIgnoreCase(previousID);
					globalCounter++;
					person.addElement(group.getTree(isCurrent, groupName,allScreens,globalCounter));
				}
				
			}
		}
		return contextElements;
		
	}
	
	public void parse(RexXML contextElements, AllScreensWrapper allScreens){
		Iterator<?> it = SearchMethods.getListOfElements(contextElements).iterator();
		while (it.hasNext()) {
			RexXML contextElement = (RexXML) it.next();
			// only parse non-separator elements
			if(contextElement.getAttribute("isSeparator") == null){
				String groupName = contextElement.getAttribute("group");
				String personName = contextElement.getAttribute("personName");
				// add personName
				if(!this.personSet.contains(personName)){
					this.personSet.add(personName);
				}
				// add group
				GroupWrapper groupWrapper = this.groupMap.get(groupName);
				// The first element of a group creates its wrapper and fixes its place in
				// groupList; later elements of that group merge into it.
				if(groupWrapper == null){
					groupWrapper = new GroupWrapper();
					this.groupMap.put(groupName, groupWrapper);
					this.groupList.add(groupName);
				}
				// parse group
				groupWrapper.parse(contextElement, allScreens);
			}
		}
	}
	
	@Override
	public String toString() {
		Set keySet = groupMap.keySet();
		Iterator it = keySet.iterator();
		String mydebug = "";
		while(it.hasNext()){
			String key = (String) it.next();
			mydebug += key + " group: " + this.groupMap.get(key) + "\n"; 
		}
		return mydebug;
	}
	
}
