// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.logging;

/**
 * A logger that writes to standard error.
 */
public class Logger
{
    private final String name;

    /**
     * Creates the logger.
     * @param name the logger's name
     */
    Logger( String name )
    {
        this.name = name;
    }

    /**
     * Logs an error message.
     * @param message the message
     */
    public void error( String message )
    {
        System.err.println( "[" + name + "] ERROR " + message );
    }

    /**
     * Logs an error with its stack trace.
     * @param error the error
     */
    public void error( Throwable error )
    {
        System.err.print( "[" + name + "] ERROR " );
        error.printStackTrace();
    }
}
