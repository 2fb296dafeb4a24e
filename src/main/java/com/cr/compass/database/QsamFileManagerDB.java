/*
 * Builds fixed-width, tab-separated text lines from string arrays and writes them to eight output
 * files in a Load directory under the working directory. The constructor creates the directory and
 * the files and opens one PrintWriter per file, replacing any earlier contents. Calls to print
 * then route each record by its stream code to a transform that copies a blank template and
 * overlays each value at its column offset. The writers stay open for the object's lifetime, and
 * their contents are fully written out only when print receives code 9, so that call must come
 * after every record.
 */
package com.cr.compass.database;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes fixed-width records to the 8 "flat" files in the Load directory.
 **/
public class QsamFileManagerDB {
	/**
	 * This path is relative, so the Load directory is resolved against the process working
	 * directory; the same CP system string joins each file path below.
	 */
	private final String WRITE_LOAD_DIR = "." + CP.getSystemString(152) + "Load";

	/**
	 * These are the stream codes accepted by print. They are compile-time constants so the switch
	 * can use them as case labels; codes 1 to 8 each select one file and 9 closes them all.
	 */
	final int WRITE_TO_BOOLORINT_FILE = 1;
	final int WRITE_TO_DOUBLE_FILE = 2;
	final int WRITE_TO_AUTHOR_FILE = 3;
	final int WRITE_TO_NAME_FILE = 4;
	final int WRITE_TO_PERSOBJ_FILE = 5;
	final int WRITE_TO_RELATION_FILE = 6;
	final int WRITE_TO_STRING_FILE = 7;
	final int WRITE_TO_KEYS_FILE = 8;
	final int WRITE_TO_FILE = 9;

	/**
	 * Each blank record template holds spaces for each field with one tab between fields, and the
	 * suffix gives the total line length. For example, Author is 20+5+5 spaces plus two tabs, 32
	 * characters, with fields starting at 0, 21 and 27. The transforms copy a template through
	 * toString, so the shared templates are never modified.
	 */
	private final StringBuilder EMPTYSTRINGAUTHOR_32 = new StringBuilder(
			"                    \t     \t     ");

	private final StringBuilder EMPTYSTRINGBOOLORINT_31 = new StringBuilder(
			"          \t     \t   \t          ");

	private final StringBuilder EMPTYSTRINGDOUBLE_35 = new StringBuilder(
			"          \t     \t   \t              ");

	private final StringBuilder EMPTYSTRINGPERSOBJ_45 = new StringBuilder(
			"          \t     \t \t \t \t \t              \t     ");

	private final StringBuilder EMPTYSTRINGRELATION_69 = new StringBuilder(
			"          \t     \t          \t     \t          \t   \t              \t     ");

	private final StringBuilder EMPTYSTRINGSTRING_271 = new StringBuilder(
			"          \t     \t   \t                                                                                                                                                                                                                                                          ");

	private final StringBuilder EMPTYSTRINGNAME_278 = new StringBuilder(
			"          \t     \t    \t     \t                                                                                                                                                                                                                                                          ");

	private final StringBuilder EMPTYSTRINGKEYS_42 = new StringBuilder(
			"          \t     \t            \t            ");

	private final String FILE_AUTHOR = WRITE_LOAD_DIR + CP.getSystemString(152) + "Author.txt";
	private final String FILE_PERSOBJ = WRITE_LOAD_DIR + CP.getSystemString(152) + "PersObj.txt";
	private final String FILE_STRING = WRITE_LOAD_DIR + CP.getSystemString(152) + "String.txt";
	private final String FILE_BOOLORINT = WRITE_LOAD_DIR + CP.getSystemString(152) + "BoolOrInt.txt";
	private final String FILE_DOUBLE = WRITE_LOAD_DIR + CP.getSystemString(152) + "Double.txt";
	private final String FILE_RELATION = WRITE_LOAD_DIR + CP.getSystemString(152) + "Relation.txt";
	private final String FILE_NAME = WRITE_LOAD_DIR + CP.getSystemString(152) + "Name.txt";
	private final String FILE_KEYS = WRITE_LOAD_DIR + CP.getSystemString(152) + "Keys.txt";

	/**
	 * Each target file has a File, FileWriter and PrintWriter chain; only the PrintWriter is used
	 * after construction, and closing it also closes the FileWriter beneath.
	 */
	private File fileAuthor = null;
	private File fileBoolOrInt = null;
	private File fileDouble = null;
	private File fileName = null;
	private File filePersObj = null;
	private File fileRelation = null;
	private File fileString = null;
	private File fileKeys = null;

