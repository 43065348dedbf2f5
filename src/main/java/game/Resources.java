/*
 * Compile-time constants for sizes, colors, flags, direction codes and image resource paths. Each
 * path is joined from constant strings at compile time and begins with "/", so it is looked up
 * from the root of the application's resources, not relative to the package. As interface
 * constants, their values are copied into the classes that read them.
 */
package game;

interface Resources {
	public final static int itemSize = 20;

	public final static int tileSize = 17;

	public final static int tileHalf = 24;

	public final static int gridCols = 6;

	public final static int gridRows = 3;

	public final static int stepCount = 10;

	public final static int screenWidth = 176;

	public final static int screenHeight = 220;

	public static final int panelHeight = 88;

	public static final int barHeight = 110;

	public static final String pathSeparator = "/";

	/**
	 * Every image path below starts with this directory, so moving the images needs a change only
	 * here.
	 */
	public static final String imageDir = pathSeparator + "176203/simp/";

	public static final String coverImage1 = imageDir + "cover1.png";

	public static final String coverImage2 = imageDir + "cover2.png";

	public static final String topBackImage = imageDir + "topback.png";

	public static final String backImage = imageDir + "back.png";

	public static final String coverImage = imageDir + "cover.png";

	public static final String wallImage = imageDir + "wall.png";

	public static final String endWallImage = imageDir + "endwall.png";

	public static final String doorImage = imageDir + "door.png";

	public static final String keyImage = imageDir + "key.png";

	public static final String spriteImage = imageDir + "sp.png";

	public static final String sprite2Image = imageDir + "sp2.png";

	public static final String soldierImage = imageDir + "soldier.png";

	public static final String axeImage = imageDir + "axe.png";

	public static final String fireImage = imageDir + "fire.png";

	public static final String hatImage = imageDir + "hat.png";

	public static final String boxImage = imageDir + "box.png";

	public static final String heImage = imageDir + "he.png";

	public static final String swordImage = imageDir + "sword.png";

	public static final String zolo1Image = imageDir + "zolo1.png";

	public static final String zolo2Image = imageDir + "zolo2.png";

	public static final String menuImage = imageDir + "lmenu.png";

	public static final String logoImage = imageDir + "logo.png";

	/**
	 * Colors are 24-bit 0xRRGGBB values, the form Graphics.setColor(int) takes.
	 */
	public static final int colorWhite = 0xffffff;

	public static final int timeLimit = 2000;

	public static final int flagNone = 0;

	public static final int flagOne = 1;

	public static final int zeroValue = 0;

	public static final int modeZero = 0;

	public static final int stateZero = 0;

	public static final int cellSize = 8;

	public static final int stepOne = 1;

	/**
	 * Negative, so it cannot equal any zero-based index.
	 */
	public static final int invalidIndex = -2;

	public static final int colorHighlight = 0xffffff;

	public static final int alphaHalf = 128;

	public static final int colorYellow = 0xffff80;

	public static final int colorText = 0xffffff;

	public static final int frameSkip = 4;

	/**
	 * Direction codes are distinct values 0 to 3, with 0 meaning no direction.
	 */
	public static final int dirNone = 0;

	public static final int dirUp = 1;

	public static final int dirDown = 2;

	public static final int dirLeft = 3;
}
