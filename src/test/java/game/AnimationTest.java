/*
 * Checks an Animation with two frames and a delay of 2: how long each frame shows, the wrap from
 * the last frame to the first, and how setFrame, getFrame and getFrameImage treat an index past
 * the end.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class AnimationTest {
    @Test
    public void aFrameLastsDelayPlusOneStepsAndTheLastWrapsToTheFirst() {
        Frame first = new Frame();
        Frame second = new Frame();
        Animation animation = new Animation(2);
        animation.addFrame(first);
        animation.addFrame(second);

        animation.nextFrame();
        animation.nextFrame();
        assertSame(first, animation.getCurrentFrame());
        // Trace: calls 1 and 2 stay on the first frame and call 3 moves to the second. Calls 4 and
        // 5 hold it and call 6 wraps, so each frame lasts 2 + 1 calls.
        animation.nextFrame();
        assertSame(second, animation.getCurrentFrame());
        for (int i = 0; i < 3; i++)
            animation.nextFrame();
        assertSame(first, animation.getCurrentFrame());

        animation.setFrame(2);
        assertSame("past the end is ignored", first, animation.getCurrentFrame());
        animation.setFrame(1);
        assertSame(second, animation.getCurrentFrame());
        assertNull(animation.getFrame(2));
        assertNull(animation.getFrameImage(2));
    }
}
