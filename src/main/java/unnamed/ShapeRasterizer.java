/*
 * Scan-converts vector paths into spans on a target outline, either in whole pixel rows or, when
 * antiAlias is set, in 4 × 4 sub-samples per pixel. drawPath is the entry point. It clips to the
 * intersection of paintBounds and noPaint and flattens the shape's lines and curves through the
 * transform into integer polylines held by a scratch instance. It turns those polylines into edges
 * and runs sweepEdges, which emits spans through addSpan to target.drawSpan. For strokes the
 * scratch first cuts the polylines into dashes, then builds one quad per segment plus cap and join
 * shapes, and fills that outline with the non-zero rule. Only an instance built by the boolean
 * constructor has the scratch, pools and bounds that drawPath reads, and setTarget must run first
 * so the scanline buckets exist.
 */
package unnamed;

/**
 * Coordinates use several fixed-point scales: 16.16 for transformed distances, dash lengths and
 * stroke extents; 24.8 inside the curve flatteners; and integer device units (quarter pixels when
 * anti-aliasing) for flattened points and edges.
 */
public final class ShapeRasterizer {

    /**
     * Bare instance with no pools; the boolean constructor uses one as its scratch and fills in
     * only the fields that the flattening, dashing and stroking steps read.
     */
    public ShapeRasterizer() {
    }

