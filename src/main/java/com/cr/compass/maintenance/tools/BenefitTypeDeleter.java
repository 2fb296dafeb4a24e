/*
 * Removes every reference to one benefit type from a tariff database within a single transaction.
 * main checks the arguments, init loads the object manager and wraps it in a
 * TransactionObjectManager, and instMain sets the maintenance role, runs deleteBenefitType and
 * commits only if no lock exception was thrown. deleteBenefitType looks up the benefit type by id
 * and passes it to four adapt methods, which share the tom field and either detach, re-point or
 * delete each referencing object. Each removal is printed to standard output.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.CompanySpecificTariffParameter;
import com.cr.compass.general.CompanySpecificTariffParameterValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleHashSet;

import java.util.Iterator;
import java.util.Set;

/**
 * <p>Beschreibung : Migrationstool zum Löschen eines Leistungstyps</p>
 *
 * Adaptiert alle Referenzen auf den gegebenen Leistungstyp.
 * CompensationRules werden nur gelöscht, wenn ihnen keine
 * BenefitCompensation mehr bleibt
 *
 */

public class BenefitTypeDeleter {
  /**
   * Transaction that all lookups, deletions and the final commit go through.
   */
  private TransactionObjectManager tom = null;
  /**
   * Id of the benefit type whose references are removed, read from the second program argument.
   */
  private int  oldId;
  
  public BenefitTypeDeleter(TransactionObjectManager _tom, int _oldId) {
    this.tom = _tom;
    this.oldId = _oldId;
  }

  /**
   * For each compensation linked to bt, only the link is dropped while other benefit types remain.
   * Otherwise the compensation is detached from every rule and deleted, and rules left without
   * compensations are deleted too. Example: a compensation for types A and B loses only A, while
   * one for A alone is deleted.
   */
  private void adaptBenefitCompensations( BenefitType bt ) throws PersistentObjectIsLockedException {
    Iterator ibc = tom.selectRelatedObjects( bt, PRC.BENCOMP_HAS_BENTY, PartnerFrom.singleton());
    while( ibc.hasNext()) {
      BenefitCompensation bc = (BenefitCompensation) ibc.next();
      System.out.println("INFO: delete " + bt + " from " + bc );
      // The link is removed before getBenefitType runs, so the check below sees only the remaining
      // types.
      tom.deletePersistentRelation( bc, PRC.BENCOMP_HAS_BENTY, bt );
      Iterator ibt = bc.getBenefitType( tom );
      // The compensation still serves another benefit type, so it and its rules are kept.
      if( ibt.hasNext()) continue;
      for( CompensationRule cr : bc.getUsingCompensationRules( tom )) {
        System.out.println("INFO: delete " + bc + " from " +  cr );
        tom.deletePersistentRelation( cr, PRC.COMPRULE_HAS_BENCOMP, bc );
        Iterator ibcomp = cr.getBenefitCompensation( tom );
        if(!ibcomp.hasNext() ) {
          System.out.println("INFO: delete " + cr );
          tom.deletePersistentObjectAndItsRelations( cr );
        }
      }
      System.out.println("INFO: delete " + bc );
      tom.deletePersistentObjectAndItsRelations( bc );
    }
  }

  /**
   * Each filter containing bt is replaced by the filter for its remaining types, which
   * FilterMap.getBenefitFilter supplies. Example: filter {A, B} with A removed hands its POS nodes
   * to the filter for {B}. The old filter is always deleted afterwards.
   */
  private  void adaptBenefitFilters( BenefitType bt ) throws PersistentObjectIsLockedException {
    Iterator ibf = tom.selectRelatedObjects( bt, PRC.BENFILTER_HAS_BENTY, PartnerFrom.singleton());
    while( ibf.hasNext()) {
      BenefitFilter bf = (BenefitFilter) ibf.next();
      Iterator ibty = bf.getBenefitTypes( tom );
      Set othertypes = new SimpleHashSet( ibty );
      othertypes.remove( bt );
      BenefitFilter nbf = null;
      if( othertypes.size() > 0 )
        nbf = FilterMap.getBenefitFilter( othertypes, tom );
      // adaptPosNodes reads the using nodes through bf, so it runs before bf and its relations are
      // deleted.
      adaptPosNodes( bf, nbf );     
      System.out.println("INFO: deleted  " +  bf );
      tom.deletePersistentObjectAndItsRelations( bf );
    }
  }
  
  /**
   * A null nbf means the filter had no other benefit type, so each using POS node is deleted
   * instead of being re-pointed.
   */
  private  void adaptPosNodes( BenefitFilter bf, BenefitFilter nbf)
      throws PersistentObjectIsLockedException {
    for( POSNode pn : bf.getUsingPOSNodes( tom )) {
      if( nbf != null ) {
        pn.setBenefitFilter( nbf, tom );
        System.out.println("INFO: updated Filter " + pn + " - "  + nbf);
      } else {
        System.out.println("INFO: deleted  " +  pn );
        tom.deletePersistentObjectAndItsRelations( pn );
      }
    }
  }

