/*
 * Modal yes/no question dialog whose title, question text and radio-button action commands are
 * chosen by setModel from one of the question-type constants. It does no handling of its own:
 * callers register listeners through addListener, read yes or no from item events and OK or Cancel
 * from action commands, and switch OK on and off with enableDialog and disableDialog. A third
 * radio button, never shown, sits in the same group and stands for no answer yet. The constructor
 * sets no title or question text, so setModel has to run before showDialog, which blocks while the
 * dialog is visible.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SubscreenQuestionView extends JDialog
{
    
    private static final String OK_BUTTON_TEXT = 
        CP.getMaintenanceText(
                1002,
                16025, 
                LanguageManager.getMainLocale());
    
    private static final String CANCEL_BUTTON_TEXT = 
        CP.getMaintenanceText(
                1002,
                16064, 
                LanguageManager.getMainLocale());
   
    private static final String YES_BUTTON_TEXT = 
        CP.getMaintenanceText(
            1002,
            16074, 
            LanguageManager.getMainLocale());

    private static final String NO_BUTTON_TEXT = 
        CP.getMaintenanceText(
            1002,
            16075, 
            LanguageManager.getMainLocale());
    
    
    /**
     * setModel puts one pair of these on the yes and no buttons, so a listener can read the source
     * button's action command to learn both question and answer, e.g. yes on the hidden question
     * carries HiddenYes.
     */
    public static final String SUB_SCREEN_YES_COMMAND = "SubscreenYes";
    public static final String SUB_SCREEN_NO_COMMAND = "SubscreenNo";
    public static final String UNIFIER_YES_COMMAND = "UnifierYes";
    public static final String UNIFIER_NO_COMMAND = "UnifierNo";
    public static final String HIDDEN_YES_COMMAND = "HiddenYes";
    public static final String HIDDEN_NO_COMMAND = "HiddenNo";
    public static final String RELATEDQUESTIONS_YES_COMMAND = "RelQuestYes";
    public static final String RELATEDQUESTIONS_NO_COMMAND = "RelQuestNo";
    
    private final static String SUB_SCREEN_TEXT = 
        CP.getMaintenanceText(
            1002,
            16076, 
            LanguageManager.getMainLocale());
    
    private final static String UNIFY_TEXT = 
        CP.getMaintenanceText(
            1002,
            16077, 
            LanguageManager.getMainLocale());

    private final static String HIDDEN_TEXT = 
        CP.getMaintenanceText(
            1002,
            16078,
            LanguageManager.getMainLocale());

    private final static String RELATEDQUESTION_TEXT = 
        CP.getMaintenanceText(
            1002,
            16219,
            LanguageManager.getMainLocale());
    
    /**
     * Values for setModel; 0 to 3 each pick a title, question text and pair of commands.
     */
    public final static int SUB_SCREEN_QUESTION = 0;
    public final static int UNIFY_QUESTION = 1;
    public final static int HIDDEN_QUESTION = 2;
    public final static int RELATED_QUESTIONS_QUESTION = 3;
    /**
     * setModel has no case for 4, so passing it only stores the number and leaves the previous
     * wording and commands on screen.
     */
    public final static int DELETE_BUTTON_ONLY_QUESTION = 4;
    
    /**
     * Last value given to setModel, returned unchanged by getModel; before any call it is 0, the
     * value of SUB_SCREEN_QUESTION.
     */
    private int model;
    private JPanel questionPanel = new JPanel();
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel buttonPanel = new JPanel();
    private JPanel radioButtonPanel = new JPanel();
    private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
    private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
    private JRadioButton yesButton = new JRadioButton(YES_BUTTON_TEXT);
    private JRadioButton noButton = new JRadioButton(NO_BUTTON_TEXT);
    /**
     * In the button group but never added to a panel; selecting it turns both yes and no off, so
     * no answer shows.
     */
    private JRadioButton dummyButton = new JRadioButton();
    private JLabel questionTextLabel = new JLabel();
    
    private ComponentHandler componentMover = new ComponentHandler();

    /**
     * This is the constructor of this class. It builds the gui.
     * 
     * @param parent
     *            A Frame.
     */
    public SubscreenQuestionView(Frame parent)
    {
        // No title is passed here; setModel supplies one for questions 0 to 3.
        super(parent, true);
        setupDialog();
    }

    /**
     * An object implementing both interfaces is registered on all four buttons; one implementing
     * neither is ignored without error.
     */
    public void addListener(Object listener)
    {
        if (listener instanceof ItemListener)
        {
            this.yesButton.addItemListener((ItemListener) listener);
            this.noButton.addItemListener((ItemListener) listener);
        }
        
        if (listener instanceof ActionListener)
        {
            this.okButton.addActionListener((ActionListener) listener);
            this.cancelButton.addActionListener((ActionListener) listener);
        }
    }

    /**
     * OK starts disabled in setupDialog and only these two methods change it afterwards, so
     * enabling it is left to the registered listeners.
     */
    public void disableDialog()
    {
        this.okButton.setEnabled(false);
    }

    public void enableDialog()
    {
        this.okButton.setEnabled(true);
    }

    public int getModel()
    {
        return this.model;
    }

    /**
     * Uses the same instanceof tests and buttons as addListener, so passing the same object undoes
     * its registration.
     */
    public void removeListener(Object listener)
    {
        if (listener instanceof ItemListener)
        {
            this.yesButton.removeItemListener((ItemListener) listener);
            this.noButton.removeItemListener((ItemListener) listener);
        }
        
        if (listener instanceof ActionListener)
        {
            this.okButton.removeActionListener((ActionListener) listener);
            this.cancelButton.removeActionListener((ActionListener) listener);
        }
    }

    /**
     * This method sets the data source for this panel. It determines
     * what kind of question will be displayed.
     * @param model
     *      The type of question that will be asked.
     */
    public void setModel(int model)
    {
        this.model = model;
        // Each case sets title, text and commands, then selects the hidden button so an answer
        // from an earlier question does not carry over; e.g. model 2 shows the hidden-question
        // text and gives yes the command HiddenYes.
        switch (model)
        {
            case SUB_SCREEN_QUESTION:
                setTitle(CP.getMaintenanceText(
                        1002,
                        16099, 
                        LanguageManager.getMainLocale()));
                this.questionTextLabel.setText(SUB_SCREEN_TEXT);
                this.yesButton.setActionCommand(SUB_SCREEN_YES_COMMAND);
                this.noButton.setActionCommand(SUB_SCREEN_NO_COMMAND);
                // Selecting the hidden button deselects yes or no through the group, which sends a
                // DESELECTED item event to the registered item listeners.
                this.dummyButton.setSelected(true);
                break;
                
            case UNIFY_QUESTION:
                setTitle(CP.getMaintenanceText(
                        1002,
                        16118, 
                        LanguageManager.getMainLocale()));
                this.questionTextLabel.setText(UNIFY_TEXT);
                this.yesButton.setActionCommand(UNIFIER_YES_COMMAND);
                this.noButton.setActionCommand(UNIFIER_NO_COMMAND);
                this.dummyButton.setSelected(true);
                break;
                
            case HIDDEN_QUESTION:
                setTitle(CP.getMaintenanceText(
                        1002,
                        16100, 
                        LanguageManager.getMainLocale()));
                this.questionTextLabel.setText(HIDDEN_TEXT);
                this.yesButton.setActionCommand(HIDDEN_YES_COMMAND);
                this.noButton.setActionCommand(HIDDEN_NO_COMMAND);
                this.dummyButton.setSelected(true);
                break;
                
            case RELATED_QUESTIONS_QUESTION:
                this.setTitle(CP.getMaintenanceText(
                        1002,
                        16220, LanguageManager.getMainLocale()));
                this.questionTextLabel.setText(RELATEDQUESTION_TEXT);
                this.yesButton.setActionCommand(RELATEDQUESTIONS_YES_COMMAND);
                this.noButton.setActionCommand(RELATEDQUESTIONS_NO_COMMAND);
                this.dummyButton.setSelected(true);
                break;
                
            // Reached for 4 and any unknown value; title, text and commands stay as they were.
            default:
                break;
        }
    }

    private void setupDialog()
    {
        setupQuestionPanel();
        // The question panel is shown through the scroll pane placed in the center of the content
        // pane.
        this.scrollPane.setViewportView(this.questionPanel);
        
        // Create a panel for the okButton
        this.okButton.setEnabled(false); // Disable OK button for now.
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.cancelButton);
        // Listeners tell OK from Cancel by these commands, since addListener gives both buttons
        // the same ActionListener.
        this.okButton.setActionCommand("OK Button pressed");
        this.cancelButton.setActionCommand("CANCEL Button pressed");
        
        getContentPane().add(this.scrollPane, BorderLayout.CENTER);
        getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
    }

    private void setupQuestionPanel()
    {
        this.questionPanel.setLayout(new BorderLayout());
        // The group is local, but the buttons keep a reference to it, so it stays in effect after
        // this method returns.
        ButtonGroup questionGroup = new ButtonGroup();
        
        questionGroup.add(this.yesButton);
        questionGroup.add(this.noButton);
        questionGroup.add(this.dummyButton);
        this.dummyButton.setSelected(true);
        // radioButtonPanel keeps JPanel's default FlowLayout, so its children line up in the order
        // added: label, yes, no.
        this.radioButtonPanel.add(this.questionTextLabel);
        this.radioButtonPanel.add(this.yesButton, BorderLayout.EAST);
        this.radioButtonPanel.add(this.noButton, BorderLayout.EAST);
        this.questionPanel.add(this.radioButtonPanel, BorderLayout.WEST);
    }
    
    public void showDialog()
    {
        // Because the dialog is modal, setVisible(true) returns only after a listener or the
        // window close hides it.
        componentMover.center(this);
        pack();
        setVisible(true);
    }
}
