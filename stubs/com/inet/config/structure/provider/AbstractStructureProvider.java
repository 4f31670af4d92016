// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.provider;

import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigKey;
import com.inet.config.structure.ConfigStructure;

/**
 * Base of the structure providers.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider
{
    /**
     * Returns a text from the bundle i18n.LanguageRessources under the provider's package.
     * @param settings the settings, whose locale is used
     * @param key the key of the text
     * @return the text
     */
    protected String translate( ConfigStructureSettings settings, String key )
    {
        return new I18nMessages( getClass().getPackage().getName() + ".i18n.LanguageRessources", getClass() ).getMsg( settings.getLocale(), key );
    }

    /**
     * Names the type of the input of a key from the type of its value.
     * @param key the key
     * @return "number" for a number, else "text"
     */
    protected String getDefaultType( ConfigKey key )
    {
        return Number.class.isAssignableFrom( key.getType() ) ? "number" : "text";
    }

    /**
     * Saves nothing: the keys that a provider does not handle are not its own.
     */
    @Override
    public ConfigStructure.SaveState save( String propertyKey, String value, ConfigStructureSettings settings )
    {
        return ConfigStructure.SaveState.NOTHING;
    }
}
