/*
 * Plays level 1 on the shared MIDlet with the loop held, calling updateGame, updateLogic and the
 * hero's key handler directly. The @Before step moves on from any screen an earlier test ended on,
 * starts a game if needed and restarts level 0.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private Player2 p;

    /** A game started from the title, the loop held so that each test steps it, and level 1 afresh. */
    @Before
    public void playing() throws Exception {
        start();
        game.paused = false;
        // An earlier test may end in state 3 after a level or in state 8, the score table; FIRE
        // moves on from both.
        if (game.selection == 3 || game.selection == 8)
            action(Canvas.FIRE);
        await(() -> game.selection == 9 || game.selection == 1);
        if (game.selection == 9)
            pick(0);
        await(() -> game.selection == 1);
        holdLoop();
        p = player();
        level(0);
    }

    @Test
    public void arrowsMoveTheHeroAndTheRiverCostsALife() throws Exception {
        int lives = p.lives;
        action(Canvas.RIGHT);
        await(() -> p.position.posX == 85 && p.target.posX == 85);
        action(Canvas.UP);
        // UP sends the hero to y 165, a river lane; the next steps cost a life, enter state 6 and
        // return him to the bottom lane, y 188.
        step(() -> p.position.posY == 165);
        step(() -> p.lives == lives - 1);
        assertEquals(6, game.selection);
        assertEquals(188, p.position.posY);
    }

    @Test
    public void rightSoftKeyPausesWithContinueAndBackToTitle() throws Exception {
        game.paused = false;
        key(RIGHT_SOFT);
        await(() -> game.selection == 12 && game.menuObj.isVisible());
        assertEquals(Menu.MENU_PAUSE, game.menuObj.menuState);
        action(Canvas.FIRE);
        await(() -> game.selection == 1 && !game.menuObj.isVisible());
        key(RIGHT_SOFT);
        await(() -> game.selection == 12 && game.menuObj.isVisible());
        // UP from the first pause item wraps to the last one, which leads back to the title, state
        // 9.
        action(Canvas.UP);
        action(Canvas.FIRE);
        await(() -> game.selection == 9);
        assertFalse(game.loading);
    }

    @Test
    public void heroStepsALaneStaysOnTheFieldAndNeverBelowTheFloor() throws Exception {
        p.onKeyPressed(Canvas.DOWN);
        assertEquals(188, p.target.posY);
        at(3, 96);
        // Steps are 5 wide: from x 3, a LEFT step would go below 0, so the hero stays put.
        p.onKeyPressed(Canvas.LEFT);
        p.move();
        assertEquals(3, p.position.posX);
        at(155, 96);
        // From 155 the first RIGHT reaches 160, and the second, to 165, is refused.
        p.onKeyPressed(Canvas.RIGHT);
        p.onKeyPressed(Canvas.RIGHT);
        assertEquals(160, p.position.posX);
        at(80, 4);
        p.onKeyPressed(Canvas.UP);
        assertEquals("no screen above a one-screen level", 4, p.target.posY);
    }

    @Test
    public void contactCostsALifeRiverPiecesCarryAndTheLastLifeEndsTheGame() throws Exception {
        Obstacle[][][] piece = (Obstacle[][][]) get(game, "piece");
        at(80, 96);
        // A piece placed over the hero at (80, 96) makes one update mark a hit.
        piece[0][3][0].place(zone(80, 99, 24, 15), 1, 0, 2, game.soldiers[2]);
        game.updateLogic();
        assertTrue(p.hit);
        int lives = p.lives;
        step(() -> p.lives == lives - 1);

        at(80, 165);
        // This piece spans x 75 to 112 on the river lane, so the hero rides it instead of drowning
        // and moves from 80 to 86, by the 6 passed to place.
        piece[0][0][0].place(zone(75, 168, 37, 23), 1, 6, 1, game.fire);
        step(() -> p.position.posX != 80);
        assertEquals(86, p.position.posX);
        assertFalse(p.hit);

        p.lives = 0;
        p.invincible = true;
        game.updateLogic();
        assertEquals(8, game.selection);
        assertEquals(4, game.savedSelection);
        assertFalse(game.loading);
    }

    @Test
    public void familyMemberScoresAndEveryTenThousandGivesALife() throws Exception {
        set(game, "score", Long.valueOf(0));
        // The pickup counts only within 4 of keys2[0][0] in x: 5 away scores nothing, and 4 away
        // adds 5000.
        at(game.keys2[0][0] + 5, 4);
        game.updateLogic();
        assertEquals(0, score());
        at(game.keys2[0][0] + 4, 4);
        int lives = p.lives;
        game.updateLogic();
        assertEquals(5000, score());
        assertEquals(lives, p.lives);
        assertEquals("hint turns to 向下走", 1, p.side);

        // Restarting the level keeps the score, so a second pickup reaches 10000, which adds one
        // life.
        level(0);
        at(game.keys2[0][0], 4);
        game.updateLogic();
        assertEquals(10000, score());
        assertEquals(lives + 1, p.lives);
        assertEquals(0, game.keys[0]);
    }

    @Test
    public void doorKeyAndDoorLeadUpTheWalkBackScrollsDownAndFireStartsTheNextLevel() throws Exception {
        level(2);
        at(76, 27);
        p.onKeyPressed(Canvas.UP);
        assertFalse("no door key yet", game.checkpoints[0]);
        at(game.wallsXs[0], game.wallsYs[0]);
        game.checkKeyPickup();
        assertTrue(p.armed);
        at(76, 27);
        p.onKeyPressed(Canvas.UP);
        assertFalse("a family member is left", game.checkpoints[0]);
        at(game.keys2[0][0], 27);
        game.updateLogic();
        at(40, 27);
        p.onKeyPressed(Canvas.UP);
        assertFalse("not at the door", game.checkpoints[0]);

        // With the door key and the family member taken, UP at x 76, y 27 sets checkpoint 0 and
        // starts the screen change, state 7.
        at(76, 27);
        p.onKeyPressed(Canvas.UP);
        assertTrue(game.checkpoints[0]);
        assertEquals(7, game.selection);
        step(() -> game.selection == 1);
        assertEquals(1, game.rows);
        assertEquals(188, p.position.posY);

        at(game.keys2[1][0], 27);
        game.updateLogic();
        assertEquals("hint turns to 向下走", 1, p.side);
        // After that screen's member is taken, its bottom lane leads back: the hero arrives at x
        // 76, y 4 on screen row 0.
        at(100, 188);
        game.updateLogic();
        step(() -> game.selection == 7);
        assertEquals(76, p.position.posX);
        step(() -> game.selection == 1);
        assertEquals(0, game.rows);
        assertEquals(4, p.position.posY);
        // The bottom lane at x 76 then ends the level in state 3, and FIRE goes through state 6 to
        // level 3.
        at(76, 188);
        game.updateLogic();
        assertEquals(3, game.selection);

        game.paused = false;
        action(Canvas.FIRE);
        await(() -> game.selection == 6);
        assertEquals(3, game.levels);
    }

    private void level(int level) throws Exception {
        p.reset();
        game.levels = level;
        game.startLevel(true);
        step(() -> game.selection == 1);
    }

    /**
     * Setting the target and zeroing the velocity keep the next update from moving the hero off
     * the placed point.
     */
    private void at(int x, int y) {
        p.position.set(x, y);
        p.target.set(x, y);
        p.velocity.set(0, 0);
    }

    /** Runs the game loop's update until the condition holds, a hundred frames at most. */
    private static void step(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.holds(); i++)
            game.updateGame();
        assertTrue("state not reached", condition.holds());
    }
}
