/*
 * Shows the abstraction rules as a list and edits them in tabs, one tab controller per rule. The
 * list order comes from walking the successor chain from the system's first-rule pointer. Menu,
 * button, mouse and key events are routed to handlers. Some act on the tab controllers (save, roll
 * back, cancel). Others rewrite successor links in a transaction and commit them. After each
 * committed change, setModel rebuilds rulesModel from storage, so list indexes match the chain
 * again, and the selection is then restored by index. init must run before any handler that reads
 * rulesModel, because the constructor leaves it null.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.MessageDialogController;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorMainView;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorView;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.TabbedView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main controller handling the user interaction with the abstraction editor configuration. Further interaction tasks could be
 * delegated to sub-controllers.
 * 
 */
public class AbstractionEditorMainController implements AbstractionEditorController, ActionListener, KeyListener, MouseListener,
		ChangeListener
{
	private ObjectManager om;
	/**
	 * Tab controllers in the order their tabs were opened; removeController drops entries, and
	 * lookups match them against list entries by equals on the wrapped object.
	 */
	private ArrayList<TabbedController> openTabbedControllers = new ArrayList<TabbedController>();
	/**
	 * A new instance is created by each setModel call; its indexes follow the successor chain,
	 * which the reordering and delete handlers rely on when they map a list index to neighbouring
	 * rules.
	 */
	private DefaultListModel rulesModel;
	public AbstractionEditorMainView view = null;

	public AbstractionEditorMainController(ObjectManager om)
	{
		this.om = om;
		this.view = new AbstractionEditorMainView();
		// Registers this controller as the listener for the view's items, list and tabbed pane, so
		// the handlers below receive their events.
		this.view.addControllers(this);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Each branch compares the event source with one view component by identity and runs the
		// matching handler; every check is evaluated, not just the first hit.
		if (evt.getSource() == view.getSaveThisItem())
			saveOneAction();
		if (evt.getSource() == view.getRollBackThisItem())
			rollbackOneAction();
		if (evt.getSource() == view.getCancelThisItem())
			cancelOneAction();

		if (evt.getSource() == view.getCancelAllItem())
			cancelAllAction();
		if (evt.getSource() == view.getSaveAllItem())
			saveAllAction();
		if (evt.getSource() == view.getRollBackAllItem())
			rollbackAllAction();
		
		if (evt.getSource() == view.getUpButton())
			upAction();
		if (evt.getSource() == view.getDownButton())
			downAction();

		if (evt.getSource() == view.getCreateAttrAbstractMenuItem())
			createAttrAbstractRuleAction();
		if (evt.getSource() == view.getCreateObjAbstractMenuItem())
			createObjAbstractRuleAction();
		if (evt.getSource() == view.getCreateRelationAbstractMenuItem())
			createRelationAbstractRuleAction();
		if (evt.getSource() == view.getDeleteAbstractMenuItem())
			deleteAbstractRuleAction();
		if (evt.getSource() == view.getShowCOTsMenuItem())
			showCOTAction();
	}

	/**
	 * The new rule becomes the successor of the rule that is currently last in rulesModel, or the
	 * system's first rule when the model is empty. This
	 * relies on the model still matching the persisted chain. The model is then rebuilt and the
	 * new last entry is selected.
	 */
	private void addNewRuleToEnd(AbstractionRule rule)
	{
		TransactionObjectManager tom = new TransactionObjectManager(om);
		if (rulesModel.getSize()==0)
			tom.updatePersistentToOneRelation(REXSystem.create(om), PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, rule);
		else
			tom.updatePersistentToOneRelation((AbstractionRule)((GenericObjectWrapper)rulesModel.getElementAt(rulesModel.getSize()-1)).getWrappedObject(), PRC.ABSTRACTRULE_HAS_SUCCESSOR, rule);
		// A non-zero return code from commit is treated as failure and passed to the fatal
		// handler; the model is rebuilt afterwards either way.
		if (tom.commit().getReturnCode()!=0)
			FatalExceptionManager.handle(new CompassFatalException("cannot save new Abstraction Rule"));	
		setModel();
		// The new rule is last in the rebuilt model, e.g. with four rules before, it sits at index
		// 4 of five.
		view.getRulesList().setSelectedIndex(rulesModel.getSize()-1);
		view.getRulesList().ensureIndexIsVisible(rulesModel.getSize()-1);
	}



	@Override
	public boolean cancel()
	{
		// The main controller holds no pending edits of its own, so cancel, rollback and save
		// report success and isModified reports false.
		return true;
	}

	/**
	 * Each controller gets its own cancel prompt, and removeController shrinks
	 * openTabbedControllers while the loop runs. So the loop walks a snapshot, and each tab is
	 * selected first so the user sees which rule the prompt is about.
	 */
	private void cancelAllAction()
	{
		SimpleArrayList openTabbedControllers2 = new SimpleArrayList(openTabbedControllers.iterator());
		for (int i=0; i<openTabbedControllers2.size(); i++)
		{
			TabbedController tc = (TabbedController)openTabbedControllers2.get(i);
			selectViewInTabbedPane(tc);
			if (tc.cancel())
				removeController(tc);
		}
	}

	private void cancelOneAction()
	{
		// The tab closes only when its controller's cancel returns true; otherwise it stays open.
		TabbedController tc = getSelectedController();
		if (tc.cancel())
			removeController(tc);
	}

	private void createAttrAbstractRuleAction()
	{
		createNewTab(0);
	}

	private void createNewTab(int type)
	{
		// The type passed by the calling create action (0, 1 or 2) goes to the new
		// TabbedController; the tab gets a fixed title text instead of a rule name, unlike
		// openNewTab.
		TabbedController tc = new TabbedController(om, type, this);
		openTabbedControllers.add(tc);
		JPanel view = (JPanel) tc.getView();
		this.view.getTabbedPane().add(CP.getText(7028), view);
		this.view.getTabbedPane().getComponentCount();
		this.view.getTabbedPane().setSelectedComponent((JPanel) tc.getView());
	}

	private void createObjAbstractRuleAction()
	{
		createNewTab(1);
	}

	private void createRelationAbstractRuleAction()
	{
		createNewTab(2);
	}

	private void deleteAbstractRuleAction()
	{
		GenericObjectWrapper gow = ((GenericObjectWrapper)view.getRulesList().getSelectedValue());
		int selectedIndex = view.getRulesList().getSelectedIndex();
		
		int tcindex = -1;
		// The loop stops at the first tab whose wrapped object equals the selected list entry.
		for (int i=0; i<openTabbedControllers.size() && tcindex==-1; i++)
		{
			if (openTabbedControllers.get(i).getWrappedObject().equals(gow))
				tcindex = i;
		}
		if (tcindex!=-1)
		{
			TabbedController tc = openTabbedControllers.get(tcindex);
			// A tab with unsaved edits blocks the delete: a message is shown and nothing is
			// changed.
			if (tc.isModified())
			{
				new MessageDialogController().showDialog(5323, CP.getText(7039));
				return;
			}
			removeController(tc);
		}
		
		TransactionObjectManager tom = new TransactionObjectManager(om);
		AbstractionRule rule = ((AbstractionRule)gow.getWrappedObject());
		// The rule is unlinked before it is deleted: its predecessor, or the system's first-rule
		// pointer when it is first, now points at its successor. For A, B, C with B selected at
		// index 1, A's successor becomes C.
		if (selectedIndex==0)
			tom.updatePersistentToOneRelation(REXSystem.create(om), PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, rule.getSuccessor(om));
		else
			tom.updatePersistentToOneRelation((AbstractionRule) ((GenericObjectWrapper)rulesModel.get(selectedIndex-1)).getWrappedObject(), PRC.ABSTRACTRULE_HAS_SUCCESSOR, rule.getSuccessor(om));
		try
		{
			// The deletion is queued in the same transaction as the relinking, so both are
			// committed together by the single commit below.
			tom.deletePersistentObjectAndItsRelations(rule);
		} catch (Exception e)
		{
			FatalExceptionManager.handle(new CompassFatalException("cannot delete abstraction rule", e));
		}
		if (tom.commit().getReturnCode()!=0)
			FatalExceptionManager.handle(new CompassFatalException("cannot delete Abstraction Rule"));
		setModel();
		// Selection moves to the former predecessor; when the first rule is deleted nothing is
		// selected, because installing the new model cleared it.
		if (selectedIndex>0)
		{
			view.getRulesList().setSelectedIndex(selectedIndex-1);
			view.getRulesList().ensureIndexIsVisible(selectedIndex-1);
		}
	}

	private void downAction()
	{
		int selIndex = view.getRulesList().getSelectedIndex();
		// For index 0 the first two rules swap and the system's first-rule pointer moves to the
		// old second rule. The loop reads up to three entries from the model; with only two rules
		// ar[2] stays null.
		if (selIndex==0)
		{
			TransactionObjectManager tom = new TransactionObjectManager(om);
			int size=3;
			GenericObjectWrapper gows[] = new GenericObjectWrapper[size];
			AbstractionRule ar[] = new AbstractionRule[size];
			for (int i=0; i<size && selIndex+i<rulesModel.getSize(); i++)
			{
				gows[i] = (GenericObjectWrapper)rulesModel.getElementAt(selIndex+i);
				ar[i] = (AbstractionRule)gows[i].getWrappedObject();
			}
	
			REXSystem sys = REXSystem.create(om);
			tom.updatePersistentToOneRelation(ar[0], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
			tom.updatePersistentToOneRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[0]);
			tom.updatePersistentToOneRelation(sys, PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, ar[1]);
			
			if (tom.commit().getReturnCode()!=0)
				FatalExceptionManager.handle(new CompassFatalException("cannot do UP for Abstraction Rule"));
			setModel();
			// Selection follows the moved rule to its new index.
			view.getRulesList().setSelectedIndex(selIndex+1);
			view.getRulesList().ensureIndexIsVisible(selIndex+1);
		}
		else
		{
			// Only a middle rule that has a successor can move down; the last rule and the
			// no-selection index -1 change nothing.
			if (selIndex>0 && (selIndex+1)<this.rulesModel.getSize())
			{
				TransactionObjectManager tom = new TransactionObjectManager(om);

				int size=3;
				if (selIndex+2<rulesModel.getSize())
					size=4;
				// The window starts at the predecessor: ar[0] is the predecessor, ar[1] the
				// selected rule, ar[2] the next rule, and ar[3] the one after that, if any. With
				// A, B, C, D and B selected (index 1), the links A→C, C→B and B→D give A, C, B, D.
				GenericObjectWrapper gows[] = new GenericObjectWrapper[size];
				AbstractionRule ar[] = new AbstractionRule[size];
				for (int i=0; i<size; i++)
				{
					gows[i] = (GenericObjectWrapper)rulesModel.getElementAt(selIndex-1+i);
					ar[i] = (AbstractionRule)gows[i].getWrappedObject();
				}
				tom.updatePersistentToOneRelation(ar[0], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
				tom.updatePersistentToOneRelation(ar[2], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[1]);
				if (size==4)
					tom.updatePersistentToOneRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[3]);
				else
					tom.deletePersistentRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
				if (tom.commit().getReturnCode()!=0)
					FatalExceptionManager.handle(new CompassFatalException("cannot do UP for Abstraction Rule"));
				setModel();
				view.getRulesList().setSelectedIndex(selIndex+1);
				view.getRulesList().ensureIndexIsVisible(selIndex+1);
			}
		}
	}

	/**
	 * fill the rules list model taking the successor order
	 */
	public void fillRulesModel()
	{
		// Clearing first lets the method refill the current model in place; setModel calls it on a
		// freshly created model.
		if (rulesModel.getSize()>0)
			rulesModel.removeAllElements();
		AbstractionRule rule = REXSystem.create(om).getAbstractionRuleFirst();
		if (rule==null)
			return;
		GenericObjectWrapper gow = new GenericObjectWrapper(om, rule);
		rulesModel.addElement(gow);
		AbstractionRule successor = rule.getSuccessor(om);

		// The walk ends at the first rule whose successor is null, so the chain must end that way
		// for the loop to stop.
		while (successor!=null)
		{
			GenericObjectWrapper gow2 = new GenericObjectWrapper(om, successor);
			rulesModel.addElement(gow2);
			successor = successor.getSuccessor(om);
		}
	}

	@Override
	public void fireSonModified(AbstractionEditorController sonCntr)
	{
		TabbedController tc = (TabbedController) sonCntr;
		TabbedView tabbedView = (TabbedView) tc.getView();
		// The reporting controller's tab is found by its view component; the tab shows an icon
		// while the controller is modified and none otherwise.
		int index = view.getTabbedPane().indexOfComponent(tabbedView);
		if (tc.isModified())
			view.getTabbedPane().setIconAt(index, CP.getIcon(211));
		else
			view.getTabbedPane().setIconAt(index, null);
	}

	private TabbedController getSelectedController()
	{
		// The selected tab's view carries its controller, so no search through
		// openTabbedControllers is needed.
		return (TabbedController) ((TabbedView) view.getTabbedPane().getSelectedComponent()).getController();
	}

	@Override
	public AbstractionEditorView getView()
	{
		return view;
	}

	public void init()
	{
		setModel();
	}


	@Override
	public boolean isModified()
	{
		return false;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	@Override
	public void keyTyped(KeyEvent ev)
	{
		char key = ev.getKeyChar();
		JList list = (JList) ev.getSource();

		// Only letters and digits trigger a jump. The first item whose toString starts with the
		// typed character, compared in lower case, is selected. Typing 'b' over "alpha", "Beta",
		// "bravo" selects index 1.
		if (!Character.isLetterOrDigit(key))
		{
			return;
		}
		String letter = "" + Character.toLowerCase(key);
		ListModel model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			String item = model.getElementAt(i).toString();
			item = item.toLowerCase();
			if (item.startsWith(letter))
			{
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				break;
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent evt)
	{
		if (evt.getSource() == view.getRulesList())
		{
			if (SwingUtilities.isRightMouseButton(evt))
			{
				Point point = new Point(evt.getX(), evt.getY());
				int index = view.getRulesList().locationToIndex(point);
				// Selecting the row under the pointer before showing the popup makes the popup
				// actions, such as delete, work on that row; when locationToIndex gives -1 the
				// selection stays as it was.
				if (index>=0)
					view.getRulesList().setSelectedIndex(index);
				view.getRulesListPopupMenu().show(view.getRulesList(), evt.getX(), evt.getY());
			}
			if (SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2)
			{
				// extract the rule from the model
				Point point = new Point(evt.getX(), evt.getY());
				int index = view.getRulesList().locationToIndex(point);
				if (index >= 0)
					view.getRulesList().setSelectedIndex(index);
				// A double-click opens the rule in a new tab, or brings its existing tab to the
				// front.
				openNewTab((GenericObjectWrapper) rulesModel.getElementAt(index));
			}
		}
		if (evt.getSource() == view.getTabbedPane())
		{
			if (SwingUtilities.isRightMouseButton(evt))
			{
				Point point = evt.getPoint();
				TabbedController tc = (TabbedController) (((TabbedView) view.getTabbedPane().getSelectedComponent()).getController());
				boolean isModif = false;
				// Save-all and roll-back-all are enabled when any open tab is modified; the
				// single-tab items follow only the selected tab.
				for (int i=0; i<this.openTabbedControllers.size(); i++)
					isModif |=openTabbedControllers.get(i).isModified();
				view.getSaveAllItem().setEnabled(isModif);
				view.getRollBackAllItem().setEnabled(isModif);
				view.getSaveThisItem().setEnabled(tc.isModified());
				view.getRollBackThisItem().setEnabled(tc.isModified());
				
				// The popup appears only when the click lands inside the selected tab's header
				// bounds, not elsewhere in the pane.
				if ((view.getTabbedPane().getBoundsAt(view.getTabbedPane().getSelectedIndex()).contains(point)))
					view.getTabbedPopup().show(view.getTabbedPane(), evt.getX(), evt.getY());
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased(MouseEvent arg0)
	{

	}

	private void openNewTab(GenericObjectWrapper<AbstractionRule> gow)
	{
		AbstractionRule ar = gow.getWrappedObject();
		int tcindex = -1;
		// The scan keeps the last matching tab; a rule that is already open gets its tab focused
		// instead of being opened a second time.
		for (int i=0; i<openTabbedControllers.size(); i++)
			if (openTabbedControllers.get(i).getWrappedObject().equals(gow))
				tcindex = i;
		if (tcindex==-1)
		{
			TabbedController tc = new TabbedController(om, gow, this);
			openTabbedControllers.add(tc);
			JPanel view = (JPanel) tc.getView();
			// The tab title is the rule's name at the time the tab is opened.
			this.view.getTabbedPane().add(ar.getName(), view);
			this.view.getTabbedPane().getComponentCount();
			this.view.getTabbedPane().setSelectedComponent((JPanel) tc.getView());
		}
		else
		{
			TabbedController tc = openTabbedControllers.get(tcindex);
			this.view.getTabbedPane().setSelectedComponent((JPanel) tc.getView());
		}
	}

	private void removeController(AbstractionEditorController tc)
	{
		// The tab and its list entry are removed together, so the pane and openTabbedControllers
		// stay in step for later lookups.
		view.getTabbedPane().remove((JPanel) tc.getView());
		openTabbedControllers.remove(tc);
	}

	private void rollbackAllAction()
	{
		// The loop runs over a snapshot, and each tab is brought to the front before its rollback
		// runs.
		SimpleArrayList la = new SimpleArrayList(openTabbedControllers.iterator());
		for (int i=0; i<la.size(); i++)
		{
			TabbedController tc = (TabbedController)la.get(i);
			selectViewInTabbedPane(tc);
			tc.rollback();
		}
	}

	private void rollbackOneAction()
	{
		TabbedController tc = getSelectedController();
		tc.rollback();
	}

	@Override
	public boolean rollback()
	{
		return true;
	}
	
	@Override
	public boolean save()
	{
		return true;
	}

	private void saveAllAction()
	{
		SimpleArrayList la = new SimpleArrayList(openTabbedControllers.iterator());
		for (int i=0; i<la.size(); i++)
		{
			TabbedController tc = (TabbedController)la.get(i);
			selectViewInTabbedPane(tc);
			 // Only a tab whose save succeeds and that holds a new rule is appended to the chain,
			 // in tab order. The new-rule flag is then cleared so a later save doesn't append the
			 // rule again.
			 if (tc.save())
			 {
				 // if this is a new rule do something
				 if (tc.isNewRule())
				 {
					 AbstractionRule ar = tc.getWrappedObject().getWrappedObject();
					 addNewRuleToEnd(ar);
					 tc.setNewRule(false);
				 }
			 }
		}
		// The repaint shows edits to rules that were already listed, since their entries are not
		// rebuilt here.
		view.getRulesList().repaint();
	}

	private void saveOneAction()
	{
		TabbedController tc = getSelectedController();
		TabbedView tabbedView = (TabbedView) tc.getView();
		// The flow matches saveAllAction for a single tab; a rule that was already listed only
		// needs a repaint, because addNewRuleToEnd rebuilds the model itself.
		if (tc.save())
		{
			// if this is a new rule do something
			if (tc.isNewRule())
			{
				addNewRuleToEnd(tc.getWrappedObject().getWrappedObject());
				tc.setNewRule(false);
			}
			else
			{
				view.getRulesList().repaint();
			}
		}
	}

	private void selectViewInTabbedPane(TabbedController contr)
	{
		int tcindex = -1;
		for (int i=0; i<openTabbedControllers.size(); i++)
			if (openTabbedControllers.get(i).getWrappedObject().equals(contr.getWrappedObject()))
				tcindex = i;
		if (tcindex!=-1)
		{
			TabbedController tc = openTabbedControllers.get(tcindex);
			view.getTabbedPane().setSelectedComponent((JPanel) tc.getView());
		}
	}

	private void setModel()
	{
		// The new model is filled before it is installed on the list. Installing it clears the
		// list selection, and callers restore the selection afterwards.
		rulesModel = new DefaultListModel();
		fillRulesModel();
		view.getRulesList().setModel(rulesModel);
	}

	@Override
	public void setView(AbstractionEditorView view)
	{
		this.view = (AbstractionEditorMainView) view;
	}

	private void showCOTAction()
	{
		// The renderer flag follows the check item's selected state, and the repaint makes the
		// list use it at once.
		view.getRuleListRenderer().setShowCOT(view.getShowCOTsMenuItem().isSelected());
		view.getRulesList().repaint();
	}


	@Override
	public void stateChanged(ChangeEvent e)
	{
		// getSelectedComponent returns null once the last tab is closed, hence the check.
		TabbedView tv = (TabbedView)this.view.getTabbedPane().getSelectedComponent();
		if (tv!=null)
		{
			TabbedController tc = (TabbedController)tv.getController();
			GenericObjectWrapper gow = tc.getWrappedObject();
			int gowindex = -1;
			// The list entry whose wrapper equals the tab's wrapped object gets selected. A new
			// rule that is not yet in the list leaves the selection as it is.
			for (int i=0; i<rulesModel.size(); i++)
			{
				if (((GenericObjectWrapper)rulesModel.getElementAt(i)).equals(gow))
					gowindex = i;
			}
			if (gowindex!=-1)
			{
				view.getRulesList().setSelectedIndex(gowindex);
				view.getRulesList().ensureIndexIsVisible(gowindex);
			}
		}
	}

	private void upAction()
	{
		int selIndex = view.getRulesList().getSelectedIndex();
		// Moving the second rule up mirrors downAction at index 0. The window A, B, C from index 0
		// becomes B, A, C, with B as the system's first rule; with only two rules ar[2] stays
		// null.
		if (selIndex==1)
		{
			TransactionObjectManager tom = new TransactionObjectManager(om);
			int size=3;
			GenericObjectWrapper gows[] = new GenericObjectWrapper[size];
			AbstractionRule ar[] = new AbstractionRule[size];
			for (int i=0; i<size && selIndex-1+i<rulesModel.getSize(); i++)
			{
				gows[i] = (GenericObjectWrapper)rulesModel.getElementAt(selIndex-1+i);
				ar[i] = (AbstractionRule)gows[i].getWrappedObject();
			}
	
			REXSystem sys = REXSystem.create(om);
			tom.updatePersistentToOneRelation(ar[0], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
			tom.updatePersistentToOneRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[0]);
			tom.updatePersistentToOneRelation(sys, PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, ar[1]);
			
			if (tom.commit().getReturnCode()!=0)
				FatalExceptionManager.handle(new CompassFatalException("cannot do UP for Abstraction Rule"));
			setModel();
			view.getRulesList().setSelectedIndex(selIndex-1);
			view.getRulesList().ensureIndexIsVisible(selIndex-1);
		}
		else
		{
			// For index 2 or more the window starts two entries above: ar[0] is the rule before
			// the predecessor, ar[1] the predecessor, ar[2] the selected rule and ar[3] the next
			// rule, if any. With A, B, C, D and C selected (index 2), A→C, C→B and B→D give A, C,
			// B, D. Index 0 and -1 change nothing.
			if (selIndex>1)
			{
				TransactionObjectManager tom = new TransactionObjectManager(om);

				int size=3;
				if (selIndex+1<rulesModel.getSize())
					size=4;
				GenericObjectWrapper gows[] = new GenericObjectWrapper[size];
				AbstractionRule ar[] = new AbstractionRule[size];
				for (int i=0; i<size; i++)
				{
					gows[i] = (GenericObjectWrapper)rulesModel.getElementAt(selIndex-2+i);
					ar[i] = (AbstractionRule)gows[i].getWrappedObject();
				}
				tom.updatePersistentToOneRelation(ar[0], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
				tom.updatePersistentToOneRelation(ar[2], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[1]);
				if (size==4)
					tom.updatePersistentToOneRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[3]);
				else
					tom.deletePersistentRelation(ar[1], PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar[2]);
				if (tom.commit().getReturnCode()!=0)
					FatalExceptionManager.handle(new CompassFatalException("cannot do UP for Abstraction Rule"));
				setModel();
				// Selection follows the moved rule to its new, lower index.
				view.getRulesList().setSelectedIndex(selIndex-1);
				view.getRulesList().ensureIndexIsVisible(selIndex-1);
			}
		}
		
	}
}
