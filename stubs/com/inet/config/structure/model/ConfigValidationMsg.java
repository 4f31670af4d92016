// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * A message of the validation of the configuration.
 */
public class ConfigValidationMsg
{
    private final String message;

    /**
     * Creates the message.
     * @param message the text
     */
    public ConfigValidationMsg( String message )
    {
        this.message = message;
    }

    /**
     * Returns the text.
     * @return the text
     */
    public String getMessage()
    {
        return message;
    }
}
