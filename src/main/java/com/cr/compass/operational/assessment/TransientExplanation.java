package com.cr.compass.operational.assessment;

import com.cr.compass.general.BoolValue;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;

import java.util.Iterator;
import java.util.Locale;

/********************************************************************/
/**
 * Transient implementation for class <code>TransientExplanation</code>.
 *
 * A transient explanation contains a reference to an expression that
 * has been valuated and an indication of the result.
 *
 * When an expression does not generate a TRUE value and no
 * associated explanation is found,
 * there is always a reference to the expression itself.
 *
 *
 */

public class TransientExplanation implements Explanation, MatchableResultObjectInterface  {

    /**
     * -1 marks the hash as not yet computed. Once computed it is cached, so later changes to
     * addition, explanation or expression do not change it.
     */
    private   static final int HASH_NOT_SET = -1;




    /********************************************************************/
    /**
     * Creates an object of type <code>TransientExplanation</code>.
     *
     * @param proposal the proposal
     * @return created TransientExplanation
     */

    public static TransientExplanation create(Proposal proposal) {
        return new TransientExplanation();
    }


    // addition: 1 when the value was false, 2 when the value was unknown
    public static TransientExplanation create(Proposal proposal, ValueDescription expr, BoolValue vl) {

        final TransientExplanation tr = create(proposal);



        tr.setExpression(expr);
        
        if (expr.isInstanceOfGroup(POC.COMPEXPR)) {
           final ObjectManager om = proposal.getObjectManager();
           final ComposedExpression compEx = (ComposedExpression) expr;
           
           PersistentExplanation expl = null;   
           
           if (Value.isUnknown(vl)) {
               expl = compEx.getExplanationUnknown(om);
               if (expl == null) {
                  expl = compEx.getExplanationTrue(om);
                  tr.setAddition(2);
               }
           } else if (vl.getValue() == false) {
               expl = compEx.getExplanationFalse(om);
               if (expl == null) {
                  expl = compEx.getExplanationTrue(om);
                  tr.setAddition(1);
               }
           } else {
              expl = compEx.getExplanationTrue(om);
           }
           tr.setPersistentExplanation(expl);
           
        } else {
           if (Value.isUnknown(vl)) {
               tr.setAddition(2);
           } else if (vl.getValue() == false) {
               tr.setAddition(1);
           }
        }
        return tr;
    }






  /**
   * Equality needs the same addition, then the same persistent explanation object, or the same
   * expression object when there is no persistent explanation. Unknown fields are ignored.
   */
  public boolean equals (final Object obj) {
      if (!(obj instanceof TransientExplanation)) { return false; }
      TransientExplanation cmp = (TransientExplanation) obj;

      if (getAddition() != cmp.getAddition()) {
          return false;
      }

      final PersistentExplanation pe = getPersistentExplanation();

      if (pe != null) {
          return (pe == cmp.getPersistentExplanation());
      } else {
         return (cmp.getPersistentExplanation() == null && getExpression() == cmp.getExpression());
      }
  }





    /********************************************************************/
    /**
     * Implementation of the MatchableResultObjectInterface, to check if
     * 2 objects represent the same explanation. The check is done by
     * {@link #matchForResultCompare}.
     *
     *
     * @param obj Object to compare to
     * @param proposal the proposal
     * @return Boolean indicating if the objects match
     */

    public boolean equalsForResultCompare(MatchableResultObjectInterface obj, Proposal proposal) {
        return matchForResultCompare(obj, proposal);
    }






    /**
     * Returns the reference to the {@link #addition} property.
     *
     * @return Value of {@link #addition} property
     */

