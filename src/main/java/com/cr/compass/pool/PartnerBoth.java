/*
 * Role marker for both relation partners; singleton() returns one eagerly created instance.
 */
package com.cr.compass.pool;

/**
 * roletype both partners
 */
public final class PartnerBoth extends RelationPartner
{
   	static private final PartnerBoth uniqueInstance = new PartnerBoth( );
   	
    static public PartnerBoth singleton( ) { return uniqueInstance; }
}
