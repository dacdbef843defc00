/*
 * Pages through an array of route entries, one entry per page. Each entry's source is loaded
 * through the TileRenderer base, and the page shows the entry's label, notice and a turn arrow.
 * setRoute installs the array and starts a worker for the chosen entry. tryLoad steps one entry
 * forward or back: it either commits at once when the target shares the current page name, or asks
 * the base to load and records the target in pendingIndex. updateOrientation commits pendingIndex
 * through getBottomOffset, which fills the title, description, scroll bearing and turn angle.
 * setRoute and tryLoad change the indexes and array while holding lock.
 */
package unnamed;

public final class RouteSelector
extends TileRenderer
{
    private RouteCanvas routes[];
    /**
     * Index of the entry currently shown.
     */
    private int routeIndex;
    /**
     * Entry waiting to be committed by getBottomOffset; -1 after a commit.
     */
    private int pendingIndex;
    private String currentName2;
    private String nextName;
    /**
     * Bearing of the turn segment; drawIndicator reads it only while hasTurn is true.
     */
    private int turnAngle;
    private boolean hasTurn;
    
    public RouteSelector(BoardScreen screen, int initialIndex)
    {
        super(screen, initialIndex);
    }
    
    /**
     * Angle from origin to target through Settings.angleOf, passing dy before dx.
     */
    private static int bearing(GeoPoint2 origin, GeoPoint2 target)
    {
        int dx = target.x - origin.x;
        int dy = target.y - origin.y;
        return Settings.angleOf(dy, dx);
    }
    
    /**
     * Returns the adjacent entry one step forward or back, or null past either end; for example,
     * going back from index 0 gives null.
     */
    private RouteCanvas setLayerOneEnabled(boolean forward)
    {
        int targetIndex = !forward ? routeIndex - 1 : routeIndex + 1;
        if(targetIndex < 0 || targetIndex >= routes.length)
            return null;
        return routes[targetIndex];
    }
    
    /**
     * Commits pendingIndex, which must hold a valid index when this runs, then refreshes the
     * title, notice and bearings from that entry.
     */
    private void getBottomOffset()
    {
        routeIndex = pendingIndex;
        pendingIndex = -1;
        RouteCanvas rs = routes[routeIndex];
        currentName2 = StringUtil.normalize(StringUtil.clean(rs.label), true, true, false);
        nextName = rs.notice;
        GeoPoint2 origin;
        GeoPoint2 target;
        GeoPoint2 tBase;
        GeoPoint2 tEnd;
        // With a waypoint and a destination, the scroll bearing runs from the waypoint to the
        // origin and the turn runs from the origin to the destination. With a waypoint only, both
        // bearings run from the waypoint to the origin and no turn is shown. With a destination
        // only, both run from the origin to the destination. With neither, scrollY is 0 and
        // turnAngle keeps its old value.
        if(rs.waypoint != null)
        {
            if(rs.destination != null)
            {
                origin = rs.waypoint;
                target = rs.origin;
                tBase = rs.origin;
                tEnd = rs.destination;
                hasTurn = true;
            } else
            {
                origin = rs.waypoint;
                target = rs.origin;
                tBase = rs.waypoint;
                tEnd = rs.origin;
                hasTurn = false;
            }
        } else
        if(rs.destination != null)
        {
            origin = rs.origin;
            target = rs.destination;
            tBase = rs.origin;
            tEnd = rs.destination;
            hasTurn = true;
        } else
        {
            hasTurn = false;
            scrollY = 0;
            return;
        }
        scrollY = bearing(origin, target);
        turnAngle = bearing(tBase, tEnd);
    }
    
    /**
     * Source address of the adjacent entry, or null at an end or when that entry has no source.
     */
    @Override
    public final String getTileName(boolean forward)
    {
        RouteCanvas rs = setLayerOneEnabled(forward);
        if(rs == null || !rs.hasSource())
            return null;
        else
            return rs.sourceAddress;
    }
    
    /**
     * Reads the entry before taking the lock, so an out-of-range index throws before any state
     * changes. Both indexes point at the entry, so the next updateOrientation commits it.
     */
    public final void setRoute(int routeIndex, RouteCanvas routes[])
    {
        RouteCanvas rs = routes[routeIndex];
        Object obj = lock;
        synchronized(obj)
        {
            this.routeIndex = routeIndex;
            pendingIndex = routeIndex;
            this.routes = routes;
            startWorker(new ServerRecord(this, rs.sourceAddress));
        }
    }
    
    @Override
    public final void updateOrientation(MapService mapService, boolean flag)
    {
        getBottomOffset();
    }
    
    /**
     * Draws only when a page is loaded and the entry has a turn: an arrow at the horizontal
     * center, a sixth of the height above the bottom. Its direction is turnAngle relative to
     * customBearing, wrapped to 16 bits; turnAngle 100 with bearing 300 gives 65336.
     */
    @Override
    public final void drawIndicator(ScreenGraphics g, int x, int y, int w, int h, boolean overlay, int customBearing, boolean theme)
    {
        if(currentPage != null && hasTurn)
        {
            int cx = x + w / 2;
            int cy = (y + h) - h / 6;
            int turn = (turnAngle - customBearing) & 0xffff;
            int dir = Settings.directionOf(turn);
            App.getInstance().drawTurn(g, cx, cy, dir, overlay);
        }
    }
    
    @Override
    public final boolean hasContent()
    {
        return true;
    }
    
    @Override
    public final String getImageTitle()
    {
        return currentName2;
    }
    
    /**
     * An adjacent entry without a source shows error string 506 and fails. Past either end, the
     * load path still runs.
     */
    @Override
    public final boolean tryLoad(boolean forward)
    {
        boolean status = true;
        Object obj = lock;
        synchronized(obj)
        {
            RouteCanvas cand = setLayerOneEnabled(forward);
            if(cand == null || cand.hasSource())
            {
                int targetIndex = routeIndex + (!forward ? -1 : 1);
                // The same page name as the current page means nothing needs loading, so the
                // target is committed at once.
                if(currentPage.name.equals(getTileName(forward)))
                {
                    pendingIndex = targetIndex;
                    getBottomOffset();
                } else
                {
                    // Otherwise the base loads, and the target is recorded only on success, to be
                    // committed later.
                    status = super.tryLoad(forward);
                    if(status)
                        pendingIndex = targetIndex;
                }
            } else
            {
                status = false;
                listener.showError(LocationReporter.getString(506));
            }
        }
        return status;
    }
    
    /**
     * Notice text, returned only while not visible.
     */
    @Override
    public final String getDescription()
    {
        return visible ? null : nextName;
    }
}
