// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.lib.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for streams.
 */
public class IOFunctions
{
    /**
     * Reads all remaining bytes of a stream without closing it.
     * @param in the stream
     * @return the bytes
     * @throws IOException if reading fails
     */
    public static byte[] readBytes( InputStream in ) throws IOException
    {
        return in.readAllBytes();
    }
}