	private FileWriter fileWriterAuthor = null;
	private FileWriter fileWriterBoolOrInt = null;
	private FileWriter fileWriterDouble = null;
	private FileWriter fileWriterName = null;
	private FileWriter fileWriterPersObj = null;
	private FileWriter fileWriterRelation = null;
	private FileWriter fileWriterString = null;
	private FileWriter fileWriterKeys = null;

	private PrintWriter outputAuthor = null;
	private PrintWriter outputBoolOrInt = null;
	private PrintWriter outputDouble = null;
	private PrintWriter outputName = null;
	private PrintWriter outputPersObj = null;
	private PrintWriter outputRelation = null;
	private PrintWriter outputString = null;
	private PrintWriter outputKeys = null;

	QsamFileManagerDB() {
		// mkdir returns false without error when the directory already exists, so a rerun
		// continues. Each FileWriter is opened without append and truncates its file, so every run
		// starts from empty files.
		try {
			// making the initial folder
			new File(WRITE_LOAD_DIR).mkdir();

			fileAuthor = new File(FILE_AUTHOR);
			fileAuthor.createNewFile();
			fileWriterAuthor = new FileWriter(fileAuthor);
			outputAuthor = new PrintWriter(fileWriterAuthor);

			fileBoolOrInt = new File(FILE_BOOLORINT);
			fileBoolOrInt.createNewFile();
			fileWriterBoolOrInt = new FileWriter(fileBoolOrInt);
			outputBoolOrInt = new PrintWriter(fileWriterBoolOrInt);

			fileDouble = new File(FILE_DOUBLE);
			fileDouble.createNewFile();
			fileWriterDouble = new FileWriter(fileDouble);
			outputDouble = new PrintWriter(fileWriterDouble);

			fileName = new File(FILE_NAME);
			fileName.createNewFile();
			fileWriterName = new FileWriter(fileName);
			outputName = new PrintWriter(fileWriterName);

			filePersObj = new File(FILE_PERSOBJ);
			filePersObj.createNewFile();
			fileWriterPersObj = new FileWriter(filePersObj);
			outputPersObj = new PrintWriter(fileWriterPersObj);

			fileRelation = new File(FILE_RELATION);
			fileRelation.createNewFile();
			fileWriterRelation = new FileWriter(fileRelation);
			outputRelation = new PrintWriter(fileWriterRelation);

			fileString = new File(FILE_STRING);
			fileString.createNewFile();
			fileWriterString = new FileWriter(fileString);
			outputString = new PrintWriter(fileWriterString);

			fileKeys = new File(FILE_KEYS);
			fileKeys.createNewFile();
			fileWriterKeys = new FileWriter(fileKeys);
			outputKeys = new PrintWriter(fileWriterKeys);
		} catch (IOException e) {
			// A failure to create or open any file goes to the fatal handler with code 191; the
			// writers after the failing one are left null.
			FatalExceptionManager.handle(new CompassFatalException(191, "", e));
		}
	}

	/**
	 * Closes each of the 8 PrintWriter streams, flushing their contents to the
	 * respective flat files.
	 */
	private void closeAndWriteAllFiles() {
		// Closing flushes each writer's buffered lines to disk before releasing the file.
		outputAuthor.close();
		outputBoolOrInt.close();
		outputDouble.close();
		outputName.close();
		outputPersObj.close();
		outputRelation.close();
		outputString.close();
		outputKeys.close();
	}

	/**
	 * Decides which output stream to send the data to, based on the integer sent to
	 * the method.
	 * 
	 * @param whichStream - int value that indicates where to send the output.
	 * @param input       - an array of String values that will then be manipulated
	 *                    to make a line in a flat file.
	 */
	void print(int whichStream, String[] input) {

		// Codes 1 to 8 pick the transform matching the file's layout, so a code paired with the
		// wrong array shape gives a misaligned or failing record.
		switch (whichStream) {
		case WRITE_TO_BOOLORINT_FILE:
			outputBoolOrInt.println(transformForBoolOrInt(input));
			break;
		case WRITE_TO_DOUBLE_FILE:
			outputDouble.println(transformForDouble(input));
			break;
		case WRITE_TO_AUTHOR_FILE:
			outputAuthor.println(transformForAuthor(input));
			break;
		case WRITE_TO_NAME_FILE:
			outputName.println(transformForName(input));
			break;
		case WRITE_TO_PERSOBJ_FILE:
			outputPersObj.println(transformForPersObj(input));
			break;
		case WRITE_TO_RELATION_FILE:
			outputRelation.println(transformForRelation(input));
			break;
		case WRITE_TO_STRING_FILE:
			outputString.println(transformForString(input));
			break;
		case WRITE_TO_KEYS_FILE:
			outputKeys.println(transformForKeys(input));
			break;
		case WRITE_TO_FILE:
			// After this, PrintWriter reports writes only through its error flag and never by
			// exception, so records printed later are lost silently.
			closeAndWriteAllFiles();
			break;
		default:
			// Any code outside 1 to 9 is passed to the fatal handler as code 190.
			FatalExceptionManager.handle(new CompassFatalException(190));
			break;
		}
	}

