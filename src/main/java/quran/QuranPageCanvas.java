package quran;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * This class displays Qoran content to the screen as text, and allows users
 * to read it in a style similar to a book.
 */
public class QuranPageCanvas extends Canvas implements CommandListener {
    /** Double buffer. */
    Image buffer;
    /** The "bismillah" image that begins each surah when applicable. */
    Image bismillah;

    /** Renderer to convert chars to glyphs. */
    GlyphCanvas glyphs;
    /** Contains numbers refering to the glyphs in the current page. */
    int[] frames;
    /** Contains the chars of the current surah. */
    char[] textData;
    /** Number of lines per page. */
    int linesPerPage;
    /** The end of the current page. */
    int end = 0;
    /** The size of the margin at the bottom of the screen. */
    int margin = 23;
    /** Vertical offset of the first line of the page. */
    int firstLineY;

    /** The number of the last aya visible on the screen. */
    int ayahNum = 1;
    /** The number of the first aya visible on the screen. */
    int topAyahNum = 1;

    /** index of history markers for page beginnings. */
    Vector history = new Vector();
    /** controls reuse of history */
    boolean back = false;
    /** Did we just reach the end of the surah. */
    boolean term = false;
    /** Is there a bismillah. */
    boolean basma;
    /** True while jumping to a specific aya; rendering is deferred. */
    boolean seeking = false;
    /** Surah Canvas. */
    QuranCanvas menu;
    /** current surah. */
    static int surah = -1;
    
    /** "go to aya" command. */
    Command gotoCmd;
    /** "save bookmark" command. */
    Command bookmarkCmd;
    /** "index" command. */
    Command indexCmd;
    /** "exit" command. */
    Command quitCmd;
    /** "ok" command for gotoAya form. */
    Command okCmd;
    /** "cancel" command for gotoAya form. */
    Command cancelCmd;
    /** Self. */
    static QuranPageCanvas instance;
    /** form for gotoAya. */
    Form form;
    /** textField for gotoAya form. */
    TextField ayaField;

    /** Contains the number of ayat in each surah. */
    final int[] ayaCounts = {7, 286, 200, 176, 120,
        165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111, 110, 98, 135, 112,
        78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75,
        85, 54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22,
        24, 13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50,
        40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5,
        8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6};

    /** Creates a page.
        @param menu Surah Menu
     */
    public QuranPageCanvas(QuranCanvas menu) {
        this.menu = menu;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
    }

    /**
     * Constructs the gotoAya form and handles common operations for the screen.
     * @throws Exception if image does not exist
     */
    private void init() throws Exception {
        form = new Form("Goto Aya");
        form.setCommandListener(this); // Catch events
        // The field takes at most 3 digits.
        ayaField = new TextField("Enter Aya number", "", 3, TextField.NUMERIC);
        form.append(ayaField); // add form text 
        okCmd = new Command("Ok", Command.SCREEN, 0);
        cancelCmd = new Command("Cancel", Command.SCREEN, 1);    
        form.addCommand(okCmd); // add OK command
        form.addCommand(cancelCmd); // add cancel command
        setCommandListener(this); // Catch events
        // The margin must be set before computeMetrics, which subtracts it from the page height.
        margin = (menu.showBanner == true) ? 23 : 0; // set correct margin for the page
        gotoCmd = new Command("Goto Aya", Command.SCREEN, 0);
        bookmarkCmd = new Command("Save Bookmark", Command.SCREEN, 1);
        indexCmd = new Command("Index", Command.SCREEN, 2);
        quitCmd = new Command("Quit", Command.SCREEN, 3);
        addCommand(gotoCmd); // add gotoAya command
        addCommand(bookmarkCmd); // add bookmark command
        addCommand(indexCmd); // add index command
        addCommand(quitCmd); // add quit command
        computeMetrics(); // find display metrics
        bismillah = Image.createImage("/quran/Image/bism");	
        buffer = Image.createImage(getWidth(), getHeight()); // make doublebuffer
        glyphs = menu.renderer; // get glyph engine
        loadSurah(menu.surahNumber);
        surah = menu.surahNumber;
        layoutPage(0); // load 1st page of surah
        render(); // prepare image
    }

