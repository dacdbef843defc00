/*
 * Builds, measures, lays out and paints a box for one HTML element, and holds static helpers for
 * drawing bevels, gradients and marks and for wrapping, truncating and sorting. The boolean-array
 * constructor fills children2 through parseChildren. Slot 0 of that array carries a pending focus
 * flag and slot 1 records whether the previous inline content ended in a non-space character.
 * measure caches the narrowest and widest content widths, and layout then places children2 onto
 * LineBox lines, adds them as real child widgets and sizes the box. reset clears both cached
 * results up the parent chain so the next layout recomputes them.
 */
package unnamed;

import java.util.Vector;

/**
 * Children placed by layout become this group's widget children, while children2 keeps the parsed
 * source list that each layout pass adds back in order.
 */
public class LayoutBox extends ComponentGroup
{
    
    /**
     * Suffix that truncate appends. It is static, so setSharedText changes it for every caller,
     * including the overflow line of wrapText.
     */
    private static String sharedText = "...";
    /**
     * Top corner pixels for drawFrame: row index is the distance from the top edge and column
     * index the distance from the side edge, and both top corners read this same table, so they
     * mirror each other.
     */
    private static int[][] frameCorners = {
        {0xFFFFFF, 0xF7FBFF, 0xF0F3FF}, {0xF7FBFF, 0xC7DDF7, 0x76A5DA}, {0xEBF3FD, 0x76A5DA, 0xB2D3EE}
    };
    
    /**
     * One colour per top row 0 to 2, filled between the two 3-pixel corner patches.
     */
    private static int[] frameEdges = {
        0xE7EFFF, 0x6192C7, 0xEAEFF3
    };
    
    /**
     * Per column 0 to 2 counted from the outer edge, the start and end colours of the vertical
     * gradient drawn down both sides.
     */
    private static int[][] frameSides = {
        {0xE3EBFB, 0xE3E7FB}, {0x6192C7, 0x2C5992}, {0xE3EBF7, 0xB2D3EE}
    };
    
    /**
     * Bottom corner pixels: row i is painted at height - 3 + i, so the last row lands on the
     * bottom pixel row.
     */
    private static int[][] frameBottomCorners = {
        {0xE7EFFB, 0x4875AC, 0x85ACE0}, {0xF3F3FB, 0xB2CCE8, 0x4875AC}, {0xFBFBFF, 0xEBEFFB, 0xD7DFF3}
    };
    
    /**
     * One colour per bottom row 0 to 2, filled between the bottom corner patches.
     */
    private static int[] frameBottomEdges = {
        0xB6D4F3, 0x2C5992, 0xD3D7F3
    };
    
    /**
     * Same layout as the frame tables, used by drawSunkenBorder.
     */
    private static int[][] sunkenCorners = {
        {0xFFFFFF, 0xFFFFFF, 0xFFFFFF}, {0xFFFFFF, 0xEEEEEE, 0xAAAAAA}, {0xFFFFFF, 0xAAAAAA, 0xE1E1E1}
    };
    
    private static int[] sunkenEdges = {
        0xEEEEEE, 0x979797, 0xEEEEEE
    };
    
    /**
     * Start and end colours are equal in each row, so the sunken sides come out as flat columns
     * rather than visible gradients.
     */
    private static int[][] sunkenSides =
    {
        {
            0xFFFFFF, 0xFFFFFF
        }, {
            0xAAAAAA, 0xAAAAAA
        }, {
            0xE1E1E1, 0xE1E1E1
        }
    };
    
    /**
     * The rows of sunkenCorners in reverse order, so the bottom corners mirror the top ones
     * vertically.
     */
    private static int[][] sunkenBottomCorners = {
        {
            0xFFFFFF, 0xAAAAAA, 0xE1E1E1
        }, {
            0xFFFFFF, 0xEEEEEE, 0xAAAAAA
        }, {
            0xFFFFFF, 0xFFFFFF, 0xFFFFFF
        }
    };
    
    private static int[] sunkenBottomEdges = {
        0xEEEEEE, 0x979797, 0xEEEEEE
    };
    
    /**
     * Gradient colours that drawBoxWithShadow fills inside the frame; setBevelColors replaces them
     * for all later calls.
     */
    private static int bevelLightColor = 0xF7FBFF;
    private static int bevelDarkColor = 0xC7DDF7;
    /**
     * Set by layout and cleared by reset.
     */
    public boolean laidOut;
    /**
     * Guards the minWidth and maxWidth cache: while true, getMinWidth and getMaxWidth ignore their
     * width argument.
     */
    public boolean measured;
    /**
     * Width passed to the latest layout call; paintBackground resolves its percentage lengths
     * against this value.
     */
    public int availableWidth;
    /**
     * Resolved margins, which layout may enlarge when it hands leftover width to them.
     */
    public int marginLeft;
    public int marginRight;
    /**
     * How far children were shifted right and down so none keeps a negative position; the box
     * itself moves the same amount left and up, and parents subtract these values when placing it.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Full box size including margins, borders and padding, as computed by layout.
     */
    public int outerWidth;
    public int outerHeight;
    public int minWidth;
    public int maxWidth;
    /**
     * Source list filled once by parseChildren, holding WrappedText2 runs, nested LayoutBox,
     * TableLayout and FormInputElement objects in document order.
     */
    public Vector children2;
    public HtmlElement element;
    /**
     * Only root boxes can take focus, activate their element and get the top-level border in
     * paintBorder.
     */
    public final boolean root;
    /**
     * Set only for img elements, either at construction or later, and then resampled by layout
     * when both width and height are fixed.
     */
    public ImageBuffer image;
    
    /**
     * Bare constructor: it parses nothing, so children2 stays empty until filled elsewhere.
     */
    public LayoutBox(HtmlElement htmlelement, boolean flag)
    {
        children2 = new Vector();
        element = htmlelement;
        root = flag;
        // A root box activates its element at once; onFocusChanged repeats this whenever focus
        // arrives.
        if (flag)
        {
            htmlelement.activate();
        }
    }
    
    /**
     * Parsing constructor: slot 0 of aflag says whether this box is a root, and slot 1 says
     * whether preceding inline content ended in text.
     */
    public LayoutBox(HtmlElement htmlelement, boolean aflag[])
    {
        this(htmlelement, aflag[0]);
        // The pending focus flag is consumed here, so the children parsed next do not become roots
        // as well.
        aflag[0] = false;
        
        if (!htmlelement.tagName.equals("img"))
        {
            parseChildren(htmlelement, aflag);
        }
        else
        {
            Object obj;
            
            if ((obj = htmlelement.getAttribute("src")) != null)
            {
                // The page either returns the image at once or keeps this box as the requester;
                // only an ImageBuffer result is used immediately.
                Object obj1 = htmlelement.page.getOrRequest((String) obj, 2, this);
                
                if (obj1 instanceof ImageBuffer)
                {
                    image = (ImageBuffer) obj1;
                }
                
                // An image counts as inline content, so whitespace that follows it is kept rather
                // than collapsed away.
                aflag[1] = true;
            }
        }
    }
    
    // Moves current toward target by a speed-dependent step; snaps to the target once closer than 512.
    public static int interpolate(int currentValue, int targetValue, int speed)
    {
        // Longs keep step * gap from overflowing when the two ints lie far apart.
        long current = currentValue;
        long target = targetValue;
        
        // Speed is capped at 1000 but has no lower bound.
        long speedValue = Math.min(1000, speed);
        
        if (current != target)
        {
            // step is speed * 32768 / 13312, in units of 1/512 of the gap. Speed 100 gives 246, so
            // one call covers 246/512 of the distance, and from speed 208 upward the step reaches
            // 512, so the target is reached or passed in a single call.
            long step = (speedValue << 15) / 13312;
            
            boolean increasing = current < target;
            
            // Precedence makes this current += (step * gap) >> 9. Example: moving 0 toward 10000
            // at speed 100 adds 2460000 >> 9 = 4804.
            current += step * (target - current) >> 9;
            
            // An overshoot, as at speed 1000 where the raw move is 48066, is clamped back to the
            // target.
            if (!increasing ? current < target : current > target)
            {
                current = target;
            }
            
            // The moved value is returned only while it is still at least 512 away. In the example
            // 4804 is returned, and a call starting from 9600 moves to 9792 and returns 10000.
            if (Math.abs(target - current) >= 0x200)
            {
                target = current;
            }
        }
        
        return (int) target;
    }
    
    public static String getSharedText()
    {
        return sharedText;
    }
    
    public static String truncate(String text, TextRenderer font, int maxWidth, boolean collapseWhitespace)
    {
        return truncateWithSuffix(text, font, maxWidth, collapseWhitespace, sharedText);
    }
    
