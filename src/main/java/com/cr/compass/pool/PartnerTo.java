/*
 * Role marker for the to partner; singleton() returns one eagerly created instance.
 */
package com.cr.compass.pool;

/**
 * roletype to partner
 */
public final class PartnerTo extends RelationPartner
{
   	static private final PartnerTo uniqueInstance = new PartnerTo( );
   	
    static public PartnerTo singleton( ) { return uniqueInstance; }
}
