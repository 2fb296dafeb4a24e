package com.cr.compass.sockets;

/**
 * Pairs a numeric command type with its string value so the type travels in the header rather than
 * inside the text.
 */
public class CommandContainer
{
private int commandType;
private String commandValue = null;

// This class represents a container for a command.
// The class was developed because we have to send command which contains
// commandType and commandValue (the command string).
// It is done in order not to add some special charcaters or commands for
// distinction between differnt types of commands
public CommandContainer(int cmdType, String cmdVal)
{
commandType = cmdType;
commandValue = cmdVal;
}

public int getCommandType()
{
return commandType;
}

public String getCommandValue()
{
return commandValue;
}

public boolean isFromType(int cmdTypeToCheck)
{
return commandType == cmdTypeToCheck;
}

/**
 * Setters let one container be reused; the getters return whatever was last set, including a null
 * value.
 */
public void setCommandType(int commandType)
{
this.commandType = commandType;
}

public void setCommandValue(String commandValue)
{
this.commandValue = commandValue;
}

@Override
public String toString()
{
return "[" + commandType + "] " + commandValue;
}
}
