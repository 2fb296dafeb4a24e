/*
 * Base for editor tree nodes that wrap a persistent object as the node's user object. Each node
 * also serves as a two-column table model over its helper micro attributes, so a property table
 * can show and edit them. Reading the user object first checks it out for modification in the
 * transaction manager of the active editor, and setValueAt relies on that before writing a value.
 * delete removes both the object and the node, updateAuthorAndDateInfo stamps the node and its
 * ancestors below the root, and determineContext finds the enclosing POS module node.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.controller.POSEditorCtrl;
import com.cr.compass.maintenance.gui.session.CompassController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.uieditor.UIEditor;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AbstractHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.HelperMicroAttributeContainer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class AbstractUINode
	extends DefaultMutableTreeNode
	implements TableModel
{
   /**
    * Shared by all nodes. It is set to true when checking out a user object fails on a lock, and
    * nothing in this class resets it.
    */
   public static boolean   NODE_LOCKED = false;
   
   protected static final String FIRST_COLUMN_NAME       = "MicroAttribute";
   protected static final String SECOND_COLUMN_NAME      = "Value";
   protected static final String BREAK_TAG               = "<br>"; 

   protected static final String LESS                    = "<";
   protected static final String GREATER                 = ">";

   /**
    * BEGIN_A_HREF leaves the HREF value open; this constant closes the quoted value and the tag.
    */
   protected static final String GREATER_MIT_TUEDELCHEN  = "\">";
   protected static final String START_TAG               = "<html>";
   protected static final String END_TAG                 = "</html>";
   protected static final String NEW_LINE                = "\n";   
   
   protected static final String BEGIN_A_HREF            = LESS + "A HREF=\"#UI";
   protected static final String END_A_HREF              = LESS + "/A" + GREATER;
   protected static final String OPEN_LIST               = LESS + "UL" + GREATER;
   protected static final String END_LIST                = LESS + "/UL" + GREATER;
   protected static final String OPEN_LIST_ENTRY         = LESS + "LI" + GREATER;
   protected static final String END_LIST_ENTRY          = LESS + "/LI" + GREATER;      
   protected static final String PRE_BEGIN               = LESS + "pre" + GREATER;
   protected static final String PRE_END                 = LESS + "/pre" + GREATER;
   protected static final String BEGIN_CONTEXT_INFO      = " [";
   protected static final String END_CONTEXT_INFO        = "]";
   protected static final String BEGIN_H2                = LESS + "H2" + GREATER;
   protected static final String END_H2                  = LESS + "/H2" + GREATER;
   protected static final String HR                      = LESS + "HR" + GREATER;
						      
	protected DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer();
	protected HelperMicroAttributeContainer helperMicroAttributeContainer;
   protected InsidersMessageDisplay messageDisplay;
   
	/**
	 * Leaves helperMicroAttributeContainer null, so the table methods cannot be used on a node
	 * built this way.
	 */
	protected AbstractUINode()
	{
      // customizeRenderer runs inside the constructor, before any subclass field initializers, so
      // overrides must not depend on subclass fields.
      customizeRenderer();
	}
	protected AbstractUINode(Object persistentObject)
	{
		super(persistentObject);
		helperMicroAttributeContainer = new HelperMicroAttributeContainer(this);
      customizeRenderer();
   }
   	/**
   	 * The flag's value is never read; any call to this form simply skips customizeRenderer.
   	 */
   	protected AbstractUINode(Object persistentObject, boolean deferRenderer)
	{
		super(persistentObject);
		helperMicroAttributeContainer = new HelperMicroAttributeContainer(this);
   }
	/**
	 * Listeners are not stored and no events are fired, so a table over this node refreshes only
	 * when something else tells it to.
	 */
	public void addTableModelListener(TableModelListener l)
	{
	}
	public abstract void customizeRenderer();
   public void delete()
   {
      try
      {
         // Reads the raw user object through super, so deleting does not first check the object
         // out for modification.
         Persistent persistent = (Persistent)super.getUserObject();
         if(persistent != null)
            this.getTransactionObjectManager().deletePersistentObject(persistent);
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode)this.getParent();                                              
         if(parent != null)
            parent.remove(this);           
      }
      catch (PersistentObjectIsLockedException x)
      {
         JLog.exception(x);
         if (messageDisplay == null)
         {
            messageDisplay = new InsidersMessageDisplay(null,true);
         }
         messageDisplay.showMessages(
                              CP.getMaintenanceText(1002,16061,LanguageManager.getMainLocale()),
                              CP.getMaintenanceText(1002,16204,LanguageManager.getMainLocale())+
                              x.getMessage()
                           );
         // A lock on the object ends the whole application with status 1 once showMessages
         // returns.
         System.exit(1);
      }
   }
	public void filterHelperMicroAttributes()
	{
		helperMicroAttributeContainer.filterHelperMicroAttributes();
	}
	public Class<?> getColumnClass(int column)
	{
		// Row 0 decides the class for the column. Because getValueAt ignores the column index,
		// both columns report the class of the helper attribute.
		return this.getValueAt(0,column).getClass();
	}
	public int getColumnCount() 
	{
		return 2;
	}
	public String getColumnName(int column)
	{
		if(column == 0)
			return FIRST_COLUMN_NAME;
		return SECOND_COLUMN_NAME;
	}
	public AbstractUINode getParentNode()
	{
		return (AbstractUINode)this.getParent(); 
	}
	public int getRowCount()
	{
		return helperMicroAttributeContainer.size();
	}
        
        /**
         * Static, because the manager depends on the active controller: a POS editor controller
         * yields the POS editor's manager, and any other controller yields the UI editor's.
         */
        public static final TransactionObjectManager getTransactionObjectManager()
        {
          CompassController cc = Session.instance().getActiveController();
          
          if ( POSEditorCtrl.class.isInstance(cc) )
            return POSEditor.getTransactionObjectManager();
          else
            return UIEditor.getTransactionObjectManager();
        }
	
	public Component getTreeCellRendererComponent(JTree tree, 
																							Object value, 
																							boolean sel, 
																							boolean expanded, 
																							boolean leaf, 
																							int row, 
																							boolean hasFocus)
	{
		return cellRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}

	public Object getUserObject()
	{
      Persistent persistent = (Persistent)super.getUserObject();
      // On the first read in a transaction, the object is replaced by the manager's modifiable one
      // and stored in userObject. Later reads then take the direct path below.
      if(!this.getTransactionObjectManager().isModifiedOrCreated(persistent))
      {
         try
         {
            this.userObject = this.getTransactionObjectManager().modifyPersistentObject(persistent);
         }
         catch(PersistentObjectIsLockedException x)
         {
            // On a lock the original object is kept, so edits go to an object that was not checked
            // out, and NODE_LOCKED records the lock.
            RuntimeExceptionHandler.handleException(null,x);
            NODE_LOCKED = true;
            JLog.exception(x);
            this.userObject = persistent;
         }
         return this.userObject;
      }
		return persistent;
	}

    /**
     * Returns the stored object as it is, without checking it out; it may be the original or one
     * already made modifiable.
     */
    public Object getUserObjectWithoutModification()
    {
        return userObject;
    }
    
	public Object getValueAt(int rowIndex, int colIndex)
	{
		return helperMicroAttributeContainer.get(rowIndex);
	}
	
	public void initMicroAttributes()
	{
		helperMicroAttributeContainer.initHelperMicroAttributes();
	}
	
	/**
	 * Asks each ancestor in turn; unless a node up the chain overrides this, the answer is false.
	 */
	public boolean isBranchQuestionnaireSupport()
	{
		boolean isBranch = false;
		if(this.parent instanceof AbstractUINode)
		{
			isBranch = ((AbstractUINode)this.parent).isBranchQuestionnaireSupport();
		}
		return isBranch;
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		if(columnIndex == 1)
			return true;
		return false;
	}
	public void removeTableModelListener(TableModelListener l)
	{
   }
   public void setupToolTipText()
   {
   }
	/**
	 * Checking out the user object first means the helper writes into the modifiable object.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) 
	{
      Persistent po = (Persistent)this.getUserObject();
		AbstractHelperMicroAttribute hma = helperMicroAttributeContainer.get(rowIndex);
		JLog.debug("setValueAt" + hma.info());
		hma.setValue(value,po);
	}
	public void updateAuthorAndDateInfo()
	{
      Persistent persistent = (Persistent)this.getUserObject();
      try
      {
         if(JLog.isTraceInfo())
            JLog.info(16384,"Modifying author and date for "+persistent.getNameOrId());
         this.getTransactionObjectManager().modifyPersistentObjectsAuthorAndDate(persistent);
         this.customizeRenderer();
         AbstractUINode parent  =  (AbstractUINode)this.getParent();
         // Recurses up the tree and stops below the root, so every ancestor except the root gets
         // the same stamp plus a redrawn renderer and tooltip.
         if(parent != null && parent.isRoot() == false)
         {
            parent.updateAuthorAndDateInfo();
         }
         this.setupToolTipText();
      }
      catch(PersistentObjectIsLockedException x)
      {
         RuntimeExceptionHandler.handleException(null,x);
      }
   }
   /**
    * Example: for a node under module M, the path is scanned from this node upward and M is
    * returned. A module node returns itself, and if no module is on the path the result is null.
    * An assessment method node returns itself.
    */
   public AbstractUINode determineContext()
   {
      AbstractUINode context = null;
      if(this instanceof UIPOSAssesmentMethodNode == false)
      {  
         TreePath treePath  = new TreePath(this.getPath());
         for (int i=treePath.getPathCount()-1;i>=0;i--)
         {
            AbstractUINode pathComponent = (AbstractUINode)treePath.getPathComponent(i);
            if(pathComponent instanceof UIPOSModuleNode)
               return pathComponent;  
         }
      }
      else
         return this;   
      return context;
   }
}
