package com.cr.compass.server.general;

/**
 * Holds the values a client gives at registration. The fields are package-visible and have no
 * defaults, so the no-argument constructor leaves them all null.
 */
public class RegistrationInformation {
	/**
	 * The api name must match one of the names known to GeneralServicePortal.determineApi,
	 * ignoring case and surrounding spaces.
	 */
	String api;
	/**
	 * A null value here makes every api except SEARCH_API fail with MissingSystemSpecification.
	 */
	String systemID;
	String subSystemID;
	String dbUserModel;
	String dbPassWordModel;
	String dbUserCases;
	String dbPasswordCases;

	/**
	 * The arguments are in the order api, systemID, subSystemID, then the model credentials, then
	 * the cases credentials; swapping same-type strings would not be caught by the compiler.
	 */
	public RegistrationInformation(
		String api,
		String systemID,
		String subSystemID,
		String dbUserModel,
		String dbPassWordModel,
		String dbUserCases,
		String dbPasswordCases) {
			
		super();
		this.api = api;
		this.systemID = systemID;
		this.subSystemID = subSystemID;
		this.dbUserModel = dbUserModel;
		this.dbPassWordModel = dbPassWordModel;
		this.dbUserCases = dbUserCases;
		this.dbPasswordCases = dbPasswordCases;
	}

	public RegistrationInformation() {
		super();
	}

	/**
	 * @return the api
	 */
	public String getApi() {
		return api;
	}

	/**
	 * @return the dbPassWordModel
	 */
	public String getDbPassWordModel() {
		return dbPassWordModel;
	}

	/**
	 * @return the dbPasswordCases
	 */
	public String getDbPasswordCases() {
		return dbPasswordCases;
	}

	/**
	 * @return the dbUserCases
	 */
	public String getDbUserCases() {
		return dbUserCases;
	}

	/**
	 * @return the dbUserModel
	 */
	public String getDbUserModel() {
		return dbUserModel;
	}

	/**
	 * @return the subSystemID
	 */
	public String getSubSystemID() {
		return subSystemID;
	}

	/**
	 * @return the systemID
	 */
	public String getSystemID() {
		return systemID;
	}

	/**
	 * @param api
	 *            the api to set
	 */
	public void setApi(String api) {
		this.api = api;
	}

	/**
	 * @param dbPassWordModel
	 *            the dbPassWordModel to set
	 */
	public void setDbPassWordModel(String dbPassWordModel) {
		this.dbPassWordModel = dbPassWordModel;
	}

	/**
	 * @param dbPasswordCases
	 *            the dbPasswordCases to set
	 */
	public void setDbPasswordCases(String dbPasswordCases) {
		this.dbPasswordCases = dbPasswordCases;
	}

	/**
	 * @param dbUserCases
	 *            the dbUserCases to set
	 */
	public void setDbUserCases(String dbUserCases) {
		this.dbUserCases = dbUserCases;
	}

	/**
	 * @param dbUserModel
	 *            the dbUserModel to set
	 */
	public void setDbUserModel(String dbUserModel) {
		this.dbUserModel = dbUserModel;
	}

	/**
	 * @param subSystemID
	 *            the subSystemID to set
	 */
	public void setSubSystemID(String subSystemID) {
		this.subSystemID = subSystemID;
	}

	/**
	 * @param systemID
	 *            the systemID to set
	 */
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

}
