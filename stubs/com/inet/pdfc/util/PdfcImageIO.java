// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads images with their meta data.
 */
public class PdfcImageIO
{
    /**
     * An image with its meta data.
     */
    public static class ImageWithMeta
    {
        private final BufferedImage image;

        private final IIOMetadata meta;

        private ImageWithMeta( BufferedImage image, IIOMetadata meta )
        {
            this.image = image;
            this.meta = meta;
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
         * Returns the meta data that the image reader gave.
         * @return the meta data, or null
         */
        public IIOMetadata getMeta()
        {
            return meta;
        }

        /**
         * Returns the resolution that the image itself names.
         * @return the dots per inch, or 0 if the image names none
         */
        public int getDPI()
        {
            if( meta == null || !meta.isStandardMetadataFormatSupported() )
            {
                return 0;
            }
            Element tree = (Element)meta.getAsTree( IIOMetadataFormatImpl.standardMetadataFormatName );
            NodeList sizes = tree.getElementsByTagName( "HorizontalPixelSize" );
            if( sizes.getLength() == 0 )
            {
                return 0;
            }
            // the size of a pixel in millimetres
            float millimetres = Float.parseFloat( ((Element)sizes.item( 0 )).getAttribute( "value" ) );
            return millimetres > 0 ? Math.round( 25.4f / millimetres ) : 0;
        }
    }

    /**
     * Decodes an image; the stream is not closed.
     * @param in the bytes of the image
     * @return the image, or null if no image reader takes the bytes
     * @throws IOException if reading fails
     */
    public static ImageWithMeta readImage( InputStream in ) throws IOException
    {
        try( ImageInputStream iis = ImageIO.createImageInputStream( in ) )
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders( iis );
            if( !readers.hasNext() )
            {
                return null;
            }
            ImageReader reader = readers.next();
            try
            {
                reader.setInput( iis );
                return new ImageWithMeta( reader.read( 0 ), reader.getImageMetadata( 0 ) );
            }
            finally
            {
                reader.dispose();
            }
        }
    }
}
