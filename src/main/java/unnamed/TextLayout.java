package unnamed;

import java.util.Vector;

public final class TextLayout {
    static {
        new LongList(32);
    }

    public static String ellipsize(String s, TextRenderer textRenderer, int w, String s2) {
        if (textRenderer.stringWidth(s) > w) {
            s = s.substring(0, findBreakIndex(s, textRenderer, w, s2)) + s2;
        }
        return s;
    }

    public static void drawEllipsized(ScreenGraphics screenGraphics, int n, int n2, String s, int n3) {
        if (n3 > 0) {
            final TextRenderer textRenderer = screenGraphics.getTextRenderer();
            if (textRenderer.stringWidth(s) > n3) {
                final int breakIndex = findBreakIndex(s, textRenderer, n3, "...");
                final int measureString = textRenderer.measureString(s, 0, breakIndex);
                screenGraphics.drawTextBox(s, 0, breakIndex, n, n2);
                screenGraphics.drawString("...", n + measureString, n2);
            } else {
                screenGraphics.drawString(s, n, n2);
            }
        }
    }

    public static void drawFormattedText(final ScreenGraphics screenGraphics, final TextRenderer textRenderer, String s, int start, final int count, final int x, final int y, final int[] array, final TextSource textSource) {
        final int end = start + count;
        int width = 0;
        int lineHeight = textRenderer.getLineHeight();
        if (screenGraphics != null) {
            screenGraphics.setTextRenderer(textRenderer);
        }
        // '\u0001' followed by a symbol code marks an inline symbol
        while (true) {
            final int index = s.indexOf(1, start);
            if (index < 0 || index >= end) {
                break;
            }
            final String substring = s.substring(start, index);
            if (screenGraphics != null) {
                screenGraphics.drawString(substring, x + width, y);
            }
            width += textRenderer.stringWidth(substring);
            if (index + 1 < end) {
                final char symbol = s.charAt(index + 1);
                if (textSource.isLetter(symbol)) {
                    lineHeight = Math.max(lineHeight, textSource.widthOf(symbol));
                    if (screenGraphics != null) {
                        textSource.drawChar(symbol, screenGraphics, x + width, (lineHeight - textSource.widthOf(symbol)) / 2 + y);
                    }
                    width += textSource.heightOf(symbol);
                }
            }
            start = index + 2;
        }
        if (start < end) {
            if (start != 0 || end != s.length()) {
                s = s.substring(start, end);
            }
            if (screenGraphics != null) {
                screenGraphics.drawString(s, x + width, y);
            }
            if (array != null) {
                width += textRenderer.stringWidth(s);
            }
        }
        if (array != null) {
            array[0] = width;
            array[1] = lineHeight;
        }
    }

    public static void drawFormattedText(final ScreenGraphics screenGraphics, final TextRenderer textRenderer, final String s, final int n, final int n2, final int[] array, final TextSource textSource) {
        drawFormattedText(screenGraphics, textRenderer, s, 0, s.length(), n, n2, array, textSource);
    }

    private static boolean isSpace(final char c) {
        return c == ' ';
    }

    public static boolean intersects(final ScreenGraphics screenGraphics, final int n, final int n2, final int n3, final int n4) {
        final int clipY = screenGraphics.getClipY();
        if (clipY < n2 + n4 && n2 < clipY + screenGraphics.getClipHeight()) {
            final int clipX = screenGraphics.getClipX();
            if (clipX < n + n3 && n < clipX + screenGraphics.getClipWidth()) {
                return true;
            }
        }
        return false;
    }

    public static int[] measureLines(final ScreenGraphics screenGraphics, final TextRenderer textRenderer, final String[] array, int n, final int n2, final TextSource textSource) {
        return measureLines(screenGraphics, textRenderer, array, n, n2, textSource, new int[2]);
    }

    public static int[] measureLines(final ScreenGraphics screenGraphics, final TextRenderer textRenderer, final String[] array, final int n, int n2, final TextSource textSource, final int[] array2) {
        int n3 = 0;
        int n4 = 0;
        for (int i = 0; i < array.length; ++i) {
            drawFormattedText(screenGraphics, textRenderer, array[i], n, n2 + n4, array2, textSource);
            n3 = Math.max(n3, array2[0]);
            n4 += array2[1];
        }
        array2[0] = n3;
        array2[1] = n4;
        return array2;
    }

    public static int[] measureChars(final TextRenderer textRenderer, final String s, final TextSource textSource) {
        final int length = s.length();
        final int[] array = new int[length + 1];
        int n = 0;
        int n2 = 1;
        while (n2 <= length) {
            final char char1 = s.charAt(n2 - 1);
            if (char1 == '\u0001') {
                if (n2 < length) {
                    if (textSource == null) {
                        array[n2] = textRenderer.stringWidth(s.substring(n2 - 1, n2 + 1));
                    }
                    else {
                        array[n2] = textSource.heightOf(s.charAt(n2));
                    }
                    n += array[n2++];
                    array[n2] = 0;
                }
                else {
                    array[n2] = 0;
                }
            }
            else {
                final int charWidth = textRenderer.charWidth(char1);
                array[n2] = charWidth;
                n += charWidth;
            }
            ++n2;
        }
        array[0] = n;
        return array;
    }

    public static String[] wrapText(final TextRenderer textRenderer, final String s, final int n, final int n2, final TextSource textSource) {
        if (textSource == null) {
            return wrapText(textRenderer, s, n, n2, null, false);
        }
        return wrapText(textRenderer, s, n, n2, textSource, false);
    }

