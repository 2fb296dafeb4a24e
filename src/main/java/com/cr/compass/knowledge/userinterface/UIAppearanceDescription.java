/*
 * Holds a stored UI appearance record and turns it into "appearance" XML elements for screens. The
 * record keeps alignment, colours, hotkey, fill strategy and a border flag in micro-attribute
 * slots. Font, help reference, icon and tooltip are separate objects linked by relations and read
 * through an object manager. Static factories build fixed default elements without any stored
 * record, while createScreenDescription combines the stored values with the world's proposal error
 * colours, tooltips, help ID, icon and print rules. initFields loads the fields from the
 * container, and each setter writes the same slot before updating its field, so the slot and the
 * field stay in step.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Locale;

public class UIAppearanceDescription extends PersistentObject
{
    /**
     * Code from 0 to 8, turned into a direction name by getAlignmentString; kept in int
     * micro-attribute slot 0.
     */
    private int alignment;

    /**
     * Integer colour written as its decimal string into the backgroundColor attribute; kept in int
     * slot 2.
     */
    private int backgroundColor;

    /**
     * Integer colour written as its decimal string into the foregroundColor attribute; kept in int
     * slot 3.
     */
    private int foregroundColor;

    /**
     * Kept in int slot 1; within this class it is only read by getHotkey and is never written to
     * any XML element.
     */
    private int hotkey;

    /**
     * Code 0 none, 1 vertical, 2 horizontal, 3 both; kept in int slot 4, and any other value makes
     * createScreenDescription write no fillStrategy attribute.
     */
    private int fillStrategy;

    /**
     * Kept in boolean slot 0; in case printing createScreenDescription can still write border
     * false when the owning element suppresses printing.
     */
    private boolean border;

    /**
     * Builds a label appearance with a border set by the flag, fill both, west alignment,
     * foreground 128, a light gray background, enabled state and an empty tooltip. Unless plain is
     * true, it adds the proposal error colours when they are enabled and adds the tooltip
     * attribute again. When the given tooltip is null or empty, that tooltip falls back to
     * maintenance text 1002/16908 in the world's locale.
     */
    public static RexXML createDefaultLabelAppearance(final TransientWorld world, final boolean border,
                                                      final boolean plain, final String toolTipToUse)
    {
        if (JLog.isTraceInfo())
        {
            JLog.info(LogTextConstantsUI.CREATE_EMPTY_APPEARANCE);
        }
        final RexXML ui = new RexXML("appearance");
        ui.setPrettyPrint(true);
        if (border)
        {
            ui.addXMLAttribute("border", "true");
        } else
        {
            ui.addXMLAttribute("border", "false");
        }
        ui.addXMLAttribute("fillStrategy", "both");
        final String alignmentWestString = "west";
        ui.addXMLAttribute("alignment", alignmentWestString);
        ui.addXMLAttribute("foregroundColor", "128");
        ui.addXMLAttribute("backgroundColor", "lightGray");
        ui.addXMLAttribute("disabled", "false");
        ui.addXMLAttribute("toolTip", "");

        // Only non-plain labels touch the world's proposal, so plain callers need no proposal set
        // on the world.
        if (!plain)
        {
            if (world.getProposal().useErrorColours)
            {
                ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour1());
                ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour1());
            }
            // A null tooltip and a zero-length tooltip both select the localized default, so a
            // non-plain label cannot request an empty tooltip.
            String toolTipT = toolTipToUse;
            if (toolTipT == null || toolTipT.length() == 0)
            {
                toolTipT = CP.getMaintenanceText(1002, 16908, world.getCurrentLocale());
            }
            ui.addXMLAttribute("toolTip", toolTipT);
        }
        return ui;
    }

    /**
     * Variant with fill none, an alignment chosen by the caller (null means west) and a
     * caller-chosen foreground. Any negative foreground selects 128: for example,
     * foregroundColorParam 0 writes "0" and -1 writes "128". Non-plain handling is the same as in
     * the four-argument overload.
     */
    public static RexXML createDefaultLabelAppearance(final TransientWorld world, final boolean border,
                                                      final boolean plain, final String toolTipToUse,
                                                      final String alignmentParam, final int foregroundColorParam)
    {
        if (JLog.isTraceInfo())
        {
            JLog.info(LogTextConstantsUI.CREATE_DEFAULT_APPEARANCE);
        }
        final RexXML ui = new RexXML("appearance");
        ui.setPrettyPrint(true);
        if (border)
        {
            ui.addXMLAttribute("border", "true");
        } else
        {
            ui.addXMLAttribute("border", "false");
        }
        ui.addXMLAttribute("fillStrategy", "none");
        if (alignmentParam != null)
        {
            ui.addXMLAttribute("alignment", alignmentParam);
        } else
        {
            final String alignmentWestString = "west";
            ui.addXMLAttribute("alignment", alignmentWestString);
        }
        // Zero is a valid colour here; only values below zero mean "use the default".
        if (foregroundColorParam < 0)
        {
            ui.addXMLAttribute("foregroundColor", "128");
        } else
        {
            ui.addXMLAttribute("foregroundColor", "" + foregroundColorParam);
        }
        ui.addXMLAttribute("backgroundColor", "lightGray");
        ui.addXMLAttribute("disabled", "false");
        ui.addXMLAttribute("toolTip", "");

        if (!plain)
        {
            if (world.getProposal().useErrorColours)
            {
                ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour1());
                ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour1());
            }
            String toolTipT = toolTipToUse;
            if (toolTipT == null || toolTipT.length() == 0)
            {
                toolTipT = CP.getMaintenanceText(1002, 16908, world.getCurrentLocale());
            }
            ui.addXMLAttribute("toolTip", toolTipT);
        }
        return ui;
    }

    /**
     * Minimal appearance holding only border and fillStrategy both. When plain is true nothing
     * more is added, so alignment, colours, disabled state and tooltip are left to whatever reads
     * the element. Otherwise it adds error colours (background colour 1, foreground colour 2) when
     * enabled, plus a tooltip with the same localized fallback as the label factories.
     */
    public static RexXML createEmptyAppearance(final TransientWorld world, final boolean border, final boolean plain,
                                               final String toolTipToUse)
    {
        if (JLog.isTraceInfo())
        {
            JLog.info(LogTextConstantsUI.CREATE_EMPTY_APPEARANCE);
        }
        final RexXML ui = new RexXML("appearance");
        ui.setPrettyPrint(true);
        if (border)
        {
            ui.addXMLAttribute("border", "true");
        } else
        {
            ui.addXMLAttribute("border", "false");
        }
        ui.addXMLAttribute("fillStrategy", "both");

        if (!plain)
        {
            if (world.getProposal().useErrorColours)
            {
                ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour1());
                ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour2());
            }
            String toolTipT = toolTipToUse;
            if (toolTipT == null || toolTipT.length() == 0)
            {
                toolTipT = CP.getMaintenanceText(1002, 16908, world.getCurrentLocale());
            }
            ui.addXMLAttribute("toolTip", toolTipT);
        }
        return ui;
    }

    /**
     * Renders this stored appearance for a screen element. Setting editable to false writes
     * disabled true. Setting forceFillVertical replaces the stored fill strategy with vertical.
     * When ignoreErrorColours is false, world.getProposal() must be non-null, because
     * useErrorColours is read from it without a check. Only the border block checks the proposal
     * for null.
     */
    public RexXML createScreenDescription(final TransientWorld world, final String tooltipStringParam,
                                          final String errorTooltipStringParam, final boolean ignoreErrorColours,
                                          final boolean editable, final boolean labelThenAtLeast,
                                          final boolean initialEditable, final int modeParam,
                                          final boolean forceFillVertical)
    {
        String tooltipString = tooltipStringParam;
        String errorTooltipString = errorTooltipStringParam;
        if (JLog.isTraceInfo())
        {
            JLog.info(4, LogTextConstantsUI.CREATE_APPEARANCE, this);
        }

        final RexXML ui = new QuoteSafeXML("appearance");
        ui.setPrettyPrint(true);
        ui.addXMLAttribute("alignment", getAlignmentString());

        final ObjectManager om = world.getObjectManager();
        // Font attributes appear only when a font relation exists; with no font, the element has
        // no font, fontsize or fontstyle attribute.
        final UIFontDescription fontDesc = getFont(om);
        if (fontDesc != null)
        {
            ui.addXMLAttribute("font", fontDesc.getFontName());
            ui.addXMLAttribute("fontsize", "" + fontDesc.getFontSize());
            ui.addXMLAttribute("fontstyle", fontDesc.getFontStyleAsString());
        }
        if (ignoreErrorColours == false)
        {
            // Labels and mode 2 swap the error colour pair, giving background colour 2 on
            // foreground colour 1. All other cases use background colour 1 with foreground colour
            // 2.
            if (labelThenAtLeast || modeParam == 2)
            {
                if (world.getProposal().useErrorColours)
                {
                    ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour2());
                    ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour1());
                } else
                {
                    // The stored background is written only when it differs from the foreground
                    // and the element is not initially editable. For example, background 12 with
                    // foreground 12 writes only foregroundColor 12, while background 5 with
                    // foreground 0 writes both unless initialEditable is set.
                    if (getBackgroundColor() != getForegroundColor() && !initialEditable)
                    {
                        ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
                    }
                    ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
                }
            } else
            {
                if (world.getProposal().useErrorColours)
                {
                    ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour1());
                    ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour2());
                } else
                {
                    if (getBackgroundColor() != getForegroundColor() && !initialEditable)
                    {
                        ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
                    }
                    ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
                }
            }
            // Null tooltips become empty strings, so both tooltip attributes are present whichever
            // colour branch ran.
            ui.addXMLAttribute("toolTip", tooltipString != null ? tooltipString : "");
            ui.addXMLAttribute("errorToolTip", errorTooltipString != null ? errorTooltipString : "");

        } else
        {
            // With error colours ignored, only the stored colours are used, under the same rule
            // for writing the background, and the proposal is not consulted.
            if (getBackgroundColor() != getForegroundColor() && !initialEditable)
            {
                ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
            }
            ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
            ui.addXMLAttribute("toolTip", tooltipString != null ? tooltipString : "");
            ui.addXMLAttribute("errorToolTip", errorTooltipString != null ? errorTooltipString : "");
        }

        {
            // Only the help reference's name is written, as helpID; with no help relation, the
            // attribute is left out.
            final UIHelpReference uihr = getHelpReference(om);
            if (uihr != null)
            {
                ui.addXMLAttribute("helpID", uihr.getName());
            }
        }
        ui.addXMLAttribute("disabled", Boolean.toString(!editable));
        // The icon is written by the name of the referenced database value; with no icon relation,
        // the attribute is left out.
        final DBReferenceValue iconRef = getIcon(om);
        if (iconRef != null)
        {
            ui.addXMLAttribute("icon", iconRef.getName());
        }
        if (forceFillVertical == false)
        {
            // A stored value outside 0 to 3 matches no case, so the element then carries no
            // fillStrategy attribute at all.
            switch (fillStrategy)
            {
            case 0:
                ui.addXMLAttribute("fillStrategy", "none");
                break;
            case 1:
                ui.addXMLAttribute("fillStrategy", "vertical");
                break;
            case 2:
                ui.addXMLAttribute("fillStrategy", "horizontal");
                break;
            case 3:
                ui.addXMLAttribute("fillStrategy", "both");
                break;
            }
        } else
        {
            ui.addXMLAttribute("fillStrategy", "vertical");
        }

        // The border follows the stored flag, except in case printing. There it is turned off when
        // the element that owns this appearance through its layout is marked suppressPrint. A
        // missing layout or element keeps the border.
        if (isBorder())
        {
            if (world.getProposal() != null && world.getProposal().isCasePrint())
            {
                // Each call to getUsingUILayoutDescription is a separate relation lookup through
                // the object manager, so this condition can query the same relation up to three
                // times.
                if (getUsingUILayoutDescription(om) != null
                        && getUsingUILayoutDescription(om).getUsingUIElementDescription(om) != null
                        && getUsingUILayoutDescription(om).getUsingUIElementDescription(om).suppressPrint)
                {
                    ui.addXMLAttribute("border", "false");
                } else
                {
                    ui.addXMLAttribute("border", "true");
                }
            } else
            {
                ui.addXMLAttribute("border", "true");
            }
        } else
        {
            ui.addXMLAttribute("border", "false");
        }
        return ui;
    }

    /**
     * Overload without the forced vertical fill. When ensureFontIsSet is true and no font relation
     * exists, it falls back to the world's screen font. In test mode no font attributes are
     * written at all, even when a font is known. The colour, tooltip, help, icon, fill and border
     * rules match the other overload.
     */
    public RexXML createScreenDescription(final TransientWorld world, final boolean ensureFontIsSet,
                                          final String tooltipString, final String errorTooltipString,
                                          final boolean ignoreErrorColours, final boolean editable,
                                          boolean labelThenAtLeast, final boolean initialEditable,
                                          final int modeParam)
    {
        if (JLog.isTraceInfo())
        {
            JLog.info(4, LogTextConstantsUI.CREATE_APPEARANCE, this);
        }
        final RexXML ui = new QuoteSafeXML("appearance");
        ui.setPrettyPrint(true);
        ui.addXMLAttribute("alignment", getAlignmentString());
        final ObjectManager om = world.getObjectManager();
        UIFontDescription fontDesc = getFont(om);
        // A related font always takes precedence; the screen font is only tried when requested and
        // nothing is related.
        if (ensureFontIsSet && fontDesc == null)
        {
            fontDesc = world.getScreenFont();
        }
        if (fontDesc != null)
        {
            if (!world.runsInTestMode())
            {
                ui.addXMLAttribute("font", fontDesc.getFontName());
                ui.addXMLAttribute("fontsize", "" + fontDesc.getFontSize());
                ui.addXMLAttribute("fontstyle", fontDesc.getFontStyleAsString());
            }
        }
        if (ignoreErrorColours == false)
        {
            if (labelThenAtLeast || modeParam == 2)
            {
                if (world.getProposal().useErrorColours)
                {
                    ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour2());
                    ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour1());
                } else
                {
                    if (getBackgroundColor() != getForegroundColor() && !initialEditable)
                    {
                        ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
                    }
                    ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
                }
            } else
            {
                if (world.getProposal().useErrorColours)
                {
                    ui.addXMLAttribute("backgroundColor", world.getProposal().getErrorColour1());
                    ui.addXMLAttribute("foregroundColor", world.getProposal().getErrorColour2());
                } else
                {
                    if (getBackgroundColor() != getForegroundColor() && !initialEditable)
                    {
                        ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
                    }
                    ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
                }
            }
            ui.addXMLAttribute("toolTip", tooltipString != null ? tooltipString : "");
            ui.addXMLAttribute("errorToolTip", errorTooltipString != null ? errorTooltipString : "");
        } else
        {
            if (getBackgroundColor() != getForegroundColor() && !initialEditable)
            {
                ui.addXMLAttribute("backgroundColor", Integer.toString(getBackgroundColor()));
            }
            ui.addXMLAttribute("foregroundColor", Integer.toString(getForegroundColor()));
            ui.addXMLAttribute("toolTip", tooltipString != null ? tooltipString : "");
            ui.addXMLAttribute("errorToolTip", errorTooltipString != null ? errorTooltipString : "");
        }

        {
            final UIHelpReference uihr = getHelpReference(om);
            if (uihr != null)
            {
                ui.addXMLAttribute("helpID", uihr.getName());
            }
        }
        ui.addXMLAttribute("disabled", Boolean.toString(!editable));
        final DBReferenceValue iconRef = getIcon(om);
        if (iconRef != null)
        {
            ui.addXMLAttribute("icon", iconRef.getName());
        }
        // Same mapping from code to name as the other overload, with no vertical override; values
        // outside 0 to 3 write nothing.
        switch (fillStrategy)
        {
        case 0:
            ui.addXMLAttribute("fillStrategy", "none");
            break;
        case 1:
            ui.addXMLAttribute("fillStrategy", "vertical");
            break;
        case 2:
            ui.addXMLAttribute("fillStrategy", "horizontal");
            break;
        case 3:
            ui.addXMLAttribute("fillStrategy", "both");
            break;
        }
        if (isBorder())
        {
            if (world.getProposal() != null && world.getProposal().isCasePrint())
            {
                if (getUsingUILayoutDescription(om) != null
                        && getUsingUILayoutDescription(om).getUsingUIElementDescription(om) != null
                        && getUsingUILayoutDescription(om).getUsingUIElementDescription(om).suppressPrint)
                {
                    ui.addXMLAttribute("border", "false");
                } else
                {
                    ui.addXMLAttribute("border", "true");
                }
            } else
            {
                ui.addXMLAttribute("border", "true");
            }
        } else
        {
            ui.addXMLAttribute("border", "false");
        }
        return ui;
    }

    /**
     * Copies across object managers: relations are read from the source manager and created in the
     * destination transaction manager. Tooltip and help reference each get their own deep copy,
     * linked to the new record. Font and icon relations are not deep-copied here; they are passed
     * with the copy configuration to copyRelationsByTypeLocateOrCopyRemoteDestination.
     */
    public Persistent deepCopy(final CopyConfiguration copyConf)
    {
        final ObjectManager oldBodMan = copyConf.getSrcObjectManager();
        final TransactionObjectManager newBodMan = copyConf.getDestObjectManager();
        final UIAppearanceDescription uiad = (UIAppearanceDescription)newBodMan.copyPersistentObject(this, true);

        if (getTooltip(oldBodMan) != null)
        {
            final UITooltipText uitt = (UITooltipText)getTooltip(oldBodMan).deepCopy(copyConf);
            newBodMan.createPersistentRelation(uiad, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, uitt);
        }
        if (getHelpReference(oldBodMan) != null)
        {
            final UIHelpReference uihr = (UIHelpReference)getHelpReference(oldBodMan).deepCopy(copyConf);
            newBodMan.createPersistentRelation(uiad, PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE, uihr);
        }
        newBodMan.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConf, this, uiad,
                                                                   PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR);
        newBodMan.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConf, this, uiad,
                                                                   PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL);
        return uiad;
    }

    /**
     * Copies within one transaction manager: relations are both read and created through
     * newBodMan, so this record's relations must be reachable there. Tooltip and help reference
     * are deep-copied through the same manager. Font and icon links are reproduced on the copy
     * with copyRelationsByType instead of copying their targets here.
     */
    public Persistent deepCopy(final TransactionObjectManager newBodMan)
    {
        final UIAppearanceDescription copy = (UIAppearanceDescription)newBodMan.copyPersistentObject(this, true);
        if (getTooltip(newBodMan) != null)
        {
            final UITooltipText uitt = (UITooltipText)getTooltip(newBodMan).deepCopy(newBodMan);
            newBodMan.createPersistentRelation(copy, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, uitt);
        }
        if (getHelpReference(newBodMan) != null)
        {
            final UIHelpReference uihr = (UIHelpReference)getHelpReference(newBodMan).deepCopy(newBodMan);
            newBodMan.createPersistentRelation(copy, PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE, uihr);
        }
        newBodMan.copyRelationsByType(this, copy, PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR);
        newBodMan.copyRelationsByType(this, copy, PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL);
        return copy;
    }

    public int getAlignment()
    {
        return alignment;
    }

    /**
     * Maps code 0 to center and codes 1 to 8 to the compass directions clockwise from northwest;
     * for example, 3 gives northeast and 8 gives west. Any other code returns an empty string,
     * which createScreenDescription then writes as the alignment attribute.
     */
    public String getAlignmentString()
    {
        switch (alignment)
        {
        case 0:
            return "center";
        case 1:
            return "northwest";
        case 2:
            return "north";
        case 3:
            return "northeast";
        case 4:
            return "east";
        case 5:
            return "southeast";
        case 6:
            return "south";
        case 7:
            return "southwest";
        case 8:
            return "west";
        }
        return "";
    }

    /** Gets alignment of this UIAppearanceDescription localized for given locale.
     * @param bodMan - BodMan to use.
     * @param aLocale - Locale to localize for
     * @return String with alignment */
    public String getAlignmentString(final ObjectManager bodMan, final Locale aLocale)
    {
        // Selects maintenance description 1002, then the entry whose id is 16500 plus the
        // alignment code, and pretty-prints it as one line for the locale. For example, alignment
        // 8 selects entry 16508.
        final MaintDBEntry entry = (MaintDBEntry)bodMan.selectId(
                (MaintDBDescription)bodMan.selectId(POC.MAINTDBDESC, 1002), 16500 + alignment);
        return (PrettyPrintHelper.prettyPrintSingleLine(entry, bodMan, aLocale));
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getFillStrategy()
    {
        return fillStrategy;
    }

    /** Return value of fillstrategy as maintenance string.
     * @param bodMan - BodMan to use
     * @param loc - Locale to localize the value.
     * @return String with localized value of fillstrategy. */
    public String getFillStrategy(final ObjectManager bodMan, final Locale loc)
    {
        // Uses the same lookup scheme as the localized alignment, with base 16800; for example,
        // fillStrategy 2 selects entry 16802.
        final MaintDBEntry entry = (MaintDBEntry)bodMan.selectId(
                (MaintDBDescription)bodMan.selectId(POC.MAINTDBDESC, 1002), 16800 + fillStrategy);
        return (PrettyPrintHelper.prettyPrintSingleLine(entry, bodMan, loc));
    }

    /**
     * Reads the font relation through the given manager; callers in this class treat a null result
     * as "no font".
     */
    public UIFontDescription getFont(final ObjectManager bodMan)
    {
        return (UIFontDescription)bodMan.selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR);
    }

    public int getForegroundColor()
    {
        return foregroundColor;
    }

    /**
     * Reads the help reference relation; createScreenDescription and both deepCopy methods skip it
     * when the result is null.
     */
    public UIHelpReference getHelpReference(final ObjectManager bodMan)
    {
        return (UIHelpReference)bodMan.selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE);
    }

    public int getHotkey()
    {
        return hotkey;
    }

    /**
     * Reads the icon relation; it returns the same relation as getDBReferenceValue.
     */
    public DBReferenceValue getIcon(final ObjectManager bodMan)
    {
        return (DBReferenceValue)bodMan.selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL);
    }

    /**
     * Reads the tooltip relation; it is used by the deepCopy methods but not by
     * createScreenDescription, which takes tooltip strings from its parameters.
     */
    public UITooltipText getTooltip(final ObjectManager bodMan)
    {
        return (UITooltipText)bodMan.selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT);
    }

    /**
     * Slot layout: int 0 alignment, 1 hotkey, 2 background, 3 foreground, 4 fill strategy, and
     * boolean 0 border. The container is handed to the superclass before the reads so that later
     * setters write into this same container.
     */
    @Override
    public void initFields(final MicroAttributesContainer maCont)
    {
        super.setMicroAttributes(maCont);
        alignment = maCont.getInt(0);
        hotkey = maCont.getInt(1);
        backgroundColor = maCont.getInt(2);
        foregroundColor = maCont.getInt(3);
        fillStrategy = maCont.getInt(4);
        border = maCont.getBoolean(0);
    }

    public boolean isBorder()
    {
        return border;
    }

    /**
     * Each setter writes its micro-attribute slot first and then the cached field, using the same
     * slot layout as initFields; changing a slot index in one place without the other would
     * separate stored and cached values.
     */
    public void setAlignment(final int appallign)
    {
        getMicroAttributes().setInt(0, appallign);
        alignment = appallign;
    }

    public void setBackgroundColor(final int bcolor)
    {
        getMicroAttributes().setInt(2, bcolor);
        backgroundColor = bcolor;
    }

    public void setBorder(final boolean border)
    {
        getMicroAttributes().setBoolean(0, border);
        this.border = border;
    }

    public void setFillStrategy(final int fillstrat)
    {
        getMicroAttributes().setInt(4, fillstrat);
        fillStrategy = fillstrat;
    }

    /**
     * Replaces any previous font link through
     * UIElementDescription.setRelationAndRemovePreviousOne, which needs a transaction manager.
     */
    public void setFont(final TransactionObjectManager transBodMan, final UIFontDescription fontDesc)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(transBodMan, this,
                                                             PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR, fontDesc);
    }

    public void setForegroundColor(final int fcolor)
    {
        getMicroAttributes().setInt(3, fcolor);
        foregroundColor = fcolor;
    }

    /**
     * Replaces the previous help reference link by the same helper as setFont.
     */
    public void setHelpReference(final TransactionObjectManager transBodMan, final UIHelpReference uihelpref)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(transBodMan, this,
                                                             PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE, uihelpref);
    }

    public void setHotkey(final int hikey)
    {
        getMicroAttributes().setInt(1, hikey);
        hotkey = hikey;
    }

    /**
     * Replaces the previous icon link by the same helper as setFont.
     */
    public void setIcon(final TransactionObjectManager transBodMan, final DBReferenceValue icon)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(transBodMan, this,
                                                             PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL, icon);
    }

    /**
     * Replaces the previous tooltip link by the same helper as setFont.
     */
    public void setTooltip(final TransactionObjectManager transBodMan, final UITooltipText tooltip)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(transBodMan, this,
                                                             PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, tooltip);
    }

    /**
     * Iterates every record of the appearance pool group held by the given manager.
     */
    public static IIterableIterator<UIAppearanceDescription> uIAppearanceDescriptions(final ObjectManager bodMan)
    {
        return bodMan.selectGroup(POC.UIAPPEARANCEDESCR);
    }

    /**
     * Looks up a single appearance record by its id in the appearance pool group.
     */
    public static UIAppearanceDescription uIAppearanceDescription(final ObjectManager objectManager, final int id)
    {
        return (UIAppearanceDescription)objectManager.selectId(POC.UIAPPEARANCEDESCR, id);
    }

    /**
     * Same icon relation as getIcon.
     */
    public DBReferenceValue getDBReferenceValue(final ObjectManager objectManager)
    {
        return (DBReferenceValue)objectManager
                .selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL);
    }

    /**
     * Same relation as getHelpReference.
     */
    public UIHelpReference getUIHelpReference(final ObjectManager objectManager)
    {
        return (UIHelpReference)objectManager.selectRelatedObject(this,
                                                                  PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE);
    }

    /**
     * Same relation as getTooltip.
     */
    public UITooltipText getUITooltipText(final ObjectManager objectManager)
    {
        return (UITooltipText)objectManager
                .selectRelatedObject(this, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT);
    }

    /**
     * Same relation as getFont.
     */
    public UIFontDescription getUIFontDescription(final ObjectManager objectManager)
    {
        return (UIFontDescription)objectManager.selectRelatedObject(this,
                                                                    PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR);
    }

    /**
     * Follows the layout-has-appearance relation from this appearance's side, with
     * PartnerFrom.singleton() giving the direction, to find the layout that uses it.
     * createScreenDescription goes on from that layout to its element's suppressPrint flag.
     */
    public UILayoutDescription getUsingUILayoutDescription(final ObjectManager objectManager)
    {
        return (UILayoutDescription)objectManager.selectRelatedObject(this,
                                                                      PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR,
                                                                      PartnerFrom.singleton());
    }
}