    /**
     * Builds a drawing instance; the argument is not read. The nested scratch gets working
     * outlines, five point holders, the quad and cap buffers and a 512-entry edge pool. This
     * instance gets the 512-slot active-edge array, the clip and edge bounds, the sub-sample scale
     * and a 512-entry run pool.
     */
    public ShapeRasterizer(boolean flag) {
        scratch = new ShapeRasterizer();
        ShapeRasterizer inner = scratch;

        // spanPath collects the flattened points of the current subpath and dashPath collects one
        // dash at a time; path, outline and resultPath hold the flattened shape, the stroke
        // outline and the dashed polylines.
        inner.spanPath = new Outline(128, false);
        inner.dashPath = new Outline(16, false);
        inner.path = new Outline(false, false);
        inner.outline = new Outline(false, false);
        inner.resultPath = new Outline(false, false);
        inner.sourcePath = null;
        inner.strokeExtent = new Settings2(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        inner.pointA = new Settings2(0, 0);
        inner.pointB = new Settings2(0, 0);
        inner.pointC = new Settings2(0, 0);
        inner.pointD = new Settings2(0, 0);
        inner.pointE = new Settings2(0, 0);
        inner.polyX = new int[5];
        inner.polyY = new int[5];
        inner.capX = new int[2];
        inner.capY = new int[2];
        inner.edgeCapacity = 512;
        // The edge records are preallocated so addEdge reuses them instead of allocating one per
        // edge; edgeCount is the next free index into this pool.
        inner.edges = new Outline[inner.edgeCapacity];

        for (int i = 0; i < inner.edgeCapacity; i++)
            inner.edges[i] = new Outline(false);

        inner.edgeCount = 0;
        // On this instance, edges is the active-edge list of sweepEdges, sized by activeCapacity,
        // and not an edge pool as on the scratch.
        activeCapacity = 512;
        edges = new Outline[activeCapacity];
        clip = new Canvas2(false, false, false, false);
        edgeBounds = new Canvas2(false, false, false, false);
        maxExtent = new Settings2(false, false, false, false, false, false, false, false, false, false, false, false, false);
        // 4.0 in 16.16 fixed point: the sub-sample scale used for anti-aliasing
        maxExtent.a = 0x40000;
        maxExtent.d = 0x40000;

        viewport = new Canvas2(-1);

        // runCapacity and runPool back newRun, which hands out coverage runs for anti-aliasing; on
        // this instance edgeCount is the index of the next free run.
        runCapacity = 512;
        runPool = new Outline[runCapacity];
        for (int i = 0; i < runCapacity; i++)
            runPool[i] = new Outline();

        edgeCount = 0;
    }

    /**
     * Converts 16.16 to an integer, rounding halves away from zero: 0x18000 (1.5) gives 2, and
     * -0x18000 gives -0x20000 / 0x10000 = -2, because Java division truncates toward zero.
     */
    public static final int fixedToInt(int Value1) {
        if (Value1 >= 0)
            return (Value1 + 0x8000) / 0x10000;
        else
            return (Value1 - 0x8000) / 0x10000;
    }

    /**
     * Multiplies two 16.16 values in 64 bits and rounds to nearest by adding half a unit before
     * the shift: 0x18000 × 0x20000 (1.5 × 2.0) gives 0x30000 (3.0). The result is narrowed to int,
     * so products beyond the int range wrap.
     */
    public static final int fixedMul(int Value1, int Value2) {
        long l1 = (long) Value1;
        long l2 = (long) Value2;
        return (int) (l1 * l2 + 0x8000L >> 16);
    }

    /**
     * Cuts a coverage run at sub-sample column s. A fresh run takes over [s, old end) with the
     * same coverage count and the old successor, while path shrinks to end at s and links to the
     * fresh run. The right-hand piece is returned.
     */
    private Outline splitEdge(Outline path, int s) {
        Outline run = newRun();
        run.type = s;
        run.alignment = path.alignment;
        run.fixedPos = path.fixedPos;
        run.next = path.next;
        path.alignment = s;
        path.next = run;
        return run;
    }

    /**
     * Clamps the span [lo, hi) to the clip columns and forwards it with the current paint and
     * alpha to target.drawSpan for row s.
     */
    private void addSpan(int alpha, int lo, int hi, int s) {
        if (lo < clip.left)
            lo = clip.left;
        if (hi > clip.right)
            hi = clip.right;

        target.drawSpan(currentPaint, alpha, lo, hi, s);
    }

    /**
     * Subdivides the quadratic Bézier (x0,y0), (x1,y1), (x2,y2), given in 24.8, and appends
     * integer chord end points to spanPath. Each row is the 24.8 y rounded by (y + 0x80) / 256.
     * maxIter bounds the recursion; at 1 the chord is emitted whatever the curvature.
     */
    private final void flattenCubic(int x0, int y0, int x1, int y1, int x2, int y2, int maxIter) {
        int startRow = (y0 + 0x80) / 256;
        int endRow = (y2 + 0x80) / 256;
        int yDiff = endRow - startRow;
        if (maxIter == 1) {
            spanPath.appendPoint(x0 >> 8, startRow);
            spanPath.appendPoint(x2 >> 8, endRow);
        } else {
            boolean flag = false;
            // A piece spanning at most 8 rows and 2048 (8 units) horizontally is drawn as a single
            // chord; a piece that is short vertically but wide subdivides only where that yields
            // rows.
            if (abs(yDiff) <= 8) {
                if (abs(x0 - x2) <= 2048) {
                    // A chord that stays within one row is dropped, since it adds no edge to the
                    // scan; addEdge would discard it anyway.
                    if (yDiff != 0) {
                        spanPath.appendPoint(x0 >> 8, startRow);
                        spanPath.appendPoint(x2 >> 8, endRow);
                    }
                    return;
                }
                flag = true;
            }

            // Midpoint split at t = 1/2: cx0/cy0 and czx/czy are the midpoints of the two control
            // legs and center is the point on the curve, so the halves are (p0, c0, center) and
            // (center, cz, p2).
            int czx = (x1 + x2) / 2;
            int czy = (y1 + y2) / 2;
            int cx0 = (x0 + x1) / 2;
            int cy0 = (y0 + y1) / 2;
            int center_x = (czx + cx0) / 2;
            int center_y = (czy + cy0) / 2;
            // For a short but wide piece, each half recurses only if it changes position.
            // secondRows compares raw 24.8 y values rather than rows, so any vertical change in
            // the second half recurses. When neither half recurses, the chord is emitted whole.
            if (flag) {
                int firstRow = (y0 + 0x80) / 256;
                int firstRows = (center_y + 0x80) / 256 - firstRow;
                if (firstRows != 0)
                    flattenCubic(x0, y0, cx0, cy0, center_x, center_y, maxIter - 1);
                int secondRows = y2 - center_y;
                if (secondRows != 0)
                    flattenCubic(center_x, center_y, czx, czy, x2, y2, maxIter - 1);
                if (firstRows == 0 && secondRows == 0) {
                    spanPath.appendPoint(x0 >> 8, startRow);
                    spanPath.appendPoint(x2 >> 8, endRow);
                }
            } else {
                // Each call appends its own start and end, so shared points appear twice in
                // spanPath. Filling tolerates this because addEdge drops edges with equal y, and
                // stroking removes consecutive duplicates.
                flattenCubic(x0, y0, cx0, cy0, center_x, center_y, maxIter - 1);
                flattenCubic(center_x, center_y, czx, czy, x2, y2, maxIter - 1);
            }
        }
    }

    /**
     * Picks a depth for the cubic (Value1,Value2)…(Value7,Value8), all in 24.8, from two
     * magnitudes of the control points, each divided by 16. The loop counts steps until both reach
     * zero, shifting the first by 2 bits and the second by 3 bits per step. With 100 and 0 the
     * steps are 25, 6, 1, 0, so depth ends at 5 and the recursion gets 5 / 2 + 1 = 3.
     */
    private final void flattenCubicAdaptive(int Value1, int Value2, int Value3, int Value4, int Value5, int Value6,
                                            int Value7, int Value8) {
        int cDX2 = Value1 + Value7 - Value3;
        cDX2 <<= 2;
        if (cDX2 < 0)
            cDX2 = -cDX2;
        int cDY2 = Value2 + Value8 - Value4;
        cDY2 <<= 2;
        if (cDY2 < 0)
            cDY2 = -cDY2;
        if (cDX2 < cDY2)
            cDX2 = cDY2;
        cDX2 /= 16;
        cDY2 = Value1 + Value7 - (Value3 + Value5) * 3;
        if (cDY2 < 0)
            cDY2 = -cDY2;
        int depth = Value2 + Value8 - (Value3 + Value6) * 3;
        if (depth < 0)
            depth = -depth;
        if (cDY2 < depth)
            cDY2 = depth;
        depth = 1;
        for (cDY2 /= 16; cDX2 > 0 || cDY2 > 0; depth++) {
            cDX2 >>= 2;
            cDY2 >>= 3;
        }

        flattenCubicRecursive(Value1, Value2, Value3, Value4, Value5, Value6, Value7, Value8, depth / 2 + 1);
    }

    /**
     * Same scheme as the quadratic flattener, applied to a cubic. It emits the chord at depth 1 or
     * when the piece is flat (at most 8 rows and 2048 in x); otherwise it splits at t = 1/2 into
     * (p0, m01, l, c) and (c, r, m23, p3) and recurses with depth − 1.
     */
    private final void flattenCubicRecursive(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3,
                                             int depth) {
        int startRow = (y0 + 0x80) / 256;
        int endRow = (y3 + 0x80) / 256;
        int yDiff = endRow - startRow;
        if (depth == 1) {
            spanPath.appendPoint(x0 >> 8, startRow);
            spanPath.appendPoint(x3 >> 8, endRow);
        } else {
            boolean flag = false;
            if (abs(yDiff) <= 8) {
                if (abs(x0 - x3) <= 2048) {
                    if (yDiff != 0) {
                        spanPath.appendPoint(x0 >> 8, startRow);
                        spanPath.appendPoint(x3 >> 8, endRow);
                    }
                    return;
                }
                flag = true;
            }

            // de Casteljau subdivision at t = 1/2
            int mx12 = (x1 + x2) / 2;
            int my12 = (y1 + y2) / 2;
            int mx23 = (x2 + x3) / 2;
            int my23 = (y2 + y3) / 2;
            int mx01 = (x0 + x1) / 2;
            int my01 = (y0 + y1) / 2;
            int lx = (mx01 + mx12) / 2;
            int ly = (my01 + my12) / 2;
            int rx = (mx12 + mx23) / 2;
            int ry = (my12 + my23) / 2;
            int cx = (lx + rx) / 2;
            int cy = (ly + ry) / 2;
            // Short but wide pieces recurse only into halves whose y changes; when neither half
            // recurses, the chord stands for the whole piece.
            if (flag) {
                int firstRow = (y0 + 0x80) / 256;
                int firstRows = (cy + 0x80) / 256 - firstRow;
                if (firstRows != 0)
                    flattenCubicRecursive(x0, y0, mx01, my01, lx, ly, cx, cy, depth - 1);
                int secondRows = y3 - cy;
                if (secondRows != 0)
                    flattenCubicRecursive(cx, cy, rx, ry, mx23, my23, x3, y3, depth - 1);
                if (firstRows == 0 && secondRows == 0) {
                    spanPath.appendPoint(x0 >> 8, startRow);
                    spanPath.appendPoint(x3 >> 8, endRow);
                }
            } else {
                flattenCubicRecursive(x0, y0, mx01, my01, lx, ly, cx, cy, depth - 1);
                flattenCubicRecursive(cx, cy, rx, ry, mx23, my23, x3, y3, depth - 1);
            }
        }
    }

    /**
     * Records one segment as an edge oriented top to bottom. subpathCount and size hold the upper
     * end's x and y, alignment and type hold the lower end's, and width is +1 for a downward
     * segment or −1 for an upward one, which the non-zero rule sums. For example, (5,10)→(7,3) is
     * stored as upper (7,3), lower (5,10), width −1. Horizontal segments are skipped. isRight
     * selects rightEdges (stroke) or leftEdges (fill), and the edge is pushed at the head of that
     * list through sibling.
     */
    private void addEdge(int x1, int y1, int x2, int y2, boolean isRight) {
        if (y1 == y2)
            return;

        // A full pool grows by 128: the first edgeCount records are copied and fresh ones fill the
        // rest. trimEdges later cuts the pool back to 512.
        if (edgeCount == edgeCapacity) {
            edgeCapacity += 128;
            Outline[] grown = new Outline[edgeCapacity];
            System.arraycopy(edges, 0, grown, 0, edgeCount);
            edges = grown;
            for (int i = edgeCount; i < edgeCapacity; i++)
                edges[i] = new Outline(false);
        }
        Outline poly = edges[edgeCount++];
        poly.width = 1;
        if (y1 <= y2) {
            poly.subpathCount = x1;
            poly.size = y1;
            poly.alignment = x2;
            poly.type = y2;
            poly.width = 1;
        } else {
            poly.subpathCount = x2;
            poly.size = y2;
            poly.alignment = x1;
            poly.type = y1;
            poly.width = -1;
        }
        if (isRight) {
            poly.sibling = rightEdges;
            rightEdges = poly;
        } else {
            poly.sibling = leftEdges;
            leftEdges = poly;
        }
    }

    /**
     * Stores half of the transformed stroke width, in 16.16, in both b and c of Extent. The width
     * is shifted by 7 where dash lengths are shifted by 8, so it enters transformDistance already
     * halved. A zero width leaves both at 0, which drawPath treats as nothing to stroke because it
     * needs at least 0x10000.
     */
    public static void setStrokeWidth(Settings2 Extent, int StrokeWidth, Settings2 Transform) {
        Extent.b = 0;
        Extent.c = 0;
        StrokeWidth <<= 7;
        if (StrokeWidth != 0)
            Extent.c = Extent.b = Transform.transformDistance(StrokeWidth);
    }

    /**
     * Emits one non-anti-aliased row between two edges. The pixel under each edge gets an alpha
     * from leftMasks or rightMasks, chosen by the edge's sub-step, and the pixels between get 255.
     * The sub-step is bits 13 to 15 of fixedPos + 0x8000: fixedPos 0x52000 gives 0x5A000 >> 13 =
     * 45, and 45 & 7 = 5. When both edges fall in one pixel, the two masks are ANDed.
     */
    private void addSpanBetween(Outline pLeft, Outline pRight, int y) {
        int lAlpha = pLeft.fixedPos + 0x8000 >> 13 & 7;
        int rAlpha = pRight.fixedPos + 0x8000 >> 13 & 7;
        int lo = pLeft.roundedPos;
        int hi = pRight.roundedPos;
        if (hi != lo) {
            addSpan(leftMasks[lAlpha], lo, lo + 1, y);
            // The pre-increment moves past the left edge pixel, so the solid run covers [lo + 1,
            // hi) and leaves hi for the right mask.
            if (hi > lo + 1)
                addSpan(255, ++lo, hi, y);
            addSpan(rightMasks[rAlpha], hi, hi + 1, y);
        } else {
            addSpan(leftMasks[lAlpha] & rightMasks[rAlpha], lo, lo + 1, y);
        }
    }

    /**
     * Reads a table packed as chars. The char at offset i holds the count and the next count chars
     * hold the entries, each widened to an int from 0 to 0xFFFF; the tables below start at offsets
     * 0, 9 and 18.
     */
    public static int[] packTable(int i, String packed) {
        int count = packed.charAt(i++);
        int table[] = new int[count];
        for (int index = 0; index < count; index++)
            table[index] = packed.charAt(i++);
        return table;
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart in int, so it comes back unchanged and
     * negative.
     */
    public static final int abs(int Value) {
        if (Value < 0)
            Value = -Value;
        return Value;
    }

    /**
     * Orders the two magnitudes so that dy is the larger, forms ratio = dx / dy in 16.16 (0 to
     * 0x10000), and scales dy by a factor interpolated from lookupTable at that ratio. ratio >> 10
     * picks the entry (0 to 64, so entries up to 65 are read), and the low 10 bits, shifted into
     * 16.16, weight the step to the next entry; dx = dy gives index 64 with offset 0. Two zero
     * inputs return 0.
     */
    public static final int fixedDistance(int dx, int dy) {
        dx = abs(dx);
        dy = abs(dy);
        if (dx > dy) {
            int swap = dx;
            dx = dy;
            dy = swap;
        }
        int minmax = 0;
        if (dy != 0) {
            int ratio = fixedDiv(dx, dy);
            int offset = (ratio & 0x3ff) << 6;
            int index = ratio >> 10;
            // interpolate between neighbouring table entries
            int low = fixedMul(0x10000 - offset, lookupTable[index]);
            // The weighted sum of the two entries is shifted right by 14 before it multiplies dy
            // as a 16.16 factor.
            minmax = fixedMul(dy, fixedMul(offset, lookupTable[index + 1]) + low >> 14);
        }
        return minmax;
    }

    /**
     * Cuts the active-edge list back to 512 slots when a sweep grew it beyond 768, printing the
     * old capacity to standard output. Its contents can be dropped because sweepEdges rebuilds the
     * list from its buckets.
     */
    private void resetActiveEdges2() {
        if (activeCapacity - 512 > 256) {
            System.out.println("resetActiveEdges() " + activeCapacity);
            activeCapacity = 512;
            edges = new Outline[activeCapacity];
        }
    }

    public static final int min(int i, int j) {
        return i > j ? j : i;
    }

    /**
     * Takes the next run record from runPool, growing the pool by 128 when every record is in use,
     * and clears the record's coverage and link; type and alignment are left for the caller. All
     * records are recycled at once when sweepEdges sets edgeCount back to 0 after each output row.
     */
    private Outline newRun() {
        if (edgeCount == runCapacity) {
            runCapacity += 128;
            Outline[] grown = new Outline[runCapacity];
            System.arraycopy(runPool, 0, grown, 0, edgeCount);
            runPool = grown;
            for (int i = edgeCount; i < runCapacity; i++)
                runPool[i] = new Outline();
        }

        Outline poly = runPool[edgeCount++];
        poly.fixedPos = 0;
        poly.next = null;
        return poly;
    }

    /**
     * A subpath is kept only with two or more points, or three or more when closed, so a lone move
     * or a closed single segment is dropped.
     */
    private static boolean isUsable(Outline shape) {
        if (shape == null)
            return false;
        if (shape.size < 2)
            return false;
        if (shape.isClosed() && shape.size < 3)
            return false;
        return true;
    }

    public static final int max(int i, int j) {
        return i < j ? j : i;
    }

    /**
     * Scan-converts the edge list headed at path over the rows of edgeBounds, which are sub-sample
     * rows when anti-aliasing. Edges are bucketed by first row, merged into the sorted active list
     * when their row is reached, paired by the rule in fillMode, and retired after their last row.
     * The winding count lives in currentPaint.bottom. Without anti-aliasing each pair becomes a
     * span at once; with it, coverage collects in runs and is written out every fourth row.
     */
    private void sweepEdges(Outline path) {
        int bucket;
        // Buckets left from the previous sweep are cleared, up to the bucketCount that drawPath
        // set for this drawing.
        for (int k = bucketCount; --k >= 0; )
            if (buckets[k] != null)
                buckets[k] = null;

        Canvas2 fill_src = null;
        int startEdgeCount = 0;
        while (path != null) {
            // Edges lying wholly below the bounds, or ending at or above their top, are ignored.
            // An edge that starts above the top goes into bucket 0 so it enters on the first row,
            // and edges in the same bucket chain through spare.
            if (path.size <= edgeBounds.bottom && path.type > edgeBounds.top) {
                bucket = path.size - edgeBounds.top;
                if (bucket < 0)
                    bucket = 0;
                path.spare = buckets[bucket];
                buckets[bucket] = path;
            }
            path = path.sibling;
        }
        // target.subpathCount serves as the offset of the current output row, one width per row,
        // starting at the clip's top row.
        target.subpathCount = target.width * clip.top;
        Outline lVal = null;
        for (scanY = edgeBounds.top; scanY < edgeBounds.bottom; scanY++) {
            path = buckets[scanY - edgeBounds.top];
            while (path != null) {
                // Each edge entering on this row is positioned at scanY and inserted by
                // roundedPos, shifting larger entries to the right; the list grows by 256 slots
                // when full.
                path.setStepTo(scanY);

                int insertAt;
                if (startEdgeCount == activeCapacity) {
                    activeCapacity += 256;
                    Outline[] grown = new Outline[activeCapacity];
                    System.arraycopy(edges, 0, grown, 0, startEdgeCount);
                    edges = grown;
                    insertAt = startEdgeCount;
                } else {
                    insertAt = startEdgeCount;
                }
                while (insertAt != 0 && edges[insertAt - 1].roundedPos >= path.roundedPos) {
                    edges[insertAt] = edges[insertAt - 1];
                    --insertAt;
                }
                edges[insertAt] = path;
                path = path.spare;
                startEdgeCount++;
            }

            // Edges kept from the previous row have been advanced and may now cross, so a bubble
            // sort reorders the whole list by roundedPos and stops after a pass with no swap.
            int activeCount = startEdgeCount;
            int managedEdgeCount = startEdgeCount;
            boolean flag1;
            do {
                flag1 = false;
                --managedEdgeCount;
                if (managedEdgeCount < 0)
                    break;
                for (int j = 0; j < managedEdgeCount; ) {
                    if (edges[j].roundedPos > edges[j + 1].roundedPos) {
                        Outline poly = edges[j];
                        flag1 = true;
                        edges[j] = edges[j + 1];
                        edges[j + 1] = poly;
                    }
                    ++j;
                }
            } while (flag1);
            // Each output row begins with one run covering every column of edgeBounds. pendingRun
            // is where extendRun resumes, because spans on a row arrive left to right.
            if (antiAlias) {
                if (runHead == null) {
                    runHead = newRun();
                    runHead.type = edgeBounds.left;
                    runHead.alignment = edgeBounds.right;
                }
                pendingRun = runHead;
            }
            // startEdgeCount is reused to pack the edges that continue to the next row into the
            // front of the list.
            startEdgeCount = 0;
            for (int j = 0; j < activeCount; j++) {
                Outline edge = edges[j];
                switch (fillMode) {
                    case 2:
                        // even-odd rule
                        if (currentPaint.bottom != 0) {
                            // Every edge shares currentPaint, so fill_src is either null or
                            // currentPaint; a non-null value marks that a span start at lVal is
                            // pending.
                            currentPaint.bottom = 0;
                            if (currentPaint == fill_src) {
                                if (antiAlias)
                                    extendRun(lVal.roundedPos, edge.roundedPos);
                                else
                                    addSpanBetween(lVal, edge, scanY);
                                fill_src = null;
                                lVal = edge;
                            }
                        } else {
                            currentPaint.bottom = 1;
                            if (fill_src == null) {
                                fill_src = currentPaint;
                                lVal = edge;
                            }
                        }
                        break;

                    default:
                        // non-zero winding rule
                        if (currentPaint.bottom != 0) {
                            // Non-zero rule: each edge adds its ±1 and a span closes only when the
                            // count returns to 0. With two nested loops running the same way, the
                            // count reaches 2 inside the inner loop, and a single span runs from
                            // the outer entering edge to the outer leaving edge.
                            currentPaint.bottom += edge.width;
                            if (currentPaint.bottom == 0 && currentPaint == fill_src) {
                                if (antiAlias)
                                    extendRun(lVal.roundedPos, edge.roundedPos);
                                else
                                    addSpanBetween(lVal, edge, scanY);
                                fill_src = null;
                                lVal = edge;
                            }
                        } else {
                            currentPaint.bottom += edge.width;
                            if (fill_src == null) {
                                fill_src = currentPaint;
                                lVal = edge;
                            }
                        }
                        break;
                }
                // An edge whose lower end (type) lies beyond the next row stays active and is
                // stepped by advance; any other edge is dropped after this row.
                if (edge.type > scanY + 1) {
                    edge.advance();
                    edges[startEdgeCount++] = edge;
                }
            }

            if (antiAlias) {
                // every fourth sub-scanline the collected coverage is written out as one pixel row
                if ((scanY & 3) == 3) {
                    // row is the pixel row: sub-row 7 gives 7 >> 2 = 1.
                    int row = scanY >> 2;
                    int lval = 0;
                    Outline run = runHead;
                    // pendingCell is the pixel whose partial coverage is being summed in lval;
                    // 0x8000000 matches no real column, so the first partial cell starts fresh.
                    int pendingCell = 0x8000000;
                    do {
                        // fixedPos counts how many of the four sub-rows covered this run, from 0
                        // to 4; runs with no coverage are skipped.
                        if (run.fixedPos > 0) {
                            // A fully covered run absorbs the fully covered runs that follow it,
                            // so one 255 span can cover them all.
                            if (run.fixedPos == 4) {
                                Outline poly;
                                while ((poly = run.next) != null && poly.fixedPos >= 4) {
                                    run.alignment = poly.alignment;
                                    run.next = poly.next;
                                }
                            }
                            // type and alignment are sub-sample columns: >> 2 gives the pixel and
                            // & 3 the sub-sample within it. A run from 9 to 22 starts in pixel 2
                            // at sub-sample 1 and ends in pixel 5 at sub-sample 2.
                            int startCell = run.type >> 2;
                            int startSub = run.type & 3;
                            int endCell = run.alignment >> 2;
                            int endSub = run.alignment & 3;
                            // coverage scales the sub-row count into 8-bit alpha. A full interior
                            // pixel gives 4 × 0xff0000 >> 18 = 255, and two sub-rows give
                            // 0x1fe0000 >> 18 = 127. Partial cells add one coverage per sub-sample
                            // column, so all 4 × 4 sub-samples give 16 × 0xff0000 >> 20 = 255.
                            int coverage = run.fixedPos * 0xff0000;
                            if (startCell != endCell) {
                                if (startSub > 0) {
                                    // Moving to a different pixel first flushes the previous
                                    // pixel's summed partial coverage as a one-pixel span.
                                    if (pendingCell != startCell) {
                                        if (lval > 0) {
                                            addSpan(lval >> 20 & 0xff, pendingCell, pendingCell + 1, row);
                                            lval = 0;
                                            pendingCell = startCell;
                                        } else {
                                            pendingCell = startCell;
                                        }
                                    }
                                    // The partial first pixel takes its 4 − startSub columns to
                                    // the right of the run start, and the solid span starts at the
                                    // next pixel.
                                    startCell += 1;
                                    lval += (4 - startSub) * coverage;
                                }
                                if (startCell < endCell) {
                                    if (run.fixedPos == 4)
                                        addSpan(255, startCell, endCell, row);
                                    else
                                        addSpan(coverage >> 18 & 0xff, startCell, endCell, row);
                                }
                                if (endSub > 0) {
                                    if (pendingCell != endCell) {
                                        if (lval > 0) {
                                            addSpan(lval >> 20 & 0xff, pendingCell, pendingCell + 1, row);
                                            lval = 0;
                                            pendingCell = endCell;
                                        } else {
                                            pendingCell = endCell;
                                        }
                                    }
                                    // The last pixel takes the endSub columns left of the run end
                                    // and stays pending, so a following run in the same pixel adds
                                    // to it.
                                    lval += endSub * coverage;
                                }
                            } else {
                                // A run inside one pixel contributes endSub − startSub columns to
                                // that pixel's pending sum.
                                if (pendingCell != startCell) {
                                    if (lval > 0) {
                                        addSpan(lval >> 20 & 0xff, pendingCell, pendingCell + 1, row);
                                        lval = 0;
                                    }
                                } else {
                                    startCell = pendingCell;
                                }
                                lval += (endSub - startSub) * coverage;
                                pendingCell = startCell;
                            }
                        }
                    } while ((run = run.next) != null);
                    // Dropping runHead makes the next sub-row build a fresh run list, and setting
                    // edgeCount to 0 below recycles every run record.
                    runHead = null;
                    if (lval > 0)
                        addSpan(lval >> 20 & 0xff, pendingCell, pendingCell + 1, row);
                    // The run pool goes back to 512 records when it grew beyond 640; only the
                    // first 512 are kept.
                    if (runCapacity - 512 > 128) {
                        System.out.println("resetRunCache() " + runCapacity);
                        runCapacity = 512;
                        Outline[] shrunk = new Outline[runCapacity];
                        System.arraycopy(runPool, 0, shrunk, 0, runCapacity);
                        runPool = shrunk;
                    }
                    edgeCount = 0;
                    // The output row offset moves down one pixel row after every fourth sub-row,
                    // or after every row without anti-aliasing.
                    target.subpathCount += target.width;
                }
            } else {
                target.subpathCount += target.width;
            }
        }
    }

    /**
     * Divides in 16.16, working on magnitudes in 64 bits and applying the sign at the end:
     * fixedDiv(3, 2) gives (3 << 16) / 2 = 0x18000 (1.5). A zero divisor gives 0x7fffffff with the
     * numerator's sign instead of throwing, and quotients are truncated toward zero.
     */
    public static final int fixedDiv(int Value1, int Value2) {
        boolean flag = true;
        if (Value1 < 0) {
            flag = false;
            Value1 = -Value1;
        }
        if (Value2 < 0) {
            flag = !flag;
            Value2 = -Value2;
        }
        int result = 0x7fffffff;
        if (Value2 != 0) {
            long numerator = (long) Value1;
            numerator <<= 16;
            result = (int) (numerator / (long) Value2);
        }
        if (!flag)
            result = -result;
        return result;
    }

    /**
     * Adds one sub-row of coverage to the columns [x1, x2) by incrementing fixedPos on the runs
     * there, splitting runs at x1 and x2 so that coverage stays uniform inside each run. It starts
     * from pendingRun and leaves pendingRun at the piece after x2. With one run [0, 40) at 0,
     * extendRun(10, 20) leaves [0, 10) at 0, [10, 20) at 1 and [20, 40) at 0, and pendingRun
     * becomes [20, 40).
     */
    private void extendRun(int x1, int x2) {
        Outline poly = pendingRun;
        if (poly == null || poly.type >= x2)
            return;
        do {
            if (poly.alignment >= x1) {
                if (poly.type < x1)
                    poly = splitEdge(poly, x1);
                do {
                    if (poly == null || poly.type >= x2)
                        break;
                    // splitEdge copies the coverage before the increment, so only the left piece
                    // gains it.
                    if (poly.alignment > x2) {
                        pendingRun = splitEdge(poly, x2);
                        ++poly.fixedPos;
                        return;
                    }
                    ++poly.fixedPos;
                } while ((poly = poly.next) != null);
                pendingRun = poly;
                return;
            }
            poly = poly.next;
        } while (poly != null);
        // When no run reaches x1, the list is exhausted, and a null pendingRun makes later calls
        // on this sub-row return at once.
        pendingRun = null;
    }

    /**
     * Copies baseShape into outShape in reversed point order, adding row to every ys entry and x
     * to every xs entry. In these outlines ys carries x coordinates, so callers pass the x
     * position first. outShape is reused, so its contents hold only until the next call.
     */
    private Outline translateRun(int row, int x) {
        int count = outShape.size = baseShape.size;
        for (int index = count - 1; index >= 0; index--) {
            outShape.ys[count - 1 - index] = baseShape.ys[index] + row;
            outShape.xs[count - 1 - index] = baseShape.xs[index] + x;
        }

        return outShape;
    }

    /**
     * Resets the edge pool for the next drawing: edgeCount returns to 0, and a pool grown past 640
     * records is cut to its first 512, with addEdge recreating the rest when needed.
     */
    public final void trimEdges() {
        if (edgeCapacity - 512 > 128) {
            edgeCapacity = 512;
            Outline[] shrunk = new Outline[edgeCapacity];
            System.arraycopy(edges, 0, shrunk, 0, edgeCapacity);
            edges = shrunk;
        }
        edgeCount = 0;
    }

    /**
     * Nothing happens for an empty canvas or before setTarget has supplied a target.
     */
    public void fillClipped(Canvas2 canvas) {
        if (canvas.isEmpty() || target == null)
            return;

        target.fillSpan(viewport.left, canvas);
    }

    /**
     * Allocates the scanline buckets: size is the target's row count, × 4 covers sub-sample rows,
     * and the extra slot matches the rows + 1 that drawPath uses for bucketCount.
     */
    public void setTarget(Outline image) {
        target = image;

        buckets = new Outline[image.size * 4 + 1];
    }

    /**
     * Renders one shape with fillPaint and then strokePaint, skipping either when it equals
     * Canvas2.NONE, and only when noPaint and paintBounds intersect. Each pass leaves the edge
     * pool, its edge list and the active list reset for the next call.
     */
    public void drawPath(Outline shape) {
        if (noPaint.intersects(paintBounds)) {
            // The clip is widened by 2 on each side and then clamped to the target: an
            // intersection from 10 to 20 in x on a 100-wide target becomes 8 to 22.
            clip = paintBounds.intersection(noPaint);
            clip.left -= 2;
            clip.right += 2;
            clip.top -= 2;
            clip.bottom += 2;
            clip.left = max(clip.left, 0);
            clip.right = min(clip.right, target.width);
            clip.top = max(clip.top, 0);
            clip.bottom = min(clip.bottom, target.size);

            // savedTransform keeps the unscaled transform for the paints and for restoring at the
            // end, because the anti-aliasing branch multiplies transform in place.
            savedTransform = new Settings2(transform);

            if (!antiAlias) {
                edgeBounds.left = clip.left;
                edgeBounds.right = clip.right;
                edgeBounds.top = clip.top;
                edgeBounds.bottom = clip.bottom;
            } else {
                // Anti-aliasing works on 4 × 4 sub-samples, so the bounds are the clip times 4 and
                // the transform is scaled to sub-sample units; a 10 to 20 clip becomes 40 to 80.
                edgeBounds.left = clip.left << 2;
                edgeBounds.right = clip.right << 2;
                edgeBounds.top = clip.top << 2;
                edgeBounds.bottom = clip.bottom << 2;

                transform.multiply(maxExtent);
            }
            // One bucket per row plus one, matching the array that setTarget allocates.
            bucketCount = edgeBounds.bottom - edgeBounds.top + 1;

            // The scratch's edge lists and pool are emptied, and its point holders zeroed, before
            // it collects this shape.
            scratch.leftEdges = null;
            scratch.rightEdges = null;
            scratch.trimEdges();

            ShapeRasterizer inner = scratch;
            Settings2 matrix = transform;
            inner.pointA.b = 0;
            inner.pointA.c = 0;
            inner.pointB.b = 0;
            inner.pointB.c = 0;
            inner.pointC.b = 0;
            inner.pointC.c = 0;
            inner.pointE.b = 0;
            inner.pointE.c = 0;
            inner.path.reset();

            int size = shape.size;
            Outline subpath = null;
            int index = 0;
            while (index < size) {
                // kinds selects the segment: 1 starts a subpath, 2 adds a line point, 3 a
                // quadratic from the previous point, 4 a cubic, and 5 closes. Any other kind is
                // skipped one entry at a time. Points go through transformPoint into integer
                // device units.
                switch (shape.kinds[index]) {
                    case 1:
                        // A move hands the previous subpath to path if it is usable, then
                        // truncates and reuses spanPath, so addSubpath has to take its points
                        // before this.
                        if (isUsable(subpath))
                            inner.path.addSubpath(subpath.ys, subpath.xs, subpath.size);
                        inner.spanPath.truncate();
                        subpath = inner.spanPath;

                        inner.pointA.c = shape.xs[index];
                        inner.pointA.b = shape.ys[index];
                        matrix.transformPoint(inner.pointA, inner.pointB);

                        subpath.appendPoint(inner.pointB.c, inner.pointB.b);
                        index++;
                        continue;
                    case 2:
                        // A line or curve with no preceding move starts a subpath from this point.
                        if (subpath == null) {
                            inner.spanPath.truncate();
                            subpath = inner.spanPath;
                        }

                        inner.pointA.c = shape.xs[index];
                        inner.pointA.b = shape.ys[index];
                        matrix.transformPoint(inner.pointA, inner.pointB);

                        subpath.appendPoint(inner.pointB.c, inner.pointB.b);
                        index++;
                        continue;
                    case 3: {
                        if (subpath == null) {
                            inner.spanPath.truncate();
                            subpath = inner.spanPath;
                        }

                        inner.pointA.c = shape.xs[index - 1];
                        inner.pointA.b = shape.ys[index - 1];
                        matrix.transformPoint(inner.pointA, inner.pointB);

                        inner.pointA.c = shape.xs[index];
                        inner.pointA.b = shape.ys[index];
                        matrix.transformPoint(inner.pointA, inner.pointC);

                        inner.pointA.c = shape.xs[index + 1];
                        inner.pointA.b = shape.ys[index + 1];
                        matrix.transformPoint(inner.pointA, inner.pointE);

                        // Curve points are shifted into 24.8 for the flattener, whose flatness
                        // test and row rounding use 256 per unit.
                        int x0 = inner.pointB.c << 8;
                        int y0 = inner.pointB.b << 8;
                        int x1 = inner.pointC.c << 8;
                        int y1 = inner.pointC.b << 8;
                        int x2 = inner.pointE.c << 8;
                        int y2 = inner.pointE.b << 8;
                        // The depth comes from the larger of |x0 + x2 − x1| and its y counterpart,
                        // times 4 and divided by 16, counting shifts by 2 until zero. A value of
                        // 100 steps through 25, 6, 1, 0, giving depth 5 and a limit of 5 / 2 + 1 =
                        // 3.
                        int spread = x0 + x2 - x1;
                        spread <<= 2;
                        if (spread < 0)
                            spread = -spread;
                        int spreadY = y0 + y2 - y1;
                        spreadY <<= 2;
                        if (spreadY < 0)
                            spreadY = -spreadY;
                        if (spread < spreadY)
                            spread = spreadY;

                        spread /= 16;
                        int depth = 1;
                        while (spread > 0) {
                            spread >>= 2;
                            depth++;
                        }
                        inner.flattenCubic(x0, y0, x1, y1, x2, y2, depth / 2 + 1);
                        // index points at the control point here, so advancing by 2 moves past the
                        // end point.
                        index += 2;
                        continue;
                    }

                    case 4:
                        if (subpath == null) {
                            inner.spanPath.truncate();
                            subpath = inner.spanPath;
                        }

                        inner.pointA.c = shape.xs[index - 1];
                        inner.pointA.b = shape.ys[index - 1];
                        matrix.transformPoint(inner.pointA, inner.pointB);

                        inner.pointA.c = shape.xs[index];
                        inner.pointA.b = shape.ys[index];
                        matrix.transformPoint(inner.pointA, inner.pointC);

                        inner.pointA.c = shape.xs[index + 1];
                        inner.pointA.b = shape.ys[index + 1];
                        matrix.transformPoint(inner.pointA, inner.pointD);

                        inner.pointA.c = shape.xs[index + 2];
                        inner.pointA.b = shape.ys[index + 2];
                        // The cubic consumes two control points and the end point, so index moves
                        // on by 3.
                        index += 3;
                        matrix.transformPoint(inner.pointA, inner.pointE);

                        inner.flattenCubicAdaptive(inner.pointB.c << 8, inner.pointB.b << 8,
                                inner.pointC.c << 8, inner.pointC.b << 8, inner.pointD.c << 8,
                                inner.pointD.b << 8, inner.pointE.c << 8, inner.pointE.b << 8);
                        continue;

                    case 5:
                        // Closing hands the subpath to path at once and clears it, so a line that
                        // follows without a move starts a new subpath.
                        if (subpath != null)
                            subpath.closePath();
                        if (isUsable(subpath))
                            inner.path.addSubpath(subpath.ys, subpath.xs, subpath.size);
                        subpath = null;
                        index++;
                        continue;
                }
                index++;
            }
            // The last subpath is kept even when the shape neither closes nor moves again.
            if (isUsable(subpath))
                inner.path.addSubpath(subpath.ys, subpath.xs, subpath.size);

            // Filling uses this instance's fillMode, with currentPaint set from the unscaled
            // transform, and every flattened subpath becomes edges in the scratch's leftEdges.
            if (fillPaint != Canvas2.NONE) {
                currentPaint = fillPaint;
                currentPaint.setTransform(savedTransform);

                ShapeRasterizer filler = scratch;

                int i = 0;
                while (i < filler.path.subpathCount) {
                    // path stores each subpath as an offset in xs and a point count in ys, with x
                    // values in pixels and y values in alphas; a subpath at offset 6 with 4 points
                    // yields edges 6–7, 7–8 and 8–9.
                    int start = filler.path.xs[i];
                    int stop = start + filler.path.ys[i];
                    for (int j = start; j < stop - 1; j++)
                        filler.addEdge(filler.path.pixels[j], filler.path.alphas[j],
                                filler.path.pixels[j + 1], filler.path.alphas[j + 1], false);

                    // A subpath not marked closed gets an edge from its last point back to its
                    // first, so each subpath forms a loop for the fill rule.
                    if (!filler.path.isSubpathClosed(i))
                        filler.addEdge(filler.path.pixels[stop - 1], filler.path.alphas[stop - 1],
                                filler.path.pixels[start], filler.path.alphas[start], false);
                    i++;
                }
                // After the sweep, the active list, edge pool and fill list are reset so the
                // stroke pass starts empty.
                sweepEdges(scratch.leftEdges);
                resetActiveEdges2();
                scratch.trimEdges();
                scratch.leftEdges = null;
            }

            if (strokePaint != Canvas2.NONE) {
                // Stroke settings go into the scratch, whose fields take other roles here.
                // strokeExtent holds the half width. endCap receives this instance's startCap and
                // picks the line ends (2 stamps a round outline, 3 extends the ends). startCap
                // receives endCap and picks the join (1 miter, 2 round, others bevel). fillMode
                // holds miterLimit shifted by 8.
                setStrokeWidth(scratch.strokeExtent, lineWidth, transform);

                scratch.endCap = startCap;
                scratch.startCap = endCap;
                scratch.fillMode = miterLimit << 8;

                ShapeRasterizer dasher = scratch;
                // Dash lengths are shifted by 8, transformed and written into a copy, so this
                // instance's dashArray is left unchanged; positive lengths below 0x10000 are
                // raised to 0x10000.
                int[] dashArray = this.dashArray;

                if (dashArray != null) {
                    int len = dashArray.length;
                    int[] dest = new int[len];
                    System.arraycopy(dashArray, 0, dest, 0, len);
                    for (int i = 0; i < len; ) {
                        int j = dest[i] << 8;
                        if (j != 0)
                            j = transform.transformDistance(j);
                        if (j > 0 && j < 0x10000)
                            j = 0x10000;
                        dest[i] = j;

                        i++;
                    }
                    dashArray = dest;
                } else {
                    dashArray = null;
                }
                dasher.dashArray = dashArray;

                // edgeCapacity, shifted by 8 and transformed the same way, becomes the scratch's
                // activeCapacity, which the dash walk uses as its starting offset into the
                // pattern.
                int lineWidth = edgeCapacity << 8;
                if (lineWidth != 0) {
                    lineWidth = transform.transformDistance(lineWidth);
                    if (lineWidth > 0 && lineWidth < 0x10000)
                        lineWidth = 0x10000;
                }
                dasher.activeCapacity = lineWidth;

                // The outline is swept with fillMode 1, which takes the non-zero branch of
                // sweepEdges; the shape's own rule is restored afterwards.
                int fillRule = fillMode;
                fillMode = 1;
                currentPaint = strokePaint;
                currentPaint.setTransform(savedTransform);


                ShapeRasterizer stroker = scratch;
                // sourcePath is what the outline builder reads: the flattened path, or the dashes
                // once dashing has run.
                stroker.sourcePath = stroker.path;
                // The scratch's lineWidth becomes the join threshold 2 / m² − 1, with m the 16.16
                // value in fillMode. For m = 0x40000 (4.0), m² is 0x100000, fixedDiv gives 0x2000,
                // and the threshold is 0x2000 − 0x10000, which is −0.875. A limit of 1.0 or less
                // uses 0 instead.
                if (stroker.fillMode > 0x10000) {
                    stroker.lineWidth = fixedDiv(0x20000, fixedMul(stroker.fillMode, stroker.fillMode)) - 65536;
                } else {
                    stroker.fillMode = 0x10000;
                    stroker.lineWidth = 0;
                }

                if (stroker.endCap == 2 || stroker.startCap == 2) {
                    // round caps and joins stamp a circle outline built once per stroke
                    int width2 = Math.max(stroker.strokeExtent.c + 0x8000 >> 16,
                            stroker.strokeExtent.b + 0x8000 >> 16);
                    // The stamp's radius is the larger half width rounded to whole units. The
                    // rectangle spans −width2 to width2 on both axes and is flattened below like
                    // drawPath's segments, but without the transform.
                    Outline rectPath = Outline.chamferedRect(0 - width2, 0 - width2, width2 * 2, width2 * 2);

                    stroker.pointB.b = 0;
                    stroker.pointB.c = 0;

                    int rectSize = rectPath.size;
                    subpath = null;
                    int rectIndex = 0;
                    while (rectIndex < rectSize) {
                        switch (rectPath.kinds[rectIndex]) {
                            case 1:
                                stroker.spanPath.truncate();
                                subpath = stroker.spanPath;
                                stroker.pointB.c = rectPath.xs[rectIndex];
                                stroker.pointB.b = rectPath.ys[rectIndex];
                                subpath.appendPoint(stroker.pointB.c, stroker.pointB.b);
                                rectIndex++;
                                continue;

                            case 2:
                                stroker.pointB.c = rectPath.xs[rectIndex];
                                stroker.pointB.b = rectPath.ys[rectIndex];
                                subpath.appendPoint(stroker.pointB.c, stroker.pointB.b);
                                rectIndex++;
                                continue;

                            case 3:
                                break;
                            case 4:
                                stroker.flattenCubicAdaptive(rectPath.xs[rectIndex - 1] << 8,
                                        rectPath.ys[rectIndex - 1] << 8, rectPath.xs[rectIndex] << 8,
                                        rectPath.ys[rectIndex] << 8, rectPath.xs[rectIndex + 1] << 8,
                                        rectPath.ys[rectIndex + 1] << 8, rectPath.xs[rectIndex + 2] << 8,
                                        rectPath.ys[rectIndex + 2] << 8);
                                rectIndex += 3;
                                continue;

                            case 5:
                                subpath.closePath();
                                break;
                        }
                        rectIndex++;
                    }
                    subpath.closePath();
                    // baseShape keeps the flattened stamp, and outShape is the buffer that
                    // translateRun fills at each cap or join position.
                    stroker.baseShape = new Outline(stroker.spanPath.ys, stroker.spanPath.xs,
                            stroker.spanPath.size, stroker.spanPath.size);
                    stroker.outShape = new Outline(stroker.spanPath.size, false);
                }

                // When both half widths are below 0x10000 no outline is built, and the sweep below
                // gets no edges.
                if (stroker.strokeExtent.c >= 0x10000 || stroker.strokeExtent.b >= 0x10000) {
                    int dashSum = 0;
                    // Dashing is dropped when any entry is negative or the entries sum to zero or
                    // less.
                    if (stroker.dashArray != null) {
                        int dashLength = stroker.dashArray.length;
                        while (--dashLength >= 0) {
                            if (stroker.dashArray[dashLength] < 0) {
                                stroker.dashArray = null;
                                break;
                            }
                            dashSum += stroker.dashArray[dashLength];
                        }
                    }
                    if (dashSum <= 0)
                        stroker.dashArray = null;

                    if (stroker.dashArray != null) {
                        stroker.resultPath.reset();
                        int subpathCount = stroker.sourcePath.subpathCount;

                        stroker.outline.reset();

                        int dashIndex = 0;
                        while (dashIndex < subpathCount) {
                            // dashIndexStart marks the first dash produced for this subpath, so
                            // its first and last dash can be joined afterwards.
                            int dashIndexStart = stroker.resultPath.subpathCount;
                            Outline dashShape = new Outline(0, false);
                            // The subpath's points are copied into arrays one longer than the
                            // point count, with x going into ys and y into xs.
                            dashShape.ys = new int[stroker.sourcePath.ys[dashIndex] + 1];
                            dashShape.xs = new int[stroker.sourcePath.ys[dashIndex] + 1];
                            System.arraycopy(stroker.sourcePath.pixels, stroker.sourcePath.xs[dashIndex], dashShape.ys,
                                    0, stroker.sourcePath.ys[dashIndex]);
                            System.arraycopy(stroker.sourcePath.alphas, stroker.sourcePath.xs[dashIndex],
                                    dashShape.xs, 0, stroker.sourcePath.ys[dashIndex]);
                            dashShape.size = stroker.sourcePath.ys[dashIndex];

                            int dashCount = stroker.dashArray.length;
                            int dashOffset = 0;
                            int dashIndex2 = 0;
                            // 1 while the current dash entry is drawn, 0 while it is a gap
                            int dashOn = 1;
                            // Entries that fit wholly before the starting offset are skipped,
                            // toggling between on and off; dashOffset2 is what remains of the
                            // entry the offset falls in. With entries 4.0 and 2.0 and offset 5.0,
                            // the 4.0 entry is skipped (now off), 2.0 no longer fits, and
                            // dashOffset2 = 4.0 + 2.0 − 5.0 = 1.0 of gap.
                            while (dashOffset != stroker.activeCapacity
                                    && stroker.dashArray[dashIndex2] + dashOffset <= stroker.activeCapacity) {
                                dashOffset += stroker.dashArray[dashIndex2];
                                dashIndex2++;
                                if (dashIndex2 == dashCount)
                                    dashIndex2 = 0;
                                dashOn ^= 1;
                            }
                            int dashOffset2 = (dashOffset + stroker.dashArray[dashIndex2]) - stroker.activeCapacity;

                            Outline dashShape2 = dashShape;
                            if (dashShape2.size > 1) {
                                int curX = dashShape2.ys[0];
                                int curY = dashShape2.xs[0];
                                int pointIndex = 1;
                                // Each pass starts a dash at the current point and walks the
                                // polyline until dashOffset2 is used up. Segment lengths come from
                                // fixedDistance on the 16.16 differences, and a zero length is
                                // replaced by 2 so the division is defined.
                                while (pointIndex < dashShape2.size) {
                                    stroker.dashPath.truncate();
                                    stroker.dashPath.appendPoint(curX, curY);
                                    while (dashOffset2 > 0 && pointIndex < dashShape2.size) {
                                        int nextX = dashShape2.ys[pointIndex];
                                        int deltaX = nextX - curX;
                                        int nextY = dashShape2.xs[pointIndex];
                                        int deltaY = nextY - curY;
                                        int segLength = fixedDistance(deltaX << 16, deltaY << 16);
                                        if (segLength == 0)
                                            segLength = 2;
                                        if (segLength > dashOffset2) {
                                            // fraction is the share of the segment the dash still
                                            // needs, and the split point is the start plus that
                                            // share of the difference, rounded: halfway along a
                                            // segment from x 0 to 10, fraction is 0x8000 and the
                                            // split lands at x 5.
                                            int fraction = fixedDiv(dashOffset2, segLength);
                                            int splitX = curX + fixedToInt(fixedMul(deltaX << 16, fraction));
                                            int splitY = curY + fixedToInt(fixedMul(deltaY << 16, fraction));
                                            curX = splitX;
                                            curY = splitY;
                                            stroker.dashPath.appendPoint(curX, curY);
                                            dashOffset2 = 0;
                                        } else {
                                            stroker.dashPath.appendPoint(nextX, nextY);
                                            dashOffset2 -= segLength;
                                            curX = nextX;
                                            curY = nextY;
                                            ++pointIndex;
                                        }
                                    }

                                    Outline dashShape3 = stroker.dashPath;
                                    if (stroker.endCap != 1) {
                                        // a single-point dash gets a tiny segment along the path direction
                                        if (dashShape3.size == 1) {
                                            int dashShapeX;
                                            int dashShapeY;
                                            // The direction points toward the next path point, or
                                            // at the end toward the last point, falling back to
                                            // the point before it when the dash ends exactly on
                                            // the last point.
                                            if (pointIndex < dashShape2.size) {
                                                dashShapeX = dashShape2.ys[pointIndex];
                                                dashShapeY = dashShape2.xs[pointIndex];
                                            } else {
                                                dashShapeX = dashShape2.ys[pointIndex - 1];
                                                dashShapeY = dashShape2.xs[pointIndex - 1];
                                                if (curX == dashShapeX && curY == dashShapeY && pointIndex > 1) {
                                                    dashShapeX = dashShape2.ys[pointIndex - 2];
                                                    dashShapeY = dashShape2.xs[pointIndex - 2];
                                                }
                                            }
                                            int dirY = dashShapeY - curY;
                                            int dirX = dashShapeX - curX;
                                            if (dirX != 0 || dirY != 0) {
                                                int absX = abs(dirX);
                                                int absMax = abs(dirY);
                                                if (absX >= absMax)
                                                    absMax = absX;
                                                // Dividing by the larger component makes the
                                                // offset's larger component the same size for every
                                                // such dash, however far away the neighbouring point
                                                // is.
                                                int stepX = fixedDiv(dirX << 13, absMax);
                                                int stepY = fixedDiv(dirY << 13, absMax);

                                                int tipX = curX + fixedToInt(stepX);
                                                int tipY = curY + fixedToInt(stepY);

                                                dashShape3.appendPoint(tipX, tipY);
                                            }
                                        }

                                    }
                                    dashShape3 = stroker.dashPath;

                                    // Only dashes in the on phase reach resultPath; gaps are
                                    // walked the same way and discarded.
                                    if (dashOn != 0)
                                        stroker.resultPath.addSubpath(dashShape3.ys, dashShape3.xs,
                                                dashShape3.size);

                                    // The next entry supplies the full length of the following
                                    // dash or gap.
                                    dashIndex2++;
                                    if (dashIndex2 == dashCount)
                                        dashIndex2 = 0;
                                    dashOffset2 = stroker.dashArray[dashIndex2];
                                    dashOn ^= 1;
                                }
                            } else if (dashOn != 0) {
                                stroker.resultPath.addSubpath(dashShape2.ys, dashShape2.xs, dashShape2.size);
                            }
                            // join the first and last dash when the subpath closes on itself
                            if (stroker.resultPath.subpathCount - dashIndexStart > 1) {
                                // When the first dash of this subpath starts where the last one
                                // ends, the first dash's points after its start are appended to
                                // the end of resultPath and the first dash is removed, leaving one
                                // dash across the start point.
                                if (stroker.resultPath.pixels[stroker.resultPath.xs[dashIndexStart]] == stroker.resultPath.pixels[stroker.resultPath.size
                                        - 1]
                                        && stroker.resultPath.alphas[stroker.resultPath.xs[dashIndexStart]] == stroker.resultPath.alphas[stroker.resultPath.size
                                        - 1]) {
                                    for (int pos = stroker.resultPath.xs[dashIndexStart] + 1; pos < stroker.resultPath.xs[dashIndexStart]
                                            + stroker.resultPath.ys[dashIndexStart]; pos++)
                                        stroker.resultPath.appendPoint(stroker.resultPath.pixels[pos],
                                                stroker.resultPath.alphas[pos]);

                                    stroker.resultPath.removeSubpath(dashIndexStart);
                                }
                            }
                            dashIndex++;
                        }
                        // From here on, the outline builder reads the dashes instead of the
                        // flattened path.
                        stroker.sourcePath = stroker.resultPath;
                    }

                    int subpaths = stroker.sourcePath.subpathCount;
                    stroker.outline.reset();

                    // Each polyline becomes one quad per segment, plus cap and join shapes, in
                    // stroker.outline.
                    for (int k = 0; k < subpaths; k++) {
                        int size3 = stroker.sourcePath.ys[k];
                        // The extra slot lets a closed polyline repeat its second point after the
                        // last one.
                        stroker.spanPath.ys = new int[size3 + 1];
                        stroker.spanPath.xs = new int[size3 + 1];
                        int[] destLo = stroker.spanPath.ys;
                        int[] destHi = stroker.spanPath.xs;
                        System.arraycopy(stroker.sourcePath.pixels, stroker.sourcePath.xs[k], destLo, 0, size3);
                        System.arraycopy(stroker.sourcePath.alphas, stroker.sourcePath.xs[k], destHi, 0, size3);

                        // drop consecutive duplicate points
                        int outputIndex = 0;
                        for (int inputIndex = 1; inputIndex < size3; inputIndex++)
                            if (destLo[outputIndex] != destLo[inputIndex] || destHi[outputIndex] != destHi[inputIndex])
                                if (inputIndex != ++outputIndex) {
                                    destLo[outputIndex] = destLo[inputIndex];
                                    destHi[outputIndex] = destHi[inputIndex];
                                }


                        // A polyline whose last point equals its first is closed: point 1 is
                        // copied after the last point so that the final iteration builds the join
                        // at the closing vertex, and flag3 suppresses both caps.
                        boolean flag3 = false;
                        if (outputIndex > 0 && destLo[outputIndex] == destLo[0] && destHi[outputIndex] == destHi[0]) {
                            destLo[outputIndex + 1] = destLo[1];
                            destHi[outputIndex + 1] = destHi[1];
                            flag3 = true;
                        }
                        size3 = outputIndex + 1;

                        if (size3 == 0)
                            continue;
                        // A polyline that collapses to one point gets only the round stamp, when
                        // the end style is 2; otherwise it draws nothing.
                        if (size3 == 1) {
                            if (stroker.endCap == 2) {
                                stroker.translateRun(destLo[0], destHi[0]);
                                stroker.outline.addSubpath(stroker.outShape.ys, stroker.outShape.xs,
                                        stroker.outShape.size);
                            }
                            continue;
                        }

                        int startX = destLo[0];
                        int startY = destHi[0];
                        int nextX = destLo[1];
                        int nextY = destHi[1];

                        // fixedDX holds the y difference and fixedDY the x difference, so after
                        // division by the length invFixedDY is the x component and invFixedDX the
                        // y component of the unit direction.
                        int fixedDX = nextY - startY << 16;
                        int fixedDY = nextX - startX << 16;

                        int length = fixedDistance(fixedDY, fixedDX);
                        if (length == 0)
                            length = 2;

                        int invFixedDY = fixedDiv(fixedDY, length);
                        int invFixedDX = fixedDiv(fixedDX, length);

                        // dx and dy form the half-width offset perpendicular to the segment: (−dx,
                        // +dy) on one side and (+dx, −dy) on the other. Along +x with unit
                        // direction (1.0, 0) and half width 2.0, dx is 0 and dy is 2, so the
                        // corners are (x0, y0 + 2), (x1, y1 + 2), (x1, y1 − 2), (x0, y0 − 2).
                        int dx = fixedToInt(fixedMul(stroker.strokeExtent.c, invFixedDX));
                        int dy = fixedToInt(fixedMul(stroker.strokeExtent.b, invFixedDY));

                        // An open polyline's start gets the round stamp, or with style 3 the start
                        // moves back along the direction by the half width, 2 units in the example
                        // above.
                        if (!flag3)
                            if (stroker.endCap == 2) {
                                stroker.translateRun(startX, startY);
                                stroker.outline.addSubpath(stroker.outShape.ys, stroker.outShape.xs,
                                        stroker.outShape.size);
                            } else if (stroker.endCap == 3) {
                                startX -= fixedToInt(fixedMul(stroker.strokeExtent.c, invFixedDY));
                                startY -= fixedToInt(fixedMul(stroker.strokeExtent.b, invFixedDX));
                            }


                        for (int i = 1; i < size3; i++) {
                            boolean isLast = i == size3 - 1;

                            // The last segment of an open polyline gets the same treatment at its
                            // far end, moving forward instead of back.
                            if (isLast && !flag3) {
                                if (stroker.endCap == 2) {
                                    stroker.translateRun(nextX, nextY);
                                    stroker.outline.addSubpath(stroker.outShape.ys, stroker.outShape.xs,
                                            stroker.outShape.size);
                                } else if (stroker.endCap == 3) {
                                    nextX += fixedToInt(fixedMul(stroker.strokeExtent.c, invFixedDY));
                                    nextY += fixedToInt(fixedMul(stroker.strokeExtent.b, invFixedDX));
                                }
                            }
                            // The fifth corner repeats the first, so the quad is closed when its
                            // segments become edges.
                            stroker.polyX[0] = startX - dx;
                            stroker.polyX[4] = startX - dx;
                            stroker.polyY[0] = startY + dy;
                            stroker.polyY[4] = startY + dy;
                            stroker.polyX[1] = nextX - dx;
                            stroker.polyY[1] = nextY + dy;
                            stroker.polyX[2] = nextX + dx;
                            stroker.polyY[2] = nextY - dy;
                            stroker.polyX[3] = startX + dx;
                            stroker.polyY[3] = startY - dy;
                            stroker.outline.addSubpathRange(stroker.polyX, stroker.polyY, 5, 7);
                            // Between segments, and at the closing vertex of a closed polyline,
                            // the next direction and offsets are computed, and a join is built
                            // only when the unit direction changes.
                            if (!isLast || flag3) {
                                int nextNextX = destLo[i + 1];
                                int nextNextY = destHi[i + 1];
                                int fixedDX2 = nextNextY - nextY << 16;
                                int fixedDY2 = nextNextX - nextX << 16;
                                int length2 = fixedDistance(fixedDY2, fixedDX2);
                                if (length2 == 0)
                                    length2 = 2;
                                int oldInvFixedDX = invFixedDX;
                                int oldInvFixedDY = invFixedDY;
                                invFixedDY = fixedDiv(fixedDY2, length2);
                                invFixedDX = fixedDiv(fixedDX2, length2);
                                dx = fixedToInt(fixedMul(stroker.strokeExtent.c, invFixedDX));
                                dy = fixedToInt(fixedMul(stroker.strokeExtent.b, invFixedDY));
                                if (oldInvFixedDX != invFixedDX || oldInvFixedDY != invFixedDY) {
                                    // fixedCross is the cross product of the old and new unit
                                    // directions; its sign tells which side the turn is on and
                                    // therefore which corner the join fills.
                                    int fixedCross = fixedMul(invFixedDX, oldInvFixedDY)
                                            - fixedMul(invFixedDY, oldInvFixedDX);
                                    switch (stroker.startCap) {
                                        case 1:
                                            // fixedDot is the dot product of the two unit
                                            // directions, compared with the threshold derived from
                                            // the miter limit.
                                            int fixedDot = fixedMul(invFixedDY, oldInvFixedDY)
                                                    + fixedMul(invFixedDX, oldInvFixedDX);
                                            if (fixedDot >= stroker.lineWidth) {
                                                // sumX and sumY add the two directions' components;
                                                // a zero sum is replaced by 2 to keep the division
                                                // defined, and the larger sum is used for precision.
                                                int sumX = invFixedDY + oldInvFixedDY;
                                                if (sumX == 0)
                                                    sumX = 2;
                                                int sumY = invFixedDX + oldInvFixedDX;
                                                if (sumY == 0)
                                                    sumY = 2;
                                                if (fixedCross < 0) {
                                                    stroker.capX[0] = nextX - dx;
                                                    stroker.capY[0] = nextY + dy;
                                                    stroker.capX[1] = nextX;
                                                    stroker.capY[1] = nextY;
                                                    // miter is the gap between the previous quad's
                                                    // corner and the new segment's corner, divided by
                                                    // that sum; the miter point lies that distance along
                                                    // the previous direction from the previous corner,
                                                    // and setLastValue moves corner 1 (or corner 2 on
                                                    // the other side) of the last quad there.
                                                    int miter;
                                                    if (abs(sumX) >= abs(sumY))
                                                        miter = fixedDiv(stroker.capX[0] - stroker.polyX[1] << 16, sumX);
                                                    else
                                                        miter = fixedDiv(stroker.capY[0] - stroker.polyY[1] << 16, sumY);

                                                    int miterX = fixedToInt(fixedMul(miter, oldInvFixedDY)) + stroker.polyX[1];
                                                    int miterY = fixedToInt(fixedMul(miter, oldInvFixedDX)) + stroker.polyY[1];
                                                    stroker.outline.setLastValue(1, miterX, miterY);
                                                    break;
                                                }

                                                stroker.capX[0] = nextX;
                                                stroker.capY[0] = nextY;
                                                stroker.capX[1] = nextX + dx;
                                                stroker.capY[1] = nextY - dy;
                                                int miter;
                                                if (abs(sumX) >= abs(sumY))
                                                    miter = fixedDiv(stroker.capX[1] - stroker.polyX[2] << 16, sumX);
                                                else
                                                    miter = fixedDiv(stroker.capY[1] - stroker.polyY[2] << 16, sumY);

                                                int miterX = fixedToInt(fixedMul(miter, oldInvFixedDY)) + stroker.polyX[2];
                                                int miterY = fixedToInt(fixedMul(miter, oldInvFixedDX)) + stroker.polyY[2];
                                                stroker.outline.setLastValue(2, miterX, miterY);
                                                break;
                                            }
                                            // past the miter limit: bevel join

                                        default:
                                            // Bevel: capX/capY receive the vertex and the new
                                            // segment's corner on the side given by fixedCross.
                                            if (fixedCross >= 0) {
                                                stroker.capX[0] = nextX;
                                                stroker.capY[0] = nextY;
                                                stroker.capX[1] = nextX + dx;
                                                stroker.capY[1] = nextY - dy;
                                            } else {
                                                stroker.capX[0] = nextX - dx;
                                                stroker.capY[0] = nextY + dy;
                                                stroker.capX[1] = nextX;
                                                stroker.capY[1] = nextY;
                                            }
                                            break;

                                        // The round join stamps the outline at the vertex and
                                        // advances the points itself, because continue skips both
                                        // rasterLine and the shared advance at the end of the loop
                                        // body.
                                        case 2:
                                            stroker.translateRun(nextX, nextY);
                                            stroker.outline.addSubpath(stroker.outShape.ys, stroker.outShape.xs,
                                                    stroker.outShape.size);
                                            startX = nextX;
                                            startY = nextY;
                                            nextX = nextNextX;
                                            nextY = nextNextY;
                                            continue;
                                    }
                                    // Miter and bevel joins both hand their two cap points to the
                                    // outline here.
                                    stroker.outline.rasterLine(1, stroker.capX, stroker.capY, 2);
                                }

                                // The end of the segment just drawn becomes the next start.
                                startX = nextX;
                                startY = nextY;
                                nextX = nextNextX;
                                nextY = nextNextY;
                            }
                        }

                    }

                    // Every outline subpath becomes stroke edges in rightEdges. No closing edge is
                    // added, so each shape has to repeat its first point, as the quads do.
                    for (int sub = 0; sub < stroker.outline.subpathCount; sub++) {
                        int pos = stroker.outline.xs[sub];
                        int end = pos + stroker.outline.ys[sub];
                        for (; pos < end - 1; pos++)
                            stroker.addEdge(stroker.outline.pixels[pos], stroker.outline.alphas[pos],
                                    stroker.outline.pixels[pos + 1], stroker.outline.alphas[pos + 1], true);
                    }
                }
                // The sweep runs even when no outline was built, and afterwards the active list,
                // edge pool and stroke list are reset as for the fill.
                sweepEdges(scratch.rightEdges);
                fillMode = fillRule;
                resetActiveEdges2();
                scratch.trimEdges();
                scratch.rightEdges = null;
            }
            // transform goes back to the copy taken before anti-aliasing scaled it.
            transform = savedTransform;
        }

    }

    /**
     * Left-edge alphas for addSpanBetween, indexed by the edge's sub-step 0 to 7 and read from
     * offset 0 of the packed string.
     */
    private static final int[] leftMasks = packTable(0,
//			@formatter:off
    ""
//	@formatter:on
    );
    /**
     * Right-edge alphas read from offset 9; when both edges share a pixel, addSpanBetween ANDs
     * them with the left-edge value.
     */
    private static final int[] rightMasks = packTable(9,
//			@formatter:off
    ""
//	@formatter:on
    );

    /**
     * Interpolation table for fixedDistance, which reads the entry at ratio >> 10 and the one
     * after it.
     */
    private static final int[] lookupTable;

    static {
        packTable(18,
//			@formatter:off
        ""
//	@formatter:on
        );
        lookupTable = new int[]{};
    }

    /**
     * Head of the coverage-run list for the current output row when anti-aliasing; it is null
     * until the row's first sub-row creates it.
     */
    private Outline runHead;
    /**
     * Run where extendRun resumes on the current sub-row.
     */
    private Outline pendingRun;
    /**
     * Flattened round stamp, copied into outShape by translateRun at each position.
     */
    private Outline baseShape;
    private Outline outShape;
    /**
     * Paint of the current pass; its bottom field doubles as the winding counter in sweepEdges.
     */
    private Canvas2 currentPaint;
    /**
     * Destination: width and size give its columns and rows, and subpathCount is the offset of the
     * row being written.
     */
    private Outline target;
    /**
     * Edges bucketed by first row, allocated by setTarget and cleared at the start of each sweep.
     */
    private Outline[] buckets;
    private int bucketCount;
    private int scanY;
    /**
     * Current transform; drawPath replaces it with a sub-sample-scaled version while anti-aliasing
     * and restores it afterwards.
     */
    public Settings2 transform;
    /**
     * Bounds that drawPath intersects with paintBounds to form the clip.
     */
    public Canvas2 noPaint;
    public Canvas2 fillPaint;
    /**
     * Copied into the scratch's startCap, where it selects the join style.
     */
    public int endCap;
    public Canvas2 strokePaint;
    /**
     * Copied into the scratch's endCap, where it selects the line end style.
     */
    public int startCap;
    /**
     * 2 selects even-odd filling and anything else non-zero; on the scratch it holds the miter
     * limit in 16.16 while stroking.
     */
    public int fillMode;
    /**
     * Stroke width, halved by setStrokeWidth; on the scratch it holds the miter threshold.
     */
    public int lineWidth;

    /**
     * Dash and gap lengths, transformed into a copy for the scratch; null draws solid strokes.
     */
    public int[] dashArray;
    public int miterLimit;
    /**
     * Fill edges, chained through sibling on the scratch.
     */
    public Outline leftEdges;
    /**
     * Stroke-outline edges, chained the same way.
     */
    public Outline rightEdges;
    public Canvas2 paintBounds;
    /**
     * Selects 4 × 4 sub-sample rendering.
     */
    public boolean antiAlias;
    public Settings2 savedTransform;
    /**
     * Second instance that flattens, dashes and outlines shapes for this one.
     */
    private ShapeRasterizer scratch;
    private Outline spanPath;
    private Outline dashPath;
    public Outline path;
    private Outline outline;
    private Outline resultPath;
    private Outline sourcePath;
    /**
     * Half stroke width in 16.16, with c scaling x offsets and b scaling y offsets.
     */
    public Settings2 strokeExtent;
    /**
     * Point holders: A takes each untransformed input point and B to E receive transformed points,
     * with c as x and b as y.
     */
    private Settings2 pointA;
    private Settings2 pointB;
    private Settings2 pointC;
    private Settings2 pointD;
    private Settings2 pointE;
    /**
     * Corners of the current segment's quad, the fifth repeating the first.
     */
    private int[] polyX;
    private int[] polyY;
    /**
     * The two join points handed to rasterLine.
     */
    private int[] capX;
    private int[] capY;
    /**
     * Size of the scratch's edge pool; on this instance edges is the active list and edgeCount
     * indexes runPool.
     */
    public int edgeCapacity;
    public Outline[] edges;
    public int edgeCount;
    /**
     * Active-list capacity here; on the scratch it holds the starting dash offset.
     */
    public int activeCapacity;
    /**
     * Pixel clip for the current drawing, widened by 2 and clamped to the target.
     */
    public Canvas2 clip;
    /**
     * Clip in sweep units: pixels, or sub-samples when anti-aliasing.
     */
    private Canvas2 edgeBounds;
    /**
     * Scale applied to transform when anti-aliasing.
     */
    public Settings2 maxExtent;
    public Canvas2 viewport;
    /**
     * Run pool capacity and records for newRun, trimmed back to 512 after each output row.
     */
    private int runCapacity;
    private Outline[] runPool;

}
