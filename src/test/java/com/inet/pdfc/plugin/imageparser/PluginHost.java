package com.inet.pdfc.plugin.imageparser;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plug-in loaded as the host loads it, and the test images: dpi300.png (600 x 300 px at
 * 300 DPI), nodpi.png (600 x 300 px without DPI) and photo.jpg (300 x 150 px without DPI).
 */
final class PluginHost
{
    /** The document factory that the plug-in registered. */
    static final DocumentFactory FACTORY;

    /** The configuration structure that the plug-in registered. */
    static final ConfigStructureProvider STRUCTURE;

    static
    {
        ServerPluginManager manager = ServerPluginManager.getInstance();
        manager.load( new ImageParserPlugin(), new HelpProviderContainer() );
        FACTORY = last( manager.get( DocumentFactory.class ) );
        STRUCTURE = last( manager.get( ConfigStructureProvider.class ) );
    }

    private PluginHost()
    {
    }

    /**
     * Returns the newest of the registered extensions.
     * @param extensions the extensions
     * @param <T> their type
     * @return the last one
     */
    static <T> T last( List<T> extensions )
    {
        return extensions.get( extensions.size() - 1 );
    }

    /**
     * Returns a test image as a file.
     * @param name the name of the image
     * @return the file
     */
    static File file( String name )
    {
        return new File( "src/test/resources", name );
    }

    /**
     * Returns the bytes of a test image.
     * @param name the name of the image
     * @return the bytes
     */
    static byte[] bytes( String name )
    {
        try( InputStream in = PluginHost.class.getResourceAsStream( "/" + name ) )
        {
            return in.readAllBytes();
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * Builds a zip.
     * @param entries the name and the bytes of each entry, in turn
     * @return the bytes of the zip
     */
    static byte[] zip( Object... entries )
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try( ZipOutputStream zip = new ZipOutputStream( out ) )
        {
            for( int i = 0; i < entries.length; i += 2 )
            {
                zip.putNextEntry( new ZipEntry( (String)entries[i] ) );
                zip.write( (byte[])entries[i + 1] );
            }
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
        return out.toByteArray();
    }
}
