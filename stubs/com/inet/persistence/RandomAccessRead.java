// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.persistence;

import java.io.Closeable;
import java.io.IOException;

/**
 * Read access to the bytes of a document at any position.
 */
public interface RandomAccessRead extends Closeable
{
    /**
     * Reads the byte at the current position and moves past it.
     * @return the byte, or -1 at the end
     * @throws IOException if reading fails
     */
    int read() throws IOException;

    /**
     * Reads bytes from the current position and moves past them.
     * @param buffer where the bytes go
     * @param offset the index in the buffer of the first byte
     * @param length the count of bytes at most
     * @return the count of bytes read, or -1 at the end
     * @throws IOException if reading fails
     */
    int read( byte[] buffer, int offset, int length ) throws IOException;

    /**
     * Returns the current position.
     * @return the position
     */
    long getPosition();

    /**
     * Moves to a position.
     * @param position the position
     * @throws IOException if moving fails
     */
    void seek( long position ) throws IOException;
}
