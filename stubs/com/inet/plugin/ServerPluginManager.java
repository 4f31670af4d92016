// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the plug-ins and keeps what they register.
 */
public class ServerPluginManager
{
    private static final ServerPluginManager INSTANCE = new ServerPluginManager();

    private final Set<String> loadedIds = new HashSet<>();

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    /**
     * Returns the host's plug-in manager.
     * @return the manager
     */
    public static ServerPluginManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Loads a plug-in: records the id of its {@link PluginInfo}, then lets it initialize itself,
     * register its extensions and add its help.
     * @param plugin the plug-in
     * @param help the container of the host's help providers
     */
    public synchronized void load( ServerPlugin plugin, HelpProviderContainer help )
    {
        loadedIds.add( plugin.getClass().getAnnotation( PluginInfo.class ).id() );
        plugin.init( this );
        plugin.registerExtension( this );
        plugin.registerHelp( help );
    }

    /**
     * Tells whether a plug-in was loaded.
     * @param id the plug-in's id
     * @return true if a plug-in with this id was loaded
     */
    public synchronized boolean isPluginLoaded( String id )
    {
        return loadedIds.contains( id );
    }

    /**
     * Registers an extension.
     * @param type the type under which it is registered
     * @param extension the extension
     * @param <T> the type
     */
    public synchronized <T> void register( Class<T> type, T extension )
    {
        extensions.computeIfAbsent( type, key -> new ArrayList<>() ).add( extension );
    }

    /**
     * Returns the extensions registered for a type.
     * @param type the type
     * @param <T> the type
     * @return the extensions in the order they were registered
     */
    public synchronized <T> List<T> get( Class<T> type )
    {
        List<T> result = new ArrayList<>();
        for( Object extension : extensions.getOrDefault( type, new ArrayList<>() ) )
        {
            result.add( type.cast( extension ) );
        }
        return result;
    }
}
