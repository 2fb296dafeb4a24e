package com.cr.compass.operational.userinterface;

import com.cr.compass.util.ecs.RexXML;

/**
 * <p>Class for the response.</p>
 *
 */
public class ScreenResponse {
    private RexXML screenDescriptionXML;
    String screenDescription;
    boolean endOfCapturing;
    boolean saveCase;
    boolean atLeastOneScreenShown;
    int cancelOfCapturing;
    
    /**
     * 0 means: cancel, go till the very beginning and save.
     * 1 means: finish
     * 2 means: return to technology editor, i.e. one level above
     * and save
     */
    public static int CANCEL_WITH_SAVE = 0;
    public static int FINISH_CAPTURE = 1;
    public static int RETURN_TO_TECH_AND_SAVE = 2;


    public String getScreenDescription() {
        return screenDescription;
    }

    public boolean isEndOfCapturing() {
        return endOfCapturing;
    }

    public boolean isSaveCase() {
        return saveCase;
    }

    public void setEndOfCapturing(boolean b) {
        endOfCapturing = b;
    }

    public void setSaveCase(boolean b) {
        saveCase = b;
    }

    public void setScreenDescription(String string) {
        screenDescription = string;
    }


    /**
     * Returns the atLeastOneScreenShown.
     * @return boolean
     */
    public boolean isAtLeastOneScreenShown() {
        return atLeastOneScreenShown;
    }

    /**
     * Sets the atLeastOneScreenShown.
     * @param atLeastOneScreenShown The atLeastOneScreenShown to set
     */    
    public void setAtLeastOneScreenShown(boolean atLeastOneScreenShown) {
        this.atLeastOneScreenShown = atLeastOneScreenShown;
    }

    public int isCancelOfCapturing() {
        return cancelOfCapturing;
    }

    public void setCancelOfCapturing(int b) {
        cancelOfCapturing = b;
    }

    public RexXML getScreenDescriptionXML() {
        return screenDescriptionXML;
    }

    public void setScreenDescriptionXML(RexXML rexXML) {
        screenDescriptionXML = rexXML;
    }

}
