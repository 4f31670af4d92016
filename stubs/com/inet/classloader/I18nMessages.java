// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.classloader;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of a resource bundle in the language asked for.
 */
public class I18nMessages
{
    private final String bundleName;

    private final Class<?> owner;

    /**
     * Creates the messages.
     * @param bundleName the base name of the resource bundle
     * @param owner a class whose class loader finds the bundle
     */
    public I18nMessages( String bundleName, Class<?> owner )
    {
        this.bundleName = bundleName;
        this.owner = owner;
    }

    /**
     * Returns a text.
     * @param locale the language
     * @param key the key of the text
     * @return the text
     */
    public String getMsg( Locale locale, String key )
    {
        return ResourceBundle.getBundle( bundleName, locale, owner.getClassLoader() ).getString( key );
    }
}
