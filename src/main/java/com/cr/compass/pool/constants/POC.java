/*
 * Defines one shared PersistentGroup constant per persistent class, each built from a sequence
 * number and its own field name, plus a parallel classNames table whose index equals that sequence
 * number, so a group's number leads to the fully qualified name of its class. Every number from 1
 * to 209 is used by exactly one constant except 27, 113 and 131; those indices, like index 0, hold
 * blank entries in the table so later positions stay aligned. Most groups use the two-argument
 * constructor, and the rest pass two extra booleans whose meaning lies in PersistentGroup. Java
 * runs static initialisers in textual order, so every constant is constructed before classNames is
 * assigned. ensureInitialisationOfPersistentObjectType has an empty body, so calling it only
 * triggers that class initialisation.
 */
package com.cr.compass.pool.constants;

import com.cr.compass.pool.PersistentGroup;

/**
 * This class defines symbolic constants for the persistent objects for which a persistent group exists. The sequence number of each group
 * corresponds to the entry in the classNames list on position sequence number.
 *
 */
public class POC {
	
	/**
	 * Number 1 is the lowest in use, so classNames[1] names the BoolValue class in the general
	 * package. Index 0 is a blank slot, and no group here is given 0.
	 */
	public static final PersistentGroup BOOLVAL = new PersistentGroup(1, "BOOLVAL");
	public static final PersistentGroup DATEVAL = new PersistentGroup(2, "DATEVAL");
	public static final PersistentGroup DUALVAL = new PersistentGroup(3, "DUALVAL");
	public static final PersistentGroup AGGRVAL = new PersistentGroup(4, "AGGRVAL");
	public static final PersistentGroup SGVAL = new PersistentGroup(5, "SGVAL");
	public static final PersistentGroup STRVAL = new PersistentGroup(6, "STRVAL");
	public static final PersistentGroup PERIODVAL = new PersistentGroup(7, "PERIODVAL");
	/**
	 * DBCUSTCODE takes 8, and classNames[8] names a class in the maintenance.modification package,
	 * while its neighbours 1 to 7 and 9 to 16 map into the general package. The number, not the
	 * package, decides the slot.
	 */
	public static final PersistentGroup DBCUSTCODE = new PersistentGroup(8, "DBCUSTCODE");
	public static final PersistentGroup TIMEVAL = new PersistentGroup(9, "TIMEVAL");
	public static final PersistentGroup LISTVAL = new PersistentGroup(10, "LISTVAL");
	public static final PersistentGroup SETVAL = new PersistentGroup(11, "SETVAL");
	public static final PersistentGroup CASEOBJREF = new PersistentGroup(12, "CASEOBJREF");
	public static final PersistentGroup DBREFVAL = new PersistentGroup(13, "DBREFVAL");
	public static final PersistentGroup RESREF = new PersistentGroup(14, "RESREF");
	public static final PersistentGroup COMPEXPR = new PersistentGroup(15, "COMPEXPR");
	public static final PersistentGroup VARIABLE = new PersistentGroup(16, "VARIABLE");
	/**
	 * Index 17 names the only class in the table from the database package.
	 */
	public static final PersistentGroup CLAVE = new PersistentGroup(17, "CLAVE");
	public static final PersistentGroup DBATTR = new PersistentGroup(18, "DBATTR");
	public static final PersistentGroup STRTOSTROP = new PersistentGroup(19, "STRTOSTROP");
	public static final PersistentGroup DBREL = new PersistentGroup(20, "DBREL");

	/**
	 * This is the first group built with the four-argument constructor. The pair false, true
	 * recurs for numbers 22 to 26, 28, 31, 71 and 80, and the pairs true, false and true, true
	 * appear further down. The booleans are passed straight to PersistentGroup, and only its code
	 * gives them meaning.
	 */
	public static final PersistentGroup CASEOBJTY = new PersistentGroup(21, "CASEOBJTY", false, true);
	public static final PersistentGroup ATTRTY = new PersistentGroup(22, "ATTRTY", false, true);
	public static final PersistentGroup CASEATTRTY = new PersistentGroup(23, "CASEATTRTY", false, true);
	public static final PersistentGroup DBATTRTY = new PersistentGroup(24, "DBATTRTY", false, true);
	public static final PersistentGroup DBCUSTCODETY = new PersistentGroup(25, "DBCUSTCODETY", false, true);
	/**
	 * DBKEYATTRTY at 26 maps to classNames[26], a type class in maintenance.specification, as do
	 * 24 and 25 above it.
	 */
	public static final PersistentGroup DBKEYATTRTY = new PersistentGroup(26, "DBKEYATTRTY", false, true);

	/**
	 * The number jumps from 26 to 28 here. No group uses 27, and classNames[27] is a blank
	 * placeholder that keeps index 28 pointing at the ResultAttributeType class.
	 */
	public static final PersistentGroup RESATTRTY = new PersistentGroup(28, "RESATTRTY", false, true);

	/**
	 * Groups 29 and 30 go back to the two-argument constructor between four-argument neighbours.
	 * The constructor form is chosen per group, not by position in the list.
	 */
	public static final PersistentGroup BENDESCR = new PersistentGroup(29, "BENDESCR");
	public static final PersistentGroup PRIMLISTOP = new PersistentGroup(30, "PRIMLISTOP");

	public static final PersistentGroup CASEOBJTYREL = new PersistentGroup(31, "CASEOBJTYREL", false, true);
	/**
	 * SRCTY is the first group with the flags in the order true, false. classNames[32] names the
	 * SourceType class in the knowledge package.
	 */
	public static final PersistentGroup SRCTY = new PersistentGroup(32, "SRCTY", true, false);

