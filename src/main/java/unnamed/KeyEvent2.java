package unnamed;

/**
 * A key press as the screens see it: the key code, the key mapped to a character and the
 * classified type (1 up, 2 down, 3 left, 4 right, 5 left soft key, 6 right soft key, 7 select,
 * 8 back/clear, others for named keys). code, action, gameAction and keyAction are read by the
 * screens for the same classified type, and so is keyCode for a key that GameCanvas classifies
 * (1 to 8); for any other key keyCode is the device's code, which is the character of a
 * character key.
 */
public final class KeyEvent2 {
    public final int keyCode;
    public final char mappedKey;
    public final int type;
    public final int code;
    public final int action;
    public final int gameAction;
    public final int keyAction;
    public final boolean repeat;
    /** Set by a handler that used the key, so later handlers leave it alone. */
    public boolean consumed;

    public KeyEvent2(int keyCode, int mappedKey, int type, boolean repeat) {
        this.keyCode = type >= 1 && type <= 8 ? type : keyCode;
        this.mappedKey = (char) mappedKey;
        this.type = type;
        this.code = type;
        this.action = type;
        this.gameAction = type;
        this.keyAction = type;
        this.repeat = repeat;
    }

    /**
     * A synthetic event of the given type, as a screen posts for itself (for example 7 when a
     * pointer press selected something). It carries the type as key code too and no character.
     */
    public static KeyEvent2 create(int type) {
        return new KeyEvent2(type, 0, type, false);
    }

    public char getChar() {
        return this.mappedKey;
    }

    public char keyChar() {
        return this.mappedKey;
    }

    public char getKeyChar() {
        return this.mappedKey;
    }

    /** 0..9 for a digit key, otherwise -1. */
    public int digitValue() {
        return this.mappedKey >= '0' && this.mappedKey <= '9' ? this.mappedKey - '0' : -1;
    }

    public String toString() {
        return "KeyEvent2[" + this.keyCode + "," + this.mappedKey + "," + this.type + "]";
    }
}
