/*
 * Starts the MIDlet, picks main-menu item 5, 退出游戏, and checks that the MIDlet ends and the canvas
 * drops its game thread.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitItemEndsTheLoopAndTheMidlet() throws Exception {
        start();
        pick(5);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(game.gameThread);
    }
}
