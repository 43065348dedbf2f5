/*
 * Checks which clip the effects SoundPlayer holds: start.mid from start-up, prize.mid after a
 * pickup, nothing new on a death with sound off, and no player once a one-shot clip ends.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class SoundTest {
    @Test
    public void startMusicAndPickupsPlayOnlyWhileSoundIsOn() throws Exception {
        start();
        SoundPlayer effects = (SoundPlayer) get(game, "effects");
        assertEquals("/sound/start.mid", effects.currentFile);
        pick(0);
        await(() -> game.selection == 1);
        holdLoop();
        Player2 hero = player();
        hero.position.set(game.keys2[0][0], 4);
        hero.target.set(game.keys2[0][0], 4);
        game.updateLogic();
        assertEquals("/sound/prize.mid", effects.currentFile);
        Player prize = effects.player;
        await(() -> !effects.paused);
        assertEquals(Player.REALIZED, prize.getState());

        game.settings[0] = 0;
        hero.position.set(80, 165);
        hero.target.set(80, 165);
        game.updateLogic();
        assertTrue(hero.hit);
        assertSame("no die sound while sound is off", prize, effects.player);
        assertEquals("/sound/prize.mid", effects.currentFile);

        // Sends END_OF_MEDIA to the listener directly, as the player does at the clip's end.
        effects.playerUpdate(prize, PlayerListener.END_OF_MEDIA, null);
        assertNull("a one-shot sound is let go at its end", effects.player);
        effects.release();
    }
}
