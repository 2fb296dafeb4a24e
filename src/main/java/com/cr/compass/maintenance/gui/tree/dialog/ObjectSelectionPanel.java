/*
 * Provides one shared Swing panel that lists wrapped objects in a JList for picking, with OK and
 * Cancel buttons below. Callers get it through getInstance. A show method then wraps the objects,
 * optionally sorts them and sets the list and button modes, and init loads the rows and shows the
 * panel. Because the same panel is reused, modes, rows and results carry over between uses, so
 * every show method sets the modes again and init clears the result. OK, a double-click in
 * single-selection mode, or Cancel records the button and the chosen objects, which are read
 * through getButtonPressed and getResultSet; OK also opens an edit tab for a chosen object.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import com.cr.compass.maintenance.gui.actions.DBDescriptionEditAction;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ObjectSelectionPanel extends JPanel implements ActionListener,
MouseListener, KeyListener
{
	/**
	 * Holds the objects taken out of the chosen rows' wrappers. It is null after init until OK or
	 * a double-click fills it, and Cancel leaves it as it is.
	 */
	private Set resultSet = null;
	private JListWithMultilineToolTip list = null;

	/**
	 * Decides the selection mode, whether the show methods sort, and whether a double-click
	 * confirms; every show method overwrites it before calling init.
	 */
	private int listMode = ObjectSelectionPanel.UNSORTED_LIST_WITH_SINGLE_SELECTION;
	/**
	 * Only OK_MODE changes anything here: it hides Cancel during init.
	 */
	private int buttonMode = ObjectSelectionPanel.OK_CANCEL_MODE;

	public final static int OK_CANCEL_MODE = 0;
	public final static int OK_CANCEL_BACK_MODE = 1;
	public final static int OK_MODE = 2;

	public final static int SORTED_LIST_WITH_MULTISELECTION = 0;
	public final static int SORTED_LIST_WITH_SINGLE_SELECTION = 1;
	public final static int UNSORTED_LIST_WITH_MULTISELECTION = 2;
	public final static int UNSORTED_LIST_WITH_SINGLE_SELECTION = 3;

	public final static int OK_PRESSED = 0;
	public final static int CANCEL_PRESSED = 1;
	/**
	 * init resets this to CANCEL_PRESSED, so it stays so unless OK or a double-click changes it.
	 */
	private int buttonPressed;

	private JButton ok = null;
	private JButton cancel = null;

	/**
	 * Single shared panel, created lazily by getInstance; the constructor is private, so
	 * getInstance is the only way to get one.
	 */
	private static ObjectSelectionPanel instance = null;

	private JScrollPane listScrollPane = null;

	/**
	 * Type-ahead state for keyTyped. '#' means no key typed yet, and since '#' is not a letter or
	 * digit it never equals a typed key; the count is how often the same key was repeated in a
	 * row.
	 */
	private char lastClickedChar = '#';
	private int lastClickedCharCount = 0;

	private ObjectSelectionPanel()
	{
		super();
	}

	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			// These commands are the ones set in setUpDialog. Any exception from okAction, such as
			// from the cast or from opening the tab, goes to RuntimeExceptionHandler instead of
			// reaching the event thread.
			if (ae.getActionCommand().equals("SAVE"))
			{
				okAction();
			} else if (ae.getActionCommand().equals("CANCEL"))
			{
				this.buttonPressed = ObjectSelectionPanel.CANCEL_PRESSED;
				// Cancel only hides the panel; resultSet keeps whatever init or an earlier action
				// left there.
				this.setVisible(false);
			}
		} catch (Exception ex)
		{
			RuntimeExceptionHandler.handleException(this, ex);
		}
	}

	public int getButtonPressed()
	{
		return this.buttonPressed;
	}

	public static ObjectSelectionPanel getInstance()
	{
		// Built once. Later calls return the same panel with the type-ahead state reset, so a key
		// typed in an earlier use does not count toward the next one.
		if (instance == null)
		{
			instance = new ObjectSelectionPanel();
			instance.setUpDialog();

		}
		instance.lastClickedChar = '#';
		instance.lastClickedCharCount = 0;
		return instance;
	}

	public Set getResultSet()
	{
		return this.resultSet;
	}

	private void init(String selectionMode, Object[] objectsList)
	{
		// Every element must be an ObjectsSelectionDialogElementWrapper, since keyTyped and
		// okAction cast each row to that type.
		this.list.setListData(objectsList);
		// Clear result set
		this.resultSet = null;
		this.buttonPressed = ObjectSelectionPanel.CANCEL_PRESSED;
		// sets the selection mode
		if (this.listMode == ObjectSelectionPanel.SORTED_LIST_WITH_MULTISELECTION
			|| this.listMode == ObjectSelectionPanel.UNSORTED_LIST_WITH_MULTISELECTION)
		{
			this.list
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else
		{
			this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		// sets the visible row count
		int rowCount = 41;
		// The visible rows are the list length capped at 41: 10 objects give 10 rows, 100 give 41
		// plus scrolling, and an empty array gives 0.
		if (objectsList.length < rowCount)
		{
			rowCount = objectsList.length;
		}
		this.list.setVisibleRowCount(rowCount);
		this.list.setSelectedIndex(0);
		// set list and scrolling
		this.listScrollPane.setViewportView(this.list);
		// Mittel dieses Aufrufs wird sichergestellt, daský das erste Element
		// komplett nach oben
		// gescrollt werden kann, ohne scrolling wird bis zur Mitte gescrollt
		// und das erste Element
		// wird ein wenig angeschnitten dargestellt.
		Point loc = this.list.indexToLocation(this.list.getSelectedIndex());
		// On an empty list there is no row 0, so indexToLocation gives null and nothing is
		// scrolled.
		if (loc != null)
		{
			Rectangle rect = new Rectangle(loc.x, loc.y, 1, 1);
			this.list.scrollRectToVisible(rect);
		}

		// set buttons to be available or not, depending on the button mode
		if (this.buttonMode == ObjectSelectionPanel.OK_MODE)
		{
			// Cancel is hidden in OK_MODE and shown again in the other modes, so later uses of the
			// shared panel get it back.
			this.cancel.setVisible(false);
		} else
		{
			this.cancel.setVisible(true);
		}
		// For a JPanel this shows the panel without waiting for the user. The show methods
		// therefore return the CANCEL_PRESSED value init just set, and a later choice is read
		// through getButtonPressed and getResultSet.
		this.setVisible(true);
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent arg0)
	{
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent arg0)
	{
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent keyEvent)
	{
		char character = keyEvent.getKeyChar();
		// don't support cursor keys -> only alphanum keys would be processed
		if (!Character.isLetterOrDigit(character))
			return;

		// Typing the same key again steps on to the next match, and any other key starts over at
		// the first match. This test is case-sensitive while the matching below ignores case, so
		// typing 'a' and then 'A' restarts at the first match.
		if (this.lastClickedChar == '#')
		{
			this.lastClickedChar = character;
			this.lastClickedCharCount = 0;
		} else if (this.lastClickedChar == character)
		{
			this.lastClickedCharCount++;
		} else
		{
			this.lastClickedChar = character;
			this.lastClickedCharCount = 0;
		}
		String startString = "" + Character.toLowerCase(character);
		ListModel listModel = this.list.getModel();
		int foundIndex = -1;
		int firstIndex = -1;
		// Example with rows apple, avocado, banana: the first 'a' has count 0 and stops at apple.
		// A second 'a' has count 1 and stops at avocado, one row after the first match. A third
		// 'a' needs a row two after apple, finds none, and keeps the last match, avocado. The
		// distance is counted in rows, so it equals the match number only when matches are
		// adjacent, as in a sorted list.
		for (int i = 0; i < listModel.getSize(); i++)
		{
			if (((ObjectsSelectionDialogElementWrapper) listModel.getElementAt(i)).toString().toLowerCase().startsWith(
				startString))
			{
				foundIndex = i;
				if (this.lastClickedCharCount == 0)
					break; // take the first item

				if (firstIndex == -1)
					firstIndex = i; // first found index

				if (i - firstIndex >= this.lastClickedCharCount)
					break;
			}
		}
		// If no row starts with the letter, the selection stays unchanged.
		if (foundIndex != -1)
		{
			this.list.setSelectedIndex(foundIndex);
			this.list.ensureIndexIsVisible(foundIndex);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent mouseEvent)
	{
		// A double-click confirms only in the two single-selection modes; in the multi-selection
		// modes it has no effect.
		if (mouseEvent.getClickCount() == 2)
		{
			// Allowed mouse clicks only for unsorted and sorted single object
			// selection
			if (this.listMode == ObjectSelectionPanel.SORTED_LIST_WITH_SINGLE_SELECTION
				|| this.listMode == ObjectSelectionPanel.UNSORTED_LIST_WITH_SINGLE_SELECTION)
			{
				ObjectsSelectionDialogElementWrapper selected = 
					(ObjectsSelectionDialogElementWrapper) 
					this.list.getSelectedValue();

				this.resultSet = new HashSet();
				this.buttonPressed = ObjectSelectionPanel.OK_PRESSED;
				// With no row selected, the result is an empty set with OK_PRESSED and no tab is
				// opened. Otherwise okAction rebuilds the set from the selection and opens the
				// tab.
				if (selected != null)
				{
					this.resultSet = new HashSet();
					this.resultSet.add(selected.getObject());
					this.buttonPressed = ObjectSelectionPanel.OK_PRESSED;
					this.okAction();
				}
			}
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
		// not implemented
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{

	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
		// not implemented
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{

	}

	private void okAction()
	{
		// Collects the wrapped object of every selected row into a new set. OK_PRESSED is set
		// inside the loop, so an empty selection leaves buttonPressed unchanged.
		Object[] selectedValues = this.list.getSelectedValues();
		this.resultSet = new HashSet();
		for (Object val : selectedValues)
		{
			this.resultSet.add(((ObjectsSelectionDialogElementWrapper) val).getObject());
			this.buttonPressed = ObjectSelectionPanel.OK_PRESSED;
		}
		// Expects at least one selected row whose object is a DBDescription; otherwise next or the
		// cast throws. With several rows, the tab opens for whichever element the HashSet yields
		// first, which is not tied to list order.
		DBDescriptionEditAction.createTab(((DBDescription) this.getResultSet().iterator().next()));
	}

	public void setButtonMode(int mode)
	{
		this.buttonMode = mode;
	}

	public void setButtonPressed(int i)
	{
		this.buttonPressed = i;
	}

	public void setListMode(int mode)
	{
		this.listMode = mode;
	}

	public void setResultSet(Set set)
	{
		this.resultSet = set;
	}

	private void setUpDialog()
	{
		// Must run once before any init, because init uses the list, scroll pane and cancel button
		// created here. The panel listens to its own list for double-clicks and type-ahead and to
		// both buttons, whose action commands pick the branch in actionPerformed.
		this.setLayout(new BorderLayout());
		this.list = new JListWithMultilineToolTip();
		this.listScrollPane = new JScrollPane(this.list);
		this.list.addMouseListener(this);
		this.list.setCellRenderer(new ObjectsSelectionDialogRenderer());
		this.list.addKeyListener(this);

		JPanel pnlButtons = new JPanel();
		pnlButtons.add(this.ok = new JButtonMultiLang(
			2266, 359));
		this.ok.addActionListener(this);
		this.ok.setActionCommand("SAVE");
		pnlButtons.add(this.ok);
		this.add(this.listScrollPane, BorderLayout.CENTER);
		pnlButtons.add(this.cancel = new JButtonMultiLang(
			2267,
			292));
		this.cancel.addActionListener(this);
		this.cancel.setActionCommand("CANCEL");
		pnlButtons.add(this.cancel);
		this.add(pnlButtons, BorderLayout.SOUTH);
	}
	

	public int showDialogWithPersistentObjects(String objectTypeName,
			TransactionObjectManager tom, List objectList, int buttonMode, int listMode)
	{
		// Delegates with dataAlreadySorted false, so the sorted modes always sort.
		return this.showDialogWithPersistentObjects(objectTypeName,
					tom, objectList, buttonMode, listMode, false);
	}
	
	public int showDialogWithPersistentObjects(String objectTypeName,
		TransactionObjectManager tom, List objectList, int buttonMode, int listMode,
		boolean dataAlreadySorted)
	{
		this.setButtonMode(buttonMode);
		this.setListMode(listMode);

		// create array for objectsmenuinfo
		ObjectsSelectionDialogElementWrapper[] objectsMenuInfo = new ObjectsSelectionDialogElementWrapper[objectList
			.size()];

		if (objectList.size() > 0)
		{
			// Test if objects are persistent objects or wrapper
			if (objectList.get(0) instanceof GenericObjectWrapper)
			{
				for (int i = 0; i < objectList.size(); i++)
				{
					objectsMenuInfo[i] = new ObjectsSelectionDialogElementWrapperImpl(
						(GenericObjectWrapper) objectList.get(i), tom, false);
				}

			} else
			{
				// Generate menu info
				for (int i = 0; i < objectList.size(); i++)
					objectsMenuInfo[i] = new ObjectsSelectionDialogElementWrapperImpl(
						(Persistent) objectList.get(i), tom, false);
			}
		}
		// Sort the entries by name
		if (listMode == ObjectSelectionPanel.SORTED_LIST_WITH_MULTISELECTION || listMode == ObjectSelectionPanel.SORTED_LIST_WITH_SINGLE_SELECTION && !dataAlreadySorted)
		{
			// Because && binds before ||, dataAlreadySorted only skips sorting in
			// SORTED_LIST_WITH_SINGLE_SELECTION; SORTED_LIST_WITH_MULTISELECTION sorts regardless.
			// Arrays.sort needs the wrappers to be Comparable.
			Arrays.sort(objectsMenuInfo);
		}
		// Initialize with info
		this.init(objectTypeName, objectsMenuInfo);
		// Return value
		return this.getButtonPressed();
	}

    /**
     * Works like showDialogWithPersistentObjects, but takes only Persistent items, passes true
     * instead of false as the wrapper's last constructor argument, and has no dataAlreadySorted
     * switch.
     */
    public int showDialogWithPersistentObjectsAndItsIds(final String objectTypeName,
            final TransactionObjectManager tom,
            final List<Persistent> persistentObjectsList,
            final int buttonMode,
            final int listMode)
    {
        this.setButtonMode(buttonMode);
        this.setListMode(listMode);

        // Generate menu info
        ObjectsSelectionDialogElementWrapper[] objectsMenuInfo = 
            new ObjectsSelectionDialogElementWrapper[persistentObjectsList.size()];
        for (int i = 0; i < persistentObjectsList.size(); i++)
            objectsMenuInfo[i] = new ObjectsSelectionDialogElementWrapperImpl(
                persistentObjectsList.get(i), tom, true);

        // Sort the entries by name
        if (listMode == ObjectSelectionPanel.SORTED_LIST_WITH_MULTISELECTION
            || listMode == ObjectSelectionPanel.SORTED_LIST_WITH_SINGLE_SELECTION)
        {
            Arrays.sort(objectsMenuInfo);
        }
        // Initialize with info
        this.init(objectTypeName, objectsMenuInfo);
        // Return value
        return this.getButtonPressed();
    }

	public int showDialogWithWrappedObjects(String objectTypeName,
		TransactionObjectManager tom, List objectsMenuInfoList, int buttonMode, int listMode)
	{
		// Store information in fields
		this.setButtonMode(buttonMode);
		this.setListMode(listMode);

		// Sort it only if Modus contains sorting
		if (listMode == ObjectSelectionPanel.SORTED_LIST_WITH_MULTISELECTION
			|| listMode == ObjectSelectionPanel.SORTED_LIST_WITH_SINGLE_SELECTION)
		{
			// Sorts the caller's list in place and then removes entries in place, so the list
			// passed in must be modifiable and is changed for the caller.
			Collections.sort(objectsMenuInfoList);
			// now we have to remove duplicate objects if there are any
			Iterator it = objectsMenuInfoList.iterator();
			String lastName = "";
			String elementName;
			// After sorting, equal display texts are adjacent, so comparing each element's text
			// with the last kept one drops repeats: A, A, B becomes A, B. Only the text is
			// compared, so two different objects with the same text keep just the first.
			while (it.hasNext())
			{
				elementName = it.next().toString();
				if (elementName.equals(lastName))
					it.remove();
				else
					lastName = elementName;
			}
		}
		// create array
		ObjectsSelectionDialogElementWrapper[] objectsMenuInfo = 
			new ObjectsSelectionDialogElementWrapper[objectsMenuInfoList.size()];
		Object tmp;
		// Every element must already be an ObjectsSelectionDialogElementWrapper, or the cast
		// throws ClassCastException.
		for (int i = 0; i < objectsMenuInfoList.size(); i++)
		{
			tmp = objectsMenuInfoList.get(i);
			objectsMenuInfo[i] = (ObjectsSelectionDialogElementWrapper) tmp;
		}
		// Initialize with info
		this.init(objectTypeName, objectsMenuInfo);
		// return value
		return this.getButtonPressed();
	}
}
