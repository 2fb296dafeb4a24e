package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolOperator;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.Operator;
import com.cr.compass.general.PrimitiveBoolOperator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

/**
 * Description: Darstellung des BoolOperators im Baum <P>
 *              Expected Data Type Berechnung aufgrund des internen Operators
 * Project:  Compass
 */
public class BoolOperatorNode extends HybridInputArgsNode {


    /**
     * Set by init and again by getIconId; calculateExpectedDataType and isHybridOperator read it,
     * so one of those must run before them.
     */
    private PrimitiveBoolOperator primBoolOperator;

    /**
     * Stays 0 when the operator group is none of NOT, AND or OR.
     */
    private int iconId = 0;



    /**
     * Liefert den von der aktuellen Operator Konfiguration erwarteten Datentyp zurueck.
     * !!! BASIERT auf einem strengen Datentyp-Modell und muss deshalb bei Aenderung der Operatoren angepasst werden !!!!
     * @return int
     */
    protected int calculateExpectedDataType() {
        // Rebuilds the expected type list on every call, so entries from an earlier configuration
        // never linger.
        TransactionObjectManager tom = getTreeTransferObject().getTom();
        expDataTypeList = new ArrayList();

         baseType = BoolType.getGeneralBoolType(tom);
         listOfBaseType = baseType.getCorrespondingListType(tom);

        // == NOT Operator  ?
        int expArgs = 0;
        // NOT takes exactly one boolean argument; adding is allowed only while no argument is
        // attached yet.
        if (primBoolOperator.getGroup() == POC.BOOLOPNOT) {
            expArgs = 1;
            expDataTypeList.add(baseType);
            addAllowed = getInputArgsCounter() < 1;
        }

        // == wenn neu OR, AND
        // ====================
        if (primBoolOperator.getGroup() == POC.BOOLOPAND || primBoolOperator.getGroup() == POC.BOOLOPOR) {
          // AND/OR accept any number of arguments, so expArgs stays 0 and the argument kind is
          // derived from the existing arguments.
          addAllowed = true;
          expArgs = 0;
          // == pruefe ob schon Argumente da sind
          if (this.getInputArgsCounter() == 0) inputArgType = 3;
          else
          if (this.getInputArgsCounter() > 0) {
            // Only the first argument that typechecks without error decides the kind: 2 for a list
            // (no more arguments may be added), 1 for single values (more may be added). With no
            // arguments the kind is 3.
            boolean argFound=false;
            for (int i=0; i < this.getInputArgsCounter() && !argFound; i++) {
                TypecheckResult check = this.getInputArg(i).typecheck(this.getTreeTransferObject().getEvalContext());
    			if (!check.isErrorFound()) {
                      argFound=true;
                      if (check.getDerivedType().getGroup() == POC.LISTTY) {
                            inputArgType = 2;
                            addAllowed = false;
                       } else {
                            inputArgType = 1;
                            addAllowed = true;

                      }
    			}
            }
            // == sonst erwarteten Datentyp aus der CreationDescription lesen
            if (!argFound && getInputArg(0).getGroup() == POC.COMPEXPR) {
                // When no argument typechecks, the first argument's CreationDescription is the
                // fallback; it is consulted only if that argument is a composed expression and
                // carries an expected type.
                ComposedExpression cExpr = (ComposedExpression) getInputArg(0);
                CreationDescription crDescr = cExpr.getCreateDescription();
                if (crDescr != null && (crDescr.getExpDataType() != null)) {
                    if (crDescr.getExpDataType().getGroup()== POC.LISTTY) {
                           inputArgType = 2;
                           addAllowed = false;
                    } else {
                           inputArgType = 1;
                           addAllowed = true;

                    }

                }

            }
        }

        }

        // For AND/OR this is 0 and for NOT it is 1; other groups also return 0.
        return expArgs;
    }


