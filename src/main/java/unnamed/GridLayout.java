/*
 * Arranges child widgets in a row-major grid with a fixed gap between cells. Column and row counts
 * come from the child count and maxPerRow, and computeMinSizes fills per-column and per-row
 * minimums that getWidth and getHeight sum into the group's preferred size. onPosition first sizes
 * each child inside its cell and keeps the largest resulting width per column and height per row.
 * It then places every child at the summed sizes of the earlier columns and rows, while
 * insertChild grows the four shared size arrays before a child is added.
 */
package unnamed;

public final class GridLayout extends ComponentGroup {
    private int spacing;
    private int[] colSizes;
    private int[] rowSizes;
    private int[] colMinSizes;
    private int[] rowMinSizes;
    /**
     * Cells per row, where 0 puts all children in one row; withSpacing passes 1, which gives a
     * single column with one row per child.
     */
    private int maxPerRow;

    private GridLayout(int spacing, int maxPerRow) {
        this.maxPerRow = maxPerRow;
    }

    /**
     * The gap is assigned here after construction, because the constructor stores only maxPerRow.
     */
    public static GridLayout withSpacing(int spacing) {
        GridLayout layout = new GridLayout(0, 1);
        layout.spacing = spacing;
        return layout;
    }

    // The mask is zero, so this never reports a flag as set.
    private boolean hasFlag2(int flag) {
        return ((flag & 0) != 0);
    }

    private int getColumnCount() {
        int count = getChildCount();
        return (maxPerRow != 0 ? Math.min(count, maxPerRow) : count);
    }

    private int getRowCount() {
        // Ceiling division: 5 children with maxPerRow 2 give (5 + 1) / 2 = 3 rows.
        return (maxPerRow != 0 ? (getChildCount() + maxPerRow - 1) / maxPerRow : 1);
    }

    /**
     * Needs at least one child because cols is a divisor, so callers check hasChildren first. Only
     * the first cols and rows entries are cleared, then each child raises its column minimum to
     * its width and its row minimum to its height.
     */
    private void computeMinSizes() {
        int i = 0;
        int count = getChildCount();
        int rows = getRowCount();
        int cols = getColumnCount();
        TileRequest.fillRange(colMinSizes, 0, 0, cols);
        TileRequest.fillRange(rowMinSizes, 0, 0, rows);
        while (i < count) {
            Widget child = getChild(i);
            int row = i / cols;
            int col = i % cols;
            i++;
            colMinSizes[col] = Math.max(colMinSizes[col], child.getWidth());
            rowMinSizes[row] = Math.max(rowMinSizes[row], child.getHeight());
        }
    }

    @Override
    public final void onPosition(int width, int height) {
        if (hasChildren()) {
            int count = getChildCount();
            int cols = getColumnCount();
            int rows = getRowCount();
            // Each cell gets an equal share once the gaps are removed: height 100, 3 rows and
            // spacing 4 give (100 - 8) / 3 = 30.
            int cellW = (width - (cols - 1) * spacing) / cols;
            int cellH = (height - (rows - 1) * spacing) / rows;
            boolean expandWidth = hasFlag(256);
            boolean expandHeight = hasFlag(512);
            computeMinSizes();
            TileRequest.fillRange(colSizes, 0, 0, cols);
            TileRequest.fillRange(rowSizes, 0, 0, rows);
            int i = 0;
            while (i < count) {
                Widget child = getChild(i);
                int row = i / cols;
                int col = i % cols;
                int cellWidth;
                // Without expansion a cell is capped at the column minimum, so a child is offered
                // no more than the widest preferred width in its column.
                if (!expandWidth) {
                    cellWidth = Math.min(cellW, colMinSizes[col]);
                } else {
                    cellWidth = cellW;
                }
                int cellHeight;
                if (!expandHeight) {
                    cellHeight = Math.min(cellH, rowMinSizes[row]);
                } else {
                    cellHeight = cellH;
                }
                child.onPosition(cellWidth, cellHeight);
                // The size measured after positioning feeds the column and row sizes; with
                // expansion it is at least the offered cell size.
                int childW = !expandWidth ? child.width : Math.max(cellWidth, child.width);
                int childH = expandHeight ? Math.max(cellHeight, child.height) : child.height;
                i++;
                colSizes[col] = Math.max(colSizes[col], childW);
                rowSizes[row] = Math.max(rowSizes[row], childH);
            }
            int j = 0;
            while (j < count) {
                Widget child = getChild(j);
                int row = j / cols;
                int col = j % cols;
                j++;
                // Offsets are known only after every child has raised its column and row size, so
                // placement needs this second pass. Column 2 starts at colSizes[0] + colSizes[1] +
                // 2 * spacing.
                child.layoutAligned(TileRequest.sumRange(colSizes, 0, col) + spacing * col,
                        TileRequest.sumRange(rowSizes, 0, row) + spacing * row, colSizes[col], rowSizes[row]);
            }
            setSize(TileRequest.sumRange(colSizes, 0, cols) + (cols - 1) * spacing,
                    TileRequest.sumRange(rowSizes, 0, rows) + (rows - 1) * spacing);
        } else {
            // With no children the group takes its preferred size, clamped to the space offered.
            setSize(Math.min(width, getWidth()), Math.min(height, getHeight()));
        }
    }

