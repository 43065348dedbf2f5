/*
 * Pairs a source Image with a rectangular region of it and a transform. paintAt draws just that
 * region at a screen point by wrapping the whole image in a Sprite and clipping to the region's
 * size, then restores the caller's clip.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Frame
{

    private Image image;
    private Bounds bounds;
    private int transform;

    public Frame()
    {
        transform = 0;
    }

    public void setRegion(Image img, int x, int y, int w, int h)
    {
        image = img;
        bounds = new Bounds();
        bounds.setBounds(x, y, w, h);
        transform = 0;
    }

    public static Frame create(Image image, int x, int y, int w, int h)
    {
        Frame frame = new Frame();
        frame.assign(image, x, y, w, h);
        return frame;
    }

    public void setTransform(int t)
    {
        transform = t;
    }

    /**
     * Unlike setRegion, this leaves the transform as it was; create and createFull call it on a
     * new Frame, so their transform stays 0.
     */
    public void assign(Image image, int x, int y, int w, int h)
    {
        this.image = image;
        bounds = new Bounds();
        bounds.setBounds(x, y, w, h);
    }

    public static Frame createFull(Image image)
    {
        Frame frame = new Frame();
        frame.assign(image, 0, 0, image.getWidth(), image.getHeight());
        return frame;
    }

    public void dispose()
    {
        image = null;
        bounds = null;
    }

    public void paint(Graphics g, Position pos)
    {
        paintAt(g, pos.posX, pos.posY);
    }

    public void paintAt(Graphics g, int x, int y)
    {
        Sprite sprite = new Sprite(image);
        int ox = g.getClipX();
        int oy = g.getClipY();
        int oh = g.getClipHeight();
        int ow = g.getClipWidth();
        // Anchoring at the region's top-centre puts the region's left edge at x. For example,
        // region (22,0,22,23) drawn at (80,188) puts pixel (33,0) at (91,188), so the image origin
        // is at 58 and the region starts at 80. A mirror flips about this pixel, so the region
        // maps onto itself under the same clip.
        sprite.defineReferencePixel(bounds.left + bounds.width / 2, bounds.top);
        sprite.setRefPixelPosition(x + bounds.width / 2, y);
        // Only Sprite.TRANS_MIRROR is applied; any other value draws unflipped.
        if (transform == Sprite.TRANS_MIRROR)
            sprite.setTransform(transform);
        g.setColor(255, 255, 255);
        g.setClip(x, y, bounds.width, bounds.height);
        sprite.paint(g);
        g.setClip(ox, oy, ow, oh);
    }

    public Image getImage()
    {
        return image;
    }
}
