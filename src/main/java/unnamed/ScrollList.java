/*
 * A horizontal tab strip drawn along the top of an outlined box, where each item carries a widget
 * sized to the body below. Selection changes come from the left and right key codes, from taps on
 * the edge arrows, or from taps on a tab. Each change runs layoutItems, which recomputes
 * targetOffset and scrollMode, and then notifySelection to request relayout. onLayoutHint animates
 * scrollOffset, held in LayoutBox fixed point, toward targetOffset in pixels, and drawContent
 * paints the tabs from scrollOffset. hoverIndex is cleared on every pointer dispatch and set again
 * by hitChild while the pointer is over a tab.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ScrollList
extends OutlineBox
{
    /**
     * 3x3 corner masks for the selected tab, in which 0xffffff marks a pixel left unpainted;
     * hoverGrid and normalGrid are built the same way from their palettes.
     */
    private static final int PALETTE[][] = {
        {
            0xffffff, 0xffffff, 0xffffff
        }, {
            0xffffff, 0xffffff, OutlineBox.DEFAULT_OUTLINE_COLORS[0]
        }, {
            0xffffff, OutlineBox.DEFAULT_OUTLINE_COLORS[0], OutlineBox.DEFAULT_OUTLINE_COLORS[1]
        }
    };
    /**
     * 0 means an arrow on the right only, 1 on the left only, 2 both, and 3 that all tabs fit with
     * no arrows; drawContent and hitChild both read it.
     */
    private int scrollMode;
    public int selectedIndex;
    /**
     * Current strip offset in fixed point, moved toward targetOffset (pixels) by onLayoutHint.
     */
    private int scrollOffset;
    private int hoverIndex;
    private int targetOffset;
    public final TextRenderer font;
    private final int rowHeight;
    private final int thumbSize;
    private Vector items;
    private boolean showArrows;
    private final int selectedTextColor;
    private final int selectedFill;
    private final int selectedEdge;
    private final int hoverColor;
    private final int hoverPalette[];
    private final int hoverGrid[][];
    private final int normalTextColor;
    private final int normalColor;
    private final int normalPalette[];
    private final int normalGrid[][];

    public ScrollList(int i, int j, int k, int l, TextRenderer textrenderer, boolean flag)
    {
        this(i, j, k, l, textrenderer, flag, -16777216, -6710113, -1, -16621882, -1184275, -6710113, -14006936);
    }

    private ScrollList(int i, int j, int k, int l, TextRenderer fb, boolean showArrows, 
            int l1, int l2, int l3, int l4, int l5, 
            int l6, int l7)
    {
        super(i, j, k, l);
        scrollOffset = 0;
        hoverIndex = -1;
        targetOffset = 0;
        font = fb;
        // Tab row height: the line height plus LAST_COLOR_INDEX padding above and below;
        // thumbSize, 4 less, sizes the arrow boxes.
        rowHeight = fb.getLineHeight() + 2 * LAST_COLOR_INDEX;
        thumbSize = rowHeight - 4;
        items = new Vector();
        this.showArrows = showArrows;
        selectedTextColor = l1;
        selectedFill = l2;
        selectedEdge = l3;
        hoverColor = l4;
        // Index 0 holds l7 and the rest hold l4; the corner grid uses entries 0 and 1, and the
        // whole array is swapped into outlineColors while a hovered tab is drawn.
        hoverPalette = (new int[] {
            l7, l4, l4, l4
        });
        hoverGrid = (new int[][] {
            {
                0xffffff, 0xffffff, 0xffffff
            }, {
                0xffffff, 0xffffff, hoverPalette[0]
            }, {
                0xffffff, hoverPalette[0], hoverPalette[1]
            }
        });
        normalTextColor = l5;
        normalColor = l6;
        normalPalette = (new int[] {
            l7, l6, l6, l6
        });
        normalGrid = (new int[][] {
            {
                0xffffff, 0xffffff, 0xffffff
            }, {
                0xffffff, 0xffffff, normalPalette[0]
            }, {
                0xffffff, normalPalette[0], normalPalette[1]
            }
        });
    }

    /**
     * Requests relayout from the first child's root target, or from the child itself when it has
     * no root; with no child, nothing happens.
     */
    private void notifySelection()
    {
        Widget component = getFirstChild();
        if (component != null) {
            Widget root = component.getRootTarget();
            if (root == null) {
                component.requestRelayout();
            } else {
                root.requestRelayout();
            }
        }
    }

    /**
     * Draws a 3-column wedge near the tab's left edge pointing left when flag is false, or near
     * its right edge pointing right when flag is true. It is raised half a line height plus the
     * outline width above j.
     */
    private void drawCornerArrow(ScreenGraphics g, int i, int j, int k, boolean flag)
    {
        g.setColor(-16777216);
        if (!flag) {
            i += OutlineBox.LAST_COLOR_INDEX + 2;
        } else {
            i += k - OutlineBox.LAST_COLOR_INDEX - 2;
        }
        j -= font.getLineHeight() / 2 + OutlineBox.LAST_COLOR_INDEX;
        for (int l = 0; l < 3; l++) {
            int k1 = flag ? -l : l;
            g.drawLine(i + k1, j + l, i + k1, j - l);
        }
    }

    /**
     * Box thumbSize/2+4 wide and thumbSize+4 tall containing a triangle of thumbSize/2-1 columns,
     * pointing left when flag is false and right when it is true.
     */
    private void drawScrollArrow(ScreenGraphics g, int i, int j, boolean flag)
    {
        int k = i + 2;
        g.setColor(-1);
        g.fillRect(i, j, thumbSize / 2 + 4, thumbSize + 4);
        g.setColor(-16777216);
        g.drawRect(i, j, thumbSize / 2 + 4, thumbSize + 4);
        g.setColor(outlineColors[1]);
        g.drawRect(i + 1, j + 1, thumbSize / 2 + 4 - 2, thumbSize + 4 - 2);
        g.setColor(-14006936);
        int l = j + thumbSize / 2 + 2;
        for (int i1 = 0; i1 < thumbSize / 2 - 1; i1++) {
            int j1 = flag ? -i1 : i1;
            int k1 = k + j1 + (!flag ? 0 : thumbSize / 2);
            g.drawLine(k1, l + i1, k1, l - i1);
        }
    }

    /**
     * The right box ends exactly at the strip's right edge, matching the zone hitChild tests with
     * mx > width - thumbSize/2 - 4.
     */
    private void drawArrowAt(ScreenGraphics g, int i, int j, boolean flag)
    {
        if (!flag) {
        	drawScrollArrow(g, i, j, false);
        } else {
        	drawScrollArrow(g, i + width - thumbSize / 2 - 2 - 2, j, true);
        }
    }

    /**
     * Text width plus outline padding on both sides plus 4, and 8 more when arrows are shown; tabs
     * are also separated by a 4-pixel gap.
     */
    private int itemWidth(int i)
    {
        return ((ScreenGraphics) items.elementAt(i)).measureText() + 2 * LAST_COLOR_INDEX + 4 + (!showArrows ? 0 : 8);
    }

    /**
     * Scrolls so the selected tab is centered when possible. With three 60-wide tabs in a 100-wide
     * strip, the total is 188. Selecting tab 1 centers it at 94, giving offset -44 and mode 2.
     * Selecting tab 2 (center 158) clamps to the end: offset -88, mode 1. Selecting tab 0 clamps
     * to 0, mode 0.
     */
    private void layoutItems()
    {
        // selectedIndex must be in range here, or elementAt throws.
        Widget component = ((ScreenGraphics) items.elementAt(selectedIndex)).item;
        clearLayout();
        scrollIntoView(component);
        int l = 0;
        int i1 = 0;
    
        for (int j1 = 0; j1 < items.size(); j1++)
        {
            if (j1 < selectedIndex)
                i1 += itemWidth(j1) + 4;
            l += itemWidth(j1) + 4;
        }

        // Removes the gap after the last tab.
        l -= 4;
        // Pixel center of the selected tab.
        int k1 = (i1 + (i1 + itemWidth(selectedIndex))) / 2;
        if (l >= width)
        {
            int l1;
            if (width / 2 + k1 < l)
            {
                l1 = Math.max(0, k1 - width / 2);
                if (l1 == 0)
                    scrollMode = 0;
                else
                    scrollMode = 2;
            } else
            {
                l1 = l - width;
                scrollMode = 1;
            }
            int i2 = 0;
            // Looks for the tab whose span, gap included, contains the start position; the offset
            // is the start itself, not snapped to that tab.
            for (int j2 = 0; j2 < items.size(); j2++)
            {
                int k2 = itemWidth(j2);
                if (l1 >= i2 && l1 < i2 + k2 + 4)
                {
                    targetOffset = -l1;
                    break;
                }
                i2 += k2 + 4;
            }

        } else
        {
            // Everything fits, so there is no scrolling and no arrows.
            targetOffset = 0;
            scrollMode = 3;
        }
        refreshScroll();
    }
    
    @Override
    public final int dispatchEvent(PointerEvent evt, int originX, int originY)
    {
        // Cleared before each dispatch so hover stays only while hitChild finds a tab under the
        // pointer.
        hoverIndex = -1;
        return super.dispatchEvent(evt, originX, originY);
    }
    
    @Override
    public final int handleKey(KeyEvent2 evt)
    {
        // Runs only when the base leaves the key unhandled (-1). Code 3 steps left and 4 steps
        // right, and at either end the key is still consumed as -2; other codes return -1.
        int result = -2;
        int superResult = super.handleKey(evt);
        if(superResult == -1)
        {
            switch(evt.code)
            {
            case 3:
                if(selectedIndex > 0)
                {
                    selectedIndex--;
                    layoutItems();
                    notifySelection();
                }
                break;

            case 4:
                if(selectedIndex < items.size() - 1)
                {
                    selectedIndex++;
                    layoutItems();
                    notifySelection();
                }
                break;

            default:
                result = -1;
                break;
            }
        } else
        {
            result = superResult;
        }
        return result;
    }
    
    @Override
    public final void onPosition(int x, int y)
    {
        // Every item's widget gets the same inner size, whether selected or not.
        onSize(x, y);
        for(int idx = 0; idx < items.size(); idx++)
            ((ScreenGraphics)items.elementAt(idx)).item.setSize(getInnerWidth(), getInnerHeight());
    }
    
    /**
     * Copies the elements into a new Vector, so later changes to the caller's vector do not alter
     * the strip; selectedIndex is left as it was.
     */
    public final void setItems(Vector items)
    {
        Vector target = new Vector();
        for(Enumeration it = items.elements(); it.hasMoreElements(); target.addElement(it.nextElement()));
        this.items = target;
    }
    
    /**
     * Only positions inside the strip (my < rowHeight) count. Key-style events select through the
     * arrow zones or the tab under mx. Presses that are not drags or releases only set hover.
     * Returns -2 when consumed and -1 otherwise.
     */
    @Override
    public final int hitChild(PointerEvent evt, int mx, int my)
    {
        if(my < rowHeight)
        {
            if(evt.isKeyEvent())
            {
                // The left arrow zone is active only in modes 1 and 2. Tapping it at the first tab
                // falls through to the hover check below.
                if((scrollMode == 1 || scrollMode == 2) && mx < thumbSize / 2 + 4)
                {
                    if(selectedIndex > 0)
                    {
                        selectedIndex--;
                        layoutItems();
                        notifySelection();
                        return -2;
                    }
                } else
                if((scrollMode == 0 || scrollMode == 2) && mx > width - thumbSize / 2 - 2 - 2)
                {
                    if(selectedIndex < items.size() - 1)
                    {
                        selectedIndex++;
                        layoutItems();
                        notifySelection();
                        return -2;
                    }
                } else
                {
                    // Walks tab right edges from the scrolled start, and the first edge at or past
                    // mx is the hit tab. With offset -44 and 60-wide tabs, the edges are 20, 84
                    // and 148, so mx 50 hits tab 1; past the last edge, nothing is selected.
                    int px = LayoutBox.fromFixedPoint(scrollOffset);
                    for(int i = 0; i < items.size(); i++)
                    {
                        px += itemWidth(i) + 4;
                        if(mx > px)
                            continue;
                        if(i != selectedIndex)
                        {
                            selectedIndex = i;
                            layoutItems();
                            notifySelection();
                        }
                        return -2;
                    }
                }

            }
            if(!evt.isDrag() && !evt.isRelease())
            {
                int px = LayoutBox.fromFixedPoint(scrollOffset);
                for(int i = 0; i < items.size(); i++)
                {
                    px += itemWidth(i) + 4;
                    if(mx > px)
                        continue;
                    hoverIndex = i;
                    return -2;
                }

            }
        }
        return -1;
    }
    
    /**
     * Updates layout without notifySelection, so no relayout is requested.
     */
    public final void setSelected(int i)
    {
        selectedIndex = i;
        layoutItems();
    }
    
    /**
     * Clips to the box and paints the body fill and outline below the strip. Each tab is then
     * drawn left to right from scrollOffset with its fill, corners, outlines using its palette,
     * centered text and edge wedges. Arrow boxes follow according to scrollMode, the caller's clip
     * is restored, and the base draws last.
     */
    @Override
    public final void drawContent(ScreenGraphics g, int ox, int oy)
    {
        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveW = g.getClipWidth();
        int saveH = g.getClipHeight();
        g.setClip(ox, oy, width + 1, height + 1);
        g.setColor(outlineColors[LAST_COLOR_INDEX]);
        g.fillRect(ox, oy + rowHeight, width, height - rowHeight);
        for(int i = 0; i < LAST_COLOR_INDEX; i++)
        {
            g.setColor(outlineColors[i]);
            g.drawRect(ox + i, oy + i + rowHeight, width - i * 2, (height - rowHeight) - i * 2);
        }

        int x = ox + LayoutBox.fromFixedPoint(scrollOffset);
        for(int idx = 0; idx < items.size(); idx++)
        {
            int w = itemWidth(idx);
            int grid[][];
            int palette[];
            if(idx != selectedIndex)
                if(idx != hoverIndex)
                {
                    g.setColor(normalColor);
                    grid = normalGrid;
                    palette = normalPalette;
                } else
                {
                    g.setColor(hoverColor);
                    grid = hoverGrid;
                    palette = hoverPalette;
                }
            else
            {
                g.setColor(-1);
                grid = PALETTE;
                palette = outlineColors;
            }
            g.fillRect(x, LAST_COLOR_INDEX + oy, w, rowHeight - LAST_COLOR_INDEX);
            if(idx == selectedIndex)
                LayoutBox.drawVerticalGradient(g, selectedFill, selectedEdge, x + LAST_COLOR_INDEX, oy, w - LAST_COLOR_INDEX * 2, rowHeight / 2);
            else
                g.fillRect(LAST_COLOR_INDEX + x, oy, w - LAST_COLOR_INDEX * 2, rowHeight);
            // The tab's palette is swapped into outlineColors for its corners and edges, and
            // oldPal is restored afterward so the box outline keeps its own colours.
            int oldPal[] = outlineColors;
            setOutlineColors(palette);
            for(int i = 0; i < 3; i++)
            {
                for(int j = 0; j < 3; j++)
                {
                    int col = grid[i][j];
                    if(col != 0xffffff)
                    {
                        g.setColor(col);
                        g.fillRect(x + j, oy + i, 1, 1);
                        g.fillRect(x + w - j, oy + i, 1, 1);
                    }
                }

                g.setColor(outlineColors[i]);
                // The side lines of the selected tab run longer (3 - i instead of 4) so they reach
                // down into the body.
                g.drawLine(x + i, oy + LAST_COLOR_INDEX, x + i, ((oy + LAST_COLOR_INDEX) + rowHeight) - (idx != selectedIndex ? 4 : 3 - i));
                g.drawLine(x + LAST_COLOR_INDEX, oy + i, (x + w) - LAST_COLOR_INDEX, oy + i);
                g.drawLine((x + w) - i, oy + LAST_COLOR_INDEX, (x + w) - i, ((oy + LAST_COLOR_INDEX) + rowHeight) - (idx != selectedIndex ? 4 : 3 - i));
            }

            if(idx == selectedIndex)
            {
                g.setColor(-1);
                // Covers the body's top outline under the selected tab so it opens into the body.
                g.fillRect(x + LAST_COLOR_INDEX, rowHeight + oy, (w - LAST_COLOR_INDEX * 2) + 1, LAST_COLOR_INDEX);
            }
            setOutlineColors(oldPal);
            g.setColor(idx != selectedIndex ? 11123394 : 13955839);
            g.fillRect(x + LAST_COLOR_INDEX, oy + 1, w - LAST_COLOR_INDEX * 2, 1);
            int textColor = idx != selectedIndex ? normalTextColor : selectedTextColor;
            font.setStyle(textColor);
            g.setColor(textColor);
            int tx = x + (w - ((ScreenGraphics)items.elementAt(idx)).measureText()) / 2;
            g.setTextRenderer(font);
            ((ScreenGraphics)items.elementAt(idx)).paintInto(g, tx, oy + 4);
            if(showArrows)
            {
                if(idx > 0 && idx == selectedIndex)
                    drawCornerArrow(g, x, oy + rowHeight, w, false);
                if(idx + 1 < items.size() && idx == selectedIndex)
                    drawCornerArrow(g, x, oy + rowHeight, w, true);
            }
            x += w + 4;
        }

        // Mode 3 draws no arrow.
        switch(scrollMode)
        {
        case 0: // '\0'
            drawArrowAt(g, ox, oy, true);
            break;

        case 1: // '\001'
            drawArrowAt(g, ox, oy, false);
            break;

        case 2: // '\002'
            drawArrowAt(g, ox, oy, true);
            drawArrowAt(g, ox, oy, false);
            break;
        }
        g.setClip(saveX, saveY, saveW, saveH);
        super.drawContent(g, ox, oy);
    }
    
    @Override
    public final void onLayoutHint(int hint)
    {
        super.onLayoutHint(hint);
        // Each hint interpolates scrollOffset toward the fixed-point target and refreshes; once
        // they are equal, nothing more happens.
        int tgt = LayoutBox.toFixedPoint(targetOffset);
        if(scrollOffset != tgt)
        {
            scrollOffset = LayoutBox.interpolate(scrollOffset, tgt, hint);
            refreshScroll();
        }
    }
    
    public final Vector copyItems()
    {
        Vector target = new Vector();
        Enumeration it = items.elements();
        while(it.hasMoreElements())
            target.addElement(it.nextElement());
        return target;
    }
    
    @Override
    public final Widget getFirstChild()
    {
        return getChildCount() <= 0 ? null : getChild(0);
    }
    
    public final Widget getSelectedComponent()
    {
        return ((ScreenGraphics)items.elementAt(selectedIndex)).item;
    }
    
    @Override
    public final int getOffsetY()
    {
        // The body starts below the strip and the outline width.
        return LAST_COLOR_INDEX + rowHeight;
    }
    
    @Override
    public final int getInnerHeight()
    {
        // Height minus the outline on both sides minus the strip.
        return height - LAST_COLOR_INDEX * 2 - rowHeight;
    }
    
    @Override
    public final int getMaxHeight()
    {
        return 750;
    }
}
