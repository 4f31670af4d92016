// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.metadata.IIOMetadata;

/**
 * What is known of an image: its format, size and DPI.
 */
public class ImageMetaData
{
    /**
     * The keys of the values.
     */
    public enum KEY
    {
        /** the resolution in dots per inch */
        DPI,
        /** the name of the format */
        FORMAT,
        /** the width in pixels */
        WIDTH,
        /** the height in pixels */
        HEIGHT
    }

    private final Map<KEY, Object> values = new EnumMap<>( KEY.class );

    /**
     * Names the format from the first bytes of the image file.
     * @param header the first bytes of the file
     */
    public void setFormat( byte[] header )
    {
        String start = new String( header, StandardCharsets.ISO_8859_1 );
        if( start.startsWith( "\u0089PNG" ) )
        {
            put( KEY.FORMAT, "PNG" );
        }
        else if( start.startsWith( "\u00FF\u00D8\u00FF" ) )
        {
            put( KEY.FORMAT, "JPEG" );
        }
        else if( start.startsWith( "GIF8" ) )
        {
            put( KEY.FORMAT, "GIF" );
        }
        else if( start.startsWith( "BM" ) )
        {
            put( KEY.FORMAT, "BMP" );
        }
        else if( start.startsWith( "II*\u0000" ) || start.startsWith( "MM\u0000*" ) )
        {
            put( KEY.FORMAT, "TIFF" );
        }
    }

    /**
     * Records the size of the decoded image.
     * @param image the image
     * @param meta the meta data that the image reader gave
     */
    public void setMeta( BufferedImage image, IIOMetadata meta )
    {
        put( KEY.WIDTH, image.getWidth() );
        put( KEY.HEIGHT, image.getHeight() );
    }

    /**
     * Sets a value.
     * @param key the key
     * @param value the value
     */
    public void put( KEY key, Object value )
    {
        values.put( key, value );
    }

    /**
     * Returns a value.
     * @param key the key
     * @return the value, or null
     */
    public Object get( KEY key )
    {
        return values.get( key );
    }
}
