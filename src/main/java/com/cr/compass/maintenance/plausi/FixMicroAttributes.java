/*
 * Runs the AssessmentGenerator's fixMicros step on one compass system, as a standalone tool or
 * from other code. A constructor resolves the system id from "-s", a given string or a selection
 * dialog, exiting the JVM if none is chosen. It then creates and initializes the generator for
 * that id, and fixMicros only delegates to it. main sets the German default locale and the log
 * before constructing, and reports completion afterwards.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class FixMicroAttributes {

  /**
   * Resolved system id; it is non-null after construction because a missing choice ends the
   * process.
   */
  private String SYSTEM_ID = null;
  private AssessmentGenerator assessGenerator;

  public FixMicroAttributes( final String[] args )
  {
    initArgs( args );
    initAssessmentGenerator();
  }

  public FixMicroAttributes( final String system_id )
  {
    initArgs( system_id );
    initAssessmentGenerator();
  }

  public void fixMicros()
  {
    final AssessmentGenerator assessGenerator = getAssessGenerator();

    System.out.println( "fix micros ..." );
    assessGenerator.fixMicros();
  }

  private AssessmentGenerator getAssessGenerator()
  {
    return assessGenerator;
  }

  private void initArgs( final String[] args )
  {

    // Reads "-s" only when at least two arguments are given, and the last "-s <id>" pair wins. A
    // lone or trailing "-s" leaves the id null and opens the dialog.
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
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for FixMicros",
                                                       "Please choose...", l.toArray() );
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }

  private void initArgs( final String system_id )
  {
    // A null id falls back to the same dialog and exit rule as a missing "-s".
    SYSTEM_ID = system_id;
    if( SYSTEM_ID == null )
    {
      final Iterator it = ObjectManager.getValidSystemIDs();
      final ArrayList l = new ArrayList();
      while( it.hasNext() )
        l.add( it.next() );
      SYSTEM_ID = (String)POHelper.promptForSelection( null, "Select a System for FixMicros",
                                                       "Please choose...", l.toArray() );
      if( SYSTEM_ID == null )
      {
        System.out.println( "no SystemId specified. Operation aborted" );
        System.exit( 0 );
      }
    }
  }

  /**
   * init runs before the generator is stored, so fixMicros always sees an initialized generator
   * for SYSTEM_ID.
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

    JLog.startLog ("FixMicroAttributesThread",
                   JLog.makeAbsoluteLogFileName("FixMicroAttributes.log"),
                   false, 32768, false);
    JLog.enterArea (32768);

    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("FixMicroAttributes started"));
    }
    System.out.println( "FixMicroAttributes started. See also the FixMicroAttributes.log" );

    final FixMicroAttributes plausi = new FixMicroAttributes( args );

    // The "done" messages follow only if fixMicros returns normally.
    plausi.fixMicros();
    System.out.println( "FixMicroAttributes done" );
    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("FixMicroAttributes done"));
    }

  }

  private void setAssessGenerator( final AssessmentGenerator aGenerator )
  {
    assessGenerator = aGenerator;
  }

}
