package com.cr.compass.ffs.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File helpers of the search engine.
 */
public final class FileUtil
{
  private FileUtil()
  {
  }

  /**
   * The whole file as text (UTF-8).
   * @throws IOException if the file cannot be read
   */
  public static String fileToString(String fileName) throws IOException
  {
    // The whole file is held in memory. It is decoded as UTF-8 whatever the platform default;
    // malformed bytes become replacement characters.
    return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
  }
}
