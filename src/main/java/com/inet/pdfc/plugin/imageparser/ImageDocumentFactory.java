/*
 * Decides whether an input holds a single image or a zip archive of images, and builds the
 * matching document. A File, byte array or RandomAccessRead is first filtered by its name's
 * extension, then by its content. A zip passes if it has an entry with a core image extension; any
 * other input passes if ImageIO finds a reader for it. readDocumentReduced counts the image
 * entries of a zip and passes archive and count to ZipImageDocument. It returns ImageDocument for
 * a recognised or non-zip image, and an empty document when images are not among the requested
 * features.
 */
package com.inet.pdfc.plugin.imageparser;

import com.inet.classloader.I18nMessages;
import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.DocumentProgressListener;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.persistence.RandomAccessRead;
import com.inet.persistence.crypto.RandomAccessReadInputStream;
import com.inet.plugin.ServerPluginManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Factory to read images.
 */
public class ImageDocumentFactory implements DocumentFactory
{
    /**
     * Message bundle for the localised document type name, loaded relative to the plugin class.
     */
    private static final I18nMessages messages = new I18nMessages( "com.inet.pdfc.plugin.imageparser.structure.i18n.LanguageRessources",
                                                                   ImageParserPlugin.class );

    /** The String vector with the extensions */
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>( Arrays.asList( "png", "jpg", "jpeg", "gif", "bmp" ) );

    /**
     * Null until the first getOptionalExtensions call, then reused for the life of this factory.
     */
    private Set<String> optionalExtensions = null;

    /**
     * Builds a new set on each call: the core image extensions, the optional ones and zip; the
     * canRead methods match file names against it.
     */
    @Override
    public Set<String> getSupportedFileExtensions()
    {
        return new HashSet<String>()
        {
            {
                addAll( IMAGE_EXTENSIONS );
                addAll( getOptionalExtensions() );
                // zipped image files:
                add( "zip" );
            }
        };
    }

    private Set<String> getOptionalExtensions()
    {
        if( optionalExtensions == null )
        {
            optionalExtensions = new HashSet<>();

            // tiff formats from Java9 on:
            String version = System.getProperty( "java.version" );
            // Versions like "1.8.0" give major 1 and no TIFF; "11.0.2" gives 11 and "17" gives 17.
            if( !version.isEmpty() )
            {
                String majorVersion = version.split( "\\." )[0];
                // Rejects a major part that is not purely digits, e.g. "9-ea" contains no dot,
                // stays "9-ea", fails the pattern and so adds no TIFF extensions.
                if( majorVersion.matches( "[0-9]+" ) )
                {
                    if( Integer.parseInt( majorVersion ) >= 9 )
                    {
                        optionalExtensions.add( "tif" );
                        optionalExtensions.add( "tiff" );
                    }
                }
            }

            // jpeg 2000 if loaded
            if( ServerPluginManager.getInstance().isPluginLoaded( "jpeg2000" ) )
            {
                // Checked only on the first call; since the set is cached, a plugin loaded later
                // is not picked up.
                optionalExtensions.add( "jp2" );
            }
        }

        return optionalExtensions;
    }

    /**
     * The name is checked first, case-insensitively: "Scan.PNG" matches ".png", while
     * "scan.png.bak" matches no extension and gives false.
     */
    @Override
    public boolean canRead( String filename, File document )
    {
        // check extensions patterns
        boolean correctFileEnding = false;
        for( String extension : getSupportedFileExtensions() )
        {
            if( filename.toLowerCase().endsWith( "." + extension ) )
            {
                correctFileEnding = true;
                break;
            }
        }
        if( correctFileEnding )
        {
            // If the file opens as a zip, its entries alone decide; an archive without image
            // entries gives false and the image probe below is never reached.
            try( ZipFile zip = new ZipFile( document ) )
            {
                for( Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); )
                {
                    ZipEntry entry = entries.nextElement();
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        return true;
                    }
                }
                return false;
            }
            catch( IOException e )
            {
                // no zip, try image stream
            }
            // Reached when ZipFile fails, e.g. for an ordinary image file; the result is true as
            // soon as ImageIO has any reader for the content.
            try( ImageInputStream iis = new FileImageInputStream( document ) )
            {
                Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
                return readers.hasNext();
            }
            catch( IOException e )
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks whether the name of the zip entry ends with an extension of a supported image format
     * (.png, .jpg, .jpeg, .gif or .bmp).
     *
     * @param entry the zip entry to be tested
     * @return true - if the entry name ends with a suffix that is supported by the factory
     */
    public static boolean isImageEntry( ZipEntry entry )
    {
        // Only the core IMAGE_EXTENSIONS count, so a zipped .tif or .jp2 is not an image entry;
        // e.g. "scans/Page1.JPG" gives "jpg" and true, while "README" has no dot and gives false.
        String name = entry.getName();
        int dotIndex = name.lastIndexOf( '.' );
        if( dotIndex < 0 )
        {
            return false;
        }
        String extension = name.substring( dotIndex + 1 ).toLowerCase();
        return IMAGE_EXTENSIONS.contains( extension );
    }

