package quran;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Holds the glyph images and draws the selected glyph at a position. */
public class GlyphCanvas extends Canvas {
    /** The index of the glyph to draw. */
    private int frameIndex = -1;  
    /** Where glyph should be drawn x. */
    private int posX = 0; 
    /** Where glyph should be drawn y. */
    private int posY = 0;
    /** Not used. */
    private int lastFrame = 0;

    /** Contains the glyph images. */
    private Image[] glyphImages;

    /** Byte offsets where glyphs start in the glyph data. */
    private final int[] glyphOffsets = {
        1105, 1350, 1593, 1842, 2089, 2338, 2591, 2835, 3093, 3349, 3598, 
        3863, 4134, 4407, 4669, 4922, 5187, 5454, 5716, 5974, 6234, 6492, 
        6757, 7026, 7296, 7565, 7829, 8083, 8353, 8627, 8884, 9166, 9449, 
        9726, 9992, 10266, 10520, 10801, 11065, 11313, 11570, 11824, 12083, 
        12330, 12575, 12848, 13116, 13373, 13624, 13884, 14154, 14410, 14682, 
        14943, 15197, 15414, 15701, 15983, 16270, 16544, 16820, 17084, 17362, 
        17652, 17932, 18205, 18471, 18756, 19034, 19308, 19591, 19867, 20136, 
        20411, 20692, 20960, 21239, 21520, 21796, 22080, 22350, 22639, 22915, 
        23206, 23480, 23732, 23979, 24224, 24468, 24716, 24962, 25217, 25466, 
        25768, 25999, 26230, 26468, 26778, 27076, 27336, 27596, 27853, 28107, 
        28365, 28626, 28883, 29144, 29410, 29675, 29941, 30204, 30465, 30725, 
        30988, 31243, 31497, 31756, 32021, 32269
    };
    /** Constructs and sets up empty glyph data. */
    public GlyphCanvas() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Creates empty glyph structures. */
    private void init() throws Exception {
        // Slots 0..117; render uses index 117 for the mark drawn with each aya number.
        glyphImages = new Image[118];
    }
    
    /** Paints the current glyph, if it exists.
        @param g is a Graphics context
        */
    protected void paint(Graphics g) {
        // With anchor TOP | RIGHT, posX is the glyph's right edge. Before setFrame, the index is -1.
        if (frameIndex >= 0 && getGlyph(frameIndex) != null) {
            g.drawImage(getGlyph(frameIndex), posX, posY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /** Return the specified glyph.
        @param i Index of glyph requested
        @return the glyph
        */
    Image getGlyph(int i) {
        return glyphImages[i];
    }

    /** Moves glyph to desired position.
        @param x Horizontal position
        @param y Vertical position
        */
    void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /** Sets the index for glyph to be drawn.
        @param frame Which glyph to draw
        */
    void setFrame(int frame) {
        frameIndex = frame;
    }

    /** Runs through the glyph data and snips out all the glyphs.
        @param data bytes containing all glyph images
        */
    void loadGlyphs(byte[] data) {
        //for each glyph; snip an image from the data between two offsets
        for (int i = 0; i < 118; i++) {
            try {
                // Glyph i is the slice from glyphOffsets[i] - 1 with length glyphOffsets[i + 1] -
                // glyphOffsets[i], so the table needs one entry more than the glyph count. A slice
                // that fails to decode is stored as null, and paint skips it.
                glyphImages[i] = Image.createImage(data, glyphOffsets[i] - 1, (glyphOffsets[i + 1] - glyphOffsets[i]));
            } catch (Exception e) {
                glyphImages[i] = null;
            }
        }
    }
}
