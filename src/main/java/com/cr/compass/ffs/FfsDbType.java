package com.cr.compass.ffs;

/**
 * The kind of data a group holds; each kind has the filter its names are indexed with unless a
 * prepare names another.
 */
public final class FfsDbType
{
  public static final FfsDbType DEFAULT = new FfsDbType("default", new String[] {"??", "???"});
  public static final FfsDbType BRANCHES = new FfsDbType("branches", new String[] {"?"});
  public static final FfsDbType DISORDERS = new FfsDbType("disorders", new String[] {"???", "????", "?????", "?-?????"});
  public static final FfsDbType OCCUPATIONS = new FfsDbType("occupations", new String[] {"??", "???", "????"});

  /**
   * The order here is the order of the specs in getAllFilters: ??, ???, ?, ????, ?????, ?-?????.
   */
  private static final FfsDbType[] ALL = {DEFAULT, BRANCHES, DISORDERS, OCCUPATIONS};

  private final String name;
  private final FfsFilter filter;

  /**
   * Private, so the four constants are the only instances and may be compared with ==.
   */
  private FfsDbType(String name, String[] specs)
  {
    this.name = name;
    this.filter = new FfsFilter(specs);
  }

  /**
   * The type of the given name (case ignored); null or an empty name gives DEFAULT.
   * @throws FfsException for an unknown name
   */
  public static FfsDbType getDbType(String name) throws FfsException
  {
    if (name == null || name.length() == 0)
    {
      return DEFAULT;
    }
    for (FfsDbType type : ALL)
    {
      // Names are matched ignoring case, so "Disorders" gives DISORDERS.
      if (type.name.equalsIgnoreCase(name))
      {
        return type;
      }
    }
    throw new FfsException(FfsErrorCodes.INVALID_PARAMETER, "dbType " + name);
  }

  /**
   * The specs of all kinds: a search of data indexed elsewhere, whose filter is not known here,
   * looks up these features (those the data was not indexed with find nothing).
   */
  public static FfsFilter getAllFilters()
  {
    FfsFilter all = ALL[0].filter;
    for (int i = 1; i < ALL.length; i++)
    {
      all = all.union(ALL[i].filter);
    }
    return all;
  }

  public String getName()
  {
    return name;
  }

  public FfsFilter getFilter()
  {
    return filter;
  }
}
