/*
 * Keeps the database-extract tool's settings in static fields, reads them from a text file of "Key
 * value" lines and writes them back, and moves them between those fields and the frame's widgets.
 * readFromFile first snapshots the current values into the backUp fields. It then hands each file
 * line, in a fixed order, to its analyse*Line parser. On error it either shows the message in the
 * frame and restores the snapshot, or, in console (darkmode) mode, prints it and exits; on success
 * it pushes the values into the GUI. The check* methods validate loaded IDs through the object
 * manager that setSystemId creates, so the system id must be read first and the database selection
 * before events, attributes, relations and benefits. writeToFile emits the same keys in the order
 * readFromFile expects.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.dbextract2.DBExtract;
import com.cr.compass.util.dbextract2.DBExtractConstants;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * All members are static, so the whole program shares one set of settings and the single object
 * manager held in om.
 */
public class Settings implements Serializable {

    private static boolean analog;
    /**
     * Object manager for the current systemId, set only through setSystemId; every check* and
     * get*For* method queries it, so it must exist before any selection is validated.
     */
    private static ObjectManager om;
    private static boolean posModule;
    private static boolean outputExcel;
    private static String systemId;
    private static String destinationDatabaseSystem;
    private static boolean oneColumn;
    private static boolean appendRel;
    private static String encoding;
    /**
     * Maximum element length; -1 until a file or GUI value is applied, and the file parser accepts
     * any int, including zero and negatives.
     */
    private static int formatMaxLenOfElement;    
    /**
     * Selected IDs, stored comma separated in the file. Attribute IDs carry an offset: 2000000 and
     * above are tariff attributes, 1000000 and above key attributes, the rest plain attributes.
     */
    private static int[] selectedDbDescriptionIDs;
    private static int[] selectedBenefitTypeIDs;
    private static int[] selectedEventTypeIDs;
    private static int[] selectedAttributeTypeIDs;
    private static int[] selectedRelationTypeIDs;
    /**
     * Null until setFrame is called; every GUI method and the dialog-mode branch of readFromFile
     * dereference it.
     */
    private static DBExtractJFrame frame = null;
    /**
     * Relative path, so it resolves against the working directory unless setFileName supplies
     * another; both reading and writing use it.
     */
    private static String fileName = "settings.data";
    /**
     * Row index into DBExtractConstants.GUI_TEXTS and ERROR_MESSAGES.
     */
    private static int language;

    /**
     * Snapshot taken by copyOldSettingsToBackUp and restored by copyBackUpToRealValues, so a
     * failed file load leaves the earlier settings in place.
     */
    private static String backUpSystemId;
    private static boolean backUpOutputExcel;
    private static boolean backUpAnalog;
    private static boolean backUpPosModule;
    private static int[] backUpSelectedDbDescriptionIDs;
    private static int[] backUpSelectedBenefitTypeIDs;
    private static int[] backUpSelectedEventTypeIDs;
    private static int[] backUpSelectedAttributeTypeIDs;
    private static int[] backUpSelectedRelationTypeIDs;
    private static String backUpDestinationDatabaseSystem;
    private static String backUpEncoding;
    private static boolean backUpOneColumn;
    private static boolean backUpAppendDBRel;
    private static int backUpFormatMaxLenOfElement;