    /** Method to handle command events of the page and of the gotoAya form.
        @param command pressed
        @param displayable ignored
        */
    public void commandAction(Command command, Displayable displayable) {
        if (command == quitCmd) { // quit
            Quran.quitApp();
        } else if (command == indexCmd) { // go to surah index (menu)
            Quran.instance.display.setCurrent(menu);
        } else if (command == gotoCmd) { // goto aya (form)
            Quran.instance.display.setCurrent(form);
        } else if (command == bookmarkCmd) { // save bookmark
            saveBookmark(surah, ayahNum);
        } else if (command == okCmd) { // goto aya number from form
            // An empty field leaves the form on screen.
            if (ayaField.getString().equals("")) {
                return;
            }
            // The array is indexed by surah - 1 and holds the highest aya number in each surah;
            // for example, surah 2 allows up to 286.
            if (Integer.parseInt(ayaField.getString()) > ayaCounts[surah - 1]) { // out of range aya
                Alert alert = new Alert("Error", "Aya number must be lower or equal to " + ayaCounts[surah - 1], null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                Quran.instance.display.setCurrent(alert, form);
            } else {
                gotoAya(Integer.parseInt(ayaField.getString())); // jump to correct page
            }
        } else if (command == cancelCmd) { // cancel gotoAya form
            Quran.instance.display.setCurrent(this);
        }
    }

    /** Handles user navigation through text. */
    public void keyPressed(int keyCode) {
        // Left moves forward, as pages turn right to left.
        if (keyCode == (getKeyCode(LEFT)) || keyCode == KEY_NUM1) {// if user presses left arrow or num 1
            if (!term) { // if this isnt the last page
                back = false;
                basma = false;
                // The last history entry is the start of the next page; only the page that reached
                // the end of the text adds none.
                layoutPage(((Integer)history.elementAt(history.size() - 1)).intValue()); // get next page
            } else { // this is the last page
                back = false;
                surah++;   // get next surah
                // After surah 114, reading wraps back to surah 1.
                if (surah > 114) {
                	surah = 1;
                }
                menu.keyPressed(getKeyCode(DOWN));
                loadSurah(surah);
                layoutPage(0);
                // The flag is cleared only when the new surah's first page recorded a next-page
                // start, meaning it is not also its last page.
                if (history.size() > 1) {
                    term = false;
                }
                if (surah != 9) { // surah Taobah doesnt start with a bismillah
                    basma = true;
                }
            }
            if (!seeking) {
                render();
            }
        } else if (keyCode == getKeyCode(RIGHT) || keyCode == KEY_NUM3) { // go right (back to previous page)

            back = true; // navigating backwards
            if (history.size() > 2) { // history size is for each page of surah
                // A history of three entries that has not reached the end means the previous page
                // is the first one, which shows the bismillah except in surah 9.
                if (history.size() == 3 && (!term) && (surah != 9)) { // see if the previous page is the page with the bismillah
                    basma = true;
                }
                // Not at the end, the last entry is the next page's start and is dropped. At the
                // end there is no such entry, so the entry two from the end already gives the
                // previous page.
                if (!term) { // go back to the page before the previous page
                    history.removeElementAt(history.size() - 1);
                } else { // go to the previous page
                    term = false;
                }
                layoutPage(((Integer)history.elementAt(history.size() - 2)).intValue());
                if (!seeking) {
                    render();
                }
            } else if (history.size() == 2) {
                if (surah != 9) {
                    basma = true;
                }
                term = false;
                layoutPage(((Integer)history.elementAt(history.size() - 2)).intValue());
                if (!seeking) {
                    render();
                }
            }
        }
    }

    /** Loads all text for the surah into a char array. */
    public void loadSurah(int surahNum) {
        // The history always starts with page start 0.
        history.removeAllElements(); // clear history index
        ayahNum = 1; // first aya
        history.addElement(new Integer(0)); // add first page index to history
        StringBuffer result = new StringBuffer(); // where text is accumulated
        InputStream inStream = getClass().getResourceAsStream("data/" + surahNum); // open the resource file
        try {
            int ch;
            while ((ch = inStream.read()) != -1) { // extract all text from the page
                result.append((char) ch);
            }
            inStream.close(); // done
        } catch (Exception e) {
            // If reading fails, the method returns before textData and basma change.
            return;
        }
        if (surahNum != 9) { // surah tauba doest have a bismillah
            basma = true;
        } else {
            basma = false;
        }
        textData = result.toString().toCharArray(); // convert text to char array
        menu.basBufferImage.getGraphics().drawImage(menu.basImage, 0, 0, 0);

        // draw the surah title glyphs into the bottom banner
        int k = menu.surahStarts[surahNum - 1];
        // The banner is drawn right to left from x = 84 until the title's 94 terminator. Each
        // glyph moves indx by menu.getFrameWidth of that glyph less 14.
        int indx = 84;
        while ((k < menu.pageGlyphs.length) && (menu.pageGlyphs[k] != 94)) {
            menu.basBufferImage.getGraphics().drawImage(glyphs.getGlyph(menu.pageGlyphs[k]), indx, -4, Graphics.TOP | Graphics.RIGHT);
            indx += menu.getFrameWidth(menu.pageGlyphs[k]);
            k++;
            indx -= 14;
        }

    }

    /** Method to display the page with glyphs and not action is done,just draw.
        Do not place any action logic here.
        */
    public void render() {
        int i = 0;
        int fr;
        // Glyphs are anchored at their right edge, and text runs right to left from 10 px inside
        // the border.
        int x = getWidth() - 10;
        int y = firstLineY + 1; // app borders are one pixel
        Graphics g = buffer.getGraphics();
        g.setColor(0xffff99);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x669966);
        g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
        
        // show surah banner
        if (margin != 0) {
            g.fillRect(4, getHeight() - 25, getWidth() - 8, 21);
            // The banner image sits on the bottom edge.
            g.drawImage(menu.basBufferImage, Math.abs(getWidth() - 90) / 2, getHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        if (basma) { // show bisillah if it exists
            g.drawImage(bismillah, Math.abs(getWidth() - 116) / 2, y, 0);
            y += 32; // the bisillah takes one line
        }
        while (i < frames.length) { // go through each glyph in the page
            fr = frames[i];
            glyphs.setFrame(fr); // load the buffer with correct glyph
            // specail placement for characters with small widths
            if (fr == 92) {
                x -= 3;
            } else if (fr == 96 || fr == 97) {
                x--;
            }
		    
            // Glyphs 84..91 and those above 97 do not advance. The +14 here cancels the step at
            // the end of the loop, so they are drawn over the glyph before them; 84..91 are
            // shifted a further 4 px.
            if (((fr > 83) && (fr < 92)) || fr > 97) {
                x += (14);
                if (fr > 97) {
                    glyphs.setPosition(x, y); // set the correct horizontal position of the glyph
                } else {
                    glyphs.setPosition(x - 4, y); // set the correct horizontal position of the glyph
                }
            } else {
                glyphs.setPosition(x, y); // set the correct horizontal position of the glyph
            }
            
            // paint glyphs except for newline
            if (fr != 94) {
                glyphs.paint(g); // draw the font glyph
            }
            
            // Glyph 117 is drawn 10 px to the left of each aya mark.
            if (fr == 92) {
                glyphs.setPosition(x - 10, y);
                glyphs.setFrame(117);
                glyphs.paint(g);
            }
            // place next glyph with appropriate displacement
            if (fr > 43 && fr < 53) {
                x += (7);
            } else if (fr > 52 && fr < 55) {
                x += (9);
            } else if (fr > 37 && fr < 44) {
                x += (8);
            } else if (fr > 54 && fr < 59) {
                x += (2);
            } else if (fr == 59) {
                x += (5);
            } else if (fr == 60) {
                x += (7);
            } else if (fr > 60 && fr < 71) {
                x += (6);
            } else if (fr > 70 && fr < 80) {
                x += (3);
            } else if (fr > 79 && fr < 82) {
                x += (2);
            } else if (fr > 81 && fr < 84) {
                x += (0);
            } else if (fr > 9 && fr < 27) {
                x += (7);
            } else if (fr > 26 && fr < 36) {
                x += (5);
            } else if (fr > 35 && fr < 38) {
                x += (3);
            } else if (fr == 95) {
                x += (12);
            } else if (fr == 93) {
                x += (9);
            } else if (fr == 96 || fr == 97) {
                x--;
            } else if (fr == 92) { // aya marker followed by digit count and digits
                x -= 9;
                i++;
                glyphs.setFrame(frames[i]); // load next glyph but dont move
                int f = frames[i];
                int ayahX = x;
                if (f == 1) {
                    ayahX+=2;
                } else if (f == 2) {
                    ayahX+=4;
                } else if (f == 3) {
                    ayahX+=6;
                }
                i++;
                glyphs.setFrame(frames[i]);
                for (int ka = 0; ka < f; ka++) {
                    glyphs.setPosition(ayahX, y - 1);
                    glyphs.paint(g);
                    i++;
                    glyphs.setFrame(frames[i]);
                    ayahX -= 6;
                }
                // Steps back onto the last digit, so the i++ below lands on the glyph after the
                // number.
                i--;
                glyphs.setFrame(frames[i]);

            } else if (fr == 94) { // go to next line
                y += 32;
                i++;
                // With the 14 px step below, the new line starts at getWidth() - 9.
                x = getWidth() + 5;
                i--;
                glyphs.setFrame(frames[i]);
            }
            
            i++;
            // move to next character and leave right margin
            x -= (14);
            
        }
        repaint(); // paint to screen
    }

    /** Fetches the frames for a single page of content, word-wrapping it to
    several lines.
        @param begin index in the surah text where the page starts
        */
    public void layoutPage(int begin) {
        int maxLines;
        // The bismillah image takes one 32 px line of the page.
        if (basma) {
            maxLines = linesPerPage - 1;
        } else {
            maxLines = linesPerPage;
        }
        // A page that begins at a separator left over from the previous page skips it, so the line
        // does not start with a gap.
        if (textData[begin] == ']') {
            begin++;
        }
        StringBuffer sPage = new StringBuffer();
        StringBuffer word = new StringBuffer();
        int line = 1;
        int wordWidth = 0; // word width in pixels
        boolean lineStart = true;
        boolean topSet = false;
        // The history size is taken before layout so the method can tell later whether a next-page
        // start was added.
        int historySize = history.size();
        int x = getWidth() - 10;
        // go through text
        for (int g = begin; g < textData.length; g++) {
            int fr = textData[g]; // get next glyph
            wordWidth += getGlyphWidth(fr); // add the width of this glyph
		        		        	
            // Words in textData end at 93, and the page text uses the same value as its word
            // separator. A word goes on the current line only if it still leaves 10 px of
            // right-to-left space, counting a 5 px gap unless it starts the line. Otherwise the
            // current line is justified and the word starts the next line.
            if (fr == 93) { // we reached end of word
                // The 5 px spacer matches render, which moves 14 px back after a separator and
                // then 9 px forward.
                if ((x - (wordWidth + ((lineStart == true) ? 0 : 5))/*spacer*/) < 10/*margin*/) {
                    /* line full, add alingment words between each words on the line*/
                    int tempWidth = x;
                    int indx = -1; // where to insert alignment marker '_'

                    // Scans back from the end of the current line, stopping at a '^' (94) or at
                    // index 0. It looks for the last glyph in 10..37 other than 30 and 31, and
                    // places the fill after it and after up to two following glyphs above 83, so
                    // fill is never put before those glyphs.
                    for (int h = sPage.length() - 1; (h > 0 && sPage.charAt(h) != 94 && tempWidth > 11); ) {
                        if ((sPage.charAt(h) > 9 && sPage.charAt(h) < 38) && (sPage.charAt(h) != 31 && sPage.charAt(h) != 30)) {
                            indx = h + 1;
                            if (sPage.charAt(h + 1) > 83) {
                                if (sPage.charAt(h + 2) > 83) {
                                    indx = h + 3;
                                } else {
                                    indx = h + 2;
                                }
                            }
                            break;
                        } else {
                            h--;
                            continue;
                        }
                    }
                    // Each '_' (95) is drawn as a 2 px gap, so one is inserted per 2 px of spare
                    // width until 11 or less is left. For example, x = 21 inserts five: 21, 19,
                    // 17, 15, 13. If no place was found, the line is left unjustified.
                    while (tempWidth>11 && indx!=-1) {
                        sPage.insert(indx, '_');
                        tempWidth -= 2;
                    }
                    line++; // increment line counter
                    if (line > maxLines) { // remember end of page
                        // Subtracting the pending word's length puts the page break at the start
                        // of a word, so a word never splits across pages.
                        end = g - word.length();
                        // Pages laid out while going back already have their following start in
                        // history; adding it again would break the index arithmetic in keyPressed.
                        if (!back) {
                            history.addElement(new Integer(end));
                        }
                        break;
                    }
                    sPage.append('^'); // mark new line
                    sPage.append(word);
                    // The word that did not fit opens the new line, so its width is already used
                    // up.
                    x = getWidth() - 10 - wordWidth;
                    wordWidth = 0;
                    word = new StringBuffer();
                } else { // word fits in the same line
                    if (!lineStart) { // not start of line
                        x -= (wordWidth + 5);
                        sPage.append(']'); // seperate words w/ marker, line start does not need marker
                    } else {
                        x -= (wordWidth);
                    }
                    sPage.append(word);
                    wordWidth = 0;
                    word = new StringBuffer(); // reset
                }
                lineStart = false;
            } // end of word
            else if (fr == 92 || fr == 97 || fr == 96) { // end of aya
                // The word before an aya mark is placed first, with the same rules as at a word
                // end, so the mark always follows it.
                if (wordWidth != 0) { // flush the pending word first
                    if ((x - (wordWidth + ((lineStart == true) ? 0 : 5))) < 10) { // line full, scale line...etc
                        int tempWidth = x;
                        int indx = -1;

                        for (int h = sPage.length() - 1; (h > 0 && sPage.charAt(h) != 94 && tempWidth > 11); ) {
                            if ((sPage.charAt(h) > 9 && sPage.charAt(h) < 38) && (sPage.charAt(h) != 31 && sPage.charAt(h) != 30)) {
                                indx = h + 1;
                                if (sPage.charAt(h + 1) > 83) {
                                    if (sPage.charAt(h + 2) > 83) {
                                        indx = h + 3;
                                    } else {
                                        indx = h + 2;
                                    }
                                }
                                break;
                            } else {
                                h--;
                                continue;
                            }
                        }
                        while (tempWidth>11 && indx!=-1) {
                            sPage.insert(indx, '_');
                            tempWidth -= 2;
                        }
                        line++;
                        if (line > maxLines) { // can reach end of page here
                            end = g - word.length();
                            if (!back) {
                                history.addElement(new Integer(end));
                            }
                            break;
                        }
                        sPage.append('^');
                        sPage.append(word);
                        x = getWidth() - 10 - wordWidth;
                        wordWidth = 0;
                        word = new StringBuffer();
                    } else { // normal
                        if (!lineStart) {
                            x -= (wordWidth + 5);
                            sPage.append(']');
                        } else {
                            x -= (wordWidth);
                        }
                        sPage.append(word);
                        wordWidth = 0;
                        word = new StringBuffer();
                    }
                }
                if (fr == 92) { // if ayah front
                    // An aya mark together with its number takes 26 px. This matches render: 3 px
                    // before drawing, 9 px after, and the 14 px step.
                    if (x - (26) < 10) { // line full, scale line...etc
                        int indx = -1;
                        int tempWidth = x;
                        for (int h = sPage.length() - 1; (h > 0 && sPage.charAt(h) != 94 && tempWidth > 11); ) {
                            if ((sPage.charAt(h) > 9 && sPage.charAt(h) < 38) && (sPage.charAt(h) != 31 && sPage.charAt(h) != 30)) {
                                indx = h + 1;
                                if (sPage.charAt(h + 1) > 83) {
                                    if (sPage.charAt(h + 2) > 83) {
                                        indx = h + 3;
                                    } else {
                                        indx = h + 2;
                                    }
                                }
                                break;
                            } else {
                                h--;
                                continue;
                            }
                        }
                        while (tempWidth>11 && indx!=-1) {
                            sPage.insert(indx, '_');
                            tempWidth -= 2;
                        }
                        line++;
                        if (line > maxLines) {
                            end = g - word.length();
                            if (!back) {
                                history.addElement(new Integer(end));
                            }
                            break;
                        }
                        sPage.append('^');
                        sPage.append((char) fr); // aya marker
                        // After a 92, textData holds a flag and then a value. A flag of 1 means
                        // the value is the aya number itself, for example 1, 7 gives aya 7. Any
                        // other flag means the value plus 255, for example 0, 10 gives aya 265.
                        g++;
                        int value = 0; // no ayaNum
                        String ayaText = "";
                        if (textData[g] == 1) { // if < 256:
                            g++;
                            value = textData[g];
                            ayaText = ayaText + value; // get aya number
                            ayahNum = value;
                            if (!topSet) {
                                topAyahNum = ayahNum;
                                topSet = true;
                            }
                        } else {
                            g++;
                            value = textData[g] + 255;
                            ayaText = ayaText + value;
                            ayahNum = value;
                            if (!topSet) {
                                topAyahNum = ayahNum;
                                topSet = true;
                            }
                        }
                        // The number is stored as a digit count, then the digit values from the
                        // lowest place upward, and each value is used directly as a glyph index.
                        // For example, 265 becomes 3, 5, 6, 2, and render draws these leftward, so
                        // it reads 265.
                        sPage.append((char) ayaText.length());
                        for (int ya = ayaText.length() - 1; ya >= 0; ya--) {
                            sPage.append((char) Integer.parseInt("" + ayaText.charAt(ya)));
                        }
                        // 92 counts as a separator, so the check at the end of the loop does not
                        // add the mark to the pending word.
                        fr = 92;
                        lineStart = true;
                        // The mark opens the new line, so its 26 px are already used up.
                        x = getWidth() - 10 - 26;
                    } else { // normal, no overflow
                        x -= 26;
                        sPage.append((char) fr);
                        g++;
                        int value = 0; // no ayaNum
                        String ayaText = "";
                        if (textData[g] == 1) { // if < 256:
                            g++;
                            value = textData[g];
                            ayaText = ayaText + value; // get aya number
                            ayahNum = value;
                            if (!topSet) {
                                topAyahNum = ayahNum;
                                topSet = true;
                            }
                        } else {
                            g++;
                            value = textData[g] + 255;
                            ayaText = ayaText + value;
                            ayahNum = value;
                            if (!topSet) {
                                topAyahNum = ayahNum;
                                topSet = true;
                            }
                        }
                        sPage.append((char) ayaText.length());
                        for (int ya = ayaText.length() - 1; ya >= 0; ya--) {
                            sPage.append((char) Integer.parseInt("" + ayaText.charAt(ya)));
                        }
                        fr = 92;
                        lineStart = true;
                    } // end of ayafront
                } else if (fr == 96 || fr == 97) { // end of Ayat
                    // The end-of-aya glyphs 96 and 97 take 16 px. This matches render: 1 px
                    // forward before drawing, 1 px after, and the 14 px step.
                    if (x - (16) < 10) { // line full, scale line...etc
                        int tempWidth = x;
                        int indx = -1;
                        for (int h = sPage.length() - 1; (h > 0 && sPage.charAt(h) != 94 && tempWidth > 11); ) {
                            if ((sPage.charAt(h) > 9 && sPage.charAt(h) < 38) && (sPage.charAt(h) != 31 && sPage.charAt(h) != 30)) {
                                indx = h + 1;
                                if (sPage.charAt(h + 1) > 83) {
                                    if (sPage.charAt(h + 2) > 83) {
                                        indx = h + 3;
                                    } else {
                                        indx = h + 2;
                                    }
                                }
                                break;
                            } else {
                                h--;
                                continue;
                            }
                        }
                        while (tempWidth>11 && indx!=-1) {
                            sPage.insert(indx, '_');
                            tempWidth -= 2;
                        }
                        line++;
                        if (line > maxLines) {
                            end = g - word.length();
                            if (!back) {
                                history.addElement(new Integer(end));
                            }
                            break;
                        }
                        sPage.append('^');
                        sPage.append((char) fr);
                        fr = 92;
                        lineStart = true;
                        x = getWidth() - 10 - 16;
                    } else { // normal, no overflow
                        x -= 16;
                        sPage.append((char) fr);
                        fr = 92;
                        lineStart = true;
                    }
                } // end of Ayat
            } // end of if(aya)
            if (fr != 92 && fr != 93) {
                word.append((char) fr);
            }
        } // end of loop
        sPage.append(']'); // finish!
        // If a forward layout recorded no new page start, the text ran out before the page was
        // full, so this is the last page.
        if (!back && historySize == history.size()) // if first time to show this page
            term = true; // this must be the last page
        // Each char of the page text becomes one glyph index. The codes 93, 94 and 95 act as the
        // separator, newline and fill that render reads.
        frames = new int[sPage.toString().toCharArray().length];
        for (int s1 = 0; s1 < frames.length; s1++) {
            frames[s1] = sPage.toString().toCharArray()[s1];
        }
    }

    /** Paint method.
        @param g is a graphic context
        */
    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(buffer, 0,0, 0); // get the prepared image and paint!
    }

    /**  Computes appropriate intervals for painting the full page of glyphs.
    */
    void computeMetrics() {
        // Lines are 32 px. For example, a height of 208 with margin 23 gives (208 - 25) / 32 = 5
        // lines, and firstLineY = (208 - 183) / 2 + 2 = 14.
        linesPerPage = (getHeight() - (2 + margin)) / 32;
        firstLineY = ((getHeight() - (margin + (linesPerPage * 32))) / 2) + 2;
    }

    /** Saves a bookmark in a record store.
        @param surahNum Surah number
        @param ayaNum Aya number
        */
    void saveBookmark(int surahNum, int ayaNum) {
        Alert alert = new Alert("Bookmark");
        alert.setTimeout(Alert.FOREVER); // Results' feedback message
        try {
            RecordStore book = RecordStore.openRecordStore("Bookmark", true); // open bookmark store
            // In a new record store, the first two records get IDs 1 and 2, which the update
            // branch writes to. Both values are stored as decimal text.
            if (book.getNumRecords() == 0) { // if the record store is empty
                book.addRecord(("" + surahNum).getBytes(), 0, ("" + surahNum).getBytes().length); // add 2 records, 1st for surah number
                book.addRecord(("" + ayaNum).getBytes(), 0, ("" + ayaNum).getBytes().length); // 2nd for aya number
            } else {
                book.setRecord(1, ("" + surahNum).getBytes(), 0, ("" + surahNum).getBytes().length); // modify surah number record
                book.setRecord(2, ("" + ayaNum).getBytes(), 0, ("" + ayaNum).getBytes().length); // modify aya number record
            }
            book.closeRecordStore(); // finish up
            alert.setString("Bookmark is set");
            Quran.instance.display.setCurrent(alert, this); // display results
        } catch (Exception e) {
            e.printStackTrace();
            alert.setString("Error setting Bookmark!!");
            Quran.instance.display.setCurrent(alert, this); // display results
        }
    }

    /** Goes to an ayaNum.
        @param ayaNum Ayah number
        */
    void gotoAya(int ayaNum) { // move to aya number
        if (ayaNum < 1) {
            return;
        }
        // ayahNum is the last aya on the page and topAyahNum the first, so a target inside the
        // current page needs no move. Rendering is held back while the pages are stepped and done
        // once at the end.
        if (ayaNum > ayahNum) { // you need to move forward
            while (ayahNum < ayaNum) {
                seeking = true;
                keyPressed(getKeyCode(LEFT)); // trigger keyPressed (go left)
            }
            render(); // display
        } else if (ayaNum < topAyahNum) { // you need to move backward
            seeking = true;
            while (topAyahNum > ayaNum) {
                keyPressed(getKeyCode(RIGHT));
            }
            render();
        }
        seeking = false;
        Quran.instance.display.setCurrent(this); // back to main screen
    }
    // returning the width of a given glyph nubmer
    int getGlyphWidth(int fr) {
        int width = 0;
        if (fr > 43 && fr < 53) {
            width = 7;
        } else if (fr > 52 && fr < 55) {
            width = 5;
        } else if (fr > 37 && fr < 44) {
            width = 6;
        } else if (fr > 54 && fr < 59) {
            width = 12;
        } else if (fr == 59) {
            width = 9;
        } else if (fr == 60) {
            width = 7;
        } else if (fr > 60 && fr < 71) {
            width = 8;
        } else if (fr > 70 && fr < 80) {
            width = 11;
        } else if (fr > 79 && fr < 82) {
            width = 12;
        } else if (fr > 81 && fr < 84) {
            width = 14;
        } else if (fr > 9 && fr < 27) {
            width = 7;
        } else if (fr > 26 && fr < 36) {
            width = 9;
        } else if (fr > 35 && fr < 38) {
            width = 11;
        } else if (fr < 9) {
            width = 6;
        }
        return width;
    }
}
