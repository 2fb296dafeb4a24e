package com.cr.compass.operational.assessment;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An ordered list of MissingInfo without duplicates under MissingInfo.equalTo. Every lookup is a
 * linear scan, so add, contains and includes grow with the size of the list.
 */
public class MissingInfoCollection implements Loggable
{
	private SimpleList<MissingInfo> missingInfos;

	{
		missingInfos = new SimpleList<MissingInfo>();
	}
	/**
	 * Wenn die MissingInfo noch nicht enthalten ist, so wird sie angehängt.
	 * Ansonsten wird sie verworfen.
	 */
	public void add(MissingInfo missingInfo)
	{
		// The first instance added wins; a later equal item is dropped even if its case object
		// compares differently by reference.
		boolean contained = false;

		Iterator iter = getMissingInfos();
		while (iter.hasNext() && !contained)
		{
			MissingInfo others = (MissingInfo) iter.next();
			if (others.equalTo(missingInfo))
			{
				contained = true;
			}
		}
		if (!contained)
		{
			missingInfos.add(missingInfo);
		}
	}
	public void add(Proposal prop,
			CaseObject co,
			CaseAttributeType cat,
			SourceType st)
	{
		MissingInfo missingInfo = MissingInfo.create(prop,co,cat,st);
		this.add(missingInfo);
	}
		
	/**
	 * Sortiert Missinginfos nach Caseobjects:
	 * Danach stehen die Missinginfos hintereinander, die sich auf das selbe Caseobject 
	 * beziehen.
	 * 
	 * Innerhalb der CaseObjects bleibt deren relative Reihenfolge erhalten.
	 */
	public void caseObjectSort()
	{
		//Map<CaseObject,List<MissingInfo>>
		HashMap maplist = new HashMap();
		
		//List<CaseObject>
		List cos = new ArrayList();
		
		// Groups items by case object, keyed by the HashMap's equality, while cos keeps the order
		// in which each case object first appears. Example: A1 B1 A2 becomes A1 A2 B1.
		Iterator iter = getMissingInfos();
		while(iter.hasNext()){
			MissingInfo mi = (MissingInfo) iter.next();
			List val= (List) maplist.get(mi.getCaseObject());
			if(val==null){
				val = new SimpleList();
				CaseObject co = mi.getCaseObject();
				maplist.put(co,val);
				cos.add(co);
			}
			val.add(mi);	
		}
		// With zero or one case object the list is already grouped, so it is left as it is.
		if(maplist.size()>1){
			Iterator coi = cos.iterator();
			
			// The map and the cos list hold every item, so clearing before refilling loses
			// nothing.
			clear();
			while(coi.hasNext()){
				CaseObject co = (CaseObject) coi.next();
				List mis = (List) maplist.get(co);
				missingInfos.addAll(mis);
			}
		}
	}
	
	public void clear()
	{
		missingInfos.clear();
	}

