package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.ScreenAbstract;
import com.cr.compass.operational.userinterface.tablet.ScreenInformation;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Indexes each screen element under the key fixedID + "#" + id, keeping XML, wrapper and key order
 * side by side.
 */
public class AllScreensWrapper {
	
	private Map<String,ScreenWrapper> screens = new HashMap<String, ScreenWrapper>();
    
	private List<RexXML> screenList;

	private Map<String,RexXML> screensXML = new HashMap<String, RexXML>();
	
	private List<String> screenCombinedIdList = new ArrayList<String>();

	public AllScreensWrapper(List<RexXML> screenList, ScreenAbstract screenAbstract){
		this.screenList = screenList;
		Iterator<RexXML> it = screenList.iterator();
		while (it.hasNext()) {
			RexXML screenXML = it.next();
			String fixedID = screenXML.getAttribute("fixedID");
			String screenID = screenXML.getAttribute("id");
			String caseObjID = null;
			if(screenAbstract != null) {
				Iterator<ScreenInformation> it2 = screenAbstract.getAllScreensInGroup().iterator();
				// Stops at the first group entry whose fixed ID and screen ID both match; screens
				// with no match keep a null caseObjID.
				while(it2.hasNext() && caseObjID == null) {
					ScreenInformation screenInfo = it2.next();
					if(screenInfo.getFixedID() != null && screenInfo.getScreenID() != null){
						if(screenInfo.getFixedID().equals(fixedID) && screenInfo.getScreenID().equals(screenID)) {
							caseObjID = screenInfo.getCaseObj();
						}
					}
				}
			}
			
			// A missing attribute becomes the text "null" in the key, e.g. "null#S1"; duplicate
			// keys overwrite map entries but still add to the list.
			String combinedID = fixedID + "#" + screenID;
			screenCombinedIdList.add(combinedID);
			ScreenWrapper screenWrapper = new ScreenWrapper(screenXML);
			screenWrapper.setCaseobjID(caseObjID);
			this.screens.put(combinedID, screenWrapper);
			this.screensXML.put(combinedID, screenXML);
		}	
	}
	
	public RexXML getScreenByCombinedId(String combinedId){
		return this.screensXML.get(combinedId);
	}
	/**
	 * Get the ScreenWrapper of the DocDetail that follows the DocDetail given by previousID.
	 * -take the number after the last "#_" in previousID and add one to it
	 * -search the screens of this wrapper for a screen whose ID ends with the previous number
	 *  and one whose ID ends with the next number
	 * -verify that the caseObjID of the next screen starts with the caseObjID of the previous screen
	 *  AND contains ";24_"
	 * -if that check fails return null, otherwise return the next screen.
	 * @param previousID The ScreenID of the previous screen
	 * @return the following DocDetail screen, or null
	 */

    public ScreenWrapper getDocDetailScreenByPreviousID(String previousID) {
		ScreenWrapper prevScreen = null;
		ScreenWrapper screen = null;
		if(previousID == null){
			return null;
		}
		// Only the digits after the last "#_" are used, e.g. "A#_7" gives 7 and looks for screens
		// ending in 7 and 8.
		int index = previousID.lastIndexOf("#_");
		if(index < 0){
			return null;
		}
		String nextStr = previousID.substring(index+2);
		
		// Throws NumberFormatException when the text after "#_" is not a plain integer.
		int curPrevIdNum = Integer.parseInt(nextStr);
		int curIdNum = curPrevIdNum + 1;
		
		boolean prevNotFound = true;
		boolean notFound = true;
		Iterator<ScreenWrapper> screensIt = this.screens.values().iterator();
		// Map order is unspecified; a screen ID must end in the whole number (7 does not match
		// "17").
		while(screensIt.hasNext() && (notFound || prevNotFound)){ 
			ScreenWrapper scrW = screensIt.next();
			if(scrW.getScreenId() != null && endsWithNumber(scrW.getScreenId(), curPrevIdNum)){
				prevScreen = scrW;
				prevNotFound = false;
			}
			if(scrW.getScreenId() != null && endsWithNumber(scrW.getScreenId(), curIdNum)){
				screen = scrW;
				notFound = false;
			}
		}
		if(prevScreen == null){
			return null;
		}
		if(screen == null){
			return null;
		}
		String prevCaseObjID = prevScreen.getCaseobjID();
		String curCaseObjID = screen.getCaseobjID();
		// The next screen is returned only when both caseObjIDs exist, the next one extends the
		// previous one, and it contains ";24_".
		if(curCaseObjID != null && prevCaseObjID != null){
			if(curCaseObjID.startsWith(prevCaseObjID)){
				if(curCaseObjID.contains(";24_")){
					return screen;
				}
				return null;
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}
    }

	public RexXML getScreenByFixedIdAndID(String fixedID, String screenID) {
		String combinedID = fixedID + "#" + screenID;
		return this.screensXML.get(combinedID);
	}

	public List<RexXML> getScreenList() {
		return screenList;
	}

	public ScreenWrapper getScreenWrapperByCombinedID(String combinedID){
		return this.screens.get(combinedID);
	}
	
	@Override
	public String toString() {
		return "AllScreensWrapper [screens=" + screensXML + "]";
	}

	public List<String> getScreenCombinedIdList() {
		return screenCombinedIdList;
	}

	private static boolean endsWithNumber(String id, int num) {
		String suffix = String.valueOf(num);
		if (!id.endsWith(suffix)) {
			return false;
		}
		int pos = id.length() - suffix.length();
		return pos == 0 || !Character.isDigit(id.charAt(pos - 1));
	}
	
}
