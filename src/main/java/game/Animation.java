/*
 * Keeps an ordered list of Frame objects and a current index. nextFrame advances the index once
 * every frameDelay+1 calls and wraps it, and draw paints the current frame at a Position. After
 * dispose drops the list, draw silently does nothing and other calls throw.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation
{
    private Vector frames;
    private int currentFrame;
    private int frameDelay;
    private int tick;

    public Animation(int delay)
    {
        frames = new Vector();
        currentFrame = 0;
        tick = 0;
        frameDelay = delay;
    }

    public void setFrameDelay(int delay)
    {
        frameDelay = delay;
    }

    public void setFrame(int idx)
    {
        if (idx < frames.size())
            currentFrame = idx;
    }

    public void addFrame(Frame frame)
    {
        frames.addElement(frame);
    }

    public void draw(Graphics g, Position pos)
    {
        try
        {
            Frame frame = (Frame)frames.elementAt(currentFrame);
            if (frame == null)
                return;
            frame.paint(g, pos);
        }
        catch (Exception _ex) { }
    }

    public Frame getCurrentFrame()
    {
        return (Frame)frames.elementAt(currentFrame);
    }

    public void nextFrame()
    {
        // The check uses the value before the increment. With delay 2, the calls that see tick 0
        // and 1 do nothing and the third advances and resets, so delay 0 advances on every call.
        if (tick++ >= frameDelay)
        {
            tick = 0;
            currentFrame++;
            // Needs at least one frame, since an empty list makes this modulo throw
            // ArithmeticException.
            currentFrame %= frames.size();
        }
    }

    public void dispose()
    {
        frames.removeAllElements();
        frames = null;
    }

    public Frame getFrame(int idx)
    {
        if (idx < frames.size())
            return (Frame)frames.elementAt(idx);
        return null;
    }

    public Image getFrameImage(int idx)
    {
        if (idx < frames.size())
            return getFrame(idx).getImage();
        return null;
    }
}
