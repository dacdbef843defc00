/*
 * A scrollable vertical stack of widgets. Children sit at marginX, each spacing pixels under the
 * previous one. A RouteCanvas viewport tracks both the union of the child bounds (contentBounds)
 * and the visible window (viewBounds). Changes to children run through insertChild, removeChildAt
 * and onActiveChanged into relayoutFrom, updateContentBounds and clampLayout, which also shrink
 * the view to leave room for scroll bars. Key and pointer handlers move viewBounds directly, while
 * scrollX and scrollY, which give the drawing offset, are eased toward it in onLayoutHint.
 */
package unnamed;

public final class ScrollPanel extends ComponentGroup {
    /**
     * Scratch rectangles reused by the layout, key and pointer paths instead of allocating a
     * Bounds per call. Each method fills the one it uses before reading it.
     */
    private final Bounds tmpRect;
    private final Bounds cachedRect;
    /**
     * Raised while relayoutFrom or removeChildAt move children, so onActiveChanged ignores the
     * child notifications those moves may cause.
     */
    private boolean updatingChildren;
    private final Bounds insetRect;
    private final Bounds clipRect;
    private final Bounds probeRect;
    private final Bounds probeRect2;
    private final Bounds probeRect3;
    private final Bounds viewRect;
    private final Bounds dragRect;
    private final Bounds scratchRect;
    // Scroll position in fixed point with 8 fractional bits.
    public int scrollX;
    public int scrollY;
    /**
     * The view origin recorded on a press by handleEvent. A later hold places the view at this
     * origin plus the pointer's target point.
     */
    private int dragStartX;
    private int dragStartY;
    public final RouteCanvas viewport;
    /**
     * marginX is the x of every stacked child and is counted on both sides in getViewportSpan.
     * spacing is the vertical gap between children. Only the five-argument constructor sets them,
     * both to 1.
     */
    private int marginX;
    private int spacing;
    /**
     * Caps on the panel size applied in onPosition and reported by getWidth and getHeight. They
     * start at Integer.MAX_VALUE, so the offered size passes through unchanged.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Margin used around focus rectangles during key scrolling: 40 or 0, chosen by a constructor
     * flag. deflateRect shrinks a rectangle by it and inflateRectDefault grows one by it.
     */
    private int inset;
    public int borderColor;
    public int backColor;
    public int gridColor;
    public int lineColor;
    /**
     * Thickness of each scroll bar strip. A value of 0 hides the bars, disables bar dragging and
     * stops clampLayout from reserving room.
     */
    public int gutter;
    /**
     * Set by a press inside a bar: overflowX for the right-hand bar, overflowY for the bottom bar.
     * While either is set, a hold drags that bar through updateDragRect.
     */
    private boolean overflowX;
    private boolean overflowY;
    /**
     * hasDragStart marks dragStartX and dragStartY as valid for dragging the content. dragEnabled
     * controls whether a press records them.
     */
    private boolean hasDragStart;
    private boolean dragEnabled;

    /**
     * Delegates with the second flag false, then sets marginX and spacing to 1. The bored flag
     * selects the 40-pixel inset.
     */
    public ScrollPanel(int x,int y,int w,int h,boolean bored){
        this(x,y,w,h,bored,false);
        marginX=1;
        spacing=1;
    }

    public ScrollPanel(int x,int y,int w,int h,boolean inset,boolean wtf){
        super(x,y,w,h);
        tmpRect=new Bounds();
        cachedRect=new Bounds();
        insetRect=new Bounds();
        clipRect=new Bounds();
        probeRect=new Bounds();
        probeRect2=new Bounds();
        probeRect3=new Bounds();
        viewRect=new Bounds();
        dragRect=new Bounds();
        scratchRect=new Bounds();
        maxWidth=Integer.MAX_VALUE;
        maxHeight=Integer.MAX_VALUE;
        borderColor=-16777216;
        backColor=-1184275;
        gridColor=-3618616;
        lineColor=-3618616;
        gutter=14;
        overflowX=false;
        overflowY=false;
        hasDragStart=false;
        dragEnabled=true;
        viewport=new RouteCanvas(1,2,3,4);
        // The view starts at the panel's size; the content bounds are filled in later by
        // updateContentBounds.
        viewport.resizeView(w,h);
        this.inset=inset?40:0;
    }

