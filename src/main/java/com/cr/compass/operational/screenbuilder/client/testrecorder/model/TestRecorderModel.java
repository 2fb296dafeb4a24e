/*
 * Holds the recorder's state: which top-level mode is active, which playback variant is chosen,
 * and the TestSession used for recording and the one used for playback. Modes start as RECORD_MODE
 * and INTERACTIVE, but both sessions stay null until reset() or a setter fills them, so reset()
 * should run before a session is read. The setters store any int without checking it.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.model;

import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSessionImpl;

public class TestRecorderModel {

  public static final String PROPERTY_FILE_NAME = "TestRecorder.properties";
  /**
   * Joins WORK_DIR, "log" and the file name with the platform separator; with "/" it ends in
   * "/log/TestRecorder.log".
   */
  public static final String LOG_FILE_PATH = RexClientProperties.WORK_DIR + RexClientProperties.FILE_SEPARATOR + "log" + RexClientProperties.FILE_SEPARATOR + "TestRecorder.log";
  public static final String BASE_DIR = RexClientProperties.WORK_DIR + RexClientProperties.FILE_SEPARATOR + "config" + RexClientProperties.FILE_SEPARATOR + "client" + RexClientProperties.FILE_SEPARATOR + "TestRecorder";
  public static final int DELAY = 500;

  /**
   * RECORD_MODE and PLAYBACK_MODE are the values used for mode; STANDALONE, INTERACTIVE and
   * COMPARISON are the values used for playbackMode. All five share one int range, so passing one
   * kind to the other setter is not caught.
   */
  public static final int RECORD_MODE = 0;
  public static final int PLAYBACK_MODE = 1;
  public static final int STANDALONE = 2;
  public static final int INTERACTIVE = 3;
  public static final int COMPARISON = 4;

  private int mode = RECORD_MODE;
  private int playbackMode = INTERACTIVE;
  
  private TestSession playbackSession;
  private TestSession recordSession;
  
  public TestRecorderModel() {    
  }
      
  public int getMode() {
    return this.mode;
  }
  
  public int getPlaybackMode() {
    return this.playbackMode;
  }

  public TestSession getPlaybackSession() {
    return this.playbackSession;
  }

  public TestSession getRecordSession() {
    return this.recordSession;
  }

  /**
   * Restores both modes to their defaults and replaces both sessions with new TestSessionImpl
   * objects under BASE_DIR with the same API name, so any session set earlier is dropped.
   */
  public void reset() {
    this.mode = RECORD_MODE;
    this.playbackMode = INTERACTIVE;
    
    this.playbackSession = new TestSessionImpl();
    this.playbackSession.setDirectory(BASE_DIR);
    this.playbackSession.setApi("ADMIN_EMUL_API");
    
    this.recordSession = new TestSessionImpl();
    this.recordSession.setDirectory(BASE_DIR);
    this.recordSession.setApi("ADMIN_EMUL_API");
  }
  
  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setPlaybackMode(int playbackMode) {
    this.playbackMode = playbackMode;  
  }

  public void setPlaybackSession(TestSession testSession) {
    this.playbackSession = testSession;
  }

  public void setRecordSession(TestSession testSession) {
    this.recordSession = testSession;
  }

}
