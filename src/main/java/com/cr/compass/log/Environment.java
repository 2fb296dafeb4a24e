package com.cr.compass.log;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Diese Klasse stellt Methoden für Umgebungsgrößen bereit: Verzeichnisse, Archivdateien und deren Versionen sowie
 * Angaben zur laufenden JVM.
 */
public class Environment {

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used by every caller of
     * formatDates.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

    /**
     * Umgebungsvariable fï¿½r das Compass-Home-Verzeichnis
     */
    private static final String COMPASS_DIR_PROPERTY = "compass.dir";

    /**
     * Dateiseparator
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Ende des Default-Zeilen-Separators
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * COMPASS Homeverzeichnis
     */
    public static final String COMPASS_DIR = System.getProperty(COMPASS_DIR_PROPERTY) == null ? System
            .getProperty("user.dir") : System.getProperty(COMPASS_DIR_PROPERTY);

    /**
     * COMPASS Standardverzeichnisstruktur
     */
    public static final String LOG_DIR = "log";

    public static final String FFS_DIR = "ffs";

    public static final String CONFIG_DIR = "config";

    public static final String SERVER_DIR = "server";

    public static final String CLIENT_DIR = "client";

    public static final String CASEDATA_DIR = "casedata";

    public static final String DBEXTRACT_DIR = "dbextract";
    
    public static final String RESULT_DIR = "result";

    public static final String SCRIPT_DIR = "script";

    public static final String STATISTIC_DIR = "statistic";

    public static final String PRINT_DIR = "print";
    
    public static final String PLUGIN_DIR = "plugin";
    
    public static final String IMAGES_DIR = "images";
    
    public static final String DTD_DIR = "dtd";

    private Environment() {
        // Die Klasse hat nur statische Methoden. Konstruktor ist private
        // deklariert, um eine Erzeugung einer Instanz der Klasse zu verhindern
    }

   
    /**
     * Nimmt zwei Datum und erzeugt einen zusammengesetzten String
     * 
     * @param startDate
     * @param endDate
     */
    public static String formatDates(Date startDate, Date endDate) {
        // A null date becomes "---", e.g. (null, end) gives "---/2020.01.31 09:00:00".
        String dates = null;
        String start = startDate == null ? "---" : formateDate(startDate);
        dates = start + '/';
        dates += endDate == null ? "---" : formateDate(endDate);
        return dates;
    }

    private static synchronized String formateDate(Date dateToFormat) {
        return dateFormat.format(dateToFormat);
    }

    /**
     * Erzeugt eine String aus den Parametern auf dem Filesystem
     * 
     * @param subDirectory
     *            Unterverzeichnis
     * @param fileName
     *            Dateiname
     * @return Datei für Web- und Eclipse-Version
     */
    public static String getAbsoluteFile(String subDirectory, String fileName) {
        // COMPASS_DIR is always prefixed, even when subDirectory is already absolute;
        // getAbsoluteFile2 handles that case.
        StringBuilder absoluteFile = new StringBuilder(COMPASS_DIR);
        absoluteFile.append(FILE_SEPARATOR);
        absoluteFile.append(subDirectory);
        absoluteFile.append(FILE_SEPARATOR);
        absoluteFile.append(fileName);
        return absoluteFile.toString();
    }

    /**
     * Erzeugt eine String aus den Parametern auf dem Filesystem
     * 
     * Wenn Unterverzeichnis mit / oder <Laufwerkbuch>: beginnt, soll Pfad nicht verändert werden
     * 
     * @param subDirectory
     *            Unterverzeichnis
     * @param fileName
     *            Dateiname
     * @return Datei für Web- und Eclipse-Version
     */
    public static String getAbsoluteFile2(String subDirectory, String fileName) {
        StringBuilder absoluteFile = new StringBuilder("");
        // An absolute subDirectory is kept as given: one starting with the separator, or like "C:"
        // with a letter in front of the colon. The character class also accepts a comma. A null
        // subDirectory throws NullPointerException.
        if (!subDirectory.startsWith(FILE_SEPARATOR)
                && !(subDirectory.length() > 1 && subDirectory.substring(1, 2).equals(":")
                        && subDirectory.substring(0, 1).matches("[a-z,A-Z]"))) {
            absoluteFile = new StringBuilder(COMPASS_DIR);
            absoluteFile.append(FILE_SEPARATOR);
        }
        // For example ("C:\\data", "x.txt") on Windows gives "C:\\data\\x.txt", while ("log",
        // "x.txt") gives COMPASS_DIR + "\\log\\x.txt".
        absoluteFile.append(subDirectory);
        absoluteFile.append(FILE_SEPARATOR);
        absoluteFile.append(fileName);
        return absoluteFile.toString();
    }

