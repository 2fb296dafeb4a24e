package com.cr.compass.printing;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Gathers, for one DBDescription, the related attribute, benefit, relation and risk types together
 * with their printed names, for use in the print code.
 */
public class DBDescModel
{
    /** Benefit Types (DBAttributeTypes of the Benefits) which belong to this DBDescription */
    private HashMap<BenefitType, String> hashBenTypes = null;

    /** HashMap to store all the DBAttributeType with the Integer of it's output position */
    private HashMap<DBAttributeType, Integer> hashDispAttrTypesNo = null;

    /** HashMap to store all the DBAttributeType with the Integer of it's output position */
    private HashMap<Integer, DBAttributeType> hashNoDispAttrTypes = null;

    /** DBAttributeTypes (but not GcreKey) which belong to this DBDescription */
    private HashMap<DBAttributeType, String> hashAttrTypes = null;

    /** DBAttributeTypes of the type Tariff which belong to this DBDescription */
    private HashMap<DBAttributeType, String> hashTariffAttrTypes = null;

    /** DBRelationType which belong to this DBDescription */
    private HashMap<DBRelationType, String> hashRelationTypes = null;

    /** RiskTypes (HashMap with the standardAssessmentMethods as values)
     * which belong to this DBDescription */
    private HashMap hashRiskTypes = null;

    /** The customerKey - DBAttributeType which belongs to this DBDescription */
    private DBAttributeType custKey = null;

    /** The gcreKey - DBAttributeType which belongs to this DBDescription */
    private DBAttributeType gcreKey = null;

    /** The name of the customerKey - DBAttributeType which belongs to this DBDescription */
    private String custKeyName = null;

    /** The name of the gcreKey - DBAttributeType which belongs to this DBDescription */
    private String gcreKeyName = null;

