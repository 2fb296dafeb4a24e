package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.external.ExternalException;
import com.cr.compass.external.ExternalNumericValue;
import com.cr.compass.external.ExternalOperator;
import com.cr.compass.external.ExternalSelectionValue;
import com.cr.compass.external.ExternalStringValue;
import com.cr.compass.external.ExternalValue;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Behaviour of an external function.
 */
public class ExternalFunction extends Operator {
    // **************************************************************************
    // fields

    /** full qualified class name of the external operator. */
    private String opClassName;

    // **************************************************************************
    // methods

    /**
     * Heart and soul of this dubious creature.
     */
    @Override
    public Literal apply(Iterator<ValueDescription> argIter, Iterator<ValueDescription> parIter,
            EvaluationContext ec) {
        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsAssess.START_EXTERNAL, 1);
        }

        Proposal p = ec.getProposal();
        ObjectManager om = p.getObjectManager();

        // Erzeuge die inty
        SimpleList<DataType> inty = new SimpleList<DataType>(getInputTypes(om));
        
        // Erzeugung des komischen Arrays
        ExternalValue[] values = new ExternalValue[inty.size()];

        // iterator ueber die inputs
        int k = 0;
        DataType dt;
        for (Iterator<DataType> iterator = inty.iterator(); iterator.hasNext();) {
            // When fewer arguments than input types are supplied, nothing is reported here and
            // argIter.next() below throws NoSuchElementException.
            if (!argIter.hasNext()) {
                // TODO: exception rauswerfen
            }

            dt = iterator.next();

            //Destilliere den Input
            ValueDescription vd = argIter.next();
            // The cast to Value assumes every argument has already been evaluated; typecheck only
            // guarantees a ValueDescription.
            Value val = (Value) vd;
            
            //externen Input besorgen
            ExternalValue value = toExternalValue(p, dt, val);
            
            //Exter...Wert in das Array einfuegen
            values[k] = value;
            
            // a new element to come
            k++;
        }
        ExternalValue e = null;

        // Erzeuge die Instanz der Creatur
        try {
            // The class named by the stored opClassName is loaded on every call and must offer a
            // public no-argument constructor and implement ExternalOperator; otherwise the cast
            // below throws ClassCastException, which none of the catches handle.
            Class clazz = Class.forName(getOpClassName());
            Class[] params = new Class[0];
            Object[] args = new Object[0];
            Constructor constructor = clazz.getConstructor(params);
            Object myobject = constructor.newInstance(args);
            ExternalOperator exOop = (ExternalOperator)myobject;
            // The values array holds one entry per declared input type, in the order the input
            // types are returned, so the external operator receives its arguments positionally.
            e = exOop.evaluate(values);
        } catch (ClassNotFoundException ex) {
            // All reflection and evaluation failures are reported under the same code 270; if the
            // handler returns, e stays null and is still passed to fromExternalValue.
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), ex));
        } catch (NoSuchMethodException ex) {
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), ex));
        } catch (IllegalAccessException ex) {
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), ex));
        } catch (InstantiationException ex) {
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), ex));
        } catch (InvocationTargetException ex) {
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), ex));
        }
        catch (ExternalException e1) {
            FatalExceptionManager.handle(new CompassOperationException(270, getLogName(), e1));
        }

        // Externen Wert in REX-Wert konvertieren
        DataType opDt = getResultType(om);
        // The declared result type, not the runtime class of e, decides how the external result is
        // cast; a mismatch between them fails with ClassCastException.
        Value val = fromExternalValue(p, opDt, e);
        
        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsAssess.END_EXTERNAL, -1);
        }
        return val;
    }
    
    /**
     * Umwandlung in einen REX-Wert
     * @param p Proposal
     * @param opDt Z-Type
     * @param e Externer Wert
     * @return REX-Wert
     */
    public Value fromExternalValue(Proposal p, DataType opDt, ExternalValue e){
        ObjectManager om = p.getObjectManager();
        Value val = null;
        
        // Nur die bekannten Datentypen
        ManagedGroup generalGroup = opDt.getGroup();
        // Groups are compared by identity, so opDt.getGroup() must return the shared POC
        // constants.
        if (generalGroup == POC.NUMTY) {
            
            // Zwischenwert
            SingleValue ergebnis = SingleValue.create(p);
            
            //Setze den Wert
            ergebnis.setValue(((ExternalNumericValue)e).getValue());
            
            // default einheit besorgen
            NumericType opDtNT = (NumericType) opDt;
            // Without a default unit the number is stored with no current unit; with one, the
            // external result is taken to be already expressed in that unit, matching the
            // conversion done in toExternalValue.
            Unit tmpUnit = opDtNT.getDefaultUnit(om);
            if (tmpUnit != null) {
                ergebnis.setCurrentUnit(tmpUnit);
            }
            
            // Value auf REX-Wert setzen
            val = ergebnis;
            
        } else if (generalGroup == POC.DBREFTY) {
            
            // Zwischenwert
            DBReferenceValue ergebnis = DBReferenceValue.create(p);
            
            //Setze den Wert
            ExternalSelectionValue selection = (ExternalSelectionValue)e;
            // The selection id is turned into its decimal string form, for example 42 becomes
            // "42", because DB entry ids are stored as strings.
            ergebnis.setDBEntryId(""+selection.getSelectionId());

            // Value auf REX-Wert setzen
            val = ergebnis;

        } else if (generalGroup == POC.STRTY) {
            
            // Zwischenwert
            StringValue ergebnis = StringValue.create(p);
            
            //Setze den Wert
            ergebnis.setValue(((ExternalStringValue)e).getValue());
            
            // Value auf REX-Wert setzen
            val = ergebnis;

        } else {
            // fuer alle anderen nicht
            FatalExceptionManager.handle(new CompassOperationException(272));
        }
        // Null only when the result type is outside the three handled groups and the fatal handler
        // returns.
        return val;
    }
    

    /**
     * Return all valid operators.
     * 
     * @param container
     *            Container for operator.
     * @param om
     *            Database to use.
     * @param desiredType
     *            Desired type.
     */
    public static void getPossibleOperators(ArrayList<Object> container,
            ObjectManager om, DataType desiredType) {

        Iterator<ExternalFunction> iter = ExternalFunction.externalFunctions(om);

        while (iter.hasNext()) {
            ExternalFunction opr = iter.next();
            DataType dt = opr.getResultType(om);
            // desiredType is the receiver, so a function qualifies when the wanted type subsumes
            // its result type; with the general data type every external function qualifies.
            if (desiredType.subsumes(dt, om)) {
                container.add(opr);
            }
        }
    }
    
    /**
     * @param om
     * @param targetType
     * @return required parameters: the input types and the result type of this
     */
    @Override
    public ParameterSet getRequiredParameters(ObjectManager om,
            DataType targetType) {

        ParameterSet p = ParameterSet.create();

        for (Iterator<DataType> iter = getInputTypes(om); iter.hasNext();) {
            DataType dt = iter.next();
            p.addInputArgument(dt);
        }
        p.setResultType(getResultType(om));

        return p;
    }

    /**
     * return result type - in old Data Model this relationship was inherited
     * from Operator
     * 
     * @param om
     *            ObjectManager to be used to get the result type from the
     *            database
     * @return assigned result type wrapped in this object
     */
    public DataType getResultType(ObjectManager om) {

        DataType dt = (DataType) om
                .selectRelatedObject(this, PRC.EXTERNAL_HAS_RESULTTY);
        if (dt == null) {
            // If the handler returns, null is returned to the caller; getResultDataType performs
            // the same lookup without this check.
            FatalExceptionManager.handle(new CompassOperationException(269, getLogName()));
        }
        return dt;

    }

    /**
     * Access level for this operator.
     */
    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager om) {

        // External functions are always offered at superuser level, independent of the database.
        return OperatorLevel.SUPERUSER;
    }

    /**
     * Fill object with value from IDR
     * 
     * @param attrContainer
     *            MicroAttributesContainer
     */
    @Override
    public void initFields(MicroAttributesContainer attrContainer) {
        this.setMicroAttributes(attrContainer);

        // Slot 0 of the micro attributes holds the class name; setOpClassName writes to the same
        // slot, and the two must agree.
        opClassName = attrContainer.getString(0);
    }

    /**
     * Prints the operator name followed by its input arguments.
     */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> printArray,
            ObjectManager om, Locale locale, int indentation,
            ComposedExpression expr, Iterator<ValueDescription> argIter,
            Iterator<ValueDescription> parIter) {

        // Format: ExternOP ID(ID)
        String ruleString = CP.getText(2434, locale);

        ruleString = ruleString + " " + getNameOrId(locale);

        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            ruleString = PrettyPrintConfiguration.getOperatorBeginHtml()
                    + ruleString
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        if (PrettyPrintConfiguration.isComposedExpressionWithId()) {

            ruleString = ruleString + " (" + expr.getIdString() + ")";
        }
        PrettyPrintContainer ruleTagContainer = new PrettyPrintContainer(
                indentation, ruleString);
        printArray.addLast(ruleTagContainer);
        while (argIter.hasNext()) {
            ValueDescription arg = argIter.next();
            arg.prettyPrint(printArray, om, locale, indentation + 1);
        }
    }
    
    /**
     * Setter.
     * @param opClassName
     */
    public void setOpClassName(String opClassName){
        this.opClassName = opClassName;
        // The micro attributes are kept in step with the field so the value is persisted along
        // with it.
        getMicroAttributes().setString(0, getOpClassName());
    }
    
    /**
     * Implements the conversion from a Pool external value to a component external one.
     * @param p Proposal
     * @param dt input type
     * @param val input value
     */
    public ExternalValue toExternalValue(Proposal p, DataType dt, Value val){
        ObjectManager om = p.getObjectManager();
        ExternalValue ergebnis = null;
        
        // Nur die bekannten Datentypen
        ManagedGroup generalGroup = dt.getGroup();
        // This conversion must mirror fromExternalValue: numbers, DB references and strings are
        // the only kinds passed to or received from an external operator.
        if (generalGroup == POC.NUMTY) {
            
            // default einheit besorgen
            // hierfuer muss dt der dt der inputvariablen der Oper. an
            // der wievielten stelle dieser Input steht.
            NumericType opDtNT = (NumericType) dt;
            Unit tmpUnit = opDtNT.getDefaultUnit(om);
            
            // Unit gesetzt?
            if (tmpUnit == null) {
                // With no default unit the value is passed unconverted and must be a SingleValue.
                ergebnis =  (SingleValue) val;
            } else {
                // Cast zum NumericValue
                NumericValue nv = (NumericValue) val;
                Unit activeUnit = nv.getCurrentUnit(om);
                
                // Ist eine current Unit gesetzt?
                if (activeUnit == null) {
                    // If the handler returns, activeUnit is still null and the convertValue call
                    // below throws NullPointerException.
                    FatalExceptionManager
                            .handle(new CompassOperationException(
                                    164, nv
                                            .getLogName()));
                }
                // Konvertiere value in die default einheit
                ergebnis = (SingleValue) activeUnit.convertValue(p, nv, tmpUnit);
            }
        } else if (generalGroup == POC.DBREFTY) {
            // Cast zum DBreferenceValue
            DBReferenceValue nv = (DBReferenceValue) val;
            ergebnis = nv;
            
        } else if (generalGroup == POC.STRTY) {
            // Cast zum StringValue
            StringValue nv = (StringValue) val;

            ergebnis = nv;

        } else {
            // fuer alle anderen nicht
            FatalExceptionManager.handle(new CompassOperationException(271, val.getLogName()));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.EXTERNAL_PA_IS, val);
        }
        
        // Null only when the input type is outside the handled groups and the fatal handler
        // returns.
        return ergebnis;
    }
        

    /**
     * Check if input and desired output types match.
     * 
     * @param ec
     *            EvaluationContext
     * @param composedExpression
     *            Expression to check
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext ec,
            ComposedExpression composedExpression) {

        ObjectManager om = ec.getObjectManager();

        Iterator<?> rawArgIter = composedExpression.getInputArgs(om);
        Iterator<?> rawParamIter = composedExpression.getOperatorParams(om);

        // External functions take no operator parameters; any parameter is rejected with code 171.
        if (rawParamIter.hasNext()) {
            return TypecheckResult.create(171,
                    composedExpression);
        }

        for (Iterator<DataType> iter = getInputTypes(om); iter.hasNext();) {
            DataType inDt = iter.next();

            ManagedGroup generalGroup = inDt.getGroup();
            
            // Only numeric, string and DB reference inputs are accepted, the same groups that
            // toExternalValue can convert.
            if ((generalGroup != POC.NUMTY) && (generalGroup != POC.STRTY) && (generalGroup != POC.DBREFTY)) {
                return TypecheckResult.create(273,
                        composedExpression);
            }

            if (!rawArgIter.hasNext())
                return TypecheckResult.create(16,
                        composedExpression);
            Object rawInput = rawArgIter.next();
            if (!(rawInput instanceof ValueDescription))
                return TypecheckResult.create(173,
                        composedExpression);
            ValueDescription voi = (ValueDescription) rawInput;

            TypecheckResult resultInput = voi.typecheck(ec, inDt);
            if (resultInput.isErrorFound())
                return resultInput;
        }

        // Gibt es noch ungeprueefte input values?
        if (rawArgIter.hasNext())
            return TypecheckResult.create(150,
                    composedExpression);

        // result
        DataType resultOptionDerivedType = getResultType(om);
        // The result is reported with the result type's default unit, consistent with the unit set
        // in fromExternalValue.
        return TypecheckResult.createWithDefaultUnit(resultOptionDerivedType,
               om);
    }

    /**
     * Convienience method to get all external functions.
     * 
     * @param om
     *            Database to be used
     * @return iterator over all external functions
     */
    public static IIterableIterator<ExternalFunction> externalFunctions(ObjectManager om) {

        return om.selectGroup(POC.EXTERNAL);
    }

    /**
     * Convienience method to get a operator from dbid.
     * 
     * @param om
     *            Database to be used
     * @param oprId
     *            db id
     * @return corresponding object
     */
    public static ExternalFunction externalFunction(ObjectManager om, int oprId) {

        return (ExternalFunction) om.selectId(POC.EXTERNAL,oprId);
    }


    /**
     * @param om
     * @return result type of this
     */
    public DataType getResultDataType(ObjectManager om) {
        return (DataType) om
                .selectRelatedObject(this, PRC.EXTERNAL_HAS_RESULTTY);
    }

    /**
     * @param om
     * @return input types of this
     */
    public IIterableIterator<DataType> getDataTypes(ObjectManager om) {
        return om.selectRelatedObjects(this,
                PRC.EXTERNAL_HAS_INTYS);
    }
    
    /**
     * return input types
     * 
     * @param om
     *            ObjectManager to be used to get the input types from the
     *            database
     * @return assigned input types
     */
    public Iterator<DataType> getInputTypes(ObjectManager om) {
        Iterator<DataType> dt = om
                .selectRelatedObjects(this, PRC.EXTERNAL_HAS_INTYS);
        return dt;

    }

    /**
     * @param om
     * @return input type of this
     */
    public DataType getInDataType(ObjectManager om) {
        // This lookup uses the generic OP_HAS_INTY relation, not EXTERNAL_HAS_INTYS, which
        // getInputTypes uses.
        return  (DataType) om
                .selectRelatedObject(this, PRC.OP_HAS_INTY);
    }

    /**
     * Einstiegs-IP
     * @param args
     */
    public static void main(String[] args) {
        try {
            // Standalone check that loads a fixed external class and evaluates it with the inputs
            // 1, 2 and 2; it does not go through the database.
            Class clazz = Class.forName("com.extpack.Extsum");
            Class[] params = new Class[0];
            Object[] args2 = new Object[0];
            Constructor constructor = clazz.getConstructor(params);
            Object myobject = constructor.newInstance(args2);
            ExternalOperator exOop = (ExternalOperator)myobject;
            
            //erzeuge die Zahlen die addiert werden sollen
            SingleValue sv1 = new SingleValue();
            sv1.setValue(1d);
            SingleValue sv2 = new SingleValue();
            sv2.setValue(2d);
            
            //Die Value-Liste
            ExternalValue[] evs = new ExternalValue[] {sv1, sv2, sv2};
            
            ExternalNumericValue e = (ExternalNumericValue)exOop.evaluate(evs);
            System.out.println("Super!!! Result = " + e.getValue());
        } catch (ExternalException e) {
            System.out.println("Externe Exception");
        } catch (ClassNotFoundException e1) {
            System.out.println("Klasse nicht gefunden");
        } catch (NoSuchMethodException e1) {
            System.out.println("Methode nicht gefunden");
        } catch (IllegalAccessException e1) {
            System.out.println("Illegaler Zugriff");
        } catch (InstantiationException e1) {
            System.out.println("Instanziierungsfehler");
        } catch (InvocationTargetException e1) {
            System.out.println("Aufruf Ziel Fehler");
        }
    }

    /**
     * @return Returns the opClassName.
     */
    public String getOpClassName() {
        return opClassName;
    }
}
