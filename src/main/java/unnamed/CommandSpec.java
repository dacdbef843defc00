package unnamed;

/**
 * A soft-key or menu command: label, placement type and priority. The type values are the MIDP
 * Command types, so GameCanvas can bind a spec to a native Command unchanged.
 */
public final class CommandSpec {
    // MIDP Command types: SCREEN 1, BACK 2, CANCEL 3, OK 4, HELP 5, STOP 6, EXIT 7, ITEM 8.
    public static final int DEFAULT_TYPE = 1;
    public static final int ACCEPT_TYPE = 4;
    public static final int CANCEL_TYPE = 3;
    public static final int OK = 4;
    public static final int EXIT = 7;
    public static final int DEFAULT_GROUP = 1;
    public static final int ALT_GROUP = 8;
    public static final int MENU_GROUP = 1;
    public static final int TRAILING_GROUP = 8;
    public static final int MENU = 1;
    public static final int PRIMARY = 4;
    public static final int SECONDARY = 2;
    public static final int ACTION = 8;

    public final String label;
    public final int type;
    public final int priority;

    private CommandSpec(String label, int type, int priority) {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }

    public static CommandSpec create(String label, int type, int priority) {
        return new CommandSpec(label, type, priority);
    }

    public String toString() {
        return this.label;
    }
}
