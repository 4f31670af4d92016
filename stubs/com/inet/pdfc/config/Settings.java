// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.config;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;

/**
 * Settings that the parsers read.
 */
public abstract class Settings
{
    /**
     * Returns the text of a setting.
     * @param key the key
     * @return the configured text, else the key's default
     */
    public String getValue( ConfigKey key )
    {
        return new ConfigValue<>( key ).get();
    }
}
