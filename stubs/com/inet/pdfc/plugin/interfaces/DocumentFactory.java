// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.pdfc.plugin.interfaces;

import com.inet.pdfc.error.PdfcException;
import com.inet.pdfc.model.Document;
import com.inet.persistence.RandomAccessRead;

import java.io.File;
import java.util.Locale;
import java.util.Set;

/**
 * Reads documents of some types for the host.
 */
public interface DocumentFactory
{
    /**
     * The parts of a document that a reader may ask for.
     */
    enum FEATURE
    {
        /** the images of the pages */
        images
    }

    /**
     * Thrown when a document needs another password.
     */
    class PasswordException extends Exception
    {
    }

    /**
     * Returns the extensions of the files that this factory reads.
     * @return the extensions, in lower case without a dot
     */
    Set<String> getSupportedFileExtensions();

    /**
     * Tells whether this factory reads a file.
     * @param filename the name of the file
     * @param document the file
     * @return true if it reads it
     */
    boolean canRead( String filename, File document );

    /**
     * Tells whether this factory reads a document.
     * @param filename the name of the document
     * @param document the bytes of the document
     * @return true if it reads it
     */
    boolean canRead( String filename, byte[] document );

    /**
     * Tells whether this factory reads a document.
     * @param filename the name of the document
     * @param document the read access to the document
     * @return true if it reads it
     */
    boolean canRead( String filename, RandomAccessRead document );

    /**
     * Reads a file.
     * @param extension the extension of the file
     * @param document the file
     * @param password the password, or null
     * @param features the parts asked for, or null for all
     * @return the document
     * @throws PasswordException if the password does not open it
     * @throws PdfcException if it can't be read
     */
    Document readDocumentReduced( String extension, File document, String password, FEATURE... features ) throws PasswordException, PdfcException;

    /**
     * Reads a document.
     * @param document the bytes of the document
     * @param extension the extension of the document
     * @param password the password, or null
     * @param features the parts asked for, or null for all
     * @return the document
     * @throws PasswordException if the password does not open it
     * @throws PdfcException if it can't be read
     */
    Document readDocumentReduced( byte[] document, String extension, String password, FEATURE... features ) throws PasswordException, PdfcException;

    /**
     * Reads a document.
     * @param extension the extension of the document
     * @param document the read access to the document
     * @param password the password, or null
     * @param features the parts asked for, or null for all
     * @return the document
     * @throws PasswordException if the password does not open it
     * @throws PdfcException if it can't be read
     */
    Document readDocumentReduced( String extension, RandomAccessRead document, String password, FEATURE... features ) throws PasswordException, PdfcException;

    /**
     * Returns the name of the document type.
     * @param locale the language
     * @return the name
     */
    String getDocumentTypeName( Locale locale );
}