    static {
        // Selections start as empty arrays rather than null, so writeToFile, checkPlausibilities
        // and the check loops can read .length before anything is loaded.
        language = 1;
        analog = false;
        posModule = false;
        outputExcel = false;
        systemId = "";
        destinationDatabaseSystem = "";
        oneColumn = false;
        appendRel = false;
        encoding = "";
        formatMaxLenOfElement = -1;
        selectedDbDescriptionIDs = new int[0];
        selectedBenefitTypeIDs = new int[0];
        selectedEventTypeIDs = new int[0];
        selectedAttributeTypeIDs = new int[0];
        selectedRelationTypeIDs = new int[0];
        backUpSystemId = "";
        backUpOutputExcel = false;
        backUpAnalog = false;
        backUpPosModule = false;
        backUpSelectedDbDescriptionIDs = new int[0];
        backUpSelectedBenefitTypeIDs = new int[0];
        backUpSelectedEventTypeIDs = new int[0];
        backUpSelectedAttributeTypeIDs = new int[0];
        backUpSelectedRelationTypeIDs = new int[0];
        backUpDestinationDatabaseSystem = "";
        backUpEncoding = "";
        backUpOneColumn = false;
        backUpAppendDBRel = false;
        backUpFormatMaxLenOfElement = -1;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseAnalogLine(String line) {
        // Splits on whitespace: the first token is the key, the second the value, and any third
        // token makes the line invalid. A missing value stays empty and matches neither true nor
        // false, so a bare "Analog" fails. The key compare is case-sensitive, the value compare is
        // not: "Analog TRUE" sets analog to true, "analog true" fails.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("Analog")) {
            if (value.equalsIgnoreCase("true")) {
                setAnalog(true);
                return true;
            }
            else if (value.equalsIgnoreCase("false")) {
                setAnalog(false);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseAppendRelLine(String line) {
        // Same key/value scheme as analyseAnalogLine for AppendRel, which is the only optional
        // line of the file.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("AppendRel")) {
            if (value.equalsIgnoreCase("true")) {
                setAppendRel(true);
                return true;
            }
            else if (value.equalsIgnoreCase("false")) {
                setAppendRel(false);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseAttributesLine(String line) {
        // A key with no value means an empty selection and is accepted; writeToFile produces
        // exactly that for an empty array.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("Attributes")) {
            if (value.equals("")) {
                setSelectedAttributeTypeIDs(new int[0]);
                return true;
            }
            else {
                // analyseString returns an empty array for any malformed list, and that counts as
                // failure. Otherwise every ID must be an attribute type of the databases already
                // selected, so the Databases line must be parsed before this one.
                int[] values = analyseString(value);
                if (values.length > 0)
                    if (checkAttributeTypeIDs(values)) {
                        setSelectedAttributeTypeIDs(values);
                        return true;
                    }
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseBenefitsLine(String line) {
        // Benefit IDs are checked against the benefit types of the attributes already selected, so
        // the Attributes line must be parsed first. If no tariff attribute is selected, any
        // non-empty benefit list fails.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("Benefits")) {
            if (value.equals("")) {
                setSelectedBenefitTypeIDs(new int[0]);
                return true;
            }
            else {
                int[] values = analyseString(value);
                if (values.length > 0)
                    if (checkBenefitTypeIDs(values)) {
                        setSelectedBenefitTypeIDs(values);
                        return true;
                    }
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseDatabasesLine(String line) {
        // Database description IDs are only checked for existence in the object manager; an empty
        // value clears the selection.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("Databases")) {
            if (value.equals("")) {
                setSelectedDbDescriptionIDs(new int[0]);
                return true;
            }
            else {
                int[] values = analyseString(value);
                if (values.length > 0)
                    if (checkDBDescIDs(values)) {
                        setSelectedDbDescriptionIDs(values);
                        return true;
                    }
            }
        }
        return false;
    }

     // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseDBSystemLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();

        // The value is everything after the first space rather than the second token, because "MS
        // Access" contains a space. If the line has no space, indexOf gives -1 and value is the
        // whole line, which matches none of the accepted names.
        value = line.substring(line.indexOf(" ")+1);
        if (text.equals("DBSystem")) {
            // Only these four exact, case-sensitive names are accepted; "DBSystem MS Access"
            // stores "MS Access".
            if (value.equals("MS Access") ||
                value.equals("MySQL") ||
                value.equals("Oracle") ||
                value.equals("DB2")) {
                setDestinationDatabaseSystem(value);
                return true;
            }
        }

        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseEncodingLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        // Only the two exact names UTF-8 and ISO-8859-1 are accepted; "utf-8" fails.
        if (text.equals("Encoding")) {
            if (value.equals("UTF-8") ||
                value.equals("ISO-8859-1")) {
                setEncoding(value);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseEventsLine(String line) {
        // Event IDs must be among the event types that getEventsForDBDescIDs derives from the
        // selected databases. A selection whose databases have no case there makes any non-empty
        // event list fail.
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens()) {
            return false;
        }
        if (text.equals("Events")) {
            if (value.equals("")) {
                setSelectedEventTypeIDs(new int[0]);
                return true;
            }
            else {
                int[] values = analyseString(value);
                if (values.length > 0)
                    if (checkEventTypeIDs(values)) {
                        setSelectedEventTypeIDs(values);
                        return true;
                    }
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseMaxLengthElementLine(String line) {
         StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("MaxLengthElement")) {
            // Any value Integer.parseInt accepts is stored: "MaxLengthElement 40" stores 40.
            // "MaxLengthElement x" fails, and so does a missing value, because parsing the empty
            // string throws.
            try {
                setFormatMaxLenOfElement(Integer.parseInt(value));
                return true;
            }
            catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseOneColumnLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        // Same scheme as analyseAnalogLine for the OneColumn key.
        if (text.equals("OneColumn")) {
            if (value.equalsIgnoreCase("true")) {
                setOneColumn(true);
                return true;
            }
            else if (value.equalsIgnoreCase("false")) {
                setOneColumn(false);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseOutputExcelLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        // The file key is OutputForExcel, not the field name; writeToFile writes the same key.
        if (text.equals("OutputForExcel")) {
            if (value.equalsIgnoreCase("true")) {
                setOutputExcel(true);
                return true;
            }
            else if (value.equalsIgnoreCase("false")) {
                setOutputExcel(false);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analysePOSModuleLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        // Same scheme as analyseAnalogLine for the POSModule key.
        if (text.equals("POSModule")) {
            if (value.equalsIgnoreCase("true")) {
                setPosModule(true);
                return true;
            }
            else if (value.equalsIgnoreCase("false")) {
                setPosModule(false);
                return true;
            }
        }
        return false;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseRelationsLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        // Relation IDs must be among the relation types linked from the selected databases, so the
        // Databases line must be parsed first.
        if (text.equals("Relations")) {
            if (value.equals("")) {
                setSelectedRelationTypeIDs(new int[0]);
                return true;
            }
            else {
                int[] values = analyseString(value);
                if (values.length > 0)
                    if (checkRelationTypeIDs(values)) {
                        setSelectedRelationTypeIDs(values);
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Parses a comma separated list of integers; any failure returns an empty array, which callers
     * treat as invalid. Callers pass only non-empty text, which substring(0,1) needs. Example:
     * "12,3,45" gives {12,3,45}; ",12" and "12," fail the edge check; "12,x" fails in parseInt;
     * "12,,3" gives {12,3} because StringTokenizer skips empty tokens.
     */
    private static int[] analyseString(String text) {
        int[] result = new int[0];
        if (text.substring(0,1).equals(",") || text.substring(text.length()-1).equals(","))
            return result;
        StringTokenizer st = new StringTokenizer(text,",");
        // length counts parsed tokens and equals list.size() when the loop ends without an early
        // return.
        int length = 0;
        ArrayList list = new ArrayList();
        String next = "";
        while (st.hasMoreTokens()) {
            length ++;
            next = st.nextToken();
            try {
               Integer.parseInt(next);
            }
            catch (NumberFormatException e) {

                return result;
            }            
            list.add(new Integer(next));
        }
        result = new int[length];
        for (int i = 0; i< result.length; i++) {
            result[i] = ((Integer)list.get(i)).intValue();
        }
        return result;
    }

    // returns true when the settings were applied successfully. false when the settings are missing or wrong
    private static boolean analyseSystemIDLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        String text = "";
        String value = "";
        if (st.hasMoreTokens())
            text = st.nextToken();
        if (st.hasMoreTokens())
            value = st.nextToken();
        if (st.hasMoreTokens())
            return false;
        if (text.equals("SystemId")) {
            boolean result = false;
            // setSystemId may create an object manager or run a password check; any exception
            // there counts as an invalid line rather than ending the load. A false result means no
            // object manager could be created for the id.
            try {
               result = setSystemId(value);
            }
            catch (Exception e) {
                return false;
            }
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies widget states into the fields; the ID selections are not read here. If the max-length
     * field is not an integer, parseInt throws NumberFormatException after outputExcel, analog and
     * posModule have already been set.
     */
    public static void applyFromGui() {
        setOutputExcel(getFrame().getJRadioButtonOutputFormatExcel().isSelected());
        setAnalog(getFrame().getJCheckBoxAnalog().isSelected());
        setPosModule(getFrame().getJCheckBoxPOSModule().isSelected());
        setFormatMaxLenOfElement(Integer.parseInt(getFrame().getJTextFieldElementMaxLength().getText()));
        setEncoding(getFrame().getJComboBoxEncoding().getSelectedItem().toString());
        setDestinationDatabaseSystem(getFrame().getJComboBoxDatabaseSystem().getSelectedItem().toString());
        setOneColumn(getFrame().getJRadioButtonGranularityOne().isSelected());
        setAppendRel(getFrame().getJRadioButtonAppendDBRel().isSelected());
    }

    public static void applySettingsToGui() {
        // The title is the language's GUI text with the system id appended.
        getFrame().setTitle(DBExtractConstants.GUI_TEXTS[getLanguage()][1] + systemId);
        // Each radio pair is set explicitly on both buttons, in both branches, so neither button
        // can stay selected from an earlier state.
        if (outputExcel) {
            getFrame().getJRadioButtonOutputLocalSearch().setSelected(false);
            getFrame().getJRadioButtonOutputFormatExcel().setSelected(true);
        }
        else {
            getFrame().getJRadioButtonOutputFormatExcel().setSelected(false);
            getFrame().getJRadioButtonOutputLocalSearch().setSelected(true);
        }
        getFrame().getJCheckBoxAnalog().setSelected(analog);
        getFrame().getJCheckBoxPOSModule().setSelected(posModule);
        getFrame().getJTextFieldElementMaxLength().setText("" + (formatMaxLenOfElement));
        getFrame().getJComboBoxEncoding().setSelectedItem(encoding);
        getFrame().getJComboBoxDatabaseSystem().setSelectedItem(destinationDatabaseSystem);
        if (oneColumn) {
            getFrame().getJRadioButtonGranularitySeveral().setSelected(false);
            getFrame().getJRadioButtonGranularityOne().setSelected(true);
        }
        else {
            getFrame().getJRadioButtonGranularityOne().setSelected(false);
            getFrame().getJRadioButtonGranularitySeveral().setSelected(true);
        }
        if (appendRel) {
            getFrame().getJRadioButtonNotAppendDBRel().setSelected(false);
            getFrame().getJRadioButtonAppendDBRel().setSelected(true);
        }
        else {
            getFrame().getJRadioButtonAppendDBRel().setSelected(false);
            getFrame().getJRadioButtonNotAppendDBRel().setSelected(true);
        }
        // The selections are read into locals before the list models are rebuilt and written back
        // afterwards. This makes the lists follow the values held on entry, whatever the rebuild
        // does to the fields. The database selection is not written back.
        int[] databases = getSelectedDbDescriptionIDs();
        int[] events = getSelectedEventTypeIDs();
        int[] attributes = getSelectedAttributeTypeIDs();
        int[] relations = getSelectedRelationTypeIDs();
        int[] benefits = getSelectedBenefitTypeIDs();
        // The database list is built and selected first, because the other four models are filled
        // only when at least one database is selected; otherwise they are emptied.
        DatabaseListModel.getInstance().init();
        getFrame().getJListDatabase().setSelectedIndices(DatabaseListModel.getSelectedIndices(databases));
        if (getSelectedDbDescriptionIDs().length > 0) {
            EventTypeListModel.getInstance().initEvModel();
            RelationTypeListModel.getInstance().initRelModel();
            AttributeTypeListModel.getInstance().initAttrModel();
            BenefitTypeListModel.getInstance().initBenModel();
        }
        else {
            EventTypeListModel.getInstance().removeAllElements();
            RelationTypeListModel.getInstance().removeAllElements();
            AttributeTypeListModel.getInstance().removeAllElements();
            BenefitTypeListModel.getInstance().removeAllElements();
        }
        setSelectedAttributeTypeIDs(attributes);
        setSelectedRelationTypeIDs(relations);
        setSelectedEventTypeIDs(events);
        getFrame().getJListEvents().setSelectedIndices(EventTypeListModel.getSelectedIndices(getSelectedEventTypeIDs()));
        getFrame().getJListAttributes().setSelectedIndices(AttributeTypeListModel.getSelectedIndices(getSelectedAttributeTypeIDs()));
        getFrame().getJListRelations().setSelectedIndices(RelationTypeListModel.getSelectedIndices(getSelectedRelationTypeIDs()));
        // Benefits are restored and selected last, after the event, attribute and relation lists.
        setSelectedBenefitTypeIDs(benefits);
        getFrame().getJListBenefits().setSelectedIndices(BenefitTypeListModel.getSelectedIndices(getSelectedBenefitTypeIDs()));
    }

    /**
     * Every ID must map to an existing object of its kind and appear among the attribute types of
     * the selected databases; the first miss returns false. An empty array returns true.
     */
    private static boolean checkAttributeTypeIDs(int[] attributeTypeIDs) {
        ArrayList attributesFromDB = getAttributesForDBDescIDs(getSelectedDbDescriptionIDs());
        DBAttributeType attr = null;
        for (int i = 0; i < attributeTypeIDs.length; i++) {
            /**
            * attribute ids >= 2 000 000 are tariff attributes
            * attribute ids >= 1 000 000 are key attributes
            */
            if (attributeTypeIDs[i]>=2000000) {
                // The offset is stripped before the lookup: 2000005 looks up tariff type 5,
                // 1000005 key type 5, and 5 plain type 5.
                attr = (DBAttributeType)getOm().selectId(POC.TARDBATTRTY,attributeTypeIDs[i]-2000000);
            }
            else if (attributeTypeIDs[i]>=1000000)
                attr = (DBAttributeType)getOm().selectId(POC.DBKEYATTRTY,attributeTypeIDs[i]-1000000);
            else
                attr = (DBAttributeType)getOm().selectId(POC.DBATTRTY,attributeTypeIDs[i]);
            if (attr == null)
                return false;
            if (attributesFromDB.contains(attr) == false)
                return false;
        }
        return true;
    }

    /**
     * Benefit IDs are looked up within database description 2001 and must be among the benefit
     * types of the selected tariff attributes; an empty array returns true.
     */
    private static boolean checkBenefitTypeIDs(int[] benefitTypeIDs) {
        ArrayList benefitsFromDB = getBenefitsForAttributeIDs(getSelectedAttributeTypeIDs());
        DBDescription db = (DBDescription)getOm().selectId(POC.DBDESCR,2001);
        Persistent benType = null;
        for (int i = 0; i < benefitTypeIDs.length; i++) {
            benType = getOm().selectId(db,benefitTypeIDs[i]);
            if (benType == null)
                return false;
            if (benefitsFromDB.contains(benType) == false)
                return false;
        }
        return true;
    }

    /**
     * Only existence is checked, so duplicate or unrelated descriptions pass.
     */
    private static boolean checkDBDescIDs(int[] dbDescIDs) {
        for (int i = 0; i < dbDescIDs.length; i++) {
            if (getOm().selectId(POC.DBDESCR,dbDescIDs[i]) == null)
                return false;
        }
        return true;
    }

    /**
     * Event IDs are looked up within database description 2000 and must be among the event types
     * derived from the selected databases.
     */
    private static boolean checkEventTypeIDs(int[] eventTypeIDs) {
        ArrayList eventsFromDB = getEventsForDBDescIDs(getSelectedDbDescriptionIDs());
        DBDescription db = (DBDescription)getOm().selectId(POC.DBDESCR,2000);
        Persistent event = null;
        for (int i = 0; i < eventTypeIDs.length; i++) {
            event = getOm().selectId(db,eventTypeIDs[i]);
            if (event == null)
                return false;
            if (eventsFromDB.contains(event) == false)
                return false;
        }
        return true;
    }

    /**
     * Returns 19 when no benefit is selected but the attributes include a tariff attribute
     * (2000000 or above), else 0. Example: attributes {5, 2000003} with no benefits give 19; the
     * same attributes with benefits {7} give 0, and so do attributes {5} with no benefits.
     */
    public static int checkPlausibilities() {
        int result = 0;
        if (selectedBenefitTypeIDs.length == 0) {
            int[] ids = getSelectedAttributeTypeIDs();
            boolean tariff = false;
            for (int i = 0; i< ids.length; i++)
                if (ids[i]>= 2000000) {
                    tariff = true;
                    break;
                }
            if (tariff)
                result = 19;
        }
        return result;
    }

    /**
     * Every ID must be an existing relation type linked from the selected databases; an empty
     * array returns true.
     */
    private static boolean checkRelationTypeIDs(int[] relationTypeIDs) {
        ArrayList relationsFromDB = getRelationsForDBDescIDs(getSelectedDbDescriptionIDs());
        DBRelationType rel = null;
        for (int i = 0; i < relationTypeIDs.length; i++) {
            rel = (DBRelationType)getOm().selectId(POC.DBRELTY,relationTypeIDs[i]);
            if (rel == null)
                return false;
            if (relationsFromDB.contains(rel) == false)
                return false;
        }
        return true;
    }

    /**
     * Restores the snapshot. The system id goes through setSystemId, and its result is ignored. If
     * the current id already equals the snapshot, that call runs the password check, which can end
     * the program; otherwise it creates a new object manager.
     */
    public static void copyBackUpToRealValues() {
        analog = backUpAnalog;
        destinationDatabaseSystem = backUpDestinationDatabaseSystem;
        encoding = backUpEncoding;
        formatMaxLenOfElement = backUpFormatMaxLenOfElement;
        oneColumn = backUpOneColumn;
        appendRel = backUpAppendDBRel;
        outputExcel= backUpOutputExcel;
        posModule = backUpPosModule;
        selectedAttributeTypeIDs = backUpSelectedAttributeTypeIDs;
        selectedBenefitTypeIDs = backUpSelectedBenefitTypeIDs;
        selectedDbDescriptionIDs = backUpSelectedDbDescriptionIDs;
        selectedEventTypeIDs = backUpSelectedEventTypeIDs;
        selectedRelationTypeIDs = backUpSelectedRelationTypeIDs;
        setSystemId(backUpSystemId);
    }

    /**
     * Captures the current values. Arrays are kept by reference; this class only ever replaces the
     * selection arrays and never changes their elements.
     */
    public static void copyOldSettingsToBackUp() {
        backUpAnalog = analog;
        backUpDestinationDatabaseSystem = destinationDatabaseSystem;
        backUpEncoding = encoding;
        backUpFormatMaxLenOfElement = formatMaxLenOfElement;
        backUpOneColumn = oneColumn;
        backUpAppendDBRel = appendRel;
        backUpOutputExcel= outputExcel;
        backUpPosModule = posModule;
        backUpSelectedAttributeTypeIDs = selectedAttributeTypeIDs;
        backUpSelectedBenefitTypeIDs = selectedBenefitTypeIDs;
        backUpSelectedDbDescriptionIDs = selectedDbDescriptionIDs;
        backUpSelectedEventTypeIDs = selectedEventTypeIDs;
        backUpSelectedRelationTypeIDs = selectedRelationTypeIDs;
        backUpSystemId = systemId;
    }

    /**
     * Collects the attribute types related to each description through DBDESC_CANHAVE_DBATTRTY, in
     * first-seen order and without duplicates.
     */
    public static ArrayList getAttributesForDBDescIDs(int[] dbDescriptionIDs) {
        DBDescription curDB = null;
        Iterator it = null;
        DBAttributeType att = null;
        ArrayList result = new ArrayList(99);
        for (int i = 0; i < dbDescriptionIDs.length; i++) {
            curDB = (DBDescription)getOm().selectId(POC.DBDESCR,dbDescriptionIDs[i]);
            it = getOm().selectRelatedObjects(curDB,PRC.DBDESC_CANHAVE_DBATTRTY);
            while (it.hasNext()) {
                att = (DBAttributeType)it.next();
                if (result.contains(att) == false)
                    result.add(att);
            }
        }
        return result;
    }

    /**
     * Only tariff IDs (2000000 and above) contribute: the offset is removed, the tariff type is
     * looked up, and its benefit types are merged without duplicates. Plain and key attribute IDs
     * are skipped.
     */
    public static ArrayList getBenefitsForAttributeIDs(int[] attributeTypeIDs) {
        ArrayList result = new ArrayList(99);
        TariffDBAttributeType attr = null;
        Iterator it = null;
        Persistent benType = null;
        int id = 0;
        for (int i = 0; i < attributeTypeIDs.length; i++) {
            id = attributeTypeIDs[i];
            /**
            * attribute ids >= 2 000 000 are tariff attributes
            * attribute ids >= 1 000 000 are key attributes
            */
            if (id >= 2000000) {
                attr = (TariffDBAttributeType)getOm().selectId(POC.TARDBATTRTY,id-2000000);
                it = attr.getBenefitTypes(getOm());
                while (it.hasNext()) {
                    benType = (Persistent)it.next();
                    if (result.contains(benType) ==false)
                    result.add(benType);
                }
            }
        }
        return result;
    }

    public static String getDestinationDatabaseSystem() {
        return destinationDatabaseSystem;
    }

    public static String getEncoding() {
        return encoding;
    }

    /**
     * Maps each database description ID to fixed risk type IDs and gathers those risks' event
     * types without duplicates; IDs without a case contribute nothing.
     */
    public static ArrayList getEventsForDBDescIDs(int[] dbDescIDs) {
        ArrayList result = new ArrayList(99);
        RiskType risk = null;
        RiskType risk1 = null;
        RiskType risk2 = null;
        for (int i = 0; i < dbDescIDs.length; i++) {
            // Reset on each pass so that a description without a case does not reuse the previous
            // description's risk types.
            risk = null;
            risk1 = null;
            risk2 = null;
            // risk types whose event types belong to the given database description
            switch (dbDescIDs[i]) {
                case 2108: risk = (RiskType)getOm().selectId(POC.RISKTY,32); break;
                case 2111: risk = (RiskType)getOm().selectId(POC.RISKTY,43); break;
                case 2128: risk = (RiskType)getOm().selectId(POC.RISKTY,20); break;
                case 2137: risk = (RiskType)getOm().selectId(POC.RISKTY,26); break;
                case 2139: risk = (RiskType)getOm().selectId(POC.RISKTY,38); break;
                // Description 2141 maps to three risk types, which is why risk1 and risk2 exist;
                // every other case fills only risk.
                case 2141:
                    risk = (RiskType)getOm().selectId(POC.RISKTY,8);
                    risk1 = (RiskType)getOm().selectId(POC.RISKTY,16);
                    risk2 = (RiskType)getOm().selectId(POC.RISKTY,29);
                    break;
                case 2158: risk = (RiskType)getOm().selectId(POC.RISKTY,48); break;
            }
            if (risk != null) {
                for (EventType event : risk.getEventTypesForRisk(getOm())) {
                    if (result.contains(event) == false)
                    result.add(event);
                }
            }

            if (risk1 != null) {
                for (EventType event : risk1.getEventTypesForRisk(getOm())) {
                    if (result.contains(event) == false)
                        result.add(event);
                }
            }

            if (risk2 != null) {
                for (EventType event : risk2.getEventTypesForRisk(getOm())) {
                    if (result.contains(event) == false)
                        result.add(event);
                }
            }
        }
        return result;
    }

    public static String getFileName() {
        return fileName;
    }

    public static int getFormatMaxLenOfElement() {
        return formatMaxLenOfElement;
    }

    public static DBExtractJFrame getFrame() {
        return frame;
    }

    public static int getLanguage() {
        return language;
    }

    public static ObjectManager getOm() {
        return om;
    }

    /**
     * Collects the relation types linked from each description through DBDESC_LINKFROM_DBRELTY, in
     * first-seen order and without duplicates.
     */
    public static ArrayList getRelationsForDBDescIDs(int[] dbDescriptionIDs) {
        DBDescription curDB = null;
        Iterator it = null;
        DBRelationType rel = null;
        ArrayList result = new ArrayList(99);
        for (int i = 0; i < dbDescriptionIDs.length; i++) {
            curDB = (DBDescription)getOm().selectId(POC.DBDESCR,dbDescriptionIDs[i]);
            it = getOm().selectRelatedObjects(curDB,PRC.DBDESC_LINKFROM_DBRELTY);
            while (it.hasNext()) {
                rel = (DBRelationType)it.next();
                if (result.contains(rel) == false)
                    result.add(rel);
            }
        }
        return result;
    }

    /**
     * The selection getters return the stored array itself, so changing its elements changes the
     * settings.
     */
    public static int[] getSelectedAttributeTypeIDs() {
        return selectedAttributeTypeIDs;
    }

    public static int[] getSelectedBenefitTypeIDs() {
        return selectedBenefitTypeIDs;
    }

    /**
     * Boxes the benefit IDs into a new list, so removing through the iterator leaves the array
     * untouched.
     */
    public static Iterator getSelectedBenefitTypesIterator() {
        ArrayList list = null;
        list = new ArrayList();
        for (int i = 0; i < selectedBenefitTypeIDs.length; i++) {
            list.add(new Integer(selectedBenefitTypeIDs[i]));
        }
        return list.iterator();
    }

    public static int[] getSelectedDbDescriptionIDs() {
        return selectedDbDescriptionIDs;
    }

    public static int[] getSelectedEventTypeIDs() {
        return selectedEventTypeIDs;
    }

    public static int[] getSelectedRelationTypeIDs() {
        return selectedRelationTypeIDs;
    }

    public static String getSystemId() {
        return systemId;
    }

    public static boolean isAnalog() {
        return analog;
    }

    public static boolean isAppendRel() {
        return appendRel;
    }

    public static boolean isOneColumn() {
        return oneColumn;
    }

    public static boolean isOutputExcel() {
        return outputExcel;
    }

    public static boolean isPosModule() {
        return posModule;
    }

    /**
     * Loads the settings file one line at a time. Each line number is tied to exactly one key, and
     * the first failure sets errorIndex. The snapshot taken first lets dialog mode roll back a
     * partly applied load.
     */
    public static void readFromFile() {
        int errorIndex = 0;
        copyOldSettingsToBackUp();
        try {
            FileInputStream fstream = new FileInputStream(getFileName());
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            int lineCount = 0;
            // The errorIndex test ends the loop after the first bad line, so later lines are never
            // parsed.
            while ((strLine = br.readLine()) != null && errorIndex == 0) {
                lineCount++;
                // Order matters: the first line creates the object manager that every check uses,
                // the third sets the databases that events, attributes and relations are checked
                // against, and the fifth sets the attributes that benefits are checked against.
                if (lineCount == 1) {
                    if (analyseSystemIDLine(strLine) == false)
                        errorIndex = 3;
                }
                if (lineCount == 2) {
                    if (analyseOutputExcelLine(strLine) == false)
                        errorIndex = 4;
                }
                if (lineCount == 3) {
                    if (analyseDatabasesLine(strLine) == false)
                        errorIndex = 5;
                }
                if (lineCount == 4) {
                    if (analyseEventsLine(strLine) == false)
                        errorIndex = 7;
                }
                if (lineCount == 5) {
                    if (analyseAttributesLine(strLine) == false)
                        errorIndex = 8;
                }
                if (lineCount == 6) {
                    if (analyseRelationsLine(strLine) == false)
                        errorIndex = 9;
                }
                // Error indices do not follow file order: a bad Benefits line (the seventh)
                // reports 6, while Events (the fourth) reports 7.
                if (lineCount == 7) {
                    if (analyseBenefitsLine(strLine) == false)
                        errorIndex = 6;
                }
                if (lineCount == 8) {
                    if (analyseAnalogLine(strLine) == false)
                        errorIndex = 10;
                }
                if (lineCount == 9) {
                    if (analysePOSModuleLine(strLine) == false)
                        errorIndex = 11;
                }
                if (lineCount == 10) {
                    if (analyseDBSystemLine(strLine) == false)
                        errorIndex = 12;
                }
                if (lineCount == 11) {
                    if (analyseEncodingLine(strLine) == false)
                        errorIndex = 13;
                }
                if (lineCount == 12) {
                    if (analyseOneColumnLine(strLine) == false)
                        errorIndex = 14;
                }
                if (lineCount == 13) {
                    if (analyseMaxLengthElementLine(strLine) == false)
                        errorIndex = 15;
                }

                if (lineCount == 14) {
                    if (analyseAppendRelLine(strLine) == false)
                        errorIndex = 16;
                }

                // Any fifteenth line sets 17, whatever it contains.
                if (lineCount == 15)
                    errorIndex = 17;
            }
            in.close();
            // A 13-line file is accepted, so a missing AppendRel line leaves appendRel as it was.
            // A file of 12 lines or fewer with no earlier error gets 18, and so does an empty
            // file.
            if (lineCount < 13)
                if (errorIndex == 0)
                    errorIndex = 18;
        }
        catch (IOException e) {
            // Covers a file that is missing or cannot be read.
            errorIndex = 1;
        }
        // In console mode a failure prints the message and exits with status 9, with no rollback,
        // and success touches no GUI. In dialog mode a failure restores the snapshot and shows the
        // message in the frame's error label, and success refreshes the frame.
        if (DBExtract.darkmode) {
            if (errorIndex > 0) {
                // called in console mode
                System.out.println(DBExtractConstants.ERROR_MESSAGES[getLanguage()][errorIndex]);
                System.exit(9);
            }
        }
        else {
            // called in dialog mode
            if (errorIndex > 0) {
                copyBackUpToRealValues();
                Settings.getFrame().getJLabelError().setText(DBExtractConstants.ERROR_MESSAGES[Settings.getLanguage()][errorIndex]);
            }
            else {
                applySettingsToGui();
            }
        }
    }

    public static void setAnalog(boolean analog) {
        Settings.analog = analog;
    }

    public static void setAppendRel(boolean appendRel) {
        Settings.appendRel = appendRel;
    }

    public static void setDestinationDatabaseSystem(String destinationDatabaseSystem) {
        Settings.destinationDatabaseSystem = destinationDatabaseSystem;
    }

    public static void setEncoding(String encoding) {
        Settings.encoding = encoding;
    }

    /**
     * Changes the path for both readFromFile and writeToFile.
     */
    public static void setFileName(String aFileName) {
        fileName = aFileName;
    }

    public static void setFormatMaxLenOfElement(int formatMaxLenOfElement) {
        Settings.formatMaxLenOfElement = formatMaxLenOfElement;
    }

    public static void setFrame(DBExtractJFrame aFrame) {
        frame = aFrame;
    }

    public static void setLanguage(int aLanguage) {
        language = aLanguage;
    }

    /**
     * Only setSystemId calls this, so om changes only together with the system id.
     */
    private static void setOm(ObjectManager om) {
        Settings.om = om;
    }

    public static void setOneColumn(boolean oneColumn) {
        Settings.oneColumn = oneColumn;
    }

    public static void setOutputExcel(boolean outputExcel) {
        Settings.outputExcel = outputExcel;
    }

    public static void setPosModule(boolean posModule) {
        Settings.posModule = posModule;
    }

    /**
     * Stores the array as given without validation; only the file path checks IDs, through
     * checkAttributeTypeIDs.
     */
    public static void setSelectedAttributeTypeIDs(int[] others) {
        selectedAttributeTypeIDs = others;
    }

    public static void setSelectedBenefitTypeIDs(int[] others) {
        selectedBenefitTypeIDs = others;
    }

    public static void setSelectedDbDescriptionIDs(int[] others) {
        selectedDbDescriptionIDs = others;
    }

    public static void setSelectedEventTypeIDs(int[] others) {
        selectedEventTypeIDs = others;
    }

    public static void setSelectedRelationTypeIDs(int[] others) {
        selectedRelationTypeIDs = others;
    }

    /**
     * When the id equals the current one, no manager is created; only the password state is
     * examined. Result 0 with a failed password check, or result 1, shows an error dialog and
     * exits with status 0; any other result passes. A different id is stored first and
     * ObjectManager.create is called next. A null manager returns false with systemId already
     * changed and the previous om kept.
     */
    public static boolean setSystemId(String SystemId) {
        if (Settings.systemId.equals(SystemId)) {
            DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(Settings.systemId);
            if (dam.passwordRequired(getOm()) == 0) {
                if (dam.checkPassword(getOm()) == false) {
                    JOptionPane.showMessageDialog(null, ErrorMessages.errorTexts[405], ErrorMessages.errorTexts[407], JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
            }
            else if (dam.passwordRequired(getOm()) == 1) {
                JOptionPane.showMessageDialog(null, ErrorMessages.errorTexts[406], ErrorMessages.errorTexts[407], JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            return true;
        }
        Settings.systemId = SystemId;
        ObjectManager om = null;
        om = ObjectManager.create(SystemId);
        if (om == null)
            return false;
        setOm(om);
        return true;
    }

    /**
     * Builds the file in the order readFromFile parses it. Each ID list is comma joined and its
     * trailing comma trimmed, e.g. {12,3} becomes "12,3". An empty selection writes "Databases "
     * with only a space, which reads back as an empty selection.
     */
    public static void writeToFile() {
        String comma = ",";
        String selectedDatabases = "";
        String selectedBenefits = "";
        String selectedEvents = "";
        String selectedAttributes = "";
        String selectedRelations = "";
        for (int i = 0; i < selectedDbDescriptionIDs.length; i++)
            selectedDatabases = selectedDatabases + selectedDbDescriptionIDs[i] + comma;
        for (int i = 0; i < selectedBenefitTypeIDs.length; i++)
            selectedBenefits = selectedBenefits + selectedBenefitTypeIDs[i] + comma;
        for (int i = 0; i < selectedEventTypeIDs.length; i++)
            selectedEvents = selectedEvents + selectedEventTypeIDs[i] + comma;
        for (int i = 0; i < selectedAttributeTypeIDs.length; i++)
            selectedAttributes = selectedAttributes + selectedAttributeTypeIDs[i] + comma;
        for (int i = 0; i < selectedRelationTypeIDs.length; i++)
            selectedRelations = selectedRelations + selectedRelationTypeIDs[i] + comma;
        if (selectedAttributes.endsWith(comma))
            selectedAttributes = selectedAttributes.substring(0,selectedAttributes.length()-1);
        if (selectedBenefits.endsWith(comma))
            selectedBenefits = selectedBenefits.substring(0,selectedBenefits.length()-1);
        if (selectedEvents.endsWith(comma))
            selectedEvents = selectedEvents.substring(0,selectedEvents.length()-1);
        if (selectedDatabases.endsWith(comma))
            selectedDatabases = selectedDatabases.substring(0,selectedDatabases.length()-1);
        if (selectedRelations.endsWith(comma))
            selectedRelations = selectedRelations.substring(0,selectedRelations.length()-1);

        // Key names must match the analyse*Line checks exactly, since those compare
        // case-sensitively; the last line has no trailing newline.
        String fileContent = "SystemId " + getSystemId() + "\n";
        fileContent = fileContent + "OutputForExcel" + " " + isOutputExcel() + "\n";
        fileContent = fileContent + "Databases" + " " + selectedDatabases + "\n";
        fileContent = fileContent + "Events" + " " + selectedEvents + "\n";
        fileContent = fileContent + "Attributes" + " " + selectedAttributes + "\n";
        fileContent = fileContent + "Relations" + " " + selectedRelations + "\n";
        fileContent = fileContent + "Benefits" + " " + selectedBenefits + "\n";
        fileContent = fileContent + "Analog" + " " + isAnalog() + "\n";
        fileContent = fileContent + "POSModule" + " " + isPosModule() + "\n";
        // This value can contain a space, which analyseDBSystemLine allows by taking the rest of
        // the line.
        fileContent = fileContent + "DBSystem" + " " + getDestinationDatabaseSystem() + "\n";
        fileContent = fileContent + "Encoding" + " " + getEncoding() + "\n";
        fileContent = fileContent + "OneColumn" + " " + isOneColumn() + "\n";
        fileContent = fileContent + "MaxLengthElement" + " " + getFormatMaxLenOfElement() + "\n";
        fileContent = fileContent + "AppendRel" + " " + isAppendRel();

        // FileWriter replaces any existing file and uses the platform default charset. An
        // IOException only prints a message, so callers get no sign of failure.
        try {
            // Create file
            FileWriter fstream = new FileWriter(getFileName());
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(fileContent);
            // Close the output stream
            out.close();
        }
        catch (IOException e) {
            System.out.println("Error when writing file");
        }
    }
}
