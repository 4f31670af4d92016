// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * A group of properties in a category.
 */
public class ConfigPropertyGroup
{
    private final String key;

    /**
     * Creates the group.
     * @param order the position among the groups
     * @param key the key of the group
     */
    public ConfigPropertyGroup( int order, String key )
    {
        this.key = key;
    }

    /**
     * Returns the key.
     * @return the key
     */
    public String getKey()
    {
        return key;
    }
}
