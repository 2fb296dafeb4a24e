package com.cr.compass.operational.userinterface;

/**
 * Maps commands to integers and looks them up again.
 */
public interface ActionMapper {

    /**
     * Returns the integer assigned to the command, as the interface summary describes.
     */
    public Integer addCommand(int command, String type, String object);
    
    /**
     * Takes Object so callers can pass whatever key was mapped, such as the integer from
     * addCommand.
     */
    public Command findCommand(Object command);
    
}
