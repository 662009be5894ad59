/*
 * Opens the index from the main menu and walks its cursor with the arrow keys and keys 1 and 3.
 * After each key it checks the surah, line, column and page.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The surah index is built from data/index, and its cursor moves through lines, columns and pages. */
public class IndexTest {
    QuranCanvas menu = Phone.start();

    /** Presses a key and checks where the cursor lands. */
    void press(int key, int surah, int line, int column, int page) {
        menu.keyPressed(key);
        assertEquals("surah", surah, menu.surahNumber);
        assertEquals("line", line, menu.lineNumber);
        assertEquals("column", column, menu.columnNumber);
        assertEquals("page", page, menu.pageNumber);
    }

    @Test
    public void cursorMovesThroughTheIndex() {
        // Painting into a 12 by 24 image fixes the layout the asserts below expect: 7 lines by 2
        // columns gives 14 surahs a page, and 114 / 14 rounded up gives 9 pages.
        menu.renderer.paint(Image.createImage(12, 24).getGraphics());
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertTrue(menu.inIndex);
        assertSame(menu.indexMenuItems, menu.menuItems);
        assertEquals(7, menu.linesPerPage);
        assertEquals(2, menu.columnsPerPage);
        assertEquals("9 pages and the end marker", 10, menu.pages.size());
        assertEquals("the second title follows the first one's 94", 10, menu.surahStarts[1]);

        int down = menu.getKeyCode(Canvas.DOWN);
        int up = menu.getKeyCode(Canvas.UP);
        for (int i = 0; i < 6; i++) {
            menu.keyPressed(down);
        }
        press(down, 8, 1, 2, 1);
        for (int i = 0; i < 6; i++) {
            menu.keyPressed(down);
        }
        press(down, 15, 1, 1, 2);
        press(up, 14, 7, 2, 1);
        press(menu.getKeyCode(Canvas.RIGHT), 7, 7, 1, 1);
        press(menu.getKeyCode(Canvas.LEFT), 14, 7, 2, 1);
        // Key 1 steps one column on, from surah 14 to surah 21 on page 2, and key 3 steps back.
        press(Canvas.KEY_NUM1, 21, 7, 1, 2);
        press(Canvas.KEY_NUM3, 14, 7, 2, 1);

        while (menu.surahNumber < 114) {
            menu.keyPressed(down);
        }
        assertEquals(9, menu.pageNumber);
        // DOWN on surah 114 wraps to surah 1, and UP on surah 1 leaves the cursor where it is.
        press(down, 1, 1, 1, 1);
        press(up, 1, 1, 1, 1);

        menu.commandAction(menu.menuCommand, menu);
        assertFalse(menu.inIndex);
        assertSame(menu.mainMenuItems, menu.menuItems);
    }
}