  /**
   * Company-specific tariff parameters lose their link to bt and are deleted once no benefit type
   * is left. Parameter values linked to bt are deleted outright, whatever other types they have.
   */
  private  void adaptTariffCSPs( BenefitType bt ) throws PersistentObjectIsLockedException {
    Iterator itcsp = tom.selectRelatedObjects( bt, PRC.TARCSP_HAS_BENTY, PartnerFrom.singleton());
    while( itcsp.hasNext()) {
      CompanySpecificTariffParameter tcsp = (CompanySpecificTariffParameter) itcsp.next();
      tom.deletePersistentRelation( tcsp, PRC.TARCSP_HAS_BENTY, bt );
      System.out.println("INFO: deleted " + tcsp + " TARCSP_HAS_BENTY " + bt );
      Iterator  itbt = tcsp.getBenefitTypes( tom );
      if( !itbt.hasNext()) {
        System.out.println("INFO:  deleted " + tcsp );
        tom.deletePersistentObjectAndItsRelations( tcsp );
      }
    }

    Iterator ircsp = tom.selectRelatedObjects( bt, PRC.TARCSPVAL_HAS_BENTY, PartnerFrom.singleton());
    while( ircsp.hasNext() ) {
      CompanySpecificTariffParameterValue tcspv =  
              (CompanySpecificTariffParameterValue) ircsp.next();
      System.out.println("INFO:  deleted " + tcspv + " TARCSPVAL_HAS_BENTY " + bt );
      tom.deletePersistentObjectAndItsRelations( tcspv );
    }
    
  }

  /**
   * Attribute types only lose their link to bt and are kept, while attributes linked to bt are
   * deleted with all their relations.
   */
  private  void adaptTariffDBAttributes( BenefitType bt ) throws PersistentObjectIsLockedException {
    Iterator ibtyt = tom.selectRelatedObjects( bt, PRC.TARDBATTRTY_HAS_BENTY, PartnerFrom.singleton());
    while( ibtyt.hasNext()) {
      TariffDBAttributeType tdbaty = (TariffDBAttributeType) ibtyt.next();
      tom.deletePersistentRelation( tdbaty, PRC.TARDBATTRTY_HAS_BENTY, bt );
      System.out.println("INFO: deleted " + tdbaty + " TARDBATTRTY_HAS_BENTY " + bt );
    }
    Iterator attrit = tom.selectRelatedObjects( bt, PRC.TARDBATTR_HAS_BENTY, PartnerFrom.singleton());
    while( attrit.hasNext() ) {
      TariffDBAttribute tdbat = (TariffDBAttribute) attrit.next();
      System.out.println("INFO: deleted " + tdbat.getInfoString( tom ) );
      tom.deletePersistentObjectAndItsRelations( tdbat );
    }
  }

  /**
   * The benefit type is looked up through the benefit-type DB description and the id given at
   * construction. Only its referencing objects are adapted here; the benefit type object itself is
   * passed on but not deleted.
   */
  private void deleteBenefitType() throws PersistentObjectIsLockedException {
    DBDescription dbdes = tom.getREXSystem().getDBDescriptionBenefitType();
    BenefitType oldBenefitType = (BenefitType) tom.selectId(dbdes, oldId);
    System.out.println("INFO delete " + oldBenefitType );
    adaptBenefitCompensations(oldBenefitType );
    adaptTariffCSPs( oldBenefitType );
    adaptTariffDBAttributes( oldBenefitType );
    adaptBenefitFilters( oldBenefitType );
  }

  /**
   * Erwartet als Parameter das System und die Id des zu löschenden Leistungstyps.
   * @param args String[]
   */
  public static void main(String[] args) {
    /**
     * Konfiguration
     */
    JLog.startLog("BenefitTypeDeleter",
                  JLog.makeAbsoluteLogFileName("BenefitTypeDeleter.log"),
                  false, 32768, true);
    JLog.enterArea(32768);


    /**
     * Übergabeparameter prüfen
     */
    if (args.length != 2) {
      // With a wrong argument count, only the usage line is printed, and the program exits with
      // status 0.
      System.out.println("BenefitTypeDeleter  SYSTEM oldBenefitTypeId");
      System.exit(0);
    }

    /**
     * Run it
     */
    System.out.println("BenefitTypeDeleter started");
    // init loads the whole system before any deletion starts.
    BenefitTypeDeleter benefitTypeDeleter = init(args);
    benefitTypeDeleter.instMain();
    System.out.println("BenefitTypeDeleter started");
    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("BenefitTypeDeleter done"));
    }
    System.out.println("BenefitTypeDeleter done");
  }

  private void instMain() {
    // The maintenance role is set before any change is made through tom.
    MaintRole.setCurrentRole(MaintRole.getMaintRole(tom, MaintRole.GCRE_USER_FOR_POS));
    boolean commit = false;
    try {
      deleteBenefitType();
      // Reached only when deleteBenefitType returns normally, so a lock exception leaves the
      // transaction uncommitted.
      commit = true;

    }
    catch (PersistentObjectIsLockedException ex) {
      JLog.exception(ex);
      ex.printStackTrace();
    }

    if( commit ) {
      // A return code of 0 counts as success. Any other code is only logged as an error.
      if (tom.commit( true ).getReturnCode() == 0) {
        if (JLog.isTraceInfo()) {
          JLog.info(new LogText(" commit ok "));
        }
      }
      else {
        JLog.error(" commit error ");
      }
    } else {
      JLog.error(" no commit due to exceptionr ");
      JLog.error(" no commit due to exceptionr ");
    }
  }

  /**
   * init
   * @param args String[]
   * @return BenefitTypeDeleter
   */
  private static BenefitTypeDeleter init(String[] args) {

    // args[0] names the system to load. initialLoad must finish before CP.init and the transaction
    // manager use the object manager.
    ObjectManager om = ObjectManager.create(args[0], false, false, false);
    om.initialLoad();

    CP.init(om);
    TransactionObjectManager tom = new TransactionObjectManager(om);

    /**
    * Parameter auslesen
    */
    int oldBenefitId = Integer.parseInt(args[1]);

    return new BenefitTypeDeleter( tom, oldBenefitId );
  }
}
