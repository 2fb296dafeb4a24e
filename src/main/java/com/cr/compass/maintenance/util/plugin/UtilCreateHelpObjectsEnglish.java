/*
 * Writes English help-text objects into the maintenance help-text table and commits them in one
 * transaction. doAction first prints the CSP, TARCSP and risk-type groups as quoted id/name lines.
 * It then feeds three hard-coded string tables to the two add methods: general entries keyed
 * directly by id, CSP records whose group is chosen from the id, and risk-type entries. For
 * grouped entries the help id is read from the matching pool object through CP.getHelpId, and that
 * help id is either created or opened for modification, then given the file path as its English
 * name. All work goes through one TransactionObjectManager that doAction creates and commits last.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

/**
 * Maintenance utility whose doAction loads English help file paths. The two private methods share
 * the same lookup-and-store steps but read different record layouts and choose the parent group
 * differently.
 */
public class UtilCreateHelpObjectsEnglish implements UtilFunctionsDescription
{
	/**
	 * Reads values as id/path pairs, so its length must be even: with an odd length the second
	 * values[i++] throws ArrayIndexOutOfBoundsException. With a null parentGroup the id is the
	 * help id itself; otherwise the id selects an object in parentGroup and that object's help id
	 * is used.
	 */
	private void addHelpValues(TransactionObjectManager manager,
                             PersistentGroup            parentGroup,
                             String[]                   values)
	{
    int i = 0;

    // Fetched once per call; every help-text select and create in the loop uses this description.
    MaintDBDescription maintHelpTextDBDescription = 
                        MaintDBDescription.getMaintHelpTextDBDescription(manager);
    
    // The loop consumes two entries per pass; i is advanced by the two values[i++] reads, not by
    // the while header.
    while (i < values.length)
    {
      // Integer.parseInt throws NumberFormatException for a non-numeric id, which leaves doAction
      // before its commit.
      int      index           = Integer.parseInt(values[i++]);
      int      helpId;
      String   helpText        = values[i++];
        
      // Entries with a null or empty path are skipped, but i has already moved past both fields,
      // so the pairs stay aligned.
      if (helpText != null && helpText.length() > 0)
      {
        if (parentGroup == null)
        {
          // Example: case entry "7" stores "Knowledge/index.html" under help id 7 directly.
          helpId = index;
        }
        else
        {
          // Example: risk-type entry "71" selects object 71 of the group and uses that object's
          // help id, not 71, as the help-text key.
          Persistent persistent = manager.selectId(parentGroup,index);

          if(persistent == null)
          {
            System.out.println("no persistent object with id "+index+" found ");
            // -1 marks the entry to be skipped after the message, so nothing is written for it.
            helpId = -1;
          }
          else
          {
            // Different entries can yield the same help id; each of them then runs the store steps
            // below for that same help id.
            helpId = CP.getHelpId(persistent);            
          }
        }

        // Only a resolved help id reaches the help-text table, so an entry with no matching group
        // object changes nothing.
        if(helpId != -1)
        {
          // Looking the help id up first decides between creating a help-text object and renaming
          // the existing one, so running the utility again on the same data takes the rename
          // branch for ids already stored.
          Persistent helpText1 = manager.selectId(maintHelpTextDBDescription, helpId);
        
          if (helpText1 == null)
          {
            // The new object takes the help id as its own id, so a later selectId with the same
            // help id finds it.
            helpText1 = manager.createPersistentObject(maintHelpTextDBDescription, helpId);

            // Only the English name is set, and it holds the path string.
            helpText1.setName(helpText, Locale.ENGLISH);
            
            System.out.println("created "+ helpText1.getName(Locale.ENGLISH));
          }
          else
          {
            try
            {
              // The object returned by modifyPersistentObject replaces the selected one before
              // setName. If PersistentObjectIsLockedException is thrown, it is ignored and setName
              // runs on the object as it was selected.
              helpText1 = manager.modifyPersistentObject(helpText1);
            }
            catch (PersistentObjectIsLockedException e) {}
  
            // The English name is overwritten with the path whatever it held before.
            helpText1.setName(helpText, Locale.ENGLISH);

            System.out.println("object updated "+  helpText1.getName(Locale.ENGLISH));      
          }
        }        
      }
    }
	}
	
