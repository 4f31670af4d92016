// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

/**
 * Told of the progress of reading a document.
 */
public interface DocumentProgressListener
{
}
