/*
 * setText splits the text on newlines and, when wrapping is on, breaks each line to the available
 * width using that line's font. It also decides whether a single overlong line gets a RouteCanvas
 * marquee. drawContent paints a background that depends on isTopLevel and selected, an optional
 * trigger label and icon at the right, and each line. Lines are ellipsized on first paint and
 * cached in truncatedLines; setText and onFocusChanged reset that cache. updateSize sets the
 * height from line heights plus padding.
 */
package unnamed;

import java.util.Vector;

/**
 * Renders single or multi-line text within layout container bounds.
 */
public class WrappedLabel extends TextItem {

	/**
	 * The lines actually displayed, after splitting and any wrapping.
	 */
	public String[] lines;
	/**
	 * Parallel to lines; a null entry means the ellipsized form has not been computed yet.
	 */
	public String[] truncatedLines;
	/**
	 * Per-line fonts. Without wrapping this is the fonts array as passed in, which may be null or
	 * shorter than lines; getFont then falls back to icon.
	 */
	public TextRenderer[] lineFonts;
	/**
	 * The marquee for a single line too wide to fit, or null when not needed.
	 */
	private RouteCanvas tooltip;
	private final boolean scrollable;
	private final TextSource glyphs;
	private final int iconWidth;
	/**
	 * The line index before which textLayout is painted when it needs scrolling.
	 */
	private final int selectedIndex;
	public final int itemIndex;
	private final TextRenderer[] fonts;
	public Content textLayout;
	private int[][] segmentColors;
	private int[] segmentIndexes;
	private int[][] lineColors;
	private int[][] markerColors;
	private int[] markerIndexes;
	private boolean wrapEnabled;
	public boolean enabled = true;
	public boolean selected = false;
	/**
	 * '\0' means no mnemonic; handleKey and isCapturing both test for it.
	 */
	private char mnemonic = '\0';
	private boolean focusable2 = false;
	private int normalColor = 0xFF025EC6;
	private int borderColor = 0xFF000000;
	public int selectedColor = 0xFFFFF581;
	public int highlightColor = 0xFFFFF9DD;

	public WrappedLabel(int x, int y, int width, int padLR, int padTB,
						TextRenderer font, String lineData, boolean scrollable,
						TextSource glyphs) {
		this(x, y, width, padLR, padTB, font, lineData, scrollable, glyphs, 0, null, null);
	}

	public WrappedLabel(int x, int y, int width, int padLR, int padTB,
						TextRenderer font, String lineData, boolean scrollable,
						TextSource glyphs, int lastIdx, TextRenderer[] focusFont,
						ImageBuffer buffer) {
		// Passes lastIdx both as the first font index and as the selected line index.
		this(x, y, width, padLR, padTB, font, lineData, scrollable, glyphs, lastIdx, lastIdx, focusFont, buffer);
	}

	public WrappedLabel(int x, int y, int width, int padLR, int rightPad,
						TextRenderer font, String text, boolean scrollable,
						TextSource glyphs, int firstFontIndex, int lastIdx,
						TextRenderer[] fonts, ImageBuffer buffer) {
		// Starts one line tall plus top and bottom padding; updateSize below recomputes the height
		// after setText.
		super(x, y, width, font.getLineHeight() + defaultPadding() * 2, padLR, rightPad, font);
		this.scrollable = scrollable;
		this.glyphs = glyphs;
		this.itemIndex = firstFontIndex;
		this.selectedIndex = lastIdx;
		this.fonts = fonts;
		this.textLayout = new Content(buffer);
		// Measured once here, so glyphs must be non-null; iconSpace and drawContent reuse it.
		this.iconWidth = glyphs.widthOf('\ued23');
		setText(text);
		updateSize(false);
	}

	/**
	 * This is the room kept at the right for the trigger label and icon: icon width plus 8 plus 4
	 * plus the label width. It is zero unless scrollable and LocationReporter is unavailable.
	 */
	private int iconSpace() {
		return scrollable && !LocationReporter.isAvailable()
				? iconWidth + 8 + 4 + icon.stringWidth(LocationReporter.getString(83))
				: 0;
	}

	private boolean hasTooltip() {
		return isTopLevel() && tooltip != null;
	}

	public final int handleEvent(PointerEvent pe) {
		// Returns -3 for key events and -1 for other pointer events.
		return pe.isKeyEvent() ? -3 : -1;
	}