	/**
	 * Numbers 33 to 54 map mostly to type and value classes in the general package. For example,
	 * UNIT at 33 picks classNames[33], the Unit class. Numbers 39, 48 and 49 are exceptions that
	 * map into knowledge packages.
	 */
	public static final PersistentGroup UNIT = new PersistentGroup(33, "UNIT");
	public static final PersistentGroup NUMTY = new PersistentGroup(34, "NUMTY");
	public static final PersistentGroup DATATYPE = new PersistentGroup(35, "DATATYPE");
	public static final PersistentGroup BOOLTY = new PersistentGroup(36, "BOOLTY");
	public static final PersistentGroup DATETY = new PersistentGroup(37, "DATETY");
	/**
	 * VALUE at 38 maps to the general Value class, while the more specific value groups 1 to 13
	 * each have their own earlier slots.
	 */
	public static final PersistentGroup VALUE = new PersistentGroup(38, "VALUE");
	public static final PersistentGroup EVENTLEVELDESCR = new PersistentGroup(39, "EVENTLEVELDESCR");
	public static final PersistentGroup NUMOPPROD = new PersistentGroup(40, "NUMOPPROD");
	public static final PersistentGroup PERIODTY = new PersistentGroup(41, "PERIODTY");
	public static final PersistentGroup LISTTY = new PersistentGroup(42, "LISTTY");
	public static final PersistentGroup SETTY = new PersistentGroup(43, "SETTY");
	public static final PersistentGroup DUALVALTY = new PersistentGroup(44, "DUALVALTY");
	public static final PersistentGroup CASEOBJREFTY = new PersistentGroup(45, "CASEOBJREFTY");
	public static final PersistentGroup RESREFTY = new PersistentGroup(46, "RESREFTY");
	public static final PersistentGroup ATTRPROJ = new PersistentGroup(47, "ATTRPROJ");
	public static final PersistentGroup EVENTPAYDESCR = new PersistentGroup(48, "EVENTPAYDESCR");
	public static final PersistentGroup PAYDESCR = new PersistentGroup(49, "PAYDESCR");
	public static final PersistentGroup GENDATATY = new PersistentGroup(50, "GENDATATY");
	public static final PersistentGroup STRTY = new PersistentGroup(51, "STRTY");
	public static final PersistentGroup REFTY = new PersistentGroup(52, "REFTY");
	public static final PersistentGroup DBREFTY = new PersistentGroup(53, "DBREFTY");
	public static final PersistentGroup TIMETY = new PersistentGroup(54, "TIMETY");

	/**
	 * OP takes 55, and classNames[55] is the general Operator class. Every specific operator group
	 * below has its own number and its own slot rather than sharing this one.
	 */
	public static final PersistentGroup OP = new PersistentGroup(55, "OP");
	public static final PersistentGroup NUMERICVALUE = new PersistentGroup(56, "NUMERICVALUE");
	public static final PersistentGroup ATOMICVALUE = new PersistentGroup(57, "ATOMICVALUE");
	public static final PersistentGroup LITERAL = new PersistentGroup(58, "LITERAL");
	public static final PersistentGroup UNITCONVERSION = new PersistentGroup(59, "UNITCONVERSION");
	/**
	 * SYSTEM at 60 maps to a class in the knowledge package whose simple name differs from the
	 * field name. Lookups therefore have to go by number, not by matching the two names.
	 */
	public static final PersistentGroup SYSTEM = new PersistentGroup(60, "SYSTEM");
	public static final PersistentGroup COMPOSEDVALUE = new PersistentGroup(61, "COMPOSEDVALUE");
	public static final PersistentGroup REFVAL = new PersistentGroup(62, "REFVAL");
	public static final PersistentGroup TOSTROP = new PersistentGroup(63, "TOSTROP");
	public static final PersistentGroup VALDESC = new PersistentGroup(64, "VALDESC");
	public static final PersistentGroup STROP = new PersistentGroup(65, "STROP");
	public static final PersistentGroup SGVALUNIT = new PersistentGroup(66, "SGVALUNIT");
	public static final PersistentGroup NUMVALUNIT = new PersistentGroup(67, "NUMVALUNIT");
	public static final PersistentGroup AGGRVALUNIT = new PersistentGroup(68, "AGGRVALUNIT");
	public static final PersistentGroup DUALVALUNIT = new PersistentGroup(69, "DUALVALUNIT");
	public static final PersistentGroup ARITHOP = new PersistentGroup(70, "ARITHOP");
	/**
	 * DBRELTY at 71 and RESTY at 80 are the only groups between 55 and 80 built with false, true.
	 * classNames[71] names DBRelationType in maintenance.specification.
	 */
	public static final PersistentGroup DBRELTY = new PersistentGroup(71, "DBRELTY", false, true);
	public static final PersistentGroup BOOLOP = new PersistentGroup(72, "BOOLOP");
	public static final PersistentGroup EQUALOP = new PersistentGroup(73, "EQUALOP");
	public static final PersistentGroup IFOP = new PersistentGroup(74, "IFOP");
	public static final PersistentGroup RELTY = new PersistentGroup(75, "RELTY");
	public static final PersistentGroup LISTIT = new PersistentGroup(76, "LISTIT");
	public static final PersistentGroup LISTOP = new PersistentGroup(77, "LISTOP");
	public static final PersistentGroup OBJFILTER = new PersistentGroup(78, "OBJFILTER");
	public static final PersistentGroup RELLINK = new PersistentGroup(79, "RELLINK");
	/**
	 * RESTY at 80 maps to ResultType in knowledge.assessment and is the last group built with the
	 * pair false, true.
	 */
	public static final PersistentGroup RESTY = new PersistentGroup(80, "RESTY", false, true);
	/**
	 * DBDESCR is one of three groups given true for both flags, together with POSMODULE at 95 and
	 * POSNODE at 96. classNames[81] names DBDescription in maintenance.specification.
	 */
	public static final PersistentGroup DBDESCR = new PersistentGroup(81, "DBDESCR", true, true);

