package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * Column layout for the evidence report, read from a column file: "N" lines start columns, "E"
 * lines add questionnaires and "S" lines add risk types to the current column.
 */
public class EvOutputColumns extends OutputColumns {

	//key is column index (colCount - 2); value is list of questionnaire numbers (Integer) of this column
	private Hashtable questListNoPerColumn;

	//key is column index (colCount - 2); value is list of risk type ids (Integer) of this column
	protected Hashtable riskTypeListPerColumn;

	//list that saves numbers (Integers) of questionnaires of the current column
	private ArrayList questList;

	//list that saves risk type ids (Integers) of the current column
	protected ArrayList riskTypeList;

	//names of the questionnaires; key is number of questionnaire (Integer)
	private Hashtable questNames;

	//order of questionnaire ids
	protected ArrayList questionnaireIDs;

	//names of risk types; key is risk type id (Integer)
	public Hashtable riskTypeNames;

	//order of risk type ids
	protected ArrayList riskTypeIDs;

	/**
	 * 
	 * Creates an object of type EvOutputColumns with informations that were retrieved from the given column file and used objectManager.
	 * 
	 * @param fileToColumns
	 *            Column file.
	 * @param objMgr
	 *            ObjectManager with which the database of current system is accessed.
	 * @return Returns the created instance of type OutputColumns with informations from file.
	 */
	public static OutputColumns createOutputColumns(File fileToColumns, ObjectManager objMgr, Locale locale) {

		EvOutputColumns outputColumns = new EvOutputColumns();
		outputColumns.setColFile(fileToColumns);
		outputColumns.initialize();

		// Database names are loaded only when the file parsed without error.
		outputColumns.setError(outputColumns.getColHeadingsFromFile());
		if (outputColumns.getError() == NO_ERROR) {
			outputColumns.getQuestNamesFromDB(objMgr, locale);
			outputColumns.getRiskTypeNamesFromDB(objMgr, locale);
		}

		return outputColumns;
	}

	public int getColHeadingsFromFile() {
		String line = null;
		boolean eof = false;
		Integer colHeadNumber;
		Integer nextNumber = new Integer(0);
		Integer actNumber = new Integer(0);
		String title;
		int varError = NO_ERROR;
		Integer num;
		ArrayList questions2 = new ArrayList();

		try {
			// Creates an empty file if it is missing, so a missing file yields no columns instead
			// of an IOException.
			getColFile().createNewFile();
			bufferReader = new BufferedReader(new FileReader(getColFile()));
			FileInputStream inStream = new FileInputStream(getColFile());
			inStream.close();

			if (bufferReader.ready()) {
				line = bufferReader.readLine();

				while (!eof) {
					// comment lines and lines containing "W" are skipped

					if (line.startsWith("//") || line.indexOf("W") != -1) {
						//Pass
					}

					else if (!line.equals("")) {
						if (line.indexOf("N") != -1) {
							++colCount;
							// The text before "N" must be an integer, or the generic catch reports
							// ERR_WRONG_COL_FILE.
							colHeadNumber = new Integer(line.substring(0, line.indexOf("N")).trim());

							if (colHeadNumber.intValue() != 0) {
								colNumbers.add(colHeadNumber);
							}

							title = line.substring(line.indexOf("N") + 1).trim();

							if (!title.equals("")) {
								colHeadings.add(title);
							}

							nextNumber = colHeadNumber;

							// A new number closes the previous column; its lists are stored under
							// colCount - 2 because colCount has already moved on to the next
							// column.
							if (!nextNumber.equals(actNumber)) {
								if (questList != null) {
									if (!questList.isEmpty()) {
										Integer key = new Integer(colCount - 2); //Key = Column-2
										questListNoPerColumn.put(key, questList);
									}
								}
								questList = new ArrayList();

								// Risk type lists are stored only for column numbers 2 to 97, so
								// 0, 1 and the total ids 98 and 99 carry none.
								if (actNumber.intValue() > 1 && actNumber.intValue() < 98) {
									Integer key = new Integer(colCount - 2);
									riskTypeListPerColumn.put(key, riskTypeList);
								}
								riskTypeList = new ArrayList();
								actNumber = nextNumber;
							}
						}

						else {
							// supposed to be a questionnaire number
							if (line.indexOf("E") != -1) {

								num = new Integer(line.substring(line.indexOf("E") + 1).trim());

								// A questionnaire may appear in only one column; a repeat sets the
								// error and is skipped, but parsing continues.
								if (questions2.contains(num)) {
									varError = ERR_QUEST_TWICE_IN_COLUMN_FILE;
								} else {
									questList.add(num);
									questions2.add(num);
								}

							} else if (line.indexOf("S") != -1) {
								num = new Integer(line.substring(line.indexOf("S") + 1).trim());
								riskTypeList.add(num);

							}

						}
					}

					//read on
					try {
						// readLine returns null at end of file; calling equals on it throws the
						// NullPointerException that ends the loop.
						line = bufferReader.readLine();

						if (line.equals(null))
							eof = true;
					} catch (NullPointerException e) {
						eof = true;
					}
				}
			}

			bufferReader.close();
		}

		catch (IOException e) {
			e.printStackTrace();
			varError = ERR_COL_FILE_OPEN;
		}

		catch (Exception e) {
			varError = ERR_WRONG_COL_FILE;
		}

		return varError;
	}

