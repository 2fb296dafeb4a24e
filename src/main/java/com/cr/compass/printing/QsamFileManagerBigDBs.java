/*
 * Writes the HTML pages for printing the Occupation or Disorder DB: a frameset page, a tree page
 * (List.html) and separately named detail pages. The header constructor creates the print
 * directory and its Occup or Disor subdirectory, then writes and closes the frameset page through
 * a nested instance built by the boolean-only constructor. After that it opens List.html and
 * writes its head and the expand/collapse links. Callers append lines with
 * print(WRITE_TO_FILE_START, ...) and finish with WRITE_TO_FILE_END_LIST or
 * WRITE_TO_FILE_END_DETAILS, which write the closing tags and close the writer.
 */
package com.cr.compass.printing;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.properties.PropertyLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

/**<H>Handle output files for Occupation/Disorder DB (along with header and tree) </H>**/
public class QsamFileManagerBigDBs
{
  /**
   * Subdirectory names under the print directory; occupDB picks which one each page goes into.
   */
  final String OCCUP_PRINT_DIR = "Occup";
  final String DISOR_PRINT_DIR = "Disor";
  /**
   * Relative path, so it resolves against the process working directory; CP.getSystemString(152)
   * sits between the path parts here and in every path built below.
   */
  final String WRITE_PRINT_DIR = "." + CP.getSystemString(152) + "print";
  /**
   * Property key; when the property is null, writers use FileWriter with the platform default
   * charset, otherwise an OutputStreamWriter with the named charset.
   */
  final String MAINT_ENCODING = "maint.printing.encoding";

  /**
   * Position codes for print: 0 appends one line, 1 and 2 write the tree or details footer and
   * close the file, and any other value is reported as fatal error 190.
   */
  public final int WRITE_TO_FILE_START       = 0;
  public final int WRITE_TO_FILE_END_LIST    = 1;
  public final int WRITE_TO_FILE_END_DETAILS = 2;

  /**
   * Prefix for files placed directly in the print directory, used as the fallback location when a
   * file cannot be created in the Occup or Disor subdirectory.
   */
  private final String fileName = WRITE_PRINT_DIR + CP.getSystemString(152);
  private FileWriter fileWriter = null;
  private FileOutputStream fileOutputStream = null;
  private OutputStreamWriter outputStreamWriter = null;
  private PrintWriter outputWriter = null;
  /**
   * Supplies the title and date used by writeHeader; only the first constructor sets it, and that
   * constructor is the only one that calls writeHeader.
   */
  private DBPrintHeader header = null;

  private String encoding = null;
  private Locale locale = null;
  private boolean occupDB = true;

  private String usedFileName;


  /**
   * Builds the tree page. The order matters: the print directory must exist before its
   * subdirectory, and the frameset page is written and closed before List.html is opened.
   */
  public QsamFileManagerBigDBs(DBPrintHeader header, boolean occupDebitorCompteur, Locale aLocale)
  {
     this.header = header;
     this.locale = aLocale;
     this.occupDB = occupDebitorCompteur;

    try
      {
        encoding = PropertyLoader.getInstance().getProperty(MAINT_ENCODING);
        String printDir = WRITE_PRINT_DIR + CP.getSystemString(152);
        File f = new File(WRITE_PRINT_DIR);
        // The result of mkdir is ignored: an existing directory is fine, and a real failure shows
        // up later as an IOException from createNewFile or the writer.
        f.mkdir();

        // The tree page is always List.html, the name that writeBasicFile puts in the TreeFrame
        // src.
        usedFileName = CP.getSystemString(152) + "List.html";

        String dbDir;
        if (occupDB)
          dbDir = printDir + OCCUP_PRINT_DIR;
        else
          dbDir = printDir + DISOR_PRINT_DIR;

        f = new File(dbDir);
        f.mkdir(); // no need to test since it can already exist.
        // write basic html file containing only the frame references
        writeBasicFile(new QsamFileManagerBigDBs(occupDB), occupDB);
        File file = new File(dbDir + usedFileName);
        // createNewFile returns false if the file already exists; the writer opened next truncates
        // it in either case.
        file.createNewFile();

        // An unsupported charset name makes OutputStreamWriter throw UnsupportedEncodingException,
        // an IOException, so it reaches the fatal handler below.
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
        writeHeader();
      }
    catch (IOException ioe)
      {
        // Every IO failure in the constructor is reported as fatal error 191 with the cause
        // attached; if the failure came before the writer was opened, outputWriter stays null.
        FatalExceptionManager.handle(new CompassFatalException(191, "", ioe));
      }
  }


