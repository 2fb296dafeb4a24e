package com.cr.compass.maintenance.gui.pos.dialog.model;

import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * Delivers the posAssessmentModules of a certain RiskType.
 */
public class PosNodeToDBEntryConnector
{
     /**
      * Private constructor; the class is used only through its static method.
      */
     private PosNodeToDBEntryConnector()
     {
     }

     /**
      * Return all PosModules which belong to the POS assessment method of the risk type.
      * @param tom   TransactionObjectManager
      * @param rt    risk type
      * @return the possible Modules, empty if the risk type has no POS assessment method
     */
     public static Iterator getPossiblePOSModules(TransactionObjectManager tom, RiskType rt)
     {
         MaintArrayList modules;

         // A risk type without a POS assessment method yields an empty iterator instead of null.
         POSAssessmentMethod posAM = rt.getPOSAssessMethod(tom);
         if(posAM==null)
         {
             modules = new MaintArrayList();
         }
         else
         {
             // Selects modules related to the method through the belongs-to relation, read from
             // the partner side.
             modules = new MaintArrayList(tom.selectRelatedObjects(posAM,PRC.POSMODULE_BELONGSTO_POSASSESSMD,PartnerFrom.singleton()));
         }

         return modules.iterator();
     }

 }
