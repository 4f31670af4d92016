// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.persistence;

import java.io.IOException;

/**
 * Read access to the bytes of a document held in memory.
 */
public class RandomAccessReadBuffer implements RandomAccessRead
{
    private byte[] bytes;

    private int position;

    /**
     * Creates the access.
     * @param bytes the bytes of the document
     */
    public RandomAccessReadBuffer( byte[] bytes )
    {
        this.bytes = bytes;
    }

    @Override
    public int read() throws IOException
    {
        return position < open().length ? bytes[position++] & 0xFF : -1;
    }

    @Override
    public int read( byte[] buffer, int offset, int length ) throws IOException
    {
        int count = Math.min( length, open().length - position );
        if( count <= 0 )
        {
            return length == 0 ? 0 : -1;
        }
        System.arraycopy( bytes, position, buffer, offset, count );
        position += count;
        return count;
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public void seek( long position ) throws IOException
    {
        this.position = (int)Math.min( position, open().length );
    }

    /**
     * Drops the bytes: no read can follow.
     */
    @Override
    public void close()
    {
        bytes = null;
    }

    private byte[] open() throws IOException
    {
        if( bytes == null )
        {
            throw new IOException( "closed" );
        }
        return bytes;
    }
}
