/*
 * Copies one SourceType from a source system into a destination system inside a transaction. init
 * creates the source and destination object managers from the first two arguments, wraps the
 * destination in a TransactionObjectManager and parses the type ids. The constructor looks up the
 * source type. instMain deep-copies it, under the requested destination id when one was given, and
 * then commits the destination transaction.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/** This class copies a SourceType to another System */

public class SourceTypeCopy {

    private CopyConfiguration copyConfig = null;
    private SourceType srcSourceType = null;
    /**
     * -1 means no destination id was given, so the copy is made without one.
     */
    private int destSrcTypeId = -1;

    public SourceTypeCopy(CopyConfiguration copyConfig,
                          int srcTypeId,
                          int destSrcTypeId) {
        this.copyConfig = copyConfig;
        // The type is resolved once, from the source manager, and both copy methods use this
        // object.
        srcSourceType = SourceType.sourceType(this.copyConfig.getSrcObjectManager(),
                                              srcTypeId);
        this.destSrcTypeId = destSrcTypeId;
    }


  public static void main(String[] arg) {

    JLog.startLog("TestThread",
    JLog.makeAbsoluteLogFileName("SouceTypeCopy.log"), false, 32768, false);
    JLog.enterArea(32768);
    // Checked after the log is started; three or four arguments are accepted.
    if ((arg.length < 3) || (arg.length > 4)) {
      System.out.println("These parameters are required:  srcSystemId " +
          "destSystemid oldSrcTypeId [newSrcTypeId]\n" +
          "srcSystemId the Id of the source System\n" +
          "destSystemId the Id of the destination System " +
          "(may be same as srcSystemId\n" + 
          "oldSrcTypeId the integer id of the SourceType to copy\n" +
          "newSrcTypeId the integer id of the copy (optional)\n");
      System.exit(0);
    }
    
    if (JLog.isTraceInfo()) {
        JLog.info(new LogText("SourceTypeCopy started"));
    }
    System.out.println("SourceTypeCopy started");
    
    SourceTypeCopy s = init(arg); 
    s.instMain();
    
    if (JLog.isTraceInfo()) {
        JLog.info(new LogText("SourceTypeCopy done"));
    }
    System.out.println("SourceTypeCopy done");
  }

  private void instMain() {
      // ***************************************************************
      if (destSrcTypeId != -1) {
          // Example: the arguments "A B 7 12" copy type 7 as id 12, while "A B 7" leaves -1 and
          // takes the copy without an id.
          copySourceType(destSrcTypeId);
      } else {
          copySourceType();
      }

      // save all changes !!!
    if (copyConfig.getDestObjectManager().commit(true).getReturnCode() == 0){
	if (JLog.isTraceInfo()) {
	    JLog.info(new LogText(" commit ok "));
	}
    }
    else{
	// A failed commit is only logged, so main still prints done.
	JLog.error(" commit error ");
    }
  }

  public SourceType copySourceType() {
      return srcSourceType.deepCopy(copyConfig);
  }

  public SourceType copySourceType(int destSrcTypeId) {
      return srcSourceType.deepCopy(copyConfig, destSrcTypeId);
  }

  static SourceTypeCopy init(String[] arg) {
      ObjectManager srcOm = ObjectManager.create(arg[0], false, false, false);
      // CP is initialised with the source manager before the SourceType lookup in the constructor.
      CP.init(srcOm);

      ObjectManager destOm = ObjectManager.create(arg[1], false, false, false);
      TransactionObjectManager destTOM = new TransactionObjectManager(destOm);
      CopyConfiguration copyConfig = new CopyConfiguration(srcOm, destTOM);
      int srcTypeId = Integer.parseInt(arg[2]);
      // A non-numeric id argument makes parseInt throw NumberFormatException before anything is
      // copied.
      int destSrcTypeId = -1;
      if (arg.length == 4)
          destSrcTypeId = Integer.parseInt(arg[3]);

      return new SourceTypeCopy(copyConfig, srcTypeId, destSrcTypeId);
  }
}
