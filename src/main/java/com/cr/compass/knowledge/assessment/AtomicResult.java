/*
 * Abstract single result that pairs one result type with result attributes, held either
 * persistently as object-manager relations (ATOMRES_HAS_RESATTR) or transiently in an in-memory
 * list. It validates, deep-copies and tree-matches the persistent form, and renders, compares and
 * evaluates the transient form for a proposal. The result type is cached in lnkResultType by
 * setResultType, which also caches the result level, or lazily by getResultType(om) when the
 * manager is read-only. Subsumption is two-way: setSubsumedBy stores the subsumer and registers
 * this result in the subsumer's list through addSubsumed.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ResultReference;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.operational.result.compare.ResultCompareSet;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.resultinterface.CaseResult;
import com.cr.compass.resultinterface.CaseResultGroup;
import com.cr.compass.resultinterface.CaseRisk;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.resultinterface.ResultHeading;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Subclasses are chosen by create: RequestOfInformation for request result types, Reaction for all
 * others.
 */
public abstract class AtomicResult extends Result 
		implements TransientAtomicResult, PersistentAtomicResult
{
	/**
	 * Set only through setSubsumedBy; while true, addAllAtomicResults leaves this result out
	 * unless evenIfSubsumed is passed.
	 */
	private boolean subsumed = false;
	private ResultRule createdByResultRule;
	/**
	 * Rule passed to setSubsumedBy, may be null; its isSubsumptionRule flag decides
	 * suppressedByType.
	 */
	private ResultRule suppressedByResultRule;
	// 0 = not suppressed, 1 = suppressed by a subsumption rule
	private int suppressedByType = 0;
	/**
	 * Cached from the result type in setResultType; getResultLevel returns this field without
	 * querying any object manager.
	 */
	private ResultLevel resultLevel;

	/**
	 * Results that named this one as subsumer; filled by addSubsumed and read by
	 * getSuppressingType.
	 */
	private List<TransientResult> subsumes = new SimpleList<>();
	private TransientAtomicResult subsumedBy = null;

	/**
	 * Cached result type, set by setResultType or by getResultType(om) on a read-only manager; the
	 * getters report an error while it is null.
	 */
	private ResultType lnkResultType;
	private ResultAttribute lnkResultAttribute;
	/**
	 * In-memory attributes of the transient form; they are separate from the persistent attributes
	 * selected through the object manager.
	 */
	private final SimpleList<TransientResultAttribute> lnkResultAttributes = new SimpleList<>();
	private Result lnkResult;
	protected String xmlID = null;
	/**
	 * When true, isIfRelevant returns false whatever the result type says.
	 */
	private boolean obsoleteByResultRule = false;

	/**
	 * A single result is a leaf, so it contributes only itself to the collected list.
	 */
	@Override
	public void addAllAtomicResults(List<TransientAtomicResult> results,
			boolean evenIfSubsumed) 
	{
		if (!evenIfSubsumed)
		{
			if (isSubsumed())
				return;
		}
		
		results.add(this);
	}

	@Override
	public void addSubsumed(TransientResult result) {
		subsumes.add(result);
	}

	@Override
	public void addTransientResultAttribute(TransientResultAttribute resultDescriptionAttribute) {
		lnkResultAttributes.add(resultDescriptionAttribute);
	}

	/**
	 * Every attribute type of the result type starts as missing and is struck off when a
	 * persistent attribute of that type exists. Attributes that are mandatory or carry a value
	 * description are checked recursively, and the first error is returned. Example: mandatory
	 * type A, optional type B, and only an undetermined B attribute present: B is skipped, A
	 * remains missing, and error 297 results.
	 */
	@Override
	public TreeCheckResult checkTree(EvaluationContext context,
			boolean isPrivate) 
	{
		ObjectManager om = context.getObjectManager();
		
		ResultType rt = getResultType(om);
		
		Iterator<ResultAttributeType> it = rt.getResultAttributeTypes(om);
		
		List<ResultAttributeType> missingAttributes = new ArrayList<>();
		
		while (it.hasNext())
			missingAttributes.add(it.next());
		
		Iterator<ResultAttribute> it2Old = this.getPersistentResultAttributes(om);
		
		List<ResultAttribute> ras = new ArrayList<>();
		
		while (it2Old.hasNext())
			ras.add(it2Old.next());
		
		for (int i=0,n=ras.size(); i<n; i++)
		{
			ResultAttribute ra = ras.get(i);
			
			ResultAttributeType rat = ra.getResultAttributeType(om);
			
			ValueDescription vd = (ValueDescription) 
					om.selectRelatedObject(ra, PRC.RESATTR_HAS_VALDESCR);
			
			boolean determined = vd != null;
			
			// List.remove strikes off one occurrence by equals, so each attribute accounts for a
			// single missing entry.
			missingAttributes.remove(rat);
			
			if (rat.isMandatory() || determined)
			{
				TreeCheckResult result = ra.checkTree( context, isPrivate);
				
				if (result.isErrorFound())
					return result;
			}
		}
		
		// Only mandatory attribute types without any attribute cause an error; missing optional
		// types are accepted.
		for (int i=0, n=missingAttributes.size(); i<n; i++)
		{
			ResultAttributeType rat2 = missingAttributes.get(i);
			
			if (rat2.isMandatory())
				return new TreeCheckResultImpl(297, this);
		}
		
		return TypecheckResult.create();
	}

	/**
	 * Uses the same criterion as checkTree: an attribute stays alive only when its type is
	 * mandatory or it has a value description.
	 */
	@Override
	public void collectAlive(Set<TreeEditable> set, ObjectManager om)
	{
		set.add(this);

		Iterator<ResultAttribute> it2Old = this.getPersistentResultAttributes(om);
		
		while (it2Old.hasNext())
		{
			 ResultAttribute ra2 = it2Old.next();

			 if (ra2.getResultAttributeType(om).isMandatory())
				 ra2.collectAlive( set, om);
			 else
			 {
				 ValueDescription vd2 = (ValueDescription) 
						 om.selectRelatedObject(ra2, PRC.RESATTR_HAS_VALDESCR);
				
				 if (vd2 != null)
					 ra2.collectAlive(set, om);
			 }
		}
	}

	/**
	 * Factory that picks the subclass by resultType.isRequest(); setResultType then also caches
	 * the result level, so resultType must not be null.
	 */
	public static AtomicResult create(Proposal proposal, ResultType resultType)
	{
		AtomicResult reaction = null;

		 if (resultType.isRequest())
			 reaction = RequestOfInformation.create(proposal);
		 else
			 reaction = Reaction.create(proposal);

		 reaction.setResultType(resultType);

		 return reaction;
	}

	/**
	 * Copies into the destination manager. A result type without attribute types reuses an atomic
	 * result already related to it there, so such results are shared rather than duplicated.
	 * Otherwise the object is copied, related to the remote result type from locateOrCreateRemote,
	 * and each attribute is deep-copied and related to the copy.
	 */
	@Override
	public TreeEditable deepCopy(CopyConfiguration config)
	{
		ObjectManager oldOm = config.getSrcObjectManager();
		
		TransactionObjectManager newOm = config.getDestObjectManager();
		
		Iterator<ResultAttribute> it2Old = this.getPersistentResultAttributes(oldOm);

		List<ResultAttribute> ras = new ArrayList<>();
		
		while (it2Old.hasNext())
			ras.add(it2Old.next());
		
		ResultType rt = getResultType(oldOm);
		
		Iterator<ResultAttributeType> it = rt.getResultAttributeTypes(oldOm);
		
		// The attribute types are only counted; zero decides whether an existing copy may be
		// reused.
		int nResultAttributeTypes = 0;
		
		while (it.hasNext())
		{
			@SuppressWarnings("unused")
			ResultAttributeType rat = it.next();
			nResultAttributeTypes++;
		}
		
		int n = ras.size();
		
		// a result type without attributes reuses an already copied result
		if (nResultAttributeTypes == 0)
		{
			AtomicResult existingResult = (AtomicResult) newOm.
					selectRelatedObject(rt, PRC.ATOMRES_HAS_RESTY, PartnerFrom.singleton());
			
			if (existingResult != null)
				return existingResult;
		}
		
		AtomicResult newAr = (AtomicResult) newOm.copyPersistentObject( this, false);

		// The type is located or created in the destination, so the copy never points at a type of
		// the source manager.
		ResultType rt2 = (ResultType) getResultType( oldOm).locateOrCreateRemote(config);
		
		newOm.createPersistentRelation( 
				newAr,
				PRC.ATOMRES_HAS_RESTY, 
				rt2);
		
		for (int i=0; i<n; i++)
		{
			ResultAttribute ra = ras.get(i);
			
			newOm.createPersistentRelation(
					newAr, 
					PRC.ATOMRES_HAS_RESATTR,
					ra.deepCopy(config));
		}
		
		return newAr;
	}

	/**
	 * Copy inside a single transaction manager. A result with an attribute-less type returns
	 * itself, and otherwise the copy keeps the same result type object.
	 */
	@Override
	public TreeEditable deepCopy(TransactionObjectManager newOm)
	{
		Iterator<ResultAttribute> it2Old = this.getPersistentResultAttributes(newOm);
		
		List<ResultAttribute> ras = new ArrayList<>();
		
		while (it2Old.hasNext())
			ras.add(it2Old.next());
		
		ResultType rt = getResultType(newOm);
		
		Iterator<ResultAttributeType> it = rt.getResultAttributeTypes(newOm);
		
		int nResultAttributeTypes = 0;
		
		while (it.hasNext())
		{
			@SuppressWarnings("unused")
			ResultAttributeType rat = it.next();
			nResultAttributeTypes++;
		}
		
		int n = ras.size();
		
		if (nResultAttributeTypes == 0)
			return this;
		
		AtomicResult newAr = (AtomicResult) newOm.copyPersistentObject( this, false);
		
		newOm.createPersistentRelation( 
				newAr,
				PRC.ATOMRES_HAS_RESTY, 
				getResultType( newOm));
		
		for (int i=0; i<n; i++)
		{
			ResultAttribute ra = ras.get(i);
			
			newOm.createPersistentRelation(
					newAr, 
					PRC.ATOMRES_HAS_RESATTR,
					ra.deepCopy(newOm));
		}
		
		return newAr;
	}

	/**
	 * Results deeper than the requested depth are returned unchanged. Otherwise each attribute is
	 * matched at depth + 1, and if any comes back as a different object, the attribute relation is
	 * rewritten with the returned objects in their original order before this result itself is
	 * matched.
	 */
	@Override
	public TreeEditable depthFirstMatch(TreeMatch tm, int depth) {
		
		TransactionObjectManager newOm = tm.getTom();
		
		int depthOfMe = getDepth( newOm);
		
		if (depthOfMe > depth)
			return this;
			
		boolean rematch = false;
		
		Iterator<ResultAttribute> it2New = this.getPersistentResultAttributes(newOm);
		
		List<TreeEditable> resultAttributes1 = new ArrayList<>();
		
		while (it2New.hasNext())
			resultAttributes1.add((TreeEditable)it2New.next());
		
		List<TreeEditable> resultAttributes2 = new ArrayList<>();
		
		for (int i=0,n=resultAttributes1.size(); i<n; i++)
		{
			TreeEditable ra1 = resultAttributes1.get(i);
			
			TreeEditable result = ra1.depthFirstMatch(tm, depth + 1);
			
			if (result != ra1)
				rematch = true;
			
			resultAttributes2.add(result);
		}
		
		if (rematch)
		{
			if (resultAttributes2.size() > 0)
				newOm.updatePersistentRelation(
						this,	PRC.ATOMRES_HAS_RESATTR,  resultAttributes2.iterator());
		}
		
		return tm.getTreeMatch( this);
	}

	/**
	 * Builds display lines. An optional risk prefix is followed by the type's prefix element or
	 * name, then the text body or the known attribute values, and finally the missing fields.
	 * oneLine stays true only while nothing beyond the risk prefix was written; in that case the
	 * last line is replaced by the bare risk text without the colon.
	 */
	@Override
	public List<String> displayInResult(Proposal proposal, CaseResultGroup group, 
		Locale locale, boolean body)
	{
		ObjectManager om = proposal.getObjectManager();
		
		ResultType rt = getResultType();
		
		List<String> displayOfResult = new SimpleList<>();
		
		String prefix = "";
		
		String explicitRisk = null;
		
		SimpleList<Value> registeredVals = new SimpleList<>( group.getUsedVals());
		
		boolean canRisk = false;
		
		boolean oneLine = true;
		
		int base = 0;
		
		int riskLen = 0;
		
		CaseRisk risk = getCaseRisk();
		
		// Example: risk text "High" gives a prefix of "High" plus the colon string, and riskLen
		// becomes 4 plus the colon's length.
		if (risk.getRiskType().isResultDisplayRelevant())
		{
			explicitRisk = risk.getTextForResult( proposal, locale, registeredVals);
			
			if (explicitRisk != null && !explicitRisk.isEmpty())
			{
				prefix = explicitRisk + ResultTextElement.getColon();
				
				riskLen = prefix.length();
				
				canRisk = true;
			}
		}
		
		group.getResults().next();
		
		// A group without a heading holds a single result, which is always rendered in full even
		// when body is false.
		boolean isSingleResult = (group.getHeading() == null);
		
		// Heading line of a multi-result group: only the risk prefix, if any, is emitted.
		if (!body && !isSingleResult)
		{
			if (prefix.length() > 0)
				displayOfResult.add( prefix);
		}
		else
		{
			ResultTextElement rte2 = null;
			
			if (body)
				rte2 = rt.getPrefix( om);
			else
				rte2 = rt.getPrefixForHeading( om);
			
			if (rte2 != null)
			{
				displayOfResult.add(prefix);
				
				displayOfResult = rte2.evaluateAndAddToLines(proposal, 
					displayOfResult, new SimpleList<>(), locale, 
					registeredVals, false, 0, true);
					
				// Output beyond the prefix shows up either as extra lines or as a first line
				// longer than riskLen.
				if (canRisk)
					if (displayOfResult.size() > 1 || displayOfResult.get(0).length() > riskLen)
						oneLine = false;
			}
			else
			{				
				// Without a prefix element the type name always adds text, so one-line output is
				// ruled out.
				String displayname = prefix + rt.getName( locale) 
						+ ResultTextElement.getSeparator();
			
				oneLine = false;
				
				displayOfResult.add( displayname);
			}
		}
		
		ResultTextElement rte = rt.getTextBody( om);
		
		if (rte != null)
		{
			SimpleList sal = new SimpleList<>();
			
			sal.add(this);
			
			// Before the body is evaluated, the current line count and last-line length are
			// recorded; more lines or a longer last line afterwards mean the body added text. The
			// list is non-empty here, because oneLine with canRisk is reachable only after the
			// prefix line was added.
			if (oneLine)
				if (canRisk)
				{
					base = displayOfResult.size();
					
					riskLen = displayOfResult.get(base - 1).length();
				}
			
			displayOfResult = rte.evaluateAndAddToLines(proposal, displayOfResult, sal, 
				locale, registeredVals, false, 0, true);
				
			if (oneLine)
				if (canRisk)
					if (displayOfResult.size() > base 
					|| riskLen < displayOfResult.get(base - 1).length())
						oneLine = false;
		}
		else
		{
			// Without a text body, each known transient attribute value becomes its own line: case
			// object references use the object's result text, other values are pretty-printed;
			// unknown values are skipped.
			Iterator<TransientResultAttribute> it = getTransientResultAttributes();
			
			while (it.hasNext())
			{
				ResultAttribute ra = (ResultAttribute) it.next();
				
				Value value = ra.getValue();
				
				if (Value.isUnknown(value))
					continue;

				String result = null;
				
				if (value instanceof CaseObjectReference)
				{
					CaseObjectReference cor = (CaseObjectReference) value;
					
					CaseObject co = cor.getCaseObject();
					
					result = co.getTextForResult( proposal, locale, registeredVals);
				}
				else
					result = PrettyPrintHelper.prettyPrintSingleLine(value, om, locale);
				
				if (result != null)
				{
					oneLine = false;
					
					displayOfResult.add( result);
				}
			}
		}
		
		// Missing infos are grouped by their case object. A header line is written whenever the
		// object differs by identity from the previous entry, so an object that reappears after
		// another object gets a second header. Objects of the top case object type are named by
		// their type.
		MissingInfoCollection unknownFields = getUnknownFields();
		
		if (unknownFields != null)
		{
			Iterator<MissingInfo> it = unknownFields.getMissingInfos();
			
			CaseObject priorCo = null;
			
			while (it.hasNext())
			{
				oneLine = false;
				
				MissingInfo mi = it.next();
				
				CaseObject co = mi.getCaseObject();
				
				if (priorCo == null || priorCo != co)
				{
					String coName = null;
					
					if (co.getCaseObjectType() == om.getREXSystem().getCaseObjectTypeTop())
						coName = co.getCaseObjectType().getNameOrId( locale);
					else
						coName = co.getTextForResult( proposal, locale, registeredVals);
					
					if (coName != null && coName.length() >= 1)
						displayOfResult.add( coName);
				}
				
				String attrName = mi.getCaseAttrTy().getNameOrId( locale);
				
				displayOfResult.add( ResultTextElement.getTabString(1) + attrName);
				
				priorCo = co;
			}
		}
		
		// At this point the last line is the prefix line, and it is replaced by the risk text
		// alone.
		if (canRisk)
			if (oneLine)
				displayOfResult.set(displayOfResult.size() - 1, explicitRisk);
		
		return displayOfResult;
	}

	@Override
	public boolean equalsForResultCompare(MatchableResultObjectInterface matchableResultObjectInterface,
			Proposal proposal) 
	{
		return matchForResultCompare( matchableResultObjectInterface, proposal);
	}

	/**
	 * Writes the derived value of the case attribute type set by the result type. For every
	 * related case object type, the object bound in the risk context at index 0 receives the
	 * value; its case attribute and attribute value are created if absent, and the value is marked
	 * abstracted.
	 */
	@Override
	public void evaluateAttributeSettings(EvaluationContext ec)
	{
		Proposal proposal = ec.getProposal();
		
		ObjectManager om = ec.getObjectManager();
		
		ResultType rt = getResultType( om);
		
		CaseAttributeType setsAt = rt.setsCaseAttributeType(om);
		
		if (setsAt == null)
			return;
		
		Iterator<CaseObjectType> it1 = setsAt.getRelatedCaseObjectTypes(om);
		
		boolean foundObject = false;
		
		while (it1.hasNext())
		{
			CaseObjectType coty = it1.next();
			
			CaseObjectReferenceType coRefType = CaseObjectReferenceType.getReferenceType( 
					coty, om);
			
			CaseObjectReference coRef = (CaseObjectReference) ec.getVariableBinding( 
					coRefType, 
					Variable.VARTYPE_RISK_CONTEXT,
					0);
			
			boolean aCoIsBound = !Value.isUnknown( coRef);
			
			if (aCoIsBound)
			{
				foundObject = true;
				
				CaseObject co = coRef.getCaseObject();
				
				CaseAttribute ca = co.getCaseAttribute( setsAt);
				
				if (ca == null)
					ca = CaseAttribute.createAndSetType( 
							proposal, 
							co,
							setsAt, 
							null);
				
				CaseAttributeValue cav = ca.getCaseAttributeValue();
				
				if (cav == null)
					cav = CaseAttributeValue.
							createAndAddToCaseAttribute( proposal, ca);
				
				// The formula is always taken from the first persistent result attribute, the same
				// one getAttributeFormula returns.
				PersistentResultAttribute rda = (PersistentResultAttribute) getPersistentResultAttributes(om).next();
				
				ValueDescription vd = rda.getValueDescription( om);
				
				Value value = (Value) vd.evaluate(ec);
				
				cav.setValue( value);
				
				ca.setAbstracted();
				
				if (JLog.isTraceInfo())
					JLog.info( LogTextConstantsAssess.DERIVED_ATTR_VAL,
						co, setsAt, value);
			}
		}

		// A log entry is written only when no related case object type had a bound object.
		if (foundObject == false)
		{
			if (JLog.isTraceInfo())
				JLog.info( LogTextConstantsAssess.NO_CASEOBJ_FOUND_FOR_ABSTRACT, 
					setsAt);
		}
	}

	@Override
	public SimpleList<TransientAtomicResult> getAtomicResults() {
		SimpleList<TransientAtomicResult> l = new SimpleList<>();
		l.add(this);
		return l;
	}

	/**
	 * Returns null unless at equals the case attribute type this result type sets; otherwise
	 * returns the formula evaluateAttributeSettings would evaluate.
	 */
	@Override
	public ValueDescription getAttributeFormula(EvaluationContext ec, CaseAttributeType at) {
		
		ObjectManager om = ec.getObjectManager();
		
		ResultType rt = getResultType( om);
		
		CaseAttributeType setsAt = rt.setsCaseAttributeType( om);
		
		if (setsAt == null || !at.equals( setsAt))
			return null;
		
		PersistentResultAttribute rda = (PersistentResultAttribute) getPersistentResultAttributes(om).next();
		
		return rda.getValueDescription( om);
	}

	@Override
	public ResultRule getCreatedByResultRule() {
		return createdByResultRule;
	}

	/**
	 * Depth is one more than the deepest attribute, so a result without attributes has depth 1;
	 * attribute depths 2 and 3 give 4.
	 */
	@Override
	public int getDepth(ObjectManager om) {
		
		int maxDepth = 0;
		
		Iterator<ResultAttribute> it2New = this.getPersistentResultAttributes(om);
		
		while (it2New.hasNext())
		{
			TreeEditable cp1 = (TreeEditable) it2New.next();
			
			int depth = cp1.getDepth(om);
			
			maxDepth = Math.max( maxDepth, depth);
		}
		
		return maxDepth + 1;
	}

	/**
	 * The new context binds this result as the result variable at index 0 under the reference type
	 * of its result type.
	 */
	public EvaluationContext getEvalContext(Proposal proposal)
	{
		ObjectManager om = proposal.getObjectManager();
		
		EvaluationContext ec = EvaluationContext.create( proposal);
	
		ResultReferenceType rrt = ResultReferenceType.getReferenceType(
				getResultType(), om);
		
		ResultReference rr = ResultReference.create( proposal);
		
		rr.setResult( this);
		
		ec.addVariable( rrt, Variable.VARTYPE_RESULT, 
				0, rr);
		
		return ec;
	}

	@Override
	public ResultHeading getHeading() {
		return null;
	}

	/**
	 * Persistent results use their name or id. Transient ones list their attributes after the type
	 * name, e.g. a type T with attributes a and b gives "T[a, b]".
	 */
	@Override
	public String getLogName(Locale locale) {
		
		String name = null;

		if (isPersistent())
			name = getNameOrId();
		else
		{
			if (getResultType() != null)
			{
				name = getResultType().getLogName( locale);
				
				name += "[";
				
				Iterator<TransientResultAttribute> it = this.getTransientResultAttributes();
				
				boolean first = true;
				
				while (it.hasNext())
				{
					TransientResultAttribute rda = it.next();
					
					if (first)
					{
						name += rda.getLogName( locale);
						
						first = false;
					}
					else
						name += ", " + rda.getLogName( locale);
				}
				
				name += "]";
			}
			else
				// Kann vorkommen
				name = "AtomicResult without ResultType";
		}
		
		return name;
	}

	@Override
	public Object getObjectForTreeMatch(ObjectManager om)
	{
		return this.getResultType( om);
	}

	/**
	 * Compares attribute types by identity and returns the first match, or null.
	 */
	@Override
	public PersistentResultAttribute getPersistentResultAttribute(ResultAttributeType rat, ObjectManager om)
	{
		Iterator<ResultAttribute> it = this.getPersistentResultAttributes(om);
		
		while (it.hasNext())
		{
			PersistentResultAttribute pa = (PersistentResultAttribute) it.next();
			
			if (pa.getResultAttributeType(om) == rat)
				return pa;
		}
		
		return null;
	}

	@Override
	public Iterator<ResultAttribute> getPersistentResultAttributes(ObjectManager om)
	{
		return om.selectRelatedObjects( this, PRC.ATOMRES_HAS_RESATTR);
	}

	/**
	 * The om argument is unused; the level comes from setResultType, and error 78 is reported when
	 * no type has been cached.
	 */
	@Override
	public ResultLevel getResultLevel(ObjectManager om)
	{
		if (this.lnkResultType == null)
					FatalExceptionManager.handle(
						new CompassOperationException(
								78, 
								getLogName()));
		
		return resultLevel;
	}

	@Override
	public ResultType getResultType()
	{
		if (this.lnkResultType == null)
			FatalExceptionManager.handle(
				new CompassOperationException(
						78, 
						getLogName()));
		
		return lnkResultType;
	}

	/**
	 * The cached type is used when present; otherwise the relation is queried, and the answer is
	 * cached only when the manager is read-only, so writable managers are asked again on every
	 * call. Error 79 is reported when neither yields a type.
	 */
	@Override
	public ResultType getResultType(ObjectManager om)
	{
		ResultType rt = null;
		
		if (this.lnkResultType == null)
		{
			rt = (ResultType) om.selectRelatedObject(this, PRC.ATOMRES_HAS_RESTY);
			
			if (om.isReadOnly())
				this.lnkResultType = rt;
		}
		else
			rt = lnkResultType;
			
		if (rt == null)
			FatalExceptionManager.handle(
					new CompassOperationException(
							79, 
							getLogName()));
		
		return rt;
	}

	@Override
	public TransientAtomicResult getSubsumedBy() {
		return subsumedBy;
	}

	@Override
	public CaseResult getSubsumedByCaseResult() {
		return subsumedBy;
	}

	@Override
	public Iterator<TransientResult> getSubsumedResults() {
		return subsumes.iterator();
	}

	@Override
	public ResultRule getSuppressedByResultRule() {
		return suppressedByResultRule;
	}

	@Override
	public int getSuppressedByType() {
		return suppressedByType;
	}

	/**
	 * Returns 0 as soon as any subsumed result is itself not suppressed (type 0); with every entry
	 * suppressed, or an empty list, it returns 1.
	 */
	@Override
	public int getSuppressingType() {
		
		Iterator<TransientResult> it = subsumes.iterator();
		
		while (it.hasNext())
		{
			CaseResult sr = (CaseResult) it.next();
			
			if (sr.getSuppressedByType() == 0)
				return 0;
		}
		return 1;
	}

	/**
	 * Identity comparison on the attribute type; the first matching transient attribute wins.
	 */
	@Override
	public TransientResultAttribute getTransientResultAttribute(ResultAttributeType rat)
	{
		Iterator<TransientResultAttribute> it = getTransientResultAttributes();
		
		while (it.hasNext())
		{
			TransientResultAttribute pa = it.next();
			
			if (pa.getResultAttributeType() == rat)
				return pa;
		}
		
		return null;
	}

	@Override
	public Iterator<TransientResultAttribute> getTransientResultAttributes() {
		return lnkResultAttributes.iterator();
	}

	@Override
	public abstract MissingInfoCollection getUnknownFields();

	@Override
	public String getXmlID() {
        return xmlID;
    }

	@Override
	public boolean isIfRelevant() {
		return !isObsoleteByResultRule() && !getResultType().isNotIfRelevant();
	}

	public boolean isObsoleteByResultRule()
	{
		return obsoleteByResultRule;
	}

	/**
	 * Attributes are left out of tree matching; every other relation type counts.
	 */
	@Override
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt)
	{
		if (prt == PRC.ATOMRES_HAS_RESATTR)
			return false;
		
		return true;
	}

	@Override
	public boolean isSubsumed() {
		return subsumed;
	}

	/**
	 * One-directional check: every attribute of ar must match this result's attribute of the same
	 * type. Unknown values pair only with unknown or absent ones, and known values must be
	 * equalTo. Attributes present only on this side are not examined. With a riskType given, this
	 * result's risk type must equal it or lie below it.
	 */
	@Override
	public boolean matchesDescription(AtomicResult ar,
			RiskType riskType, Proposal proposal) 
	{
		if (ar.getResultType() != getResultType())
			return false;
		
		ObjectManager om = proposal.getObjectManager();

		if (riskType != null)
		{
			RiskType rt = getCaseRisk().getRiskType();

			if (rt != riskType &&
				!rt.below( riskType, om) ||
					(ar.getResultType() != getResultType()))
							return false;
		}
		
		Iterator<TransientResultAttribute> it2 = ar.getTransientResultAttributes();
		
		while (it2.hasNext()) 
		{
			TransientResultAttribute ra = it2.next();

			TransientResultAttribute myDa = getTransientResultAttribute( 
					ra.getResultAttributeType());
			
			if (myDa == null)
			{
				if (ra != null && !Value.isUnknown( ra.getValue()))
					return false;
			}
			else
			{
				Value value2 = myDa.getValue();
				
				if (ra != null)
				{
					Value value1 = ra.getValue();
					
					if (Value.isUnknown( value1))
					{
						if (!Value.isUnknown( value2))
							return false;
					}
					else
					{
						if (Value.isUnknown( value2))
							return false;

						boolean equalTo = value1.equalTo( 
								proposal, value2);
						
						if (!equalTo)
							return false;
					}
				}
				else
				{
					if (!Value.isUnknown( value2))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * The argument is cast to AtomicResult, so any other implementation raises ClassCastException.
	 * Types must be equal before the transient attribute sets are compared as ResultCompareSets.
	 */
	@Override
	public boolean matchForResultCompare(MatchableResultObjectInterface matchableResultObjectInterface,
			Proposal proposal)
	{
		AtomicResult an2 = (AtomicResult) matchableResultObjectInterface;	

		boolean result = getResultType().equals( 
				an2.getResultType());
		
		if (result)
		{
			ResultCompareSet rd1 = new ResultCompareSet(this.getTransientResultAttributes(), proposal);
			
			ResultCompareSet rd2 = new ResultCompareSet(an2.getTransientResultAttributes(), proposal);
			
			result = rd1.equalsForResultCompare( rd2);
		}

		return result;
	}

	/**
	 * Compares against a result held in another manager: the same group kind, equal result types
	 * and equal attribute counts are required. Each own attribute then consumes the first
	 * unmatched counterpart that matches; e.g. own A, B against A', B' removes A' for A and B' for
	 * B, and an own attribute left without a partner fails the match.
	 */
	@Override
	public boolean matchForUpdate(ObjectManager om, Result cpMatch, 
			ObjectManager otm)
	{
		if (!cpMatch.isInstanceOfGroup( getGroup()))
			return false;
		
		final AtomicResult atomicResult = (AtomicResult) cpMatch;
		
		// ResultType
		if (!getResultType(om).equals( atomicResult.getResultType( otm)))
			return false;
		
		SimpleArrayList<ResultAttribute> resultAttributes = new SimpleArrayList<>(
				getPersistentResultAttributes(om));
		
		SimpleArrayList<ResultAttribute> resultAttributesMatch = new SimpleArrayList<>(
				atomicResult.getPersistentResultAttributes(otm));
		
		if (resultAttributes.size() != resultAttributesMatch.size())
			return false;
		
		// Attribute vergleichen
		for (ResultAttribute resultAttribute : resultAttributes)
		{
			boolean matched = false;
			
			Iterator<ResultAttribute> iteratorMatch = resultAttributesMatch.iterator();
			
			while (iteratorMatch.hasNext())
			{
				ResultAttribute resultAttributeOm2 = iteratorMatch.next();

				boolean localMatch = resultAttribute.matchForUpdate(om, resultAttributeOm2, otm);
				
				if (localMatch)
				{
					matched = true;
					
					iteratorMatch.remove();
					
					break;
				}
			}
			
			if (!matched)
				return false;
		}
		
		return true;
	}

	/**
	 * An empty reaction prints only a fixed text. Otherwise an optional id line and type block
	 * come first; a single attribute is shown only through its value description, while several
	 * attributes are printed in full one indent deeper.
	 */
	@Override
	public void prettyPrint(LinkedList<PrettyPrintContainer> lpc,
			ObjectManager om, Locale locale, int indent) {
		if (this instanceof Reaction)
		{
			Reaction r = (Reaction)this;
			
			if (r.isEmptyReaction())
			{
				lpc.addLast(new PrettyPrintContainer(indent,  
						CP.getText( 2341, locale)));
				return;
			}
		}
		
		List<ResultAttribute> ras = new ArrayList<>();
		
		Iterator<ResultAttribute> it2Old = this.getPersistentResultAttributes(om);
		
		while (it2Old.hasNext())
			ras.add(it2Old.next());
		
		if (PrettyPrintConfiguration.isResultWithId())
			lpc.add(new PrettyPrintContainer(indent, 
					" (AtomResultId:" +  this.getIdString() + ")"));
		
		ResultType rt = getResultType(om);
		
		if (PrettyPrintConfiguration.isResultWithType())
		{
			rt.prettyPrint( lpc, om, locale, indent);
			
			if (ras.size() > 0)
				lpc.add(new PrettyPrintContainer(indent, 
					3));
		}
		
		if (ras.size() == 1)
		{
			ValueDescription vd = (ValueDescription) om.selectRelatedObject(
					ras.get(0), 
					PRC.RESATTR_HAS_VALDESCR);
			
			if (vd != null)
				vd.prettyPrint( lpc, om, locale, indent + 1);
				
		}
		else
		{
			for (int i=0; i<ras.size(); i++)
			{
				ResultAttribute ra = ras.get(i);

				ra.prettyPrint(lpc, om, locale, indent + 1);
			}
		}
	}

	@Override
	public String printForResultCompare() {
		return "AtomicResult" + " XmlId=" + getXmlID() + " LogName=" + getLogName();
	}

	@Override
	public void setCreatedByResultRule(ResultRule rr) {
		this.createdByResultRule = rr;
	}

	@Override
	public void setObsoleteByResultRule(boolean b)
	{
		this.obsoleteByResultRule = b;
	}

	/**
	 * rt is dereferenced for the level, so null is not accepted; the level is read through the
	 * type's own object manager.
	 */
	@Override
	public void setResultType(ResultType rt)
	{
		this.lnkResultType = rt;
		this.resultLevel = rt.getResultLevel( rt.getObjectManager());
	}

	@Override
	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	private void setSubsumed(boolean subsumed) {
		this.subsumed = subsumed;
	}

	/**
	 * The subsumer registers this result through addSubsumed. Passing null clears the subsumed
	 * flag but does not remove this result from an earlier subsumer's list. suppressedByType
	 * becomes 1 only when the rule is a subsumption rule.
	 */
	@Override
	public void setSubsumedBy(TransientAtomicResult subs, 
		ResultRule mayBeNull)
	{
		this.subsumedBy = subs;

		if (subs != null)
			subs.addSubsumed(this);
		
		setSubsumed(subs != null);

		this.suppressedByResultRule = mayBeNull;
		
		if (this.suppressedByResultRule != null && 
		    this.suppressedByResultRule.isSubsumptionRule())
		{
			suppressedByType = 1;
		}
		else 
		{
			suppressedByType = 0;
		}
	}

	/**
	 * Replaces the list reference itself, so later addSubsumed calls add to the caller's list.
	 */
	@Override
	public void setSubsumes(List<TransientResult> subsumes) {
		this.subsumes = subsumes;
	}

	@Override
	public void setSuppressedByType(int suppressedByType) {
		this.suppressedByType = suppressedByType;
	}

	@Override
	public void setXmlId(String id) {
        this.xmlID = id;
    }

	/**
	 * Both results must have the identical type in otm. Their persistent attributes are then
	 * compared as HashSets, so order and duplicates are ignored and equality rests on the
	 * attributes' equals and hashCode.
	 */
	@Override
	public boolean treeMatch(TreeEditable cpMatch, ObjectManager otm)
	{
		AtomicResult myOldCopy = this;
		
		AtomicResult yourOldCopy = (AtomicResult) cpMatch;
		
		if (myOldCopy.getResultType( otm) != yourOldCopy.getResultType( otm))
			return false;
		
		HashSet<ResultAttribute> myDescrAttributes = new HashSet<>();
		
		HashSet<ResultAttribute> yourDescrAttributes = new HashSet<>();
		
		Iterator<ResultAttribute> it2Old = null;
		
		it2Old = myOldCopy.getPersistentResultAttributes(otm);
		
		while (it2Old.hasNext())
		{
			ResultAttribute ra = it2Old.next();
			
			myDescrAttributes.add( ra);
		}
		
		it2Old = yourOldCopy.getPersistentResultAttributes(otm);
		
		while (it2Old.hasNext())
		{
			ResultAttribute ra = it2Old.next();
			
			yourDescrAttributes.add( ra);
		}
		
		return myDescrAttributes.equals( yourDescrAttributes);
	}

	/**
	 * Same relation as getPersistentResultAttributes, returned as an iterable iterator.
	 */
	@SuppressWarnings("unchecked")
	public IIterableIterator<ResultAttribute> getResultAttributes(
			ObjectManager om) {
		return om.selectRelatedObjects(this,PRC.ATOMRES_HAS_RESATTR);
	}

	/**
	 * This method and the two below it are reverse lookups from the partner side: they return the
	 * objects whose given relation points at this result.
	 */
	@SuppressWarnings("unchecked")
	public IIterableIterator<SourceAttributeDescription> getUsingSourceAttributeDescriptions(
			ObjectManager om) 
	{
		return
				om.selectRelatedObjects(
						this, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, PartnerFrom.singleton());
	}

	@SuppressWarnings("unchecked")
	public IIterableIterator<LoopResult> getUsingLoopResults(
			ObjectManager om) 
	{
		return
				om.selectRelatedObjects(
						this, PRC.LOOPRES_HAS_ATOMRES, PartnerFrom.singleton());
	}

	@SuppressWarnings("unchecked")
	public IIterableIterator<ResultDescription> getUsingResultDescriptions(
			ObjectManager om)
	{
		return
				om.selectRelatedObjects(
						this, PRC.RESDESCR_HAS_ATOMRES, PartnerFrom.singleton());
	}
}
