// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.plugin;

/**
 * A plug-in that the host loads.
 */
public interface ServerPlugin
{
    /**
     * Called first when the plug-in is loaded.
     * @param manager the plug-in manager
     */
    void init( ServerPluginManager manager );

    /**
     * Registers what the plug-in offers to the host.
     * @param manager the plug-in manager to register with
     */
    void registerExtension( ServerPluginManager manager );

    /**
     * Adds the plug-in's help.
     * @param container the container of the host's help providers
     */
    void registerHelp( HelpProviderContainer container );

    /**
     * Resets the plug-in's state.
     */
    void reset();

    /**
     * Called when the host restarts.
     */
    void restart();
}
