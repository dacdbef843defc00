/*
 * Defines shared command objects and logs a hint event when one of four registered commands is
 * passed in. Every label is fetched from LocationReporter's string table while this class
 * initializes, so LocationReporter must already answer getString and isAvailable by the time any
 * field here is first read. showCommandHint looks the command up in commandIndex and, for a
 * registered command, joins "a=s" with "i=<index>" and hands the result to Log2.logEvent.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Shared command instances created at class load, each from an LocationReporter string, a placement type
 * and a number.
 */
public final class MenuCommands {

	public static final CommandSpec zoomOutCommand = CommandSpec.create(LocationReporter.getString(25), CommandSpec.SECONDARY, 10);
	public static final CommandSpec zoomInCommand = CommandSpec.create(LocationReporter.getString(39), CommandSpec.SECONDARY, 10);
	public static final CommandSpec panLeftCommand = CommandSpec.create(LocationReporter.getString(443), CommandSpec.MENU, 5);
	public static final CommandSpec panRightCommand = CommandSpec.create(LocationReporter.getString(562), CommandSpec.ACTION, 5);
	public static final CommandSpec panUpCommand = CommandSpec.create(LocationReporter.getString(590), CommandSpec.MENU, 5);
	/**
	 * Placement is fixed at class load: MENU when LocationReporter is not available, PRIMARY when it is.
	 */
	public static final CommandSpec panDownCommand = CommandSpec.create(LocationReporter.getString(304), !LocationReporter.isAvailable() ? CommandSpec.MENU : CommandSpec.PRIMARY, 10);
	public static final CommandSpec searchCommand = CommandSpec.create(LocationReporter.getString(13), CommandSpec.PRIMARY, 15);
	public static final CommandSpec routeCommand = CommandSpec.create(LocationReporter.getString(335), CommandSpec.PRIMARY, 15);
	public static final CommandSpec layersCommand = CommandSpec.create(LocationReporter.getString(346), CommandSpec.MENU, 5);
	public static final CommandSpec helpCommand = CommandSpec.create(LocationReporter.getString(1), CommandSpec.MENU, 5);
	public static final CommandSpec exitCommand = CommandSpec.create(LocationReporter.getString(53), CommandSpec.EXIT, 7);
	public static final CommandSpec settingsCommand = CommandSpec.create(LocationReporter.getString(259), CommandSpec.MENU, 5);
	public static final CommandSpec mapCommand = CommandSpec.create(LocationReporter.getString(83), CommandSpec.ACTION, 7);
	public static final CommandSpec infoCommand = CommandSpec.create(LocationReporter.getString(247), CommandSpec.ACTION, 5);
	public static final CommandSpec aboutCommand = CommandSpec.create(LocationReporter.getString(269), CommandSpec.ACTION, 5);
	public static final CommandSpec locateCommand = CommandSpec.create(LocationReporter.getString(511), CommandSpec.ACTION, 7);
	public static final CommandSpec okCommand = CommandSpec.create(LocationReporter.getString(438), CommandSpec.ACTION, 1);
	public static final CommandSpec cancelCommand = CommandSpec.create(LocationReporter.getString(437), CommandSpec.ACTION, 1);
	public static final CommandSpec backCommand = CommandSpec.create(LocationReporter.getString(129), CommandSpec.ACTION, 1);
	public static final CommandSpec nextCommand = CommandSpec.create(LocationReporter.getString(209), CommandSpec.ACTION, 1);
	public static final CommandSpec prevCommand = CommandSpec.create(LocationReporter.getString(127), CommandSpec.MENU, 5);
	/**
	 * Uses the same string 443 as panLeftCommand, but with MENU placement and number 1 instead of
	 * 5.
	 */
	public static final CommandSpec homeCommand = CommandSpec.create(LocationReporter.getString(443), CommandSpec.MENU, 1);

	/**
	 * Maps commands to the index reported in the hint log. Only info, locate, ok and cancel are
	 * registered, and lookups rely on CommandSpec's equals and hashCode.
	 */
	private static final Hashtable commandIndex = new Hashtable();

	static {
		commandIndex.put(infoCommand, new Integer(1));
		commandIndex.put(locateCommand, new Integer(2));
		commandIndex.put(okCommand, new Integer(3));
		commandIndex.put(cancelCommand, new Integer(4));
	}

	/**
	 * Returns quietly for null or unregistered commands. Example: okCommand maps to 3, so it logs
	 * event 16 with "s" and the joined pair "a=s", "i=3".
	 */
	public static void showCommandHint(CommandSpec command) {
		if (command == null) return;
		Object index = commandIndex.get(command);
		if (index == null) return;
		String args = Log2.joinParams(new String[]{"a=s", "i=" + index});
		Log2.logEvent((short) 16, "s", args);
	}
}
