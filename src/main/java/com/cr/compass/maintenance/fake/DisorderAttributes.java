package com.cr.compass.maintenance.fake;

/**
 * Plain data holder for the attributes of one disorder. Dates and values are kept as Strings
 * exactly as they were given, with no parsing or checks.
 */
public class DisorderAttributes {
	
	private String name;
	private String key;
	private String analog;
	private String author;
	private String dateModified;
	private String aidsValue;
	private String aidsDuration;
	private String organCategory;
	private boolean hospitalAdmiss;
	private boolean healthRelevant;
	/**
	 * Starts as false unless the full constructor or setRepetition sets it.
	 */
	private boolean repetition = false;
	private String comment;
	
	public DisorderAttributes() {
	}
	
	/**
	 * Takes every field in one call. The booleans are stored as given.
	 */
	public DisorderAttributes(String name, String key, String analog,
			String author, String dateModified, String aidsValue,
			String aidsDuration, String organCategory, boolean hospitalAdmiss,
			boolean healthRelevant, boolean repetition, String comment) {
		super();
		this.name = name;
		this.key = key;
		this.analog = analog;
		this.author = author;
		this.dateModified = dateModified;
		this.aidsValue = aidsValue;
		this.aidsDuration = aidsDuration;
		this.organCategory = organCategory;
		this.hospitalAdmiss = hospitalAdmiss;
		this.healthRelevant = healthRelevant;
		this.repetition = repetition;
		this.comment = comment;
	}
	
	/**
	 * Gets the aidsDuration
	 * @return Returns a String
	 */
	public String getAidsDuration() {
		return aidsDuration;
	}
	/**
	 * Gets the aidsValue
	 * @return Returns a String
	 */
	public String getAidsValue() {
		return aidsValue;
	}
	/**
	 * Gets the analog
	 * @return Returns a String
	 */
	public String getAnalog() {
		return analog;
	}
	/**
	 * Gets the author
	 * @return Returns a String
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * Gets the comment
	 * @return Returns a String
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * Gets the dateModified
	 * @return Returns a String
	 */
	public String getDateModified() {
		return dateModified;
	}
	/**
	 * Gets the key
	 * @return Returns a String
	 */
	public String getKey() {
		return key;
	}
	/**
	 * Gets the name
	 * @return Returns a String
	 */
	public String getName() {
		return name;
	}
	/**
	 * Gets the organCategory
	 * @return Returns a String
	 */
	public String getOrganCategory() {
		return organCategory;
	}
	/**
	 * Gets the healthRelevant
	 * @return Returns a boolean
	 */
	public boolean isHealthRelevant() {
		return healthRelevant;
	}
	/**
	 * Gets the hospitalAdmiss
	 * @return Returns a boolean
	 */
	public boolean isHospitalAdmiss() {
		return hospitalAdmiss;
	}
	/**
	 * Gets the repetition
	 * @return Returns a boolean
	 */
	public boolean isRepetition() {
		return repetition;
	}
	/**
	 * Sets the aidsDuration
	 * @param aidsDuration The aidsDuration to set
	 */
	public void setAidsDuration(String aidsDuration) {
		this.aidsDuration = aidsDuration;
	}
	/**
	 * Sets the aidsValue
	 * @param aidsValue The aidsValue to set
	 */
	public void setAidsValue(String aidsValue) {
		this.aidsValue = aidsValue;
	}
	/**
	 * Sets the analog
	 * @param analog The analog to set
	 */
	public void setAnalog(String analog) {
		this.analog = analog;
	}
	/**
	 * Sets the author
	 * @param author The author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * Sets the comment
	 * @param comment The comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Sets the dateModified
	 * @param dateModified The dateModified to set
	 */
	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}
	/**
	 * Sets the healthRelevant
	 * @param healthRelevant The healthRelevant to set
	 */
	public void setHealthRelevant(boolean healthRelevant) {
		this.healthRelevant = healthRelevant;
	}
	/**
	 * Sets the hospitalAdmiss
	 * @param hospitalAdmiss The hospitalAdmiss to set
	 */
	public void setHospitalAdmiss(boolean hospitalAdmiss) {
		this.hospitalAdmiss = hospitalAdmiss;
	}
	/**
	 * Sets the key
	 * @param key The key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Sets the name
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Sets the organCategory
	 * @param organCategory The organCategory to set
	 */
	public void setOrganCategory(String organCategory) {
		this.organCategory = organCategory;
	}
	/**
	 * Sets the repetition
	 * @param repetition The repetition to set
	 */
	public void setRepetition(boolean repetition) {
		this.repetition = repetition;
	}

	/**
	 * Returns only the name, so lists show the disorder by name. It returns null when the name was
	 * never set, as with the no-argument constructor.
	 */
	public String toString() {
		return this.name;
	}
}
