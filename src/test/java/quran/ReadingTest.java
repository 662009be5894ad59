/*
 * Opens surahs from the index and turns their pages, checking the surah, the first and last aya
 * and the bismillah flag. LEFT and key 1 turn forward, while RIGHT and key 3 turn back. Turning
 * past a surah's last page opens the next surah, surah 114 is followed by surah 1, and the index
 * cursor is kept in step.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A surah opens from the index, and its pages turn on into the next surah. */
public class ReadingTest {
    QuranCanvas menu = Phone.start();

    /** Checks the surah and the first and last aya on the page. */
    void shows(QuranPageCanvas page, int surah, int top, int last) {
        assertEquals("surah", surah, QuranPageCanvas.surah);
        assertEquals("first aya", top, page.topAyahNum);
        assertEquals("last aya", last, page.ayahNum);
    }

    @Test
    public void surahOpensAndPagesTurn() {
        QuranPageCanvas page = Phone.open(menu, 9);
        assertFalse("surah 9 has no bismillah", page.basma);
        page.commandAction(page.indexCmd, page);
        assertSame(menu, Phone.shows(QuranCanvas.class));
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        page = (QuranPageCanvas) Phone.shows(QuranPageCanvas.class);
        assertTrue(page.basma);
        shows(page, 8, 1, 10);
        page.commandAction(page.indexCmd, page);
        Phone.shows(QuranCanvas.class);
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        // Choosing the surah already shown reuses the same page object rather than building a new
        // one.
        assertSame("the same surah shows the same page", page, Phone.shows(QuranPageCanvas.class));

        page.keyPressed(page.getKeyCode(Canvas.LEFT));
        shows(page, 8, 11, 24);
        assertFalse(page.basma);
        page.keyPressed(Canvas.KEY_NUM1);
        shows(page, 8, 25, 38);
        page.keyPressed(page.getKeyCode(Canvas.RIGHT));
        shows(page, 8, 11, 24);
        page.keyPressed(Canvas.KEY_NUM3);
        shows(page, 8, 1, 10);
        assertTrue(page.basma);
        // Stops on the page ending at aya 75, the last of surah 8 here, so the next key 1 crosses
        // into surah 9.
        while (page.ayahNum < 75) {
            page.keyPressed(Canvas.KEY_NUM1);
        }
        page.keyPressed(Canvas.KEY_NUM1);
        shows(page, 9, 1, 14);
        assertEquals("the index cursor follows", 9, menu.surahNumber);

        page.commandAction(page.indexCmd, page);
        Phone.shows(QuranCanvas.class);
        // Picks surah 114 from the index, whose last page leads on to surah 1.
        page = Phone.select(menu, 114);
        shows(page, 114, 1, 6);
        page.keyPressed(Canvas.KEY_NUM1);
        shows(page, 1, 1, 7);
        assertEquals(1, menu.surahNumber);
    }
}
