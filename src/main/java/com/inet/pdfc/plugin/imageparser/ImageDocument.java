/*
 * Presents a single image as a one-page document whose page size is the image's pixel size
 * converted to PDF points. The source is a file, a byte array or a RandomAccessRead, whichever the
 * constructor received. Nothing is read until the page is asked for its size, elements, bitmap or
 * rendering. loadImage decodes once and records pixel size, DPI and scale. It keeps the result
 * either in the session's image store (key in imageKey, metadata in metaDataMap) or, without a
 * store, in the cachedImage field. ImagePage sends every request through that loader and treats a
 * null result as a page without an image.
 */
package com.inet.pdfc.plugin.imageparser;

import com.inet.cache.image.RenderingHintLowerImage;
import com.inet.cache.image.SerializableImage;
import com.inet.pdfc.PDFCCore;
import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.generator.rendercache.SerializableImageCache;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DocumentProgressListener;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.ElementList;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ImageMetaData;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.pdfc.util.PdfcImageIO;
import com.inet.persistence.RandomAccessRead;
import com.inet.persistence.crypto.RandomAccessReadInputStream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Implements a document that represents an image.
 */
public class ImageDocument implements Document
{
    /**
     * Metadata for each image put into the session store, keyed by the key the store returned, so
     * a later load can rebuild a CachedImage from the store without decoding again.
     */
    private HashMap<Object, ImageMetaData> metaDataMap = new HashMap<>();

    // Used to get the key from store map in session
    private Object imageKey;

    /**
     * Pixel size of the decoded raster and the DPI used for scaling; width and height stay 0 until
     * loadImage succeeds, which is what ensureDimensions tests.
     */
    private int width, height, dpi;

    /**
     * Only one of file, content and reader is set, by whichever constructor ran; loadImage tries
     * them in the order file, reader, content.
     */
    private File file;

    /**
     * Set to null at the end of a successful load.
     */
    private byte[] content;

    /**
     * Filled only when the session had no store map; with a store it stays null and the image is
     * fetched from the store by imageKey.
     */
    private CachedImage cachedImage;

    private RandomAccessRead reader;

    /**
     * PDF points per image pixel, 72 / dpi; it is 0 before the first load, so page width and
     * height read 0 until then.
     */
    private double scale;

    /**
     * Creates the object.
     * 
     * @param file the file to open
     */
    public ImageDocument( File file )
    {
        this.file = file;
    }

    /**
     * Creates the object.
     * 
     * @param content the file as binary content
     */
    public ImageDocument( byte[] content )
    {
        this.content = content;
    }

    /**
     * Creates the object.
     * 
     * @param reader the read access to the data
     */
    public ImageDocument( RandomAccessRead reader )
    {
        this.reader = reader;
    }

    @Override
    public void close()
    {
    }

    @Override
    public TextOrientation getTextOrientation()
    {
        return TextOrientation.LEFTTORIGHT;
    }

    @Override
    public void setProfile( IProfile p )
    {
    }

