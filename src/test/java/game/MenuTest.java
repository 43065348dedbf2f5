/*
 * Drives the main menu with handset keys and checks where each item leads, and the result codes
 * Menu.handleKey returns in each menu state. All tests share one running MIDlet, so the @Before
 * step reaches state 12 with the menu shown, opening it from the title if needed.
 */
package game;

import static game.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    @Before
    public void mainMenu() throws Exception {
        start();
        if (game.selection == 9) {
            key(RIGHT_SOFT);
            await(() -> game.selection == 12 && game.menuObj.isVisible());
        }
        // State 0 is the main menu, as the first test asserts; setting it undoes a settings or
        // score-table state left by an earlier test.
        game.menuObj.setMenuState((byte) 0);
    }

    @Test
    public void titleRightSoftKeyOpensTheMainMenu() throws Exception {
        assertEquals(12, game.selection);
        assertEquals(0, game.menuObj.menuState);
        assertTrue(game.menuObj.isVisible());
    }

    @Test
    public void upWrapsAndFirePicks() throws Exception {
        action(Canvas.UP);   // 开始 -> 退出游戏
        action(Canvas.UP);   // -> 排行榜
        // DOWN then UP returns to 排行榜, so FIRE picks item 4 and opens the score table, state 8.
        action(Canvas.DOWN);
        action(Canvas.UP);
        action(Canvas.FIRE);
        await(() -> game.selection == 8);
        action(Canvas.FIRE);
        await(() -> game.selection == 12);
        // Re-entering state 0 puts the cursor back on item 0, so one DOWN reaches 设置 and the right
        // soft key opens it as state 2.
        game.menuObj.setMenuState((byte) 0);
        action(Canvas.DOWN); // 设置
        key(RIGHT_SOFT);
        await(() -> game.menuObj.menuState == 2);
    }

    @Test
    public void scoreTableShowsTenRowsAndLeavesWithFireOrLeftSoftKey() throws Exception {
        pick(4);
        await(() -> game.selection == 8);
        assertEquals(3, game.menuObj.menuState);
        // The record store is in memory and no score was saved in this JVM, so every row shows the
        // default name padded to eight characters.
        for (int row = 0; row < 10; row++)
            assertEquals("李逍遥     ", new String(game.fc[row]));
        action(Canvas.FIRE);
        await(() -> game.selection == 12);
        assertEquals(0, game.menuObj.menuState);

        // pick counts DOWN presses from the cursor, so the menu is set back to item 0 first.
        game.menuObj.setMenuState((byte) 0);
        pick(4);
        await(() -> game.selection == 8);
        key(LEFT_SOFT);
        await(() -> game.selection == 12);
    }

    @Test
    public void helpFormReturnsWithBack() throws Exception {
        assertInfoForm(2, "基本操作");
    }

    @Test
    public void aboutFormReturnsWithBack() throws Exception {
        assertInfoForm(3, "内容提供");
    }

    /**
     * Opens an item whose screen is an InfoForm and checks its title and first StringItem. It then
     * fires the back command and waits for the canvas to be current and unpaused again.
     */
    private void assertInfoForm(int item, String text) throws Exception {
        pick(item);
        await(() -> current() instanceof InfoForm);
        InfoForm form = (InfoForm) current();
        assertEquals("游戏说明", form.getTitle());
        assertTrue(((StringItem) form.get(0)).getText().contains(text));
        display().commandAction(form.backCommand, form);
        await(() -> current() == game && !game.paused);
    }

    @Test
    public void handleKeyGivesEachStatesActions() throws Exception {
        Menu menu = new Menu(game, true);
        assertEquals(Menu.ACTION_NONE, menu.handleKey(8));
        menu.show();

        menu.setMenuState(Menu.MENU_MAIN);
        assertEquals(Menu.ACTION_DEFAULT, menu.handleKey(Canvas.UP));
        // UP from item 0 wrapped to item 5, so FIRE returns 5. In the main menu the picked index
        // is the result, and RIGHT_SOFT picks the same way.
        assertEquals(5, menu.handleKey(Canvas.FIRE));
        menu.handleKey(Canvas.DOWN);
        assertEquals(0, menu.handleKey(RIGHT_SOFT));
        assertEquals(Menu.ACTION_DEFAULT, menu.handleKey(LEFT_SOFT));

        menu.setMenuState(Menu.MENU_PAUSE);
        // In the pause menu, FIRE gives 10 on item 0 and 1 on item 1. Two UPs from item 1 wrap
        // past item 0 to the last item, which gives ACTION_BACK.
        assertEquals(10, menu.handleKey(Canvas.FIRE));
        menu.handleKey(Canvas.DOWN);
        assertEquals(1, menu.handleKey(Canvas.FIRE));
        menu.handleKey(Canvas.UP);
        menu.handleKey(Canvas.UP);
        assertEquals(Menu.ACTION_BACK, menu.handleKey(Canvas.FIRE));

        game.settings[0] = 1;
        menu.setMenuState(Menu.MENU_SETTINGS);
        // In settings, RIGHT_SOFT gives ACTION_FIRE, LEFT_SOFT and FIRE give ACTION_OK, and LEFT
        // and RIGHT each flip settings[0] between 1 and 0.
        assertEquals(Menu.ACTION_FIRE, menu.handleKey(RIGHT_SOFT));
        assertEquals(Menu.ACTION_OK, menu.handleKey(LEFT_SOFT));
        assertEquals(Menu.ACTION_OK, menu.handleKey(Canvas.FIRE));
        menu.handleKey(Canvas.LEFT);
        assertEquals(0, game.settings[0]);
        menu.handleKey(Canvas.DOWN);
        menu.handleKey(Canvas.RIGHT);
        assertEquals("up/down do not leave the sound line", 1, game.settings[0]);

        menu.setMenuState(Menu.MENU_CONFIRM);
        menu.handleKey(Canvas.DOWN);
        assertEquals(Menu.ACTION_FIRE, menu.handleKey(Canvas.FIRE));
        assertEquals(Menu.ACTION_FIRE, menu.handleKey(RIGHT_SOFT));
        assertEquals(Menu.ACTION_DEFAULT, menu.handleKey(LEFT_SOFT));
    }
}
