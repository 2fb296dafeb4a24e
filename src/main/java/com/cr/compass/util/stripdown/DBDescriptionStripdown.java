/*
 * Command-line tool that takes a system id and a list of four-digit DBDescription ids, then
 * repeatedly deletes objects related to those descriptions and their risk types, optionally every
 * company-specific setting of the system, and unused groups, until a pass reports no deletion.
 * main parses the arguments, initialises LocalObjectManager, and runs lockObjects. lockObjects
 * links a fixed set of DB entries and case attribute types, through reference objects, to one
 * self-referencing ComposedExpression anchor. main then loops over setup and cleanup passes,
 * commits, and finally deletes the anchor with deleteLockedObjects. The static lists are the state
 * shared between the setup methods, which clear and refill them each pass, and the cleanup
 * methods, which consume them. Every commit goes through the transaction manager held by
 * LocalObjectManager.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.Operator;
import com.cr.compass.generator.Generator;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.DeleteUnusedGroups;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBReturnCode;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Commandline-Utility / clean up the given DBDescriptions including their RiskTypes and CSPValues.
 * 
 */
@SuppressWarnings("deprecation")
public class DBDescriptionStripdown {

	/**
	 * Inclusive lower bound of the DBDescription ids accepted from the command line;
	 * hasValidDbdescrId reads it through getIdMin.
	 */
	private static final int idMin = 2100;

	/**
	 * Exclusive upper bound, so 2498 is still accepted and 2499 is rejected by hasValidDbdescrId.
	 */
	private static final int idMax = 2499;

	/**
	 * Holds one container per risk type of every loaded description; setupContainer clears and
	 * refills it at the start of each pass, and cleanupContainer consumes it.
	 */
	private static List<RiskTypeSingleContainer> riskTypeContainerList = new ArrayList<RiskTypeSingleContainer>();

	/**
	 * Holds one wrapper per description that loaded without error; it is rebuilt each pass
	 * alongside the risk type list and consumed by cleanupDbsWithoutRisktype.
	 */
	private static List<DBDescriptionWithoutRiskType> dbsWithoutRiskTypeList = new ArrayList<DBDescriptionWithoutRiskType>();

	/**
	 * Refilled only when -csp was given; without the flag it stays empty, so cleanupCspSets
	 * iterates nothing and returns false.
	 */
	private static List<CspSetContainer> cspSetContainerList = new ArrayList<CspSetContainer>();
	
	//Anker, der die gesperrten Objekte referenziert
	private static ComposedExpression anchor = null;
	
