// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import java.util.Enumeration;

/**
 * The pages of a document, with the progress of reading them.
 */
public interface EnumerationProgress extends Enumeration<Page>
{
    /**
     * Returns the progress.
     * @return the part read, from 0 to 1
     */
    double getProgress();
}
