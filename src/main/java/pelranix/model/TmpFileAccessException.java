package pelranix.model;

/**
 * Thrown when the preview cannot be written to the JVM temporary directory.
 */
public class TmpFileAccessException extends RuntimeException
{

    public TmpFileAccessException( Throwable cause )
    {
        super( cause );
    }

}
