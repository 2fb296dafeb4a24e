package com.cr.compass.ffs;

import com.cr.compass.ffs.encoder.LatinEncoder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes the features by which texts are indexed and compared. Each spec is a window slid over
 * the normalized text: a '?' takes the character at its place into the feature, a '-' skips it.
 * "??" thus gives the letter pairs, "???" the triples, "?-?????" six letters around one left out,
 * which still match when that letter is mistyped.
 */
public class FfsFilter
{
  private static final LatinEncoder ENCODER = new LatinEncoder();

  private final String[] specs;

  public FfsFilter(String[] specs)
  {
    this.specs = specs;
  }

  public String[] getSpecs()
  {
    return specs;
  }

  /**
   * The filter with the specs of both filters, each once.
   */
  public FfsFilter union(FfsFilter other)
  {
    Set<String> all = new LinkedHashSet<String>();
    for (String spec : specs)
    {
      all.add(spec);
    }
    for (String spec : other.specs)
    {
      all.add(spec);
    }
    return new FfsFilter(all.toArray(new String[all.size()]));
  }

  /**
   * Upper case, accents written out, every run of other characters than letters and digits one
   * blank, and one blank before and after, so that word beginnings and ends make features too.
   * E.g. "Ärztin, Zahn-" gives " AERZTIN ZAHN ".
   */
  public static String normalize(String text)
  {
    // Starting with a blank merges leading punctuation into it and means the last character can
    // always be checked; an empty text gives " ".
    StringBuilder sb = new StringBuilder(" ");
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      // ASCII characters are kept as they are; others go through the encoder, which may give
      // several characters.
      String part = ch < 128 ? String.valueOf(ch) : ENCODER.encode(ch);
      for (int j = 0; j < part.length(); j++)
      {
        char c = part.charAt(j);
        if (Character.isLetterOrDigit(c))
        {
          sb.append(Character.toUpperCase(c));
        }
        else if (sb.charAt(sb.length() - 1) != ' ')
        {
          sb.append(' ');
        }
      }
    }
    if (sb.charAt(sb.length() - 1) != ' ')
    {
      sb.append(' ');
    }
    return sb.toString();
  }

  /**
   * The distinct features of the text, one array per spec in the order of the specs.
   */
  public int[][] getFeaturesPerSpec(String text)
  {
    String normalized = normalize(text);
    int[][] result = new int[specs.length][];
    for (int s = 0; s < specs.length; s++)
    {
      String spec = specs[s];
      Set<Integer> features = new LinkedHashSet<Integer>();
      // A spec longer than the normalized text gives no features.
      for (int start = 0; start + spec.length() <= normalized.length(); start++)
      {
        // The spec and '|' prefix the feature, so the same letters taken by different specs are
        // different features.
        StringBuilder feature = new StringBuilder(spec).append('|');
        boolean blankOnly = true;
        for (int k = 0; k < spec.length(); k++)
        {
          if (spec.charAt(k) == '?')
          {
            char c = normalized.charAt(start + k);
            feature.append(c);
            blankOnly &= c == ' ';
          }
        }
        // A window that takes only blanks is no feature: with spec "?" the blanks around words
        // would otherwise match every text.
        if (!blankOnly)
        {
          // The feature is the hash code of that string, e.g. of "??|AB" for the pair AB.
          features.add(Integer.valueOf(feature.toString().hashCode()));
        }
      }
      result[s] = toArray(features);
    }
    return result;
  }

  /**
   * The distinct features of the text over all specs.
   */
  public int[] getFeatures(String text)
  {
    Set<Integer> all = new LinkedHashSet<Integer>();
    for (int[] perSpec : getFeaturesPerSpec(text))
    {
      for (int feature : perSpec)
      {
        all.add(Integer.valueOf(feature));
      }
    }
    return toArray(all);
  }

  private static int[] toArray(Set<Integer> set)
  {
    int[] array = new int[set.size()];
    int i = 0;
    for (Integer value : set)
    {
      array[i++] = value.intValue();
    }
    return array;
  }

  public String toString()
  {
    return String.join(",", specs);
  }
}
