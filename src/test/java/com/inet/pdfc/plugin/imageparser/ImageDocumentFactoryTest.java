/*
 * Checks, through the registered factory, which extensions and type name it reports and how
 * canRead judges files, byte arrays and readers by both name and content. It also checks that
 * reading without the images feature gives no pages. Written test files go into a per-test
 * temporary folder, and the test images come from PluginHost.
 */
package com.inet.pdfc.plugin.imageparser;

import static com.inet.pdfc.plugin.imageparser.PluginHost.FACTORY;
import static com.inet.pdfc.plugin.imageparser.PluginHost.bytes;
import static com.inet.pdfc.plugin.imageparser.PluginHost.file;
import static com.inet.pdfc.plugin.imageparser.PluginHost.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.pdfc.model.Document;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.persistence.RandomAccessReadBuffer;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPluginManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 2, 3, 4 and 7: the file types, detecting files, bytes and readers, and features without
 * images.
 */
public class ImageDocumentFactoryTest
{
    /**
     * These bytes are neither an image nor a zip; they serve both as a fake image and as a zip
     * entry that holds no image.
     */
    private static final byte[] TEXT = "just text".getBytes( StandardCharsets.UTF_8 );

    /**
     * Stands for a JPEG 2000 plug-in: only its id matters.
     */
    @PluginInfo( id = "jpeg2000", group = "", dependencies = {}, version = "1", packages = {}, icon = "" )
    private static class Jpeg2000Plugin extends ImageParserPlugin
    {
    }

    /**
     * JUnit injects a fresh temporary folder for each test and deletes it afterwards, so written
     * files never clash between tests.
     */
    @TempDir
    Path dir;

    @Test
    void extensionsAndTypeName()
    {
        // This is checked before the JPEG 2000 plug-in is loaded below, against the factory built
        // when PluginHost first loaded the plug-in.
        assertEquals( Set.of( "png", "jpg", "jpeg", "gif", "bmp", "zip", "tif", "tiff" ), FACTORY.getSupportedFileExtensions() );
        assertEquals( "Image", FACTORY.getDocumentTypeName( Locale.ENGLISH ) );

        ServerPluginManager manager = ServerPluginManager.getInstance();
        // Once a plug-in with id jpeg2000 is loaded, the factory from the next load of the image
        // parser also lists jp2. last picks that newer factory, because the manager keeps the
        // earlier registrations.
        manager.load( new Jpeg2000Plugin(), new HelpProviderContainer() );
        manager.load( new ImageParserPlugin(), new HelpProviderContainer() );
        assertTrue( PluginHost.last( manager.get( DocumentFactory.class ) ).getSupportedFileExtensions().contains( "jp2" ) );
    }

    @Test
    void canReadFiles() throws Exception
    {
        assertTrue( FACTORY.canRead( "dpi300.png", file( "dpi300.png" ) ) );
        // A zip counts as readable when at least one entry is an image, even next to a text entry;
        // a zip that holds only text is rejected.
        assertTrue( FACTORY.canRead( "pages.zip", write( "pages.zip", zip( "notes.txt", TEXT, "a.png", bytes( "dpi300.png" ) ) ) ) );
        assertFalse( FACTORY.canRead( "texts.zip", write( "texts.zip", zip( "notes.txt", TEXT ) ) ) );
        // Name and content must both pass: a .png name with text content fails, and real PNG
        // content named .txt fails.
        assertFalse( FACTORY.canRead( "fake.png", write( "fake.png", TEXT ) ) );
        assertFalse( FACTORY.canRead( "dpi300.txt", write( "dpi300.txt", bytes( "dpi300.png" ) ) ) );
    }

    @Test
    void canReadBytesAndReaders()
    {
        for( String name : List.of( "pages.zip", "dpi300.png" ) )
        {
            // zip builds a one-entry archive, so the same checks run on a zip and on a plain PNG
            // for both the byte-array and the reader overloads.
            byte[] document = name.endsWith( ".zip" ) ? zip( "a.png", bytes( "dpi300.png" ) ) : bytes( name );
            assertTrue( FACTORY.canRead( name, document ), name );
            assertTrue( FACTORY.canRead( name, new RandomAccessReadBuffer( document ) ), name );
        }
        assertFalse( FACTORY.canRead( "fake.png", TEXT ) );
        assertFalse( FACTORY.canRead( "fake.png", new RandomAccessReadBuffer( TEXT ) ) );
    }

    @Test
    void featuresWithoutImagesGiveNoPages() throws Exception
    {
        byte[] png = bytes( "dpi300.png" );
        // The three overloads order their arguments differently: the extension comes first for
        // files and readers, the bytes first for arrays. None of these calls passes a feature.
        for( Document document : List.of( FACTORY.readDocumentReduced( "png", file( "dpi300.png" ), null ),
                                           FACTORY.readDocumentReduced( png, "png", null ),
                                           FACTORY.readDocumentReduced( "png", new RandomAccessReadBuffer( png ), null ) ) )
        {
            // Without FEATURE.images, none of the three documents has any page.
            assertFalse( document.getPages( null, 0 ).hasMoreElements() );
        }
    }

    private File write( String name, byte[] content ) throws Exception
    {
        // Files.write creates or replaces the file and returns its path.
        return Files.write( dir.resolve( name ), content ).toFile();
    }
}
