/*
 * Starts the MIDlet on its main menu and checks its five items and the wrapping of UP and DOWN.
 * FIRE on Help and About must show alerts with those titles, and Quit must end the MIDlet.
 */
package quran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MIDlet starts in its host on the main menu, and the menu's keys and items work. */
public class StartTest {
    @Test
    public void mainMenuMovesAndOpensItsItems() {
        QuranCanvas menu = Phone.start();
        assertArrayEquals(new String[] {"Index", "Goto Bookmark", "Help", "About", "Quit"}, menu.menuItems);
        assertEquals(0, menu.menuIndex);

        int down = menu.getKeyCode(Canvas.DOWN);
        int up = menu.getKeyCode(Canvas.UP);
        // UP from item 0 wraps to item 4, Quit, and DOWN from there wraps back to item 0.
        menu.keyPressed(up);
        assertEquals("UP on the first item wraps to the last", 4, menu.menuIndex);
        menu.keyPressed(down);
        assertEquals("DOWN on the last item wraps to the first", 0, menu.menuIndex);
        menu.keyPressed(down);
        menu.keyPressed(down);
        assertEquals(2, menu.menuIndex);

        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertEquals("Help", ((Alert) Phone.shows(Alert.class)).getTitle());
        menu.keyPressed(down);
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertEquals("About", ((Alert) Phone.shows(Alert.class)).getTitle());

        menu.keyPressed(down);
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        // Quit calls notifyDestroyed, so the host no longer reports this instance as its current
        // MIDlet.
        assertNotSame("Quit ends the MIDlet", Quran.instance, MIDletBridge.getCurrentMIDlet());
    }
}