	/**
	 * A matching mnemonic focuses the item; it returns -2 when neither focusable2 nor the earlier
	 * isTopLevel holds, and -3 otherwise. When not top level, the key goes to the superclass. At
	 * top level, actions 4 and 11 give -4 if scrollable and -1 if not, action 7 gives -3, and any
	 * other action goes to the superclass.
	 */
	public int handleKey(KeyEvent2 ke) {
		if (mnemonic != '\0' && ke.keyCode == mnemonic) {
			boolean wasRoot = isTopLevel();
			focusIfAble();
			if (!focusable2 && !wasRoot) {
				return -2;
			}
		} else if (!isTopLevel()) {
			return super.handleKey(ke);
		} else if (ke.keyAction == 4 || ke.keyAction == 11) {
			return scrollable ? -4 : -1;
		} else if (ke.keyAction != 7) {
			return super.handleKey(ke);
		}
		return -3;
	}

	public TextRenderer getFont(int lineIdx, boolean isTopLevel) {
		// The isTopLevel argument is not used; any index past lineFonts gets icon.
		return lineFonts != null && lineIdx < lineFonts.length ? lineFonts[lineIdx] : icon;
	}

	public final void setMnemonic(char c, boolean allowFocus) {
		mnemonic = c;
		focusable2 = allowFocus;
	}

	public void drawTruncatedLine(ScreenGraphics g, int x, int y, int idx, TextRenderer f) {
		f.drawText(g, truncatedLines[idx], x, y);
	}

	public final void setText(String text) {
		this.text = text;
		lines = StringUtil.split(text, '\n');
		// lineFonts is reset to the constructor's fonts before wrapping, so getFont returns the
		// source line's font. Example: two lines where the first wraps into three parts give four
		// lines with fonts f0, f0, f0, f1.
		lineFonts = fonts;
		int maxW = availableWidth();
		if (wrapEnabled) {
			Vector wrapped = new Vector();
			Vector fontList = new Vector();
			for (int i = 0; i < lines.length; ++i) {
				TextRenderer f = getFont(i, isTopLevel());
				if (f.stringWidth(lines[i]) > maxW) {
					String[] parts = TextLayout.wrapText(f, lines[i], maxW, Integer.MAX_VALUE, glyphs);
					for (int j = 0; j < parts.length; ++j) {
						wrapped.addElement(parts[j]);
						fontList.addElement(f);
					}
				} else {
					wrapped.addElement(lines[i]);
					fontList.addElement(f);
				}
			}
			lines = new String[wrapped.size()];
			lineFonts = new TextRenderer[fontList.size()];
			for (int i = 0; i < wrapped.size(); ++i) {
				lines[i] = (String) wrapped.elementAt(i);
				lineFonts[i] = (TextRenderer) fontList.elementAt(i);
			}
		}
		// A fresh all-null array forces every line to be ellipsized again on the next paint.
		truncatedLines = new String[lines.length];
		// Only a single line that is wider than maxW in the icon font gets a marquee. Its width is
		// maxW minus the room iconSpace keeps for the trigger.
		if (lines.length == 1 && icon.stringWidth(lines[0]) > maxW) {
			tooltip = new RouteCanvas(icon, this.text, maxW - iconSpace(), 0xFF2A4568);
		} else {
			tooltip = null;
		}
	}

	public void onFocusChanged(boolean focused) {
		// Clears the ellipsis cache because line widths may differ with the new focus state; lines
		// are re-wrapped only when wrapping is on.
		for (int i = truncatedLines.length; --i >= 0; ) {
			truncatedLines[i] = null;
		}
		if (wrapEnabled) {
			setText(this.text);
			updateSize(focused);
		}
		super.onFocusChanged(focused);
	}

	public final void setSegmentData(int[][] c1, int[] i1, int[][] c2, int[][] c3, int[] i2) {
		segmentColors = c1;
		segmentIndexes = i1;
		lineColors = c2;
		markerColors = c3;
		markerIndexes = i2;
	}

	public final void onSize(int w, int h) {
		if (h != width) {
			setText(text);
		}
	}

