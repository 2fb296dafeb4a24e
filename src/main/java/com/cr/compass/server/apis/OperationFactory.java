package com.cr.compass.server.apis;

import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.communication.request.Operation;

import java.util.List;
import java.util.Map;

/**
 * Interface for OperationFactory.
 *
 */
public interface OperationFactory {

  /** Action Constant .*/
  String CASE_ID = "caseID";
  /** Action Constant .*/
  String CSP_SETTINGS                   = "cspSettings";
  /** Action Constant .*/
  String SOURCE_TYPES                   = "sourceTypes";
  /** Action Constant .*/
  String DEST_DIR_CASE_PRINT            = "destDirCasePrint";
  /** Action Constant .*/
  String DEST_DIR_RESULT_PRINT          = "destDirResultPrint";
  /** Action Constant .*/
  String SOURCE_TYPE                    = "sourceType";
  /** Action Constant.*/
  String CASE_MODE                      = "caseMode";
  /** Action Constant.*/
  String CASE_PRINT_FORMAT              = "textType";
  /** Action Constant.*/
  String LOGGING_AREA                   = "loggingArea";
  /** Action Constant.*/
  String USER_TYPE                      = "userType";
  /** Action Constant.*/
  String LANGUAGE                       = "language";
  /** xpath pointing to the name of proposal attribute used to specify a unique ID */
  String PROPOSAL_SUB_ID                = "proposalSubID";
  /** Action Constant.*/
  String WORST_CASE                     = "worstCase";
  /** Action Constant.*/
  String GROUP_SCREENS                  = "groupScreens";

  /** Adds the given operation to the Stack maintained by the SessionObject */
  void addOperation(String operation);

  /**
   * The operation-builder method. This method builds Operations out of normal
   * Strings.
   * <br><br>
   *
   * It also supports special attributes for any operation, which is normally
   * done by setting certain default attributes to the SessionObject.
   *
   * @param caseID The ID of the case due to which the operation is built.
   * @param assessmentCase a flag whether the case is assessed or not
   * @param operation The operation as a string according to the interface
   * global operations
   *
   * @exception MissingRequestAttributeException If an attribute is missing
   * from the context to run this operation.
   */
  Operation buildOperation(
              String caseID,
              boolean assessmentCase,
              String operation)
     throws MissingRequestAttributeException;

  /**
   * This method takes the operation-stack and the request object and runs
   * two checks.
   * <br><br>
   *
   * 1.) Validation.
   * First it checks, whether the operations contain all attributes they
   * need in order to run.
   * <br><br>
   *
   * 2.) Session validation.
   * Now it checks whether enough operations are given and whether
   * the INIT is followed by a ENDINIT.
   * <br><br>
   *
   * @exception MissingRequestAttributeException If an attribute is missing
   * from the context to run this operation.
   * @exception IllegalOperationCombinationException If an illegal operation
   * combination e.g. <code>init necessary before endinit</code> is found.
   * @exception MissingOperationException If a mandatory operation is missing
   */
  void checkStack() throws MissingRequestAttributeException, IllegalOperationCombinationException, MissingOperationException;

  /** Empties the operation stack used to hold the operations.
   *
   */
  void clearOperationStack();

  /**
   * Get All Attributes with values which are different then they were set
   * initially, i.e. were changed in a perticular session.
   *
   * @return attributes a hashmap containing all <code>'changed'</code>
   * attributes
   */
  Map<String, Object> getAllAttributes();

  /**
   * Retrieves the operation Stack. It is filled with the transaction id's only
   * and mapped to the transaction Cache using a key. Might return an Empty
   * list, but is never <code>null</code>
   *
   * @return the operation stack as list.
   */
  List<String> getOperationStack();

  /**
   *  Updates the value of the attribute with the given key.
   */
  void updateAttributeValue(String key, Object value) throws CaseIDTooLongException;

}
