/*
 * Deletes unused SADs of one compass system, either as a command-line tool or when called from
 * other code. Both constructors only settle the system id, which comes from a "-s" argument, a
 * given string or a selection dialog, and they stop the JVM if none is chosen. deleteAllUnusedSads
 * then opens that system's ObjectManager, wraps it in a TransactionObjectManager and hands both to
 * a Porca, whose checkSADVisibility call with true does the deleting. A constructor must therefore
 * run before deleteAllUnusedSads, which reads the stored id.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DeleteUnusedSADs {

  /**
   * Holds the resolved system id; it is non-null once either constructor returns, because a
   * missing choice ends the process first.
   */
  private String SYSTEM_ID = null;
  private Porca porca;

  public DeleteUnusedSADs( final String[] args )
  {
    initArgs( args );
  }

  public DeleteUnusedSADs( final String system_id )
  {
    initArgs( system_id );
  }

  public void deleteAllUnusedSads()
  {

    final ObjectManager manager = ObjectManager.create( SYSTEM_ID, false, false, false );
    final TransactionObjectManager omT;
    omT = new TransactionObjectManager( manager );

    porca = new Porca( manager );

    System.out.println( "Delete all unused sads" );
    porca.checkSADVisibility( true, omT );
    System.out.println( "Delete all unused sads done" );

  }

  /**
   * Scans for "-s" only when there are at least two arguments, and a later "-s <id>" pair
   * overrides an earlier one. For example, "-s A -s B" yields B, while a lone "-s" or a trailing
   * "-s" sets nothing and leads to the dialog.
   */
  private void initArgs( final String[] args )
  {
    if( args.length > 1 )
    {
      for( int i = 0; i < args.length; i++ )
        if( args[i].equalsIgnoreCase( "-s" ) && i + 1 < args.length )
          SYSTEM_ID = args[i + 1];
    }
    if( SYSTEM_ID == null )
    {
      final Iterator it = ObjectManager.getValidSystemIDs();
      final ArrayList l = new ArrayList();
      while( it.hasNext() )
        l.add( it.next() );
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for DeleteUnusedSADs",
                                                       "Please choose...", l.toArray() );
      // A null selection ends the JVM with status 0, so callers never see an instance without a
      // system id.
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }

  /**
   * Skips argument parsing; a null id goes straight to the same selection dialog and exit rule as
   * a missing "-s".
   */
  private void initArgs( final String system_id )
  {
    SYSTEM_ID = system_id;
    if( SYSTEM_ID == null )
    {
      final Iterator it = ObjectManager.getValidSystemIDs();
      final ArrayList l = new ArrayList();
      while( it.hasNext() )
        l.add( it.next() );
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for DeleteUnusedSADs",
                                                       "Please choose...", l.toArray() );
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }


  /**
   * Sets the German default locale and starts the log before the constructor runs, so the dialog
   * and any logging during deletion use them.
   */
  public static void main( final String[] args )
  {
    Locale.setDefault( Locale.GERMAN );

    JLog.startLog ("DeleteUnusedSADsThread",
                    JLog.makeAbsoluteLogFileName("DeleteUnusedSADs.log"),
                   false, 32768, false);

    JLog.enterArea (32768);
    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("DeleteUnusedSADs started"));
    }
    System.out.println( "DeleteUnusedSADs started. See also the DeleteUnusedSADs.log" );

    final DeleteUnusedSADs plausi = new DeleteUnusedSADs( args );
    plausi.deleteAllUnusedSads();

  }


}
