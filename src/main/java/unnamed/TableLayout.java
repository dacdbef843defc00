package unnamed;

public final class TableLayout extends LayoutBox {
    private int headerCount;

    public TableLayout(HtmlElement element) {
        super(element, false);
        collectCells(element);
    }

    // Stretches the cells whose row span ends in the current row to a common height
    // and counts down the remaining span of every column.
    private static int alignRowSpans(LayoutBox[] boxes, StringBuffer buffer, int[] offsets) {
        int i = 0;
        int extra = 0;
        for (int k = 0; k < boxes.length; k++) {
            char remaining = buffer.charAt(k);
            LayoutBox box = boxes[k];
            if (remaining == '\u0001' && box != null) {
                extra = Math.max(extra, box.outerHeight - offsets[k]);
            }
        }
        for (; i < boxes.length; i++) {
            int remaining = buffer.charAt(i);
            LayoutBox box = boxes[i];
            if (remaining == 1 && box != null) {
                int oldHeight = box.outerHeight;
                box.outerHeight = offsets[i] + extra;
                box.applyVerticalAlign(box.outerHeight - oldHeight);
                box.setHeight(box.height + box.outerHeight - oldHeight);
                boxes[i] = null;
            }
            if (remaining > 0) {
                remaining--;
                buffer.setCharAt(i, (char) remaining);
                offsets[i] += extra;
            }
        }
        return extra;
    }