    /**
     * Returns text unchanged when it is empty, when maxWidth is 0 or when it already fits.
     * Otherwise it returns the longest prefix that fits maxWidth together with the suffix, plus
     * the suffix.
     */
    public static String truncateWithSuffix(String text, TextRenderer font, int maxWidth, boolean trim, String suffix)
    {
        String result = text;
        
        if (text.length() == 0 || maxWidth == 0 || font.stringWidth(text) <= maxWidth)
        {
            return result;
        }
        else
        {
            int length = text.length();
            
            // A suffix longer than the text is cut to the text's length, so "..." on a
            // two-character text becomes "..".
            if (suffix.length() > text.length())
            {
                suffix = suffix.substring(0, text.length());
            }
            
            // The character budget is whatever remains after the suffix width and may be negative,
            // in which case only the suffix survives.
            int width = maxWidth - font.stringWidth(suffix);
            StringBuffer buffer = new StringBuffer("");
            boolean addSpacer = false;
            
            // Stops before the final character, so at most length - 1 characters are kept ahead of
            // the suffix.
            for (int i = 0; i < length - 1; i++)
            {
                
                char ch = text.charAt(i);
                
                // In trim mode each run of spaces is kept as a single space, and measurement is
                // done on that collapsed form.
                if (trim)
                {
                    if (ch == ' ')
                    {
                        if (!addSpacer)
                        {
                            addSpacer = true;
                            buffer.append(' ');
                        }
                    }
                    else
                    {
                        buffer.append(ch);
                        addSpacer = false;
                    }
                }
                else
                {
                    buffer.append(ch);
                }
                
                // The character that first pushes the prefix past the budget is removed again.
                // Example: if "Hel" is too wide for "Hello", the result is "He" plus the suffix.
                if (font.stringWidth(buffer.toString()) > width)
                {
                    buffer.deleteCharAt(buffer.length() - 1);
                    break;
                }
            }
            
            buffer.append(suffix);
            
            result = buffer.toString();
            
            return result;
        }
    }
    
    /**
     * Frame bevel using the frame colour tables; width and height should be at least 6 so the edge
     * runs are not negative.
     */
    public static void drawFrame(ScreenGraphics graphics, int x, int y, int width, int height)
    {
        drawBeveledBorder(graphics, x, y, width, height, frameCorners, frameEdges, frameSides, frameBottomCorners, frameBottomEdges);
    }
    
    /**
     * Fills a rectangle column by column, blending from startColor at x to endColor at x + width,
     * and draws only the columns inside the current clip.
     */
    public static void drawHorizontalGradient(ScreenGraphics graphics, int startColor, int endColor, int x, int y, int width, int height)
    {
        int endX = x + width;
        int lineX = graphics.getClipX();
        int clipRight = lineX + graphics.getClipWidth();
        
        // Returns without drawing when the rectangle misses the clip horizontally or vertically.
        if (x < clipRight && endX > lineX)
        {
            int clipY = graphics.getClipY();
            
            if (y < graphics.getClipHeight() + clipY && y + height > clipY)
            {
                // Width in 1/256 steps, so (position << 16) / scale equals position * 256 / width,
                // the blend ratio.
                int scale = width << 8;
                int position;
                
                // When the rectangle starts left of the clip, drawing begins at the clip edge and
                // position starts at the skipped distance, so colours still line up with x.
                if (x >= lineX)
                {
                    position = 0;
                    lineX = x;
                }
                else
                {
                    position = lineX - x;
                }
                
                if (endX <= clipRight)
                {
                    clipRight = endX;
                }
                
                // The overlap checks above ensure at least one column, so do-while draws nothing
                // extra. Example: width 4 gives ratios 0, 64, 128 and 192, and the end colour
                // itself is never reached.
                do
                {
                    graphics.setColor(blendColor(startColor, endColor, (position << 16) / scale));
                    graphics.drawLine(lineX, y, lineX, y + height - 1);
                    lineX++;
                    position++;
                }
                while (lineX < clipRight);
            }
        }
    }
    
    /**
     * Fills an oval in outerColor and then an oval inset by inset pixels in innerColor, leaving a
     * ring of that thickness. The arc sizes equal the shape size, so the ends are fully rounded.
     */
    private static void drawOvalRing(ScreenGraphics graphics, int x, int y, int width, int height, int innerColor, int outerColor, int inset)
    {
        int innerWidth = width - inset * 2;
        graphics.setColor(outerColor);
        
        graphics.fillRoundRect(x, y, width, height, width, height);
        
        graphics.setColor(innerColor);
        
        int innerHeight = height - inset * 2;
        graphics.fillRoundRect(x + inset, y + inset, innerWidth, innerHeight, innerWidth, innerHeight);
    }
    
    public static void drawDoubleFrame(ScreenGraphics graphics, int x, int y, int width, int height, int tl, int tr, int br, int bl)
    {
        
        // Outer ring reaching 2 pixels beyond the rectangle on every side, filled with br and
        // ringed with bl.
        drawOvalRing(graphics, x - 2, y - 2, width + 4, height + 4, br, bl, 1);
        
        // Second ring inset by tl - 1 on each side, so tl = 1 puts it exactly on the rectangle; it
        // is filled with the fixed colour 0xFFFFFFFF and ringed with tr.
        int i = tl - 1;
        int rounding = i * 2;
        drawOvalRing(graphics, x + i, y + i, width - rounding, height - rounding, 0xFFFFFFFF, tr, 1);
    }
    
    /**
     * Paints a 3-pixel bevel: 3x3 corner patches, three rows along the top and bottom between
     * them, and three gradient columns down each side. Each null table falls back to its frame
     * counterpart.
     */
    public static void drawBeveledBorder(ScreenGraphics graphics, int x, int y, int width, int height, int[][] cornerColors, int[] edgeColors, int[][] cornerEdges, int[][] innerCorners, int[] innerEdges)
    {
        
        if (cornerColors == null)
        {
            cornerColors = frameCorners;
        }
        
        if (edgeColors == null)
        {
            edgeColors = frameEdges;
        }
        
        if (cornerEdges == null)
        {
            cornerEdges = frameSides;
        }
        
        if (innerCorners == null)
        {
            innerCorners = frameBottomCorners;
        }
        
        if (innerEdges == null)
        {
            innerEdges = frameBottomEdges;
        }
        
        int i;
        int j;
        
        // For each row i, the top corners use cornerColors[i] and the bottom corners use
        // innerCorners[i].
        for (i = 0; i < 3; i++)
        {
            for (j = 0; j < 3; j++)
            {
                graphics.setColor(cornerColors[i][j]);
                graphics.fillRect(x + j, y + i, 1, 1);
                // Column j counted from the right edge, which is what mirrors the right corners.
                graphics.fillRect((x + width) - (j + 1), y + i, 1, 1);
                graphics.setColor(innerCorners[i][j]);
                graphics.fillRect(x + j, (y + i) + (height - 3), 1, 1);
                graphics.fillRect((x + width) - (j + 1), (y + i) + (height - 3), 1, 1);
            }
            
            graphics.setColor(edgeColors[i]);
            // Edge rows start at x + 3 and run width - 6, meeting the corner patches exactly.
            graphics.fillRect(x + 3, y + i, width - 6, 1);
            graphics.setColor(innerEdges[i]);
            graphics.fillRect(x + 3, (y + i) + (height - 3), width - 6, 1);
        }
        
        // Side columns cover only the middle height - 6 rows; the corners already painted the top
        // 3 and bottom 3.
        for (j = 0; j < 3; j++)
        {
            drawVerticalGradient(graphics, cornerEdges[j][0], cornerEdges[j][1], x + j, y + 3, 1, height - 6);
            drawVerticalGradient(graphics, cornerEdges[j][0], cornerEdges[j][1], (x + width) - (j + 1), y + 3, 1, height - 6);
        }
    }
    
