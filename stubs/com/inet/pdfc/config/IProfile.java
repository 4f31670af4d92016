// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.config;

/**
 * The profile of a comparison.
 */
public interface IProfile
{
}
