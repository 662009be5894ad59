/*
 * Saves a bookmark two pages into surah 3 and checks that Goto Bookmark on the main menu opens a
 * new reading page that holds the saved aya. After the stored record is deleted, the same menu
 * path shows the not-set alert instead.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A saved bookmark opens its surah at its aya from the main menu. */
public class BookmarkTest {
    /** Goes from a page back to the main menu and picks Goto Bookmark. */
    void gotoBookmark(QuranCanvas menu, QuranPageCanvas page) {
        page.commandAction(page.indexCmd, page);
        Phone.shows(QuranCanvas.class);
        // The page's index command returns to the index, so this switches the menu back to its
        // main items before one DOWN reaches Goto Bookmark, the second item.
        menu.commandAction(menu.menuCommand, menu);
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
    }

    @Test
    public void goesToTheSavedAya() throws Exception {
        QuranCanvas menu = Phone.start();
        QuranPageCanvas page = Phone.open(menu, 3);
        page.keyPressed(Canvas.KEY_NUM1);
        page.keyPressed(Canvas.KEY_NUM1);
        int aya = page.ayahNum;
        page.commandAction(page.bookmarkCmd, page);
        assertEquals("Bookmark is set", ((Alert) Quran.instance.display.getCurrent()).getString());

        gotoBookmark(menu, page);
        QuranPageCanvas saved = (QuranPageCanvas) Phone.shows(QuranPageCanvas.class);
        assertNotSame(page, saved);
        assertEquals(3, QuranPageCanvas.surah);
        // The opened page need not start at the saved aya, only hold it somewhere between its
        // first and last aya.
        assertTrue(saved.topAyahNum <= aya && aya <= saved.ayahNum);

        RecordStore book = RecordStore.openRecordStore("Bookmark", false);
        book.deleteRecord(2);
        book.closeRecordStore();
        gotoBookmark(menu, saved);
        assertEquals("Bookmark is not set", ((Alert) Quran.instance.display.getCurrent()).getString());
    }
}
