package quran;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the main menu and ends the application on Quit. */
public class Quran extends MIDlet {
    /** The running MIDlet. */
    static Quran instance;
    /** The display of this MIDlet. */
    Display display;

    /** Creates the MIDlet and remembers it as the running one. */
    public Quran() {
        instance = this;
        display = Display.getDisplay(this);
    }

    /** Shows the main menu. */
    protected void startApp() {
        display.setCurrent(new QuranCanvas());
    }

    /** Nothing is held while paused. */
    protected void pauseApp() {
    }

    /** Nothing to release.
        @param unconditional ignored
        */
    protected void destroyApp(boolean unconditional) {
    }

    /** Ends the application. */
    static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
