package com.cr.compass.util.dbextract.model;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/**
 * List model of the attribute types linked to the selected databases, shared through getInstance;
 * entries are unique.
 */
public class AttributeTypeListModel extends DefaultListModel {
	private static AttributeTypeListModel typeListModel = null;
	protected PersistentRelationType persRelType = PRC.DBDESC_CANHAVE_DBATTRTY;
	private AttributeTypeListModel() {
	}
	public static AttributeTypeListModel getInstance() {
		if (typeListModel == null) {
			typeListModel = new AttributeTypeListModel();
		}	
		return typeListModel;
	}

	/**
	 * Rebuilds the list from scratch, which also clears the selected attribute types in Settings.
	 */
	public void init() {
		this.removeAllElements();		
		// get database types and benefitTypes
		Object dbType = null;				
		Object element = null;
		// get all selected database types 
				
		DatabaseListModel dbListModel = DatabaseListModel.getInstance();
		// These are indices into DatabaseListModel, so that model must be initialised and in the
		// same order as when the selection was made.
		int[] selDbDescr = Settings.getInstance().getSelectedDbDescriptions();
		System.out.println("init Attribute Types (selDbDescr.Len=" + selDbDescr.length + ")");
			
		for (int i=0; i<selDbDescr.length; i++) { 		
			// Gibt die fuer einen Objekt angebundenen Objekte (verknuepft durch eine Klassifizierungsbeziehung des uebergebenen Typs zurueck.		
			
			dbType = (DBDescription)dbListModel.getElementAt(selDbDescr[i]);
			
			
			// filter for benefit Types and its AttributeTypes 
			System.out.println("  " + ((DBDescription)dbType).toInternalString(false));
			Iterator iter = LocalObjectManager.getObjectManager().selectRelatedObjects((DBDescription)dbType, persRelType);			
			while (iter.hasNext()) {
				element = iter.next();
				System.out.println("    " + element.toString());				
				
				// either Object is no TariffDbType
				if ((contains(element)) == false) {
					// Attribute types that are not tariff types are taken as they are.
					if ((element instanceof TariffDBAttributeType) == false) {
						addElement(element);
					} else {					// or Object is TariffDbType
						//and only the relations which contain selected BenefitTypes
						Iterator iterAtrTy = ((TariffDBAttributeType)element).getBenefitTypes(
							LocalObjectManager.getObjectManager());
						while (iterAtrTy.hasNext()) {
							BenefitType bentype = (BenefitType)iterAtrTy.next();							
							// Fetched again for each benefit type; an empty selection means no
							// tariff attribute type is added.
							ArrayList<BenefitType> selBenefitTypes = Settings.getInstance().getSelectedBenefitTypes(); 
							for (BenefitType selBenType : selBenefitTypes) {		// all selected BenefitTypes
								if(bentype.equals(selBenType)) { 
									System.out.println("      " + selBenType.toString());								
									// attributeType allready exist ?
									if ((contains(element)) == false) {
										addElement(element);
									}
								}	//bentype = selected benefitType
							}	// each BenefitType
						}	// BenefitType(s)
				
					}	// AttributeType
				}	// if contains element	
			}	
		} 	// selDbDescr.Len
	}
	/**
	 * Keeps the Settings selection in step with the list contents; the null check allows Settings
	 * without a selection list.
	 */
	public void removeAllElements() {
		super.removeAllElements();
		if (Settings.getInstance().getSelectedAttributeTypes() != null) {
			Settings.getInstance().getSelectedAttributeTypes().clear();
		}
	}
}
