/*
 * Moves a rectangle horizontally by direction times speed on each advance call and steps its
 * Animation. paint clips to the rectangle and picks one of three drawing styles by kind.
 * isFinished and isInField test the rectangle against the 0 to 176 span for the current direction.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Obstacle
{
    protected Bounds bounds;
    protected int speed;
    protected Animation animation;
    protected int direction;
    protected int extra;
    protected int lifetime;
    protected int kind;
    public boolean hit;

    public Obstacle()
    {
        bounds = new Bounds();
        animation = null;
    }

    public void advance()
    {
        bounds.left += direction * speed;
        animation.nextFrame();
    }

    public void release()
    {
        bounds = null;
        direction = 0;
    }

    public void setDirection(int dir)
    {
        direction = dir;
    }

    public void setAnimation(Animation anim)
    {
        animation = anim;
        // Parks the rectangle at x -177 with zero size until place gives it real bounds.
        bounds.setBounds(-177, 0, 0, 0);
    }

    public void place(Bounds from, int dir, int spd, int kin, Animation anim)
    {
        bounds.setBounds(from.left, from.top, from.width, from.height);
        direction = dir;
        speed = spd;
        lifetime = 35;
        kind = kin;
        hit = false;
        animation = anim;
    }

    public void paint(Graphics g)
    {
        int ox = g.getClipX();
        int oy = g.getClipY();
        int oh = g.getClipHeight();
        int ow = g.getClipWidth();
        // Graphics.setClip replaces the clip rather than intersecting it, so the clips set by the
        // per-kind painters override this one; the saved clip is restored afterwards.
        g.setClip(bounds.left, bounds.top, bounds.width, bounds.height);
        switch (kind)
        {
            case 0:
                paintSingle(g);
                break;

            case 1:
                paintRepeated(g);
                break;

            default:
                paintStretched(g);
                break;
        }
        g.setClip(ox, oy, ow, oh);
    }

    public void paintSingle(Graphics g)
    {
        g.setClip(bounds.left, bounds.top, 37, bounds.height);
        // getFrameImage returns the frame's whole backing Image, so the 37-pixel clip is what
        // limits the drawing to one piece.
        g.drawImage(animation.getFrameImage(1), bounds.left, bounds.top, 20);
    }

    public void paintRepeated(Graphics g)
    {
        g.setClip(bounds.left, bounds.top, 37, bounds.height);
        g.drawImage(animation.getFrameImage(0), bounds.left, bounds.top, 20);
        if (bounds.width > 37)
        {
            int pieces = bounds.width / 37;
            // Each later tile starts at left + 36i + 1, shifts the image i pixels left and narrows
            // the clip by i. For width 111, pieces is 3, tiles start at 37 and 73 with clip widths
            // 36 and 35, and columns 108 to 110 stay undrawn.
            for (int i = 1; i < pieces; i++)
            {
                int startX = (bounds.left + 36 * i) + 1;
                g.setClip(startX, bounds.top, 37 - i, bounds.height);
                g.drawImage(animation.getFrameImage(0), startX - i, bounds.top, 20);
            }
        }
    }

    public void paintStretched(Graphics g)
    {
        int idx = kind - 2;
        // Kinds 2 and up take their clip width from PIECE_SIZES[kind - 2], with a fixed height of
        // 15.
        g.setClip(bounds.left, bounds.top, MainCanvas.PIECE_SIZES[idx], 15);
        Position pos = new Position();
        pos.set(bounds.left, bounds.top);
        // The transform is stored on the Frame itself, so it persists for every later draw of that
        // frame; kinds 2 and 5 keep whatever transform they already had.
        if (direction == 1 && kind != 2 && kind != 5)
            animation.getCurrentFrame().setTransform(Sprite.TRANS_MIRROR);
        else
        if (direction == -1 && kind != 2 && kind != 5)
            animation.getCurrentFrame().setTransform(Sprite.TRANS_NONE);
        animation.draw(g, pos);
    }

    public boolean isFinished()
    {
        if (direction == 0)
            return true;
        if (direction == 1 && bounds.left >= 176)
            return true;
        // A left-moving rectangle at left -40 with width 37 has its right edge at -3, so it counts
        // as finished.
        if (direction == -1 && bounds.left + bounds.width <= 0)
            return true;
        // Only kind 0 can end by lifetime, which place sets to 35.
        return kind == 0 && lifetime < 0;
    }

    public boolean isInField()
    {
        if (direction == 0)
            return false;
        int right = bounds.left + bounds.width;
        if (direction == 1)
        {
            if (bounds.left > 0)
                return true;
        }
        else
        if (direction == -1 && right < 176)
            return true;
        return false;
    }
}