    private void layoutCells(int width, boolean fitContent, boolean measureOnly) {
        StringBuffer buffer = new StringBuffer();
        Style style = element.style;
        int leftEdge = style.resolveLength(41, width) + style.resolveLength(46, width) + style.resolveLength(27, width);
        int rightEdge = style.resolveLength(39, width) + style.resolveLength(44, width) + style.resolveLength(25, width);
        int topEdge = style.resolveLength(38, width) + style.resolveLength(43, width) + style.resolveLength(24, width);
        int bottomEdge = style.resolveLength(40, width) + style.resolveLength(45, width) + style.resolveLength(26, width);
        int contentWidth;
        if (!fitContent) {
            if (!style.isSet(52, true)) {
                contentWidth = width - leftEdge - rightEdge;
            } else {
                contentWidth = style.resolveLength(52, width);
            }
        } else {
            contentWidth = getMaxWidth(width);
        }
        int col = 0;
        HtmlElement prevParent = null;
        int cellCount = children2.size() - headerCount;
        int[] startCol = new int[cellCount];
        int[] rowIndex = new int[cellCount];
        int[] colSpan = new int[cellCount];
        int[] rowSpan = new int[cellCount];
        int rowNo = 0;
        // Assign every cell its column, skipping columns still occupied by row spans from above.
        for (int idx = 0; idx < cellCount; idx++) {
            HtmlElement cellElement = ((LayoutBox) children2.elementAt(headerCount + idx)).element;
            if (prevParent != null) {
                if (prevParent != cellElement.parent) {
                    int k = 0;
                    rowNo++;
                    col = 0;
                    prevParent = cellElement.parent;
                    for (; k < buffer.length(); k++) {
                        int remaining = buffer.charAt(k);
                        if (remaining > 0) {
                            remaining--;
                            buffer.setCharAt(k, (char) remaining);
                        }
                    }
                }
            } else {
                prevParent = cellElement.parent;
            }
            for (; col < buffer.length() && buffer.charAt(col) > '\0'; col++) {
            }
            int rSpan = Math.max(cellElement.getIntAttribute("rowspan", 1), 1);
            int cSpan = Math.max(cellElement.getIntAttribute("colspan", 1), 1);
            startCol[idx] = col;
            rowIndex[idx] = rowNo;
            colSpan[idx] = cSpan;
            rowSpan[idx] = rSpan;
            while (buffer.length() < col + cSpan) {
                buffer.append(1);
            }
            int k = 0;
            while (k < cSpan) {
                k++;
                buffer.setCharAt(col, (char) rSpan);
                col++;
            }
        }
        int length = buffer.length();
        int[] colWidths = new int[length];
        int[] colHeights = new int[length];
        int[] colMins = new int[length];
        boolean[] colFixed = new boolean[length];
        for (int idx = 0; idx < cellCount; idx++) {
            if (colSpan[idx] == 1) {
                LayoutBox box = (LayoutBox) children2.elementAt(headerCount + idx);
                int c = startCol[idx];
                colWidths[c] = Math.max(colWidths[c], box.getMinWidth(contentWidth));
                colHeights[c] = Math.max(colHeights[c], box.computeHeight(contentWidth));
                colMins[c] = Math.max(colMins[c], box.getMaxWidth(contentWidth));
                Style boxStyle = box.element.style;
                boolean fixed = colFixed[c];
                colFixed[c] = boxStyle.isSet(52, false) | fixed;
            }
        }
        // Spread what spanning cells need over the columns they cover.
        for (int idx = 0; idx < cellCount; idx++) {
            LayoutBox box = (LayoutBox) children2.elementAt(headerCount + idx);
            if (colSpan[idx] > 1) {
                int c = startCol[idx];
                int span = colSpan[idx];
                int sumW = 0;
                int sumMin = 0;
                int free = 0;
                for (int j = 0; j < span; j++) {
                    sumW += colWidths[c + j];
                    sumMin += colMins[c + j];
                    if (!colFixed[c + j]) {
                        free++;
                    }
                }
                if (free == 0) {
                    free = span;
                }
                int addW = Math.max((box.getMinWidth(contentWidth) - sumW + free - 1) / free, 0);
                int addMin = Math.max((box.getMaxWidth(contentWidth) - sumMin + free - 1) / free, 0);
                for (int j = 0; j < span; j++) {
                    if (free == span || !colFixed[c + j]) {
                        colWidths[c + j] += addW;
                        colMins[c + j] += addMin;
                    }
                }
            }
        }
        int totalW = 0;
        int totalH = 0;
        int totalMin = 0;
        for (int j = 0; j < length; j++) {
            totalW += colWidths[j];
            colHeights[j] = Math.max(colWidths[j], colHeights[j]);
            totalH += colHeights[j];
            colMins[j] = !colFixed[j] ? colMins[j] : colHeights[j];
            totalMin += colMins[j];
        }
        if (!measureOnly) {
            if (totalMin < contentWidth) {
                System.arraycopy(colMins, 0, colWidths, 0, length);
                totalW = totalMin;
            }
            int sumAlloc;
            if (contentWidth > totalW && totalH > totalW) {
                int extraW = contentWidth - totalW;
                sumAlloc = totalW;
                for (int j = 0; j < length; j++) {
                    int share = (colHeights[j] - colWidths[j]) * extraW / (totalH - totalW);
                    sumAlloc += share;
                    colWidths[j] = share + colWidths[j];
                }
            } else {
                sumAlloc = totalW;
            }
            if (contentWidth > totalH && totalMin > totalW) {
                int extraH = contentWidth - totalH;
                for (int j = 0; j < length; j++) {
                    if (!colFixed[j]) {
                        int share = (colMins[j]) * extraH / totalMin;
                        sumAlloc += share;
                        colWidths[j] = share + colWidths[j];
                    }
                }
            }
            if (style.isSet(52, true) && totalMin > 0 && contentWidth > sumAlloc) {
                int extra = (contentWidth - sumAlloc) / length;
                for (int j = 0; j < length; j++) {
                    sumAlloc += extra;
                    colWidths[j] += extra;
                }
            }
            outerWidth = sumAlloc + leftEdge + rightEdge;
            marginLeft = style.resolveLength(41, width);
            marginRight = style.resolveLength(39, width);
            // Both side margins set to the centering value: center the table.
            if (!fitContent && style.getKeyword(41) == 1001 && style.getKeyword(39) == 1001) {
                marginRight = (width - leftEdge - rightEdge - sumAlloc) / 2;
                marginLeft = marginRight;
                outerWidth += marginLeft + marginRight;
            }
            LayoutBox[] boxes = new LayoutBox[length];
            int unusedSum = 0;
            int[] offsets = new int[length];
            int curCol = 0;
            int cellX = marginLeft;
            int placed = 0;
            for (int j = 0; j < buffer.length(); j++) {
                buffer.setCharAt(j, '\0');
            }
            prepareRows();
            StringBuffer rowBuffer = new StringBuffer();
            for (int j = 0; j < cellCount; j++) {
                LayoutBox box = (LayoutBox) children2.elementAt(headerCount + j);
                prepareBox(box);
                if (curCol != rowIndex[j]) {
                    int rowHeight = alignRowSpans(boxes, buffer, offsets);
                    rowBuffer.append((char) rowHeight);
                    unusedSum += rowHeight;
                    placed = 0;
                    cellX = marginLeft;
                    curCol = rowIndex[j];
                }
                for (; startCol[j] > placed; placed++) {
                    cellX = colWidths[placed] + cellX;
                }
                boxes[placed] = box;
                offsets[placed] = 0;
                box.setX(leftEdge - style.resolveLength(41, width) + cellX);
                int cellW = 0;
                box.setY(topEdge + unusedSum);
                for (int k = 0; k < colSpan[j]; k++) {
                    cellW = cellW + colWidths[placed + k];
                    buffer.setCharAt(placed + k, (char) rowSpan[j]);
                }
                box.layout(cellW, (LineBox) null, false);
                placed = placed + colSpan[j];
                cellX = cellW + cellX;
            }
            rowBuffer.append((char) alignRowSpans(boxes, buffer, offsets));
            int k = 0;
            int accum = 0;
            while (k < rowBuffer.length()) {
                char rowHeight = rowBuffer.charAt(k);
                if (k < headerCount) {
                    LayoutBox box = (LayoutBox) children2.elementAt(k);
                    box.marginLeft = 0;
                    box.marginRight = 0;
                    box.outerWidth = sumAlloc;
                    box.outerHeight = rowHeight;
                    box.setBounds(0, accum, sumAlloc, rowHeight);
                    placeCell(box, k);
                }
                k++;
                accum = accum + rowHeight;
            }
            outerHeight = topEdge + accum + bottomEdge;
            setWidth(outerWidth);
            setHeight(outerHeight);
        } else {
            minWidth = totalW;
            maxWidth = totalMin;
        }
    }

    // The children are rebuilt on each layout: cells as they are placed, rows last.
    private void prepareRows() {
        removeAllChildren();
    }

    private void prepareBox(LayoutBox box) {
        addChild(box);
    }

    // A row goes in front of the cells, so the cells paint over the row background.
    private void placeCell(LayoutBox row, int index) {
        insertChild(row, index);
    }

    private void collectCells(HtmlElement element) {
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getChildType(i) == 1) {
                HtmlElement child = element.getChild(i);
                int kind = child.style.getKeyword(5);
                if (kind == 1214) {
                    children2.addElement(new LayoutBox(child, new boolean[]{false, true}));
                } else {
                    if (kind == 1208) {
                        children2.insertElementAt(new LayoutBox(child, false), headerCount++);
                    }
                    collectCells(child);
                }
            }
        }
    }

    @Override
    public final void layout(int width, LineBox lineBox, boolean fitContent) {
        if (!laidOut || width != availableWidth || lineBox != null) {
            laidOut = true;
            availableWidth = width;
            layoutCells(width, fitContent, false);
            if (lineBox != null) {
                lineBox.advance(outerHeight);
            }
        }
    }

    @Override
    public final void measure(int width) {
        measured = true;
        layoutCells(width, false, true);
    }
}
