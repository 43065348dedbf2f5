/*
 * Mutable integer rectangle; the constructor zeroes all four fields and setBounds replaces them
 * together.
 */
package game;

public class Bounds {
	public int left;

	public int top = 0;

	public int width;

	public int height;

	public Bounds() {
		left = top = width = height = 0;
	}

	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
