// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.generator.rendercache;

import com.inet.cache.image.SerializableImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The images of a session, each under a key of its own.
 */
public class SerializableImageCache
{
    private final AtomicInteger lastKey = new AtomicInteger();

    private final Map<Object, SerializableImage> images = new ConcurrentHashMap<>();

    /**
     * Stores an image under a new key.
     * @param image the image
     * @return the key
     */
    public Object putImage( SerializableImage image )
    {
        Object key = lastKey.incrementAndGet();
        images.put( key, image );
        return key;
    }

    /**
     * Returns an image.
     * @param key the key it was stored under
     * @return the image, or null
     */
    public SerializableImage getImage( Object key )
    {
        return images.get( key );
    }
}
