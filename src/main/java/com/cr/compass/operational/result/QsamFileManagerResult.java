package com.cr.compass.operational.result;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class that handles all direct file i/o for this package. It permits basic
 * storage of printable results in a very basic fashion.
 * 
 */
public class QsamFileManagerResult {

  /**
   * The directory is relative to the working directory, and the separator comes from a system
   * string.
   */
  final String WR_RES_DIR = "." + CP.getSystemString(152) + "Result";
  final String WR_RES_CASE = "CaseResult.html";
  final int WR_TO_FILE_START = 0;
  final int WR_TO_FILE_END = 1;
  private final String fileName = WR_RES_DIR + CP.getSystemString(152) + WR_RES_CASE;
  private FileWriter fileWriter = null;
  private PrintWriter outputWriter = null;

  /**
   * Constructor to initialise variables
   */
  QsamFileManagerResult() {
    // Any I/O failure goes to the fatal handler; if that handler returns, the writers stay null
    // and a later print would fail.
    try {
      // Create a directory
      new File(WR_RES_DIR).mkdir();
      // Create a file
      File f = new File(fileName);
      // createNewFile leaves an existing file in place, but FileWriter then truncates it, so every
      // instance starts with an empty report.
      f.createNewFile();
      // Open it for writing
      fileWriter = new FileWriter(f);
      // Open an output writer
      outputWriter = new PrintWriter(fileWriter);
    } catch (IOException e) {
      FatalExceptionManager.handle(new CompassFatalException(191, "", e));
    }
  }

  /**
   * Closes the print writer, which flushes its contents to the file.
   */
  private void closeAndWriteFile() {
    // No explicit flush is needed, because close flushes the buffered output to the file.
    outputWriter.close();
  }

  /**
   * Receives a String and writes it to the file opened in the constructor.
   * 
   * It closes the file when informed about the termination of data by calling
   * the method with the constant WR_TO_FILE_END.
   * 
   */
  void print(int opt, String s) {
    // WR_TO_FILE_START writes one line and WR_TO_FILE_END closes the file; any other option is
    // fatal. Printing after the end goes to a closed writer and is lost.
    switch (opt) {
    case WR_TO_FILE_START:
      outputWriter.println(s);
      break;
    case WR_TO_FILE_END:
      closeAndWriteFile();
      break;
    default:
      FatalExceptionManager.handle(new CompassFatalException(190));
      break;
    }
  }
}
