/*
 * Builds extract elements for tariff attributes, which carry a benefit type in addition to the
 * general attribute data. Unlike the other attribute elements, the position comes from the caller
 * instead of a type list. The benefit type is looked up through the local object manager on
 * creation and appended to the element's output by elementIterator.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class AttributeTariff extends Attribute {

	protected BenefitType benefitType;
	/**
	 * Read from the settings at class load; it is passed to setMinColumns after the parent
	 * constructor has made its own call with the general count.
	 */
	public static int maxColumns = Settings.getInstance().getFormatColCountTariffAttribute();

	public AttributeTariff() {
		super();
		setPersistentGroup( POC.TARDBATTR );
		setMinColumns( maxColumns );
	}

	public static AttributeTariff create( TariffDBAttribute tariffDBAttribute, int position ) {
		DBAttributeType type = null;
		String text = null;
		AttributeTariff attrElement = null;
		int typeID = -1;
		String idTxt = null;
		ValueDescription valueDescription = null;

		type = selectAttributeType( tariffDBAttribute );
		idTxt = createMapId( type, tariffDBAttribute );

		attrElement = (AttributeTariff)DbExtractObjects.selectFromObjectlist( tariffDBAttribute, Element.createMapGroupId( tariffDBAttribute ), idTxt );
		// A negative position never creates an element, so only a cached one or null is returned.
		if( (attrElement == null) && ( position >= 0) ) {
			valueDescription = selectValueDescription( tariffDBAttribute );
			if( valueDescription != null ) {
				typeID = type.getIdInt();

				attrElement = new AttributeTariff();
				text = attrElement.selectPersistentObjectText( valueDescription );

				attrElement.setId( tariffDBAttribute.getIdString() );
				attrElement.setPosition( position );
				attrElement.setDbAttribute( tariffDBAttribute );
				attrElement.setText( TypeElementText.create(text) );
				attrElement.setTypeId( typeID );
				attrElement.setTypeName( type.getName() );
				attrElement.setBenefitType( selectBenefitType( tariffDBAttribute ) );
				attrElement.setInitialized( true );
			}
		}
		return attrElement;
	}

	@Override
	public Iterator elementIterator( String prefix ) {
		Iterator iterator = null;
		ArrayList list = new ArrayList();

		for( iterator = super.elementIterator( prefix ); iterator.hasNext(); list.add( iterator.next() ) ) ;
		// The benefit type name is appended after all values from the parent iterator, and only
		// for elements whose id is not negative.
		if( this.getIdInt() >= 0 ) {
			list.add( getBenefitType().getName() );
		}

		return list.iterator();
	}

	@Override
	public void finalize() {
		super.finalize();
		this.benefitType = null;
	}

	protected BenefitType getBenefitType() {
		return benefitType;
	}

	/**
	 * Maps tariff attribute type ids to their names in the same order. For ids {3, 8}, the list
	 * holds the name of type 3 and then that of type 8. An empty array gives an empty list.
	 */
	protected static ArrayList getNameList( int[] intArray ) {
		TariffDBAttributeType tariffDBAttributeType = null;
		String text = null;
		ArrayList list = new ArrayList();

		for( int index = 0; index < intArray.length; index++ ) {
			tariffDBAttributeType = (TariffDBAttributeType)LocalObjectManager.getObjectManager().selectId( POC.TARDBATTRTY, intArray[index] );
			text = tariffDBAttributeType.getName();
			list.add( text );
		}
		return list;
	}

	public static BenefitType selectBenefitType( TariffDBAttribute DBAttribute ) {
		BenefitType benefitType = null;
		benefitType = (BenefitType)LocalObjectManager.getObjectManager().selectRelatedObject( DBAttribute, PRC.TARDBATTR_HAS_BENTY );
		return benefitType;
	}

	protected void setBenefitType( BenefitType benefitType ) {
		this.benefitType = benefitType;
	}

}
