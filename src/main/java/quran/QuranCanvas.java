/*
 * Shows a main menu and, on a full-screen index, the surah list drawn from glyph data, with an
 * arrow cursor that the keys move. init loads a fixed byte resource first, then GlyphCanvas gets
 * the raw bytes, and then buildPages turns the bytes into frame numbers and page boundaries before
 * freeing the buffer. drawPage renders one page into the offscreen indexImage, and paint copies it
 * out. keyPressed keeps lineNumber, columnNumber, surahNumber, pageNumber and rowCounter in step,
 * and gotoBookmark replays key presses to reach the saved surah. Selecting an entry hands control
 * to QuranPageCanvas.
 */
package quran;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class QuranCanvas extends Canvas implements CommandListener {

    /**
     * Menu text uses this font, and its height sets the menu line spacing.
     */
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    final String[] mainMenuItems = {"Index", "Goto Bookmark", "Help", "About", "Quit"};
    final String[] indexMenuItems = {"Souar"};
    /**
     * Always refers to one of the two arrays above, and keyPressed tests it by reference to tell
     * menu mode from index mode.
     */
    String[] menuItems;
    int lineHeight;
    int menuIndex;
    int linesPerPage;
    int columnsPerPage;
    /**
     * Page n of the index spans pageGlyphs from pages[n-1] up to but not including pages[n], so
     * pageNumber runs from 1 to pages.size()-1.
     */
    int pageNumber = 1;
    int columnNumber = 1;
    int lineNumber = 1;
    int surahNumber = 1;
    /**
     * Number of index columns needed for 114 entries, counted by rowCounter as the cursor steps
     * left.
     */
    int totalRows;
    int rowCounter = 1;
    int[] pageGlyphs;
    int[] surahStarts;
    boolean showBanner = true;
    boolean inIndex = false;
    Command selectCommand, menuCommand;
    Image leftImage, indexImage, arrowImage, basImage, basBufferImage, fahressImage;
    GlyphCanvas renderer;
    Vector pages = new Vector();
    byte[] rawData;

    public QuranCanvas() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        setCommandListener(this);

        lineHeight = font.getHeight();
        menuItems = mainMenuItems;
        menuIndex = 0;

        surahStarts = new int[114];
        // Index rows are 20 px tall below a 20 px header and columns are 85 px wide, for example
        // 176x208 gives 9 lines, 2 columns and ceil(114/9)=13 columns in total; a height under 40
        // makes linesPerPage zero and the division below throws.
        linesPerPage = (this.getHeight() - 20) / 20;
        columnsPerPage = this.getWidth() / 85;
        totalRows = 114 / linesPerPage + ((114 % linesPerPage) != 0 ? 1 : 0);
        
        // Start boundary of the first page; buildPages appends the rest.
        pages.addElement(new Integer(0));

        selectCommand = new Command("Select.", Command.OK, 0);
        menuCommand = new Command("Menu", Command.OK, 1);

        addCommand(selectCommand);
        addCommand(menuCommand);

        arrowImage = Image.createImage("/quran/Image/arrow");
        basImage = Image.createImage("/quran/Image/bas");
        fahressImage = Image.createImage("/quran/Image/fahress");
        basBufferImage = Image.createImage(90, 20);
        indexImage = Image.createImage(getWidth(), getHeight());

        renderer = new GlyphCanvas();

        // loadData must run before loadGlyphs and buildPages, because buildPages sets rawData to
        // null.
        loadData();
        renderer.loadGlyphs(rawData);
        buildPages();
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == selectCommand) {
            if (menuItems[menuIndex].equals("Index")) {
                // Renders the current page into indexImage before the mode switches, so the next
                // paint has it ready.
                drawPage(((Integer) pages.elementAt(pageNumber - 1)).intValue(), ((Integer) pages.elementAt(pageNumber)).intValue());
                inIndex = true;
                menuItems = indexMenuItems;

                repaint();

            } else if (menuItems[menuIndex].equals("Goto Bookmark")) {
                gotoBookmark();
            } else if (menuItems[menuIndex].equals("Quit")) {
                Quran.quitApp();
            } else if (menuItems[menuIndex].equals("Help")) {
                Alert alert = new Alert("Help");

                alert.setTimeout(Alert.FOREVER);
                alert.setString("Use the Left key or 1 for the next screen, \nUse the Right key or 3 for the previous screen.");
                Quran.instance.display.setCurrent(alert, this);
                
            } else if (menuItems[menuIndex].equals("About")) {
                Alert alert = new Alert("About");

                alert.setTimeout(Alert.FOREVER);
                alert.setString("Quran 1.0\nby\n author@mail.example");
                Quran.instance.display.setCurrent(alert, this);
                
            } else if (menuItems[0].equals("Souar")) {
                if (this.surahNumber == QuranPageCanvas.surah) {
                    Quran.instance.display.setCurrent(QuranPageCanvas.instance);
                } else {
                    Quran.instance.display.setCurrent(new QuranPageCanvas(this));
                }
            }
        } else if (cmd == menuCommand) {
            // Returns to the main menu and keeps the old menuIndex.
            inIndex = false;
            menuItems = mainMenuItems;
            repaint();
        }
    }

    public void keyPressed(int keyCode) {

        if (keyCode == getKeyCode(Canvas.DOWN)) {
            if (menuItems == mainMenuItems) {
                if (menuIndex < menuItems.length - 1) {
                    menuIndex++;
                } else {
                    menuIndex = 0;
                }
            } else if (menuItems == indexMenuItems) {
                lineNumber++;
                surahNumber++;
                if (lineNumber > linesPerPage || surahNumber > 114) {
                    lineNumber = 1;
                    // After surah 114, surahNumber wraps to 1 and columnNumber is cleared before
                    // the LEFT step below moves on.
                    if (surahNumber > 114) {
                        surahNumber = 1;
                        columnNumber = 0;
                    }
                    surahNumber -= linesPerPage;
                    keyPressed(getKeyCode(Canvas.LEFT));
                }
            }
            repaint();
        } else if (keyCode == getKeyCode(Canvas.UP)) {
            if (menuItems == mainMenuItems) {
                if (menuIndex > 0) {
                    menuIndex--;
                } else {
                    menuIndex = menuItems.length - 1;
                }
            } else if (menuItems == indexMenuItems) {
                surahNumber--;

                // At surah 1 the cursor stays put and the method returns without repainting.
                if (surahNumber < 1) {
                    surahNumber = 1;
                    return;
                }

                lineNumber--;

                if (lineNumber < 1 || surahNumber < 1) {
                    if (surahNumber < 1) {
                        surahNumber = 114;
                    }
                    lineNumber = linesPerPage;
                    surahNumber += linesPerPage;
                    keyPressed(getKeyCode(Canvas.RIGHT));
                }
            }
           repaint();
        } else if (keyCode == getKeyCode(Canvas.FIRE)) {
            commandAction(selectCommand, this);
        } else if (keyCode == getKeyCode(Canvas.LEFT) || keyCode == Canvas.KEY_NUM1) {
            // On arrays, equals compares references, so this is the same mode test as ==.
            if (menuItems.equals(indexMenuItems)) {
                rowCounter++;
                // Past the last column, or from surah 114, the cursor returns to the first column
                // on the same line. Adding columnsPerPage pushes columnNumber past the limit so a
                // page turn follows.
                if (surahNumber == 114 || rowCounter > totalRows) {
                    surahNumber = lineNumber;
                    columnNumber += columnsPerPage;
                    rowCounter = 1;
                } else {
                    surahNumber += linesPerPage;
                }
                columnNumber++;

                if (surahNumber > 114) {
                    surahNumber -= linesPerPage;
                    while (surahNumber < 114 && rowCounter <= totalRows) {
                        lineNumber++;
                        surahNumber++;
                        if (lineNumber > linesPerPage) {
                            lineNumber = 1;
                            break;
                        }
                    }
                }

                if (columnNumber > columnsPerPage) {
                    columnNumber = 1;
                    pageNumber++;

                    // pages holds one more boundary than there are pages, so moving past the last
                    // page wraps to page 1.
                    if (pageNumber > pages.size() - 1) {
                        pageNumber = 1;
                    }

                    drawPage(((Integer) pages.elementAt(pageNumber - 1)).intValue(), ((Integer) pages.elementAt(pageNumber)).intValue());
                }
                repaint();
            }
        } else if ((keyCode == getKeyCode(Canvas.RIGHT) || keyCode == Canvas.KEY_NUM3) && menuItems == indexMenuItems) {
            rowCounter--;
            surahNumber -= linesPerPage;
            // Stepping before surah 1 is undone, and the method returns with no column change or
            // repaint.
            if (surahNumber < 1) {
                surahNumber += linesPerPage;
                rowCounter++;
                return;
            }
            columnNumber--;

            if (columnNumber < 1) {
                columnNumber = columnsPerPage;
                pageNumber--;
                if (pageNumber < 1) {
                    // Moving before page 1 wraps to the last page.
                    pageNumber = pages.size() - 1;
                }

                drawPage(((Integer) pages.elementAt(pageNumber - 1)).intValue(), ((Integer) pages.elementAt(pageNumber)).intValue());
            }
            repaint();
        }
    }

    void loadData() {
        // The fixed 32268-byte buffer is read in full. A read exception quits the app.
        rawData = new byte[32268];
        // The relative name resolves against this class's package, and a missing resource gives a
        // null stream whose read throws, which also ends in quitApp.
        InputStream inStream = this.getClass().getResourceAsStream("data/index");
        try {
            new DataInputStream(inStream).readFully(rawData);
            inStream.close();
        } catch (Exception e) {Quran.quitApp();}
    }

    protected void paint(Graphics g) {
        g.setFont(this.font);
        g.setColor(0xFFFFFF);

        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        if (inIndex == true) {
            g.drawImage(indexImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(arrowImage, (this.getWidth() - 2) - ((columnNumber - 1) * 75), (lineNumber * 20) + 10, Graphics.RIGHT | Graphics.TOP);
            // The header image is centred on the assumption that it is 128 px wide.
            g.drawImage(fahressImage, Math.abs((this.getWidth() - 128)) / 2, 0, Graphics.TOP | Graphics.LEFT);
           
        } else {

            // Centres the menu vertically and draws the selected item in red.
            int y = (this.getHeight() - (menuItems.length * lineHeight)) / 2;

            for (int i = 0; i < menuItems.length; i++) {
                g.setColor(i == menuIndex?0xFF0000:0);
                g.drawString(menuItems[i], (this.getWidth() - (font.stringWidth(menuItems[i]))) / 2, y, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
            }
        }
    }

    void gotoBookmark() {
        try {
            RecordStore book = RecordStore.openRecordStore("Bookmark", true);
            if (book.getNumRecords() == 0) {
                book.closeRecordStore();
                return;
            }
            // Record 1 holds the surah and record 2 the position, both as decimal text. A missing
            // record or a bad number throws into the handler below.
            int savedSurah = Integer.parseInt(new String(book.getRecord(1)));
            int savedPosition = Integer.parseInt(new String(book.getRecord(2)));
            
            book.closeRecordStore();

            // Selects Index from the main menu so the index state is set up exactly as if the user
            // had chosen it.
            menuIndex = 0;
            commandAction(selectCommand, this);

            // Replays DOWN or UP presses so that line, column and page follow the same rules as
            // manual navigation.
            while (surahNumber < savedSurah) {
                keyPressed(getKeyCode(Canvas.DOWN));
            }
            while (surahNumber > savedSurah) {
                keyPressed(getKeyCode(Canvas.UP));
            }

            QuranPageCanvas pageCanvas = new QuranPageCanvas(this);
            pageCanvas.gotoAya(savedPosition);

            Quran.instance.display.setCurrent(pageCanvas);
            
        } catch (Exception e) {
            // On any failure, the main menu is restored and Index is opened before the alert is
            // shown over this canvas.
            menuItems = mainMenuItems;
            menuIndex = 0;
            commandAction(selectCommand, this);
            Alert alert = new Alert("Error");

            alert.setTimeout(Alert.FOREVER);
            alert.setString("Bookmark is not set");
            Quran.instance.display.setCurrent(alert, this);
        }
    }

    void buildPages() {
        // Only the first 1105 bytes become index frames, and indexCounter always equals i, so each
        // byte maps to the same slot.
        pageGlyphs = new int[1105];
        int indexCounter = 0;
        int surahCounter = 1;
        int ayaCounter = 0;
        surahStarts[0] = 0;
        
        for (int i = 0; i < pageGlyphs.length; i++) {
            int frame = rawData[i] & 0xFF;
           
            // byte 137 is drawn with frame 93
            if (frame == 137) {
                frame = 93;
            }
            
            // Frame 94 ends one index entry. Each one counts toward the page size and records
            // where the next entry starts, for at most 113 later entries after surahStarts[0].
            if (frame == 94) {
                ayaCounter++;
                if (surahCounter < 114) {
                    surahStarts[surahCounter++] = i + 1;
                }
            }
            
            // A page closes after linesPerPage*columnsPerPage entries. With 9x2, 114 markers would
            // give 6 full pages of 18 and a 6-entry remainder, which the tail boundary below
            // closes.
            if (ayaCounter == linesPerPage * columnsPerPage) {
                pages.addElement(new Integer(indexCounter + 1));
                ayaCounter = 0;
            }
            
            pageGlyphs[indexCounter++] = frame;
        }
        
        if (ayaCounter != 0) {
            pages.addElement(new Integer(1104));
        }

        // The raw buffer is released, so this can only run once after loadData.
        rawData = null;
    }

    // horizontal advance of a glyph frame
    int getFrameWidth(int frame) {
        int width = 0;

        // The ranges are tested in this order. Any frame not listed, including the line-end 94,
        // advances by 0.
        if (frame > 43 && frame < 53) {
            width = 7;
        } else if (frame > 52 && frame < 55) {
            width = 9;
        } else if (frame > 37 && frame < 44) {
            width = 8;
        } else if (frame > 54 && frame < 59) {
            width = 2;
        } else if (frame == 59) {
            width = 5;
        } else if (frame == 60) {
            width = 7;
        } else if (frame > 60 && frame < 71) {
            width = 6;
        } else if (frame > 70 && frame < 80) {
            width = 4;
        } else if (frame > 79 && frame < 82) {
            width = 2;
        } else if (frame < 10) {
            width = 8;
        } else if (frame > 9 && frame < 27) {
            width = 7;
        } else if (frame > 26 && frame < 36) {
            width = 5;
        } else if (frame > 35 && frame < 38) {
            width = 3;
        } else if (frame == 93) {
            width = 12;
        }
        return width;
    }

    void drawPage(int startIndex, int stopIndex) {
        int yPos = 20;
        int xBase = this.getWidth();
        Graphics g = indexImage.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        int xPos = xBase - 15;

        // Glyphs are placed right to left. After each glyph xPos changes by its width minus 14, so
        // a width-12 frame moves left 2 px and a width-7 frame moves left 7 px.
        for (int i = startIndex; i < stopIndex; i++) {
            // When the next 20 px row would not fit, drawing restarts at the top of a new column
            // 75 px further left.
            if (yPos + 20 > this.getHeight()) {
                yPos = 20;
                xBase -= 75;
                xPos = xBase - 29;
            }

            renderer.setPosition(xPos, yPos);
            renderer.setFrame(pageGlyphs[i]);
            renderer.paint(g);

            int frame = pageGlyphs[i];
            xPos += getFrameWidth(frame);

            // After a line-end marker, the next entry starts one row lower at xBase-14.
            if (frame == 94) {
                yPos += 20;
                xPos = xBase;
            }
            xPos -= 14;
        }
    }
}
