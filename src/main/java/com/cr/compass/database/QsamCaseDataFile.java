package com.cr.compass.database;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class QsamCaseDataFile describes a writer class 
  * to transfer data to qsam
  */
public class QsamCaseDataFile {

    /**
     * CP.getSystemString(152) is used as the path separator for the directory and both file names.
     */
    private static final String WRITE_LOAD_DIR =
        "."
            + CP.getSystemString(152)
            + "casedata";

    /**
    * indicates that the data are written to the result file
    * @see QsamCaseDataFile#print(int, String[])
    */
    static final int WRITE_TO_RESULT_FILE = 1;

    /** 
    * indicates that the data are written to the case file
    * @see QsamCaseDataFile#print(int, String[])
    */
    static final int WRITE_TO_CASE_FILE = 2;

    /**
      * indicates that the open file is closed
    * @see QsamCaseDataFile#print(int, String[])
    */
    static final int WRITE_TO_FILE = 3;

    static final String FILE_RESULT =
        WRITE_LOAD_DIR + CP.getSystemString(152) + "ResultData.txt";
    static final String FILE_CASE = 
        WRITE_LOAD_DIR + CP.getSystemString(152) + "CaseData.txt";        
    
    

    private int whichFile = 0;

    //The varaiables for writing to files
    private File fileCaseOrResult = null;
    private FileWriter fileWriterCaseOrResult = null;
    private PrintWriter outputCaseOrResult = null;
    private FileOutputStream fileOutputStream = null;
    private OutputStreamWriter outputStreamWriter = null;
    
    String qsamEncoding = null;

    QsamCaseDataFile(int whichFile) {
        
        this.whichFile = whichFile;
        
        // mkdir result is ignored; if the directory cannot be created, createNewFile below raises
        // the IOException handled here.
        try {
            (new File(WRITE_LOAD_DIR)).mkdir();
            switch (this.whichFile) {
                case WRITE_TO_RESULT_FILE :
                    fileCaseOrResult = new File(FILE_RESULT);
                    break;
                case WRITE_TO_CASE_FILE :
                    fileCaseOrResult = new File(FILE_CASE);
                    break;
                // Any other value leaves the file null, so createNewFile throws a
                // NullPointerException that the IOException handler does not catch.
                default :
                    break;
            }
            fileCaseOrResult.createNewFile();

            // FileWriter truncates an existing file, so each instance starts the output afresh
            // with the platform encoding.
            fileWriterCaseOrResult =
                new FileWriter(fileCaseOrResult);
            outputCaseOrResult = new PrintWriter(fileWriterCaseOrResult);

        } catch (IOException e) {
            FatalExceptionManager.handle(new CompassFatalException(239, "", e));
        }
    }
    
    // Writes the file using the given character encoding
    QsamCaseDataFile(int whichFile, String qsamEncoding) {
        
        this.whichFile = whichFile;
        this.qsamEncoding = qsamEncoding;
        
        try {
            (new File(WRITE_LOAD_DIR)).mkdir();
            switch (this.whichFile) {
                case WRITE_TO_RESULT_FILE :
                    fileCaseOrResult = new File(FILE_RESULT);
                    break;
                case WRITE_TO_CASE_FILE :
                    fileCaseOrResult = new File(FILE_CASE);
                    break;
                default :
                    break;
            }
            fileCaseOrResult.createNewFile();

            fileOutputStream =
                new FileOutputStream(fileCaseOrResult);
            
            // An unknown encoding name raises UnsupportedEncodingException, an IOException, and is
            // handled as fatal.
            outputStreamWriter =
                new OutputStreamWriter(fileOutputStream, this.qsamEncoding);    
            
            outputCaseOrResult = new PrintWriter(outputStreamWriter);

        } catch (IOException e) {
            FatalExceptionManager.handle(new CompassFatalException(239, "", e));
        }
    }

    /**
     * Closes the open output file
     */
    private void closeAndWriteAllFiles() {
        outputCaseOrResult.close();
    }

    /**
     * @param whichFile WRITE_TO_CASE_FILE, WRITE_TO_RESULT_FILE or WRITE_TO_FILE
     * @param arrStr the data to be written to file
     * @see QsamCaseDataFile#WRITE_TO_CASE_FILE
     * @see QsamCaseDataFile#WRITE_TO_RESULT_FILE
     * @see QsamCaseDataFile#WRITE_TO_FILE
     */
    void print(int whichFile, String[] arrStr) {
        // The argument chooses the action only; both write cases go to the file chosen at
        // construction.
        switch (whichFile) {
            case WRITE_TO_RESULT_FILE :
                outputCaseOrResult.println((transform(arrStr)));
                break;
            case WRITE_TO_CASE_FILE :
                outputCaseOrResult.println((transform(arrStr)));
                break;
            case WRITE_TO_FILE :
                // After this close, later prints are silently dropped because PrintWriter reports
                // errors only through checkError.
                closeAndWriteAllFiles();
                break;
            default :
                FatalExceptionManager.handle(
                    new CompassFatalException(240));
                break;
        }
    }

    /**
     * Joins the first three entries with tabs after replacing tabs and
     * line breaks in the third entry by blanks
     * @param arrStr already existing data
     * @return the tab separated line
     */
    private String transform(String[] arrStr) {
        // Mutates the caller's array; only the third entry is cleaned, so tabs or breaks in the
        // first two would corrupt the line layout.
        arrStr[2] = arrStr[2].replace('\t', ' ');
        arrStr[2] = arrStr[2].replace('\n', ' ');
        arrStr[2] = arrStr[2].replace('\r', ' ');
        // Entries beyond the third are ignored; fewer than three entries throw an
        // ArrayIndexOutOfBoundsException.
        return arrStr[0] + "\t" + arrStr[1] + "\t" + arrStr[2];
    }

}
