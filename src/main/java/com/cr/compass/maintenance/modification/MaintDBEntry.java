package com.cr.compass.maintenance.modification;

import com.cr.compass.exception.CompassException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;


/**
 * Ordered by toString, so entries with the same display name compare equal.
 */
public class MaintDBEntry extends PersistentObject implements Comparable<Persistent> {
	
	@Override
	public int compareTo(Persistent elem) {
		
		// A null argument sorts before this entry.
		if (elem != null)
			return toString().compareTo(elem.toString());
		else
			return 1;
	}
	
	// Logs the caller's stack trace, since calls to this method are not expected.
	@Override
	@Deprecated
	public int getGroupId() {
		
		int groupId = super.getGroupId();
		String st = CompassException.getShortStackTrace(new Exception("Stack"));
		// The logged excerpt is limited to at most the first 200 characters of the short trace.
		JLog.warning("suspicious call to entry.getGroupId() " + st.substring(Math.min(1, st.length()), Math.min(200, st.length())) + "...");
		return groupId;
	}

	@Override
	public IHelperGroup getHelperGroup() {
		return HelperGroup.MAINT_DBENTRY;
	}

    @Override
	public String toString() {
		String desc = null;
		if (((desc = getName(LanguageManager.getMainLocale())) == null) || desc.equals("")) {
			// Same fallback chain as DBAttribute: main-locale name, then inherited text, then
			// "[ID:]" plus the id.
			if (((desc = super.toString()) == null) || desc.equals(""))
				desc = "[ID:]" + getId();
		}
		return desc;
	}

}
