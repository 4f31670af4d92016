// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.plugin;

import com.inet.plugin.help.HelpProviderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the help providers that the plug-ins add.
 */
public class HelpProviderContainer
{
    private final List<HelpProviderImpl> providers = new ArrayList<>();

    /**
     * Adds a help provider.
     * @param provider the provider
     */
    public void add( HelpProviderImpl provider )
    {
        providers.add( provider );
    }

    /**
     * Returns the providers added so far.
     * @return the providers in the order they were added
     */
    public List<HelpProviderImpl> getProviders()
    {
        return providers;
    }
}
