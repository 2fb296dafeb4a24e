/*
 * Writes a small tab-separated data file into a temporary folder, sends prepare, search and update
 * commands as XML text through Ffs.processRequest and reads the answers back as DOM elements.
 * Every command carries the same system, group and language attributes, so a later prepare
 * replaces the index the next search uses; removeIndex deletes that index file afterwards and
 * drops the group's key from FfsIndex. codeFilterAndWildcardSearch alone skips the command layer,
 * driving Searcher directly and building a SearchResult to test its filter.
 */
package com.cr.compass.ffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cr.compass.ffs.execute.Ffs;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Indexes a handful of occupations from a data file and searches them with the commands the
 * search server and DoFfs run (Ffs.processRequest over an XML command element).
 */
public class FfsSearchTest
{
  /**
   * Spliced into every command, so prepare, search and update all address the index that
   * removeIndex deletes.
   */
  private static final String GROUP = "systemId=\"FFSTEST\" groupId=\"2139\" language=\"de\"";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String dataFile;

  @Before
  public void writeData() throws Exception
  {
    // Tab-separated id, text and code under a header line: an exact target (1), a name the
    // misspelt search must drop (2), an umlaut (3) and a close neighbour of Ackerbauer (4).
    File file = folder.newFile("occupations.txt");
    Files.write(file.toPath(), ("# id\ttext\ttechCode\n"
      + "1\tAckerbauer\t6111\n"
      + "2\tZahnarzt\t2261\n"
      + "3\tB\u00e4cker\t7512\n"
      + "4\tAckerbautechniker\t3142\n"
      + "5\tBauarbeiter\t9313\n").getBytes(StandardCharsets.UTF_8));
    dataFile = file.getAbsolutePath();
  }

  @After
  public void removeIndex()
  {
    FfsControl control = new FfsControl();
    control.setSystemId("FFSTEST");
    control.setGroupId(2139);
    control.setLanguage("de");
    // Same system, group and language as GROUP, so this is the file name prepare wrote to.
    File index = new File(FileDataAccess.getIndexFilename(control));
    index.delete();
    // the FFS directory goes too where the test made it (deleting fails if it holds more)
    index.getParentFile().delete();
    FfsIndex.forget(control.getIndexKey());
  }

  private Element run(String command)
  {
    // Parses the command, runs it and parses the answer text back so tests can read attributes; an
    // FfsException thrown by processRequest passes straight out to the caller.
    Node node = new DomParser(true, false).getDom(command).getDocumentElement();
    String result = new Ffs().processRequest(node).toString();
    return new DomParser(true, false).getDom(result).getDocumentElement();
  }

  private void prepare(String attributes)
  {
    run("<prepare " + GROUP + " dataFile=\"" + dataFile + "\" " + attributes + "/>");
  }

  /** The ids of the candidates, best first. */
  private List<String> search(String searchString, String attributes)
  {
    Element result = run("<search " + GROUP + " searchString=\"" + searchString + "\" " + attributes + "/>");
    List<String> ids = new ArrayList<String>();
    NodeList candidates = result.getElementsByTagName("candidate");
    for (int i = 0; i < candidates.getLength(); i++)
    {
      ids.add(((Element) candidates.item(i)).getAttribute("id"));
    }
    return ids;
  }

  @Test
  public void misspeltNameFindsIntendedEntryFirstAndDropsUnrelated()
  {
    prepare("dbType=\"occupations\"");
    List<String> ids = search("Akerbauer", "minQuality=\"350\"");
    assertEquals("1", ids.get(0));
    assertFalse(ids.contains("2"));
  }

  @Test
  public void sameNameApartFromSpellingOfUmlautIsUniqueMatch()
  {
    prepare("dbType=\"occupations\"");
    Element result = run("<search " + GROUP + " searchString=\"BAECKER\" minQuality=\"350\"/>");
    Element first = (Element) result.getElementsByTagName("candidate").item(0);
    assertEquals("3", first.getAttribute("id"));
    // BAECKER, in capitals and with ae for ä, scores the full 1000 against 'Bäcker'.
    assertEquals("1000", first.getAttribute("quality"));
    assertEquals("1", result.getAttribute("numberOfUnique"));
  }

  @Test
  public void filterSpecsDecideWhatMatches()
  {
    // single letters: the letters of "Ackerbauer" in another order match it
    prepare("filter=\"?\"");
    // 'Reuabrekca' is 'Ackerbauer' backwards; with single-letter features it still reaches quality
    // 900.
    assertEquals("1", search("Reuabrekca", "minQuality=\"900\"").get(0));
    // letter triples: the same string shares nothing with it
    prepare("filter=\"???\"");
    assertTrue(search("Reuabrekca", "minQuality=\"350\"").isEmpty());
  }