    /**
     * Records where the view sits inside the content before focus changes, so restoreScroll can
     * keep the same margin. Slot [0] is the distance from the view bottom to the content bottom,
     * [1] is the distance from the content top to the view top, and [2] is the view top. For
     * content 0..500 and a 100-high view at y 200, the snapshot is {200, 200, 200}.
     */
    private int[] getLayoutSnapshot(){
        RouteCanvas vp=viewport;
        int[] snap=new int[3];
        int bottom=vp.contentBounds.getBottom();
        snap[2]=vp.viewBounds.getBottom();
        snap[0]=bottom-snap[2];
        snap[1]=vp.viewBounds.getY()-vp.contentBounds.getY();
        snap[2]=vp.viewBounds.getY();
        return snap;
    }

    /**
     * Scrolls the focused descendant into view. It does nothing when nothing, or only the panel
     * itself, has focus.
     */
    private void revealFocused(){
        Widget focused=getRootTarget();
        if(focused!=null&&focused!=this){
            ensureVisible(focused);
        }
    }

    /**
     * Resizes the view so the scroll bars do not cover it. Content taller than the panel takes
     * gutter pixels off the view width, and content wider than the panel takes them off the view
     * height. For a 240x300 panel, 240x500 content and gutter 14, the view becomes 226x300. If
     * resizeView reports a change, focusable children wider than getViewportSpan are narrowed to
     * that span.
     */
    private void clampLayout(){
        Bounds contentRect=viewport.contentBounds;
        int cw=contentRect.getWidth();
        int ch=contentRect.getHeight();
        boolean overW=cw>width;
        boolean overH=ch>height;
        int vw=overH&&gutter!=0?Math.max(0,width-gutter):width;
        int vh=overW&&gutter!=0?Math.max(0,height-gutter):height;
        if(viewport.resizeView(vw,vh)){
            viewport.viewBounds.getWidth();
            for(int i=0;i<getChildCount();++i){
                Widget child=getChild(i);
                if(child.focusable&&child.width>getViewportSpan()){
                    child.setWidth(getViewportSpan());
                }
            }
        }
    }

    /**
     * The content bounds are the union of all child rectangles, and they always include the origin
     * because the extremes start at 0. With no children they are 0,0,0,0. The viewport and the
     * view size are updated only when the union actually changed.
     */
    private void updateContentBounds(){
        int minX=0;
        int minY=0;
        int maxX=0;
        int maxY=0;
        for(int i=0;i<getChildCount();++i){
            Widget child=getChild(i);
            minX=Math.min(minX,child.posX);
            minY=Math.min(minY,child.posY);
            maxX=Math.max(maxX,child.getRight());
            maxY=Math.max(maxY,child.getBottom());
        }
        Bounds contentRect=viewport.contentBounds;
        int ch=(maxY-minY);
        int cw=(maxX-minX);
        if(contentRect.getX()!=minX||contentRect.getY()!=minY||contentRect.getWidth()!=cw||contentRect.getHeight()!=ch){
            viewport.setContent(minX,minY,cw,ch);
            clampLayout();
        }
    }

    private void inflateRectDefault(Bounds bounds,Bounds dst){
        inflateRect(bounds,dst,inset);
    }

    /**
     * Moves every edge outward by amount, or inward when amount is negative, but never past the
     * rectangle's centre. A large deflation therefore collapses to the centre instead of
     * inverting. For x 10 and width 20 (centre 20), amount 40 gives -30..70 and amount -40 gives
     * 20..20, a width of 0.
     */
    private static void inflateRect(Bounds bounds,Bounds dst,int amount){
        int cx=bounds.getX()+bounds.getWidth()/2;
        int cy=bounds.getY()+bounds.getHeight()/2;
        int x0=bounds.getX()-amount;
        int y0=bounds.getY()-amount;
        int x1=bounds.getRight()+amount;
        int y1=bounds.getBottom()+amount;
        int left=Math.min(x0,cx);
        int right=Math.max(x1,cx);
        int top=Math.min(y0,cy);
        int bottom=Math.max(y1,cy);
        dst.set(left,top,right-left,bottom-top);
    }