    /**
     * Draws a square of size + 1 pixels from x, y: a diagonal grey shading, an optional check mark
     * and a two-colour border.
     */
    public static void drawDial(ScreenGraphics graphics, int x, int y, int size, boolean showTicks, boolean focused)
    {
        
        graphics.setColor(0xFFFFFFFF);
        graphics.fillRect(x, y, size, size);
        
        // Runs through size * 3 / 2 anti-diagonals, each coloured with a grey level computed from
        // i and copied into all three channels.
        for (int i = 0, j = (size * 3) / 2; i < j; i++)
        {
            int value = i * 0x21 / j - 16776994 & 0xFF;
            graphics.setColor(value | (value << 16 | value << 8));
            int x3;
            int y3;
            
            // Up to i = size each line runs from (x, y + i) to (x + i, y); after that it is
            // clipped to the square, running from (x + i - size, y + size) to (x + size, y + i -
            // size).
            if (i > size)
            {
                x3 = i - size;
            }
            else
            {
                x3 = 0;
            }
            
            if (i > size)
            {
                y3 = size;
            }
            else
            {
                y3 = i;
            }
            
            graphics.drawLine(x + x3, y + y3, y3 + x, x3 + y);
        }
        
        // The check colour depends on focused.
        if (showTicks)
        {
            int ticks = 0xFF8C8C8C;
            
            if (focused)
            {
                ticks = 0xFF3B63A3;
            }
            
            graphics.setColor(ticks);
            int step = 1;
            
            // Squares of 20 or more get a 2-pixel inset for the check mark instead of 1.
            if (size >= 20)
            {
                step = 2;
            }
            
            // The stroke is drawn at vertical offsets from -size/6 to size/6, which thickens it.
            // Example: size 18 gives offsets -3 to 3, seven strokes in all.
            for (int i = 0, j = size / 6; i <= j; i++)
            {
                drawCheckStroke(graphics, x + step, y + step, size - (step * 2) - 1, i);
                
                if (i > 0)
                {
                    drawCheckStroke(graphics, x + step, y + step, size - (step * 2) - 1, -i);
                }
            }
        }
        
        // The bottom and right edges use one colour and the top and left another. The top and left
        // are drawn last, so they own the shared corner pixels.
        int border = 0xFFB3B3B3;
        
        graphics.setColor(border);
        graphics.drawLine(x, y + size, x + size, (y + size));
        graphics.drawLine((x + size), y, (x + size), (y + size));
        border = 0xFF808080;
        graphics.setColor(border);
        graphics.drawLine(x, y, (x + size), y);
        graphics.drawLine(x, y, x, (y + size));
    }
    
    /**
     * Frame-and-gradient box sized to the widget's current width and height.
     */
    public static void drawBox(ScreenGraphics graphics, int x, int y, Widget widget)
    {
        drawBoxWithShadow(graphics, x, y, widget.width, widget.height);
    }
    
    public static void setSharedText(String text)
    {
        sharedText = text;
    }
    
    /**
     * Removes one trailing space only; when parseChildren is the builder there is never more than
     * one, because it collapses space runs.
     */
    public static void trimTrailingSpace(StringBuffer sb)
    {
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
        {
            sb.setLength(sb.length() - 1);
        }
    }
    
    /**
     * Stable insertion sort of v in ascending key order. keys must hold at least v.size() entries,
     * and each swap moves a key together with its element, so the two lists stay aligned.
     */
    public static void sortByLongKey(Vector v, LongList keys)
    {
        if (v.size() < 2)
        {
            return;
        }
        int i = 1;
        do
        {
            // Saves element and key before shifting, because the shifts overwrite slot i.
            Object key = v.elementAt(i);
            long keyValue = keys.get(i);
            int j = i - 1;
            
            // Strict > keeps equal keys in their original order, which is what makes the sort
            // stable.
            while (j >= 0 && keys.get(j) > keyValue)
            {
                v.setElementAt(v.elementAt(j), j + 1);
                keys.set(keys.get(j), j + 1);
                j--;
            }
            
            // Writes back only when the element actually moved.
            if (i != j + 1)
            {
                v.setElementAt(key, j + 1);
                keys.set(keyValue, j + 1);
            }
            
        }
        while (++i < v.size());
    }
    
    /**
     * Same stable insertion sort, ordered by the comparator; only a result greater than 0 counts
     * as out of order.
     */
    public static void sortByComparator(Vector v, Comparator2 comparator)
    {
        if (v.size() < 2)
        {
            return;
        }
        int i = 1;
        do
        {
            int j = i - 1;
            Object key = v.elementAt(i);
            
            while (j >= 0 && comparator.compare(v.elementAt(j), key) > 0)
            {
                v.setElementAt(v.elementAt(j), j + 1);
                j--;
            }
            
            if (i != j + 1)
            {
                v.setElementAt(key, j + 1);
            }
        }
        while (++i < v.size());
    }
    
    /**
     * Wraps text into lines of at most width pixels, with the first line narrowed by
     * firstLineWidth when that is positive. Lines beyond maxLines are merged into the last line
     * and truncated, and with collapseWhitespace each line is trimmed of leading and trailing
     * spaces.
     */
    public static String[] wrapText(int width, int maxLines, TextRenderer font, String text, int firstLineWidth, boolean collapseWhitespace)
    {
        // Empty text yields one empty line rather than an empty array.
        if (text.length() == 0)
        {
            return new String[]
            {
                text
            };
        }
        
        String[] lines;
        
        if (firstLineWidth > 0)
        {
            String[] remaining;
            String[] firstLines;
            String firstLine;
            int minLineWidth;
            // minLineWidth is the width of the first word, or of the whole text when it has no
            // space or starts with one, raised to the widest single character.
            int firstSpace = text.indexOf(' ');
            
            if (firstSpace > 0)
            {
                minLineWidth = font.stringWidth(text.substring(0, firstSpace));
            }
            else
            {
                minLineWidth = font.stringWidth(text);
            }
            
            for (int i = 0; i < text.length(); i++)
            {
                minLineWidth = Math.max(minLineWidth, font.charWidth(text.charAt(i)));
            }
            
            // When the narrowed first line cannot hold that much, the first line is left empty and
            // all text flows on full-width lines.
            if (width - firstLineWidth > minLineWidth && (firstLines = wrapLines(font, text, width - firstLineWidth, 1, true)).length > 0)
            {
                firstLine = firstLines[0];
            }
            else
            {
                firstLine = "";
            }
            
            // The rest is cut off by the first line's length, so the first wrapped line must be a
            // leading substring of text.
            remaining =
                wrapLines(font, text.substring(firstLine.length()), width, Integer.MAX_VALUE, true);
            
            lines = new String[remaining.length + 1];
            lines[0] = firstLine;
            System.arraycopy(remaining, 0, lines, 1, remaining.length);
        }
        else
        {
            // -1 is passed as the line limit here, unlike the Integer.MAX_VALUE used in the
            // narrowed case.
            lines = wrapLines(font, text, width, -1, true);
        }
        
        String[] result;
        
        if (lines.length > maxLines)
        {
            result = new String[maxLines];
            System.arraycopy(lines, 0, result, 0, maxLines - 1);
            result[maxLines - 1] = truncate(new StringBuffer().append(lines[maxLines - 1]).append(" ").append(lines[maxLines]).toString(), font, width, false);
        }
        else
        {
            result = lines;
        }
        
        if (collapseWhitespace)
        {
            for (int i = 0; i < result.length; i++)
            {
                String s = result[i];
                
                if (s != null && !s.equals(""))
                {
                    int length = s.length();
                    
                    int start = 0;
                    
                    // start counts leading spaces; a line made only of spaces becomes "".
                    for (int j = 0; j < length && s.charAt(j) == ' ';
                        j++)
                    {
                        start++;
                    }
                    
                    // Example: "  ab " gives start 2 and end 4, so the line becomes "ab".
                    if (start != length)
                    {
                        for (int j = length - 1; j >= 0 && s.charAt(j) == ' ';
                            j--)
                        {
                            length--;
                        }
                        
                        s = s.substring(start, length);
                    }
                    else
                    {
                        s = "";
                    }
                }
                
                result[i] = s;
            }
        }
        
        return result;
    }
    
    /**
     * Delegates to TextLayout.wrapText with null for its fifth argument.
     */
    private static String[] wrapLines(TextRenderer font, String text, int width, int maxLines, boolean lastIfEmpty)
    {
        return TextLayout.wrapText(font, text, width, maxLines, null, lastIfEmpty);
    }
    
    public static void setBevelColors(int light, int dark)
    {
        bevelLightColor = light;
        bevelDarkColor = dark;
    }
    
    // Mixes two RGB colours; ratio runs from 0 (start colour) to 256 (end colour).
    private static int blendColor(int startColor, int endColor, int ratio)
    {
        // The blue product stays below 2^16, so shifting leaves just the blended byte. The red
        // product can reach bit 31, and the unsigned shift keeps it positive before masking. The
        // result carries no alpha byte. Example: ratio 128 between red values 0x00 and 0xFF gives
        // 0x7F.
        int inverse = 256 - ratio;
        return inverse * (startColor & 0xFF) + (endColor & 0xFF) * ratio >>> 8
            | ((startColor & 0xFF0000) * inverse + (endColor & 0xFF0000) * ratio >>> 8 & 0xFF0000
                | (startColor & 0xFF00) * inverse + (endColor & 0xFF00) * ratio >>> 8 & 0xFF00);
    }
    
    /**
     * Same bevel as drawFrame, using the sunken colour tables.
     */
    public static void drawSunkenBorder(ScreenGraphics screengraphics, int ix, int iy, int iw, int ih)
    {
        drawBeveledBorder(screengraphics, ix, iy, iw, ih, sunkenCorners, sunkenEdges, sunkenSides, sunkenBottomCorners, sunkenBottomEdges);
    }
    