	/**
	 * Numbers 82 to 90 map to concrete operator classes in the general package. For example,
	 * NUMOPGRTHAN at 82 picks classNames[82], NumericGreaterThan, and BOOLOPAND at 84 picks
	 * BoolAnd.
	 */
	public static final PersistentGroup NUMOPGRTHAN = new PersistentGroup(82, "NUMOPGRTHAN");
	public static final PersistentGroup NUMOPSUM = new PersistentGroup(83, "NUMOPSUM");
	public static final PersistentGroup BOOLOPAND = new PersistentGroup(84, "BOOLOPAND");
	public static final PersistentGroup BOOLOPOR = new PersistentGroup(85, "BOOLOPOR");
	public static final PersistentGroup BOOLOPNOT = new PersistentGroup(86, "BOOLOPNOT");
	public static final PersistentGroup LISTOPCOUNT = new PersistentGroup(87, "LISTOPCOUNT");
	public static final PersistentGroup LISTOPINCLUDES = new PersistentGroup(88, "LISTOPINCLUDES");
	public static final PersistentGroup STROPFITS = new PersistentGroup(89, "STROPFITS");
	public static final PersistentGroup STROPCONCAT = new PersistentGroup(90, "STROPCONCAT");
	/**
	 * RISKTY at 91 sits among operators by number, but classNames[91] names RiskType in
	 * knowledge.assessment. The index order does not follow package boundaries.
	 */
	public static final PersistentGroup RISKTY = new PersistentGroup(91, "RISKTY");
	public static final PersistentGroup STRCOMPOP = new PersistentGroup(92, "STRCOMPOP");
	public static final PersistentGroup PRIMSTROP = new PersistentGroup(93, "PRIMSTROP");
	/**
	 * PRIMNUMOP at 94 maps to PrimitiveNumericOperator. It is the last of the run of
	 * general-package operator classes before the assessment groups start at 95.
	 */
	public static final PersistentGroup PRIMNUMOP = new PersistentGroup(94, "PRIMNUMOP");

	/**
	 * POSMODULE and POSNODE are built with true, true. classNames[95] and classNames[96] name the
	 * POSModule and POSNode classes in knowledge.assessment.
	 */
	public static final PersistentGroup POSMODULE = new PersistentGroup(95, "POSMODULE", true, true);
	public static final PersistentGroup POSNODE = new PersistentGroup(96, "POSNODE", true, true);
	/**
	 * Numbers 97 to 102 use the two-argument constructor and map to assessment and level classes
	 * in knowledge.assessment. For example, MISSLEVEL at 102 picks MissingInfoLevel.
	 */
	public static final PersistentGroup RULEBASEDMD = new PersistentGroup(97, "RULEBASEDMD");
	public static final PersistentGroup UWASSESS = new PersistentGroup(98, "UWASSESS");
	public static final PersistentGroup CONDEVENTASSESS = new PersistentGroup(99, "CONDEVENTASSESS");
	public static final PersistentGroup ATOMEVENTASSESS = new PersistentGroup(100, "ATOMEVENTASSESS");
	public static final PersistentGroup RISKLEVEL = new PersistentGroup(101, "RISKLEVEL");
	public static final PersistentGroup MISSLEVEL = new PersistentGroup(102, "MISSLEVEL");
	
	/**
	 * These two rule groups are built with true, false. Numbers 103 and 104 map to
	 * CompensationRule and StandardAssessmentRule, while the result groups 105 to 111 that follow
	 * use the two-argument form.
	 */
	public static final PersistentGroup COMPRULE = new PersistentGroup(103, "COMPRULE", true, false);
	public static final PersistentGroup STDASSESSRULE = new PersistentGroup(104, "STDASSESSRULE", true, false);
	
	public static final PersistentGroup BENCOMP = new PersistentGroup(105, "BENCOMP");
	public static final PersistentGroup CONDRES = new PersistentGroup(106, "CONDRES");
	public static final PersistentGroup REACT = new PersistentGroup(107, "REACT");
	public static final PersistentGroup REQUEST = new PersistentGroup(108, "REQUEST");
	public static final PersistentGroup COMPDRES = new PersistentGroup(109, "COMPDRES");
	public static final PersistentGroup RESLEVEL = new PersistentGroup(110, "RESLEVEL");
	public static final PersistentGroup RESATTR = new PersistentGroup(111, "RESATTR");

	/**
	 * DBKEYATTR takes 112, and the next constant takes 114. No group uses 113, and classNames[113]
	 * is a blank placeholder so that 114 still maps to the screen description class.
	 */
	public static final PersistentGroup DBKEYATTR = new PersistentGroup(112, "DBKEYATTR");

	/**
	 * Numbers 114 to 123 and 127 are built with true, false, while 124 to 126 use the two-argument
	 * constructor. All fourteen groups from 114 to 127 map to classes in the
	 * knowledge.userinterface package.
	 */
	public static final PersistentGroup UISCREENDESCR = new PersistentGroup(114, "UISCREENDESCR", true, false);
	public static final PersistentGroup UIGROUPDESCR = new PersistentGroup(115, "UIGROUPDESCR", true, false);
	public static final PersistentGroup UIQUESTIONDESCR = new PersistentGroup(116, "UIQUESTIONDESCR", true, false);
	public static final PersistentGroup UINUMBERINPUTDESCR = new PersistentGroup(117, "UINUMBERINPUTDESCR", true, false);
	public static final PersistentGroup UITEXTINPUTDESCR = new PersistentGroup(118, "UITEXTINPUTDESCR", true, false);
	public static final PersistentGroup UITIMEINPUTDESCR = new PersistentGroup(119, "UITIMEINPUTDESCR", true, false);
	public static final PersistentGroup UIDATEINPUTDESCR = new PersistentGroup(120, "UIDATEINPUTDESCR", true, false);
	public static final PersistentGroup UISELECTIONDESCR = new PersistentGroup(121, "UISELECTIONDESCR", true, false);
	public static final PersistentGroup UILABELDESCR = new PersistentGroup(122, "UILABELDESCR", true, false);
	public static final PersistentGroup UIBUTTONDESCR = new PersistentGroup(123, "UIBUTTONDESCR", true, false);
	/**
	 * UIAPPEARANCEDESCR, UILAYOUTDESCR and UIELEMENTDESCR (124 to 126) are the only user-interface
	 * groups in this run that take the two-argument constructor.
	 */
	public static final PersistentGroup UIAPPEARANCEDESCR = new PersistentGroup(124, "UIAPPEARANCEDESCR");
	public static final PersistentGroup UILAYOUTDESCR = new PersistentGroup(125, "UILAYOUTDESCR");
	public static final PersistentGroup UIELEMENTDESCR = new PersistentGroup(126, "UIELEMENTDESCR");
	public static final PersistentGroup UIRELATIONDESCR = new PersistentGroup(127, "UIRELATIONDESCR", true, false);

