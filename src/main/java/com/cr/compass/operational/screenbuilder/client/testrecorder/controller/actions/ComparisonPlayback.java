/*
 * Replays every recorded request against the live server and compares each new response with the
 * recorded one. On a mismatch it forwards the new response to the client, writes both screens to
 * numbered files, has the server preview the recorded response, and blocks on a dialog. Every new
 * response is collected into a fresh session. If anything differed, the user may keep that session
 * as the new reference through the action registered as SAVE_SESSION. Warnings on a ScreenBuilder
 * client are switched on before the replay and off after it.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIRexScreenBuilderClient;
import com.cr.compass.operational.screenbuilder.client.testrecorder.Receipt;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorder;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSessionImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.TestRecorderController;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementArray;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.operational.screenbuilder.util.swing.TestRecorderDialog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ComparisonPlayback extends AbstractPlayAction
  implements TestRecorderAction {
    private RMIRexServer server;
    private RMIRexScreenBuilderClient client;

    /**
     * Parser for screen descriptions, with its flags taken from ParsingInfo. Both compareResponses
     * and logDifferences use it.
     */
    protected DomParser domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
    /**
     * Screen ids whose content may differ between runs. A mismatch is still accepted when both
     * responses show the same one of these screens.
     */
    private static final HashSet PROPOSAL_SELECTION_SCREENS = new HashSet();
    static {
      PROPOSAL_SELECTION_SCREENS.add("selectionSettings");
      PROPOSAL_SELECTION_SCREENS.add("proposalSelection");
    }    

  public ComparisonPlayback(TestRecorderModel model,
                                        TestRecorderView view,
                                        RMIRexServer server,
                                        RMIRexScreenBuilderClient client) {
    super(model, view);
    this.server = server;
    this.client = client;
  }
  
  /**
   * Compares the responses token by token. Differing proposal selection
   * screens still count as equal if both carry the same screen id.
   */
  private boolean compareResponses(String newResponse, String originalResponse) {
      // Both responses are split on the default whitespace delimiters, so only the sequence of
      // tokens counts. For example "a  b" and "a\nb" are equal, while a different token count
      // fails at once without looking at any token.
      boolean isEqual = true;
      StringTokenizer st1 = new StringTokenizer(newResponse);
      StringTokenizer st2 = new StringTokenizer(originalResponse);
      if(st1.countTokens() ==  st2.countTokens()) {
          String tok1 = null;
          String tok2 = null;
          int cnt = 0;
          while(st1.hasMoreTokens()) {
              tok1 = st1.nextToken();
              tok2 = st2.nextToken();              
              if(! tok1.trim().equals(tok2.trim())) {
                  isEqual = false;
                  cnt++;
                  break;
              }
          }          
      } else {
          isEqual = false;
      }
      
      // Fallback for a mismatch, taken only when the new response has type 1. Its "screen" element
      // id is read, and if that id is in PROPOSAL_SELECTION_SCREENS, the recorded response is
      // parsed the same way. Equal ids turn the result back to true, e.g. two "proposalSelection"
      // screens with different fields.
      if(! isEqual) {
          System.out.println("Check diff in Admin screen");
          CompassResponse cr1 = new CompassResponseImpl(newResponse);
          if(cr1.getType() == 1) {
              Document d = domParser.getDom(cr1.getScreenDescription());
              Element e1 = (Element) XMLNode.getElement(d, "screen");
              String idAttr1 = XMLNode.getAttributeValue(e1, "id");
              System.out.println("current id = " + idAttr1);
              if(PROPOSAL_SELECTION_SCREENS.contains(idAttr1)) {
                 System.out.println("Analyse recorded screen");
                 CompassResponse cr2 = new CompassResponseImpl(originalResponse);
                  if(cr2.getType() == 1) {
                      d = domParser.getDom(cr2.getScreenDescription());
                      Element e2 = (Element) XMLNode.getElement(d, "screen");
                      String idAttr2 = XMLNode.getAttributeValue(e2, "id");
                      System.out.println("recorded id = " + idAttr2);
                      if(idAttr2.equals(idAttr1)) isEqual = true;
                  }
              }
          }
      }
      return (isEqual);
  }

  /**
   * Writes the recorded and the current screen as orig<idx>.xml and current<idx>.xml under
   * TestRecorder.BASE_DIR. Before writing, a newline plus the step index goes in front of each
   * "<", and a newline goes in front of each "&lt". With idx 3, "<a><b/>" becomes "\n3 <a>\n3
   * <b/>", so each tag sits on its own line for a line-by-line diff.
   */
  private void logDifferences(int idx, String orig, String actual) {
    Document origDoc = domParser.getDom(orig);
    Document actualDoc = domParser.getDom(actual);
    
    String origStr = Receipt.screenToString(origDoc);
    String actualStr = Receipt.screenToString(actualDoc);

    ReplacementArray replArray = new ReplacementArray();
    replArray.addReplacementPair(new ReplacementPair("<", 
                                                      "\n" + idx + " <"));
    replArray.addReplacementPair(new ReplacementPair("&lt", 
                                                  "\n&lt"));
    origStr = StringUtil.escapeSpecialCharacters(origStr, replArray);
    actualStr = StringUtil.escapeSpecialCharacters(actualStr, replArray);

    FileSystemUtil.stringToFile(origStr, 
                                TestRecorder.BASE_DIR+
                                FileSystemUtil.getFileSeparator(), 
                                "orig"+idx, 
                                "xml");

    FileSystemUtil.stringToFile(actualStr, 
                                TestRecorder.BASE_DIR+
                                FileSystemUtil.getFileSeparator(), 
                                "current"+idx, 
                                "xml");
  }

  public void run() {
      boolean modified = false;
      boolean dialog = true;
      // All four buttons stay disabled for the whole replay. Only the first two are enabled again
      // at the end.
      view.getButtonRowView().setModel(false, false, false, false);
      view.getStatusBarView().setModel(START_MESSAGE);
      TestSession playback = model.getPlaybackSession();
      // collects the current server responses as a possible new
      // reference session ...
      TestSession newSession = new TestSessionImpl();
      // The collected session takes BASE_DIR, a fixed api and the playback session's ID. It only
      // replaces the model's record session if the user confirms at the end.
      newSession.setDirectory(TestRecorder.BASE_DIR);
      newSession.setApi("ADMIN_EMUL_API");
      newSession.setID(playback.getID());
      Receipt rec = null;
      String serverResponse = null;
      String cachedResponse = null;

      // Fails with ClassCastException unless the client is a TestRecorderImpl. The wrapped
      // RMIRexClient is kept so warnings can be switched off again after the loop.
      RMIRexClient c = ((TestRecorderImpl)client).getClient();
      if(c instanceof ScreenBuilder) {
          try {
              System.out.println("ShowWarnings set to true");
              ((ScreenBuilder)c).setShowWarnings(true);
          } catch (RemoteException ex) {
              System.out.println(ex);
              ex.printStackTrace();
          }
      }
      
      // The receipt count is read once, before the loop starts.
      for(int i=0, receiptSequence = playback.getReceiptSequence().size();
           i < receiptSequence;
           i++) {
        rec = playback.getReceiptAt(i);
        try {
  	  System.out.println("Send request " + i + " to Server");
          serverResponse = server.processClientRequest(rec.getRequest());
	  cachedResponse = rec.getResponse();
	  // The receipt stores the new server response, not the cached one, at the same index i,
	  // whether or not it matches. The new session therefore mirrors the playback session step for
	  // step.
	  newSession.addReceipt(new Receipt(i, rec.getRequest(), serverResponse));
	  // Order on a mismatch: forward the new response to the client, flag the run as modified,
	  // write the diff files, preview the recorded response, then wait on the dialog.
	  if(! compareResponses(serverResponse, cachedResponse)) {
	  	System.out.println("Send responset " + i + " to Client");
	  	client.processServerResponse(serverResponse);
	  	modified = true;
	  	logDifferences(i, cachedResponse, serverResponse);
                        
		// A preview failure is only printed, so the dialog and the rest of the replay still go
		// ahead.
		try {
		    ((TestRecorderImpl)server).preview(cachedResponse);
		} catch(Exception ex) {
		    System.out.println("Exception: " + ex);
		    ex.printStackTrace();
		}
            // dialog is set to true and never changed in run, so the dialog is shown on every
            // mismatch.
            TestRecorderDialog brd = new TestRecorderDialog("Server response different. Opening recorded one.");                    	
	  	if(dialog) {
              // The dialog runs on its own thread. join blocks the replay until the dialog's run
              // returns, so the next request waits for it.
              Thread t = new Thread(brd);
              t.start();
              try {
                  t.join();
              } catch(InterruptedException ex) {
                  System.out.println("e = " + ex.getMessage());
                  ex.printStackTrace();
              }
            }
          }
          // This is reached for every step, so on a mismatch the client receives the same new
          // response a second time.
          client.processServerResponse(serverResponse);
        } catch (Exception ex) {
  	  System.out.println("Exception " + ex);
          MessageDisplay.showErrorMessage(
            "No client connected, please start one.",
            "Message from TestRecorder:",
            view);
        }
      }
      
      // Switches warnings off again once all receipts are done, whatever happened inside the loop.
      try {
          if(c instanceof ScreenBuilder) {
	    System.out.println("ShowWarnings set to false");
	    ((ScreenBuilder) c).setShowWarnings(false);
          }
       } catch(RemoteException ex) {
          System.out.println(ex);
          ex.printStackTrace();
       }

       // Asked only if some step differed. The German prompt asks whether the changes should be
       // saved as the new reference. Yes replaces the model's record session with the collected
       // one before SAVE_SESSION runs, because SaveSession saves model.getRecordSession().
       if(modified) {
           final int t = JOptionPane.showConfirmDialog(null, 
               "Sollen die \u00c4nderungen als neue Referenz gespeichert werden?", 
                "TestRecorder",
                JOptionPane.YES_NO_OPTION);
           if(t == JOptionPane.YES_OPTION) {
               model.setRecordSession(newSession);
               TestRecorderController.getAction("SAVE_SESSION").run();
           }
       }
      view.getStatusBarView().setModel(FINISHED_MESSAGE);
      view.getButtonRowView().setModel(true, true, false, false);
   }
}
