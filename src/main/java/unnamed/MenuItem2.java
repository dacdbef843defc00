/*
 * Draws a round marker followed by a wrapped text label. When triggered by key code 7 or by a
 * key-type pointer event, it reports itself to its owning SyncSession; this happens once, until
 * resetOpen clears the opened flag. The marker's side is derived from the label font's line
 * height. onPosition, onSize, getWidth and getHeight all place the label after a 4-pixel pad and a
 * 4-pixel gap. An opened item draws a filled dot inside the marker.
 */
package unnamed;

public class MenuItem2 extends ComponentGroup{
    private final SyncSession owner;
    private boolean opened;
    private boolean closable;
    private final WrappedText label;
    public int color;

    public MenuItem2(TextRenderer font,String text,SyncSession owner){
        opened=false;
        closable=true;
        label=new WrappedText(font,text);
        addChild(label);
        color=-16777216;
        this.owner=owner;
        owner.addItem(this);
    }

    /**
     * The marker's side length: the font's line height minus 4, so a 20-pixel line gives 16.
     */
    public final int getTextWidth(){
        return label.font.getLineHeight()-4;
    }

    public final void resetOpen(){
        opened=false;
    }

    @Override
    public final int handleKey(KeyEvent2 ev){
        if(closable&&ev.keyCode==7){
            onActivate();
            return-2;
        }
        return super.handleKey(ev);
    }

    @Override
    public final void onPosition(int width,int height){
        // The label starts after the marker plus 4 pixels of padding and a 4-pixel gap. With a
        // 16-pixel marker and width 100, the label starts at x 24 and may use 72 pixels. The
        // height is the taller of the label and the marker, plus 8.
        int tw=getTextWidth();
        int textOrigin=tw+4+4;
        int maxWidth=Math.max(0,width-4-textOrigin);
        int maxHeight=Math.max(0,height-8);
        label.setPosition(textOrigin,4);
        label.onPosition(maxWidth,maxHeight);
        int h=Math.max(label.height,tw);
        setSize(label.getRight()+4,h+8);
    }

    @Override
    public final int getWidth(){
        int lw=label.getWidth();
        // Integer.MAX_VALUE from the label is passed on unchanged, so adding the padding cannot
        // overflow it.
        if(lw==Integer.MAX_VALUE){
            return Integer.MAX_VALUE;
        }
        return getTextWidth()+4+4+lw+4;
    }

    @Override
    public final int hitChild(PointerEvent ev,int x,int y){
        if(closable&&ev.isKeyEvent()){
            onActivate();
            return-2;
        }
        return-1;
    }

    @Override
    public final void onSize(int width,int height){
        int inner=width-4;
        int tw=getTextWidth();
        int iconSize=tw;
        int lineHeight=label.font.getLineHeight();
        // Vertically centres the first text line on the marker. With a 20-pixel line, the marker
        // is 16, its centre is at 12 and the text starts at y 2.
        int center=iconSize/2+4;
        int textY=center-lineHeight/2;
        int textX=tw+4+4;
        label.setBoundsIfChanged(textX,textY,inner-textX,label.height);
        setHeight(Math.max(tw+4+4,label.posY+label.height));
    }

    @Override
    public final void drawContent(ScreenGraphics g,int ax,int ay){
        int tw=getTextWidth();
        int cx=ax+4;
        int cy=ay+4;
        int size=tw;
        boolean didOpen=opened;
        boolean wasClosable=closable;
        boolean iconEnabled=isTopLevel();
        g.setColor(-1);
        g.fillRoundRect(cx,cy,size,size,size,size);
        g.setColor(-5000269);
        // The shading arc is drawn three times, each shifted by one pixel, which thickens its
        // edge.
        g.fillArc(cx,cy,size,size,45,180);
        g.fillArc(cx-1,cy,size+2,size,45,180);
        g.fillArc(cx,cy-1,size,size+2,45,180);
        if(iconEnabled){
            LayoutBox.drawDoubleFrame(g,cx,cy,size,size,1,-11103760,-8278800,-2759427);
        }
        if(didOpen){
            if(wasClosable){
                g.setColor(-16777216);
            }else{
                g.setColor(-7566196);
            }
            // The dot is about half the marker, inset by a quarter. A 16-pixel marker gives a
            // 7-pixel dot at offset 5.
            int r=tw/2-1;
            int off=tw/4+1;
            g.fillRoundRect(cx+off,cy+off,r,r,r,r);
        }
        label.color=isTopLevel()?-11103760:color;
        super.drawContent(g,ax,ay);
    }

    @Override
    public final boolean canFocus(){
        return closable;
    }

    @Override
    public final int getHeight(){
        int lh=label.getHeight();
        if(lh==Integer.MAX_VALUE){
            return Integer.MAX_VALUE;
        }
        return Math.max(getTextWidth(),lh)+8;
    }

    public final void onActivate(){
        // owner.select is called only on the first activation after construction or resetOpen.
        // Repaint is requested every time.
        if(!opened){
            owner.select(this);
            opened=true;
        }
        invalidate();
    }
}