    @Override
    public boolean canRead( String filename, byte[] document )
    {
        // Both in-memory forms go through the same stream check.
        return canReadStream( filename, new ByteArrayInputStream( document ) );
    }

    @Override
    public boolean canRead( String filename, RandomAccessRead document )
    {
        return canReadStream( filename, new RandomAccessReadInputStream( document, true ) );
    }

    /**
     * Checks if this DocumentFactory can handle (some parts of) document.
     *
     * @param filename The filename of the document so that the factory can check
     *            whether
     *            the extension is valid
     * @param document the document
     * @return <code>true</code> if this factory is able to read the document
     *         (fully or partially)
     */
    public boolean canReadStream( String filename, InputStream document )
    {
        // Same name check as for files, but the content checks run in the opposite order here:
        // image probe first, zip second.
        boolean correctFileEnding = false;
        for( String extension : getSupportedFileExtensions() )
        {
            if( filename.toLowerCase().endsWith( "." + extension ) )
            {
                correctFileEnding = true;
                break;
            }
        }
        if( correctFileEnding )
        {
            // Closing this image stream does not close the given stream, but it has consumed
            // bytes, so the stream is reset to its start for the zip check below.
            document.mark( Integer.MAX_VALUE );
            try( ImageInputStream iis = new MemoryCacheImageInputStream( document ) )
            {
                Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
                if( readers.hasNext() )
                {
                    return true;
                }
                // Reset only when no reader was found, so the zip check reads the stream from its
                // start.
                document.reset();
            }
            catch( IOException e )
            {
                // An I/O error during the image probe ends the check with false; the zip check is
                // not tried.
                return false;
            }
            try( ZipInputStream zip = new ZipInputStream( document ) )
            {
                ZipEntry entry;
                while( (entry = zip.getNextEntry()) != null )
                {
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        return true;
                    }
                    zip.closeEntry();
                }
            }
            catch( IOException e )
            {
                return false;
            }
        }
        return false;
    }

    /**
     * A null features array means no restriction; an array without FEATURE.images yields an
     * EmptyDocument with no pages.
     */
    @Override
    public Document readDocumentReduced( String extension, File document, String password, FEATURE... features )
            throws PasswordException, PdfcException
    {
        if( features != null && !Arrays.asList( features ).contains( FEATURE.images ) )
        {
            return new EmptyDocument();
        }

        try
        {
            ZipImageDocument zipDocument;
            // Opening as ZipFile doubles as the zip test: an IOException here, or from the probe
            // inside, lands in the outer catch and leads to an ImageDocument.
            try( ZipFile zip = new ZipFile( document ) )
            {
                int images = 0;
                for( Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); )
                {
                    ZipEntry entry = entries.nextElement();
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        images++;
                    }
                }

                // An archive with no image entries is still probed as a plain image; if ImageIO
                // has no reader, a ZipImageDocument with 0 images is returned.
                if( images == 0 )
                {
                    try( ImageInputStream iis = new FileImageInputStream( document ) )
                    {
                        Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
                        if( readers.hasNext() )
                        {
                            // not zipped
                            return new ImageDocument( document );
                        }
                    }
                }

                try
                {
                    // A second ZipFile is opened and handed to ZipImageDocument because the one in
                    // the try header is closed on leaving it; a failure here becomes a
                    // PdfcException instead of falling back.
                    zipDocument = new ZipImageDocument( new ZipFile( document ), images );
                }
                catch( IOException e )
                {
                    throw PdfcException.create( e );
                }
            }
            return zipDocument;
        }
        catch( IOException ignored )
        {
            // no zip
        }

        return new ImageDocument( document );
    }

    @Override
    public Document readDocumentReduced( byte[] document, String extension, String password, FEATURE... features )
            throws PasswordException, PdfcException
    {
        if( features != null && !Arrays.asList( features ).contains( FEATURE.images ) )
        {
            return new EmptyDocument();
        }

        try
        {
            
            // Counting reads the whole stream once; a plain image yields no image entries, so the
            // count alone sends it to the ImageIO probe below.
            int images = 0;
            try( ZipInputStream zip = new ZipInputStream( new ByteArrayInputStream( document ) ) )
            {
                ZipEntry entry;
                while( (entry = zip.getNextEntry()) != null )
                {
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        images++;
                    }
                    zip.closeEntry();
                }
            }
            
            if( images == 0 )
            {
                try( ImageInputStream iis = new MemoryCacheImageInputStream( new ByteArrayInputStream( document ) ) )
                {
                    Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
                    if( readers.hasNext() )
                    {
                        // not zipped
                        return new ImageDocument( document );
                    }
                }
            }
            // The archive is read again through a new stream over the same bytes, since the
            // counting stream is already consumed and closed.
            return new ZipImageDocument( new ZipInputStream( new ByteArrayInputStream( document ) ), images );
        }
        catch( IOException ignored )
        {
            // no zip
        }

        return new ImageDocument( document );
    }

    @Override
    public Document readDocumentReduced( String extension, RandomAccessRead document, String password, FEATURE... features )
            throws PasswordException, PdfcException
    {
        if( features != null && !Arrays.asList( features ).contains( FEATURE.images ) )
        {
            return new EmptyDocument();
        }

        try
        {
            int images = 0;
            // After the scan, seek( 0 ) puts the reader back at offset 0 for the next step.
            try( ZipInputStream zip = new ZipInputStream( new RandomAccessReadInputStream( document, true ) ) )
            {
                ZipEntry entry;
                while( (entry = zip.getNextEntry()) != null )
                {
                    if( ImageDocumentFactory.isImageEntry( entry ) )
                    {
                        images++;
                    }
                    zip.closeEntry();
                }

                document.seek( 0 );
            }

            if( images == 0 )
            {
                try( InputStream ris = new RandomAccessReadInputStream( document, true ) )
                {
                    try( ImageInputStream iis = new MemoryCacheImageInputStream( ris ) )
                    {
                        Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
                        if( readers.hasNext() )
                        {
                            // not zipped
                            ris.reset();
                            return new ImageDocument( document );
                        }
                    }
                    ris.reset();
                }
            }

            // ZipImageDocument gets a fresh stream over the reader together with the entry count.
            return new ZipImageDocument( new ZipInputStream( new RandomAccessReadInputStream( document ) ), images);
        }
        catch( IOException ignored )
        {
            // no zip
        }

        // Reached only when reading the input as a zip raised an IOException.
        return new ImageDocument( document );
    }

    @Override
    public String getDocumentTypeName( Locale locale )
    {
        // Localised name from the message bundle under the key plugin.image.docname.
        return messages.getMsg( locale, "plugin.image.docname" );
    }

    /**
     * Dummy for unsupported features.
     */
    private static class EmptyDocument implements Document
    {
        @Override
        public TextOrientation getTextOrientation()
        {
            return TextOrientation.LEFTTORIGHT;
        }

        @Override
        public void setProfile( IProfile p )
        {
        }

        @Override
        public EnumerationProgress getPages( DocumentProgressListener progress, int first )
        {
            // The enumeration is empty from the start, and nextElement returns null rather than
            // throwing.
            return new EnumerationProgress()
            {
                @Override
                public boolean hasMoreElements()
                {
                    return false;
                }

                @Override
                public Page nextElement() throws NoSuchElementException
                {
                    return null;
                }

                @Override
                public double getProgress()
                {
                    return 0;
                }
            };
        }

        @Override
        public void close()
        {
        }

        @Override
        public int getEstimatedPageNum()
        {
            // Zero pages, matching the empty enumeration.
            return 0;
        }

    }
}
