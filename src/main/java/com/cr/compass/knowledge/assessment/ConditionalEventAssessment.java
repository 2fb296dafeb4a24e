package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

/**This is one of the concrete classes derived from the {@link
 * com.cr.compass.knowledge.assessment.EventAssessment} class. Depending on
 * a condition it continues with a true, a false or an unknown part.<BR><P>
 * Wrapper for a persistent element.
 */
public class ConditionalEventAssessment extends EventAssessment 
{
   /**The condition deciding which part is evaluated next.*/
   private ValueDescription lnkValueDescription;
   /**The next {@link EventAssessment} to be evaluated in case the condition is true.*/
   private EventAssessment trueEvent;
   /**The next {@link EventAssessment} to be evaluated in case the condition is false.*/
   private EventAssessment falseEvent;
   /**The next {@link EventAssessment} to be evaluated in case the condition is unknown.*/
   private EventAssessment unknownEvent;
   /**Whether this expression should be explained in the result.*/
   private boolean explain;

   /**Perform a tree check from this node.<br>
    * See the description in {@link com.cr.compass.general.TreeEditable#checkTree}.
    * @param context The evaluation context passed on to the checks of the subnodes.
    * @param typeCheckOnly May be true, if just the basic typing should be verified.
    * @return The results of the checks having found an error or not having found an error.*/
   @Override
   public TreeCheckResult checkTree(EvaluationContext context, boolean typeCheckOnly)
   {
      ObjectManager currentOm = context.getObjectManager();
      ValueDescription cond = (ValueDescription) currentOm.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_COND);
      // The checks run in a fixed order (condition, true, false, unknown) and stop at the first
      // error, so only one error is reported per call even if several subnodes are broken.
      if (cond==null)
         return new TreeCheckResultImpl(289, this);
      else
      {
         // The condition must type as the general boolean type of this object manager, since its
         // value selects the true, false or unknown continuation.
         TreeCheckResult checkResult = cond.checkTree(context,
               BoolType.getGeneralBoolType(currentOm),
               typeCheckOnly);
         if (checkResult.isErrorFound())
            return checkResult;
      }

