/*
 * Writes an XML description of one system's knowledge model, read through an ObjectManager.
 * writeXML builds one CompassStructure root with two parts: storeSources adds a Sources section,
 * and storeElements adds an Elements section. Sources lists source types and, depending on mode,
 * POSModules with their DocID and database triggers. Elements lists case object types, benefit,
 * event payment and payment descriptions, with their attributes, data types and the sources that
 * feed them. The om, locale and mode fields are set once in the constructor and read by every
 * store method. The mode filter (0, 1 or 2) is applied by sourceTypeIsRelevant and by the
 * POSModule branches.
 */
package com.cr.compass.util;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.PaymentDescription;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CompassStructure {

	private FileOutputStream out;
	private PrintWriter printer;
	private String systemID;
	private ObjectManager om;
	private Locale locale;
	/**
	 * 0, 1 or 2 as accepted by main; read by sourceTypeIsRelevant, storeSources and both
	 * storeSourceReference overloads.
	 */
	private int mode;
	/**
	 * Holds the instance that main creates.
	 */
	private static CompassStructure thisClass = null;
	

	/**
	 * Opens an ObjectManager for the named system and keeps it, with locale and mode, for all
	 * later store calls.
	 */
	public CompassStructure(String pSystem, Locale pLocale, int pMode) {		
		ObjectManager lOm = ObjectManager.create(pSystem, false, false, false);
		locale = pLocale;
		init(lOm, pSystem);
		mode = pMode;
	}
	
	/**
	 * True when some SourceAttributeDescription mapped to the case attribute belongs to a
	 * SourceObjectDescription of exactly pCo, compared by reference, whose source type is relevant
	 * in the current mode. An attribute shared by several case object types is therefore reported
	 * only for the types that a relevant source feeds.
	 */
	private boolean caIsUsed(CaseAttributeType pCa, CaseObjectType pCo) {
	  boolean valueUsed = false;
	  CaseObjectType siblingCO = null;
    SourceObjectDescription siblingSOD = null;
	  
	  Iterator relatedSAD = om.selectRelatedObjects(pCa,PRC.SRCATTRDESCR_HAS_CASEATTRTY, PartnerFrom.singleton());
	  while (relatedSAD.hasNext()) {
      siblingSOD = ((SourceAttributeDescription) relatedSAD.next()).getSourceObjectDescription(om);
      siblingCO = siblingSOD.getCaseObjectType(om);
      if (sourceTypeIsRelevant(siblingSOD.getSourceType(om))) {
        if (siblingCO == pCo) {
          // ca is used at co, stop iteration
          valueUsed = true;
          break;
        }
      }
	  }
	  return valueUsed;
	}
	
	/**
	 * True when some SourceObjectDescription of pCo has a relevant source type and at least one
	 * SourceAttributeDescription that sadIsUsed accepts. sadIsUsed checks the relevance of that
	 * attribute's own SourceObjectDescription.
	 */
	private boolean coIsUsed(CaseObjectType pCo) {
	  boolean valueUsed = false;
	  SourceObjectDescription siblingSOD = null;
	  
	  Iterator relatedSOD = om.selectRelatedObjects(pCo,PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
    while (relatedSOD.hasNext()) {
      siblingSOD = (SourceObjectDescription)relatedSOD.next();
      if (sourceTypeIsRelevant(siblingSOD.getSourceType(om))) {
        Iterator it = siblingSOD.getSourceAttributeDescriptions(om);
        while (it.hasNext()) {
          if (sadIsUsed((SourceAttributeDescription) it.next())) {
            // The break ends only the inner loop; the outer loop keeps running but never resets
            // the flag to false.
            valueUsed = true; break;
          }
        }
      }
    }
	  return valueUsed;
	}

	/**
	 * Each call rebuilds the whole document from the object manager and returns it as a string.
	 */
	public String createXML()
	{
		return writeXML();
	}

	private void init(ObjectManager pOm,String pSysID)
	{
		systemID = pSysID;
		om = pOm;
	}
	
	
	/**
	 * Expects exactly three arguments: system name, mode and locale code. Exits with -2 on a wrong
	 * count and with -3 on a bad locale length or mode.
	 */
	public static void main( String[] args )
	{
		Locale lLocale = null;
		int lMode = 1;
		
		if ((args==null) || (args.length!=3)) {
			System.out.println("3 arguments required: Systemname, Mode, Locale");
			System.out.println("   Mode 0: Sources only (No POS-Modules)");
			System.out.println("   Mode 1: Sources + all Modules");
			System.out.println("   Mode 2: Sources + questionnaire-mode-enabled Modules");
			System.out.println("E.g. MySQLUK 0 en");
			
			System.exit(-2);
		}
		
		// The locale code is two letters for language only, or four for language plus country. For
		// example, zhCN gives language zh and country CN, while en gives country "".
		if (!((args[2].length()==2) || (args[2].length()==4))) {
			System.out.println("Length of third argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}
		String country = "";
		if (args[2].length()==4) {
			country = args[2].substring(2,4);
		}
		lLocale = new Locale(args[2].substring(0,2),country);
		
		// Any mode string other than 0, 1 or 2 exits with -3, so the default of 1 is only kept
		// when the argument is 1.
		if (args[1].equalsIgnoreCase("0")) {
			lMode = 0;
		} else {
			if (args[1].equalsIgnoreCase("1")) {
				lMode = 1;
			} else {
				if (args[1].equalsIgnoreCase("2")) {
					lMode = 2;
				} else {
					System.out.println("Second argument either 0, 1 or 2!");
					System.exit(-3);	
				}
			}
		}
		
		thisClass = new CompassStructure(args[0], lLocale, lMode);
 	   System.out.println(thisClass.writeXML());
 	   
	}

	/**
	 * True when the attribute's SourceObjectDescription has a source type that is relevant in the
	 * current mode.
	 */
	private boolean sadIsUsed(SourceAttributeDescription sa1) {
	  boolean actualValue = false;
	  SourceObjectDescription sod = sa1.getSourceObjectDescription(om);
	  if (sourceTypeIsRelevant(sod.getSourceType(om))) {
      actualValue = true;
    }
		return actualValue;
	}
	
	/**
	 * Only POSModules can yield a value. The search looks at each direct successor of the module's
	 * start node that supports questionnaires, then at the results of that node's own direct
	 * successors. For each RequestOfInformation found, it scans result attributes whose type id is
	 * 9 and takes the DBEntry id of a DBReferenceValue. Later matches overwrite earlier ones, so
	 * the last one wins. The empty string means none was found, and storeSource then leaves out
	 * DocID.
	 */
	private String getDocumentID(Persistent pPos) {
	  String actualValue = "";
	  
	  Result n;
	  RequestOfInformation rOI;
  	POSNode possy;
	  if (pPos instanceof POSModule) {
	    possy = ((POSModule)pPos).getStartNode(om);
  	  Iterator itNode = om.selectRelatedObjects(possy,PRC.POSNODE_HAS_SUCC);
  	  
  	  while (itNode.hasNext()) {
  	    possy = (POSNode)itNode.next();
  	    // find request of information
  	    if (possy.isQuestionnaireSupport()) {
  	      Iterator itRoi = om.selectRelatedObjects(possy,PRC.POSNODE_HAS_SUCC);
  	      while (itRoi.hasNext()) {
  	        n = ((POSNode)itRoi.next()).getResult(om);
  	        if ((n!=null)&&(n instanceof RequestOfInformation)){
  	          // we have found a RequestOfInformation
  	          rOI = (RequestOfInformation) n;
  	          
  	          Iterator iResAttr = rOI.getResultAttributes(om);
  	          while (iResAttr.hasNext()) {
  	            ResultAttribute rAttr = (ResultAttribute) iResAttr.next();
  	            if (rAttr.getResultAttributeType(om).getIdInt() == 9) {
  	              ValueDescription v = rAttr.getValueDescription(om);
  	              if (v!=null) {
  	                if (v instanceof DBReferenceValue) {
  	                  if (((DBReferenceValue) v).getDBEntryId(om)!=null) { // we have found a document id
  	                    actualValue = ((DBReferenceValue) v).getDBEntryId(om);
  	                  }
  	                }
  	              }
  	            }
  	          }
  	        }
  	      }
  	    }
  	  }
	  }
	  
	  return actualValue;
	}

	

	/**
	 * Non-POSModule source types are relevant in every mode. A POSModule counts in mode 1 always,
	 * and in mode 2 only when it supports questionnaires; in mode 0 it never counts.
	 */
	private boolean sourceTypeIsRelevant(SourceType st) {
	  boolean actualValue = false;
	  
	  if (st instanceof POSModule)  {
	      if ((this.mode == 1) || ((this.mode == 2) && (((POSModule)st).isQuestionnaireSupport(om)))) {
	        actualValue = true;
	      }
	  } else {
	      actualValue = true;
	    }
	  
	  return actualValue;
	  
	}

	/**
	 * Builds one Attribute element. Its UsedSources child comes first, then Name, TypeId and Key,
	 * then the DataType-specific attributes. Key is true when the attribute's id int equals
	 * pKeyId, the id of the object's id attribute. The data-type branches are tested in this order
	 * and the first instanceof match decides.
	 */
	private void storeAttribute(RexXML pElement, CaseAttributeType pAttr, int pKeyId, CaseObjectType pContext) {
		RexXML attribute = new QuoteSafeXML(CompassStructureConstants.ATTRIBUTE);
		attribute.setPrettyPrint(true);
		storeUsedSourceTypes(attribute, pAttr, pContext);
		attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_NAME, pAttr.getName(locale));
		attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_TYPEID, pAttr.getIdInt() + "");
		if (pAttr.getIdInt() == pKeyId) {
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_KEY, "true");
		} else {
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_KEY, "false");
		}
		DataType dt = pAttr.getDataType(om);
		if (dt instanceof NumericType) {
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE, 
					CompassStructureConstants.ATTR_AT_DATATYPE_VALNUM);
			// Numeric types also get their Max and Min values plus the unit's name and id.
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_MAX, ((NumericType)dt).getMaxValue() + "");
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_MIN, ((NumericType)dt).getMinValue() + "");
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITORDBNAME, dt.getName(locale));
			attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITID, dt.getIdInt() + "");			
		} else {
			if (dt instanceof StringType) {
				attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
						CompassStructureConstants.ATTR_AT_DATATYPE_VALSTRING);
				attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_LENGTH, ((StringType)dt).getLength() + "");
			} else {
				if (dt instanceof PeriodType) {
					attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
							CompassStructureConstants.ATTR_AT_DATATYPE_VALPERIOD);
					// Periods get a fixed Length of 20, as DB references and dates do.
					attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_LENGTH, "20");
				} else {
					if (dt instanceof DBReferenceType) {
					  // check for key
					  DBDescription dbRef = ((DBReferenceType)dt).getDBDescription(om);
					  DBKeyAttributeType dbKey = (DBKeyAttributeType) om.selectRelatedObject(dbRef,PRC.DBDESC_CANHAVE_DBKEYATTRTY);
						if (dbKey==null) {
						  attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
									CompassStructureConstants.ATTR_AT_DATATYPE_VALDBENUM);
						} else {
						  attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
									CompassStructureConstants.ATTR_AT_DATATYPE_VALDBKEY);						  
					  }
						attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_LENGTH, "20");
				  	attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITORDBNAME, ((DBReferenceType)dt).getDBDescription(om).getName(locale));
					} else {
						if (dt instanceof DateType) {
							attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
									CompassStructureConstants.ATTR_AT_DATATYPE_VALDATE);
							attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITORDBNAME, dt.getName(locale));
							attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITID, dt.getIdInt() + "");
							attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_LENGTH, "20");
						} else {
							if (dt instanceof ListType) {
								attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
										CompassStructureConstants.ATTR_AT_DATATYPE_VALLIST);
								// in this case we have a DBReferenceType as base type                              
								attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_UNITORDBNAME, ((DBReferenceType)((ListType)dt).getBaseType(om)).getDBDescription(om).getName(locale));
							} else {
								// Any other data type, including null from getDataType (instanceof
								// is false for null), is written as other.
								attribute.addXMLAttribute(CompassStructureConstants.ATTR_AT_DATATYPE,
										CompassStructureConstants.ATTR_AT_DATATYPE_VALOTHER);
							}
						}						
					}
				}
			}
		}
		pElement.addElement(attribute);
	}

	/**
	 * Adds an Attributes element listing each non-derived attribute of pContext that caIsUsed
	 * accepts. pKeyAttr is passed through to mark the Key flag. The element is added even when it
	 * has no children.
	 */
	private void storeAttributes(RexXML pElement, CaseObjectType pContext, int pKeyAttr) {		
		// create <Attributes> element
		RexXML attributes = new QuoteSafeXML(CompassStructureConstants.ATTRIBUTES);		
		attributes.setPrettyPrint(true);		
		
		Iterator it = pContext.getCaseAttributeType(om);
		CaseAttributeType attribute = null;		
		while (it.hasNext()) {
			attribute = (CaseAttributeType)it.next();
			if (!attribute.isDerived(pContext,om)) {
			  if (caIsUsed(attribute, pContext)) {
				  storeAttribute(attributes, attribute, pKeyAttr, pContext);
			  }
			}
		}
		
		// add to parent element
		pElement.addElement(attributes);	
	}

	/**
	 * Precondition: the module has at least one related DBEntry, which storeTrigger checks; the
	 * first next() call here does not check hasNext. The first entry's DBDescription gives the
	 * Database Id and Name. Every entry, the first included, becomes a DBEntry child. Later
	 * entries are added under this same Database element without checking their DBDescription.
	 */
	private void storeDatabase(RexXML pTrigger, POSModule pPos) {
		// create <Database> element
		RexXML database = new QuoteSafeXML(CompassStructureConstants.DATABASE);
		database.setPrettyPrint(true);
				
		// select all triggered DBs
		Iterator dbes = om.selectRelatedObjects(pPos,PRC.DBENTRY_HAS_POSMODULE,PartnerFrom.singleton());
		
		// get the trigger
		DBEntry de = (DBEntry)dbes.next();	
		// add to element
		DBDescription ddb = de.getDBDescription();
		String name = ddb.getName(locale);
		database.addXMLAttribute(CompassStructureConstants.ATTR_DATABASE_ID, ddb.getIdInt() + "");
		database.addXMLAttribute(CompassStructureConstants.ATTR_DATABASE_NAME, name);
		storeDBEntries(database, de);
		
		// add possible more triggers/DBs
		while (dbes.hasNext()) {
			storeDBEntries(database, (DBEntry)dbes.next());
		}
		pTrigger.addElement(database);
	}

	/**
	 * One DBEntry child holding the entry's id, its key attribute string from
	 * getDBKeyAttributeString, and its localized name.
	 */
	private void storeDBEntries(RexXML pDatabase, DBEntry pEntry) {
		// create <DBEntry> element
		RexXML dbentry = new QuoteSafeXML(CompassStructureConstants.DBENTRY);
		dbentry.setPrettyPrint(true);
		
		String name = pEntry.getName(locale);
		String id = pEntry.getIdInt() + "";
		String key = pEntry.getDBKeyAttributeString(om);
		
		dbentry.addXMLAttribute(CompassStructureConstants.ATTR_DBENTRY_ID, id);
		dbentry.addXMLAttribute(CompassStructureConstants.ATTR_DBENTRY_KEY, key);
		dbentry.addXMLAttribute(CompassStructureConstants.ATTR_DBENTRY_NAME, name);
		pDatabase.addElement(dbentry);
	}

	/**
	 * Builds one Element with UsedSourcesForElement and Attributes children, then TypeId, Name and
	 * an XMLName for its kind. The id attribute comes from the CASEOBJTY_HASID_CASEATTRTY relation
	 * and must exist, since getIdInt is called on it directly.
	 */
	private void storeElement(RexXML pElements, CaseObjectType pCo) {
		RexXML element = new QuoteSafeXML(CompassStructureConstants.ELEMENT);
		element.setPrettyPrint(true);
		storeUsedSourceTypes(element,pCo);
		CaseAttributeType idAttr = (CaseAttributeType)om.selectRelatedObject(pCo, PRC.CASEOBJTY_HASID_CASEATTRTY);
		storeAttributes(element, pCo, idAttr.getIdInt());
		
		element.addXMLAttribute(CompassStructureConstants.ATTR_EL_TYPEID, pCo.getIdInt() + "");
		element.addXMLAttribute(CompassStructureConstants.ATTR_EL_NAME, pCo.getName(locale));
		                        
		// The kind checks run in this order and the first match decides; a plain case object type
		// gets CaseObject.
		if (pCo instanceof BenefitDescription)  {
			element.addXMLAttribute(CompassStructureConstants.ATTR_EL_XMLNAME, 
					CompassStructureConstants.ATTR_EL_XMLNAME_VALBEN);
		} else {
			if (pCo instanceof EventPaymentDescription) {
				element.addXMLAttribute(CompassStructureConstants.ATTR_EL_XMLNAME,
						CompassStructureConstants.ATTR_EL_XMLNAME_VALEV);
			} else {
				if (pCo instanceof PaymentDescription) {
					element.addXMLAttribute(CompassStructureConstants.ATTR_EL_XMLNAME,
							CompassStructureConstants.ATTR_EL_XMLNAME_VALPAY);
				} else {
					if (pCo != null) {
						element.addXMLAttribute(CompassStructureConstants.ATTR_EL_XMLNAME,
								CompassStructureConstants.ATTR_EL_XMLNAME_VALCO);
					} else {
						element.addXMLAttribute(CompassStructureConstants.ATTR_EL_XMLNAME,
								"ERROR");
					}
				}
			}
		}
		pElements.addElement(element);
	}


	/**
	 * Walks four object groups in a fixed order: case object types, then benefit, event payment
	 * and payment descriptions, so the Element children appear grouped that way. In each group,
	 * derived objects and those that coIsUsed rejects are skipped.
	 */
	private void storeElements(RexXML pRoot) {
		// create <Elements> element
		RexXML elements = new QuoteSafeXML(CompassStructureConstants.ELEMENTS);
		elements.setPrettyPrint(true);
		CaseObjectType co = null;
		Iterator it = om.selectGroup(POC.CASEOBJTY);
		while (it.hasNext()) {
			co = (CaseObjectType)it.next();
			if (!co.isDerived(om)) {				
				if (coIsUsed(co)) {							
					storeElement(elements, co);					
				}
			}
		}
		
		// now the benefit descriptions
		BenefitDescription ben = null;
		it = om.selectGroup(POC.BENDESCR);		
		while (it.hasNext()) {
			ben = (BenefitDescription)it.next();
			if (!ben.isDerived(om)) {
				if (coIsUsed(ben)) {							
					storeElement(elements, ben);					
				}
			}
		}
		
		EventPaymentDescription evPDes = null;
		it = om.selectGroup(POC.EVENTPAYDESCR);		
		while (it.hasNext()) {
			evPDes = (EventPaymentDescription)it.next();
			if (!evPDes.isDerived(om)) {
				if (coIsUsed(evPDes)) {							
					storeElement(elements, evPDes);					
				}
			}
		}
		
		// all the payment descriptions
		PaymentDescription pay = null;
		it = om.selectGroup(POC.PAYDESCR);		
		while (it.hasNext()) {
			pay = (PaymentDescription)it.next();
			if (!pay.isDerived(om)) {
				if (coIsUsed(pay)) {							
					storeElement(elements, pay);					
				}
			}
		}
		
		pRoot.addElement(elements);
	}

	/**
	 * When pIsSource is true, writes a Source element with TypeId and Name. When it is false,
	 * writes a PosModule element with TypeId, Name, DocID when getDocumentID finds one, and a
	 * Trigger child; pPer must then be a POSModule because of the cast for storeTrigger.
	 */
	private void storeSource(RexXML pSources, Persistent pPer, boolean pIsSource) {

		RexXML source = null;
		String name = null;
		String typeId =   "";
		String documentId = "";
		
		if (pIsSource) {
			source = new QuoteSafeXML(CompassStructureConstants.SOURCE);
		} else {
			// create <PosModule> element
			source = new QuoteSafeXML(CompassStructureConstants.POSMOD);		
			// The document id is looked up before any XML attribute is set, and only for modules.
			documentId = getDocumentID(pPer);
		}
		
		source.setPrettyPrint(true);
		name = pPer.getName(locale);
		typeId = pPer.getIdInt() + "";
		if (pIsSource) {
			// the case is simple
			source.addXMLAttribute(CompassStructureConstants.ATTR_SOURCE_TYPEID, typeId);
			source.addXMLAttribute(CompassStructureConstants.ATTR_SOURCE_NAME, name);					
		} else {
			// we are here only, when a POSModule is selected as source
			source.addXMLAttribute(CompassStructureConstants.ATTR_POSMOD_TYPEID, typeId);
			source.addXMLAttribute(CompassStructureConstants.ATTR_POSMOD_NAME, name);
			if (documentId.length() > 0) {
			  source.addXMLAttribute(CompassStructureConstants.ATTR_POSMOD_DOCUMENT, documentId);
			}
			storeTrigger(source, (POSModule)pPer);
		}			
		pSources.addElement(source);
	}
	
  /**
   * Walks from the SourceAttributeDescription to its SourceObjectDescription and then to its
   * SourceType. Writes a SourceReference with the type's id and name and a Source flag, which is
   * false for POSModules. pList holds the type ids already seen for this attribute. For example,
   * two attribute descriptions from source type 12 yield one reference; the second finds "12" in
   * the list and is skipped.
   */
  private void storeSourceReference(RexXML pElement, SourceAttributeDescription pSa, ArrayList<String> pList) {
    RexXML reference = new QuoteSafeXML(CompassStructureConstants.SOURCEREFERENCE);
    SourceObjectDescription sod = (SourceObjectDescription)om.selectRelatedObject(pSa,PRC.SRCOBJDESCR_HAS_SRCATTRDESCR,PartnerFrom.singleton());
    SourceType srcTy = (SourceType)om.selectRelatedObject(sod,PRC.SRCTY_HAS_SRCOBJDESCR,PartnerFrom.singleton());
    reference.setPrettyPrint(true);
    reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_TYPEID, srcTy.getIdInt() + "");
    reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_TYPENAME, srcTy.getName(locale));
    if (srcTy instanceof POSModule) {
      reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_SOURCE, "false");
    } else {
      reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_SOURCE, "true");
    }
    
    if (!pList.contains(srcTy.getIdInt()+"")) {
          // The id is recorded before the mode check, so a POSModule that the mode suppresses is
          // still marked as seen.
          pList.add(srcTy.getIdInt()+"");
          // avoid duplicate source references
          
          if (srcTy instanceof POSModule) {
            if ((this.mode == 1) || ((this.mode == 2) && (((POSModule)srcTy).isQuestionnaireSupport(om)))) {
              pElement.addElement(reference);
            }
          } else {
            pElement.addElement(reference);
          }
    }
  }
  
  /**
   * Writes the same kind of reference for a SourceObjectDescription's source type, with the same
   * mode filter but with no duplicate check. Two SourceObjectDescriptions of one source type
   * therefore give two SourceReference children.
   */
  private void storeSourceReference(RexXML pElement, SourceObjectDescription pSourceObjectDescription){
    RexXML reference = new QuoteSafeXML(CompassStructureConstants.SOURCEREFERENCE);
    Persistent p = om.selectRelatedObject(pSourceObjectDescription,PRC.SRCTY_HAS_SRCOBJDESCR,PartnerFrom.singleton());
    reference.setPrettyPrint(true);
    reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_TYPEID, p.getIdInt() + "");
    reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_TYPENAME, p.getName(locale));
    if (p instanceof POSModule) {
      reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_SOURCE, "false");
    } else {
      reference.addXMLAttribute(CompassStructureConstants.ATTR_SR_SOURCE, "true");
    }
    if (p instanceof POSModule) {
      if ((this.mode == 1) || ((this.mode == 2) && (((POSModule)p).isQuestionnaireSupport(om)))) {
        pElement.addElement(reference);
      }
    } else {
      pElement.addElement(reference);
    }
  }
	/**
	 * Creates the XML elements for all Sources
	 * @param pRoot
	 */
	private void storeSources(RexXML pRoot) {
		// create <Sources> element
		RexXML sources = new QuoteSafeXML(CompassStructureConstants.SOURCES);
		sources.setPrettyPrint(true);
		
		// first find all SourceType-instances.
		SourceType srct = null;
		// Every SourceType is written as a Source, whatever the mode.
		Iterator it = om.selectGroup(POC.SRCTY);
		while (it.hasNext()) {
			srct = (SourceType)it.next();
			storeSource(sources, srct, true);
		}

		// then, if desired, find all POSModules-instances.
        if (this.mode > 0) {
          POSModule mod = null;
          it = om.selectGroup(POC.POSMODULE);
          while (it.hasNext()) {
              mod = (POSModule)it.next();
              // Only reached for mode 1 or 2: mode 1 keeps every module, and mode 2 keeps only
              // those with questionnaire support.
              if ((mod.isQuestionnaireSupport(om)) || (this.mode == 1)) {
                  this.storeSource(sources, mod, false);
              }
          }
        }
        pRoot.addElement(sources);
        
		
	}
	
	/**
	 * Every PosModule gets a Trigger element, which stays empty when no DBEntry refers to the
	 * module. storeDatabase runs its own query and relies on this non-empty check.
	 */
	private void storeTrigger(RexXML pSource, POSModule pPosM) {
		// create <Trigger> element
		RexXML trigger = new QuoteSafeXML(CompassStructureConstants.TRIGGER);
		trigger.setPrettyPrint(true);
		
		Iterator dbes = om.selectRelatedObjects(pPosM,PRC.DBENTRY_HAS_POSMODULE,PartnerFrom.singleton());
		if (dbes.hasNext()) { // exists any trigger?
			storeDatabase(trigger, pPosM);
		}
		pSource.addElement(trigger);
	}

	/**
	 * Collects SourceReferences for the attribute, limited to SourceAttributeDescriptions whose
	 * SourceObjectDescription maps to the context object. The match compares id ints, whereas
	 * caIsUsed compares by reference. A fresh list is used per attribute, so duplicates are
	 * suppressed only within one UsedSources element.
	 */
	private void storeUsedSourceTypes(RexXML pAttribute, CaseAttributeType pAttr, CaseObjectType pContext) {
		// create <UsedSources> element
		RexXML usedSources = new QuoteSafeXML(CompassStructureConstants.USEDSOURCES);
		usedSources.setPrettyPrint(true);
		
		// find all SourceAttributeDescriptions
		Iterator it = om.selectRelatedObjects(pAttr, PRC.SRCATTRDESCR_HAS_CASEATTRTY,PartnerFrom.singleton());
		SourceAttributeDescription sa = null;
		
		// add to element
		ArrayList<String> list = new ArrayList<String>();
		SourceObjectDescription sob = null;	
		while (it.hasNext()) {
			sa = (SourceAttributeDescription)it.next();
			sob = sa.getSourceObjectDescription(om);
			// find out associated CO
			CaseObjectType co = sob.getCaseObjectType(om);
			if (co.getIdInt() == pContext.getIdInt()) {
				storeSourceReference(usedSources, sa, list);
			}
		}	
		pAttribute.addElement(usedSources);
	}

	/**
	 * Adds one SourceReference for each SourceObjectDescription of the object that has at least
	 * one SourceAttributeDescription. The mode filter is applied inside storeSourceReference.
	 */
	private void storeUsedSourceTypes(RexXML pElement, CaseObjectType pCo) {
		// create <UsedSourcesForElement> element
		RexXML usedSourcesForElement = new QuoteSafeXML(CompassStructureConstants.USEDSOURCESFORELEMENT);
		usedSourcesForElement.setPrettyPrint(true);
		
		// find all SourceObjectDescriptions
		Iterator it = om.selectRelatedObjects(pCo, PRC.SRCOBJDESCR_HAS_CASEOBJTY,PartnerFrom.singleton());
		SourceObjectDescription so = null;
		
		while (it.hasNext()) {
			so = (SourceObjectDescription)it.next();
			// find out associated SAD
			Iterator it2 = om.selectRelatedObjects(so, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
			if (it2.hasNext()) {				
			storeSourceReference(usedSourcesForElement, so);
			}
		}	
		pElement.addElement(usedSourcesForElement);
	}
	

	


	/**
	 * Builds a fresh document on each call. The order of the two store calls fixes the section
	 * order: Sources comes before Elements under the single root.
	 */
	private String writeXML() {
		// create XML core
		RexXMLDocument doc = new RexXMLDocument(1.0, "UTF-8", true);

		// create <CompassStructure> element
		RexXML root = new QuoteSafeXML(CompassStructureConstants.COMPASSSTRUCTURE);
		root.setPrettyPrint(true);

		// save source types in XML file
		storeSources(root);

		// save element types in XML file
		storeElements(root);
		
		// add root element
		doc.addElement(root);
		return doc.toString();
	}
	

}
