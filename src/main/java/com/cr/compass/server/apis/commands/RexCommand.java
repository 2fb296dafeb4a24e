package com.cr.compass.server.apis.commands;

import org.w3c.dom.Document;

// Interface for the command pattern
public interface RexCommand {

    /** executes the command*/
    Document execute();
}
