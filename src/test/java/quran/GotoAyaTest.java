package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Goto Aya turns to the page that holds the typed aya, within the surah's count. */
public class GotoAyaTest {
    QuranPageCanvas page = Phone.open(Phone.start(), 57);

    /** Types a number into the Goto Aya form and presses Ok. */
    void enter(String number) {
        page.commandAction(page.gotoCmd, page);
        assertSame(page.form, Phone.shows(page.form.getClass()));
        page.ayaField.setString(number);
        page.commandAction(page.okCmd, page.form);
    }

    /** Checks that the page holds the aya. */
    void holds(int aya) {
        assertEquals(57, QuranPageCanvas.surah);
        assertTrue(page.topAyahNum + " to " + page.ayahNum, page.topAyahNum <= aya && aya <= page.ayahNum);
    }

    @Test
    public void turnsToTheAyaOrRefusesIt() {
        enter("25");
        assertSame(page, Phone.shows(QuranPageCanvas.class));
        holds(25);
        enter("3");
        assertSame(page, Phone.shows(QuranPageCanvas.class));
        holds(3);

        enter("30");
        Alert alert = (Alert) Quran.instance.display.getCurrent();
        assertEquals("Aya number must be lower or equal to 29", alert.getString());
        holds(3);

        enter("");
        assertSame("an empty field keeps the form", page.form, Quran.instance.display.getCurrent());
        try {
            page.ayaField.setString("#");
            fail("the field takes digits alone");
        } catch (IllegalArgumentException refused) {
        }
        page.commandAction(page.cancelCmd, page.form);
        assertSame(page, Phone.shows(QuranPageCanvas.class));
    }
}
