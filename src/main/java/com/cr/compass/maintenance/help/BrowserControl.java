package com.cr.compass.maintenance.help;

import com.cr.compass.log.JLog;
import com.cr.compass.properties.PropertyLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Opens pages in the browser that the settings name: HELP_BROWSER in compass.properties or as a
 * system property, a command with its options, to which the address is added as the last word.
 */
public class BrowserControl
{
   public static void displayURL(String url){
      String browser = PropertyLoader.getInstance().getProperty("HELP_BROWSER");
      // A missing setting is only logged, and no browser is started.
      if (browser == null){
         JLog.error("No browser to show " + url + ": HELP_BROWSER is not set.");
         return;
      }
      List<String> command = new ArrayList<String>();
      // The setting is split on whitespace with no quoting. "browser -n" and url give {"browser",
      // "-n", url}, so a browser path with spaces breaks.
      StringTokenizer tokenizer = new StringTokenizer(browser);
      while (tokenizer.hasMoreTokens()){
         command.add(tokenizer.nextToken());
      }
      command.add(url);
      try {
         // The process is started but not waited for; only a failure to start is logged.
         Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
      } catch(IOException ex) {
         JLog.exception(ex);
      }
   }
}
