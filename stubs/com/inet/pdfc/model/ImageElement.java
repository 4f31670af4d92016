// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An image on a page.
 */
public class ImageElement
{
    private final BufferedImage image;

    private final Object cacheKey;

    private ImageMetaData metaData;

    /**
     * Creates the element.
     * @param image the image
     * @param cacheKey the key of the image in the session's cache, or null
     * @param transform maps the unit square onto the page
     * @param bounds the bounds on the page, or null
     * @param rotation the rotation
     * @param mask whether the image is a mask
     * @param id the id of the element
     */
    public ImageElement( BufferedImage image, Object cacheKey, AffineTransform transform, Rectangle2D bounds, int rotation, boolean mask, ElementID id )
    {
        this.image = image;
        this.cacheKey = cacheKey;
    }

    /**
     * Returns the image.
     * @return the image
     */
    public BufferedImage getImage()
    {
        return image;
    }

    /**
     * Returns the key of the image in the session's cache.
     * @return the key, or null
     */
    public Object getCacheKey()
    {
        return cacheKey;
    }

    /**
     * Sets the meta data of the image.
     * @param metaData the meta data
     */
    public void setImageMetaData( ImageMetaData metaData )
    {
        this.metaData = metaData;
    }

    /**
     * Returns the meta data of the image.
     * @return the meta data, or null
     */
    public ImageMetaData getImageMetaData()
    {
        return metaData;
    }
}
