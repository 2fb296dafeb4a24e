/*
 * Role marker for the from partner; singleton() returns one eagerly created instance.
 */
package com.cr.compass.pool;

/**
 * roletype from partner
 */
public final class PartnerFrom extends RelationPartner
{
   	static private final PartnerFrom uniqueInstance = new PartnerFrom( );
   	
    static public PartnerFrom singleton( ) { return uniqueInstance; }
}
