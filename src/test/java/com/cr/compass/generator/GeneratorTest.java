/*
 * Writes a small REX knowledge file, runs Generator on it into an ObjectManager built for the test
 * and checks the attribute types it loaded: names per language, the required flag and the data
 * type taken from a relation.
 */
package com.cr.compass.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

public class GeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsAttributeTypesWithNamesFlagsAndRelationsIntoTheFakeDatabase() throws Exception
	{
		File xml = folder.newFile("knowledge.xml");
		// BOOL1 True on occupation becomes isRequired, and the PREL from occupation to the STRTY
		// text gives its data type; remark, with no such relation and no English name, is the
		// contrast.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<REX>\n"
				+ "<PO ID=\"occupation\" BOOL1=\"True\"><DBATTRTY/><NAME LANG=\"de\" VALUE=\"Beruf\"/>"
				+ "<NAME LANG=\"en\" VALUE=\"Occupation\"/></PO>\n"
				+ "<PO ID=\"remark\"><DBATTRTY/><NAME LANG=\"de\" VALUE=\"Bemerkung\"/></PO>\n"
				+ "<PO ID=\"text\"><STRTY/><NAME LANG=\"de\" VALUE=\"Text\"/></PO>\n"
				+ "<PREL FROM=\"occupation\" FROM_GROUP=\"DBATTRTY\" TO=\"text\" TO_GROUP=\"STRTY\">"
				+ "<DBATTRTY_ISFROM_DATATY/></PREL>\n</REX>\n").getBytes(StandardCharsets.UTF_8));

		ObjectManager om = ObjectManager.create("GENERATORTEST", true, false);
		assertEquals(0, new Generator(om, false).generate(xml.getPath()));

		// converted ids are handed out per group in file order
		DBAttributeType occupation = DBAttributeType.dBAttributeType(om, 0);
		assertEquals("Beruf", occupation.getName(Locale.GERMAN));
		assertEquals("Occupation", occupation.getName(Locale.ENGLISH));
		assertTrue(occupation.isRequired());
		assertTrue(occupation.getDataType(om).isInstanceOfGroup(POC.STRTY));

		// remark gets id 1: text lies in group STRTY and is numbered there, so it takes no id
		// among the attribute types.
		DBAttributeType remark = DBAttributeType.dBAttributeType(om, 1);
		assertEquals("Bemerkung", remark.getName(Locale.GERMAN));
		assertFalse(remark.isRequired());
		assertNull(remark.getDataType(om));
	}
}
