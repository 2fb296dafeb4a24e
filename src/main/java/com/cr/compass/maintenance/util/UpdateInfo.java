/*
 * Carries the before and after state of one update: the old and new database entry, the assessment
 * info for each, and the list of event types that changed. It only stores and returns these
 * values; the no-argument constructor leaves every field null for the setters to fill.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;

import java.util.List;

public class UpdateInfo
{
	private DBEntry nuEntry; 
	private AssessmentInfo nuAssessInfo;

	private DBEntry oldEntry; 
	private AssessmentInfo oldAssessInfo;

	private List<EventType> changedEventTypes;

	public UpdateInfo()
	{
	}

	/**
	 * Arguments come old first, then new; the list is stored as given, not copied.
	 */
	public UpdateInfo(DBEntry oE, AssessmentInfo oAi, DBEntry nE, AssessmentInfo nAi, List<EventType> cEt)
	{
		this.nuAssessInfo = nAi;
		this.nuEntry = nE;
		
		this.oldAssessInfo = oAi;
		this.oldEntry = oE;
		
		this.changedEventTypes = cEt;
	}
	
	public List<EventType> getChangedEventTypes() { return changedEventTypes; }

	public AssessmentInfo getNewAssessInfo() { return nuAssessInfo; }

	public DBEntry getNewEntry() { return nuEntry; }

	public AssessmentInfo getOldAssessInfo() { return oldAssessInfo; }

	public DBEntry getOldEntry() { return oldEntry; }

	public void setChangedEventTypes(List<EventType> changedEventTypes) { this.changedEventTypes = changedEventTypes; }

	public void setNewAssessInfo(AssessmentInfo newAssessInfo) { nuAssessInfo = newAssessInfo; }

	public void setNewEntry(DBEntry newEntry) { nuEntry = newEntry; }

	public void setOldAssessInfo(AssessmentInfo oldAssessInfo) { this.oldAssessInfo = oldAssessInfo; }

	public void setOldEntry(DBEntry oldEntry) { this.oldEntry = oldEntry; }
}
