// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.util.ArrayList;

/**
 * Checks the values being entered and adds a message for each that is wrong.
 */
public class ConfigValidator
{
    private final ArrayList<ConfigValidationMsg> messages;

    private final ConfigStructureSettings settings;

    /**
     * Creates the validator.
     * @param messages where the messages go
     * @param settings the settings with the values being entered
     */
    public ConfigValidator( ArrayList<ConfigValidationMsg> messages, ConfigStructureSettings settings )
    {
        this.messages = messages;
        this.settings = settings;
    }

    /**
     * Checks that the value of a key is a whole number in a range. Without an entry, or with an
     * empty one, the configured value is checked.
     * @param key the key
     * @param min the smallest number allowed
     * @param max the largest number allowed
     */
    public void validateNumberRange( ConfigKey key, int min, int max )
    {
        String value = settings.getEnteredValue( key );
        if( value == null || value.isEmpty() )
        {
            value = new ConfigValue<>( key ).get();
        }
        try
        {
            int number = Integer.parseInt( value );
            if( number >= min && number <= max )
            {
                return;
            }
        }
        catch( NumberFormatException e )
        {
            // not a whole number
        }
        messages.add( new ConfigValidationMsg( key.getKey() + " must be a whole number from " + min + " to " + max + ": " + value ) );
    }
}