    /**
     * Vertical counterpart of drawHorizontalGradient: one row per pixel from the clipped top edge,
     * with the blend ratio equal to position * 256 / height.
     */
    public static void drawVerticalGradient(ScreenGraphics graphics, int startColor, int endColor, int x, int y, int width, int height)
    {
        int lineY = graphics.getClipY();
        int clipBottom = lineY + graphics.getClipHeight();
        int endY = y + height;
        
        if (y < clipBottom && endY > lineY)
        {
            int clipX = graphics.getClipX();
            
            if (x < graphics.getClipWidth() + clipX && x + width > clipX)
            {
                int scale = height << 8;
                int position;
                
                if (y >= lineY)
                {
                    position = 0;
                    lineY = y;
                }
                else
                {
                    position = lineY - y;
                }
                
                if (endY <= clipBottom)
                {
                    clipBottom = endY;
                }
                
                do
                {
                    graphics.setColor(blendColor(startColor, endColor, (position << 16) / scale));
                    graphics.drawLine(x, lineY, x + width - 1, lineY);
                    position++;
                    lineY++;
                }
                while (lineY < clipBottom);
            }
        }
    }
    
    /**
     * Frame plus a gradient fill inside its 3-pixel bevel, using the shared bevel colours.
     */
    public static void drawBoxWithShadow(ScreenGraphics graphics, int x, int y, int width, int height)
    {
        drawFrame(graphics, x, y, width, height);
        drawVerticalGradient(graphics, bevelLightColor, bevelDarkColor, x + 3, y + 3, width - 6, height - 6);
    }
    
    /**
     * One ring at the given rectangle in one colour and two rings in a second colour at 1 and 2
     * pixels outward.
     */
    public static void drawFocusRing(ScreenGraphics graphics, int x, int y, int width, int height)
    {
        graphics.setColor(0xFF5691F0);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(0xFF81ACF0);
        graphics.drawRect(x - 1, y - 1, width + 2, height + 2);
        graphics.setColor(0xFF81ACF0);
        graphics.drawRect(x - 2, y - 2, width + 4, height + 4);
    }
    
    /**
     * Eight fractional bits: 3 becomes 768.
     */
    public static int toFixedPoint(int i)
    {
        return i << 8;
    }
    
    /**
     * Fills the inset area, outlines it, then fills one-pixel strips along each outer edge
     * stopping 2 pixels short of the corners, so the corner pixels stay unpainted.
     */
    public static void drawOutlineRect(ScreenGraphics graphics, int x, int y, int width, int height)
    {
        graphics.fillRect((x + 1), (y + 1), width - 2, (height - 2));
        graphics.drawRect((x + 1), (y + 1), width - 3, (height - 3));
        graphics.fillRect(x, (y + 2), 1, (height - 4));
        graphics.fillRect((x + width - 1), (y + 2), 1, (height - 4));
        graphics.fillRect((x + 2), y, (width - 4), 1);
        graphics.fillRect((x + 2), (y + height - 1), (width - 4), 1);
    }
    
    /**
     * Arithmetic shift rounds toward negative infinity: 896 gives 3 and -1 gives -1.
     */
    public static int fromFixedPoint(int fixed)
    {
        return fixed >> 8;
    }
    
    /**
     * Outline-only form of drawOutlineRect: the inset rectangle and four edge strips with the
     * corners left open.
     */
    public static void drawCornerMarks(ScreenGraphics screengraphics, int ix, int iy, int iw, int ih)
    {
        screengraphics.drawRect(ix + 1, iy + 1, iw - 3, ih - 3);
        screengraphics.fillRect(ix, iy + 2, 1, ih - 4);
        screengraphics.fillRect(ix + iw - 1, iy + 2, 1, ih - 4);
        screengraphics.fillRect(ix + 2, iy, iw - 4, 1);
        screengraphics.fillRect(ix + 2, iy + ih - 1, iw - 4, 1);
    }
    
    /**
     * Draws one check mark as two lines from a shared vertex, moved up by offset pixels.
     */
    private static void drawCheckStroke(ScreenGraphics graphics, int x, int y, int size, int offset)
    {
        // Negative fractions keep the mark above the bottom edge. Example with x = y = 0, size 12
        // and offset 0: vertex (5, 9), long arm to (11, 3), short arm to (2, 6).
        int quarter = -size / 4;
        int eighth = -size / 8;
        int base0 = x;
        int base1 = y + size;
        int midX = base0 + size / 2;
        int midY = base1 + quarter - offset;
        int endX0 = midX + eighth;
        int endY0 = midY;
        int endX1 = x + size / 4 + eighth;
        int endY1 = y + size * 3 / 4 + quarter - offset;
        int endX2 = base0 + size + eighth;
        int endY2 = y + size / 2 + quarter - offset;
        graphics.drawLine(endX0, endY0, endX2, endY2);
        graphics.drawLine(endX0, endY0, endX1, endY1);
    }
    
    /**
     * Measures on first use only; later calls return the cached value whatever width they pass,
     * until reset clears measured.
     */
    public final int getMinWidth(int width)
    {
        if (!measured)
        {
            measure(width);
        }
        
        return minWidth;
    }
    
    /**
     * Aligns children startIndex up to endIndex - 1 as one finished line, using the line box's
     * horizontal alignment offset and vertical offset for each child's height.
     */
    public final void alignItems(int startIndex, int endIndex, LineBox lineBox)
    {
        int lineHeight = lineBox.lineHeight;
        int xOffset = lineBox.getAlignOffset(lineBox.getAvailableWidth(lineHeight));
        
        for (int i = startIndex; i < endIndex; i++)
        {
            Widget child = getChild(i);
            
            // Text spanning several lines handles its own per-line spacing, because one shift
            // cannot align all of its lines.
            if (child instanceof WrappedText2
                && ((WrappedText2) child).getLineCount() > 1)
            {
                ((WrappedText2) child).applySpacing(xOffset, lineHeight, lineBox);
            }
            else
            {
                child.setX(child.posX + xOffset);
                child.setY(lineBox.getVerticalOffset(lineHeight - child.height) + child.posY);
            }
        }
    }
    
