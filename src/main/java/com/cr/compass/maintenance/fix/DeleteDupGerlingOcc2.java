/*
 * Subclass of DeleteDupGermanOcc2 that keeps its own two lists of occupation key strings and hands
 * them out through the getters; the processing itself runs in the inherited doit, called by main.
 * RENAME_OCCUPS holds keys of two to four characters and DUP_OCCUPS holds six-character keys; both
 * are kept as strings so that leading zeros such as in "0118" or "032501" are kept, which an
 * integer type would drop. Both arrays are static final and shared by every instance. The
 * arguments are passed unchanged to the superclass constructor, which must run before doit.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

/**
 * Liefert die Occup-Keys für den Ablauf von DeleteDupGermanOcc2.
 */
public class DeleteDupGerlingOcc2 extends DeleteDupGermanOcc2{
  
    //============================================================
	// Abgeänderte Occup-keys mit normalen neuen key ersetzen
	// und dabei alte direkte Relations auf diese DBKey's löschen
	// ============================================================
  
  private static final String[] RENAME_OCCUPS= {
      "0118",
      "014",
      "0230",
      "0231",
      "0232",
      "0233",
      "0234",
      "0235",
      "0236",
      "0241",
      "0242",
      "0311",
      "05",
      "0521",
      "0612",
      "07",
      "1210",
      "1354",
      "1458",
      "1716",
      "1723",
      "191",
      "1910",
      "1915",
      "194",
      "1940",
      "1945",
      "220",
      "2340",
      "2341",
      "250",
      "2500",
      "252",
      "2520",
      "2522",
      "2540",
      "255",
      "2550",
      "2557",
      "2561",
      "2563",
      "2614",
      "264",
      "2640",
      "2641",
      "265",
      "2650",
      "266",
      "2662",
      "2671",
      "268",
      "2691",
      "274",
      "276",
      "2767",
      "2811",
      "282",
      "290",
      "2922",
      "2927",
      "2941",
      "2942",
      "2943",
      "2944",
      "2957",
      "30",
      "3020",
      "3021",
      "3022",
      "303",
      "304",
      "305",
      "307",
      "3122",
      "3131",
      "315",
      "3151",
      "318",
      "3311",
      "3312",
      "3411",
      "3412",
      "3413",
      "3414",
      "3442",
      "3444",
      "3491",
      "3492",
      "3493",
      "3494",
      "3612",
      "3613",
      "3614",
      "3935",
      "4011",
      "4014",
      "4018",
      "4110",
      "443",
      "46",
      "4605",
      "461",
      "463",
      "465",
      "4650",
      "4655",
      "4810",
      "481",
      "4822",
      "484",
      "4853",
      "4864",
      "4912",
      "502",
      "505",
      "5052",
      "5053",
      "5054",
      "5055",
      "5056",
      "5058",
      "506",
      "5060",
      "5101",
      "5111",
      "5113",
      "5114",
      "5116",
      "5117",
      "5211",
      "5215",
      "5314",
      "5414",
      "5444",
      "5465",
      "5498",
      "6008",
      "6013",
      "6014",
      "6020",
      "6023",
      "6028",
      "6033",
      "6041",
      "6044",
      "6050",
      "6056",
      "6058",
      "6066",
      "6068",
      "6071",
      "6072",
      "6084",
      "6122",
      "622",
      "623",
      "624",
      "6283",
      "6335",
      "6428",
      "6611",
      "6761",
      "6762",
      "6860",
      "6862",
      "7012",
      "7063",
      "7126",
      "7128",
      "7144",
      "716",
      "7213",
      "7262",
      "7512",
      "7530",
      "7731",
      "7732",
      "7753",
      "7831",
      "7853",
      "7854",
      "7855",
      "7878",
      "7882",
      "7885",
      "7913",
      "7961",
      "7962",
      "8030",
      "8111",
      "8132",
      "8214",
      "8220",
      "8322",
      "8340",
      "8346",
      "8521",
      "8522",
      "854",
      "8736",
      "8811",
      "8814",
      "8815",
      "8841",
      "89",
      "9010",
      "9011",
      "9012",
      "9013",
      "9143",
      "9152",
      "921",
      "9210",
      "9216",
      "9313",
      "9318",
      "9931",
      "993",
      "9314"
  };
  
  // ============================================================
  // Direkte Relations von diesen Occup-keys löschen bzw. falls nur eine 
  // Compound-Relation existiert, diese löschen und eins bzw. zwei Relations einfügen
  // ============================================================
  private static final String[] DUP_OCCUPS = {		
      "032501",
      "255122",
      "293113",
      "312202",
      "312207",
      "423102",
      "481008",
      "501219",
      "501513",
      "506210",
      "602305",
      "608202",
      "608234",
      "608236",
      "628219",
      "629103",
      "641005",
      "672505",
      "721217",
      "721512",
      "744801",
      "751101",
      "785301",
      "785401",
      "785501",
      "788918",
      "801490",
      "822303",
      "822305",
      "831101",
      "835203",
      "835205",
      "835241",
      "841008",
      "843119",
      "852301",
      "857108",
      "857119",
      "857120",
      "857802",
      "868102",
      "881103",
      "881402",
      "881603",
      "923201"
  };
  
	public DeleteDupGerlingOcc2(String args[]) {
		// Hands the arguments to the superclass unchanged; this class parses none of them.
		super(args);
	}
	
	public String[] getDUP_OCCUPS() {
		// Returns the shared static array itself, so a change made by a caller to its elements is
		// seen by every later call.
		return DUP_OCCUPS;
	}
	
	public String[] getRENAME_OCCUPS() {
		// Returns the shared static array itself, as getDUP_OCCUPS does.
		return RENAME_OCCUPS;
	}
	
	/**
	 * Starts logging, builds the instance from the arguments, runs the inherited doit and then
	 * ends the JVM.
	 */
	public static void main(String args[]) {
		// prepare the logging mechanism
		// ================================
		JLog.startLog("DeleteDupGerlingOcc2Thread", JLog
				.makeAbsoluteLogFileName("DeleteDupGerlingOcc2.log"), false,
				32768, false);
		// Enters the log area with the same value passed to startLog.
		JLog.enterArea(32768);
		if (JLog.isTraceInfo())
			JLog.info(new LogText("DeleteDupGerlingOcc2 gestartet"));
		System.out.println("DeleteDupGerlingOcc2 gestartet. Siehe DeleteDupGerlingOcc2.log");
		// Building the instance runs the superclass constructor with the raw arguments before doit
		// is called.
		DeleteDupGerlingOcc2 cp = new DeleteDupGerlingOcc2(args);
		cp.doit();
		System.out.println("DeleteDupGerlingOcc2 beendet");
		if (JLog.isTraceInfo())
			JLog.info(new LogText("DeleteDupGerlingOcc2 beendet"));
		// Ends the JVM with status 0 once doit returns; an exception thrown from doit skips this
		// and the completion messages above.
		System.exit(0);
	}
}
