/*
 * Each test loads the demo model into system DEMO with DemoSystem.load, opens an ObjectManager on
 * it and checks what comes back: names, relations, a screen preview, appearance texts, a saved
 * flag, a deep copy and a print layout. Changes go through a TransactionObjectManager wrapped
 * around that manager. The tests that check what was saved commit, then call ObjectManager.remove
 * and create a new manager, so the second read is done by a fresh manager. The private list helper
 * drains an iterator into a list so that a group can be counted or searched.
 */
package com.cr.compass.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.database.util.RunAfterLoadDB;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * Loads the demo model into system DEMO of the MariaDB database that config/server/compass.properties
 * names (scripts/start-database.sh starts it) and reads it back. The system's tables are emptied
 * before and after, so the test runs again on a database that persists.
 */
public class GeneratorDatabaseTest
{
	/**
	 * The managers here are opened on this ID, while DemoSystem.load and DemoSystem.empty take no
	 * system argument, so it has to name the system they fill and empty.
	 */
	private static final String SYSTEM = "DEMO";

	/**
	 * Running both before and after each test clears rows left by an earlier failed run and leaves
	 * none behind for the next run.
	 */
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void loadsTheModelIntoTheDatabaseAndCommitsAChangedName() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		assertFalse(om.isFaking());
		// The demo model holds exactly one system object and five case attribute types; list
		// drains each group iterator so it can be counted.
		assertEquals(1, list(om.selectGroup(POC.SYSTEM)).size());
		assertEquals(5, list(om.selectGroup(POC.CASEATTRTY)).size());

		// numbers from the model's fix file
		Persistent person = om.selectId(POC.CASEOBJTY, 1);
		Persistent age = om.selectId(POC.CASEATTRTY, 1);
		Persistent occupation = om.selectId(POC.CASEATTRTY, 2);
		assertEquals("Person", person.getName(Locale.GERMAN));
		assertEquals("Alter", age.getName(Locale.GERMAN));
		assertEquals("Age", age.getName(Locale.ENGLISH));
		assertEquals("Beruf", occupation.getName(Locale.GERMAN));

		assertSame(person, om.selectRelatedObject(om.selectId(POC.SYSTEM, 0), PRC.SYSTEM_HAS_CASEOBJTY_TOP));
		// The Person may have four attribute types, and age and occupation must be among them.
		List<Persistent> attributes = list(om.selectRelatedObjects(person, PRC.CASEOBJTY_CANHAVE_CASEATTRTY));
		assertEquals(4, attributes.size());
		assertTrue(attributes.contains(age) && attributes.contains(occupation));
		// Age points to number type 1 and occupation to string type 1, both ids from the same fix
		// file.
		assertSame(om.selectId(POC.NUMTY, 1), om.selectRelatedObject(age, PRC.CASEATTRTY_ISFROM_TY));
		assertSame(om.selectId(POC.STRTY, 1), om.selectRelatedObject(occupation, PRC.CASEATTRTY_ISFROM_TY));

		TransactionObjectManager tom = new TransactionObjectManager(om);
		tom.modifyPersistentObject(age).setName("Lebensalter", Locale.GERMAN);
		// A return code of 0 is the only outcome this test accepts from the commit.
		assertEquals(0, tom.commit().getReturnCode());

