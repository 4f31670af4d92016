// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The value of a key in the host's configuration, which keeps the configured texts of all keys.
 * @param <T> the type of the value
 */
public class ConfigValue<T>
{
    private static final Map<String, String> CONFIGURED = new ConcurrentHashMap<>();

    private final ConfigKey key;

    /**
     * Creates the value.
     * @param key the key
     */
    public ConfigValue( ConfigKey key )
    {
        this.key = key;
    }

    /**
     * Returns the text of the value.
     * @return the configured text, else the key's default
     */
    public String get()
    {
        return CONFIGURED.getOrDefault( key.getKey(), key.getDefault() );
    }

    /**
     * Configures the value.
     * @param value the text, or null to return to the default
     */
    public void set( String value )
    {
        if( value == null )
        {
            CONFIGURED.remove( key.getKey() );
        }
        else
        {
            CONFIGURED.put( key.getKey(), value );
        }
    }
}
