package com.cr.compass.pool;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;

import java.util.Locale;

/**
 * ObjectManager providing the historic creation methods and a string based selectId
 * that works on the DatabaseFake.
 */
public class OldObjectManager extends ObjectManager
{
    //
    // creation
    //
    
    /**
     * Compatible creation of ObjectManager.
     * @deprecated use  {@link #createOld( String, boolean, boolean )}
     */
    @Deprecated public static OldObjectManager createOld( String systemId )
    { return createOld( systemId, true, false ); }

    /**
     * Compatible creation of ObjectManager.
     * @deprecated use  {@link #createOld( String, boolean, boolean )}
     */
    @Deprecated public static OldObjectManager createOld( String systemId, boolean faking ) 
    { return createOld( systemId, faking, true ); }
    
    /**
     * Instances are cached per system name in systems. A later call with a known name returns the
     * cached manager and ignores pfaking and pinitialLoad.
     */
    public static OldObjectManager createOld( String pnameSysteminstance, boolean pfaking, boolean pinitialLoad ) 
    {
    if( JLog.isTraceInfo( ) )
        JLog.info( 1, LogTextConstantsObjectManager.CREATE_OM_XXX_FOR_SYSTEM_IN, new LogText( pnameSysteminstance ),1 );    
    if( pfaking ) { if( JLog.isTraceInfo( ) ) JLog.info( 1, LogTextConstantsObjectManager.FAKING_YES ); }
    else if( JLog.isTraceInfo( ) ) JLog.info( 1, LogTextConstantsObjectManager.FAKING_NO );
    if( pinitialLoad ) { if( JLog.isTraceInfo( ) ) JLog.info( 1, LogTextConstantsObjectManager.INITIALLOAD_YES ); }
    else  if( JLog.isTraceInfo( ) )JLog.info( 1, LogTextConstantsObjectManager.INITIALLOAD_NO );
    // The cast throws if another kind of ObjectManager is already registered under this name.
    OldObjectManager ret = (OldObjectManager)systems.get(pnameSysteminstance);
    if (ret==null)
    {
        ret = new OldObjectManager();
        ret.faking = pfaking;
        ret.initialLoad = pinitialLoad;
        // Fixed capacity of 100 locales and languages.
        ret.locales = new Locale[100];
        ret.usedLanguages = new String[100];
        ret.setPersistentObjectManager( new PersistentObjectManager( ret ) );
        ret.getPersistentObjectManager().setSystemId( pnameSysteminstance );
        ret.getPersistentObjectManager().setDatabaseAccessManager( 
        		pfaking, "", "", true, false );
        
        // The relation manager is built on the object manager, so that manager must be set first.
        ret.setPersistentRelationManager( new PersistentRelationManager( ret.persistentObjectManager ) );
        systems.put( pnameSysteminstance, ret );
        // The initial load is skipped when faking, even if requested.
        if( pinitialLoad && !pfaking ) ret.initialLoad( );
    }
    if( JLog.isTraceInfo( ) )
        JLog.info( 1, LogTextConstantsObjectManager.CREATE_OM_XXX_FOR_SYSTEM_OUT, new LogText( pnameSysteminstance ), -1 );    
    return ret;
    }
    //
    // creation end
    //-------------------
    
    //------------------------------
    // string based selectId
    //
    /**
     * Historic selectId method: looks up the numeric id registered for the group and id string
     * in the DatabaseFake and selects the object with this id.
     * @return the selected object or <i>null</i> if no id is registered
     */
    public Persistent selectId( ManagedGroup pgroup, String pidString )
    {
    if( JLog.isTraceInfo( ) ) JLog.info( 1, new LogText( "-> selectId ;ObjectManager" ),1 );
    Persistent _rc= null; 
    // The lookup key is the group id, "!!", then the id string, for example 5!!abc. A missing
    // entry returns null without a database query.
    Integer _id = getDatabaseFake( ).getStringNumTable( ).get( pgroup.getIdInt( ) + "!!" + pidString );
    if( _id != null )
    {
        int _ii = _id;
        _rc= persistentObjectManager.selectId( pgroup, _ii );
    }
    if( JLog.isTraceInfo( ) ) JLog.info( 1, new LogText( "<- selectId ;ObjectManager" ),-1 );

    return _rc;
    }
    //
    // string based selectId end
    //------------------------------


}
