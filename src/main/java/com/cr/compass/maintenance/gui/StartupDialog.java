/*
 * Runs a login dialog that yields a system ID, user and password for a database connection.
 * showDialog is the entry point. In godMode it may take the credentials from properties, check
 * them with checkUserPwdNoUI and return without showing anything. Otherwise it builds the
 * components with init, if asked to, and shows the dialog. OK or Enter in a text field reads the
 * fields and checks them in checkUserPwd through DatabaseAccessManager.userCanConnect; only
 * success hides the dialog, after which the caller reads getSystemId, getUser and getPwd. Cancel
 * or closing the window ends the process. All labels, messages and fonts come from properties
 * whose keys end in a locale suffix computed once.
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.data.StringWrapperImpl;
import com.cr.compass.maintenance.util.IconManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class StartupDialog extends JDialog implements ActionListener, WindowListener, ItemListener {
  private JButton okButton = null;
  private JComboBox systemCB = null;
  private JTextField userTF = null;
  private JPasswordField pwdPTF = null;
  private JButton cancelButton = null;
  private String systemId = null;
  private String pwd = null;
  private String user = null;
  private String localeString = null; // wird lazy in getStringFromProperty() gefuellt

  // if set, the login data may be taken from the properties instead of the dialog
  private boolean godMode = false;
  /**
   * The system ID passed to showDialog; it is reset to null when it does not match a valid system
   * ID.
   */
  private String godSystem = null;

  /**
   * Only stores parent, title and modality; the components are built by init, through showDialog
   * with needsToBeCreated set to true.
   */
  public StartupDialog(MaintStart parent, String title, boolean modal) {
    super(parent, title, modal);
  }

  public void actionPerformed(ActionEvent e) {
    // Cancel ends the whole process rather than just closing the dialog.
    if(e.getSource() == cancelButton) {
      System.exit(-1);
    }
    // Enter in the user or password field sends "INPUT", so it submits exactly like the OK button.
    if(e.getSource() == okButton || e.getActionCommand().equals("INPUT")) {
      systemId = ((StringWrapperImpl)systemCB.getSelectedItem()).getObject();
      user = userTF.getText();
      pwd = new String(pwdPTF.getPassword());

      // On failure the dialog stays visible for another try. Hiding it returns control from a
      // modal setVisible in showDialog.
      if (checkUserPwd(systemId, user, pwd)) {
        this.setVisible(false);
      }
    }
  }

  private boolean checkUserPwd(String systemId, String user, String pwd) {

    // The OK text of later option panes is taken from properties; any error is ignored and the
    // previous text stays.
    try {

      UIManager.put("OptionPane.okButtonText",getStringFromProperty("maint.optionpane.okbuttontext"));


    }

    catch (Exception e) {
    }

    JLabel label = new JLabel();

    // It uses the same font property as init, so the error message matches the dialog's font.
    Font font = Font.decode(getStringFromProperty("maint.login.font"));
    label.setFont(font);

    // An empty or null user is rejected before the database is contacted.
    if (user == null || user.length() == 0) {
      label.setText(getStringFromProperty("maint.login.nouser"));

      JOptionPane.showMessageDialog(null,
                                    label,
                                getStringFromProperty("maint.login.nousertitle"),
                                JOptionPane.ERROR_MESSAGE);
      return false;

    }

    // Hourglas einschalten
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The wait cursor is shown only while the blocking connection check runs.
    int connectResult = DatabaseAccessManager.userCanConnect(user, pwd, systemId);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // 0 means success; 1 and 2 each show their own message; any other result is refused without a
    // message.
    switch (connectResult) {
      case 0:
        return true;
      case 1:
        label.setText(getStringFromProperty("maint.login.userwrong"));
        JOptionPane.showMessageDialog(null,
            label,
            getStringFromProperty("maint.login.userwrongtitle"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      case 2:
        label.setText(getStringFromProperty("maint.login.databasewrong"));
        JOptionPane.showMessageDialog(null,
            label,
            getStringFromProperty("maint.login.databasewrongtitle"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      default:
        return false;
    }

  }

  /**
   * Checks whether a valid connection with the given user/pwd/systemId can be established or not.
   * Does NOT display any UI!
   *
   * @param systemId the SystemID to be checked
   * @param user     the username to be checked
   * @param pwd      the password to be checked
   * @return true if a valid connection could be established
   */
  private boolean checkUserPwdNoUI(String systemId, String user, String pwd) {

    // Same checks as checkUserPwd without any dialogs; showDialog uses it for the godMode
    // auto-login.
    if (user == null || user.length() == 0) {
      return false;
    }

    // Only result 0 counts as a valid connection.
    switch (DatabaseAccessManager.userCanConnect(user, pwd, systemId)) {
      case 0:        return true;
      default:
        return false;
    }
  }

  public String getPwd() {
    return pwd;
  }

  private String getStringFromProperty(String key) {

    PropertyLoader loader = PropertyLoader.getInstance();
    // The suffix is computed on the first call and cached. For example, language "de" with country
    // "CH" gives "de.CH"; with an empty or missing country it is just "de".
    if (localeString == null) {
      localeString = null;
      String language = loader.getProperty("mainlocale.language");
      String country = loader.getProperty("mainlocale.country");
      if (country == null || country.equals("")) {
        localeString = language;
      } else {
        localeString = language + "." + country;
      }
    }

    // With the suffix "de.CH", the key "maint.login.user" is looked up as
    // "maint.login.user.de.CH".
    return loader.getProperty(key + "." + localeString);
  }

  public String getSystemId() {
    return systemId;
  }

  public String getUser() {
    return user;
  }

  private void init() {
    JPanel content = (JPanel)getContentPane();

    //new font for the entire dialog
    Font font = null;
    String fontString = getStringFromProperty("maint.login.font");

    // Without a font property, the dialog uses the default JLabel font.
    if (fontString != null) {
      font = Font.decode(fontString);
      } else { //Fall back
      //Use standard label font
      font = new JLabel().getFont();
    }

    JPanel mainPanel;

     //create main header to the dialog
     JLabel headerLabel = new JLabel(getStringFromProperty("maint.login.dialogheader"));
     headerLabel.setFont(font);
     mainPanel = new JPanel();
     mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
     mainPanel.add(headerLabel);

    //for the icon before the labels and the labels
     JPanel labelPanel;
     JPanel labelPanel2;
     ImageIcon systemIdIcon = IconManager.setImageIcon(510, getStringFromProperty("maint.login.systemidicon"));
     ImageIcon userIcon = IconManager.setImageIcon(511, getStringFromProperty("maint.login.usericon"));
     ImageIcon pwdIcon = IconManager.setImageIcon(408, getStringFromProperty("maint.login.pwdicon"));

     //components of content Panel
     labelPanel = new JPanel();
     labelPanel.setLayout(new GridLayout(0, 1)); //one column only

     labelPanel.add(new JLabel(systemIdIcon));
     labelPanel.add(new JLabel(userIcon));
     labelPanel.add(new JLabel(pwdIcon));

    JLabel systemIdLabel = new JLabel(getStringFromProperty("maint.login.systemid"));
    systemIdLabel.setFont(font);
    JLabel userLabel = new JLabel(getStringFromProperty("maint.login.user"));
    userLabel.setFont(font);
    JLabel pwdLabel = new JLabel(getStringFromProperty("maint.login.pwd"));
    pwdLabel.setFont(font);

    labelPanel2 = new JPanel();
    labelPanel2.setFont(font);
    labelPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    labelPanel2.setLayout(new GridLayout(0, 1));
    labelPanel2.add(systemIdLabel);
    labelPanel2.add(userLabel);
    labelPanel2.add(pwdLabel);

    Iterator <String> it = ObjectManager.getValidSystemIDs();
    ArrayList <StringWrapperImpl> aliste = new ArrayList<StringWrapperImpl>();
    while (it.hasNext()) {
      String val = it.next();
      aliste.add(new StringWrapperImpl(val));
    }
    Object[] items = aliste.toArray();
    // Arrays.sort on an Object[] uses the items' natural ordering, so StringWrapperImpl must be
    // Comparable; the sorted order also decides which entry is items[0].
    Arrays.sort(items);
    systemCB = new JComboBox(items);

    PropertyLoader loader = PropertyLoader.getInstance();

    systemCB.setFont(font); 

    ToolTipManager.sharedInstance().registerComponent(systemCB);

    // The listener is added after the combo box already holds its first item, so that initial
    // selection fires no event; the godMode block below fills the fields for it.
    systemCB.addItemListener(this);
    userTF = new JTextField();
    userTF.addActionListener(this);
    userTF.setActionCommand("INPUT");
    userTF.setFont(font);
    pwdPTF = new JPasswordField();
    pwdPTF.addActionListener(this);
    pwdPTF.setActionCommand("INPUT");
    pwdPTF.setFont(font);
    JPanel dialogPanel = new JPanel();
    dialogPanel.setLayout(new GridLayout(0, 1));
    dialogPanel.add(systemCB);
    dialogPanel.add(userTF);
    dialogPanel.add(pwdPTF);

    // This must run before setDefaultButton, because it assigns okButton; Enter anywhere in the
    // dialog then triggers OK.
    JPanel buttonPanel = initButtonPanel(font);

    getRootPane().setDefaultButton(okButton);

    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.setLayout(new BorderLayout());
    content.add(mainPanel,BorderLayout.NORTH);
    content.add(labelPanel, BorderLayout.WEST);
    content.add(labelPanel2, BorderLayout.CENTER);
    content.add(dialogPanel,BorderLayout.EAST);
    content.add(buttonPanel, BorderLayout.SOUTH);
    setContentPane(content);

    // In godMode the user and password of the first sorted system are pre-filled; this indexes
    // items[0], so it needs at least one valid system ID.
    if (godMode) {
      //first entry of SystemCombo
      String value = loader.getProperty(items[0].toString() + ".database.user");
      if (value != null) {
        userTF.setText(value);
      }
      value = loader.getProperty(items[0].toString() + ".database.password");
      if (value != null) {
        pwdPTF.setText(value);
      }
    }

    addWindowListener(this);

    pack();

  }

  /**
   * Builds the same OK/Cancel panel as initButtonPanel(Font), but keeps the default button font.
   */
  private JPanel initButtonPanel() {
    JPanel buttonPanel= new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    ImageIcon okIcon;
    ImageIcon cancelIcon;
    okIcon = IconManager.setImageIcon(359, "com/cr/compass/maintenance/images/Check.gif");
    cancelIcon = IconManager.setImageIcon(292, "com/cr/compass/maintenance/images/Delete.gif");
    buttonPanel.add(okButton = new JButton(getStringFromProperty("maint.optionpane.okbuttontext"),okIcon));
    okButton.addActionListener(this);
    okButton.setActionCommand("OK");

    buttonPanel.add(cancelButton = new JButton(getStringFromProperty("maint.optionpane.cancelbuttontext"),cancelIcon));
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("CANCEL");

    return buttonPanel;
  }

  private JPanel initButtonPanel(Font font) {
    JPanel buttonPanel= new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    ImageIcon okIcon;
    ImageIcon cancelIcon;
    okIcon = IconManager.setImageIcon(359, "com/cr/compass/maintenance/images/Check.gif");
    cancelIcon = IconManager.setImageIcon(292, "com/cr/compass/maintenance/images/Delete.gif");
    buttonPanel.add(okButton = new JButton(getStringFromProperty("maint.optionpane.okbuttontext"),okIcon));
    okButton.setFont(font);
    okButton.addActionListener(this);
    okButton.setActionCommand("OK");

    buttonPanel.add(cancelButton = new JButton(getStringFromProperty("maint.optionpane.cancelbuttontext"),cancelIcon));
    cancelButton.setFont(font);
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("CANCEL");

    return buttonPanel;
  }


  /**
   * A selection change fires both a deselect and a select event; both read the current selection,
   * so both give the same result.
   */
  public void itemStateChanged(ItemEvent e) {
    String systemId = ((StringWrapperImpl)systemCB.getSelectedItem()).getObject();

    // Display comment for the system ID
    PropertyLoader loader = PropertyLoader.getInstance();
    // The system's comment property becomes the combo box tooltip; an empty or missing comment
    // clears it.
    String value = loader.getProperty(systemId + ".database.comment");
    if (value != null && value.length() != 0) {
      systemCB.setToolTipText(value);
    } else {
      systemCB.setToolTipText(null);
    }

    // Only properties that exist overwrite the fields, so values from a previous selection stay
    // when the new system has none.
    if (godMode) {
      value = loader.getProperty(systemId + ".database.user");
      if (value != null) {
        userTF.setText(value);
      }
      value = loader.getProperty(systemId + ".database.password");
      if (value != null) {
        pwdPTF.setText(value);
      }
    }
  }

  protected void processWindowEvent(WindowEvent e) {
    // Closing the dialog ends the process instead of hiding it.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(-1);
    } else {
      super.processWindowEvent(e);
    }
  }

  /**
   * Displays the Login window in the MaintStart-Process
   *
   * @param godMode          if this dialog is allowed to use the login params from the properties
   * @param needsToBeCreated if false assumes that dialog exists
   * @param systemIdToBeUsed string containing the SystemID which shall be used during DB Logon
   */
  public void showDialog(boolean godMode, boolean needsToBeCreated, String systemIdToBeUsed) {

    // Stored before init runs, because init and itemStateChanged read godMode.
    this.godMode = godMode;
    this.godSystem = systemIdToBeUsed;

    if(godSystem !=null && godMode) {
      boolean foundSystemId = false;
      int numSystemIDs = 0;
      String lastSystemID = "";
      Iterator<String> it = ObjectManager.getValidSystemIDs();
      while (it.hasNext()) {
        numSystemIDs++;
        lastSystemID = it.next();
        if (lastSystemID.equals(godSystem) && godSystem.length()>0) foundSystemId = true;
      }
      // An empty godSystem is accepted only when exactly one system ID exists, and then that one
      // is used. With IDs {A, B}, "B" matches, while "" or "C" becomes null and the dialog is
      // shown.
      if (godSystem.equals("") && numSystemIDs == 1) {
        godSystem = lastSystemID;
      } else if (!foundSystemId) {
        godSystem = null;
      }

      if (godSystem != null) {
        PropertyLoader loader = PropertyLoader.getInstance();
        String userName = loader.getProperty(godSystem + ".database.user");
        String pw = loader.getProperty(godSystem + ".database.password");
        // A successful auto-login returns without building or showing the dialog; the fields are
        // set so the getters still work.
        if (userName != null && pw != null && userName.length() > 0 &&
            this.checkUserPwdNoUI(godSystem, userName, pw) == true) {
          this.user = userName;
          this.pwd = pw;
          this.systemId = godSystem;
          return;
        }
      }
    }

    // With false, the components from an earlier init are reused; calling init again would add a
    // second set to the content pane.
    if (needsToBeCreated == true) {
      init();
    }

    // If the dialog was created modal, setVisible blocks until a successful login hides it.
    Session.centerWindow(this);
    setVisible(true);
  }

  /**
   * Of the WindowListener callbacks, only windowClosing acts; the others do nothing.
   */
  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    System.exit(-1);
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }
}
