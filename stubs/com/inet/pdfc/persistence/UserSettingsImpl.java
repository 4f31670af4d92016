// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.persistence;

import com.inet.pdfc.config.Settings;

/**
 * The settings of a user. Here a user has no values of his own, so the configured ones apply.
 */
public class UserSettingsImpl extends Settings
{
    /**
     * Creates the settings.
     * @param userId the id of the user
     */
    public UserSettingsImpl( String userId )
    {
    }
}
