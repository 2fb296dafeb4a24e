/*
 * Runs as its own thread: it preloads the object manager, builds the entire XML export in one
 * in-memory StringBuilder and writes it to a file in ISO-8859-1. run() first appends the group
 * export from getPOCs, which hands each group to getOnePOC. It then appends the database entries
 * from getDBEntries unless iconsOnly is set, and the maintenance entries from getMaintDBEntries
 * unless xcludeIcons is set. Each object becomes a PO element assembled from getMicroAttDesc,
 * getMicroAtt, getAuthorDate and getLocales, and group objects and database entries are followed
 * by PREL elements from getRelations. All steps share the two progress bars, and the created
 * counters are logged once the file is written.
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.generator.TerminationListener;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * Exports the persistent world of an object manager into an XML file.
 */
public class DBToXMLThread extends Thread {

	/**
	 * Tracks exported objects; getDBEntries and getMaintDBEntries set its maximum to their own
	 * entry counts.
	 */
	private JProgressBar progressBarPoc = null;
	/**
	 * Tracks how many relation descriptions of the current object getRelations has processed.
	 */
	private JProgressBar progressBarPrc = null;
	private String fileName = null;
	private ObjectManager om = null;
	private int progressPoc;
	/**
	 * Per-object tick count for progressBarPrc, reset to zero at the start of every getRelations
	 * call.
	 */
	private int progressPrc;
	/**
	 * Through getOnePOC's checks, true drops the MAINTDBDESC group from the group export unless
	 * iconsOnly is also set; run also skips getMaintDBEntries.
	 */
	private boolean xcludeIcons = false;
	/**
	 * True with xcludeIcons false limits the group export to SYSTEM and MAINTDBDESC, without micro
	 * attributes, group banners or relations; run also skips getDBEntries.
	 */
	private boolean iconsOnly = false;
	/**
	 * Null when built by the second constructor, in which case run ends without a notification.
	 */
	private TerminationListener termListener = null;
	/**
	 * Written to the log at the end of run: group objects, database entries, maintenance entries
	 * and PREL elements respectively.
	 */
	private int createdPOCs = 0;
	private int createdEntries = 0;
	private int createdMaintEntries = 0;
	private int createdRels = 0;

/**
 * The listener is told only after the file has been written and the statistics logged.
 */
public DBToXMLThread(TerminationListener termListener,
                     JProgressBar progressBarPoc,
                     JProgressBar progressBarPrc,
                     String fileName,
                     ObjectManager om,
                     boolean xcludeIcons,
                     boolean iconsOnly) {

    super();
    this.termListener=termListener;
    this.fileName=fileName;
    this.progressBarPoc = progressBarPoc;
    this.progressBarPrc = progressBarPrc;
    this.om = om;
    this.xcludeIcons = xcludeIcons;
    this.iconsOnly  = iconsOnly;
}

/**
 * Leaves termListener null.
 */
public DBToXMLThread(JProgressBar progressBarPoc,
                     JProgressBar progressBarPrc,
                     String fileName,
                     ObjectManager om,
                     boolean xcludeIcons,
                     boolean iconsOnly) {
    super();
    this.fileName=fileName;
    this.progressBarPoc = progressBarPoc;
    this.progressBarPrc = progressBarPrc;
    this.om = om;
    this.xcludeIcons = xcludeIcons;
    this.iconsOnly  = iconsOnly;
}

/**
 * Emits DATE and AUTHOR as extra attributes of the PO start tag, each on its own indented line,
 * only when the object's group declares them relevant; otherwise the builder stays empty.
 */
private StringBuilder getAuthorDate( Persistent obj ) {
    StringBuilder sb = new StringBuilder();
    if( obj.getGroup().isDateAndAuthorRelevant() ) {
        sb.append("\n\t\tDATE=\"" +
                    obj.getDate() +
                    "\"");
        sb.append("\n\t\tAUTHOR=\"" +
                    obj.getAuthor() +
                    "\"");
    }
    return sb;
}

/**
 * The second pass emits one PO per object of each DBDESCR description, each followed by its
 * relations.
 */
private StringBuilder getDBEntries() {
    StringBuilder sb                = new StringBuilder();
    int countAll                    = 0;
    Iterator<Persistent> itPoc      = null;
    Iterator itPocAll               = null;
    Iterator<Persistent> itPocLoc   = null;
    DBDescription obj               = null;
    DBDescription objEvent          = null;
    DBDescription objBenefit        = null;
    REXSystem sys                   = null;
    Persistent p                    = null;
    boolean isEventType             = false;
    boolean isBenefitType           = false;
    String ename                    = null;
    int cntEntries                  = 0;
    int max                         = 0;

    // first pass: count all entries for the progress bar
    itPocAll=om.selectGroup(POC.DBDESCR);
    while (itPocAll.hasNext()) {
        obj=(DBDescription)itPocAll.next();
        itPoc=om.selectGroup(obj);
        while (itPoc.hasNext()) {
            itPoc.next();
            countAll++;
        }
    }
    progressBarPoc.setMaximum(countAll);

    // REXSystem supplies the two special descriptions, which are compared by identity below to
    // pick the element name.
    sys          = REXSystem.create(om);
    objEvent     = sys.getDBDescriptionEventType();
    objBenefit   = sys.getDBDescriptionBenefitType();

    itPocAll=om.selectGroup(POC.DBDESCR);
    while (itPocAll.hasNext()) {
        obj=(DBDescription)itPocAll.next();

        isEventType   = (obj == objEvent);
        isBenefitType = (obj == objBenefit);

        // Example: an object of the benefit-type description gets the child element BENTY and
        // progress text like BENTY3/10; if one description were both, the later check would make
        // it BENTY.
        ename="DBENTRY";
        if (isEventType) {
          ename="EVENTTY";
        }
        if (isBenefitType) {
          ename="BENTY";
        }
        itPocLoc=om.selectGroup(obj);
        // The banner is written only for descriptions that have objects; the relation bar gets a
        // fixed maximum of 4 here, not a count of relation descriptions.
        if (itPocLoc.hasNext()) {
            sb.append("\n\n\t<!-- **** **** **** **** **** -->");
            sb.append("\n\t<!-- **** DBDescription " + obj.getGroupName() + "**** -->");
            sb.append("\n\t<!-- **** **** **** **** **** -->");
            max=4;
            progressBarPrc.setMaximum(max);
            progressBarPrc.setString("Relations ["+max+"]");
        }
        while (itPocLoc.hasNext()) {
            // cntEntries is not reset per description, so the value climbs from 1 to countAll over
            // the whole pass and meets the maximum set above.
            progressBarPoc.setValue(++cntEntries);
            progressBarPoc.setString(ename+cntEntries+"/"+countAll);
            p = itPocLoc.next();
            sb.append("\n\n\t<!-- " + ename + " " + p.getId() + " -->");
            sb.append(getMicroAttDesc(p));
            // DBDESC carries the id of the owning description so the entry can be tied back to it.
            sb.append("\n\t<PO ID=\"" + p.getId()
                        + "\"\n\t\tDBDESC=\"" + obj.getId()
                        + "\""
                        + getMicroAtt(p)
                        + getAuthorDate(p)+">"
                        + getLocales(p));
            sb.append("\n\t\t<" + ename + "/>");
            sb.append("\n\t</PO>");
            // Relations follow directly after the closing PO tag, so each entry's PREL elements
            // sit next to it.
            sb.append(getRelations(p,om));
            createdEntries++;
        }
    }

    return sb;
}

/**
 * Only English and German names are exported, each only when non-null and escaped through xmlSave;
 * an object with neither gets no NAME element.
 */
private StringBuilder getLocales(Persistent p) {
    StringBuilder sb = new StringBuilder();
    if (p.getName(Locale.ENGLISH) != null) {
        sb.append("\n\t\t<NAME LANG=\"en\" VALUE=\"" + xmlSave(p.getName(Locale.ENGLISH)) + "\"/>");
    }
    if (p.getName(Locale.GERMAN) != null) {
        sb.append("\n\t\t<NAME LANG=\"de\" VALUE=\"" + xmlSave(p.getName(Locale.GERMAN)) + "\"/>");

    }
    return sb;
}

/**
 * Mirrors getDBEntries for MAINTDBDESC descriptions, but each PO gets only the micro attribute
 * comment block, not the attribute values, and no relations are emitted.
 */
private StringBuilder getMaintDBEntries() {
    StringBuilder sb                    = new StringBuilder();
    int countAll = 0;
    Iterator<Persistent> itPoc                  = null;
    Iterator itPocAll                           = null;
    Iterator<Persistent> itPocLoc               = null;
    MaintDBDescription obj              = null;
    REXSystem sys                       = null;
    Persistent p                        = null;
    boolean isEventType                 = false;
    boolean isBenefitType               = false;
    String ename                        = null;
    int cntEntries                      = 0;
    int max =0;

    // first pass: count all entries for the progress bar
    itPocAll=om.selectGroup(POC.MAINTDBDESC);
    while (itPocAll.hasNext()) {
        obj=(MaintDBDescription)itPocAll.next();
        itPoc=om.selectGroup(obj);
        while (itPoc.hasNext()) {
            itPoc.next();
            countAll++;
        }
    }
    progressBarPoc.setMaximum(countAll);

    itPocAll=om.selectGroup(POC.MAINTDBDESC);
    sys=REXSystem.create(om);
    while (itPocAll.hasNext()) {

        obj=(MaintDBDescription)itPocAll.next();

        isEventType   = false;
        isBenefitType = false;
        ename="MAINTDBENTRY";
        itPocLoc=om.selectGroup(obj);
        if (itPocLoc.hasNext()) {
            sb.append("\n\n\t<!-- **** **** **** **** **** -->");
            sb.append("\n\t<!-- **** MaintDBDescription " + obj.getGroupName() + "**** -->");
            sb.append("\n\t<!-- **** **** **** **** **** -->");
            max=4;
            progressBarPrc.setMaximum(max);
            progressBarPrc.setString("Relations ["+max+"]");
        }
        // As in getDBEntries the counter is shared across descriptions, so progress runs from 1 to
        // countAll.
        while (itPocLoc.hasNext()) {
            progressBarPoc.setValue(++cntEntries);
            progressBarPoc.setString(ename+cntEntries+"/"+countAll);
            p = itPocLoc.next();
            sb.append("\n\n\t<!-- " + ename + " " + p.getId() + " -->");
            sb.append(getMicroAttDesc(p));
            // MAINTDBDESC instead of DBDESC names the owning maintenance description.
            sb.append("\n\t<PO ID=\""
                        + p.getId()
                        + "\"\n\t\tMAINTDBDESC=\""
                        + obj.getId()
                        + "\""
                        + getAuthorDate(p)+">"
                        + getLocales(p));
            sb.append("\n\t\t<" + ename + "/>");
            sb.append("\n\t</PO>");
            createdMaintEntries++;
        }
    }

    return sb;
}

/**
 * Builds the micro attribute values as XML attributes, numbered per type.
 */
private StringBuilder getMicroAtt(Persistent obj) {
    StringBuilder sb = new StringBuilder();
    Iterator itPoc = null;
    MicroAttributeDescription mad = null;
    int i                   = 0;
    int[] cntMicroArray = null;

    // One running counter per micro type, indexed by type minus one for types 1 (string), 2 (int),
    // 3 (bool) and 4 (double).
    cntMicroArray = new int[4];
    for (i=0;i<cntMicroArray.length;i++) {
        cntMicroArray[i]=0;
    }

    MicroAttributeInfo mai = RelationHelper.getMicros4POC(obj);
    if (mai != null) {
       itPoc = mai.getMicroAttributeDescriptions();
       i=0;
       // When the object holds no micro attribute values nothing is written, even if its group
       // describes micro attributes.
       if( obj.getMicroAttributes() != null) {
          while (itPoc.hasNext()) {
               mad = (MicroAttributeDescription)itPoc.next();
               // Descriptions of type -1 are skipped and advance no counter.
               if (mad.getType() != -1) {
                  // i is the position within the description's own type, so descriptions string,
                  // int, string yield STRING1 from getString(0), INT1 from getInt(0) and STRING2
                  // from getString(1).
                  i=cntMicroArray[mad.getType()-1];
                  switch (mad.getType()) {
                     // A null string becomes an empty attribute; other strings are trimmed and
                     // escaped.
                     case 1 : if (obj.getMicroAttributes().getString(i) == null) {
                                 sb.append("\n\t\tSTRING" + (i+1) + "=\"\"");
                              } else {
                                 sb.append("\n\t\tSTRING" + (i+1) + "=\"" + xmlSave(obj.getMicroAttributes().getString(i).trim()) + "\"");
                              }
                              break;
                     case 2 : sb.append("\n\t\tINT" + (i+1) + "=\"" + obj.getMicroAttributes().getInt(i) + "\"");
                              break;
                     case 3 : sb.append("\n\t\tBOOL" + (i+1) + "=\"" + obj.getMicroAttributes().getBoolean(i) + "\"");
                              break;
                     case 4 : sb.append("\n\t\tDOUBLE" + (i+1) + "=\"" + obj.getMicroAttributes().getDouble(i) + "\"");
                              break;
                  }
                  // Advancing after output keeps the attribute name 1-based while the getter index
                  // stays 0-based.
                  cntMicroArray[mad.getType()-1]++;
               }
            }
       }
    }
    return sb;
}

/**
 * Builds XML comments mapping each micro attribute name to its numbered attribute.
 */
private StringBuilder getMicroAttDesc(Persistent obj) {
    StringBuilder sb = new StringBuilder();
    Iterator itPoc = null;
    MicroAttributeDescription mad = null;
    int i                   = 0;
    int[] cntMicroArray = null;

    // Uses the same per-type counting as getMicroAtt, so each comment, e.g. "<!-- name is DOUBLE1
    // -->", names exactly the attribute getMicroAtt emits for that description.
    cntMicroArray = new int[4];
    for (i=0;i<cntMicroArray.length;i++) {
        cntMicroArray[i]=0;
    }

    MicroAttributeInfo mai = RelationHelper.getMicros4POC(obj);
    if (mai != null) {
       itPoc = mai.getMicroAttributeDescriptions();
       i=0;
       // Like getMicroAtt, nothing is written when the object has no micro attribute values, which
       // keeps the two outputs in step.
       if( obj.getMicroAttributes() != null) {
          while (itPoc.hasNext()) {
               mad = (MicroAttributeDescription)itPoc.next();
               if (mad.getType() != -1) {
                  i=cntMicroArray[mad.getType()-1];
                  sb.append("\n\t<!-- " + mad.getName() + " is ");
                  switch (mad.getType()) {
                     case 1 : sb.append("STRING" + (i+1));
                              break;
                     case 2 : sb.append("INT" + (i+1));
                              break;
                     case 3 : sb.append("BOOL" + (i+1));
                              break;
                     case 4 : sb.append("DOUBLE" + (i+1));
                              break;
                  }
                  cntMicroArray[mad.getType()-1]++;
                  sb.append(" -->");
               }
            }
       }
    }
    return sb;
}

/**
 * Exports every object of the named group as a PO element whose child element is the group name,
 * or nothing when the export flags exclude the group.
 */
private StringBuilder getOnePOC(String name) {
    StringBuilder sb                 = new StringBuilder();
    Iterator<Persistent> itPocLoc               = null;
    Persistent p                     = null;
    boolean all                      = false;
    String id                        = null;
    PersistentGroup userGroup     = null;
    StringBuilder microAttDescSB = null;
    StringBuilder microAttSB     = null;
    int cnt = 0;

    userGroup=PersistentGroup.getGroupByName(name);

    // decide whether this group belongs to the requested export (icons only / without icons / all)
    if (iconsOnly && (userGroup == POC.MAINTDBDESC)) {
        all = true;
    } else if (name.equals("SYSTEM")) {
       all = true;
    } else if (xcludeIcons && !(userGroup == POC.MAINTDBDESC)) {
       all = true;
    }  else if (!iconsOnly && !xcludeIcons){
       all = true;
    } else {
       all = false;
    }

    if (all) {
       itPocLoc=om.selectGroup(userGroup);
         // In icons-only mode no banner is written and the relation bar is left untouched, since
         // relations are not exported.
         if (!iconsOnly) {
            if (itPocLoc.hasNext()) {
                sb.append("\n\n\t<!-- **** **** **** **** **** -->");
                sb.append("\n\t<!-- **** Group " + name + "**** -->");
                sb.append("\n\t<!-- **** **** **** **** **** -->");
                cnt = 0;
                // The relation bar maximum is the number of relation descriptions of the group,
                // which is how many ticks getRelations makes per object.
                RelationInfo si = RelationHelper.getPRCs4POC(userGroup);
                if (si != null) {
                    Iterator itPoc = si.getRelationToDescriptions();
                    while (itPoc.hasNext()) {
                        cnt++;
                        itPoc.next();
                    }
                    progressBarPrc.setMaximum(cnt);
                    progressBarPrc.setString("Relations ["+cnt+"]");
                }
            }
        }
       while (itPocLoc.hasNext()) {
          p=itPocLoc.next();
          id=p.getIdString();

            sb.append("\n\n\t<!-- Persistent Object " + id + " [" + p.getGroup().getGroupName() + "] -->");
            if (!iconsOnly) {
               // The micro builders are computed only outside icons-only mode; the expression
               // below reads microAttSB only then, so its null value is never appended.
               microAttDescSB = getMicroAttDesc(p);
               microAttSB     = getMicroAtt(p);
               sb.append(microAttDescSB);
            }
            sb.append("\n\t<PO ID=\""
                        + id
                        + (iconsOnly?("\""):("\""+ microAttSB))
                        + getAuthorDate(p)+">"
                        + getLocales(p));
            // The group name itself is the child element, e.g. <SYSTEM/> for the SYSTEM group.
            sb.append("\n\t\t<" + name + "/>");
            sb.append("\n\t</PO>");
            // Counted for every exported object, icons-only exports included.
            createdPOCs++;
            if (!iconsOnly) {
                sb.append(getRelations(p,om));
            }
        }
    }

    return sb;
}

/**
 * Exports all known groups, the SYSTEM group first and the others in sorted order.
 */
private StringBuilder getPOCs() {
    Iterator<String> itVector = null;
    int cnt = 0;
    StringBuilder sb = new StringBuilder();
    Vector<String> theVector = new Vector<String>();
    Object[] theArray = null;
    String name = null;

    // The first step keeps only names that still resolve to a group; the bar shows just a running
    // count here, since no maximum is set.
    itVector=PersistentGroup.getNames().iterator();
    while (itVector.hasNext()) {
         progressBarPoc.setValue(++cnt);
         progressBarPoc.setString("POC first step");
        name = itVector.next();
           if (PersistentGroup.getGroupByName(name) != null) {
                 theVector.add(name);
           }
    }

    theArray = theVector.toArray();
    // Natural String order compares case-sensitively, so uppercase names sort before lowercase
    // ones.
    Arrays.sort(theArray);
    cnt = 0;
    // SYSTEM is written before any other group, so its objects come first in the file.
    for (int i = 0;i<theArray.length;i++) {
         name = (String)theArray[i];
        if ( name.equalsIgnoreCase("SYSTEM")) {
           sb.append(getOnePOC(name));
               progressBarPoc.setValue(++cnt);
               // The displayed number is the sorted index i, not the running cnt.
               progressBarPoc.setString("POC "+i+"/"+theArray.length);
        }
    }

    // cnt carries on from the first loop, so the bar value counts all groups in output order.
    for (int i = 0;i<theArray.length;i++) {
         name = (String)theArray[i];
        if ( !name.equalsIgnoreCase("SYSTEM")) {
               progressBarPoc.setValue(++cnt);
               progressBarPoc.setString("POC "+i+"/"+theArray.length);
           sb.append(getOnePOC(name));
        }
   }

    return sb;
}

/**
 * For each relation description of the object's group, selects the related objects of that
 * relation type and writes one PREL per pair with both ids and integer group ids, using the
 * relation name as the child element.
 */
private StringBuilder getRelations(Persistent obj, ObjectManager om) {
    StringBuilder sb = new StringBuilder();
    Iterator itPocLoc                           = null;
    PersistentRelationType   userRelType     = null;
    Persistent relObj                 = null;

    progressPrc = 0;
    RelationInfo si = RelationHelper.getPRCs4POC(obj);
    if (si != null) {
        Iterator itPoc = si.getRelationToDescriptions();
        RelationDescription relDesc = null;
        while (itPoc.hasNext()) {
            // One tick per relation description, not per related object, matching the maximum set
            // in getOnePOC.
            progressBarPrc.setValue(++progressPrc);
            relDesc = (RelationDescription)itPoc.next();
            userRelType = relDesc.getPersistentRelationType();
            itPocLoc = om.selectRelatedObjects(obj,userRelType);
            while (itPocLoc.hasNext()) {
                 relObj = (Persistent)itPocLoc.next();
                 sb.append("\n\n\t<PREL"
                                 + "\n\t\t\tFROM=\"" + obj.getId()
                                 + "\" FROM_GROUP=\"" + obj.getGroup().getIdInt() + "\""
                                 + "\n\t\t\tTO=\"" + relObj.getId()
                                 + "\" TO_GROUP=\"" + relObj.getGroup().getIdInt() + "\""
                                 + ">"
                                 + "\n\t\t\t<" + userRelType.getRelationName() + "/>"
                                 + "\n\t</PREL>"
                                 );
                createdRels++;
            }
        }
    }

    // The heading comment is prepended only when at least one PREL was written, so objects without
    // relations add nothing.
    if (sb.length() != 0) {
       sb.insert(0,"\n\n\t<!-- Relations of Persistent Object " + obj.getName() + " [" + obj.getGroup().getGroupName() + "] -->");
    }
    return sb;
}

@Override
public void run() {
    StringBuilder sb = new StringBuilder();
    // The declared encoding must match the bytes written out; writeFile writes ISO-8859-1.
    sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    sb.append("\n<ExampleDescription>");
    sb.append("\n\t<PersistentWorld>");
    // Both bars start at zero with a waiting message because the preload below can take long
    // before any progress shows.
    progressBarPoc.setValue(0);
    progressBarPrc.setValue(0);
    progressBarPoc.setString("Preloading all....");
    progressBarPrc.setString("will last a long time....");
    // Preloads all objects before the export steps select groups and relations.
    om.initialLoadAll();
    sb.append(getPOCs());
    // Iconsonly skips the database entries; xcludeIcons below skips the maintenance entries.
    if (!iconsOnly) {
          sb.append(getDBEntries());
    }
    if (!xcludeIcons) {
         sb.append(getMaintDBEntries());
    }
    sb.append("\n\t</PersistentWorld>");
    sb.append("\n</ExampleDescription>");

    progressBarPoc.setValue(0);
    progressBarPrc.setValue(0);
    progressBarPoc.setString("Writing....");
    progressBarPrc.setString("Writing....");
    // The whole document stays in memory until this single write.
    writeFile(sb.toString(),fileName);
    progressBarPoc.setString("Ready");
    progressBarPrc.setString("Ready");

   // Statistics are logged only when info tracing is enabled.
   if( JLog.isTraceInfo() ) JLog.info( new LogText("Statistics of system  "));
   if( JLog.isTraceInfo() ) JLog.info( new LogText("POCs:         " + createdPOCs));
   if( JLog.isTraceInfo() ) JLog.info( new LogText("Entries:      " + createdEntries));
   if( JLog.isTraceInfo() ) JLog.info( new LogText("MaintEntries: " + createdMaintEntries));
   if( JLog.isTraceInfo() ) JLog.info( new LogText("Rels:         " + createdRels));
   // Fires after writeFile returns, including when it returned early because the file could not be
   // opened.
   if (termListener != null) {
       termListener.terminated(this);
   }
   Thread.currentThread();
   sb = null;
}

/**
 * On FileNotFoundException it reports a fatal exception through FatalExceptionManager and returns
 * without writing anything.
 */
public void writeFile(String strMsg, String fileName) {
    BufferedOutputStream bufferedOutStr = null;
    StringBuilder sbTemp = null;

    try {
         bufferedOutStr = new BufferedOutputStream(new FileOutputStream(fileName));
    } catch (FileNotFoundException ex) {
        FatalExceptionManager.handle(new CompassFatalException("File "
                                                                + fileName
                                                                + " not found",
                                                                ex ));
        return;
    }
    sbTemp = new StringBuilder(strMsg);
    // ISO-8859-1 matches the XML declaration; an OutputStreamWriter built with a Charset writes
    // replacement characters for text outside Latin-1 instead of raising an error.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(bufferedOutStr, StandardCharsets.ISO_8859_1));
    out.print(sbTemp);

    out.flush();
    // Closing the PrintWriter also closes the writer, the buffer and the file stream beneath it.
    out.close();
}

/**
 * Escapes the XML special characters of the given text.
 */
private String xmlSave(String theString){
   String retValue            = theString;
   // "&" must be handled first: escaping "<" first turns "a<b" into "a&lt;b", and the later "&"
   // pass would make that "a&amp;lt;b".
   String [] strRep           = {"&","<",">","\"","'"};
   String [] hexRep           = {"&amp;","&lt;","&gt;","&quot;","&apos;"};
   int i = 0;
   int index  = 0;

   for (i=0;i<strRep.length;i++) {
       index = 0;
       // Searching from index scans only the not yet processed tail; each hit rebuilds the whole
       // string around the entity.
       while((index=retValue.indexOf(strRep[i],index)) != -1 ) {
           retValue = retValue.substring(0,index) + hexRep[i] + retValue.substring(index+strRep[i].length());
           // Resuming the search after the inserted entity keeps a replacement from being matched
           // again, which matters for "&" since "&amp;" itself contains "&".
           index = index+hexRep[i].length();
       }
   }

   return retValue;
}

}
