// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.error;

/**
 * A failure of the host or a plug-in.
 */
public class PdfcException extends Exception
{
    private PdfcException( Throwable cause )
    {
        super( cause );
    }

    /**
     * Creates the exception.
     * @param cause the cause
     * @return the exception
     */
    public static PdfcException create( Throwable cause )
    {
        return new PdfcException( cause );
    }
}
