package com.cr.compass.util.dbextract;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.dbextract.controller.DBExtractLocals;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Element for a DB relation, holding the texts of the linked entry
 * for every sub locale.
 * 
 */

public class Relation extends Element {

	/**
	 * This list is static, so type names collect across all relations and all extracts in the same
	 * JVM until it is cleared; sortedIterator depends on it.
	 */
	public static ArrayList typeArrayList = new ArrayList();
	
	public ArrayList subTextArrayList = new ArrayList();

    /**
     * No parameter constructor
     */
    public Relation() {
        super();
        setPersistentGroup(POC.DBREL);
    }

    /**
     * This method is used to create an instance of Relation.
     * Special reason: Encapsulation of class creation and initialisation.
     * @param dbRelation the relation to create the element for
     * @param dbRelationTypes the requested relation types
     * @param allDetailElements DbExtractObjects of details
     * @return Relation
     */ 
    public static Relation create(DBRelation dbRelation, ArrayList dbRelationTypes, DbExtractObjects allDetailElements) {

        // Relations are cached in DbExtractObjects under the pair (mapGroupId, mapId), so creating
        // the same type and entry twice returns the first instance.
        Relation newRelation = null;
        
    	ArrayList attributeTexts = null;
    	String id = "";
    	String text = "";
    	String mapId = "";
    	String mapGroupId = "";
    	int position = 0;
    	String typeName = "";
        int actualId = 0;
        
        DBKeyAttribute dbKeyAtt = null;

    	DBRelationType relationType = null;
    	DBRelationType derivedType = null;
    	DBEntry dbEntry = null;
        
		DBExtractLocals extractLanguages = DBExtractLocals.get();
		
		derivedType = (DBRelationType)LocalObjectManager.getObjectManager().selectRelatedObject(dbRelation, PRC.DBREL_HAS_DBRELTY);
		dbEntry = (DBEntry)LocalObjectManager.getObjectManager().selectRelatedObject(dbRelation, PRC.DBREL_LINKTO_DBENTRY);
		
        mapId = createMapId(derivedType, dbEntry);
        mapGroupId = createMapGroupId(dbRelation);
        // A cache hit skips the type filter and returns the stored element as it is.
        Relation tempDummy = (Relation)DbExtractObjects.selectFromObjectlist(dbRelation, mapGroupId, mapId);
        if (tempDummy == null) {
			
        	// do this procedure only if the rel-type-id fits to one requested by user
            dbKeyAtt = dbEntry.getDBKeyAttribute(LocalObjectManager.getObjectManager());
            actualId = derivedType.getIdInt();
        	
            Iterator iter = dbRelationTypes.iterator();
			while (iter.hasNext()) {
				relationType = (DBRelationType)iter.next();
				// The position counts how many requested types come before the match, so it is the
				// index of the matching type in dbRelationTypes.
				if (relationType.getIdInt() == actualId) {

					newRelation = new Relation();
					
					// Put this Relation into the object list in order to find it
					// in subsequent iterations
					DbExtractObjects.add2Objectlist(newRelation, mapGroupId, mapId);
					
					text = newRelation.selectPersistentObjectText(dbEntry);
					attributeTexts = newRelation.selectPersistentObjectText(
							dbEntry,
							extractLanguages.iteratorSubLocales()
							);
			    	
					if (dbKeyAtt != null) {
						// The key attribute's value description is passed through the one-argument
						// selectPersistentObjectText overload before being used as the id.
						id = newRelation.selectPersistentObjectText(dbKeyAtt.getValueDescription(LocalObjectManager.getObjectManager()));
					} else {
						id = dbEntry.getIdString();
					}
					
					typeName = derivedType.getName();
					
			    	newRelation.setId(id);
					newRelation.setPosition(position);
            		newRelation.setText(TypeElementText.create(text));
            		newRelation.setTypeId(actualId);
            		newRelation.setTypeName(typeName);
            		// Each type name is recorded once, so sortedIterator can later give it a
            		// bucket.
            		if (!typeArrayList.contains(typeName)) {
            			typeArrayList.add(typeName);
            		}
							
					// Erzeuge für jede Übersetzung des übergeordneten Objekts
					// ein eigenes Element
					Iterator it = attributeTexts.iterator();
					TypeElementText auxElemText = null;
					// Adds one sub text per sub locale, in iterator order, and header columns rely
					// on that order.
					while (it.hasNext()) {
						text = (String)it.next();
						auxElemText = TypeElementText.create(text);
						newRelation.subTextArrayList.add(auxElemText);
					}
					
		    		newRelation.setInitialized(true);

					break;
					
				}
				position++;
			}
			
		} else {
			
    		// this object already exists within the object list, thus return it
        	newRelation = tempDummy;
        	
        }

        return newRelation;
        
    }

