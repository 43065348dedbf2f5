/*
 * Checks start-up: both covers play before the title, the settings hold the defaults {1, 1},
 * painting shows cover and menu-label pixels, and the left soft key quits.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs the title checks first, because quitting ends the one MIDlet this JVM can start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void coversThenTitleWithMenuLabel() throws Exception {
        start();
        assertSame(game, current());
        assertTrue("both covers were shown", game.cFrame > 70);
        assertArrayEquals(new byte[] {1, 1}, record("setting", 1));
        assertArrayEquals(new byte[] {1, 1}, game.settings);

        Image screen = Image.createImage(176, 220);
        game.paint(screen.getGraphics());
        assertEquals(0x3c3caa, pixel(screen, 10, 10));   // cover.png
        assertEquals(0xf0f0f0, pixel(screen, 170, 200)); // lmenu.png, bottom-right
    }

    @Test
    public void titleLeftSoftKeyQuits() throws Exception {
        start();
        key(LEFT_SOFT);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(game.gameThread);
    }

    /**
     * The mask drops alpha so that colours compare as 24-bit RGB.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
