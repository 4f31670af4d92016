// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.persistence.crypto;

import com.inet.persistence.RandomAccessRead;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that reads on from the current position of a {@link RandomAccessRead}.
 */
public class RandomAccessReadInputStream extends InputStream
{
    private final RandomAccessRead reader;

    private final boolean keepOpen;

    private long mark;

    /**
     * Creates the stream; closing it closes the reader.
     * @param reader the reader
     */
    public RandomAccessReadInputStream( RandomAccessRead reader )
    {
        this( reader, false );
    }

    /**
     * Creates the stream.
     * @param reader the reader
     * @param keepOpen true if closing the stream leaves the reader open
     */
    public RandomAccessReadInputStream( RandomAccessRead reader, boolean keepOpen )
    {
        this.reader = reader;
        this.keepOpen = keepOpen;
        this.mark = reader.getPosition();
    }

    @Override
    public int read() throws IOException
    {
        return reader.read();
    }

    @Override
    public int read( byte[] buffer, int offset, int length ) throws IOException
    {
        return reader.read( buffer, offset, length );
    }

    @Override
    public boolean markSupported()
    {
        return true;
    }

    @Override
    public synchronized void mark( int readLimit )
    {
        mark = reader.getPosition();
    }

    /**
     * Moves back to the mark; without one, to where the stream started.
     */
    @Override
    public synchronized void reset() throws IOException
    {
        reader.seek( mark );
    }

    @Override
    public void close() throws IOException
    {
        if( !keepOpen )
        {
            reader.close();
        }
    }
}
