/*
 * Shows a small Swing window where the user picks one of the system ids that ObjectManager reports
 * as valid, or types one, since the combo box is editable. The constructor builds and shows the
 * window in one pass: frame setup, then the combo box and its contents, then the buttons. Combo
 * selections flow through SystemIdSelectionComboAction into the systemId field, which getSystemId
 * reads back. Button clicks flow through SystemIdSelectionButtonAction according to their text.
 * readyToExit locks the combo box and the Start button.
 */
package com.cr.compass.util.systemIdSelection;

import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public class SystemIdSelectionFrame extends JFrame {

    private JComboBox comboBox = new JComboBox();

    private JButton ConfirmButton = new JButton();

    private JButton ExitButton = new JButton();

    private JButton StartButton = new JButton();

    private String systemId = null;

    public SystemIdSelectionFrame() {
        this.initGUI();
    }

    /**
     * Ends the whole JVM, not just this window, with status 0.
     */
    protected void buttonActionExit() {
        System.exit(0);
    }

    protected void buttonActionStart() {

    }

    protected void comboAction() {

        // For an editable combo the selected item can be typed text; the cast expects every item
        // to be a String.
        String systemId = (String)this.getComboBox().getSelectedItem();

        setSystemId(systemId);
    }

    private JComboBox getComboBox() {
        return comboBox;
    }

    private JButton getConfirmButton() {
        return ConfirmButton;
    }

    private JButton getExitButton() {
        return ExitButton;
    }

    private JButton getStartButton() {
        return StartButton;
    }

    public String getSystemId() {
        return systemId;
    }

    private void initButton() {
        this.initButtonStart();
        this.initButtonExit();
    }

    private void initButtonExit() {

        JButton button = this.getExitButton();

        button.setBounds( 200, 75, 84, 21 );
        button.addActionListener(new SystemIdSelectionButtonAction(this));
        button.setText("Exit");
        this.getContentPane().add(button);

    }

    private void initButtonStart() {

        // The button labelled "Start" is the ConfirmButton instance; setStartButton then points
        // StartButton at it, so readyToExit disables this visible button.
        JButton button = this.getConfirmButton();

        button.setBounds( 200, 15, 84, 21 );
        button.addActionListener(new SystemIdSelectionButtonAction(this));
        button.setText("Start");
        this.getContentPane().add(button);
        this.setStartButton(button);

    }

    private void initCombo() {

        JComboBox combo = this.getComboBox();

        // Absolute bounds take effect because initFrame gives the content pane a null layout.
        combo.setBounds(20, 15, 124, 24);
        combo.setEditable(true);
        // The listener is registered before initComboContent, so the initial setSelectedIndex(0)
        // already fires comboAction and fills systemId.
        combo.addActionListener(new SystemIdSelectionComboAction(this));
        this.getContentPane().add(this.getComboBox());

        this.initComboContent();

    }

    private void initComboContent() {

        int i = 0;
        Iterator systemIdItr = this.selectExistingSystemIds();

        while (systemIdItr.hasNext()) {

            this.getComboBox().insertItemAt(systemIdItr.next(), i);
            i++;
        }

        // Expects at least one valid id: with an empty list, index 0 is out of range for
        // setSelectedIndex.
        this.getComboBox().setSelectedIndex(0);

    }

    private void initFrame() {

        this.setTitle("System-Ids");
        this.getContentPane().setLayout(null);
        this.setSize(325, 159);

    }

    private void initGUI() {

        this.initFrame();
        this.initCombo();
        this.initButton();
        // Shown last, so the window appears with all components already added.
        this.setVisible(true);

    }

    public static void main(String[] args) {

        new SystemIdSelectionFrame();

    }

    public void readyToExit() {

        JButton startButton = this.getStartButton();
        JComboBox comboBox = this.getComboBox();

        startButton.setEnabled(false);
        comboBox.setEnabled(false);

    }

    private static Iterator selectExistingSystemIds() {

        return ObjectManager.getValidSystemIDs();
    }

    private void setComboBox(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    private void setConfirmButton(JButton confirmButton) {
        ConfirmButton = confirmButton;
    }

    private void setExitButton(JButton exitButton) {
        ExitButton = exitButton;
    }

    private void setStartButton(JButton startButton) {
        StartButton = startButton;
    }

    private void setSystemId(String string) {
        systemId = string;
    }

}
