// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A page of a document.
 */
public abstract class Page
{
    private final int pageIndex;

    private final float width;

    private final float height;

    private final ElementList elementList = new ElementList();

    /**
     * Creates the page.
     * @param pageIndex the index of the page
     * @param width the width in points
     * @param height the height in points
     * @param rotation the rotation in degrees
     */
    public Page( int pageIndex, float width, float height, int rotation )
    {
        this.pageIndex = pageIndex;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the index of the page.
     * @return the index
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Returns the width.
     * @return the width in points
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * Returns the height.
     * @return the height in points
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * Returns the elements of the page.
     * @return the elements
     */
    public ElementList getElementList()
    {
        return elementList;
    }

    /**
     * Returns the page as an image.
     * @param width the width in pixels
     * @param height the height in pixels
     * @param modelBounds the part of the page
     * @param hires whether a high resolution is wanted
     * @param async whether the image may come later
     * @return the image
     */
    public abstract BufferedImage getImage( int width, int height, Rectangle2D modelBounds, boolean hires, boolean async );

    /**
     * Releases the resources of the page.
     */
    public abstract void releaseResources();

    /**
     * Returns the last error of the page.
     * @return the error, or null
     */
    public abstract Exception getRecentError();

    /**
     * Draws the page image over the given bounds.
     * @param g the graphics to draw on
     * @param bounds the bounds
     */
    public void renderPage( Graphics2D g, Rectangle2D bounds )
    {
        BufferedImage image = getImage( (int)Math.ceil( bounds.getWidth() ), (int)Math.ceil( bounds.getHeight() ), bounds, true, false );
        g.drawImage( image, (int)bounds.getX(), (int)bounds.getY(), null );
    }
}