    /**
     * Gives the child rectangle in viewport coordinates: its position relative to the panel,
     * shifted by the scroll pixels through offsetByScroll.
     */
    private void fillRectFor(Widget child,Bounds dst){
        dst.x=child.getRelativeX(this);
        dst.y=child.getRelativeY(this);
        dst.width=child.width;
        dst.height=child.height;
        offsetByScroll(dst);
    }

    /**
     * After focus moves away from beforeRoot, repositions the view using the snapshot. If the new
     * focus lies above the old one, the view keeps its distance to the content bottom; otherwise
     * it keeps its distance to the content top. The result is clamped inside the content and the
     * new focus is then scrolled into view.
     */
    private void restoreScroll(Widget beforeRoot,int[] snap){
        int anchorToBottom=snap[0];
        int anchorToTop=snap[1];
        int unused=snap[2];
        Widget afterRoot=getRootTarget();
        if(beforeRoot==null||afterRoot==null){
            return;
        }
        boolean focusIsEarlier=afterRoot.getRelativeY(this)<beforeRoot.getRelativeY(this);
        RouteCanvas vp=viewport;
        int viewX=vp.viewBounds.getX();
        int viewW=vp.viewBounds.getWidth();
        int viewH=vp.viewBounds.getHeight();
        // With snapshot {200, 200, 200}, a 100-high view and content now 0..600, moving up gives
        // 600-200-100 = 300 and moving down gives 0+200 = 200.
        int desiredY=focusIsEarlier?vp.contentBounds.getBottom()-anchorToBottom-viewH:vp.contentBounds.getY()+anchorToTop;
        int clampedY=Math.min(desiredY,vp.contentBounds.getBottom()-viewH);
        // The content top is applied last, so content shorter than the view pins the view to the
        // top.
        clampedY=Math.max(clampedY,vp.contentBounds.getY());
        vp.keepVisible(viewX,clampedY,viewW,viewH);
        // The eased position shifts by the same jump in 8-bit fixed point, so the distance
        // onLayoutHint still has to cover stays the same.
        scrollY+=(clampedY-unused<<8);
        ensureVisible(afterRoot);
    }

    private void fillSolidRect(ScreenGraphics g,int x,int y,int w,int h){
        g.setColor(borderColor);
        g.fillRect(x,y,w,h);
    }

    /**
     * Fills the bar one pixel inside its outline with a gradient across its thickness. At least
     * one pixel of fill is kept when the bar is 2 pixels long or less. The outline is then drawn
     * in lineColor.
     */
    private void drawScrollBar(ScreenGraphics g,int x,int y,int w,int h,boolean horizontal){
        if(horizontal){
            int fillY=y+1;
            int fillH=Math.max(1,h-2);
            int fillX=x+1;
            int fillW=w>2?w-2:1;
            if(w<=2){
                fillX=x;
                fillW=1;
            }
            LayoutBox.drawVerticalGradient(g,backColor,gridColor,fillX,fillY,fillW,fillH);
        }else{
            int fillX=x+1;
            int fillW=Math.max(1,w-2);
            int fillY=y+1;
            int fillH=h>2?h-2:1;
            if(h<=2){
                fillY=y;
                fillH=1;
            }
            LayoutBox.drawHorizontalGradient(g,backColor,gridColor,fillX,fillY,fillW,fillH);
        }
        g.setColor(lineColor);
        g.drawRect(x,y,w-1,h-1);
    }

