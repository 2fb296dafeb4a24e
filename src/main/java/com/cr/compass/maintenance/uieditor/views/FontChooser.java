/*
 * Lets the user pick a font family, a size from 8 to 24 and bold or italic, shows the choice on a
 * Canvas preview, and on OK stores it as the default font of a language through a
 * TransactionObjectManager. The constructors only keep the tom and an optional locale, so init
 * must run before the dialog is shown: it builds the layout, wires the listeners and loads the
 * language's current font. Control changes go through itemStateChanged to the preview. OK goes
 * through okAction, which reuses or creates a UIFontDescription, links it to the Language and
 * commits. Cancel and closing the window only hide the dialog.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.Language;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * FontChooser ermoeglicht die Auswahl eines Fonts aus dem Fontpool
 *
 */

public class FontChooser extends JDialog implements ItemListener, ActionListener, WindowListener
{

    private static final String TEST_MESSAGE = CP.getText(5343);
    private String DIALOG_TITLE = CP.getText(5344);
    private static final String BORDER_TITLE = CP.getText(5345);
    private static final String BOLD_TEXT = CP.getText(5346);
    private static final String ITALIC_TEXT = CP.getText(5347);

    /**
     * Lists the family names of the installed fonts, localized for the main locale; the selected
     * entry is the name later stored in the font description.
     */
    private JComboBox fonts = new JComboBox(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(LanguageManager.getMainLocale()));
    private JComboBox sizes = new JComboBox();
    private JRadioButton bold = new JRadioButton();
    private JRadioButton italic = new JRadioButton();
    private JButton okButton = new JButtonMultiLang((short)2266, 359);
    private JButton cancelButton = new JButtonMultiLang((short)2267, 292);

    private JPanel controls = new JPanel();
    private JPanel buttons = new JPanel();

    private Canvas canvas = new Canvas(TEST_MESSAGE);

    /**
     * Persistence context used by findOrCreateFontDesc, the Language lookup and the final commit.
     */
    private TransactionObjectManager tom = null;

    private SourceType sourceType = null;
    private Locale localeToEdit = null;
    /**
     * True only when the locale constructor was used; it selects the locale-specific title in init
     * and gates the loading of the current font in setValues.
     */
    private boolean localeToEditFlg = false;

    /**
     * Sets no locale, so localeToEdit stays null for okAction and setValues loads nothing.
     */
    public FontChooser(TransactionObjectManager aTom)
    {
        tom = aTom;
    }

    public FontChooser(TransactionObjectManager aTom, Locale localeToEdit)
    {
        tom = aTom;
        this.localeToEdit = localeToEdit;
        localeToEditFlg = true;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Dispatches on the command strings that init assigns to the two buttons.
        if (e.getActionCommand().equals("OK"))
        {
            okAction();
        }
        else
            if (e.getActionCommand().equals("CANCEL"))
            {
                cancelAction();
            }
    }

    private void cancelAction()
    {
        this.setVisible(false);
    }

    /**
     * <code>findOrCreateFontDesc</code> searches for the given font parameters withing the specified
     * tom and creates them if they do not exist.
     *
     * @param tom The tom to work with.
     * @param newFont The font to get name, size, style from.
     * @return The stored or created font description.
     */
    public static UIFontDescription findOrCreateFontDesc(TransactionObjectManager tom, Font newFont)
    {
        // Font.getStyle uses the same bit values as the style ints stored here, for example BOLD
        // is 1 and ITALIC is 2.
        return findOrCreateFontDesc(
            tom,
            newFont.getName(),
            newFont.getStyle(),
            newFont.getSize());
    }

    /**
     * <code>findOrCreateFontDesc</code> searches for the given font parameters withing the specified
     * tom and creates them if they do not exist.
     *
     * @param tom The tom to work with.
     * @param fontName The font name to search for.
     * @param fontSize The font size to search for.
     * @param fontStyle The font style to search for.
     * @return The stored or created font description.
     */
    public static UIFontDescription findOrCreateFontDesc(
        TransactionObjectManager tom,
        String fontName,
        int fontStyle,
        int fontSize)
    {
        // Loads every stored font description and scans them in order, stopping at the first whose
        // name, style and size all match, so a pool that holds duplicates always returns the
        // earliest one.
        MaintArrayList tmpFontDescrs = new MaintArrayList(tom.selectGroup(POC.UIFONTDESCR));
        UIFontDescription tmpFontDescr = null;
        // search for the font description
        for (int i = 0; i < tmpFontDescrs.size() && tmpFontDescr == null; i++)
        {
            UIFontDescription tmpFontDescr1 = (UIFontDescription)tmpFontDescrs.get(i);

            if (tmpFontDescr1.equalsWithContent(fontName, fontStyle, fontSize))
            {
                tmpFontDescr = tmpFontDescr1;
            }
        }

        // create it if necessary
        if (tmpFontDescr == null)
        {
            // The new description only lives in the tom's transaction; it is persisted when the
            // caller commits, as okAction does.
            tmpFontDescr = (UIFontDescription)tom.createPersistentObject(POC.UIFONTDESCR);

            tmpFontDescr.setFontName(fontName);
            tmpFontDescr.setFontSize(fontSize);
            tmpFontDescr.setFontStyle(fontStyle);
        }

        // return it
        return tmpFontDescr;
    }

    /**
     * Initialisiert den FontChooser
     *
     */
    public void init()
    {
        // With a locale the title is the localized prefix followed by the locale's display text.
        if (localeToEditFlg)
        {
         this.setTitle(CP.getText(5361)+" "+CP.getLocaleText(localeToEdit));   
        }
        else 
        {
            this.setTitle(DIALOG_TITLE );
        }

        initPreviewArea();
        initControls();
        initButtons();

        // setValues must run after initControls: the controls exist and their item listeners are
        // attached, so selecting the stored values also refreshes the preview.
        setValues();

        getContentPane().add(controls, "North");
        getContentPane().add(canvas, "Center");
        getContentPane().add(buttons, "South");

        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        addWindowListener(this);

        pack();
        Session.centerWindow(this);
    }

