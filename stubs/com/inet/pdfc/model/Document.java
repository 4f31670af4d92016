// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import com.inet.pdfc.config.IProfile;

/**
 * A document with pages.
 */
public interface Document
{
    /**
     * The direction of the text.
     */
    enum TextOrientation
    {
        /** left to right */
        LEFTTORIGHT
    }

    /**
     * Releases the document's resources.
     */
    void close();

    /**
     * Returns the direction of the text.
     * @return the direction
     */
    TextOrientation getTextOrientation();

    /**
     * Sets the profile of the comparison.
     * @param profile the profile
     */
    void setProfile( IProfile profile );

    /**
     * Returns the pages.
     * @param listener told of the progress
     * @param first the index of the first page
     * @return the pages from the first on
     */
    EnumerationProgress getPages( DocumentProgressListener listener, int first );

    /**
     * Returns the estimated count of pages.
     * @return the count
     */
    int getEstimatedPageNum();
}
