/*
 * Runtime node of the result heading tree built for a proposal. It holds sub-headings and result
 * groups, the case object it describes, its risks and the ResultHeadingDescription it was built
 * from. Risks must be set before getAssuredPerson or getBenefit is called, since both scan them
 * and cache the first match. addSubHeading uses getAssuredPerson to place benefit headings of one
 * assured person next to each other, in display-priority order.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

public class ResultHeadingImpl implements ResultHeading
{

   private SimpleList<ResultHeadingImpl> subHeadings = new SimpleList<ResultHeadingImpl>();
   private SimpleList<ResultGroupImpl> resultGroups = new SimpleList<ResultGroupImpl>();

   private ResultHeading superHeading  = null;
    private ResultHeadingDescription resHdDescr;
    private String title;
    private ResultLevel resLevel;
    private CaseObject context = null;
    private List<Value> usedVals;
    /**
     * Read by getAssuredPerson, getBenefit and ResultGroupImpl.getSubsumedResults; while it is
     * null, the first two throw a NullPointerException whenever nothing is cached yet.
     */
    private List<CaseRisk> risks;
    /**
     * Caches filled lazily by getBenefit and getAssuredPerson; setRisks does not reset them, so
     * the first match found stays in effect.
     */
    private Benefit ben;
    private CaseObject ap;


   public void addResultGroup(ResultGroupImpl groupImpl)
   {
      resultGroups.add(groupImpl);
   }

   public void addResultGroups(Iterator<ResultGroupImpl> groups)
   {
      resultGroups.addAll(groups);
   }

   public void addSubHeading(Proposal prop, ResultHeadingImpl child)
   {


	   ObjectManager om = prop.getObjectManager();
	   // benefit headings of the same assured person are kept together, ordered by display priority
	   if (child.getContext() instanceof Benefit)
	   {
		   Benefit benefit = (Benefit) child.getContext();
		   CaseObject assuredPerson = child.getAssuredPerson(om);
		   int prio = benefit.getBenefitType(om).getResultDisplayPrio();
		   ResultHeadingDescription headingAsk = child.getResultHeadingDescription();
		   // Benefit headings without an assured person are appended at the end, as are all
		   // non-benefit headings.
		   if (assuredPerson != null)
		   {
			   boolean newPerson = true;
			   boolean elementFound = false;
			   int i = 0;
			   int elementPos = 0;
			   // Entries with the same description object and the same assured person, compared by
			   // identity, form that person's block. The child goes before the first entry in the
			   // block with a strictly higher priority, or right after the block ends. With [P1
			   // prio 1, P1 prio 5, P2 prio 2], a P1 child with prio 3 goes to index 1 and one
			   // with prio 7 goes to index 2. With no block, the child is appended.
			   for (Iterator<ResultHeadingImpl> it = subHeadings.iterator(); !elementFound && it.hasNext(); i++)
			   {
				   ResultHeadingImpl rhi = it.next();
				   boolean descriptionOK = false;
				   Benefit curBenefit = null;
				   if (rhi.getResultHeadingDescription() == headingAsk && rhi.getAssuredPerson(om) == assuredPerson)
				   {
					   descriptionOK = true;
					   curBenefit = (Benefit) rhi.getContext();
				   }
				   if (descriptionOK)
				   {
					   newPerson = false;
					   if (curBenefit.getBenefitType(om).getResultDisplayPrio() > prio)
					   {
						   elementFound = true;
						   elementPos = i;
					   }
				   }
				   else if (!newPerson)
				   {
					   elementFound = true;
					   elementPos = i;
				   }
			   }
			   if (elementFound)
			   {
				   subHeadings.add(elementPos, child);
			   }
			   else
			   {
				   subHeadings.add(child);
			   }
		   }
		   else
		   {
			   subHeadings.add(child);
		   }
	   }
	   else
	   {
		   subHeadings.add(child);
	   }
   }

   public void addSubHeadings(Iterator<ResultHeadingImpl> headings)
   {
      subHeadings.addAll(headings);
   }

	public void clearSubHeadings()
	{
		subHeadings.clear();
	}

   public static ResultHeadingImpl create(Proposal prop)
   {
      return new ResultHeadingImpl();
   }

   /**
    * Looks first at the case objects related to this heading's risks and takes the first one whose
    * type is the system's assured-person type, then falls back to sub-headings, depth first. A
    * null result is not cached, so the search runs again on each call.
    */
   public CaseObject getAssuredPerson(ObjectManager om)
   {
	   if(ap == null)
	   {
		   CaseObjectType personType = om.getREXSystem().getCaseObjectTypeAP();
		   
		   for (Iterator<CaseRisk> it = risks.iterator(); ap == null && it.hasNext();)
		   {
			   CaseRisk risk = it.next();
			   for (Iterator<CaseObject> it2 = risk.getRelatedCaseObjects(); ap == null && it2.hasNext();)
			   {
				   CaseObject obj = it2.next();
				   if (obj.getCaseObjectType() == personType)
				   {
					   ap = obj;
				   }
			   }
		   }
		   if (ap == null)
		   {
			   for (Iterator<ResultHeadingImpl> it = subHeadings.iterator(); ap == null && it.hasNext();)
			   {
				   ResultHeadingImpl a = it.next();
				   ap = a.getAssuredPerson(om);
			   }
		   } 
	   }
      return ap;
   }
   
   /**
    * Returns the first Benefit among the case objects related to the risks, in risk order. Unlike
    * getAssuredPerson, it does not look into sub-headings, and a null result is searched again on
    * the next call.
    */
   public Benefit getBenefit()
   {
      if (ben == null)
      {

         for (Iterator<CaseRisk> it1 = risks.iterator(); ben == null && it1.hasNext();)
         {
            CaseRisk risk = it1.next();
            for (Iterator<CaseObject> it2 = risk.getRelatedCaseObjects(); ben == null && it2.hasNext();)
            {
               Object obj = it2.next();
               if (obj instanceof Benefit)
               {
                  Benefit p = (Benefit) obj;
                  ben = p;
               }
            }
         }
      }
      return ben;
   }


   public CaseObject getContext()
   {
      return context;
   }


	public Iterator<ResultGroupImpl> getResultGroups()
	{
		return resultGroups.iterator();
	}

   /**
    * Returns null, not an empty iterator, when no description is set; the object manager is taken
    * from the description.
    */
   public Iterator<RiskType> getRiskTypes()
   {
	   ResultHeadingDescription resultHeadingDescription = getResultHeadingDescription();
	   IIterableIterator<RiskType> riskTypeIterator = null;
	   if (resultHeadingDescription != null)
	   {
		   riskTypeIterator = resultHeadingDescription.getRelatedRiskTypes(resultHeadingDescription.getObjectManager());
	   }
	   return riskTypeIterator;
   }

   public ResultHeadingDescription getResultHeadingDescription()
   {
      return resHdDescr;
   }
  public ResultLevel getResultLevel()
   {
      return resLevel;
   }

	public List<CaseRisk> getRisks()
	{
		return risks;
	}

   public Iterator<ResultHeadingImpl> getSubHeadings()
   {
	   return subHeadings.iterator();
   }

   public ResultHeading getSuperHeading()
   {
      return superHeading;
   }

   public String getTitle()
   {
      return title;
   }

   public List<Value> getUsedVals()
   {
      return usedVals;
   }



	public void setContext(CaseObject context)
	{
		this.context = context;
	}


	public void setResultHeadingDescription(ResultHeadingDescription resHdDescr)
	{
		this.resHdDescr = resHdDescr;
	}
	public void setResultLevel(ResultLevel resLevel)
	{
		this.resLevel = resLevel;
	}

	public void setRisks(List<CaseRisk> risks)
	{
		this.risks = risks;
	}
	public void setSuperHeading(ResultHeading superHeading)
	{
		this.superHeading = superHeading;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setUsedVals(List<Value> usedVals)
	{
		this.usedVals = usedVals;
	}

}
