// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * A property of the configuration, as it is shown to be edited.
 */
public class ConfigProperty
{
    private final String key;

    private final String displayName;

    private final String value;

    private final String defaultValue;

    /**
     * Creates the property.
     * @param order the position among the properties
     * @param key the key of the property
     * @param type the type of the input
     * @param displayName the label
     * @param value the current value
     * @param tooltip the help text
     * @param defaultValue the default value
     */
    public ConfigProperty( int order, String key, String type, String displayName, String value, String tooltip, String defaultValue )
    {
        this.key = key;
        this.displayName = displayName;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the key.
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Returns the label.
     * @return the label
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Returns the current value.
     * @return the value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Returns the default value.
     * @return the default
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }
}
