/*
 * Defines a fixed catalogue of PersistentRelationType objects as public static final fields, each
 * built from an integer id and a string that repeats its field name, and some also passing a third
 * argument of 3. Nothing in the class computes or checks these literals, so distinct ids and
 * matching strings depend only on how the list is written. All objects are created together, top
 * to bottom, when the JVM first initialises the class. That happens when any field is first read
 * or the empty ensure method is first called. Ids rise strictly down the list from 1 to 306 and
 * skip a few numbers, so no two entries share an id.
 */
package com.cr.compass.pool.constants;

import com.cr.compass.pool.PersistentRelationType;

/**
 * Every member is static, so the class has no per-instance state. Because the fields hold object
 * references rather than compile-time constants, reading any one of them from elsewhere triggers
 * class initialisation. After that each field refers to the same object for as long as the class
 * stays loaded, and the JVM's own locking around class initialisation means concurrent first
 * readers all see one shared set of objects.
 */
public class PRC
{
	/**
	 * The list starts at id 1. Most entries use the two-argument constructor; the entries that add
	 * a third argument are pointed out where they occur. Field initialisers run in textual order,
	 * so while initialisation is still in progress a field further down is still null.
	 */
	public final static PersistentRelationType CASEOBJTY_HASID_CASEATTRTY = new PersistentRelationType(1, "CASEOBJTY_HASID_CASEATTRTY");
	public final static PersistentRelationType CASEOBJTY_CANHAVE_CASEATTRTY = new PersistentRelationType(2, "CASEOBJTY_CANHAVE_CASEATTRTY");
	public final static PersistentRelationType USERTY_HAS_TOPHEADING = new PersistentRelationType(3, "USERTY_HAS_TOPHEADING");
	/**
	 * This is the first entry that passes a third constructor argument, 3. The same value is
	 * passed by later entries such as ids 9, 23, 50, 51, 62, 94 and 126. This class never reads
	 * that value back; it only hands it to the constructor.
	 */
	public final static PersistentRelationType RESHEADDESCR_HAS_SUBHEAD = new PersistentRelationType(4, "RESHEADDESCR_HAS_SUBHEAD", 3);
	/**
	 * Ids 5 and 6 form a pair of constants whose names share the CASEOBJTY and CASEOBJTYREL parts,
	 * with LINKFROM in one and LINKTO in the other. The same LINKFROM/LINKTO shape recurs at ids
	 * 37/38 and 39/40, so code that looks up one side of such a pair can find the other by
	 * swapping that word.
	 */
	public final static PersistentRelationType CASEOBJTY_LINKFROM_CASEOBJTYREL = new PersistentRelationType(5, "CASEOBJTY_LINKFROM_CASEOBJTYREL");
	public final static PersistentRelationType CASEOBJTYREL_LINKTO_CASEOBJTY = new PersistentRelationType(6, "CASEOBJTYREL_LINKTO_CASEOBJTY");
	public final static PersistentRelationType NUMTY_HAS_DEFAULTUNIT = new PersistentRelationType(7, "NUMTY_HAS_DEFAULTUNIT");
	public final static PersistentRelationType CASEATTRTY_ISFROM_TY = new PersistentRelationType(8, "CASEATTRTY_ISFROM_TY");
	/**
	 * The three COMPEXPR_HAS_ entries are ids 9, 10 and 23. Only INARG (9) and OPPARAM (23) pass
	 * the third argument 3, while OP (10) uses the two-argument form. So entries that share a name
	 * prefix do not share that argument.
	 */
	public final static PersistentRelationType COMPEXPR_HAS_INARG = new PersistentRelationType(9, "COMPEXPR_HAS_INARG", 3);
	public final static PersistentRelationType COMPEXPR_HAS_OP = new PersistentRelationType(10, "COMPEXPR_HAS_OP");
	public final static PersistentRelationType SGVAL_HAS_SGVALUNIT = new PersistentRelationType(11, "SGVAL_HAS_SGVALUNIT");
	public final static PersistentRelationType AGGRVAL_HAS_AGGRVALUNIT = new PersistentRelationType(12, "AGGRVAL_HAS_AGGRVALUNIT");
	public final static PersistentRelationType DUALVAL_HAS_DUALVALUNIT = new PersistentRelationType(13, "DUALVAL_HAS_DUALVALUNIT");
	public final static PersistentRelationType DUALVALTY_HAS_DUALVALUNIT = new PersistentRelationType(14, "DUALVALTY_HAS_DUALVALUNIT");
	public final static PersistentRelationType NUMTY_HAS_SGVALUNIT = new PersistentRelationType(15, "NUMTY_HAS_SGVALUNIT");
	public final static PersistentRelationType NUMTY_HAS_AGGRVALUNIT = new PersistentRelationType(16, "NUMTY_HAS_AGGRVALUNIT");
	public final static PersistentRelationType CASEOBJREFTY_POINTSTO_CASEOBJTY = new PersistentRelationType(17, "CASEOBJREFTY_POINTSTO_CASEOBJTY");
	public final static PersistentRelationType RESREFTY_POINTSTO_RESTY = new PersistentRelationType(18, "RESREFTY_POINTSTO_RESTY");
	public final static PersistentRelationType ATTRPROJ_HAS_ATTRTY = new PersistentRelationType(19, "ATTRPROJ_HAS_ATTRTY");
	public final static PersistentRelationType ATTRPROJ_HAS_SRCTY = new PersistentRelationType(20, "ATTRPROJ_HAS_SRCTY");
	public final static PersistentRelationType BOOLOP_HAS_PRIMBOOLOP = new PersistentRelationType(21, "BOOLOP_HAS_PRIMBOOLOP");
	public final static PersistentRelationType STRINGOP_HAS_PRIMSTRINGOP = new PersistentRelationType(22, "STRINGOP_HAS_PRIMSTRINGOP");
	public final static PersistentRelationType COMPEXPR_HAS_OPPARAM = new PersistentRelationType(23, "COMPEXPR_HAS_OPPARAM", 3);
	public final static PersistentRelationType LISTTY_HAS_BASETY = new PersistentRelationType(24, "LISTTY_HAS_BASETY");
	public final static PersistentRelationType SETTY_HAS_BASETY = new PersistentRelationType(25, "SETTY_HAS_BASETY");
	public final static PersistentRelationType DBENTRY_HAS_COMPRULE = new PersistentRelationType(26, "DBENTRY_HAS_COMPRULE");
	public final static PersistentRelationType ARITHOP_HAS_PRIMNUMOP = new PersistentRelationType(27, "ARITHOP_HAS_PRIMNUMOP");
	/**
	 * Ids 28 and 29 mirror each other in name. UNIT_HAS_CONVERSION puts UNIT first and CONVERSION
	 * second, and CONVERSION_TO_UNIT reverses them with TO as the middle part.
	 */
	public final static PersistentRelationType UNIT_HAS_CONVERSION = new PersistentRelationType(28, "UNIT_HAS_CONVERSION");
	public final static PersistentRelationType CONVERSION_TO_UNIT = new PersistentRelationType(29, "CONVERSION_TO_UNIT");
	public final static PersistentRelationType DBREFTY_POINTSTO_DBDESCR = new PersistentRelationType(30, "DBREFTY_POINTSTO_DBDESCR");
	public final static PersistentRelationType DBDESC_CANHAVE_DBATTRTY = new PersistentRelationType(31, "DBDESC_CANHAVE_DBATTRTY");
	/**
	 * Id 32 is skipped. The entry above carries 31 and this one carries 33, so no constant in the
	 * class holds 32.
	 */
	public final static PersistentRelationType DBATTR_HAS_DBATTRTY = new PersistentRelationType(33, "DBATTR_HAS_DBATTRTY");
	public final static PersistentRelationType DBREL_HAS_DBRELTY = new PersistentRelationType(34, "DBREL_HAS_DBRELTY");
	public final static PersistentRelationType DBENTRY_CANHAVE_DBATTR = new PersistentRelationType(35, "DBENTRY_CANHAVE_DBATTR");
	public final static PersistentRelationType DBATTR_HAS_VALDESC = new PersistentRelationType(36, "DBATTR_HAS_VALDESC");
	/**
	 * Ids 37 to 40 are two LINKFROM/LINKTO pairs built like ids 5 and 6. The first pair names
	 * DBDESC and DBRELTY, and the second names DBENTRY and DBREL.
	 */
	public final static PersistentRelationType DBDESC_LINKFROM_DBRELTY = new PersistentRelationType(37, "DBDESC_LINKFROM_DBRELTY");
	public final static PersistentRelationType DBRELTY_LINKTO_DBDESC = new PersistentRelationType(38, "DBRELTY_LINKTO_DBDESC");
	public final static PersistentRelationType DBENTRY_LINKFROM_DBREL = new PersistentRelationType(39, "DBENTRY_LINKFROM_DBREL");
	public final static PersistentRelationType DBREL_LINKTO_DBENTRY = new PersistentRelationType(40, "DBREL_LINKTO_DBENTRY");
	public final static PersistentRelationType VAR_HAS_DATATY = new PersistentRelationType(41, "VAR_HAS_DATATY");
	public final static PersistentRelationType RELLINK_HAS_RELTY = new PersistentRelationType(42, "RELLINK_HAS_RELTY");
	public final static PersistentRelationType OP_HAS_INTY = new PersistentRelationType(43, "OP_HAS_INTY");
	/**
	 * Here the same name part, CASEOBJTY, stands on both sides. Other entries of that shape
	 * include CASEOBJTY_CANBE_CASEOBJTY (122), RISKTY_HASSUB_RISKTY (51) and
	 * UISCREENDESCR_HASNEXT_UISCREENDESCR (104). Further examples are
	 * SGVALUNIT_HASFACTOR/HASINVERSE (193, 194), DBRELTY_HASTEMPLATE_DBRELTY (258) and
	 * CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL (267).
	 */
	public final static PersistentRelationType CASEOBJTY_ISA_CASEOBJTY = new PersistentRelationType(44, "CASEOBJTY_ISA_CASEOBJTY");
	public final static PersistentRelationType LISTOP_HAS_PRIMLISTOP = new PersistentRelationType(45, "LISTOP_HAS_PRIMLISTOP");
	/**
	 * PERIODVAL_HAS_START and PERIODVAL_HAS_END take ids 46 and 47, but PERIODVAL_HAS_DURATION
	 * sits much later at id 95. Related names do not always have neighbouring ids, so find an
	 * entry by its field name rather than by looking near a known id.
	 */
	public final static PersistentRelationType PERIODVAL_HAS_START = new PersistentRelationType(46, "PERIODVAL_HAS_START");
	public final static PersistentRelationType PERIODVAL_HAS_END = new PersistentRelationType(47, "PERIODVAL_HAS_END");
	public final static PersistentRelationType RISKTY_HAS_COND = new PersistentRelationType(48, "RISKTY_HAS_COND");
	public final static PersistentRelationType RISKTY_HAS_GENERATOR = new PersistentRelationType(49, "RISKTY_HAS_GENERATOR");
	public final static PersistentRelationType AGGRVALUNIT_CONSISTSOF_SGVALUNIT = new PersistentRelationType(50, "AGGRVALUNIT_CONSISTSOF_SGVALUNIT", 3);
	/**
	 * RISKTY_HASSUB_RISKTY passes 3 and so does the entry above it (id 50). The RISKTY_ entries
	 * around them at 48, 49 and 52 to 55 do not.
	 */
	public final static PersistentRelationType RISKTY_HASSUB_RISKTY = new PersistentRelationType(51, "RISKTY_HASSUB_RISKTY", 3);
	/**
	 * Ids 52 to 55 come as ONLY/EXCLUDED pairs, first for EVENTTY (52, 53) and then for BENTY (54,
	 * 55). The name parts line up, so each ONLY entry has an EXCLUDED entry with the same last
	 * part directly after it.
	 */
	public final static PersistentRelationType RISKTY_ONLY_EVENTTY = new PersistentRelationType(52, "RISKTY_ONLY_EVENTTY");
	public final static PersistentRelationType RISKTY_EXCLUDED_EVENTTY = new PersistentRelationType(53, "RISKTY_EXCLUDED_EVENTTY");
	public final static PersistentRelationType RISKTY_ONLY_BENTY = new PersistentRelationType(54, "RISKTY_ONLY_BENTY");
	public final static PersistentRelationType RISKTY_EXCLUDED_BENTY = new PersistentRelationType(55, "RISKTY_EXCLUDED_BENTY");
	/**
	 * This name has four parts, SYSTEM, HAS, DBRELTY and BENEVENTTY, instead of the three found on
	 * most entries. It also sits at id 56, well before the run of SYSTEM_HAS_ entries that starts
	 * at 165. Code that splits these strings on underscores cannot rely on a fixed part count.
	 */
	public final static PersistentRelationType SYSTEM_HAS_DBRELTY_BENEVENTTY = new PersistentRelationType(56, "SYSTEM_HAS_DBRELTY_BENEVENTTY");
	public final static PersistentRelationType BENTY_HAS_BENDESCR = new PersistentRelationType(57, "BENTY_HAS_BENDESCR");
	public final static PersistentRelationType EVENTTY_HAS_EVENTPAYDESCR = new PersistentRelationType(58, "EVENTTY_HAS_EVENTPAYDESCR");
	public final static PersistentRelationType LISTVAL_HAS_VAL = new PersistentRelationType(59, "LISTVAL_HAS_VAL");
	public final static PersistentRelationType RISKTY_HAS_STDASSESSMD = new PersistentRelationType(60, "RISKTY_HAS_STDASSESSMD");
	public final static PersistentRelationType DBENTRY_HAS_STDASSESSRULE = new PersistentRelationType(61, "DBENTRY_HAS_STDASSESSRULE");
	/**
	 * RULEBASEDMD_HAS_STDASSESSRULE passes 3. The similarly named DBENTRY_HAS_STDASSESSRULE
	 * directly above (61) and RULEBASEDMD_HASDBENTRY_STDASSESSRULE at 139 do not.
	 */
	public final static PersistentRelationType RULEBASEDMD_HAS_STDASSESSRULE = new PersistentRelationType(62, "RULEBASEDMD_HAS_STDASSESSRULE", 3);
	public final static PersistentRelationType STDASSESSRULE_HAS_EVENTASSESS = new PersistentRelationType(63, "STDASSESSRULE_HAS_EVENTASSESS");
	/**
	 * Ids 64 to 67 form a set of four CONDEVENTASSESS_ entries ending in COND, TRUEPART, FALSEPART
	 * and UNKNOWNPART. The CONDRES_ set (84, 91, 92) has COND, TRUEPART and FALSEPART but no
	 * UNKNOWNPART. The COND_HAS_EXPLANATION_ set (208 to 210) has TRUE, FALSE and UNKNOWN.
	 */
	public final static PersistentRelationType CONDEVENTASSESS_HAS_COND = new PersistentRelationType(64, "CONDEVENTASSESS_HAS_COND");
	public final static PersistentRelationType CONDEVENTASSESS_HAS_TRUEPART = new PersistentRelationType(65, "CONDEVENTASSESS_HAS_TRUEPART");
	public final static PersistentRelationType CONDEVENTASSESS_HAS_FALSEPART = new PersistentRelationType(66, "CONDEVENTASSESS_HAS_FALSEPART");
	public final static PersistentRelationType CONDEVENTASSESS_HAS_UNKNOWNPART = new PersistentRelationType(67, "CONDEVENTASSESS_HAS_UNKNOWNPART");
	public final static PersistentRelationType ATOMEVENTASSESS_HAS_RISKLEVEL = new PersistentRelationType(68, "ATOMEVENTASSESS_HAS_RISKLEVEL");
	public final static PersistentRelationType ATOMEVENTASSESS_HAS_MISSLEVEL = new PersistentRelationType(69, "ATOMEVENTASSESS_HAS_MISSLEVEL");
	public final static PersistentRelationType DBENTRY_HAS_POSMODULE = new PersistentRelationType(70, "DBENTRY_HAS_POSMODULE");
	public final static PersistentRelationType ASSESSMD_HAS_EVENTLEVELDESCR = new PersistentRelationType(71, "ASSESSMD_HAS_EVENTLEVELDESCR");
	/**
	 * The two EVENTLEVELDESCR_CONSISTOF_ entries (72, 73) spell CONSISTOF without an S and use the
	 * two-argument form. The CONSISTSOF entries at 50 and 94 spell it with an S and pass 3. The
	 * exact string has to be matched as written.
	 */
	public final static PersistentRelationType EVENTLEVELDESCR_CONSISTOF_RISKLEVEL = new PersistentRelationType(72, "EVENTLEVELDESCR_CONSISTOF_RISKLEVEL");
	public final static PersistentRelationType EVENTLEVELDESCR_CONSISTOF_MISSLEVEL = new PersistentRelationType(73, "EVENTLEVELDESCR_CONSISTOF_MISSLEVEL");
	public final static PersistentRelationType COMPRULE_HAS_MISSLEVEL = new PersistentRelationType(74, "COMPRULE_HAS_MISSLEVEL");
	public final static PersistentRelationType COMPRULE_HAS_RISKLEVEL = new PersistentRelationType(75, "COMPRULE_HAS_RISKLEVEL");
	public final static PersistentRelationType EVENTLEVELDESCR_HAS_EVENTTY = new PersistentRelationType(76, "EVENTLEVELDESCR_HAS_EVENTTY");
	public final static PersistentRelationType EVENTASSESS_HAS_EVENTTY = new PersistentRelationType(77, "EVENTASSESS_HAS_EVENTTY");
	public final static PersistentRelationType RISKTY_HAS_POSASSESSMD = new PersistentRelationType(78, "RISKTY_HAS_POSASSESSMD");
	public final static PersistentRelationType DBDESC_CANHAVE_DBCUSTCODETY = new PersistentRelationType(79, "DBDESC_CANHAVE_DBCUSTCODETY");
	public final static PersistentRelationType EVENTLEVELDESCR_HAS_COMPRULE = new PersistentRelationType(80, "EVENTLEVELDESCR_HAS_COMPRULE");
	public final static PersistentRelationType COMPRULE_HAS_BENCOMP = new PersistentRelationType(81, "COMPRULE_HAS_BENCOMP");
	public final static PersistentRelationType BENCOMP_HAS_BENTY = new PersistentRelationType(82, "BENCOMP_HAS_BENTY");
	public final static PersistentRelationType BENCOMP_HAS_RES = new PersistentRelationType(83, "BENCOMP_HAS_RES");
	/**
	 * CONDRES_HAS_COND has id 84, but its TRUEPART and FALSEPART partners come seven ids later at
	 * 91 and 92. The ATOMRES_ and RESTY_ entries fill the ids in between.
	 */
	public final static PersistentRelationType CONDRES_HAS_COND = new PersistentRelationType(84, "CONDRES_HAS_COND");
	public final static PersistentRelationType ATOMRES_HAS_RESTY = new PersistentRelationType(85, "ATOMRES_HAS_RESTY");
	public final static PersistentRelationType ATOMRES_HAS_RESATTR = new PersistentRelationType(86, "ATOMRES_HAS_RESATTR");
	public final static PersistentRelationType RESTY_HAS_RESATTRTY = new PersistentRelationType(87, "RESTY_HAS_RESATTRTY");
	public final static PersistentRelationType RESTY_HAS_RESLEVEL = new PersistentRelationType(88, "RESTY_HAS_RESLEVEL");
	public final static PersistentRelationType RESATTR_HAS_RESATTRTY = new PersistentRelationType(89, "RESATTR_HAS_RESATTRTY");
	public final static PersistentRelationType RESATTR_HAS_VALDESCR = new PersistentRelationType(90, "RESATTR_HAS_VALDESCR");
	public final static PersistentRelationType CONDRES_HAS_TRUEPART = new PersistentRelationType(91, "CONDRES_HAS_TRUEPART");
	public final static PersistentRelationType CONDRES_HAS_FALSEPART = new PersistentRelationType(92, "CONDRES_HAS_FALSEPART");
	public final static PersistentRelationType COMPDRES_HAS_BOOLOP = new PersistentRelationType(93, "COMPDRES_HAS_BOOLOP");
	/**
	 * COMPDRES_CONSISTSOF_RES passes 3, like AGGRVALUNIT_CONSISTSOF_SGVALUNIT at id 50. The nearby
	 * COMPDRES_HAS_BOOLOP (93) does not.
	 */
	public final static PersistentRelationType COMPDRES_CONSISTSOF_RES = new PersistentRelationType(94, "COMPDRES_CONSISTSOF_RES", 3);
	public final static PersistentRelationType PERIODVAL_HAS_DURATION = new PersistentRelationType(95, "PERIODVAL_HAS_DURATION");
	public final static PersistentRelationType UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR = new PersistentRelationType(96, "UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR");
	public final static PersistentRelationType DBREFVAL_POINTSTO_DBENTRY = new PersistentRelationType(97, "DBREFVAL_POINTSTO_DBENTRY");
	public final static PersistentRelationType DBDESC_CANHAVE_OTHER_DBENTRY = new PersistentRelationType(98, "DBDESC_CANHAVE_OTHER_DBENTRY");
	/**
	 * Id 99 is skipped between the entry above (98) and this one (100).
	 */
	public final static PersistentRelationType DBATTRTY_ISFROM_DATATY = new PersistentRelationType(100, "DBATTRTY_ISFROM_DATATY");
	public final static PersistentRelationType DBDESC_CANHAVE_DBKEYATTRTY = new PersistentRelationType(101, "DBDESC_CANHAVE_DBKEYATTRTY");
	public final static PersistentRelationType SETVAL_HAS_VAL = new PersistentRelationType(102, "SETVAL_HAS_VAL");
	public final static PersistentRelationType UIRELATIONDESCR_HASDETAIL_UISCREENDESCR = new PersistentRelationType(103, "UIRELATIONDESCR_HASDETAIL_UISCREENDESCR");
	public final static PersistentRelationType UISCREENDESCR_HASNEXT_UISCREENDESCR = new PersistentRelationType(104, "UISCREENDESCR_HASNEXT_UISCREENDESCR");
	public final static PersistentRelationType UISCREENDESCR_HASGROUP_UIGROUPDESCR = new PersistentRelationType(105, "UISCREENDESCR_HASGROUP_UIGROUPDESCR");
	public final static PersistentRelationType UISCREENDESCR_HASCONDITION_VALDESCR = new PersistentRelationType(106, "UISCREENDESCR_HASCONDITION_VALDESCR");
	public final static PersistentRelationType UIGROUPDESCR_HAS_UIELEMENTDESCR = new PersistentRelationType(107, "UIGROUPDESCR_HAS_UIELEMENTDESCR");
	public final static PersistentRelationType UIRELATIONDESCR_HASINPUT_UIGROUPDESCR = new PersistentRelationType(108, "UIRELATIONDESCR_HASINPUT_UIGROUPDESCR");
	public final static PersistentRelationType UISCREENDESCR_HASTEXT_VALDESCR = new PersistentRelationType(109, "UISCREENDESCR_HASTEXT_VALDESCR");
	public final static PersistentRelationType UIELEMENTDESCR_HASCONDITION_VALDESCR = new PersistentRelationType(110, "UIELEMENTDESCR_HASCONDITION_VALDESCR");
	public final static PersistentRelationType UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR = new PersistentRelationType(111, "UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR");
	public final static PersistentRelationType UIRELATIONDESCR_HASLIST_UIGROUPDESCR = new PersistentRelationType(112, "UIRELATIONDESCR_HASLIST_UIGROUPDESCR");
	public final static PersistentRelationType UINUMBERINPUTDESCR_HASDEFAULT_UNIT = new PersistentRelationType(113, "UINUMBERINPUTDESCR_HASDEFAULT_UNIT");
	public final static PersistentRelationType UIQUESTIONDESCR_HAS_UILABELDESCRIPTION = new PersistentRelationType(114, "UIQUESTIONDESCR_HAS_UILABELDESCRIPTION");
	/**
	 * Id 115 is skipped. The entry above carries 114 and this one carries 116.
	 */
	public final static PersistentRelationType UINUMBERINPUTDESCR_EXCLUDE_UNIT = new PersistentRelationType(116, "UINUMBERINPUTDESCR_EXCLUDE_UNIT");
	public final static PersistentRelationType UIRELATIONDESCR_HAS_CASEOBJTYREL = new PersistentRelationType(117, "UIRELATIONDESCR_HAS_CASEOBJTYREL");
	/**
	 * The annotation makes the compiler warn wherever code refers to this field. The field is
	 * still created during class initialisation like every other entry, and id 118 stays taken by
	 * it. UIRELATIONDESCR_HAS_SRCTY at id 214 ends in the same HAS_SRCTY parts but has a different
	 * first part.
	 */
	@Deprecated
	public final static PersistentRelationType UISCREENDESCR_HAS_SRCTY = new PersistentRelationType(118, "UISCREENDESCR_HAS_SRCTY");
	public final static PersistentRelationType UIELEMENTDESCR_HAS_UILAYOUTDESCR = new PersistentRelationType(119, "UIELEMENTDESCR_HAS_UILAYOUTDESCR");
	public final static PersistentRelationType CASEOBJTYREL_HAS_COND = new PersistentRelationType(120, "CASEOBJTYREL_HAS_COND");
	/**
	 * Id 121 is skipped. The entry above carries 120 and this one carries 122.
	 */
	public final static PersistentRelationType CASEOBJTY_CANBE_CASEOBJTY = new PersistentRelationType(122, "CASEOBJTY_CANBE_CASEOBJTY");
	public final static PersistentRelationType UISELECTIONDESCR_EXCLUDE_DBENTRY = new PersistentRelationType(123, "UISELECTIONDESCR_EXCLUDE_DBENTRY");
	public final static PersistentRelationType UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR = new PersistentRelationType(124, "UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR");
	public final static PersistentRelationType UIAPPEARANCEDESCR_HAS_UIFONTDESCR = new PersistentRelationType(125, "UIAPPEARANCEDESCR_HAS_UIFONTDESCR");
	/**
	 * UISELECTIONDESCR_BOTTOMSORT_DBENTRY passes 3, while UISELECTIONDESCR_EXCLUDE_DBENTRY at 123
	 * names the same two outer parts and does not.
	 */
	public final static PersistentRelationType UISELECTIONDESCR_BOTTOMSORT_DBENTRY = new PersistentRelationType(126, "UISELECTIONDESCR_BOTTOMSORT_DBENTRY", 3);
	/**
	 * Id 127 is skipped, and it is the last gap. From 128 here down to 306 on the final entry
	 * every id is present once, each one more than the entry above.
	 */
	public final static PersistentRelationType UISELECTIONDESCR_GETSENTRYS_VALDESC = new PersistentRelationType(128, "UISELECTIONDESCR_GETSENTRYS_VALDESC");
	public final static PersistentRelationType UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT = new PersistentRelationType(129, "UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT");
	public final static PersistentRelationType UIAPPEARANCEDESCR_HASICON_DBREFVAL = new PersistentRelationType(130, "UIAPPEARANCEDESCR_HASICON_DBREFVAL");
	public final static PersistentRelationType UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL = new PersistentRelationType(131, "UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL");
	public final static PersistentRelationType UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL = new PersistentRelationType(132, "UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL");
	public final static PersistentRelationType SYSTEM_HAS_RESULTSCREEN = new PersistentRelationType(133, "SYSTEM_HAS_RESULTSCREEN");
	public final static PersistentRelationType SYSTEM_HAS_SEARCHSCREEN = new PersistentRelationType(134, "SYSTEM_HAS_SEARCHSCREEN");
	public final static PersistentRelationType TARDBATTRTY_HAS_BENTY = new PersistentRelationType(135, "TARDBATTRTY_HAS_BENTY");
	public final static PersistentRelationType TARDBATTR_HAS_BENTY = new PersistentRelationType(136, "TARDBATTR_HAS_BENTY");
	public final static PersistentRelationType SRCTY_HASTOPSCREEN_UISCREENDESCR = new PersistentRelationType(137, "SRCTY_HASTOPSCREEN_UISCREENDESCR");
	public final static PersistentRelationType RESATTRTY_ISFROM_TY = new PersistentRelationType(138, "RESATTRTY_ISFROM_TY");
	public final static PersistentRelationType RULEBASEDMD_HASDBENTRY_STDASSESSRULE = new PersistentRelationType(139, "RULEBASEDMD_HASDBENTRY_STDASSESSRULE");
	public final static PersistentRelationType EVENTLEVELDESCR_HASDBENTRY_COMPRULE = new PersistentRelationType(140, "EVENTLEVELDESCR_HASDBENTRY_COMPRULE");
	public final static PersistentRelationType POSMODULE_HAS_STARTNODE = new PersistentRelationType(141, "POSMODULE_HAS_STARTNODE");
	public final static PersistentRelationType ABSTRACTRULE_HAS_SUCCESSOR = new PersistentRelationType(142, "ABSTRACTRULE_HAS_SUCCESSOR");
	public final static PersistentRelationType ABSTRACTRULE_HAS_COND = new PersistentRelationType(143, "ABSTRACTRULE_HAS_COND");
	public final static PersistentRelationType OBJABSTRACT_HAS_CASEOBJTYREL = new PersistentRelationType(144, "OBJABSTRACT_HAS_CASEOBJTYREL");
	public final static PersistentRelationType OBJABSTRACT_HAS_OBJDESCR = new PersistentRelationType(145, "OBJABSTRACT_HAS_OBJDESCR");
	public final static PersistentRelationType RELABSTRACT_HAS_CASEOBJTYREL = new PersistentRelationType(146, "RELABSTRACT_HAS_CASEOBJTYREL");
	public final static PersistentRelationType RELABSTRACT_HAS_PARTNERDESCR = new PersistentRelationType(147, "RELABSTRACT_HAS_PARTNERDESCR");
	public final static PersistentRelationType ATTRABSTRACT_HAS_CASEOBJTY = new PersistentRelationType(148, "ATTRABSTRACT_HAS_CASEOBJTY");
	public final static PersistentRelationType ATTRABSTRACT_HAS_CASEATTRTY = new PersistentRelationType(149, "ATTRABSTRACT_HAS_CASEATTRTY");
	public final static PersistentRelationType ATTRABSTRACT_HAS_VALDESCR = new PersistentRelationType(150, "ATTRABSTRACT_HAS_VALDESCR");
	public final static PersistentRelationType SYSTEM_HAS_UNUSEDSCREEN = new PersistentRelationType(151, "SYSTEM_HAS_UNUSEDSCREEN");
	public final static PersistentRelationType CSP_HAS_CSPVAL = new PersistentRelationType(152, "CSP_HAS_CSPVAL");
	public final static PersistentRelationType CSPSET_HAS_CSPVAL = new PersistentRelationType(153, "CSPSET_HAS_CSPVAL");
	public final static PersistentRelationType CSPVAL_HAS_VAL = new PersistentRelationType(154, "CSPVAL_HAS_VAL");
	public final static PersistentRelationType RESRULEPA_HAS_RES = new PersistentRelationType(155, "RESRULEPA_HAS_RES");
	public final static PersistentRelationType RESRULEPA_HAS_RISKTY = new PersistentRelationType(156, "RESRULEPA_HAS_RISKTY");
	public final static PersistentRelationType RESRULE_HAS_RES = new PersistentRelationType(157, "RESRULE_HAS_RES");
	public final static PersistentRelationType RESRULE_HAS_RESLEVEL = new PersistentRelationType(158, "RESRULE_HAS_RESLEVEL");
	public final static PersistentRelationType RESRULE_HAS_COND = new PersistentRelationType(159, "RESRULE_HAS_COND");
	public final static PersistentRelationType RESRULE_HAS_RISKTY = new PersistentRelationType(160, "RESRULE_HAS_RISKTY");
	public final static PersistentRelationType RESRULE_HAS_RESRULEPA = new PersistentRelationType(161, "RESRULE_HAS_RESRULEPA");
	public final static PersistentRelationType DBDESC_HAS_INDEX = new PersistentRelationType(162, "DBDESC_HAS_INDEX");
	public final static PersistentRelationType DBSELECTOP_HAS_DBDESCR = new PersistentRelationType(163, "DBSELECTOP_HAS_DBDESCR");
	public final static PersistentRelationType REQUEST_HAS_CASEATTRTY = new PersistentRelationType(164, "REQUEST_HAS_CASEATTRTY");
	/**
	 * Ids 165 to 181 are an unbroken run of SYSTEM_HAS_ entries, several of them with four name
	 * parts, such as SYSTEM_HAS_CASEOBJTY_TOP. The run is broken by ids 182 and 183 and resumes
	 * with the _GEN entries at 184.
	 */
	public final static PersistentRelationType SYSTEM_HAS_CASEOBJTY_TOP = new PersistentRelationType(165, "SYSTEM_HAS_CASEOBJTY_TOP");
	public final static PersistentRelationType SYSTEM_HAS_RISKTY_TOP = new PersistentRelationType(166, "SYSTEM_HAS_RISKTY_TOP");
	public final static PersistentRelationType SYSTEM_HAS_CASEOBJTY_AP = new PersistentRelationType(167, "SYSTEM_HAS_CASEOBJTY_AP");
	public final static PersistentRelationType SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP = new PersistentRelationType(168, "SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP");
	public final static PersistentRelationType SYSTEM_HAS_CASEATTRTY_EVENTTY = new PersistentRelationType(169, "SYSTEM_HAS_CASEATTRTY_EVENTTY");
	public final static PersistentRelationType SYSTEM_HAS_CASEATTRTY_BENTY = new PersistentRelationType(170, "SYSTEM_HAS_CASEATTRTY_BENTY");
	public final static PersistentRelationType SYSTEM_HAS_DBDESCR_BENTY = new PersistentRelationType(171, "SYSTEM_HAS_DBDESCR_BENTY");
	public final static PersistentRelationType SYSTEM_HAS_DBDESCR_EVENTTY = new PersistentRelationType(172, "SYSTEM_HAS_DBDESCR_EVENTTY");
	public final static PersistentRelationType SYSTEM_HAS_ABSTRACTRULE_FIRST = new PersistentRelationType(173, "SYSTEM_HAS_ABSTRACTRULE_FIRST");
	public final static PersistentRelationType SYSTEM_HAS_RESLEVEL_STANDARD = new PersistentRelationType(174, "SYSTEM_HAS_RESLEVEL_STANDARD");
	/**
	 * Ids 175 to 178 name NUMTY in the order DURATION, MONTH, DAY, YEAR. Ids 179 to 181 name UNIT
	 * in the order YEAR, MONTH, DAY. Pairing the two runs by position would match, for example,
	 * NUMTY_MONTH (176) with UNIT_YEAR (179), so match them on the last name part instead.
	 */
	public final static PersistentRelationType SYSTEM_HAS_NUMTY_DURATION = new PersistentRelationType(175, "SYSTEM_HAS_NUMTY_DURATION");
	public final static PersistentRelationType SYSTEM_HAS_NUMTY_MONTH = new PersistentRelationType(176, "SYSTEM_HAS_NUMTY_MONTH");
	public final static PersistentRelationType SYSTEM_HAS_NUMTY_DAY = new PersistentRelationType(177, "SYSTEM_HAS_NUMTY_DAY");
	public final static PersistentRelationType SYSTEM_HAS_NUMTY_YEAR = new PersistentRelationType(178, "SYSTEM_HAS_NUMTY_YEAR");
	public final static PersistentRelationType SYSTEM_HAS_UNIT_YEAR = new PersistentRelationType(179, "SYSTEM_HAS_UNIT_YEAR");
	public final static PersistentRelationType SYSTEM_HAS_UNIT_MONTH = new PersistentRelationType(180, "SYSTEM_HAS_UNIT_MONTH");
	public final static PersistentRelationType SYSTEM_HAS_UNIT_DAY = new PersistentRelationType(181, "SYSTEM_HAS_UNIT_DAY");
	public final static PersistentRelationType RISKTY_DIRECT_EVENTTY = new PersistentRelationType(182, "RISKTY_DIRECT_EVENTTY");
	public final static PersistentRelationType DIRECTCOMP_HAS_RES = new PersistentRelationType(183, "DIRECTCOMP_HAS_RES");
	/**
	 * Ids 184 to 190 are seven SYSTEM_HAS_..._GEN entries, for BOOLTY, DATATY, DATETY, NUMTY,
	 * STRTY, TIMETY and PERIODTY in that order.
	 */
	public final static PersistentRelationType SYSTEM_HAS_BOOLTY_GEN = new PersistentRelationType(184, "SYSTEM_HAS_BOOLTY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_DATATY_GEN = new PersistentRelationType(185, "SYSTEM_HAS_DATATY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_DATETY_GEN = new PersistentRelationType(186, "SYSTEM_HAS_DATETY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_NUMTY_GEN = new PersistentRelationType(187, "SYSTEM_HAS_NUMTY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_STRTY_GEN = new PersistentRelationType(188, "SYSTEM_HAS_STRTY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_TIMETY_GEN = new PersistentRelationType(189, "SYSTEM_HAS_TIMETY_GEN");
	public final static PersistentRelationType SYSTEM_HAS_PERIODTY_GEN = new PersistentRelationType(190, "SYSTEM_HAS_PERIODTY_GEN");
	public final static PersistentRelationType ATTRTY_HAS_DEFAULT = new PersistentRelationType(191, "ATTRTY_HAS_DEFAULT");
	public final static PersistentRelationType CSPGROUP_HAS_CSP = new PersistentRelationType(192, "CSPGROUP_HAS_CSP");
	public final static PersistentRelationType SGVALUNIT_HASFACTOR_SGVALUNIT = new PersistentRelationType(193, "SGVALUNIT_HASFACTOR_SGVALUNIT");
	public final static PersistentRelationType SGVALUNIT_HASINVERSE_SGVALUNIT = new PersistentRelationType(194, "SGVALUNIT_HASINVERSE_SGVALUNIT");
	public final static PersistentRelationType TARCSP_HAS_BENTY = new PersistentRelationType(195, "TARCSP_HAS_BENTY");
	public final static PersistentRelationType TARCSPVAL_HAS_BENTY = new PersistentRelationType(196, "TARCSPVAL_HAS_BENTY");
	public final static PersistentRelationType OBJSORT_HAS_NUMCOMPOP = new PersistentRelationType(197, "OBJSORT_HAS_NUMCOMPOP");
	public final static PersistentRelationType RISKEVIDENCE_HAS_EVENTTY = new PersistentRelationType(198, "RISKEVIDENCE_HAS_EVENTTY");
	public final static PersistentRelationType RISKEVIDENCE_HAS_COND = new PersistentRelationType(199, "RISKEVIDENCE_HAS_COND");
	public final static PersistentRelationType CFLEVEL_HAS_EVENTTY = new PersistentRelationType(200, "CFLEVEL_HAS_EVENTTY");
	public final static PersistentRelationType CFLEVEL_HAS_RES = new PersistentRelationType(201, "CFLEVEL_HAS_RES");
	public final static PersistentRelationType CFASSESSMD_HAS_RISKEVIDENCE = new PersistentRelationType(202, "CFASSESSMD_HAS_RISKEVIDENCE");
	public final static PersistentRelationType CFASSESSMD_HAS_CFLEVEL = new PersistentRelationType(203, "CFASSESSMD_HAS_CFLEVEL");
	public final static PersistentRelationType RISKEVIDENCE_HAS_CONTEXT = new PersistentRelationType(204, "RISKEVIDENCE_HAS_CONTEXT");
	public final static PersistentRelationType RISKEVIDENCE_HAS_CF = new PersistentRelationType(205, "RISKEVIDENCE_HAS_CF");
	public final static PersistentRelationType LOOPRES_HAS_LOOPEXPR = new PersistentRelationType(206, "LOOPRES_HAS_LOOPEXPR");
	public final static PersistentRelationType LOOPRES_HAS_ATOMRES = new PersistentRelationType(207, "LOOPRES_HAS_ATOMRES");
	/**
	 * The three COND_HAS_EXPLANATION_ entries put TRUE, FALSE and UNKNOWN as a fourth name part,
	 * where the CONDEVENTASSESS_ set at 65 to 67 puts those words inside a PART suffix.
	 */
	public final static PersistentRelationType COND_HAS_EXPLANATION_TRUE = new PersistentRelationType(208, "COND_HAS_EXPLANATION_TRUE");
	public final static PersistentRelationType COND_HAS_EXPLANATION_FALSE = new PersistentRelationType(209, "COND_HAS_EXPLANATION_FALSE");
	public final static PersistentRelationType COND_HAS_EXPLANATION_UNKNOWN = new PersistentRelationType(210, "COND_HAS_EXPLANATION_UNKNOWN");
	public final static PersistentRelationType DBDESC_HAS_DISPL_ATTRTY = new PersistentRelationType(211, "DBDESC_HAS_DISPL_ATTRTY");
	public final static PersistentRelationType SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP = new PersistentRelationType(212, "SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP");
	public final static PersistentRelationType SRCTY_HASDEFAULT_RELATIONBUTTONGROUP = new PersistentRelationType(213, "SRCTY_HASDEFAULT_RELATIONBUTTONGROUP");
	public final static PersistentRelationType UIRELATIONDESCR_HAS_SRCTY = new PersistentRelationType(214, "UIRELATIONDESCR_HAS_SRCTY");
	public final static PersistentRelationType SRCTY_HAS_SRCOBJDESCR = new PersistentRelationType(215, "SRCTY_HAS_SRCOBJDESCR");
	public final static PersistentRelationType SRCTY_HASTOP_SRCOBJDESCR = new PersistentRelationType(216, "SRCTY_HASTOP_SRCOBJDESCR");
	public final static PersistentRelationType SRCOBJDESCR_HAS_CASEOBJTY = new PersistentRelationType(217, "SRCOBJDESCR_HAS_CASEOBJTY");
	public final static PersistentRelationType SRCOBJDESCR_HAS_SRCATTRDESCR = new PersistentRelationType(218, "SRCOBJDESCR_HAS_SRCATTRDESCR");
	public final static PersistentRelationType SRCATTRDESCR_HAS_CASEATTRTY = new PersistentRelationType(219, "SRCATTRDESCR_HAS_CASEATTRTY");
	public final static PersistentRelationType SRCATTRDESCR_HAS_DEFAULT = new PersistentRelationType(220, "SRCATTRDESCR_HAS_DEFAULT");
	public final static PersistentRelationType SRCATTRDESCR_HAS_PLAUSI = new PersistentRelationType(221, "SRCATTRDESCR_HAS_PLAUSI");
	public final static PersistentRelationType SRCATTRDESCR_HAS_UNKNOWNREACT = new PersistentRelationType(222, "SRCATTRDESCR_HAS_UNKNOWNREACT");
	public final static PersistentRelationType CONSISTRULE_HAS_COND = new PersistentRelationType(223, "CONSISTRULE_HAS_COND");
	/**
	 * SYSTEM_HASDEFAULT_UIUNKNOWNTEXT (224) and UISELECTIONDESCR_HAS_UIUNKNOWNTEXT (225) have the
	 * same shape as SYSTEM_HASDEFAULT_UINONETEXT (278) and UISELECTIONDESCR_HAS_UINONETEXT (279)
	 * further down. In each pair the two ids are consecutive.
	 */
	public final static PersistentRelationType SYSTEM_HASDEFAULT_UIUNKNOWNTEXT = new PersistentRelationType(224, "SYSTEM_HASDEFAULT_UIUNKNOWNTEXT");
	public final static PersistentRelationType UISELECTIONDESCR_HAS_UIUNKNOWNTEXT = new PersistentRelationType(225, "UISELECTIONDESCR_HAS_UIUNKNOWNTEXT");
	public final static PersistentRelationType SYSTEM_HAS_STDRESULT = new PersistentRelationType(226, "SYSTEM_HAS_STDRESULT");
	/**
	 * EXTERNAL_HAS_INTYS passes 3 and EXTERNAL_HAS_RESULTTY (228) does not. INTERNAL_HAS_INTYS and
	 * INTERNAL_HAS_RESULTTY at 281 and 282 follow the same split.
	 */
	public final static PersistentRelationType EXTERNAL_HAS_INTYS = new PersistentRelationType(227, "EXTERNAL_HAS_INTYS", 3);
	public final static PersistentRelationType EXTERNAL_HAS_RESULTTY = new PersistentRelationType(228, "EXTERNAL_HAS_RESULTTY");
	public final static PersistentRelationType CASEOBJTY_HAS_DISPLAYTXT = new PersistentRelationType(229, "CASEOBJTY_HAS_DISPLAYTXT");
	public final static PersistentRelationType POSMODULE_BELONGSTO_POSASSESSMD = new PersistentRelationType(230, "POSMODULE_BELONGSTO_POSASSESSMD");
	public final static PersistentRelationType POSNODE_HAS_COND = new PersistentRelationType(231, "POSNODE_HAS_COND");
	public final static PersistentRelationType POSNODE_HAS_RES = new PersistentRelationType(232, "POSNODE_HAS_RES");
	public final static PersistentRelationType POSNODE_HAS_BENFILTER = new PersistentRelationType(233, "POSNODE_HAS_BENFILTER");
	public final static PersistentRelationType POSNODE_HAS_EVENTFILTER = new PersistentRelationType(234, "POSNODE_HAS_EVENTFILTER");
	/**
	 * Of the POSNODE_ entries, at ids 231 to 235, 238 and 263 to 265, only POSNODE_HAS_SUCC passes
	 * 3.
	 */
	public final static PersistentRelationType POSNODE_HAS_SUCC = new PersistentRelationType(235, "POSNODE_HAS_SUCC", 3);
	public final static PersistentRelationType BENFILTER_HAS_BENTY = new PersistentRelationType(236, "BENFILTER_HAS_BENTY");
	public final static PersistentRelationType EVENTFILTER_HAS_EVENTTY = new PersistentRelationType(237, "EVENTFILTER_HAS_EVENTTY");
	public final static PersistentRelationType POSNODE_HAS_UISCREENDESCR = new PersistentRelationType(238, "POSNODE_HAS_UISCREENDESCR");
	public final static PersistentRelationType RESHEADDESCR_HAS_TITLE = new PersistentRelationType(239, "RESHEADDESCR_HAS_TITLE");
	/**
	 * In this block, RESGROUPDESCR_HAS_RESTY (240), RESTY_HASSORT_RESATTRTY (241),
	 * RESGROUPDESCR_HAS_RISKTY (242) and RESHEADDESCR_HAS_RESGROUPDESCR (245) pass 3.
	 * RESHEADDESCR_HAS_CONTEXT (243) and RESHEADDESCR_HAS_RISKTY (244) do not.
	 */
	public final static PersistentRelationType RESGROUPDESCR_HAS_RESTY = new PersistentRelationType(240, "RESGROUPDESCR_HAS_RESTY", 3);
	public final static PersistentRelationType RESTY_HASSORT_RESATTRTY = new PersistentRelationType(241, "RESTY_HASSORT_RESATTRTY", 3);
	public final static PersistentRelationType RESGROUPDESCR_HAS_RISKTY = new PersistentRelationType(242, "RESGROUPDESCR_HAS_RISKTY", 3);
	public final static PersistentRelationType RESHEADDESCR_HAS_CONTEXT = new PersistentRelationType(243, "RESHEADDESCR_HAS_CONTEXT");
	public final static PersistentRelationType RESHEADDESCR_HAS_RISKTY = new PersistentRelationType(244, "RESHEADDESCR_HAS_RISKTY");
	public final static PersistentRelationType RESHEADDESCR_HAS_RESGROUPDESCR = new PersistentRelationType(245, "RESHEADDESCR_HAS_RESGROUPDESCR", 3);
	public final static PersistentRelationType RISKTY_HAS_RESTXT = new PersistentRelationType(246, "RISKTY_HAS_RESTXT");
	public final static PersistentRelationType RESTY_HAS_HDGPREFIX = new PersistentRelationType(247, "RESTY_HAS_HDGPREFIX");
	public final static PersistentRelationType RESTY_HAS_PREFIX = new PersistentRelationType(248, "RESTY_HAS_PREFIX");
	public final static PersistentRelationType UIQUESTIONDESCR_HAS_SRCATTRDESCR = new PersistentRelationType(249, "UIQUESTIONDESCR_HAS_SRCATTRDESCR");
	public final static PersistentRelationType UISCREENDESCR_HASCONTEXT_SRCOBJDESCR = new PersistentRelationType(250, "UISCREENDESCR_HASCONTEXT_SRCOBJDESCR");
	public final static PersistentRelationType DBENTRY_HAS_SUPER_DBENTRY = new PersistentRelationType(251, "DBENTRY_HAS_SUPER_DBENTRY");
	public final static PersistentRelationType ATTRFORRESULT_HAS_CASEOBJTY = new PersistentRelationType(252, "ATTRFORRESULT_HAS_CASEOBJTY");
	public final static PersistentRelationType ATTRFORRESULT_HAS_ATTRTY = new PersistentRelationType(253, "ATTRFORRESULT_HAS_ATTRTY");
	/**
	 * COMPRESTXT_HAS_RESTXTELEM passes 3. RESTY_HAS_TXTBODY on the next line does not.
	 */
	public final static PersistentRelationType COMPRESTXT_HAS_RESTXTELEM = new PersistentRelationType(254, "COMPRESTXT_HAS_RESTXTELEM", 3);
	public final static PersistentRelationType RESTY_HAS_TXTBODY = new PersistentRelationType(255, "RESTY_HAS_TXTBODY");
	/**
	 * These two names carry extra underscores inside their parts, as in MAINT_ROLE and
	 * USER_ACTION. Splitting on underscores gives more than three pieces even though they read as
	 * subject, verb and object. SYSTEM_HAS_NO_WORSTCASE_POSSIBLE_REACT (301) and
	 * SYSTEM_HAS_POS_CONDITION_UNKNOWN_RESULT (303) are longer still.
	 */
	public final static PersistentRelationType MAINT_ROLE_HAS_USER_ACTIONS = new PersistentRelationType(256, "MAINT_ROLE_HAS_USER_ACTIONS");
	public final static PersistentRelationType USER_ACTION_HAS_RISK_TYPE = new PersistentRelationType(257, "USER_ACTION_HAS_RISK_TYPE");
	public final static PersistentRelationType DBRELTY_HASTEMPLATE_DBRELTY = new PersistentRelationType(258, "DBRELTY_HASTEMPLATE_DBRELTY");
	/**
	 * CASEOBJTY_HAS_RESTXT passes 3, while RISKTY_HAS_RESTXT at 246 ends the same way and does
	 * not.
	 */
	public final static PersistentRelationType CASEOBJTY_HAS_RESTXT = new PersistentRelationType(259, "CASEOBJTY_HAS_RESTXT", 3);
	public final static PersistentRelationType POSMODULE_HAS_CANCELREACT = new PersistentRelationType(260, "POSMODULE_HAS_CANCELREACT");
	public final static PersistentRelationType POSASSESSMD_HAS_UICONTEXT = new PersistentRelationType(261, "POSASSESSMD_HAS_UICONTEXT");
	public final static PersistentRelationType POSASSESSMD_HAS_UITRIGGER = new PersistentRelationType(262, "POSASSESSMD_HAS_UITRIGGER");
	public final static PersistentRelationType POSNODE_HAS_TERMCHANGEID = new PersistentRelationType(263, "POSNODE_HAS_TERMCHANGEID");
	public final static PersistentRelationType POSNODE_HAS_TERMCHANGEREL = new PersistentRelationType(264, "POSNODE_HAS_TERMCHANGEREL");
	public final static PersistentRelationType POSNODE_HAS_MODCHANGE = new PersistentRelationType(265, "POSNODE_HAS_MODCHANGE");
	public final static PersistentRelationType POSASSESSMD_HAS_MAINMODULE = new PersistentRelationType(266, "POSASSESSMD_HAS_MAINMODULE");
	public final static PersistentRelationType CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL = new PersistentRelationType(267, "CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL");
	public final static PersistentRelationType POSASSESSMD_HAS_UITRIGGERCONTEXT = new PersistentRelationType(268, "POSASSESSMD_HAS_UITRIGGERCONTEXT");
	public final static PersistentRelationType ATTRRELDEPEND_HAS_REL = new PersistentRelationType(269, "ATTRRELDEPEND_HAS_REL");
	/**
	 * DBENTRYUNIFY_HAS_VALS passes 3, but DBATTRTY_HAS_EXCLUDED_VALS at 295 also ends in VALS and
	 * does not. A plural-looking name therefore says nothing about the third argument; only the
	 * constructor call does.
	 */
	public final static PersistentRelationType DBENTRYUNIFY_HAS_VALS = new PersistentRelationType(270, "DBENTRYUNIFY_HAS_VALS", 3);
	public final static PersistentRelationType CASEATTRTY_HAS_ATTRRELDEPEND = new PersistentRelationType(271, "CASEATTRTY_HAS_ATTRRELDEPEND");
	public final static PersistentRelationType ATTRRELDEPEND_HAS_DBENTRYUNIFY = new PersistentRelationType(272, "ATTRRELDEPEND_HAS_DBENTRYUNIFY");
	public final static PersistentRelationType RESDESCR_HAS_ATOMRES = new PersistentRelationType(273, "RESDESCR_HAS_ATOMRES");
	public final static PersistentRelationType RESDESCR_HAS_RISKTY = new PersistentRelationType(274, "RESDESCR_HAS_RISKTY");
	public final static PersistentRelationType RESDESCR_HAS_RISKCONTEXT = new PersistentRelationType(275, "RESDESCR_HAS_RISKCONTEXT");
	public final static PersistentRelationType POSASSESSMD_SUPPRESS_RESDESCR = new PersistentRelationType(276, "POSASSESSMD_SUPPRESS_RESDESCR");
	/**
	 * UISCREENDESCR_HAS_POSASSESSMD passes 3. The other POSASSESSMD entries around it, such as 276
	 * and 280, do not.
	 */
	public final static PersistentRelationType UISCREENDESCR_HAS_POSASSESSMD = new PersistentRelationType(277, "UISCREENDESCR_HAS_POSASSESSMD", 3);
	public final static PersistentRelationType SYSTEM_HASDEFAULT_UINONETEXT = new PersistentRelationType(278, "SYSTEM_HASDEFAULT_UINONETEXT");
	public final static PersistentRelationType UISELECTIONDESCR_HAS_UINONETEXT = new PersistentRelationType(279, "UISELECTIONDESCR_HAS_UINONETEXT");
	public final static PersistentRelationType POSASSESSMD_HAS_UICONTEXTBINDING = new PersistentRelationType(280, "POSASSESSMD_HAS_UICONTEXTBINDING");
	/**
	 * INTERNAL_ entries run from 281 to 284, and INTERNAL_HAS_RULEBASEDMD sits apart at id 302.
	 */
	public final static PersistentRelationType INTERNAL_HAS_INTYS = new PersistentRelationType(281, "INTERNAL_HAS_INTYS", 3);
	public final static PersistentRelationType INTERNAL_HAS_RESULTTY = new PersistentRelationType(282, "INTERNAL_HAS_RESULTTY");
	public final static PersistentRelationType INTERNAL_HAS_POSMODULE = new PersistentRelationType(283, "INTERNAL_HAS_POSMODULE");
	public final static PersistentRelationType INTERNAL_HAS_POSASSESSMD = new PersistentRelationType(284, "INTERNAL_HAS_POSASSESSMD");
	public final static PersistentRelationType RESTY_SETS_CASEATTRTY = new PersistentRelationType(285, "RESTY_SETS_CASEATTRTY");
	public final static PersistentRelationType SYSTEM_HAS_CSP_POSDEL = new PersistentRelationType(286, "SYSTEM_HAS_CSP_POSDEL");
	public final static PersistentRelationType UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE = new PersistentRelationType(287, "UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE");
	public final static PersistentRelationType UISCREENDESCR_HAS_UIHELPREFERENCE = new PersistentRelationType(288, "UISCREENDESCR_HAS_UIHELPREFERENCE");
	public final static PersistentRelationType UILABELDESCR_HASTEXT_VALDESCR = new PersistentRelationType(289, "UILABELDESCR_HASTEXT_VALDESCR");
	public final static PersistentRelationType ATTRABSTRACT_HAS_POSASSESSMD = new PersistentRelationType(290, "ATTRABSTRACT_HAS_POSASSESSMD");
	public final static PersistentRelationType RESDESCR_HAS_COND = new PersistentRelationType(291, "RESDESCR_HAS_COND");
	public final static PersistentRelationType SYSTEM_HAS_POSSUPRESREACT = new PersistentRelationType(292, "SYSTEM_HAS_POSSUPRESREACT");
	public final static PersistentRelationType SRCTY_CANHAVE_UIFONTDESCR = new PersistentRelationType(293, "SRCTY_CANHAVE_UIFONTDESCR");
	public final static PersistentRelationType LANGUAGE_HAS_DEFAULT_FONT = new PersistentRelationType(294, "LANGUAGE_HAS_DEFAULT_FONT");
	public final static PersistentRelationType DBATTRTY_HAS_EXCLUDED_VALS = new PersistentRelationType(295, "DBATTRTY_HAS_EXCLUDED_VALS");
	public final static PersistentRelationType UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR = new PersistentRelationType(296, "UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR");
	public final static PersistentRelationType UITEXTINPUTDESCR_FORCES_VAL = new PersistentRelationType(297, "UITEXTINPUTDESCR_FORCES_VAL");
	public final static PersistentRelationType UITEXTINPUTDESCR_HASFILTER_STRING = new PersistentRelationType(298, "UITEXTINPUTDESCR_HASFILTER_STRING");
	public final static PersistentRelationType CASEOBJTY_HAS_PRINTTXT = new PersistentRelationType(299, "CASEOBJTY_HAS_PRINTTXT");
	public final static PersistentRelationType SYSTEM_HAS_RESLEVEL_OFFER = new PersistentRelationType(300, "SYSTEM_HAS_RESLEVEL_OFFER");
	public final static PersistentRelationType SYSTEM_HAS_NO_WORSTCASE_POSSIBLE_REACT = new PersistentRelationType(301, "SYSTEM_HAS_NO_WORSTCASE_POSSIBLE_REACT");
	public final static PersistentRelationType INTERNAL_HAS_RULEBASEDMD = new PersistentRelationType(302, "INTERNAL_HAS_RULEBASEDMD");
	public final static PersistentRelationType SYSTEM_HAS_POS_CONDITION_UNKNOWN_RESULT = new PersistentRelationType(303, "SYSTEM_HAS_POS_CONDITION_UNKNOWN_RESULT");
	public final static PersistentRelationType UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC = new PersistentRelationType(304, "UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC");
	/**
	 * Three UITRIGGER entries hang off POSASSESSMD: UITRIGGER (262), UITRIGGERCONTEXT (268) and
	 * SECONDARY_UITRIGGERCONTEXT (305). Their ids are far apart even though the names differ only
	 * in their endings.
	 */
	public final static PersistentRelationType POSASSESSMD_HAS_SECONDARY_UITRIGGERCONTEXT = new PersistentRelationType(305, "POSASSESSMD_HAS_SECONDARY_UITRIGGERCONTEXT");
	/**
	 * This is the last entry in textual order and carries the highest id, 306. It is also the last
	 * field created during class initialisation.
	 */
	public final static PersistentRelationType PERSONCASEOBJTY_HAS_PERSONNAME = new PersistentRelationType(306, "PERSONCASEOBJTY_HAS_PERSONNAME");

	/**
	 * Invoking a static method is an active use of the class, so the first call runs every field
	 * initialiser above once, in order. Later calls find the class already initialised and do
	 * nothing further. It gives callers a way to build all entries up front without reading a
	 * particular field.
	 */
	public static void ensureInitialisationOfPersistentRelationType()
	{
		// nothing to do; calling this forces the static constants above to be initialised
	}
}