    /**
     * Yields exactly one page whatever first and progress are; the page is created on the first
     * nextElement call and the same instance is returned on any later call.
     */
    @Override
    public EnumerationProgress getPages( final DocumentProgressListener progress, int first ) throws RuntimeException
    {
        return new EnumerationProgress()
        {
            private boolean done = false;

            private ImagePage page;

            /**
             * {@inheritDoc}
             */
            @Override
            public Page nextElement()
            {
                done = true;

                if( page == null )
                {
                    page = new ImagePage();
                }

                return page;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public boolean hasMoreElements()
            {
                return !done;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public double getProgress()
            {
                // Progress jumps from 0 to 1 once the page has been handed out.
                return done ? 1d : 0;
            }
        };
    }

    /**
     * One page.
     */
    private class ImagePage extends Page
    {
        /**
         * Keeps getElementList from adding the image element to the inherited list more than once,
         * even when loading failed.
         */
        private boolean elementsAdded = false;

        /**
         * Creates the object.
         */
        public ImagePage()
        {
            // The size given to the superclass is not the page size; getWidth and getHeight are
            // overridden to compute it from the image.
            super( 0, 0f, 0f, 0 );
        }

        /**
         * Turns an IOException into a logged error and null, so every caller below must handle a
         * null result.
         */
        private CachedImage loadImage()
        {
            try
            {
                return ImageDocument.this.loadImage();
            }
            catch( IOException e )
            {
                PDFCCore.LOGGER_CORE.error( e );
                return null;
            }
        }

        /**
         * Loads the image if needed.
         */
        private void ensureDimensions()
        {
            // A zero width or height means nothing was loaded yet; a failed load leaves them at 0,
            // so the next call tries again.
            if( width == 0 || height == 0 )
            {
                loadImage();
            }
        }

        @Override
        public float getWidth()
        {
            ensureDimensions();

            // Rounds the scaled size up to whole points, e.g. 2480 pixels at 300 DPI give 2480 *
            // 0.24 = 595.2, returned as 596.
            return (int)Math.ceil( width * scale );
        }

        @Override
        public float getHeight()
        {
            ensureDimensions();

            return (int)Math.ceil( height * scale );
        }

        public Rectangle2D getBounds()
        {
            return new Rectangle2D.Float( 0, 0, getWidth(), getHeight() );
        }

        @Override
        public ElementList getElementList()
        {
            if( !elementsAdded )
            {
                AffineTransform transform = new AffineTransform();

                // Maps the unit square onto the page size in points, e.g. the corner (1,1) to
                // (596,842).
                transform.setToScale( getWidth(), getHeight() );

                try
                {
                    CachedImage cachedImage = loadImage();

                    if( cachedImage != null )
                    {
                        // Built from the cached image, the store key (null when no store is used),
                        // the unit-square transform and the page bounds in points.
                        ImageElement image = new ImageElement( cachedImage.getImage(), imageKey, transform, new Rectangle2D.Double( 0.0, 0.0, getWidth(), getHeight() ), 0, false, ElementID.DUMMY );

                        image.setImageMetaData( cachedImage.getMetaData() );

                        super.getElementList().addDrawableElement( image );
                    }
                }
                finally
                {
                    // Set in finally so a failed or empty load is not retried on the next call;
                    // the element list then simply stays empty.
                    elementsAdded = true;
                }
            }
            return super.getElementList();
        }

        /**
         * Returns the decoded image itself when the requested size equals its pixel size,
         * otherwise a new ARGB image of the requested size with the image stretched into it;
         * modelBounds, hires and async are not used.
         */
        @Override
        public BufferedImage getImage( int width, int height, Rectangle2D modelBounds, boolean hires, boolean async )
        {
            CachedImage cachedImage = loadImage();
            if( cachedImage == null )
            {
                return null;
            }

            SerializableImage image = cachedImage.getImage();

            // The parameters shadow the fields, so the pixel size is read through
            // ImageDocument.this.
            if( width != ImageDocument.this.width || height != ImageDocument.this.height )
            {
                BufferedImage img = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

                if( image != null )
                {
                    img.getGraphics().drawImage( image, 0, 0, width, height, null );
                }

                return img;
            }
            else
            {
                return image;
            }
        }

        @Override
        public void releaseResources()
        {
        }

        @Override
        public void renderPage( Graphics2D g2, Rectangle2D imgBounds )
        {
            CachedImage cachedImage = loadImage();
            if( cachedImage == null )
            {
                return;
            }

            final SerializableImage image = cachedImage.getImage();

            if( image == null )
            {
                return;
            }

            // Works on a copy of the graphics so the scale and hints do not leak into the caller's
            // context; the copy is disposed after drawing.
            Graphics2D g = (Graphics2D)g2.create();
            // Scaling by 72 / dpi makes the image, drawn at pixel size, fill exactly the page's
            // size in points.
            g.scale( scale, scale );
            g.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
            g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
            g.setRenderingHint( RenderingHintLowerImage.KEY, 1 );
            g.drawImage( image, 0, 0, null );
            g.dispose();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Exception getRecentError()
        {
            // Load errors are only logged by loadImage and never reported here.
            return null;
        }

        /**
         * The DPI of the image.
         * 
         * @return the dpi
         */
        public int getDPI()
        {
            return dpi;
        }
    }

    /**
     * Loads the image.
     * 
     * @return the image
     * @throws IOException in case of I/O problems
     */
    private CachedImage loadImage() throws IOException
    {
        // Fast path for the case without a session store, the only case that fills this field.
        if( cachedImage != null )
        {
            return cachedImage;
        }
        // May be null; this decides below whether the image ends up in the store or in
        // cachedImage.
        SerializableImageCache map = PdfcSession.getStoreMapFromSession();
        if( imageKey != null )
        {
            ImageMetaData metaData = metaDataMap.get( imageKey );
            // The store and the recorded metadata are both needed; if either is missing the image
            // is decoded again from its source.
            if( map != null && metaData != null )
            {
                return new CachedImage( map.getImage( imageKey ), metaData );
            }
        }

        // Reading image

        InputStream instream;
        BufferedImage img;

        // The first 16 bytes of the source go to ImageMetaData.setFormat; for a byte array shorter
        // than 16 bytes nothing is copied and the header stays all zero.
        byte[] header = new byte[16];

        if( file != null )
        {
            // The header is read through a separate stream so the stream used for decoding still
            // starts at the first byte.
            InputStream headerStream = new FileInputStream( file );

            headerStream.read( header );
            headerStream.close();

            instream = new FileInputStream( file );
        }
        else if( reader != null )
        {
            instream = new RandomAccessReadInputStream( reader );
            instream.read( header );
            instream.reset();
        }
        else if( content != null )
        {
            if( content.length >= 16 )
            {
                System.arraycopy( content, 0, header, 0, header.length );
            }

            instream = new ByteArrayInputStream( content );
        }
        else
        {
            return null;
        }

        // Decoding with metadata is tried first; a null result falls back to plain ImageIO below.
        PdfcImageIO.ImageWithMeta imageWithMeta = PdfcImageIO.readImage( instream );

        ImageMetaData imgMetaData = new ImageMetaData();
        imgMetaData.setFormat( header );

        if( imageWithMeta == null )
        {
            img = ImageIO.read( instream );
            // Only streams over a file are closed here.
            if( file != null )
            {
                instream.close();
            }

            if( img == null )
            {
                return null;
            }
            // Without meta data the image is sized with the configured DPI.
            dpi = new ImageParserSettings().getDpi();
            scale = 72.0 / dpi;
        }
        else
        {
            // 72 is standard PDF DPI

            dpi = imageWithMeta.getDPI() > 0 ? imageWithMeta.getDPI() : new ImageParserSettings().getDpi();
            // 72 / dpi maps pixels to PDF points, e.g. 72 / 300 gives 0.24 points per pixel; an
            // image without a DPI of its own uses the configured one.
            scale = 72.0 / dpi;

            img = imageWithMeta.getImage();
            if( file != null )
            {
                instream.close();
            }
            imgMetaData.setMeta( img, imageWithMeta.getMeta() );
            // The DPI actually used, including the configured fallback, is recorded in the
            // metadata.
            imgMetaData.put( ImageMetaData.KEY.DPI, dpi );
        }

        // A TYPE_CUSTOM image is redrawn into a TYPE_INT_ARGB copy of the same size, so later
        // steps get one of the predefined pixel layouts.
        if( img.getType() == BufferedImage.TYPE_CUSTOM )
        {
            BufferedImage argb = new BufferedImage( img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB );
            argb.createGraphics().drawImage( img, 0, 0, null );
            img = argb;
        }

        // The size comes from the raster, i.e. from the pixel grid after any conversion above.
        width = img.getRaster().getWidth();
        height = img.getRaster().getHeight();

        // content is still the original bytes here for the byte-array source and null for the file
        // and reader sources.
        SerializableImage serializableImg = new SerializableImage( img, content );

        // With a store, only the key and metadata stay in this object; without one, the image is
        // held in cachedImage.
        if( map != null )
        {
            imageKey = map.putImage( serializableImg );
            metaDataMap.put( imageKey, imgMetaData );
        }
        else
        {
            cachedImage = new CachedImage( serializableImg, imgMetaData );
        }

        // Release
        content = null;
        // Both cases return a new wrapper around the same image and metadata.
        return new CachedImage( serializableImg, imgMetaData );
    }

    @Override
    public int getEstimatedPageNum()
    {
        // An image document always reports one page, matching getPages.
        return 1;
    }

    /**
     * Class wraps the image and meta data.
     */
    private class CachedImage
    {
        private final SerializableImage image;

        private final ImageMetaData metaData;

        /**
         * Pairs an image with its metadata so the loader can return both together.
         */
        public CachedImage( SerializableImage image, ImageMetaData metaData )
        {
            this.image = image;
            this.metaData = metaData;
        }

        public SerializableImage getImage()
        {
            return image;
        }

        public ImageMetaData getMetaData()
        {
            return metaData;
        }
    }

}
