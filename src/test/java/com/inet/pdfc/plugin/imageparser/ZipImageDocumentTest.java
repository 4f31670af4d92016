/*
 * Builds a zip of two images, a text file and a PNG-named entry that holds no image, then reads it
 * through the registered factory. Read from a file, the zip gives one page per image-named entry
 * in name order, with an error page for the entry that does not decode. Read from bytes or a
 * reader, it gives pages in stream order. All pages come from one getPages enumeration whose
 * progress is pages taken over the estimate.
 */
package com.inet.pdfc.plugin.imageparser;

import static com.inet.pdfc.plugin.imageparser.PluginHost.FACTORY;
import static com.inet.pdfc.plugin.imageparser.PluginHost.bytes;
import static com.inet.pdfc.plugin.imageparser.PluginHost.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.plugin.interfaces.DocumentFactory.FEATURE;
import com.inet.persistence.RandomAccessReadBuffer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6: a zip of images as a document.
 */
public class ZipImageDocumentTest
{
    /** b.png without DPI (144 x 72 pt at 300), a.jpg (72 x 36 pt) and c.png, which is no image. */
    private static final byte[] ZIP = zip( "b.png", bytes( "nodpi.png" ), "notes.txt", "notes".getBytes( StandardCharsets.UTF_8 ),
                                           "a.jpg", bytes( "photo.jpg" ), "c.png", "no image".getBytes( StandardCharsets.UTF_8 ) );

    @Test
    void zipFileGivesAPagePerImageInNameOrder( @TempDir Path dir ) throws Exception
    {
        File file = Files.write( dir.resolve( "pages.zip" ), ZIP ).toFile();
        Document document = FACTORY.readDocumentReduced( "zip", file, null, FEATURE.images );
        assertInstanceOf( ZipImageDocument.class, document );
        // notes.txt is not counted, while c.png is, even though it holds no image, giving three
        // pages for a.jpg, b.png and c.png.
        assertEquals( 3, document.getEstimatedPageNum() );
        EnumerationProgress pages = document.getPages( null, 0 );
        // In name order a.jpg comes first: 300 px without DPI at the default of 300 gives 72 pt.
        assertEquals( 72, pages.nextElement().getWidth() );
        // One page taken out of three gives progress 1/3.
        assertEquals( 1 / 3.0, pages.getProgress(), 1e-9 );
        // b.png comes next: 600 px at 300 DPI gives 144 pt.
        assertEquals( 144, pages.nextElement().getWidth() );

        // the error page takes the size of the image before it and draws its message in red
        Page error = pages.nextElement();
        assertEquals( 144, error.getWidth() );
        assertEquals( 72, error.getHeight() );
        assertTrue( error.getElementList().getDrawableElements().isEmpty() );
        // The error page is rendered into a 600 x 300 rectangle, larger than the page itself.
        BufferedImage drawn = new BufferedImage( 600, 300, BufferedImage.TYPE_INT_RGB );
        error.renderPage( drawn.createGraphics(), new Rectangle( 0, 0, 600, 300 ) );
        assertTrue( hasRed( drawn ) );

        assertFalse( pages.hasMoreElements() );
        assertEquals( 1, pages.getProgress() );
        // Once the pages have been used up, asking for them again throws.
        assertThrows( IllegalStateException.class, () -> document.getPages( null, 0 ) );
        document.close();
    }

    @Test
    void zipBytesAndReadersGivePagesInStreamOrder() throws Exception
    {
        for( Document document : List.of( FACTORY.readDocumentReduced( ZIP, "zip", null, FEATURE.images ),
                                           FACTORY.readDocumentReduced( "zip", new RandomAccessReadBuffer( ZIP ), null, FEATURE.images ) ) )
        {
            assertInstanceOf( ZipImageDocument.class, document );
            EnumerationProgress pages = document.getPages( null, 0 );
            // In stream order b.png comes before a.jpg, unlike the name order used for a zip file.
            assertEquals( 144, pages.nextElement().getWidth() );
            assertEquals( 72, pages.nextElement().getWidth() );
            document.close();
        }
    }

    private static boolean hasRed( BufferedImage image )
    {
        for( int x = 0; x < image.getWidth(); x++ )
        {
            for( int y = 0; y < image.getHeight(); y++ )
            {
                Color color = new Color( image.getRGB( x, y ) );
                // A pixel counts as red when its red part is above 200 and its green part is below
                // 100; blue is not checked. The scan stops at the first match.
                if( color.getRed() > 200 && color.getGreen() < 100 )
                {
                    return true;
                }
            }
        }
        return false;
    }
}
