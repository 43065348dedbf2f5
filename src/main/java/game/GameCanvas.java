/*
 * Base canvas that runs a paced game loop on its own thread. startGame loads resources and starts
 * run, which on each unpaused frame calls updateGame, then repaints the whole canvas and blocks
 * until it is painted, and waits out the rest of the frame time. Subclasses supply paint,
 * loadResources, onStop, keyPressed and updateGame. The running flag is cleared on start and on
 * hide and show, which makes the next frame force a repaint through waitForRepaint first. stopGame
 * ends the loop by dropping gameThread, and syncSettings keeps the two-byte settings array in a
 * record store.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 游戏核心类，负责管理游戏的主循环、渲染和输入处理
 */
abstract class GameCanvas extends Canvas implements Runnable {

    public static final int stateRunning = 22;
    public static final int stateIdle = 21;
    
    public static final int maxColor = 255;
    
    public static final short smallSize = 176;
    public static final short mediumSize = 204;

    // 静态引用
    protected static MYMIDlet midlet;            // MIDlet主类
    protected static Displayable currentDisplay; // 当前显示对象

    // 游戏帧控制参数
    protected int frameDelay = 1;                // 帧延迟时间
    /**
     * Volatile so the loop in run sees the null from stopGame; the loop continues only while this
     * still refers to the thread executing it.
     */
    protected volatile Thread gameThread = null; // 游戏主线程
    protected long lastSecond;                   // 上一秒时间戳
    protected long fpsLast;                      // 上一帧率
    protected long fpsCount;                     // 帧率计数器
    /**
     * The constructor sets it true and run clears it on entry, so it stays true until the loop
     * thread begins.
     */
    protected boolean painting;                  // 更新或存储进行中标志
    protected boolean stopped;
    public int selection;

    // 全局字体
    public static final Font smallFont = Font.getFont(0, 1, 8); // 小字体

    // 功能场景对象
    public Menu menuObj;                         // 菜单对象
    public byte savedSelection;                  // 离开菜单或排行榜时恢复的状态
    public InfoForm stageObj;                    // 信息表单对象

    // 游戏状态
    public boolean loading = false;
    public boolean paused;                       // 暂停标志
    public byte[] settings = new byte[2];        // 游戏设置
    public boolean running = true;               // 为 false 时主循环先等待一次重绘
    
    public boolean repaintPending;               // 重绘待定标志
    public static final long tickInterval = 20L;

    /**
     * 构造函数，初始化游戏画布
     */
    public GameCanvas() {
        midlet = null;
        // Replaces the field's initial value of 1: each frame takes at least 20 ms, so at most
        // about 50 frames per second.
        frameDelay = 20;
        currentDisplay = null;
        lastSecond = 0L;
        stopped = false;
        painting = true;

        try {
            // A failing menu constructor is only logged, and menuObj stays null.
            menuObj = new Menu(this, true);
        } catch (Exception e) {
            System.out.println("LMENU:" + e.getMessage());
        }

    }

