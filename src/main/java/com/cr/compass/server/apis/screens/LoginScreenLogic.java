package com.cr.compass.server.apis.screens;

import com.cr.compass.server.apis.commands.Commands;
import com.cr.compass.server.apis.commands.Login;
import com.cr.compass.server.apis.commands.RexCommand;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.communication.request.Request;

/**
 * ScreenLogic of the login screen.
 */
public class LoginScreenLogic extends AbstractScreenLogic implements Commands
{

    /**
     * Keys under which the user action carries the typed login and password answers.
     */
    private static String LOGIN_QUESTION = "LoginQuestion";

    private static String PASSWORD_QUESTION = "PasswordQuestion";

    private String loginQuestionValue;

    private String passwordQuestionValue;

    private RexCommand login;

    /**
     * Loads the login screen and the proposal selection screen as its successor.
     */
    public LoginScreenLogic()
    {
        super();
        // Both screens are parsed at construction, so every new instance reads them again with the
        // parser set up by the superclass field initializer.
        this.setInitialScreenDescription(this.getDomParser().getDom(
                ProposalSelectionApi.LOGIN_SCREEN));

        this.setSuccessorScreenDescription(this.getDomParser().getDom(
                ProposalSelectionApi.PROPOSAL_SELECTION_SCREEN));

        // The command receives this instance, so it can read the answers stored by updateAnswer.
        login = new Login(this);
    }

    /**
     * Returns the answer written in the login question of the login screen.
     * 
     * @return java.lang.String
     */
    public String getLoginQuestionValue()
    {
        return loginQuestionValue;
    }

    /**
     * Returns the answer written in the password question of the login screen.
     * 
     * @return java.lang.String
     */
    public String getPasswordQuestionValue()
    {
        return passwordQuestionValue;
    }

    /**
     * Takes the screen command and the login and password answers out of the
     * user action of the given request.
     * 
     * @param request com.cr.compass.server.communication.request.Request
     */
    @Override
    public void updateAnswer(Request request)
    {
        // Every call overwrites command and both answers, so values from an earlier request never
        // survive a newer one.
        setCommand(request.getUserAction().getScreenCommand());

        loginQuestionValue = request.getUserAction().getValue(LOGIN_QUESTION);
        passwordQuestionValue = request.getUserAction().getValue(
                PASSWORD_QUESTION);
    }

    /**
     * Updates the answers out of the given request and returns the string
     * representation of the screen to be shown next: the result of the login
     * command if it was requested, otherwise the initial login screen.
     * 
     * @param request com.cr.compass.server.communication.request.Request
     * @return java.lang.String
     */
    @Override
    public String updateScreen(Request request)
    {
        // store answers of request in answers objects
        this.updateAnswer(request);

        // run command
        if (this.getCommand().equals("Login"))
        {
            // A null result from the command becomes a null answer through screenToString.
            return this.screenToString(login.execute());
        }
        else
        {
            // Any other command shows the login screen again as first loaded.
            return this.screenToString(this.getInitialScreenDescription());
        }
    }
}
