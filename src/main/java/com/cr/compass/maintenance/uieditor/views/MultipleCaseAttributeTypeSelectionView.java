/*
 * Modal dialog that lets the user pick one or more case attribute types from a list drawn as check
 * boxes, then either copy questions or cancel. A caller fills it with setModel and opens it with
 * showDialog, which blocks until the dialog is hidden. Every selection change rebuilds a shared
 * set and passes it to the CopyQuestions controller. OK then runs the copy, while Cancel and
 * closing the window reset the controller. The OK button stays disabled while nothing is selected.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.maintenance.uieditor.controller.actions.CopyQuestions;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own cell renderer, selection listener, button listener and window listener;
 * attachListeners wires these roles to the components.
 */
public class MultipleCaseAttributeTypeSelectionView extends JDialog
                                                   implements
                                                       ListCellRenderer,
                                                       ListSelectionListener,
                                                       ActionListener,
                                                       WindowListener
{
    /**
     * Button captions are looked up once, at class loading, in the main locale current at that
     * moment.
     */
    private static final String OK_BUTTON_TEXT     = CP.getMaintenanceText( 1002,
                                                                            16025,
                                                                            LanguageManager
                                                                                .getMainLocale() );
    private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText( 1002,
                                                                            16064,
                                                                            LanguageManager
                                                                                .getMainLocale() );

    private JLabel              defaultLabel        = new JLabel();

    private JList               list                = new JList();

    private JPanel              questionPanel       = new JPanel();

    /**
     * A single check box is reused for every row: the list stamps it once per cell, so it keeps no
     * per-row state.
     */
    private JCheckBox           checkBox            = new JCheckBox();

    /**
     * Reused for every selection event: valueChanged clears and refills it and passes this same
     * object to copyQuestions each time.
     */
    private Set                 allSelectedCaseAttributeTypes =
                                                        new HashSet(
                                                                37 );

    /**
     * Every button and close handler calls this controller, so it must not be null.
     */
    private CopyQuestions       copyQuestions;

    private JButton             okButton            = new JButton( OK_BUTTON_TEXT,
                                                            CP
                                                                .getIcon( 359 ) );

    private JButton             cancelButton        = new JButton( CANCEL_BUTTON_TEXT,
                                                            CP
                                                                .getIcon( 292 ) );

    private JPanel              buttonPanel         = new JPanel();

    private ComponentHandler    componentHandler     = new ComponentHandler();

    public MultipleCaseAttributeTypeSelectionView(
                                                final JFrame aJFrame,
                                                final CopyQuestions aCopyQuestions )
    {

        // The last argument makes the dialog modal, so setVisible(true) in showDialog does not
        // return until the dialog is hidden.
        super(
               aJFrame,
               CP.getMaintenanceText( 1002,
                                      16193,
                                      LanguageManager
                                          .getMainLocale() )
                                                             + "111",
               true );

        copyQuestions = aCopyQuestions;

        // The panels are filled before they are added to the content pane, and listeners are
        // attached last, once all components exist.
        setupQuestionPanel();
        setupButtonPanel();

        Container c = getContentPane();

        c.add( questionPanel, BorderLayout.CENTER );
        c.add( buttonPanel, BorderLayout.SOUTH );

        attachListeners();

    }

    /**
     * responds to button actions
     * 
     * @param anActionEvent event to handle
     */
    public void actionPerformed(
                                 final ActionEvent anActionEvent )
    {
        // Only the OK and Cancel buttons are registered with this listener, so any source other
        // than Cancel is OK.
        if ( anActionEvent.getSource()
                          .equals( cancelButton ) )
        {
            copyQuestions.reset();
        }
        else
        {
            copyQuestions.copyQuestions();
        }
        // Hiding ends the modal wait in showDialog. Hiding does not fire windowClosing, so the OK
        // path is not followed by a reset.
        setVisible( false );
    }

    private void attachListeners()
    {
        list.addListSelectionListener( this );
        okButton.addActionListener( this );
        cancelButton.addActionListener( this );
        addWindowListener( this );
    }

    public Component getListCellRendererComponent(
                                                   JList aJList,
                                                   Object aObject,
                                                   int anInt,
                                                   boolean anIsSelected,
                                                   boolean aBoolean1 )
    {
        // Every list element must be a CaseAttributeType, or this cast throws ClassCastException
        // while the list paints.
        CaseAttributeType cat = (CaseAttributeType) aObject;
        // The tick mirrors the list's own row selection, so checking a box is simply selecting its
        // row.
        checkBox.setSelected( anIsSelected );
        checkBox.setText( cat
            .getNameOrId( LanguageManager
                .getMainLocale() ) );
        checkBox.setToolTipText( CP.getNamesHTML( cat ) );
        return checkBox;
    }

    public void pack()
    {
        super.pack();
        // defaultLabel is never added to the dialog; it only measures the title text in a label
        // font.
        defaultLabel.setText( getTitle() );
        int titleWith = defaultLabel.getPreferredSize().width;
        titleWith += 100;

        // This only widens the dialog. For example, a title 300 pixels wide gives 400, so a dialog
        // packed to 350 is resized to 400, while one packed to 450 keeps its width.
        if ( titleWith > getSize().width )
        {
            setSize( titleWith, getSize().height );
        }
    }

    public void setModel( List aList )
    {
        // Elements are copied into a fresh model in the list's iteration order. Installing a new
        // model on a JList clears its selection.
        DefaultListModel model = new DefaultListModel();

        for ( Iterator it = aList.iterator(); it.hasNext(); )
        {
            model.addElement( it.next() );
        }

        list.setModel( model );
    }

    private void setupButtonPanel()
    {
        ( (FlowLayout) buttonPanel.getLayout() )
            .setAlignment( FlowLayout.CENTER );
        // JPanel's default layout is FlowLayout, which is why the cast above holds.
        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );
        // OK starts disabled because nothing is selected yet; valueChanged enables it.
        okButton.setEnabled( false );
    }

    private void setupQuestionPanel()
    {
        list.setCellRenderer( this );
        // Fifteen visible rows set the preferred height of the scroll pane, which pack then uses.
        list.setVisibleRowCount( 15 );
        questionPanel.setLayout( new BorderLayout() );
        questionPanel.add( new JScrollPane( list ),
                           BorderLayout.CENTER );
    }

    public void showDialog()
    {

        // Packing first lets the centering work with the final size.
        pack();
        componentHandler.center( this );
        setVisible( true );
    }

    public void valueChanged( ListSelectionEvent aLse )
    {
        JList sourceList = (JList) aLse.getSource();
        Object[] selectedValues = sourceList.getSelectedValues();

        // The set is emptied before the empty-selection check, so deselecting everything leaves it
        // empty.
        allSelectedCaseAttributeTypes.clear();

        int selectedValuesLength = selectedValues.length;

        if ( selectedValuesLength == 0 )
        {
            okButton.setEnabled( false );
            return;
        }
        else
        {
            okButton.setEnabled( true );
        }

        for ( int i = 0; i < selectedValuesLength; i++ )
        {
            allSelectedCaseAttributeTypes
                .add( selectedValues[i] );
        }

        // This is reached only with at least one selected value. For example, three selected rows
        // pass a set of three, while an empty selection returns above without calling the
        // controller.
        copyQuestions
            .setAllSelectedCaseAttributeTypes( allSelectedCaseAttributeTypes );
    }

    public void windowActivated( WindowEvent e )
    {
        componentHandler.windowClosing( e );
    }

    public void windowClosed( WindowEvent e )
    {
        // This runs after the dialog is disposed and resets the controller as well.
        copyQuestions.reset();
        componentHandler.windowClosing( e );
    }

    public void windowClosing( WindowEvent e )
    {
        // Closing through the window's close control resets the controller, just as Cancel does.
        copyQuestions.reset();
        componentHandler.windowClosing( e );
    }

    public void windowDeactivated( WindowEvent e )
    {
        componentHandler.windowClosing( e );
    }

    public void windowDeiconified( WindowEvent e )
    {
        componentHandler.windowClosing( e );
    }

    public void windowIconified( WindowEvent e )
    {
        componentHandler.windowClosing( e );
    }

    public void windowOpened( WindowEvent e )
    {
        componentHandler.windowClosing( e );
    }
}
