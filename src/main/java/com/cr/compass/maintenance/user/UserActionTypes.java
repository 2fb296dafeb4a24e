/*
 * Action type codes stored in int slot 0 of a UserAction. UserAction.hasCurrentRoleAction takes
 * the first action with a given code and checks whether the current MaintRole is related to it,
 * returning false when no action matches.
 */
package com.cr.compass.maintenance.user;

public interface UserActionTypes {
   public final static int RISKNAVIGATION_ACTION = 0;
   public final static int UIEDITOR_ACTION = 1;
   public final static int NON_RISK_DB_EDIT_ACTION = 2; // editing of non-risk related data
   public final static int CSP_ACTION = 3;
   public final static int POSER_ACTION = 4;
   public final static int PRINTING_ACTION = 5;
   public final static int POSEDITOR_ACTION = 6;
   public final static int LANGUAGE_SETTINGS_ACTION = 7; 

   public final static int DIRECT_COMPENSATION_ACTION = 100;
   public final static int COMPENSATION_ACTION = 101;
   public final static int CONSOLIDATION_ACTION = 102;
   public final static int RISK_DB_ENTRY_ACTION = 103;
   public final static int AIDS_LEVEL_ACTION = 104;
   
   public final static int ORGAN_CATEGORY_WIZARD = 200;
  
}