    /**
     * Lays out children2 inside availableWidth and sizes this box. targetLine is the parent's
     * line, which is advanced past this box, or null when the box stands alone. stableWidth asks
     * for an explicit or shrink-to-fit width instead of filling the space.
     */
    public void layout(int availableWidth, LineBox targetLine, boolean stableWidth)
    {
        laidOut = true;
        this.availableWidth = availableWidth;
        // Children are removed and re-added on every pass, so children2 stays the only lasting
        // list.
        removeAllChildren();
        Style style = element.style;
        int displayType = style.getKeyword(5);
        marginLeft = style.resolveLength(41, this.availableWidth);
        marginRight = style.resolveLength(39, this.availableWidth);
        int spaceBefore = style.resolveLength(38, this.availableWidth);
        int spaceAfter = style.resolveLength(40, this.availableWidth);
        int tlBorder = style.resolveLength(27, this.availableWidth);
        int trBorder = style.resolveLength(24, this.availableWidth);
        int brBorder = style.resolveLength(26, this.availableWidth);
        int blBorder = style.resolveLength(25, this.availableWidth);
        int tlPadding = style.resolveLength(46, this.availableWidth);
        int trPadding = style.resolveLength(43, this.availableWidth);
        // Each content inset is margin plus border plus padding on that side; the top, for
        // example, is the values of 38, 24 and 43.
        int contentTop = spaceBefore + trBorder + trPadding;
        int brPadding = style.resolveLength(45, this.availableWidth);
        int contentBottom = spaceAfter + brBorder + brPadding;
        LayoutBox previousBlock = null;
        int blPadding = style.resolveLength(44, this.availableWidth);
        int contentLeft = marginLeft + tlBorder + tlPadding;
        int contentRight = marginRight + blBorder + blPadding;
        
        // Filling mode: with 52 set and display not 1214, the leftover width goes to the margins.
        // Example: 300 available, 52 resolving to 200 and sides of 10 each leave 80; when 41 and
        // 39 are both 1001 that is 40 per side.
        if (!stableWidth)
        {
            if (displayType != 1214 && style.isSet(52, true))
            {
                int autoWidth = this.availableWidth - style.resolveLength(52, this.availableWidth) - contentLeft - contentRight;
                
                if (style.getKeyword(41) == 1001)
                {
                    if (style.getKeyword(39) == 1001)
                    {
                        int half = autoWidth / 2;
                        marginLeft = half;
                        marginRight = half;
                        contentLeft += marginLeft;
                        contentRight += marginRight;
                    }
                    else
                    {
                        marginLeft = autoWidth;
                        contentLeft += marginLeft;
                    }
                }
                else
                {
                    contentRight += autoWidth;
                    marginRight = autoWidth + marginRight;
                }
            }
        }
        else
        {
            // The parameter is reassigned here while the field keeps the incoming width, so later
            // percentages still resolve against the parent's width.
            if (style.isSet(52, true))
            {
                availableWidth = style.resolveLength(52, availableWidth) + contentLeft + contentRight;
            }
            else
            {
                // Shrink-to-fit: the box takes no more than its widest content, as cached by
                // measure.
                availableWidth = Math.min(availableWidth, getMaxWidth(this.availableWidth));
            }
        }
        
        outerWidth = availableWidth;
        boolean fixedHeight = hasFixedHeight();
        if (fixedHeight)
        {
            // Fixed height resolves 36 against the parent's current height, which assumes a parent
            // is attached.
            outerHeight = style.resolveLength(36, parent.height) +
                contentTop + contentBottom;
        }
        
        if (image != null)
        {
            boolean flag2 = style.isSet(52, true);
            
            if (fixedHeight && flag2)
            {
                int newWidth = style.resolveLength(52, this.availableWidth);
                int newHeight = style.resolveLength(36, parent.height);
                
                // Resamples only when the requested size differs; otherwise the cached bitmap is
                // used as it is.
                if (newWidth != image.width() || newHeight != image.height())
                {
                    image =
                        TileRenderer.resampleBitmap(image, 0, 0, image.width(), image.height(), newWidth, newHeight, 3);
                }
                
                outerWidth = contentRight + (newWidth + contentLeft);
            }
            else
            {
                // Without both dimensions fixed, the image's natural size sets the box size.
                outerWidth = contentRight + (image.width() + contentLeft);
                outerHeight = image.height() + contentTop + contentBottom;
            }
            
            setWidth(outerWidth);
            setHeight(outerHeight);
            
            if (targetLine != null)
            {
                targetLine.advance(outerHeight);
            }
        }
        else
        {
            int childIndex = 0;
            int lineStart = 0;
            // textState is carried from one text run to the next and reset to -1 after any box
            // child, so text does not continue across boxes.
            int textState = -1;
            int innerWidth = availableWidth - contentLeft - contentRight;
            // childIndex is where the next in-flow child is inserted among the widget children,
            // and lineStart is the index of the first child on the current line.
            LineBox line = new LineBox(innerWidth, style, targetLine, contentLeft, contentTop);
            
            for (int index = 0; index < children2.size(); index++)
            {
                Widget child = (Widget) children2.elementAt(index);
                int childWidth;
                Style childStyle;
                int childPosition;
                
                if (child instanceof WrappedText2)
                {
                    WrappedText2 wrappedText = (WrappedText2) child;
                    
                    insertChild(wrappedText, childIndex);
                    childStyle = wrappedText.host.style;
                    childPosition = childStyle.getKeyword(47);
                    wrappedText.setX(contentLeft);
                    wrappedText.setY(line.y + contentTop);
                    wrappedText.setWidth(innerWidth);
                    // The text run wraps itself onto line, advancing it, and returns the state
                    // passed to the next run.
                    textState = wrappedText.layout(index, line, textState, lineStart, childIndex);
                    
                    // After multi-line text, the current line starts at this run.
                    if (wrappedText.getLineCount() > 1)
                    {
                        lineStart = childIndex;
                    }
                    
                    childIndex++;
                    childWidth = wrappedText.width;
                }
                else
                {
                    LayoutBox childLayout = (LayoutBox) child;
                    childStyle = childLayout.element.style;
                    int childDisplay = childStyle.getKeyword(5);
                    childPosition = childStyle.getKeyword(47);
                    int childFloat = childStyle.getKeyword(35);
                    
                    // Child kinds in order: position 1100 or 1105 is placed against this box's
                    // edges, float 37 or 48 floats, display 1202 or 1205 stacks as a block, and
                    // anything else sits in the line like a word.
                    if (childPosition != 1100 && childPosition != 1105)
                    {
                        if (childFloat != 37 && childFloat != 48)
                        {
                            if (childDisplay == 1202 || childDisplay == 1205)
                            {
                                // A pending line is aligned and closed before a block starts.
                                if (line.lineHeight > 0)
                                {
                                    if (lineStart != childIndex)
                                    {
                                        alignItems(lineStart, childIndex, line);
                                    }
                                    
                                    line.advance(line.lineHeight);
                                    previousBlock = null;
                                }
                                
                                // Position 1117 blocks are appended at the end of the children,
                                // leaving childIndex unchanged; the others are inserted in order
                                // and the next line starts after them.
                                if (childPosition == 1117)
                                {
                                    addChild(childLayout);
                                    lineStart = childIndex;
                                }
                                else
                                {
                                    lineStart = childIndex + 1;
                                    insertChild(childLayout, childIndex);
                                }
                                
                                // When clearing floats moved the line down, that gap replaces
                                // margin collapsing.
                                if (line.clearFloats(childStyle.getKeyword(33)))
                                {
                                    previousBlock = null;
                                }
                                
                                // Collapse the previous block's bottom margin with this block's top margin.
                                if (previousBlock != null)
                                {
                                    int previousBottom =
                                        previousBlock.element.style.resolveLength(40, availableWidth);
                                    int currentTop =
                                        childStyle.resolveLength(38, availableWidth);
                                    
                                    if (previousBottom >= 0)
                                    {
                                        if (currentTop >= 0)
                                        {
                                            // Both margins were added in full, so backing up by
                                            // the smaller one leaves only the larger. Example: 20
                                            // below and 12 above leave a gap of 20.
                                            line.advance(-Math.min(previousBottom, currentTop));
                                        }
                                        else
                                        {
                                            line.advance(-currentTop);
                                        }
                                    }
                                    else if (currentTop < 0)
                                    {
                                        line.advance(-(previousBottom + currentTop));
                                    }
                                    else
                                    {
                                        line.advance(-previousBottom);
                                    }
                                }
                                
                                int top = line.y + contentTop;
                                // The child advances line itself past its own height, since line
                                // is passed as its target.
                                childLayout.layout(innerWidth, line, false);
                                childLayout.setX(contentLeft - childLayout.offsetX);
                                childLayout.setY(top - childLayout.offsetY);
                                previousBlock = childLayout;
                                // Resets childIndex to the next insertion point, which for an
                                // appended 1117 block stays where it was.
                                childIndex = lineStart;
                            }
                            else
                            {
                                insertChild(childLayout, childIndex);
                                // Laid out on its own; it shrinks to fit unless its display is
                                // 1206.
                                childLayout.layout(innerWidth, null, childDisplay != 1206);
                                
                                // When the box does not fit beside what the line already holds,
                                // the line is finished and the box opens a new one whose height is
                                // the box's height.
                                if (line.getAvailableWidth(childLayout.outerHeight) < childLayout.outerWidth)
                                {
                                    alignItems(lineStart, childIndex, line);
                                    line.advance(line.lineHeight);
                                    line.placeBox(childLayout.outerWidth, childLayout.outerHeight, 0, 0);
                                    line.advance(line.bottom - line.y);
                                    line.lineHeight = childLayout.outerHeight;
                                    lineStart = childIndex;
                                }
                                else
                                {
                                    line.placeBox(childLayout.outerWidth, childLayout.outerHeight, 0, 0);
                                }
                                
                                childLayout.setX((line.x + contentLeft) -
                                    childLayout.offsetX);
                                childLayout.setY((line.y + contentTop) -
                                    childLayout.offsetY);
                                childIndex++;
                                previousBlock = null;
                            }
                        }
                        else
                        {
                            // Floats are appended rather than inserted, so they are never part of
                            // an aligned line; they shrink to fit and are placed by float side and
                            // clear keyword.
                            addChild(childLayout);
                            childLayout.layout(innerWidth, null, true);
                            line.placeBox(childLayout.outerWidth, childLayout.outerHeight, childFloat, childStyle.getKeyword(33));
                            childLayout.setX(line.x + contentLeft - childLayout.offsetX);
                            childLayout.setY(line.bottom + contentTop - childLayout.offsetY);
                        }
                    }
                    else
                    {
                        // Positioned child, measured against this box's border edges and
                        // outerWidth.
                        addChild(childLayout);
                        childLayout.layout(innerWidth, null, true);
                        int leftEdge = marginLeft + tlBorder;
                        int rightEdge = marginRight + blBorder;
                        int boxWidth = outerWidth - leftEdge - rightEdge;
                        int topEdge = spaceBefore + trBorder;
                        int bottomEdge = spaceAfter + brBorder;
                        
                        // With 48 equal to 1001 the child is placed from the left, by 37 unless
                        // that is also 1001; otherwise its right edge sits the distance of 48 in
                        // from the right.
                        if (childStyle.getKeyword(48) == 1001)
                        {
                            if (childStyle.getKeyword(37) != 1001)
                            {
                                childLayout.setX(leftEdge + childStyle.resolveLength(37, boxWidth) -
                                    childLayout.offsetX);
                            }
                            else
                            {
                                childLayout.setX(leftEdge - childLayout.offsetX);
                            }
                        }
                        else
                        {
                            childLayout.setX(outerWidth - childLayout.offsetX - rightEdge -
                                childLayout.outerWidth - childStyle.resolveLength(48, boxWidth));
                        }
                        
                        // Vertical placement uses 50 from the top, else 32 from the bottom. When
                        // both are 1001, the child stays where the flow currently is. Percentages
                        // here resolve against the widget's current height.
                        if (childStyle.getKeyword(50) == 1001)
                        {
                            if (childStyle.getKeyword(32) != 1001)
                            {
                                childLayout.setY(topEdge - childLayout.offsetY +
                                    outerHeight -
                                    childStyle.resolveLength(32, height - topEdge - bottomEdge));
                            }
                            else
                            {
                                childLayout.setY(line.y + contentTop -
                                    childLayout.offsetY);
                            }
                        }
                        else
                        {
                            childLayout.setY(topEdge - childLayout.offsetY +
                                childStyle.resolveLength(50, height - topEdge - bottomEdge));
                        }
                    }
                    
                    childWidth = childLayout.outerWidth;
                    textState = -1;
                }
                
                // Position 1117 only offsets the child from where the flow put it: by 48 from the
                // right when set, else by 37, and by 50 downward.
                if (childPosition == 1117)
                {
                    if (childStyle.isSet(48, true))
                    {
                        child.setX(child.posX + outerWidth - childWidth -
                            childStyle.resolveLength(48, width));
                    }
                    else
                    {
                        child.setX(child.posX +
                            childStyle.resolveLength(37, width));
                    }
                    
                    child.setY(child.posY +
                        childStyle.resolveLength(50, height));
                }
            }
            
            // The last line is aligned only if it holds children and has height.
            if (lineStart != childIndex && line.lineHeight != 0)
            {
                alignItems(lineStart, childIndex, line);
            }
            
            line.advance(line.lineHeight);
            
            // A standalone box, one with no parent line, clears all floats so its height covers
            // them.
            if (targetLine == null)
            {
                line.clearFloats(1102);
            }
            
            if (!fixedHeight)
            {
                outerHeight = line.y + contentTop + contentBottom;
            }
            
            if (targetLine != null)
            {
                // The parent line is told the content height first and then advanced by the
                // remainder, so in total it moves by the part of outerHeight below contentTop.
                targetLine.reserveHeight(line.y);
                targetLine.advance(outerHeight - line.y - contentTop);
            }
            
            int finalWidth = outerWidth;
            int availWidthv = outerHeight;
            Style style2 = element.style;
            int alignValue = 0;
            int availHeight = 0;
            
            // Unless this is the page itself or keyword 42 is 1003, the box grows to cover
            // overflowing children. availHeight and alignValue hold the smallest x and y (never
            // above 0), and finalWidth and availWidthv hold the largest right and bottom edges.
            if (!(this instanceof HtmlPage) && style2.getKeyword(42) != 1003)
            {
                for (int k3 = 0; k3 < getChildCount(); k3++)
                {
                    Widget widget = getChild(k3);
                    availHeight = Math.min(availHeight, widget.posX);
                    alignValue = Math.min(alignValue, widget.posY);
                    finalWidth = Math.max(finalWidth, widget.posX + widget.width);
                    availWidthv = Math.max(availWidthv, widget.height + widget.posY);
                }
                
                offsetX = -availHeight;
                offsetY = -alignValue;
                
                // Negative positions are shifted away. Example: a child at x -6 gives offsetX 6;
                // every child moves right 6 and the box moves left 6, so nothing moves on screen.
                if (availHeight < 0 || alignValue < 0)
                {
                    for (int k3 = 0; k3 < getChildCount(); k3++)
                    {
                        Widget widget1 = getChild(k3);
                        widget1.setX(widget1.posX - availHeight);
                        widget1.setY(widget1.posY - alignValue);
                    }
                }
            }
            
            setBoundsIfChanged(posX - offsetX, posY - offsetY,
                finalWidth - availHeight, availWidthv - alignValue);
        }
    }
    
