// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * A group of categories in the configuration.
 */
public class ConfigGroup
{
}