    /**
     * Jumps the view to the content position matching the pointer's place along the dragged bar,
     * keeping the view size. The ratio is computed in 8-bit fixed point. For vh 200, ch 600 and
     * pt.y 100: (100<<8)/200 = 128, times 400 = 51200, shifted back gives view y 200.
     */
    private void updateDragRect(Point pt){
        Bounds dst=clipRect;
        Bounds view=viewport.viewBounds;
        Bounds content=viewport.contentBounds;
        int vw=view.getWidth();
        int vh=view.getHeight();
        int cw=content.getWidth();
        int ch=content.getHeight();
        dst.x=view.getX();
        dst.y=view.getY();
        dst.width=vw;
        dst.height=vh;
        if(overflowX){
            dst.y=(pt.y<<8)/vh*(ch-vh)>>8;
        }
        if(overflowY){
            dst.x=(pt.x<<8)/vw*(cw-vw)>>8;
        }
        viewport.applyBounds(dst);
    }

    private void deflateRect(Bounds bounds,Bounds dst){
        inflateRect(bounds,dst,-inset);
    }

    /**
     * Bounds of the focused descendant in the same coordinates fillRectFor starts from, before
     * offsetByScroll. With no focused child inside, the panel's own area.
     */
    private void fillFocusBounds(Bounds dst){
        Widget target=getRootTarget();
        if(target==null||target==this){
            dst.x=getOffsetX();
            dst.y=getOffsetY();
            dst.width=width;
            dst.height=height;
            return;
        }
        dst.x=target.getRelativeX(this);
        dst.y=target.getRelativeY(this);
        dst.width=target.width;
        dst.height=target.height;
    }

    /**
     * Converts panel-relative coordinates into viewport coordinates. The offsets are the negated
     * scroll pixels, so subtracting them adds the scroll. clampViewport does the reverse.
     */
    private void offsetByScroll(Bounds dst){
        dst.x-=getOffsetX();
        dst.y-=getOffsetY();
    }

    /**
     * Only moves focus one step in dir; the scrolling around it is done by handleKey.
     */
    private void scrollToIndex(int dir){
        moveFocus(dir);
    }

    /**
     * Lays each child out with the width left to the right of its x and an unbounded height.
     * Returns the lowest child bottom, or 0 when there are no children.
     */
    private int measureChildren(int width){
        int max=0;
        for(int count=getChildCount(),i=0;i<count;++i){
            Widget child=getChild(i);
            child.onPosition(Math.max(0,width-child.posX),Integer.MAX_VALUE);
            max=Math.max(max,child.getBottom());
        }
        return max;
    }

    /**
     * Maps a view offset to the thumb position along a bar the length of the view. drawContent
     * draws a bar only when the content exceeds the view, so the divisor is positive. For vh 200,
     * ch 600, a 66-pixel thumb and view y 200, the thumb starts at 134*200/400 = 67.
     */
    private static int scaleValue(int val,int view,int content,int size){
        return((view-size)*val)/(content-view);
    }

    /**
     * Restores the stacking rule from index onward. The child at index moves to marginX, and each
     * later child sits at marginX, spacing pixels under its predecessor's bottom, keeping its
     * size. updatingChildren stays raised so these moves do not re-enter onActiveChanged.
     */
    private void relayoutFrom(int index){
        updatingChildren=true;
        Widget prev=getChild(index);
        prev.setX(marginX);
        int count=getChildCount();
        for(int i=index+1;i<count;++i){
            Widget cur=getChild(i);
            cur.setBoundsIfChanged(marginX,prev.getBottom()+spacing,cur.width,cur.height);
            prev=cur;
        }
        updatingChildren=false;
    }

    /**
     * Selects and scrolls to the first child whose canFocus is true. If no child qualifies, focus
     * is unchanged.
     */
    public final void focusFirst(){
        for(int i=0;i<getChildCount();++i){
            Widget child=getChild(i);
            if(child.canFocus()){
                selectChild(child);
                break;
            }
        }
    }

