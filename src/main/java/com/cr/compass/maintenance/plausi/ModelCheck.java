/*
 * Completes a metamodel held in an ObjectManager by generating derived objects for existing ones:
 * attribute projections, relational links, pointer types, list types, list iterators and filters,
 * variables and DB select operations. Each object of a source group gets one such object unless
 * one already exists. completeModelDefault runs these steps in a fixed order, each in its own
 * TransactionObjectManager that is committed before the next step starts. The order matters
 * because later steps walk groups that earlier steps fill. Every create and exists helper reads
 * the shared tom field, so a transaction must be assigned before any of them is called. New
 * objects are named for every locale from LanguageManager, built from normName of the source
 * object plus a fixed prefix or suffix.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ListType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class ModelCheck
  implements ObjectIds
{
  /**
   * System id passed to ObjectManager.create by init; main sets it on the instance before calling
   * init.
   */
  private String SYSTEM_ID = null;

  private ObjectManager om = null;
  /**
   * Current transaction, replaced with a new one at the start of each step; all selects, creates
   * and existence checks go through it.
   */
  private TransactionObjectManager tom = null;

  /**
   * Used only by main, which then sets SYSTEM_ID and calls init to build om itself.
   */
  private ModelCheck()
  {
  }

  /**
   * For callers that already hold an ObjectManager; tom stays null until completeModel or another
   * step opens a transaction.
   */
  public ModelCheck(ObjectManager om)
  {
    this.om = om;
  }

  /**
   * Call this method to complete your Metamodel
   */
  public void completeModel()
  {
    completeModelDefault();
  }

  /**
   * Runs the generation steps in sequence and commits after each, so a failure in one step leaves
   * the commits of the steps before it in place.
   */
  private void completeModelDefault()
  {
    int result = 0;
    
    System.out.println("Step 1");
    // A new transaction per step keeps each step's objects in one commit and lets the next step
    // select what was just created.
    tom = new TransactionObjectManager(om);
    result += createAttributeProjections();
    tom.commit();

    System.out.println("Step 2");
    tom = new TransactionObjectManager(om);
    result += createRelLinks();
    tom.commit();

    System.out.println("Step 3");
    tom = new TransactionObjectManager(om);
    // Must run before createLists, because the list base groups CASEOBJREFTY, DBREFTY and RESREFTY
    // are filled here.
    result += createPointers();
    tom.commit();

    System.out.println("Step 4");
    tom = new TransactionObjectManager(om);
    result += createLists();
    tom.commit();

    System.out.println("Step 5");
    tom = new TransactionObjectManager(om);
    // Needs the list types from step 4, since it only walks LISTTY and reads each list's base
    // type.
    result += createOperatorUtils();
    tom.commit();

    System.out.println("Step 12");
    tom = new TransactionObjectManager(om);
    // Variables for list types are found through LISTTY_HAS_BASETY, so this step depends on the
    // lists made in step 4.
    result += createVariables();
    tom.commit();

    System.out.println("Step 13");
    tom = new TransactionObjectManager(om);
    result += createDBSelectOps();
    tom.commit();

    System.out.println("done");
  }

  /**
   * Builds one projection per attribute type across five attribute groups; the suffix tells the
   * groups apart, e.g. a DBATTRTY type named Age yields AgeDB and a Result type yields AgeRES.
   */
  private int createAttributeProjections()
  {
    int result = 0;

    // Case
    result += createAttributeProjections( POC.CASEATTRTY, "");
    // Template DB
    result += createAttributeProjections( POC.DBATTRTY, "DB" );
    // Target DB
    result += createAttributeProjections( POC.TARDBATTRTY, "DBT" );
    // DB keys
    result += createAttributeProjections( POC.DBKEYATTRTY, "DBK" );
    // Result
    result += createAttributeProjections( POC.RESATTRTY, "RES" );

    return result;
  }

  /**
   * Returns how many projections were created; an empty group yields 0 and creates nothing.
   */
  private int createAttributeProjections( PersistentGroup gp, String append )
  {
    Iterator i = tom.selectGroup(gp);
    Persistent attrTy = null;
    Persistent attrProj = null;

    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;

    while(i.hasNext())
    {
      attrTy = (Persistent)i.next();

      // The check uses the same relation and side that the creation below uses, so running the
      // step again finds earlier projections and adds no duplicates.
      if(!existsRelationToGp(attrTy, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton(), POC.ATTRPROJ))
      {
        result++;
        attrProj = tom.createPersistentObject(POC.ATTRPROJ);
        tom.createPersistentRelation(attrProj, PRC.ATTRPROJ_HAS_ATTRTY, attrTy);

        // A fresh locale iterator is taken for each new object because an iterator can be walked
        // only once.
        locales = LanguageManager.getAllLocales();
        while(locales.hasNext())
        {
          locale = (Locale)locales.next();
          // Every locale gets its own name, since normName may read a different name or fall back
          // to the id per locale.
          attrProj.setName(normName(attrTy, locale) + append , locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " AttributeProjections created for " + gp.getGroupName());

    return result;
  }

  private int createDBRef()
  {
    int result = 0;
    // Reads DB description 2100 through om rather than the transaction, then creates the reference
    // values inside the current transaction.
    DBDescription gp = (DBDescription)om.selectId(POC.DBDESCR, 2100);

    result += createDBRef(gp);

    return result;
  }

  /**
   * Adds one DBREFVAL per entry of the given DB description, linked by DBREFVAL_POINTSTO_DBENTRY,
   * unless the entry already has one on that relation.
   */
  private int createDBRef(DBDescription eventTySpec)
  {
    Iterator i = tom.selectGroup(eventTySpec);
    Persistent entry = null;
    Persistent ref = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;

    while(i.hasNext())
    {
      entry = (Persistent)i.next();

      if(!existsRelationToGp(entry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton(), POC.DBREFVAL))
      {
        result++;
        ref = tom.createPersistentObject(POC.DBREFVAL);
        tom.createPersistentRelation(ref, PRC.DBREFVAL_POINTSTO_DBENTRY, entry);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          // The name joins the description's group name and the entry name, e.g. group Events with
          // entry Fire gives EventsFire.
          ref.setName(eventTySpec.getGroupName() + normName(entry, locale), locale);
        }
      }
    }

    if(JLog.isTraceInfo())
      JLog.info(32768, result + " DBrefvals created for " + eventTySpec.getGroupName());

    return result;
  }

  private int createDBSelectOps()
  {
    int result = 0;

    // IO type
    result += createDBSelectOps(POC.DBDESCR);

    return result;
  }

  /**
   * One DBSELECTOP per object of the group, linked by DBSELECTOP_HAS_DBDESCR; e.g. a description
   * named Customer yields dBSelCustomer.
   */
  private int createDBSelectOps(PersistentGroup gp)
  {
    Iterator i = tom.selectGroup(gp);
    Persistent ty = null;
    Persistent sop = null;

    Iterator locales = null;
    Locale locale = null;
    int result = 0;

    while(i.hasNext())
    {
      ty = (Persistent)i.next();

      if(!existsRelationToGp(ty, PRC.DBSELECTOP_HAS_DBDESCR, PartnerFrom.singleton(), POC.DBSELECTOP))
      {
        result++;
        sop = tom.createPersistentObject(POC.DBSELECTOP);
        tom.createPersistentRelation(sop, PRC.DBSELECTOP_HAS_DBDESCR, ty);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          String prefix = "dBSel";

          sop.setName(prefix + normName(ty, locale), locale);
        }
      }
    }

    if(JLog.isTraceInfo())
      JLog.info(32768, result + " DBSelectOps created for " + gp.getGroupName());

    return result;
  }

  /**
   * Reads the event-type DB description related to the REXSystem and builds compensations for both
   * REACT and REQUEST objects.
   */
  private int createDirectCompensation()
  {
    int result = 0;

    REXSystem rs = tom.getREXSystem();
    DBDescription eventDescr = (DBDescription)tom.selectRelatedObject(rs, PRC.SYSTEM_HAS_DBDESCR_EVENTTY);

    result += createDirectCompensation(POC.REACT, POC.DIRECTCOMP, PRC.DIRECTCOMP_HAS_RES, eventDescr);
    result += createDirectCompensation(POC.REQUEST, POC.DIRECTCOMP, PRC.DIRECTCOMP_HAS_RES, eventDescr);

    return result;
  }

  /**
   * Considers every pair of a gp1 object and an entry of descr, so 3 reactions and 4 event entries
   * give up to 12 new objects. A pair is skipped when a gp2 object already links to both members.
   */
  private int createDirectCompensation(PersistentGroup gp1, PersistentGroup gp2, PersistentRelationType rt, DBDescription descr)
  {
    Iterator i = tom.selectGroup(gp1);
    Iterator eventIter = null;
    Persistent p1 = null;
    Persistent p2 = null;
    Persistent espec = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();
      // The event entries are selected again for each p1 because the previous iterator is
      // exhausted.
      eventIter = tom.selectGroup(descr);

      while(eventIter.hasNext())
      {
        espec = (Persistent)eventIter.next();

        // Unlike existsRelationToGp, this also requires the found gp2 object to link to this event
        // entry, so one p1 may own one compensation per entry.
        if(!existsRelationToGpWithType(p1, rt, PartnerFrom.singleton(), gp2, PRC.EVENTASSESS_HAS_EVENTTY, espec))
        {
          result++;
          p2 = tom.createPersistentObject(gp2);
          tom.createPersistentRelation(p2, rt, p1);
          tom.createPersistentRelation(p2, PRC.EVENTASSESS_HAS_EVENTTY, espec);

          locales = LanguageManager.getAllLocales();

          while(locales.hasNext())
          {
            locale = (Locale)locales.next();

            String prefix = "gen";

            // e.g. p1 named Alarm and entry named Fire give genAlarmFire.
            p2.setName(prefix + normName(p1, locale) + normName(espec, locale), locale);
          }
        }
      }
    }

    if(JLog.isTraceInfo())
      JLog.info(32768, result + " DirectCompensations created for " + gp1.getGroupName());

    return result;
  }

  /**
   * Makes one list type for each type in six base groups; the three reference groups must already
   * hold the pointers from createPointers.
   */
  private int createLists()
  {
    int result = 0;

    // Case Object type
    result += createLists(POC.CASEOBJREFTY);
    // DBentry
    result += createLists(POC.DBREFTY);
    // Number
    result += createLists(POC.NUMTY);
    // String
    result += createLists(POC.STRTY);
    // Boolean
    result += createLists(POC.BOOLTY);
    // Result
    result += createLists(POC.RESREFTY);

    return result;
  }

  /**
   * Creates one LISTTY per type, linked by LISTTY_HAS_BASETY, so a type named CustomerPointer
   * yields listCustomerPointer.
   */
  private int createLists(PersistentGroup gp)
  {
    Iterator i = tom.selectGroup(gp);
    Persistent ty = null;
    Persistent list = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;

    while(i.hasNext())
    {
      ty = (Persistent)i.next();

      if(!existsRelationToGp(ty, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton(), POC.LISTTY))
      {
        result++;
        list = tom.createPersistentObject(POC.LISTTY);
        tom.createPersistentRelation(list, PRC.LISTTY_HAS_BASETY, ty);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          String prefix = "list";

          list.setName(prefix + normName(ty, locale), locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Lists created for " + gp.getGroupName());

    return result;
  }

  /**
   * For list types over case objects, DB entries and results, adds one LISTIT named with Iterator
   * and one OBJFILTER named with Filter.
   */
  private int createOperatorUtils()
  {
    int result = 0;

    // Case Object type
    result += createOperatorUtils(POC.LISTTY, POC.LISTIT, POC.CASEOBJREFTY, PRC.OP_HAS_INTY, "Iterator");
    result += createOperatorUtils(POC.LISTTY, POC.OBJFILTER, POC.CASEOBJREFTY, PRC.OP_HAS_INTY, "Filter");
    // DBentry
    result += createOperatorUtils(POC.LISTTY, POC.LISTIT, POC.DBREFTY, PRC.OP_HAS_INTY, "Iterator");
    result += createOperatorUtils(POC.LISTTY, POC.OBJFILTER, POC.DBREFTY, PRC.OP_HAS_INTY, "Filter");
    // Result
    result += createOperatorUtils(POC.LISTTY, POC.LISTIT, POC.RESREFTY, PRC.OP_HAS_INTY, "Iterator");
    result += createOperatorUtils(POC.LISTTY, POC.OBJFILTER, POC.RESREFTY, PRC.OP_HAS_INTY, "Filter");
    return result;
  }

  /**
   * Each call handles one operator group and one base group, so the iterator and the filter of a
   * list type are created and checked independently.
   */
  private int createOperatorUtils(PersistentGroup gp1, PersistentGroup gp2, PersistentGroup gp3, PersistentRelationType rt, String append)
  {
    Iterator i = tom.selectGroup(gp1);
    Persistent p1 = null;
    Persistent p2 = null;

    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();

      // get the SpecType of BaseType. compare with the parameter for SpecType gp3.
      if(((ListType)p1).getBaseType(tom).getGroup() == gp3)
      {
        // The check is per operator group only, so a second call with OBJFILTER still adds a
        // filter to a list that already has an iterator.
        if(!existsRelationToGp(p1, rt, PartnerFrom.singleton(), gp2))
        {
          result++;
          p2 = tom.createPersistentObject(gp2);
          tom.createPersistentRelation(p2, rt, p1);

          locales = LanguageManager.getAllLocales();

          while(locales.hasNext())
          {
            locale = (Locale)locales.next();

            // e.g. list listCustomerPointer with append Iterator becomes CustomerIterator via
            // generateUtilName.
            p2.setName(generateUtilName(normName(p1, locale), append, locale) , locale);
          }
        }
      }
    }

    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Operator Utilities created for " + gp2.getGroupName());

    return result;
  }

  /**
   * Strips a leading List (any case) and then a trailing Pointer or Zeiger before adding append.
   * Example: listCustomerPointer cuts to CustomerPointer, then to Customer, giving
   * CustomerIterator.
   */
  private String generateUtilName(String base, String append, Locale locale)
  {
    String root = base;
    // Locale.equals needs an exact match, so only the plain German locale uses Zeiger; a locale
    // with a country such as de_DE gets Pointer.
    String wort = locale.equals(Locale.GERMAN) ? "Zeiger" : "Pointer";
    int wortLen = wort.length();

    if(root.length() >= 4 && root.substring(0,4).equalsIgnoreCase("List"))
      root = root.substring(4); // cut off List prefix
    int length = root.length();
    // Strictly greater keeps a root that is exactly Pointer or Zeiger instead of cutting it to an
    // empty string.
    if(length > wortLen)
    {
      if(root.substring(length - wortLen).equalsIgnoreCase(wort))
        root = root.substring(0, length - wortLen); // cut of Pointer or Zeiger
    }

    return root + append;
  }

  /**
   * Case object types and the BENDESCR and EVENTPAYDESCR groups all feed CASEOBJREFTY through the
   * same relation; DB descriptions and result types get their own reference groups.
   */
  private int createPointers()
  {
    int result = 0;

    // Case Objects
    result += createPointers(POC.CASEOBJTY, POC.CASEOBJREFTY, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);

    result += createPointers(POC.BENDESCR, POC.CASEOBJREFTY, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
    result += createPointers(POC.EVENTPAYDESCR, POC.CASEOBJREFTY, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);

    // DBentry
    result += createPointers(POC.DBDESCR, POC.DBREFTY, PRC.DBREFTY_POINTSTO_DBDESCR);

    // Result
    result += createPointers(POC.RESTY, POC.RESREFTY, PRC.RESREFTY_POINTSTO_RESTY);

    return result;
  }

  /**
   * Adds one gp2 reference type per gp1 object, linked by rt, unless one exists; e.g. Customer
   * gets CustomerPointer, or CustomerZeiger in German.
   */
  private int createPointers(PersistentGroup gp1, PersistentGroup gp2, PersistentRelationType rt)
  {
    Iterator i = tom.selectGroup(gp1);
    Persistent p1 = null;
    Persistent p2 = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();

      // The check looks only at the target group, so objects from each of the three case-object
      // source groups get their own pointer.
      if(!existsRelationToGp(p1, rt, PartnerFrom.singleton(), gp2))
      {
        result++;
        p2 = tom.createPersistentObject(gp2);
        tom.createPersistentRelation(p2, rt, p1);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          String append = "Pointer";
          if(locale.equals(Locale.GERMAN))
            append = "Zeiger";

          p2.setName(normName(p1, locale) + append, locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Pointers created for " + gp1.getGroupName());

    return result;
  }

  /**
   * Uses the RESATTRTY and RESTY objects with id 0 as the attribute type to scan and the result
   * type to link.
   */
  private int createReactions()
  {
    int result = 0;

    result += createReactions(tom.selectId(POC.RESATTRTY, 0), tom.selectId(POC.RESTY, 0));

    return result;
  }

  /**
   * For each result attribute of type gp1 that has no REACT through ATOMRES_HAS_RESATTR, creates
   * one and links it to the attribute and to result type gp2.
   */
  private int createReactions(Persistent gp1, Persistent gp2)
  {
    PersistentGroup gp  = POC.REACT;
    PersistentRelationType rt1 = PRC.ATOMRES_HAS_RESATTR;
    PersistentRelationType rt2 = PRC.RESATTR_HAS_RESATTRTY;
    Iterator i = tom.selectRelatedObjects(gp1, rt2, PartnerFrom.singleton());
    Persistent p1 = null;
    Persistent p2 = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;
    String prefix;
    DBEntry dbEntry;
    DBReferenceValue dbRef;
    PersistentRelationType rt3 = PRC.RESATTR_HAS_VALDESCR;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();

      if(!existsRelationToGp(p1, rt1, PartnerFrom.singleton(), gp))
      {
        result++;
        p2 = tom.createPersistentObject(gp);
        // Each attribute must reach a DBReferenceValue through RESATTR_HAS_VALDESCR; a null here
        // throws after the new REACT object has already been created in the transaction.
        dbRef = (DBReferenceValue)tom.selectRelatedObject(p1, rt3, PartnerTo.singleton());
        dbEntry = (DBEntry)dbRef.getDBEntry(tom);
        tom.createPersistentRelation(p2, rt1, p1);
        tom.createPersistentRelation(p2, PRC.ATOMRES_HAS_RESTY, gp2);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          prefix = "Refer";
          if(locale.equals(Locale.GERMAN))
            prefix = "Weiterleiten";

          // Named after the DB entry's id, e.g. entry 17 gives Refer17, or Weiterleiten17 in
          // German.
          p2.setName(prefix + dbEntry.getId(), locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Reactions created for " + normName(gp1, LanguageManager.getMainLocale()));

    return result;
  }

  /**
   * Creates at most one RELLINK per relation type and direction, storing the direction flag on the
   * link and naming it with the suffix, e.g. owns with DBTo gives ownsDBTo.
   */
  private int createRelLink(PersistentGroup gp, boolean dir, String append)
  {
    Iterator iRelTy = tom.selectGroup(gp);
    Persistent RelTy = null;
    RelationalLink rellink = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;

    while(iRelTy.hasNext())
    {
      RelTy = (Persistent)iRelTy.next();

      // existsRelLink compares the stored direction, so the To and From links of one relation type
      // do not block each other.
      if(!existsRelLink(RelTy, dir))
      {
        result++;
        rellink = (RelationalLink)tom.createPersistentObject(POC.RELLINK);
        rellink.setDirectionFrom(dir);
        rellink.setDirectionFrom(dir);
        tom.createPersistentRelation(rellink, PRC.RELLINK_HAS_RELTY, RelTy);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          rellink.setName(normName(RelTy, locale) + append, locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Rellinks created for " + gp.getGroupName());

    return result;
  }

  private int createRelLinks()
  {
    int result = 0;

    // rel type
    result += createRelLinks(POC.CASEOBJTYREL, "");
    result += createRelLinks(POC.DBRELTY, "DB");

    return result;
  }

  /**
   * Builds the To link (direction true) first, then the From link (direction false); e.g. suffix
   * DB gives owns DBTo and ownsDBFrom.
   */
  private int createRelLinks(PersistentGroup gp, String append)
  {
    int result = 0;

    createRelLink(gp, true,  append + "To");
    result = createRelLink(gp, false, append + "From");

    return result;
  }

  private int createResultAttributes()
  {
    int result = 0;
    DBDescription descr = null;
    // Reads DB description 2100 through om, the same description createDBRef uses.
    descr = (DBDescription)om.selectId(POC.DBDESCR, 2100);

    result += createResultAttributes(descr, POC.RESATTR, PRC.RESATTR_HAS_VALDESCR);

    return result;
  }

  /**
   * For each entry of the description, takes the DBREFVAL that points to it and adds a RESATTR
   * linked to that value and to the RESATTRTY object with id 0. The entry must already have a
   * reference value from createDBRef, or null is passed to the existence check.
   */
  private int createResultAttributes(DBDescription dbDescr, PersistentGroup resAttrSpec, PersistentRelationType rt)
  {
    Iterator i = tom.selectGroup(dbDescr);

    Persistent p1 = null;
    Persistent p2 = null;
    DBReferenceValue val = null;
    Persistent p3 = null;
    Iterator locales = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;
    p3 = om.selectId(POC.RESATTRTY, 0);

    String prefix;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();
      val = (DBReferenceValue)tom.selectRelatedObject(p1, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());

      if(!existsRelationToGp(val, rt, PartnerFrom.singleton(), resAttrSpec))
      {
        result++;
        p2 = tom.createPersistentObject(resAttrSpec);
        tom.createPersistentRelation(p2, rt, val);
        tom.createPersistentRelation(p2, PRC.RESATTR_HAS_RESATTRTY, p3);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          prefix = "Refer";
          if(locale.equals(Locale.GERMAN))
            prefix = "Weiterleiten";

          // Named after the DB entry's id, e.g. entry 10001 gives Refer10001, or Weiterleiten10001
          // in German.
          p2.setName(prefix + p1.getId(), locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " ResultAttributes created for " + dbDescr.getGroupName());

    return result;

  }

  private int createResultVariables()
  {
    int result = 0;
    PersistentGroup spec = POC.RESREFTY;
    int i=0;

    // Variable ids 0 through 5 each get a suffix _0 through _5, so every result reference type
    // gets six numbered variables.
    for(i=0; i<6; i++)
    {
      result = createVariable(spec, Variable.VARTYPE_RESULT, i, "_" + i);
    }

    return result;
  }

  /**
   * Creates an object with an explicit id and names it in German only, e.g. group name X and
   * number 5 give X5.
   */
  private Persistent createTestObject(ManagedGroup group, int number)
  {
    Persistent obj = tom.createPersistentObject(group, number);
    String s = group.getGroupName() + number;
    obj.setName(s, Locale.GERMAN);
    return obj;
  }

  /**
   * Builds a small fixture in one committed transaction: one object per metamodel group, a list
   * over a DB reference type, two entries in description 2100, three event entries and the id-0
   * result attribute and result types that the reaction and result-attribute steps look up.
   */
  private void createTestObjects(int base)
  {
    tom = new TransactionObjectManager(om);
    createTestObject(POC.CASEATTRTY, base);
    createTestObject(POC.DBATTRTY, base);
    createTestObject(POC.TARDBATTRTY, base);
    createTestObject(POC.DBKEYATTRTY, base);
    createTestObject(POC.RESATTRTY, base);
    createTestObject(POC.CASEOBJTYREL, base);
    createTestObject(POC.DBRELTY, base);
    createTestObject(POC.CASEOBJTY, base);
    createTestObject(POC.DBDESCR, base);
    createTestObject(POC.NUMTY, base);
    createTestObject(POC.STRTY, base);
    createTestObject(POC.BOOLTY, base);
    createTestObject(POC.CASEOBJREFTY, base);
    Persistent pdb = createTestObject(POC.DBREFTY, base);
    Persistent plt = createTestObject(POC.LISTTY, base);
    Persistent p = createTestObject(POC.DBDESCR, base);
    p = createTestObject(POC.DBREFTY, base);
    tom.createPersistentRelation(plt, PRC.LISTTY_HAS_BASETY, pdb);

    // The description with id 2100 matches the one createDBRef and createResultAttributes select.
    DBDescription drex = (DBDescription)createTestObject(POC.DBDESCR, 2100);
    p = createTestObject(drex, 10001);
    p = createTestObject(drex, 100002);

    REXSystem system = tom.getREXSystem();
    DBDescription d = (DBDescription)tom.selectRelatedObject(system, PRC.SYSTEM_HAS_DBDESCR_EVENTTY);
    p = createTestObject(d, 1);
    p = createTestObject(d, 2);
    p = createTestObject(d, 3);

    p = createTestObject(POC.RESATTRTY, 0);
    p = createTestObject(POC.RESTY, 0);

    tom.commit();
  }

  /**
   * Keys variables by both varType and varId and also covers the list type built on each type.
   * Names get a RES prefix and the trailing Pointer or Zeiger is removed, e.g. ResultPointer with
   * _2 gives RESResult_2.
   */
  private int createVariable(PersistentGroup gp, int varType, int varId, String append)
  {
    Iterator i = tom.selectGroup(gp);
    Persistent p1 = null;
    Variable p2 = null;
    Iterator locales = null;
    Iterator locales2 = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;
    Persistent listType = null;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();

      // The check needs the type and the id to match, so ids 0 to 5 can coexist on one data type.
      if(!existsVariable(p1, varType, varId))
      {
        result++;
        p2 = (Variable)tom.createPersistentObject(POC.VARIABLE);
        p2.setVarType(varType);
        p2.setVarId(varId);
        tom.createPersistentRelation(p2, PRC.VAR_HAS_DATATY, p1);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          p2.setName("RES" + generateVariableName(
            normName(p1, locale), locale) + append, locale);
        }
      }

      // Finds the list type whose LISTTY_HAS_BASETY points to p1, the same side createLists links;
      // null when none, so lists must exist first.
      listType = tom.selectRelatedObject(p1, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());

      if(listType != null)
      {
        // list type built on this type
        if(!existsVariable(listType, varType, varId))
        {
          result++;
          p2 = (Variable)tom.createPersistentObject(POC.VARIABLE);
          p2.setVarType(varType);
          p2.setVarId(varId);
          tom.createPersistentRelation(p2, PRC.VAR_HAS_DATATY, listType);

          locales2 = LanguageManager.getAllLocales();

          while(locales2.hasNext())
          {
            locale = (Locale)locales2.next();

            p2.setName("RES" + generateVariableName(
              normName(listType, locale), locale) + append, locale);
          }
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Variable created for " + gp.getGroupName());

    return result;
  }

  /**
   * Keys variables by varType only, so each data type gets at most one variable of that kind. The
   * suffix depends on the main locale, not the loop locale, so all locale names share it.
   */
  private int createVariable(PersistentGroup gp, int varType, String appendGerman, String appendEnglish)
  {
    Iterator i = tom.selectGroup(gp);
    Persistent p1 = null;
    Variable p2 = null;
    Iterator locales = null;
    Iterator locales2 = null;
    Locale locale = null;
    int result = 0;
    int i2 = 0;

    while(i.hasNext())
    {
      p1 = (Persistent)i.next();

      if(!existsVariable(p1, varType))
      {
        result++;
        p2 = (Variable)tom.createPersistentObject(POC.VARIABLE);
        p2.setVarType(varType);
        tom.createPersistentRelation(p2, PRC.VAR_HAS_DATATY, p1);

        locales = LanguageManager.getAllLocales();

        while(locales.hasNext())
        {
          locale = (Locale)locales.next();

          String append = appendEnglish;
          if(LanguageManager.getMainLocale().equals(Locale.GERMAN))
            append = appendGerman;

          // e.g. CustomerPointer in English with main locale German gives CustomerAktuell.
          p2.setName(generateVariableName(normName(p1, locale), locale) + append, locale);
        }
      }
    }
    if(JLog.isTraceInfo())
      JLog.info(32768, result + " Variable created for " + gp.getGroupName());

    return result;
  }

  private int createVariables()
  {
    int result = 0;

    // Case Object type
    result += createVariables(POC.CASEOBJREFTY);
    // DBentry
    result += createVariables(POC.DBREFTY);
    // Result
    result += createResultVariables();

    return result;
  }

  /**
   * Adds a risk-context variable (Current/Aktuell) and a list-element variable (Ongoing/Laufend)
   * for every type in gp.
   */
  private int createVariables(PersistentGroup gp)
  {
    int result = 0;

    createVariable(gp, Variable.VARTYPE_RISK_CONTEXT, "Aktuell", "Current");
    result = createVariable(gp, Variable.VARTYPE_LOCAL_LISTELEMENT, "Laufend", "Ongoing");

    return result;
  }

  private void doAnalogStuff()
  {
    // Opens a transaction without committing it; loads entries 1 and 3 of description 2128 and
    // asks the first for its individuals in the hierarchy.
    tom = new TransactionObjectManager(om);
    DBDescription de = (DBDescription)om.selectId(POC.DBDESCR, 2128);

    DBEntry e1 = (DBEntry)tom.selectId(de, 1);
    DBEntry e2 = (DBEntry)tom.selectId(de, 3);

    e1.getIndividualsInHierarchy(om, true);

    System.out.println("done");
  }

  /**
   * Loads entry 34 of description 2139, calls getTemplateEntry inside the transaction, then
   * commits it.
   */
  private void doTemplateStuff()
  {
    tom = new TransactionObjectManager(om);

    DBEntry e;
    Persistent p1;
    Persistent plt;
    Persistent pr;
    DBDescription d = (DBDescription)om.selectId(POC.DBDESCR, 2139);

    e = (DBEntry)tom.selectId(d, 34);
    e.getTemplateEntry(tom);

    tom.commit();

    System.out.println("done");
  }

  /**
   * Returns true on the first object related through rt on side pf whose group is identical to gp;
   * false when none match or there are no related objects.
   */
  private boolean existsRelationToGp(Persistent p1, PersistentRelationType rt,
    RelationPartner pf, PersistentGroup gp)
  {
    Iterator i = null;
    Persistent p2 = null;
    int i2 = 0;
    boolean res = false;

    i = tom.selectRelatedObjects(p1, rt, pf);
    while(i.hasNext())
    {
      p2 = (Persistent)i.next();
      if(p2.getGroup() == gp)
      {
        res = true;
        break;
      }
    }
    return res;
  }

  /**
   * Like existsRelationToGp, but a gp object counts only if it is also linked to p3 through rt2.
   */
  private boolean existsRelationToGpWithType(Persistent p1, PersistentRelationType rt1,
    RelationPartner pf, PersistentGroup gp, PersistentRelationType rt2, Persistent p3)
  {
    Iterator i = null;
    Persistent p2 = null;
    int i2 = 0;
    boolean res = false;

    i = tom.selectRelatedObjects(p1, rt1, pf);
    while(i.hasNext())
    {
      p2 = (Persistent)i.next();
      if(p2.getGroup() == gp)
      {
        // already linked to p3 via rt2?
        if(tom.existsRelation(p2, rt2, p3))
        {
          res = true;
          break;
        }
      }
    }
    return res;
  }

  /**
   * True when p1 already has a RELLINK through RELLINK_HAS_RELTY whose stored direction equals
   * dir.
   */
  private boolean existsRelLink(Persistent p1, boolean dir)
  {
    Iterator i = null;
    Persistent p2 = null;
    int i2 = 0;
    boolean res = false;

    i = tom.selectRelatedObjects(p1, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
    while(i.hasNext())
    {
      p2 = (Persistent)i.next();
      if(p2.getGroup() == POC.RELLINK)
      {
        if(((RelationalLink)p2).isDirectionFrom() == dir)
        {
          res = true;
          break;
        }
      }
    }
    return res;
  }

  /**
   * True when a VARIABLE with this varType already has p1 as its data type, whatever its variable
   * id.
   */
  private boolean existsVariable(Persistent p1, int varType)
  {
    Iterator i = null;
    Persistent p2 = null;
    int i2 = 0;
    boolean res = false;

    i = tom.selectRelatedObjects(p1, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());

    while(i.hasNext())
    {
      p2 = (Persistent)i.next();

      if(p2.getGroup() == POC.VARIABLE)
      {
        if(((Variable)p2).getVarType() == varType)
        {
          res = true;
          break;
        }
      }
    }
    return res;
  }

  /**
   * Like the two-argument version, but the variable id must match as well.
   */
  private boolean existsVariable(Persistent p1, int varType, int varId)
  {
    Iterator i = null;
    Persistent p2 = null;
    int i2 = 0;
    boolean res = false;

    i = tom.selectRelatedObjects(p1, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());

    while(i.hasNext())
    {
      p2 = (Persistent)i.next();

      if(p2.getGroup() == POC.VARIABLE)
      {
        if(((Variable)p2).getVarType() == varType)
        {
          if(((Variable)p2).getVarId() == varId)
          {
            res = true;
            break;
          }
        }
      }
    }
    return res;
  }

  /**
   * Removes only a trailing Pointer or Zeiger, ignoring case. E.g. CustomerZeiger in German gives
   * Customer, while listCustomerPointer in English gives listCustomer.
   */
  private String generateVariableName(String base, Locale locale)
  {
    String base2 = base;
    int length = base2.length();
    String append = locale.equals(Locale.GERMAN) ? "Zeiger" : "Pointer";

    int appLen = append.length();

    // Strictly greater keeps a base that is exactly the suffix instead of leaving an empty name.
    if(length > appLen)
    {
      if(base2.substring(length - appLen).equalsIgnoreCase(append))
        base2 = base2.substring(0, length - appLen); // cut of Pointer or Zeiger
    }

    return base2;
  }


  private void init()
  {
    // Builds the ObjectManager for SYSTEM_ID, so SYSTEM_ID must be set first.
    om = ObjectManager.create(SYSTEM_ID, false, false, false);
  }

  /**
   * Starts logging, builds the ObjectManager for a fixed system id, initialises CP with it and
   * runs the full completion.
   */
  public static void main( String[] args )
  {
    JLog.startLog(
      "ModelCheck",
      JLog.makeAbsoluteLogFileName("ModelCheck.log"),
      false,
      16384,
      true
    );
    JLog.enterArea(16384);

    ModelCheck impl = new ModelCheck();
    impl.SYSTEM_ID = "dab7";
    impl.init();
    CP.init(impl.om);
    impl.completeModel();
  }

  /**
   * Falls back to the id string when the object has no name in this locale, so generated names
   * always have a base. getName must not return null, since its length is read.
   */
  private String normName(Persistent p, Locale locale)
  {
    String oldName = p.getName(locale);
    if(oldName.length() == 0)
    {
      oldName = p.getIdString();
    }
    return oldName;
  }

  /**
   * Opens each UI appearance description for modification, sets its micro attribute 0 to 8, and
   * commits all changes together.
   */
  private void setUIalignmentWest()
  {
    tom = new TransactionObjectManager(om);

    Persistent p;
    UIAppearanceDescription ad;
    UIAppearanceDescription modified;

    Iterator i = tom.selectGroup(POC.UIAPPEARANCEDESCR);

    while(i.hasNext())
    {
      ad = (UIAppearanceDescription)i.next();
      modified = null;
      try
      {
        modified = tom.modifyPersistentObject(ad);
      }
      catch(Exception ex)
      {
        p = null;
      }
      modified.getMicroAttributes().setInt(0, 8);
    }

    tom.commit();
  }

  private void updateBenefitEventRelation()
  {
  }

  private void updateSourceTypeStuff01()
  {
  }

  /**
   * For source type 1, moves the unknown-reaction link of each attribute description of its object
   * descriptions from request 2 to request 34. The new link is created before the old one is
   * deleted.
   */
  private void updateSourceTypeStuff02()
  {
    tom = new TransactionObjectManager(om);

    SourceType st = (SourceType)tom.selectId(POC.SRCTY, 1);
    Persistent p = null;
    RequestOfInformation req1 = (RequestOfInformation)tom.selectId(POC.REQUEST, 2);
    RequestOfInformation req2 = (RequestOfInformation)tom.selectId(POC.REQUEST, 34);

    Iterator i1 = tom.selectRelatedObjects(st, PRC.SRCTY_HAS_SRCOBJDESCR);
    SourceObjectDescription p1 = null;
    Iterator i2 = null;
    SourceAttributeDescription p2 = null;
    while(i1.hasNext())
    {
      p1 = (SourceObjectDescription)i1.next();

      i2 = tom.selectRelatedObjects(p1, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
      while(i2.hasNext())
      {
        p2 = (SourceAttributeDescription)i2.next();
        tom.createPersistentRelation(p2, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, req2);
        tom.deletePersistentRelation(p2, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, req1);
      }
    }
    tom.commit();
    System.out.println("done");
  }
}
