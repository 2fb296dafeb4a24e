package com.cr.compass.operational;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.Loggable;

public class Source implements Loggable
{
  private String xmlID=null;
  private SourceType lnkSourceType;
  private CaseObject relatedCaseObject;

  private boolean complete;

    //////////////////////////////////////////////////////////////
  /**
   * Instantiates a Source.
   *
   */
  public static Source create (Proposal proposalParameter)
  {
    Source	s   = new Source();

    // Every source is registered with the proposal as soon as it is created.
    proposalParameter.addSource(s);

    return s;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Instantiates a Source and sets its SourceType.<br>
   * A free ID for this source is taken from the proposal.
   */
  public static Source createAndSetType (Proposal proposalParameter, SourceType so)
  {
    // The free id is taken from the proposal before the source is created and registered.
    String     sID = proposalParameter.getFreeSourceId();
    Source s   = create(proposalParameter);
    s.setSourceType(so);
    s.setXmlID(sID);

    return s;
  }

  //////////////////////////////////////////////////////////////
  /**
   * Instantiates a Source and sets its SourceType and ID.
   */
  public static Source createAndSetTypeAndID(Proposal proposalParameter, SourceType so, String xmlIDParam)
  {
    Source s = create(proposalParameter);
    s.setSourceType(so);
    s.setXmlID(xmlIDParam);

    return s;
  }

  @Override
  public String getLogName()
  {
    // Requires a source type to be set. Otherwise this call throws a NullPointerException.
    return getSourceType().getLogName() + " "+getXmlID();
  }

  public CaseObject getRelatedCaseObject()
  {
  return relatedCaseObject;
  }

  ////////////////////////////////////////////////////////////////////
  /**
   * Returns the short log name, which is the same as the log name.
   */
  @Override
  public String getShortLogName()
  {
    return getLogName();
  }

  public SourceType getSourceType()
  {
    return lnkSourceType;
  }

  /**
   * Returns the 'complete'-Boolean Information of this source, but
   * possibly updated by the current source.
   * E.g.: returns 'false' if 'complete' of this source says 'true'
   * but this source is not case generating while the current source is.
   */
  public boolean getUpdatedCompleteInfo(Proposal proposalParameter)
  {
    Source currentSource = proposalParameter.getCurrentSource();

    // The current source keeps its own flag. Any other source counts as complete only if it is
    // flagged complete and is not a non-case-generating source judged against a case-generating
    // current source.
    if (currentSource==this) return isComplete();
    if (isComplete())
    {
      // For example, a complete source whose type is not case generating gives false while the
      // current source's type is case generating.
      if (currentSource.getSourceType().isCaseGenerating()
          && !getSourceType().isCaseGenerating())
        return false;
      return true;
    }
    return false;
  }

  public String getXmlID()
  {
  return xmlID;
  }

  public boolean isComplete()
    {
    return complete;
    }

  public void setComplete(boolean complete)
    {
    this.complete = complete;
    }

  public void setRelatedCaseObject (CaseObject relatedCaseObject)
  {
    this.relatedCaseObject = relatedCaseObject;
  }

  public void setSourceType(SourceType sot)
  {
    lnkSourceType=sot;
  }

  public void setXmlID(String ID)
  {
    xmlID=ID;
  }
}
