// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a page.
 */
public class ElementList
{
    private final List<ImageElement> elements = new ArrayList<>();

    /**
     * Adds an element that is drawn.
     * @param element the element
     */
    public void addDrawableElement( ImageElement element )
    {
        elements.add( element );
    }

    /**
     * Returns the elements that are drawn.
     * @return the elements in the order they were added
     */
    public List<ImageElement> getDrawableElements()
    {
        return elements;
    }
}
