package com.cr.compass.util.dbextract;

import com.cr.compass.util.objectmanagement.LocalException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * This abstract class handles all common attributes and methods.
 * It contains all the file related members and implements
 * all file I/O operations. A class which inherits this class may
 * override the methods <code>printDb()</code> and <code>printElements()</code>
 * where the layout of the different formats is created.
 * 
 */

public abstract class Output {

    /** Contains all elements. For the specific subclasses there may be some subclasses within */
    protected DbExtractObjects object;
    /**
     * Both are set by init(); until then they are null.
     */
    protected File file;
    protected PrintWriter printWriter;
    
    /** contains pathname where to write the real files (i.e. csv & SQL), without extension */
    private TypeName pathnameWithoutExtension = null;

	/** Stores the wanted encoding of the file (used internally only).
     * If not set explicitly, encoding defaults to "platform's default charset" */
    protected String encoding = null;
    
    /**
     * Only the path is stored here; no file is opened until init(extension) is called.
     */
    public Output(TypeName pathnameWithoutExtension) {
        setPathnameWithoutExtension(pathnameWithoutExtension);
    }

    /**
     * @return the separating character which separates the individual elements of
     * a context. Hash sign is default
     */
    protected String elementSeparator() {
		return "#";
	}

	/**
	 * Runs when the object is garbage collected; if init() never ran, printWriter is still null
	 * and close() throws.
	 */
	protected void finalize() throws Throwable {
        
        super.finalize();        
        printWriter.close();
        
    	// avoid memory leaks 
        file = null;
    	object = null;
    	printWriter = null;

    }
    
	/**
	 * @return Returns the encoding.
	 */
	protected String getEncoding() {
		return encoding;
	}
    
    
	/**
	 * @return Returns the file.
	 */
	protected File getFile() {
		return file;
	}
    
	/**
	 * @return Returns the object.
	 */
	protected DbExtractObjects getObject() {
		return object;
	}
	
	protected TypeName getPathnameWithoutExtension() {
		return pathnameWithoutExtension;
	}
	
	/**
	 * @return Returns the printWriter.
	 */
	protected PrintWriter getPrintWriter() {
		return printWriter;
	}
    
    /**
     * Builds the file name as path + "." + extension, so "out" with "sql" becomes "out.sql". An
     * existing file is truncated when it is opened.
     */
    public void init(String extension) throws LocalException, IOException {

        // create file (csv or SQL-type)
        setFile(new File(getPathnameWithoutExtension() + "." + extension));       
                
        // check for existence of file that is already there                        
        if (getFile().exists() && !getFile().canWrite()) { 
            throw new LocalException("File is write-protected");
        }
        
        // With no encoding set, the platform default charset is used. An unknown encoding name
        // makes the OutputStreamWriter constructor throw.
        if (encoding == null) {
        	setPrintWriter(new PrintWriter(new FileOutputStream(getFile())));
        } else {
        	setPrintWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(getFile()), getEncoding())));
        }

    }

    /**
     * Implements the printing within the db
     */
    public void printDb() {
	// NO IMPLEMENTATION
    }

    public void printElements() {
	// NO IMPLEMENTATION
    }

    /**
     * @return the doublequote character which quotes the columns in a row.
     * Double quote is default.
     */
    protected char quotechar() {
		return '"';
	}

	/**
	 * @param encoding The encoding to set.
	 */
	protected void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	protected void setFile(File file) {
		this.file = file;
	}
	
    /**
	 * @param object The object to set.
	 */
	protected void setObject(DbExtractObjects object) {
		this.object = object;
	}
    
	protected void setPathnameWithoutExtension(TypeName pathnameWithoutExtension) {
		this.pathnameWithoutExtension = pathnameWithoutExtension;
	}
    
	/**
	 * @param printWriter The printWriter to set.
	 */
	protected void setPrintWriter(PrintWriter printWriter) {
		this.printWriter = printWriter;
	}
}