    @Override
    public final boolean insertChild(Widget child,int position){
        // A position outside 0 to the child count throws; a child that is already present is
        // refused with false. The child's y is set under its predecessor, or to 0 at the front,
        // before insertion.
        if(position<0||position>getChildCount()){
            throw new IndexOutOfBoundsException();
        }
        if(containsChild(child)){
            return false;
        }
        if(position>0){
            child.setY(getChild(position-1).getBottom()+spacing);
        }else{
            child.setY(0);
        }
        child.setX(marginX);
        boolean added=super.insertChild(child,position);
        if(!added){
            return false;
        }
        // The child that was at `position` is pushed below the new one, and everything after it
        // is restacked.
        if(position<getChildCount()-1){
            relayoutFrom(position);
        }
        revealFocused();
        updateContentBounds();
        // On a top-level panel with no focus yet, the new child gets focus only if its rectangle
        // passes placeRect for the current view.
        if(isTopLevel()&&getRootTarget()==null){
            boolean fits=fitChildIntoView(child);
            if(fits){
                selectChild(child);
            }
        }
        return true;
    }

    public final void addChild(Widget child,boolean keepX){
        // The x is captured before `super.addChild` so `keepX` can restore it.
        int px=child.posX;
        super.addChild(child);
        if(keepX){
            child.setX(px);
        }
    }

    /**
     * Snaps the eased scroll position to the view origin at once, skipping the onLayoutHint
     * animation.
     */
    public final void syncScrollFromViewport(){
        scrollX=viewport.viewBounds.getX()<<8;
        scrollY=viewport.viewBounds.getY()<<8;
    }

    @Override
    public final int getOffsetY(){
        // The drawing offset is the negated whole-pixel part of the fixed-point scroll, so scrollY
        // 51200 gives -200.
        return-(scrollY>>8);
    }

    @Override
    public final boolean removeChildAt(int index){
        Widget removed=getChild(index);
        if(index<0){
            return false;
        }
        // The removed child and every child after it move up by its height plus spacing, with
        // onActiveChanged suppressed meanwhile. This closes the gap before the base class removes
        // the child.
        updatingChildren=true;
        int count=getChildCount();
        for(int i=index;i<count;++i){
            Widget child=getChild(i);
            child.setY(child.posY-(removed.height+spacing));
        }
        updatingChildren=false;
        Widget focus=getRootTarget();
        boolean removed_ok=super.removeChildAt(index);
        if(removed_ok){
            updateContentBounds();
        }
        // If the removed child had focus, focus passes to the child now at the same index, or to
        // the last child if the removed one was at the end. Any other focused child is scrolled
        // back into view.
        if(focus==removed){
            if(hasChildren()){
                selectChild(getChild(Math.min(index,getChildCount()-1)));
            }
        }else if(focus!=null){
            if(focus!=this){
                ensureVisible(focus);
            }
        }
        return true;
    }

    @Override
    public final int getMaxHeight(){
        return 750*1;
    }

    /**
     * Serves the page keys and the repeat and long-press pointer events. When
     * viewport.canMove(dir) is true, nothing happens and -1 is returned. Otherwise the view
     * scrolls with viewport.scale set to 20, restored even if scrollTo throws. Focus then moves to
     * the widget at the view centre if the focus rectangle fails placeRect, and -2 is returned.
     */
    public final int scrollIntoViewAt(int dir){
        if(viewport.canMove(dir)){
            return-1;
        }
        int saved=viewport.scale;
        viewport.scale=20;
        try{
            viewport.scrollTo(dir);
        }finally{
            viewport.scale=saved;
        }
        Bounds rect=cachedRect;
        fillFocusBounds(rect);
        offsetByScroll(rect);
        inflateRect(rect,insetRect,-inset);
        if(!placeRect(rect)){
            clampViewport();
        }
        return-2;
    }

    public final int getViewportSpan(){
        // The width usable by a child: the view width minus the gutter (not below 0), minus
        // marginX on both sides. A 226-pixel view with gutter 14 and margin 1 gives 210.
        return Math.max(0,viewport.viewBounds.getWidth()-gutter)-marginX*2;
    }

    public final void scrollToLast(){
        // Shrinks the panel so it ends spacing pixels under its last child, when that is less than
        // its current height; it never makes the panel taller.
        if(getLastChild().getBottom()+spacing<height){
            setHeight(getLastChild().getBottom()+spacing);
        }
    }

