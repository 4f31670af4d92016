// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc;

import com.inet.logging.LogManager;
import com.inet.logging.Logger;

/**
 * The core of the host.
 */
public class PDFCCore
{
    /** The core's logger. */
    public static final Logger LOGGER_CORE = LogManager.getLogger( "Core" );
}