    public  int getAddition() {
        return addition;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #expression} property.
     *
     * @return Value of {@link #expression} property
     */

    public  ValueDescription getExpression() {
        return expression;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #explanation} property.
     *
     * @return Value of {@link #explanation} property
     */

    public  PersistentExplanation getPersistentExplanation() {
        return explanation;
    }



    public String getText(ObjectManager om, Locale locale)  {

        String s = null;

        if (getPersistentExplanation() == null) {
           // With a faking object manager, the log name is used instead of pretty printing.
           if (om.isFaking()) {
               s = getExpression().getLogName();
           } else {
              s = PrettyPrintHelper.prettyPrintSingleLine(getExpression(), om, locale);
           }
        } else {
           s = getPersistentExplanation().getName(locale);
        }

        // The result texts 6520 and 6521 are prefixed for false and unknown.
        if (addition == 1) {
             s = CP.getResultText(6520, locale) + " " + s;
        } else if (addition == 2) {
             s = CP.getResultText(6521, locale) + " " + s;
        }

        // Missing infos are appended as " [object: attribute; object: attribute]", and only when
        // at least one exists.
        if (unknownFields != null) {
            final Iterator it = unknownFields.getMissingInfos();
            if (it.hasNext()) {

                final MissingInfo mi = (MissingInfo) it.next();
                s += " [" + mi.getCaseObject().getLogName(locale) + ": "
                          + mi.getCaseAttrTy().getName(locale);

                while (it.hasNext()) {
                  final MissingInfo mi1 = (MissingInfo) it.next();
                  s += "; " + mi1.getCaseObject().getLogName(locale) + ": "
                            + mi1.getCaseAttrTy().getName(locale);
                }
                s += "]";
             }
         }
        return s;
   }




    /********************************************************************/
    /**
     * Returns the reference to the {@link #unknownFields} property.
     *
     * @return Value of {@link #unknownFields} property
     */

    public  MissingInfoCollection getUnknownFields() {
        return unknownFields;
    }
    /********************************************************************/


    public int hashCode() {

        if (hash == HASH_NOT_SET) {
            if (getPersistentExplanation() != null) {
                 // The id is scaled by 10 plus addition (0 to 2). For example, id 42 with addition
                 // 1 gives 421.
                 hash = getPersistentExplanation().getIdInt()*10 +
                        getAddition();
            } else {
                 hash = getExpression().getIdInt()*10 +
                        getAddition();
            }

        }

        return hash;
    }




    public boolean matchForResultCompare(MatchableResultObjectInterface obj, Proposal proposal) {
        boolean result = false;

        // Any other type of object passed in makes this cast throw ClassCastException.
        final TransientExplanation cmp = (TransientExplanation) obj;
        if (getPersistentExplanation() != null) {
           result = (getPersistentExplanation() == cmp.getPersistentExplanation());
        } else if ((getExpression() == null) || (cmp.getExpression() == null)) {
           result = false;
        } else {
            // Unlike equals, expressions are compared here by id and group, not by identity.
            result = ((getExpression().getIdInt() == cmp.getExpression().getIdInt()) &&
                      (getExpression().getGroupId() == cmp.getExpression().getGroupId()));
        }

        if (result) {
            result = (getAddition() == cmp.getAddition());
        }
        return result;
    }







    public String printForResultCompare() {
        if (getPersistentExplanation()!= null) {
           return "TransientExplanation (PersistentExplanation) " + getPersistentExplanation();
        } else {
           return "TransientExplanation (Expression) " + getExpression().getLogName();
        }
    }










    /**
     * Sets the value for the {@link #addition} property.
     *
     * @param addition the parameter to use
     */

    public void setAddition(final int addition) {
        this.addition = addition;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #expression} property.
     *
     * @param expression the parameter to use
     */

    public void setExpression(final ValueDescription expression) {
        this.expression = expression;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #explanation} property.
     *
     * @param explanation the parameter to use
     */

    public void setPersistentExplanation(final PersistentExplanation explanation) {
        this.explanation = explanation;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #unknownFields} property.
     *
     * @param unknownFields the parameter to use
     */

    public void setUnknownFields(final MissingInfoCollection unknownFields) {
        this.unknownFields = unknownFields;
    }
    /********************************************************************/
    private PersistentExplanation explanation = null;
    private MissingInfoCollection unknownFields = null;
    private ValueDescription expression;
    private int addition;

    private int hash = HASH_NOT_SET;
}