	/**
	 * Returns the column key holding the questionnaire, or 0 when it is in none.
	 */
	public Integer getColumnNumberForQuestionnaireID(Integer ID) {

		Integer colIndex = new Integer(0);
		ArrayList questList3 = null;
		boolean searchQuest = true;

		Iterator it = questListNoPerColumn.keySet().iterator();
		while (it.hasNext() && searchQuest) {
			Integer key = (Integer) it.next();
			questList3 = (ArrayList) questListNoPerColumn.get(key);
			if (questList3.contains(ID)) {
				searchQuest = false;
				colIndex = key;
			}
		}
		return colIndex;
	}

	public ArrayList getQuestionnaireIDs() {
		return questionnaireIDs;
	}

	public Hashtable getQuestListNoPerColumn() {
		return questListNoPerColumn;
	}

	/**
	 * @return Returns the questNames.
	 */
	public Hashtable getQuestNames() {
		return questNames;
	}

	public void getQuestNamesFromDB(ObjectManager objM, Locale locale) {

		// 2109 selects the database description group that holds the questionnaire entries.
		ManagedGroup dbGroup = (ManagedGroup) objM
				.selectId(POC.DBDESCR,
						2109);
		// Walks keys 1 to colCount - 1, matching the colCount - 2 keys used in parsing; the key of
		// the last column is not reached.
		for (int i = 1; i < colCount; i++) {
			Integer colIndex = new Integer(i);
			ArrayList questIDs = (ArrayList) questListNoPerColumn.get(colIndex);

			if (questIDs != null) {
				Integer questID = null;
				ArrayList questKeys = new ArrayList();
				Iterator list = questIDs.iterator();
				while (list.hasNext()) {
					questID = (Integer) list.next();
					DBEntry dbEntry = (DBEntry) objM.selectId(dbGroup, questID);
					// Questionnaires with no database entry are left out of questNames and
					// questionnaireIDs.
					if (dbEntry != null) {
						String questName = dbEntry.getName(locale);
						questNames.put(questID, questName);
						questionnaireIDs.add(questID);
					}
				}
			}
		}
	}

	public ArrayList getRiskTypeIDs() {
		return riskTypeIDs;
	}

	public Hashtable getRiskTypeListPerColumn() {
		return riskTypeListPerColumn;
	}

	public Hashtable getRiskTypeNames() {
		return riskTypeNames;
	}

	public void getRiskTypeNamesFromDB(ObjectManager objM, Locale locale) {

		for (int i = 1; i < colCount; i++) {
			Integer colIndex = new Integer(i);
			ArrayList riskTypeIndexes = (ArrayList) riskTypeListPerColumn.get(colIndex);

			if (riskTypeIndexes != null) {
				Integer riskTypeID = null;
				ArrayList riskTypeKeys = new ArrayList();
				Iterator list = riskTypeIndexes.iterator();
				while (list.hasNext()) {
					riskTypeID = (Integer) list.next();
					// Risk type ids with no database entry are left out of riskTypeNames and
					// riskTypeIDs.
					RiskType riskType = (RiskType) objM.selectId(POC.RISKTY, riskTypeID);
					if (riskType != null) {
						String riskTypeName = riskType.getName(locale);
						riskTypeNames.put(riskTypeID, riskTypeName);
						riskTypeIDs.add(riskTypeID);
					}
				}
				// add riskType id for Other Risks
				riskTypeNames.put(Constants.OTHER_RISK_TYPE_ID, CP.getText(8028));
			}
		}
	}

	/**
	 * Must run before parsing; the parser writes into these collections.
	 */
	public void initialize() {
		super.initialize();
		questListNoPerColumn = new Hashtable();
		questList = new ArrayList();
		questNames = new Hashtable();
		questionnaireIDs = new ArrayList();
		riskTypeListPerColumn = new Hashtable();
		riskTypeList = new ArrayList();
		riskTypeNames = new Hashtable();
		riskTypeIDs = new ArrayList();
	}
}
