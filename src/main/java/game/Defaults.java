/*
 * Two shared integer constants, inlined into any class that reads them.
 */
package game;

public interface Defaults {
	public static final int maxPlayers = 2;

	public static final int defaultMode = 0;
}
