/*
 * Launches the real program on a background thread with a valid A4 PDF and a text file named like
 * a PDF, then waits until its first window has a scene. UI checks run on the FX thread through
 * onFx, so assertion failures there still fail the test. The tests cover the order of preview and
 * error label, the About round trip, the back handler contract, and a jar built here whose
 * manifest PackageParams reads.
 */
package pelranix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.stage.Window;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelranix.PackageParams;

/**
 * Starts the program headless, with an A4 PDF and a text file as arguments, and uses its window.
 */
class PelraNixApplicationTest
{

    /**
     * Static because startProgram is a static BeforeAll method and all tests share one launched
     * program; JUnit fills it before that method runs.
     */
    @TempDir
    static Path dir;

    /**
     * Set once by startProgram to the first window's scene and read by every UI test.
     */
    private static Scene scene;

    @BeforeAll
    static void startProgram() throws Exception
    {
        Path pdfFile = dir.resolve( "a4.pdf" );
        try ( PDDocument pdf = new PDDocument() )
        {
            pdf.addPage( new PDPage( PDRectangle.A4 ) );
            pdf.save( pdfFile.toFile() );
        }
        // The name ends in .pdf but the content is text, so rendering fails and the main view
        // shows a label starting with "text.pdf: ".
        Path textFile = Files.writeString( dir.resolve( "text.pdf" ), "not a PDF" );
        // Application.launch blocks until the program exits, so it gets its own thread; as a
        // daemon it does not keep the JVM alive after the tests.
        Thread launcher = new Thread( () -> Application.launch( PelraNixApplication.class, pdfFile.toString(),
                textFile.toString() ) );
        launcher.setDaemon( true );
        launcher.start();
        // Polls every 100 ms until a window with a scene exists.
        while ( scene == null )
        {
            Thread.sleep( 100 );
            try
            {
                // Runs on the FX thread; yields null while no window is open, so the loop keeps
                // polling.
                scene = onFx( () -> Window.getWindows().isEmpty() ? null : Window.getWindows().get( 0 ).getScene() );
            }
            catch ( IllegalStateException toolkitNotStartedYet )
            {
                // Application.launch has not started the toolkit yet.
            }
        }
    }

    /**
     * Runs the action on the FX thread and blocks the caller for at most 10 seconds; an exception
     * thrown by the action comes back from get wrapped in an ExecutionException.
     */
    private static <T> T onFx( Callable<T> action ) throws Exception
    {
        FutureTask<T> task = new FutureTask<>( action );
        Platform.runLater( task );
        return task.get( 10, TimeUnit.SECONDS );
    }

    @Test
    void mainViewShowsPreviewAndErrorThenAboutAndBack() throws Exception
    {
        onFx( () ->
        {
            Parent mainView = scene.getRoot();
            List<Node> children = mainView.getChildrenUnmodifiable();
            // Child 0 is the first argument's preview, child 1 the second argument's error label,
            // child 2 the button; 130 is the A4 preview height also asserted in
            // PreviewGenerationServiceTest.
            assertEquals( 130, ( (ImageView) children.get( 0 ) ).getImage().getHeight() );
            assertTrue( ( (Label) children.get( 1 ) ).getText().startsWith( "text.pdf: " ) );

            ( (Button) children.get( 2 ) ).fire();
            // fire runs the handler at once on this thread, so the root is already the About view
            // here.
            Parent aboutView = (AboutApplicationView) scene.getRoot();
            assertEquals( "0.2 (2016-06-30)", ( (Label) aboutView.lookup( "#versionValueLabel" ) ).getText() );
            // Counts only hyperlinks that had an action handler set.
            assertEquals( 3, aboutView.lookupAll( ".hyperlink" ).stream()
                    .filter( link -> ( (Hyperlink) link ).getOnAction() != null ).count() );

            ( (Button) aboutView.lookup( ".button" ) ).fire();
            // Back restores the very VBox shown before, not a rebuilt one.
            assertSame( mainView, scene.getRoot() );
            return null;
        } );
    }

    @Test
    void backWithoutHandlerDoesNothingAndWithOneHandsBackEvent() throws Exception
    {
        // A one-element array lets the FX-thread lambda store the event for this thread to read
        // once onFx has returned.
        AboutApplicationEvent[] handed = new AboutApplicationEvent[ 1 ];
        onFx( () ->
        {
            AboutApplicationView view = new AboutApplicationView( null );
            // With no handler set, back must not throw; the second call hands its event to the
            // handler.
            view.back();
            view.onFinishProperty.set( event -> handed[ 0 ] = event );
            view.back();
            return null;
        } );
        assertEquals( AboutApplicationEvent.BACK, handed[ 0 ].getEventType() );
    }

    @Test
    void packagedProgramReadsItsOwnManifest() throws Exception
    {
        // The jar holds only a manifest and the PackageParams class, copied from the test
        // classpath.
        Path jar = dir.resolve( "packaged.jar" );
        try ( JarOutputStream out = new JarOutputStream( Files.newOutputStream( jar ) ) )
        {
            out.putNextEntry( new JarEntry( "META-INF/MANIFEST.MF" ) );
            out.write( "Manifest-Version: 1.0\nBuild-Date: 2020-01-02T03:04:05Z\n".getBytes() );
            out.putNextEntry( new JarEntry( "pelranix/PackageParams.class" ) );
            PackageParams.class.getResourceAsStream( "PackageParams.class" ).transferTo( out );
        }
        // A null parent makes the loader take PackageParams from this jar instead of the test
        // classpath, so its manifest is the one read.
        try ( URLClassLoader loader = new URLClassLoader( new URL[] { jar.toUri().toURL() }, null ) )
        {
            Class<?> packaged = loader.loadClass( PackageParams.class.getName() );
            // Reflection is needed because the loaded class is not the one compiled against; the
            // expected text is the Build-Date attribute written above.
            assertEquals( "2020-01-02T03:04:05Z", packaged.getMethod( "getImplementationDate" )
                    .invoke( packaged.getField( "INSTANCE" ).get( null ) ).toString() );
        }
    }

}
