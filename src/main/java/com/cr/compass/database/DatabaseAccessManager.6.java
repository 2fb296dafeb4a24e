package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

public class DatabaseAccessManager extends DatabaseManager implements
        DatabaseAccessReadOnly,
        DatabaseAccessTransaction,
        DatabaseAccessAdministrative,
        IDatabaseAccessFfs {

    private String   viewGroupID;
    private String   viewPersObj;
    private String   viewString;
    private String   viewBoolOrInt;
    private String   viewDouble;
    private String   viewName;
    private String   viewRelation;
    private String   viewIndex;
    private String   viewKeys;
    private String   viewSearch;


    /**
     * examines the database for structural correctness
     * @return            100 -> error found, 0 otherwise
     */
    @Override
    public int plausibilityCheck() {
        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("-> plausibilityCheck"),1);
        // </trace>

        JLog.error("Start plausibilityCheck");
        // The partial results are only summed so that any non-zero value maps to 100. Their
        // individual bit codes (1 and 2) cannot be told apart after adding. Each check runs even
        // if an earlier one found problems.
        int checkResult = plausibilityCheck1()
                        + plausibilityCheck2()
                        + plausibilityCheck3(viewBoolOrInt,"rex_IntOrBoolYN")
                        + plausibilityCheck3(viewDouble,"rex_DoubleYN")
                        + plausibilityCheck3(viewName,"rex_NameYN")
                        + plausibilityCheck3(viewString,"rex_StringYN")
                        + plausibilityCheck4()
                        + plausibilityCheck5()
                        + plausibilityCheck6()
                        + plausibilityCheck7();
        JLog.error("End plausibilityCheck");

        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("<- plausibilityCheck"),-1);
        // </trace>
        return checkResult != 0 ? 100 : 0;
    } //plausibilityCheck

    /**
     * examines the database for errors in author key references
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck1() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewPersObj+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                errorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found authorKey >"+rs.getInt(1)+"< in PersObj Table, but not in AuthorTable.");
            } //while
            rs.close();
            // The result is encoded as bits: 1 means an unknown author in PersObj, and 2 (added
            // below) means one in Relation. The return value is therefore 0 to 3, independent of
            // how many keys were found.
            if (errorCount > 0) errorCount = 1;


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewRelation+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            rs = statement.executeQuery(query);
            int innerErrorCount = 0;
            while (rs.next()) {
                innerErrorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found authorKey >"+rs.getInt(1)+"< in Relation Table, but not in AuthorTable.");
            } //while
            rs.close();
            // Adds bit 2 for an unknown author key in the relation table.
            if (innerErrorCount > 0) errorCount = errorCount + 2;


        } catch (SQLException e) {
            // On a failing query, the error count gathered so far is still returned after the
            // handler.
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck1. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck1


    /**
     * examines the database for errors in group derivation
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck2() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();
            // This second statement carries the per-group queries. Executing another query on the
            // first statement would close the outer group result set while it is still being
            // iterated.
            Statement statement2 = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_GroupID"+
                " FROM "+viewPersObj+
                " WHERE rex_GroupID"+
                " NOT IN (SELECT DISTINCT rex_GroupID FROM "+viewGroupID+")";
            ResultSet rs = statement.executeQuery(query);
            ResultSet rs2 = null;
            while (rs.next()) {
                errorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found GroupID >"+rs.getInt(1)+"< in PersObj Table, but not in GroupID-Table.");
            } //while
            rs.close();
            // Same bit encoding as the author check: 1 means unknown groups in PersObj, and 2
            // means a group whose max_ID is too small.
            if (errorCount > 0) errorCount = 1;


            query = 
                " SELECT rex_GroupID,rex_MaxID"+
                " FROM "+viewGroupID;
            rs = statement.executeQuery(query);
            int innerErrorCount = 0;
            while (rs.next()) {
                int actualGroup = rs.getInt(1);
                int actualMaxID = rs.getInt(2);
                query = 
                    "SELECT max(rex_ID)"+
                    " FROM "+viewPersObj+
                    " WHERE rex_GroupID = "+actualGroup;
                rs2 = statement2.executeQuery(query);
                if (rs2.next()) {
                    // An aggregate over no rows still returns one row holding NULL, and getInt
                    // turns NULL into 0. So a group with no PersObj entries never exceeds its
                    // max_ID.
                    int spice = rs2.getInt(1);
                    rs2.close();
                    // check for correct maxID
                    if (spice > actualMaxID) {
                        // check again, that there is no problem with the arithmetics
                        // of relation IDs in this database:
                        int relationThreshold = 100000000;
                        // IDs of level-dependent groups fall into three bands separated by these
                        // two thresholds. Each band counts from its own lower threshold, so an ID
                        // of 100000005 in the middle band is compared to max_ID as 5.
                        int gcreposThreshold = 200000000;
                        if (POC.ARITHOP == null) {
                        }
                        // This branch applies only to groups below 1000 that are level dependent.
                        // The total maximum is then meaningless, because higher bands carry the
                        // threshold offset, so each band is checked separately.
                        if ((actualGroup < 1000)
                            && PersistentGroup.getGroup(actualGroup).isLevelDependent()) {
                            // the database description group uses lower thresholds
                            if (actualGroup == POC.DBDESCR.getIdInt()) {
                                // Example for this group: ID 22005 lies above 22000 and is
                                // compared to max_ID as 5.
                                relationThreshold = 12000;
                                gcreposThreshold = 22000;
                            }
                            // check the IDs below the relation threshold
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID < "+relationThreshold;
                            ResultSet irs = statement2.executeQuery(query);
                            if (irs.next()) {
                                int otherSpice = irs.getInt(1);
                                irs.close();
                                if (otherSpice > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the ID >"+otherSpice+"< for this Group"
                                            +" in PersObj-table");
                                } //if
                            } //if
                            // check the IDs between the two thresholds
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID < "+gcreposThreshold+
                                " AND rex_ID > "+relationThreshold;
                            ResultSet jrs = statement2.executeQuery(query);
                            if (jrs.next()) {
                                int otherSpice = jrs.getInt(1);
                                jrs.close();
                                // The relation threshold is subtracted so that the band's offset
                                // ID is compared with the group's counter.
                                if (otherSpice - relationThreshold > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the GCRE_POS-ID >"+otherSpice+"< for"
                                            +" this Group in PersObj-table");
                                } //if
                            } //if
                            // check the IDs above the second threshold
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID > "+gcreposThreshold;
                            ResultSet krs = statement2.executeQuery(query);
                            if (krs.next()) {
                                int otherSpice = krs.getInt(1);
                                krs.close();
                                if (otherSpice - gcreposThreshold > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the USER_POS-ID >"+otherSpice+"< for"
                                            +" this Group in PersObj-table");
                                } //if
                            } //if
                            // The band checks replace the plain comparison below. This skips
                            // reporting the overall maximum, which exceeds max_ID merely because
                            // of the offsets.
                            continue;
                        }
                        // Reached for groups without banded IDs, where the overall maximum must
                        // not exceed max_ID.
                        innerErrorCount = 1;
                        JLog.error("plausibilityCheck: "
                                +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                +"<, but found the ID >"+spice+"< for this Group in PersObj-table");
                    } //if
                }
                else rs2.close();
            } //loop
            statement.close();
            statement2.close();
            if (innerErrorCount > 0) errorCount = errorCount + 2;


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck2. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck2

    /**
     * examines the database for mismatches of group derivation (getinfo) and POs
     * @param viewTable aktuelle View
     * @param row         the relevant flag column
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck3(String viewTable, String row) {
        // Result bits: 1 means value rows lacking the flag in PersObj, and 2 means flagged PersObj
        // rows lacking value rows. The return range is 0 to 3.
        String query = null; int errorCount = 0; int innerErrorCount = 0;


        try {
            Statement statement = connection.createStatement();


            // The flag column is compared as the character '1', and any other value counts as not
            // set.
            query = 
                "SELECT DISTINCT VNa.rex_ID, VNa.rex_GroupID"+
                " FROM "+viewTable+" VNa"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID"+
                " AND POj."+row+" = '1')";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp+"< in Table >"
                    +viewTable+"< , but Flag >"+row+"< not set in PersObj-Table.");
            } //while
            rs.close();


            query = 
                "SELECT POj.rex_ID, POj.rex_GroupID"+
                " FROM "+viewPersObj+" POj"+
                " WHERE POj."+row+" = '1'"+
                " AND NOT EXISTS"+
                " (SELECT * FROM "+viewTable+" VNa"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID)";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                innerErrorCount = 2;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in PersObjTable with Flag >"+row+"< set true, but no entry in table >"
                    +viewTable+"<");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck3. Query: "+query,e));
        }

        //end
        return errorCount + innerErrorCount;
    } //plausibilityCheck3


    /**
     * examines the database for relation errors.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck4() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Rel.rex_FrID, Rel.rex_FrGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_FrID"+
                " AND POj.rex_GroupID = Rel.rex_FrGroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                // A dangling from-side or to-side reference both yield 1, so the result is 0 or 1.
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found From-Persistent with ID >"+actualID+"< and Group: >"+actualGrp
                    +"< in Relation-table which was not in PersObj-table.");
            } //while
            rs.close();


            query = 
                "SELECT Rel.rex_ToID, Rel.rex_ToGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_ToID"+
                " AND POj.rex_GroupID = Rel.rex_ToGroupID)";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found To-Persistent with ID >"+actualID+"< and Group: >"+actualGrp
                    +"< in Relation-table which was not in PersObj-table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck4. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck4

    /**
     * examines the database for errors in the index table.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck5() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Ind.rex_ID, Ind.rex_GroupID"+
                " FROM "+viewIndex+" Ind"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Ind.rex_ID"+
                " AND POj.rex_GroupID = Ind.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Index-Table, but not in PersObj-Table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck5. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck5

    /**
     * examines the database for errors in the keys table (GCRe_KEY of regular POs)
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck6() {
        // Result bits: 1 means key rows without a PersObj entry, and 2 means key rows with an
        // empty GCRe key. The range is 0 to 3.
        String query = null; int errorCount = 0; int innerErrorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT CKey.rex_ID, CKey.rex_GroupID"+
                " FROM "+viewKeys+" CKey"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = CKey.rex_ID"+
                " AND POj.rex_GroupID = CKey.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Key-Table, but not in PersObj-Table.");
            } //while
            rs.close();


            query = 
                "SELECT rex_ID, rex_GroupID"+
                " FROM "+viewKeys+
                " WHERE rex_GcreKey = ''";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                innerErrorCount = 2;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Key-Table without a GCRe-Key.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck6. Query: "+query,e));
        }

        //end
        return errorCount + innerErrorCount;
    } //plausibilityCheck6


    /**
     * examines the database for errors in the search table.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck7() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            // Every group referenced by the search table must have a row in the GroupID view.
            query = 
                "SELECT Search.rex_GroupID"+
                " FROM "+viewSearch+" Search"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewGroupID+" Grp"+
                " WHERE Grp.rex_GroupID = Search.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualGrp = -1;
            while (rs.next()) {
                actualGrp = rs.getInt(1);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found PersistentGroup >"+actualGrp
                    +"< in Search-table, but not in GroupID-Table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck7. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck7


    /**
     * repairs the database expanding the plausibilityCheck, deleting wrong tuples.
     * @return            100 -> a repair step reported a problem, 0 otherwise
     */
    @Override
    public int repairDB() {
        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("-> repairDB"),1);
        // </trace>

        JLog.error("Start repair");
        // The sub-results are summed and any positive total becomes 100. repairDB1 to repairDB5
        // all return 0 here.
        int repairResult = repairDB1()
                           + repairDB2()
                           + repairDB3(viewBoolOrInt,"rex_IntOrBoolYN")
                           + repairDB3(viewDouble,"rex_DoubleYN")
                           + repairDB3(viewName,"rex_NameYN")
                           + repairDB3(viewString,"rex_StringYN")
                           + repairDB4()
                           + repairDB5()
                           + repairDB6()
                           + repairDB7();
        if (repairResult > 0) repairResult = 100;
        JLog.error("End repair");

        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("<- repairDB"),-1);
        // </trace>
        return repairResult;
    } //repairDB

    /**
     * inserts missing authors into the authortable with id = authorkey in persobj
     * @return            always 0
     */
    synchronized private int repairDB1() {
        String query = null; int errorCount = 0;
        // Keys are collected first and inserted only after both result sets are closed. An update
        // on the same statement would close a result set that is still open.
        Vector nocommit = new Vector();

        String headOfInstruction = "INSERT INTO "+viewAuthor+" VALUES ('AuthorRepair";
        String tail             = "\', ";

        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewPersObj+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Keys are read as strings and parsed to int before insertion.
                nocommit.add(new String(rs.getString(1)));
            } //while
            rs.close();

            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewRelation+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                nocommit.add(new String(rs.getString(1)));
            } //while
            rs.close();

            Iterator iter = nocommit.iterator();
            int actualAuthorKey = 0;
            while(iter.hasNext()) {
                // Example: key 42 produces INSERT INTO <author view> VALUES ('AuthorRepair42', 42,
                // -1).
                actualAuthorKey = 
                    Integer.parseInt( (String)iter.next() );
                query = 
                    headOfInstruction+actualAuthorKey+
                    tail+actualAuthorKey+
                    ", "+"-1"+")";

                statement.executeUpdate(query);
            } //while
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB1. Query: "+query,e));
        }



        //end
        return errorCount;
    } //repairDB1


    /**
     * resets the table rex_GroupID which holds the highest entity ID for each group.
     * @return            always 0
     */
    private int repairDB2() {
        // The per-group counter is rebuilt from the stored data instead of being compared as in
        // plausibilityCheck2.
        updateTableWithHighestGroupIDs();
        return 0;
    } //repairDB2

    /**
     * deletes value entries without a matching flag in PersObj and resets
     * flags in PersObj without value entries
     * @param viewTable aktuelle View
     * @param row         the relevant flag column
     * @return            always 0
     */
    synchronized private int repairDB3(String viewTable, String row) {
        String query = null;
        // DELETE statements are gathered first and run after the result set is closed, because
        // running them on the same statement while iterating would close the result set.
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT VNa.rex_ID, VNa.rex_GroupID"+
                " FROM "+viewTable+" VNa"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID"+
                " AND POj."+row+" = '1')";
            // First phase: value rows whose PersObj entry lacks the flag are removed. This matches
            // the first query of plausibilityCheck3.
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "DELETE"+
                    " FROM "+viewTable+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while

            // Second phase: flags are reset only after the deletions, so it sees the value table
            // as already cleaned.
            nocommit = new Vector();
            query = 
                "SELECT POj.rex_ID, POj.rex_GroupID"+
                " FROM "+viewPersObj+" POj"+
                " WHERE POj."+row+" = '1'"+
                " AND NOT EXISTS"+
                " (SELECT * FROM "+viewTable+" VNa"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID)";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "UPDATE "+viewPersObj+
                    " SET "+row+" = '0'"+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB3. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB3


    /**
     * deletes relations whose from- or to-persistent is not in PersObj.
     * @return            always 0
     */
    synchronized private int repairDB4() {
        String query = null;
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Rel.rex_FrID, Rel.rex_FrGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_FrID"+
                " AND POj.rex_GroupID = Rel.rex_FrGroupID)";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Deletion is by the from pair, so every relation starting at a missing persistent
                // is removed at once, not just one row per hit.
                query = 
                    "DELETE"+
                    " FROM "+viewRelation+
                    " WHERE rex_FrID = "+rs.getInt(1)+
                    " AND rex_FrGroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            // The to-side pass runs on the table already cleaned of from-side orphans. Rows
            // removed there are not selected again.
            nocommit = new Vector();
            query = 
                "SELECT Rel.rex_ToID, Rel.rex_ToGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_ToID"+
                " AND POj.rex_GroupID = Rel.rex_ToGroupID)";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "DELETE"+
                    " FROM "+viewRelation+
                    " WHERE rex_ToID = "+rs.getInt(1)+
                    " AND rex_ToGroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            // After a failure, the updates already executed in this method stay applied, and later
            // ones are not run.
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB4. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB4

    /**
     * deletes index entries whose persistent is not in PersObj.
     * @return            always 0
     */
    synchronized private int repairDB5() {
        String query = null;
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Ind.rex_ID, Ind.rex_GroupID"+
                " FROM "+viewIndex+" Ind"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Ind.rex_ID"+
                " AND POj.rex_GroupID = Ind.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Index rows are matched by ID and group, so every index entry of a missing
                // persistent is removed.
                query = 
                    "DELETE"+
                    " FROM "+viewIndex+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB5. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB5

}