	/**
	 * Group 128 maps to TariffDBAttributeType in maintenance.specification, and 129 maps to
	 * TariffDBAttribute in maintenance.modification.
	 */
	public static final PersistentGroup TARDBATTRTY = new PersistentGroup(128, "TARDBATTRTY");
	public static final PersistentGroup TARDBATTR = new PersistentGroup(129, "TARDBATTR");

	/**
	 * PRIMBOOLOP takes 130, and NUMTONUMOP on the next line takes 132. No group uses 131, and
	 * classNames[131] is a blank placeholder.
	 */
	public static final PersistentGroup PRIMBOOLOP = new PersistentGroup(130, "PRIMBOOLOP");
	public static final PersistentGroup NUMTONUMOP = new PersistentGroup(132, "NUMTONUMOP");
	public static final PersistentGroup NUMCOMPOP = new PersistentGroup(133, "NUMCOMPOP");
	public static final PersistentGroup BOOLBINOP = new PersistentGroup(134, "BOOLBINOP");
	/**
	 * Numbers 135 to 138 map to abstraction rule classes in knowledge.assessment, with
	 * ABSTRACTRULE at 138 naming the plain AbstractionRule class.
	 */
	public static final PersistentGroup OBJABSTRACT = new PersistentGroup(135, "OBJABSTRACT");
	public static final PersistentGroup RELABSTRACT = new PersistentGroup(136, "RELABSTRACT");
	public static final PersistentGroup ATTRABSTRACT = new PersistentGroup(137, "ATTRABSTRACT");
	public static final PersistentGroup ABSTRACTRULE = new PersistentGroup(138, "ABSTRACTRULE");
	/**
	 * Numbers 139 to 142 return to general-package operators. For example, NUMOPDIV at 142 picks
	 * classNames[142], NumericDiv.
	 */
	public static final PersistentGroup LISTOPAPPEND = new PersistentGroup(139, "LISTOPAPPEND");
	public static final PersistentGroup NUMOPMIN = new PersistentGroup(140, "NUMOPMIN");
	public static final PersistentGroup NUMOPMAX = new PersistentGroup(141, "NUMOPMAX");
	public static final PersistentGroup NUMOPDIV = new PersistentGroup(142, "NUMOPDIV");

	/**
	 * CSP at 143 maps to CompanySpecificParameter and CSPVAL at 144 to its value class. Of the
	 * four groups from 143 to 146, only CSPSET and RESRULE are built with true, false.
	 */
	public static final PersistentGroup CSP = new PersistentGroup(143, "CSP");
	public static final PersistentGroup CSPVAL = new PersistentGroup(144, "CSPVAL");
	public static final PersistentGroup CSPSET = new PersistentGroup(145, "CSPSET", true, false);
	public static final PersistentGroup RESRULE = new PersistentGroup(146, "RESRULE", true, false);
	
	/**
	 * Numbers 147 to 151 use the two-argument constructor and map to assessment method, result
	 * rule parameter and result classes in knowledge.assessment.
	 */
	public static final PersistentGroup EVENTASSESS = new PersistentGroup(147, "EVENTASSESS");
	public static final PersistentGroup ASSESSMD = new PersistentGroup(148, "ASSESSMD");
	public static final PersistentGroup RESRULEPA = new PersistentGroup(149, "RESRULEPA");
	public static final PersistentGroup RES = new PersistentGroup(150, "RES");
	public static final PersistentGroup ATOMRES = new PersistentGroup(151, "ATOMRES");
	
	/**
	 * Numbers 152 to 158 continue the numeric operator classes begun at 82, 83 and 140 to 142. For
	 * example, NUMOPLETHAN at 152 picks NumericLessThan, and NUMUNARYOP at 158 picks
	 * NumericUnaryOperator.
	 */
	public static final PersistentGroup NUMOPLETHAN = new PersistentGroup(152, "NUMOPLETHAN");
	public static final PersistentGroup NUMOPGREQ = new PersistentGroup(153, "NUMOPGREQ");
	public static final PersistentGroup NUMOPLEQE = new PersistentGroup(154, "NUMOPLEQE");
	public static final PersistentGroup NUMOPMINUS = new PersistentGroup(155, "NUMOPMINUS");
	public static final PersistentGroup NUMOPABS = new PersistentGroup(156, "NUMOPABS");
	public static final PersistentGroup NUMUNMINUS = new PersistentGroup(157, "NUMUNMINUS");
	public static final PersistentGroup NUMUNARYOP = new PersistentGroup(158, "NUMUNARYOP");
	/**
	 * MAINTDBDESC at 159 maps to MaintDBDescription in maintenance.specification, next to
	 * DBSELECTOP at 160, which maps to DBSelectByIndex in the general package.
	 */
	public static final PersistentGroup MAINTDBDESC = new PersistentGroup(159, "MAINTDBDESC");
	public static final PersistentGroup DBSELECTOP = new PersistentGroup(160, "DBSELECTOP");
	public static final PersistentGroup TEMPOP = new PersistentGroup(161, "TEMPOP");
	public static final PersistentGroup NUMOPROUND = new PersistentGroup(162, "NUMOPROUND");
	/**
	 * DIRECTCOMP at 163 maps to DirectCompensation in knowledge.assessment, while 164 to 166 on
	 * the following lines are general-package string and list operators.
	 */
	public static final PersistentGroup DIRECTCOMP = new PersistentGroup(163, "DIRECTCOMP");
	public static final PersistentGroup STRUNOP = new PersistentGroup(164, "STRUNOP");
	public static final PersistentGroup STRSUBSTROP = new PersistentGroup(165, "STRSUBSTROP");
	public static final PersistentGroup LISTOPELEM = new PersistentGroup(166, "LISTOPELEM");
	