    /**
     * Hilfsmethode, um alle resourcen freizugeben
     */
    public void finalize() {
        // Clears the popup items before dropping the reference so the menu no longer holds
        // listeners or children.
        if (nodePopup != null) {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }


    /**
     * Liefert die Icon Id fuer den uebergebenen Operator
     * @param op Operator
     * @return int
     */
    public int getIconId(Operator op) {
      // Also caches the primitive operator in the field, so calling this changes what
      // isHybridOperator and calculateExpectedDataType see.
      primBoolOperator = ((BoolOperator)op).getPrimitiveOperatorType(this.getTreeTransferObject().getTom());
      // After the fatal handler returns, the next line still dereferences the operator.
      if (primBoolOperator == null) FatalExceptionManager.handle(new CompassFatalException("getPrimitiveOperatorType return null in init:BoolOperatorNode"));
      if (primBoolOperator.getGroup() == POC.BOOLOPNOT) { iconId = 218; return iconId; }
      if (primBoolOperator.getGroup() == POC.BOOLOPAND) { iconId = 219; return iconId; }
      if (primBoolOperator.getGroup() == POC.BOOLOPOR)  { iconId = 220;  return iconId; }
      return iconId;
    }


    /**
     * returns the label id which should be displayed in the menu when new child is created
     * @return int
     */
    public int getLabelId() {
        return 2215;
    }


    /**
     * Initialisierungsmethode, um die Label,Popup und icons mit werten zu fuellen
     */
    public void init(TreeEditable editable) {
        super.init(editable);
        // Only AND and OR set positionIsImportantForDelete; for NOT the order of arguments does
        // not matter.
        renameAllowed = true;

        // == icons setzen
        primBoolOperator = ((BoolOperator)operator).getPrimitiveOperatorType(this.getTreeTransferObject().getTom());
        if (primBoolOperator == null) FatalExceptionManager.handle(new CompassFatalException("getPrimitiveOperatorType return null in init:BoolOperatorNode"));
        if (primBoolOperator.getGroup() == POC.BOOLOPNOT) iconId = 218;
        if (primBoolOperator.getGroup() == POC.BOOLOPAND) {
          iconId = 219;
          positionIsImportantForDelete = true;
        }
        if (primBoolOperator.getGroup() == POC.BOOLOPOR)  {
          iconId = 220;
          positionIsImportantForDelete = true;
        }


    }



    /**
     * Abfrage, ob es sich um einen hybriden Operator handelt
     * @return boolean
     */
    protected boolean isHybridOperator() {
        // AND and OR are hybrid because they take either single values or one list; NOT always
        // takes exactly one value.
        return (primBoolOperator.getGroup() != POC.BOOLOPNOT);
    }


    /**
     * Funktion, um die Optik fuer den TreeEditable Operator im TreeViewer zu erzeugen bzw. zu veraendern.
     * Fuer dynamische Veraenderungen z. B. Besitz er eines Childs
     */
    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();
        getOpenedComponent().addIcon(iconId);
        int cc = getChildCount();
        // With several children the operator icon goes between operands, e.g. three children give
        // a, icon, b, icon, c. With one child or none the icon comes first, as a prefix.
        if (cc > 1) {
            for (int i = 0; i < cc ; i++) {
               TreeEditableNode childTEN = (TreeEditableNode) getChildAt(i);
               childTEN.updateRenderer();
               getClosedComponent().addComponentsInBracketsCheck(childTEN.getClosedComponent());
               if (i+1 < cc) getClosedComponent().addIcon(iconId);
            }
        } else if (cc == 1) {
               getClosedComponent().addIcon(iconId);
               TreeEditableNode childTEN = (TreeEditableNode) getChildAt(0);
               childTEN.updateRenderer();
               getClosedComponent().addComponentsInBracketsCheck(childTEN.getClosedComponent());
        } else {
               getClosedComponent().addIcon(iconId);
        }



    }


}
