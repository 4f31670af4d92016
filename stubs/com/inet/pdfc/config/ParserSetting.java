// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.config;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;

/**
 * A setting of a document parser.
 * @param <T> the type of the value
 */
public class ParserSetting<T> extends ConfigKey
{
    /**
     * Creates the setting.
     * @param key the name of the key
     * @param defaultValue the text that applies when nothing is configured
     * @param type the type of the value: Integer, Boolean or String
     */
    public ParserSetting( String key, String defaultValue, Class<T> type )
    {
        super( key, defaultValue, type );
    }

    /**
     * Returns the value.
     * @param settings the settings to read
     * @return the value in the settings, converted to the type
     */
    @SuppressWarnings( "unchecked" )
    public T getValue( Settings settings )
    {
        String text = settings.getValue( this );
        return (T)( getType() == Integer.class ? Integer.valueOf( text ) : getType() == Boolean.class ? Boolean.valueOf( text ) : text );
    }

    /**
     * Returns the value in the host's configuration.
     * @return the value
     */
    public ConfigValue<T> getConfigValue()
    {
        return new ConfigValue<>( this );
    }
}