    @Override
    public final boolean insertChild(Widget child, int index) {
        int needed = getChildCount() + 1;
        if (colSizes == null || colSizes.length < needed) {
            // The arrays are replaced at twice the needed length rather than copied, because their
            // contents are recomputed on every layout pass.
            colSizes = new int[needed * 2];
        }
        if (rowSizes == null || rowSizes.length < needed) {
            rowSizes = new int[needed * 2];
        }
        if (colMinSizes == null || colMinSizes.length < needed) {
            colMinSizes = new int[needed * 2];
        }
        if (rowMinSizes == null || rowMinSizes.length < needed) {
            rowMinSizes = new int[needed * 2];
        }
        return super.insertChild(child, index);
    }

    @Override
    public final int getWidth() {
        int total = 0;
        // Flag 256, the expand-width flag in onPosition, makes the preferred width unbounded, and
        // so does any child reporting Integer.MAX_VALUE. Otherwise the width is the column
        // minimums plus the gaps, or 0 with no children.
        if (!hasFlag(256)) {
            if (hasChildren()) {
                computeMinSizes();
                for (int i = 0; i < colMinSizes.length; i++) {
                    if (colMinSizes[i] == Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    }
                }
                int cols = getColumnCount();
                total = TileRequest.sumRange(colMinSizes, 0, cols) + (cols - 1) * spacing;
            }
            return total;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public final int getHeight() {
        int total = 0;
        // Follows the same rules as getWidth, using flag 512 and the row minimums.
        if (!hasFlag(512)) {
            if (hasChildren()) {
                computeMinSizes();
                for (int i = 0; i < rowMinSizes.length; i++) {
                    if (rowMinSizes[i] == Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    }
                }
                int rows = getRowCount();
                total = TileRequest.sumRange(rowMinSizes, 0, rows) + (rows - 1) * spacing;
            }
            return total;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public final int nextIndex(int direction, int index) {
        int rows = getRowCount();
        int cols = getColumnCount();
        int row = index / cols;
        int col = index % cols;
        // Directions 1 to 4 step up, down, left and right; any other value has no neighbour.
        switch (direction) {
            case 1:
                row--;
                break;
            case 2:
                row++;
                break;
            case 3:
                col--;
                break;
            case 4:
                col++;
                break;
            default:
                return -1;
        }
        // hasFlag2 returns false for every argument, so these wrap steps are skipped and a move
        // past an edge yields -1.
        if (hasFlag2(1)) {
            row = (row + rows) % rows;
        }
        if (hasFlag2(2)) {
            col = (col + cols) % cols;
        }
        if (row >= 0 && row < rows && col >= 0 && col < cols) {
            int candidate = col + row * cols;
            // Guards the partly filled last row: with 3 columns and 5 children, moving down from
            // index 2 gives candidate 5, which has no child.
            if (candidate < getChildCount() && candidate != index) {
                return candidate;
            }
        }
        return -1;
    }
}