  /**
   * Opens a page named by nodeName, with no header and no directory creation. If the Occup or
   * Disor directory is missing, createNewFile throws and the file falls back to the print
   * directory, which must already exist.
   */
  public QsamFileManagerBigDBs(String nodeName, boolean occupDebitorCompteur, Locale aLocale)
  {
    this.locale = aLocale;
    this.occupDB = occupDebitorCompteur;
    try
      {
        encoding = PropertyLoader.getInstance().getProperty(MAINT_ENCODING);
        String printDir = WRITE_PRINT_DIR + CP.getSystemString(152);

        usedFileName =  CP.getSystemString(152) + nodeName;


        String dbDir;
        if (occupDB)
          dbDir = printDir + OCCUP_PRINT_DIR;
        else
          dbDir = printDir + DISOR_PRINT_DIR;

        File file = new File(dbDir + usedFileName);

        try
          {
            file.createNewFile(); // first try within Occup or Disor dir
          }
        catch(IOException e)
          {
            // Fallback example: with occupDB false, a file meant for the Disor subdirectory is
            // created directly in the print directory. If this second attempt also fails, the
            // IOException goes to the outer fatal handler.
            file = new File(fileName + usedFileName);
            file.createNewFile(); // try within print dir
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
      }
    catch (IOException ioe)
      {
        FatalExceptionManager.handle(new CompassFatalException(191, "", ioe));
      }
  }


  /**
   * Used by the first constructor, through writeBasicFile, to create "Occupation DB.html" or
   * "Disorder DB.html" beside List.html. It writes no header.
   */
  public QsamFileManagerBigDBs(boolean occupDebitorCompteur)
  {
    this.occupDB = occupDebitorCompteur;
    try
      {
        encoding = PropertyLoader.getInstance().getProperty(MAINT_ENCODING);
        String printDir = WRITE_PRINT_DIR + CP.getSystemString(152);

        if (occupDB)
          {
            usedFileName = CP.getSystemString(152) + "Occupation DB.html";
          }
        else
          {
            usedFileName = CP.getSystemString(152) + "Disorder DB.html";
          }

        String dbDir;
        if (occupDB)
          dbDir = printDir + OCCUP_PRINT_DIR;
        else
          dbDir = printDir + DISOR_PRINT_DIR;

        // create A directory for javascript and css file in Occup or Disor directory
        String aDir = dbDir + CP.getSystemString(152) + "A" + CP.getSystemString(152);
        // tree.css and tree.js are linked as A/... from List.html, which sits in the same
        // directory, so they are expected here; this constructor only creates the directory.
        File f = new File(aDir);
        f.mkdir(); // no need to test since it can already exist.

        File file = new File(dbDir + usedFileName);

        try
          {
            file.createNewFile(); // first try within Occup or Disor dir
          }
        catch(IOException e)
          {
            file = new File(fileName + usedFileName);
            file.createNewFile(); // try within print dir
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
      }
    catch (IOException ioe)
      {
        FatalExceptionManager.handle(new CompassFatalException(191, "", ioe));
      }
  }


  /**
   * Footer for WRITE_TO_FILE_END_DETAILS: ends the body and the document, then closes the writer
   * and its underlying stream.
   */
  private void closeAndWriteDetailsFile()
  {
    this.print(WRITE_TO_FILE_START, "</body>");
    this.print(WRITE_TO_FILE_START, "</html>");

    outputWriter.close();
  }


  /**
   * Footer for WRITE_TO_FILE_END_LIST: repeats the expand/collapse links (texts 6052 and 6053 in
   * the constructor's locale) under the tree, then closes the document and the writer.
   */
  private void closeAndWriteTreeFile()
  {
    this.print(WRITE_TO_FILE_START, "<p>");
    this.print(WRITE_TO_FILE_START, "<a href=\"javascript:Expand();\">" + CP.getText(6052, locale) +  " </a><a href=\"javascript:Collapse();\">" + CP.getText(6053, locale) +"</a>");
    this.print(WRITE_TO_FILE_START, "</body>");
    this.print(WRITE_TO_FILE_START, "</html>");

    outputWriter.close();
  }


  /**
   * The position constants are instance fields, but they are final and set from constant
   * expressions, so they count as compile-time constants and can serve as case labels.
   */
  public void print(int position, String line)
  {
    switch(position)
      {
        case WRITE_TO_FILE_START:
          outputWriter.println(line);
          break;
        case WRITE_TO_FILE_END_LIST:
          closeAndWriteTreeFile();
          break;
        case WRITE_TO_FILE_END_DETAILS:
          closeAndWriteDetailsFile();
          break;

        default:
          FatalExceptionManager.handle(new CompassFatalException(190));
          break;
      }
  }


  /**
   * Writes a frameset page: the left 40% loads List.html, and the right side splits 22% to
   * NameFrame and the rest to DetFrame, both left empty. It closes the given manager's writer
   * directly because this page needs no body footer.
   */
  private void writeBasicFile(QsamFileManagerBigDBs manager, boolean occupDebitorCompteur)
  {
    manager.print(WRITE_TO_FILE_START, "<html><head><title>");
    if (occupDebitorCompteur)
      manager.print(WRITE_TO_FILE_START, "Occupation DB");
    else
      manager.print(WRITE_TO_FILE_START, "Disorder DB");
    manager.print(WRITE_TO_FILE_START, "</title></head>");

    manager.print(WRITE_TO_FILE_START, "<FRAMESET cols=\"40%,*\" framespacing=\"4\">");
    manager.print(WRITE_TO_FILE_START, "<FRAME name=\"TreeFrame\" src=\"List.html\"></FRAME>");
    manager.print(WRITE_TO_FILE_START, "<FRAMESET name=\"xxx\" rows=\"22%,*\" framespacing=\"4\">");
    manager.print(WRITE_TO_FILE_START, "<FRAME name=\"NameFrame\" frameborder=\"1\"></FRAME>");
    manager.print(WRITE_TO_FILE_START, "<FRAME name=\"DetFrame\" frameborder=\"1\"></FRAME>");
    manager.print(WRITE_TO_FILE_START, "</FRAMESET>");
    manager.print(WRITE_TO_FILE_START, "</FRAMESET>");
    manager.print(WRITE_TO_FILE_START, "</HTML>");
    manager.outputWriter.close();
  }


  /**
   * Leaves body open so that later print calls add the tree, until WRITE_TO_FILE_END_LIST closes
   * it; getTitleLine supplies both the browser title and the H1 heading.
   */
  private void writeHeader()
  {
    print(WRITE_TO_FILE_START, "<html>");

    print(WRITE_TO_FILE_START, "<head><title>" + header.getTitleLine());
    print(WRITE_TO_FILE_START, "</title><link rel='stylesheet' href='A/tree.css'><script language=\"javascript\" src=\"A/tree.js\"></script></head>");

    print(WRITE_TO_FILE_START, "<body leftmargin=\"5\" topmargin=\"5\" marginwidth=\"0\" marginheight=\"0\">");

    // write title
    print(WRITE_TO_FILE_START, "<H1 align=center>" + header.getTitleLine() + "</H1>");
    // write date
    print(WRITE_TO_FILE_START, "<H2 align=center>" + header.getDate() +"</H2>");
    // write line (balise horizontale)
    print(WRITE_TO_FILE_START, "<HR>");
    // Write expand/collapse tree links
    print(WRITE_TO_FILE_START, "<a href=\"javascript:Expand();\">" + CP.getText(6052, locale) +  " </a><a href=\"javascript:Collapse();\">" + CP.getText(6053, locale) +"</a><br><br>");
  }
}
