/*
 * Moves a player sprite over 23-pixel rows: the key handlers set a target Position and a velocity,
 * and move steps position toward target, clamping x and y. Two Animations of three 22x23 frames
 * each are drawn according to side, which an UP press sets to 0 and a DOWN press to 1. Leaving the
 * top row through a checkpoint hands control to the world by setting selection to
 * STATE_SCREEN_SCROLL and resetting imageOffset. load must run before reset, paint or any key
 * handler, because it creates the Position objects.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2 implements Ticker
{
    private Animation[] frames;
    public Position position;
    public Position target;
    public Position velocity;
    private int moveStep;
    private int moveTimer;
    public boolean hit;
    public boolean invincible;
    public int lives;
    /**
     * move adds scrollOffset to both target and position, and update clears it at the end of a
     * non-hit call.
     */
    public int scrollOffset;
    public int hitTimer;
    public byte side;
    public byte previousSide;
    public int airTicks;
    public boolean armed;
    public boolean moving;
    public static final byte RECOVER_TICKS = 4;
    public static final byte SIDE_LEFT = 0;
    public static final byte SIDE_RIGHT = 1;

    public MainCanvas world;

    public Player2(MainCanvas world)
    {
        this.world = world;
    }

    public void load()
    {
        try
        {
            frames = new Animation[2];
            frames[0] = new Animation(0);
            frames[1] = new Animation(0);
            Image image = Image.createImage("/176203/simp/zolo1.png");
            frames[0].addFrame(Frame.create(image, 0, 0, 22, 23));
            frames[0].addFrame(Frame.create(image, 22, 0, 22, 23));
            frames[0].addFrame(Frame.create(image, 44, 0, 22, 23));

            image = Image.createImage("/176203/simp/zolo2.png");
            frames[1].addFrame(Frame.create(image, 0, 0, 22, 23));
            frames[1].addFrame(Frame.create(image, 22, 0, 22, 23));
            frames[1].addFrame(Frame.create(image, 44, 0, 22, 23));
            position = new Position();
            velocity = new Position();
            target = new Position();
            lives = 5;
            reset();
        }
        catch (IOException _ex) { }
    }

    public void reset()
    {
        position.set(80, 188);
        velocity.set(0, 0);
        moveStep = 5;
        hitTimer = 0;
        hit = false;
        invincible = false;
        moving = false;
        side = 0;
        previousSide = 0;
        airTicks = 0;
        target.posX = position.posX;
        target.posY = position.posY;
    }

    public void onPause() {}

    public void paint(Graphics g)
    {
        // Blinks while hitTimer runs: values with remainder 4 modulo 5, such as 4 and 9, skip
        // drawing unless invincible is set.
        if (hitTimer % 5 <= 3 || invincible)
        {
            if (isMoving())
                frames[side].nextFrame();
            frames[side].draw(g, position);
        }
    }

    public void onKeyPressed(int key)
    {
        if (hit) {
            return;
        }else {
            // Input is ignored during a hit, during an automatic checkpoint move and while the
            // world scrolls between screens.
            if (moving || world.selection ==MainCanvas.STATE_SCREEN_SCROLL ) {
                return;
            }
        }

        switch (key) {

            case Canvas.LEFT: { // 向左移动
                airTicks = 0;
                velocity.posX = -1;
                if (position.posY > 0) {

                    int xTarget = target.posX - 8;
                    if (xTarget > 0) {
                        target.posX = xTarget;
                        moveTimer = 0;
                    } else {
                        target.posX = 0;
                        moveTimer = 0;
                    }
                }
                break;}

            case Canvas.RIGHT: { // 右移
                airTicks = 0;
                velocity.posX = 1;
                if (position.posY > 0) {

                    // RIGHT measures 8 pixels from position rather than from target, capped at
                    // 176. From x 80 the target becomes 88, and the move call at the end then
                    // takes position to 85 and target to 93.
                    int xTarget = position.posX + 8;
                    if (xTarget <=  176) {
                        target.posX = xTarget;
                        moveTimer = 0;
                    } else {
                        target.posX = 176;
                        moveTimer = 0;
                    }
                }
                break;
            }

            case Canvas.UP: { // 上跳
                if (velocity.posY != 0) {
                    break;
                }
                int yTarget = target.posY - 23;
                side = 0;
                // At the top of a multi-row level, going up leaves the row: never from the last
                // row, and only with keys at zero, armed set and x within 65..86.
                if (target.posY <=  27 && world.scrolls[world.levels]>1) {


                    // Never leaves from the last row of the level: with scrolls[levels] equal to
                    // 3, row index 2 stops here.
                    if(world.rows+1 ==  world.scrolls[world.levels]){
                        break;
                    }


                    // Once a row's checkpoint is set, UP falls through to the ordinary row jump
                    // below.
                    if (! world.checkpoints[world.rows]) {
                        if  ((world.keys[world.rows] > 0) || !armed){
                            break;
                        }




                       if(position.posX >= 65 && position.posX <= 86) {
                           target.posX = position.posX;
                           world.checkpoints[world.rows]=true;
                           armed = false;
                       }else {
                           break;
                       }

                       // target.posX was just set to position.posX, so velocity.posX ends as 0.
                       // The move call then finds the x gap smaller than moveStep, clears moving
                       // and starts the upward screen scroll within this same key press.
                       moving = true;

                        if (target.posX > position.posX)
                            velocity.posX = 1;
                        else if (target.posX < position.posX)
                            velocity.posX = -1;
                        else
                            velocity.posX = 0;

                        break;
                    }
                } if (yTarget > 0) {
                    target.posY = yTarget;
                    velocity.posY = -5;
                    airTicks = 0;
                    side = 0;
                }
                target.posX = position.posX;
                velocity.posX = 0;
                break; }

            case Canvas.DOWN: { // 下跳
                if (velocity.posY != 0) {
                    break;
                }
                int yTarget = target.posY + 23;
                target.posX = position.posX;
                velocity.posX = 0;
                // From 188 the next row would be 211, so DOWN does nothing there; from 165 it
                // moves to 188.
                if (yTarget < 199)
                    {
                        target.posY = yTarget;
                        airTicks = 0;
                        velocity.posY = 5;
                        side = 1;

                    }
                break; }


        }

        move();
    }

    public void onKeyReleased(int i)
    {
        if (hit)
            return;
        switch (i)
        {
            case Canvas.LEFT:
            case Canvas.RIGHT:
                airTicks = 4;
                if (position.posY > 0)
                {
                    velocity.posX = 0;
                    target.posX = position.posX;
                }
                frames[side].setFrame(0);
                break;

            case Canvas.UP:
            case Canvas.DOWN:
                airTicks = 4;
                frames[side].setFrame(0);
                break;
        }
    }

    public void update()
    {
        // While hit, only hitTimer counts. Counting from 0, the 46th hit update clears hit and
        // sets invincible, and scrollOffset is not cleared on this path.
        if (hit)
        {
            hitTimer++;
            if (hitTimer > 45)
            {
                hit = false;
                invincible = true;
            }
            return;
        }
        else
        {
            move();
        }
        scrollOffset = 0;
    }

    public void move()
    {
        int xTarget;
        target.posX += scrollOffset;
        if (moving)
        {
            // This is the automatic checkpoint move: x keeps stepping until it is within moveStep
            // of the target, then snaps to it. The scroll then starts upward for side 0 or
            // downward for side 1, moving the target one 23-pixel row.
            if (Math.abs(position.posX - target.posX) >= moveStep)
            {
                position.posX += velocity.posX * moveStep + scrollOffset;
                return;
            }
            moving = false;
            position.posX = target.posX;
            velocity.posX = 0;
            if (side == 0)
            {
                world.selection = MainCanvas.STATE_SCREEN_SCROLL;
                world.imageOffset = 0;
                world.imageOffsetDelta = -1;

                target.posY = target.posY - 23;
                velocity.posY = -1;
            }
            else
            {
                world.selection = MainCanvas.STATE_SCREEN_SCROLL;
                world.imageOffset = 0;
                world.imageOffsetDelta = 1;

                target.posY = target.posY + 23;
                velocity.posY = 1;
            }
        }
        if (isMoving())
        {
            // Position and target each move by the same step, so during a held LEFT or RIGHT the
            // target stays ahead and walking continues until release pins the target. A step that
            // would put x below 0, or x + 15 at 176 or beyond, is skipped.
            xTarget = position.posX + velocity.posX * moveStep + scrollOffset;
            if (xTarget >= 0 && xTarget + 15 < 176)
                position.posX = xTarget;
            xTarget = target.posX + velocity.posX * moveStep;
            if (xTarget >= 0 && xTarget + 15 < 176)
                target.posX += velocity.posX * moveStep;

            // Above y 27 on a row whose checkpoint is set, both target and position snap to x 81
            // when moving right and to 72 otherwise, which pins x in place.
            if (position.posY < 27 && world.checkpoints[world.rows]) {
                if (velocity.posX > 0) {
                    target.posX = 81;
                } else {
                    target.posX = 72;
                }
            }

            if (position.posY < 27 && world.checkpoints[world.rows]) {
                if (velocity.posX > 0) {
                    position.posX = 81;
                } else {
                    position.posX = 72;
                }
            }

            airTicks++;
            if (side == 1)
            {
                // Vertical moves clamp onto the target: going from 188 toward 165 at -5 per step,
                // y passes 183, 178, 173 and 168, then snaps to 165 and velocity.posY becomes 0.
                if ((xTarget = position.posY + velocity.posY) < target.posY)
                    position.posY = xTarget;
                else
                {
                    position.posY = target.posY;
                    velocity.posY = 0;
                }
            }
            else if ((xTarget = position.posY + velocity.posY) > target.posY)
                position.posY = xTarget;
            else
            {
                position.posY = target.posY;
                velocity.posY = 0;
            }
        }
        else
        {
            frames[side].setFrame(0);
        }


        // Outside the two scrolling states, y is never left below 188.
        if( world.selection != MainCanvas.STATE_SCROLL && world.selection != MainCanvas.STATE_SCREEN_SCROLL  && position.posY > 188) {
            target.posY = 188;
            position.posY = 188;
        }
    }

    public void step()
    {
        move();
    }

    public boolean isMoving()
    {

        // A gap on either axis counts as moving, so paint animates and move keeps stepping until
        // both coordinates match.
        return !(position.posX == target.posX && position.posY == target.posY);
    }

    public boolean isJumping()
    {
        return position.posY != target.posY;
    }
}
