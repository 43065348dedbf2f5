/*
 * Runs a screen-based game on a 176x204 canvas, driven by a state number in `selection` that
 * decides what paint draws, how the key handlers react and whether updateGame advances anything.
 * loadResources reads a two-byte settings record and builds the images, animations and obstacle
 * pool. startLevel turns the static level tables into per-screen lane maps, speeds and key and
 * wall slots. Each tick updateGame alternates between moving and spawning obstacles through
 * updateEnemies and checking collisions through updateLogic. Both then collect keys and decide
 * win, lose or restart. Scores live in a "RobinTop5" record store that isTopScore reads and
 * saveScore rewrites. loadResources creates p, effects and the images the other methods use, so it
 * has to run before them.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class MainCanvas extends GameCanvas
  implements Resources, Strings
{
    /**
     * Falls back to 1 when the shared generator is null, so callers always get a number.
     */
    public static int randInt()
    {
        if(random != null)            
             {
                return random.nextInt();                            }
        return 1;
    }

    /**
     * The midlet goes into the static GameCanvas field, so it is shared by every canvas. An
     * exception from initialize is only printed, so the constructor still returns an object in
     * STATE_TITLE.
     */
    public MainCanvas(MYMIDlet midlet, Displayable nextDisplayable)
    {
        GameCanvas.midlet = midlet;
        currentDisplay = this;
        selection = STATE_TITLE;
        levels = 0;
        cSpeed = 0;
        // Reseeding from the clock replaces the generator made at field initialisation, so each
        // construction starts a new sequence.
        random = new Random(System.currentTimeMillis());
        try
        {
            initialize();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Each state either draws its own full screen and returns (intro, title, scores) or falls
     * through to the game view, to which overlays for the banner, win, lose and menu are added.
     * Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT.
     */
    public void paint(Graphics g)
    {
        // Intro timing counts paint calls, not ticks. cFrame 1 to 30 shows cover1 and 31 to 70
        // shows cover2 (30 and 70 match the earlier branch). From 71 on it switches to the title.
        // With cFrame 0 nothing is drawn that pass.
        if(selection == STATE_INTRO)
        {
            if(cFrame >= 1 && cFrame <= 30)
            {
                g.drawImage(cover1, 0, 0, 20);
            } else
            if(cFrame >= 30 && cFrame <= 70)
            {
                g.drawImage(cover2, 0, 0, 20);
            } else
            if(cFrame >= 70)
                selection = STATE_TITLE;
            cFrame++;
            return;
        }
        if(selection == STATE_TITLE)
        {
            g.drawImage(cover, 0, 0, 20);
            menuObj.paint(g);
            return;
        }
        // Font.getFont(0, 1, 8) is the system face, bold, small. The clip is reset to the whole
        // canvas because the game view leaves narrower clips behind.
        if(selection == STATE_SCORES)
        {
            g.setColor(0);
            g.setFont(Font.getFont(0, 1, 8));
            g.setClip(0, 0, 176, 204);
            g.drawImage(topback, 0, 0, 20);
            // Ten rows 15 px apart from y 30, with scores right-aligned at x 171 and the
            // eight-character names from fc at x 30. blink only advances while the row being
            // tested is c_index. The new row is hidden when blink % 5 is 0, 1 or 2, so it shows on
            // 2 paints out of 5.
            for(int i = 0; i < 10; i++)
            {
                // the newly entered score blinks
                if(c_index != i || blink++ % 5L >= 3L)
                {
                    g.drawString(String.valueOf(topscores[i]), 171, 30 + i * 15, 24);
                    g.drawString(String.valueOf(fc[i]), 30, 30 + i * 15, 20);
                }
            }

            return;
        }
        gameVisible = true;
        // During either scroll state the whole map is shifted down by -imageOffset. This only
        // happens for levels with more than one screen, since a one-screen level has nothing to
        // scroll to.
        if(selection == STATE_SCROLL || selection == STATE_SCREEN_SCROLL)
        {
            if(scrolls[levels] > 1)
                g.translate(0, -1 * imageOffset);
        }
        int bg = 0;
        // Screens are stacked upward: screen c is drawn at y = (rows - c) * 204. With rows 0,
        // screen 1 sits at -204 just above the canvas and comes into view as imageOffset goes
        // negative.
        for(int c = 0; c < scrolls[levels]; c++)
        {
            bg = (-1 * c + rows) * 204;
            g.setClip(0, bg, 176, 204);
            g.drawImage(back, 0, bg, 20);
            for(int i = 6; i >= 0; i--)
            {
                // River lanes come in pairs, and one 58 px frame covers both. After painting, the
                // extra decrement skips the lower lane of the pair. For {4,4,...} the loop paints
                // at lane 1, y 140, and never visits lane 0.
                if(map[c][i] == 4)
                {
                    river.paintAt(g, 0, 163 - i * 23 + bg);
                    i--;
                }
            }

            // Multi-screen levels put the end wall on the top screen. Every other screen gets a
            // wall, a door until its checkpoint is set, and the door-key pickup. The pickup is
            // drawn at x -100, off canvas, once taken or when unused.
            if(scrolls[levels] > 1)
            {
                if(c == scrolls[levels] - 1)
                    g.drawImage(endWall, 0, bg, 20);
                else
                {
                    g.drawImage(wall, 0, bg, 20);
                    if(!checkpoints[c])
                        g.drawImage(door, 72, bg, 20);
                    g.drawImage(keyImage, wallsXs[c], wallsYs[c] + bg, 20);
                }
            }
            // Collected keys have their x set to -50, so the > -1 test hides them. kinds picks
            // which of the five box frames to use.
            for(int j = 0; j < KEY_COUNTS[levels][c]; j++)
                if(keys2[c][j] > -1)
                {
                    boxes[kinds[c][j]].paintAt(g, keys2[c][j], KEY_Y[levels][c][j] + bg);
                }

        }

        // Only the current screen's obstacles are painted. Empty lanes (-1) are skipped, and so
        // are finished pieces, which stay parked outside the field.
        for(int i2 = 0; i2 < 7; i2++)
        {
            if(map[rows][i2] >= 0)
            {
                for(int j2 = 0; j2 < 3; j2++)
                    if(!piece[rows][i2][j2].isFinished())
                        piece[rows][i2][j2].paint(g);

            }
        }

        p.paint(g);
        g.setClip(0, 0, 176, 204);
        g.setFont(Font.getFont(0, 1, 8));
        g.setColor(255, 255, 0);
        // Which hint string is shown depends on p.side, which collectKey and the bottom-row logic
        // switch between 0 and 1.
        if(p.side == 1)
            g.drawString("\u5411\u4E0B\u8D70", 3, 189, 20);
        else
            g.drawString("\u5411\u4E0A\u8D70", 3, 189, 20);
        g.setColor(16777215);
        // Up to four lives are drawn as one hat each, 8 px apart. From five on, a single hat is
        // drawn with the count, e.g. "x7", so the row never outgrows the top bar.
        if(p.lives < 5)
        {
            for(int k2 = 0; k2 < p.lives; k2++)
                g.drawImage(hat, k2 * 8, 0, 20);

        } else
        {
            g.drawImage(hat, 0, 0, 20);
            g.drawString("x" + p.lives, 16, 0, 20);
        }
        // The score is right-aligned 5 px from the right edge, at x 171.
        g.drawString(String.valueOf(score), 176 - 5, 0, 24);
        g.setClip(0, 0, 176, 204);
        // While startLevel is rebuilding, the map is drawn without the banner, state boxes or
        // menu.
        if(selection == STATE_SETUP) {
            return;
        }
        // The level banner shows while counter2 is under 50. updateGame raises it by one per tick
        // up to 50, and a new game or level sets it back to 0. NUMERALS is indexed with levels %
        // 10, so the index always stays within its ten entries.
        if(counter2 < 50L && selection != STATE_CLEAR )
        {
            g.setColor(0x660066);
            g.fillRect(55, 63, 79, 35);
            g.setColor(0xffffff);
            g.drawRect(57, 65, 74, 30);
            g.setFont(Font.getFont(0, 1, 8));
            g.setColor(0xffffff);
            g.drawString("\u7B2C " + NUMERALS[levels  % 10] + " " + "\u5173", 70, 73, 20);
        }
        
        // Only the win and lose states add a message box here. The win box has a second line: one
        // text when levels is 9, otherwise one that includes the level's numeral.
        switch(selection)
        {
        case STATE_WIN:
            g.setColor(0x660066);
            g.fillRect(65, 70, 60, 32);
            g.setColor(0xffffff);
            g.drawRect(67, 73, 55, 26);
            g.setFont(Font.getFont(0, 1, 8));
            g.drawString("  \u80DC\u5229", 70, 77, 20);
            if(levels == 9)
            {
                g.setColor(0x660066);
                g.fillRect(45, 120, 100, 32);
                g.setColor(0xffffff);
                g.drawRect(47, 123, 96, 26);
                g.setFont(Font.getFont(0, 1, 8));
                g.setColor(0xffffff);
                g.drawString("\u606D\u559C\u60A8\u901A\u5173", 50, 128, 20);
            } else
            {
                g.setColor(0x660066);
                g.fillRect(45, 120, 100, 32);
                g.setColor(0xffffff);
                g.drawRect(47, 123, 96, 26);
                g.setFont(Font.getFont(0, 1, 8));
                g.setColor(0xffffff);
                g.drawString(" \u7B2C" + NUMERALS[levels % 10] + "\u5173\u7ED3\u675F", 50, 128, 20);
            }
            break;

        case STATE_LOSE:
            g.setColor(0x660066);
            g.fillRect(54, 90, 90, 32);
            g.setColor(0xffffff);
            g.drawRect(56, 93, 86, 26);
            g.setFont(Font.getFont(0, 1, 8));
            g.drawString("\u6E38\u620F\u7ED3\u675F", 60, 97, 20);
            break;

        default:
            break;
        }
        // While a menu is open and no game is loaded, the cover art is drawn over the map so the
        // menu appears on the title picture. During a paused game the map stays visible under it.
        if(selection == STATE_MENU_SELECT)
        {
            menuObj.show();
            if(!loading)
                g.drawImage(cover, 0, 0, 20);
        }
        menuObj.paint(g);
    }

    /**
     * Sets STATE_INTRO first so the forced repaints below draw the intro covers while the rest
     * loads. Any exception is only logged and ends loading at that step, so later fields stay
     * null.
     */
    public void loadResources()
        throws IOException
    {
        selection = STATE_INTRO;
        try
        {
            setFullScreenMode(true);
            System.out.println("Screen:" + getHeight());
            // getNextRecordID() - 1 is 0 only when no record has ever been added, since record IDs
            // start at 1. In that case the store is recreated holding a single two-byte record of
            // 1, 1. Otherwise record 1 is read back into settings.
            RecordStore rs = RecordStore.openRecordStore("setting", true);
            if(rs.getNextRecordID() - 1 == 0)
            {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("setting");
                rs = RecordStore.openRecordStore("setting", true);
                settings[0] = 1;
                settings[1] = 1;
                rs.addRecord(settings, 0, 2);
                rs.closeRecordStore();
            } else
            {
                rs.getRecord(1, settings, 0);
                rs.closeRecordStore();
            }
            cover1 = Image.createImage("/176203/simp/cover1.png");
            cFrame = 1;
            // repaint plus serviceRepaints forces the paint to happen now, so cover1 is on screen
            // before the slower image loads that follow. The same is done again after cover2 is
            // loaded.
            repaint();
            serviceRepaints();
            cover2 = Image.createImage("/176203/simp/cover2.png");
            topback = Image.createImage("/176203/simp/topback.png");
            back = Image.createImage("/176203/simp/back.png");
            cover = Image.createImage("/176203/simp/cover.png");
            cFrame = 2;
            repaint();
            serviceRepaints();
            wall = Image.createImage("/176203/simp/wall.png");
            endWall = Image.createImage("/176203/simp/endwall.png");
            door = Image.createImage("/176203/simp/door.png");
            keyImage = Image.createImage("/176203/simp/key.png");
            p = new Player2(this);
            p.load();
            fire.addFrame(Frame.createFull(Image.createImage("/176203/simp/sp.png")));
            fire.addFrame(Frame.createFull(Image.createImage("/176203/simp/sp2.png")));
            // Four animation slots, indexed by lane kind when pieces are placed. Slots 0 and 3
            // share the three 39x38 soldier cells, and slot 3 also gets a frame delay of 2. Slot 1
            // uses four 24x24 cells from axe.png and slot 2 four 24x23 cells from fire.png.
            for(int i = 0; i < 4; i++)
                soldiers[i] = new Animation(0);

            Image im = Image.createImage("/176203/simp/soldier.png");
            soldiers[0].addFrame(Frame.create(im, 0, 0, 39, 38));
            soldiers[0].addFrame(Frame.create(im, 39, 0, 39, 38));
            soldiers[0].addFrame(Frame.create(im, 78, 0, 39, 38));
            soldiers[3].addFrame(Frame.create(im, 0, 0, 39, 38));
            soldiers[3].addFrame(Frame.create(im, 39, 0, 39, 38));
            soldiers[3].addFrame(Frame.create(im, 78, 0, 39, 38));
            soldiers[3].setFrameDelay(2);
            Image im2 = Image.createImage("/176203/simp/axe.png");
            soldiers[1].addFrame(Frame.create(im2, 0, 0, 24, 24));
            soldiers[1].addFrame(Frame.create(im2, 24, 0, 24, 24));
            soldiers[1].addFrame(Frame.create(im2, 48, 0, 24, 24));
            soldiers[1].addFrame(Frame.create(im2, 72, 0, 24, 24));
            im2 = Image.createImage("/176203/simp/fire.png");
            soldiers[2].addFrame(Frame.create(im2, 0, 0, 24, 23));
            soldiers[2].addFrame(Frame.create(im2, 24, 0, 24, 23));
            soldiers[2].addFrame(Frame.create(im2, 48, 0, 24, 23));
            soldiers[2].addFrame(Frame.create(im2, 72, 0, 24, 23));
            hat = Image.createImage("/176203/simp/hat.png");
            // Builds a pool of three Obstacle objects for each of 8 screens and 7 lanes, so a lane
            // never has more than three pieces at once. Lanes 0 and 1 start with the fire
            // animation. Every piece gets its real animation again when updateEnemies places it.
            for(int i = 0; i < 8; i++)
            {
                for(int j = 0; j < 7; j++)
                {
                    for(int k = 0; k < 3; k++)
                    {
                        piece[i][j][k] = new Obstacle();
                        if(j < 2)
                            piece[i][j][k].setAnimation(fire);
                        else
                            piece[i][j][k].setAnimation(null);
                    }

                }

            }

            // The river frame is the full 176 px width and 58 px tall. The five 20x23 box cells
            // are indexed by the kind values in KEY_KINDS, which run from 0 to 4.
            im = Image.createImage("/176203/simp/he.png");
            river = Frame.create(im, 0, 0, 176, 58);
            im = Image.createImage("/176203/simp/box.png");
            boxes[0] = Frame.create(im, 0, 0, 20, 23);
            boxes[1] = Frame.create(im, 20, 0, 20, 23);
            boxes[2] = Frame.create(im, 40, 0, 20, 23);
            boxes[3] = Frame.create(im, 60, 0, 20, 23);
            boxes[4] = Frame.create(im, 80, 0, 20, 23);
            sword = Image.createImage("/176203/simp/sword.png");
            effects = new SoundPlayer(this);
            effects.playGameStartSound();
        }
        catch(Exception e)
        {
            System.out.println(e.toString() + "in create of maindisplay");
        }
    }

    /**
     * Enters STATE_SETUP so paint and updateGame hold off while the arrays are rebuilt. On success
     * it ends in STATE_SCROLL. If an exception escapes, it is swallowed and the state stays
     * STATE_SETUP.
     */
    public void startLevel(boolean restart)
    {
        selection = STATE_SETUP;
        p.previousSide = 0;
        p.armed = false;
        try
        {
            // Rebuilds only on restart or when the current screen has no keys left. Otherwise the
            // existing layout is kept and only the state changes.
            if(restart || keys[rows] == 0)
            {
                rows = 0;
                imageOffset = 0;
                imageOffsetDelta = -1;
                // Lane kinds are copied from the top lane down. A wide lane (kind 0) also claims
                // the lane below and marks it -1, and the extra decrement keeps that lane from
                // being copied over again. For {1,4,4,2,0,0,-1}, lane 5 stays 0 and lane 4 becomes
                // -1. This relies on kind-0 lanes coming in pairs above lane 0.
                for(int c = 0; c < scrolls[levels]; c++)
                {
                    for(int i = 6; i >= 0; i--)
                    {
                        // rowY gives each lane's top y: lane 0 at 168 and lane 6 at 30, 23 px
                        // apart.
                        map[c][i] = LANE_KINDS[levels][c][i];
                        rowY[i] = 168 - 23 * i;
                        if(map[c][i] == 0)
                        {
                            i--;
                            map[c][i] = -1;
                        }
                    }

                }

                for(int i3 = 0; i3 < scrolls[levels]; i3++)
                {
                    checkpoints[i3] = false;
                    if(scrolls[levels] > 1 && i3 < scrolls[levels] - 1)
                    {
                        wallsXs[i3] = coords[levels][i3][0];
                        wallsYs[i3] = coords[levels][i3][1];
                    } else
                        // A screen with no door key gets its pickup hidden, as a taken one is.
                        wallsXs[i3] = -100;
                    // In Java, nextInt() % 2 is -1, 0 or 1. The loop retries on 0, so the first
                    // used lane moves randomly left or right and each following non-empty lane
                    // takes the opposite direction.
                    int dir = 0;
                    while(dir == 0) 
                        dir = random.nextInt() % 2;
                    for(int i2 = 0; i2 < 7; i2++)
                    {
                        if(map[i3][i2] == -1)
                            continue;
                        dirs[i3][i2] = dir;
                        dir = -1 * dir;
                        for(int i1 = 0; i1 < 3; i1++)
                        {
                            // Pieces are parked far off canvas with 1x1 bounds and no direction,
                            // so nothing from the previous layout is drawn or collides.
                            piece[i3][i2][i1].bounds.setBounds(-177, -90, 1, 1);
                            piece[i3][i2][i1].direction = 0;
                        }

                        // Speed is baseSpeed plus 0 or 1 plus cSpeed / 4. With cSpeed 5 that gives
                        // 7 or 8. Wide lanes are halved with integer division, so 7 becomes 3.
                        speeds[i3][i2] = Math.abs(random.nextInt() % 2) + baseSpeed + cSpeed / 4;
                        if(map[i3][i2] == 0)
                            speeds[i3][i2] /= 2;
                        delays2[i3][i2] = 0;
                        delays[i3][i2] = 0;
                    }

                }

                // Screens are laid out as eight 20 px slots (x 0 to 140). cnt marks each slot as 5
                // (key), 2 (moving wall) or 0 (free). cnt, walls and wallXs are single arrays
                // rewritten for each screen, while kinds, keys2 and keys are stored per screen.
                for(int i4 = 0; i4 < scrolls[levels]; i4++)
                {
                    keySlots[i4] = KEY_COUNTS[levels][i4];
                    keysLeft += keySlots[i4];
                    // Before shuffling, the slots read keys first, then two walls, then free
                    // slots. With two keys that is 5,5,2,2,0,0,0,0.
                    int clean = 0;
                    for(clean = 0; clean < keySlots[i4]; clean++)
                        cnt[clean] = 5;

                    int f;
                    for(f = clean; f < clean + 2; f++)
                        cnt[f] = 2;

                    for(int fl = f; fl < 8; fl++)
                        cnt[fl] = 0;

                    // Four random swaps shuffle the slots. Keys take their kinds from KEY_KINDS in the
                    // order their slots appear from left to right.
                    for(int rs = 0; rs < 4; rs++)
                    {
                        // Each swap picks two slot indexes from 0 to 7, which may be equal, so
                        // four swaps can leave some slots where they were.
                        int s1 = Math.abs(random.nextInt()) % 8;
                        int s2 = Math.abs(random.nextInt()) % 8;
                        int temp = cnt[s1];
                        cnt[s1] = cnt[s2];
                        cnt[s2] = temp;
                    }

                    // Slots are read left to right. For cnt 0,5,2,0,0,5,2,0 the keys go to x 20
                    // and 100 and the walls start at x 40 and 120.
                    int gDest = 0;
                    int wDest = 0;
                    for(int i2 = 0; i2 < 8; i2++)
                        switch(cnt[i2])
                        {
                        case 5:
                            kinds[i4][gDest] = KEY_KINDS[levels][i4][gDest];
                            keys2[i4][gDest] = i2 * 20;
                            gDest++;
                            break;

                        case 2:
                            walls[wDest] = i2 * 20;
                            wDest++;
                            break;
                        }

                    // Each wall's travel range grows left and right from its start, one slot at a
                    // time, until it meets a key slot or the edge. A wall at 40 with keys at 20
                    // and 100 gets the range 40 to 80.
                    for(int i2 = 0; i2 < 2; i2++)
                    {
                        wallXs[i2][0] = walls[i2];
                        wallXs[i2][1] = walls[i2];
                        for(int i1 = walls[i2] / 20 - 1; i1 >= 0; i1--)
                        {
                            if(cnt[i1] == 5)
                                break;
                            wallXs[i2][0] = i1 * 20;
                        }

                        for(int i1 = walls[i2] / 20 + 1; i1 < 8; i1++)
                        {
                            if(cnt[i1] == 5)
                                break;
                            wallXs[i2][1] = i1 * 20;
                        }

                        // (|n| + 1) % 2 - 1 gives 0 or -1, and 0 is turned into 1, so the wall
                        // starts moving one way or the other. A wall whose range is a single slot
                        // gets 0, and updateGame never moves it.
                        wall_dir[i2] = (byte)((Math.abs(random.nextInt()) + 1) % 2 - 1);
                        if(wall_dir[i2] == 0)
                            wall_dir[i2] = 1;
                        if(wallXs[i2][0] == wallXs[i2][1])
                            wall_dir[i2] = 0;
                    }

                    // The remaining-key count starts equal to keySlots. collectKey only takes a
                    // key while the two are still equal.
                    keys[i4] = keySlots[i4];
                }

            }
            selection = STATE_SCROLL;
        }
        catch(Exception e) { }
    }

    /**
     * Only the background image reference is dropped here.
     */
    public void onStop()
    {
        back = null;
    }

    /**
     * While running is false, a press only sets repaintPending. Codes 21, 22 and 255 are never
     * passed to getGameAction and count as action 0. The other codes are mapped once into action.
     */
    public void keyPressed(int code)
    {
        if(!running)
        {
            repaintPending = true;
            return;
        }
        if(selection == STATE_INTRO)
            return;
        if(selection == STATE_LOSE || selection == STATE_WIN)
            return;
        
        int action = 0;
        if(code != 22 && code != 21 && code != 255)
        {
            action = getGameAction(code);
        } else
        {
            action = 0;
        }
        
        // In play, code 22 opens the pause menu and remembers the state to return to. Any other
        // key goes to p as a game action, then collisions are checked and the canvas repainted
        // right away, without waiting for the next tick.
        if(selection == STATE_PLAY)
        {
            if(code == 22)
            {
                menuObj.setMenuState(Menu.MENU_PAUSE);
                savedSelection = (byte)selection;
                selection = STATE_MENU_SELECT;
            } else
            {
                p.onKeyPressed(getGameAction(code));
                updateLogic();
                repaint(0, 0, 176, 204);
            }
        } else
        if(selection == STATE_TITLE)
        {
            // On the title screen only codes 22 (main menu) and 21 (exit) do anything. All other
            // keys return without repainting.
            if(code == 22)
            {
                menuObj.setMenuState(Menu.MENU_MAIN);
                savedSelection = (byte)selection;
                selection = STATE_MENU_SELECT;
            } else
            if(code == 21)
                exitGame();
            return;
        } else
        if(selection == STATE_SCORES)
        {
            // Leaving the scores screen returns to the menu that opened it. After a finished game,
            // where savedSelection is win or lose, it goes to the title instead.
            if(action == FIRE || code == 21)
            {
                if(savedSelection != STATE_LOSE && savedSelection != STATE_WIN)
                {
                    menuObj.menuState = menuObj.previousMenuState;
                    selection = savedSelection;
                } else
                {
                    selection = STATE_TITLE;
                }
            }
            repaint(0, 0, 176, 204);
        } else
        if(selection == STATE_MENU_SELECT)
        {
            int s2 = FIRE;
          
            // In the main and pause lists (menu states 0 and 1), code 22 confirms in the same way as
            // FIRE.
            if(code == 21)
                s2 = 21;
            else
            if(code == 22)
            {
                s2 = 22;
                if(menuObj.menuState == Menu.MENU_MAIN)
                {
                    s2 = FIRE;
                    System.out.println("MainMenu ok");
                } else
                if(menuObj.menuState == Menu.MENU_PAUSE)
                    s2 = FIRE;
            } else
                s2 = action;
            // The menu's key result selects what happens next. Results 0 to 5 are the main list
            // entries; the Menu constants and 10 come from the pause and settings lists.
            int sel = menuObj.handleKey(s2);
            switch(sel)
            {
            // A new game resets score, p, level, speed and lives to 5. counter2 is set to 0 so the
            // level banner shows again, and loading marks a game as being in progress for paint
            // and the settings exits.
            case 0:
                loading = true;
                score = 0L;
                p.reset();
                levels = 0;
                cSpeed = 0;
                p.lives = 5;
                counter2 = 0L;
                rows = 0;
                startLevel(true);
                menuObj.hide();
                break;

            // Back returns to the title and clears loading, so later settings exits fall back to
            // the main menu.
            case Menu.ACTION_BACK:
                loading = false;
                selection = STATE_TITLE;
                menuObj.hide();
                break;

            // Calls syncSettings(false) before showing the settings list.
            case 1:
                syncSettings(false);
                menuObj.setMenuState(Menu.MENU_SETTINGS);
                break;

            // Both info entries pause the canvas and hand the display to an InfoForm. The form
            // keeps this canvas as backScreen, and the two entries differ only in the boolean
            // passed to it.
            case 2:
                paused = true;
                stageObj = new InfoForm("\u6E38\u620F\u8BF4\u660E", true);
                stageObj.backScreen = this;
                stageObj.midlet = midlet;
                Display.getDisplay(midlet).setCurrent(stageObj);
                break;

            case 3:
                paused = true;
                stageObj = new InfoForm("\u6E38\u620F\u8BF4\u660E", false);
                stageObj.backScreen = this;
                stageObj.midlet = midlet;
                Display.getDisplay(midlet).setCurrent(stageObj);
                break;

            // With a score of 0, saveScore normally inserts nothing. It loads the stored table
            // into topscores and fc and sets c_index to -1, so no row blinks.
            case 4:
                saveScore(0L, "");
                menuObj.setMenuState(Menu.MENU_CONFIRM);
                savedSelection = (byte)selection;
                selection = STATE_SCORES;
                System.out.println("Top5 state");
                break;

            case 5:
                exitGame();
                break;

            case Menu.ACTION_FIRE:
                // Menu state 3 leaves the settings without saving them.
                if(menuObj.menuState == Menu.MENU_CONFIRM)
                {
                    // A game in progress (loading set and not entered from the title) returns to
                    // the pause list. Otherwise it returns to the main list.
                    if(savedSelection != STATE_TITLE && loading)
                        menuObj.setMenuState(Menu.MENU_PAUSE);
                    else
                        menuObj.setMenuState(Menu.MENU_MAIN);
                    selection = STATE_MENU_SELECT;
                    return;
                }
                // Other lists confirm through syncSettings(true) before going back to the same
                // pause-or-main choice.
                syncSettings(true);
                if(savedSelection != STATE_TITLE && loading)
                    menuObj.setMenuState(Menu.MENU_PAUSE);
                else
                    menuObj.setMenuState(Menu.MENU_MAIN);
                selection = STATE_MENU_SELECT;
                break;

            // Calls syncSettings(false) and then returns to the pause or main list like the other
            // exits.
            case Menu.ACTION_OK:
                syncSettings(false);
                if(savedSelection != STATE_TITLE && loading)
                    menuObj.setMenuState(Menu.MENU_PAUSE);
                else
                    menuObj.setMenuState(Menu.MENU_MAIN);
                selection = STATE_MENU_SELECT;
                break;

            // Resume hides the menu and goes straight back to STATE_PLAY without restarting the
            // level.
            case 10:
                menuObj.hide();
                loading = true;
                selection = STATE_PLAY;
                break;
            }
        }
    }

    /**
     * Releases in play go to p and are followed by an immediate collision check and repaint.
     * Outside play, only a release that maps to FIRE does anything.
     */
    public void keyReleased(int keyCode)
    {
        if(!running)
        {
            repaintPending = true;
            return;
        }
        if(selection == STATE_INTRO)
            return;
        if(selection == STATE_PLAY)
        {
            p.onKeyReleased(getGameAction(keyCode));
            updateLogic();
            repaint(0, 0, 176, 204);
            return;
        }
        if(FIRE == getGameAction(keyCode))
        {
            switch(selection)
            {
            // levels wraps through 0 to 7: at 7 it becomes -1 and then 0, matching the eight
            // entries of the level tables. cSpeed keeps rising, so each later round through the
            // levels is faster.
            case STATE_WIN:
                if(levels >= 7)
                    levels -= 8;
                levels++;
                cSpeed++;
                p.reset();
                startLevel(true);
                loading = true;
                selection = STATE_SCROLL;
                counter2 = 0L;
                break;

            // After a loss, FIRE restarts from level 0 with five lives and base speed. The current
            // selection is left for startLevel to set.
            case STATE_LOSE:
                score = 0L;
                p.reset();
                p.lives = 5;
                levels = 0;
                cSpeed = 0;
                startLevel(true);
                counter2 = 0L;
                break;
            }
            // Any FIRE release outside play clears running. Until something sets it again, presses
            // only set repaintPending.
            running = false;
        }
    }

    /**
     * Called once per tick. counter2 stops at 50, which is all the banner test needs. Win, lose
     * and every state numbered STATE_SCORES or higher (scores, title, clear, entry, menu) freeze
     * the game.
     */
    public void updateGame()
    {
        if(selection == STATE_SETUP || selection == STATE_INTRO)
            return;
        if(counter2 < 50L)
            counter2++;
        if(selection == STATE_LOSE || selection == STATE_WIN || selection >= STATE_SCORES)
            return;
        try
        {
            // p moves first, then the door-key pickup is checked, so both pickup and collisions
            // use the new position. scrollOffset is cleared so a river carry only lasts for the
            // tick that sets it.
            p.update();
            checkKeyPickup();
            p.scrollOffset = 0;
            // pieces advance and spawn every other tick
            if(cycle++ > 0)
            {
                cycle = 0;
                for(int i = 0; i < 7 && !p.invincible; i++)
                {
                    if(map[rows][i] < 0)
                        continue;
                    for(int j = 0; j < 3; j++)
                        if(!piece[rows][i][j].isFinished())
                            piece[rows][i][j].advance();
                }   
                try {
                        updateEnemies();
                } catch (Exception ex)
                {
                }
            } else
            {
                try {
                    updateLogic();
                } catch (Exception ex2)
                {                 
                }
                p.scrollOffset = 0;
            }
            // Fixed walls (direction 0) are skipped. When the row-12 position is 13 to 15 px left
            // of a wall, the wall is sent right, away from it. At the ends of its range a wall
            // reverses, and it moves 1 px a tick as long as it stays between 0 and 159.
            for(int i = 0; i < 2; i++)
            {
                if(wall_dir[i] == 0)
                    continue;
                int dist = walls[i] - p.position.posX;
                if(dist  >= 13 && dist  <= 15 && p.position.posY == 12)
                    wall_dir[i] = 1;
                if(walls[i] == wallXs[i][0])
                    wall_dir[i] = 1;
                if(walls[i] == wallXs[i][1])
                    wall_dir[i] = -1;
                if(walls[i] + wall_dir[i] >= 0 && walls[i] + wall_dir[i] < 160)
                walls[i] += wall_dir[i];
            }

            // Walls closer than 15 px are pushed apart, with the right-hand one moving right. For
            // walls at 60 and 50, wall 0 gets +1 and wall 1 gets -1. This also sets a direction on
            // a wall that had none.
            if(Math.abs(walls[0] - walls[1]) < 15)
            {
                if(walls[0] > walls[1])
                    wall_dir[0] = 1;
                else
                    wall_dir[0] = -1;
                wall_dir[1] = (byte)(wall_dir[0] * -1);
            }
            // Screen change scrolls 10 px per tick. After a full 204 px, rows moves opposite to
            // the delta: -1 goes up one screen and puts p on the bottom row at 188, while +1 goes
            // down and puts p at the top, 4. Going below screen 0 wins the level.
            if(selection == STATE_SCREEN_SCROLL)
            {
                imageOffset += imageOffsetDelta * 10;
                if(Math.abs(imageOffset) >= 204)
                {
                    selection = STATE_PLAY;
                    rows += -1 * imageOffsetDelta;
                    imageOffset = 0;
                    if(rows < 0)
                    {
                        selection = STATE_WIN;
                        effects.playGameOverSound(true);
                        return;
                    }
                    if(imageOffsetDelta < 0)
                        p.position.posY = p.target.posY = 188;
                    else
                        p.target.posY = p.position.posY = 4;
                    p.velocity.posY = 0;
                }
            }
            // The opening scroll shows the whole level and comes back. The offset drops 10 px a
            // tick until it passes -(screens - 1) * 204, then rises until it is above 0, and play
            // starts. For two screens it turns at -210 and starts play at 10.
            if(selection == STATE_SCROLL)
            {
                imageOffset += imageOffsetDelta * 10;
                if(imageOffsetDelta < 0)
                {
                    if(imageOffset < -1 * (scrolls[levels] - 1) * 204)
                        imageOffsetDelta = 1;
                } else
                if(imageOffsetDelta > 0 && imageOffset > 0)
                {
                    imageOffsetDelta = 0;
                    imageOffset = 0;
                    selection = STATE_PLAY;
                }
            }
        }
        catch(Exception e) { }
    }

    /**
     * The bottom of p (posY + 3) has to equal the piece's top exactly. Horizontally, the piece
     * must start less than 18 px right of posX and end more than 5 px right of it. At posX 50, a
     * piece at left 40 with width 37 gives -10 and 27, so it returns true.
     */
    public boolean canStepOn(int row, int index)
    {
        if(p.position.posY + 3 != piece[rows][row][index].bounds.top)
            return false;
        int x1 = piece[rows][row][index].bounds.left - p.position.posX;
        int x2 = (piece[rows][row][index].bounds.left + piece[rows][row][index].bounds.width) - p.position.posX;
        if(x1 < 18 && x2 > 5)
            return true;
        return false;
    }

    /**
     * No hits are counted while p is moving or during a screen scroll. A hit needs both offsets
     * below 15 and above minus two thirds of the piece size. For a 24x15 piece, x1 must be above
     * -16 and y1 above -10.
     */
    public boolean isHitting(int row, int index)
    {
        if(p.moving || selection == STATE_SCREEN_SCROLL)
            return false;
        int x1 = piece[rows][row][index].bounds.left - p.position.posX;
        int y1 = piece[rows][row][index].bounds.top - p.position.posY;


        // The sound plays only on the first hit, while p.hit is still false, but the method
        // reports true on every hit.
        if(y1 < 15 && y1 > -piece[rows][row][index].bounds.height * 2 / 3 &&
            x1 < 15 && x1 > -piece[rows][row][index].bounds.width * 2 / 3)
        {
            if(!p.hit)
                effects.playGameOverSound(false);
            return true;
        }
        // On wide lanes a larger fixed box also counts as a hit, with x1 down to -29 and y1 down
        // to -32, which covers the taller two-lane pieces.
        if(map[rows][row] == 0)
        {
            if(y1 < 15 && y1 > -33 &&
                    x1 < 15 && x1 > -30)
            {
                if(!p.hit)
                    effects.playGameOverSound(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes at most one key per call. It only works while no key has been taken since keySlots was
     * last synced on the bottom row, so one key can be carried down at a time.
     */
    public void collectKey()
    {
        if(keySlots[rows] != keys[rows]) return;
        for(int i = 0; i < KEY_COUNTS[levels][rows]; i++)
        {
            // The y must equal the table value exactly and the x must be within 4 px. A match
            // snaps p onto the key and stops it.
            if(p.position.posY == KEY_Y[levels][rows][i])
            {
                if(keys2[rows][i] - p.position.posX <5  &&
                    keys2[rows][i] - p.position.posX >-5)
                {
                    keys[rows]--;
                    score += SCORE_STEP;
                    // A life is added when the new score is a multiple of 10000. Starting from 0
                    // with steps of 5000, that is every second key.
                    if(score % SCORE_BONUS == 0L)
                        p.lives++;
                    p.position.posX = keys2[rows][i];
                    p.target.posX = keys2[rows][i];
                    p.velocity.posX = 0;
                    p.velocity.posY = 0;
                    // Freeing the key's slot in cnt lets the walls below extend their ranges into
                    // it. The wall scan stops only at slots still marked 5.
                    cnt[keys2[rows][i]/20] = 0;
                    keys2[rows][i] = -50;
                    
                    effects.playPrizeSoundAgain();
                    if(rows + 1 == scrolls[levels])
                    {
                        p.side = p.previousSide = 1;
                    }
                    // The ranges grow from their current values and are never reset, so they only
                    // widen. A wall limited at 80 by a key at 100 can now reach 140 if no other
                    // key is in the way.
                    for(int i2 = 0; i2 < 2; i2++)
                {
                    for(int i1 = walls[i2] / 20 - 1; i1 >= 0; i1--)
                    {
                        if(cnt[i1] == 5)
                            break;
                        wallXs[i2][0] = i1 * 20;
                    }

                    for(int i1 = walls[i2] / 20 + 1; i1 < 8; i1++)
                    {
                        if(cnt[i1] == 5)
                            break;
                        wallXs[i2][1] = i1 * 20;
                    }

                    wall_dir[i2] = (byte)((Math.abs(random.nextInt()) + 1) % 2 - 1);
                    if(wall_dir[i2] == 0)
                        wall_dir[i2] = 1;
                    if(wallXs[i2][0] == wallXs[i2][1])
                        wall_dir[i2] = 0;
                }
                    break;
                }
            }
        }
    }

    /**
     * Only on row y 12: true when a wall's x is 1 to 9 px left of posX.
     */
    public boolean isNearHazard()
    {
        if(p.position.posY != 12) return false;
        for(int i = 0; i < 2; i++) 
        {
             int x1 = walls[i] - p.position.posX;
             if( x1 <0 && x1 > -10)
             {
                     return true;
             }
        }
        return false;
    }

    /**
     * For each lane of the current screen, the pool is scanned first: index remembers a finished
     * slot, and the counts show whether all three pieces are either finished or in the field. Next
     * a new piece may be spawned. After that, pits, walls, death, key pickup and reaching the
     * bottom are handled.
     */
    public void updateEnemies()
    {
        int countGenerate = 0;
        for(int i = 0; i < 7 && !p.invincible; i++)
        {
            // index is reset for every lane before the empty-lane skip, so empty lanes are left at
            // -1 and never spawn.
            index[rows][i] = -1;
            int countUsed = 0;
            int countGenerate2 = 0;
            if(map[rows][i] < 0) continue;
            for(int j = 0; j < 3;j++)
            {
                if(piece[rows][i][j].isFinished())
                {
                    countGenerate2++;
                    index[rows][i] = j;
                    continue;
                }
                if(piece[rows][i][j].isInField())
                    countUsed++;
                // On river lanes only the first piece p stands on, across all lanes, is marked and
                // carries p. scrollOffset becomes direction times speed, e.g. -1 * 7 moves p 7 px
                // left.
                if(map[rows][i] == 4)
                {
                    if(canStepOn(i,j) && countGenerate == 0)
                    {
                        piece[rows][i][j].hit = true;
                        countGenerate = 1;
                        p.scrollOffset = piece[rows][i][j].direction * piece[rows][i][j].speed;
                    } else
                        piece[rows][i][j].hit = false;
                    continue;
                }
                // A hit ends this lane's scan but not the loop over lanes.
                if(isHitting(i,j))
                {
                    p.hit = true;
                    break;
                }
            }

            // spawn a new piece in a free slot once the row's delay has passed
            if(index[rows][i] < 0 || (countGenerate2 + countUsed != 3) || delays2[rows][i]++ <= delays[rows][i])
                continue;
            delays2[rows][i] = 0;
            // The new wait is 0 to 24 plus 10, so 10 to 34 ticks. On wide lanes it is doubled
            // minus levels / 2 with a floor of 8, so 20 at level 4 becomes 38.
            delays[rows][i] = Math.abs(random.nextInt() % 25) + 25 - 15;
            if(map[rows][i] == 0)
            {
                delays[rows][i] = delays[rows][i] * 2 - (levels / 2);
                if(delays[rows][i] < 8)
                    delays[rows][i] = 8;
            }
            // The top comes from the lane index, the same as rowY: lane 0 at 168 and lane 6 at 30.
            zone.top = 168 - i * 23;
            if(map[rows][i] == 4)
            {
                zone.height = 23;
                // River pieces pick a width seed from 1 to 3. A seed of 2 gives 23 px, while 1 or
                // 3 give 37 or 111 px. The seed's parity goes to place().
                zone.width = Math.abs(random.nextInt()) % 3 + 1;
                int odd = zone.width % 2;
                if(odd == 0) zone.width = 23; else zone.width *= 37;
                // Left-moving pieces start at the right edge, x 176. Right-moving ones start one
                // width left of 0, so they slide in from outside the canvas.
                if(dirs[rows][i] < 0)
                    zone.left = 176;
                else
                    zone.left = -zone.width;
                piece[rows][i][index[rows][i]].place(zone, dirs[rows][i], speeds[rows][i], odd, fire);
                continue;
            }
            {
                zone.top = 168 - i * 23;
                zone.height = 15;
                Math.abs(random.nextInt() % 3);
                // The lane kind chooses the width from PIECE_SIZES, the animation slot and the
                // value dir + 2 passed to place(). Kind 0 is 36 px wide and kind 1 is 21 px.
                int dir = map[rows][i];
                zone.width = PIECE_SIZES[dir];
                if(dirs[rows][i] < 0)
                {
                    zone.left = 176;
                    // Left-moving wide pieces use slot 3, which has the same frames as slot 0 but
                    // a frame delay of 2, and pass 5 instead of 2.
                    if(dir == KIND_EMPTY) dir = KIND_SOLDIER;
                } else
                    zone.left = -zone.width;
                piece[rows][i][index[rows][i]].place(zone, dirs[rows][i], speeds[rows][i], dir + 2, soldiers[dir]);
                // A faster lane gets a shorter frame delay: speed 3 gives 3, speeds 6 to 9 give 1,
                // and 10 or more gives 0.
                piece[rows][i][index[rows][i]].animation.setFrameDelay(10/speeds[rows][i]);
            }
        }
        // Standing over a river lane without being carried, or being close beside a wall, counts
        // as a hit unless p is jumping. No sound plays on the bottom row or when p is already
        // invincible.
        if(!p.isJumping() && ((p.scrollOffset == 0 && isPitAhead()) || isNearHazard())
                && !p.hit)
        {
            if(!p.hit && p.position.posY != 188 && !p.invincible)
                effects.playGameOverSound(false);
            p.hit = true;
        }
        // A set invincible flag costs a life. The post-decrement tests the old count, so with 1
        // life the level restarts at 0 lives, and with 0 the game is lost and lives goes to -1.
        if(p.invincible && selection != STATE_LOSE)
        {
            if(p.lives-- > 0)
            {
                p.reset();
                startLevel(true);
            } else
            {
                selection = STATE_LOSE;
                savedSelection = (byte)selection;
                loading = false;
                effects.playGameOverSound(false);
                // A score that beats a stored entry sends the display to the midlet's name screen,
                // with the score in playerId. Otherwise the table is loaded and shown.
                if(isTopScore(score))
                {
                    Display.getDisplay(midlet).setCurrent(midlet.nameScreen);
                    selection = STATE_ENTRY;
                    midlet.nameScreen.playerId = score;
                } else
                {
                    selection = STATE_SCORES;
                    saveScore(0L, "");
                }
            }
        }
        // keysLeft and keySlots are only updated when p reaches the bottom row: the keys taken
        // since the last visit are subtracted and keySlots matches keys again, so collectKey can
        // take the next key.
        collectKey();
        if(p.position.posY == 188)
            if(checkpoints[rows] || keys[rows] < keySlots[rows])
            {
                keysLeft -= Math.abs(keySlots[rows] - keys[rows]);
                keySlots[rows] = keys[rows];
                if(keySlots[rows] <= 0)
                {
                    // With no keys left, the level is won on screen 0 with its checkpoint, or on a
                    // one-screen level. On the top screen or a checkpointed screen, p is turned to
                    // side 1 and walked toward x 76, one pixel per step.
                    if((rows == 0 && checkpoints[rows]) || scrolls[levels] == 1)
                    {
                        selection = STATE_WIN;
                        effects.playGameOverSound(true);
                    } else
                    if(rows == scrolls[levels] - 1 || checkpoints[rows])
                    {
                        p.side = p.previousSide = 1;
                        p.target.posX = 76;
                        p.moving = true;
                        if(p.target.posX > p.position.posX)
                            p.velocity.posX = 1;
                        else
                        if(p.target.posX < p.position.posX)
                            p.velocity.posX = -1;
                        else
                            p.velocity.posX = 0;
                    }
                } else
                {
                    p.side = p.previousSide = 0;
                }
            }
    }

    /**
     * Collision-only counterpart of updateEnemies: nothing advances, spawns or carries. It is
     * called from both key handlers and from updateGame, and the lock on the canvas stops two
     * updateLogic calls from overlapping.
     */
    public void updateLogic()
    {
        synchronized(this)
        {
            int countGenerate = 0;
            int i = 0;
            for( i = 0; i < 7 && !p.invincible; i++)
            {
                if(map[rows][i] < 0)
                    continue;
                for(int j = 0; j < 3; j++)
                {
                    if(map[rows][i] == 4)
                    {
                        if(canStepOn(i,j) && countGenerate == 0)
                        {
                            piece[rows][i][j].hit = true;
                            countGenerate = 1;
                        } else
                            piece[rows][i][j].hit = false;
                    }else if(isHitting(i,j))
                    {
                        p.hit = true;
                        break;
                    }
                }

            }
            if(!p.isJumping() && ((countGenerate == 0 && isPitAhead()) || isNearHazard())
                    && !p.hit)
            {
                if(!p.hit && p.position.posY != 188 && !p.invincible)
                    effects.playGameOverSound(false);
                p.hit = true;
            }
            if(p.invincible && selection != STATE_LOSE)
            {
                if(p.lives-- > 0)
                {
                    p.reset();
                    startLevel(true);
                    // Sets STATE_SCROLL again after the restart, because startLevel leaves
                    // STATE_SETUP if its body throws.
                    selection = STATE_SCROLL;
                } else
                {
                    selection = STATE_LOSE;
                    savedSelection = (byte)selection;
                    loading = false;
                    effects.playGameOverSound(false);
                    
                    if(isTopScore(score))
                    {
                        Display.getDisplay(midlet).setCurrent(midlet.nameScreen);
                        selection = STATE_ENTRY;
                        midlet.nameScreen.playerId = score;
                    } else
                    {
                        selection = STATE_SCORES;
                        saveScore(0L, "");
                    }
                }
            }
            collectKey();
            if(p.position.posY == 188)
                if(checkpoints[rows] || keys[rows] < keySlots[rows])
                {
                    keysLeft -= Math.abs(keySlots[rows] - keys[rows]);
                    keySlots[rows] = keys[rows];
                    if(keySlots[rows] <= 0)
                    {
                        if((rows == 0 && checkpoints[rows]) || scrolls[levels] == 1)
                        {
                            selection = STATE_WIN;
                            effects.playGameOverSound(true);
                        } else
                        if(rows == scrolls[levels] - 1 || checkpoints[rows])
                        {
                            p.side = p.previousSide = 1;
                            p.target.posX = 76;
                            p.moving = true;
                            if(p.target.posX > p.position.posX)
                                p.velocity.posX = 1;
                            else
                            if(p.target.posX < p.position.posX)
                                p.velocity.posX = -1;
                            else
                                p.velocity.posX = 0;
                        }
                    } else
                    {
                        // Unlike updateEnemies, a trip that leaves keys on the screen also clears
                        // p.armed here.
                        p.side = p.previousSide = 0;
                        p.armed = false;
                    }
                }
        }
    }

    public void onResume()
    {
    }

    /**
     * Loads the table and inserts ts with name s at the first rank whose score is lower, so equal
     * scores keep their place ahead. The store is then rebuilt with all ten records. Each record
     * is 48 bytes: 16 nibbles of the score, lowest first, then 8 chars of 4 nibbles each.
     */
    public void saveScore(long ts, String s)
    {
        RecordStore rs = null;
        blink = 0L;
        try
        {
            rs = RecordStore.openRecordStore("RobinTop5", true);
            byte toggle[] = new byte[48];
            // Record IDs start at 1, so this is the number of records ever added. Only the first
            // ten are read.
            int i = rs.getNextRecordID() - 1;
            for(int j = 0; j < 10; j++)
                topscores[j] = 0L;

            c_index = -1;

            // each value is stored as 4-bit nibbles, one per byte
            for(int k = 0; k < i && k < 10; k++)
            {
                rs.getRecord(k + 1, toggle, 0);
                // Score 5000 (0x1388) is stored as 8, 8, 3, 1 and then zeros, and ORing each
                // nibble back into place gives 5000 again.
                for(int i1 = 0; i1 < 16; i1++)
                    topscores[k] |= (long)toggle[i1] << i1 * 4;

                for(int j1 = 0; j1 < 32; j1 += 4)
                {
                    fc[k][j1 / 4] = '\0';
                    fc[k][j1 / 4] |= (char)toggle[16 + j1];
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 1] << 4);
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 2] << 8);
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 3] << 12);
                }

            }

            // An empty table gets the same default three-character name on all ten rows, padded to
            // 8 with spaces. All ten scores end up 0, because the loop clears the first five
            // values it just set.
            if(topscores[0] == 0)
            {
                topscores[0] = 20000;
                topscores[1] = 15000;
                topscores[2] = 10000;
                topscores[3] = 6000;
                topscores[4] = 3000;
                for(int w2 = 0; w2 < 10; w2++)
                {
                    topscores[w2] = 0;

                    fc[w2][0] = '\u674E';
                    fc[w2][1] = '\u900D';
                    fc[w2][2] = '\u9065';
                    for(int f = 3; f < 8; f++)
                        fc[w2][f] = ' ';
                }

            }
            int sc1;
            for(sc1 = 0; sc1 < 10; sc1++)
            {
                if(topscores[sc1] >= ts)
                    continue;
                // The store is deleted and recreated before writing, so record IDs restart at 1
                // and ranks stay in step with IDs 1 to 10. The lowest entry drops off when the
                // others shift down.
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("RobinTop5");
                rs = RecordStore.openRecordStore("RobinTop5", true);
                for(int k2 = 9; k2 > sc1; k2--)
                {
                    topscores[k2] = topscores[k2 - 1];
                    for(int l2 = 0; l2 < 8; l2++)
                        fc[k2][l2] = fc[k2 - 1][l2];
                }
                topscores[sc1] = ts;
                // The name is cut to 8 chars or padded with spaces. For "ANN" the row becomes A,
                // N, N and five spaces.
                for(int l1 = 0; l1 < 8; l1++)
                {
                    if(l1 < s.length())
                        fc[sc1][l1] = s.charAt(l1);
                    else
                        fc[sc1][l1] = ' ';
                }
                i++;
                // c_index marks the new row so paint makes it blink.
                c_index = (short)sc1;
                // This write loop reuses sc1 and leaves it at 10, so the close after the search
                // also runs when a record was written.
                for(sc1 = 0; sc1 < 10; sc1++)
                {
                    for(int k1 = 0; k1 < 16; k1++)
                        toggle[k1] = (byte)(topscores[sc1] >> k1 * 4 & 15L);
                    int l;
                    for(l = 0; l < 32; l += 4)
                    {
                        toggle[16 + l] = (byte)(fc[sc1][l / 4] & 15);
                        toggle[16 + l + 1] = (byte)(fc[sc1][l / 4] >> 4 & 15);
                        toggle[16 + l + 2] = (byte)(fc[sc1][l / 4] >> 8 & 15);
                        toggle[16 + l + 3] = (byte)(fc[sc1][l / 4] >> 12 & 15);
                    }

                    rs.addRecord(toggle, 0, 48);
                }
                selection = STATE_SCORES;
                break;
            }
            if(sc1 >= 10)
                rs.closeRecordStore();
        }
        catch(Exception exception)
        {
            // -6 matches no row index, so after a failure no row blinks.
            c_index = -6;
        }
    }
    /**
     * Reads the table with the same decoding as saveScore, and also loads topscores and fc as it
     * goes. Returns true if any row scores lower than ts. A missing table counts as all zeros, so
     * any positive score qualifies. An exception returns false.
     */
    public boolean isTopScore(long ts)
    {
        RecordStore rs = null;
        blink = 0L;
        try
        {
            rs = RecordStore.openRecordStore("RobinTop5", true);
            byte toggle[] = new byte[48];
            int i = rs.getNextRecordID() - 1;
            for(int j = 0; j < 10; j++)
                topscores[j] = 0L;

            c_index = -1;
            for(int k = 0; k < i && k < 10; k++)
            {
                rs.getRecord(k + 1, toggle, 0);
                for(int i1 = 0; i1 < 16; i1++)
                    topscores[k] |= (long)toggle[i1] << i1 * 4;

                for(int j1 = 0; j1 < 32; j1 += 4)
                {
                    fc[k][j1 / 4] = '\0';
                    fc[k][j1 / 4] |= (char)toggle[16 + j1];
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 1] << 4);
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 2] << 8);
                    fc[k][j1 / 4] |= (char)(toggle[16 + j1 + 3] << 12);
                }

            }

            rs.closeRecordStore();
            if(topscores[0] == 0)
            {
                topscores[0] = 2;
                topscores[1] = 1;
                topscores[2] = 1;
                topscores[3] = 0;
                topscores[4] = 0;
                for(int w2 = 0; w2 < 10; w2++)
                {
                    topscores[w2] = 0;

                    fc[w2][0] = '\u674E';
                    fc[w2][1] = '\u900D';
                    fc[w2][2] = '\u9065';
                    for(int f = 3; f < 8; f++)
                        fc[w2][f] = ' ';
                }

            }
            int sc1;
            for(sc1 = 0; sc1 < 10; sc1++)
            {
                if(topscores[sc1] >= ts)
                    continue;
               return true;
            }
            return false;
        }
        catch(Exception exception)
        {
            c_index = -6;
        }
        return false;
    }
    /**
     * The game is stopped before the midlet is asked to quit.
     */
    public void exitGame()
    {
        stopGame();
        midlet.quit();
    }

    /**
     * Finds the lane under p's bottom edge. posY 142 gives bottom 145 and lane (168 - 145) / 23 =
     * 1. Division truncates toward zero, so bottoms 169 to 187 give lane 0, and 188 or more is the
     * bank, where there is no pit.
     */
    public boolean isPitAhead()
    {
        if(p.isJumping())
            return false;
        int bottom = p.position.posY + 3;
        if(bottom >= 188) return false;
        
        int row = (168 - bottom) / 23;
        if(row >=0 && row < 7 && map[rows][row] == 4)
            return true;
        return false;
    }

    /**
     * The pickup box is 11x16 and p's box is 23x23 at their positions. On overlap, p becomes armed
     * and the pickup moves to x -100, so it is neither drawn nor taken again.
     */
    public void checkKeyPickup()
    {
        // Simple collision check for the pickup item
        if (p.position.posX < wallsXs[rows] + 11 && 
            wallsXs[rows] < p.position.posX + 23 &&
            p.position.posY < wallsYs[rows] + 16 && 
            wallsYs[rows] < p.position.posY + 23) 
        {
            effects.playPrizeSound();
            p.armed = true;
            wallsXs[rows] = -100; 
        }
    }

    private Image back;
    /**
     * Values for selection. updateGame freezes everything from STATE_SCORES (8) up, and also in
     * setup, intro, win and lose.
     */
    public static final int STATE_SETUP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_WIN = 3;
    public static final int STATE_LOSE = 4;
    public static final int STATE_INTRO = 5;
    public static final short STATE_SCROLL = 6;
    public static final short STATE_SCREEN_SCROLL = 7;
    public static final int STATE_SCORES = 8;
    public static final int STATE_TITLE = 9;
    public static final short STATE_CLEAR = 10;
    public static final short STATE_ENTRY = 11;
    public static final short STATE_MENU_SELECT = 12;

    /**
     * Ten level numerals, read with levels % 10.
     */
    public static final String NUMERALS[] =
    {
        "\u4E00", "\u4E8C", "\u4E09", "\u56DB", "\u4E94", "\u516D", "\u4E03", "\u516B", "\u4E5D", "\u5341"
    };

    public static final boolean DEBUG = false;
    private SoundPlayer effects;
    public static final int CELL_HEIGHT = 23;
    public static final int BIG_PIECE_HEIGHT = 38;
    public static final int CELL_WIDTH = 23;
    public static final int MAX_PIECES = 10;
    public static final int ROW_HEIGHT = 23;
    public static final int X_OFFSETS[] =
    {
        0, 14, 26, 52
    };
    /**
     * Piece widths indexed by lane kind: 36 for kind 0, 21 for 1, 24 for 2 and 36 for 3.
     */
    public static final int PIECE_SIZES[] =
    {
        36,21,24,36
    };
    public static final int DOOR_Y = 15;
    public static final int PLAYER_SIZE = 37;
    public static final int KIND_EMPTY = 0;
    /**
     * Animation slot and kind used for left-moving wide pieces.
     */
    public static final int KIND_SOLDIER = 3;
	
    public static final int HOLE_COUNT = 50;
	
    public static final int KIND_AXE = 3;
    public static final int DIR_NONE = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_RIGHT = 4;
    public static final int DIR_FALL = 5;
    public static final int DIR_STOP = 6;
    public static final int MAX_LAYERS = 5;
    /**
     * Shared base for all lane speeds. startLevel adds 0 or 1 and cSpeed / 4 to it.
     */
    public int baseSpeed = 6;
    /**
     * Toggles between 0 and 1 each tick to alternate updateGame between moving and checking.
     */
    public int cycle = 0;
    public static final int MIN_DELAY = 0;
    public static final int DELAY_RANGE = 25;
    public static final int MAX_DELAY = 45;
    /**
     * Points per key. The bonus life comes when the score reaches a multiple of SCORE_BONUS.
     */
    public static final long SCORE_STEP = 5000L;
    public static final long SCORE_BONUS = 10000L;
    /**
     * Obstacle animations indexed by lane kind, filled in loadResources.
     */
    Animation soldiers[] = new Animation[4];
    Animation fire = new Animation(0);
    /**
     * Scratch bounds that updateEnemies rewrites before every place() call.
     */
    private Bounds zone = new Bounds();
    /**
     * Per screen and lane: dirs holds ±1 movement and speeds the pixels per step. Both are set in
     * startLevel.
     */
    public int dirs[][] = new int[8][9];
    public int speeds[][] = new int[8][9];
    public static final int PIECE_SPAN = 35;
    public static final int PIECE_GAP = 10;
    /**
     * Pool of three obstacles per screen and lane. Only the first 8 screens and 7 lanes are
     * created.
     */
    private Obstacle piece[][][] = new Obstacle[9][9][3];
    /**
     * Free pool slot per lane found in the last scan, or -1 when there is none.
     */
    private int index[][] = new int[8][9];
    /**
     * delays2 counts ticks since the last spawn, and a new piece needs it to pass the target in
     * delays.
     */
    private int delays2[][] = new int[8][9];
    private int delays[][] = new int[8][9];
    public static final int BOTTOM_Y = 188;
    public static final byte MODE_NORMAL = 0;
    public static final byte MODE_DONE = 1;
    public static final int LANE_COUNT = 5;
    /**
     * Key box frames, indexed by key kind 0 to 4.
     */
    Frame boxes[] = new Frame[5];
    /**
     * Per screen and key: kinds picks the box frame and keys2 holds the x, which is set to -50
     * once the key is taken.
     */
    public int kinds[][] = new int[10][5];
    public int keys2[][] = new int[10][5];
    public int slotValues[][] = new int[10][5];
    /**
     * keys counts untaken keys per screen. keySlots is its value at the last bottom-row sync, and
     * keysLeft totals the synced counts.
     */
    public int keys[] = new int[10];
    public static final int LANE_PAIRS = 2;
    /**
     * x of the two moving walls, their [left, right] travel range and their direction of -1, 0 or
     * 1.
     */
    public int walls[] = new int[2];
    public int wallXs[][] = new int[2][2];
    public byte wall_dir[] = new byte[2];
    public Image wall;
    public Image door;
    public Image keyImage;
    public Image endWall;
    /**
     * Door-key pickup position per screen. x -100 means hidden or taken.
     */
    public short wallsXs[] = new short[10];
    public short wallsYs[] = new short[10];
    /**
     * Eight 20 px slots: 5 key, 2 wall, 0 free.
     */
    int cnt[] = new int[8];
    Image sword;
    Image hat;
    private Image cover;
    private short tick = 0;
    public Frame river;
    /**
     * Ticks since the level started, capped at 50 for the banner.
     */
    public long counter2;
    /**
     * Level index from 0 to 7, used with every level table.
     */
    public int levels;
    /**
     * Raised on each win and reset on a new game. A quarter of it is added to lane speeds.
     */
    public int cSpeed;
    /**
     * Index of the screen p is on, 0 at the bottom. It is used as the first index of map, piece
     * and the per-screen arrays.
     */
    public int rows;
    private long score;
    public static final int FRAME_STEP = 15;
    public static Random random = new Random();
    public int keysLeft = 0;
    public int keySlots[] = new int[10];
    /**
     * Lane kinds of the current level by screen and lane, with -1 for lanes claimed by a wide
     * piece below.
     */
    public int map[][] = new int[4][10];
    public int rowY[] = new int[10];
    /**
     * Screens per level, indexed by levels.
     */
    public int scrolls[] = {1,1,2,2,2,3,3,3,1};
    // 4 is a river row, 0 a wide-piece row, -1 an empty row
    public static final byte LANE_KINDS[][][] = { {{4,4,-1,2,1,2,1}},
				  {{4,4,1,2,4,4,1}},
                                  {{1,4,4,2,0,0,-1},{0,0,4,4,2,1,-1}},
                                  {{4,4,2,1,1,0,0},{2,1,0,0,4,4,-1}},
  				  {{0,0,2,1,1,4,4},{4,4,1,0,0,1,-1}},
                                  {{4,4,1,1,4,4,2},{1,0,0,0,0,0,0},{2,0,0,4,4,2,-1}},
				  {{0,0,1,0,0,0,0},{4,4,0,0,1,2,-1},{2,4,4,2,0,0,-1}},
				  {{4,4,1,4,4,2,2},{0,0,1,2,1,0,0},{4,4,1,2,4,4,-1}}};
    /**
     * Per level and screen, the box kind of each key in left-to-right slot order. The counts match
     * KEY_COUNTS.
     */
    public static final byte KEY_KINDS[][][] = { {{0}},
				  {{1,3}},
				  {{2},{4}},
				  {{0},{3}},
				  {{0},{1,4}},
				  {{0},{0},{2,3}},
				  {{0},{2,3},{1,4}},
				  {{0},{0},{2,3,4}}
                                  };
    /**
     * Exact posY that collectKey requires for each key, per level, screen and key. Entries for
     * screens whose key count is 0 are not read.
     */
    public static final short KEY_Y[][][] = { {{4}},
                                  {{4,4}},
				  {{27},{27}},
				  {{208},{27}},
				  {{208},{27,27}},
				  {{208},{208},{27,27}},
				  {{208},{27,188},{27,27}},
				  {{208},{188},{27,27,27}}
                                  };
    /**
     * Door-key pickup x and y per level and screen. The last screen of each level is never read.
     */
    public static final short coords[][][] = { {{0,0}},
                                  {{0,0}},
                                  {{15,50},{0,0}},
                                  {{140,73},{0,0}},
                                  {{50,96},{0,0}},
                                  {{130,96},{130,96},{0,0}},
                                  {{130,142},{130,96},{0,0}},
                                  {{130,27},{130,96},{0,0}}
                                  };
    /**
     * Keys per screen for each level.
     */
    public static final byte KEY_COUNTS[][] = {{1},{1},{1,1},{0,1},{0,2},{0,0,2},{0,2,2},{0,1,3}  };
    /**
     * Per-screen flag: drawing skips the door when it is set, and the bottom-row logic treats the
     * screen as passed.
     */
    public boolean checkpoints[] = new boolean[10];
    /**
     * Vertical scroll position in pixels, with 0 showing screen rows. The delta gives its
     * direction, -1, 0 or 1, in steps of 10 px.
     */
    public int imageOffset = 0;
    public byte imageOffsetDelta = 0;
    private Player2 p;
    private long gamecounter;
    public Image cover1;
    public Image cover2;
    public Image topback;
    public short cFrame = 1;
    public int stage;
    public long topscores[] = new long[10];    //leaderboard score
    /**
     * Row in the score table to blink: -1 for none, -6 after a record-store failure.
     */
    private short c_index;
    /**
     * Paint counter for the blinking row, set back to 0 whenever the table is loaded.
     */
    public long blink = 0L;
    /**
     * Names for the ten score rows, 8 chars each, drawn beside topscores.
     */
    public char fc[][] = new char[10][8];
    private boolean starton = true;
    public boolean gameVisible;
}
