/*
 * Checks Obstacle's edge tests on a 37-wide piece placed moving right (direction 1) or left (-1).
 */
package game;

import static game.Handset.zone;
import static org.junit.Assert.*;

import org.junit.Test;

public class ObstacleTest {
    @Test
    public void finishedOncePastTheEdgeItHeadsForOrOutOfTime() {
        Obstacle piece = new Obstacle();
        assertTrue("never started", piece.isFinished());

        piece.place(zone(175, 0, 37, 23), 1, 6, 1, null);
        assertFalse(piece.isFinished());
        // Moving right, the piece finishes once left passes 175; moving left, it finishes once its
        // right edge, left + 37, reaches 0.
        piece.bounds.left = 176;
        assertTrue(piece.isFinished());

        piece.place(zone(-36, 0, 37, 23), -1, 6, 1, null);
        assertFalse(piece.isFinished());
        piece.bounds.left = -37;
        assertTrue(piece.isFinished());

        piece.place(zone(80, 0, 37, 23), 1, 6, 0, null);
        piece.lifetime = -1;
        assertTrue("kind 0 ends with its lifetime", piece.isFinished());
    }

    @Test
    public void inFieldOnceItsTrailingEdgeIsIn() {
        Obstacle piece = new Obstacle();
        // The piece is in the field once left passes 0 moving right, or once left + 37 drops below
        // 176 moving left. Direction 0 or a released piece is not in it.
        piece.place(zone(0, 0, 37, 23), 1, 6, 1, null);
        assertFalse(piece.isInField());
        piece.bounds.left = 1;
        assertTrue(piece.isInField());

        piece.place(zone(139, 0, 37, 23), -1, 6, 1, null);
        assertFalse(piece.isInField());
        piece.bounds.left = 138;
        assertTrue(piece.isInField());

        piece.setDirection(0);
        assertFalse(piece.isInField());

        piece.release();
        assertFalse("released", piece.isInField());
    }
}