    public static String createMapId(DBRelationType dbRelTy, DBEntry dbe) {
    	
		// Builds keys such as "12X345" for relation type 12 and entry 345.
		return dbRelTy.getIdString() + "X" + dbe.getIdString();
		
	}

    /**
     * Iterates over all texts: In this case that are relation-column header and names
     * @param csvFlag boolean flag which forces low scale view
     * @return Iterator an iterator of a textList for this particularPersistentObject
     */
    public Iterator elementHeaderIterator(boolean csvFlag) {
    	
    	// The csvFlag argument is not read. There are two fixed columns, then one "<locale>_Name"
    	// column per locale, such as "de_DE_Name".
    	ArrayList header = new ArrayList();
    	String iText = "";
		String nameString = "Name";
		DBExtractLocals extractLanguages = null;

		header.add("DBRelTypeName");
		header.add("Relation_ID");
            
        // one name column per locale
		extractLanguages = DBExtractLocals.get();
        Iterator it = extractLanguages.iterator();
        while (it.hasNext()) {
        	Locale textLocale = (Locale)it.next();
        	iText = textLocale.toString() + "_" + nameString;
        	header.add(iText);
        }
		
        return header.iterator();
    }

    /**
     * Iterates over all texts: In this case that are type name, id, text and sub texts
     * @param callingEntryName name of the calling entry
     * @return Iterator an iterator of a textList for this particularPersistentObject
     */
    public Iterator elementIterator(String callingEntryName) {
    	
    	Iterator resultIterator = null;
    	ArrayList resultTextArrayList = new ArrayList();
    	
    	Iterator it;
    	TypeElementText via = null;
    	String via2 = "";
    	
    	String elemText = getTextString();
    	
    	// When any getter throws, the error is printed and null is returned instead of an
    	// iterator.
    	try {

    		// the default element "*" yields no texts
    		if (!elemText.equalsIgnoreCase("*")) {
	    		// this string is in fact the TypeName (like DBEntry)
	    		resultTextArrayList.add(getTypeName());
	    		// this string is in fact the ID of the previously parent DBEntry
	    		resultTextArrayList.add(getId());
	    		resultTextArrayList.add(getTextString(callingEntryName));
	    		    		
	    		it = subTextArrayList.iterator();
	    		while (it.hasNext()) {
	    			via = (TypeElementText)(it.next());
	    			via2 = via.toString(callingEntryName);
	    			resultTextArrayList.add(via2);
	    		}
    		}
    		
    		resultIterator = resultTextArrayList.iterator();
        	
    	} catch (Exception ex) {
    		System.out.println("ERROR while iterating relations: " + ex.getMessage());
    		ex.printStackTrace();
    	}
    	
    	return resultIterator;

    }

