/*
 * Reads the image parser DPI once at construction and keeps it fixed afterwards. It uses the
 * current user's settings when a user account is present, and the default settings otherwise.
 */
package com.inet.pdfc.plugin.imageparser;

import com.inet.pdfc.config.DefaultSetting;
import com.inet.pdfc.config.Settings;
import com.inet.pdfc.persistence.UserSettingsImpl;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

/**
 * Settings for the image parser plugin.
 */

public class ImageParserSettings
{

    private final int dpi;

    public ImageParserSettings()
    {
        UserAccount account = UserManager.getInstance().getCurrentUserAccount();
        Settings settings = account == null ? new DefaultSetting() : new UserSettingsImpl( account.getID() );
        dpi = ImageParserPlugin.DPI.getValue( settings );
    }

    public int getDpi()
    {
        return dpi;
    }

}
