/*
 * Groups the case risk nodes of one case into contexts: each risk gets a four-part key made of the
 * ids of the benefit, event, AP and PH objects it relates to, and risks with the same key string
 * share one list. createContextGenerator stores the passed tables and runs the grouping at once,
 * so the getters expose finished results. keyList holds one ContextKey per distinct key, sorted by
 * KeyComparator, and its strings address contextTable.
 */
package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.operational.casexml.CaseXMLConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ContextGenerator implements Constants, CaseXMLConstants {

	/**
	 * Case object nodes keyed by their id string; getId reads their TypeId attribute.
	 */
	protected Hashtable caseObjects;
	protected Hashtable caseRisks;
	/**
	 * For each case risk id, the list of id strings of the objects it relates to; getId needs an
	 * entry for every case risk.
	 */
	protected Hashtable relationsFrom;
	protected Hashtable relationsTo;
	/**
	 * Key string, as ContextKey.toString gives it, mapped to the list of case risk nodes with that
	 * key.
	 */
	protected Hashtable contextTable;
	/**
	 * A ContextKey is added only when its string is first seen, so every entry has a list in
	 * contextTable.
	 */
	protected ArrayList keyList;

	public static ContextGenerator createContextGenerator(String contextTypeId, Hashtable caseObjects, Hashtable caseRisks, Hashtable relationsFrom,
			Hashtable relationsTo) {

		ContextGenerator contextGenerator = new ContextGenerator();
		contextGenerator.caseObjects = caseObjects;
		contextGenerator.caseRisks = caseRisks;
		contextGenerator.relationsFrom = relationsFrom;
		contextGenerator.relationsTo = relationsTo;
		contextGenerator.contextTable = new Hashtable();
		contextGenerator.keyList = new ArrayList();

		contextGenerator.getContext(contextTypeId);
		return contextGenerator;
	}

	public Hashtable getCaseObjects() {
		return caseObjects;
	}

	public Hashtable getCaseRisks() {
		return caseRisks;
	}

	/**
	 * Fills the hashtable contextTable with information for questionnaires and checklists that were created for one and the same benefit
	 * context.
	 * 
	 * @param contextTypeId
	 *            Id for getting either the questionnaires or the checklists.
	 */
	private void getContext(String contextTypeId) {

		boolean keyFound;
		ArrayList caseRiskList;
		Node caseRisk;
		ContextKey key;

		Enumeration enu = caseRisks.elements();

		while (enu.hasMoreElements()) {
			caseRisk = (Node) enu.nextElement();
			key = new ContextKey();
			getKey(contextTypeId, key, caseRisk);

			// Keys are compared by their string, whose parts are separated by "|".
			keyFound = contextTable.containsKey(key.toString());
			if (keyFound) {
				caseRiskList = (ArrayList) contextTable.get(key.toString());
				caseRiskList.add(caseRisk);
				contextTable.remove(key.toString());
				contextTable.put(key.toString(), caseRiskList);
			} else {
				keyList.add(key);
				caseRiskList = new ArrayList();
				caseRiskList.add(caseRisk);
				contextTable.put(key.toString(), caseRiskList);
			}
		}

		KeyComparator comp = new KeyComparator();
		// Sorting runs once after all keys are collected, so keyList order comes from
		// KeyComparator, not from Hashtable enumeration.
		Collections.sort(keyList, comp);
	}

	public Hashtable getContextTable() {
		return contextTable;
	}

	/**
	 * Returns the id of a related object whose TypeId equals typeId; if several match, the last in
	 * the relation list wins, and "*" is returned when none does.
	 */
	private String getId(Node caseRisk, String typeId) {
		String id = "*";
		Node relationTo;
		NamedNodeMap relToAttribs;
		String caseRiskID = caseRisk.getAttributes().getNamedItem("Id").getNodeValue();
		ArrayList relList;

		relList = (ArrayList) getRelationsFrom().get(caseRiskID);
		Iterator it = relList.iterator();
		while (it.hasNext()) {
			String relToId = (String) it.next();
			relationTo = (Node) getCaseObjects().get(relToId);
			relToAttribs = relationTo.getAttributes();
			String relToTypeID = relToAttribs.getNamedItem("TypeId").getNodeValue();
			if (relToTypeID.equals(typeId)) {
				id = relToId;
			}
		}

		return id;
	}

	/**
	 * Example: a risk related to object "12" with TypeId "0" and object "40" with TypeId "27" gets
	 * "12|*|40|*" for context "2" or "4", and "*|*|40|*" for any other context id.
	 */
	private void getKey(String contextTypeId, ContextKey key, Node caseRisk) {

		if (contextTypeId.equals("2") || contextTypeId.equals("4")) {
			key.set(0, getId(caseRisk, BENEFIT_TYPE_ID));
			key.set(1, getId(caseRisk, EVENT_TYPE_ID));
			key.set(2, getId(caseRisk, AP_TYPE_ID));
			key.set(3, getId(caseRisk, PH_TYPE_ID));
		} else {
			key.set(0, STR_ASTERIX);
			key.set(1, STR_ASTERIX);
			key.set(2, getId(caseRisk, AP_TYPE_ID));
			key.set(3, getId(caseRisk, PH_TYPE_ID));
		}
	}

	public ArrayList getKeyList() {
		return keyList;
	}

	public Hashtable getRelationsFrom() {
		return relationsFrom;
	}

	public Hashtable getRelationsTo() {
		return relationsTo;
	}

	public void writeContextToString() {
		StringBuilder line;
		Node caseObject;
		line = new StringBuilder();
		Iterator keys = keyList.iterator();
		while (keys.hasNext()) {
			String key = keys.next().toString();
			ArrayList caseRiskList = (ArrayList) contextTable.get(key);
			Iterator it = caseRiskList.iterator();
			while (it.hasNext()) {
				caseObject = (Node) it.next();
			}

		}
	}
}
