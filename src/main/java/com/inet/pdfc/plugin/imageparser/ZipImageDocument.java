/*
 * Presents the image entries of a zip archive as the pages of a document, with one image per page.
 * Entries come either from a ZipFile, read in sorted name order with directories left out, or from
 * a ZipInputStream, read in stream order. Both sources are wrapped behind one entry-source view.
 * getPages may be called only once: it skips the requested number of entries and returns an
 * enumeration that decodes one image per call into an ImagePage, or into an ErrorPage when reading
 * fails. close closes the zip file or stream given to the public constructor.
 */
package com.inet.pdfc.plugin.imageparser;

import com.inet.cache.image.RenderingHintLowerImage;
import com.inet.cache.image.SerializableImage;
import com.inet.lib.util.IOFunctions;
import com.inet.pdfc.PDFCCore;
import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.generator.rendercache.SerializableImageCache;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DocumentProgressListener;
import com.inet.pdfc.model.ElementID;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.pdfc.util.PdfcImageIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipImageDocument implements Document
{

    /**
     * Common view of both sources: the enumeration yields entries, and getInputStream gives the
     * data of the entry last returned.
     */
    private static interface ZipEntrySource extends Enumeration<ZipEntry>
    {

        /**
         * Returns the stream with the data of the current entry.
         */
        InputStream getInputStream();

    }

    /**
     * Random-access source over a ZipFile: all file entry names are collected and sorted up front,
     * so pages follow name order rather than archive order.
     */
    private static class ZipFileEntrySource implements ZipEntrySource
    {
        private ZipFile zipFile;

        private ListIterator<String> entryNames;

        private ZipEntry currentEntry = null;

        /**
         * Stream opened for the current entry, kept so it can be closed when the next stream is
         * requested.
         */
        private InputStream currentStream;

        public ZipFileEntrySource( ZipFile zipFile )
        {
            this.zipFile = zipFile;
            List<String> entries = new ArrayList<String>();

            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while( e.hasMoreElements() )
            {
                ZipEntry entry = e.nextElement();
                if( !entry.isDirectory() )
                {
                    entries.add( entry.getName() );
                }
            }
            // Plain string order: for example 'b.png' and 'a.png' give pages a then b, and
            // '10.png' comes before '2.png'.
            Collections.sort( entries );
            this.entryNames = entries.listIterator();

        }

        @Override
        public boolean hasMoreElements()
        {
            return entryNames.hasNext();
        }

        /**
         * Looks the entry up again by its name; the iterator throws NoSuchElementException when no
         * names remain.
         */
        public ZipEntry takeNextEntry()
        {
            String entryName = entryNames.next();
            currentEntry = zipFile.getEntry( entryName );
            return currentEntry;
        }

        @Override
        public InputStream getInputStream()
        {
            if( currentEntry != null )
            {
                // Only one entry stream is open at a time: the previous one is closed before the
                // next is opened, so it must be fully read before the next request.
                if( currentStream != null )
                {
                    try
                    {
                        currentStream.close();
                    }
                    catch( IOException exc )
                    {
                        ImageParserPlugin.LOGGER.error( exc );
                    }
                    currentStream = null;
                }

                try
                {
                    currentStream = zipFile.getInputStream( currentEntry );
                }
                catch( IOException exc )
                {
                    // A failed open returns null, which the page enumeration treats as the end of
                    // pages.
                    PDFCCore.LOGGER_CORE.error( exc );
                    return null;
                }
                return currentStream;
            }

            // Before any entry has been taken there is no data to return.
            return null;
        }

        @Override
        public ZipEntry nextElement()
        {
            return takeNextEntry();
        }

    }

    /**
     * Sequential source over a ZipInputStream. hasMoreElements does the actual advance and caches
     * its answer until the entry is taken, so repeated calls don't skip entries.
     */
    private static class ZipStreamEntrySource implements ZipEntrySource
    {
        private ZipInputStream zipStream;

        private ZipEntry currentEntry = null;

        /**
         * True when hasMoreElements has already advanced to an entry that nextElement has not yet
         * taken.
         */
        private boolean entryFetched = false;

        /**
         * True once the current entry was taken, so the next hasMoreElements call must read the
         * next entry header.
         */
        private boolean needsAdvance = true;

        public ZipStreamEntrySource( ZipInputStream zipStream )
        {
            this.zipStream = zipStream;
        }

        @Override
        public boolean hasMoreElements()
        {
            if( !needsAdvance )
            {
                // Repeated calls before the entry is taken return the cached answer without
                // reading the stream.
                return currentEntry != null;
            }

            needsAdvance = false;
            entryFetched = true;

            // The previous entry is closed before moving on; a failure here is ignored and
            // getNextEntry is still attempted.
            if( currentEntry != null )
            {
                try
                {
                    zipStream.closeEntry();
                }
                catch( IOException e )
                {
                    // ignored
                }
            }
            try
            {
                currentEntry = zipStream.getNextEntry();
                return currentEntry != null;
            }
            catch( IOException e )
            {
                // A corrupt stream ends the enumeration; the error is logged.
                ImageParserPlugin.LOGGER.error( e );
                return false;
            }
        }

        public ZipEntry takeNextEntry()
        {
            // When nextElement comes without a preceding hasMoreElements, the source advances
            // first so each call still moves one entry forward; past the last entry this returns
            // null.
            if( !entryFetched )
            {
                hasMoreElements();
            }
            entryFetched = false;
            needsAdvance = true;
            return currentEntry;
        }

        @Override
        public InputStream getInputStream()
        {
            // After getNextEntry a ZipInputStream reads only the current entry's data, so the
            // stream itself serves as the entry stream; closing it would close the whole archive.
            return zipStream;
        }

        @Override
        public ZipEntry nextElement()
        {
            return takeNextEntry();
        }
    }

    /**
     * Page backed by one decoded image. Its size is the pixel size divided by scale, rounded up: a
     * 2480x3508 image at 300 DPI (scale 300/72) gives a 596x842 page.
     */
    private class ImagePage extends Page
    {
        /**
         * Key of the image in the session cache; null when no session cache was available at
         * construction.
         */
        private Object cacheKey;

        /**
         * Pixels per page unit, that is DPI divided by 72.
         */
        private double scale;

        /**
         * Kept only when no session cache exists; otherwise it is cleared and the image is fetched
         * through loadImage.
         */
        private BufferedImage image;

        /**
         * Pixel size of the image; getImage returns the image unscaled when the requested size
         * matches it.
         */
        private int width;

        private int height;

        private ImagePage( SerializableImage image, int pageNum, double scale )
        {
            super( pageNum, (int)Math.ceil( image.getWidth() / scale ), (int)Math.ceil( image.getHeight() / scale ), 0 );
            this.image = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.scale = scale;
            // The transform maps a unit square to the page size, so the image element covers the
            // whole page.
            AffineTransform trans = new AffineTransform();
            trans.setToScale( getWidth(), getHeight() );
            // Storing the image in the session cache lets the page drop its own reference further
            // down.
            SerializableImageCache imageCache = PdfcSession.getStoreMapFromSession();
            if( imageCache != null )
            {
                cacheKey = imageCache.putImage( image );
            }

            getElementList().addDrawableElement( new ImageElement( image, cacheKey, trans, null, 0, false, new ElementID( pageNum ) ) );
            if( imageCache != null )
            {
                // the image is held by the session cache from now on
                this.image = null;
            }

        }

        @Override
        public Exception getRecentError()
        {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public BufferedImage getImage( int width, int height, Rectangle2D modelBounds, boolean hires, boolean async )
        {
            BufferedImage image = loadImage();

            // A matching size returns the image itself. Any other size draws it stretched into a
            // new ARGB image, which stays blank and transparent if the image can't be loaded.
            if( width == this.width && height == this.height && image != null )
            {
                return image;
            }

            BufferedImage newImage = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
            if( image != null )
            {
                newImage.getGraphics().drawImage( image, 0, 0, width, height, null );
            }
            return newImage;
        }

        /**
         * Returns the page image, from the session cache if it was stored there.
         */
        private BufferedImage loadImage()
        {
            // Without a cache key the field is used. With a key the current session's cache is
            // asked, so a thread without that cache gets the field, which is null once the image
            // was cached.
            BufferedImage image = this.image;
            if( cacheKey != null )
            {
                SerializableImageCache imageCache = PdfcSession.getStoreMapFromSession();
                if( imageCache != null )
                {
                    image = imageCache.getImage( cacheKey );
                }
            }
            return image;
        }

        @Override
        public void renderPage( Graphics2D g2d, Rectangle2D imgBounds )
        {
            BufferedImage image = loadImage();

            // loadImage yields null when this render thread has no session cache; the page is then
            // left unrendered and only an error is logged.
            if( image == null )
            {
                PDFCCore.LOGGER_CORE.error( "Missing session data in page render thread: " + Thread.currentThread().getName() );
                return;
            }

            // Drawing on a copy keeps the scale and hints out of the caller's context. Scaling by
            // 1/scale turns pixels into page units: 2480 px at scale 300/72 covers 595.2 units.
            Graphics2D g2 = (Graphics2D)g2d.create();
            g2.scale( 1 / scale, 1 / scale );
            g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
            g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
            g2.setRenderingHint( RenderingHintLowerImage.KEY, 1 );
            g2.drawImage( image, 0, 0, null );

            g2.dispose();            
        }

        @Override
        public void releaseResources()
        {

        }
    }

    /**
     * Placeholder page for an entry that could not be read; it draws a red title and the error
     * message centered on white.
     */
    private static class ErrorPage extends Page
    {

        private String message;

        public ErrorPage( int pageIndex, int width, int height, String message )
        {
            super( pageIndex, width, height, 0 );
            this.message = message;
        }

        @Override
        public Exception getRecentError()
        {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public BufferedImage getImage( int width, int height, Rectangle2D modelBounds, boolean hires, boolean async )
        {
            BufferedImage newImage = new BufferedImage( width, height, BufferedImage.TYPE_3BYTE_BGR );
            Graphics2D g2d = (Graphics2D)newImage.getGraphics();
            g2d.setColor( Color.WHITE );
            g2d.fillRect( 0, 0, width, height );
            g2d.setColor( Color.RED );
            // Font size follows the requested width: 12 points at 600 px and 24 at 1200 px;
            // integer division makes it 0 below 50 px.
            Font errFont = new Font( "Sans Serif", Font.PLAIN, 12 * width / 600 );
            g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
            g2d.setFont( errFont.deriveFont( Font.BOLD ) );
            String errorTitle = "Error while reading page image";
            Rectangle2D stringBounds = errFont.getStringBounds( errorTitle, g2d.getFontRenderContext() );
            // The title sits above the vertical center by 1.2 times its text height and the
            // message just below the center, both centered horizontally.
            g2d.drawString( errorTitle, (int)( ( width - stringBounds.getWidth() ) / 2 ), (int)( height / 2.0 - stringBounds.getHeight() * 1.2 ) );
            g2d.setFont( errFont );
            stringBounds = errFont.getStringBounds( message, g2d.getFontRenderContext() );
            g2d.drawString( message, (int)( ( width - stringBounds.getWidth() ) / 2 ), (int)( height / 2.0 + 2 ) );
            return newImage;
        }

        @Override
        public void releaseResources()
        {

        }
    }

    private ZipEntrySource entrySource;

    /**
     * The ZipFile or ZipInputStream closed by close; the private constructor leaves it unset, and
     * the public constructors set it.
     */
    private Closeable closeable;

    /**
     * Guards getPages, since the sequential stream source cannot be rewound.
     */
    private boolean enumerationStarted = false;

    /**
     * Upper bound on the pages the enumeration delivers, and the denominator of its progress.
     */
    private int estimatedPageNum;

    public ZipImageDocument( ZipFile zipFile, int estimatedPageNum )
    {
        this( new ZipFileEntrySource( zipFile ),
              estimatedPageNum );
        this.closeable = zipFile;
    }

    public ZipImageDocument( ZipInputStream zipIS, int estimatedPageNum )
    {
        this( new ZipStreamEntrySource( zipIS ),
              estimatedPageNum );
        this.closeable = zipIS;
    }

    private ZipImageDocument( ZipEntrySource source, int estimatedPageNum )
    {
        this.entrySource = source;
        this.estimatedPageNum = estimatedPageNum;
    }

    @Override
    public void close()
    {
        try
        {
            closeable.close();
        }
        catch( IOException exc )
        {
            ImageParserPlugin.LOGGER.error( exc );
        }
    }

    @Override
    public TextOrientation getTextOrientation()
    {
        return TextOrientation.LEFTTORIGHT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProfile( IProfile profile )
    {
        // not used
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumerationProgress getPages( final DocumentProgressListener listener, final int skip ) throws RuntimeException
    {
        if( enumerationStarted )
        {
            throw new IllegalStateException( "The page enumeration can only be retrieved once since a zip-input stream cannot be reset" );
        }
        this.enumerationStarted = true;

        // Skipping consumes raw entries, non-image ones included, while page numbering still
        // starts at skip.
        for( int i = 0; i < skip; i++ )
        {
            entrySource.nextElement();
        }

        final class PageEnum implements EnumerationProgress
        {

            /**
             * Next page index; it starts at skip so page numbers match those of the full document.
             */
            private int index = skip;

            /**
             * Size used for an ErrorPage: 600x800 until an image has been read, then the size of
             * the last image read.
             */
            private int width = 600;

            private int height = 800;

            /**
             * {@inheritDoc}
             */
            @Override
            public Page nextElement()
            {
                String info = "page " + index;
                // Moves on to the next image entry, passing over non-image entries; the entry name
                // replaces the 'page n' label only when an image entry is found.
                while( entrySource.hasMoreElements() )
                {
                    ZipEntry entry = entrySource.nextElement();
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        info = entry.getName();
                        break;
                    }
                }

                try
                {
                    InputStream is = entrySource.getInputStream();
                    // A null stream ends the enumeration with a null page.
                    if( is == null )
                    {
                        return null;
                    }

                    // The raw bytes are kept so the SerializableImage carries the encoded data
                    // next to the decoded image.
                    byte[] bytes = IOFunctions.readBytes( is );
                    PdfcImageIO.ImageWithMeta imageWithMeta = PdfcImageIO.readImage( new ByteArrayInputStream( bytes ) );
                    // Unreadable image data gives an ErrorPage at this index rather than ending
                    // the enumeration.
                    if( imageWithMeta == null )
                    {
                        index++;
                        return new ErrorPage( index - 1, width, height, "Cannot read image " + info );
                    }

                    int dpi = imageWithMeta.getDPI();
                    // A point is 1/72 inch, so scale is pixels per point: 144 DPI gives 2.0, and a
                    // missing or non-positive DPI falls back to 300 DPI.
                    double scale = dpi > 0 ? dpi / 72.0 : 300.0 / 72.0;
                    // Remembered so that a following ErrorPage matches the size of this page.
                    width = (int)( imageWithMeta.getImage().getWidth() / scale );
                    height = (int)( imageWithMeta.getImage().getHeight() / scale );
                    // The page gets the current index, and then the index advances.
                    return new ImagePage( new SerializableImage( imageWithMeta.getImage(), bytes ), index++, scale );
                }
                catch( Exception exc )
                {
                    // Any exception while reading becomes an ErrorPage showing the exception class
                    // and message, and the enumeration goes on.
                    PDFCCore.LOGGER_CORE.error( exc );
                    index++;
                    return new ErrorPage( index - 1, width, height, exc.getClass().getSimpleName() + ": " + exc.getMessage() );
                }
            }

            @Override
            public boolean hasMoreElements()
            {
                // Stops at the estimate even if more entries exist; for a stream source this call
                // also advances to the next entry.
                return index < estimatedPageNum && entrySource.hasMoreElements();
            }

            @Override
            public double getProgress()
            {
                // For example, an estimate of 10, skip 2 and index 6 give 4/8 = 0.5.
                if( estimatedPageNum - skip == 0 )
                {
                    return 1;
                }
                // Fraction of the estimated pages read after skip; with no pages to read it
                // returns 1.
                return ( index - skip ) / (double)( estimatedPageNum - skip );
            }

        }

        return new PageEnum();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEstimatedPageNum()
    {
        return estimatedPageNum;
    }
}
