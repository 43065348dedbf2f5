/*
 * Draws a corner image while hidden; when shown, it draws a boxed list of labels for the main and
 * pause states or a settings dialog, and turns key codes into action numbers for the caller. paint
 * copies the chosen label row into items, and handleKey wraps the selection over that same array,
 * so the selection range follows whatever the last paint or the constructor chose. setMenuState
 * resets the selection and records the state it leaves.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu implements Ticker, Painter
{
    public static final byte MENU_MAIN = 0;
    public static final byte MENU_PAUSE = 1;
    public static final byte MENU_SETTINGS = 2;
    public static final byte MENU_CONFIRM = 3;
    public static final byte MENU_EXIT = 4;
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_OFFSET = 10;
    public static final byte ACTION_UP = 1;
    public static final byte ACTION_DOWN = 2;
    public static final byte ACTION_SELECT = 3;
    public static final byte ACTION_LEFT = 4;
    public static final byte ACTION_RIGHT = 5;
    public static final byte ACTION_BACK = 15;
    public static final byte ACTION_FIRE = 6;
    public static final byte ACTION_OK = 7;
    public static final byte ACTION_DEFAULT = 8;
    /**
     * Only MENU_MAIN, MENU_PAUSE and MENU_SETTINGS have drawing branches in paint, so any other
     * state shows nothing while visible.
     */
    public byte menuState;
    public byte previousMenuState;
    private Image menuImage;
    private int selectedIndex;
    private String items[];
    private boolean visible;
    /**
     * Reads the static font, which the static block at the end of the class sets from
     * GameCanvas.smallFont during class initialization, before any instance exists.
     */
    private final int itemHeight = font.getHeight() + 2;
    public GameCanvas game;
    public static final Font font;
    /**
     * Rows 0 and 1 hold six labels each, row 2 holds one and row 3 holds two. paint uses row 0 for
     * MENU_MAIN, row 1 for MENU_PAUSE and row 3 for MENU_SETTINGS.
     */
    public String menuLabels[][] = {
            {
                    "\u5F00\u59CB", "\u8BBE\u7F6E", "\u5E2E\u52A9", "\u5173\u4E8E", "\u6392\u884C\u699C", "\u9000\u51FA\u6E38\u620F"
            }, {
                    "\u7EE7\u7EED", "\u8BBE\u7F6E", "\u5E2E\u52A9", "\u5173\u4E8E", "\u6392\u884C\u699C", "\u56DE\u4E3B\u83DC\u5355"
            }, {
                    "\u8FD4\u56DE"
            }, {
                    "\u8FD4\u56DE", "\u786E\u8BA4"
            }
    };

    public Menu(GameCanvas game, boolean addAnimation)
            throws IOException
    {
        menuState = 0;
        previousMenuState = 0;
        this.game = game;
        menuImage = Image.createImage("/176203/simp/lmenu.png");
        selectedIndex = 0;
        visible = false;
        menuState = 0;
        items = menuLabels[0];
    }

    public void release()
    {
        menuImage = null;
    }

    public void onPause(boolean isPause)
    {
    }

    /**
     * Resetting selectedIndex to 0 keeps it in range for any label row, because every row has at
     * least one entry.
     */
    public void setMenuState(byte state)
    {
        selectedIndex = 0;
        previousMenuState = menuState;
        menuState = state;
    }

    public void paint(Graphics g)
    {
        if (visible)
        {
            try
            {
                Font myFont = Font.getFont(0, 1, 16);
                // The box width is four widths of one glyph plus 8. If that glyph is 16 wide, w is
                // 72 and the box's left edge is 176 - 72 - 2 = 102.
                int w = myFont.charWidth('\u8fd4') * "\u56de\u4e3b\u83dc\u5355".length() + 8;
                int h = myFont.getHeight() + 2;
                int x = 0;
                int y = 0;

                switch (menuState)
                {
                    case MENU_MAIN:
                    case MENU_PAUSE:

                        try
                        {
                            if (menuState == MENU_MAIN)
                                items = menuLabels[0];
                            else
                                items = menuLabels[1];
                            x = 176 - w - 2;
                            // The list's bottom sits 8 pixels above 204; with six items of height
                            // 18, the box starts at y = 204 - 108 - 8 = 88.
                            y = 204 - items.length * h - 8;
                            g.setColor(172, 187, 213);
                            g.drawRect(x - 1, y - 2, w + 1, items.length * h + 3);
                            g.setColor(227, 238, 255);
                            g.fillRect(x, y - 1, w, items.length * h + 2);
                            g.setColor(172, 187, 213);
                            g.fillRect(x + 1, y + selectedIndex * h, w - 2, h);
                            g.setColor(64, 64, 64);
                            g.setFont(myFont);
                            for (int i = 0; i < items.length; i++)
                                g.drawString(items[i], x + (w + 2) / 2, y + i * h, 17);

                        }
                        catch (Exception _ex) { }
                        break;

                    case MENU_SETTINGS:
                        items = menuLabels[3];
                        g.setFont(myFont);
                        w = myFont.charWidth('\u8fd4') * "\u8fd4\u56de".length() + 3;
                        x = 1;
                        y = 204 - h - 2;
                        g.setColor(172, 187, 213);
                        g.drawRect(x - 1, y - 2, w + 1, h + 3);
                        g.setColor(227, 238, 255);
                        g.fillRect(x, y - 1, w, h + 2);
                        g.setColor(64, 64, 64);
                        // items here is row 3, so items[0] labels the bottom-left button and
                        // items[1] the bottom-right one, both using the narrower width computed
                        // above.
                        g.drawString(items[0], x + (w + 2) / 2, y, 17);
                        x = 176 - w - 1;
                        g.setColor(172, 187, 213);
                        g.drawRect(x - 1, y - 2, w + 1, h + 3);
                        g.setColor(227, 238, 255);
                        g.fillRect(x, y - 1, w, h + 2);
                        g.setColor(64, 64, 64);
                        g.drawString(items[1], x + (w + 2) / 2, y, 17);
                        String on_off[] = { "\u5173", "\u5f00" };
                        Font titleFont = Font.getFont(0, 1, 16);
                        Font font = Font.getFont(0, 1, 16);
                        w = titleFont.charWidth('\u8fd4') * "\u58f0\u97f3:  \u5173".length() + 10;
                        // The dialog height fits a title line and one option line plus 10 pixels
                        // of padding, and the dialog is centred within 176 by 204.
                        h = titleFont.getHeight() + font.getHeight() + 10;
                        y = (204 - h) / 2;
                        x = (176 - w) / 2;
                        g.setColor(172, 187, 213);
                        g.drawRect(x - 1, y - 2, w + 1, h + 3);
                        g.setColor(227, 238, 255);
                        g.fillRect(x, y - 1, w, h + 2);
                        g.setColor(64, 64, 64);
                        g.setFont(titleFont);
                        g.drawString("\u6e38\u620f\u8bbe\u7f6e", x + (w + 2) / 2, y + 2, 17);
                        g.setColor(172, 187, 213);
                        // When selectedIndex is 0 the band highlights the option line just under
                        // the title; any other index moves it one line lower.
                        if (selectedIndex == 0)
                            g.fillRect(x + 1, y + titleFont.getHeight() + 6, w - 2, font.getHeight());
                        else
                            g.fillRect(x + 1, y + titleFont.getHeight() + 6 + font.getHeight(), w - 2, font.getHeight());
                        g.setColor(64, 64, 64);
                        g.setFont(font);
                        // game.settings[0] must be 0 or 1 to index on_off. Any other value throws,
                        // and the outer handler prints it and leaves the dialog half drawn.
                        g.drawString("\u58f0\u97f3:  " + on_off[game.settings[0]], x + (w + 2) / 2, y + 6 + titleFont.getHeight(), 17);
                        break;
                }
            }
            catch (Exception e) {
            System.out.println(e.toString() + "in GameScreen's Lmenudraw" + menuState);
        }
        }
        else
        {
            // Anchor 20 is TOP | LEFT, so the image's bottom-right corner lands at (176, 204).
            g.drawImage(menuImage, 176 - menuImage.getWidth(), 204 - menuImage.getHeight(), 20);
        }
    }

    public int handleKey(int key)
    {
        if (!visible)
            return ACTION_NONE;
        // Keys that match no rule below return ACTION_DEFAULT, so only a hidden menu yields
        // ACTION_NONE.
        int action = ACTION_DEFAULT;
            switch (key)
            {
                case Canvas.FIRE:
                case 21:
                case 22:
                    // In MENU_SETTINGS, FIRE and 21 both return ACTION_OK. Key 21 in any other
                    // state does nothing, and FIRE or 22 fall into the selection branch.
                    if ((key == 21 || key == Canvas.FIRE) && menuState == MENU_SETTINGS)
                    {
                        action = ACTION_OK;
                    }
                    else if (key != 21)
                    {
                        // For MENU_MAIN the raw index is returned, so its values 0 to 5 share
                        // numbers with the ACTION_ constants and must be read together with
                        // menuState.
                        action = selectedIndex;
                        if (menuState == MENU_PAUSE)
                        {
                            // In MENU_PAUSE, index 0 becomes 10 (ACTION_OFFSET) and index 5
                            // becomes 15, the same value as ACTION_BACK; indexes 1 to 4 stay raw.
                            if (action == 0 || action == 5)
                                action += ACTION_OFFSET;
                        }
                        else if (menuState == MENU_CONFIRM)
                        {
                            action = ACTION_FIRE;
                        }
                        else if (menuState == MENU_SETTINGS && key == 22)
                        {
                            action = ACTION_FIRE;
                        }
                    }
                    break;

                case Canvas.UP:

                    if (menuState != MENU_SETTINGS)
                    {
                        // Adding items.length - 1 before the modulo wraps upward without going
                        // negative: with six items, index 0 moves to 5, and DOWN likewise takes
                        // index 5 back to 0.
                        selectedIndex = (selectedIndex + items.length - 1) % items.length;
                        action = ACTION_DEFAULT;
                    }
                    break;

                case Canvas.LEFT:

                if (menuState == MENU_SETTINGS)
                {
                    // Any non-zero value becomes 0, so the setting stays within 0 and 1; RIGHT
                    // flips it the same way. setMenuState starts the selection at 0 and UP and
                    // DOWN are blocked in this state, so when the state was entered through
                    // setMenuState, only settings[0] is toggled.
                    if (game.settings[selectedIndex] == 0)
                        game.settings[selectedIndex] = 1;
                    else
                        game.settings[selectedIndex] = 0;
                    action = ACTION_DEFAULT;
                }
                break;

                case Canvas.RIGHT:

                    if (menuState == MENU_SETTINGS)
                    {
                        if (game.settings[selectedIndex] == 0)
                            game.settings[selectedIndex] = 1;
                        else
                            game.settings[selectedIndex] = 0;
                        action = ACTION_DEFAULT;
                    }
                    break;

                case Canvas.DOWN:
                    if (menuState != MENU_SETTINGS)
                    {
                        selectedIndex = (selectedIndex + 1) % items.length;
                        action = ACTION_DEFAULT;
                    }
                    break;
            }
        return action;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void hide()
    {
        visible = false;
    }

    public void show()
    {
        visible = true;
    }

    static
    {
        font = GameCanvas.smallFont;
    }
}