    public final boolean placeRect(Bounds bounds){
        // Only asks viewport.isInView about a rectangle in viewport coordinates; the view does not
        // move.
        return viewport.isInView(bounds);
    }

    public final boolean fitChildIntoView(Widget child){
        Bounds tmp=tmpRect;
        fillRectFor(child,tmp);
        return placeRect(tmp);
    }

    public final void ensureVisible(Widget child){
        Bounds view=viewRect;
        fillRectFor(child,view);
        viewport.applyBounds(view);
    }

    /**
     * Scrolls to the child before trying to focus it. If the child refuses focus, focus moves to
     * the widget at the view centre and false is returned.
     */
    public final boolean selectChild(Widget child){
        ensureVisible(child);
        if(!child.focusIfAble()){
            clampViewport();
            return false;
        }
        return true;
    }

    @Override
    public final void drawContent(ScreenGraphics g,int ax,int ay){
        Bounds view=viewport.viewBounds;
        Bounds content=viewport.contentBounds;
        int vx=view.getX();
        int vy=view.getY();
        int vw=view.getWidth();
        int vh=view.getHeight();
        int cw=content.getWidth();
        int ch=content.getHeight();
        int cgx=g.getClipX();
        int cgy=g.getClipY();
        int cgw=g.getClipWidth();
        int cgh=g.getClipHeight();
        // Children are drawn clipped to the view size at the panel origin, so they cannot paint
        // over the gutters. The caller's clip is restored before the bars are drawn.
        g.setClip(ax,ay,vw,vh);
        super.drawContent(g,ax,ay);
        g.setClip(cgx,cgy,cgw,cgh);
        if(gutter==0){
            return;
        }
        // A bar appears only when the content is larger than the view along its axis. The thumb
        // length is the view squared over the content, for example 200*200/600 = 66.
        if(ch>vh){
            int gx=ax+width-gutter;
            fillSolidRect(g,gx,ay,gutter,height);
            int barH=vh*vh/ch;
            drawScrollBar(g,gx,ay+scaleValue(vy,vh,ch,barH),gutter,barH,false);
        }
        if(cw>vw){
            int gy=ay+height-gutter;
            fillSolidRect(g,ax,gy,width,gutter);
            int barW=vw*vw/cw;
            drawScrollBar(g,ax+scaleValue(vx,vw,cw,barW),gy,barW,gutter,true);
        }
    }

    @Override
    public final int handleEvent(PointerEvent ev){
        // When dragging is enabled, a press records the current view origin as the base for a hold
        // drag in hitChild, and is consumed with -2.
        if(ev.isPressed()&&dragEnabled){
            Bounds view=viewport.viewBounds;
            dragStartX=view.getX();
            dragStartY=view.getY();
            hasDragStart=true;
            return-2;
        }
        return-1;
    }

    @Override
    public final int getWidth(){
        return maxWidth*1;
    }

    @Override
    public final void onLayoutHint(int ticks){
        // On each tick, eases the fixed-point scroll toward the view origin through
        // LayoutBox.interpolate, repainting while the two differ. Children receive the hint
        // afterwards in every case.
        Bounds view=viewport.viewBounds;
        int targetX=view.getX()<<8;
        int targetY=view.getY()<<8;
        if(scrollX!=targetX||scrollY!=targetY){
            scrollX=LayoutBox.interpolate(scrollX,targetX,ticks);
            scrollY=LayoutBox.interpolate(scrollY,targetY,ticks);
            invalidate();
        }
        super.onLayoutHint(ticks);
    }

    public final void showAt(int index){
        // Rebuilds the layout with the view and scroll at the origin. fillBoundsIfVisible is
        // called a second time, with true, only when the first call produced bounds that pass
        // placeRect.
        requestRelayout();
        viewport.setViewOrigin(0,0);
        syncScrollFromViewport();
        Bounds rect=new Bounds();
        if(fillBoundsIfVisible(index,rect,false)){
            if(placeRect(rect)){
                fillBoundsIfVisible(index,null,true);
            }
        }
    }