	/**
	 * The input needs at least three non-null elements, or length() or the index throws. Each
	 * replace swaps exactly as many characters as the value has, so the line stays 32 characters
	 * when values fit. For example, "Smith", "12", "7" gives Smith plus 15 spaces, a tab, "12   ",
	 * a tab, "7    ". A longer value overwrites the following tab, and one running past the end
	 * lengthens the line, since StringBuilder clamps the end index.
	 */
	private String transformForAuthor(String[] input) {
		return new StringBuilder(EMPTYSTRINGAUTHOR_32.toString()).replace(0, input[0].length(), input[0])
				.replace(21, 21 + input[1].length(), input[1]).replace(27, 27 + input[2].length(), input[2]).toString();
	}

	/**
	 * The layout is 10, 5, 3 and 10 characters at columns 0, 11, 17 and 21, for 31 in total.
	 */
	private String transformForBoolOrInt(String[] input) {
		return new StringBuilder(EMPTYSTRINGBOOLORINT_31.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(21, 21 + input[3].length(), input[3]).toString();
	}

	/**
	 * The layout is 10, 5, 3 and 14 at columns 0, 11, 17 and 21. delete(35, 52) clamps its end to
	 * the length, so a 35-character line is untouched. If input[3] has 20 characters the line
	 * grows to 41, and columns 35 to 40 are removed.
	 */
	private String transformForDouble(String[] input) {
		return new StringBuilder(EMPTYSTRINGDOUBLE_35.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(21, 21 + input[3].length(), input[3]).delete(35, 52).toString();
	}

	/**
	 * The layout is 10, 5, 12 and 12 characters at columns 0, 11, 17 and 30, for 42 in total.
	 */
	private String transformForKeys(String[] input) {
		return new StringBuilder(EMPTYSTRINGKEYS_42.toString()).replace(0, 0 + input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(30, 30 + input[3].length(), input[3]).toString();
	}

	/**
	 * The layout is 10, 5, 4 and 5 characters and then a 250-character field, at columns 0, 11,
	 * 17, 22 and 28, for 278 in total.
	 */
	private String transformForName(String[] input) {
		return new StringBuilder(EMPTYSTRINGNAME_278.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(22, 22 + input[3].length(), input[3]).replace(28, 28 + input[4].length(), input[4]).toString();
	}

	/**
	 * This needs eight elements: 10 and 5 characters at 0 and 11, four single-character fields at
	 * 17, 19, 21 and 23, then 14 at 25 and 5 at 40, for 45 in total.
	 */
	private String transformForPersObj(String[] input) {
		return new StringBuilder(EMPTYSTRINGPERSOBJ_45.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(19, 19 + input[3].length(), input[3]).replace(21, 21 + input[4].length(), input[4])
				.replace(23, 23 + input[5].length(), input[5]).replace(25, 25 + input[6].length(), input[6])
				.replace(40, 40 + input[7].length(), input[7]).toString();
	}

	/**
	 * This needs eight elements of 10, 5, 10, 5, 10, 3, 14 and 5 characters at columns 0, 11, 17,
	 * 28, 34, 45, 49 and 64, for 69 in total.
	 */
	private String transformForRelation(String[] input) {
		return new StringBuilder(EMPTYSTRINGRELATION_69.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(28, 28 + input[3].length(), input[3]).replace(34, 34 + input[4].length(), input[4])
				.replace(45, 45 + input[5].length(), input[5]).replace(49, 49 + input[6].length(), input[6])
				.replace(64, 64 + input[7].length(), input[7]).toString();
	}

	/**
	 * The layout is 10, 5 and 3 characters at columns 0, 11 and 17, then a 250-character field at
	 * 21, for 271 in total.
	 */
	private String transformForString(String[] input) {
		return new StringBuilder(EMPTYSTRINGSTRING_271.toString()).replace(0, input[0].length(), input[0])
				.replace(11, 11 + input[1].length(), input[1]).replace(17, 17 + input[2].length(), input[2])
				.replace(21, 21 + input[3].length(), input[3]).toString();
	}

}// end QsamFileManagerDB