    /**
     * Erzeugt die absolute Datei für das Log-Verzeichnis
     * 
     * @param fileName
     *            Dateiname
     */
    public static String getAbsoluteFileLog(String fileName) {
        return getAbsoluteFile(LOG_DIR, fileName);
    }

    /**
     * Liest das Änderungsdatum der angegebenen Archivdatei aus
     * 
     * @param archiveFileName
     *            Datei der Archivdatei
     * @return Änderungsdatum oder null im Fehlerfall
     */
    public static Date getArchiveDate(String archiveFileName) {

        Date result = null;
        try {

            if (archiveFileName != null) {
                File file = new File(archiveFileName);
                // File.lastModified returns 0 for a missing file, so the result is then the epoch
                // date, not null; null comes only for a null name.
                result = new Date(file.lastModified());
            }
        } catch (Exception e) {
            // Exception wird abgefangen.
        }
        return result;
    }

    /**
     * Prï¿½ft, in welcher Archivdatei sich die ï¿½bergebene Klasse befindet und liest den Archivnamen (inkl. Pfad) aus
     * 
     * @param clazz
     *            Klasse
     * @return Archivname oder null im Fehlerfall
     */
    @Deprecated
    public static String getArchiveFile(Class<?> clazz) {
        String result = null;
        String clazzName = clazz.getName();
        try {
            Class<?> cls = Thread.currentThread().getContextClassLoader().loadClass(clazzName);
            // The leading slash makes getResource look up the path from the classpath root rather
            // than relative to the class's package.
            if (!clazzName.startsWith("/")) {
                clazzName = "/" + clazzName;
            }
            clazzName = clazzName.replace('.', '/');
            URL url = cls.getResource(clazzName + ".class");
            if (url != null) {
                String path = java.net.URLDecoder.decode(url.getFile());
                // For a class inside a jar the URL file reads "file:/path/app.jar!/pkg/Cls.class";
                // the text before "!" is the archive, and "file:" is stripped after it. For a
                // class loaded from a directory, the .class file path itself is returned.
                StringTokenizer tokenizer = new StringTokenizer(path, "!");
                result = tokenizer.nextToken();
                // A path shorter than five characters throws here, and the catch turns that into a
                // null result.
                if (result.substring(0, 5).equalsIgnoreCase("file:")) {
                    result = result.substring(5);
                }
            }
        } catch (Exception e) {
            // Exception wird abgefangen.
        }
        return result;
    }

    /**
     * Prï¿½ft, in welcher Archivdatei sich die ï¿½bergebene Klasse befindet und liest den Archivnamen (inkl. Pfad) aus
     * 
     * @param className
     *            Name der Klasse (<PackageName>.classname)
     * @return null oder Archivname
     */
    public static String getArchiveFile(String className) {
        String result = null;
        try {
            // Loading fails if the context class loader cannot see the class; the exception is
            // swallowed and null is returned.
            Class<?> cls = Thread.currentThread().getContextClassLoader().loadClass(className);
            String fileName = makeFileNameFromClassName(className);
            if (!fileName.startsWith("/")) {
                fileName = "/" + fileName;
            }
            URL url = cls.getResource(fileName);
            if (url != null) {
                // URL-decoding turns %20 back into a space, so the returned path can be used as a
                // file name.
                String path = java.net.URLDecoder.decode(url.getFile());
                StringTokenizer tokenizer = new StringTokenizer(path, "!");
                result = tokenizer.nextToken();
                if (result.substring(0, 5).equalsIgnoreCase("file:")) {
                    result = result.substring(5);
                }
            }
        } catch (Exception e) {
            // Exception wird abgefangen.
        }
        return result;

    }

