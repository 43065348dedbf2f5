/*
 * During play, pauses and resumes the MIDlet through the host's MIDletAccess. It checks that the
 * frame counter counter2 freezes while paused, then runs on with the same canvas, hero, state 1
 * and five lives.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class HostPauseTest {
    @Test
    public void pauseHoldsTheLoopAndResumeGoesOnWithTheSameGame() throws Exception {
        start();
        pick(0);
        await(() -> game.selection == 1);
        Player2 hero = player();
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);

        host.pauseApp();
        Thread.sleep(60);
        long frames = game.counter2;
        Thread.sleep(300);
        assertEquals("no frame while paused", frames, game.counter2);
        // A count below 50 shows the pause landed before the count that the resumed loop is
        // awaited to reach.
        assertTrue(frames < 50);

        host.startApp();
        await(() -> game.counter2 == 50);
        assertSame(game, midlet.gameView);
        assertSame(hero, player());
        assertEquals(1, game.selection);
        assertEquals(5, hero.lives);
    }
}
