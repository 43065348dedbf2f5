package game;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs game.MYMIDlet in MicroEmulator with no window, under the handset profile in stubs/, and
 * drives it with the key codes the handset sends. One MIDlet a JVM: Surefire forks one a class.
 */
class Handset {
    static final int LEFT_SOFT = 21;
    static final int RIGHT_SOFT = 22;

    static MYMIDlet midlet;
    static MainCanvas game;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet as the host does, once a JVM, and waits for the title screen. */
    static MainCanvas start() throws Exception {
        if (midlet != null)
            return game;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--classpath", new File("stubs").toURI().toString(), "--device", "handset/device.xml",
                "game.MYMIDlet"});
        midlet = (MYMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameView;
        await(() -> game.selection == 9 && game.running);
        return game;
    }

    static void await(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("state not reached in time");
            Thread.sleep(5);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key once the canvas takes keys, and waits until both are handled. */
    static void key(int code) throws Exception {
        await(() -> game.running || current() != game);
        Display screen = Display.getDisplay(midlet);
        DisplayAccess keys = display();
        keys.keyPressed(code);
        keys.keyReleased(code);
        boolean[] handled = {false};
        screen.callSerially(() -> handled[0] = true);
        await(() -> handled[0] || MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Presses the key that Canvas maps to a game action (UP, DOWN, LEFT, RIGHT, FIRE). */
    static void action(int gameAction) throws Exception {
        key(game.getKeyCode(gameAction));
    }

    /** From the title, opens the main menu and picks its item (0 开始 ... 5 退出游戏). */
    static void pick(int item) throws Exception {
        if (game.selection == 9) {
            key(RIGHT_SOFT);
            await(() -> game.selection == 12 && game.menuObj.isVisible());
        }
        for (int i = 0; i < item; i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** Stops the game loop from stepping, so a test can step it itself. Keys still come in. */
    static void holdLoop() throws Exception {
        await(() -> game.running);
        game.paused = true;
        Thread.sleep(60);
    }

    static Bounds zone(int left, int top, int width, int height) {
        Bounds bounds = new Bounds();
        bounds.setBounds(left, top, width, height);
        return bounds;
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Player2 player() throws Exception {
        return (Player2) get(game, "p");
    }

    static long score() throws Exception {
        return ((Long) get(game, "score")).longValue();
    }

    static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    static int records(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }
}