	/**
	 * Each row is read by lockObjects as: index 0 a name used only in console output, index 1 the
	 * entry id within the description, index 2 the DBDescription id. The values are parsed with
	 * Integer.parseInt, so a non-numeric id column would throw NumberFormatException out of
	 * lockObjects and main. lockObjects does not apply the 2100..2498 range check, so rows such as
	 * those with 2000 or 2001 are looked up as well.
	 */
	private static String LOCK_INFO[][] = {
  {"bavRueckdeck", "3", "2132"},
  {"1002", "1", "2132"},
  {"131", "131", "2100"},
  {"132", "132", "2100"},
  {"157", "157", "2100"},
  {"158", "158", "2100"},
  {"38-Auge", "16", "2107"},
  {"38-Blut", "20", "2107"},
  {"38-Rauchen", "0", "2107"},
  {"413", "413", "2100"},
  {"4886", "339", "2100"},
  {"4887", "338", "2100"},
  {"4888", "337", "2100"},
  {"4889", "336", "2100"},
  {"4890", "335", "2100"},
  {"4891", "334", "2100"},
  {"4892", "333", "2100"},
  {"4893", "332", "2100"},
  {"4894", "331", "2100"},
  {"4895", "330", "2100"},
  {"4896", "169", "2100"},
  {"4897", "168", "2100"},
  {"4898", "164", "2100"},
  {"4899", "163", "2100"},
  {"4900", "162", "2100"},
  {"4901", "161", "2100"},
  {"4902", "160", "2100"},
  {"4903", "329", "2100"},
  {"4904", "328", "2100"},
  {"4905", "327", "2100"},
  {"4906", "325", "2100"},
  {"4907", "324", "2100"},
  {"4908", "323", "2100"},
  {"4909", "159", "2100"},
  {"4910", "158", "2100"},
  {"4911", "157", "2100"},
  {"4912", "156", "2100"},
  {"4913", "155", "2100"},
  {"4914", "154", "2100"},
  {"4915", "153", "2100"},
  {"4916", "152", "2100"},
  {"4917", "151", "2100"},
  {"4918", "319", "2100"},
  {"4919", "317", "2100"},
  {"4920", "316", "2100"},
  {"4921", "315", "2100"},
  {"4922", "314", "2100"},
  {"4923", "313", "2100"},
  {"4924", "999", "2100"},
  {"4925", "998", "2100"},
  {"4926", "134", "2100"},
  {"4927", "133", "2100"},
  {"4928", "132", "2100"},
  {"4929", "131", "2100"},
  {"4930", "130", "2100"},
  {"4931", "129", "2100"},
  {"4932", "128", "2100"},
  {"4933", "127", "2100"},
  {"4934", "126", "2100"},
  {"4935", "124", "2100"},
  {"4936", "123", "2100"},
  {"4937", "122", "2100"},
  {"4938", "121", "2100"},
  {"4939", "120", "2100"},
  {"4940", "119", "2100"},
  {"4941", "118", "2100"},
  {"4942", "117", "2100"},
  {"4943", "116", "2100"},
  {"4944", "115", "2100"},
  {"4945", "113", "2100"},
  {"4946", "104", "2100"},
  {"4947", "102", "2100"},
  {"4948", "101", "2100"},
  {"4949", "603", "2100"},
  {"4950", "602", "2100"},
  {"4951", "601", "2100"},
  {"4952", "259", "2100"},
  {"4953", "258", "2100"},
  {"4954", "252", "2100"},
  {"4955", "251", "2100"},
  {"4956", "419", "2100"},
  {"4957", "418", "2100"},
  {"4958", "417", "2100"},
  {"4959", "416", "2100"},
  {"4960", "415", "2100"},
  {"4961", "414", "2100"},
  {"4962", "413", "2100"},
  {"4963", "412", "2100"},
  {"4964", "411", "2100"},
  {"4965", "406", "2100"},
  {"4966", "405", "2100"},
  {"4967", "404", "2100"},
  {"4968", "403", "2100"},
  {"4969", "402", "2100"},
  {"4970", "401", "2100"},
  {"4971", "231", "2100"},
  {"4972", "230", "2100"},
  {"4973", "229", "2100"},
  {"4974", "228", "2100"},
  {"4975", "227", "2100"},
  {"4976", "226", "2100"},
  {"4977", "224", "2100"},
  {"4978", "223", "2100"},
  {"4979", "222", "2100"},
  {"4980", "221", "2100"},
  {"4981", "220", "2100"},
  {"4982", "563", "2100"},
  {"4983", "562", "2100"},
  {"4984", "561", "2100"},
  {"4985", "54", "2100"},
  {"4986", "53", "2100"},
  {"4987", "52", "2100"},
  {"4988", "51", "2100"},
  {"4989", "50", "2100"},
  {"4990", "218", "2100"},
  {"4991", "217", "2100"},
  {"4992", "216", "2100"},
  {"4993", "215", "2100"},
  {"4994", "214", "2100"},
  {"4995", "213", "2100"},
  {"4996", "212", "2100"},
  {"4997", "211", "2100"},
  {"4998", "559", "2100"},
  {"4999", "558", "2100"},
  {"5000", "557", "2100"},
  {"5001", "556", "2100"},
  {"5002", "555", "2100"},
  {"5003", "554", "2100"},
  {"5004", "553", "2100"},
  {"5005", "552", "2100"},
  {"5006", "551", "2100"},
  {"5007", "550", "2100"},
  {"5008", "47", "2100"},
  {"5009", "46", "2100"},
  {"5010", "45", "2100"},
  {"5011", "44", "2100"},
  {"5012", "43", "2100"},
  {"5013", "42", "2100"},
  {"5014", "41", "2100"},
  {"5015", "40", "2100"},
  {"5016", "208", "2100"},
  {"5017", "207", "2100"},
  {"5018", "206", "2100"},
  {"5019", "205", "2100"},
  {"5020", "204", "2100"},
  {"5021", "203", "2100"},
  {"5022", "202", "2100"},
  {"5023", "201", "2100"},
  {"5024", "549", "2100"},
  {"5025", "548", "2100"},
  {"5026", "547", "2100"},
  {"5027", "546", "2100"},
  {"5028", "545", "2100"},
  {"5029", "544", "2100"},
  {"5030", "543", "2100"},
  {"5031", "542", "2100"},
  {"5032", "541", "2100"},
  {"5033", "540", "2100"},
  {"5034", "39", "2100"},
  {"5035", "708", "2100"},
  {"5036", "38", "2100"},
  {"5037", "707", "2100"},
  {"5038", "37", "2100"},
  {"5039", "706", "2100"},
  {"5040", "36", "2100"},
  {"5041", "705", "2100"},
  {"5042", "35", "2100"},
  {"5043", "704", "2100"},
  {"5044", "34", "2100"},
  {"5045", "703", "2100"},
  {"5046", "33", "2100"},
  {"5047", "702", "2100"},
  {"5048", "32", "2100"},
  {"5049", "701", "2100"},
  {"5050", "31", "2100"},
  {"5051", "700", "2100"},
  {"5052", "30", "2100"},
  {"5053", "539", "2100"},
  {"5054", "538", "2100"},
  {"5055", "537", "2100"},
  {"5056", "536", "2100"},
  {"5057", "535", "2100"},
  {"5058", "534", "2100"},
  {"5059", "533", "2100"},
  {"5060", "532", "2100"},
  {"5061", "531", "2100"},
  {"5062", "530", "2100"},
  {"5063", "29", "2100"},
  {"5064", "28", "2100"},
  {"5065", "27", "2100"},
  {"5066", "26", "2100"},
  {"5067", "25", "2100"},
  {"5068", "24", "2100"},
  {"5069", "23", "2100"},
  {"5070", "22", "2100"},
  {"5071", "521", "2100"},
  {"5072", "199", "2100"},
  {"5073", "520", "2100"},
  {"5074", "18", "2100"},
  {"5075", "195", "2100"},
  {"5076", "17", "2100"},
  {"5077", "194", "2100"},
  {"5078", "193", "2100"},
  {"5079", "15", "2100"},
  {"5080", "192", "2100"},
  {"5081", "14", "2100"},
  {"5082", "191", "2100"},
  {"5083", "13", "2100"},
  {"5084", "190", "2100"},
  {"5085", "519", "2100"},
  {"5086", "518", "2100"},
  {"5087", "517", "2100"},
  {"5088", "516", "2100"},
  {"5089", "515", "2100"},
  {"5090", "514", "2100"},
  {"5091", "512", "2100"},
  {"5092", "511", "2100"},
  {"5093", "189", "2100"},
  {"5094", "188", "2100"},
  {"5095", "187", "2100"},
  {"5096", "186", "2100"},
  {"5097", "185", "2100"},
  {"5098", "7", "2100"},
  {"5099", "184", "2100"},
  {"5100", "6", "2100"},
  {"5101", "183", "2100"},
  {"5102", "5", "2100"},
  {"5103", "182", "2100"},
  {"5104", "4", "2100"},
  {"5105", "181", "2100"},
  {"5106", "3", "2100"},
  {"5107", "180", "2100"},
  {"5108", "2", "2100"},
  {"5109", "1", "2100"},
  {"5110", "340", "2100"},
  {"5111", "179", "2100"},
  {"5112", "178", "2100"},
  {"5113", "177", "2100"},
  {"5114", "176", "2100"},
  {"5115", "175", "2100"},
  {"5116", "174", "2100"},
  {"5117", "173", "2100"},
  {"5118", "172", "2100"},
  {"5119", "171", "2100"},
  {"5120", "420", "2100"},
  {"5121", "140", "2100"},
  {"9232", "1", "2115"},
  {"9234", "0", "2115"},
  {"9314", "2", "2110"},
  {"arbverhAngest", "0", "2151"},
  {"arbverhArbeit", "1", "2151"},
  {"bStat1", "2", "2105"},
  {"bavKeine", "0", "2132"},
  {"bereichSwB", "5", "2145"},
  {"bereichSwL", "4", "2145"},
  {"bereichSwP", "3", "2145"},
  {"bereichSwR", "2", "2145"},
  {"besVerBetrAlter", "96", "2116"},
  {"bezBer1", "4", "2110"},
  {"branche00", "12", "2123"},
  {"brancheA", "11", "2123"},
  {"brancheB", "10", "2123"},
  {"brancheC", "9", "2123"},
  {"brancheD", "8", "2123"},
  {"brancheE", "7", "2123"},
  {"brancheF", "6", "2123"},
  {"brancheG", "5", "2123"},
  {"brancheH", "4", "2123"},
  {"brancheI", "3", "2123"},
  {"brancheJ", "2", "2123"},
  {"brancheK", "1", "2123"},
  {"brancheL", "0", "2123"},
  {"bstat2", "1", "2105"},
  {"bstat3", "0", "2105"},
  {"bstellAngest", "11", "2136"},
  {"bstellArbeiter", "4", "2136"},
  {"bstellArblos", "0", "2136"},
  {"bstellAzubi", "2", "2136"},
  {"bstellBeaPro", "8", "2136"},
  {"bstellBeaWid", "9", "2136"},
  {"bstellBeamt", "10", "2136"},
  {"bstellHausfrau", "6", "2136"},
  {"bstellRentner", "7", "2136"},
  {"bstellSchueler", "5", "2136"},
  {"bstellSelbst", "3", "2136"},
  {"bstellSonst", "1", "2136"},
  {"erkrAdipositas", "0", "2128"},
  {"eventBu", "0", "2000"},
  {"eventDd", "13", "2000"},
  {"eventErleben", "5", "2000"},
  {"eventEu", "7", "2000"},
  {"eventHeirat", "8", "2000"},
  {"eventKH", "9", "2000"},
  {"eventPflege", "1", "2000"},
  {"eventTod", "2", "2000"},
  {"eventUzv", "11", "2000"},
  {"eventVolljaehrig", "4", "2000"},
  {"geschlFirma", "1", "2122"},
  {"geschlFrau", "3", "2122"},
  {"geschlMann", "2", "2122"},
  {"geschlSonst", "0", "2122"},
  {"gesellschaft1348", "0", "2127"},
  {"inland1347", "0", "2141"},
  {"ja", "1", "2149"},
  {"kzBedarf", "1", "2152"},
  {"kzFix", "2", "2152"},
  {"kzNation", "0", "2152"},
  {"kzOk", "3", "2152"},
  {"nein", "0", "2149"},
  {"organRauchen", "0", "2107"},
  {"plzBerlin1", "11", "2101"},
  {"plzBerlin2", "10", "2101"},
  {"plzBerlin3", "9", "2101"},
  {"plzBerlin4", "8", "2101"},
  {"plzBremen", "3", "2101"},
  {"plzDuesseldorf", "13", "2101"},
  {"plzFrankfurt", "7", "2101"},
  {"plzHamburg2", "5", "2101"},
  {"plzHannover", "2", "2101"},
  {"plzKoeln", "12", "2101"},
  {"plzMuenchen1", "1", "2101"},
  {"plzMuenchen2", "0", "2101"},
  {"plzStuttgart", "4", "2101"},
  {"plzhambur1", "6", "2101"},
  {"ptFondsgebunden", "4", "2104"},
  {"ptGemischt", "3", "2104"},
  {"ptHeirat", "4", "2161"},
  {"ptRisiko", "8", "2104"},
  {"ptTermfix", "2", "2104"},
  {"ptTodesfall", "0", "2104"},
  {"ptVL", "9", "2104"},
  {"stoponme1402", "2", "2109"},
  {"tarifLeben", "0", "2001"},
  {"tarifRente", "1", "2001"},
  {"uestUmrechnen1414", "0", "2167"},
  {"uestUmrechnen1415", "1", "2167"},
  {"uestUmrechnen1416", "2", "2167"},
  {"versorgBeamte", "3", "2124"},
  {"versorgBetriebl", "4", "2124"},
  {"versorgGesetzlich", "5", "2124"},
  {"versorgSonstBu", "0", "2124"},
  {"versorgSonstQu", "1", "2124"},
  {"versorgZusatz", "2", "2124"},
  {"vvErgAktuell", "0", "2133"},
  {"vvErgErschwert", "2", "2133"},
};
	
/**
 * Each row is read by lockObjects as: index 0 a name used only in console output, index 1 the id
 * of a CaseAttributeType selected under POC.CASEATTRTY.
 */
private static String LOCK_GENQUEST_INFO[][] = {
{"allgFragen01", "287"},
{"allgFragen02", "286"},
{"allgFragen03", "285"},
{"allgFragen04", "283"},
{"allgFragen05", "282"},
{"allgFragen06", "281"},
{"allgFragen07", "280"},
{"allgFragen08", "278"},
{"allgFragen09", "277"},
{"allgFragen10", "268"},
{"allgFragen11", "266"},
{"allgFragen12", "265"},
{"allgFragen13", "264"},
{"allgFragen14", "260"},
{"allgFragen15", "258"},
{"allgFragen16", "257"},
{"allgFragen17", "256"},
{"allgFragen18", "254"},
{"allgFragen19", "253"},
{"allgFragen20", "236"},
{"allgFragen21", "235"},
{"allgFragen22", "233"},
{"allgFragen23", "230"},
{"allgFragen24", "229"},
{"allgFragen25", "228"},
{"allgFragen26", "227"},
{"allgFragen27", "226"},
{"allgFragen28", "224"},
{"allgFragen29", "223"},
{"allgFragen30", "211"},
{"allgFragen31", "210"},
{"allgFragen32", "208"},
{"allgFragen33", "206"},
{"allgFragen34", "204"},
{"allgFragen35", "203"},
{"allgFragen36", "202"},
{"allgFragen37", "201"},
{"allgFragen38", "200"},
{"allgFragen39", "199"},
{"allgFragen40", "187"},
{"allgFragen41", "186"},
{"allgFragen42", "185"},
{"allgFragen43", "184"},
{"allgFragen44", "183"},
{"allgFragen45", "182"},
{"allgFragen46", "181"},
{"allgFragen47", "180"},
{"allgFragen48", "179"},
{"allgFragen49", "178"},
{"allgFragen50", "162"},
};
	
