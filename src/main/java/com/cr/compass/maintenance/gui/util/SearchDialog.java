package com.cr.compass.maintenance.gui.util;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.Candidate;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * This class implements a dialog to search for various objects. 
 * The search is done through the rex full fulltext search. 
 */
public class SearchDialog extends javax.swing.JDialog implements ActionListener, MouseListener,WindowListener
{
	/**
	 * the object manager to search in 
	 */
	private ObjectManager om = null;
	
	/**
	 * the managed group to search in 
	 */
	private ManagedGroup searchGroup = null;
	
	/**
	 * the result list 
	 */
	private JList resultList = null;
	
	/**
	 * the input field containing the text to search 
	 */
	private JTextField inputField = null;
	
	/**
	 * the candidates found by the search 
	 */
	private ICandidate[] resultCandidates = null;
	
	/**
	 * max number of results to return 
	 */
	private static final int MAX_RESULTS = 100;
	
	/**
	 * minimum quality for search 
	 */
	private static final int MIN_QUALITY = 1;
	
	/**
	 * the dialog title 
	 */
	private String dialogTitle = null;
	
	/**
	 * flag for values available 
	 */
	private boolean hasValues = false;
	
	/**
	 * JButton okButton	<OK>	
	 */
	private JButton okButton=null;

	/**
	 * Excluded entry keys for the result list. 
	 */
	private String[] excludedEntryKeys;
	
	/**
	 * Selector for the language. 
	 */
	private JComboBox languageSelector = null;
	
	/**
	 * The array with the locales. 
	 */
	private SimpleArrayList<Locale> localeArray = null;
	
	public SearchDialog(Frame f)
	{
		super(f,true);
		init();
	}
	
	public SearchDialog(Frame f,String dialogTitle)
	{
		super(f,true);
		this.dialogTitle = dialogTitle;
		init();
	}
	
	public SearchDialog(Frame f,String dialogTitle, String[] excludedEntryKeys)
	{
		super(f,true);
		this.dialogTitle = dialogTitle;
		this.excludedEntryKeys = excludedEntryKeys;
		init();
	}
	
	/**
	 *Ereignis Behandlung für die GUI Komponenten
	 * @param	ActionEvent evt	das Ereignis
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Any exception from a button or input action is passed to the shared handler instead of
		// reaching the event thread.
		try
		{		
			if (evt.getActionCommand().equals("OKAY"))
			{
				okayAction();
			}
			if (evt.getActionCommand().equals("CANCEL"))
			{
				cancelAction();
			}
			if (evt.getActionCommand().equals("SEARCH"))
			{
				searchAgain();
			}
			// Pressing Enter in the input field runs the same search as the search button.
			if (evt.getActionCommand().equals("INPUT"))
			{
				searchAgain();
			}
		}
		catch (Exception e)
		{
			RuntimeExceptionHandler.handleException(this,e);
		}
	}
	
	/**
	 * Wird beim drücken von CANCEL ausgeführt.
	 */
	private void cancelAction()
	{
		// Null marks a cancelled dialog; the doSearch methods then return -1, an empty array or
		// null.
		resultCandidates = null;
		setVisible(false);
	}
	
