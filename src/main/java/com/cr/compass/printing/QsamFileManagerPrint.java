/*
 * Writes one printed list as an HTML file in the print directory, named after the header's file
 * name. The constructor creates the directory, creates the file (retrying once with a reworked
 * name), opens a writer in the configured or default encoding and writes the title and date.
 * Callers then append lines with print(WRITE_TO_FILE_START, ...) and finish with
 * WRITE_TO_FILE_END. getUsedFileName returns the name actually used, which can differ from the
 * header's.
 */
package com.cr.compass.printing;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.properties.PropertyLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**<H>Handle output files for printed lists (along with header) </H>**/
public class QsamFileManagerPrint
{
  final String WRITE_PRINT_DIR = "." + CP.getSystemString(152) + "print";
  final String WRITE_PRINT_DIR_IMAGES = "." + CP.getSystemString(152) + "print" + CP.getSystemString(152) + "Images";
  final String MAINT_ENCODING = "maint.printing.encoding";

  /**
   * Position codes for print: 0 appends a line, 1 closes the document, and any other value is
   * reported as fatal error 190.
   */
  public final int WRITE_TO_FILE_START = 0;
  public final int WRITE_TO_FILE_END   = 1;

  private final String fileName = WRITE_PRINT_DIR + CP.getSystemString(152);
  private FileWriter fileWriter = null;
  private FileOutputStream fileOutputStream = null;
  private OutputStreamWriter outputStreamWriter = null;
  private PrintWriter outputWriter = null;
  private DBPrintHeader header = null;

  private String encoding = null;

  private String usedFileName;


  public QsamFileManagerPrint(DBPrintHeader header)
  {
    this.header = header;

    // As in QsamFileManagerBigDBs, an IOException here, including an unsupported charset name,
    // becomes fatal error 191.
    try
      {
        encoding = PropertyLoader.getInstance().getProperty(MAINT_ENCODING);
        File f;
        File file;

        f = new File(WRITE_PRINT_DIR);
        f.mkdir();

        this.setUsedFileName(this.header.getFileName());

        file = new File(fileName + getUsedFileName());
        try
          {
            file.createNewFile();
          }
        catch (IOException e) 
          {
            // could not create the file: replace unrepresentable characters with X
            byte[] bName = getUsedFileName().getBytes();
            // The retry name is the original's default-charset bytes decoded as ASCII, then passed
            // through escapeSpecialCharacter with "?" replaced by "X"; if this name also fails,
            // the exception reaches the outer handler.
            this.setUsedFileName(StringUtil.escapeSpecialCharacter(new String(bName, "ASCII"), new ReplacementPair("?", "X")));
            file = new File(fileName + getUsedFileName());
            file.createNewFile();
          }
        if (encoding == null)
          {
            fileWriter = new FileWriter(file);
            outputWriter = new PrintWriter(fileWriter);
          }
        else
          {
            fileOutputStream = new FileOutputStream(file);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, encoding);
            outputWriter = new PrintWriter(outputStreamWriter);
          }

        // Runs last because it writes through outputWriter, which exists only after the branch
        // above.
        writeHeader();
      }
    catch (IOException ioe)
      {
        FatalExceptionManager.handle(new CompassFatalException(191, "", ioe));
      }
  }


  /**
   * Ends body and html and closes the writer; only print with WRITE_TO_FILE_END reaches it.
   */
  private void closeAndWriteFile()
  {
    this.print(WRITE_TO_FILE_START, "</body>");
    this.print(WRITE_TO_FILE_START, "</html>");

    outputWriter.close();
  }


  DBPrintHeader getHeader()
  {
    return header;
  }

  public String getUsedFileName()
  {
    return usedFileName;
  }


  public void print(int position, String line)
  {
    switch(position)
    {
      case WRITE_TO_FILE_START:
         outputWriter.println(line);
         break;
      case WRITE_TO_FILE_END:
         closeAndWriteFile();
         break;

      default:
         FatalExceptionManager.handle(new CompassFatalException(190));
         break;
    }
  }


  /**
   * Private because the name is fixed by the constructor, either the header's name or the reworked
   * fallback.
   */
  private void setUsedFileName(String usedFileName)
  {
    this.usedFileName = usedFileName;
  }


  /**
   * Unlike the tree page, this writes no head or title element; body is left open until
   * WRITE_TO_FILE_END.
   */
  private void writeHeader()
  {
    print(WRITE_TO_FILE_START, "<html>");
    print(WRITE_TO_FILE_START, "<body>");

    // write title
    print(WRITE_TO_FILE_START, "<H1 align=center>" + header.getTitleLine() + "</H1>");
    // write date
    print(WRITE_TO_FILE_START, "<H2 align=center>" + header.getDate() +"</H2>");
    // write line (balise horizontale)
    print(WRITE_TO_FILE_START, "<HR>");
  }

}
