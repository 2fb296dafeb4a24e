package com.cr.compass.server.apis.commands;

/**
 * Button command strings; values are matched exactly, so case matters ("OK" and "DELETE" are upper
 * case, most others are not).
 */
public interface Commands {
  
  /**Constant representing the button command LOGIN*/
  public static final String LOGIN = "Login"; //$NON-NLS-1$
  
  /**Constant representing the button command EXIT*/
  public static final String EXIT = "ExitApp"; //$NON-NLS-1$
  
  /**Constant representing the button command PROPOSAL_SELECTION*/
  public static final String PROPOSAL_SELECTION = "ProposalSelection"; //$NON-NLS-1$
  
  /**Constant representing the button command SHOW_CONTROL_PARAMETERS*/
  public static final String SHOW_CONTROL_PARAMETERS = "showControlParameters"; //$NON-NLS-1$

  /**Constant representing the button command OK*/
  public static final String OK = "OK"; //$NON-NLS-1$
  
  /**Constant representing the button command DELETE*/
  public static final String DELETE = "DELETE"; //$NON-NLS-1$
  
  /**Constant representing the button command ADD*/
  public static final String ADD = "addSelection"; //$NON-NLS-1$
  
  /**Constant representing the button command PREVIOUS*/
  public static final String PREVIOUS = "Previous"; //$NON-NLS-1$
  
  /**Constant representing the button command FINISH*/
  public static final String FINISH = "Finish"; //$NON-NLS-1$
  
  /**Constant representing the button command CANCEL*/
  public static final String CANCEL = "Cancel"; //$NON-NLS-1$
  
  /**Constant representing the GUI command SWITCH_API*/
  public static final String SWITCH_API = "switchAPI"; //$NON-NLS-1$
  
  /**Constant representing the button command SUBMIT*/
  public static final String SUBMIT = "submit"; //$NON-NLS-1$
  
  /**Constant representing the button command SUBMIT_CHANGE*/
  public static final String SUBMIT_CHANGE = "submitChange"; //$NON-NLS-1$
  
  /**Constant representing the button command PROPOSAL_SUB_ID_INPUT*/
  public static final String PROPOSAL_SUB_ID_INPUT = "ProposalSubIdInput"; //$NON-NLS-1$
  
  /**Constant representing the button command COPY_CASE*/
  public static final String COPY_CASE = "copyCase"; //$NON-NLS-1$
  
  /**Constant representing the button command DELETE_CASE*/
  public static final String DELETE_CASE = "deleteCase"; //$NON-NLS-1$
  
  /**
   * Has no doc comment, unlike the other commands in this interface.
   */
  public static final String DELETE_RESULT = "deleteResult";
}
