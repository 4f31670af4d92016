// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plug-in to the host that loads it.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo
{
    /** @return the plug-in's id */
    String id();

    /** @return the groups the plug-in belongs to, separated by semicolons */
    String group();

    /** @return the ids of the plug-ins this one needs */
    String[] dependencies();

    /** @return the plug-in's version */
    String version();

    /** @return the packages of the plug-in */
    String[] packages();

    /** @return the resource path of the plug-in's icon */
    String icon();
}
