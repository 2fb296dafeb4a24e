/*
 * Writes extracted database rows as delimited text lines, together with create, load and drop SQL
 * statements for the same table. Until a header line has been written, each printDb or
 * printElements call first runs a header method that emits the three SQL statements and, when
 * headers are enabled, a line of column names; every call then writes one data line and flushes
 * the inherited print writer. Separator, quote, line terminator, name length limit and encoding
 * come from the Settings singleton and are shared by all instances. When no quote character is
 * configured, a placeholder character stands in while a line is built and is stripped before
 * printing.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CSV extends Output
{
    
    /**
     * Set only after a header line is printed, so it stays false while headers are disabled in the
     * settings.
     */
    private boolean headerAllreadyPrinted = false;    
    /**
     * Placeholder that quotechar() returns when the configured quote string is empty;
     * removeContainingString deletes every occurrence of it from a finished line.
     */
    private static final char internalQuoteChar = (char)167;
    
    // -------------- Attributes to be parametrizised ----------------------
    private static String fileExtension = 
                   Settings.getInstance().getExtension();
    /**
     * These static values are read from the Settings singleton once, when the class is
     * initialized, so later changes to the settings do not reach instances created afterwards.
     */
    private static String quotechar = 
                   Settings.getInstance().getCsvQuoteChar();
    private static String infieldSep = 
                   Settings.getInstance().getInfieldSeparator();
    private static int limitOfLength = 
                   Settings.getInstance().getCsvColumnNameLimitation();
    private static String linesTerminatedBy = 
                    Settings.getInstance().getLinesTerminatedBy();

    private static String csvEncoding = Settings.getInstance().getEncoding();
    private static boolean headerNeeded = 
                           Settings.getInstance().isHeaderneeded();
    // ---------------------------------------------------------------------
    
    private static String elemSep = 
                          Settings.getInstance().getElementSeparator();
    
    public CSV(TypeName pathnameWithoutExtension) throws LocalException,
                                                          IOException
    {
        super(pathnameWithoutExtension);
        // The inherited encoding is assigned after the superclass constructor and before init, so
        // init already sees the CSV encoding along with the configured extension.
        encoding = csvEncoding;
        super.init(fileExtension);
    }

    protected String elementSeparator()
    {
        // The fallback is written back into the shared static field, so once it is applied every
        // instance uses "$".
        if (elemSep == null)
            elemSep = "$";
        return elemSep;
    }

    /**
     * Builds the suffix from the configured extension, for example "csv" gives ".csv" and an empty
     * extension gives "" so no dot is added.
     */
    protected static String fileExtensionString()
    {
        String fileExtension = null;
        String outString = "";

        fileExtension = CSV.fileExtension;
        if (fileExtension.length() > 0)
        {
            outString = new String("." + fileExtension);
        }
        return outString;
    }

    private boolean isHeaderAllreadyPrinted()
    {
        return headerAllreadyPrinted;    
    }

    /**
     * Writes one database row; the header step runs first only while no header line has been
     * printed.
     */
    public void printDb()
    {
        if (!isHeaderAllreadyPrinted())
        {
            printDbHeader();
        }
        printDbLine();
        getPrintWriter().flush();
    }
    
    private void printDbHeader()
    {
        Iterator headerIterator = null;
        String columnName = null;
        TypeName columnElement = null;
        StringBuffer csvLine = null;
        boolean newLine = true;
        String relationalUsage = null;
        TypeName pathnameWithoutExtension = null;
        TypeName pathnameOfSql = null;
        
        // The path is reset, then copied twice, so the create, load and drop writers each start
        // from their own copy of the reset path and nothing one of them does to its path object
        // reaches the next.
        getPathnameWithoutExtension().reset();
        pathnameWithoutExtension = getPathnameWithoutExtension().getClone();
        pathnameOfSql = getPathnameWithoutExtension().getClone();
        // create statement
        printSql();
        setPathnameWithoutExtension(pathnameWithoutExtension);
        // load statement
        printSqlLoad();
        setPathnameWithoutExtension(pathnameOfSql);
        // drop statement
        printSqlDrop();
        if (headerNeeded == true)
        {
            // Column names are wrapped in TypeName and cut to limitOfLength characters; with a
            // limit of 18, a 25-character name keeps its first 18 characters. The names are then
            // joined with elementSeparator().
            headerIterator = 
                        getObject().elementHeaderIterator(false);        
            while (headerIterator.hasNext())
            {
                columnName = (String)headerIterator.next();
                columnElement    = new TypeName(columnName);
                relationalUsage = columnElement.toString();
                if (relationalUsage.length() > limitOfLength)
                {
                    relationalUsage = 
                      relationalUsage.substring(0, limitOfLength);    
                }
                if (newLine == true)
                {
                    csvLine =  new StringBuffer();
                    csvLine.append(relationalUsage);
                    newLine = false;
                }                           
                else
                {
                    csvLine.append(elementSeparator());
                    csvLine.append(relationalUsage);
                }
            }  // end of while
            // An empty terminator means println and the platform line separator; otherwise the
            // configured terminator is appended and no platform separator is written.
            if (linesTerminatedBy.equals(""))
            {
                getPrintWriter().println(csvLine);    
            }
            else
            {
                getPrintWriter().print(csvLine + linesTerminatedBy);
            }
            setHeaderAllreadyPrinted(true);
        }
    }

    private void printDbLine() 
    {
        Iterator headerIterator = null;
        Iterator columnIterator = null;
        DbExtractObjects columnElement = null;
        StringBuffer csvLine = null;
        boolean newLine = true;
        TypeLineElement lineElement = null;
        boolean printOut = false;
        boolean termQuoteOrNot = true;
        
        // Each item from this iterator is a list of DbExtractObjects that together form one output
        // column.
        headerIterator = getObject().elementIterator(elementSeparator());  
        while (headerIterator.hasNext())
        {
            ArrayList variousK  = ((ArrayList)headerIterator.next());
            if (variousK.size() > 1)
            {
                // Several entries in one column are put in id order by DbExtractComparator, so ids
                // "10" and "2" come out as "2" then "10", and are joined with the in-field
                // separator.
                Collections.sort(variousK, new DbExtractComparator());
            }
            columnIterator = variousK.iterator();
            // Only a column holding exactly one entry is passed as a single term; columns with
            // several entries are flagged differently to TypeLineElement.
            termQuoteOrNot = (variousK.size() == 1);
            StringBuffer termString = new StringBuffer();
            while (columnIterator.hasNext())
            {
                columnElement = (DbExtractObjects)columnIterator.next();
                if (termString.length() == 0)
                {
                    termString.append(columnElement.toOutput(
                                  elementSeparator()));
                }
                else
                {
                    termString.append(infieldSep);
                    termString.append(columnElement.toOutput(
                                  elementSeparator()));                    
                }
            }
            // The minimum column count is taken from the last entry of the column's sorted list,
            // which is the entry left in columnElement after the inner loop.
            lineElement = 
                 TypeLineElement.create(termString, termQuoteOrNot,
                                        columnElement.getMinColumns(), 
                                        elementSeparator(), quotechar());
            if (newLine == true)
            {
                csvLine = new StringBuffer(lineElement.toString());
                newLine = false;
                // Initialization is checked only when the first column is added; if the object is
                // not initialized, a notice goes to standard output and the whole line is
                // suppressed.
                if (!getObject().isInitialized())    
                {
                    printOut = true;    
                    System.out.println("INFO: " + 
                                       getObject().toString() + 
                                       " was not printed.");
                }
            }
            else
            {
                csvLine.append(elementSeparator());
                csvLine.append(lineElement.toString());                
            }
        }
        if (printOut == false)
        {
            // The placeholder quote is removed before printing, so with no quote configured no
            // quote characters reach the file.
            removeContainingString(csvLine);
            if (linesTerminatedBy.equals(""))
            {
                getPrintWriter().println(csvLine.toString());    
            }
            else
            {
                getPrintWriter().print(csvLine.toString() + linesTerminatedBy);
            }
        }
    }

    private void printElementHeader()
    {
        Iterator headerIterator = null;
        String columnName = null;
        TypeName columnElement = null;
        StringBuffer csvLine = null;
        boolean newLine = true;
        String relationalUsage = null;
        TypeName pathnameWithoutExtension = null;
        TypeName pathnameOfSql = null;
        
        // Same statement output and header line as printDbHeader, used by the plain string path of
        // printElements.
        getPathnameWithoutExtension().reset();
        pathnameWithoutExtension = getPathnameWithoutExtension().getClone();
        pathnameOfSql = getPathnameWithoutExtension().getClone();
        // create statement
        printSql();
        setPathnameWithoutExtension(pathnameWithoutExtension);
        // load statement
        printSqlLoad();
        setPathnameWithoutExtension(pathnameOfSql);
        // drop statement
        printSqlDrop();
        if (headerNeeded == true)
        {
            headerIterator = getObject().elementHeaderIterator(false);        
            while (headerIterator.hasNext())
            {
                columnName = (String)headerIterator.next();
                columnElement    = new TypeName(columnName);
                relationalUsage = columnElement.toString();
                if (relationalUsage.length() > limitOfLength)
                {
                    relationalUsage = 
                      relationalUsage.substring(0, limitOfLength);    
                }
                if (newLine == true)
                {
                    csvLine =  new StringBuffer();
                    csvLine.append(relationalUsage);
                    newLine = false;
                }                           
                else
                {
                    csvLine.append(elementSeparator());
                    csvLine.append(relationalUsage);
                }
            }  // end of while
            if (linesTerminatedBy.equals(""))
            {
                getPrintWriter().println(csvLine.toString());    
            }
            else
            {
                getPrintWriter().print(csvLine.toString() + linesTerminatedBy);
            }
            setHeaderAllreadyPrinted(true);
        }
    }

    private void printElementLine() 
    {
        Iterator headerIterator = null;
        String lineString = null;
        StringBuffer csvLine = null;
        boolean newLine = true;
        
        // Here the iterator yields plain strings; each is wrapped in quotechar() and joined with
        // elementSeparator(). With quote '"' and separator "$", values a and b give "a"$"b".
        headerIterator = getObject().elementIterator(elementSeparator());  
        while (headerIterator.hasNext())
        {
            lineString = (String)headerIterator.next();
            if (newLine == true)
            {
                csvLine = new StringBuffer();
                csvLine.append(quotechar());
                csvLine.append(lineString);
                csvLine.append(quotechar());
                newLine = false;
            }
            else
            {
                csvLine.append(elementSeparator());
                csvLine.append(quotechar());
                csvLine.append(lineString);
                csvLine.append(quotechar());
            }
        }
        // Nothing is written when the iterator produced no values.
        if ((csvLine != null) && (csvLine.length()  > 0))
        {
            removeContainingString(csvLine);
            if (linesTerminatedBy.equals(""))
            {
                getPrintWriter().println(csvLine);    
            }
            else
            {
                getPrintWriter().print(csvLine + linesTerminatedBy);
            }
        }
    }

    /**
     * String-based counterpart of printDb with the same header-then-line order and flush.
     */
    public void printElements()
    {
        if (!isHeaderAllreadyPrinted())
        {
            printElementHeader();
        }
        printElementLine();
        getPrintWriter().flush();
    }
    
    // method for printing the create statement
    private void printSql()
    {
        // If construction throws, the error is noted and no create statement is printed.
        SqlStatementCreate sql = null;
        TypeName sqlFileName = null;

        try
        {
            sqlFileName = getPathnameWithoutExtension();
            sql = new SqlStatementCreate(sqlFileName);
            sql.setHeader(getObject().elementHeaderIterator(true));
            // With a local DB description, the managed group's name and numeric id go into the
            // statement; otherwise only the persistent group's name is set and no id is passed.
            if (getObject().getLocalDbDescription() != null)
            {
                sql.setManGrp(getObject().getLocalDbDescription().
                                          getManagedGroup().
                                          getGroupName());
                sql.setManGrpId(getObject().getLocalDbDescription().
                                            getManagedGroup().getIdInt());
            }
            else
            {
                sql.setManGrp(getObject().getPersistentGroup().getGroupName());    
            }
            sql.printDb();
        }
        catch (LocalException lex)
        {
            // LocalException is recorded through noteError and IOException only prints a stack
            // trace, so header output carries on after a failed statement.
            lex.noteError();
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();    
        }
    }
    
    // method for printing the drop statement
    private void printSqlDrop()
    {
        // Follows the same pattern as printSql but writes the drop statement for the current path.
        SqlStatementDrop sqlDrop = null;
        TypeName sqlFileName = null;
        
        try 
        {    
            sqlFileName = getPathnameWithoutExtension();
            sqlDrop = new SqlStatementDrop(sqlFileName);
            sqlDrop.setHeader(getObject().elementHeaderIterator(true)); 
            if (getObject().getLocalDbDescription() != null)
            {
                sqlDrop.setManGrp(getObject().getLocalDbDescription()
                                             .getManagedGroup()
                                             .getGroupName());
                sqlDrop.setManGrpId(getObject().getLocalDbDescription()
                                               .getManagedGroup()
                                               .getIdInt());
            }
            else
            {
                sqlDrop.setManGrp(getObject().getPersistentGroup()
                                             .getGroupName());    
            }
            sqlDrop.printDb();
        }
        catch (LocalException lex)
        {
            lex.noteError();
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();    
        }
    }
    
    // method for printing the load statement
    private void printSqlLoad()
    {
        // Follows the same pattern as printSql but writes the load statement; printDbHeader calls
        // it between the create and drop statements.
        SqlStatementLoad sqlLoad = null;
        TypeName sqlFileName = null;
        
        try 
        {
            sqlFileName = getPathnameWithoutExtension();
            sqlLoad = new SqlStatementLoad(sqlFileName);
            sqlLoad.setHeader(getObject().elementHeaderIterator(true));
            if (getObject().getLocalDbDescription() != null)
            {
                sqlLoad.setManGrp(getObject().getLocalDbDescription()
                                             .getManagedGroup()
                                             .getGroupName());
                sqlLoad.setManGrpId(getObject().getLocalDbDescription()
                                               .getManagedGroup()
                                               .getIdInt());
            }
            else
            {
                sqlLoad.setManGrp(getObject().getPersistentGroup()
                                             .getGroupName());    
            }
            sqlLoad.printDb();
        }
        catch (LocalException lex)
        {
            lex.noteError();
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();    
        }
    }
    
    /**
     * Only the first character of the configured quote string is used, so "''" yields a single ';
     * an empty string yields the internal placeholder.
     */
    protected char quotechar()
    {
        char quote;
        if (quotechar.length() == 0)
        {
            quote = internalQuoteChar;
        }
        else
        {
            quote = quotechar.charAt(0);
        }
        return quote;
    }
    

    // removes the internal quote character when no quote character is configured
    protected static void removeContainingString(StringBuffer textBuffer)
    {
        // Uses the static quote string field directly, not quotechar(): any non-empty configured
        // quote leaves the buffer untouched, and only an empty one makes the placeholder the
        // string to delete.
        int delPosBegin = -1;
        int delPosEnd = -1;
        int bufferLength = textBuffer.length();
        String delString = null;
        int delStringLength = 0;


        delString = String.valueOf(CSV.quotechar);
        if (delString.length() > 0)
        {
            delString = "";    
        }
        else
        {
            delString = String.valueOf(internalQuoteChar);    
            delStringLength = delString.length();
        }
        if (delStringLength > 0)
        {
            // The loop bound rereads the buffer length because deletions shrink it.
            for (int idx=0; (idx + delStringLength) <= textBuffer.length(); )
            {
                boolean delStringFound = true;
                int idxDel;
                for (idxDel = 0; idxDel < delStringLength && delStringFound; idxDel++)
                {
                    if (delString.charAt(idxDel) == textBuffer.charAt(idx + idxDel))
                    {
                        delStringFound = true;    
                    }
                    else
                    {
                        delStringFound = false;    
                    }
                }
                // check if delString found
                if (delStringFound)
                {
                    // After a match idx is not advanced, so adjacent placeholders are removed one
                    // after another; idx moves on only when there is no match at the current
                    // position.
                    delPosBegin = idx;
                    delPosEnd = idx + delStringLength;
                    textBuffer.delete(delPosBegin, delPosEnd);
                } // end of if delStringFound
                else
                {
                    idx++;    
                }

            } // end of for idx
        } // end of if delStringSize > 0
    }
    
    private void setHeaderAllreadyPrinted(boolean headerAllreadyPrinted)
    {
        this.headerAllreadyPrinted = headerAllreadyPrinted;    
    }
}
