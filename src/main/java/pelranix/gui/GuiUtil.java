package pelranix.gui;

import java.io.IOException;
import java.io.UncheckedIOException;

import javafx.fxml.FXMLLoader;

/**
 * Helpers for views built from FXML.
 */
public class GuiUtil
{

    /**
     * Loads the FXML file lying beside the view's class, with the view as its root and controller.
     */
    public static void setup( Object view, String fxmlFile )
    {
        FXMLLoader loader = new FXMLLoader( view.getClass().getResource( fxmlFile ) );
        loader.setRoot( view );
        loader.setController( view );
        try
        {
            loader.load();
        }
        catch ( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

}