	/**
	 * CSPGROUP at 167 is the last group built with the four-argument constructor. Every constant
	 * from 168 to 209 uses the two-argument form.
	 */
	public static final PersistentGroup CSPGROUP = new PersistentGroup(167, "CSPGROUP", true, false);
	/**
	 * TARCSP and TARCSPVAL at 168 and 169 map to the tariff variants of the parameter and
	 * parameter value classes named at 143 and 144.
	 */
	public static final PersistentGroup TARCSP = new PersistentGroup(168, "TARCSP");
	public static final PersistentGroup TARCSPVAL = new PersistentGroup(169, "TARCSPVAL");
	
	/**
	 * Numbers 170 to 172 map to ListCreateOperator, ListAddOperator and ObjectSort in the general
	 * package.
	 */
	public static final PersistentGroup LISTOPCREATE = new PersistentGroup(170, "LISTOPCREATE");
	public static final PersistentGroup LISTOPADD = new PersistentGroup(171, "LISTOPADD");
	public static final PersistentGroup OBJSORT = new PersistentGroup(172, "OBJSORT");
	
	/**
	 * Numbers 173 to 177 map to assessment classes in knowledge.assessment. For example, CFLEVEL
	 * at 175 picks CertaintyFactorLevel.
	 */
	public static final PersistentGroup STDASSESSMD = new PersistentGroup(173, "STDASSESSMD");
	public static final PersistentGroup CFASSESSMD = new PersistentGroup(174, "CFASSESSMD");
	public static final PersistentGroup CFLEVEL = new PersistentGroup(175, "CFLEVEL");
	public static final PersistentGroup RISKEVIDENCE = new PersistentGroup(176, "RISKEVIDENCE");
	public static final PersistentGroup LOOPRES = new PersistentGroup(177, "LOOPRES");
	
	/**
	 * EXPLANATION at 178 maps to PersistentExplanation. Numbers 179 to 181 map into the knowledge
	 * package, to two source description classes and a consistency rule.
	 */
	public static final PersistentGroup EXPLANATION = new PersistentGroup(178, "EXPLANATION");
	public static final PersistentGroup SRCOBJDESCR = new PersistentGroup(179, "SRCOBJDESCR");
	public static final PersistentGroup SRCATTRDESCR = new PersistentGroup(180, "SRCATTRDESCR");
	public static final PersistentGroup CONSISTRULE = new PersistentGroup(181, "CONSISTRULE");
	
	/**
	 * Numbers 182 to 186 mix packages: 182 is in knowledge.userinterface, 183 in general, and 184
	 * to 186 in knowledge.assessment.
	 */
	public static final PersistentGroup UIUNKNOWNTEXT = new PersistentGroup(182, "UIUNKNOWNTEXT");
	public static final PersistentGroup EXTERNAL = new PersistentGroup(183, "EXTERNAL");
	public static final PersistentGroup POSASSESSMD = new PersistentGroup(184, "POSASSESSMD");
	public static final PersistentGroup BENFILTER = new PersistentGroup(185, "BENFILTER");
	public static final PersistentGroup EVENTFILTER = new PersistentGroup(186, "EVENTFILTER");
	
	/**
	 * Numbers 187 to 193 are the only ones whose classes sit in the resultinterface package.
	 */
	public static final PersistentGroup RESGROUPDESCR = new PersistentGroup(187, "RESGROUPDESCR");
	public static final PersistentGroup RESHEADDESCR = new PersistentGroup(188, "RESHEADDESCR");
	public static final PersistentGroup USERTY = new PersistentGroup(189, "USERTY");
	public static final PersistentGroup RESTXTELEM = new PersistentGroup(190, "RESTXTELEM");
	public static final PersistentGroup ATTRFORRESULT = new PersistentGroup(191, "ATTRFORRESULT");
	public static final PersistentGroup STATICRESTXT = new PersistentGroup(192, "STATICRESTXT");
	public static final PersistentGroup COMPRESTXT = new PersistentGroup(193, "COMPRESTXT");
	/**
	 * MAINTROLE at 194 and USERACTION at 195 are the only groups mapping into the maintenance.user
	 * package.
	 */
	public static final PersistentGroup MAINTROLE = new PersistentGroup(194, "MAINTROLE");
	public static final PersistentGroup USERACTION = new PersistentGroup(195, "USERACTION");
	public static final PersistentGroup UITOOLTIPTEXT = new PersistentGroup(196, "UITOOLTIPTEXT");
	public static final PersistentGroup LISTOPTOSET = new PersistentGroup(197, "LISTOPTOSET");
	public static final PersistentGroup ATTRRELDEPEND = new PersistentGroup(198, "ATTRRELDEPEND");
	public static final PersistentGroup DBENTRYUNIFY = new PersistentGroup(199, "DBENTRYUNIFY");
	public static final PersistentGroup RESDESCR = new PersistentGroup(200, "RESDESCR");
	public static final PersistentGroup UINONETEXT = new PersistentGroup(201, "UINONETEXT");
	public static final PersistentGroup LISTOPINCLALL = new PersistentGroup(202, "LISTOPINCLALL");
	public static final PersistentGroup LISTOPINCLONE = new PersistentGroup(203, "LISTOPINCLONE");
	/**
	 * INTERNAL at 204 maps to InternalFunction in the general package, the same package as
	 * EXTERNAL at 183, which maps to ExternalFunction.
	 */
	public static final PersistentGroup INTERNAL = new PersistentGroup(204, "INTERNAL");
	public static final PersistentGroup UIHELPREFERENCE = new PersistentGroup(205, "UIHELPREFERENCE");
	public static final PersistentGroup UIFONTDESCR = new PersistentGroup(206, "UIFONTDESCR");
	public static final PersistentGroup LANGUAGE = new PersistentGroup(207, "LANGUAGE");
	/**
	 * PATCH and VERSION at 208 and 209 are the only groups whose classes are in the update
	 * package.
	 */
	public static final PersistentGroup PATCH = new PersistentGroup(208, "PATCH");
	/**
	 * VERSION holds 209, the highest number, which matches the last classNames index. The array
	 * has 210 entries, so using a number above 209 as an index throws
	 * ArrayIndexOutOfBoundsException, and a new group needs its class name placed at the index
	 * equal to its number. The classNames initialiser below runs only after this line, so any code
	 * executed while these constants are being constructed still sees classNames as null.
	 */
	public static final PersistentGroup VERSION = new PersistentGroup(209, "VERSION");
	
