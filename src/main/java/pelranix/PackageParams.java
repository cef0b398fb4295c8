/*
 * Exposes a version string and a build timestamp through one instance built when the class is
 * first initialised. The constructor locates its own class file; if that resource lives in a jar
 * it reads both values from the main attributes of the jar's manifest, otherwise it takes fixed
 * values. Both fields are final and set once, so the getters only return them.
 */
package pelranix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Holds information about package; tries to read it from manifest on deployment and uses fixed values as backup
 * on development.
 */
public class PackageParams
{

    private static final String MANIFEST_PATH = "/META-INF/MANIFEST.MF";

    private static final String BUILD_DATE_ATTRIBUTE = "Build-Date";

    public static final PackageParams INSTANCE = new PackageParams();

    private final String implementationVersion;

    private final OffsetDateTime implementationDate;

    private PackageParams()
    {
        URL classUrl = PackageParams.class.getResource( "PackageParams.class" );
        // Only the jar protocol reads the manifest; any other protocol, such as loading from a
        // plain directory, takes the fixed values below.
        if ( "jar".equals( classUrl.getProtocol() ) )
        {
            // Resolving the absolute path against the class URL keeps the same jar and replaces
            // only the entry part, so the manifest read is the one packaged with this class.
            try ( InputStream manifestStream = new URL( classUrl, MANIFEST_PATH ).openStream() )
            {
                Manifest manifest = new Manifest( manifestStream );
                Attributes main = manifest.getMainAttributes();
                this.implementationVersion = main.getValue( Attributes.Name.IMPLEMENTATION_VERSION );
                // The attribute must hold a date-time with an offset; a malformed value raises
                // DateTimeParseException, caught below.
                this.implementationDate = OffsetDateTime.parse( main.getValue( BUILD_DATE_ATTRIBUTE ) );
            }
            catch ( IOException | DateTimeParseException e )
            {
                // INSTANCE is built in the static initializer, so this failure makes the first use
                // of the class fail.
                throw new IllegalStateException( "Couldn't read manifest", e );
            }
        }
        else
        {
            // Fallback used only when this class is not loaded from a jar.
            implementationVersion = "0.2";
            implementationDate = OffsetDateTime.parse( "2016-06-30T19:00:00Z" );
        }
    }

    public String getImplementationVersion()
    {
        return implementationVersion;
    }

    public OffsetDateTime getImplementationDate()
    {
        return implementationDate;
    }

}