    // no arg constructor is hidden by this constructor - no default constructor available
    public DBDescModel(ObjectManager objectManager, DBDescription dbDesc, Locale lng)
    {
        // The fatal handler is invoked for a null description; if it returns, the lookups below
        // receive null.
        if (dbDesc == null)
        {
            // Code 254 is the same code DBPrintHeader uses for a missing report name.
            FatalExceptionManager.handle(new CompassDBDataException(254, "DBDescModel(x)"));
        }

        // get the customerKey staying at DBDescription
        custKey = ((DBAttributeType)objectManager.selectRelatedObject(dbDesc, PRC.DBDESC_CANHAVE_DBCUSTCODETY));

        // get the gcreKey staying at DBDescription
        gcreKey = ((DBAttributeType)objectManager.selectRelatedObject(dbDesc, PRC.DBDESC_CANHAVE_DBKEYATTRTY));

        hashAttrTypes = new HashMap<DBAttributeType, String>(4);
        hashBenTypes = new HashMap<BenefitType, String>(10);
        hashTariffAttrTypes = new HashMap<DBAttributeType, String>(5);
        hashRelationTypes = new HashMap<DBRelationType, String>(5);
        // create a placeholder for an object of a certain type
        DBAttributeType dbAttribTemp = null;
        DBRelationType dbRelTemp = null;
        BenefitType dbBenTypeTemp = null;

        // get one by one the ObjectManager for every other than the custkey type DBAttributeType of the
        // DBDescription
        Iterator<DBAttributeType> iterDBAttrTy = objectManager.selectRelatedObjects(dbDesc,
                PRC.DBDESC_CANHAVE_DBATTRTY);
        while (iterDBAttrTy.hasNext())
        {
            dbAttribTemp = iterDBAttrTy.next();

            // if the dbAttribTemp is the custKey which was searched out before do setting for th model
            // else setting for all other DBAttributeTypes which are neither keyattr nor custcode
            if ((custKey == dbAttribTemp) || (gcreKey == dbAttribTemp))
            {
                // When one attribute is both custKey and gcreKey, only gcreKeyName is set.
                if (gcreKey == dbAttribTemp)
                {
                    gcreKeyName = PrettyPrintHelper.prettyPrintSingleLine(dbAttribTemp, objectManager, lng);
                }
                else
                {
                    custKeyName = PrettyPrintHelper.prettyPrintSingleLine(dbAttribTemp, objectManager, lng);
                }
            }
            // all other than the primaryKey-DBAttributeType(s)
            else
            {
                // Tariff attributes go to hashTariffAttrTypes along with their benefit types;
                // every other non-key attribute goes to hashAttrTypes.
                if (dbAttribTemp.isInstanceOfGroup(POC.TARDBATTRTY))
                {
                    Iterator<BenefitType> iterBen = objectManager.selectRelatedObjects(dbAttribTemp,
                            PRC.TARDBATTRTY_HAS_BENTY);
                    while (iterBen.hasNext())
                    {
                        dbBenTypeTemp = iterBen.next();

                        // A benefit type shared by several tariff attributes is printed only once.
                        if (!hashBenTypes.containsKey(dbBenTypeTemp))
                        {
                            hashBenTypes.put(dbBenTypeTemp, PrettyPrintHelper.prettyPrintSingleLine(
                                    dbBenTypeTemp, objectManager, lng));
                        }
                    }

                    hashTariffAttrTypes.put(dbAttribTemp, PrettyPrintHelper.prettyPrintSingleLine(
                            dbAttribTemp, objectManager, lng));
                }
                else
                {
                    hashAttrTypes.put(dbAttribTemp, PrettyPrintHelper.prettyPrintSingleLine(dbAttribTemp,
                            objectManager, lng));
                }
            }
        }

        // get all DBRelationTypes of the DBDescription
        Iterator<DBRelationType> iterDBRelTy = objectManager.selectRelatedObjects(dbDesc,
                PRC.DBDESC_LINKFROM_DBRELTY);
        while (iterDBRelTy.hasNext())
        {
            dbRelTemp = iterDBRelTy.next();
            hashRelationTypes.put(dbRelTemp, PrettyPrintHelper.prettyPrintSingleLine(dbRelTemp,
                    objectManager, lng));
        }
        StandardAssessmentMethod tempStandAssessMethod = null;
        RiskType tempRiskType = null;

        hashRiskTypes = new HashMap();
        Iterator<RiskType> iterRT = dbDesc.getRiskTypes(objectManager);
        while (iterRT.hasNext())
        {
            tempRiskType = iterRT.next();
            tempStandAssessMethod = tempRiskType.getStdAssessMethod(objectManager);

            // Only risk types whose standard method is rule based are kept; a null method fails
            // instanceof and is skipped.
            if (tempStandAssessMethod instanceof RuleBasedAssessment)
            {
                hashRiskTypes.put(tempRiskType, tempStandAssessMethod);
            }
        }
        // init hash attrTypes
        hashDispAttrTypesNo = new HashMap<DBAttributeType, Integer>();
        hashNoDispAttrTypes = new HashMap<Integer, DBAttributeType>();

        int dispIndex = 0;
        Object temp = null;

        Iterator<DBAttributeType> deiter = objectManager.selectRelatedObjects(dbDesc,
                PRC.DBDESC_HAS_DISPL_ATTRTY);

        // Display positions are zero-based in the order the object manager returns them. For
        // example, three attributes get 0, 1 and 2 in both maps.
        while (deiter.hasNext())
        {
            Integer number = new Integer(dispIndex);
            temp = deiter.next();

            // If the same attribute is returned twice, the forward map keeps its last position
            // while the reverse map keeps both positions.
            hashDispAttrTypesNo.put((DBAttributeType)temp, number);
            hashNoDispAttrTypes.put(number, (DBAttributeType)temp);

            dispIndex++;
        }

    }

    DBAttributeType getCustKey()
    {
        return custKey;
    }

    String getCustKeyName()
    {
        return custKeyName;
    }

    DBAttributeType getGcreKey()
    {
        return gcreKey;
    }

    String getGcreKeyName()
    {
        return gcreKeyName;
    }

    HashMap<DBAttributeType, String> getHashAttrTypes()
    {
        return hashAttrTypes;
    }

    HashMap<BenefitType, String> getHashBenTypes()
    {
        return hashBenTypes;
    }

    HashMap<DBAttributeType, Integer> getHashDispAttrTypesNo()
    {
        return hashDispAttrTypesNo;
    }

    HashMap<Integer, DBAttributeType> getHashNoDispAttrTypes()
    {
        return hashNoDispAttrTypes;
    }

    HashMap<DBRelationType, String> getHashRelationTypes()
    {
        return hashRelationTypes;
    }

    HashMap getHashRiskTypes()
    {
        return hashRiskTypes;
    }

    HashMap<DBAttributeType, String> getHashTariffAttrTypes()
    {
        return hashTariffAttrTypes;
    }

}
