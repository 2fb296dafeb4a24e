/*
 * Supplies one of six fixed lists of localized relation type names, chosen by an Integer code, to
 * the inherited selection list. The names and lists are built once at class initialization and
 * shared by every instance. setModel only swaps which list is shown.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

/**
 * View for selecting the type of a new relation in a UIGroupNode. 
 */
public class RelationTypeSelectionView extends AbstractSelectionView
{
    /**
     * Codes accepted by setModel. 1 to 5 pick the matching model, and 0, like any other value,
     * falls to the default model.
     */
    public static Integer DEFAULT_MODEL_TYPE          = new Integer( 0 );
    public static Integer ONE_TO_ONE_MODEL_TYPE       = new Integer( 1 );
    public static Integer ONE_TO_NONE_MODEL_TYPE      = new Integer( 2 );
    public static Integer INPUT_GROUP_DEFAULT_MODEL_TYPE = new Integer( 3 );
    public static Integer INPUT_GROUP_DEFAULT_INLINE_MODEL_TYPE = new Integer( 4 );
    public static Integer INLINE_GROUP_SUB_LEVEL_MODEL_TYPE = new Integer( 5 );

    /**
     * These models are shared: the same list object appears in every instance, so adding or
     * removing an entry changes it everywhere.
     */
    private static DefaultListModel DEFAULT_MODEL           = new DefaultListModel();
    private static DefaultListModel ONE_TO_ONE_MODEL        = new DefaultListModel();
    private static DefaultListModel ONE_TO_NONE_MODEL       = new DefaultListModel();
    private static DefaultListModel INPUT_GROUP_DEFAULT_MODEL = new DefaultListModel();
    private static DefaultListModel INPUT_GROUP_DEFAULT_INLINE_MODEL = new DefaultListModel();
    private static DefaultListModel INLINE_GROUP_SUB_LEVEL_MODEL = new DefaultListModel();
    
    /**
     * The texts are fetched once, in the main locale current at class loading.
     */
    private static String DEFAULT_WITH_SCREEN    = 
        CP.getMaintenanceText(1002, 16032, LanguageManager.getMainLocale());
    private static String DEFAULT_WITHOUT_SCREEN = 
        CP.getMaintenanceText(1002, 16033, LanguageManager.getMainLocale());
    private static String HIDDEN                 = 
        CP.getMaintenanceText(1002, 16034, LanguageManager.getMainLocale());
    private static String INLINE                 = 
        CP.getMaintenanceText(1002, 16035, LanguageManager.getMainLocale());
    private static String PSEUDO_INLINE          =
        CP.getMaintenanceText(1002, 16037, LanguageManager.getMainLocale());
    private static String UNIFIER                =
        CP.getMaintenanceText(1002, 16036, LanguageManager.getMainLocale());
    private static String TITLE                  =
        CP.getMaintenanceText(1002, 16050, LanguageManager.getMainLocale());

    static {
        // Static initializers run in textual order, so the strings above are already set here.
        // Moving them below this block would add null entries.
        DEFAULT_MODEL.addElement( DEFAULT_WITH_SCREEN);
        DEFAULT_MODEL.addElement( DEFAULT_WITHOUT_SCREEN );
        DEFAULT_MODEL.addElement( HIDDEN );
        DEFAULT_MODEL.addElement( UNIFIER );
        
        // One-to-one adds the inline option to the four default entries, while one-to-none below
        // adds pseudo-inline instead.
        ONE_TO_ONE_MODEL.addElement( DEFAULT_WITH_SCREEN);
        ONE_TO_ONE_MODEL.addElement( DEFAULT_WITHOUT_SCREEN );
        ONE_TO_ONE_MODEL.addElement( HIDDEN );
        ONE_TO_ONE_MODEL.addElement( UNIFIER );
        ONE_TO_ONE_MODEL.addElement( INLINE );
        
        ONE_TO_NONE_MODEL.addElement( DEFAULT_WITH_SCREEN);
        ONE_TO_NONE_MODEL.addElement( DEFAULT_WITHOUT_SCREEN );
        ONE_TO_NONE_MODEL.addElement( HIDDEN );
        ONE_TO_NONE_MODEL.addElement( UNIFIER );
        ONE_TO_NONE_MODEL.addElement( PSEUDO_INLINE );
        
        // The input group and inline sub-level models offer only the unifier and inline options.
        INPUT_GROUP_DEFAULT_MODEL.addElement( UNIFIER );
        INPUT_GROUP_DEFAULT_INLINE_MODEL.addElement( UNIFIER );
        INPUT_GROUP_DEFAULT_INLINE_MODEL.addElement( INLINE );
        INLINE_GROUP_SUB_LEVEL_MODEL.addElement( INLINE );

    }


    public RelationTypeSelectionView(final JFrame frame) {
        super(frame, TITLE);
    }

    public void setModel(Object obj) {
        // The argument is unboxed, so a non-Integer throws ClassCastException and null throws
        // NullPointerException. For example, ONE_TO_NONE_MODEL_TYPE (2) shows five entries ending
        // with the pseudo-inline text.
        switch ((Integer) obj) {
            case 1:
                list.setModel(ONE_TO_ONE_MODEL);
                break;
            case 2:
                list.setModel(ONE_TO_NONE_MODEL);
                break;
            case 3:
                list.setModel(INPUT_GROUP_DEFAULT_MODEL);
                break;
            case 4:
                list.setModel(INPUT_GROUP_DEFAULT_INLINE_MODEL);
                break;
            case 5:
                list.setModel(INLINE_GROUP_SUB_LEVEL_MODEL);
                break;
            default:
                list.setModel(DEFAULT_MODEL);
                break;
        }
    }
}
