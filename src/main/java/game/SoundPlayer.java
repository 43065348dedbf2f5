/*
 * Plays short tones and MIDI resources through the Mobile Media API for a canvas, and plays files
 * only while the owner's settings[0] is 1. play builds a Player for a new file on the caller's
 * thread, then a new thread realizes, sets the loop count and starts it in run. This class listens
 * to its own players: playerUpdate lowers repeat at each end of media and releases the player when
 * it reaches 0, unless paused shows that setup is still under way. Looping requests remember their
 * file, type and count so replay can restart them.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener, Runnable {
	public GameCanvas owner;
	Player player;
	public String fileName = null;
	public String mimeType = null;
	public int loopCount = 1;
	public String currentFile = "";
	/**
	 * Read only by refresh, which stops playback while it is true and restarts a remembered loop
	 * while it is false.
	 */
	private volatile boolean enabled = true;
	private volatile int state = 0;
	Thread thread;
	/**
	 * Plays still owed: set from the loops argument and lowered by one at each end-of-media event;
	 * a looping value such as -1 only drops further and never reaches 0, so that player is not
	 * released there.
	 */
	public int repeat = 0;
	/**
	 * True from the start of play until run or the reuse path has started the player; end-of-media
	 * events seen meanwhile do not release it.
	 */
	public boolean paused = false;

	public SoundPlayer(GameCanvas owner) {
		this.owner = owner;
	}

	public boolean isPersistent() {
		return true;
	}

	public boolean canLoop() {
		return true;
	}

	private synchronized void setEnabled(boolean value) {
		enabled = value;
	}

	private synchronized void refresh(boolean toggle) {
		if (enabled)
			stopPlayer();
		else
			replay();
	}

	/**
	 * Stops and closes the player but keeps the field set; errors are printed and ignored.
	 */
	public void stopPlayer() {
		if (player != null)
			try {
				player.stop();
				player.close();
			} catch (Exception e) {
				System.out.println(e.toString() + "in GameEffects");
			}
	}

	/**
	 * Restarts only an endless request, because play stores the file, type and loop count only
	 * when loops is -1 or less.
	 */
	public void replay() {
		try {
			if ((fileName != null) && (mimeType != null) && (loopCount <= -1))
				play(fileName, mimeType, loopCount);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
		}
	}

	public void handleData(int type, byte[] data) {
	}

	public void playBulletSound() {
		System.out.println("playBullet");
		try {
			System.out.println("playBullet");
			// playTone takes note, duration in ms and volume from 0 to 100: here note 100 for 50
			// ms at volume 80.
			Manager.playTone(100, 50, 80);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
		}
	}

	public void playBlockExplosion() {
		try {
			System.out.println("playBlockExplosion");
			// Note 80 for 100 ms; the base explosion below uses the same note for 140 ms.
			Manager.playTone(80, 100, 80);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
		}
	}

	public void playBaseExplosion() {
		try {
			System.out.println("playBaseExplosion");
			Manager.playTone(80, 140, 80);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
		}
	}

	public void playGameOverSound(boolean win) {
		if (win) {
			// play handles media errors itself, so the two-tone fallback runs only for an
			// exception raised before its inner try.
			try {
				System.out.println("playGameOverwin");
				play("/sound/win.mid", "audio/midi", 1);
			} catch (Exception e) {
				System.out.println(e.toString() + "in GameEffects");
				try {
					Manager.playTone(100, 100, 80);
					Manager.playTone(120, 140, 80);
				} catch (Exception toneError) {
				}
			}
		} else
			try {
				System.out.println("playGameOverwin");
				play("/sound/die.mid", "audio/midi", 1);
			} catch (Exception e) {
				System.out.println(e.toString() + "in GameEffects");
				try {
					Manager.playTone(100, 100, 80);
					Manager.playTone(120, 140, 80);
				} catch (Exception toneError) {
				}
			}
	}

	public void playGameStartSound() {
		try {
			System.out.println("playGameStartMusic");
			play("/sound/start.mid", "audio/midi", 1);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
			try {
				Manager.playTone(100, 100, 80);
				Manager.playTone(120, 140, 80);
			} catch (Exception toneError) {
			}
		}
	}

	public void reset() {
	}

	public void onTick(int tick) {
	}

	public void play(String path, String type, int loops) {
		// plays only while sound is switched on in the settings
		if (owner.settings[0] == 1) {
			// A negative count asks the media API to loop endlessly; only such requests are kept
			// for replay, and any other clears them.
			if (loops <= -1) {
				fileName = path;
				mimeType = type;
				loopCount = loops;
			} else {
				mimeType = null;
				fileName = null;
				loopCount = 1;
			}
			try {
				// Marks setup as under way so that playerUpdate does not release the player during
				// the switch.
				paused = true;
				if (player != null)
					try {
						// Replaying the current file reuses its player and returns early, with
						// repeat and the loop count set anew as for a new player.
						if (currentFile.equals(path))
							synchronized (this) {
								player.stop();
								repeat = loops;
								player.setLoopCount(loops);
								player.start();
								paused = false;
								return;
							}
						// A different file releases the old player fully before a new one is
						// built.
						releasePlayer();
					} catch (Exception e) {
					}
				player = null;
				thread = null;
				repeat = loops;
				// The resource is read from the application by absolute path; currentFile changes
				// only after creation succeeds, so a failed create keeps the old name.
				player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
				currentFile = path;
				player.addPlayerListener(this);
				// Realizing and starting happen in run on this new thread, so play returns without
				// waiting for them; errors are printed, not thrown.
				thread = new Thread(this);
				thread.start();
				System.out.println("K2");
			} catch (MediaException e) {
				System.out.println(e.toString() + "in Gameeff.Play()1");
			} catch (Exception e) {
				System.out.println(e.toString() + "in Gameeff.Play()2");
			}
		}
	}

	/**
	 * Unlike release, this also deallocates and catches every exception; both set player to null
	 * when they finish.
	 */
	public void releasePlayer() {
		try {
			if (player == null)
				return;
			player.stop();
			player.deallocate();
			player.close();
			player = null;
			System.out.println("in Gameeff.stop()");
		} catch (Exception e) {
			System.out.println(e.toString() + "in Gameeff.stop()");
		}
	}

	/**
	 * Returns 0 whatever the state field holds.
	 */
	public int getState() {
		return 0;
	}

	/**
	 * Stops and closes without deallocating; only MediaException is caught here.
	 */
	public void release() {
		try {
			if (player == null)
				return;
			player.stop();
			player.close();
			player = null;
		} catch (MediaException e) {
			System.out.println(e.toString() + "in Gameeff.Release()");
		}
	}

	public void playPrizeSound() {
		try {
			System.out.println("playGameOverwin");
			play("/sound/prize.mid", "audio/midi", 1);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
			try {
				Manager.playTone(100, 100, 80);
				Manager.playTone(120, 140, 80);
			} catch (Exception toneError) {
			}
		}
	}

	public void playSelectSound() {
		try {
			System.out.println("playGameOverwin");
			play("/sound/select.mid", "audio/midi", 1);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
			try {
				Manager.playTone(100, 100, 80);
				Manager.playTone(120, 140, 80);
			} catch (Exception toneError) {
			}
		}
	}

	public void playPrizeSoundAgain() {
		try {
			System.out.println("playGameOverwin");
			play("/sound/prize.mid", "audio/midi", 1);
		} catch (Exception e) {
			System.out.println(e.toString() + "in GameEffects");
			try {
				Manager.playTone(100, 100, 80);
				Manager.playTone(120, 140, 80);
			} catch (Exception toneError) {
			}
		}
	}

	public void playerUpdate(Player source, String event, Object eventData) {
		// Example: play(path, type, 1) sets repeat to 1, the end event drops it to 0, and with
		// paused false the player is released.
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			repeat -= 1;
			if (paused)
				return;
			if ((repeat == 0) && (player != null))
				releasePlayer();
		}
	}

	/**
	 * Runs on the thread started by play, so the blocking realize happens here and not on the
	 * caller; the loop count is applied before start.
	 */
	public void run() {
		if (player == null)
			return;
		try {
			System.out.println("K1");
			player.realize();
			player.setLoopCount(repeat);
			// The player starts only when its volume level is above 0; paused is cleared in both
			// cases.
			if (((VolumeControl) player.getControl("VolumeControl")).getLevel() > 0)
				player.start();
			paused = false;
		} catch (Exception e) {
		}
	}
}
