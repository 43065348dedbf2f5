/*
 * Named integer limits, counts and score values plus one text tag, shared by classes that
 * implement or reference this interface. Interface fields are implicitly public static final, and
 * these are compile-time constants, so their values are copied into the classes that read them and
 * those classes must be recompiled after a change. Several names share a value, such as
 * pauseFrames and shieldFrames at 4, so each can be changed without touching the other.
 */
package game;

interface GameConfig {
	public static final int maxTimer = 52;

	public static final int spawnDelay = 13;

	public static final int startIndex = 0;

	public static final int hitPoints = 12;

	public static final int pauseFrames = 4;

	public static final int zeroCount = 0;

	public static final int lives = 3;

	public static final int ammoCount = 3;

	public static final int speedLimit = 20;

	public static final int bonusPoints = 48;

	public static final int shieldFrames = 4;

	/**
	 * Score values are ints; the largest, 4000000, fits easily within the int range.
	 */
	public static final int scoreStep = 100000;

	public static final int scoreMax = 4000000;

	public static final int scoreSmall = 50000;

	public static final int origin = 0;

	public static final int offsetX = 0;

	public static final int maxLevel = 9;

	public static final int rowCount = 3;

	public static final int minRow = 0;

	public static final int minCol = 0;

	public static final int baseZero = 0;

	public static final int keyCount = 9;

	public static final int doorCount = 3;

	public static final int zoneSize = 10;

	public static final int angleStep = 6;

	public static final int delayShort = 20;

	public static final int enemyCount = 9;

	public static final int delayLong = 30;

	public static final int spriteSize = 12;

	public static final int gapSize = 40;

	public static final int holdFrames = 20;

	public static final int originY = 0;

	public static final int stepOne = 1;

	public static final int stepTwo = 2;

	public static final int stepThree = 3;

	public static final int stepFour = 4;

	public static final int stepFive = 5;

	public static final int spawnCount = 12;

	public static final int xLimit = 13;

	public static final int gravity = 27;

	public static final int cooldown = 28;

	public static final int maxEnemies = 49;

	public static final int flashFrames = 50;

	public static final int ticksPerSec = 78;

	public static final int minIndex = 0;

	public static final int maxIndex = 78;

	public static final int speedFast = 5;

	public static final String gameTag = "dolop-game-poker-hole-Top";

	/**
	 * Declared as a byte, so any new value must stay within -128 to 127.
	 */
	public static final byte smallStep = 10;

	public static final int healthMax = 28;
}
