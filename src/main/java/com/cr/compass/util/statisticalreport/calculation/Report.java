package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The superclass of all report classes. Does not give an instance of this class, 
 * because it is an abstract class.
 */
public abstract class Report implements Constants, CaseXMLConstants{

	private String systemId;
	private String subId;
	
	private Locale locale;
	
	private String reportTypeId;

	private Date startDate;
	private Date endDate;
	
	private File lineFile;
	private File colFile;
	
	//Non Database-specific objects
	private ObjectManager om;
	
	protected OutputColumns outCol;
	protected OutputLines outLines;
	protected ListGenerator listG;
	
	protected Node root;
	
	protected Hashtable objectList;
	protected ArrayList objectKeyList;
	protected Hashtable caseRisks;
	
	protected Hashtable relationsFrom;
	protected Hashtable relationsTo;
	
	protected ArrayList outputList;	
	protected ArrayList detailList;
	
	private DatabaseCaseManager dbcm;
	
	
	
	protected Hashtable hashCount;
	
 
	/**
	 * Constructor method.
	 */
	public Report(String reportTypeId, DatabaseCaseManager dbcm,
			String systemId, String subId, Locale locale, Date startDate, Date endDate,
			File lineFile, File colFile){
		
		setReportTypeId(reportTypeId);
		setDbCaseManager(dbcm);
		
		setSystemId(systemId);
		setSubId(subId);
		
		this.locale = locale;
		
		this.startDate = startDate;
		this.endDate = endDate;
		
		this.lineFile = lineFile;
		this.colFile = colFile;
		
		// The ObjectManager is created before initialize() so subclasses can rely on getOm() from
		// then on; both run inside the constructor, before any subclass constructor body.
		this.om = this.createObjectManager();
		initialize();
	}
	
	
	/**
	 * Creates the ObjectManager to use for the report.
	 * 
	 * @return	the ObjectManager instance
	 */
	public ObjectManager createObjectManager(){
		// Built from the systemId, so setSystemId must have run before this call.
		return ObjectManager.create(this.getSystemId(), false, false);
	}
	
	
	/**
	 * Gives a list with all case ids of cases in the subId.
	 * 
	 * @return		the list of all caseIds in a ArrayList
	 */
	protected ArrayList getAllCaseIds(){
		ArrayList caseRs = new ArrayList();
		// Every id comes from the subId given to the constructor; the date filter is applied
		// later, per result.
		Iterator it = this.getDbCaseManager().getAllResultIDsSQL(this.getSubId());
		while (it.hasNext()){
			caseRs.add((String)it.next());
		}
		
		return caseRs;
	}

	
	/**
	 * Searches the Benefit Node for the corresponding BenefitId Attribute.
	 * 
	 * @param nodeId	the hash key of the benefit node
	 * @return			the benefit id
	 */
	protected String getBenIdFromNode(String nodeId){
		String benId = " ";
		NodeList benChildren;
		Node currentNode;
		int stop = 0;
		
		
		// Assumes nodeId is a key of objectList, filled by getXMLElements; an unknown key throws a
		// NullPointerException here.
		benChildren = ((Node)objectList.get(nodeId)).getChildNodes();
		// Stops at the first child whose TypeId is "11"; later matches are ignored.
		for (int i = 0; i < benChildren.getLength() && stop == 0; i++){
			currentNode = benChildren.item(i);
			if (currentNode.getAttributes().getNamedItem("TypeId").getNodeValue().equals("11")){
				
				// Reads the Id two levels below the matching child, so that child must have a
				// first child with a first child carrying an Id attribute.
				benId = currentNode.getFirstChild().getFirstChild().getAttributes().getNamedItem("Id").getNodeValue();
				stop = 1;
					
			}
		}
		
		// Returns a single blank when no child matches; callers that turn this into an Integer
		// then get a NumberFormatException.
		return benId;
	}

	
	/**
	 * Returns the filename for the column file.
	 * 
	 * @return		the filename of the column File
	 */
	public File getColFile() {
		return colFile;
	}
	
	
	/**
	 * Returns the column headings from the OutputColumns object.
	 * 
	 * @return		the list of the column headings
	 */
	public ArrayList getColumnHeader(){
		return outCol.getColHeadings();
	}
	
	
	/**
	 * Returns the used DatabaseCaseManager instance.
	 * 
	 * @return		the DatabaseCaseManager
	 */
	 public DatabaseCaseManager getDbCaseManager() {
		return dbcm;
	}
	
	
	/**
	 * Gives the detailList list.
	 * 
	 * @return		the detailList
	 */
	public ArrayList getDetailList() {
		return detailList;
	}
	
	
	/**
	 * Returns the endDate.
	 * 
	 * @return		the endDate of the statistical report
	 */
	public Date getEndDate() {
		return endDate;
	}
	
	
	/**
	 * Returns the filename for the line file.
	 * 
	 * @return		the filename of the line File
	 */
	public File getLineFile() {
		return lineFile;
	}
	
