/*
 * Each test runs one batch tool through DemoSystem.run against a freshly loaded system, then
 * rebuilds the ObjectManager so the assertions read what the tool wrote rather than what an
 * earlier read cached. The fixture's order matters: load() empties the tables, loads the demo
 * model and only then runs RunAfterLoadDB, so every tool starts from the same data, and
 * emptySystem() clears it again. Helpers build a settings directory that adds a second system name
 * for the tools that need one, turn iterators into lists for whole-sequence comparison, and check
 * which branch a document starts from. Temporary CSV and output files are created and deleted
 * inside the test that uses them.
 */
package com.cr.compass.maintenance.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cr.compass.generator.DemoSystem.run;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.database.util.RunAfterLoadDB;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.tools.ephemeral.AllianzUIRelations;
import com.cr.compass.maintenance.tools.ephemeral.SetBranches;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrintCOTYs;
import com.cr.compass.util.CreateGotoTechButton;
import com.cr.compass.util.stripdown.ConvFileGenerator;

/**
 * Runs batch tools as the README starts them, each in a JVM of its own, on the demo model loaded into
 * system DEMO (the generator, then RunAfterLoadDB for the keys), and reads what they changed. The
 * system's tables are emptied before and after, as in GeneratorDatabaseTest.
 */
public class BatchToolsDatabaseTest
{
	/**
	 * System id passed to the tools, either as a plain argument or after -s, and used by reload()
	 * to drop and recreate the object manager.
	 */
	private static final String SYSTEM = "DEMO";

	/**
	 * This path is relative to the working directory, so the tests find the example CSV files only
	 * when run from the project root.
	 */
	private static final String EXAMPLES = "src/main/resources/examples/batch/";

	@Before
	public void load() throws Exception
	{
		// Emptying first removes rows that an aborted earlier run left behind, so the load does
		// not build on stale data.
		DemoSystem.empty();
		DemoSystem.load();
		// This must follow DemoSystem.load(), since it works on the rows just loaded; every tool
		// below relies on its result.
		run(RunAfterLoadDB.class, "-s", SYSTEM);
	}

	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void addAnalogsAddsAnEntryUnderItsSuperEntry() throws Exception
	{
		// The arguments are the system, DB description 2139 and the CSV file. The assertions
		// expect the file to add key 32 under key 3 with the German name Installateur.
		run(AddAnalogs.class, SYSTEM, "2139", EXAMPLES + "analogs.csv");
		// The tool wrote outside this JVM's object pool, so the pool is rebuilt before reading;
		// every test does the same after its run.
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		DBEntry plumber = om.selectByGcreKey(occupations, "32");
		assertEquals("Installateur", plumber.getName(Locale.GERMAN));
		assertSame(om.selectByGcreKey(occupations, "3"), plumber.getSuperEntry(om));
	}

	@Test
	public void setAnalogsWithExceptionsGivesTheTeacherTheNursesAssessment() throws Exception
	{
		run(SetAnalogsWithExceptions.class, SYSTEM, "2139", EXAMPLES + "analogs-with-exceptions.csv");
		ObjectManager om = reload();
		DBEntry teacher = om.selectByGcreKey((DBDescription) om.selectId(POC.DBDESCR, 2139), "4");
		RuleBasedAssessment rules = (RuleBasedAssessment) ((RiskType) om.selectId(POC.RISKTY, 301)).getStdAssessMethod(om);
		// next() takes only the teacher's first rule. If the tool added none, the iterator throws
		// NoSuchElementException and the test fails.
		StandardAssessmentRule rule = rules.getStdAssessmentRules(teacher, om).next();
		// list() drains the whole iterator, so the rule must hold exactly direct compensation 301
		// and nothing more.
		assertEquals(Arrays.asList(om.selectId(POC.DIRECTCOMP, 301)), list(rule.getEventAssessments(om)));
	}