	/**
	 * Return true, falls mi schon in der Collection ist.
	 */
	public boolean contains(MissingInfo missingInfo)
	{
		boolean contains = false;
		Iterator iter = getMissingInfos();
		while (iter.hasNext())
		{
			if (((MissingInfo) iter.next()).equalTo(missingInfo))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Each item is copied into a new MissingInfo with the same references, so moving an item in
	 * the copy does not affect the original. The case objects themselves are shared.
	 */
	public MissingInfoCollection copy(Proposal prop)
	{
		MissingInfoCollection copy = create(prop);
		Iterator iter = getMissingInfos();
		while (iter.hasNext())
		{
			MissingInfo current = (MissingInfo) iter.next();
			MissingInfo currentCopy = MissingInfo.create(
					prop,
					current.getCaseObject(),
					current.getCaseAttrTy(),
					current.getSourceTy());
			copy.add(currentCopy);
		}
		return copy;
	}

	/**
	 * Creates a empty MissingInfoCollection
	 */
	public static MissingInfoCollection create(Proposal prop)
	{
		return new MissingInfoCollection();
	}

	/**
	 * Return true, if the collection contains exactly the same MissingInfo as 
	 * newCollection (order unimportant)
	 */
	public boolean equals(MissingInfoCollection newCollection)
	{
		// Mutual inclusion under equalTo; order and count are ignored.
		return includes(newCollection) && newCollection.includes(this);
	}

	/**
	 * Returns the MissingInfos whose case attribute type is one of the given types.
	 */
	public MissingInfoCollection filterOnAttributes(Proposal prop, Iterator<CaseAttributeType> newCaseAttributeType)
	{
		MissingInfoCollection blockingCollection =
			MissingInfoCollection.create(prop);
		Iterator missingInfos = null;
		// The loop runs its body before checking hasNext, so an empty iterator makes next() fail.
		// The caller must pass at least one type.
		do
		{
			CaseAttributeType newCaseAttrType =
				newCaseAttributeType.next();
			missingInfos = getMissingInfos();
			while (missingInfos.hasNext())
			{
				MissingInfo mi = (MissingInfo) missingInfos.next();
				// Matching is by identity of the attribute type, and the returned items are new
				// copies.
				if (mi.getCaseAttrTy() == newCaseAttrType)
				{
					MissingInfo blockingMissingInfo = 
						MissingInfo.create(prop,mi.getCaseObject(),mi.getCaseAttrTy(),mi.getSourceTy());
					blockingCollection.add(blockingMissingInfo);
				}
			}
		} while (newCaseAttributeType.hasNext());
		return blockingCollection;
	}

	/**
	 * Gibt alle CaseObjects der MissingInfoCollection zurück
	 */
	public OrderedSimpleSet<CaseObject>
	getCaseObjects()
	{
		//OrderedSimpleSet<CaseObject>
		OrderedSimpleSet cos = new LeanSet();
		Iterator iter = getMissingInfos();
		while(iter.hasNext()){
			MissingInfo mi = (MissingInfo) iter.next();
			cos.add(mi.getCaseObject());
		}
		return cos;
	}
		
	public String getLogName()
	{
	   return getLogName(LanguageManager.getMainLocale());	
	}
	
	public String getLogName(Locale locale)
	{
		Iterator iter = getMissingInfos();
		if(! iter.hasNext()){
		  return "";
		}
		String result = "Missing Info:";
		boolean first = true;
		while (iter.hasNext())
		{
			MissingInfo mi = (MissingInfo) iter.next();
			if(first){
				result = result 
									 + " "
									 + mi.getLogName(locale);
				first = false;
			}else{
				result = result 
									 + ", "
									 + mi.getLogName(locale);
				
			}
		}
		return result;
	}
	/** 
	 * @return Returns the missingInfos.
	 */
	public Iterator<MissingInfo> getMissingInfos()
	{
		return missingInfos.iterator();
	}
	
	public String getShortLogName()
	{
		return getLogName();
	}
	
	/**
	 * Return true, if newCollection is a subset of the collection
	 */
	public boolean includes(MissingInfoCollection newCollection)
	{
		// An empty newCollection is always included. The inner scan does not stop after a match,
		// but the result is the same.
		Iterator collectionIterator = newCollection.getMissingInfos();
		while (collectionIterator.hasNext())
		{
			MissingInfo missingInfo = (MissingInfo) collectionIterator.next();
			boolean matchFound = false;
			Iterator thisCollectionIterator = getMissingInfos();
			while (thisCollectionIterator.hasNext())
			{
				MissingInfo nextInfo = (MissingInfo) thisCollectionIterator.next();
				if(missingInfo.equalTo(nextInfo)){
					matchFound = true;
				}
			}
			if(!matchFound){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Return whether this collection includes a MissingInfo(s) for a certain CaseObject
	 */
	public boolean includesMissingInfoOfCaseObject(CaseObject caseObject)
	{
		Iterator collectionIterator = getMissingInfos();
		while (collectionIterator.hasNext())
		{
			MissingInfo missingInfo = (MissingInfo) collectionIterator.next();
			// Case objects are compared by reference here, not with equalModIdentify.
			if (missingInfo.getCaseObject() == caseObject)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Alle MissingInfos von collection in die aktuelle Collection einfügen (falls dort noch 
	 * nicht vorhanden)
	 *  
	 */
	public void merge(MissingInfoCollection missingInfoCollection)
	{
		Iterator iter = missingInfoCollection.getMissingInfos();
		while (iter.hasNext())
		{
			MissingInfo mi = (MissingInfo) iter.next();
			this.add(mi);
		}
	}
	
	/**
	 * Create a new collection that includes all MissingInfos of collection1 and the so far 
	 * not added MissingInfos of collection2.
	 * 
	 */
	public static MissingInfoCollection merge(Proposal proposal,
			MissingInfoCollection collection1,
			MissingInfoCollection collection2)
	{
		// Duplicates inside collection1 or between the two collections are dropped by add; the
		// entries of collection1 come first.
		MissingInfoCollection result = MissingInfoCollection.create(proposal);
		
		Iterator missingInfoIter = collection1.getMissingInfos();
		while (missingInfoIter.hasNext())
		{
			result
					.add((MissingInfo) missingInfoIter.next());
		}
		missingInfoIter = collection2.getMissingInfos();
		while (missingInfoIter.hasNext())
		{
			result
					.add((MissingInfo) missingInfoIter.next());
		}
		return result;
	}
	
	public void moveToDisplayCaseObject(Proposal proposal) 
	{
	  Iterator iter = getMissingInfos();
	  while(iter.hasNext()){
	  	MissingInfo mi = (MissingInfo) iter.next();
	  	// Items are moved in place; duplicates that appear after the move are not removed.
	  	mi.moveToDisplayCaseObject(proposal);
	  }
  } 
	
	/**
	 * @param newmissingInfos The missingInfos to set.
	 */
	public void setMissingInfos(Iterator<MissingInfo> newmissingInfos)
	{
		// Replaces the list without filtering for duplicates, so the no-duplicate rule depends on
		// the caller.
		this.missingInfos = new SimpleList<MissingInfo>(newmissingInfos);
	}
}