    public static String[] wrapText(final TextRenderer textRenderer, final String s, final int maxWidth, int maxLines, final TextSource textSource, final boolean keepNewlines) {
        String[] lines;
        if (textRenderer != null && s != null && maxWidth > 0 && s.length() != 0) {
            if (maxLines <= 0) {
                maxLines = Integer.MAX_VALUE;
            }
            final int[] widths = measureChars(textRenderer, s, textSource);
            if (keepNewlines || widths[0] > maxWidth) {
                final Vector<String> vector = new Vector<String>();
                final int length = s.length();
                // first position where the text may be broken, or -1 if there is none
                int firstBreak = 1;
                while (true) {
                    if (firstBreak >= s.length()) {
                        firstBreak = -1;
                        break;
                    }
                    if (LineBreaker.canBreak(s.charAt(firstBreak - 1), s.charAt(firstBreak))) {
                        break;
                    }
                    firstBreak++;
                }
                if (keepNewlines || firstBreak >= 0 && vector.size() <= maxLines) {
                    int lineStart = 0;
                    for (int pos = 1; pos < widths.length; pos = lineStart + 1) {
                        int lineWidth = 0;
                        boolean atNewline;
                        while (true) {
                            if (pos >= widths.length || widths[pos] + lineWidth > maxWidth && (!keepNewlines || s.charAt(pos - 1) != '\n') && pos - 1 != lineStart) {
                                atNewline = false;
                                break;
                            }
                            if (keepNewlines && s.charAt(pos - 1) == '\n') {
                                pos++;
                                atNewline = true;
                                break;
                            }
                            lineWidth += widths[pos];
                            pos++;
                        }
                        int lineEnd = pos - 1;
                        String line = s.substring(lineStart, atNewline && lineEnd > lineStart ? lineEnd - 1 : lineEnd);
                        while (lineEnd < length && isSpace(s.charAt(lineEnd))) {
                            lineEnd++;
                        }
                        if (!atNewline && lineEnd == pos - 1 && pos < widths.length) {
                            // the line was cut inside a word: go back to its last break point
                            final char next = s.charAt(lineEnd);
                            int split;
                            if (LineBreaker.canBreak(line.charAt(line.length() - 1), next)) {
                                split = line.length();
                            } else {
                                split = -1;
                                for (int j = line.length() - 1; j >= 1; j--) {
                                    if (LineBreaker.canBreak(line.charAt(j - 1), line.charAt(j))) {
                                        split = j;
                                        break;
                                    }
                                }
                            }
                            if (split >= 0) {
                                final int splitEnd = lineStart + split;
                                line = s.substring(lineStart, splitEnd);
                                lineStart = splitEnd;
                            } else {
                                lineStart = lineEnd;
                            }
                        } else {
                            lineStart = lineEnd;
                        }
                        while (line.length() > 0 && isSpace(line.charAt(line.length() - 1))) {
                            line = line.substring(0, line.length() - 1);
                        }
                        vector.addElement(line);
                    }
                }
                // no break points or too many lines: wrap at any character instead
                if (!keepNewlines && (firstBreak < 0 || vector.size() > maxLines)) {
                    int pos = 1;
                    int lineStart = 0;
                    vector.removeAllElements();
                    while (pos < widths.length) {
                        int lineWidth = 0;
                        while (pos < widths.length && (widths[pos] + lineWidth <= maxWidth || pos - 1 == lineStart)) {
                            lineWidth += widths[pos];
                            pos++;
                        }
                        final int lineEnd = pos - 1;
                        final String line = s.substring(lineStart, lineEnd);
                        lineStart = lineEnd;
                        while (lineStart < length && isSpace(s.charAt(lineStart))) {
                            lineStart++;
                        }
                        pos = lineStart + 1;
                        vector.addElement(line);
                    }
                }
                lines = new String[vector.size()];
                vector.copyInto(lines);
                return lines;
            }
            lines = new String[]{s};
        } else {
            lines = new String[0];
        }
        return lines;
    }
    
    private static int findBreakIndex(final String s, final TextRenderer textRenderer, int n, final String s2) {
        final int n2 = n - textRenderer.stringWidth(s2);
        int n3;
        if (n2 > 0) {
            final int length = s.length();
            final int stringWidth = textRenderer.stringWidth(s);
            if (stringWidth > n2) {
                if (stringWidth > n2 * 2) {
                    n = 0;
                    while (true) {
                        n3 = n;
                        if (n >= length) {
                            break;
                        }
                        final int measureString = textRenderer.measureString(s, 0, n);
                        if (measureString < n2) {
                            ++n;
                        }
                        else {
                            n3 = n;
                            if (measureString != n2) {
                                n3 = n - 1;
                                break;
                            }
                            break;
                        }
                    }
                }
                else {
                    n = length;
                    while (true) {
                        n3 = n;
                        if (n <= 0) {
                            break;
                        }
                        n3 = n;
                        if (textRenderer.measureString(s, 0, n) <= n2) {
                            break;
                        }
                        --n;
                    }
                }
            }
            else {
                n3 = length;
            }
        }
        else {
            n3 = 0;
        }
        int n4;
        for (n = (n4 = n3); n > 0; n = n4) {
            if (!StringUtil.isSpace(s.charAt(n4 - 1))) {
                break;
            }
            n4 = n - 1;
        }
        return n;
    }
}
