package unnamed;

/**
 * The four soft-key commands of the directions wizard and its pickers.
 */
public final class ColorsKeys {
    // The OK and back of the form's text box (FormBase), so the wizard hears what was typed.
    public static final CommandSpec SELECT = MenuCommands.layersCommand;
    public static final CommandSpec BACK = MenuCommands.zoomOutCommand;
    public static final CommandSpec CANCEL = CommandSpec.create(LocationReporter.getString(302), CommandSpec.CANCEL_TYPE, 2);
    public static final CommandSpec MENU = CommandSpec.create(LocationReporter.getString(424), CommandSpec.MENU, 3);

    private ColorsKeys() {
    }
}
