/*
 * A MIDP canvas that converts platform key, pointer, paint and visibility callbacks into KeyEvent2
 * or PointerEvent objects and forwards them to the one NavigationController installed by
 * setListener. Most callbacks use that listener without a null check, so setListener must run
 * before the canvas can receive events; only sizeChanged tolerates a missing listener. Soft keys
 * work in one of two ways, chosen by LocationReporter.useNativeCommands. With native commands,
 * setSoftKeys binds CommandSpec objects as real Commands through the shared cache. Without them,
 * the canvas goes full screen and soft keys arrive as key events of type 5 or 6.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Two static maps shared by every canvas and alert: commandCache gives each CommandSpec one Command,
 * and commandOwners maps that Command back, so add, remove and resolveCommand all see the same
 * instance.
 */
public final class GameCanvas extends Canvas {
	/**
	 * Entries are only ever added, so a CommandSpec keeps the same Command for as long as the
	 * class is loaded.
	 */
	private static Hashtable commandCache = new Hashtable();
	private static Hashtable commandOwners = new Hashtable();
	private NavigationController listener;
	private SyncSession touchEvents;
	/**
	 * Cached so that a held key reuses one repeat event until a different key code repeats.
	 */
	private KeyEvent2 lastRepeatKey;
	/**
	 * Cleared on the first paint, which reports the size to the listener exactly once.
	 */
	private boolean needsSizeInit = true;

	/**
	 * The soft-key specs currently bound as native Commands; setSoftKeys changes them only when
	 * native commands are in use.
	 */
	public CommandSpec leftCommand = null;
	public CommandSpec rightCommand = null;

	private final MIDlet midlet;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Returns null for any Command that toCommand did not create.
	 */
	public static CommandSpec resolveCommand(Command c) {
		return (CommandSpec) commandOwners.get(c);
	}

	/**
	 * Classification is checked in a fixed order, so a key that isSoftKey matches gets type 7 even
	 * if it is also the left or right soft key. The sentinel -9999 always gets type 0.
	 */
	private KeyEvent2 createKeyEvent(int keyCode, boolean isRepeat) {
		// The mapped key drives the game-action lookup, but the raw key code is used for the soft,
		// back and clear tests.
		int mappedKey = LocationReporter.mapAltNumberKey(keyCode);
		int gameAction = LocationReporter.getInstance().getGameActionFor(this, mappedKey);
		int type;

		if (keyCode != -9999) {
			if (LocationReporter.getInstance().isSoftKey(this, keyCode)) {
				type = 7;
			} else if (keyCode == LocationReporter.leftSoftKey && !LocationReporter.useNativeCommands) {
				type = 5;
			} else if (keyCode == LocationReporter.rightSoftKey && !LocationReporter.useNativeCommands) {
				type = 6;
			} else if (keyCode == LocationReporter.backKey || keyCode == LocationReporter.clearKey) {
				type = 8;
			} else {
				// Direction types follow game actions: UP becomes 1, DOWN 2, LEFT 3 and RIGHT 4. A
				// number key with no game action gets 0.
				switch (gameAction) {
				case Canvas.UP: type = 1; break;
				case Canvas.LEFT: type = 3; break;
				case Canvas.RIGHT: type = 4; break;
				case Canvas.DOWN: type = 2; break;
				default: type = 0; break;
				}
			}
		} else {
			type = 0;
		}

		return new KeyEvent2(keyCode, mappedKey, type, isRepeat);
	}

	/**
	 * Presses and repeats go through here to handleKey, while releases call handleKeyUp directly.
	 */
	private void dispatchKey(KeyEvent2 event) {
		listener.handleKey(event);
		long timeMs = System.currentTimeMillis();
	}

	/**
	 * Lookup goes through Hashtable, so any spec that equals an earlier one receives that earlier
	 * Command instead of a new one.
	 */
	private static Command toCommand(CommandSpec entry) {
		Command cmd = (Command) commandCache.get(entry);
		if (cmd == null) {
			cmd = new Command(entry.label, entry.type, entry.priority);
			commandCache.put(entry, cmd);
			commandOwners.put(cmd, entry);
		}
		return cmd;
	}

	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void show(Displayable screen) {
		Display.getDisplay(midlet).setCurrent(screen);
	}

	/**
	 * Keeps the current right command and replaces only the left one.
	 */
	public final void setMenu(CommandSpec left) {
		setSoftKeys(left, this.rightCommand);
	}

	public final void unbindCommand(CommandSpec command) {
		removeCommand(toCommand(command));
	}