      TreeEditable truePart = (TreeEditable) currentOm.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_TRUEPART);
      if (truePart==null)
         return new TreeCheckResultImpl(290, this);
      else
      {
         TreeCheckResult checkResult = truePart.checkTree(context, typeCheckOnly);
         if (checkResult.isErrorFound())
            return checkResult;
      }

      TreeEditable falsePart = (TreeEditable) currentOm.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_FALSEPART);
      if (falsePart==null)
         return new TreeCheckResultImpl(291, this);
      else
      {
         TreeCheckResult checkResult = falsePart.checkTree(context, typeCheckOnly);
         if (checkResult.isErrorFound())
            return checkResult;
      }

      TreeEditable unknownPart = (TreeEditable) currentOm.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
      if (unknownPart==null)
         return new TreeCheckResultImpl(292, this);
      // Reached only with a non-null unknown part, because the null case has already returned
      // error 292; all four relations are therefore mandatory for a passing check.
      if (unknownPart!=null)
      {
         TreeCheckResult checkResult = unknownPart.checkTree(context, typeCheckOnly);
         if (checkResult.isErrorFound())
            return checkResult;
      }

      // Reached only when the condition and all three parts exist and none of their checks found
      // an error.
      return TypecheckResult.create();
   }

   /**Collect this node and all subnodes.<P>
    * See the description in {@link com.cr.compass.general.TreeEditable#collectAlive}.
    * @param collection The incomplete collection to which this object should be added.
    * @param currentOmU The proper object manager for this class.
    */
   @Override
   public void collectAlive(Set<TreeEditable> collection, ObjectManager currentOmU)
   {
      collection.add(this);
      getCondition(currentOmU).collectAlive(collection, currentOmU);
      EventAssessment part;
      part = getTruePart(currentOmU);
      part.collectAlive(collection, currentOmU);
      part = getFalsePart(currentOmU);
      part.collectAlive(collection, currentOmU);
      part = getUnknownPart(currentOmU);
      part.collectAlive(collection, currentOmU);
   }


   @Override
   /**Create a deep copy of this element as described by the copy configuration.*/
   public TreeEditable deepCopy(CopyConfiguration cc)
   {
      TransactionObjectManager cTom = cc.getDestObjectManager();
      ObjectManager pom = cc.getSrcObjectManager();

      // The copy is created without relations; each relation below is added explicitly, and only
      // when the source has it.
      ConditionalEventAssessment copiedObj = (ConditionalEventAssessment) cTom.copyPersistentObject(this, false);

      Iterator<EventType> oldEventTypes = this.getEventType(pom);
      if(oldEventTypes!=null && oldEventTypes.hasNext())
      {
         // In a local copy the event types are shared with the source; otherwise each is located
         // or created in the destination through the copy configuration.
         if(cc.isLocalCopy())
         {
            cTom.updatePersistentRelation(copiedObj,
                                         PRC.EVENTASSESS_HAS_EVENTTY,
                                         oldEventTypes);
         } else
         {
            ArrayList<EventType> newEventTypes = new ArrayList<EventType>();
            while(oldEventTypes.hasNext())
            {
               EventType oldEvent = oldEventTypes.next();
               newEventTypes.add((EventType)oldEvent.locateOrCreateRemote(cc));
            }
            cTom.updatePersistentRelation(copiedObj,
                                         PRC.EVENTASSESS_HAS_EVENTTY,
                                         newEventTypes.iterator());
         }
      }

      ValueDescription cond, nCond;

      cond = (ValueDescription)pom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_COND);
      if(cond!=null)
      {
         nCond = (ValueDescription) cond.deepCopy(cc);
         cTom.createPersistentRelation(copiedObj,
                                       PRC.CONDEVENTASSESS_HAS_COND,
                                       nCond);
      }

      EventAssessment tPart;
      EventAssessment truePart = (EventAssessment)pom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_TRUEPART);
      if(truePart!=null)
      {
         tPart = (EventAssessment)truePart.deepCopy(cc);
         cTom.createPersistentRelation(copiedObj,
                                       PRC.CONDEVENTASSESS_HAS_TRUEPART,
                                       tPart);
      }

      EventAssessment falsePart = (EventAssessment)pom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_FALSEPART);
      if(falsePart!=null)
      {
         tPart = (EventAssessment)falsePart.deepCopy(cc);
         cTom.createPersistentRelation(copiedObj,
                                       PRC.CONDEVENTASSESS_HAS_FALSEPART,
                                       tPart);
      }

      EventAssessment unknownPart = (EventAssessment)pom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
      if(unknownPart!=null)
      {
         tPart = (EventAssessment)unknownPart.deepCopy(cc);
         cTom.createPersistentRelation(copiedObj,
                                       PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,
                                       tPart);
      }

      return copiedObj;
   }

   @Override
   /**Create a deep copy of this element in the database.*/
   public TreeEditable deepCopy(TransactionObjectManager tom)
   {
      ConditionalEventAssessment retValue = null;
      retValue = (ConditionalEventAssessment) tom.copyPersistentObject(this, false);
      // The event types come from getEventType, so a node without its own types gets those
      // inherited from its parent stored directly on the copy.
      Iterator<EventType> eventTypes = this.getEventType(tom);
      if(eventTypes!=null && eventTypes.hasNext())
         tom.updatePersistentRelation(retValue,
                                      PRC.EVENTASSESS_HAS_EVENTTY,
                                      eventTypes);
      ValueDescription cond, nCond;

      cond = (ValueDescription)tom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_COND);
      if(cond!=null)
      {
         nCond = (ValueDescription)cond.deepCopy(tom);
         tom.createPersistentRelation(retValue,PRC.CONDEVENTASSESS_HAS_COND,nCond);
      }

      EventAssessment tPart;
      EventAssessment truePart = (EventAssessment)tom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_TRUEPART);
      if(truePart!=null)
      {
         tPart = (EventAssessment)truePart.deepCopy(tom);
         tom.createPersistentRelation(retValue,
                                      PRC.CONDEVENTASSESS_HAS_TRUEPART,
                                      tPart);
      }

      EventAssessment falsePart = (EventAssessment)tom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_FALSEPART);
      if(falsePart!=null)
      {
         tPart = (EventAssessment)falsePart.deepCopy(tom);
         tom.createPersistentRelation(retValue,
                                      PRC.CONDEVENTASSESS_HAS_FALSEPART,
                                      tPart);
      }

      EventAssessment unknownPart = (EventAssessment)tom.selectRelatedObject(this,
                                            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
      if(unknownPart!=null)
      {
         tPart = (EventAssessment)unknownPart.deepCopy(tom);
         tom.createPersistentRelation(retValue,
                                      PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,
                                      tPart);
      }

      return retValue;
   }

   @Override
   /** Handle a depth-first-traversal.*/
   public TreeEditable depthFirstMatch(TreeMatch tm, int tmDepth)
   {
      TransactionObjectManager tom=tm.getTom();
      PersistentRelationType prt;
   
      // A subtree deeper than the requested match depth is returned unchanged without visiting its
      // children, so only nodes within tmDepth are rematched.
      if (getDepth(tom)>tmDepth)
      {
         return this;
      }
      
      //first do the condition handling
      ValueDescription cond=getCondition(tom);
      TreeEditable newCond;
      ArrayList newObjects=new ArrayList();
   
      // Children are matched at tmDepth+1 so that the depth bound above applies to them one level
      // further down.
      newCond=cond.depthFirstMatch(tm,tmDepth+1);
      // Identity comparison: the relation is rewritten only when the match returned a different
      // object, which avoids needless updates in the transaction.
      if (newCond!=cond)
      {
         prt=PRC.CONDEVENTASSESS_HAS_COND;
         newObjects.add(newCond);
         tom.updatePersistentRelation(this,prt,newObjects.iterator());
      }
   
      EventAssessment oldTPart;
      TreeEditable tPart;
      oldTPart=getTruePart(tom);
      newObjects=new ArrayList();
   
   
      tPart=oldTPart.depthFirstMatch(tm,tmDepth+1);
      if (tPart!=oldTPart)
      {
         prt=PRC.CONDEVENTASSESS_HAS_TRUEPART;
         newObjects.add(tPart);
         tom.updatePersistentRelation(this,prt,newObjects.iterator());
      }
      
      EventAssessment oldFPart;
      TreeEditable fPart;
      oldFPart=getFalsePart(tom);
      newObjects=new ArrayList();
   
      fPart=oldFPart.depthFirstMatch(tm,tmDepth+1);
      if (fPart!=oldFPart)
      {
         prt=PRC.CONDEVENTASSESS_HAS_FALSEPART;
         newObjects.add(fPart);
         tom.updatePersistentRelation(this,prt,newObjects.iterator());
      }
   
      EventAssessment oldUPart;
      TreeEditable uPart;
      oldUPart=getUnknownPart(tom);
      // Unlike the condition, true and false parts, the unknown part is guarded against null here;
      // getUnknownPart still reports error 91 through the fatal exception manager before returning
      // null.
      if(oldUPart!=null)
      {
         newObjects=new ArrayList();
         uPart=oldUPart.depthFirstMatch(tm,tmDepth+1);
         if (uPart!=oldUPart)
         {
            prt=PRC.CONDEVENTASSESS_HAS_UNKNOWNPART;
            newObjects.add(uPart);
            tom.updatePersistentRelation(this,prt,newObjects.iterator());
         }
      }
   
      // Called after the children have been replaced, so the match for this node sees the already
      // rematched subnodes.
      return tm.getTreeMatch(this);
   }

   /**Return the condition of this assessment.
    * @param om the current object manager to associate with
    * @return the condition, or null if it is missing
    */
   public ValueDescription getCondition(ObjectManager om)
   {
      ValueDescription cond = null;
      cond = (ValueDescription)om.selectRelatedObject(this, 
                                 PRC.CONDEVENTASSESS_HAS_COND);
      // A missing condition is reported as error 88 and null is returned, so callers that
      // dereference the result fail after the report.
      if(cond==null)
      {
         FatalExceptionManager.handle(
               new CompassOperationException(88, 
                     getLogName()));
         return null;
      } else
         return cond;
   }

   @Override
   public int getDepth(ObjectManager om)
   {
      int h=0;
      // Depth is one more than the deepest of the condition and the three parts; for example,
      // subdepths 1, 3, 2 and 1 give a depth of 4.
      h=Math.max(h,getCondition(om).getDepth(om));
      h=Math.max(h,getTruePart(om).getDepth(om));
      h=Math.max(h,getFalsePart(om).getDepth(om));
      h=Math.max(h,getUnknownPart(om).getDepth(om));
      return h + 1;
   }
   
   /**Check for the presence of a certain attribute in the possible evaluations
    * of this operation object.<P>
    * Note that this method may not be finished as it does not check all possible
    * evaluations for possible results. The results may contain attributes as well.
    * @param cat The case attribute type to look for in the condition.
    * @param om The object manager to query for children.
    * @return Whether an attribute was found in one of the conditions of all
    *         possible continuations of the evaluation.
    */
   public boolean checkIfAttribute(CaseAttributeType cat, ObjectManager om)
   {
      ValueDescription cond=getCondition(om);
      // Only composed expressions are searched for the attribute; any other kind of condition is
      // not inspected.
      if(cond.isInstanceOfGroup(POC.COMPEXPR))
      {
         ComposedExpression ce=(ComposedExpression)cond;
         if(ce.checkIfAttribute(cat,om))
            return true;
      }
      // The order true, false, unknown follows the order of evaluation; once one path finds the
      // attribute, the remaining paths are skipped.
      EventAssessment ea=getTrueEventAssessment(om);
      boolean flag=false;
      // Only nested conditional assessments are searched; other continuation types count as not
      // containing the attribute.
      if(ea instanceof ConditionalEventAssessment)
         flag=((ConditionalEventAssessment)ea).checkIfAttribute(cat,om);
      /*take the false path only if nothing was found so far - according to order of evaluation*/
      if(!flag)
      {
         ea=getFalseEventAssessment(om);
         if(ea instanceof ConditionalEventAssessment) 
            flag=((ConditionalEventAssessment)ea).checkIfAttribute(cat,om);
      }
      /*take the unknown path only if nothing was found so far - according to order of evaluation*/
      if(!flag)
      {
         ea=getUnknownEventAssessment(om);
         if(ea instanceof ConditionalEventAssessment) 
            flag=((ConditionalEventAssessment)ea).checkIfAttribute(cat,om);
      }
      return flag;
   }

   @Override
   public Iterator<EventType> getEventType(ObjectManager om)
   {
      Iterator<EventType> itertor = null;
      itertor = om.selectRelatedObjects(this,
                                        PRC.EVENTASSESS_HAS_EVENTTY);
      // Event types stored directly on this node take precedence over any inherited from a parent.
      if(itertor.hasNext())
         return itertor;

      //otherwise take the event types of the assessment this one is a part of
      Iterator<?> partners;
      // Without own event types, the types are inherited from the parent assessment that holds
      // this node as its true, false or unknown part, looked up from the partner side; the lookup
      // recurses upward until some ancestor has types.
      partners = om.selectRelatedObjects(this,
                PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
      if(partners.hasNext())
      {
         ConditionalEventAssessment ass =
               (ConditionalEventAssessment)partners.next();
         return ass.getEventType(om);
      }

      partners = om.selectRelatedObjects(this,
            PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
      if(partners.hasNext())
      {
         ConditionalEventAssessment ass =
            (ConditionalEventAssessment)partners.next();
         return ass.getEventType(om);
      }

      partners = om.selectRelatedObjects(this,
            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
      if(partners.hasNext())
      {
         ConditionalEventAssessment ass =
               (ConditionalEventAssessment)partners.next();
         return ass.getEventType(om);
      }

      // No own types and no parent: returns the empty iterator from the first query rather than
      // null.
      return itertor;
   }

   /**Returns the {@link EventAssessment} to be evaluated if the condition is false.
    * @param om the current object manager to associate with
    * @return the EventAssessment for false condition evaluation
    */
   public EventAssessment getFalsePart(ObjectManager om)
   {
      EventAssessment ea = null;
      ea = (EventAssessment)om.selectRelatedObject(this,
                                 PRC.CONDEVENTASSESS_HAS_FALSEPART);
      if(ea==null)
         FatalExceptionManager.handle(
               new CompassOperationException(90, getLogName()));
      return ea;
   }


   @Override
   public Object getObjectForTreeMatch(ObjectManager om)
   {
      return this.getGroup();
   }

   /**Returns the {@link EventAssessment} to be evaluated if the condition is true.
    * @param om the current object manager to associate with
    * @return the EventAssessment for true condition evaluation 
    */
   public EventAssessment getTruePart(ObjectManager om)
   {
      EventAssessment ea = null;
      ea = (EventAssessment)om.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_TRUEPART);
      if(ea==null)
         FatalExceptionManager.handle(
               new CompassOperationException(89, getLogName()));
      return ea;
   }
   
   /**Returns the {@link EventAssessment} to be evaluated if the condition is unknown.
    * @param om the current object manager to associate with
    * @return the EventAssessment for unknown condition evaluation 
    */
   public EventAssessment getUnknownPart(ObjectManager om)
   {
      EventAssessment ea = null;
      ea = (EventAssessment)om.selectRelatedObject(this,
            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
      if(ea==null)
         FatalExceptionManager.handle(
               new CompassOperationException(91, getLogName()));
      return ea;
   }

   @Override
   /**Initialize this object with the given micro attributes container.
    * @param current a micro attributes container with sufficient indices present
    */
   public void initFields(MicroAttributesContainer current)
   {
      setMicroAttributes(current);
      // Index 0 holds the explain flag, matching the index written in setExplainInResult.
      this.explain=current.getBoolean(0);

   }

   /**Check for the expression to be explained in the results.*/
   public boolean isExplainInResult()
   {
      return explain;
   }

   @Override
   public boolean isRelationTypeImportantForTreeMatch(
         PersistentRelationType prt)
   {
      // Changes to the condition and part relations do not count for tree matching, because
      // depthFirstMatch rematches those children itself.
      if (   prt==PRC.CONDEVENTASSESS_HAS_COND
          || prt==PRC.CONDEVENTASSESS_HAS_TRUEPART
          || prt==PRC.CONDEVENTASSESS_HAS_FALSEPART
          || prt==PRC.CONDEVENTASSESS_HAS_UNKNOWNPART)
         return false;
      else
         return true;
   }

   @Override
   public boolean matchForUpdate(ObjectManager oldOm,
         EventAssessment newEvass, ObjectManager newOm, RiskType oldRiskType,
         RiskType newRiskType, EventType eventType)
   {
      // A non-conditional assessment never matches; the cast below relies on this group check.
      if (!newEvass.isInstanceOfGroup(POC.CONDEVENTASSESS))
         return false;
      ConditionalEventAssessment cna = (ConditionalEventAssessment) newEvass;

      // compare the conditions
      if (!getCondition(oldOm).matchForUpdate(oldOm,
                                     cna.getCondition(newOm), newOm))
         return false;

      // compare the true parts
      if (!getTruePart(oldOm).matchForUpdate(oldOm,
                                     cna.getTruePart(newOm), newOm,
                                     oldRiskType, newRiskType, eventType))
      {
         return false;
      }

      // compare the false parts
      if (!getFalsePart(oldOm).matchForUpdate(oldOm,
                                     cna.getFalsePart(newOm), newOm,
                                     oldRiskType, newRiskType, eventType))
      {
         return false;
      }

      // compare the unknown parts
      if (!getUnknownPart(oldOm).matchForUpdate(oldOm,
                                     cna.getUnknownPart(newOm), newOm,
                                     oldRiskType, newRiskType, eventType))
      {
         return false;
      }

      return true;
   }

   @Override
   /**Print out this ConditionalEventAssessment expression starting with a (new) line provided 
    * by the list parameter.<P>
    * Prints the condition and then for true, false and unknown the expression to be evaluated.
    * @param vpc the output list to which the text has to be added
    * @param om the current object manager to associate with
    * @param loc the Locale to be used for output-string generation
    * @param startOfLine The indentation level to be used after a new line
    */
   public void prettyPrint(LinkedList<PrettyPrintContainer> vpc, ObjectManager om, 
                           Locale loc, int startOfLine)
   {
      String str;

      //print the operator string
      {
         str = CP.getText(2307, loc);
         if(PrettyPrintConfiguration.isAssessmentWithId())
         {
            str += " (CondEventAssessID:"+this.getIdString()+")";
         }
         if(PrettyPrintConfiguration.isIsHtmlPrint())
         {
            str = PrettyPrintConfiguration.getOperatorBeginHtml()+str+
               PrettyPrintConfiguration.getOperatorEndHtml();
         }
         vpc.addLast(new PrettyPrintContainer(startOfLine, str ));
      }
      
      //print the condition
      {
         ValueDescription vD = getCondition(om);
         // The containers with an int argument are placed around each nested print at the outer
         // indentation level, while the nested content is printed one level deeper.
         vpc.addLast(new PrettyPrintContainer(startOfLine, 1));
         vD.prettyPrint(vpc, om, loc, startOfLine+1);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 2));
      }
      
      //print the text saying that the following refers to the case of true
      {
         str = CP.getText(2308, loc);
         if(PrettyPrintConfiguration.isIsHtmlPrint())
         {
            str = PrettyPrintConfiguration.getOperatorBeginHtml()+
               str+PrettyPrintConfiguration.getOperatorEndHtml();
         }
         vpc.addLast(new PrettyPrintContainer(startOfLine, str));
         
      }
      
      //print the true part
      {
         EventAssessment ea = getTruePart(om);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 1));
         ea.prettyPrint(vpc, om, loc, startOfLine+1);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 2));
      }
      
      //print the text saying that the following refers to the case of false
      {
         str = CP.getText(2309, loc);
         if(PrettyPrintConfiguration.isIsHtmlPrint())
         {
            str = PrettyPrintConfiguration.getOperatorBeginHtml()+
               str+PrettyPrintConfiguration.getOperatorEndHtml();
         }
         vpc.addLast(new PrettyPrintContainer(startOfLine, str));
      }
      
      //print the false part
      {
         EventAssessment ea = getFalsePart(om);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 1));
         ea.prettyPrint(vpc, om, loc, startOfLine+1);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 2));
      }
      
      //print the text saying that the following refers to the case of unknown
      {
         str = CP.getText(2310, loc);
         if(PrettyPrintConfiguration.isIsHtmlPrint())
         {
            str = PrettyPrintConfiguration.getOperatorBeginHtml()+str+
               PrettyPrintConfiguration.getOperatorEndHtml();
         }
         vpc.addLast(new PrettyPrintContainer(startOfLine, str));
         
      }
      
      //print the unknown part
      {
         EventAssessment ea = getUnknownPart(om);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 1));
         ea.prettyPrint(vpc, om, loc, startOfLine+1);
         vpc.addLast(new PrettyPrintContainer(startOfLine, 2));
      }
      
   }

   @Override
   /**Recursively descend the search tree and set the given event types
    * on this and subsequent nodes.
    */
   public void recursiveAddEventtypes( ArrayList<EventType> eventTypes, 
                                       TransactionObjectManager currentOm)
   {
      /*the recursive descent*/
      getTruePart(currentOm).recursiveAddEventtypes(eventTypes, currentOm);
      // Children are updated before this node, so every node below also receives the event types.
      getFalsePart(currentOm).recursiveAddEventtypes(eventTypes, currentOm);
      getUnknownPart(currentOm).recursiveAddEventtypes(eventTypes, currentOm);
      /*the current addition*/
      currentOm.updatePersistentRelation(this, 
         PRC.EVENTASSESS_HAS_EVENTTY, eventTypes.iterator());
   }

   /**Set the flag, whether the expression should be explained in the results.*/
   public void setExplainInResult(boolean explain)
   {
      this.explain=explain;
      // The field and the micro attribute at index 0 are kept in step; initFields reads the flag
      // back from the same index.
      getMicroAttributes().setBoolean(0,this.explain);
   }

   @Override
   public EventAssessment shallowCopy(TransactionObjectManager tom)
   {
      // The shallow copy links the same condition and part objects as the original rather than
      // copying them, so both nodes share their subtrees.
      ConditionalEventAssessment newObj =
         (ConditionalEventAssessment)tom.copyPersistentObject(this);
      Iterator<EventType> itertor = this.getEventType(tom);
      
      if(itertor!=null && itertor.hasNext())
      {
         tom.updatePersistentRelation(newObj,
                                      PRC.EVENTASSESS_HAS_EVENTTY,
                                      itertor);
      }
      ValueDescription cond = getCondition(tom);
      tom.createPersistentRelation(newObj,
                                   PRC.CONDEVENTASSESS_HAS_COND,
                                   cond);
      EventAssessment ass = null;
      ass = getTruePart(tom);
      tom.createPersistentRelation(newObj,
                                   PRC.CONDEVENTASSESS_HAS_TRUEPART,
                                   ass);
      ass = getFalsePart(tom);
      tom.createPersistentRelation(newObj,
                                   PRC.CONDEVENTASSESS_HAS_FALSEPART,
                                   ass);
      ass = getUnknownPart(tom);
      tom.createPersistentRelation(newObj,
                                   PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,
                                   ass);
      return newObj;
   }
   
   @Override
   public boolean treeMatch(TreeEditable tree, ObjectManager om)
   {
      // The caller must pass a ConditionalEventAssessment; any other type causes a
      // ClassCastException here.
      ConditionalEventAssessment cea = (ConditionalEventAssessment)tree;
      Object p1,p2;
		
      p1=this.getCondition(om);
      p2=cea.getCondition(om);
      // Children are compared by identity, so this holds only when both nodes refer to the very
      // same child objects, as after rematching the children.
      if (p1!=p2) return false;

      p1=this.getTruePart(om);
      p2=cea.getTruePart(om);
      if (p1!=p2) return false;
      
      p1=this.getFalsePart(om);
      p2=cea.getFalsePart(om);
      if (p1!=p2) return false;

      p1=this.getUnknownPart(om);
      p2=cea.getUnknownPart(om);
      // The two null checks are already covered by the identity comparison below; together they
      // accept two missing unknown parts as equal.
      if (p1==null && p2!=null) return false;
      if (p1!=null && p2==null) return false;
      if (p1!=p2) return false;

      // The event types are compared only after all four children have matched.
      return checkEventTypesForTreeMatch(om, cea);
   }

   /**Return an iterable iterator over all ConditionalEventAssessment objects.
    */
   public static IIterableIterator<ConditionalEventAssessment>
   conditionalEventAssessments(ObjectManager om)
   {
      return om.selectGroup(POC.CONDEVENTASSESS);
   }

   /**Return the ConditionalEventAssessment object of interest (if present). 
    * @param om the current object manager to associate with
    * @param id the id of the ConditionalEventAssessment wanted
    */
   public static ConditionalEventAssessment conditionalEventAssessment(
         ObjectManager om, int id)
   {
      return (ConditionalEventAssessment)om.selectId(
            POC.CONDEVENTASSESS, id);
   }

   @Override
   public IIterableIterator<DBEntry> getDBEntrys(ObjectManager om)
   {
      return om.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);
   }

   /**
    * Unlike getFalsePart, this accessor and the three like it below return null silently when the
    * relation is missing, without reporting an error.
    */
   public EventAssessment getFalseEventAssessment(ObjectManager om)
   {
      return (EventAssessment)om.selectRelatedObject(this, 
            PRC.CONDEVENTASSESS_HAS_FALSEPART);
   }

   public ValueDescription getValueDescription(ObjectManager om)
   {
      return (ValueDescription)om.selectRelatedObject(this, 
                                          PRC.CONDEVENTASSESS_HAS_COND);
   }

   public EventAssessment getUnknownEventAssessment(ObjectManager om)
   {
      return (EventAssessment)om.selectRelatedObject(this, 
            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
   }

   public EventAssessment getTrueEventAssessment(ObjectManager om)
   {
      return (EventAssessment)om.selectRelatedObject(this, 
            PRC.CONDEVENTASSESS_HAS_TRUEPART);
   }
}
