/*
 * Mutable integer x,y pair; addScaled adds another pair times scale, so (1,2) plus (3,-1)×2 gives
 * (7,0).
 */
package game;

public class Position {

    public int posX = 0;
    public int posY = 0;

    public Position() {
        posX = 0;
    }

    public void set(int x, int y) {
        posX = x;
        posY = y;
    }

    public void addScaled(Position position, int scale) {
        posX += position.posX * scale;
        posY += position.posY * scale;
    }
}
