/*
 * Reads single images through the registered factory and checks the page built from each. It
 * covers the page's point size derived from the image's DPI, its one drawable image element with
 * format and DPI metadata, scaling and rendering, and that loading from a file leaves no
 * descriptor open. Another test stores a DPI of 150, checks that it applies to an image without
 * DPI and clears it again. The last test checks where page images are cached with and without a
 * thread-bound session.
 */
package com.inet.pdfc.plugin.imageparser;

import static com.inet.pdfc.plugin.imageparser.PluginHost.FACTORY;
import static com.inet.pdfc.plugin.imageparser.PluginHost.STRUCTURE;
import static com.inet.pdfc.plugin.imageparser.PluginHost.bytes;
import static com.inet.pdfc.plugin.imageparser.PluginHost.file;
import static com.inet.pdfc.plugin.imageparser.PluginHost.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ImageMetaData;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.plugin.interfaces.DocumentFactory.FEATURE;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.persistence.RandomAccessReadBuffer;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;
import com.sun.management.UnixOperatingSystemMXBean;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs 5, 9 and 10: one image as a document, the configured DPI, and the session's image cache.
 */
public class ImageDocumentTest
{
    @Test
    void oneImageGivesOnePageSizedFromItsDpi() throws Exception
    {
        byte[] png = bytes( "dpi300.png" );
        // All three overloads must give the same ImageDocument, so every assertion in the loop
        // runs for a file, a byte array and a reader.
        for( Document document : List.of( FACTORY.readDocumentReduced( "png", file( "dpi300.png" ), null, FEATURE.images ),
                                           FACTORY.readDocumentReduced( png, "png", null, FEATURE.images ),
                                           FACTORY.readDocumentReduced( "png", new RandomAccessReadBuffer( png ), null, FEATURE.images ) ) )
        {
            assertInstanceOf( ImageDocument.class, document );
            EnumerationProgress pages = document.getPages( null, 0 );
            // Progress is 0 before the single page is taken and 1 after it.
            assertEquals( 0, pages.getProgress() );
            Page page = pages.nextElement();
            assertFalse( pages.hasMoreElements() );
            assertEquals( 1, pages.getProgress() );
            // The size in points is pixels / DPI * 72: 600 px at 300 DPI gives 144 pt wide, and
            // 300 px gives 72 pt high.
            assertEquals( 144, page.getWidth() );
            assertEquals( 72, page.getHeight() );
            List<ImageElement> elements = page.getElementList().getDrawableElements();
            assertEquals( 1, elements.size() );
            ImageMetaData meta = elements.get( 0 ).getImageMetaData();
            assertEquals( "PNG", meta.get( ImageMetaData.KEY.FORMAT ) );
            assertEquals( 300, meta.get( ImageMetaData.KEY.DPI ) );

            // getImage scales to the requested pixel size, here 60 x 30 from the image's own 600 x
            // 300.
            BufferedImage scaled = page.getImage( 60, 30, null, true, false );
            assertEquals( 60, scaled.getWidth() );
            assertEquals( 30, scaled.getHeight() );
            BufferedImage drawn = new BufferedImage( 144, 72, BufferedImage.TYPE_INT_RGB );
            // Rendering into a rectangle of the page size maps one point to one pixel, so (72, 36)
            // is the centre of the page.
            page.renderPage( drawn.createGraphics(), new Rectangle2D.Float( 0, 0, 144, 72 ) );
            // the blue oval fills the middle of the page, the black square its top left corner
            assertEquals( Color.BLUE.getRGB(), drawn.getRGB( 72, 36 ) );
            assertEquals( Color.BLACK.getRGB(), drawn.getRGB( 10, 5 ) );
        }

        // loading the image from a file leaves no file open
        UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        // The cast works only where the platform bean is a UnixOperatingSystemMXBean, so this
        // check needs a Unix-like system.
        long openFiles = system.getOpenFileDescriptorCount();
        // Read, page fetch and width check happen in one expression, and the descriptor count must
        // be the same before and after it.
        assertEquals( 144, FACTORY.readDocumentReduced( "png", file( "dpi300.png" ), null, FEATURE.images ).getPages( null, 0 ).nextElement().getWidth() );
        assertEquals( openFiles, system.getOpenFileDescriptorCount() );
    }

    @Test
    void imageWithoutDpiTakesTheConfiguredDpi() throws Exception
    {
        ConfigStructureSettings settings = new ConfigStructureSettings( Locale.ENGLISH, Map.of() );
        // The stored DPI is shared through STRUCTURE with every other test in the run, which is
        // why the finally block resets it.
        STRUCTURE.save( "parser.image.dpi", "150", settings );
        try
        {
            // Arrays.asList is used because List.of rejects null. The read runs once without a
            // current user and once with one, and both must give the configured DPI.
            for( UserAccount user : Arrays.asList( null, new UserAccount( "user" ) ) )
            {
                UserManager.getInstance().setCurrentUserAccount( user );
                Page page = FACTORY.readDocumentReduced( bytes( "nodpi.png" ), "png", null, FEATURE.images ).getPages( null, 0 ).nextElement();
                // 600 x 300 px at the configured 150 DPI gives 600 / 150 * 72 = 288 pt and 300 /
                // 150 * 72 = 144 pt.
                assertEquals( 288, page.getWidth() );
                assertEquals( 144, page.getHeight() );
                assertEquals( 150, page.getElementList().getDrawableElements().get( 0 ).getImageMetaData().get( ImageMetaData.KEY.DPI ) );
            }
        }
        finally
        {
            UserManager.getInstance().setCurrentUserAccount( null );
            // Saving an empty text returns the property to its default of 300, as
            // ImageParserStructureTest checks.
            STRUCTURE.save( "parser.image.dpi", "", settings );
        }
    }

    @Test
    void sessionCacheHoldsTheImagesOfBothDocumentKinds() throws Exception
    {
        byte[] png = bytes( "dpi300.png" );
        for( boolean bound : new boolean[] { true, false } )
        {
            // The first round runs with a session bound to the thread and the second without one.
            // The session is closed at the end of its round so that the second round runs unbound.
            PdfcSession session = bound ? PdfcSession.start() : null;
            // A plain PNG and a zip holding the same PNG are both checked, so both document kinds
            // must cache in the same way.
            for( Document document : List.of( FACTORY.readDocumentReduced( png, "png", null, FEATURE.images ),
                                               FACTORY.readDocumentReduced( zip( "a.png", png ), "zip", null, FEATURE.images ) ) )
            {
                Page page = document.getPages( null, 0 ).nextElement();
                ImageElement element = page.getElementList().getDrawableElements().get( 0 );
                // 600 x 300 is the image's own pixel size, so the returned image can be the stored
                // object itself.
                BufferedImage image = page.getImage( 600, 300, null, true, false );
                if( bound )
                {
                    // With a session, the returned image is the very object kept in the session's
                    // store under the element's cache key.
                    assertSame( PdfcSession.getStoreMapFromSession().getImage( element.getCacheKey() ), image );
                }
                else
                {
                    // Without a session, the element has no cache key, and getImage hands back the
                    // element's own image object.
                    assertNull( element.getCacheKey() );
                    assertSame( element.getImage(), image );
                }
            }
            if( session != null )
            {
                session.close();
            }
        }
    }
}