    @Override
    public final boolean isAreaVisible(int x,int y,int w,int h){
        Bounds view=viewport.viewBounds;
        // Shifts the area by the view origin. The base check runs only when the shifted area
        // overlaps the viewport; otherwise false is returned at once.
        int vx=view.getX()+x;
        int vy=view.getY()+y;
        int vw=w;
        int vh=h;
        return viewport.overlaps(vx,vy,vw,vh)?super.isAreaVisible(x,y,w,h):false;
    }

    @Override
    public final int handleKey(KeyEvent2 ev){
        // The focus and a layout snapshot are taken first so restoreScroll can re-anchor the view
        // if focus changes. Children handle the key first. Only a -1 result is mapped to a
        // direction: codes 1 to 4 map directly, 9 becomes 1 or 3 and 10 becomes 2 or 4 depending
        // on canMove, and 15 to 18 go to scrollIntoViewAt.
        Widget beforeRoot=getRootTarget();
        int[] snap=getLayoutSnapshot();
        int prev=super.handleKey(ev);
        if(prev==-1){
            int action=-1;
            boolean noop=false;
            switch(ev.keyCode){
                case 1:
                case 2:
                case 3:
                case 4:action=ev.keyCode;break;
                case 9:action=viewport.canMove(3)?1:3;break;
                case 10:action=viewport.canMove(4)?2:4;break;
                case 15:action=1;noop=true;break;
                case 16:action=2;noop=true;break;
                case 17:action=3;noop=true;break;
                case 18:action=4;noop=true;break;
                default:prev=-1;break;
            }
            if(noop){
                prev=scrollIntoViewAt(action);
            }else if(action>=0){
                Bounds local=probeRect;
                Bounds localInset=probeRect2;
                Bounds tmp=probeRect3;
                // Takes the focus rectangle in viewport coordinates. If it fails placeRect, focus
                // first moves to the widget at the view centre and the rectangle is taken again.
                fillFocusBounds(local);
                offsetByScroll(local);
                if(!placeRect(local)){
                    clampViewport();
                    fillFocusBounds(local);
                    offsetByScroll(local);
                }
                deflateRect(local,tmp);
                // When the view cannot scroll toward the inset-shrunk focus in this direction,
                // fillBounds looks for a rectangle in the key's direction. If one is found, the
                // view moves to it grown by inset and focus steps with scrollToIndex. If none is
                // found, scrollTo runs when canMove is false; otherwise -1 leaves the key
                // unhandled.
                if(!viewport.canScrollToward(tmp,action)){
                    if(fillBounds(action,local)){
                        deflateRect(local,tmp);
                        inflateRectDefault(local,localInset);
                        // For a candidate outside the view, scrollToward is used while scrolling
                        // toward it is possible, and focus steps only once it no longer is.
                        // Otherwise the view is set straight to the grown rectangle and focus
                        // steps.
                        if(!placeRect(tmp)){
                            if(viewport.canScrollToward(tmp,action)){
                                viewport.scrollToward(action,localInset);
                                if(!viewport.canScrollToward(tmp,action)){
                                    scrollToIndex(action);
                                }
                            }else{
                                viewport.applyBounds(localInset);
                                scrollToIndex(action);
                            }
                        }else{
                            viewport.scrollToward(action,localInset);
                            scrollToIndex(action);
                        }
                        prev=-2;
                    }else if(!viewport.canMove(action)){
                        viewport.scrollTo(action);
                        prev=-2;
                    }else{
                        prev=-1;
                    }
                }else{
                    // The view can still scroll toward the current focus, so it scrolls along it
                    // without moving focus.
                    inflateRectDefault(local,localInset);
                    viewport.scrollToward(action,localInset);
                    prev=-2;
                }
            }
        }
        if(beforeRoot!=getRootTarget()){
            restoreScroll(beforeRoot,snap);
        }
        return prev;
    }

    @Override
    public final int getHeight(){
        return maxHeight*1;
    }