	public File getLines() {
		return lineFile;
	}
	
	
	/**
	 * Abstract method for method to get the list generator.
	 * 
	 * @return		the list generator object
	 */
	public abstract ListGenerator getListGenerator();


	/**
	 * Returns the used Locale.
	 * 
	 * @return		the used locale
	 */
	public Locale getLocale() {
		return locale;
	}
	
	
	/**
	 * Returns the used ObjectManager.
	 * 
	 * @return		the used ObjectManager
	 */
	public ObjectManager getOm() {
		return om;
	}
	
	
	/**
	 * Returns the outCol.
	 * 
	 * @return		the OutputColumns
	 */
	public OutputColumns getOutCol() {
		return outCol;
	}
	
	
	/**
	 * Returns the outLines.
	 * 
	 * @return		the OutputLines
	 */
	public OutputLines getOutLines() {
		return outLines;
	}
	
	
	/**
	 * Returns the outputList.
	 * 
	 * @return		the outputList
	 */
	public ArrayList getOutputList() {
		return outputList;
	}

	/**
	 * Returns the reportTypeId.
	 * 
	 * @return		the reportTypeId
	 */
	public String getReportTypeId() {
		return reportTypeId;
	}


	/**
	 * Returns the <Result> root node.
	 * 
	 * @return		the Node instance
	 */
	public Node getRoot() {
		return root;
	}


	/**
	 * Returns the startDate.
	 * 
	 * @return		the startDate of the statistical report
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Returns the subId used for the report.
	 * 
	 * @return		the subId
	 */
	
	public String getSubId(){
		return subId;
	}
	
	
	/**
	 * Returns the systemId used for the report.
	 * 
	 * @return		the systemId
	 */
	public String getSystemId(){
		return systemId;
	}


	/**
	 * Abstract method to get all the elements needed for the report.
	 */
	protected abstract void getXMLElements();
	

	/**
	 * Initializes the outputList and the detailList.
	 */
	protected void initialize(){
		
		// Fresh lists here keep getOutputList and getDetailList non-null even when run() is never
		// called.
		outputList = new ArrayList();
		detailList = new ArrayList();

	}
	
	/**
	 * Initializes OutputColumns and OutputBenefits
	 * 
	 * @return		the error number
	 */
	protected abstract int initializeColumnsAndBenefits();

	/**
	 * Abstract method to parse the result string.
	 * 
	 * @param result	the benefit result as string
	 */
	protected abstract void parseResultString(String result);

	
	/**
	 * Prints the result table.
	 */
	protected void printResult(){
		
		//Header
		for (Iterator it = this.outCol.getColHeadings().iterator(); it.hasNext();) {
			System.out.print(it.next()+"\t");			
		}
		
		//Columns
		for (Iterator it = this.outputList.iterator(); it.hasNext();) {
			System.out.print("\n");			
			for (Iterator b = ((ArrayList)it.next()).iterator(); b.hasNext();) {
				System.out.print(b.next()+"\t");
			}
	
		}
		
		//Details
		for (Iterator it = this.detailList.iterator(); it.hasNext();) {
			System.out.print("\n");	
			ArrayList detailTable = (ArrayList)it.next();
			
			// Starts at 1 because index 0 of a detail table lines up with the first column
			// heading, which is not a detail column.
			for(int k = 1; k < detailTable.size(); k++){
				System.out.println(outCol.getColHeadings().get(k));
				
				ArrayList detailColumn = (ArrayList)detailTable.get(k);
				for (int l = 0; l < detailColumn.size(); l++){
					EvidenceDetail detailRow = (EvidenceDetail )detailColumn.get(l);
					System.out.println(detailRow.getQuestNo()+"\t" +detailRow.getQuestName()+"\t" +detailRow.getQuestCount());

				}
			}
		
		}
	}
	
	
	