	@Test
	public void caseAttributeTypeDeleterDeletesTheSystemsOnlyAbstractionRuleWithItsAttribute() throws Exception
	{
		// The id list goes to a temporary file in ISO-8859-1 with one id per line; here it holds
		// only case attribute type 300.
		File cats = File.createTempFile("cats", ".csv");
		Files.write(cats.toPath(), "300\n".getBytes(StandardCharsets.ISO_8859_1));
		run(CaseAttributeTypeDeleter.class, SYSTEM, cats.getPath());
		// The file is deleted right after the run, before the assertions, so a failing assertion
		// does not leave it behind.
		cats.delete();
		ObjectManager om = reload();
		// Both the attribute type and the abstraction rule with id 300 must be gone after the one
		// run.
		assertEquals(null, om.selectId(POC.CASEATTRTY, 300));
		assertEquals(null, om.selectId(POC.ATTRABSTRACT, 300));
	}

	@Test
	public void setOccupationClassMovesAnOccupationToAnotherClass() throws Exception
	{
		// The starting state is checked first (occupation 1 under class B), so the later assertion
		// proves a move rather than an unchanged value.
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		DBDescription classes = (DBDescription) om.selectId(POC.DBDESCR, 2111);
		assertSame(om.selectByGcreKey(classes, "B"), om.selectByGcreKey(occupations, "1").getTemplateEntry(om));

		// The trailing "true" is the tool's flag argument. The file is expected to put occupations
		// 1 and 2 into class A.
		run(SetOccupationClass.class, SYSTEM, EXAMPLES + "set-class.csv", "true");
		om = reload();
		assertSame(om.selectByGcreKey(classes, "A"), om.selectByGcreKey(occupations, "1").getTemplateEntry(om));
		assertSame(om.selectByGcreKey(classes, "A"), om.selectByGcreKey(occupations, "2").getTemplateEntry(om));
	}

	@Test
	public void deleteOccupationClassWithFalseSetsTheOccupationExactlyToItsClass() throws Exception
	{
		// SetOccupationClass runs first so occupation 2 has a class to remove. After
		// DeleteOccupationClass runs with "false", occupation 2 must have no template entry and
		// attribute 300 no value description.
		run(SetOccupationClass.class, SYSTEM, EXAMPLES + "set-class.csv", "true");
		run(DeleteOccupationClass.class, SYSTEM, EXAMPLES + "delete-class.csv", "false");
		ObjectManager om = reload();
		assertEquals(null, om.selectByGcreKey((DBDescription) om.selectId(POC.DBDESCR, 2139), "2").getTemplateEntry(om));
		// the nurse's remark, which her class leaves empty
		assertEquals(null, ((DBAttribute) om.selectId(POC.DBATTR, 300)).getValueDescription(om));
	}

	@Test
	public void reorganizeAnalogsAddsTheEntriesOfTheFileGiven() throws Exception
	{
		File analogs = File.createTempFile("analogs", ".csv");
		// Java's UTF-16 encoder writes a byte-order mark before the text. The single line gives
		// key 32, key 3, language de and the German name that the assertion reads back.
		Files.write(analogs.toPath(), "32;3;de;Installateur\n".getBytes(StandardCharsets.UTF_16));
		run(ReorganizeAnalogs.class, SYSTEM, "2139", analogs.getPath());
		analogs.delete();
		ObjectManager om = reload();
		assertEquals("Installateur", om.selectByGcreKey((DBDescription) om.selectId(POC.DBDESCR, 2139), "32").getName(Locale.GERMAN));
	}

	@Test
	public void setPOSModulesSetsAndRemovesModules() throws Exception
	{
		// For this tool the DB description id comes after the file, unlike the analog tools above.
		run(SetPOSModules.class, SYSTEM, EXAMPLES + "pos-modules.csv", "2139");
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		RiskType occupationRisk = (RiskType) om.selectId(POC.RISKTY, 38);
		// Entry 4 must get module 301 for risk type 38 while entry 1 ends with none, which covers
		// both setting and removing.
		assertSame(om.selectId(POC.POSMODULE, 301), om.selectByGcreKey(occupations, "4").getPOSModule(om, occupationRisk));
		assertEquals(null, om.selectByGcreKey(occupations, "1").getPOSModule(om, occupationRisk));
	}

