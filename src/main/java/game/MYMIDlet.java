/*
 * MIDlet lifecycle entry: the first startApp builds and shows the main canvas, links the
 * name-entry screen to it and to this MIDlet, and starts the game thread; later calls only resume
 * the canvas.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MYMIDlet extends MIDlet implements Strings {
	public MainCanvas gameView;
	public NameInputBox nameScreen;

	public MYMIDlet() {
		System.out.println("MYMIDlet");
	}

	public void startApp() {
		// startApp also runs again after each pause, so this check builds the canvas only once.
		if (gameView == null) {
			System.out.println("startApp");
			gameView = new MainCanvas(this, null);
			Display.getDisplay(this).setCurrent(gameView);
			nameScreen = new NameInputBox(enterNameTitle);
			nameScreen.scoreScreen = gameView;
			nameScreen.midlet = this;
			gameView.startGame();
		} else {
			gameView.showNotify();
		}
	}

	public void pauseApp() {
		gameView.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	void quit() {
		destroyApp(false);
		notifyDestroyed();
	}
}
