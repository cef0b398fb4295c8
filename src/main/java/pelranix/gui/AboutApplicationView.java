/*
 * Shows the application version and build date and offers links to the project site, the authors
 * and the license. The constructor stores the host services, creates an empty finish handler
 * property, loads the layout through GuiUtil.setup, then fills the FXML-injected version label.
 * Link actions pass fixed URLs to host services; back notifies the handler only when one is set.
 */
package pelranix.gui;

import javafx.application.HostServices;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import pelranix.PackageParams;

/**
 * Dialog window with info about the software.
 */
public class AboutApplicationView extends VBox
{

    private static final String SITE_URL = "http://project.example";

    private static final String AUTHORS_URL = "http://authors.example";

    private static final String LICENSE_URL = "https://gnu.org/licenses/gpl.html";

    /**
     * Callers assign a handler here to learn when the user leaves the view; it starts empty.
     */
    public final ObjectProperty<EventHandler<AboutApplicationEvent>> onFinishProperty;

    private final HostServices hostServices;

    @FXML
    private Label versionValueLabel;

    public AboutApplicationView(HostServices hostServices)
    {
        this.hostServices = hostServices;
        this.onFinishProperty = new SimpleObjectProperty<>();
        GuiUtil.setup( this, "aboutApplicationView.fxml" );
        // The label is used only after the setup call, which loads the layout. %tF prints the
        // date-time as year-month-day, dropping time and offset.
        versionValueLabel.setText(
                String.format(
                        "%s (%tF)",
                        PackageParams.INSTANCE.getImplementationVersion(),
                        PackageParams.INSTANCE.getImplementationDate() ) );
    }

    @FXML
    protected void openSite()
    {
        hostServices.showDocument( SITE_URL );
    }

    @FXML
    protected void openAuthors()
    {
        hostServices.showDocument( AUTHORS_URL );
    }

    @FXML
    protected void openLicense()
    {
        hostServices.showDocument( LICENSE_URL );
    }

    @FXML
    protected void back()
    {
        // With no handler assigned, pressing back does nothing.
        if ( onFinishProperty.isNotNull().get() )
        {
            onFinishProperty.get().handle( new AboutApplicationEvent( AboutApplicationEvent.BACK ) );
        }
    }

}
