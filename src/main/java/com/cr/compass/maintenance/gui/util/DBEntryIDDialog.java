/*
 * A modal dialog collects the id of a new database entry, plus its name, customer key and
 * authorisation code when the description calls for them, validates them and returns the result as
 * a NewDBEntryWrapper. setDbDescription runs from the constructor and derives the flags that
 * decide which fields init builds and which checks run. showDialog first asks
 * checkIfDialogIsNessesary whether any input is needed; if not, it returns an entry with a
 * generated id without showing anything. OK runs checkInputValues, which reports each failure
 * through showError and keeps the dialog open. Cancel or closing the window clears the result.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.StringType;
import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBEntryIDDialog
	extends JDialog
	implements ActionListener, DocumentListener, WindowListener,IOpenSUDBs {

	private JTextField idEd= null;
	private JTextField dbKeyEd= null;
	private JTextField authorisationEd= null;

	private JButton okButton= null;
	private JButton cancelButton= null;

	/**
	 * These flags are filled by setDbDescription and read by init, checkIfDialogIsNessesary and
	 * the validators. They must hold their final values before showDialog, because init builds the
	 * fields from them.
	 */
	private boolean searchable= false;
	private boolean nameIsRelevant= false;
	private boolean nameIsRequired= false;
	private boolean nameIsUnique= false;
	private boolean authorisation= false;
	/**
	 * This starts false, so the authorisation field is first shown disabled. The first OK on a
	 * reserved id enables the field and fails; the next OK checks the code that was typed.
	 */
	private boolean authorisationFieldEnabled= false;
	private boolean customerKey= false;

	private TransactionObjectManager tom=null;

	private MaintDBDescription dbDescription= null;

    /**
     * Limits passed into the SearchRequest for the duplicate-name check, which runs only when the
     * description is searchable.
     */
    private static final int MAX_RESULTS  = 100;
    private static final int MIN_QUALITY = 1;


	public DBEntryIDDialog(
		Frame frame,
		String title,
		MaintDBDescription dbDescription,
		AbstractDBEntryCtrl dbEntryCtrl,
		TransactionObjectManager tom) {
		// The dialog is modal (third argument true), which is what makes setVisible(true) in
		// showDialog block.
		super(frame, title, true);
		this.tom= tom;
		// tom is assigned first because setDbDescription calls getDBKeyAttributeType(tom).
		// dbEntryCtrl is set afterwards and may be null; its uses below check for that.
		setDbDescription(dbDescription);
		this.dbEntryCtrl= dbEntryCtrl;
	}
	/**
	 * Methode invoked when some action occurs.
	 *
	 * @param event event the <code>ActionEvent</code> object
	 * @see java.awt.event.Action
	 */
	public void actionPerformed(ActionEvent event) {

		// An action from one of the text fields matches neither button and is ignored here.
		if (event.getSource().equals(cancelButton)) {
			cancelAction();
		}
		if (event.getSource().equals(okButton)) {
			okayAction();
		}
	}
	/**
	 * Puts the label in column 0 and the component across columns 1 to 3 of the given row, gives
	 * the component most of the extra space (weights 0.9 against 0.1), and returns the next free
	 * row.
	 */
	private int addToCenterPanel(
		int row,
		JPanel centerPanel,
		Icon i,
		String label,
		JComponent comp) {

			GridBagConstraints gridConstr= new GridBagConstraints();
		gridConstr.gridx= 0;
		gridConstr.gridy= row;
		gridConstr.gridwidth= 1;
		gridConstr.ipadx= 1;
		gridConstr.ipady= 1;
		gridConstr.insets= new Insets(10, 0, 10, 0);

		gridConstr.anchor= GridBagConstraints.WEST;
		gridConstr.weightx= 0.1;
		gridConstr.weighty= 0.1;
		gridConstr.fill= GridBagConstraints.VERTICAL;

		centerPanel.add(new JLabel(label, i, JLabel.CENTER), gridConstr);
		gridConstr.gridx= 1;
		gridConstr.gridy= row;
		gridConstr.gridwidth= 3;
		gridConstr.ipadx= 1;
		gridConstr.ipady= 1;
		gridConstr.insets= new Insets(10, 10, 10, 10);

		gridConstr.anchor= GridBagConstraints.WEST;
		gridConstr.weightx= 0.9;
		gridConstr.weighty= 0.9;
		gridConstr.fill= GridBagConstraints.HORIZONTAL;
		centerPanel.add(comp, gridConstr);

		row++;
		return row;
	}

	/**
	 * Nulls the result so showDialog returns null. If the controller lists the id typed in the
	 * field among its new ids, that id is removed, so a later duplicate check against that list no
	 * longer rejects it.
	 */
	private void cancelAction() {
		createdDBEntry= null;
		if(idEd!=null&&dbEntryCtrl!=null)
		{
			String entry=idEd.getText();
			if(entry!=null)
			{
				if((entry.length()!=0)&&(dbEntryCtrl.getNewIDs().contains(entry)))
				{
				dbEntryCtrl.getNewIDs().remove(entry);
				}
			}
		}
		setVisible(false);
	}

	/**
	 * Methode invoked when an attribute of the document changes.
	 *
	 * @param event event the <code>DocumentEvent</code> object
	 * @see javax.swing.event.DocumentEvent
	 */
	public void changedUpdate(DocumentEvent event) {
		// Any edit turns the grey suggested id black to mark it as user text; insertUpdate and
		// removeUpdate do the same.
		idEd.setForeground(Color.black);
	}

	/**
	 * Returns true when the dialog must be shown: for any description that is not a DBDescription,
	 * or when a name, customer key or typed id is needed. On this path idT is still 0, so the
	 * reserved check asks whether id 0 lies in the reserved range. Otherwise createdDBEntry is
	 * built here with an id from createUniquePOCID, and the method returns false.
	 */
	private boolean checkIfDialogIsNessesary(){
		int	idT= 0;
		if (dbDescription instanceof DBDescription) {
			DBDescription tempDBDescription= (DBDescription) dbDescription;

			if (isNameIsRelevant()||isNameIsRequired()||isNameIsUnique()||isCustomerKey()||!isIdGenerated()) {
				return true;
			} else {
				if (authorisation) {
					if (tempDBDescription.isReservedId(idT)) {
						return true;
					} else {
						if (isIdGenerated()) {
							idT= TransactionObjectManager.createUniquePOCID(dbDescription, tom);
						}
						createdDBEntry= new NewDBEntryWrapper();
						createdDBEntry.setId(idT);
						return false;
					}
				} else {
					// Without authorisation the entry gets a generated unique id.
					idT= TransactionObjectManager.createUniquePOCID(dbDescription, tom);
					createdDBEntry= new NewDBEntryWrapper();
					createdDBEntry.setId(idT);
					return false;
				}
			}
		} else {
			return true;
		}

	}
	/**
	 * This method checks if all input are valid and makes them available from the outside.
	 *
	 * @return boolean
	 */
	private boolean checkInputValues(MaintDBDescription dbDescriptionT){
		if (dbDescriptionT instanceof DBDescription) {
			return checkInputValuesForDBDescription((DBDescription) dbDescriptionT);
		} else {
			return checkInputValuesForMaintDBDescription(dbDescriptionT);
		}
	}

	/**
	 * Checks run in order: customer key, id, authorisation code, name. The first failure shows a
	 * message and returns false, leaving createdDBEntry partly filled. Only when every check
	 * passes are the id and key added to the controller's lists and the highest group id updated.
	 */
	private boolean checkInputValuesForDBDescription(DBDescription dbDescriptionT){
		String dbKey= null;
		IDBEntry dbEntry= null;
        createdDBEntry= new NewDBEntryWrapper();
		// KEY checking
		if (customerKey) {
			// The key must be non-empty, fit the key attribute's length, and not already be stored
			// or listed among the controller's new keys.
			dbKey= dbKeyEd.getText();
			if ((dbKey == null) || (dbKey.length() == 0))
                return showError(2493,attrTy.getName());


			// The key attribute's data type is cast to StringType, and its length is the limit;
			// with length 8, a 9-character key fails with message 2494.
			StringType stringType = (StringType)dbDescriptionT.getDBKeyAttributeType(tom).getDataType(tom);
			if(dbKey.length()>stringType.getLength()){
                return showError(2494,attrTy.getName());
			}
			if(this.dbEntryCtrl!=null){
			if((tom.selectByGcreKey(dbDescriptionT, dbKey)!=null)||dbEntryCtrl.getNewKeys().contains(dbKey)) {
                return showError(15093,dbKey);
			}
			}
			if (tom.selectByGcreKey(dbDescriptionT, dbKey) != null) {
                return showError(2495,attrTy.getName());
			}
			createdDBEntry.setDbKeyString(dbKey);
		}
		// Id checking
		String newId= "";
		String newIdText= "";
		boolean fromUserInput=false;
		int newIdInt= -1;
		// A typed id must parse as an int, be non-negative and not belong to a stored entry. A
		// generated id uses 1 only for the reserved check below.
		if (!isIdGenerated()) {
			newId= idEd.getText();
			if ((newId == null) || (newId.length() == 0))
                return showError(2485);

			try {
				newIdInt= Integer.parseInt(newId);
			} catch (Exception ex) {
                return showError(2486);

			}

		if(	    (((authorisation) && (authorisationEd.isEditable()))||!authorisation)||
            (authorisation&&!dbDescriptionT.isReservedId(newIdInt))){
			// With a controller present, the typed id must also not be among its new ids. It is
			// remembered so it can be added to that list once every check passes.
			if(dbEntryCtrl!=null)
			{
			if((dbEntryCtrl.getNewIDs().contains(newId))){
                return showError(2488);
			}
			fromUserInput=true;
			newIdText=newId;
			}

		}

			if (newIdInt < 0) {
                return showError(2487);
			}

			dbEntry= (IDBEntry) tom.selectId(dbDescriptionT, newIdInt);
			if (dbEntry != null) {
                return showError(2488);
			}
		} else {
			newIdInt= 1;
		}
		// For a reserved id, the first OK only enables the authorisation field and fails. A super
		// user on a database listed in IOpenSUDBs.SU_DB also gets the code pre-filled from
		// MaintDBDescription.getAuthorisation. The next OK needs a code that
		// checkAuthorisationCode accepts for the id and key.
		if (authorisation) {
			if (dbDescriptionT.isReservedId(newIdInt)) {
				if (authorisationFieldEnabled) {
					String authorisationCode= authorisationEd.getText();
					if ((authorisationCode == null) || (authorisationCode.length() == 0))
                        return showError(2489);


						if (!dbDescriptionT.checkAuthorisationCode(newIdInt, dbKey, authorisationCode)) {
                            return showError(2490);
					}

				} else {
					authorisationFieldEnabled= true;
					authorisationEd.setEnabled(authorisationFieldEnabled);
					authorisationEd.setEditable(authorisationFieldEnabled);
					if (MaintRole.isSuperUser()) {
						if(isDBOpenForSU(dbDescriptionT)){
							String preAuthorisation= MaintDBDescription.getAuthorisation(newIdInt, dbDescriptionT.getIdInt(), dbKey);
							authorisationEd.setText(preAuthorisation);
                            return showError(2500);
                        }
                        else {
                            return showError(2489);
                        }
					}
                    return showError(2489);
				}
			}
		}

		// A generated id is fetched here through getNewId, which skips a reserved range; the 1
		// used above is not stored.
		if (!isIdGenerated()) {


			createdDBEntry.setId(newIdInt);

		} else {
			createdDBEntry.setId(getNewId());
		}
		// The name is kept for the main locale. An empty name passes unless it is required, and
		// uniqueness is checked only for a non-empty name.
		if ((nameIsRelevant) || (nameIsRequired)) {
			createdDBEntry.setLoc(LanguageManager.getMainLocale());
			String name= nameEd.getText();
			if ((name == null) || (name.length() == 0)) {
				if (nameIsRequired) {
					return showError(2491);
				}
			} else {
				if (nameIsUnique) {
					// Without search support, every group entry's main-locale name is compared for
					// an exact match. With it, RexFfs decides within MAX_RESULTS and MIN_QUALITY.
					// A search failure goes to FatalExceptionManager and returns false without an
					// error box.
					if(!searchable){
						// check if name is unique among all groups
						DBEntry dbEntryTempT=null;
						Iterator iterator=tom.selectGroup(dbDescription);
						while(iterator.hasNext()){
							dbEntryTempT= (DBEntry)iterator.next();
							String nameT=dbEntryTempT.getName(LanguageManager.getMainLocale());
							if(nameT.equals(name)){
                                return showError(2492);
							}
						}


					}
					else{
						SearchRequest search = new SearchRequest(name,
								tom.getSystemId(),
								dbDescriptionT,
								LanguageManager.getMainLocale(),
								MAX_RESULTS,
								MIN_QUALITY,
								false);
							boolean isDuplicate = false;
						RexFfs rexFfs = new RexFfs();
						try {

							isDuplicate = rexFfs.isDuplicate(search,tom);
						}
						catch (FfsException e) {
							FatalExceptionManager.handle(new CompassFatalException("Error in FFs Search",e));
							return	false;
						}
						if(isDuplicate){
                            return showError(2492);
						}
					}
				}
			}
			createdDBEntry.setName(name);
		}
        if (fromUserInput) {
		    dbEntryCtrl.getNewIDs().add(newIdText);
        }
		// dbKey is still null when no customer key is used, and that null is what gets added to
		// the controller's new keys.
		if (dbEntryCtrl != null) {
			dbEntryCtrl.getNewKeys().add(dbKey);
		}
		// This runs during validation, before the dialog closes, so it has already happened even
		// if the caller later drops the result.
		DatabaseAccessManager.getDatabaseAccessManager(tom.getSystemId())
			.updateTableWithHighestGroupID(
			dbDescriptionT,
			createdDBEntry.getId());
		 return true;
	}

	/**
	 * For a plain MaintDBDescription an id must always be typed: a non-negative int not used by a
	 * stored entry. It also needs a code that checkAuthorisationCode accepts with key "0", since
	 * dbKeyInt stays 0. The first OK only enables the authorisation field and fails.
	 */
	private boolean checkInputValuesForMaintDBDescription(MaintDBDescription dbDescriptionT){
		int newIdInt= -1;
		int dbKeyInt= 0;
		MaintDBEntry dbEntry= null;
        createdDBEntry= new NewDBEntryWrapper();
		// Id checking
		String newId= idEd.getText();
		if ((newId != null) && (newId.length() != 0)) {

			try {
				newIdInt= Integer.parseInt(newId);
			} catch (Exception ex) {
                return showError(2486);
			}

			if (newIdInt < 0) {
                return showError(2487);
			}

			dbEntry= (MaintDBEntry) tom.selectId(dbDescriptionT, newIdInt);
			if (dbEntry != null) {
                return showError(2488);
			}
		} else {
            return showError(2485);

		}
		if(!authorisationFieldEnabled) {
			authorisationFieldEnabled= true;
			authorisationEd.setEnabled(authorisationFieldEnabled);
			authorisationEd.setEditable(authorisationFieldEnabled);
            return showError(2489);
		}
		else{
		String authorisationCode= authorisationEd.getText();
		if ((authorisationCode == null) || (authorisationCode.length() == 0))
        {
            return showError(2489);
        }

		if(!dbDescriptionT.checkAuthorisationCode(newIdInt, String.valueOf(dbKeyInt), authorisationCode))
        {
            return showError(2490);
		}
		}

		createdDBEntry.setId(newIdInt);
		DatabaseAccessManager.getDatabaseAccessManager(tom.getSystemId())
			.updateTableWithHighestGroupID(
			dbDescriptionT,
			newIdInt);
        return true;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}
	public MaintDBDescription getDbDescription() {
		return dbDescription;
	}
	public JTextField getIdEd() {
		return idEd;
	}
	public JTextField getNameEd() {
		return nameEd;
	}

	/**
	 * Gets a unique id from createUniquePOCID. If the description has a reserved range (start
	 * inclusive, end exclusive), an id inside it is moved to the end. Example: start 100, end 200,
	 * fresh id 150 means createUniquePOCID is called with the gap 50 and 200 is returned. A start
	 * or end of -1 means no range. Any other description type gives -1.
	 */
	private int getNewId() {
		int returnI=-1;
		int gId=-1;
		DBDescription tempDBDescription=null;
		if (dbDescription instanceof DBDescription) {
			tempDBDescription= (DBDescription) dbDescription;
			returnI= TransactionObjectManager.createUniquePOCID(dbDescription, tom);
            gId = tempDBDescription.getReservedEnd();
            int gIdA = tempDBDescription.getReservedStart();

			if(gId==-1) return returnI;
			if(gIdA==-1) return returnI;

    		// skip the reserved range
    		if(returnI<gId&&returnI>=gIdA)
    		{
    			TransactionObjectManager.createUniquePOCID(dbDescription, gId-returnI,tom);
    			returnI=gId;
    		}
           }
		return returnI;
	}
	public JButton getOkButton() {
		return okButton;
	}
	/**
	 * Builds only the fields the flags ask for, each on the next grid row. The id field is
	 * pre-filled in grey with a suggested id from getNewId. The authorisation row comes last, so
	 * its returned row number is not kept.
	 */
	private void init() {
		JLabel headLine= new JLabel(CP.getText(2482));

		JPanel titlePanel= new JPanel();
		titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 5));
		titlePanel.add(headLine);

		JPanel centerPanel= new JPanel();
		centerPanel.setLayout(new GridBagLayout());

        int	row=0;

		if (!idGenerated) {
			idEd= new JTextField(20);
			row=addToCenterPanel(
				row,
				centerPanel,
				CP.getIcon(372),
				CP.getText(2483),
				idEd);
			idEd.addActionListener(this);
			String generatedID= getNewId() + "";
			idEd.setForeground(Color.lightGray);
			idEd.setText(generatedID);
			idEd.setEditable(true);
			idEd.getDocument().addDocumentListener(this);
		}
		if (nameIsRelevant || nameIsRequired) {
			nameEd= new JTextField("", 20);
			row=addToCenterPanel(
				row,
				centerPanel,
				CP.getIcon(455),
				CP.getText(4021),
				nameEd);
			nameEd.addActionListener(this);
		}
		if(customerKey){
			dbKeyEd= new JTextField(20);
			row=addToCenterPanel(
				row,
				centerPanel,
				CP.getIcon(515),
				attrTy.getName(),
				dbKeyEd);
			dbKeyEd.addActionListener(this);
		}
		if (authorisation) {
			authorisationEd= new JTextField(20);
			addToCenterPanel(
				row,
				centerPanel,
				CP.getIcon(506),
				CP.getText(2481),
				authorisationEd);
			authorisationEd.setEnabled(authorisationFieldEnabled);
			authorisationEd.setEditable(authorisationFieldEnabled);
			authorisationEd.addActionListener(this);
		}

		JPanel southPanel= new JPanel();
		southPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		okButton= new JButton(CP.getText(2266), CP.getIcon(359));
		okButton.setSelected(true);
		okButton.addActionListener(this);
		cancelButton= new JButton(CP.getText(2267), CP.getIcon(292));
		cancelButton.addActionListener(this);
		southPanel.add(okButton);
		southPanel.add(cancelButton);
		// OK is made the root pane's default button.
		this.getRootPane().setDefaultButton(okButton);

		JPanel contentPanel= (JPanel) this.getContentPane();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(titlePanel, BorderLayout.NORTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(southPanel, BorderLayout.SOUTH);
		this.setContentPane(contentPanel);

		// Registered so that closing the window runs cancelAction.
		addWindowListener(this);

	}
	/**
	 * Methode invoked when an insert occurs.
	 *
	 * @param event event the <code>DocumentEvent</code> object
	 * @see javax.swing.event.DocumentEvent
	 */
	public void insertUpdate(DocumentEvent event) {
		idEd.setForeground(Color.black);
	}

	public boolean isAuthorisation() {
		return authorisation;
	}
	public boolean isCustomerKey() {
		return customerKey;
	}

	/**
	 * Checks whether the database is open for super users.
	 * @param dbDescriptionT
	 * @return boolean
	 */
	private boolean isDBOpenForSU(DBDescription dbDescriptionT) {
		// binarySearch needs sorted input, so the array is sorted in place before every search,
		// which reorders the shared IOpenSUDBs.SU_DB array.
		Arrays.sort(IOpenSUDBs.SU_DB);
		  return (Arrays.binarySearch(IOpenSUDBs.SU_DB, dbDescriptionT.getIdInt())>=0);

	}

	public boolean isIdGenerated() {
		return idGenerated;
	}

	public boolean isNameIsRelevant() {
		return nameIsRelevant;
	}
	public boolean isNameIsRequired() {
		return nameIsRequired;
	}
	public boolean isNameIsUnique() {
		return nameIsUnique;
	}
	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * Does nothing without a description. On failure the dialog stays open and focus goes to the
	 * id field, or to the name field when there is no id field.
	 */
	private void okayAction() {


		if (dbDescription != null) {
			if (checkInputValues(dbDescription)) {
				setVisible(false);
			} else {
                if (idEd != null)
                    idEd.requestFocus();
                else if (nameEd != null)
                    nameEd.requestFocus();
			}
		}
	}

	/**
	 * Methode invoked when an remove occurs.
	 *
	 * @param event event the <code>DocumentEvent</code> object
	 * @see javax.swing.event.DocumentEvent
	 */
	public void removeUpdate(DocumentEvent event) {
		idEd.setForeground(Color.black);
	}
	public void setAuthorisation(boolean b) {
		authorisation= b;
	}
	public void setCustomerKey(boolean b) {
		customerKey= b;
	}
	/**
	 * authorisation ends up false only when the reserved start is -1 and the end is not. It is
	 * true in every other case, including every non-DBDescription. attrTy is kept for the key
	 * field label and the key error messages.
	 */
	public void setDbDescription(MaintDBDescription dbDescription) {
		this.dbDescription = dbDescription;
		if (this.dbDescription instanceof DBDescription) {
			DBDescription tempDBDescription= (DBDescription) this.dbDescription;
			setIdGenerated(tempDBDescription.isEntryIDGenerated());
			setNameIsRelevant(tempDBDescription.isNameRelevant());
			setNameIsRequired(tempDBDescription.isNameRequired());
			setSearchable(tempDBDescription.isSearchable());
			setNameIsUnique(tempDBDescription.isNameUnique());
			if(tempDBDescription.getReservedEnd()==-1)
				setAuthorisation(true);
			else if(tempDBDescription.getReservedStart()==-1)
				setAuthorisation(false);
			else
				setAuthorisation(true);
			attrTy= tempDBDescription.getDBKeyAttributeType(tom);
			if(attrTy!=null)
				setCustomerKey(true);
			else
				setCustomerKey(false);
		}
		else{
			setAuthorisation(true);
		}
	}


	public void setIdGenerated(boolean b) {
		idGenerated= b;
	}

	public void setNameIsRelevant(boolean b) {
		nameIsRelevant= b;
	}
	public void setNameIsRequired(boolean b) {
		nameIsRequired= b;
	}
	public void setNameIsUnique(boolean b) {
		nameIsUnique= b;
	}
	public void setSearchable(boolean b) {
		searchable= b;
	}

	/**
	 * When input is needed, setVisible(true) blocks until a successful OK, a cancel or a window
	 * close. The wrapper then holds the accepted values, or null after a cancel.
	 */
	public NewDBEntryWrapper showDialog() {
		if(!checkIfDialogIsNessesary()) {
			return createdDBEntry;
		}
		init();
		setResizable(true);
		pack();
		Session.centerWindow(this);
		setVisible(true);
		dispose();
		return createdDBEntry;
	}

    /**
     * Both overloads always return false so validators can end with return showError(...). The
     * second puts the parameter before the message text.
     */
    private boolean showError(int key){
        JOptionPane.showMessageDialog(this,
                                      CP.getText(key),
                                      CP.getText(2496),
                                      JOptionPane.ERROR_MESSAGE);
        return false;
    }

    private boolean showError(int key, String parameter){
        JOptionPane.showMessageDialog(this,
                                      parameter+" "+CP.getText(key),
                                      CP.getText(2496),
                                      JOptionPane.ERROR_MESSAGE);
        return false;
    }

	/**
	 * Invoked in order to notify that the window has been activated
	 * @param _evt The event
	 */
	public void windowActivated(WindowEvent _evt) {
	};

	/**
	 * Invoked in order to notify that the window has been closed
	 * @param _evt The event
	 */
	public void windowClosed(WindowEvent _evt) {
	};

	/**
	 * Invoked in order to notify that the window needs to be closed
	 * @param _evt The event
	 */
	public void windowClosing(WindowEvent _evt) {
		cancelAction();
	}

	/**
	 * Invoked in order to notify that the window has been deactivated
	 * @param _evt The event
	 */
	public void windowDeactivated(WindowEvent _evt) {
	};
	/**
	 * Invoked in order to notify that the window has been deiconified
	 * @param _evt The event
	 */
	public void windowDeiconified(WindowEvent _evt) {
	};
	/**
	 * Invoked in order to notify that the window has been iconified
	 * @param _evt The event
	 */
	public void windowIconified(WindowEvent _evt) {
	};

	/**
	 * Invoked in order to notify that the window has been openend
	 * @param _evt The event
	 */
	public void windowOpened(WindowEvent _evt) {
	};

	

	/**
	 * idGenerated decides whether an id field is built and whether the id comes from getNewId.
	 */
	private boolean idGenerated= false;
	private JTextField nameEd= null;

    /**
     * Replaced at the start of each validation attempt and nulled by cancel; showDialog returns
     * it.
     */
    private NewDBEntryWrapper createdDBEntry= null;
	private DBKeyAttributeType attrTy=null;


	private static final int GEN_NUMBER=1;

	/**
	 * Controller whose getNewIDs and getNewKeys lists hold the ids and keys accepted by earlier
	 * dialogs; may be null.
	 */
	private AbstractDBEntryCtrl dbEntryCtrl=null;
}