    private void initButtons()
    {
        buttons.add(okButton);
        buttons.add(cancelButton);
    }

    private void initControls()
    {
        // Adds the sizes 8 through 24 as strings; itemStateChanged and okAction parse the selected
        // string back with Integer.parseInt.
        for (int i = 8; i < 25; i++)
        {
            sizes.addItem(i + "");
        }
        ((FlowLayout)controls.getLayout()).setHgap(10);
        controls.add(fonts);
        controls.add(sizes);
        controls.add(new JLabel(BOLD_TEXT));
        controls.add(bold);
        controls.add(new JLabel(ITALIC_TEXT));
        controls.add(italic);
        // One listener serves all four controls, so a change to any of them recomputes the
        // preview.
        sizes.addItemListener(this);
        fonts.addItemListener(this);
        bold.addItemListener(this);
        italic.addItemListener(this);
    }

    private void initPreviewArea()
    {
        canvas.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
    }

    /**
     * Updates the preview font.
     *
     * @param e - ItemEvent is fired if the state of the font controls changes
     */
    public void itemStateChanged(ItemEvent e)
    {
        // The family and size are read from the combos on every event, whichever control fired it.
        String fontName = (String)fonts.getSelectedItem();
        int fontSize = Integer.parseInt((String)sizes.getSelectedItem());
        int fontStyle = 0;

        // The style counts only the radio button that fired the event. Ticking bold gives style 1
        // and clears italic, and ticking italic gives 2 and clears bold, so the preview never
        // combines them. A change of family or size, or an untick, previews the plain style 0.
        if (e.getSource() == bold)
        {
            if (bold.isSelected())
            {
                fontStyle += 1;
                if (italic.isSelected())
                {
                    // setSelected fires a nested itemStateChanged for the italic button, which
                    // previews a plain font first; the outer call then overwrites it with the bold
                    // font below.
                    italic.setSelected(false);
                }
            }
        }

        if (e.getSource() == italic)
        {
            if (italic.isSelected())
            {
                fontStyle += 2;
                if (bold.isSelected())
                {
                    bold.setSelected(false);
                }
            }
        }

        // The preview font is replaced on every call, and repaint makes the Canvas redraw its
        // message with it.
        canvas.setFont(fontName, fontStyle, fontSize);
        repaint();
    }

    /**
     * OKAction
    */
    private void okAction()
    {
        String fontName = (String)fonts.getSelectedItem();
        int fontSize = Integer.parseInt((String)sizes.getSelectedItem());
        int fontStyle = 0;

        // Unlike the preview, the stored style adds both bits, so bold and italic together give 3.
        if (bold.isSelected())
        {
            fontStyle += 1;
        }
        if (italic.isSelected())
        {
            fontStyle += 2;
        }

        UIFontDescription newFontDefaultForLang = findOrCreateFontDesc(
            tom,
            fontName,
            fontStyle,
            fontSize);

        // okAction expects the locale constructor; the Language for localeToEdit is looked up and,
        // when none exists, a new one is created, named with the locale's technical name in the
        // main locale.
        Language myLanguage = LanguageManager.getLanguageFromLocale(tom, localeToEdit);
        
        if (myLanguage ==  null)
        {
            myLanguage = (Language)tom.createPersistentObject(POC.LANGUAGE);
            myLanguage.setLocaleString(LanguageManager.getTechnicalName(localeToEdit));
            myLanguage.setName(LanguageManager.getTechnicalName(localeToEdit), LanguageManager.getMainLocale()); 
        }
        // The to-one relation is replaced, so the language keeps exactly one default font, the
        // chosen description.
        tom.updatePersistentToOneRelation(myLanguage, PRC.LANGUAGE_HAS_DEFAULT_FONT, newFontDefaultForLang);

        // One commit persists both a newly created font description and a newly created Language
        // along with the relation.
        tom.commit();

        setVisible(false);
    }

    public void removeActionListener(ActionListener listener)
    {
        okButton.removeActionListener(listener);
        cancelButton.removeActionListener(listener);
    }

    /**
     * Shows the current default font of the edited language.
     */
    private void setValues()
    {
        // Fills the controls from the language's stored default font. Nothing changes when there
        // is no locale, no Language or no default font. A family or size that is not in a combo
        // leaves that combo as it was, since the combos are not editable.
        if (localeToEditFlg)
        {
            // Font setzten
            Language lang = LanguageManager.getLanguageFromLocale(tom, localeToEdit);
            if (lang != null)
            {
                UIFontDescription fontDesc = lang.getDefaultFont(tom);
                if (fontDesc != null)
                {
                    fonts.setSelectedItem(fontDesc.getFontName());
                    sizes.setSelectedItem("" + fontDesc.getFontSize());
                    // The stored style is tested bit by bit, so a style of 3 selects bold and then
                    // italic.
                    if ((fontDesc.getFontStyle() & Font.BOLD) != 0)
                    {
                        bold.setSelected(true);
                    }
                    else
                    {
                        bold.setSelected(false);
                    }
                    if ((fontDesc.getFontStyle() & Font.ITALIC) != 0)
                    {
                        italic.setSelected(true);
                    }
                    else
                    {
                        italic.setSelected(false);
                    }
                }
            }
        }
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
        // Closing, like Cancel, only hides the dialog; nothing is written to the tom.
        cancelAction();
    }

    public void windowClosing(WindowEvent e)
    {
        cancelAction();
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }
}
