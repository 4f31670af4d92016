// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.cache.image;

import java.awt.RenderingHints;

/**
 * The rendering hint by which a page asks the host to draw images at a lower resolution.
 */
public class RenderingHintLowerImage
{
    /** The key of the hint; it takes Integer values. */
    public static final RenderingHints.Key KEY = new RenderingHints.Key( 1 )
    {
        @Override
        public boolean isCompatibleValue( Object value )
        {
            return value instanceof Integer;
        }
    };
}
