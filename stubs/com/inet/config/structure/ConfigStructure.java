// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure;

/**
 * The structure of the host's configuration.
 */
public interface ConfigStructure
{
    /**
     * What saving a property did.
     */
    enum SaveState
    {
        /** the value was saved */
        SAVE,
        /** nothing was saved */
        NOTHING
    }
}
