/*
 * Holds one user-interface command as an integer code from ScreenCommandConstants, plus optional
 * option and reference strings. It answers what the code means for a handler: whether it signals
 * an error, is a default action, is a save or changes the situation significantly. It also says
 * whether screen values, case values or only input-group values should be stored. The code can be
 * overwritten, for example with COMMANDHANDLED once the command has been processed. getLogName
 * gives a log label for known codes and a composed string for the others.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.log.Loggable;

/**
 *<P>
 * Description: This class represents a command to the actual screen. It is sent
 * from the view to the current handler, e.g. a NEXT or PREVious command,
 * an error or the CANCEL/SAVE command.</p>
 * </p><p>
 */
public class Command implements Loggable
{
	/**
	 * Stays 0 when the no-argument constructor is used; option and reference stay null until set.
	 */
	private int command;
	private String option;
	private String reference;

	/**
	 * Creates a new command object.
	 */
	public Command()
	{
	}

	/**
	 * Creates a new Command object.
	 *
	 * @param command int command number
	 * @param option optional
	 * @param reference optional reference
	 */
	public Command(int command, String option, String reference)
	{
		this.command =command;
		this.option = option;
		this.reference = reference;
	}

	public int getCommand()
	{
		return command;
	}

    public String getLogName()
    {
        LogText text = null;
        // Each listed code maps to its fixed log text. Any other code, such as 42 with reference
        // "r1" and option "o", yields "42 r1 o", and null parts are left out.
        switch (command)
        {
            case ScreenCommandConstants.SELCHANGE : text = LogTextConstantsUI.CMD_SELECT; break;
            case ScreenCommandConstants.EXIT : text = LogTextConstantsUI.CMD_EXIT; break;
            case ScreenCommandConstants.GOTO : text = LogTextConstantsUI.CMD_GOTO; break;
            case ScreenCommandConstants.HELP : text = LogTextConstantsUI.CMD_HELP; break;
            case ScreenCommandConstants.NEXTSCREEN : text = LogTextConstantsUI.CMD_NEXT; break;
            case ScreenCommandConstants.PREVIOUSSCREEN : text = LogTextConstantsUI.CMD_PREV; break;
            case ScreenCommandConstants.SETLANGUAGE : text = LogTextConstantsUI.CMD_SETLANG; break;
            case ScreenCommandConstants.SAVE : text = LogTextConstantsUI.CMD_SAVE; break;
            case ScreenCommandConstants.CANCEL : text = LogTextConstantsUI.CMD_CANCEL; break;
            case ScreenCommandConstants.ADD : text = LogTextConstantsUI.CMD_ADD; break;
            case ScreenCommandConstants.REMOVE : text = LogTextConstantsUI.CMD_DEL; break;
            case ScreenCommandConstants.EDIT : text = LogTextConstantsUI.CMD_EDITDETAIL; break;
            case ScreenCommandConstants.SEARCHCANCEL : text = LogTextConstantsUI.CMD_SEARCH_CANCEL; break;
            case ScreenCommandConstants.SEARCHAGAIN : text = LogTextConstantsUI.CMD_SEARCH_AGAIN; break;
            case ScreenCommandConstants.SEARCHOK : text = LogTextConstantsUI.CMD_SEARCH_OK; break;

        }
        if (text != null)
        {
            return text.getLogName();
        }
        else
        {
            String name = "" + command;
            if (getReference() != null)
            {
                name = name + " " + getReference();
            }
            if (getOption() != null)
            {
                name = name + " " + getOption();
            }
            return name;
        }
    }

	public String getOption()
	{
		return option;
	}

	public String getReference()
	{
		return reference;
	}

    public String getShortLogName()
    {
        return getLogName();
    }

	public boolean hasSomeErrors()
	{
		// Only the local and global consistency error codes count as errors.
		return  (command == ScreenCommandConstants.LOCALCONSISTENCYERROR) || (command == ScreenCommandConstants.GLOBALCONSISTENCYERROR); 
	}

	/**
	 * setCommandHandled sets the command to COMMANDHANDLED.
	 */
	public boolean isCommandHandled()
	{
		// True after setCommandHandled, or after setCommand is called with COMMANDHANDLED.
		return (command == ScreenCommandConstants.COMMANDHANDLED);
	}