	/**
	 * Cleanup all RiskTypeContainers
	 * 
	 * @return <true> on success
	 */
	private static boolean cleanupContainer() {
		// Becomes true only if at least one container that did not throw reported a deletion; main
		// uses it to decide whether another pass is needed.
		boolean changes = false;
		String text = null;
		// The raw iterator needs a cast on each element; a failing element is logged and skipped,
		// and the remaining containers are still processed.
		Iterator iter = riskTypeContainerList.iterator();
		RiskTypeSingleContainer container = null;

		while (iter.hasNext()) {
			try {
				container = (RiskTypeSingleContainer) iter.next();
				text = "Try to delete persistents from " + container.getCurrent().toString();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				// changes becomes true once any container reports a deletion.
				// An element that throws leaves the value from the previous one.
				changes |= container.deleteRelatedObjects();
				
			} catch (Exception ex) {
				text = "DBDescriptionStripdown.cleanupContainer " + ex.getMessage();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				continue;
			}
		}
		// One commit covers the deletions from all containers in this pass. commit reports
		// failures only through log output, so the returned flag reflects the reported deletions
		// even if the transaction was rolled back.
		commit();
		return changes;
	}

	/**
	 * Cleanup all CspSetContainer
	 * 
	 * @return <true> on success
	 */
	private static boolean cleanupCspSets() {
		boolean changes = false;
		String text = null;
		CspSetContainer cspSetContainer = null;
		Iterator iter = cspSetContainerList.iterator();

		while (iter.hasNext()) {
			try {
				cspSetContainer = (CspSetContainer) iter.next();
				text = "Try to delete CSPValues from " + cspSetContainer.getCurrent().toString();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				changes = cspSetContainer.deleteCurrent();
				// Commits after each setting, so the deletions of earlier elements are already
				// committed when a later element throws.
				commit();
				
			} catch (Exception ex) {
				text = "DBDescriptionStripdown.cleanupCspSets " + ex.getMessage();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				continue;
			}
		}

		return changes;
	}

