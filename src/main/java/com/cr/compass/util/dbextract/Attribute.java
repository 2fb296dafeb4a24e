/*
 * Builds extract elements for database attributes. create first looks for an element already
 * registered under the attribute's group id and a map id, and only when none exists builds a new
 * one from the related value description and attribute type. Both related objects are fetched
 * through the local object manager by following the attribute's relations. The new element's
 * position is the index of the attribute's type within the caller's list of valid types.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class Attribute extends Element {

	protected DBAttribute dbAttribute;
	/**
	 * Read once from the settings when the class loads, and passed to setMinColumns by each
	 * constructor.
	 */
	public static int maxColumns = Settings.getInstance().getFormatColCountAttribute();

	public Attribute() {
		super();
		setPersistentGroup( POC.DBATTR );
		setMinColumns( maxColumns );
	}

	public static Attribute create( DBAttribute DBAttribute, ArrayList listTypeID ) {
		Iterator iterator = null;
		Attribute attribblElement = null;
		String text = null;
		int position = 0;
		ValueDescription valueDescription = null;
		int validDBAttributeTypeID = 0;
		int typeID = -1;

		// The type is fetched before the cached-element lookup because the map id is built from
		// it.
		DBAttributeType attrType = selectAttributeType( DBAttribute );
		String idTxt = createMapId( attrType, DBAttribute );

		attribblElement = (Attribute)DbExtractObjects.selectFromObjectlist( DBAttribute, Element.createMapGroupId( DBAttribute ), idTxt );
		if( attribblElement == null ) {
			// position counts the types passed before a match; with type ids 5, 7 and 9 in the
			// list and an attribute of type 7, the new element gets position 1. If no type
			// matches, or the value description is missing, null is returned.
			iterator = listTypeID.iterator();
			valueDescription = selectValueDescription( DBAttribute );
			if( valueDescription != null ) {
				typeID = attrType.getIdInt();
				for( ; iterator.hasNext(); ) {
					validDBAttributeTypeID = ((DBAttributeType)iterator.next()).getIdInt();
					if( validDBAttributeTypeID == typeID ) {
						attribblElement = new Attribute();
						text = attribblElement.selectPersistentObjectText( valueDescription );
						attribblElement.setId( DBAttribute.getIdString() );
						attribblElement.setPosition( position );
						attribblElement.setDbAttribute( DBAttribute );
						attribblElement.setText( TypeElementText.create(text) );
						attribblElement.setTypeId( typeID );
						attribblElement.setTypeName( attrType.getName() );
						attribblElement.setInitialized( true );
						break;
					}
					position++;
				}
			}
		}
		return attribblElement;
	}

	public static String createMapId( DBAttributeType type, DBAttribute DBAttribute ) {
		String idTxt = null;
		// For type id "12" and attribute id "40" the map id is "12X40".
		idTxt = type.getIdString() + "X" + DBAttribute.getIdString();
		return idTxt;
	}

	@Override
	public void finalize() {
		super.finalize();
		this.dbAttribute = null;
	}

	protected DBAttribute getDbAttribute() {
		return dbAttribute;
	}

	public static DBAttributeType selectAttributeType( DBAttribute DBAttribute ) {
		DBAttributeType type = null;
		type = (DBAttributeType)LocalObjectManager.getObjectManager().selectRelatedObject( DBAttribute, PRC.DBATTR_HAS_DBATTRTY );
		return type;
	}

	public static ValueDescription selectValueDescription( DBAttribute DBAttribute ) {
		ValueDescription valueDescription = null;
		valueDescription = (ValueDescription)LocalObjectManager.getObjectManager().selectRelatedObject( DBAttribute, PRC.DBATTR_HAS_VALDESC );
		return valueDescription;
	}

	protected void setDbAttribute( DBAttribute dbAttribute ) {
		this.dbAttribute = dbAttribute;
	}

}
