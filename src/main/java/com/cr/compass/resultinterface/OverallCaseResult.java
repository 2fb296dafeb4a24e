/*
 * Collects the outcome of one case assessment and turns it into a heading tree for display, files
 * and XML. createAfterAssessment takes the relevant open results from the proposal's top risk and
 * numbers them. It then gathers their risks and every case object they reach, and sorts the risks
 * by XML ID. createFromXmlDescription instead fills a fresh instance through ResultReader. On the
 * first text request, the tree is built lazily from the user type's heading descriptions:
 * generateHeadingsOfType groups risks by context object, generateResultGroup groups their results
 * by result type, and generateSortAttributeGroups nests them by attribute values. All three steps
 * read caseRisks, so the set must be complete before the first text request, because the tree is
 * cached afterwards.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.casexml.ResultReader;
import com.cr.compass.operational.casexml.ResultWriter;
import com.cr.compass.operational.result.TextualResult;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.userinterface.ScreenResponse;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.LeanMap;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.SimpleOrderedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Instances are made through the two static factories, which set proposal; nearly every other
 * method dereferences it for the object manager, locale or user type.
 */
public class OverallCaseResult implements ResultObjectInterface {
	
	private Proposal proposal;
	private String applicationId;
	private String system;
	private Date assessDate;
	private ResultLevel totalResult;
	private int changeNo;
	private int assessNo;
	private boolean policable;
	
	/**
	 * Every case object referenced by the results, their risks or their missing infos, including
	 * objects reached transitively, kept in insertion order.
	 */
	private OrderedSimpleSet<CaseObject> caseObjects = new LeanSet<CaseObject>();
	/**
	 * Risks of the collected results plus interface-relevant risks; reordered in place by
	 * sortCaseRisks and read by all heading and group builders.
	 */
	private OrderedSimpleSet<CaseRisk> caseRisks = new LeanSet<CaseRisk>();
	/**
	 * Assigned in createAfterAssessment; getCaseResults dereferences it, so it must be set before
	 * that call.
	 */
	private OrderedSimpleSet<CaseResult> caseResults;
	/**
	 * Array copy of caseRisks in XML-ID order, kept after sortCaseRisks refills the set.
	 */
	private CaseRisk[] sortedCaseRisks;

	/**
	 * Cache for the heading tree; it stays null until getTopHeading builds it and is never
	 * rebuilt, so later changes to caseRisks do not reach the text.
	 */
	private ResultHeading topHeading = null;
	
	public void addCaseObject(CaseObject object) {
		caseObjects.add(object);
	}
	
