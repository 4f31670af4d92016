// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * A help topic of a plug-in.
 */
public class HelpProviderImpl
{
    private final String name;

    private final int helpId;

    /**
     * Creates the provider.
     * @param name the name of the help
     * @param helpId the id of the help topic
     * @param permission the permission that the help needs, or null for none
     */
    public HelpProviderImpl( String name, int helpId, Permission permission )
    {
        this.name = name;
        this.helpId = helpId;
    }

    /**
     * Returns the name of the help.
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the id of the help topic.
     * @return the id
     */
    public int getHelpId()
    {
        return helpId;
    }
}
