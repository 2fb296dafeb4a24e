package com.cr.compass.update;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * A persisted patch record in the PATCH group; the one with the highest id counts as the current
 * data version.
 */
public class Patch extends PersistentObject {

	private String description;//description of the patch
	
	public static void logCurrentClientVersion(ObjectManager om) {
		String clientDataVersion = getCurrentPatchVersionString(om);
		JLog.info(new LogText("Client Data Version: "+clientDataVersion));
	}
	
	/**
	 * returns the Patch with the highest id
	 * @param om
	 * @return null if no patch could be found
	 */
	public static Patch getCurrentPatchVersion(ObjectManager om) {
		Patch erg = null;
		// Starts at -1 so that any patch id of 0 or above replaces it; with no patches the result
		// is null.
		int id=-1;
		for (Iterator patchs = patchs(om);patchs.hasNext();) {
			Patch patchiter =(Patch)patchs.next();
			if (patchiter.getIdInt()>id) {
				erg=patchiter;
				id=patchiter.getIdInt();
			}
		}
		return erg;
	}
	
	public static String getCurrentPatchVersionString(ObjectManager om) {
		String erg = null;
		Patch cpv = getCurrentPatchVersion(om);
		if (cpv!=null) {
			erg=cpv.getNameOrId();
		} else {
			// The fallback text lets logging work when no patch exists.
			erg="No information on data client version";
		}
		return erg;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/* (non-Javadoc)
	 * @see com.cr.compass.pool.PersistentObject#initFields(com.cr.compass.database.MicroAttributesContainer)
	 */
	@Override
	public void initFields(MicroAttributesContainer values) {
		setMicroAttributes(values);
		// The description is stored at micro attribute index 0, the same slot setDescription
		// writes.
		description = values.getString(0); 
	}
	
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
		// Writes into the micro attributes as well as the field, so the description is kept when
		// the object is stored.
		getMicroAttributes().setString(0,description);
	}

	/**
	 * all Patches
	 */
	public static IIterableIterator<Patch> patchs(ObjectManager manager) {
		return manager.selectGroup(POC.PATCH);
	}	
	
	/**
	 * get patch by id
	 * @param id
	 */
	public static Patch patch(ObjectManager manager, int id ) {
		return (Patch)manager.selectId(POC.PATCH,id);
	}	
}
