package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ListBox extends Widget {
	public int selected;
	public int backgroundColor = 0xFFFFFF;
	public int borderColor = 0xFF4B4B4B;
	public int textColor = 0xFF000000;
	public int focusColor = 0xFFFFFFFF;
	private int itemColor = 0xFFC8C8C8;
	private int disabledColor = 0xFFB5D5F9;
	private boolean useBackgroundImage = true;
	private String title;
	public TextRenderer font;
	public TextRenderer selectedFont;
	private int baseY;
	private int baseX;
	private int anchor;
	private final int rowHeight;
	private Vector items;
	private Vector keys;
	private Hashtable disabledItems;
	private int cellPadding;

	public ListBox(TextRenderer primaryFont, String title, TextRenderer font, int anchor, int x, int y, int rowHeight) {
		this.title = title;
		this.font = font;
		this.selectedFont = font;
		this.baseY = y;
		this.baseX = x;
		this.anchor = anchor;
		this.rowHeight = rowHeight;
		setHeight(rowHeight);
		layoutX();
		layoutY();
	}

	public ListBox(TextRenderer primaryFont, String title, TextRenderer font, int y, int x, int anchor, int rowHeight, int cellPadding) {
		this(primaryFont, title, font, anchor, x, y, rowHeight);
		this.items = new Vector();
		this.keys = new Vector();
		this.disabledItems = new Hashtable();
		this.cellPadding = cellPadding;
	}

	private CommandSpec itemAt(int index) {
		return (CommandSpec) this.items.elementAt(index);
	}

	private void layoutX() {
		if ((this.anchor & 4) == 0) {
			if ((this.anchor & 2) != 0) {
				setX(this.baseX - (this.width >> 1));
			} else {
				setX(this.baseX);
			}
		} else {
			setX(this.baseX - this.width);
		}
	}

	private void layoutY() {
		if ((this.anchor & 32) == 0) {
			if ((this.anchor & 16) != 0) {
				setY(this.baseY - (this.height >> 1));
			} else {
				setY(this.baseY);
			}
		} else {
			setY(this.baseY - this.height);
		}
	}

	@Override
	public final int handleKey(KeyEvent2 event) {
		int cursor;
		switch (event.type) {
		case 1:
		case 9:
			if (itemCount() == 0) {
				return -2;
			}
			cursor = this.selected;
			do {
				selectIndex(this.selected <= 0 ? itemCount() - 1 : this.selected - 1);
				if (isItemEnabled(this.selected)) {
					return -2;
				}
			} while (this.selected != cursor);
			return -2;
		case 2:
		case 10:
			if (itemCount() == 0) {
				return -2;
			}
			cursor = this.selected;
			do {
				selectIndex(this.selected >= itemCount() - 1 ? 0 : this.selected + 1);
			} while (!isItemEnabled(this.selected) && this.selected != cursor);
			return -2;
		case 7:
			handleFire(true);
			return -3;
		case 8:
			handleFire(false);
			return -2;
		}

		int match = -1;
		for (int i = 0; i < this.keys.size(); i++) {
			Character key = (Character) this.keys.elementAt(i);
			if (key != null && key.charValue() == event.mappedKey) {
				match = i;
				break;
			}
		}

		if (match == -1) {
			return super.handleKey(event);
		}
		selectIndex(match);
		return -3;
	}

	public final void disableItem(CommandSpec command) {
		if (this.items.indexOf(command) != -1) {
			this.disabledItems.put(command, command);
		}
	}

	public final void replaceItem(CommandSpec oldCommand, CommandSpec newCommand) {
		int index = this.items.indexOf(oldCommand);
		if (index != -1) {
			this.items.removeElementAt(index);
			this.items.insertElementAt(newCommand, index);
			this.disabledItems.remove(oldCommand);
		}
	}

	public final void insertItem(CommandSpec command, Character key, int index) {
		this.items.insertElementAt(command, index);
		this.keys.insertElementAt(key, index);

		if (index < this.selected && itemCount() > 0) {
			this.selected++;
		}

		setHeight(this.font.getLineHeight() + this.rowHeight + this.height);
		layoutY();

		int textWidth = this.font.stringWidth(labelAt(index)) + this.cellPadding + 8;
		if (this.width < textWidth) {
			setWidth(textWidth);
			layoutX();
		}
	}

	@Override
	public final int hitChild(PointerEvent coords, int localX, int localY) {
		if (this.visible && localX >= 0 && localX < this.width) {
			int area = this.height;
			String itemId = this.title;

			int itemIndex;
			if (localY >= 0 && localY < area && itemCount() > 0) {
				int descaled = localY << 8;
				int scaledHeight = (area << 16) / (itemCount() << 8);
				itemIndex = descaled / scaledHeight;
			} else {
				itemIndex = -1;
			}

			if (itemIndex >= 0) {
				selectIndex(itemIndex);

				if (coords.isDrag()) {
					handleFire(true);
					return -3;
				}
				return -2;
			}
		}
		return -1;
	}

	public final void enableItem(CommandSpec command) {
		this.disabledItems.remove(command);
	}

	@Override
	public final void drawContent(ScreenGraphics graphics, int screenX, int screenY) {
		TextRenderer savedFont = graphics.getTextRenderer();
		int savedColor = graphics.getColor();

		graphics.setColor(this.backgroundColor);
		graphics.fillRect(screenX, screenY, this.width, this.height);
		graphics.setColor(this.borderColor);
		int textX = screenX + 4;
		graphics.drawRect(screenX, screenY, this.width - 1, this.height - 1);
		int textY = screenY + this.height;
		int index = itemCount();

		while (index-- > 0) {
			String label = labelAt(index);
			TextRenderer currentFont = index != this.selected ? this.font : this.selectedFont;
			textY -= currentFont.getLineHeight() + this.rowHeight;
			int color;

			if (index == this.selected) {
				if (!this.useBackgroundImage) {
					graphics.setColor(this.disabledColor);
					graphics.fillRect(textX - 4 + 1, textY - (this.rowHeight >> 1) + 1, this.width - 2, this.font.getLineHeight() + this.rowHeight - 2);
				} else {
					LayoutBox.drawBoxWithShadow(graphics, textX - 4 + 1, textY - (this.rowHeight >> 1), this.width - 2, this.font.getLineHeight() + this.rowHeight);
				}
				color = this.focusColor;
			} else {
				color = isItemEnabled(index) ? this.textColor : this.itemColor;
			}

			graphics.setColor(color);
			graphics.setTextRenderer(currentFont);
			graphics.drawString(label, textX, textY);

			int shortcutX = this.width + textX - 8 - this.cellPadding;
			Character shortcutChar = (Character) this.keys.elementAt(index);
			if (shortcutChar != null) {
				this.font.drawText(graphics, "\u0001" + shortcutChar.toString(), shortcutX + 4, textY);
			}
		}

		String itemId = this.title;
		graphics.setColor(savedColor);
		graphics.setTextRenderer(savedFont);
	}

	public final void handleFire(boolean value) {
	}

	public final boolean isItemEnabled(int i) {
		return !this.disabledItems.containsKey(itemAt(i));
	}

	public final void selectIndex(int index) {
		if (this.selected != index) {
			this.selected = index;
			invalidate();
		}
	}

	public final String labelAt(int i) {
		return itemAt(i).label;
	}

	@Override
	public final boolean canFocus() {
		return true;
	}

	public final int itemCount() {
		return this.items.size();
	}

	public final CommandSpec currentItem() {
		return itemAt(this.selected);
	}
}
