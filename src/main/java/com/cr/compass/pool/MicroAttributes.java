/*
 * Holds up to ten integer, eight boolean, four double and four string values read from attributes
 * named INT1 to INT10, BOOL1 to BOOL8, DOUBLE1 to DOUBLE4 and STRING1 to STRING4, plus AUTHOR and
 * DATE, taken from a DOM node's attributes or from a name-to-value map. The node constructor
 * parses straight into this instance. The map path, through initInstance, parses into the shared
 * static proto and then copies the arrays of each kind that got a value. A flat 26-slot index
 * covers all kinds in order: ints 0-9, booleans 10-17, doubles 18-21, strings 22-25.
 */
package com.cr.compass.pool;

import com.cr.compass.database.MicroAttributesContainer;

import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MicroAttributes {
	/**
	 * Unset int slots hold -1 after either parse path fills the array; on the map path the array
	 * stays null when no INT attribute was read.
	 */
	private int intList[] = null;
	private boolean boolList[] = null;
	/**
	 * Each of these four counts is the highest 1-based slot of its kind that was read, not the
	 * number read: with only INT3 present, integerNumber is 3 and slots 1 and 2 stay -1.
	 */
	private int booleanNumber;
	private int integerNumber;
	private int doubleNumber;
	private int stringNumber;
	private double doubleList[] = null;
	private String[] stringList = null;
	/**
	 * Presence flags in the flat 26-slot order; for example BOOL2 is slot 11 and DOUBLE1 is slot
	 * 18.
	 */
	private boolean valSet[] = null;
	/**
	 * Set by setValSet whenever any slot is read; isChanged also reports true for non-null
	 * language strings, author or date.
	 */
	private boolean changed = false;
	public String author = null;
	public String date = null;
	private String internalObjectSpecification;
	private LanguageString[] languageStrings = null;

	/**
	 * Shared scratch instance for the map path; every initInstance call resets and refills it, so
	 * all instances parse through the same arrays.
	 */
	private static MicroAttributes proto = new MicroAttributes();
	/**
	 * Flat-index attribute names, filled by initAttribNames on the first initInstance call; only
	 * the first 26 entries are used, and the map parser reads them, so it relies on that call
	 * having run.
	 */
	private static String AttribNames[] = new String[100];

	/**
	 * Leaves every array null and parses nothing.
	 */
	public MicroAttributes() {
		doubleNumber = 0;
		integerNumber = 0;
		stringNumber = 0;
		booleanNumber = 0;
	}

	public MicroAttributes(HashMap<String, String> att, LanguageString lstring[]) {
		initInstance(att, lstring);
	}

	/**
	 * All arrays are allocated at full size before parsing, so an instance built from a node never
	 * has null arrays afterwards.
	 */
	public MicroAttributes(Node node, LanguageString[] lstring) {
		boolList = new boolean[8];
		intList = new int[10];
		doubleList = new double[4];
		stringList = new String[4];
		valSet = new boolean[26];
		Arrays.fill(boolList, false);
		Arrays.fill(intList, -1);
		Arrays.fill(doubleList, 0.0);
		doubleNumber = 0;
		integerNumber = 0;
		booleanNumber = 0;
		stringNumber = 0;
		Arrays.fill(valSet, false);
		getMicroAttributes(node);
		setLanguageStrings(lstring);
	}

	private String getAttValueOfNode(String attName, HashMap<String, String> m) {
		return m.get(attName);
	}

	/**
	 * Returns null when the node has no attribute map, which DOM gives for non-element nodes, or
	 * lacks the named attribute.
	 */
	private String getAttValueOfNode(String attName, Node node) {
		NamedNodeMap nodeAttributes = node.getAttributes();
		if (nodeAttributes == null) {
			return null;
		}
		Node namedNode = nodeAttributes.getNamedItem(attName);
		if (namedNode == null) {
			return null;
		} else {
			return namedNode.getNodeValue();
		}
	}

	public int getBooleanNumber() {
		return booleanNumber;
	}

	public boolean[] getBoolList() {
		return boolList;
	}

	public double[] getDoubleList() {
		return doubleList;
	}

	public int getDoubleNumber() {
		return doubleNumber;
	}

	public int getIntegerNumber() {
		return integerNumber;
	}

	public String getInternalObjectSpecification() {
		return internalObjectSpecification;
	}

	public int[] getIntList() {
		return intList;
	}

	public LanguageString[] getLanguageStrings() {
		return languageStrings;
	}

	/**
	 * A key counts as present whenever it is in the map, even with an empty or null value, so an
	 * INT or DOUBLE key with such a value makes the parse throw.
	 */
	private void getMicroAttributes(HashMap<String, String> m) {
		int integerMax = 10;
		int doubleMax = 4;
		int boolMax = 8;
		int stringMax = 4;
		for (int i = 0; i < integerMax; i++) {
			if (hasAttValue(AttribNames[i], m)) {
				intList[i] = Integer.parseInt(getAttValueOfNode(AttribNames[i], m));
				integerNumber = i + 1;
				setValSet(i);
			}
		}
		for (int i = integerMax; i < integerMax + boolMax; i++) {
			if (hasAttValue(AttribNames[i], m)) {
				String boolString = getAttValueOfNode(AttribNames[i], m);
				if (boolString != null) {
					// Only a case-insensitive "true" sets the flag; any other text, such as "yes",
					// leaves it false but still counts the slot as read.
					if (boolString.equalsIgnoreCase("True")) {
						boolList[i - integerMax] = true;
					}
					booleanNumber = i + 1 - integerMax;
				}
				setValSet(i);
			}
		}
		for (int i = integerMax + boolMax; i < integerMax + boolMax + doubleMax; i++) {
			if (hasAttValue(AttribNames[i], m)) {
				double value = MicroAttributesContainer.roundDouble(Double
						.parseDouble(getAttValueOfNode(AttribNames[i], m)));
				doubleList[i - integerMax - boolMax] = value;
				doubleNumber = i + 1 - integerMax - boolMax;
				setValSet(i);
			}
		}
		for (int i = integerMax + boolMax + doubleMax; i < integerMax + boolMax + doubleMax + stringMax; i++) {
			if (hasAttValue(AttribNames[i], m)) {
				stringList[i - integerMax - boolMax - doubleMax] = getAttValueOfNode(AttribNames[i], m);
				stringNumber = i + 1 - integerMax - boolMax - doubleMax;
				setValSet(i);
			}
		}
		if (hasAttValue("AUTHOR", m))
			author = getAttValueOfNode("AUTHOR", m);
		if (hasAttValue("DATE", m))
			date = getAttValueOfNode("DATE", m);
	}

	/**
	 * Builds each attribute name on the fly; hasAttValue for nodes treats an empty value as
	 * absent, so such attributes are skipped rather than parsed.
	 */
	private void getMicroAttributes(Node node) {
		int integerMax = 10;
		int doubleMax = 4;
		int boolMax = 8;
		int stringMax = 4;
		for (int i = 0; i < integerMax; i++) {
			if (hasAttValue("INT" + (i + 1), node)) {
				intList[i] = Integer.parseInt(getAttValueOfNode("INT" + (i + 1), node));
				integerNumber = i + 1;
				setValSet(i);
			}
		}
		for (int i = integerMax; i < integerMax + boolMax; i++) {
			if (hasAttValue("BOOL" + (i + 1 - integerMax), node)) {
				String boolString = getAttValueOfNode("BOOL" + (i + 1 - integerMax), node);
				if (boolString != null) {
					if (boolString.equalsIgnoreCase("True")) {
						boolList[i - integerMax] = true;
					}
					booleanNumber = i + 1 - integerMax;
				}
				setValSet(i);
			}
		}
		for (int i = integerMax + boolMax; i < integerMax + boolMax + doubleMax; i++) {
			if (hasAttValue("DOUBLE" + (i + 1 - integerMax - boolMax), node)) {
				double value = MicroAttributesContainer.roundDouble(Double.parseDouble(getAttValueOfNode("DOUBLE"
						+ (i + 1 - integerMax - boolMax), node)));
				doubleList[i - integerMax - boolMax] = value;
				doubleNumber = i + 1 - integerMax - boolMax;
				setValSet(i);
			}
		}
		for (int i = integerMax + boolMax + doubleMax; i < integerMax + boolMax + doubleMax + stringMax; i++) {
			if (hasAttValue("STRING" + (i + 1 - integerMax - boolMax - doubleMax), node)) {
				stringList[i - integerMax - boolMax - doubleMax] = getAttValueOfNode("STRING"
						+ (i + 1 - integerMax - boolMax - doubleMax), node);
				stringNumber = i + 1 - integerMax - boolMax - doubleMax;
				setValSet(i);
			}
		}
		if (hasAttValue("AUTHOR", node))
			author = getAttValueOfNode("AUTHOR", node);
		if (hasAttValue("DATE", node))
			date = getAttValueOfNode("DATE", node);
	}

	public String[] getStringList() {
		return stringList;
	}

	public int getStringNumber() {
		return stringNumber;
	}

	private boolean hasAttValue(String attName, HashMap<String, String> m) {
		return m.containsKey(attName);
	}

	private boolean hasAttValue(String attName, Node node) {
		String attValue = getAttValueOfNode(attName, node);
		if (attValue != null) {
			return attValue.length() > 0;
		} else {
			return false;
		}
	}

	/**
	 * Maps flat index to name; for example i=12 gives BOOL3 and i=20 gives DOUBLE3.
	 */
	private void initAttribNames() {
		int integerMax = 10;
		int doubleMax = 4;
		int boolMax = 8;
		int stringMax = 4;
		for (int i = 0; i < integerMax; i++) {
			AttribNames[i] = "INT" + (i + 1);
		}
		for (int i = integerMax; i < integerMax + boolMax; i++) {
			AttribNames[i] = "BOOL" + (i + 1 - integerMax);
		}
		for (int i = integerMax + boolMax; i < integerMax + boolMax + doubleMax; i++) {
			AttribNames[i] = "DOUBLE" + (i + 1 - integerMax - boolMax);
		}
		for (int i = integerMax + boolMax + doubleMax; i < integerMax + boolMax + doubleMax + stringMax; i++) {
			AttribNames[i] = "STRING" + (i + 1 - integerMax - boolMax - doubleMax);
		}
	}

	/**
	 * Resets proto's counts, flags, author, date and arrays (ints to -1) before each parse so
	 * nothing carries over from the previous call, then copies the counts, author, date and
	 * changed flag into this instance.
	 */
	public void initInstance(HashMap<String, String> att, LanguageString lstring[]) {
		// Proto's arrays and the attribute names are created only on the first call, when
		// proto.intList is still null.
		if (proto.intList == null) {
			proto.doubleList = new double[4];
			proto.stringList = new String[4];
			proto.intList = new int[10];
			proto.boolList = new boolean[8];
			proto.valSet = new boolean[26];
			initAttribNames();
		}
		setLanguageStrings(lstring);
		proto.doubleNumber = 0;
		proto.integerNumber = 0;
		proto.booleanNumber = 0;
		proto.stringNumber = 0;
		proto.changed = false;
		proto.date = null;
		proto.author = null;
		Arrays.fill(proto.boolList, false);
		Arrays.fill(proto.stringList, null);
		Arrays.fill(proto.intList, -1);
		Arrays.fill(proto.doubleList, 0.0);
		Arrays.fill(proto.valSet, false);
		proto.getMicroAttributes(att);
		doubleNumber = proto.doubleNumber;
		integerNumber = proto.integerNumber;
		booleanNumber = proto.booleanNumber;
		stringNumber = proto.stringNumber;
		// An array is copied only when its kind got at least one value; otherwise this instance's
		// array is left as it was, which is null for an instance built by the map constructor.
		if (doubleNumber > 0) {
			doubleList = new double[4];
			System.arraycopy(proto.doubleList, 0, doubleList, 0, 4);
		}
		if (stringNumber > 0) {
			stringList = new String[4];
			System.arraycopy(proto.stringList, 0, stringList, 0, 4);
		}
		if (integerNumber > 0) {
			intList = new int[10];
			System.arraycopy(proto.intList, 0, intList, 0, 10);
		}
		if (booleanNumber > 0) {
			boolList = new boolean[8];
			System.arraycopy(proto.boolList, 0, boolList, 0, 8);
		}
		changed = proto.changed;
		author = proto.author;
		date = proto.date;
		setLanguageStrings(lstring);
	}

	/**
	 * Because language strings count, an instance given a non-null LanguageString array reports
	 * changed even when no attribute was read.
	 */
	public boolean isChanged() {
		if (changed)
			return true;
		if ((languageStrings != null) || (author != null) || (date != null)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prints only slots flagged in valSet, so valSet must be non-null, as the node constructor
	 * ensures.
	 */
	public void print() {
		int integerMax = 10;
		int doubleMax = 4;
		int boolMax = 8;
		int stringMax = 4;
		for (int i = 0; i < integerMax; i++) {
			if (valSet[i]) {
				System.out.println("Token: INT" + (i + 1) + " value " + intList[i]);
			}
		}
		for (int i = integerMax; i < integerMax + boolMax; i++) {
			if (valSet[i]) {
				System.out.println("Token: BOOL" + (i + 1 - integerMax) + " value " + boolList[i - integerMax]);
			}
		}
		for (int i = integerMax + boolMax; i < integerMax + boolMax + doubleMax; i++) {
			if (valSet[i]) {
				System.out.println("Token: DOUBLE" + (i + 1 - integerMax - boolMax) + " value "
						+ doubleList[i - integerMax - boolMax]);
			}
		}
		for (int i = integerMax + boolMax + doubleMax; i < integerMax + boolMax + doubleMax + stringMax; i++) {
			if (valSet[i]) {
				System.out.println("Token: STRING" + (i + 1 - integerMax - boolMax - doubleMax) + " value "
						+ stringList[i - integerMax - boolMax - doubleMax]);
			}
		}
	}

	public void setInternalObjectSpecification(String str) {
		internalObjectSpecification = str;
	}

	public void setLanguageStrings(LanguageString[] lstr) {
		languageStrings = lstr;
	}

	/**
	 * Takes the flat slot number, not the 1-based attribute suffix.
	 */
	private void setValSet(int index) {
		valSet[index] = true;
		changed = true;
	}
}
