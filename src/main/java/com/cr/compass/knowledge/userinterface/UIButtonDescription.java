/*
 * Builds the XML for one button in three forms: a "button" for a button row, an "item" for
 * navigation, and a "button" placed on a screen. Each form carries the localized name, the command
 * number and an id. When the TransientWorld is a Screen, the id comes from the command that
 * addCommand registers; otherwise the description's own id is used. Layout or appearance
 * information is then added through inherited helpers. initFields loads the command number and
 * default flag from micro attributes, and the setters write both the micro attribute slot and the
 * cached field so the two stay equal.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.userinterface.Question;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.ScreenCommandConstants;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

public class UIButtonDescription extends UIElementDescription
    implements UIDescriptionConstants {

  /**
   * Cached copy of int micro attribute slot 0; it is compared against ScreenCommandConstants
   * values to choose the cancel caption, the default marking and the relQuest attribute.
   */
  private int commandNr;

  /**
   * Cached copy of boolean micro attribute slot 0; the XML builders here never read it, only
   * isDefault() does.
   */
  private boolean isDefault;

  public UIButtonDescription() {
  }

  /**
   * Starts from the name for the current locale and passes an empty command pattern to the
   * three-argument overload.
   */
  public RexXML createButtonRowDescription(TransientWorld screen) {
    String name = getName(screen.getCurrentLocale());
    String commandPattern = "";
    // first vote of a proposal uses its own caption for this command
    if ( (commandNr == ScreenCommandConstants.POSCANCEL) &&
         (screen.getProposal() != null) &&
         screen.getProposal().isFirstVote() ) {
      // The null check keeps the ordinary name when text 16932 is missing for the locale; the text
      // is fetched a second time for the assignment.
      if (CP.getText(16932, screen.getCurrentLocale()) != null)
        name = CP.getText(16932, screen.getCurrentLocale());
    }
    return createButtonRowDescription(screen, name, commandPattern);
  }

  /**
   * On a Screen the id attribute is the id returned by addCommand with an underscore in front, so
   * an id of 42 becomes "_42".
   */
  public RexXML createButtonRowDescription(TransientWorld screen,
      String name,
      String commandPattern) {
    if (JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsUI.CREATE_BUTTONROW, this);
    // Always empty here; it is passed as the third addCommand argument, where
    // createScreenDescription passes its pattern.
    String extraText = "";

    RexXML buttonRowElement = new QuoteSafeXML("button");
    buttonRowElement.setPrettyPrint(true);
    buttonRowElement.addXMLAttribute("name", name);
    buttonRowElement.addXMLAttribute("commandid", commandNr+"");
    // screens register the command and hand out the id to use
    if (screen instanceof Screen) {
      Integer commandID = screen.addCommand(commandNr,
                                            commandPattern,
                                            extraText);
      buttonRowElement.addXMLAttribute("id", "_" + commandID.toString());
    }
    else { // we use the descr
      buttonRowElement.addXMLAttribute("id", "_" + getId().toString());
    }
    // Only NEXTSCREEN is marked as default here; the stored isDefault flag is not consulted.
    if (commandNr == ScreenCommandConstants.NEXTSCREEN)
    {
      buttonRowElement.addXMLAttribute("default", "true");
    }
    // In test mode no layout is added, so the element holds only name, commandid, id and possibly
    // default.
    if (!screen.runsInTestMode()) {
      addLayoutInformation(screen, true, buttonRowElement, true);
    }
    return buttonRowElement;
  }

  /**
   * Same steps as createButtonRowDescription, but the element is an "item", the first-vote cancel
   * caption is never substituted, and appearance information replaces layout information.
   */
  public RexXML createNavigationDescription(TransientWorld screen)
  {
    if (JLog.isTraceInfo())
      JLog.info(4,
                LogTextConstantsUI.CREATE_BUTTONROW, this);
    String extraText = "";
    String commandPattern = "";
    RexXML buttonRowElement = new QuoteSafeXML("item");
    buttonRowElement.setPrettyPrint(true);
    buttonRowElement.addXMLAttribute("name", getName(screen.getCurrentLocale()));
    buttonRowElement.addXMLAttribute("commandid", commandNr+"");
    // screens register the command and hand out the id to use
    if (screen instanceof Screen) {
      Integer commandID = screen.addCommand(commandNr,
                                            commandPattern,
                                            extraText);
      buttonRowElement.addXMLAttribute("id",
                                       "_" + commandID.toString());
    }
    else { // we use the descr
      buttonRowElement.addXMLAttribute("id", "_" + getId().toString());
    }
    if (commandNr == ScreenCommandConstants.NEXTSCREEN)
    {
      buttonRowElement.addXMLAttribute("default", "true");
    }
    if (!screen.runsInTestMode()) {
      addAppearanceInformation(screen, true,
                               buttonRowElement, true);
    }
    return buttonRowElement;
  }

  /**
   * Passes -1 for both coordinates, which selects automatic layout in the six-argument overload.
   */
  public RexXML createScreenDescription(TransientWorld screen,
                                        String pattern,
                                        String commandPattern,
                                        UIRelationDescription rd) {

    return createScreenDescription(screen, pattern, commandPattern, 
            rd,-1,-1);
  }
  
  
  /**
   * @param fixedX: if this is greater than -1 the parameter fixedY has to be set as well. In this case
   * fixedX represents the new x coordinate for the button that should be added to the screen. The usual autoplacement
   * capabilities of Screen to find a free spot have to be disabled. 
   */
  
  public RexXML createScreenDescription(TransientWorld screen,
                                        String pattern,
                                        String commandPattern,
                                        UIRelationDescription rd,
                                        int fixedX,
                                        int fixedY) {
    if (JLog.isTraceInfo())
      JLog.info(4,
                LogTextConstantsUI.CREATE_BUTTONROW, this);

    RexXML buttonElement = new QuoteSafeXML("button");
    buttonElement.setPrettyPrint(true);
    buttonElement.addXMLAttribute("name", getName(screen.getCurrentLocale()));
    buttonElement.addXMLAttribute("commandid", commandNr+"");
    // REMOVE carries the id of the question tied to the relation, when both the relation and
    // that question exist.
    if (commandNr == ScreenCommandConstants.REMOVE && rd != null) {
      Question parentQuest = screen.getCurrentQuestion(rd);
      if (parentQuest != null) {
        buttonElement.addXMLAttribute("relQuest", parentQuest.getID());
      }
    }

    // screens register the command and hand out the id to use
    if (screen instanceof Screen) {
      // The caller's pattern becomes the third addCommand argument here, while both row variants
      // pass an empty string.
      Integer commandID = screen.addCommand(commandNr,
                                            commandPattern,
                                            pattern);
      buttonElement.addXMLAttribute("id",
                                    "_" + commandID.toString());
    }
    else { // we use the descr
      buttonElement.addXMLAttribute("id", "_" + getId().toString());
    }
    // Fixed placement needs both coordinates above -1; for example (10, -1) falls back to
    // addLayoutInformation.
    if (fixedX>-1 && fixedY>-1) {
        addLayoutInformationWithFixedPos(screen, buttonElement, fixedX, fixedY, true, true, true, false);
    } else {
        // Unlike the row variant, layout is added even when the screen runs in test mode.
        addLayoutInformation(screen, true, buttonElement, true); 
    }
    return buttonElement;
  }

  public int getCommandNr() {
    return commandNr;
  }

  /**
   * Slot layout: int 0 is the command number, boolean 0 the default flag and boolean 1
   * suppressPrint. The setters write into this same container, so it must be set before they are
   * used.
   */
  public void initFields(MicroAttributesContainer ma) {
    setMicroAttributes(ma);
    commandNr = ma.getInt(0);
    isDefault = ma.getBoolean(0);
    suppressPrint = ma.getBoolean(1);
  }

  public boolean isDefault() {
    return isDefault;
  }

  /**
   * Writes the micro attribute slot first and then the cached field, keeping both equal.
   */
  public void setCommandNr(int commandNr) {
    getMicroAttributes().setInt(0, commandNr);
    this.commandNr = commandNr;
  }

  public void setDefault(boolean isDefault) {
    getMicroAttributes().setBoolean(0, isDefault);
    this.isDefault = isDefault;
  }

  /**
   * Returns every stored button description in the UIBUTTONDESCR group.
   */
  public static IIterableIterator<UIButtonDescription> uIButtonDescriptions(
      ObjectManager objectManager) {
    return objectManager.selectGroup(POC.UIBUTTONDESCR);
  }

  public static UIButtonDescription uIButtonDescription(ObjectManager
      objectManager, int id) {
    return (UIButtonDescription) objectManager.selectId(POC.UIBUTTONDESCR, id);
  }

  public ValueDescription getValueDescription(ObjectManager
                                              objectManager) {
    // Follows the element-has-condition relation, so this yields the condition's value description
    // for the button.
    return (ValueDescription) objectManager.selectRelatedObject(this,
        PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }

  public UILayoutDescription getUILayoutDescription(ObjectManager
      objectManager) {
    return (UILayoutDescription) objectManager.selectRelatedObject(
        this,
        PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }
}