	@Test
	public void benefitTypeIntroducerMakesABenefitTypeLikeAnother() throws Exception
	{
		// The assertions read benefit type 302 and event type 100 afterwards, so 302 must exist
		// and link to event type 100.
		run(BenefitTypeIntroducer.class, SYSTEM, "300", "302", "100");
		ObjectManager om = reload();
		// The group comes from the system's DB description for benefit types, not from a POC
		// constant.
		BenefitType introduced = (BenefitType) om.selectId(om.getREXSystem().getDBDescriptionBenefitType(), 302);
		assertNotNull(introduced);
		EventType eventType = (EventType) om.selectId(om.getREXSystem().getDBDescriptionEventType(), 100);
		assertEquals(Arrays.asList(eventType), list(introduced.getEventType(om)));
	}

	@Test
	public void setBranchesLinksADocumentToTheBranchItsKeyNames() throws Exception
	{
		run(SetBranches.class, SYSTEM);
		assertDocumentIsLinkedToTheBranch("10");
	}

	@Test
	public void setBranchesKeepsTheBranchOfADocumentWhoseKeyNamesNone() throws Exception
	{
		// Before the tool runs, branch entry 10 is rekeyed to 30 in a transaction, and
		// updateKeysOfDBEntry receives the new key. Afterwards no branch has key 10, and document
		// 1001 must keep branch 20.
		TransactionObjectManager tom = new TransactionObjectManager(reload());
		DBEntry health = tom.selectByGcreKey((DBDescription) tom.selectId(POC.DBDESCR, 2123), "10");
		health.setDBKeyAttributeString(tom, "30");
		tom.updateKeysOfDBEntry(health, null, health.getDBKeyAttribute(tom));
		// The commit writes the change to the database, where the separately run tool can read it.
		tom.commit();
		run(SetBranches.class, SYSTEM);
		assertDocumentIsLinkedToTheBranch("20");
	}

	@Test
	public void allianzUIRelationsTakesAUserIdOfAnyLength() throws Exception
	{
		// The tool writes into print/, which is created first because it may not exist yet.
		new File("print").mkdirs();
		run(AllianzUIRelations.class, SYSTEM, "compass", "compass");
		// File.delete returns true only if the file existed and was removed, so this one call both
		// checks that the page was written and cleans it up.
		assertTrue(new File("print/AllianzUIRels.html").delete());
	}

	@Test
	public void posModuleUpdaterCopiesAModuleWithNewNodeIds() throws Exception
	{
		// none.csv fills every file argument the test does not exercise. The tool runs with the
		// GCR_POS settings and receives that system name before DEMO.
		String none = EXAMPLES + "none.csv";
		run(gcrPosSettings(), POSModuleUpdater.class, "GCR_POS", SYSTEM, none, none, "true",
				EXAMPLES + "modules.csv", none, EXAMPLES + "module-ids.csv");
		ObjectManager om = reload();
		POSModule copy = (POSModule) om.selectId(POC.POSMODULE, 310);
		assertNotNull(copy);
		POSNode node = (POSNode) om.selectRelatedObject(copy, PRC.POSMODULE_HAS_STARTNODE);
		// The copy's start node must have an id above 303.
		assertTrue(node.getIdInt() > 303);
	}

	@Test
	public void createGotoTechButtonPutsItsButtonIntoTheNavigationGroupOfAPOSModule() throws Exception
	{
		run(CreateGotoTechButton.class, SYSTEM, "105");
		ObjectManager om = reload();
		POSModule heights = (POSModule) om.selectId(POC.POSMODULE, 300);
		// Only the first element of the module's default navigation group is checked, and it must
		// carry command 14.
		UIButtonDescription button = (UIButtonDescription) heights.getDefaultUINavigationButtonGroup(om).getElementDescriptions(om).next();
		assertEquals(14, button.getCommandNr());
	}

	@Test
	public void copyTemplateRulesGivesTheFarmerTheRuleOfItsClass() throws Exception
	{
		// The system id is passed three times as separate arguments, followed by DB description
		// 2139.
		run(CopyTemplateRules.class, SYSTEM, SYSTEM, SYSTEM, "2139");
		// The tool leaves CopyTemplateRules.out in the working directory, so it is removed before
		// the assertions.
		new File("CopyTemplateRules.out").delete();
		ObjectManager om = reload();
		DBEntry farmer = om.selectByGcreKey((DBDescription) om.selectId(POC.DBDESCR, 2139), "1");
		RuleBasedAssessment rules = (RuleBasedAssessment) ((RiskType) om.selectId(POC.RISKTY, 301)).getStdAssessMethod(om);
		StandardAssessmentRule rule = rules.getStdAssessmentRules(farmer, om).next();
		DirectCompensation copy = (DirectCompensation) rule.getEventAssessments(om).next();
		// The first event assessment of the farmer's first rule must be a direct compensation
		// whose result relation points to REACT object 100.
		assertSame(om.selectId(POC.REACT, 100), om.selectRelatedObject(copy, PRC.DIRECTCOMP_HAS_RES));
	}

