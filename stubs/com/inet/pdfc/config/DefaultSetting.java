// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.config;

/**
 * The settings of the host's configuration, without those of a user.
 */
public class DefaultSetting extends Settings
{
}