  @Test
  public void resultsAreCutAtMinQualityAndMaxResults()
  {
    prepare("dbType=\"occupations\"");
    List<String> all = search("Akerbauer", "minQuality=\"350\"");
    assertEquals("4", all.get(1));
    // Quality of the second candidate as the occupations filter computes it; a minQuality one
    // above it, for example 601 where it is 600, leaves only the first candidate, just as
    // maxResults 1 does.
    int secondQuality = Searcher.quality(FfsDbType.OCCUPATIONS.getFilter(), "Akerbauer", "Ackerbautechniker");
    assertEquals(all.subList(0, 1), search("Akerbauer", "minQuality=\"" + (secondQuality + 1) + "\""));
    assertEquals(all.subList(0, 1), search("Akerbauer", "minQuality=\"350\" maxResults=\"1\""));
  }

  @Test
  public void indexWrittenByPrepareServesLaterSearches()
  {
    // With keepInMemory false the search must read the index from the file prepare wrote.
    prepare("dbType=\"occupations\" keepInMemory=\"false\"");
    assertEquals("1", search("Ackerbauer", "").get(0));
  }

  @Test
  public void updateFilesEntryUnderItsNewName()
  {
    prepare("dbType=\"occupations\"");
    // reason names the text being replaced and searchString the new one; the second update, with
    // an empty searchString, leaves nothing found for the new name.
    run("<update " + GROUP + " id=\"2\" reason=\"Zahnarzt\" searchString=\"Kieferorthop\u00e4de\"/>");
    // The ae spelling finds the ä of the new name.
    assertEquals("2", search("Kieferorthopaede", "").get(0));
    assertFalse(search("Zahnarzt", "").contains("2"));
    run("<update " + GROUP + " id=\"2\" reason=\"Kieferorthop\u00e4de\" searchString=\"\"/>");
    assertTrue(search("Kieferorthopaede", "").isEmpty());
  }

  /**
   * As a screen with a filter string does: the filter keeps the entries of the code level it asks
   * for, so the unique hit one level up goes; searched with '*', the entries below it are unique
   * hits themselves.
   */
  @Test
  public void codeFilterAndWildcardSearch() throws Exception
  {
    File file = folder.newFile("hierarchy.txt");
    Files.write(file.toPath(), ("11\tAckerbauer\t611\n"
      + "12\tAckerbauer Getreide\t6111\n"
      + "13\tAckerbauer Gem\u00fcse\t6112\n"
      + "14\tAckerbautechniker\t3142\n").getBytes(StandardCharsets.UTF_8));
    dataFile = file.getAbsolutePath();
    // dataFile now points at this file, whose lines have no header.
    prepare("dbType=\"occupations\"");
    FfsControl control = new FfsControl();
    control.setSystemId("FFSTEST");
    control.setGroupId(2139);
    control.setLanguage("de");

    SearchResult result = search(control, "Ackerbauer");
    assertEquals(1, result.getNumberOfUnique());
    // Of the codes 611, 6111, 6112 and 3142 two candidates remain, and the one quality-1000 hit is
    // not among them.
    result.filter("6???");
    assertEquals(2, result.getCandidates().length);
    assertEquals(0, result.getNumberOfUnique());

    result = search(control, "Ackerbauer*");
    result.filter("6???");
    assertEquals(2, result.getCandidates().length);
    // Both remaining candidates now score 1000.
    assertEquals(2, result.getNumberOfUnique());
  }

  private static SearchResult search(FfsControl control, String searchString)
  {
    Searcher searcher = new Searcher(control);
    searcher.init();
    searcher.search1(searchString);
    // Copies only the valid results and counts as unique each candidate of quality 1000, the score
    // the umlaut test sees for its one unique hit.
    Candidate[] candidates = new Candidate[searcher.getValidResults()];
    System.arraycopy(searcher.getResults(), 0, candidates, 0, candidates.length);
    int unique = 0;
    for (Candidate candidate : candidates)
    {
      unique += candidate.getQuality() == 1000 ? 1 : 0;
    }
    SearchResult result = new SearchResult();
    result.setCandidates(candidates);
    result.setNumberOfUnique(unique);
    return result;
  }

  @Test
  public void faultyCommandsAreRejectedWithTheirCode()
  {
    try
    {
      // A search without searchString fails with MISSING_PARAMETER; an element name processRequest
      // does not know, here find, fails with UNKNOWN_COMMAND.
      run("<search " + GROUP + "/>");
      fail("search without searchString");
    }
    catch (FfsException e)
    {
      assertEquals(FfsErrorCodes.MISSING_PARAMETER, e.getErrorCode());
    }
    try
    {
      run("<find " + GROUP + "/>");
      fail("unknown command");
    }
    catch (FfsException e)
    {
      assertEquals(FfsErrorCodes.UNKNOWN_COMMAND, e.getErrorCode());
    }
  }
}
