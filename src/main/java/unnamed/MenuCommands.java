package unnamed;

import java.util.Hashtable;

/**
 * Shared command instances created at class load, each from an AppConfig string, a placement type
 * and a number.
 */
public final class MenuCommands {

	public static final Alignment zoomOutCommand = Alignment.create(AppConfig.getString(25), Alignment.SECONDARY, 10);
	public static final Alignment zoomInCommand = Alignment.create(AppConfig.getString(39), Alignment.SECONDARY, 10);
	/**
	 * panLeftCommand and homeCommand use the same string index but are separate objects with
	 * different placement and number.
	 */
	public static final Alignment panLeftCommand = Alignment.create(AppConfig.getString(443), Alignment.MENU, 5);
	public static final Alignment panRightCommand = Alignment.create(AppConfig.getString(562), Alignment.ACTION, 5);
	public static final Alignment panUpCommand = Alignment.create(AppConfig.getString(590), Alignment.MENU, 5);
	/**
	 * Placement is fixed at class load: MENU when AppConfig is not available, PRIMARY when it is.
	 */
	public static final Alignment panDownCommand = Alignment.create(AppConfig.getString(304), !AppConfig.isAvailable() ? Alignment.MENU : Alignment.PRIMARY, 10);
	public static final Alignment searchCommand = Alignment.create(AppConfig.getString(13), Alignment.PRIMARY, 15);
	public static final Alignment routeCommand = Alignment.create(AppConfig.getString(335), Alignment.PRIMARY, 15);
	public static final Alignment layersCommand = Alignment.create(AppConfig.getString(346), Alignment.MENU, 5);
	public static final Alignment helpCommand = Alignment.create(AppConfig.getString(1), Alignment.MENU, 5);
	public static final Alignment exitCommand = Alignment.create(AppConfig.getString(53), Alignment.EXIT, 7);
	public static final Alignment settingsCommand = Alignment.create(AppConfig.getString(259), Alignment.MENU, 5);
	public static final Alignment mapCommand = Alignment.create(AppConfig.getString(83), Alignment.ACTION, 7);
	public static final Alignment infoCommand = Alignment.create(AppConfig.getString(247), Alignment.ACTION, 5);
	public static final Alignment aboutCommand = Alignment.create(AppConfig.getString(269), Alignment.ACTION, 5);
	public static final Alignment locateCommand = Alignment.create(AppConfig.getString(511), Alignment.ACTION, 7);
	public static final Alignment okCommand = Alignment.create(AppConfig.getString(438), Alignment.ACTION, 1);
	public static final Alignment cancelCommand = Alignment.create(AppConfig.getString(437), Alignment.ACTION, 1);
	public static final Alignment backCommand = Alignment.create(AppConfig.getString(129), Alignment.ACTION, 1);
	public static final Alignment nextCommand = Alignment.create(AppConfig.getString(209), Alignment.ACTION, 1);
	public static final Alignment prevCommand = Alignment.create(AppConfig.getString(127), Alignment.MENU, 5);
	public static final Alignment homeCommand = Alignment.create(AppConfig.getString(443), Alignment.MENU, 1);

	/**
	 * Only the four commands registered below produce a hint, and they are looked up by the
	 * command object.
	 */
	private static final Hashtable commandIndex = new Hashtable();

	static {
		commandIndex.put(infoCommand, new Integer(1));
		commandIndex.put(locateCommand, new Integer(2));
		commandIndex.put(okCommand, new Integer(3));
		commandIndex.put(cancelCommand, new Integer(4));
	}

	/**
	 * Does nothing for null or unregistered commands. Otherwise it logs event 16 with the
	 * command's registered number as parameter i.
	 */
	public static void showCommandHint(Alignment command) {
		if (command == null) return;
		Object index = commandIndex.get(command);
		if (index == null) return;
		String args = Log2.joinParams(new String[]{"a=s", "i=" + index});
		Log2.logEvent((short) 16, "s", args);
	}
}
