/*
 * Deletes unused objects of the sixteen UI descriptor groups listed in pocsToDelete for one
 * compass system. Construction first resolves the system id from "-s", a given string or a
 * selection dialog, exiting if none is chosen. It then creates and initializes an
 * AssessmentGenerator for that id, so the generator exists before deleteAllUnusedGroups runs. That
 * method prints each group name and passes the whole array to delUnusedStuff with true.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DeleteUnusedUIGroups {

  private String SYSTEM_ID = null;
  /**
   * Shared by all instances and returned as is by getPocsToDelete. Because that getter returns the
   * array itself, changing an element through it changes what every later deleteAllUnusedGroups
   * call passes on.
   */
  private static final PersistentGroup pocsToDelete[] = { POC.UISCREENDESCR, POC.UIRELATIONDESCR,
                                                          POC.UIGROUPDESCR, POC.UISELECTIONDESCR,
                                                          POC.UINUMBERINPUTDESCR, POC.UITEXTINPUTDESCR,
                                                          POC.UIDATEINPUTDESCR, POC.UITIMEINPUTDESCR,
                                                          POC.UIBUTTONDESCR, POC.UILABELDESCR,
                                                          POC.UILAYOUTDESCR, POC.UIAPPEARANCEDESCR,
                                                          POC.UITOOLTIPTEXT, POC.UINONETEXT,
                                                          POC.UIUNKNOWNTEXT, POC.UIHELPREFERENCE
                                                        };
  private AssessmentGenerator assessGenerator;

  /**
   * initArgs must come first because initAssessmentGenerator reads SYSTEM_ID to initialize the
   * generator.
   */
  public DeleteUnusedUIGroups( final String[] args )
  {
    initArgs( args );
    initAssessmentGenerator();
  }

  public DeleteUnusedUIGroups( final String system_id )
  {
    initArgs( system_id );
    initAssessmentGenerator();
  }

  public void deleteAllUnusedGroups()
  {

    // The local shadows the field but holds the same generator that the constructor stored.
    final AssessmentGenerator assessGenerator = getAssessGenerator();

    for( int i = 0; i < pocsToDelete.length; i++ )
      System.out.println( pocsToDelete[i].getGroupName() );

    // All sixteen groups go to the generator in one call, in the order of the array.
    assessGenerator.delUnusedStuff( pocsToDelete, true );
  }

  private AssessmentGenerator getAssessGenerator()
  {
    return assessGenerator;
  }

  public static final PersistentGroup[] getPocsToDelete()
  {
    return pocsToDelete;
  }

  private void initArgs( final String[] args )
  {
    // Looks for "-s" only when there are at least two arguments, and the last "-s <id>" pair wins.
    // For example, "-s A -s B" selects B; a trailing "-s" sets nothing.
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
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for DeleteUnusedUI",
                                                       "Please choose...", l.toArray() );
      // A cancelled or empty selection exits the JVM with status 0 before any generator is built.
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }

  private void initArgs( final String system_id )
  {
    // A null id is treated like a missing "-s" and falls through to the dialog.
    SYSTEM_ID = system_id;
    if( SYSTEM_ID == null )
    {
      final Iterator it = ObjectManager.getValidSystemIDs();
      final ArrayList l = new ArrayList();
      while( it.hasNext() )
        l.add( it.next() );
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for DeleteUnusedUI",
                                                       "Please choose...", l.toArray() );
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }

  /**
   * Calls init with the resolved id before the generator is stored, so getAssessGenerator never
   * returns an uninitialized one.
   */
  private void initAssessmentGenerator()
  {
    final AssessmentGenerator aG = new AssessmentGenerator();
    aG.init( SYSTEM_ID );
    setAssessGenerator( aG );
  }

  public static void main( final String[] args )
  {
    Locale.setDefault( Locale.GERMAN );

    JLog.startLog ("DeleteUnusedUIGroupsThread",
                    JLog.makeAbsoluteLogFileName("DeleteUnusedUIGroups.log"),
                   false, 32768, false);

    JLog.enterArea (32768);
    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("DeleteUnusedUIGroups started"));
    }
    System.out.println( "DeleteUnusedUIGroups started. See also the DeleteUnusedUIGroups.log" );

    // Construction and deletion run on the main thread after the log is started.
    final DeleteUnusedUIGroups plausi = new DeleteUnusedUIGroups( args );
    plausi.deleteAllUnusedGroups();

  }

  private void setAssessGenerator( final AssessmentGenerator aGenerator )
  {
    assessGenerator = aGenerator;
  }

}