	@Test
	public void printCOTYsHeadsEachColumnWithWhatItsCellsHold() throws Exception
	{
		run(PrintCOTYs.class, SYSTEM, "en", "1");
		File page = new File("print/COTYsAndCATYs.html");
		// The regex removes every newline together with the whitespace around it, so the header
		// row and data row can each be matched as one string whatever the page's layout.
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1).replaceAll("\\s*\n\\s*", "");
		page.delete();
		assertTrue(html.contains("<th>COTY-Type</th><th>COTY-Name</th><th>COTY-Id</th><th>CATY-Name</th><th>CATY-Id</th>"));
		assertTrue(html.contains("<td>CaseObject</td><td>Person</td><td>1</td><td>Case id</td><td>100</td>"));
	}

	@Test
	public void convFileGeneratorListsTheKeysOfItsDBsWithoutATrace() throws Exception
	{
		// The run's captured output must contain the line for DB 2139 and no exception text.
		// Passing out as the assertion message shows the whole output when the test fails.
		String out = run(gcrPosSettings(), ConvFileGenerator.class, "-s", SYSTEM, "-t", "FIXFILEINFO");
		assertTrue(out, out.contains("1 berufeDB 1 2139") && !out.contains("Exception"));
	}

	/**
	 * The settings with the reference system GCR_POS naming the same database, as the README adds it.
	 */
	private static String gcrPosSettings() throws Exception
	{
		// The settings tree is rebuilt under target/ on each call; mkdirs does nothing when the
		// directory already exists.
		File settings = new File("target/gcr-pos-settings/config/server");
		settings.mkdirs();
		StringBuilder properties = new StringBuilder();
		for (String line : Files.readAllLines(new File("target/classes/config/server/compass.properties").toPath(), StandardCharsets.ISO_8859_1)) {
			properties.append(line).append('\n');
			// matches needs the whole line to fit, so only lines starting with DEMO.database,
			// DEMO.viewname or DEMO.CaseData are copied. For example, DEMO.database=x is followed
			// by a new line GCR_POS.database=x.
			if (line.matches("DEMO\\.(database|viewname|CaseData).*")) {
				properties.append(line.replaceFirst("DEMO", "GCR_POS")).append('\n');
			}
		}
		Files.write(new File(settings, "compass.properties").toPath(), properties.toString().getBytes(StandardCharsets.ISO_8859_1));
		// The returned directory sits above config/server and is passed as the first argument of
		// DemoSystem.run.
		return "target/gcr-pos-settings";
	}

	/**
	 * Document 1001 of the DB description 2123 starts from the one branch (relation type 27) keyed so.
	 */
	private static void assertDocumentIsLinkedToTheBranch(String branchKey)
	{
		// Each call reads from a freshly rebuilt manager. The list comparison requires exactly one
		// starting entry: the branch with the given key.
		ObjectManager om = reload();
		DBDescription inspection = (DBDescription) om.selectId(POC.DBDESCR, 2123);
		DBRelationType branch = (DBRelationType) om.selectId(POC.DBRELTY, 27);
		// The cast to Object makes Arrays.asList produce a List<Object>, which can be compared
		// with the List<Object> that list() returns.
		assertEquals(Arrays.asList((Object) om.selectByGcreKey(inspection, branchKey)),
				list(om.selectByGcreKey(inspection, "1001").getStartingDBEntries(branch, om)));
	}

	private static ObjectManager reload()
	{
		// The cached manager is removed first so create builds a new one, and rows written since
		// the last read are seen.
		ObjectManager.remove(SYSTEM);
		return ObjectManager.create(SYSTEM, false, false, false);
	}

	private static List<Object> list(java.util.Iterator<?> it)
	{
		// The iterator is drained, so callers must pass a fresh one for each comparison.
		List<Object> result = new ArrayList<Object>();
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}
}