    /**
     * 初始化游戏画布
     *
     * @param app     MYMIDlet对象
     * @param theme   未使用
     * @param display Displayable对象
     */
    protected void init(MYMIDlet app, int theme, Displayable display) {
        midlet = app;
        // With no display given, the canvas itself becomes the current display.
        if (display == null)
            GameCanvas.currentDisplay = this;
        else
            GameCanvas.currentDisplay = display;
        // Exceptions from the subclass setup are printed rather than thrown, so init returns
        // normally after them.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动游戏线程
     */
    public synchronized void startGame() {
        // The thread is created first but started only after loadResources returns; an exception
        // from loading is swallowed and the loop does not run.
        gameThread = new Thread(this);
        try {
            loadResources();
            // Clearing running makes the first frame call waitForRepaint before any update.
            running = false;
            paused = false;
            gameThread.start();
        } catch (Exception e){
        }
    }

    /**
     * 隐藏通知，暂停游戏
     */
    public void hideNotify() {
        // Hide and show both clear running, so when the canvas comes back the next unpaused frame
        // repaints before updating; paused stops updates meanwhile.
        running = false;
        paused = true;
    }

    /**
     * 同步设置
     *
     * @param forceUpdate 是否强制更新
     */
    public void syncSettings(boolean forceUpdate) {
        try {
            this.painting = true;
            RecordStore store = RecordStore.openRecordStore("setting", true); // 打开或创建记录存储
            // Record IDs start at 1, so one less than the next ID is the number of records ever
            // added; a new store gives 0.
            int recordCount = store.getNextRecordID() - 1;
            // Rewriting deletes and recreates the store, so the single record is again ID 1, which
            // the read branch expects.
            if (forceUpdate || recordCount == 0) {
                store.closeRecordStore(); // 关闭记录存储
                RecordStore.deleteRecordStore("setting"); // 删除记录存储
                store = RecordStore.openRecordStore("setting", true); // 重新打开或创建记录存储

                // Only an empty store gets defaults, both bytes set to 1; a forced update writes
                // the current array unchanged.
                if (recordCount == 0) {
                    settings[0] = 1; // 设置默认值
                    settings[1] = 1;
                }
                store.addRecord(settings, 0, 2); // 添加新记录
                store.closeRecordStore(); // 关闭记录存储
            } else {
                // Copies the two bytes of record 1 straight into settings; settings[0] == 1 is
                // what SoundPlayer.play checks before playing.
                store.getRecord(1, settings, 0); // 读取记录
                store.closeRecordStore(); // 关闭记录存储
            }
        } catch (RecordStoreException e) {
            this.painting = false;
        }
        this.painting = false;
    }

    /**
     * 显示通知，恢复游戏
     */
    public void showNotify() {
        paused = false;
        running = false;
    }

    /**
     * 停止游戏线程
     */
    public synchronized void stopGame() {
        // onStop runs before the thread reference is dropped; the loop then exits at its next
        // condition check, not at once.
        onStop();
        gameThread = null;
    }

    /**
     * 初始化游戏，子类实现
     *
     * @throws Exception 初始化异常
     */
    protected void initialize() throws Exception {
    }

    /**
     * 绘制画面，子类实现
     *
     * @param graphics Graphics对象
     */
    public abstract void paint(Graphics graphics);
    
    /**
     * 加载游戏资源，子类实现
     *
     * @throws IOException IO异常
     */
    public abstract void loadResources() throws IOException;
    
    /**
     * 停止游戏，子类实现
     */
    public abstract void onStop();
    
    /**
     * 按键事件处理，子类实现
     *
     * @param keyCode 按键码
     */
    protected abstract void keyPressed(int keyCode);
    
    /**
     * 更新游戏逻辑，子类实现
     */
    protected abstract void updateGame();

    /**
     * 游戏主循环，处理游戏逻辑和帧控制
     */
    public void run() {
        // Captured once so this thread can tell when stopGame or a new startGame has replaced
        // gameThread.
        Thread current = Thread.currentThread();
        this.painting = false;
        long lastFrame = 0L;
        while (current == gameThread)
            try {
                long start = System.currentTimeMillis();

                // While paused the loop still wakes every frame but skips update and repaint.
                if (!paused) {
                    waitForRepaint();
                    painting = true;
                    updateGame();
                    painting = false;
                    repaint(0, 0, getWidth(), getHeight());
                    // serviceRepaints blocks until the requested paint has run, so the next
                    // updateGame starts only after this frame is drawn.
                    serviceRepaints();
                }
                long elapsed = System.currentTimeMillis() - start;
                // About once per second the frame count moves to fpsLast and is reset; lastSecond
                // starts at 0, so the first frame already does this.
                if (start - lastSecond > 1000L) {
                    fpsLast = fpsCount;
                    fpsCount = 0L;
                    lastSecond = start;
                }
                // Pacing example: with frameDelay 20 and a frame that took 7 ms, the thread waits
                // 13 ms; a frame of 20 ms or more only yields.
                if (elapsed < frameDelay)
                    synchronized (this) {
                        // wait needs this object's monitor; an InterruptedException just starts
                        // the next pass of the loop.
                        wait(frameDelay - elapsed);
                    }
                else
                    Thread.yield();
            } catch (InterruptedException e) {
            }
    }

    /**
     * 等待重绘
     */
    public void waitForRepaint() {
        // Does its work once after each start, hide or show, because it sets running back to true
        // at the end.
        if (running)
            return;
        try {
            // Requests a full repaint and blocks until it is painted.
            repaint();
            serviceRepaints();
            repaintPending = true;
            // Each pass clears the flag and waits 20 ms; it repeats only if the flag is set again
            // during the wait, for at most 100 passes, about 2 seconds.
            for (int i = 0; (i < 100) && (repaintPending); i++) {
                repaintPending = false;
                synchronized (this) {
                    wait(20L);
                }
            }
            // An interrupt skips this line, so running stays false and the next frame repeats the
            // wait.
            running = true;
        } catch (InterruptedException e) {
        }
    }

}