    @Override
    public final int getOffsetX(){
        return-(scrollX>>8);
    }

    public final void clampViewport(){
        // Converts the view into panel coordinates, the reverse of offsetByScroll, and moves focus
        // to whatever lies at its centre. If tryMove finds nothing there, a relayout is requested.
        Bounds cachedView=scratchRect;
        cachedView.copyFrom(viewport.viewBounds);
        cachedView.x+=getOffsetX();
        cachedView.y+=getOffsetY();
        int cx=cachedView.x+cachedView.width/2;
        int cy=cachedView.y+cachedView.height/2;
        if(!tryMove(cx,cy,false)){
            requestRelayout();
        }
    }

    @Override
    public final int hitChild(PointerEvent ev,int x,int y){
        // Presses may start a bar drag. Holds drag either the bar or the content, a move clears
        // any drag, and repeat and long-press page through scrollIntoViewAt(1) and
        // scrollIntoViewAt(2). Any pointer-type event not consumed earlier then moves focus to the
        // touched point, with restoreScroll applied as in handleKey.
        Point point=new Point(x,y);
        if(!ev.isPressed()){
            if(!ev.isHold()){
                if(ev.isMove()){
                    overflowX=false;
                    overflowY=false;
                    hasDragStart=false;
                }else if(ev.isRepeat()){
                    return scrollIntoViewAt(1);
                }else if(ev.isLongPress()){
                    return scrollIntoViewAt(2);
                }
            }else if(hasChildren()){
                // Without a bar drag, a hold drags the content: the view origin becomes the origin
                // recorded at the press plus ev.target, and the view size is kept.
                if(gutter==0||!overflowY&&!overflowX){
                    if(hasDragStart){
                        Point p=ev.target;
                        Bounds view=viewport.viewBounds;
                        Bounds dst=dragRect;
                        dst.x=dragStartX+p.x;
                        dst.y=dragStartY+p.y;
                        dst.width=view.getWidth();
                        dst.height=view.getHeight();
                        viewport.applyBounds(dst);
                    }
                }else{
                    updateDragRect(point);
                    return-2;
                }
            }
        }else{
            overflowX=false;
            overflowY=false;
            hasDragStart=false;
            // A press starts a bar drag only with children and a visible gutter. It must land in
            // the right gutter while content is hidden below, or in the bottom gutter while
            // content is hidden to the right. The view then jumps to the matching position.
            if(hasChildren()&&gutter!=0){
                if(x>width-gutter&&viewport.hasHiddenBottom()){
                    overflowX=true;
                }else if(y>height-gutter&&viewport.hasHiddenRight()){
                    overflowY=true;
                }
                if(overflowY||overflowX){
                    updateDragRect(point);
                    return-2;
                }
            }
        }
        if(ev.isPointer()){
            Widget beforeRoot=getRootTarget();
            int[] snap=getLayoutSnapshot();
            tryMove(x,y,true);
            if(beforeRoot!=getRootTarget()){
                restoreScroll(beforeRoot,snap);
            }
        }
        return-1;
    }

    @Override
    public final void onActiveChanged(Widget child){
        // Runs when a child changed, unless the panel itself is moving children. The following
        // children are restacked when the gap below this child is no longer spacing. For spacing
        // 1, a bottom grown from 40 to 60 and the next child at 41, the check gives 20 and
        // relayoutFrom runs.
        if(!updatingChildren){
            int index=indexOfChild(child);
            if(index<getChildCount()-1){
                Widget next=getChild(index+1);
                if(child.getBottom()+spacing-next.posY!=0){
                    relayoutFrom(index);
                }
            }
            revealFocused();
            updateContentBounds();
        }
    }

    @Override
    public final void onPosition(int width,int height){
        // Takes the offered size capped by maxWidth and maxHeight, then refreshes the content
        // bounds and the view size, because clampLayout depends on the new width and height.
        setSize(Math.min(width,maxWidth),Math.min(height,maxHeight));
        updateContentBounds();
        clampLayout();
    }

    @Override
    public final void onSize(int width,int height){
        clampLayout();
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
