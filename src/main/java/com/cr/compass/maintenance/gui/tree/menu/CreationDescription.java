/*
 * Describes one link in the tree editor's persistent model: an owner object (fromObject), a
 * relation type, a target and a list position. It applies edits to that relation through the
 * tree's TransactionObjectManager. Each change reads the related-object list, edits it in memory
 * and writes it back whole with updatePersistentRelation. Adding or deleting first walks up the
 * node's parents. When the edited object lies deep enough below the root, the object that owns the
 * edited list is deep-copied, and the copy replaces the original in its own parent's list through
 * that parent link's CreationDescription.registerCopy. The edit then lands on the copy. The
 * ...ForAdd and ...ForDelete fields are scratch state filled by setTreeEditableForAdd and
 * setTreeEditableForDelete just before they are used.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.general.DataType;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.result.ReactionNode;
import com.cr.compass.maintenance.gui.tree.model.result.RequestOfInformationNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.List;

public class CreationDescription
{
   /**
    * Supplies the TransactionObjectManager and root node used by addTreeEditable and
    * setRelatedObject; changeToObject and the delete path take theirs from the node instead.
    */
   private TreeTransferObject	treeObject;
   private TreeEditable			fromObject;
   private PersistentRelationType relationType;
   private TreeEditable			toObject;
   private DataType				expDataType;

   //0: insert at the beginning of a to-List
   //n: insert at position n in a to-List
   //-1: append at end of a to-List
   private int					posForAdd;
   //0/1 : remove a position in a to-List
   private boolean				isPosRelevantForDelete;


   /**
    * Scratch state for addTreeEditable: the linked object and CreationDescription of the node
    * being added to, set by setTreeEditableForAdd.
    */
   private TreeEditable			thisTreeEditableForAdd;
   private CreationDescription	thisCreateDescForAdd;
   private TreeEditable			fatherTreeEditableForAdd;
   private CreationDescription	fatherCreateDescForAdd;


   /**
    * Scratch state for deleteRelatedTreeEditable, filled by setTreeEditableForDelete: the deleted
    * node's link and description, plus its father's when the father is not the root.
    */
   private TreeEditable			thisTreeEditableForDelete;
   private CreationDescription	thisCreateDescForDelete;
   private TreeEditable			fatherTreeEditableForDelete;
   private CreationDescription	fatherCreateDescForDelete;


   /**
    * Copies only the relation description; the add/delete scratch fields start cleared, so the
    * copy can get a different fromObject and be applied without touching the source's state.
    */
   public CreationDescription(CreationDescription src)
   {
      super();    
      
      treeObject = src.treeObject;
      fromObject = src.fromObject;
      relationType = src.relationType;
      toObject = src.toObject;
      expDataType = src.expDataType;
      posForAdd = src.posForAdd;
      isPosRelevantForDelete = src.isPosRelevantForDelete;

      thisTreeEditableForAdd = null;
      thisCreateDescForAdd = null;
      fatherTreeEditableForAdd = null;
      fatherCreateDescForAdd = null;

      thisTreeEditableForDelete = null;
      thisCreateDescForDelete = null;
      fatherTreeEditableForDelete = null;
      fatherCreateDescForDelete = null;
   }

   public CreationDescription(TreeTransferObject obj,
							  TreeEditable from,
							  PersistentRelationType reType,
							  TreeEditable to,
							  DataType expDType,
		                              
							  int posIntoList,		   //uses only: for fromObject <-> Vector(toObjects)
							  boolean relevantForDelete,//uses only: for fromObject <-> Vector(toObjects)
							  boolean isNull)
   {
      super();

      treeObject = obj;

      fromObject = from;
      relationType= reType;
      toObject = to;
      expDataType = expDType;

      posForAdd = posIntoList;
      isPosRelevantForDelete = relevantForDelete;

      thisTreeEditableForAdd = null;
      thisCreateDescForAdd = null;
      fatherTreeEditableForAdd = null;
      fatherCreateDescForAdd = null;

      thisTreeEditableForDelete = null;
      thisCreateDescForDelete = null;
      fatherTreeEditableForDelete = null;
      fatherCreateDescForDelete = null;

   }

   /**
    * Links newObject below node. When setTreeEditableForAdd returns true, node's linked object is
    * deep-copied in the transaction and the copy is registered through node's own description,
    * replacing the original in its father's list. The copy then becomes the owner of the new link;
    * otherwise fromObject is the owner.
    */
   public void addTreeEditable(TreeEditableNode node,
							   TreeEditable	    newObject)
   {
	  TreeEditable   copyTreeEditableForAdd = null;    
      TransactionObjectManager  trx = treeObject.getTom();

	  if(setTreeEditableForAdd(node))
	  {
		 copyTreeEditableForAdd = thisTreeEditableForAdd.deepCopy(trx);
		 thisCreateDescForAdd.registerCopy(copyTreeEditableForAdd,node);
	  }
	  else
		 copyTreeEditableForAdd = fromObject;

    // An empty node directly under the root, or a LoopResult added under a reaction or
    // request-of-information node, gets no relation entry; newObject instead becomes the root
    // node's linked object.
    if( ( isTopNode(node) ) ||
		( (newObject instanceof LoopResult) && ( (node instanceof ReactionNode) ||  (node instanceof RequestOfInformationNode) ) ) )
    {
       //set new Link for ROOT-node here
       TreeRootNode rootNode = (TreeRootNode) treeObject.getRootNode();
       if(JLog.isTraceInfo())
		   JLog.info(16384, "addTreeEditable " + newObject.getNameOrId() );
       rootNode.setLinkedObject(newObject);
    }
    else
		setRelatedObject(copyTreeEditableForAdd,newObject);
   }


   /**
    * Rewrites fromObject's list so the slot at posForAdd holds newObject. Example with [a,b,c]:
    * posForAdd 1 and newObject n gives [a,n,c], and newObject null with isPosRelevantForDelete
    * false gives [a,c], so the entry is dropped. With [a,b], posForAdd 4 gives [a,b,U,U,n], where
    * U is the tree's unknown variable.
    */
   public void changeToObject(TreeEditableNode node,
							  TreeEditable	    newObject)
   {
      TreeTransferObject treeObj = node.getTreeTransferObject();
	  TransactionObjectManager trx = treeObj.getTom();   

	  TreeRootNode rootNode = (TreeRootNode)treeObj.getRootNode();
	  Persistent unknownObject = null;  
	  int	  length = 0;
	  int	  iMax = 0;
	  
	  // Without a relation type there is no list to rewrite, so nothing changes.
	  if (relationType == null)
		  return;
		  
      // The related objects are copied into a local list that is edited here and written back in
      // one call at the end.
      List toList = new MaintArrayList(trx.selectRelatedObjects(fromObject,relationType));
	  toList =  new MaintArrayList(toList);
	  length = toList.size();
	  
	  List newToList = new ArrayList();
	  iMax = posForAdd;
	  
	  // without a position the new object replaces the first entry
	  if(!isPosRelevantForAdd())
		  iMax = 0;

      // Entries before the target slot are kept; slots past the current end are padded with the
      // unknown variable so the new object lands exactly at index iMax.
      for (int i = 0; i < iMax ; i++)
      {
         if (i >= length)
		 {
			unknownObject = treeObj.getUnknownVariable();
			newToList.add(unknownObject);
		 }
		 else
			newToList.add(toList.get(i));
      }

      // A null newObject means delete: the slot gets an empty placeholder from the node when
      // positions matter for deletion, otherwise it is left out.
      if (newObject != null)
         newToList.add(newObject);
      else if (isPosRelevantForDelete)
      {
         newToList.add(node.getEmptyTreeEditable(this));
      }
		
      // Starting at iMax+1 skips the old entry at iMax, which was replaced or dropped above.
      for (int i = iMax+1; i < length; i++)
		  newToList.add(toList.get(i));
 
      if(JLog.isTraceInfo())
		  JLog.info(16384, "changeToObject fathers copy " + fromObject + " relationtype " + relationType);
      
      for(int i = 0;i < newToList.size();i++)
	   {
		   if(JLog.isTraceInfo())
			   JLog.info(16384, "new link"+((Persistent)newToList.get(i)).getNameOrId());
	   }
      
	  trx.updatePersistentRelation(fromObject,relationType,newToList.iterator());
   }


   /**
    * Removes node's entry from its father's relation. If the grandfather is not the root, the
    * father's object is deep-copied and the copy registered in the grandfather's list through the
    * father's description. A copy of this node's description, re-pointed at that copy, then
    * performs the removal.
    */
   public void deleteRelatedTreeEditable(TreeEditableNode node)
   {
      TreeEditable   copyTreeEditableForDelete = null;


      TreeTransferObject treeObj = node.getTreeTransferObject();    
      TransactionObjectManager  trx = treeObj.getTom();


	  if(setTreeEditableForDelete(node))
	  {
		 copyTreeEditableForDelete = fatherTreeEditableForDelete.deepCopy(trx);
		 fatherCreateDescForDelete.registerCopy(copyTreeEditableForDelete,node);

		 CreationDescription  copyCreateDescription = new CreationDescription(thisCreateDescForDelete);

         copyCreateDescription.fromObject = copyTreeEditableForDelete;//Vater
         copyCreateDescription.changeToObject(node,null);
      }
      else
      {
		  // Reached when the father is the root, where nothing is removed, or when the grandfather
		  // is the root, where this description's own fromObject list is edited directly.
		  if( !((TreeEditableNode)node.getParent()).isRootNode())     	   
             changeToObject(node,null);
      }
   }

   public DataType getExpDataType()
   {
	   return expDataType;
   }

   public TreeEditable getFromObject() { return fromObject;}
   public PersistentRelationType getRelationType()          { return relationType;}

   public TreeEditable getToObject()
   {
	   return toObject;
   }

   public TreeTransferObject getTreeObj()
   {
	   return treeObject;
   }

   /**
    * A posForAdd of -1 means append, so only then is there no fixed slot.
    */
   private boolean isPosRelevantForAdd()
   {
	   return  (posForAdd != -1);
   }

   /**
    * True only for an empty placeholder node whose parent is the root.
    */
   private boolean isTopNode(TreeEditableNode node) 
   {
	  if( !((TreeEditableNode)node.getParent()).isRootNode() )
		 return false;
	  if(node.isEmptyNode())
		  return true;
     
	  return false;
   }

   /**
    * Puts copy into fromObject's list at posForAdd and makes it this description's toObject, so
    * later edits through this description address the copy. Example: for a list of 2 with
    * posForAdd 4, empties pad indexes 2 and 3, set(4) throws, and add(4) appends the copy as the
    * fifth entry; with posForAdd 1 the entry at index 1 is replaced.
    */
   private void registerCopy(TreeEditable copy,
							 TreeEditableNode node)
   {
      TransactionObjectManager  trx = node.getTreeTransferObject().getTom();

      List toList = new MaintArrayList(trx.selectRelatedObjects(fromObject,relationType));  
      toList =  new MaintArrayList(toList);
		
	  int toLength = toList.size();		
      if(posForAdd == -1)
         toList.add(copy);
      else
      {
	     //ungueltige Eintraege auffuellen
         for(int i = toLength;i < posForAdd;i++)
		    toList.add(node.getEmptyTreeEditable(this));

         try
         {
			//Nun setzen
            toList.set(posForAdd,copy);
         }
         catch(java.lang.IndexOutOfBoundsException localIndex)
         {
			//und ggf. hinten dranhaengen
            toList.add(posForAdd,copy);
         }
      }

      toObject = copy;

      trx.updatePersistentRelation(fromObject,relationType,toList.iterator());
   }


   public void setFromObject(TreeEditable newObject)
   {
     fromObject = newObject;
   }

   /**
    * Places B in A's list for relationType at posForAdd with the same append, pad and
    * set-or-append rules as registerCopy, but the padding entries come from
    * TreeTransferObject.getEmptyTreeObject built from B.
    */
   private void setRelatedObject(TreeEditable A,
								 TreeEditable	    B)
   {
     TransactionObjectManager  trx = treeObject.getTom();

     List BToAList = new MaintArrayList(trx.selectRelatedObjects(A,relationType));
     BToAList =  new MaintArrayList(BToAList);
     int length = BToAList.size();

	 if(posForAdd == -1)
        BToAList.add(B);
     else
     {
		//ungueltige Eintraege auffuellen
        for(int i = length;i < posForAdd;i++)
           BToAList.add(TreeTransferObject.getEmptyTreeObject(trx,B));
	    try
        {
			//Nun setzen
		   BToAList.set(posForAdd,B);
        }
        catch(java.lang.IndexOutOfBoundsException localIndex)
        {
			//und ggf. hinten dranhaengen
           BToAList.add(posForAdd,B);
        }
     }
     
     if(JLog.isTraceInfo())
		 JLog.info(16384, "setRelatedObject fathers copy " + A + " relationtype " + relationType);
     for(int i = 0;i < BToAList.size();i++)
     {
		 if(JLog.isTraceInfo())
			 JLog.info(16384, "new link"+((Persistent)BToAList.get(i)).getNameOrId());
     }

     trx.updatePersistentRelation(A,relationType,BToAList.iterator());
   }

   public void setToObject(TreeEditable o)
   {
	   toObject = o;
   }

   /**
    * An empty node is replaced by its parent first. The node's link and description are stored
    * whenever that node is not the root, but true is returned only if its parent is not the root
    * either, which is when addTreeEditable makes a copy.
    */
   private boolean setTreeEditableForAdd(TreeEditableNode stepNode)
   {
      TreeTransferObject treeObj = stepNode.getTreeTransferObject();
      TreeEditableNode   node = stepNode;
													
      thisTreeEditableForAdd = null;
      fatherTreeEditableForAdd = null;
													
	  if(node.isEmptyNode())
	     node = (TreeEditableNode)node.getParent();
     if( !node.isRootNode())        
     {
		thisTreeEditableForAdd = node.getLinkedObject();
		thisCreateDescForAdd   = node.getCreateDescription();

		TreeEditableNode	 fatherNode = (TreeEditableNode)node.getParent();
	    if( ! fatherNode.isRootNode())
		{
			fatherNode.getLinkedObject();
			return true;
		}
      }
      return false;
   }

   /**
    * Always records node's link and description; returns true only when neither the parent nor the
    * grandparent is the root, so the father's object has an owner list to be copied into.
    */
   private boolean setTreeEditableForDelete(TreeEditableNode node)
   {
	  thisTreeEditableForDelete = node.getLinkedObject();
	  thisCreateDescForDelete = node.getCreateDescription();

      TreeEditableNode fatherNode = (TreeEditableNode)node.getParent();
      if( ! fatherNode.isRootNode())
      {
	     fatherTreeEditableForDelete = fatherNode.getLinkedObject();
         fatherCreateDescForDelete = fatherNode.getCreateDescription();

	     TreeEditableNode  grandFatherNode = (TreeEditableNode)fatherNode.getParent();
         return  ! grandFatherNode.isRootNode();
      }
      return false;
   }

   public void setTreeObject(TreeTransferObject treeTransferObject)
   {
      treeObject=treeTransferObject;
   }

}// CreationDescription