	/**
	 * Cleanup all DbsWithoutRisktype
	 * 
	 * @return <true> on success
	 */
	private static boolean cleanupDbsWithoutRisktype() {
		boolean changes = false;
		String text = null;
		DBDescriptionWithoutRiskType dbDesc = null;
		Iterator iter = dbsWithoutRiskTypeList.iterator();

		while (iter.hasNext()) {
			try {
				dbDesc = (DBDescriptionWithoutRiskType) iter.next();
				text = "Try to delete persistents from " + dbDesc.getCurrent().toString();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				// OR-ing keeps the flag true once any description reports a deletion, unlike a
				// plain assignment, which would keep only the last value.
				changes |= dbDesc.deleteRelatedObjects();
				// Each description is committed separately, so an exception in one element leaves
				// the earlier commits in place.
				commit();
				
			} catch (Exception ex) {
				text = "DBDescriptionStripdown.cleanupDbsWithoutRisktype " + ex.getMessage();
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				continue;
			}
		}

		return changes;
	}
	
	/**
	 * Commit the delete of the relations
	 * 
	 */
	private static void commit() {
		// Uses the transaction manager held by LocalObjectManager, the same one that main
		// initialises and the cleanup methods work through.
		DBReturnCode commitRCode = null;
		String text = null;
		
		System.out.println("Committing the database activities ...");
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("Committing the database activities ..."));
		}

		try {
			commitRCode = LocalObjectManager.getTransactionObjectManager().commit(true);
		}
		catch (Exception commitEx) {
			text = "commit-Exception: " + commitEx.getMessage();
			System.out.println(text);
			if (JLog.isTraceInfo()) {
				JLog.info(new LogText(text));
			}
			// Because the method is void and swallows the exception, callers cannot distinguish a
			// failed commit from a successful one.
			return;
		}
		// If commit throws, the method has already returned. Return code 0 is logged as success, 1
		// as a rollback, and any other value is ignored.
		switch (commitRCode.getReturnCode()) {
			case 0:
				text = "COMMIT: O.K.";
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				break;
			case 1:
				text = "COMMIT: rollbacked.";
				System.out.println(text);
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(text));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Create a new ObjectManager for the given system
	 * 
	 * @param systemId
	 *            <String> the systemId for WHICH the ObjectManager has be to creatd
	 * @return <ObjectManager> the new create ObjectManager
	 * @throws Exception
	 */
	private static ObjectManager createObjectManager(String systemId) throws Exception {
		ObjectManager objectManager = null;
		// faking is passed as false and toLoad as true; the printed message reports only toLoad.
		boolean faking = false;
		boolean toLoad = true;
		String text = "CREATING ObjectManager with inital load = " + toLoad;

		System.out.println(text);
		try {
			objectManager = ObjectManager.create(systemId, faking, toLoad, false);
		} catch (Exception e) {
			System.out.println("DBDescriptionStripdown.ObjectManager: EXCEPTION: maybe there exists no database connection.");
			// If creation throws, the process ends with exit status 0 instead of propagating the
			// exception, so this method returns only when create did not throw.
			System.exit(0);
		}
		return objectManager;
	}

	/**
	 * Create a new TransactionObjectManager for the given system
	 * 
	 * @param systemId
	 *            <String> the systemId for WHICH the ObjectManager has be to creatd
	 * @return <TransactionObjectManager> the new TransactionObjectManager
	 * @throws Exception
	 */
	private static TransactionObjectManager createTransactionObjectManager(String systemId) throws Exception {
		TransactionObjectManager transactionManager = null;
		ObjectManager objectManager = createObjectManager(systemId);

		try {
			transactionManager = new TransactionObjectManager(objectManager);
		} catch (Exception e) {
			// A failing constructor is only reported, and null is then returned to the caller.
			System.out.println("DBDescriptionStripdown.TransactionObjectManager: " + e.getMessage());
		}
		return transactionManager;
	}

	/**
	 * Check if we want to delete the CSPVALs too
	 * 
	 * @param args
	 *            <String[]> the parameters
	 * @return <true> when we want cleanup the CSPVALs too, otherwise <false>
	 */
	private static boolean deleteCSPVALbool(String[] args) {
		// Searches the whole argument array case-insensitively. "-csp" must come before -db,
		// because getDBDescrIds treats every argument after -db as an id. In that position "-csp"
		// has four characters, passes the length check, fails parsing, is still added, and then
		// makes setupContainer exit.
		boolean cspVal = false;
		for (String a : args) {
			if (a.equalsIgnoreCase("-csp")) {
				cspVal = true;
				break;
			}
		}
		if (cspVal) {
			System.out.println("The CSPValues will be deleted");
			if (JLog.isTraceInfo()) {
				JLog.info(32768, "The CSPValues will be deleted");
			}
		}
		return cspVal;
	}
	
	/**
	 * Works only while an anchor exists. After a successful delete and commit, anchor is set to
	 * null so a second call does nothing. A PersistentObjectIsLockedException is printed and
	 * leaves anchor set; any other runtime exception propagates to main.
	 */
	private static void deleteLockedObjects() {
		if (anchor != null) {
		  TransactionObjectManager tom = LocalObjectManager.getTransactionObjectManager();		
		  try {
			tom.deletePersistentObjectAndItsRelations(anchor);
			System.out.println("Anchor " + anchor.toInternalString(false) + " deleted");
			tom.commit();
			// anchor auf null setzen, damit bei einem spaeteren Aufruf nicht erneut versucht wird,
			// den anchor zu loeschen
			anchor = null;
		  } catch(PersistentObjectIsLockedException pox) {
			System.out.println("Anchor " + anchor.toInternalString(false) + " is locked");  
		  }
		}	
	}

	private static List<CspSetContainer> getCspSetContainerList() {
		return cspSetContainerList;
	}

	/**
	 * Get all given DB-ids
	 * 
	 * @param args
	 *            <String[]> the parameters
	 * @return <List<String> the DB-ids
	 */
	private static List<String> getDBDescrIds(String[] args) {
		// Without arguments, the usage text is printed and the process exits. Otherwise everything
		// after the first -db is collected. For "-sid S -csp -db 2101 2105", idx is 4 and the list
		// is [2101, 2105]. Without -db, the list is empty, and the passes in main then only run
		// the CSP and group cleanups.
		String dbId = null;
		int length = args.length;
		int idx = -1;

		List<String> dbIdList = new ArrayList<String>();
		if (length == 0) {
			System.out.println("DBDescriptionStripdown: missing arguments");
			System.out.println("DBDescriptionStripdown: -sid system -db dbno1 .. dnon: run DeleteDBEntry on dbno 1 to n on system");
			System.out.println("DBDescriptionStripdown: -sid system -csp -db dbno1 .. dnon: run DeleteDBEntry on dbno 1 to n on system");
			System.exit(0);
		}
		for (int p = 0; p < length; p++) {
			if (args[p].equalsIgnoreCase("-db")) {
				idx = p + 1;
				break;
			}
		}
		if (idx > 0) {
			for (int p = idx; p < length; p++) {
				dbId = args[p];
				
				// An id that is not exactly four characters long, such as 210 or 21000, ends the
				// process. A four-character non-numeric id is only reported here and is still
				// added to the list.
				if (dbId.length() == 4) {
					try {
						Integer.parseInt(dbId);
					} catch (NumberFormatException ex) {
						System.out.println(dbId + ": " + ex.getMessage());
					}
				} else {
					System.out.println("Unknown DB-Number (4 digits expected): " + dbId);
					System.exit(0);
				}
				dbIdList.add(args[p]);
			}
		} else {
			System.out.println("DBDescriptionStripdown: no db specified");
		}
		if (JLog.isTraceInfo()) {
			JLog.info(32768, "Found dbnos: " + dbIdList);
		}
		return dbIdList;
	}

	private static List<DBDescriptionWithoutRiskType> getDbsWithoutRiskTypeList() {
		return dbsWithoutRiskTypeList;
	}

	/**
	 * The upper bound (exclusive) of the DBDscrIds to deal with
	 * 
	 * @return <int> 2499
	 */
	private static final int getIdMax() {
		return idMax;
	}

	/**
	 * The lowest DBDscrId to deal with
	 * 
	 * @return <int> 2100
	 */
	private static final int getIdMin() {
		return idMin;
	}

	private static List<RiskTypeSingleContainer> getRiskTypeContainerList() {
		return riskTypeContainerList;
	}

	/**
	 * Get the systemId given in the parameters
	 * 
	 * @param args
	 *            <String[]> the parameters
	 * @return <String> the systemId 
	 */
	private static String getSystemIdFromArgs(String[] args) {
		// Requires at least three arguments, args[0] equal to -sid in any case, and args[1] naming
		// a system that Generator.systemExists accepts; each failure prints a message and exits
		// with status 0. main calls this first, so it also catches a missing argument list before
		// getDBDescrIds does.
		String sysId = null;
		String sCpId = null;
		String p0 = null;
		String p1 = null;

		if (args.length < 3) {
			System.out.println("DBDescriptionStripdown: missing arguments");
			System.out.println("DBDescriptionStripdown: -sid system -csp -db dbno1 .. dnon: run DeleteDBEntry on dbno 1 to n on system");
			System.exit(0);
		}
		p0 = args[0];
		p1 = args[1];
		if (p0.equalsIgnoreCase("-sid")) {
			sCpId = p1;
			if (Generator.systemExists(sCpId)) {
				sysId = sCpId;
			} else {
				System.out.println("DBDescriptionStripdown: specified system doesn't exist");
				System.exit(0);
			}
		} else {
			System.out.println("DBDescriptionStripdown: no system specified");
			System.exit(0);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(32768, "Found systemId: " + sysId);
		}
		return sysId;
	}

	/**
	 * Check if the given DBDscriptionId is allowed
	 * Allowed is from 2100 up to (excluding) 2499
	 * 
	 * @param dbDescrId
	 *            <int> the dbDescriptionId to check
	 * @return <boolean> <true> if it is allowed, othewise <false>
	 */
	private static boolean hasValidDbdescrId(int dbDescrId) {
		boolean validNo = false;

		// For example, 2100 and 2498 pass, while 2000 and 2499 fail, so selectPersistent returns
		// null for those.
		if (dbDescrId >= getIdMin() && dbDescrId < getIdMax()) {
			validNo = true;
		}
		return validNo;
	}

	/**
	 * First pass: for each LOCK_INFO row, the description is selected by id and then the entry
	 * within it. The DBReferenceValue already pointing to that entry is reused, or a new one is
	 * created and linked. Second pass: for each LOCK_GENQUEST_INFO row, the AttributeProjection
	 * related to the CaseAttributeType is reused or created. Every reused or created object is
	 * collected in hl, and the collected objects become the inputs of a new ComposedExpression
	 * stored in anchor.
	 */
	private static void lockObjects() {
		TransactionObjectManager tom = LocalObjectManager.getTransactionObjectManager();
		List<Persistent> hl = new ArrayList<Persistent>();
		DBDescription dbDesc = null;
		CaseAttributeType catOid = null;
		DBReferenceValue dbREFVal = null;
		AttributeProjection attProj = null;
		String name = null;
		int dbnummer, entrynummer, catNr;

		for (int i = 0; i < LOCK_INFO.length; i++) {
			String entry[] = LOCK_INFO[i];
			name = entry[0];
			entrynummer = Integer.parseInt(entry[1]);
			dbnummer = Integer.parseInt(entry[2]);

			dbDesc = (DBDescription) tom.selectId(POC.DBDESCR, dbnummer);
			// A missing description or entry is printed as ERROR and that row is skipped, so hl
			// holds only the objects that were found or created.
			if (dbDesc != null) {
				// entrySet pruefe, ob DBEntry vorkommt.
				DBEntry dbEntry = (DBEntry) tom.selectId(dbDesc, entrynummer);
				if (dbEntry != null) {
					// dbEntry referenzieren!
					dbREFVal = (DBReferenceValue) tom.selectRelatedObject(dbEntry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
					if (dbREFVal != null) {
						System.out.println("INFO hold refVal to " + dbEntry.toInternalString(false));
					} else {
						// referenz fehlt hier noch.
						dbREFVal = (DBReferenceValue) tom.createPersistentObject(POC.DBREFVAL);
						tom.createPersistentRelation(dbREFVal, PRC.DBREFVAL_POINTSTO_DBENTRY, dbEntry);
						System.out.println("INFO created refVal for " + dbEntry.toInternalString(false) + " " + name);
					}
					hl.add(dbREFVal);
					// Prints the row name, the object kind, the id of the reference object, and a
					// fixed trailing number for each linked entry.
					System.out.println("FIXFILEINFO " + name + " DBREFVAL " + dbREFVal.getIdString() + " 13");

				} else {
					System.out.println("ERROR no Entry for DB" + dbnummer + " " + entrynummer + " " + name);
				}

			} else {
				System.out.println("ERROR no DBDesc for" + dbnummer + " " + entrynummer + " " + name);
			}
		}

		for (int i = 0; i < LOCK_GENQUEST_INFO.length; i++) {
			String entry[] = LOCK_GENQUEST_INFO[i];
			name = entry[0];
			catNr = Integer.parseInt(entry[1]);

			catOid = (CaseAttributeType) tom.selectId(POC.CASEATTRTY, catNr);
			if (catOid != null) {
				attProj = (AttributeProjection) tom.selectRelatedObject(catOid, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton());
				if (attProj != null) {
					System.out.println("INFO hold attrProj to " + catOid.toInternalString(false));
				} else {
					attProj = (AttributeProjection) tom.createPersistentObject(POC.ATTRPROJ);
					tom.createPersistentRelation(attProj, PRC.ATTRPROJ_HAS_ATTRTY, catOid);
					System.out.println("INFO created attrProj for " + catOid.toInternalString(false) + " " + name);
				}
				hl.add(attProj);
				// Same FIXFILEINFO format as for DB entries, with kind ATTRPROJ and its own fixed
				// trailing number.
				System.out.println("FIXFILEINFO " + name + " ATTRPROJ " + attProj.getIdString() + " 23");
			} else {
				System.out.println("ERROR no CAT " + catNr + " " + name);
			}
		}
		
		anchor = (ComposedExpression)tom.createPersistentObject(POC.COMPEXPR);
		// The collected reference and projection objects become the anchor's input arguments, so
		// the anchor references every object gathered in both loops.
		tom.updatePersistentRelation(anchor, PRC.COMPEXPR_HAS_INARG, hl.iterator());
		// The operator is selected by fixed id 1001 under POC.TOSTROP and set as the anchor's
		// single operator.
		Operator o = (Operator)tom.selectId(POC.TOSTROP, 1001);
		tom.updatePersistentToOneRelation(anchor, PRC.COMPEXPR_HAS_OP, o);
		// anchor auf sich selbst
		tom.createPersistentRelation(anchor, PRC.COMPEXPR_HAS_INARG, anchor);
		// Committed directly on the transaction manager, not through the commit helper, so neither
		// the outcome nor an exception is logged here.
		tom.commit();
	}

	/**
	 * Main programm block
	 * 
	 * @param args
	 *            <String[]> the parameters
	 */
	public static void main(String[] args) {
		// Despite its name, this holds the -csp flag that decides whether setupCspSets loads the
		// company-specific settings.
		boolean verbose = false;
		String systemId = null;
		int deleted = 0;
		int deletedGroups = 0;
		int deletedDbs = 0;
		int loop = 0;
		List<String> dbDescrIds = null;
		DeleteUnusedGroups delUnusedGrps = null;
		String text = null;

		// German for German letters!
		Locale.setDefault(Locale.GERMAN);
		
		JLog.startLog("DBDescriptionStripdown-Logging Thread", JLog.makeAbsoluteLogFileName("DBDescriptionStripdown.log"), false, 32768, false);
		JLog.enterArea(32768);
		text = "DBDescriptionStripdown started";
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText(text));
		}

		System.out.println("DBDescriptionStripdown started. A log file called DBDescriptionStripdown.log is created.");

		
		systemId = getSystemIdFromArgs(args);

		verbose = deleteCSPVALbool(args);

		// read dbIds from command line
		dbDescrIds = getDBDescrIds(args);

		try {
			LocalObjectManager.init(systemId);
		} catch (Exception ex) {
			// A failed initialisation is only printed. Execution continues into lockObjects, which
			// then works with whatever transaction manager LocalObjectManager returns.
			System.out.println("DBDescriptionStripdown initialising LocalObjectManager: " + ex.getMessage());
		}
		
		lockObjects();

		// Each pass rebuilds the containers and a new DeleteUnusedGroups from the current database
		// state, because deletions in one pass change what is related in the next. Any exception
		// ends the process with status 0, which also skips the final commit and the anchor
		// deletion.
		do {
			try {
				setupContainer(dbDescrIds);
				setupCspSets(verbose);
				delUnusedGrps = new DeleteUnusedGroups(systemId, true);
			} catch (Exception ex1) {
				System.out.println("DBDescriptionStripdown.main.settingup: " + ex1.getMessage());
				System.exit(0);
			}

			try {
				loop++;
				System.out.println(loop + ". Iteration");
				// The return value is ignored, so CSP deletions alone never cause another pass.
				cleanupCspSets();
				// cleanupDbsWithoutRisktype and cleanupContainer report whether any element
				// changed. The loop condition also depends on the result of the group cleanup.
				deletedDbs = cleanupDbsWithoutRisktype() ? 1 : 0;
				deleted = cleanupContainer() ? 1 : 0;
				deletedGroups = delUnusedGrps.deleteAllUnusedGroups() ? 1 : 0;

			} catch (Exception ex1) {
				System.out.println("DBDescriptionStripDown.main.deleting: " + ex1.getMessage());
				System.exit(0);
			}
		} while (deletedDbs + deleted + deletedGroups > 0);

		// Commits whatever the last pass left pending before the anchor created by lockObjects is
		// removed.
		commit();
		deleteLockedObjects();
		
		text = "DBDescriptionStripdown ready";
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText(text));
		}
		
		System.out.println("DbDescriptionStripdown ready");
	} // main

	/**
	 * Retrieve a DBDescription group from the LocalObjectManager 
	 * @param dbNumber <Integer> the desired dbNumber
	 * @return <ManagedGroup> the found group
	 * @throws Exception
	 */
	private static ManagedGroup selectPersistent(int dbNumber) throws Exception {
		// Returns null for ids outside the accepted range. An exception from selectId is printed
		// and also yields null. The lookup uses the plain ObjectManager, not the transaction
		// manager.
		ManagedGroup persistentObject = null;

		try {
			if (hasValidDbdescrId(dbNumber)) {
				persistentObject = (ManagedGroup) LocalObjectManager.getObjectManager().selectId(POC.DBDESCR, dbNumber);
			}
		} catch (Exception e) {
			System.out.println("DBDescriptionStripdown.selectPersistent: " + e.getMessage());
		}
		return persistentObject;
	}

	private static void setCspSetContainerList(List<CspSetContainer> cspSetContainerList) {
		DBDescriptionStripdown.cspSetContainerList = cspSetContainerList;
	}

	private static void setDbsWithoutRiskTypeList(List<DBDescriptionWithoutRiskType> dbsWithoutRiskTypeList) {
		DBDescriptionStripdown.dbsWithoutRiskTypeList = dbsWithoutRiskTypeList;
	}

	/**
	 * This overload takes an ArrayList and is the more specific one, so Java picks it for
	 * ArrayList arguments; both overloads only replace the field's list.
	 */
	private static void setRiskTypeContainerList(ArrayList<RiskTypeSingleContainer> riskTypeContainerList) {
		DBDescriptionStripdown.riskTypeContainerList = riskTypeContainerList;
	}

	private static void setRiskTypeContainerList(List<RiskTypeSingleContainer> riskTypeContainerList) {
		DBDescriptionStripdown.riskTypeContainerList = riskTypeContainerList;
	}

	/**
	 * Prepare the RiskType-Containers for the given list of DBDescriptionIds
	 * 
	 * @param dbIdList
	 *            <List<String>> the given List of dbDescriprtionIds
	 */
	private static void setupContainer(List<String> dbIdList) {
		// Both lists are cleared first, so each pass starts from the descriptions and risk types
		// that currently exist. A non-numeric id is logged and ends the process.
		RiskTypeSingleContainer container = null;
		Integer anInteger = null;
		DBDescription selectedObject = null;
		RiskType riskType = null;
		
		dbsWithoutRiskTypeList.clear();
		riskTypeContainerList.clear();
		
		Iterator iterDb = dbIdList.iterator();
		
		while (iterDb.hasNext()) {

			try {
				anInteger = new Integer((String) iterDb.next());
				
			} catch (NumberFormatException nfex) {
				JLog.error(32768, "Unknown DB-Number: " + nfex.getMessage());
				System.exit(0);
			}
			try {
				// For an out-of-range id, selectPersistent returns null and the following
				// toInternalString throws. The catch below logs "Cancel" and skips that id.
				selectedObject = (DBDescription) selectPersistent(anInteger);
				
				System.out.println("Load: " + selectedObject.toInternalString(false));
				// The wrapper is added before the risk types are read, so if reading the risk
				// types throws, the description is still cleaned up by cleanupDbsWithoutRisktype.
				DBDescriptionWithoutRiskType dbDescrWithoutRiskType = new DBDescriptionWithoutRiskType(selectedObject);
				dbsWithoutRiskTypeList.add(dbDescrWithoutRiskType);

				//linking riskTypes
				Iterator rtIter = selectedObject.getRiskTypes(LocalObjectManager.getObjectManager());
				if (rtIter.hasNext()) {
					
					//walking through select persistents
					while (rtIter.hasNext()) {
						riskType = (RiskType) rtIter.next();
						System.out.println("Load: " + riskType.toInternalString(false));
						container = RiskTypeSingleContainer.create(riskType);
						riskTypeContainerList.add(container);
					} // end while
				}
			} catch (Exception ex) {
				JLog.error("\nCancel: " + ex.getMessage());
			}
		}
	}
		
	/**
	 * Prepare the CSP-Sets in the system (if flag is set)
	 * 
	 * @param doCspSets
	 *            <boolean> <true> if the CspVals should be deleted too
	 */
	private static void setupCspSets(boolean doCspSets) {
		// Without the flag, the list is left untouched. With it, every CSPSET of the system is
		// loaded, not only those linked to the given description ids.
		if (doCspSets) {
			System.out.println("Load: CSPSETs");
			Iterator iter = null;
			CompanySpecificSetting cspSet = null;
			CspSetContainer cspSetContainer = null;
			
			cspSetContainerList.clear();
			iter = LocalObjectManager.getObjectManager().selectGroup(POC.CSPSET);
			while (iter.hasNext()) {
				cspSet = (CompanySpecificSetting) iter.next();
				cspSetContainer = CspSetContainer.create(cspSet);
				cspSetContainerList.add(cspSetContainer);
			}
		}
	} 

}
// DbDescriptionStripdown