		// After the manager is dropped and created again, the German name must be the committed
		// one, while the English name and the other attribute keep their loaded values.
		ObjectManager.remove(SYSTEM);
		ObjectManager again = ObjectManager.create(SYSTEM, false, false, false);
		Persistent ageAgain = again.selectId(POC.CASEATTRTY, 1);
		assertEquals("Lebensalter", ageAgain.getName(Locale.GERMAN));
		assertEquals("Age", ageAgain.getName(Locale.ENGLISH));
		assertEquals("Beruf", again.selectId(POC.CASEATTRTY, 2).getName(Locale.GERMAN));
	}

	/**
	 * Dr, POS-Module: the screen of POS module 300 previews its selection, which is not required, with
	 * the system's default answer unknown.
	 */
	@Test
	public void previewsTheScreenOfPOSModule300WithTheDefaultAnswerUnknown() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		UIScreenDescription screen = (UIScreenDescription) om.selectId(POC.UISCREENDESCR, 300);
		// The preview is built in German for the screen's own source type; the default answer must
		// appear with id unknown and its German text.
		String preview = screen.previewXML(Locale.GERMAN, tom, screen.getSourceType(tom), false);
		assertTrue(preview.contains("id='unknown' value='unbekannt'"));
	}

	/**
	 * PrintDBTest, Informationsquellen: the screen pages print the appearances' alignment and fill
	 * strategy by their texts (without them the page stopped with a NullPointerException).
	 */
	@Test
	public void printsTheAlignmentAndFillStrategyOfTheAppearances() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		// The first appearance the group iterator yields is the one checked; its alignment and
		// fill strategy must come back as German texts.
		UIAppearanceDescription appearance = (UIAppearanceDescription) om.selectGroup(POC.UIAPPEARANCEDESCR).next();
		assertEquals("Links", appearance.getAlignmentString(om, Locale.GERMAN));
		assertEquals("keine", appearance.getFillStrategy(om, Locale.GERMAN));
	}

	/**
	 * The entry-specific rules flag of risk type 301's rule-based method is saved with it.
	 */
	@Test
	public void savesTheEntrySpecificRulesFlag() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		RuleBasedAssessment rules = (RuleBasedAssessment) ((RiskType) om.selectId(POC.RISKTY, 301)).getStdAssessMethod(om);
		// The test flips whatever value the model holds, so it passes either way; for example, a
		// loaded false is saved as true and must read back as true.
		boolean changed = !rules.isEntrySpecificRules();
		tom.modifyPersistentObject(rules).setEntrySpecificRules(changed);
		assertEquals(0, tom.commit().getReturnCode());

		ObjectManager.remove(SYSTEM);
		om = ObjectManager.create(SYSTEM, false, false, false);
		rules = (RuleBasedAssessment) ((RiskType) om.selectId(POC.RISKTY, 301)).getStdAssessMethod(om);
		assertEquals(changed, rules.isEntrySpecificRules());
	}

	/**
	 * An attribute not filled in yet, as DBEntry.ensureCompleteAttributes creates it, keeps its type when
	 * it is deep-copied.
	 */
	@Test
	public void deepCopiesAnAttributeWithoutValueWithItsType() throws Exception
	{
		DemoSystem.load();
		DemoSystem.run(RunAfterLoadDB.class, "-s", SYSTEM);

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		// The attribute gets its type relation and no value, like one that has not been filled in
		// yet.
		DBAttribute attribute = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
		DBAttributeType type = (DBAttributeType) om.selectGroup(POC.DBATTRTY).next();
		tom.createPersistentRelation(attribute, PRC.DBATTR_HAS_DBATTRTY, type);

		DBAttribute copy = attribute.deepcopy(new CopyConfiguration(tom, tom));
		assertEquals(type, copy.getDBAttributeType(tom));
	}

	/**
	 * A layout described for print leaves the appearance's background colour out, as the appearance's
	 * print flag asks.
	 */
	@Test
	public void describesALayoutForPrintWithoutItsBackgroundColour() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		UILayoutDescription layout = null;
		// The loop stops at the first layout with an appearance; if none has one, layout stays
		// null and the assertNotNull below fails the test.
		for (Iterator<?> it = om.selectGroup(POC.UILAYOUTDESCR); layout == null && it.hasNext();) {
			UILayoutDescription l = (UILayoutDescription) it.next();
			if (l.getAppearanceDescription(om) != null)
				layout = l;
		}
		assertNotNull(layout);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		UIAppearanceDescription appearance = tom.modifyPersistentObject(layout.getAppearanceDescription(om));
		// Setting the background to the foreground value plus one makes the two colours differ.
		// The change is made inside tom, which the preview world below is built on.
		appearance.setBackgroundColor(appearance.getForegroundColor() + 1);
		PreviewTransientWorld world = new PreviewTransientWorld(Locale.ENGLISH, tom, null, false);

		// The same layout is described twice, with the third argument false and then true; only
		// the print description (true) must leave backgroundColor out.
		assertTrue(layout.createLayoutDescription(world, true, false).toString().contains("backgroundColor"));
		assertFalse(layout.createLayoutDescription(world, true, true).toString().contains("backgroundColor"));
	}

	/**
	 * Copies the iterator's remaining elements in order, so an empty group gives an empty list.
	 */
	private static List<Persistent> list(Iterator<? extends Persistent> it)
	{
		List<Persistent> result = new ArrayList<Persistent>();
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}
}
