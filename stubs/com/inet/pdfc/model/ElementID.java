// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

/**
 * The id of an element.
 */
public class ElementID
{
    /** The id of elements that need none of their own. */
    public static final ElementID DUMMY = new ElementID( -1 );

    /**
     * Creates the id.
     * @param id the number
     */
    public ElementID( int id )
    {
    }
}