	/**
	 * centerts the window on the screen
	 */
	private void center()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;
		// Uses the packed size, so this must run after pack(); e.g. a 1920x1080 screen and a
		// 600x600 dialog give location (660, 240).
		setLocation(screenWidth/2 - getSize().width/2, screenHeight/2 - getSize().height/2);    
	}
	
	/**
	 * @param	ManagedGroup	searchGroup	the managed group to search in
	 * @param	ObjectManager	om	the object manager to use
	 * @return	int	the id of the selected item, or -1
	 */
	public int doSearchForId(ManagedGroup searchGroup,ObjectManager om)
	{
		this.searchGroup = searchGroup;
		this.om = om;
		
		// The dialog is modal, so this call blocks until one of the close paths hides it and sets
		// resultCandidates.
		setVisible(true);
		
		if ((resultCandidates == null) ||(resultCandidates.length == 0))
		{
			return(-1);
		}
		
		// Only the first selected candidate is used when several are selected.
		return(resultCandidates[0].getData().getId());
	}

	
	/**
	 * @param	ManagedGroup	searchGroup	the managed group to search in
	 * @param	ObjectManager	om	the object manager to use
	 * @return	int []	the ids of the selected items, <code>resultCandidates</code> may be <code>null</code>
	 *				or a zero-length array
	 */
	public int [] doSearchForIds(ManagedGroup searchGroup,ObjectManager om)
	{
		this.searchGroup = searchGroup;
		this.om = om;
		
		setVisible(true);
		
		// Unlike doSearchForId, an empty result array is returned as is, producing an empty id
		// array.
		if (resultCandidates == null)
		{
			return(new int [0]);
		}
		int [] results = new int[resultCandidates.length];
        for (int i=0;i<resultCandidates.length;i++)
        {
            results[i] = resultCandidates[i].getData().getId();
        }
		
		return(results);
	}

	
	/**
	 * Search for an id immediately in the rex. 
	 * @param	ManagedGroup	searchGroup	the managed group to search in
	 * @param	ObjectManager	om	the object manager to use
	 * @param input The string for the search.
	 * @return	int []	the ids of the selected items, <code>resultCandidates</code> may be <code>null</code>
	 *				or a zero-length array
	 */
	public int [] doSearchForIdImmediate(ManagedGroup searchGroup,ObjectManager om, String input)
	{
		// The search runs before the dialog is shown; an exact match skips showing it, so the
		// method returns at once with that single result.
		this.inputField.setText(input);
		this.searchGroup = searchGroup;
		this.om = om;
		
		resultCandidates = null;
		searchAgain();
		
		if (resultCandidates == null)
		{
			setVisible(true);
		}
		
		if ((resultCandidates == null) ||(resultCandidates.length == 0))
		{
			return(new int[0]);
		}
		
		int results[] = new int[resultCandidates.length];
		for (int i=0;i<resultCandidates.length;i++)
		{
			results[i] = resultCandidates[i].getData().getId();
		}
		
		return(results);
	}

	
	/**
	 * @param	ManagedGroup	searchGroup	the managed group to search in
	 * @param	ObjectManager	om	the object manager to use
	 * @return	String	the name of the item selected, or null
	 */
	public String doSearchForName(ManagedGroup searchGroup,ObjectManager om)
	{
		this.searchGroup = searchGroup;
		this.om = om;
	
		setVisible(true);
		
		if ((resultCandidates == null) ||(resultCandidates.length == 0))
		{
			return(null);
		}
		
		return(resultCandidates[0].getData().getText());
	}
	
	/**
	 * Returning the preferred size for the search dialog. 
	 */
	public Dimension getPreferredSize()
	{
		// A fixed preferred size means pack() in init overrides the earlier setSize(820,730).
		return(new Dimension(600,600));
	}
	
	
	/**
	 * initializing the dialog 
	 */
	private void init()
	{
		if ((dialogTitle == null) || (dialogTitle.length() == 0))
		{
			// Without a title, or with an empty one, the default text from the CP text table is
			// used.
			setTitle(CP.getText(2430));
		}
		else
		{
			setTitle(dialogTitle);
		}
		
		JPanel toppanel = new JPanel();
		toppanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		toppanel.setLayout(gridbag);
		
		inputField = new JTextField(100);
		inputField.addActionListener(this);
		inputField.setActionCommand("INPUT");
		
		
		JButton searchButton = new JButton(CP.getText(2268),CP.getIcon(410));
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5,5,5,5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0f;
		constraints.weighty = 1.0f;
		gridbag.setConstraints(inputField,constraints);
		toppanel.add(inputField);
		
		// The language selector exists only if sub-locales are configured; otherwise
		// languageSelector stays null and searches use the main locale.
		if (LanguageManager.getSubLocaleCount() > 0)
		{
			this.localeArray = new SimpleArrayList<Locale>();
			this.languageSelector = new JComboBox();
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(CP.getLocaleText(LanguageManager.getMainLocale()));
			// localeArray is filled in the same order as the combo model, so a selected index maps
			// directly to its locale.
			localeArray.add(LanguageManager.getMainLocale());
			for (int i = 0; i < LanguageManager.getSubLocaleCount(); i++)
			{
				model.addElement(CP.getLocaleText(LanguageManager.getSubLocale(i)));
				localeArray.add(LanguageManager.getSubLocale(i));
			}
			
			this.languageSelector.setModel(model);
			
			constraints.gridx = 4;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(5,5,5,5);
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 0.2f;
			constraints.weighty = 0.2f;
			gridbag.setConstraints(languageSelector,constraints);
			toppanel.add(languageSelector);
		}
		
		constraints.gridx = 5;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(5,5,5,5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.1f;
		constraints.weighty = 0.1f;
		gridbag.setConstraints(searchButton,constraints);
		toppanel.add(searchButton);
		searchButton.setActionCommand("SEARCH");
		searchButton.addActionListener(this);
			
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.X_AXIS));
		
		resultList = new JList();
		resultList.setCellRenderer(new SearchListRenderer());
		resultList.addMouseListener(this);
		listPanel.add(new JScrollPane(resultList));
		
		JPanel southpanel = new JPanel();
		FlowLayout fl = (FlowLayout)southpanel.getLayout();
		fl.setAlignment(FlowLayout.CENTER);
		okButton = new JButton(CP.getText(2266), CP.getIcon(359));
		JButton cancelButton = new JButton(CP.getText(2267), CP.getIcon(292));
		southpanel.add(okButton);
		southpanel.add(cancelButton);
		
		okButton.setActionCommand("OKAY");
		// Enter in the dialog presses OK, but the input field's own action listener runs the
		// search first.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(this);
		
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		Container contentPane = getContentPane();
		contentPane.add(toppanel,BorderLayout.NORTH);
		contentPane.add(listPanel,BorderLayout.CENTER);
		contentPane.add(southpanel,BorderLayout.SOUTH);
		
		setSize(820,730);
		
		// OK stays disabled until the first search has run.
		okButton.setEnabled(false);
		
		pack();
		center();		
	}
	
	public void mouseClicked(MouseEvent evt)
	{
		// A double click accepts the current selection directly, without consulting hasValues.
		if (evt.getClickCount() == 2)
		{
			Object selValues[] = resultList.getSelectedValues();
			resultCandidates = new ICandidate[selValues.length];
			for (int i = 0; i < selValues.length; i++)
			{
				resultCandidates[i] = (ICandidate)selValues[i];			
			}
			setVisible(false);
		}
	}
	public void mouseEntered(MouseEvent evt)
	{
	}
	public void mouseExited(MouseEvent evt)
	{
	}
	public void mousePressed(MouseEvent evt)
	{
	}
	public void mouseReleased(MouseEvent evt)
	{
	}
	
	
	/**
	 * Takes the selected list entries as result and closes the dialog.
	 */
	public void okayAction()
	{
		// hasValues is false after an empty or failed search, so OK then acts like cancel.
		if (hasValues)
		{			
			Object selValues[] = resultList.getSelectedValues();
			resultCandidates = new ICandidate[selValues.length];
			for (int i = 0; i < selValues.length; i++)
			{
				resultCandidates[i] = (ICandidate)selValues[i];			
			}
		}
		else
		{
			resultCandidates = null;
		}
				
		setVisible(false);
	}
	
	
	/**
	 * Window Events werden hier abgearbeitet.
	 * @param	WindowEvent evt	das WindowEvent
	 */
	protected void processWindowEvent(WindowEvent evt)
    {
		// Closing the window is handled like cancel; returning early keeps the default close
		// operation from running.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
		{
			resultCandidates = null;
			setVisible(false);
			return;
		}
		super.processWindowEvent(evt);
	}
	
	
	/**
	 * Runs the search for the entered text and fills the result list;
	 * an exact match closes the dialog directly.
	 */
	private void searchAgain()
	{
		String searchTerm = inputField.getText();
		Locale selectedLocale = LanguageManager.getMainLocale();
		if (this.languageSelector != null)
		{
			// The combo index matches localeArray, with index 0 being the main locale.
			selectedLocale = this.localeArray.get(this.languageSelector.getSelectedIndex());
		}
		// An empty input field starts no search and leaves the result list and OK button
		// unchanged.
		if ((searchTerm != null) && (searchTerm.length() > 0))
		{
			SearchRequest request = new SearchRequest(searchTerm,om.getSystemId(), searchGroup, selectedLocale, MAX_RESULTS, MIN_QUALITY, false);
			RexFfs ffs = new RexFfs();
			SearchResult result = null;
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				result = ffs.search(request,om);
			}
			catch(FfsException e)
			{
				// A search failure is reported and result stays null, which clears hasValues
				// below.
				CompassFatalException f = new CompassFatalException("Error in FFs Search",e);
				FatalExceptionManager.handle(f);
			}
			// The wait cursor is reset even after a failed search because the exception is caught
			// above.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (result != null)
			{
				Object[] candidates = result.getCandidates();
				if (excludedEntryKeys != null && excludedEntryKeys.length > 0)
				{
					// Ids are compared as strings, so excluded keys must match the decimal form of
					// an id, e.g. "42".
					ArrayList<Comparable> oc = new ArrayList<Comparable>();
					for(Object o:candidates)
					{
						ICandidate c = (ICandidate)o;
						oc.add(c.getData().getId()+"");
					}
					ArrayList<Comparable> ae = new ArrayList<Comparable>();
					for(String key:excludedEntryKeys)
					{
						ae.add(key+"");
					}
					// removeAll drops every copy of an excluded id, so the array size below
					// matches the kept candidates.
					oc.removeAll(ae);
					Candidate[] 	resultsWithoutExcludedKeys = new Candidate[oc.size()];
					int i = 0;
					for(Object o:candidates)
					{
						ICandidate c = (ICandidate)o;
						if(oc.contains(c.getData().getId()+""))
						resultsWithoutExcludedKeys[i++] = (Candidate)c;
					}
					candidates = resultsWithoutExcludedKeys;
				}
				if (candidates.length > 0)
				{
					// A first candidate with quality 1000 is taken as the sole result and closes
					// the dialog without showing the list.
					if (((ICandidate)candidates[0]).getQuality() == 1000)
					{
						resultCandidates = new ICandidate[1];
						resultCandidates[0] = (ICandidate)candidates[0];
						setVisible(false);
					}
					else
					{
						resultList.removeAll();
						resultList.setListData(candidates);
						resultList.setSelectedIndex(0);
						hasValues = true;
					}
				}
				else
				{
					//Dialog anzeigen, dass die Suche keine Ergebnisse geliefert hat
					JOptionPane.showMessageDialog(this,
												   CP.getText(15044),
												   CP.getText(15045),
												   JOptionPane.WARNING_MESSAGE);

					hasValues = false;
				}
				
			}
			else
			{
				hasValues = false;
			}
			// OK is enabled after every non-empty search, even one without results.
			okButton.setEnabled(true);
		}
	}
	
	public void windowActivated(WindowEvent evt)
	{
	}
	public void windowClosed(WindowEvent evt)
	{
	}
	public void windowClosing(WindowEvent evt)
	{
		cancelAction();
	}
	public void windowDeactivated(WindowEvent evt)
	{
	}
	public void windowDeiconified(WindowEvent evt)
	{
	}
	public void windowIconified(WindowEvent evt)
	{	
	}
	public void windowOpened(WindowEvent evt)
	{
	}

}
