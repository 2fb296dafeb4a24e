package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.general.StringValue;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.constants.IdSelector;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.update.Version;
import com.cr.compass.util.encryption.AES128;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class DatabaseAccessManager 
       extends                      DatabaseManager
       implements                   DatabaseAccessReadOnly,
                                    DatabaseAccessTransaction,
                                    DatabaseAccessAdministrative,
                                    IDatabaseAccessFfs
{
    private String      viewGroupID;
    private String      viewSearch;
    private Connection  connectionForIDs;
    
    /**
     * Returns true only when the password in clave.txt matches the stored coded value, or when
     * passwordRequired reports that no password is needed (2). A configuration error (1) goes to
     * the fatal handler and returns false.
     */
    public boolean checkPassword (ObjectManager mo) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> checkPassword"), 1);
        boolean             passwordOK;
        passwordOK = false;
        String  password;
        int     passwordRequired = passwordRequired (mo);
        if (passwordRequired == 0) {
            password = readPassword ();
            if ((password != null) && (password.length() > 0)) {
                Clave        c          = (Clave) mo.selectId (POC.CLAVE, 42);
                if (c != null) {
                    Version  v          = (Version) mo.selectId (POC.VERSION, c.getLnkVers ());
                    String   storedPW   = c.getCodedPW ();
                    if ((v != null) && (v.getName () != null) && (storedPW != null)) {
                       String   versionName = v.getName ();
                       // Version names shorter than three characters are padded, so the substring
                       // calls below always have at least two characters to take and a remainder
                       // to append.
                       if (versionName.length () < 3)
                           versionName = versionName + "blabla";
                       // The version name is cut to 50 characters, so the combined string stays
                       // the same however long the version name is.
                       if (versionName.length () > 50)
                           versionName = versionName.substring (0,50);
                       // The first two characters of the version name and of the password are
                       // interleaved. For example, version "V10" and password "abcd" give "V1" +
                       // "ab" + "0" + "cd" = "V1ab0cd". This combined string, not the raw
                       // password, is encrypted and compared with the stored value.
                       String   combined    = versionName.substring (0,2) + password.substring (0,2) +
                                              versionName.substring (2,versionName.length ()) +
                                              password.substring (2,password.length ());
                       AES128     aes       = new AES128 ();
                       String   key         = "AES_KEY_PLACEHOLDER";
                       String   encrypted   = null;
                       // If encryption throws, encrypted stays null and the check fails instead of
                       // aborting.
                       try {
                            encrypted = aes.encrypt (key, combined);
                       }catch (Exception ex) {
                       }
                       if (encrypted != null) {
                           // The comparison is exact and case-sensitive on the encrypted text.
                           if (storedPW.equals (encrypted)) {
                               passwordOK   = true;
                           }
                       }
                    } 
                }
            }
        }else if (passwordRequired == 1) {
            passwordOK = false;
            FatalExceptionManager.handle (new CompassDBConnectionException (406));
        }else {
            passwordOK = true;
        }
        if (JLog.isTraceInfo ())
            JLog.info (2, new LogText ("<- checkPassword"), -1);
        return passwordOK;
    }
    
    // Rueckgabe: 0 = Passwort erforderlich, 1 = Konfiguration fehlerhaft, 2 = kein Passwort noetig
    public int passwordRequired (ObjectManager mo) {
        boolean             passwordNeeded = false;
        boolean             passwordWrong  = false;
        int                 result;
        REXSystem           system;
        Clave               c              = null;
        UIScreenDescription sd             = null;
        Version             v              = null;
        int                 prjctTreatment = -1;
        StringValue         sv             = null;
        // Screen description 11 carries, in its grouping, the id of a StringValue that must read
        // "PE". A grouping below 1 means that link is absent.
        sd = (UIScreenDescription) mo.selectId (POC.UISCREENDESCR, 11);
        if (sd != null)
            prjctTreatment = sd.getGrouping ();
        else
            prjctTreatment = -1;
        system = (REXSystem) mo.selectId (POC.SYSTEM, 1);
        c      = (Clave)     mo.selectId (POC.CLAVE, 42);
        if (c != null)
            v      = (Version)   mo.selectId (POC.VERSION, c.getLnkVers ());
        if (prjctTreatment > 0)
            sv = (StringValue) mo.selectId (POC.STRVAL,
                                            prjctTreatment);
        // A password is needed as soon as any one of the system object, the Clave object or the
        // project-treatment link is present. Only when none of them exist is no password required.
        if ((system != null) || (c != null) || (prjctTreatment > 0)) {
            passwordNeeded = true;
            // An object with SYSTEM id 0 marks the configuration as wrong even when all the other
            // objects are valid.
            if (mo.selectId (POC.SYSTEM, 0) != null)
                passwordWrong = true;
            else if (system == null)
                passwordWrong = true;
            else {
                if (c == null)
                    passwordWrong = true;
                else {
                    if (sd == null)
                        passwordWrong = true;
                    else {
                        if (prjctTreatment < 1)
                            passwordWrong = true;
                        else {
                            if (sv == null)
                                passwordWrong = true;
                            else {
                                // The version name is checked in the main locale here.
                                // checkPassword reads the name through getName() without a locale,
                                // so both must be filled for the check to pass.
                                if ((v == null) || (v.getName (LanguageManager.getMainLocale ()) == null) ||
                                    (v.getName (LanguageManager.getMainLocale ()).length () == 0))
                                    passwordWrong = true;
                                else {
                                    // Compared ignoring case, so "pe" and "Pe" are accepted as
                                    // well.
                                    if (!sv.getValue ().equalsIgnoreCase ("PE"))
                                        passwordWrong = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!passwordNeeded)
            result = 2;
        else
            if (passwordWrong)
                result = 1;
            else
                result = 0;
        return result;
    }
    
    /**
     * Returns the first line of clave.txt, resolved against the process working directory. It
     * returns null when the file is missing or unreadable, and also when the file is empty,
     * because readLine then returns null.
     */
    private String readPassword () {
        FileInputStream     fis      = null;
        DataInputStream     dis      = null;
        BufferedReader      br       = null;
        String              inLine   = null;
        try {
            fis = new FileInputStream ("clave.txt");
            dis = new DataInputStream (fis);
            br  = new BufferedReader (new InputStreamReader (dis));
            inLine  = br.readLine ();
            dis.close ();
        }catch (IOException e) {
            inLine = null;
        }
        return inLine;
    }
    
    /**
     * Builds the key records for every DBEntry of one DB description and writes them with
     * insertKeys. The path depends on whether the description has a customer-code attribute type.
     */
    private void createKeysInternal (PersistentObjectRegister    oReg,
                                     PersistentRelationRegister  rReg,
                                     DBDescription               dbDesc) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createKeysInternal"), 1);
        ObjectManager      mo;
        mo = oReg.getObjectManager ();
        DBAttributeType    attTyKey   = (DBAttributeType)
                                        mo.selectRelatedObject (dbDesc,
                                                                PRC.DBDESC_CANHAVE_DBKEYATTRTY);
        DBAttributeType    attTyCust  = (DBAttributeType)
                                        mo.selectRelatedObject (dbDesc,
                                                                PRC.DBDESC_CANHAVE_DBCUSTCODETY);
        boolean      custKey    = true;
        if (attTyCust == null)
            custKey = false;
        Iterator     dbEnts     = null;
        DBEntry      dbEntry    = null;
        Iterator     atts       = null;
        DBEntryKeys  dbEntKeys  = null;
        DBAttribute  att        = null;
        DBAttributeType attType = null;
        // Without a customer-code type, only attributes of the key type are walked, so each entry
        // receives just the gcre key. The single DBEntryKeys object is reused for every entry, and
        // its gcre key is overwritten before each insert.
        if (!custKey) {
            dbEntKeys = new DBEntryKeys ("", "");
            atts = attTyKey.getUsingDBAttributes (mo);
            while (atts.hasNext()) {
                att = (DBAttribute) atts.next ();
                dbEntry = (DBEntry) mo.selectRelatedObject (att,
                                                            PRC.DBENTRY_CANHAVE_DBATTR,
                                                            PartnerFrom.singleton ());
                // The key attribute type can be shared by several descriptions. Attributes whose
                // entry belongs to another description are skipped by this identity comparison.
                if (dbEntry.getDBDescription () ==
                                         dbDesc) {
                     dbEntKeys.setGcreKey (((StringValue) mo.selectRelatedObject (att,
                                                                                  PRC.DBATTR_HAS_VALDESC)).
                                                                                      getValue ());
                     insertKeys (dbEntry, dbEntKeys);
                }
            }
        }else {
            dbEnts   = dbDesc.getDBEntries (mo);
            dbEntry  = null;
            att      = null;
            while (dbEnts.hasNext ()) {
                 dbEntry = (DBEntry) dbEnts.next ();
                 // With a customer-code type, each entry gets a fresh DBEntryKeys, so a key
                 // missing on one entry is not carried over from the entry before it. Both keys
                 // stay "" if the entry has no matching attribute.
                 dbEntKeys = new DBEntryKeys ("", "");
                 atts = dbEntry.getDBAttributes (mo);
                 while (atts.hasNext ()) {
                     att  = (DBAttribute) atts.next ();
                     attType = (DBAttributeType)
                                mo.selectRelatedObject (att,
                                                        PRC.DBATTR_HAS_DBATTRTY);
                     if (attType == attTyKey) {
                         dbEntKeys.setGcreKey (((StringValue)
                                                 mo.selectRelatedObject (att,
                                                                         PRC.DBATTR_HAS_VALDESC)).
                                                                               getValue ());
                     }else if (attType == attTyCust) {
                         dbEntKeys.setCustKey (((StringValue)
                                                 mo.selectRelatedObject (att,
                                                                         PRC.DBATTR_HAS_VALDESC)).
                                                                               getValue ());
                     }
                 }
                 insertKeys (dbEntry, dbEntKeys);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createKeysInternal"), -1);
    }
    
    
    /**
     * Rebuilds all keys from scratch. Existing keys are deleted and committed first, then each
     * description that has a key attribute type is processed and committed on its own. A failure
     * part way through therefore keeps the descriptions already done.
     */
    public void createKeysWithCommit (PersistentObjectRegister    oReg,
                                      PersistentRelationRegister  rReg) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createKeysWithCommit"), 1);
        this.deleteKeysSQL ();
        this.commit ();
        ObjectManager  mo = oReg.getObjectManager ();
        Iterator       dbDescriptions = DBDescription.dBDescriptions (mo);
        DBDescription  dbd = null;
        long           begTime      = 0;
        long           dur          = 0;
        // These groups are loaded once before the loop, because createKeysInternal reads string
        // values and key or customer-code attributes for every description.
        mo.selectGroup (POC.STRVAL);
        mo.selectGroup (POC.DBKEYATTR);
        mo.selectGroup (POC.DBCUSTCODE);
        while (dbDescriptions.hasNext ()) {
            dbd = (DBDescription) dbDescriptions.next ();
            mo.selectGroup (dbd);
            // Descriptions without any key attribute type are skipped, so they produce no insert
            // and no commit.
            if (mo.selectRelatedObjectsCount (dbd,
                                              PRC.DBDESC_CANHAVE_DBKEYATTRTY,
                                              PartnerTo.singleton (),
                                              true) > 0) {
                begTime = System.currentTimeMillis ();
                this.createKeysInternal (oReg, rReg, dbd);
                this.commit ();
                dur     = System.currentTimeMillis () - begTime;
                System.out.println ("Create of Keys for Group " +
                                    dbd.getIdString () + "! Time: " +
                                    dur);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createKeysWithCommit"), -1);
    }
    
    // Methoden zur Vergabe von IDs --------------------------------------------
    
    /** i:                   die Anzahl der Id's, die fuer die Gruppe benoetigt werden
     * Returns:             Errechnet den Id, mit dem begonnen werden darf, und
     *                      aktualisiert den MaxID fuer die angegebene Gruppe.
     *                      Fuer levelabhaengige persistente Gruppen -1.
     */ 
    @Override
    public int createUniqueIDsForGroup (ManagedGroup  group,
                                         int           i) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroup(x,x)"), 1);
        // i must be at least 1. Otherwise the stored maximum would be set below the returned id
        // and the range would be empty.
        if (i < 1)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       206,
                                                       "createUniqueIDsForGroup(x,x): " +
                                                       "i = " + i));
        if (group == null)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       196,
                                                       "createUniqueIDsForGroup(x,x)"));
        int             id1     = -1;
        // Level-dependent persistent groups get their ids from the three-argument overload. This
        // one returns -1 for them without touching the table.
        if ((group.getGroupType () == 1) &&
                                    ((PersistentGroup) group).isLevelDependent ()) {
            if (JLog.isTraceInfo())
                JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x)"),
                           LogTextConstantsObjectManager.WITH_VALUE,
                           new LogText (id1), -1);
            return id1;
        }
        int groupId = group.getIdInt ();
        try {
            this.testConnectionForIDs ();
            // Reading and updating MaxID on the shared id connection is done under its monitor and
            // committed before the lock is released. Two callers therefore never read the same
            // maximum.
            synchronized (connectionForIDs) {
                Statement  st   = connectionForIDs.createStatement ();
                String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                                  " WHERE rex_GroupID = " + groupId;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                                  new LogText (sql1)); 
                ResultSet  rs   = st.executeQuery (sql1);
                if (rs.next ()) {
                    id1  = rs.getInt ("rex_MaxID");
                    id1  = id1  +  1;
                    rs.close ();
                    String  sql2 = "UPDATE " + viewGroupID + 
                                   " SET rex_MaxID = " + (id1  + i - 1) +
                                   " WHERE rex_GroupID = " + groupId;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }else {
                    rs.close ();
                    // The first range for a new group starts at 1001. The stored value is the last
                    // id handed out, 1001 + i - 1.
                    id1 = 1001;
                    String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                                  "(" + groupId + ", " + (id1  + i - 1) +
                                  ")";
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }
                st.close ();
                connectionForIDs.commit ();
                connectionForIDs.notify ();
            } 
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForGroup(x,x)",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x)"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }
    
    
    
    
    
    
    /**
     * Returns -3 for groups that are not level-dependent and -1 when no IdSelector is given.
     * Otherwise the ordinal of idSel picks the start offset for its id space, and the result is a
     * stored counter plus that offset.
     */
    @Override
    public int createUniqueIDsForGroup (PersistentGroup  group,
                                         int              i,
                                         IdSelector       idSel) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroup(x,x,x)"), 1);
        if (i < 1)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       206,
                                                       "createUniqueIDsForGroup(x,x,x): " +
                                                       "i = " + i));
        if (group == null)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       196,
                                                       "createUniqueIDsForGroup(x,x,x)"));
        if (!group.isLevelDependent ()) {
            if (JLog.isTraceInfo())
                JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x,x)"),
                           LogTextConstantsObjectManager.WITH_VALUE,
                           new LogText (-3), -1);
            return -3;
        }
        int groupId = group.getIdInt ();
        int id1 = 0;
        if (idSel != null) {
            int idSpace = idSel.ordinal();
            // DB descriptions use their own counter range and offset table, handled by
            // createUniqueIDsForDBDescription.
            if (groupId == POC.DBDESCR.getIdInt ())
                id1 = this.createUniqueIDsForDBDescription (i, START_IDS_FOR_DBDESCS[idSpace]);
            else
                id1 = this.createUniqueIDsForGroupInternal (groupId, i, START_IDS[idSpace]);
        }else
            id1 = -1;
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x,x)"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }
    
    
    
    
    
    
    /**
     * The DB description counter runs from 2000 to 11999. A request that would pass 11999 returns
     * -2, and the stored value is left as it was.
     */
    private synchronized int createUniqueIDsForDBDescription (int i,
                                                              int startID) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForDBDescription"), 1);
        int             id1     = -1;
        try {
            this.testConnectionForIDs ();
            Statement  st   = connectionForIDs.createStatement ();
            String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                              " WHERE rex_GroupID = " + POC.DBDESCR.getIdInt ();
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                              new LogText (sql1)); 
            ResultSet  rs   = st.executeQuery (sql1);
            if (rs.next ()) {
                id1  = rs.getInt ("rex_MaxID");
                id1  = id1  +  1;
                rs.close ();
                if ((id1 + i - 1) > 11999) {
                    if (JLog.isTraceInfo ())
                        JLog.info (2, new LogText ("<- createUniqueIDsForDBDescription"),
                                   LogTextConstantsObjectManager.WITH_VALUE,
                                   new LogText (-2), -1);
                    st.close ();
                    connectionForIDs.commit ();
                    return -2;
                }
                String  sql2 = "UPDATE " + viewGroupID + 
                               " SET rex_MaxID = " + (id1  + i - 1) +
                               " WHERE rex_GroupID = " + POC.DBDESCR.getIdInt ();
                // Maps the counter onto the id space. Example: if the stored value is 2005 and i
                // is 2, the counter becomes 2006, 2007 is stored, and the method returns 2006 +
                // startID - 1 - 1999 = startID + 6.
                id1   = id1 + startID - 1 - 1999;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                  new LogText (sql2)); 
                st.executeUpdate (sql2);
            }else {
                rs.close ();
                // The first call stores 2000 + i as the counter and returns startID + 1.
                String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                              "(" + POC.DBDESCR.getIdInt () + ", " + (2000  + i) +
                              ")";
                id1          = startID + 1;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                  new LogText (sql2)); 
                st.executeUpdate (sql2);
            }
            st.close ();
            connectionForIDs.commit ();
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForDBDescription",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForDBDescription"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }
    
    
    
    
    
    
    
    /**
     * The counter for each group is kept separately from the id space offset. Example: if the
     * stored value is 40 and i is 5, the method stores 45 and returns startID + 41. A request that
     * would go past 100000000 returns -2, and the counter is left unchanged.
     */
    private int createUniqueIDsForGroupInternal (int groupId,
                                                 int i,
                                                 int startID) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroupInternal"), 1);
        int             id1     = -1;
        try {
            this.testConnectionForIDs ();
            synchronized (connectionForIDs) {
                Statement  st   = connectionForIDs.createStatement ();
                String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                                  " WHERE rex_GroupID = " + groupId;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                                  new LogText (sql1)); 
                ResultSet  rs   = st.executeQuery (sql1);
                if (rs.next ()) {
                    id1  = rs.getInt ("rex_MaxID");
                    id1  = id1  +  1;
                    rs.close ();
                    if ((id1 + i - 1) > 100000000) {
                        if (JLog.isTraceInfo ())
                            JLog.info (2, new LogText ("<- createUniqueIDsForGroupInternal"),
                                       LogTextConstantsObjectManager.WITH_VALUE,
                                       new LogText (-2), -1);
                        st.close ();
                        // The commit also releases the read before the early return, so the id
                        // connection is not left with an open transaction.
                        connectionForIDs.commit ();
                        connectionForIDs.notify ();
                        return -2;
                    }
                    String  sql2 = "UPDATE " + viewGroupID + 
                                   " SET rex_MaxID = " + (id1  + i - 1) +
                                   " WHERE rex_GroupID = " + groupId;
                    id1  = id1 + startID;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }else {
                    rs.close ();
                    // The first range for a group stores i as the counter and returns startID + 1,
                    // so its ids are startID + 1 to startID + i.
                    String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                                  "(" + groupId + ", " + i +
                                  ")";
                    id1          = startID + 1;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }
                st.close ();
                connectionForIDs.commit ();
                connectionForIDs.notify ();
            } 
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForGroupInternal",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroupInternal"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }
    
    
    /** Loescht in der Such-Tabelle alle Informationen mit der angegebenen
     * groupId und Sprache.
     */
    public void deleteAllFfsData (int    groupId,
                                  String language) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> deleteAllFfsData"), 1);
        if (language == null)
            FatalExceptionManager.handle (new CompassFatalException (
                                                             196,
                                                             "deleteAllFfsData"));
        if ((language.length () == 0) ||
            (language.length () >  5))
            FatalExceptionManager.handle (new CompassFatalException (
                                                              197,
                                                              "language"));
        if (language.length () == 5) {
            if (!language.substring (2,3).equals ("_"))
                FatalExceptionManager.handle (new CompassFatalException (
                                                                   197,
                                                                   "language"));
            else
                language = language.substring (0,2) + language.substring (3,5);
        }    
        String        sql      = null;
        try {
            sql = "DELETE FROM " + viewSearch + 
                  " WHERE rex_GroupID = " + groupId + 
                  " AND rex_LanguageID = ?";
            // This uses the main connection, not connectionForIDs, and does not commit, so the
            // delete becomes part of the caller's transaction.
            PreparedStatement  st = connection.prepareStatement (sql);
            st.setString (1, language);
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                              new LogText (sql)); 
            st.executeUpdate ();
            st.close ();
        }catch (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                              192,
                                                              "deleteAllFfsData. " +
                                                              "Query: " + sql,
                                                              e));
        }    
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- deleteAllFfsData"), -1); 
    }
    
    
    /** Loescht aus der Such-Tabelle alle Informationen mit der angegebenen
     * groupId, Sprache und Feature.
     */
    public void deleteFfsData (int    groupId,
                               String language,
                               int    feature) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> deleteFfsData"), 1);
        if (language == null)
            FatalExceptionManager.handle (new CompassFatalException (
                                                             196,
                                                             "deleteFfsData"));
        if ((language.length () == 0) ||
            (language.length () >  5))
            FatalExceptionManager.handle (new CompassFatalException (
                                                              197,
                                                              "language"));
        if (language.length () == 5) {
            if (!language.substring (2,3).equals ("_"))
                FatalExceptionManager.handle (new CompassFatalException (
                                                                   197,
                                                                   "language"));
            else
                language = language.substring (0,2) + language.substring (3,5);
        }    
        String        sql      = null;
        try {
            sql = "DELETE FROM " + viewSearch + 
                  " WHERE rex_GroupID = " + groupId + 
                  " AND rex_LanguageID = ?" +
                  " AND rex_Feature = " + feature;
            // Like deleteAllFfsData, this runs on the main connection without committing, so the
            // caller decides when the delete is committed.
            PreparedStatement  st = connection.prepareStatement (sql);
            st.setString (1, language);
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                              new LogText (sql)); 
            st.executeUpdate ();
            st.close ();
        }catch (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                              192,
                                                              "deleteFfsData. " +
                                                              "Query: " + sql,
                                                              e));
        }    
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- deleteFfsData"), -1); 
    }
}