	public boolean isDefault()
	{
		// NEXTSCREEN, SEARCHOK and RESULTOK are the default actions.
		return  (command == ScreenCommandConstants.NEXTSCREEN) ||
				(command == ScreenCommandConstants.SEARCHOK) ||
				(command == ScreenCommandConstants.RESULTOK);
	}

	public boolean isPreviousScreen()
	{
		return (command == ScreenCommandConstants.PREVIOUSSCREEN);
	}

	public boolean isSaveCommand()
	{
		return (command == ScreenCommandConstants.SAVE);
	}

	public void setCommand(int command)
	{
		// Replaces only the code; option and reference keep their values.
		this.command = command;
	}

	public void setCommandHandled()
	{
		this.command = ScreenCommandConstants.COMMANDHANDLED;
	}

	public void setOption(String option)
	{
		this.option = option;
	}

	public void setReference(String ref)
	{
		reference = ref;
	}

	public boolean willChangeSignificant()
	{
		// Delegates to the static form, so instances and bare codes are judged alike.
		return Command.willChangeSignificant(command);
	}

	/**
	 * Returns true for every command except COMMANDHANDLED, SEARCHOK, SEARCHCANCEL, SELCHANGE,
	 * PREVIOUSSCREEN, CANCEL and EXIT.
	 */
	public static boolean willChangeSignificant(int cmd)
	{
		// Any code outside the excluded list, including one unknown to getLogName, counts as
		// significant.
		return  (cmd != ScreenCommandConstants.COMMANDHANDLED) && (cmd != ScreenCommandConstants.SEARCHOK) && (cmd != ScreenCommandConstants.SEARCHCANCEL) && (cmd != ScreenCommandConstants.SELCHANGE)
				&& (cmd != ScreenCommandConstants.PREVIOUSSCREEN) && (cmd != ScreenCommandConstants.CANCEL) && (cmd != ScreenCommandConstants.EXIT);
    }

	public boolean willStoreValuesOfInputGroupOnlyToCase()
	{
		// Exactly four codes, ADD, REMOVE, RELATETOQUESTION and UNRELATETOQUESTION, return true.
		// The same four make willStoreValuesToCase return false.
		boolean result = false;

		if ((command == ScreenCommandConstants.ADD) 	||
		    (command == ScreenCommandConstants.REMOVE) 	||
		    (command == ScreenCommandConstants.RELATETOQUESTION) 	||
		    (command == ScreenCommandConstants.UNRELATETOQUESTION))
		{
			result = true;
		}

		return result;
	}

	/**
	 * For EXIT the two option checks can never both hold, so EXIT never stores; it also
	 * calls getOption on a null option, which throws NullPointerException.
	 */
	public boolean willStoreValuesToCase()
	{
		// Any code outside the listed exclusions stores to the case. For example, SAVE and
		// NEXTSCREEN return true, while CANCEL, SELCHANGE and PREVIOUSSCREEN return false.
		return  (command != ScreenCommandConstants.POSCANCEL) && (command != ScreenCommandConstants.POSUNCANCEL) && (command != ScreenCommandConstants.ADD) && 
                            (command != ScreenCommandConstants.REMOVE) && (command != ScreenCommandConstants.CANCEL) && (command != ScreenCommandConstants.RELATETOQUESTION) && (command != ScreenCommandConstants.UNRELATETOQUESTION) && (command != ScreenCommandConstants.SELCHANGE) 
                            && (command != ScreenCommandConstants.PREVIOUSSCREEN) && (command != ScreenCommandConstants.EXIT || getOption ().equalsIgnoreCase("EXIT")) && (command != ScreenCommandConstants.EXIT || getOption ().equalsIgnoreCase("GOTO_TECH"));
	}

	/**
	 * EXIT, POSCANCEL, POSUNCANCEL and PREVIOUSSCREEN keep screen values from being stored.
	 */
	public boolean willStoreValuesToScreen()
	{
		// CANCEL still stores to the screen even though willStoreValuesToCase rejects it.
		// PREVIOUSSCREEN stores to neither.
		return  (command != ScreenCommandConstants.EXIT) && (command != ScreenCommandConstants.POSCANCEL) && (command != ScreenCommandConstants.POSUNCANCEL) && (command != ScreenCommandConstants.PREVIOUSSCREEN);
    }

}
