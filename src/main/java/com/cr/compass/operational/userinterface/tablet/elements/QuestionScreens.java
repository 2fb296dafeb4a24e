/*
 * Abstract base that holds the state shared with GroupWrapper: the ordered combined screen ids, a
 * relation element map, and the button and list group ids that getRelationCommands finds on a
 * screen definition.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuestionScreens implements AbstractWrapper {
	
	protected Map<String, RelationElementWrapper> relationElementMap = new HashMap<String, RelationElementWrapper>();	
	
	protected List<String> screenCombinedIdList = new ArrayList<String>();
	
	protected String buttonGroupId1, buttonScreenFixID1, deleteButtonGroup1;
	
	protected String fixedGroupId1;
	
	/**
	 * Reads the 101 group; if present, it also stores the list group, the 103 group and the screen
	 * id. Otherwise it stores these only when a 103 group exists. An unknown screen leaves all
	 * previous values in place.
	 */
	protected void getRelationCommands(AllScreensWrapper allScreens, String fixedIdCombined) {
		RexXML retVal = allScreens.getScreenByCombinedId(fixedIdCombined);
		
		if(retVal != null){
			buttonGroupId1 = SearchMethods.getGroupIdByCommand(retVal, "101", null);
			if(buttonGroupId1 != null){
				
				fixedGroupId1 = SearchMethods.getListGroupID(retVal, null);
				
				deleteButtonGroup1 = SearchMethods.getGroupIdByCommand(retVal, "103", null);
				
				buttonScreenFixID1 = fixedIdCombined;
			}else{
				deleteButtonGroup1 = SearchMethods.getGroupIdByCommand(retVal, "103", null);
				if(deleteButtonGroup1 != null){
					
					fixedGroupId1 = SearchMethods.getListGroupID(retVal, null);
					
					buttonScreenFixID1 = fixedIdCombined;
				}
			}
		}
	}

}