	/**
	 * Adds the object and, depth first, everything it reaches: the object returned by
	 * getIdentifies, and case objects referenced by its result-relevant attributes, either
	 * directly or as list or set elements. The contains check comes before any recursive call and
	 * the object is added first, so reference cycles end after one visit.
	 */
	public void addCaseObjectAndRelated(CaseObject object) {
		if (!caseObjects.contains(object)) {
			addCaseObject(object);
			CaseObject indentifying = object.getIdentifies();
			if (indentifying != null) {
				addCaseObjectAndRelated(indentifying);
			}
			// Unknown values are skipped; a plain reference is followed directly, while list and
			// set values are walked element by element.
			ObjectManager objectManager = this.proposal.getObjectManager();
			Iterator caseAttributes = object.getResultRelevantAttributes(objectManager);
			while(caseAttributes.hasNext()) {
				CaseAttribute ca = (CaseAttribute) caseAttributes.next();
				Value value = ca.getValue();
				if(!Value.isUnknown(value)) {
					if(value instanceof CaseObjectReference) {
						addCaseObjectAndRelated(((CaseObjectReference) value).getCaseObject());
					} else {
						Iterator elements = null;
						if(value instanceof ListValue) {
							elements = ((ListValue) value).getElements(objectManager);
						} else if(value instanceof SetValue) {
							elements = ((SetValue) value).getElements(objectManager);
						}
						if(elements != null) {
							boolean reachedEnd = true;
							while(elements.hasNext() && reachedEnd) {
								Object element = elements.next();
								if(element instanceof CaseObjectReference) {
									addCaseObjectAndRelated(((CaseObjectReference) element).getCaseObject());
								} else {
									// Wenn das erste Element keine Referenz ist,
									// brauchen wir gar nicht zu testen und
									// gehen regelrecht raus.
									reachedEnd = false;
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void addCaseRisk(CaseRisk caseRisk) {
		caseRisks.add(caseRisk);
	}
	
	/**
	 * rekursives Hochziehen der subsumesRisks, bei ifRelevant-Bedingung
	 */
	private static void addRelevantSubsumed(TransientAtomicResult tar, OrderedSimpleSet<CaseResult> caseResults) {
		// Rebuilds the subsumes list of tar so that it holds only its subsumed results marked
		// if-relevant, adding each to caseResults and recursing into it; non-relevant ones and
		// everything below them are dropped. The list is replaced only when tar had at least one
		// subsumed result, so with none relevant it becomes empty. Example: A subsumes B
		// (relevant) and C (not), B subsumes D (relevant): caseResults gets B then D, A keeps only
		// B, B keeps only D.
		Iterator subsumedRisks = tar.getSubsumedResults();
		if(subsumedRisks.hasNext()) {
			SimpleList subList = new SimpleList();
			while(subsumedRisks.hasNext()) {
				TransientAtomicResult subsRisk = (TransientAtomicResult) subsumedRisks.next();
				if(subsRisk.isIfRelevant()) {
					caseResults.add(subsRisk);
					subList.add(subsRisk);
					addRelevantSubsumed(subsRisk, caseResults);
				}
			}
			tar.setSubsumes(subList);
		}
	}
	

	/**
	 * @param proposal
	 * @return
	 */
	public static OverallCaseResult createAfterAssessment(Proposal proposal) {
		// Order matters here: results are collected first, then numbered and searched for risks
		// and case objects, then the risk set is widened and its objects added, and only then
		// sorted, because sortCaseRisks reads the XML IDs and the heading builders expect the
		// final set.
		ObjectManager objectManager = proposal.getObjectManager();
		OverallCaseResult overallResult = new OverallCaseResult(); 
		overallResult.proposal = proposal;
		overallResult.system = proposal.getSystem();
		overallResult.setApplicationId(proposal.getCaseID());
		//caseID ist eineindeutig fuer jeden Fall im System.
		overallResult.setAssessDate(proposal.getNow().getTime());
		// The total level and the policable flag both come from the top risk's current level.
		overallResult.setTotalResult(proposal.getTopRisk().getCurrentResultLevel(objectManager));
		overallResult.setPolicable(overallResult.getTotalResult().isPolicable());
		
		// Only open results marked if-relevant are taken, each followed by its relevant subsumed
		// chain via addRelevantSubsumed.
		Iterator openResults = proposal.getTopRisk().getOpenResults().iterator();
		overallResult.caseResults = new LeanSet<CaseResult>();
		while (openResults.hasNext()) {
			TransientAtomicResult result = (TransientAtomicResult) openResults.next();
			if(result.isIfRelevant()) {
				overallResult.caseResults.add(result);
				addRelevantSubsumed(result, overallResult.caseResults);
			}
		}
		// XML IDs are assigned as 1, 2, 3 and so on in caseResults iteration order, which follows
		// insertion: a top result, then its relevant subsumed ones.
		int resultCounter = 1;
		Iterator iter = overallResult.getCaseResults();
		while(iter.hasNext()) {
			TransientAtomicResult typedResult = (TransientAtomicResult) iter.next();
			typedResult.setXmlId(String.valueOf(resultCounter));
			resultCounter++;
			overallResult.caseRisks.add(typedResult.getCaseRisk());
			// CaseObjects aus TransientResultAttributes holen
			Iterator transientAttributes = typedResult.getTransientResultAttributes();
			while(transientAttributes.hasNext()) {
				TransientResultAttribute tra = (TransientResultAttribute) transientAttributes.next();
				Value value = tra.getValue();
				if(!Value.isUnknown(value)) {
					if(value instanceof CaseObjectReference) {
						overallResult.addCaseObjectAndRelated(((CaseObjectReference) value).getCaseObject());
					} else {
						Iterator elements = null;
						if(value instanceof ListValue) {
							elements = ((ListValue) value).getElements(objectManager);
						} else if(value instanceof SetValue) {
							elements = ((SetValue) value).getElements(objectManager);
						}
						if(elements != null) {
							boolean reachedEnd = true;
							while(elements.hasNext() && reachedEnd) {
								Object element = elements.next();
								if(element instanceof CaseObjectReference) {
									overallResult.addCaseObjectAndRelated(((CaseObjectReference) element).getCaseObject());
								} else {
									// Wenn das erste Element keine Referenz ist,
									// brauchen wir gar nicht zu testen und
									// gehen regelrecht raus.
									reachedEnd = false;
								}
							}
						}
					}
				}
			}
			
			/**
			 * Auch die CO aus den unknownFields der CaseResults holen
			 */
			MissingInfoCollection missingInfos = typedResult.getUnknownFields();
			// A null collection is skipped; each missing info's case object is added together with
			// its related objects.
			if(missingInfos != null) {
				Iterator missingInfoIter = missingInfos.getMissingInfos();
				while(missingInfoIter.hasNext()) {
					MissingInfo missingInfo = (MissingInfo) missingInfoIter.next();
					overallResult.addCaseObjectAndRelated(missingInfo.getCaseObject());										
				}
			}
		}
		
		// Festlegen, welche Risiken in einem Ergebnis-Item (ResultInterface) 
		// dargestellt werden sollen.
		
		ArrayList<CaseRisk> netPriceRisks = new ArrayList<CaseRisk>();
		
		// netPriceRisks is a separate copy of the risks found from results so far; it is taken
		// before addInterfaceRelevantRisks receives both the live set and this copy.
		if(overallResult.caseRisks != null) {
			OrderedSimpleSet osl = overallResult.caseRisks;
			for(int i=0; i<osl.size(); i++) {
				CaseRisk cr = (CaseRisk) osl.get(i);
				netPriceRisks.add(cr);
			}
		}
		
		proposal.getTopRisk().addInterfaceRelevantRisks(overallResult.caseRisks, objectManager, netPriceRisks);
		
		//auch noch die CaseObject ziehen an denen die CaseRisks haengen
		Iterator iterRisk = overallResult.getCaseRisks();
		// Runs after addInterfaceRelevantRisks, so the related case objects of every risk now in
		// the set are collected, including any risks that call added.
		while(iterRisk.hasNext()) {
			CaseRisk risk = (CaseRisk) iterRisk.next();
			Iterator iterCO = risk.getRelatedCaseObjects();
			while(iterCO.hasNext()) {
				CaseObject caseObject = (CaseObject) iterCO.next();
				overallResult.addCaseObjectAndRelated(caseObject);
			}
		}
		//jetzt die CaseRisks nach XML-Id sortieren
		overallResult.sortCaseRisks();

		return overallResult;
	}
	
	
	/**
	 * Returns null when xmlString is null. Otherwise it returns a fresh instance with proposal and
	 * system set and everything else left to ResultReader.
	 */
	public static OverallCaseResult createFromXmlDescription(Proposal proposal, String xmlString, DomParser domParser) {
		OverallCaseResult result = null;
		if( xmlString != null ) {
			result = new OverallCaseResult(); 
			result.proposal = proposal;
			result.system = proposal.getSystem();
			ResultReader resultReader = new ResultReader(domParser);
			resultReader.readResultFromString(result, xmlString);
		}
		return result;
	}
	


	/**
	 * Renders the cached heading tree for the proposal's user type and hands the text to the
	 * screen control.
	 */
	public ScreenResponse display(Proposal proposal) {

		String resultText = this.getTextualResultForDisplay();
		
		return proposal.getScreenControl().showResultScreen(proposal, resultText);
	}

	/**
	 * Builds the tree from the user type's top heading description with no super heading; only the
	 * first resulting heading is used. If none is produced, for example when no risk passes the
	 * context or threshold, the fatal exception handler is called and null is returned.
	 */
	private ResultHeading generateHeadings() {
		ObjectManager objectManager = this.proposal.getObjectManager();
		ResultHeadingDescription rootDescription = this.proposal.getUserType().getTopResultHeading(objectManager); 
		Iterator headings = generateHeadingsOfType(rootDescription, null);
		if(headings.hasNext()) {
			return (ResultHeading) headings.next();
		} else {
			FatalExceptionManager.handle(new CompassOperationException(283));
			return null;
		}
	}
	
	/**
	 * Returns the headings that one description yields under superHeading and builds their sub
	 * headings and result groups recursively; each heading is also attached to superHeading when
	 * one is given.
	 */
	private Iterator<ResultHeadingImpl> generateHeadingsOfType(ResultHeadingDescription headingDescription, ResultHeadingImpl superHeading){
		ObjectManager objectManager = this.proposal.getObjectManager();
		CaseObjectType relevantCOType = headingDescription.getContext(objectManager);
		SimpleList riskTypes = new SimpleList(headingDescription.getRelatedRiskTypes(objectManager));
		
		/**
		 * Risiken einsammeln und die relevanten CaseObjects speichern
		 * die als Grundlage fuer den Header genommen werden koennen
		 */
		SimpleOrderedMap contRiskMap = new LeanMap();
		// Risks are grouped by a context case object. This is one of the risk's related objects
		// whose type falls under the description's context type. Below the top level, the super
		// heading's context must also be among the risk's related objects.
		Iterator relRisks = this.getCaseRisks();
		while(relRisks.hasNext()) {
			CaseRisk cr = (CaseRisk) relRisks.next();
			/**
			 * ResultRisk nur beachten, wenn der Type im definierten Array enthalten ist
			 */
			if(riskTypes.contains(cr.getRiskType())) {
				CaseObject relevantCO = null;
				boolean coOK = superHeading == null; // wenn der Uebergeordnete Header null. ist dies der erste Check.
				Iterator iter = cr.getRelatedCaseObjects();
				// The scan stops once a matching object is found and the super context has been
				// seen; until then a later match replaces an earlier one, so with a super heading
				// the chosen object is the last match seen by that point.
				while((relevantCO == null || !coOK) && iter.hasNext()) {
					CaseObject rco = (CaseObject) iter.next();
					if(relevantCOType.isSuperTypeOf(objectManager, rco.getCaseObjectType())) {
						relevantCO = rco;
					}
					if(!coOK && rco == superHeading.getContext()) {
						coOK = true;
					}
				}
				// Risks without a matching object, or not tied to the super heading's context, are
				// left out of this level.
				if(relevantCO != null && coOK) {
					List contRisks = null;
					if(contRiskMap.containsKey(relevantCO)) {
						contRisks = (List) contRiskMap.get(relevantCO);
					} else {
						contRisks = new SimpleList();
						contRiskMap.put(relevantCO, contRisks);						
					}
					contRisks.add(cr);
				}
			}
		}
		
		boolean meltToSuper = false;
		// meltToSuper is only passed on to generateResultGroup; it is set when this description
		// melts and exactly one context object was found.
		if(headingDescription.isMeltToSuperIfOneOnly() && contRiskMap.size() == 1) {
			/**
			 * Dieser Bereich in den naechsttieferen ResultGroupDescriptions
			 * nicht noch einmal nochmals die Aufgliederung des Hauptrisikos zeigen.
			 * 
			 * Beispiel Loss&Damage:
			 * Es ist nicht sinnvoll wenn das Hauptrisiko "Schaden" heisst und die darunter statt
			 * "Hauptrisiken" nun "Nebenrisiken Schaden" heisen muss.
			 */
			meltToSuper = true;
		}
		
		/**
		 * Fuer jedes gesammelte CaseObject ein Heading erzeugen,
		 * sofern der Ergebnislevel die Schwelle erreicht
		 */
		Iterator contObjs = contRiskMap.getKeys();
		List headings = new SimpleList();
		while(contObjs.hasNext()) {
			CaseObject contObj = (CaseObject) contObjs.next(); 
			List risks = (List) contRiskMap.get(contObj);
			/**
			 * Die Uebung muesste arbeiten, wenn ein CaseObjekt keine Risiken hat !!
			 */
			Iterator riskIter = risks.iterator();
			// Each list in contRiskMap holds at least one risk, because a list is created only
			// when a risk is added, so this first next() always has an element; the level is then
			// folded over all risks with getMaxLevel. If its level value stays below the
			// threshold, no heading is made, and neither are its sub headings or groups.
			ResultLevel level = ((CaseRisk) riskIter.next()).getResultLevel();
			while(riskIter.hasNext()) {
				level = level.getMaxLevel(((CaseRisk) riskIter.next()).getResultLevel());
			}
			if(level.getLevelValue() >= headingDescription.getResultLevelThreshold()) {
				/**
				 * Es ist eine Gruppe.
				 * Nichts tun wenn nicht.
				 * TODO: sind die Levels dann Unbehandelt ??
				 */
				ResultHeadingImpl heading = ResultHeadingImpl.create(proposal);
				heading.setResultHeadingDescription(headingDescription);
				heading.setContext(contObj);
				heading.setSuperHeading(superHeading);
				heading.setRisks(risks);
				heading.setResultLevel(level);

				/**
				 * Hier wirklich Korrekt: Das Ergebnis gleich zum Ueberheader hinzufuegen
				 */
				Iterator shIt = headingDescription.getSubHeadings(objectManager);
				boolean hasMeltedHeading = false;
				String headingTitle = null;
				List usedVals = null;
				while(shIt.hasNext()) {
					ResultHeadingDescription shd = (ResultHeadingDescription) shIt.next();
					Iterator meltedIter = generateHeadingsOfType(shd, heading);
					/**
					 * vielleicht muss hier noch geprueft werden, ob eventuell ein spezieller
					 * kommunikationsweg gewuenscht wird, wie es fuer den aus 
					 * "Hauptrisiken Schaden" wird, wenn anschliessend nur ein "Hauptrisiko Schaden"
					 * uebrig bleibt..
					 */
					
					if(shd.isMeltToSuperIfOneOnly() && meltedIter.hasNext()) {
						ResultHeadingImpl melted = (ResultHeadingImpl) meltedIter.next();
						if(!meltedIter.hasNext()) {
							/**
							 * Wenn das SubHeading "durchfaellt" muessen die SubHeadings
							 * an das aktuelle Heading angzeigt werden
							 */
							hasMeltedHeading = true;
							headingTitle = melted.getTitle();
							usedVals = melted.getUsedVals();
							heading.clearSubHeadings();
							heading.addSubHeadings(melted.getSubHeadings());
							heading.addResultGroups(melted.getResultGroups());
							heading.getRisks().addAll(melted.getRisks());
						}
					}
				}
				// Attached only after all sub descriptions are processed, so the super heading
				// receives a complete heading.
				if(superHeading != null) {
					superHeading.addSubHeading(proposal, heading);
				}
				
				/**
				 * Wenn das melted nicht sofort erkannt wurde, und auch
				 * wenn kein NULL-Wert gegeben wurde, muss der Titel
				 * fuer diesen Ordner trotzdem mehr als schon oben bestimmt.
				 */
				if(!hasMeltedHeading || headingTitle == null) {
					// The title is computed here when nothing melted or the melted heading had no
					// title. Without a description title the log name is used. Otherwise the title
					// is evaluated against the related case objects of this group's first risk,
					// and its lines are joined with the separator, e.g. lines A and B give A,
					// separator, B.
					usedVals = new SimpleList();
					ResultTextElement title = headingDescription.getTitle(objectManager);
					if(title == null) {
						/**
						 * Den Titel direkt aus der ResultHeadingDescription holen
						 */
						headingTitle = headingDescription.getLogName();
					} else {
						CaseRisk anyCR = (CaseRisk) ((List) contRiskMap.get(contObj)).get(0);
						SimpleList coList = new SimpleList(anyCR.getRelatedCaseObjects());
						List lines = title.evaluateAndAddToLines(this.getProposal(), new SimpleList(), (List) coList, this.getProposal().getLocale(), usedVals,false /*isForQuestions*/, 0 /*objectIndex*/, false /*isForQuestionHeadline*/);
						headingTitle="";
						for(int i=0; i<lines.size(); i++) {
							if(i>0) headingTitle += ResultTextElement.getSeparator();
							headingTitle = headingTitle + (String) lines.get(i);
						}
					}
				}
				heading.setTitle(headingTitle);
				heading.setUsedVals(usedVals);

				headings.add(heading);
				
				/**
				 * immer 2 Ebenen im headingDescription durchmelden, da ein Melting ja nur bedeutet,
				 * dass bei einem nicht weitergemeldet wird, und stattdessen dessen subheadings
				 * bearbeitet werden.
				 */					
				if(!hasMeltedHeading) {
					// A melted heading already carries the groups of the heading it absorbed, so
					// groups are generated only for headings that did not melt.
					Iterator rgdIter = headingDescription.getResultGroupDescriptions(objectManager);
					while(rgdIter.hasNext()) {
						ResultGroupDescription rgd = (ResultGroupDescription) rgdIter.next();
						generateResultGroup(heading, rgd, meltToSuper);
					}
				}				
			}
		}
		return headings.iterator();
	}
	
	/**
	 * Builds the result groups that one group description yields under heading. Risks are picked
	 * by type and by being related to the context object; with meltToSuper, the super heading's
	 * risk types and context replace the description's risk types and the heading's own context.
	 * Results of those risks are bucketed by result type, and each bucket becomes a group, merged
	 * into an existing group of the same title when there is one.
	 */
	private void generateResultGroup(ResultHeadingImpl heading, ResultGroupDescription gd, boolean meltToSuper) {
		ObjectManager objectManager = this.proposal.getObjectManager();
		SimpleList riskTypes = null;
		CaseObject relevantCO = null;
		if(meltToSuper) {
			riskTypes = new SimpleList(heading.getSuperHeading().getResultHeadingDescription().getRelatedRiskTypes(objectManager));
			relevantCO = heading.getSuperHeading().getContext();
		} else {
			riskTypes = new SimpleList(gd.getRiskTypes(objectManager));
			relevantCO = heading.getContext();
		}
		SimpleList resultTypes = new SimpleList(gd.getResultTypes(objectManager));
		
		SimpleList directOnes = new SimpleList();
		SimpleList group = new SimpleList();
		
		/**
		 * bisher wurden nur die relevanten SubRisks und nicht noch die darunter darauf beruecksichtigt
		 */
		Iterator relRisks = this.getCaseRisks();
		while(relRisks.hasNext()) {
			CaseRisk cr = (CaseRisk) relRisks.next();
			if(riskTypes.contains(cr.getRiskType())) {
				/**
				 * Risiken gehoeren u.U. zu mehreren CaseObjects
				 */
				if((new SimpleList(cr.getRelatedCaseObjects())).contains(relevantCO)) {
					directOnes.add(cr);
				}
			}
		}
		
		Iterator resultRisks;
		// With sub risks included, any other risk that is a sub risk of a direct risk, and not
		// itself direct, is put into the list ahead of the direct ones; the set flag adds each
		// such risk at most once.
		if(gd.isSubRisksIncluded()) {
			/**
			 * zuerst untereinander, da die am weitesten nach Ganz unten muessen
			 */
			Iterator testSuperRisks = this.getCaseRisks();
			while(testSuperRisks.hasNext()) {
				CaseRisk testSuperRisk = (CaseRisk) testSuperRisks.next();
				Iterator testSubs = directOnes.iterator();
				boolean set = false;
				while(!set && testSubs.hasNext()) {
					CaseRisk testSub = (CaseRisk) testSubs.next();
					if(testSuperRisk != testSub && testSuperRisk.isSubRiskOf(testSub) && !directOnes.contains(testSuperRisk)) {
						set = true;
						group.add(testSuperRisk);
					}
				}						
			}
			group.addAll(directOnes.iterator());
			resultRisks = group.iterator();
		} else {
			resultRisks = directOnes.iterator();
		}
		
		SimpleOrderedMap resultGroupRisks = new LeanMap();
		while(resultRisks.hasNext()) {
			CaseRisk cr = (CaseRisk) resultRisks.next();
			Iterator results = cr.getRelatedCaseResults();
			while(results.hasNext()) {
				CaseResult cur = (CaseResult) results.next();
				ResultType type = cur.getResultType();
				if(resultTypes.contains(type)) {
					/**
					 * Subsumed Risks muessen getestet werden, ob sie oberhalb der getesteten
					 * Risiken sind.
					 */
					boolean isSet = false;					
					// A subsumed result is kept only if the risk of its subsuming result is
					// neither a direct risk nor a sub risk of one; otherwise it is left out of the
					// bucket. Unsubsumed results are always kept.
					CaseResult c = cur.getSubsumedByCaseResult();
					if(c == null) {
						isSet = true; // es war der super-Check
					} else {
						CaseRisk cr2 = c.getCaseRisk();
						isSet = true;
						Iterator caseRisks = directOnes.iterator();
						while(caseRisks.hasNext()) {
							CaseRisk caseRisk = (CaseRisk) caseRisks.next();
							if(caseRisk == cr2) {
								isSet = false;
							} else {
								if(cr2.isSubRiskOf(caseRisk)) {
									isSet = false;
								}
							}
						}
					}
					if(isSet) {
						List currentList = (List) resultGroupRisks.get(type);
						if(currentList == null) {
							currentList = new SimpleList();
							resultGroupRisks.put(type, currentList);
						}
						currentList.add(cur);
					}				
				}
			}
		}
		
		/**
		 * Pro ResultType der GroupDescription eine ResultGroup erzeugen,
		 * sofern Ergebnisse dieses Typs vorhanden sind
		 */
		Iterator rtIter = resultTypes.iterator();
		// Groups are made in the description's result-type order, not in the order the results
		// were found; types with no kept results get no group.
		while(rtIter.hasNext()) {
			ResultType type = (ResultType) rtIter.next();
			List currentList = (List) resultGroupRisks.get(type);
			if(currentList != null) {
				ResultGroupImpl rg = ResultGroupImpl.create(proposal);
				rg.setShowExplanations(gd.isShowReasons());
				rg.setShowSuppressed(gd.isShowSuppressed());
				// The heading's used values are copied, so each group can add its own without
				// changing the heading's list.
				SimpleList usedVals = new SimpleList(heading.getUsedVals());
				String titleAddition = null;
				if(currentList.size() < 1) {
					/*keine Ausgabe */					
				} else {
					ResultTextElement rte = type.getPrefixForHeading(objectManager);
					if(rte != null) {
						List lines = rte.evaluateAndAddToLines(this.proposal, new SimpleList(), Collections.emptyList(), this.proposal.getLocale(), usedVals, false, 0, true);
						titleAddition = "";
						for(int i = 0; i < lines.size(); i++) {
							if(i>0) {
								titleAddition = titleAddition + ResultTextElement.getSeparator();
							}
							titleAddition = titleAddition + (String) lines.get(i); 
						}
					} else {
						titleAddition = type.getLogName();
					}
				}
				rg.setTitle(titleAddition);
				rg.setUsedVals(usedVals);
				rg.setHeading(heading);
				// Results are nested further by the result type's sort attribute types before any
				// merge happens.
				generateSortAttributeGroups(rg, currentList, new SimpleList(type.sortByResultAttributeTypes(objectManager)));
				
				/**
				 * Gibt es am Heading schon eine ResultGroup mit gleichem Titel,
				 * werden Untergruppen und Ergebnisse dort zusammengefuehrt.
				 */
				boolean found = false;
				Iterator existingOnes = heading.getResultGroups();
				while(!found && existingOnes.hasNext()) {
					ResultGroupImpl igd = (ResultGroupImpl) existingOnes.next();
					if(igd.getTitle().equalsIgnoreCase(titleAddition)) {
						found = true;
						// When merged, only the new group's sub groups and results move over; its
						// title and flags are discarded.
						Iterator subGroups = rg.getSubGroups();
						while(subGroups.hasNext()) {
							igd.addResultGroup((ResultGroupImpl) subGroups.next());
						}
						Iterator results = rg.getResults();
						while(results.hasNext()) {
							igd.addResult((CaseResult) results.next());
						}
					}
				}
				if(!found) {
					heading.addResultGroup(rg);
				}
			}
		}
	}
	
	/**
	 * Nests results into sub groups by the values of sortAttributeTypes, one attribute per
	 * recursion level. With no attributes or at most one result, the results go straight into rg.
	 * Otherwise, results whose first attribute is missing or unknown also go straight into rg, and
	 * the rest are bucketed by equalTo in order of first appearance. Example: with attributes
	 * [vehicle, coverage], r1 and r2 with vehicle V1 and r3 unknown, r3 joins rg and a sub group
	 * titled from V1 holds r1 and r2, sorted next by coverage.
	 */
	private void generateSortAttributeGroups(ResultGroupImpl rg, List results, List sortAttributeTypes) {
		int a = sortAttributeTypes.size();
		if(a == 0 || results.size()<=1)			
		{
			rg.setResults(results);
		}
		else
		{
			ResultAttributeType firstRAT = (ResultAttributeType) sortAttributeTypes.get(0);
			// subList is a view of the caller's list and is passed down without copying.
			List restAttributeTypes = sortAttributeTypes.subList(1, a);
			ArrayList valueResultsPairs = new ArrayList();
			Iterator resultsIter = results.iterator();
			while(resultsIter.hasNext()) {
				TransientAtomicResult tar = (TransientAtomicResult) resultsIter.next();
				TransientResultAttribute ra = tar.getTransientResultAttribute(firstRAT);
				/**
				 * Problemar.. Wenn ein Wert unbekannt ist, wird er auch nicht im Anschluss
				 * weiter sortiert.
				 */
				if(ra == null || Value.isUnknown(ra.getValue())) {
					rg.addResult(tar);
				} else {
					Value value = ra.getValue();
					boolean found = false;
					Iterator exist = valueResultsPairs.iterator();
					List resultsList = null;
					while(!found && exist.hasNext()) {
						ValueResultsPair pair = (ValueResultsPair) exist.next();
						if(pair.getValue().equalTo(proposal, value)) {
							found = true;
							resultsList = pair.getCaseResults();
						}
					}
					if(!found) {
						resultsList = new ArrayList();
						valueResultsPairs.add(new ValueResultsPair(value, resultsList));
					}
					resultsList.add(tar);
				}
			}
			
			/**
			 * Pro Wert im ersten RAT wird eine Untergruppe mit diesem Wert als Titel
			 * angelegt und darin nach den folgenden RATs weiter sortiert.
			 * Das erfolgt rekursiv.
			 * Wenn kein einziges Ergebnis einen Wert hat, wird auch keine Gruppe
			 * angelegt..
			 */
			Iterator pairs = valueResultsPairs.iterator();
			while(pairs.hasNext()) {
				ValueResultsPair pair = (ValueResultsPair) pairs.next();
				Value value = pair.getValue();
				List obtainedResults = pair.getCaseResults();
				
				ResultGroupImpl resultGroup = ResultGroupImpl.create(proposal);
				resultGroup.setShowExplanations(rg.showExplanations());
				resultGroup.setShowSuppressed(rg.showSuppressed());
				String title = null;
				boolean isUnknown = false;
				List usedVals = new SimpleList(rg.getUsedVals());
				// Each sub group starts from a copy of the parent's used values. A case object
				// reference is titled with the object's result text; any other value is titled
				// with its single-line pretty print, and that value is added to the used values.
				if(value instanceof CaseObjectReference) {
					CaseObject co = ((CaseObjectReference) value).getCaseObject();
					title = co.getTextForResult(proposal, proposal.getLocale(), usedVals);					
					if(title == null || title.isEmpty()) {
						isUnknown = true;
					}
				} else {
					title = PrettyPrintHelper.prettyPrintSingleLine(value, proposal.getObjectManager(), proposal.getLocale());
					usedVals.add(value);
				}
				// A reference with null or empty text gets no sub group: its results go into rg
				// directly, or are sorted into rg by the remaining attributes when more attributes
				// remain and there is more than one result.
				if(isUnknown){ // XXX wie behandeln wir das, wenn z.B. ein Auto nicht bekannt ist?
					if(restAttributeTypes.isEmpty() || obtainedResults.size()<=1) {
						for(Object obtained : obtainedResults) {
							rg.addResult((CaseResult) obtained);
						}
					} else {
						generateSortAttributeGroups(rg, obtainedResults, restAttributeTypes);
					}
				} else {
					resultGroup.setUsedVals(usedVals);
					resultGroup.setTitle(title);
					rg.addResultGroup(resultGroup);
					resultGroup.setHeading(rg.getHeading());
					generateSortAttributeGroups(resultGroup, obtainedResults, restAttributeTypes);
				}
			}
		}
	}

	public String getApplicationId() {
		return applicationId;
	}

	public Date getAssessDate() {
		return assessDate;
	}

	public int getAssessNo() {
		return assessNo;
	}

	public Iterator<CaseObject> getCaseObjects() {
		return caseObjects.iterator();
	}

    /**
     * Throws NullPointerException if caseResults was never assigned.
     */
    public Iterator<CaseResult> getCaseResults() {
        return caseResults.iterator();
    }
    
	public Iterator<CaseRisk> getCaseRisks() {
		return caseRisks.iterator();
	}

	public int getChangeNo() {
		return changeNo;
	}
	
	private String getIndent() {
		return "   ";
	}

	/**
	 * Three spaces per level; level 2 gives six spaces, and level 0 or less gives an empty string.
	 */
	private String getIndent(int level) {
		String indentString = "";
		for(int i=0; i<level; i++) {
			indentString = indentString + getIndent();
		}
		return indentString;
	}

	public Proposal getProposal() {
		return proposal;
	}

	public String getSystem() {
		return system;
	}
	
	
	/**
	 * Picks the renderer by the user type's numeric ID: the web client gets formatted output, the
	 * second HTML type gets formatted output without links, and any other type gets the
	 * internal-use HTML. The heading tree is built on the first call.
	 */
	public String getTextualResultForDisplay() {
		ResultHeading heading = this.getTopHeading();
		
		if (getProposal().getUserType().getIdInt() == UserType.HTML_WEBCLIENT) {
			return TextualResult.createHTMLForWebClient(this.getProposal(), heading, this.getProposal().getLocale(),true);
		} else if (getProposal().getUserType().getIdInt() == UserType.HTML_GOTHAER) {
			return TextualResult.createHTMLForGothaer(this.getProposal(), heading, this.getProposal().getLocale(), true /*formatted*/, false /*printLinks*/);
		} else {
			return TextualResult.createHTMLForInternalUse(this.getProposal(), heading, this.getProposal().getLocale());
		}
	}

	/**
	 * File output: the web client and the second HTML type render unformatted, the latter with
	 * links; the XML touch type gets the tablet XML; any other type gets the external-browser
	 * HTML.
	 */
	public String getTextualResultForFile() {
		ResultHeading heading = this.getTopHeading();
		if (getProposal().getUserType().getIdInt() == UserType.HTML_WEBCLIENT) {
			return TextualResult.createHTMLForWebClient(this.getProposal(), heading, this.getProposal().getLocale(), false);
		} else if (getProposal().getUserType().getIdInt() == UserType.HTML_GOTHAER) {
			return TextualResult.createHTMLForGothaer(this.getProposal(), heading, this.getProposal().getLocale(), false, true /*printLinks*/);
		} else if (getProposal().getUserType().getIdInt() == UserType.XML_TOUCH) {
			return TextualResult.createXMLResultForTablet(this.getProposal(), heading, this.getProposal().getLocale());
		} else {
			return TextualResult.createHTMLForExternalBrowser(this.getProposal(), heading, this.getProposal().getLocale());
		}
	}

	/**
	 * Builds the tree once and caches it; a null result is not cached, so a failed build is tried
	 * again on the next call.
	 */
	private ResultHeading getTopHeading() {
		if(topHeading == null) {
			topHeading = generateHeadings();
		}
		return topHeading;
	}

	public ResultLevel getTotalResult() {
		return totalResult;
	}
	
	public boolean isPolicable() {
		return this.policable;
	}
	
	/**
	 * Line separator for the test print methods, taken from the system string table.
	 */
	private String newLine(){
		return CP.getSystemString(150);
	}

	/* (non-Javadoc)
	 * @see com.cr.compass.resultinterface.ResultObjectInterface#printForResultCompare()
	 */
	@Override
	public String printForResultCompare() {
		// Prints only the application ID, so two results with the same ID print identically
		// regardless of content.
		String result="";
		result += "OverallCaseResult "+this.getApplicationId();
		return result; 
	}

	public void setApplicationId(String string) {
		applicationId = string;
	}

	public void setAssessDate(Date date) {
		assessDate = date;
	}

	public void setAssessNo(int i) {
		assessNo = i;
	}

	public void setChangeNo(int i) {
		changeNo = i;
	}

	public void setPolicable(boolean b) {
		policable = b;
	}

	public void setTotalResult(ResultLevel level) {
		totalResult = level;
	}
	
	/**
	 * Selection sort on XML IDs compared as strings with compareTo, so every ID must be non-null.
	 * Each pass swaps the smallest remaining ID into place and skips the swap when it is already
	 * there; with IDs b, a, c, pass 0 moves a to the front and pass 1 finds b in place. The set is
	 * then cleared and refilled in sorted order, relying on its insertion order.
	 */
	public void sortCaseRisks() {
		int size = caseRisks.size();
		sortedCaseRisks = new CaseRisk[size];
		int i=0;
		Iterator it = caseRisks.iterator();
		while (it.hasNext()){
			CaseRisk cst = (CaseRisk) it.next();
			sortedCaseRisks[i] = cst;
			i++;
		}
		// Anwendung des Selection-Sort-Algorithmus
		for (i=0;i<size-1;i++){
			CaseRisk min = sortedCaseRisks[i];
			int minIndex = i;
			String minVal = min.getXmlID();
			for (int j=i+1;j<size;j++){
				CaseRisk cst = sortedCaseRisks[j];
				if (minVal.compareTo(cst.getXmlID())>0){
					minVal=cst.getXmlID();
					minIndex=j;
				}
			}
			if (minIndex>i){
				sortedCaseRisks[i] = sortedCaseRisks[minIndex];
				sortedCaseRisks[minIndex] = min;
			}
		}
		// Sortierte CaseRisk-Liste erzeugen:
		caseRisks.clear();
		for (CaseRisk csr : sortedCaseRisks) {
			caseRisks.add(csr);
		}
	}
	
	/**
	 * Plain-text dump of a group: its title at the given indent, each result at the same level,
	 * then each sub group one level deeper.
	 */
	public String testPrintGroup(ObjectManager objectManager, Locale locale, CaseResultGroup group, int level) {
		String result = newLine() + getIndent(level) + group.getTitle();
		for(Iterator iter = group.getResults(); iter.hasNext();) {
			CaseResult cr = (CaseResult) iter.next();
			result += newLine() + testPrintResult(objectManager, locale, cr, group, level, false);
		}
		for(Iterator iter = group.getSubGroups(); iter.hasNext();) {
			CaseResultGroup sgrg = (CaseResultGroup) iter.next();
			result += newLine() + testPrintGroup(objectManager, locale, sgrg, level + 1);
		}
		return result;
	}
	
	/**
	 * Plain-text dump of a heading: two line breaks, the title directly followed by the level's
	 * log name, then its groups and its sub headings one level deeper.
	 */
	public String testPrintHeading(ObjectManager objectManager, Locale locale, ResultHeading head, int level) {
		String result = newLine() + newLine() + getIndent(level) + head.getTitle() + head.getResultLevel().getLogName();
		for(Iterator iter = head.getResultGroups(); iter.hasNext();) {
			CaseResultGroup group = (CaseResultGroup) iter.next();
			result += newLine() + testPrintGroup(objectManager, locale, group, level + 1);
		}
		for(Iterator iter = head.getSubHeadings(); iter.hasNext();) {
			ResultHeading subhead = (ResultHeading) iter.next();
			result += newLine() + testPrintHeading(objectManager, locale, subhead, level + 1);
		}
		return result;
	}
	
	/**
	 * Prints the result's display lines, the first without a leading line break. With explanations
	 * shown, a label line goes one level deeper and each explanation two levels deeper. With
	 * suppressed results shown, a label is followed by each subsumed result, printed recursively
	 * two levels deeper with subsumed set to true. A label is written only when its iterator has
	 * an element.
	 */
	public String testPrintResult(ObjectManager objectManager, Locale locale, CaseResult result, CaseResultGroup group, int level, boolean subsumed) {
		String answer = "";
		boolean isFirstLine = true;
		for(String line: result.displayInResult(getProposal(), group, locale, subsumed)) {
			if(isFirstLine) {
				isFirstLine = false;
				answer += getIndent(level) + line;
			} else {
				answer += newLine() + getIndent(level) + line;				
			}
		}
		if(group.showExplanations()) {
			Iterator iter = result.getExplanations();
			if(iter.hasNext()) {
				answer += newLine() + getIndent(level+1) + "Begr\u00fcndung:";
			}
			while(iter.hasNext()) {
				Explanation explanation = (Explanation) iter.next();
				answer += newLine() + getIndent(level+2) + explanation.getText(objectManager, locale);
			}
		}
		if(group.showSuppressed()) {
			Iterator iter = result.getSubsumedResults();
			if(iter.hasNext()) {
				answer += newLine() + getIndent(level + 1) + "Fa\u00dft zusammen:";
			}
			while(iter.hasNext()) {
				CaseResult subResult = (CaseResult) iter.next();
				answer += newLine() + testPrintResult(objectManager, locale, subResult, group, level+2, true);
			}
		}
		return answer;
	}
	
	public String toXML() {
		return toXML(true);
	}	
	
	/**
	 * Serialises through ResultWriter; with xmlHeader false, toStringWithoutVersion is used, which
	 * omits the version header.
	 */
	public String toXML(boolean xmlHeader) {
		String result = null;
		ResultWriter resultWriter = new ResultWriter();
		if(xmlHeader) {
			result = resultWriter.storeResult(this).toString();
		} else {
			result = resultWriter.storeResult(this).toStringWithoutVersion(); 
		}
		return result;
	}

}
