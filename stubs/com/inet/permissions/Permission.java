// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.permissions;

/**
 * A right that a user can have.
 */
public class Permission
{
}
