// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * A category of the configuration.
 */
public class ConfigCategory
{
    private final String key;

    private final String displayName;

    /**
     * Creates the category.
     * @param order the position among the categories
     * @param key the key of the category
     * @param displayName the name that is shown
     * @param pluginId the id of the plug-in that adds it
     */
    public ConfigCategory( int order, String key, String displayName, String pluginId )
    {
        this.key = key;
        this.displayName = displayName;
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
     * Returns the name that is shown.
     * @return the name
     */
    public String getDisplayName()
    {
        return displayName;
    }
}
