package quran;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Starts the MIDlet as MicroEmulator's Headless host does, and waits for what its display shows. */
class Phone {
    /** Starts quran.Quran in the host.
        @return the main menu that the MIDlet shows
        */
    static QuranCanvas start() {
        Headless.main(new String[] {"--appclassloader", "system", "quran.Quran"});
        return (QuranCanvas) shows(QuranCanvas.class);
    }

    /** Opens the index from the main menu, moves its cursor down to a surah and selects it.
        @param menu the main menu
        @param surah the surah to open
        @return the reading page
        */
    static QuranPageCanvas open(QuranCanvas menu, int surah) {
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        return select(menu, surah);
    }

    /** Moves the index cursor down to a surah and selects it.
        @param menu the index
        @param surah the surah to open
        @return the reading page
        */
    static QuranPageCanvas select(QuranCanvas menu, int surah) {
        while (menu.surahNumber != surah) {
            menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        }
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        return (QuranPageCanvas) shows(QuranPageCanvas.class);
    }

    /** Waits until the display shows a screen of the given type; Display.setCurrent is queued.
        @param type the expected class of the current screen
        @return the current screen
        */
    static Displayable shows(Class type) {
        Displayable current = null;
        for (int i = 0; i < 100; i++) {
            current = Quran.instance.display.getCurrent();
            if (type.isInstance(current)) {
                return current;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("display shows " + current + ", not a " + type.getName());
    }
}