	/**
	 * Does nothing without native commands. For each side, null removes the bound command, an
	 * equal spec leaves it in place, and a different spec removes the old one before adding the
	 * new one. For example, if left A is bound and left B is passed, A is removed and then B is
	 * added.
	 */
	public final void setSoftKeys(CommandSpec left, CommandSpec right) {
		if (LocationReporter.useNativeCommands) {
			if (left == null && this.leftCommand != null) {
				unbindCommand(this.leftCommand);
				this.leftCommand = null;
			} else if (left != null && !left.equals(this.leftCommand)) {
				if (this.leftCommand != null) unbindCommand(this.leftCommand);
				this.leftCommand = left;
				bindCommand(this.leftCommand);
			}

			if (right == null && this.rightCommand != null) {
				unbindCommand(this.rightCommand);
				this.rightCommand = null;
			} else if (right != null && !right.equals(this.rightCommand)) {
				if (this.rightCommand != null) unbindCommand(this.rightCommand);
				this.rightCommand = right;
				bindCommand(this.rightCommand);
			}
		}
	}

	/**
	 * A fresh SyncSession resets pointer tracking each time a listener is installed. Full-screen
	 * mode and the command listener are mutually exclusive, following the native-commands flag.
	 */
	public final void setListener(NavigationController controller) {
		this.listener = controller;
		this.touchEvents = new SyncSession();
		if (!LocationReporter.useNativeCommands) setFullScreenMode(true);
		if (LocationReporter.useNativeCommands) setCommandListener(new LocationTask(controller));
	}

	/**
	 * Display.callSerially queues the runnable to run on the UI event thread after pending paints.
	 */
	public final void runOnUiThread(Runnable runnable) {
		Display.getDisplay(midlet).callSerially(runnable);
	}

	/**
	 * The call is ignored while an Alert is already on screen, so a second message arriving during
	 * the first is dropped. A listener is attached only when the alert has commands, either
	 * supplied ones or the retry command taken from listener.startMode.
	 */
	public final void showAlert(String title, String message, boolean allowRetry, CommandSpec commands[], ActionHandler callback) {
		if (!(Display.getDisplay(midlet).getCurrent() instanceof Alert)) {
			Alert alert = new Alert(title, message, null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);

			boolean needsCallback = false;
			if (commands != null && commands.length > 0) {
				for (int i = 0; i < commands.length; i++) {
					alert.addCommand(toCommand(commands[i]));
				}
				needsCallback = true;
			}

			if (allowRetry) {
				alert.addCommand(toCommand(this.listener.startMode));
				needsCallback = true;
			}

			if (needsCallback) {
				alert.setCommandListener(new LocationTask(callback));
			}

			Display.getDisplay(midlet).setCurrent(alert);
		}
	}

	public final void bindCommand(CommandSpec command) {
		addCommand(toCommand(command));
	}

	/**
	 * Visibility changes stop and start the controller; showNotify does the opposite.
	 */
	public final void hideNotify() {
		this.listener.stop();
	}

	public final void keyPressed(int keyCode) {
		dispatchKey(createKeyEvent(keyCode, false));
	}

	/**
	 * Releases always build a new non-repeat event and bypass the repeat cache.
	 */
	public final void keyReleased(int keyCode) {
		KeyEvent2 event = createKeyEvent(keyCode, false);
		this.listener.handleKeyUp(event);
	}

	/**
	 * The cached event is rebuilt only when the key code changes, so repeated calls for one key
	 * pass the same object, flagged as a repeat.
	 */
	public final void keyRepeated(int keyCode) {
		if (this.lastRepeatKey == null || keyCode != this.lastRepeatKey.keyCode) {
			this.lastRepeatKey = createKeyEvent(keyCode, true);
		}
		dispatchKey(this.lastRepeatKey);
	}

	/**
	 * Reports the current size before the first paint so the controller has dimensions to lay out
	 * against. Every paint wraps the platform Graphics in a new ScreenGraphics.
	 */
	public final void paint(Graphics graphics) {
		if (this.needsSizeInit) {
			this.needsSizeInit = false;
			sizeChanged(getWidth(), getHeight());
		}
		this.listener.paint(new ScreenGraphics(graphics));
	}

	/**
	 * Pointer phases are passed to onPointer as 2 for drag, 0 for press and 1 for release.
	 */
	public final void pointerDragged(int x, int y) {
		PointerEvent event = this.touchEvents.onPointer(2, x, y);
		this.listener.handlePointer(event);
	}

	public final void pointerPressed(int x, int y) {
		PointerEvent event = this.touchEvents.onPointer(0, x, y);
		this.listener.handlePointer(event);
	}

	public final void pointerReleased(int x, int y) {
		PointerEvent event = this.touchEvents.onPointer(1, x, y);
		this.listener.handlePointer(event);
	}

	public final void showNotify() {
		this.listener.start();
	}

	/**
	 * The null check lets a platform size callback arrive before setListener has run.
	 */
	public final void sizeChanged(int width, int height) {
		if (this.listener != null) {
			this.listener.onSizeChanged(width, height);
		}
	}
}
