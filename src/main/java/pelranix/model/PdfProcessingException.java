package pelranix.model;

/**
 * Thrown when a file cannot be read or rendered as PDF.
 */
public class PdfProcessingException extends RuntimeException
{

    public PdfProcessingException( Throwable cause )
    {
        super( cause );
    }

}
