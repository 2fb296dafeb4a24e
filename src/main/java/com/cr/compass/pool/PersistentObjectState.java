/*
 * Base for object states: getObject takes the manager from the object itself, then hands off to
 * the subclass's two-argument form.
 */
package com.cr.compass.pool;

public abstract class PersistentObjectState {

  Persistent getObject(Persistent pinp) {
     PersistentObjectManager lnkPersistentObjectManager = pinp.getObjectManager().getPersistentObjectManager();    
     return getObject(pinp, lnkPersistentObjectManager);
   }
  
  abstract Persistent getObject(Persistent pinp, PersistentObjectManager pinpPom);	

}