    /**
     * Initialize attribute texts
     */
	public ArrayList selectPersistentObjectText(PersistentObject po, Iterator languageIterator) {
    	
    	ArrayList textStringArray = new ArrayList();
    	String textString = "";
    	
    	PersistentObject entry = null;
            
        if (po != null) {

            Locale currentSubLocale;
            
            entry = po;
            
            for ( ; languageIterator.hasNext(); ) {
                
            	currentSubLocale = (Locale)languageIterator.next();

                // an empty name is printed as "*"
                if (entry.getName(currentSubLocale).equalsIgnoreCase("")) {
                    textString = "*";
                } else {
                    textString = PrettyPrintHelper.
                                 prettyPrintSingleLineShort(
                                    entry, 
                                    LocalObjectManager.getObjectManager(), 
                                    currentSubLocale);
                }
            	
                textStringArray.add(textString);
	
            }
            
        }

        return textStringArray;
    
    }
    
    /**
     * Elements are grouped by type name in alphabetical type order, then sorted within each group
     * with DbExtractComparator. The call sorts the shared static typeArrayList in place.
     */
    public static Iterator sortedIterator(Collection unsortedCollection) {
		
    	String tempNewTypeName = "";
    	int currentIndex = -1;
    	ArrayList resultArrayList = null;
    	ArrayList auxDataTypeArrays = null;
    	ArrayList dataTypeArrayList = null;
    	int dataTypeArraySize = 0;

    	Relation currentElement = null;

		// sort the list of relation-types
		Collections.sort(typeArrayList);
		dataTypeArraySize = typeArrayList.size();
		
    	// bilde eine liste aus liste von listen der zu mappenden Typen
    	auxDataTypeArrays = new ArrayList();
    	for (int i = 0; i < dataTypeArraySize; i++) {
		
    		dataTypeArrayList = new ArrayList();
	    	auxDataTypeArrays.add(dataTypeArrayList);

    	}
    	
		for ( Iterator iter = unsortedCollection.iterator(); iter.hasNext(); ) {	
    		currentElement = (Relation)iter.next();
    		tempNewTypeName = currentElement.getTypeName();
    		// Every element's type name must be in typeArrayList; otherwise indexOf returns -1 and
    		// get(-1) throws.
    		currentIndex = typeArrayList.indexOf(tempNewTypeName);
			dataTypeArrayList = (ArrayList)auxDataTypeArrays.get(currentIndex);
			dataTypeArrayList.add(currentElement);
		}

		// jetzt die Liste der Relations sortieren
		resultArrayList = new ArrayList();
		for (int i = 0; i < dataTypeArraySize; i++) {
			
			dataTypeArrayList = (ArrayList)auxDataTypeArrays.get(i);
			if (dataTypeArrayList.size() > 0) {
				Collections.sort(dataTypeArrayList, new DbExtractComparator());
				resultArrayList.addAll(dataTypeArrayList);
			}
			
		}

    	return (resultArrayList.iterator());
    	
    }

	/**
     * Prints the empty element text or else the id of this relation
     * for a given calling entry
     */
    public String toOutput(String callingEntryName) {
    	
    	StringBuffer outString = new StringBuffer();
    	TypeElementText namePair = null;
    	
    	String elemText = getTextString();
    	
		// The empty element keeps its own text, while every other relation prints its id.
		if (elemText.equalsIgnoreCase(DbExtractObjects.getEmptyElement())) {
    		outString.append(getTextString(callingEntryName));
    	} else {
    		namePair = TypeElementText.create(getId());
    		outString.append(namePair.toString());
    	}
        
    	return outString.toString();
    
    }

	public String toOutput(String callingEntryName, char separator) {
	
    	StringBuffer outString = new StringBuffer();
    	TypeElementText namePair = null;
    	
    	String elemText = getTextString();
    	
		if (elemText.equalsIgnoreCase(DbExtractObjects.getEmptyElement())) {
			outString.append(getTextString(callingEntryName));
    	} else {
    		// the id is enclosed in the separator character
    		namePair = TypeElementText.create(getId());
    		// The id is wrapped in the separator character, and that character is also passed to
    		// toString, so ";" turns id 7 into ";7;" around the rendered text.
    		outString.append(separator);
    		outString.append(namePair.toString(String.valueOf(separator)));
    		outString.append(separator);
    	}
        
    	return outString.toString();
    
    }

}
