package com.cr.compass.pool;

/**
 * Listener for selection actions of the ObjectManager.
 */
public interface ObjectManagerActionListener 
{

 /**
  * Action done for selection of objects by object reference.
  * @see ObjectManager#selectRelatedObject( Persistent , PersistentRelationType )
  * @see ObjectManager#selectRelatedObjects( Persistent , PersistentRelationType )
  */
 public abstract void selectRelatedObjectAction( );

 /**
  * Action done for selection of entire groups.
  * @see ObjectManager#selectGroup( ManagedGroup pgroup )
  */
 public abstract void selectGroupAction( );

 /**
  * Action done for selection of objects by object reference.
  * @see ObjectManager#selectRelatedObjects( Persistent , PersistentRelationType )
  */
 public abstract void selectRelatedObjectsAction( );

 /**
  * Select operation by object specification
  */
 public abstract void selectIdAction( );

}
