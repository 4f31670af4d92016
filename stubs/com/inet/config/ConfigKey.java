// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config;

/**
 * The key of a configuration value, with its default.
 */
public class ConfigKey
{
    private final String key;

    private final String defaultValue;

    private final Class<?> type;

    /**
     * Creates the key.
     * @param key the name of the key
     * @param defaultValue the text that applies when nothing is configured
     * @param type the type of the value
     */
    public ConfigKey( String key, String defaultValue, Class<?> type )
    {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    /**
     * Returns the name of the key.
     * @return the name
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Returns the default.
     * @return the text that applies when nothing is configured
     */
    public String getDefault()
    {
        return defaultValue;
    }

    /**
     * Returns the type of the value.
     * @return the type
     */
    public Class<?> getType()
    {
        return type;
    }
}
