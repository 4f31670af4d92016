// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.logging;

/**
 * Hands out the host's loggers.
 */
public class LogManager
{
    /**
     * Returns a logger.
     * @param name the logger's name
     * @return the logger
     */
    public static Logger getLogger( String name )
    {
        return new Logger( name );
    }
}