	/**
	 * Reads values as records of four fields: id, label, file name and title. The parent group is
	 * picked from the id, and the stored English name is "Knowledge/" plus the file name, so only
	 * the id and the file name shape what is stored. The array length must be a multiple of four,
	 * or a values[i++] throws ArrayIndexOutOfBoundsException.
	 */
	private void addHelpValuesForCSP(TransactionObjectManager manager,
                                   String[]                   values)
	{
    int i = 0;

    MaintDBDescription maintHelpTextDBDescription = 
                        MaintDBDescription.getMaintHelpTextDBDescription(manager);
    
    // Each pass reads four entries, so i moves by four per record.
    while (i < values.length)
    {
      // Parsed as in addHelpValues; a non-numeric id throws NumberFormatException.
      int      index           = Integer.parseInt(values[i++]);
      int      helpId;
      String   helpText        = values[i++];      
      // Example: record "1070" stores "Knowledge/cspciloadingwaiverpermille.htm".
      String   pathName        = "Knowledge/" + values[i++];
      String   helpTextFileName= values[i++];
      
      // Chosen per record below, so CSP and TARCSP records can share one array; for example, 159
      // resolves in POC.CSP and 1003 in POC.TARCSP.
      PersistentGroup parentGroup = null;
      
      if (values == null || pathName.length() == 0) continue;
        
      // ids below 1000 belong to CSP, the others to TARCSP
      if (index < 1000)
        parentGroup = POC.CSP;
      else
        parentGroup = POC.TARCSP;
      
      if (parentGroup == null)
      {
        helpId = index;
      }
      else
      {
        // The help id comes from the CSP or TARCSP object with this id; an id missing from its
        // group prints a message and is skipped.
        Persistent persistent = manager.selectId(parentGroup,index);

        if(persistent == null)
        {
          System.out.println("no persistent object with id "+index+" found ");
          helpId = -1;
        }
        else
        {
          helpId = CP.getHelpId(persistent);            
        }
      }

      if(helpId != -1)
      {
        // From here the create-or-rename steps match addHelpValues, with pathName as the stored
        // name.
        Persistent helpText1 = manager.selectId(maintHelpTextDBDescription, helpId);
      
        if (helpText1 == null)
        {
          // A new help-text object is created under the help id and gets the prefixed path as its
          // English name.
          helpText1 = manager.createPersistentObject(maintHelpTextDBDescription, helpId);

          helpText1.setName(pathName, Locale.ENGLISH);
          
          System.out.println("created "+ helpText1.getName(Locale.ENGLISH));
        }
        else
        {
          try
          {
            // As in addHelpValues, a PersistentObjectIsLockedException is ignored and the selected
            // object is renamed.
            helpText1 = manager.modifyPersistentObject(helpText1);
          }
          catch (PersistentObjectIsLockedException e) {}

          helpText1.setName(pathName, Locale.ENGLISH);

          System.out.println("object updated "+  helpText1.getName(Locale.ENGLISH));      
        }
      }        
    }
	}
	
