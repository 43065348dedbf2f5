/*
 * Checks the sound switch settings[0], kept with the second byte in record 1 of the setting store.
 * The menu saves it with the right soft key and drops it with the left, and loadResources and
 * syncSettings read it back.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void soundSwitchIsSavedWithRightSoftKeyDroppedWithLeftAndReadAtStart() throws Exception {
        start();
        pick(1);
        await(() -> game.menuObj.menuState == Menu.MENU_SETTINGS);
        action(Canvas.RIGHT);
        await(() -> game.settings[0] == 0);
        key(RIGHT_SOFT);
        await(() -> game.menuObj.menuState == Menu.MENU_MAIN);
        assertArrayEquals(new byte[] {0, 1}, record("setting", 1));

        pick(1);
        await(() -> game.menuObj.menuState == Menu.MENU_SETTINGS);
        action(Canvas.LEFT);
        await(() -> game.settings[0] == 1);
        key(LEFT_SOFT);
        await(() -> game.menuObj.menuState == Menu.MENU_MAIN);
        assertEquals(0, game.settings[0]);
        assertArrayEquals(new byte[] {0, 1}, record("setting", 1));

        game.settings[0] = 1;
        game.loadResources();
        assertEquals("read again at the next start", 0, game.settings[0]);
    }

    @Test
    public void syncSettingsWritesDefaultsToANewStoreThenSavesAndReads() throws Exception {
        start();
        // With no store, syncSettings(false) writes the defaults {1, 1} into the array and into a
        // new record.
        RecordStore.deleteRecordStore("setting");
        game.settings = new byte[] {0, 0};
        game.syncSettings(false);
        assertArrayEquals(new byte[] {1, 1}, game.settings);
        assertArrayEquals(new byte[] {1, 1}, record("setting", 1));

        game.settings = new byte[] {0, 1};
        game.syncSettings(true);
        // Saving over an existing store keeps a single record.
        assertEquals(1, records("setting"));
        assertArrayEquals(new byte[] {0, 1}, record("setting", 1));

        game.settings = new byte[] {1, 1};
        game.syncSettings(false);
        assertArrayEquals(new byte[] {0, 1}, game.settings);
    }
}