	/**
	 * Check to see whether the result date is inbetween the report start 
	 * date and the report stop date.
	 * 
	 * @return		true for inbetween, false otherwise
	 */
	protected boolean resultInDatePeriod(){
		boolean between = false;
		// Requires getRoot() to be set and to carry an AssessmentDate of at least eight
		// characters, starting with yyyyMMdd.
		String dv = getRoot().getAttributes().getNamedItem("AssessmentDate").getNodeValue();
		DateFormat df = DateFormat.getDateInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Only the date part is kept, so any time of day after the first eight characters is
		// ignored.
		dv = dv.substring(0,8);

		// The eight-digit yyyyMMdd strings sort like the dates they stand for, so string
		// comparison works; both ends are inclusive, e.g. "20240101" lies between start 20240101
		// and end 20240131.
		if (dv.compareTo(sdf.format(startDate)) >= 0 
			&& dv.compareTo(sdf.format(endDate)) <= 0 ){
			between = true;
		}
		return between;
	}



	/**
	 * Runs through all the results, and calculates what it needs.
	 */
	public void run(){
		ArrayList caseIds = getAllCaseIds();
		String result;
		
		for (Iterator it = caseIds.iterator(); it.hasNext();) {
			// Each result is parsed as it is read; the subclass accumulates counts across all
			// cases.
			result = getDbCaseManager().getOneResult((String)it.next(), this.getSubId());
				
			parseResultString(result);
			
		}
		
		// The list generator is built only after every case is parsed, so it sees the complete
		// counts.
		listG = getListGenerator();
		outputList = listG.createOutList();
		detailList = listG.getDetailList();
	}


	/**
	 * Sets the dbcm.
	 * 
	 * @param dbcm  the dbcm to set
	 */
	public void setDbCaseManager(DatabaseCaseManager dbcm) {
		this.dbcm = dbcm;
	}



	/**
	 * Sets the locale.
	 * 
	 * @param locale  the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}



	/**
	 * Sets the outCol.
	 * 
	 * @param outCol  the outCol to set
	 */
	public void setOutCol(OutputColumns outCol) {
		this.outCol = outCol;
	}


	/**
	 * Sets the reportTypeId.
	 * 
	 * @param reportTypeId	the reportTypeId to set
	 */
	public void setReportTypeId(String reportTypeId) {
		this.reportTypeId = reportTypeId;
	}


	/**
	 * Sets the root element.
	 * 
	 * @param root		the root Element instance
	 */
	public void setRoot(Node root) {
		this.root = root;
	}
	
	protected void setRootElement(String resultString){
		DomParser parser = new DomParser(true, false);		
		// If parsing fails and doc is null, the exception is caught and root keeps its previous
		// value.
		Document doc = parser.getDom(resultString); 
		
		try {
			root = doc.getDocumentElement();
		} catch (Exception e) {
			System.out.println("Document does not exist or cannot be parsed!");
		} 

	}
	
	/**
	 * Sets the subId for the report.
	 * 
	 * @param subId		the subId to set
	 */
	public void setSubId(String subId){
		this.subId = subId;
	}
	
	
	/**
	 * Sets the systemId for the report.
	 * 
	 * @param systemId	the systemId to set
	 */
	public void setSystemId(String systemId){
		this.systemId = systemId;
	}
	
}