	/** The class names of the persistent classes, indexed by group sequence number */
	public static String[] classNames =
		new String[] {
			/* 0 */
			"",
			/* 1 */
			"com.cr.compass.general.BoolValue",
			/* 2 */
			"com.cr.compass.general.DateValue",
			/* 3 */
			"com.cr.compass.general.DualValue",
			/* 4 */
			"com.cr.compass.general.AggregateValue",
			/* 5 */
			"com.cr.compass.general.SingleValue",
			/* 6 */
			"com.cr.compass.general.StringValue",
			/* 7 */
			"com.cr.compass.general.PeriodValue",
			/* 8 */
			"com.cr.compass.maintenance.modification.DBCustomerCode",
			/* 9 */
			"com.cr.compass.general.TimeValue",
			/* 10 */
			"com.cr.compass.general.ListValue",
			/* 11 */
			"com.cr.compass.general.SetValue",
			/* 12 */
			"com.cr.compass.general.CaseObjectReference",
			/* 13 */
			"com.cr.compass.general.DBReferenceValue",
			/* 14 */
			"com.cr.compass.general.ResultReference",
			/* 15 */
			"com.cr.compass.general.ComposedExpression",
			/* 16 */
			"com.cr.compass.general.Variable",
			/* 17 */
			"com.cr.compass.database.Clave",
			/* 18 */
			"com.cr.compass.maintenance.modification.DBAttribute",
			/* 19 */
			"com.cr.compass.general.StringToStringOperator",
			/* 20 */
			"com.cr.compass.maintenance.modification.DBRelation",
		
			/* 21 */
			"com.cr.compass.knowledge.CaseObjectType",
			/* 22 */
			"com.cr.compass.general.AttributeType",
			/* 23 */
			"com.cr.compass.knowledge.CaseAttributeType",
			/* 24 */
			"com.cr.compass.maintenance.specification.DBAttributeType",
			/* 25 */
			"com.cr.compass.maintenance.specification.DBCustomerCodeType",
			/* 26 */
			"com.cr.compass.maintenance.specification.DBKeyAttributeType",
			/* 27 */
			"",
			/* 28 */
			"com.cr.compass.knowledge.assessment.ResultAttributeType",
			/* 29 */
			"com.cr.compass.knowledge.BenefitDescription",
			/* 30 */
			"com.cr.compass.general.PrimitiveListOperator",
			/* 31 */
			"com.cr.compass.knowledge.CaseObjectTypeRelation",
			/* 32 */
			"com.cr.compass.knowledge.SourceType",
			/* 33 */
			"com.cr.compass.general.Unit",
			/* 34 */
			"com.cr.compass.general.NumericType",
			/* 35 */
			"com.cr.compass.general.DataType",
			/* 36 */
			"com.cr.compass.general.BoolType",
			/* 37 */
			"com.cr.compass.general.DateType",
			/* 38 */
			"com.cr.compass.general.Value",
			/* 39 */
			"com.cr.compass.knowledge.assessment.EventLevelDescription",
			/* 40 */
			"com.cr.compass.general.NumericProduct",
			/* 41 */
			"com.cr.compass.general.PeriodType",
			/* 42 */
			"com.cr.compass.general.ListType",
			/* 43 */
			"com.cr.compass.general.SetType",
			/* 44 */
			"com.cr.compass.general.DualValueType",
			/* 45 */
			"com.cr.compass.general.CaseObjectReferenceType",
			/* 46 */
			"com.cr.compass.general.ResultReferenceType",
			/* 47 */
			"com.cr.compass.general.AttributeProjection",
			/* 48 */
			"com.cr.compass.knowledge.EventPaymentDescription",
			/* 49 */
			"com.cr.compass.knowledge.PaymentDescription",
			/* 50 */
			"com.cr.compass.general.GeneralDataType",
			/* 51 */
			"com.cr.compass.general.StringType",
			/* 52 */
			"com.cr.compass.general.ReferenceType",
			/* 53 */
			"com.cr.compass.general.DBReferenceType",
			/* 54 */
			"com.cr.compass.general.TimeType",
			/* 55 */
			"com.cr.compass.general.Operator",
			/* 56 */
			"com.cr.compass.general.NumericValue",
			/* 57 */
			"com.cr.compass.general.AtomicValue",
			/* 58 */
			"com.cr.compass.general.Literal",
			/* 59 */
			"com.cr.compass.general.UnitConversion",
			/* 60 */
			"com.cr.compass.knowledge.REXSystem",
			/* 61 */
			"com.cr.compass.general.ComposedValue",
			/* 62 */
			"com.cr.compass.general.ReferenceValue",
			/* 63 */
			"com.cr.compass.general.ToStringOperator",
			/* 64 */
			"com.cr.compass.general.ValueDescription",
			/* 65 */
			"com.cr.compass.general.StringOperator",
			/* 66 */
			"com.cr.compass.general.SingleValueUnit",
			/* 67 */
			"com.cr.compass.general.NumericValueUnit",
			/* 68 */
			"com.cr.compass.general.AggregateValueUnit",
			/* 69 */
			"com.cr.compass.general.DualValueUnit",
			/* 70 */
			"com.cr.compass.general.ArithmeticOperator",
			/* 71 */
			"com.cr.compass.maintenance.specification.DBRelationType",
			/* 72 */
			"com.cr.compass.general.BoolOperator",
			/* 73 */
			"com.cr.compass.general.EqualityOperator",
			/* 74 */
			"com.cr.compass.general.IfThenElseOperator",
			/* 75 */
			"com.cr.compass.general.RelationType",
			/* 76 */
			"com.cr.compass.general.ListIterator",
			/* 77 */
			"com.cr.compass.general.ListOperator",
			/* 78 */
			"com.cr.compass.general.ObjectFilter",
			/* 79 */
			"com.cr.compass.general.RelationalLink",
			/* 80 */
			"com.cr.compass.knowledge.assessment.ResultType",
			/* 81 */
			"com.cr.compass.maintenance.specification.DBDescription",
			/* 82 */
			"com.cr.compass.general.NumericGreaterThan",
			/* 83 */
			"com.cr.compass.general.NumericSum",
			/* 84 */
			"com.cr.compass.general.BoolAnd",
			/* 85 */
			"com.cr.compass.general.BoolOr",
			/* 86 */
			"com.cr.compass.general.BoolNot",
			/* 87 */
			"com.cr.compass.general.ListCountOperator",
			/* 88 */
			"com.cr.compass.general.ListIncludesOperator",
			/* 89 */
			"com.cr.compass.general.StringFits",
			/* 90 */
			"com.cr.compass.general.StringConcat",
			/* 91 */
			"com.cr.compass.knowledge.assessment.RiskType",
			/* 92 */
			"com.cr.compass.general.StringCompareOperator",
			/* 93 */
			"com.cr.compass.general.PrimitiveStringOperator",
			/* 94 */
			"com.cr.compass.general.PrimitiveNumericOperator",
			/* 95 */
			"com.cr.compass.knowledge.assessment.POSModule",
			/* 96 */
			"com.cr.compass.knowledge.assessment.POSNode",
			/* 97 */
			"com.cr.compass.knowledge.assessment.RuleBasedAssessment",
			/* 98 */
			"com.cr.compass.knowledge.assessment.UnderwriterAssessment",
			/* 99 */
			"com.cr.compass.knowledge.assessment.ConditionalEventAssessment",
			/* 100 */
			"com.cr.compass.knowledge.assessment.AtomicEventAssessment",
			/* 101 */
			"com.cr.compass.knowledge.assessment.RiskLevel",
			/* 102 */
			"com.cr.compass.knowledge.assessment.MissingInfoLevel",
			/* 103 */
			"com.cr.compass.knowledge.assessment.CompensationRule",
			/* 104 */
			"com.cr.compass.knowledge.assessment.StandardAssessmentRule",
			/* 105 */
			"com.cr.compass.knowledge.assessment.BenefitCompensation",
			/* 106 */
			"com.cr.compass.knowledge.assessment.ConditionalResult",
			/* 107 */
			"com.cr.compass.knowledge.assessment.Reaction",
			/* 108 */
			"com.cr.compass.knowledge.assessment.RequestOfInformation",
			/* 109 */
			"com.cr.compass.knowledge.assessment.CompoundResult",
			/* 110 */
			"com.cr.compass.knowledge.assessment.ResultLevel",
			/* 111 */
			"com.cr.compass.knowledge.assessment.ResultAttribute",
			/* 112 */
			"com.cr.compass.maintenance.modification.DBKeyAttribute",
			/* 113 */
			"",
			/* 114 */
			"com.cr.compass.knowledge.userinterface.UIScreenDescription",
			/* 115 */
			"com.cr.compass.knowledge.userinterface.UIGroupDescription",
			/* 116 */
			"com.cr.compass.knowledge.userinterface.UIQuestionDescription",
			/* 117 */
			"com.cr.compass.knowledge.userinterface.UINumberInputDescription",
			/* 118 */
			"com.cr.compass.knowledge.userinterface.UITextInputDescription",
			/* 119 */
			"com.cr.compass.knowledge.userinterface.UITimeInputDescription",
			/* 120 */
			"com.cr.compass.knowledge.userinterface.UIDateInputDescription",
			/* 121 */
			"com.cr.compass.knowledge.userinterface.UISelectionDescription",
			/* 122 */
			"com.cr.compass.knowledge.userinterface.UILabelDescription",
			/* 123 */
			"com.cr.compass.knowledge.userinterface.UIButtonDescription",
			/* 124 */
			"com.cr.compass.knowledge.userinterface.UIAppearanceDescription",
			/* 125 */
			"com.cr.compass.knowledge.userinterface.UILayoutDescription",
			/* 126 */
			"com.cr.compass.knowledge.userinterface.UIElementDescription",
			/* 127 */
			"com.cr.compass.knowledge.userinterface.UIRelationDescription",
			/* 128 */
			"com.cr.compass.maintenance.specification.TariffDBAttributeType",
			/* 129 */
			"com.cr.compass.maintenance.modification.TariffDBAttribute",
			/* 130 */
			"com.cr.compass.general.PrimitiveBoolOperator",
			/* 131 */
			"",
			/* 132 */
			"com.cr.compass.general.NumericToNumericOperator",
			/* 133 */
			"com.cr.compass.general.NumericCompareOperator",
			/* 134 */
			"com.cr.compass.general.BoolBinaryOperator",
			/* 135 */
			"com.cr.compass.knowledge.assessment.ObjectAbstractionRule",
			/* 136 */
			"com.cr.compass.knowledge.assessment.RelationAbstractionRule",
			/* 137 */
			"com.cr.compass.knowledge.assessment.AttributeAbstractionRule",
			/* 138 */
			"com.cr.compass.knowledge.assessment.AbstractionRule",
			/* 139 */
			"com.cr.compass.general.ListAppendOperator",
			/* 140 */
			"com.cr.compass.general.NumericMin",
			/* 141 */
			"com.cr.compass.general.NumericMax",
			/* 142 */
			"com.cr.compass.general.NumericDiv",
			/* 143 */
			"com.cr.compass.general.CompanySpecificParameter",
			/* 144 */
			"com.cr.compass.general.CompanySpecificParameterValue",
			/* 145 */
			"com.cr.compass.general.CompanySpecificSetting",
			/* 146 */
			"com.cr.compass.knowledge.assessment.ResultRule",
			/* 147 */
			"com.cr.compass.knowledge.assessment.EventAssessment",
			/* 148 */
			"com.cr.compass.knowledge.assessment.AssessmentMethod",
			/* 149 */
			"com.cr.compass.knowledge.assessment.ResultRuleParameter",
			/* 150 */
			"com.cr.compass.knowledge.assessment.Result",
			/* 151 */
			"com.cr.compass.knowledge.assessment.AtomicResult",
			/* 152 */
			"com.cr.compass.general.NumericLessThan",
			/* 153 */
			"com.cr.compass.general.NumericGreaterEqual",
			/* 154 */
			"com.cr.compass.general.NumericLessEqual",
			/* 155 */
			"com.cr.compass.general.NumericMinus",
			/* 156 */
			"com.cr.compass.general.NumericAbs",
			/* 157 */
			"com.cr.compass.general.NumericUnaryMinus",
			/* 158 */
			"com.cr.compass.general.NumericUnaryOperator",
			/* 159 */
			"com.cr.compass.maintenance.specification.MaintDBDescription",
			/* 160 */
			"com.cr.compass.general.DBSelectByIndex",
			/* 161 */
			"com.cr.compass.general.TemporalOperator",
			/* 162 */
			"com.cr.compass.general.NumericRound",
			/* 163 */
			"com.cr.compass.knowledge.assessment.DirectCompensation",
			/* 164 */
			"com.cr.compass.general.StringToStringUnaryOperator",
			/* 165 */
			"com.cr.compass.general.StringSubstringOperator",
			/* 166 */
			"com.cr.compass.general.ListElementOperator",
			/* 167 */
			"com.cr.compass.general.CompanySpecificParameterGroup",
			/* 168 */
			"com.cr.compass.general.CompanySpecificTariffParameter",
			/* 169 */
			"com.cr.compass.general.CompanySpecificTariffParameterValue",
			/* 170 */
			"com.cr.compass.general.ListCreateOperator",
			/* 171 */
			"com.cr.compass.general.ListAddOperator",
			/* 172 */
			"com.cr.compass.general.ObjectSort",
			/* 173 */
			"com.cr.compass.knowledge.assessment.StandardAssessmentMethod",
			/* 174 */
			"com.cr.compass.knowledge.assessment.CertaintyFactorAssessment",
			/* 175 */
			"com.cr.compass.knowledge.assessment.CertaintyFactorLevel",
			/* 176 */
			"com.cr.compass.knowledge.assessment.RiskEvidence",
			/* 177 */
			"com.cr.compass.knowledge.assessment.LoopResult",
			/* 178 */
			"com.cr.compass.knowledge.assessment.PersistentExplanation",
			/* 179 */
			"com.cr.compass.knowledge.SourceObjectDescription",
			/* 180 */
			"com.cr.compass.knowledge.SourceAttributeDescription",
			/* 181 */
			"com.cr.compass.knowledge.ConsistencyRule",
			/* 182 */
			"com.cr.compass.knowledge.userinterface.UIUnknownText",
			/* 183 */
			"com.cr.compass.general.ExternalFunction",
			/* 184 */
			"com.cr.compass.knowledge.assessment.POSAssessmentMethod",
			/* 185 */
			"com.cr.compass.knowledge.assessment.BenefitFilter",
			/* 186 */
			"com.cr.compass.knowledge.assessment.EventFilter",
			/* 187 */
			"com.cr.compass.resultinterface.ResultGroupDescription",
			/* 188 */
			"com.cr.compass.resultinterface.ResultHeadingDescription",
			/* 189 */
			"com.cr.compass.resultinterface.UserType",
			/* 190 */
			"com.cr.compass.resultinterface.ResultTextElement",
			/* 191 */
			"com.cr.compass.resultinterface.AttributeForResult",
			/* 192 */
			"com.cr.compass.resultinterface.StaticResultText",
			/* 193 */
			"com.cr.compass.resultinterface.ComposedResultText",
			/* 194 */
			"com.cr.compass.maintenance.user.MaintRole",
			/* 195 */
			"com.cr.compass.maintenance.user.UserAction",
			/* 196 */
			"com.cr.compass.knowledge.userinterface.UITooltipText",
			/* 197 */
			"com.cr.compass.general.ListToSetOperator",
			/* 198 */
			"com.cr.compass.knowledge.AttributeRelationDependency",
			/* 199 */
			"com.cr.compass.knowledge.DBEntryUnification",
			/* 200 */
			"com.cr.compass.knowledge.assessment.ResultDescription",
			/* 201 */
			"com.cr.compass.knowledge.userinterface.UINoneText",
			/* 202 */
			"com.cr.compass.general.ListIncludesAllOperator",
			/* 203 */
			"com.cr.compass.general.ListIncludesOneOperator",
			/* 204 */
			"com.cr.compass.general.InternalFunction",
			/* 205 */
			"com.cr.compass.knowledge.userinterface.UIHelpReference",
			/* 206 */
			"com.cr.compass.knowledge.userinterface.UIFontDescription",
			/* 207 */
			"com.cr.compass.knowledge.userinterface.Language",
			/* 208 */
			"com.cr.compass.update.Patch",
			/* 209 */
			"com.cr.compass.update.Version",
		};

	/**
	 * Does nothing; calling it makes certain that this class and its group constants have been initialised.
	 */
	public static void ensureInitialisationOfPersistentObjectType() {}
	

}
