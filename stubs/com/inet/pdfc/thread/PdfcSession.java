// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.thread;

import com.inet.pdfc.generator.rendercache.SerializableImageCache;

/**
 * A session of the host, bound to the thread that works for it.
 */
public class PdfcSession implements AutoCloseable
{
    private static final ThreadLocal<PdfcSession> CURRENT = new ThreadLocal<>();

    private final SerializableImageCache imageCache = new SerializableImageCache();

    private PdfcSession()
    {
    }

    /**
     * Starts a new session and binds it to the current thread.
     * @return the session
     */
    public static PdfcSession start()
    {
        PdfcSession session = new PdfcSession();
        CURRENT.set( session );
        return session;
    }

    /**
     * Ends the session: the current thread has none from now on.
     */
    @Override
    public void close()
    {
        CURRENT.remove();
    }

    /**
     * Returns the image cache of the session bound to the current thread.
     * @return the cache, or null without a session
     */
    public static SerializableImageCache getStoreMapFromSession()
    {
        PdfcSession session = CURRENT.get();
        return session == null ? null : session.imageCache;
    }
}
