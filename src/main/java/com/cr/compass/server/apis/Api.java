package com.cr.compass.server.apis;

import java.rmi.RemoteException;

/**
 * The Interface for BC-API's. Every BC-Api for a Java Server has to implement
 * this.
 */
public interface Api {

  /** String object defining apiKey for fvoteadmin */
  String FVOTE_ADMIN_API = "FVOTE_ADMIN_API";

  /** String object defining apiKey for AdminEmul */
  String ADMIN_EMUL_API = "ADMIN_EMUL_API";

  /* String object defining apiKey for lightMode */
  String LIGHT_MODE_API = "LIGHT_MODE_API";

  /** String object defining apiKey for admin search browser */
  String SEARCH_API = "SEARCH_API";

  /**
   * Returns the Api and the last command this Api has processed.
   *
   * @return the name and last command this Api processed.
   */
  String getApiAndLastCommandString();

  /**
   * Potentially processes a given request and delivers an answer.
   *
   * @param operationsAsString the request received by the BC or any Client
   * application.
   *
   * @return the response that results due to processing the request.
   */
  String processRequest(String operationsAsString) throws RemoteException;

  /**
   * Resets the Api.
   */
  void reset();

}
