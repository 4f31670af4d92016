// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;

import java.util.Locale;
import java.util.Map;

/**
 * The settings of one use of the configuration: the language and the values being entered.
 */
public class ConfigStructureSettings
{
    private final Locale locale;

    private final Map<String, String> enteredValues;

    /**
     * Creates the settings.
     * @param locale the language
     * @param enteredValues the values being entered, by key
     */
    public ConfigStructureSettings( Locale locale, Map<String, String> enteredValues )
    {
        this.locale = locale;
        this.enteredValues = enteredValues;
    }

    /**
     * Returns the language.
     * @return the locale
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Returns the value being entered for a key.
     * @param key the key
     * @return the value, or null if none was entered
     */
    public String getEnteredValue( ConfigKey key )
    {
        return enteredValues.get( key.getKey() );
    }

    /**
     * Saves a value in the host's configuration.
     * @param key the key
     * @param value the value, or null to return to the default
     */
    public void save( ConfigKey key, String value )
    {
        new ConfigValue<>( key ).set( value );
    }
}