	public void drawContent(ScreenGraphics g, int x, int y) {
		int pad = defaultPadding();
		int w = width, h = height;
		// Collects horizontal room taken by the trigger label and by a scrolling text layout, and
		// shrinks each line's ellipsis width by that much. Example: an iconSpace of 40 makes it
		// 42, so each line is cut to getWidth(i) - 42.
		int scrollOffset = 0;
		if (isTopLevel()) {
			if (selected) {
				LayoutBox.drawBeveledBorder(g, x, y, w, h, segmentColors, segmentIndexes, lineColors, markerColors, markerIndexes);
				LayoutBox.drawVerticalGradient(g, highlightColor, selectedColor, x + 3, y + 3, w - 6, h - 6);
			} else {
				LayoutBox.drawBox(g, x, y, this);
			}
			if (scrollable && !LocationReporter.isAvailable()) {
				icon.setStyle(borderColor);
				int triggerTextW = iconSpace();
				scrollOffset = triggerTextW + 2;
				int x2 = this.width + x - triggerTextW;
				icon.drawText(g, LocationReporter.getString(83), x2, y + pad);
				int iconY = y + (this.height - glyphs.heightOf('\ued23')) / 2;
				glyphs.drawChar('\ued23', g, this.width + x - iconWidth - 4, iconY);
			}
		} else if (selected) {
			LayoutBox.drawVerticalGradient(g, selectedColor, highlightColor, x, y, w, h);
		} else if (tooltip != null) {
			// Reached only when not top level and not selected, and only if a marquee exists.
			tooltip.resetDeadline();
		}
		// Disabled items draw in light gray instead of normalColor.
		icon.setStyle(!enabled ? 0xFFC8C8C8 : normalColor);
		int lineX = x + leftPad;
		int lineY = y + pad;
		// The marquee replaces normal line drawing only at top level with exactly one line.
		if (lines.length == 1 && hasTooltip()) {
			tooltip.paintMarquee(g, lineX, lineY);
		} else {
			for (int i = 0; i < lines.length; ++i) {
				if (i == selectedIndex && getTextLayout().needsScroll()) {
					// The clip is saved and restored so the layout paints within this item's
					// bounds without narrowing later drawing; lineX and scrollOffset then move by
					// the layout height plus 4 for this line and all later ones.
					int clipX = g.getClipX();
					int clipY = g.getClipY();
					int clipW = g.getClipWidth();
					int clipH = g.getClipHeight();
					g.setClip(x, y, w, h);
					getTextLayout().paint(g, lineX, lineY);
					g.setClip(clipX, clipY, clipW, clipH);
					int highlightW = getTextLayout().getHeight();
					scrollOffset += highlightW + 4;
					lineX += highlightW + 4;
				}
				TextRenderer renderer = getFont(i, isTopLevel());
				if (renderer != null) {
					if (truncatedLines[i] == null) {
						// Computed once per line and reused until setText or onFocusChanged clears
						// the cache.
						truncatedLines[i] = TextLayout.ellipsize(lines[i], renderer, getWidth(i) - scrollOffset, "...");
					}
					drawTruncatedLine(g, lineX, lineY, i, renderer);
					// A line with a null renderer is skipped and does not move later lines down.
					lineY += renderer.getLineHeight();
				}
			}
		}
		// icon is shared with other drawing, so its style is reset to 0 once painting is done.
		icon.setStyle(0);
	}

	/**
	 * preserveScroll is not used. The height is twice the padding plus each line's height, with
	 * icon used for lines lacking a font. Example: padding 2 and three 12-pixel lines give 40.
	 */
	public void updateSize(boolean preserveScroll) {
		int h = defaultPadding() * 2;
		for (int i = 0; i < lines.length; ++i) {
			if (lineFonts != null && i < lineFonts.length) {
				h += lineFonts[i].getLineHeight();
			} else {
				h += icon.getLineHeight();
			}
		}
		this.setHeight(h);
	}

	public void onLayoutHint(int hint) {
		if (hasTooltip()) {
			invalidate();
		}
	}

	public final void setNormalColor(int color, int border) {
		normalColor = color;
		borderColor = border;
	}

	public final void setWrapping(boolean enabled) {
		// Acts only on a real change; it then re-splits, re-wraps and resizes for the current
		// isTopLevel state.
		if (wrapEnabled != enabled) {
			wrapEnabled = enabled;
			setText(text);
			updateSize(isTopLevel());
		}
	}

	public final boolean canFocus() {
		return enabled;
	}

	public final String getText() {
		return text;
	}

	public Content getTextLayout() {
		return textLayout;
	}

	public final boolean isCapturing() {
		return mnemonic != '\0';
	}
}
