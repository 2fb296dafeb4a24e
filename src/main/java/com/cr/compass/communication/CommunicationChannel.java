/*
 * Lists the channel kinds and can join their names into one pipe-separated string.
 */
package com.cr.compass.communication;

/**
 * Enum for describing communication information insde a cmMessage
 */
public enum CommunicationChannel
{
    
    RMI, Direct, JMS, Sockets, IPC;
    
    /**
     * Joins the names in declaration order with no leading separator, giving
     * "RMI|Direct|JMS|Sockets|IPC". The flag turns true after the first name.
     */
    public static String getAll()
    {
        String cmd = "";
        boolean isFirst = false;
        for (CommunicationChannel entry : CommunicationChannel.values())
        {
            if(isFirst)
            {
                cmd += "|";
            }
            else
            {
                isFirst = true;
            }
            cmd += entry;
        }   
        return cmd;
    }
}
