package pelranix.gui;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Event fired when the user leaves the About view.
 */
public class AboutApplicationEvent extends Event
{

    public static final EventType<AboutApplicationEvent> BACK = new EventType<>( Event.ANY, "ABOUT_APPLICATION_BACK" );

    public AboutApplicationEvent( EventType<AboutApplicationEvent> eventType )
    {
        super( eventType );
    }

}