	/**
	 * Runs everything through one TransactionObjectManager built from the passed manager; the
	 * changes made through it are committed by the final commit call.
	 */
	@Override
	public void doAction(ObjectManager objectManager)
	{
    // Pairs of id and path, stored with a null parent group, so each id is the help id itself; for
    // example, "8" puts "Maintenance/index.html" under help id 8.
    String[] caseHelpTexts = 
    {
      "1",      "Maintenance//riskhierarchy.htm",
      "2",      "Maintenance/selectionofriskindependentdatabases.htm",
      "3",      "Maintenance/cspeditor1.htm",
      "4",      "Maintenance/general.htm",
      "5",      "poser.html",
      "6",      "exit1.html",
      "7",      "Knowledge/index.html",
      "8",      "Maintenance/index.html",
      "9",      "printingfiles.html.html",
      "10",     "consolitation.htm",
      "11",     "Maintenance/compensationeditor.htm",
      "12",     "Maintenance/databaseeditors.htm",
      "13",     "Maintenance/directaccesswithtableformat.htm",
      "14",     "POSEditor/componentsoftheposeditor.htm",
      "15",     "POSEditor/komponentendesposeditors.htm",
      "16",     "Maintenance/directassessmenteditor.htm",
      "17",     "Maintenance/accessviasearchfunctionality.htm",
      "18",     "Maintenance/directaccesswithlistformat.htm"
    };

    // Pairs of risk-type id and path; each id is turned into a help id through the POC.RISKTY
    // object with that id. Several ids share a path: 71, 70 and 65 all get
    // "Knowledge/plausibilityapplication.htm".
    String[] riskTypeHelpTexts = 
    {
      "71",     "Knowledge/plausibilityapplication.htm",
      "70",     "Knowledge/plausibilityapplication.htm",
      "69",     "Knowledge/aidslifestyle.htm",
      "68",     "Knowledge/aidscombination.htm",
      "65",     "Knowledge/plausibilityapplication.htm",
      "64",     "Knowledge/plausibilitypolicyholder.htm",
      "63",     "Knowledge/plausibilityap.htm",
      "60",     "Knowledge/sumneedsassessment.htm",
      "59",     "Knowledge/familyhistory.htm",
      "57",     "Knowledge/terminationage.htm",
      "56",     "Knowledge/disordercombinationofsingledisorders.htm",
      "55",     "Knowledge/disordercriticalcombinations.htm",
      "54",     "Knowledge/druggeneral.htm",
      "53",     "Knowledge/drugcombination.htm",
      "52",     "Knowledge/eventsumrisk.htm",
      "51",     "Knowledge/pursuitcombination.htm",
      "50",     "Knowledge/pursuitgeneral.htm",
      "49",     "Knowledge/drugcombination.htm",
      "48",     "Knowledge/drugsaccordingtodatabase.htm",
      "47",     "Knowledge/financialriskpolicyholder.htm",
      "46",     "Knowledge/shortlongsightedness.htm",
      "45",     "Knowledge/pregnancy.htm",
      "44",     "Knowledge/nationalityaccordingtodatabase.htm",
      "43",     "Knowledge/occupationclassaccordingtodatabase.htm",
      "41",     "Knowledge/formalrisk.htm",
      "40",     "Knowledge/disordercombinationofsingledisorders.htm",
      "39",     "Knowledge/specialagreements.htm",
      "38",     "Knowledge/occupationaccordingtodatabase.htm",
      "37",     "Knowledge/legalriskpolicyholder.htm",
      "36",     "Knowledge/benefitrisk.htm",
      "35",     "Knowledge/foreigntravelcombination.htm",
      "34",     "Knowledge/occupationgeneral.htm",
      "33",     "Knowledge/occupationrisk.htm",
      "32",     "Knowledge/pursuitaccordingtodatabase.htm",
      "31",     "Knowledge/foreigntravelcombination.htm",
      "30",     "Knowledge/nationalitygeneral.htm",
      "29",     "Knowledge/nationalityaccordingtodatabase.htm",
      "28",     "Knowledge/examinationlimits.htm",
      "27",     "Knowledge/disordergeneral.htm",
      "26",     "Knowledge/occupationalhazardsaccordingtodatabase.htm",
      "25",     "Knowledge/medicalrisk.htm",
      "24",     "Knowledge/applicationrisk.htm",
      "23",     "Knowledge/policyholderrisk.htm",
      "22",     "Knowledge/aprisk.htm",
      "21",     "Knowledge/overallrisk.htm",
      "20",     "Knowledge/disorderaccordingtodatabase.htm",
      "19",     "Knowledge/occupationscombination.htm",
      "18",     "Knowledge/basicpersonrisk.htm",
      "17",     "Knowledge/nationalityrisk.htm",
      "16",     "Knowledge/nationalityphaccordingtodatabase.htm",
      "15",     "Knowledge/smoking.htm",
      "14",     "Knowledge/foreigntravelgeneral.htm",
      "13",     "Knowledge/nonmedicalrisks.htm",
      "12",     "Knowledge/financialassessment.htm",
      "11",     "Knowledge/legalrisk.htm",
      "10",     "Knowledge/specialconstellations.htm",
      "9",      "Knowledge/eventrisk.htm",
      "8",      "Knowledge/foreigntravelaccordingtodatabase.htm",
      "7",      "Knowledge/legalap.htm",
      "6",      "Knowledge/disorder.htm",
      "5",      "Knowledge/alcohol.htm",
      "4",      "Knowledge/aidscombination.htm",
      "3",      "Knowledge/occupationrisk.htm",
      "2",      "Knowledge/pursuitcombination.htm",
      "1",      "Knowledge/financiallimits.htm",
      "0",      "Knowledge/overunderweight.htm"
    };

     // each entry: id, label, help file name, title
     String[] cspHelpTexts =
     { "1070", "CI loading waiver per mille",                    "cspciloadingwaiverpermille.htm",                         "CSP CI loading waiver per mille",
       "1069", "Show Premium Class",                             "cspshowoccupationclass.htm",                             "CSP Show Premium Class",
       "1068", "Waiver medical age increase",                    "cspwaivermedicalageincrease.htm",                        "CSP Waiver medical age increase",
       "1067", "Maximum medical age increase",                   "cspmaximummedicalageincrease.htm",                       "CSP Maximum medical age increase",
       "1066", "Maximum number of disorder/drug ratings",        "cspmaximumnumberofdisorderdrugratings.htm",              "CSP Maximum number of disorder/drug ratings",
       "1064", "Financial life income sum",                      "cspfinanciallifeincomesum.htm",                          "CSP Financial life income sum",
       "1063", "TPD limit income factor",                        "csptpdlimitincomefactor.htm",                            "CSP TPD limit income factor",
       "1057", "Waiver medical loading (percent)",               "cspwaivermedicalloadingpercent.htm",                     "CSP Waiver medical loading (percent)",
       "1055", "Waiver loading reaction is refer",               "cspwaiverloadingreactionisrefer.htm",                    "CSP Waiver loading reaction is refer",
       "1054", "Waiver lien value",                              "cspwaiverlienvalue.htm",                                 "CSP Waiver lien value",
       "1053", "Own pre-existing covers included for financial check",    "cspownpreexistingcoversincludedforfinancialcheck.htm","CSP Own pre-existing covers included for financial check",
       "1052", "IP over insured percentage",                     "cspipoverinsuredpercentage.htm",                         "CSP IP over insured percentage",
       "1051", "Maximum number of pursuit ratings",              "cspmaximumnumberofpursuitratings.htm",                   "CSP Maximum number of pursuit ratings",
       "1050", "CI loading waiver percent",                      "cspciloadingwaiverpercent.htm",                          "CSP CI loading waiver percent",
       "1049", "Maximum number medical ratings",                 "cspmaximumnumbermedicalratings.htm",                     "CSP Maximum number medical ratings",
       "1048", "Minimum of annual benefit for requesting evidences","cspminimumofannualbenefitforrequestingevidences.htm","CSP Minimum of annual benefit for requesting evidences",
       "1047", "Minimum sum for requesting evidences",           "cspminimumsumforrequestingevidences.htm",                "CSP Minimum sum for requesting evidences",
       "1046", "Own pre-existing covers included for medical limits only for aids", "cspownpreexistingcoversincludedformedicallimitsonlyforaids.htm", "CSP Own pre-existing covers included for medical limits only for aids",
       "1045", "Other pre-existing covers included for medical examination limits", "cspotherpreexistingcoversincludedformedicalexaminationlimits.htm","CSP Other pre-existing covers included for medical examination limits",
       "1043", "Unit linked loading in percent",                 "cspunitlinkedloadinginpercent.htm",                      "CSP Unit linked loading in percent",
       "1042", "Other pre-existing covers included for financial checks","cspotherpreexistingcoversincludedforfinancialchecks.htm","CSP Other pre-existing covers included for financial checks",
       "1039", "Annual benefit in tolerance range",              "cspannualbenefitintolerancerange.htm",                   "CSP Annual benefit in tolerance range",
       "1038", "Rounding of reduced annual benefit to",          "csproundingofreducedannualbenefitto.htm",                "CSP Rounding of reduced annual benefit to",
       "1033", "Factor for CI sum assessment",                   "cspfactorforcisumassessment.htm",                        "CSP Factor for CI sum assessment",
       "1029", "Show additional need",                           "cspshowadditionalneed.htm",                              "CSP Show additional need",
       "1025", "minimum benefit (annual benefit))",              "cspminimumbenefitannualbenefit.htm",                     "CSP minimum benefit (annual benefit))",
       "1023", "Maximum loading per mille",                      "cspmaximumloadingpermille.htm",                          "CSP Maximum loading per mille",
       "1022", "Maximum annual benefit for waiver of loading",   "cspmaximumannualbenefitforwaiverofloading.htm",          "CSP Maximum annual benefit for waiver of loading",
       "1021", "Waiver medical loading (per mille)",             "cspwaivermedicalloadingpermille1.htm",                   "CSP Waiver medical loading (per mille)",
       "1020", "Maximum sum for waiver of loading",              "cspmaximumsumforwaiverofloading.htm",                    "CSP Maximum sum for waiver of loading",
       "1018", "Maximum loading percent",                        "cspmaximumloadingpercent.htm",                           "CSP Maximum loading percent",
       "1017", "Maximum number of loadings",                     "gspmaximaleanzahlvonzuschlagen.htm",                     "CSP Maximum number of loadings",
       "1016", "Combination of medical/non-medical ratings possible","cspcombinationofmedicalnonmedicalratingspossible.htm","CSP Combination of medical/non-medical ratings possible",
       "1015", "Combination of occupation/medical ratings possible", "cspcombinationofoccupationmedicalratingspossible.htm","CSP Combination of occupation/medical ratings possible",
       "1014", "combination of occupation/non-medical ratings possible", "cspcombinationofoccupationnonmedicalratingspossible.htm","CSP combination of occupation/non-medical ratings possible",
       "1012", "Maximum em from medical combi risk",             "cspmaximumemfrommedicalcombirisk.htm",                   "CSP Maximum em from medical combi risk",
       "1011", "Maximum EM from medicalrisk",                    "cspmaximumemfrommedicalrisk.htm",                        "CSP Maximum EM from medical risk",
       "1010", "Maximum number of foreign travels",              "cspmaximumnumberofforeigntravels.htm",                   "CSP Maximum number of foreign travels",
       "1009", "Maximum medical loading (percent)",              "cspmaximummedicalloadingpercent.htm",                    "CSP Maximum medical loading (percent)",
       "1008", "Maximum medical loading per mille",              "cspmaximummedicalloadingpermille.htm",                   "CSP Maximum medical loading per mille)",
       "1007", "Maximum number of disorders",                    "cspmaximumnumberofdisorders.htm",                        "CSP Maximum number of disorders",
       "1006", "Maximum number of pursuits",                     "cspmaximumnumberofpursuits.htm",                         "CSP Maximum number of pursuits",
       "1003", "Maximum number offers",                          "cspmaximumnumberoffers.htm",                             "CSP Maximum number offers",
       "159",  "Association registry reaction GPR",              "cspassociationregistryreactiongpr.htm",                  "CSP Association registry reaction GPR",
       "157",  "GPR instead of paramedical if substandard",      "cspgprinsteadofparamedicalifsubstandard.htm",            "CSP GPR instead of paramedical if substandard",
       "156",  "IP need ID",                                     "cspipneedid.htm",                                        "CSP IP need ID",
       "155",  "aids default",                                   "cspaidsdefault.htm",                                     "CSP aids default",
       "152",  "Special event benefit reaction excluded",        "cspspecialeventbenefitreactionexcluded.htm",             "CSP Special event benefit reaction excluded",
       "151",  "IP need assessment",                             "cspipneedassessment.htm",                                "CSP IP need assessment",
       "150",  "ME/GPR for preferred life",                      "cspmegprforpreferredlife.htm",                           "CSP ME/GPR for preferred life",
       "149",  "Lifestyle question reaction",                    "csplifestylequestionreaction.htm",                       "CSP Lifestyle question reaction",
       "148",  "Fin IP month self-employed",                     "cspfinipmonthselfemployed.htm",                          "CSP Fin IP month self-employed",
       "147",  "Consolidate reduced",                            "cspconsolidatereduced.htm",                              "CSP Consolidate reduced",
       "146",  "Aids postal equation",                           "cspaidspostalequation.htm",                              "CSP Aids postal equation",
       "145",  "Aids level lifestyle questionnaire",             "cspaidslevellifestylequestionnaire.htm",                 "CSP Aids level lifestyle questionnaire",
       "141",  "Consolidate loadings when refer",                "cspconsolidateloadingswhenrefer.htm",                    "CSP Consolidate loadings when refer",
       "140",  "Reaction gpr but no doctor",                     "cspreactiongprbutnodoctor.htm",                          "CSP Reaction GPR but no doctor",
       "129",  "Conversion extra mortality",                     "cspconversionextramortality.htm",                        "CSP Conversion extra mortality",
       "124",  "Exclusion of eye disorders possible",            "cspexclusionofeyedisorderspossible.htm",                 "CSP Exclusion of eye disorders possible",
       "110",  "Minimum annual benefit for diopterscheck",       "cspminimumannualbenefitfordiopterscheck.htm",            "CSP Minimum annual benefit for diopters check",
       "109",  "Critical ratio premium/income",                  "cspcriticalratiopemiumincome.htm",                       "CSP Critical ratio premium/income",
       "86",   "Minimum dioptres for longsightedness",           "cspminimumdioptresforlongsightedness.htm",               "CSP Minimum dioptres for long-sightedness",
       "85",   "Examination limit life Aids",                    "cspexaminationlimitlifeaids.htm",                        "CSP Examination limit life AIDS",
       "83",   "Minimum age for applicants to sign contract",    "cspsignatureage.htm",                                    "CSP Signature age",
       "81",   "Maximum deviation from average income",          "cspmaximumdeviationfromaverageincome.htm.htm",           "CSP Maximum deviation from average income",
       "75",   "Max. number of manual working employees for AP", "cspmaximumnumberofemployees.htm",                        "CSP Maximum number of employees",
       "68",   "Warning ratio pemium/income ",                   "cspwarningratiopemiumincome.htm",                        "CSP Warning ratio pemium/income ",
       "66",   "COMPASS-limit for Single premium",               "cspcompasslimitforsinglepremium.htm",                    "CSP COMPASS-limit for single premium",
       "57",   "Company",                                        "cspcompany.htm",                                         "CSP Company",
       "52",   "Minimum dioptres for shortsightedness",          "cspminimumdioptresforshortsightedness.htm",              "CSP Minimum dioptres for shortsightedness",
       "36",   "Ration gross/net-income for employees",          "cspratiogrossnetincome.htm",                             "CSP Ratio gross net income",
       "34",   "Net income in application",                      "cspnetincomeinapplication.htm.htm",                      "CSP Net income in application",
       "33",   "COMPASS-limit for annual premiums",              "cspcompasslimitforannualpremiums.htm",                   "CSP COMPASS-limit for annual premiums",
       "24",   "Domestic residence",                             "cspdomesticresidence.htm",                               "CSP domestic domicile",
       "23",   "Income factor for females",                      "cspincomefactorfemale.htm",                              "CSP income factor for females",
       "18",   "Comment",                                        "cspComment.html",                                        "cspComment"
     };

    // All selects, creates and modifications below go through this one transaction manager.
    TransactionObjectManager objectManager1 =
                                   new TransactionObjectManager(objectManager);
    Persistent              persistent;
    MaintArrayList          sortedGroup;

    // The three listing loops print each group one object per line as "id","name", in the same
    // quoted form as the tables above; they only read from the pool.
    sortedGroup = 
                new MaintArrayList(objectManager1.selectGroup(POC.CSP)); 

    // Sorted with sortWithGenericObjectWrapper and the transaction manager before printing, so the
    // printed order comes from this sort.
    sortedGroup.sortWithGenericObjectWrapper(
              objectManager1, 
              1);

    for (int i = 0; i < sortedGroup.size(); i++)
    {
      persistent = (Persistent)sortedGroup.get(i);
      
      // getName() is called here without a locale, unlike the English names set later.
      System.out.println(
        "\"" + persistent.getId() + "\",\"" + persistent.getName() + "\",");
    }

    // Same listing for the TARCSP group, against which CSP records with ids of 1000 or more are
    // resolved.
    sortedGroup =
                new MaintArrayList(objectManager1.selectGroup(POC.TARCSP)); 

    sortedGroup.sortWithGenericObjectWrapper(
              objectManager1, 
              1);

    for (int i = 0; i < sortedGroup.size(); i++)
    {
      persistent = (Persistent)sortedGroup.get(i);
      
      System.out.println(
        "\"" + persistent.getId() + "\",\"" + persistent.getName() + "\",");
    }

    // Same listing for the risk-type group used by riskTypeHelpTexts.
    sortedGroup =
                new MaintArrayList(objectManager1.selectGroup(POC.RISKTY)); 

    sortedGroup.sortWithGenericObjectWrapper(
              objectManager1, 
              1);

    for (int i = 0; i < sortedGroup.size(); i++)
    {
      persistent = (Persistent)sortedGroup.get(i);
      
      System.out.println(
        "\"" + persistent.getId() + "\",\"" + persistent.getName() + "\",");
    }

    MaintDBDescription.getMaintHelpTextDBDescription(objectManager1);

    // The three calls run in this order on the same transaction, so a help id reached by more than
    // one table is handled first by the case pairs, then by the CSP records, then by the risk
    // types.
    addHelpValues(objectManager1, null,                      caseHelpTexts);
    addHelpValuesForCSP(objectManager1,                      cspHelpTexts);
    addHelpValues(objectManager1, POC.RISKTY,                riskTypeHelpTexts);
    
    // Single commit for all help-text objects written above; an exception earlier in doAction
    // leaves the method before this call.
    objectManager1.commit();
	}

	@Override
	public String toString() {
		// Label returned for this utility.
		return "doCreateHelpObjectsEnglish";
	}

}
