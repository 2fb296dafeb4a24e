/*
 * Builds a session from the login screen's current command and the answers typed into the login
 * and password questions, then hands back the successor screen description taken from the screen
 * logic; init does nothing.
 */
package com.cr.compass.server.apis.commands;

import com.cr.compass.server.apis.screens.LoginScreenLogic;
import com.cr.compass.server.session.Session;
import com.cr.compass.server.session.SessionImpl;
import com.cr.compass.server.session.UserImpl;

import org.w3c.dom.Document;

/**
 * Implements the log in command.
 * 
 */
public class Login extends RexCommandImpl {
	private LoginScreenLogic screenLogic;
	private Session session;
    
	/**
	 * The screen logic passed here supplies every value execute reads, so it must already hold the
	 * submitted answers.
	 */
	public Login(LoginScreenLogic screenLogic) {
		super();
		this.screenLogic=screenLogic;
	}
    
    /**
     * Executes the command.
     * @return the successor screen description
     */
    @Override
	public Document execute() {
        
        Session session = new SessionImpl();
        session.setAction(screenLogic.getCommand());
        // The login answer goes first and the password answer second, matching the argument order
        // of the UserImpl constructor.
        session.setUser(new UserImpl(screenLogic.getLoginQuestionValue(),screenLogic.getPasswordQuestionValue()));
        // The returned document comes only from the screen logic and does not depend on the
        // session built above.
        return screenLogic.getSuccessorScreenDescription();
    }

	public void init() {
	}
}
