/*
 * Builds extract elements for key attributes in the same way as the general attribute element. A
 * cached element found by group id and map id is returned as is. Otherwise a new one is made when
 * the value description exists and the attribute's type appears in the given list.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Iterator;

public class AttributeKey extends Attribute {

	/**
	 * Fixed at one; being static, it hides the settings-based value of the parent class for this
	 * constructor's setMinColumns call.
	 */
	public static final int maxColumns = 1;

	public AttributeKey() {
		super();
		setPersistentGroup( POC.DBKEYATTR );
		setMinColumns( maxColumns );
	}

	public static AttributeKey create( DBKeyAttribute DBKeyAttribute, ArrayList listTypeID ) {
		Iterator iterator = null;
		AttributeKey attKeyElement = null;
		String text = null;
		int position = 0;
		ValueDescription valueDescription = null;
		int validDBKeyAttributeTypeID = 0;
		int typeID = -1;

		DBAttributeType attrType = selectAttributeType( DBKeyAttribute );
		String idTxt = createMapId( attrType, DBKeyAttribute );

		attKeyElement = (AttributeKey)DbExtractObjects.selectFromObjectlist( DBKeyAttribute, Element.createMapGroupId( DBKeyAttribute ), idTxt );
		if( attKeyElement == null ) {
			iterator = listTypeID.iterator();
			valueDescription = selectValueDescription( DBKeyAttribute );
			if( valueDescription != null ) {
				typeID = attrType.getIdInt();
				for( ; iterator.hasNext(); ) {
					// List entries are cast to DBKeyAttributeType, so the list must hold only key
					// attribute types. The index of the match becomes the position, and no match
					// leaves the result null.
					validDBKeyAttributeTypeID = ((DBKeyAttributeType)iterator.next()).getIdInt();
					if( validDBKeyAttributeTypeID == typeID ) {
						attKeyElement = new AttributeKey();
						text = attKeyElement.selectPersistentObjectText( valueDescription );
						attKeyElement.setId( DBKeyAttribute.getIdString() );
						attKeyElement.setPosition( position );
						attKeyElement.setDbAttribute( DBKeyAttribute );
						attKeyElement.setText( TypeElementText.create(text) );
						attKeyElement.setTypeId( typeID );
						attKeyElement.setTypeName( attrType.getName() );
						attKeyElement.setInitialized( true );
						break;
					}
					position++;
				}
			}
		}
		return attKeyElement;
	}

}
