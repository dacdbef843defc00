/*
 * Builds and runs the soft-key command menu. A static block creates a fixed set of CommandSpec
 * instances and maps their localized labels to numeric ids for logging. Each instance then builds
 * its own ordered item list from device capabilities. With native menus, commands are bound
 * straight onto the GameCanvas; otherwise buildView draws them in a ListBox, and a chosen item
 * goes to the NavigationController through applyMode. Three pairs of commands share one slot each,
 * and applySide shows one member of a pair according to host or screen state.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class CommandMenu {
    /**
     * Reassigned by every constructor call, so it always refers to the "Handler Menu" command of
     * the most recently built CommandMenu.
     */
    public static CommandSpec handlerCommand;
    private static final String optionsLabel = LocationReporter.getString(424);
    private static final String okLabel = LocationReporter.getString(254);
    private static final String backLabel = LocationReporter.getString(417);
    private static final String cancelLabel = LocationReporter.getString(302);
    private static final String deleteLabel = LocationReporter.getString(37);
    private static final String clearLabel = LocationReporter.getString(458);
    private static final String closeLabel = LocationReporter.getString(272);
    private static final String submitLabel = LocationReporter.getString(103);
    private static final String sendLabel = LocationReporter.getString(592);
    private static final String helpLabel = LocationReporter.getString(135);
    private static final String aboutLabel = LocationReporter.getString(134);
    private static final String callLabel = LocationReporter.getString(353);
    private static final String menuLabel = LocationReporter.getString(268);
    private static final String exitLabel = LocationReporter.getString(18);
    private static final String editLabel = LocationReporter.getString(461);
    private static final String cutLabel = LocationReporter.getString(464);
    private static final String pasteLabel = LocationReporter.getString(102);
    /**
     * The prefix from App.getPrefix('L') is appended only when native menus are off, and this
     * concatenated text is the key stored in idByLabel, so logCommand only matches a command whose
     * label is exactly this string.
     */
    private static final String copyLabel = StringUtil.concat(
      LocationReporter.getString(120), !LocationReporter.useNativeMenus ?
        App.getPrefix('L') : "");
    /**
     * Maps label strings to Integer ids for logCommand. helpLabel and aboutLabel both map to 25,
     * so those two commands log the same id. If two localized labels are equal strings, the later
     * put replaces the earlier id.
     */
    private static final Hashtable idByLabel = new Hashtable();
    private static final int baseType;
    public static final CommandSpec optionsCommand;
    public static final CommandSpec secondaryCommand;
    public static CommandSpec cutCommand;
    public static final CommandSpec editCommand;
    public static final CommandSpec clearCommand;
    public static final CommandSpec okCommand;
    public static final CommandSpec backCommand;
    public static final CommandSpec deleteCommand;
    public static final CommandSpec selectCommand;
    public static final CommandSpec exitCommand;
    public static final CommandSpec submitCommand;
    public static final CommandSpec closeCommand;
    public static final CommandSpec callCommand;
    public static final CommandSpec menuCommand;
    public static final CommandSpec aboutCommand;
    public static final CommandSpec pasteCommand;
    /**
     * Filled only when LocationReporter.isAvailable() is false; buildView looks each item up here
     * and passes null for any command that has no entry.
     */
    private static final Hashtable glyphMap;
    private ListBox menuView;
    /**
     * Ordered commands of this menu; list position is the order used for binding and for insertion
     * into the ListBox.
     */
    private final Vector items = new Vector();
    private final Vector pendingItems = new Vector(1);
    /**
     * Item counts recorded by recordSize as group boundaries; toggleOptional keeps them in step
     * when cutCommand is inserted or removed.
     */
    private final Vector indexes = new Vector();
    private final NavigationController host;

    private final GameCanvas canvas;
    private final LocationReporter platform;

    /**
     * Position where toggleOptional reinserts cutCommand, directly after optionsCommand, matching
     * where the constructor would have placed it.
     */
    private final int defaultIndex;

    static {
        idByLabel.put(optionsLabel, new Integer(1));
        idByLabel.put(okLabel, new Integer(2));
        idByLabel.put(backLabel, new Integer(3));
        idByLabel.put(cancelLabel, new Integer(27));
        idByLabel.put(clearLabel, new Integer(28));
        idByLabel.put(closeLabel, new Integer(29));
        idByLabel.put(deleteLabel, new Integer(5));
        idByLabel.put(submitLabel, new Integer(14));
        idByLabel.put(copyLabel, new Integer(17));
        idByLabel.put(menuLabel, new Integer(19));
        idByLabel.put(sendLabel, new Integer(20));
        idByLabel.put(callLabel, new Integer(21));
        idByLabel.put(pasteLabel, new Integer(22));
        idByLabel.put(editLabel, new Integer(23));
        idByLabel.put(cutLabel, new Integer(24));
        idByLabel.put(helpLabel, new Integer(25));
        idByLabel.put(aboutLabel, new Integer(25));
        idByLabel.put(exitLabel, new Integer(26));
        // The field names do not follow the labels they carry: editCommand holds helpLabel,
        // clearCommand aboutLabel, okCommand clearLabel, backCommand closeLabel, deleteCommand
        // backLabel, selectCommand cancelLabel and exitCommand deleteLabel. Check the label, not
        // the name, when changing one.
        baseType = CommandSpec.DEFAULT_GROUP;
        // optionsCommand alone switches group: ALT_GROUP when LocationReporter.isAvailable() is
        // false, DEFAULT_GROUP otherwise.
        optionsCommand = CommandSpec.create(optionsLabel,
          (!LocationReporter.isAvailable() ? CommandSpec.ALT_GROUP : CommandSpec.DEFAULT_GROUP), 3);
        secondaryCommand = CommandSpec.create(okLabel, baseType, 5);
        cutCommand = CommandSpec.create(copyLabel, baseType, 7);
        editCommand = CommandSpec.create(helpLabel, baseType, 8);
        clearCommand = CommandSpec.create(aboutLabel, baseType, 8);
        okCommand = CommandSpec.create(clearLabel, baseType, 9);
        backCommand = CommandSpec.create(closeLabel, baseType, 9);
        deleteCommand = CommandSpec.create(backLabel, baseType, 10);
        selectCommand = CommandSpec.create(cancelLabel, baseType, 10);
        exitCommand = CommandSpec.create(deleteLabel, baseType, 11);
        submitCommand = CommandSpec.create(submitLabel, baseType, 20);
        closeCommand = CommandSpec.create(sendLabel, baseType, 25);
        callCommand = CommandSpec.create(callLabel, baseType, 30);
        menuCommand = CommandSpec.create(menuLabel, CommandSpec.MENU_GROUP, 35);
        aboutCommand = CommandSpec.create(exitLabel, baseType, 40);
        CommandSpec.create("Debug", baseType, 45);
        CommandSpec.create(editLabel, baseType, 48);
        CommandSpec.create(cutLabel, baseType, 49);
        pasteCommand = CommandSpec.create(pasteLabel, CommandSpec.TRAILING_GROUP, 50);
        glyphMap = new Hashtable();
        // Glyphs are assigned only on this path, so with isAvailable() true every menu entry is
        // inserted without a glyph.
        if (!LocationReporter.isAvailable()) {
            glyphMap.put(deleteCommand, new Character('2'));
            glyphMap.put(cutCommand, new Character('0'));
            glyphMap.put(submitCommand, new Character('*'));
            glyphMap.put(okCommand, new Character('7'));
        }
    }

    public CommandMenu(NavigationController host, GameCanvas canvas,
                       boolean nameEntryAvailable,
                       LocationReporter platform) {
        this.host = host;
        this.canvas = canvas;
        this.platform = platform;
        items.addElement(optionsCommand);
        if (Settings2.hasOkKey()) {
            items.addElement(secondaryCommand);
        }
        if (platform.hasProvider() && !LocationReporter.isAvailable()) {
            items.addElement(cutCommand);
        }
        // Must stay 1 because optionsCommand is always the first element added above.
        defaultIndex = 1;
        // First boundary falls after the leading group. For example, with an OK key and a provider
        // available, that group is options, secondary and cut, so 3 is recorded.
        recordSize();
        items.addElement(editCommand);
        if (nameEntryAvailable) {
            items.addElement(okCommand);
        }
        if (Settings2.hasBackKey()) {
            items.addElement(deleteCommand);
        }
        // Second boundary after the edit, ok and delete group. Continuing the example with name
        // entry and a back key, 6 is recorded. If nothing was added since the last call, the
        // duplicate count is skipped.
        recordSize();
        items.addElement(exitCommand);
        items.addElement(submitCommand);
        if (!LocationReporter.isAvailable()) {
            items.addElement(closeCommand);
        }
        items.addElement(menuCommand);
        if (LocationReporter.isBlocked()) {
            items.addElement(aboutCommand);
        }
        // A new CommandSpec is created per instance and appended near the end, just before
        // pasteCommand, which is always the last item.
        CommandMenu.handlerCommand = CommandSpec.create("Handler Menu",
          baseType, 51);
        items.addElement(handlerCommand);
        items.addElement(pasteCommand);
    }

    private CommandSpec getItemAt(int index) {
        return (CommandSpec) items.elementAt(index);
    }

    /**
     * Looks the command up by its label text, so commands whose labels are not in idByLabel, such
     * as "Debug" or "Handler Menu", produce no log entry.
     */
    public static void logCommand(CommandSpec command) {
        String label = command.label;
        Object id = idByLabel.get(label);
        if (id != null) {
            Log2.log((short) 16, "m", Log2.format(new String[]{"a=s", "i=" + id}));
        }
    }

    /**
     * Shows exactly one of a command pair: primaryMenu when secondary is true, item otherwise. In
     * the non-native path menuView must already exist, which is why buildView builds the view
     * before calling the refresh methods.
     */
    private void applySide(boolean secondary, CommandSpec primaryMenu,
                           CommandSpec item) {
        CommandSpec toBind = !secondary ? item : primaryMenu;
        if (LocationReporter.useNativeMenus) {
            // Both members are unbound before the chosen one is bound, so switching state never
            // leaves both of the pair on the canvas.
            canvas.unbindCommand(primaryMenu);
            canvas.unbindCommand(item);
            canvas.bindCommand(toBind);
        } else if (secondary) {
            menuView.replaceItem(item, primaryMenu);
        } else {
            menuView.replaceItem(primaryMenu, item);
        }
    }

    // Remembers the current item count as a group boundary.
    private void recordSize() {
        // Records the current size once; duplicates are ignored so the vector holds distinct
        // boundaries in ascending order of recording.
        int size = items.size();
        Integer obj = new Integer(size);
        if (!indexes.contains(obj)) {
            indexes.addElement(obj);
        }
    }

    /**
     * Returns a new Vector holding the same elements, so callers can add or remove entries without
     * changing pendingItems.
     */
    public final Vector copyPending() {
        Vector copy = new Vector();
        for (int i = 0; i < pendingItems.size(); i++) {
            copy.addElement(pendingItems.elementAt(i));
        }
        return copy;
    }

    public final void paint(ScreenGraphics graphics) {
        if (isShowing()) {
            menuView.paint(graphics, 0, 0);
        }
    }

    /**
     * Returns false only when no menu is visible, telling the caller to handle the pointer itself.
     * While the menu is visible the event is consumed even if it missed every item.
     */
    public final boolean handlePointer(PointerEvent pointer) {
        boolean forward = true;
        if (menuView != null && menuView.visible) {
            int result = menuView.dispatchPointer(pointer);
            if (result == -1) {
                // Coordinates are turned into menu-local ones by subtracting posX and posY before
                // the bounds test, so a key-type event outside the menu closes it.
                if (pointer.isKeyEvent() && !menuView.containsPoint(
                        pointer.x - menuView.posX, pointer.y - menuView.posY)) {
                    hideMenu();
                }
            } else if (result == -3) {
                host.applyMode(menuView.currentItem());
                hideMenu();
            }
        } else {
            forward = false;
        }
        return forward;
    }

    /**
     * Same contract as handlePointer: false means no visible menu and the key is not consumed.
     */
    public final boolean handleKey(KeyEvent2 keyEvent) {
        boolean forward = true;
        if (menuView != null && menuView.visible) {
            // Key code 8 closes the menu without consulting the ListBox and logs action "c" with
            // an empty id.
            if (keyEvent.keyCode == 8) {
                hideMenu();
                Log2.log((short) 16, "m", Log2.format(new String[]{"a=c", "i="}));
            } else {
                int result = menuView.handleKey(keyEvent);
                if (result == -3) {
                    host.applyMode(menuView.currentItem());
                    hideMenu();
                }
            }
        } else {
            forward = false;
        }
        return forward;
    }

    /**
     * Shows clearCommand once NavigationScreen.termsAccepted() is true, editCommand before that.
     */
    public final void refreshLeft() {
        applySide(NavigationScreen.termsAccepted(), clearCommand, editCommand);
    }

    /**
     * Any command other than panDownCommand is simply bound. panDownCommand rebinds the whole
     * menu: pending commands are unbound and cleared, then every item is bound in list order.
     */
    public final void dispatchCommand(CommandSpec command) {
        if (command != MenuCommands.panDownCommand) {
            canvas.bindCommand(command);
        } else {
            for (int i = 0; i < pendingItems.size(); i++) {
                canvas.unbindCommand((CommandSpec) pendingItems.elementAt(i));
            }
            pendingItems.removeAllElements();
            // deleteCommand, okCommand and editCommand are routed through the refresh methods so
            // that only the member of each pair that fits the current state is bound.
            for (int i = 0; i < items.size(); i++) {
                CommandSpec item = getItemAt(i);
                if (!item.equals(deleteCommand)) {
                    if (!item.equals(okCommand)) {
                        if (item.equals(editCommand)) {
                            refreshLeft();
                        } else {
                            canvas.bindCommand(item);
                        }
                    } else {
                        refreshRight();
                    }
                } else {
                    refreshUpper();
                }
            }
            Enumeration sizes = indexes.elements();
            while (sizes.hasMoreElements()) {
                Integer size = (Integer) sizes.nextElement();
                int intValue = size.intValue();
            }
        }
    }

    /**
     * Shows selectCommand while host.hasConnection() is true, deleteCommand otherwise.
     */
    public final void refreshUpper() {
        applySide(host.hasConnection(), selectCommand, deleteCommand);
    }

    /**
     * panDownCommand unbinds every item, and then the three alternates, which are not in items but
     * may have been bound by applySide. Any other command is unbound alone.
     */
    public final void removeCommand(CommandSpec command) {
        if (command == MenuCommands.panDownCommand) {
            for (int i = 0; i < items.size(); i++) {
                canvas.unbindCommand(getItemAt(i));
            }
            canvas.unbindCommand(selectCommand);
            canvas.unbindCommand(backCommand);
            canvas.unbindCommand(clearCommand);
        } else {
            canvas.unbindCommand(command);
        }
    }

    /**
     * Shows backCommand while host.isGpsActive() is true, okCommand otherwise.
     */
    public final void refreshRight() {
        applySide(host.isGpsActive(), backCommand, okCommand);
    }

    public final void hideMenu() {
        if (menuView != null) {
            menuView.setEnabled(false);
            // Resetting the selection means the next time the menu is shown it starts at the first
            // item.
            menuView.selectIndex(0);
        }
    }

    public final boolean isShowing() {
        return menuView != null && menuView.visible;
    }

    /**
     * With native menus nothing is built, so menuView stays null and isShowing stays false.
     */
    public final void open() {
        if (!LocationReporter.useNativeMenus) {
            buildView();
        }
    }

    /**
     * exitCommand is enabled only while host.isBusy() is true. Requires a built view in the
     * non-native mode.
     */
    public final void updateMarker() {
        if (!LocationReporter.useNativeMenus) {
            if (host.isBusy()) {
                menuView.enableItem(exitCommand);
            } else {
                menuView.disableItem(exitCommand);
            }
        }
    }

    public final void buildView() {
        if (!LocationReporter.useNativeMenus) {
            FontProvider renderer = LocationReporter.getInstance().getRenderer();
            App app = App.getInstance();
            // Bit 0x20 is always set. The other bit is 1 or 4, and flipping either isAvailable()
            // or reverseSoftkeys swaps it.
            int alignment =
                    LocationReporter.isAvailable() ? (!LocationReporter.reverseSoftkeys ? 1 : 4) | 0x20
                            : (!LocationReporter.reverseSoftkeys ? 4 : 1) | 0x20;
            int columnWidth = app.screenWidth - app.leftMargin;
            TextRenderer style =
                    renderer.createMetrics(1, false, false, 0, false);
            // Spacing per item; raised to 13 only when both isAvailable() and isSupported() hold.
            int minimumColumn = 4;
            if (LocationReporter.isAvailable()) {
                TextRenderer[] fonts = {
                        renderer.createMetrics(3, false, false, 0, false),
                        renderer.createMetrics(2, false, false, 0, false),
                        renderer.createMetrics(1, false, false, 0, false)};
                if (LocationReporter.isSupported()) {
                    minimumColumn = 13;
                }
                // Tries metrics 3, 2 and 1 in order and keeps the first whose row fits. For
                // example, with line height 20, spacing 4 and 10 items, (20+4)*10+8 = 248, which
                // does not fit a 240 column, so the next metrics are tried. If none fit, the last
                // one tried stays in use.
                for (int i = 0; i < fonts.length; i++) {
                    style = fonts[i];
                    int requiredWidth = (style.getLineHeight() + minimumColumn) * items.size() + 8;
                    if (requiredWidth < columnWidth) {
                        break;
                    }
                }
            }
            // Spare width is spread evenly over the items and floored at 0. For example, width
            // 240, line height 16, spacing 4 and 10 items give (240-(160+8))/10 = 7.
            int padding = Math.max((columnWidth - (style.getLineHeight() * items.size() + minimumColumn * 2)) / items.size(), 0);
            // Caps the padding at the spacing, so the example's 7 becomes 4.
            padding = Math.min(minimumColumn, padding);
            boolean visible = false;
            int selected = 0;
            // Visibility and selection are carried over so rebuilding, for example from
            // toggleOptional, does not close or reset an open menu.
            if (menuView != null) {
                visible = menuView.visible;
                selected = menuView.selected;
            }
            // Row height is the height of one glyph from the app's text source plus 4.
            int height = app.textSource.heightOf('\ued3e') + 4;
            // bottomMargin is used when isAvailable() equals reverseSoftkeys; otherwise the offset
            // is 0.
            int offset =
                    !LocationReporter.isAvailable() ? (LocationReporter.reverseSoftkeys ? 0 : app.bottomMargin) :
                            (!LocationReporter.reverseSoftkeys ? 0 : app.bottomMargin);
            menuView =
                    new ListBox(
                            null, null, style, columnWidth, offset, alignment, padding,
                            height);
            // Items go in at their list index, with a glyph only for commands present in glyphMap.
            for (int i = 0; i < items.size(); i++) {
                CommandSpec item = getItemAt(i);
                Character glyph = (Character) glyphMap.get(item);
                menuView.insertItem(item, glyph, i);
            }
            menuView.setEnabled(visible);
            menuView.selectIndex(selected);
            menuView.focusColor = -14006936;
            // The new view holds all items, including both members' slots, so the three refreshes
            // swap each pair to its current state before it is painted.
            refreshUpper();
            refreshRight();
            refreshLeft();
            updateMarker();
        } else {
            // Dropping the view makes isShowing, handlePointer and handleKey report no menu in
            // native mode.
            menuView = null;
        }
    }

    /**
     * Keeps cutCommand in items only while platform.hasProvider() is true, adjusting the recorded
     * boundaries and rebuilding the view after any change.
     */
    public final void toggleOptional() {
        if (!platform.hasProvider()) {
            if (items.contains(cutCommand)) {
                CommandSpec item = cutCommand;
                if (items.contains(item)) {
                    int index = items.indexOf(item);
                    items.removeElement(item);
                    // Each boundary after the removed position shifts down by one. For example,
                    // with items options, secondary, cut and boundaries 3 and 6, removing cut at
                    // index 2 leaves 2 and 5.
                    for (int i = 0; i < indexes.size(); i++) {
                        int value = ((Integer) indexes.elementAt(i)).intValue();
                        if (value > index) {
                            // A boundary equal to 1 is removed instead of shifted, and i is
                            // stepped back so the next element, which moved into this slot, is
                            // still checked.
                            if (value != 1) {
                                indexes.setElementAt(new Integer(value - 1), i);
                            } else {
                                indexes.removeElementAt(i);
                                i--;
                            }
                        }
                    }
                }
                buildView();
            }
        } else if (!items.contains(cutCommand)) {
            CommandSpec commandItem = cutCommand;
            items.insertElementAt(commandItem, defaultIndex);
            // Boundaries past defaultIndex shift up by one, so 2 and 5 from the removal example
            // become 3 and 6 again.
            for (int i = 0; i < indexes.size(); i++) {
                int value = ((Integer) indexes.elementAt(i)).intValue();
                if (value > defaultIndex) {
                    indexes.setElementAt(new Integer(value + 1), i);
                }
            }
            buildView();
        }
        // Runs on every call, so an existing view is enabled even when nothing was added or
        // removed.
        if (menuView != null) {
            menuView.setEnabled(true);
        }
    }
}
