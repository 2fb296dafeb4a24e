package com.cr.compass.database.util;

import com.cr.compass.maintenance.util.CP;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/*	if (actualSystemname==System1) 
*		print(WRITE_TO_1_TO_2_FILE,"update....");
*
*	else if (actualSystemname==System2) 
*		print(WRITE_TO_2_TO_1_FILE,"update....");

	and close in the end with:	
		print(WRITE_TO_FILE,""); 

*		for Delete_Mult:
*		print(WRITE_TO_DELMULT_FILE,"Delete from Author ...."); 

	and close in the end with:	
		print(WRITE_TO_DELMULT_END_FILE,""); 
*/

public class QsamFileManagerDBUtil {
	
	//names of files with location
	private final String WRITE_DELETE_LOG_DIR = "."+CP.getSystemString(152)+"DelMult";
	/**
	 * CP.getSystemString(152) is used as the path separator, so these paths are relative to the
	 * working directory.
	 */
	private final String WRITE_LOAD_DIR = "."+CP.getSystemString(152)+"DBUpdate";
	public final int WRITE_TO_2_TO_1_FILE = 1;
	public final int WRITE_TO_1_TO_2_FILE = 2;
	/**
	 * Values 1 to 5 are the only targets print accepts; any other value only prints a message to
	 * the console.
	 */
	public final int WRITE_TO_FILE = 3; //Closes the update-files!!!
	final int WRITE_TO_DELMULT_FILE = 4;
	/**
	 * Package-private, so only classes in this package can write to or close the DelMult log.
	 */
	final int WRITE_TO_DELMULT_END_FILE = 5; //Closes the file!!! only used internally
	
	private final String FILE_1TO2 = WRITE_LOAD_DIR+CP.getSystemString(152)+"Sys1To2.sql";
	private final String FILE_2TO1 = WRITE_LOAD_DIR+CP.getSystemString(152)+"Sys2To1.sql";
	private final String FILE_DELMULT = WRITE_DELETE_LOG_DIR+CP.getSystemString(152)+"DelMult.log";
    
    //file, filewriter and the resulting output
	private File  fileDelMult=null, file1To2=null, file2To1=null;
	private FileWriter fileWriterDelMult=null, fileWriter1To2=null, fileWriter2To1 = null;
	private PrintWriter outputDelMult=null, output1To2=null, output2To1=null;

	// mode 0: update-files (Sys1To2 / Sys2To1), mode 1: DelMult-log
	public QsamFileManagerDBUtil(int mode){
		try {
			if (mode == 0) {
				File directory = new File(WRITE_LOAD_DIR);
				// mkdir creates only the last directory level and returns false if it already
				// exists; the result is ignored either way.
				directory.mkdir();
				file1To2 = new File(FILE_1TO2);
				file1To2.createNewFile();
				// FileWriter truncates the file, so each instance starts with empty update files.
				fileWriter1To2 = new FileWriter(file1To2);
				output1To2 = new PrintWriter(fileWriter1To2);
				file2To1 = new File(FILE_2TO1);
				file2To1.createNewFile();
				fileWriter2To1 = new FileWriter(file2To1);
				output2To1 = new PrintWriter(fileWriter2To1);
			} else if (mode == 1) {
				File directory = new File(WRITE_DELETE_LOG_DIR);
				directory.mkdir();
				fileDelMult = new File(FILE_DELMULT);
				fileDelMult.createNewFile();
				fileWriterDelMult = new FileWriter(fileDelMult);
				outputDelMult = new PrintWriter(fileWriterDelMult);
			}
		}catch (IOException e) {}
	}//end of constructor	

	/**
	 * Method to write logging-statements into the corresponding file. The actual
	 * log-target can be set to the various WRITE_TO_*_FILE.
	 * 
	 * As soon as the parameter WRITE_TO_FILE (for the update-files) or
	 * WRITE_TO_DELMULT_END_FILE (for the DelMult-log) is set (with or without
	 * message) the files are closed and the logging to that file is not
	 * possible anymore !!!
	 * 
	 * @param target
	 *                depending on the actual target this method decides where
	 *                the message is written to
	 * @param message
	 *                the line to be written (ignored when closing)
	 */
	public void print(int target, String message) {
		switch (target) {

		case WRITE_TO_2_TO_1_FILE:
			// Each target only works in the mode that opened its writer; for example, target 1
			// used on a mode-1 instance throws a NullPointerException.
			output2To1.println(message);
			break;

		case WRITE_TO_1_TO_2_FILE:
			output1To2.println(message);
			break;

		case WRITE_TO_FILE:
			// After closing, further println calls on these writers are silently ignored by
			// PrintWriter.
			output1To2.close();
			output2To1.close();
			break;

		case WRITE_TO_DELMULT_FILE:
			outputDelMult.println(message);
			break;
			
		case WRITE_TO_DELMULT_END_FILE:
			outputDelMult.close();
			break;
			
		default:
			System.out.println("Value for print-Function of QsamFileManager is not between 1 and 5!");
			break;
		}
	}
}
