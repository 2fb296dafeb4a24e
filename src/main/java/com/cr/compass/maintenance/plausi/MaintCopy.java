package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

/**
 * Dieses Programm kopiert die Maintenance DB entries von einem System in ein anderes
 * bestehendes System.
 * Achtung. Es ueber schreibt keine bestehende Eintraege.
 */

public class MaintCopy {

	//Diese Methode kopiert eine Gruppe von einem Quell-Objekt in ein Ziel-Objekt.
	public static void copyGp( final int gpid, final ObjectManager omsrc, final TransactionObjectManager omTar )
  {

    final ManagedGroup mG = (ManagedGroup)omsrc.selectId( POC.MAINTDBDESC, gpid );
    // The group is looked up by the same id in the target, so both systems must contain group
    // gpid.
    final ManagedGroup mGTar = (ManagedGroup)omTar.selectId( POC.MAINTDBDESC, gpid );
    final Iterator itEg   = omsrc.selectGroup( mG );
    while( itEg.hasNext() )
    {
      final MaintDBEntry newEg = (MaintDBEntry)itEg.next();
      // check existence of same id
      final MaintDBEntry existingEg = (MaintDBEntry)omTar.selectId( mGTar, newEg.getIdInt() );
      if( existingEg == null )
      {
        // create new element with same id and names
        final MaintDBEntry theNewEg = (MaintDBEntry)omTar.createPersistentObject( mGTar, newEg.getIdInt() );
        theNewEg.setNames( newEg.getNames() );
        // Each new entry is committed on its own, so a failure partway leaves the entries before
        // it in place.
        omTar.commit();
      }
      else
      {
        // open existing element for modification
        try
        {
          final MaintDBEntry modifiedEg = omTar.modifyPersistentObject( existingEg );
        }
        catch( final Exception e )
        {
          // Modification failures are printed and the loop continues with the next entry.
          System.out.println("exception in modify obj " + e);
        }
      }
    }

  }

  public static void main (final String[] args)
	{

    JLog.startLog ("TestThread",
                    JLog.makeAbsoluteLogFileName("MaintCopy.log"),
                   false, 32770, false);
    JLog.enterArea (32768);
    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("MaintCopy started"));
    }
    System.out.println( "maintCopy started" );

		// Source and target system ids are fixed here; every maintenance DB group of the source is
		// copied with copyGp.
		final String sysname = "DABHM1";
		final String targetsysname = "GCR_POS";

		if (JLog.isTraceInfo ()) {
			JLog.info (new LogText ( "Copying maintenance DB entries from " + sysname + "to " + targetsysname));
		}

		//Set the default locale
		Locale.setDefault(Locale.GERMAN);

    //open the source and the target system
		final ObjectManager omSrc = ObjectManager.create(sysname,false,false, false);
    final ObjectManager omTar = ObjectManager.create(targetsysname,false,false, false);
		final TransactionObjectManager tomTar = new TransactionObjectManager(omTar);
    for( final Iterator itGp = omSrc.selectGroup( POC.MAINTDBDESC ); itGp.hasNext(); )
    {
      copyGp( ((ManagedGroup)itGp.next()).getIdInt(), omSrc, tomTar );
    }

    if (JLog.isTraceInfo ()) {
      JLog.info (new LogText ("MaintCopy done"));
    }
    System.out.println( "maintCopy done" );

	}
}
