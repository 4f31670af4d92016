// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.cache.image;

import java.awt.image.BufferedImage;

/**
 * An image over the pixels of a decoded image that keeps the bytes it was decoded from.
 */
public class SerializableImage extends BufferedImage
{
    private final byte[] content;

    /**
     * Creates the image.
     * @param image the decoded image, whose pixels this image shares
     * @param content the bytes the image was decoded from, or null
     */
    public SerializableImage( BufferedImage image, byte[] content )
    {
        super( image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null );
        this.content = content;
    }
}
