package unnamed;

/**
 * The four soft-key commands of the directions wizard and its pickers.
 */
public final class ColorsKeys {
    public static final CommandSpec SELECT = CommandSpec.create(LocationReporter.getString(254), CommandSpec.ACCEPT_TYPE, 1);
    public static final CommandSpec BACK = CommandSpec.create(LocationReporter.getString(417), CommandSpec.SECONDARY, 2);
    public static final CommandSpec CANCEL = CommandSpec.create(LocationReporter.getString(302), CommandSpec.CANCEL_TYPE, 2);
    public static final CommandSpec MENU = CommandSpec.create(LocationReporter.getString(424), CommandSpec.MENU, 3);

    private ColorsKeys() {
    }
}
