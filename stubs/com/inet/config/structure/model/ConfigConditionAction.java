// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.model;

/**
 * An action that validation asks of the configuration's user interface.
 */
public class ConfigConditionAction
{
}