    /**
     * Converts the element's DOM children into children2. Text is buffered with whitespace
     * collapsed, inline elements are flattened into the same list by recursion, and block, table
     * and form elements become their own components. aflag is updated as it goes.
     */
    public final void parseChildren(HtmlElement htmlelement, boolean aflag[])
    {
        Style style = htmlelement.style;
        StringBuffer buffer = new StringBuffer();
        boolean blockElement = style.isBlock(true);
        // Only inline content continues the previous text state; a block starts fresh.
        boolean endsWithText = aflag[1] && !blockElement;
        boolean keepWhitespace = style.getKeyword(16) == 1114;
        
        for (int i = 0; i < htmlelement.getChildCount(); i++)
        {
            switch (htmlelement.getChildType(i))
            {
            case 1:
            {
                HtmlElement child = htmlelement.getChild(i);
                
                if ("br".equals(child.tagName))
                {
                    // A line break drops the space before it and resets the state, so spaces after
                    // it are collapsed away.
                    trimTrailingSpace(buffer);
                    buffer.append("\n");
                    endsWithText = false;
                    break;
                }
                
                boolean showsBlock = child.style.isBlock(true) || "li".equals(child.tagName);
                
                // Spaces before a block or list item are dropped unless whitespace is kept.
                if (!keepWhitespace && showsBlock)
                {
                    trimTrailingSpace(buffer);
                }
                
                // Buffered text is flushed as one run before the child; the run takes the pending
                // focus flag and consumes it.
                if (buffer.length() > 0)
                {
                    WrappedText2 wrappedText = new WrappedText2(htmlelement, buffer.toString(), aflag[0]);
                    aflag[0] = false;
                    children2.addElement(wrappedText);
                    endsWithText = buffer.charAt(buffer.length() - 1) > ' ';
                    buffer.setLength(0);
                }
                
                aflag[1] = endsWithText;
                HtmlElement htmlelement1 = htmlelement.getChild(i);
                boolean wasFocusable = aflag[0];
                boolean flag3 = htmlelement1.isFocusable();
                // The pending focus flag also turns on for a focusable child, so the first
                // component made for it becomes a root.
                aflag[0] |= flag3;
                Style style3 = htmlelement1.style;
                String s3 = htmlelement1.tagName;
                int prevCount = children2.size();
                
                int layoutMode = style3.getKeyword(5);
                // Display 0 creates nothing for the child, though its anchor and access key are
                // still registered below.
                if (layoutMode != 0)
                    if ((layoutMode == 1206 || layoutMode == 1207)
                            || "table".equals(htmlelement1.tagName))
                        children2.addElement(new TableLayout(htmlelement1));
                    else if (!s3.equals("input"))
                        if (("select".equals(s3) && !htmlelement1.hasAttribute("multiple")) || "option".equals(s3) || "textarea".equals(s3)) {
                            FormInputElement formElement = new FormInputElement(htmlelement1);
                            children2.addElement(formElement);
                        }
                        else if (style3.isBlock(false))
                            children2.addElement(new LayoutBox(htmlelement1, aflag));
                        else
                            parseChildren(htmlelement1, aflag);
                    else if (!"hidden".equals(htmlelement1.getAttribute("type")))
                        children2.addElement(new FormInputElement(htmlelement1));
                String anchorName;
                if ((anchorName = htmlelement1.getAttribute("id")) == null)
                    anchorName = htmlelement1.getAttribute("name");
                // The anchor maps to the first component created for this child; when none was
                // created it maps to the last existing one, or to this box when the list is empty.
                if (anchorName != null)
                    htmlelement1.page.namedComponents.put(anchorName, children2.size() != 0 ? children2.elementAt(Math.min(children2.size() - 1, prevCount)) : this);
                String accessKey = htmlelement1.getAttribute("accesskey");
                // Only single-character access keys are registered.
                if (accessKey != null && accessKey.length() == 1)
                    htmlelement1.page.accessKeys.put(new Character(accessKey.charAt(0)), htmlelement1);
                // The focus flag stays on only when the child was focusable and the flag was
                // already on before it.
                aflag[0] = flag3 && wasFocusable;
                if (aflag[1] && !showsBlock)
                    endsWithText = true;
                else
                    endsWithText = false;
                break;
            }

            case 2:
            if (!keepWhitespace) {
                String s1 = htmlelement.getText(i);
                if (s1 != null) {
                    // Collapsing: carriage returns are dropped and each run of characters at or
                    // below space becomes one space, skipped entirely when no text precedes it.
                    // Example: after a block, "  a\n\tb " becomes "a b ".
                    boolean lastWasSpace = !endsWithText;
                    for (int j2 = 0; j2 < s1.length(); j2++) {
                        char c1 = s1.charAt(j2);
                        if (c1 != '\r')
                            if (c1 <= ' ') {
                                if (!lastWasSpace) {
                                    lastWasSpace = true;
                                    buffer.append(' ');
                                }
                            } else {
                                buffer.append(c1);
                                lastWasSpace = false;
                            }
                    }
                }
                if (buffer.length() > 0)
                    endsWithText = buffer.charAt(buffer.length() - 1) > ' ';
                break;
            }
            // With whitespace kept, the raw text is appended unchanged.
            buffer.append(htmlelement.getText(i));
            break;

            default:
                break;
            }
        }
        
        // A block never ends with a space.
        if (blockElement)
        {
            trimTrailingSpace(buffer);
        }
        
        if (buffer.length() > 0)
        {
            WrappedText2 wrappedText =
                new WrappedText2(htmlelement, buffer.toString(), aflag[0]);
            children2.addElement(wrappedText);
            aflag[0] = false;
            
            if (!blockElement && buffer.charAt(buffer.length() - 1) > ' ')
            {
                endsWithText = true;
            }
            else
            {
                endsWithText = false;
            }
        }
        
        // Reports to the caller whether this element's content ended in text.
        aflag[1] = endsWithText;
    }
    
