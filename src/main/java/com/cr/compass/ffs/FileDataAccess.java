/*
 * Reads data files into entry lists, and writes and reads index files for the file data
 * specification and for FfsIndex.lookup. writeIndex and readIndex are counterparts over the same
 * line format, and both record the file name in the index on success. Read, write and parse
 * failures are rethrown as FfsException with FILE_ERROR and the file name.
 */
package com.cr.compass.ffs;

import com.cr.compass.log.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Search data in files of the FFS directory (COMPASS_DIR/ffs), all UTF-8 with tab-separated
 * columns:
 * <ul>
 * <li>a data file holds one entry a line: id, text and optionally the technical code; lines
 * starting with '#' and empty lines are skipped;</li>
 * <li>an index file (SYSTEM_GROUP_LANGUAGE.ffs) holds a "filter" line with the specs, an "entry"
 * line per entry (id, technical code, text) and a "feature" line per feature (the feature and the
 * ids having it).</li>
 * </ul>
 */
public final class FileDataAccess
{
  private FileDataAccess()
  {
  }

  /**
   * The file name resolved against the FFS directory; an absolute name is returned as it is.
   */
  public static String getFilenameWithDirectory(String fileName)
  {
    if (new File(fileName).isAbsolute())
    {
      return fileName;
    }
    return Environment.getAbsoluteFile(Environment.FFS_DIR, fileName);
  }

  public static String getIndexFilename(FfsControl control)
  {
    // E.g. system "S1", group 12, language "de_CH" gives S1_12_deCH.ffs in the FFS directory.
    return getFilenameWithDirectory(control.getIndexKey() + ".ffs");
  }

  public static List<DataEntry> readDataFile(String fileName) throws FfsException
  {
    List<DataEntry> entries = new ArrayList<DataEntry>();
    try (BufferedReader reader = Files.newBufferedReader(Paths.get(fileName), StandardCharsets.UTF_8))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        // trim makes a line of blanks count as empty, but a '#' after leading blanks is not a
        // comment and the line is parsed.
        if (line.trim().length() == 0 || line.startsWith("#"))
        {
          continue;
        }
        // Without a limit, split drops trailing empty columns, so "5\tText\t" yields two columns
        // and a null technical code.
        String[] columns = line.split("\t");
        if (columns.length < 2)
        {
          // A line with only an id, such as "5", fails the whole read instead of being skipped.
          throw new FfsException(FfsErrorCodes.FILE_ERROR, fileName + ": no text in line '" + line + "'");
        }
        String techCode = columns.length > 2 && columns[2].trim().length() > 0 ? columns[2].trim() : null;
        // A non-numeric id throws NumberFormatException, reported as FILE_ERROR below; duplicate
        // ids are all kept in the list.
        entries.add(new DataEntry(Integer.parseInt(columns[0].trim()), columns[1].trim(), techCode));
      }
    }
    catch (IOException | NumberFormatException e)
    {
      throw new FfsException(FfsErrorCodes.FILE_ERROR, fileName, e);
    }
    return entries;
  }

  public static void writeIndex(FfsIndex index, String fileName) throws FfsException
  {
    File file = new File(fileName);
    // A bare file name has no parent directory; otherwise the directories are created before the
    // file is opened.
    if (file.getParentFile() != null)
    {
      file.getParentFile().mkdirs();
    }
    try (BufferedWriter bw = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
         PrintWriter writer = new PrintWriter(bw))
    {
      writer.println("filter\t" + String.join("\t", index.getFilter().getSpecs()));
      for (DataEntry entry : index.getEntries())
      {
        // A null technical code becomes an empty column, which readIndex turns back into null.
        writer.println("entry\t" + entry.getId() + "\t" + (entry.getTechCode() == null ? "" : entry.getTechCode())
          + "\t" + entry.getText());
      }
      for (Map.Entry<Integer, TreeSet<Integer>> feature : index.getFeatureMap().entrySet())
      {
        StringBuilder line = new StringBuilder("feature\t").append(feature.getKey());
        for (Integer id : feature.getValue())
        {
          line.append('\t').append(id);
        }
        writer.println(line);
      }
      // PrintWriter swallows IOExceptions, so checkError is what turns a failed write into
      // FILE_ERROR.
      if (writer.checkError())
      {
        throw new IOException("write failed");
      }
    }
    catch (IOException e)
    {
      throw new FfsException(FfsErrorCodes.FILE_ERROR, fileName, e);
    }
    // Set only after a complete write, so a failed write leaves the previous name.
    index.setFileName(fileName);
  }

  public static FfsIndex readIndex(String fileName) throws FfsException
  {
    FfsIndex index = null;
    try (BufferedReader reader = Files.newBufferedReader(Paths.get(fileName), StandardCharsets.UTF_8))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        // The limit -1 keeps trailing empty columns; e.g. "entry\t7\t\t" gives four columns with
        // an empty code and an empty text.
        String[] columns = line.split("\t", -1);
        // Lines are handled in file order: an entry or feature line before the filter line meets a
        // null index, and that NullPointerException is caught and reported as FILE_ERROR. Unknown
        // line kinds are ignored.
        if (columns[0].equals("filter"))
        {
          String[] specs = new String[columns.length - 1];
          System.arraycopy(columns, 1, specs, 0, specs.length);
          index = new FfsIndex(new FfsFilter(specs));
        }
        else if (columns[0].equals("entry"))
        {
          String techCode = columns[2].length() == 0 ? null : columns[2];
          index.putEntry(new DataEntry(Integer.parseInt(columns[1]), columns[3], techCode));
        }
        else if (columns[0].equals("feature"))
        {
          int feature = Integer.parseInt(columns[1]);
          for (int i = 2; i < columns.length; i++)
          {
            // addId files the ids in a TreeSet, so they read back ascending and duplicates
            // collapse.
            index.addId(feature, Integer.parseInt(columns[i]));
          }
        }
      }
    }
    catch (IOException | RuntimeException e)
    {
      throw new FfsException(FfsErrorCodes.FILE_ERROR, fileName, e);
    }
    // E.g. an empty file.
    if (index == null)
    {
      throw new FfsException(FfsErrorCodes.FILE_ERROR, fileName + ": no filter line");
    }
    index.setFileName(fileName);
    return index;
  }
}
