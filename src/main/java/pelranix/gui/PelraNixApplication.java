/*
 * Builds one window that stacks, in argument order, a preview image for each PDF path passed as a
 * raw program argument, or an error label where rendering throws, and ends with an About button. A
 * single scene is kept; the button swaps its root to a fresh About view, whose finish handler
 * swaps the same main VBox back. The stage is resized to the new root on each swap.
 */
package pelranix.gui;

import java.nio.file.Path;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import pelranix.model.PdfProcessingException;
import pelranix.model.PreviewGenerationService;
import pelranix.model.TmpFileAccessException;

/**
 * Main window: previews of the PDFs given as program arguments and the About view.
 */
public class PelraNixApplication extends Application
{

    public static void main( String[] args )
    {
        launch( args );
    }

    @Override
    public void start( Stage stage )
    {
        VBox mainView = new VBox();
        PreviewGenerationService previewService = new PreviewGenerationService();
        for ( String argument : getParameters().getRaw() )
        {
            Path pdfFile = Path.of( argument );
            try
            {
                // The service returns the path of the written preview file; its URI string is the
                // URL form that ImageView loads.
                mainView.getChildren().add( new ImageView( previewService.render( pdfFile ).toUri().toString() ) );
            }
            catch ( PdfProcessingException | TmpFileAccessException e )
            {
                // Only these two exception types become labels; any other exception leaves start.
                mainView.getChildren().add( new Label( pdfFile.getFileName() + ": " + e.getMessage() ) );
            }
        }
        Button aboutButton = new Button( "About" );
        mainView.getChildren().add( aboutButton );
        Scene scene = new Scene( mainView );
        aboutButton.setOnAction( event ->
        {
            // A new About view per press, so nothing from an earlier visit is kept.
            AboutApplicationView aboutView = new AboutApplicationView( getHostServices() );
            aboutView.onFinishProperty.set( finish ->
            {
                scene.setRoot( mainView );
                stage.sizeToScene();
            } );
            scene.setRoot( aboutView );
            stage.sizeToScene();
        } );
        stage.setScene( scene );
        stage.show();
    }

}