    /**
     * Liest das Änderungsdatum einer Archivdatei aus
     * 
     * @param archiveName
     *            Name des Archivs
     * @param classInArchive
     *            Klasse, deren Änderungsdatum ausgelesen werden soll
     * @return Änderungsdatum oder null im Fehlerfall
     */
    public static Date getDateOfFileInArchive(String archiveName, String classInArchive) {

        Date result = null;
        try {
            if (archiveName != null) {
                // The JarFile is never closed here. A missing entry causes a NullPointerException
                // that is swallowed, giving null.
                JarFile jf = new JarFile(archiveName);
                // Entry names use "/" with a ".class" suffix and no leading slash, e.g. "a.b.C"
                // becomes "a/b/C.class".
                JarEntry entry = jf.getJarEntry(makeFileNameFromClassName(classInArchive));
                long time = entry.getTime();
                result = new Date(time);
            }
        } catch (Throwable e) {
            // Exception wird abgefangen.
        }
        return result;
    }

    private static String makeFileNameFromClassName(String className) {
        className = className.replace('.', '/');
        className += ".class";
        return className;
    }

    /**
     * Liest die Compass-Version aus
     * 
     * @param archiveName
     *            Name des Archivs
     * @param part
     *            Code-Bausteine
     * @return Version oder null im Fehlerfall
     */

    public static String getArchivVersion(String archiveName, String part) {

        String result = null;
        try {
            if (archiveName != null) {
                JarFile jf = new JarFile(archiveName);
                // Reads Implementation-Version from the manifest section named part, not from the
                // main attributes. A missing manifest or section throws and yields null.
                result = jf.getManifest().getAttributes(part).getValue("Implementation-Version");
            }
        } catch (Throwable e) {
            // Exception wird abgefangen.
        }
        return result;
    }

    public static String getCompassVersion() {
        // Resolves the archive this class was loaded from; when it runs outside a jar, the path is
        // not a jar and the version becomes "".
        return getCompassVersion(getArchiveFile(Environment.class.getName()));
    }

    public static String getCompassVersion(String archivePath) {
        return getCompassComponentVersion(archivePath, "COMPASS_Kernel");
    }

    /**
     * Liest die COMPASS-Komponentenversion aus dem übergebenen Archiv aus
     * 
     * @param archivePath
     *            Name des Archives
     * @param componentName
     *            Name der Komponente
     * @return Compass-Version als String
     */
    public static String getCompassComponentVersion(String archivePath, String componentName) {
        // Null is mapped to "", so callers always get a non-null string.
        String secValue = Environment.getArchivVersion(archivePath, componentName);
        if (secValue == null) {
            secValue = "";
        }
        return secValue;
    }

    /**
     * Liest die Parameter aus, mit der Java gestartet wurde
     * 
     * @return Parameter als String mit Leerzeichen getrennt
     */
    public static String getVMArgs() {
        RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        String args = "";
        for (String arg : RuntimemxBean.getInputArguments()) {
            // Every argument, including the last, is followed by a space; with no arguments the
            // result is "".
            args += arg + " ";
        }
        return args;
    }

    /**
     * Ermittelt die Prozess-ID von der gestarteten JVM
     * 
     * @return ID oder -1 im Fehlerfall
     */
    public static int getVMProcessId() {
        RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        // The name is usually "pid@host", e.g. "1234@srv" gives 1234. This format is not
        // guaranteed, so a failed parse returns -1.
        String name = RuntimemxBean.getName();
        int pos = name.indexOf("@");
        if (pos > 0) {
            name = name.substring(0, pos);
        }
        int vmId = -1;
        try {
            vmId = Integer.parseInt(name);
        } catch (Exception ex) {
            // name kann nicht in int umgewandelt werden
        }
        return vmId;
    }

}