    /**
     * Activates the element when a root box gains focus; in every case the top widget is
     * invalidated so it repaints.
     */
    @Override
    public final void onFocusChanged(boolean focused)
    {
        if (root && focused)
        {
            element.activate();
        }
        
        getRoot().invalidate();
    }
    
    /**
     * Cached like getMinWidth: the width argument matters only on the first call after reset.
     */
    public final int getMaxWidth(int width)
    {
        if (!measured)
        {
            measure(width);
        }
        
        return maxWidth;
    }
    
    /**
     * Paints background, children and border in that order.
     */
    public void drawContent(ScreenGraphics graphics, int xOffset, int yOffset)
    {
        // Keyword 42 equal to 1003 clips painting to this box, and the saved clip is restored
        // afterwards so siblings are not clipped too.
        if (element.style.getKeyword(42) == 1003)
        {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            
            graphics.intersectClip(xOffset, yOffset, width, height);
            paintBackground(graphics, xOffset, yOffset);
            super.drawContent(graphics, xOffset, yOffset);
            paintBorder(graphics, xOffset, yOffset);
            
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        else
        {
            paintBackground(graphics, xOffset, yOffset);
            super.drawContent(graphics, xOffset, yOffset);
            paintBorder(graphics, xOffset, yOffset);
        }
    }
    
    /**
     * True when 36 is set in the isSet(36, false) sense; otherwise, when it is set only in the
     * true sense, the answer comes from the parent box, and false without a LayoutBox parent.
     */
    public final boolean hasFixedHeight()
    {
        boolean flag2 = false;
        Style style2 = element.style;
        
        if (!style2.isSet(36, false))
        {
            if (style2.isSet(36, true) && parent instanceof LayoutBox)
            {
                flag2 = ((LayoutBox) parent).hasFixedHeight();
            }
        }
        else
        {
            flag2 = true;
        }
        
        return flag2;
    }
    
    /**
     * Clears cached layout and measurement on this box and, through recursion, on every ancestor
     * box, starting with the outermost.
     */
    public final void reset()
    {
        if (parent instanceof LayoutBox)
        {
            ((LayoutBox) parent).reset();
        }
        
        laidOut = false;
        measured = false;
        invalidate();
    }
    
    /**
     * Moves all children down by part of heightDiff chosen by keyword 51: 50 moves nothing, 32 the
     * full difference and anything else half. Example: 10 with the default moves them by 5. A zero
     * or negative result moves nothing.
     */
    public final void applyVerticalAlign(int heightDiff)
    {
        int alignment = element.style.getKeyword(51);
        int multiplier;
        
        switch (alignment)
        {
        case 50:
            multiplier = 0;
            break;
            
        case 32:
            multiplier = 2;
            break;
            
        default:
            multiplier = 1;
            break;
        }
        
        int offsetValue = (multiplier * heightDiff) / 2;
        
        if (offsetValue > 0)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                Widget w = getChild(i);
                w.setY(w.posY + offsetValue);
            }
        }
    }
    
    /**
     * Paints, inside the borders, the background colour and image, then the four borders, then any
     * list marker and the box's own image. offsetX and offsetY are added back so painting ignores
     * the overflow shift.
     */
    public void paintBackground(ScreenGraphics graphics, int xOffset, int yOffset)
    {
        int posX = xOffset + offsetX;
        int posY = offsetY + yOffset;
        Style style = element.style;
        int tl = style.resolveLength(38, availableWidth) + posY;
        int tr = style.resolveLength(40, availableWidth);
        int br = style.resolveLength(24, availableWidth);
        int bl = style.resolveLength(25, availableWidth);
        int bm = style.resolveLength(26, availableWidth);
        int left = style.resolveLength(27, availableWidth);
        
        // ix and iy are the columns just outside the padding box on the left and right, iw and iz
        // the rows just outside it at top and bottom, so the background fills from ix + 1 to iy -
        // 1 and iw + 1 to iz - 1.
        int ix = marginLeft + posX + left - 1;
        int iy = outerWidth + posX - marginRight - bl;
        int iz = posY + outerHeight - tr - bm;
        int ih = style.getColor(0);
        int iw = tl + br - 1;
        int ix2 = ix;
        int iy2 = iy;
        int iz2 = iz;
        
        // Only colours with a non-zero alpha byte are filled.
        if ((~0xFFFFFF & ih) != 0)
        {
            graphics.setColor(ih);
            graphics.fillRect(ix2 + 1, iw + 1, iy2 - ix2 - 1, iz2 - iw - 1);
        }
        
        int iw2 = iw;
        
        if (style.backgroundImages != null && style.backgroundImages[0] != null)
        {
            ImageBuffer image = style.backgroundImages[0];
            int prevClipX = graphics.getClipX();
            int prevClipY = graphics.getClipY();
            int prevClipW = graphics.getClipWidth();
            int prevClipH = graphics.getClipHeight();
            int repeat = style.getKeyword(19);
            // Repeat keyword 19 chooses tiling: 1118 tiles both ways, 1119 only across and 1120
            // only down. A non-tiled axis uses its resolved position from 17 or 18, and a tiled
            // axis starts at 0.
            iw = repeat != 1119 && repeat != 1118 ? style.resolvePosition(17, iy2 - ix2 - 1, image.width()) : 0;
            ih = repeat != 1120 && repeat != 1118 ? style.resolvePosition(18, iz2 - iw2 - 1, image.height()) : 0;
            
            // Clip to the background area, restored once the image is drawn.
            graphics.intersectClip(ix2 + 1, iw2 + 1, iy2 - ix2 - 1, iz2 - iw2 - 1);
            
            if (repeat != 1120 && repeat != 1118)
            {
                if (repeat != 1119)
                {
                    graphics.drawImage(image, iw + (ix2 + 1), ih + (iw2 + 1));
                }
                else
                {
                    do
                    {
                        graphics.drawImage(image, (ix2 + 1 + iw), (iw2 + 1 + ih));
                        iw += image.width();
                    }
                    while (iw < iy2 - ix2);
                }
            }
            else
            {
                do
                {
                    if (repeat != 1118)
                    {
                        graphics.drawImage(image, ix2 + 1 + iw, iw2 + 1 + ih);
                    }
                    else
                    {
                        do
                        {
                            graphics.drawImage(image, ix2 + 1 + iw, iw2 + 1 + ih);
                            iw += image.width();
                        }
                        while (iw < iy2 - ix2);
                        iw = 0;
                    }
                    
                    ih += image.height();
                }
                while (ih < iz2 - iw2);
            }
            
            graphics.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
        }
        
        // Top border: br rows drawn upward from iw2, each row extended sideways by the left and
        // right border widths in proportion. Example: top 2 and left 4 give scale 512, so row 1
        // starts 2 pixels further left, mitring the corner.
        if (br > 0)
        {
            graphics.setColor(style.getColor(20));
            int scaleLeft = (left << 8) / br;
            int scaleRight = (bl << 8) / br;
            
            for (int i = 0; i < br; i++)
            {
                graphics.drawLine(ix2 - ((i * scaleLeft) >> 8), iw2 - i, iy2 + ((i * scaleRight) >> 8), iw2 - i);
            }
        }
        
        // Right border: bl columns outward from iy2, stretched up and down by the top and bottom
        // widths in the same proportional way.
        if (bl > 0)
        {
            graphics.setColor(style.getColor(21));
            int scaleTop = (br << 8) / bl;
            int scaleBottom = (bm << 8) / bl;
            
            for (int i = 0; i < bl; i++)
            {
                graphics.drawLine(iy2 + i, iw2 - ((i * scaleTop) >> 8), iy2 + i, iz2 + ((i * scaleBottom) >> 8));
            }
        }
        
        if (bm > 0)
        {
            graphics.setColor(style.getColor(22));
            int scaleLeft = (left << 8) / bm;
            int scaleRight = (bl << 8) / bm;
            
            for (int i = 0; i < bm; i++)
            {
                graphics.drawLine(ix2 - ((i * scaleLeft) >> 8), iz2 + i, iy2 + ((i * scaleRight) >> 8), iz2 + i);
            }
        }
        
        if (left > 0)
        {
            graphics.setColor(style.getColor(23));
            int scaleTop = (br << 8) / left;
            int scaleBottom = (bm << 8) / left;
            
            for (int i = 0; i < left; i++)
            {
                graphics.drawLine(ix2 - i, iw2 - ((i * scaleTop) >> 8), ix2 - i, iz2 + ((i * scaleBottom) >> 8));
            }
        }
        
        // Display 1205 draws a marker left of the box, chosen by the value of getColor(10), and
        // font metrics size it.
        if (style.getKeyword(5) == 1205)
        {
            graphics.setColor(style.getColor(4));
            TextRenderer font = style.getFont();
            int markerRadius = font.getLineHeight() / 2;
            int markerSize = (font.getLineHeight() + 2) / 3;
            int contentTop = iw2 + 1 + style.resolveLength(43, availableWidth);
            
            switch (style.getColor(10))
            {
            case 1301:
                graphics.fillRect(posX - markerSize - markerRadius, contentTop + markerSize, markerSize, markerSize);
                break;
                
            case 1302:
                graphics.drawRoundedRect(posX - markerSize - markerRadius, contentTop + markerSize, markerSize, markerSize, markerSize / 2, (markerSize / 2));
                break;
                
            case 1303:
                graphics.fillRoundRect(posX - markerSize - markerRadius, contentTop + markerSize, markerSize, markerSize, markerSize / 2, (markerSize / 2));
                break;
                
            case 1304:
                // The numbered marker uses the box's position among its parent's children plus
                // one, right-aligned against posX.
                int itemIndex = parent.indexOfChild(this) + 1;
                String marker = (new StringBuffer()).append(itemIndex).append(". ").toString();
                font.drawText(graphics, marker, posX - font.stringWidth(marker), contentTop);
                break;
            }
        }
        
        if (image != null)
        {
            graphics.drawImage(image, ix2, iw2);
        }
    }
    
    /**
     * Sums the resolved value of 52 with the fixed values of 27, 25, 41, 39, 46 and 44, the same
     * six values that measure adds as extras.
     */
    public final int computeHeight(int width)
    {
        Style style = element.style;
        int stl = style.resolveLength(52, width) + style.getFixedValue(27) + style.getFixedValue(25) + style.getFixedValue(41) + style.getFixedValue(39) + style.getFixedValue(46);
        return style.getFixedValue(44) + stl;
    }
    
    public void paintBorder(ScreenGraphics graphics, int xOffset, int yOffset)
    {
        // A top-level root box gets two nested rectangles in a fixed colour around its edge.
        if (isTopLevel() && root)
        {
            graphics.setColor(0xFFB5D5F9);
            graphics.drawRect(xOffset, yOffset, width - 1, height - 1);
            graphics.drawRect(xOffset + 1, yOffset + 1, width - 3, height - 3);
        }
        
        // Box-model debug outlines, never enabled.
        if (false)
        {
            graphics.setColor(0x8888FF);
            graphics.drawRect(xOffset, yOffset, width - 1, height - 1);
            Style style = element.style;
            int tl = width + xOffset - 1;
            int br = height + yOffset - 1;
            
            for (int index = 0; index < 3; index++)
            {
                int offset;
                
                switch (index)
                {
                case 0:
                    graphics.setColor(0x8888FF);
                    offset = 38;
                    break;
                    
                case 1:
                    graphics.setColor(0xFF0000);
                    offset = 24;
                    break;
                    
                default:
                    graphics.setColor(0xFFFF);
                    offset = 43;
                    break;
                }
                
                if (index == 0)
                {
                    xOffset += marginLeft;
                    tl -= marginRight;
                }
                else
                {
                    xOffset += style.resolveLength(offset + 3, availableWidth);
                    tl -= style.resolveLength(offset + 1, availableWidth);
                }
                
                br -= style.resolveLength(offset + 2, availableWidth);
                yOffset += style.resolveLength(offset, availableWidth);
                graphics.drawRect(xOffset, yOffset, tl - xOffset, br - yOffset);
            }
        }
    }
    
    /**
     * Only root boxes are focusable.
     */
    @Override
    public final boolean canFocus()
    {
        return root;
    }
    
    // Computes the narrowest and widest content widths and caches them in minWidth and maxWidth.
    public void measure(int width)
    {
        Style style = element.style;
        // extras is the sum of the fixed horizontal margins, borders and paddings that both
        // results include.
        int extras = style.getFixedValue(27) + style.getFixedValue(25) + style.getFixedValue(41) + style.getFixedValue(39) + style.getFixedValue(46) + style.getFixedValue(44);
        int displayType = style.getKeyword(5);
        int widest = style.getFixedValue(52);
        int lineWidth;
        int minContent;
        
        // Width 52 set with display other than 1214 makes min and max equal to that width; an
        // image makes them equal to the image width.
        if (displayType != 1214 && style.isSet(52, false))
        {
            widest = style.resolveLength(52, width);
            lineWidth = 0;
            minContent = widest;
        }
        else if (image == null)
        {
            int childWidth;
            
            // Width offered to children: for display 1214 this is the resolved 52 plus extras,
            // otherwise width minus extras.
            if (displayType == 1214)
            {
                childWidth = style.resolveLength(52, width) + extras;
            }
            else
            {
                childWidth = width - extras;
            }
            
            lineWidth = 0;
            minContent = widest;
            
            for (int i = 0; i < children2.size(); i++)
            {
                Widget child = (Widget) children2.elementAt(i);
                
                if (child instanceof WrappedText2)
                {
                    WrappedText2 wrappedText = (WrappedText2) child;
                    int[] charWidths = wrappedText.host.style.getCharWidths();
                    TextRenderer font = wrappedText.getFont();
                    String text = wrappedText.text;
                    int wordWidth = 0;
                    char previous = '\u00a0';
                    
                    for (int j = 0; j < text.length(); j++)
                    {
                        char ch = text.charAt(j);
                        
                        // At each break opportunity the finished word counts toward the minimum
                        // and is added to the current line, and after a newline the line is closed
                        // into widest. Example, with breaks only after spaces and 6-pixel
                        // characters: "ab cd" gives words of 18 and 12, a minimum of 18 and a line
                        // of 30.
                        if (LineBreaker.canBreak(previous, ch))
                        {
                            minContent = Math.max(minContent, wordWidth);
                            lineWidth = wordWidth + lineWidth;
                            
                            if (previous == '\n')
                            {
                                widest = Math.max(widest, lineWidth);
                                lineWidth = 0;
                            }
                            
                            wordWidth = 0;
                        }
                        
                        // Per-character widths come from the style's table when the code fits in
                        // it, otherwise from the font.
                        int charWidth = ch < charWidths.length ? charWidths[ch] : font.charWidth(ch);
                        wordWidth += charWidth;
                        previous = ch;
                    }
                    
                    if (previous == '\n')
                    {
                        widest = Math.max(widest, lineWidth);
                        lineWidth = 0;
                    }
                    
                    lineWidth += wordWidth;
                    minContent = Math.max(minContent, wordWidth);
                }
                else
                {
                    LayoutBox childLayout = (LayoutBox) child;
                    Style childStyle = childLayout.element.style;
                    int childDisplay = childStyle.getKeyword(5);
                    
                    // A non-floating block child closes the current line and competes with its own
                    // maximum; any other child adds its maximum to the running line.
                    if (childStyle.getKeyword(35) == 0 && (childDisplay == 1202 || childDisplay == 1205))
                    {
                        widest = Math.max(Math.max(widest, lineWidth), childLayout.getMaxWidth(childWidth));
                        lineWidth = 0;
                    }
                    else
                    {
                        lineWidth += childLayout.getMaxWidth(childWidth);
                    }
                    
                    minContent = Math.max(minContent, childLayout.getMinWidth(childWidth));
                }
            }
        }
        else
        {
            widest = image.width();
            lineWidth = 0;
            minContent = widest;
        }
        
        // The widest line, including one still open, plus extras becomes maxWidth; the longest
        // word or child minimum plus extras becomes minWidth.
        int total = Math.max(widest, lineWidth) + extras;
        minWidth = minContent + extras;
        maxWidth = total;
        measured = true;
    }
}
