/*
 * Checks how scores reach the RobinTop5 store: a qualifying game over leads to the name screen,
 * and saveScore keeps ten rows in order with ties placed below. Each record holds its score as
 * nibbles. Each test deletes the store first because the MIDlet and its in-memory store are
 * shared.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

public class NameEntryTest {
    @Before
    public void emptyTable() throws Exception {
        start();
        try {
            RecordStore.deleteRecordStore("RobinTop5");
        } catch (RecordStoreNotFoundException none) {
        }
    }

    @Test
    public void aScoreThatBeatsAStoredOneIsStoredUnderTheNameGiven() throws Exception {
        gameOverWith(5000);
        assertEquals(5000, midlet.nameScreen.playerId);
        midlet.nameScreen.setString("ABCD");
        ok();
        // One save into an empty store writes all ten rows, with the new score in record 1.
        assertEquals(10, records("RobinTop5"));
        assertEquals(5000, scoreIn(record("RobinTop5", 1)));
        assertEquals("ABCD    ", new String(game.fc[0]));
        assertEquals("the new row blinks", 0, ((Short) get(game, "c_index")).intValue());

        // 3000 is below 5000, so this row lands at index 1.
        gameOverWith(3000);
        midlet.nameScreen.setString("");
        ok();
        assertEquals("an empty name is stored as 李逍遥", "李逍遥     ", new String(game.fc[1]));
        assertEquals(3000, game.topscores[1]);
    }

    @Test
    public void saveScoreKeepsTenRowsInOrderInNibbleRecords() throws Exception {
        assertTrue(game.isTopScore(1));
        assertFalse(game.isTopScore(0));
        game.saveScore(5000, "A");
        game.saveScore(7000, "B");
        game.saveScore(5000, "C");
        assertEquals("a tie goes below the stored score", 2, ((Short) get(game, "c_index")).intValue());
        // Three scores plus eight 100s make eleven for ten rows. After seven 100s the table is
        // full, and the eighth ties the last row, goes below it and drops off.
        for (int i = 0; i < 8; i++)
            game.saveScore(100, "D");
        assertFalse(game.isTopScore(100));
        assertTrue(game.isTopScore(101));

        assertEquals(10, records("RobinTop5"));
        long[] expected = {7000, 5000, 5000, 100, 100, 100, 100, 100, 100, 100};
        for (int row = 0; row < 10; row++)
            assertEquals(expected[row], scoreIn(record("RobinTop5", row + 1)));
        byte[] second = record("RobinTop5", 2);
        // Each record is 48 bytes; the test pins bytes 16 to 23 of record 2, the row of A.
        assertEquals(48, second.length);
        assertArrayEquals(new byte[] {1, 4, 0, 0, 0, 2, 0, 0}, copy(second, 16, 8));
        // A score of 0 beats no row, so this call only reads the table back into fc.
        game.saveScore(0, "");
        assertEquals("B       ", new String(game.fc[0]));
        assertEquals("A       ", new String(game.fc[1]));
        assertEquals("C       ", new String(game.fc[2]));
        assertEquals("reading the table makes no row blink", -1, ((Short) get(game, "c_index")).intValue());
    }

    /**
     * Reaches the name screen with the given score: it starts a game from the title or score
     * table, holds the loop, sets lives to 0 and runs one logic update.
     */
    private static void gameOverWith(long score) throws Exception {
        game.paused = false;
        if (game.selection == 9 || game.selection == 8) {
            if (game.selection == 8)
                key(LEFT_SOFT);
            await(() -> game.selection == 9);
            pick(0);
        }
        await(() -> game.selection == 1);
        holdLoop();
        set(game, "score", Long.valueOf(score));
        player().lives = 0;
        player().invincible = true;
        game.updateLogic();
        await(() -> current() == midlet.nameScreen);
    }

    private static void ok() throws Exception {
        display().commandAction(midlet.nameScreen.okCommand, midlet.nameScreen);
        await(() -> current() == game && game.selection == 8);
    }

    /**
     * Byte i holds bits 4i to 4i+3 of the score; 5000, hex 1388, is stored as 8, 8, 3, 1 and then
     * twelve zeros.
     */
    private static long scoreIn(byte[] record) {
        long score = 0;
        for (int i = 0; i < 16; i++)
            score |= (long) record[i] << i * 4;
        return score;
    }

    private static byte[] copy(byte[] bytes, int from, int length) {
        byte[] part = new byte[length];
        System.arraycopy(bytes, from, part, 0, length);
        return part;
    }
}
