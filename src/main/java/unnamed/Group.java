/*
 * Keeps an ordered, growable array of Canvas2 children and forwards work to them. applyTo passes a
 * target to each child in order, but only when the group is active and has children. buildElement
 * merges every child's built element into a fresh merged element. addChild keeps slots 0 to
 * count-1 packed, so both loops stop at count.
 */
package unnamed;

public class Group extends Canvas2{
    public int count;
    public Canvas2[] children;

    public Group(){
        children=new Canvas2[4];
    }

    public Group(boolean pixel){
        this();
        layout=2;
        background=new Canvas2(-16777216);
        fallback=DEFAULT;
        unitSize=256;
        unitCount=1;
        spacing=1;
        limit=1024;
        ResourceRegistry.find("Helvetica");
        settings=new Settings2(false,false,false,false,false,false,false,false,false,false,false,false,false);
    }

    @Override
    public void applyTo(Canvas2 child){
        if(count==0||!active){
            return;
        }
        for(int i=0;i<count;++i){
            Canvas2 ref=children[i];
            if(ref!=null){
                ref.applyTo(child);
            }
        }
    }

    /**
     * Position -1 or count appends the child. A position from 0 to count-1 shifts the later
     * children up one slot. Any other position is ignored silently. A full array doubles in size,
     * so the fifth child grows the array from 4 slots to 8.
     */
    public final void addChild(Canvas2 child,int position){
        if(position>count||(position<0&&position!=-1)){
            return;
        }
        if(count==children.length){
            Canvas2[] resized=new Canvas2[count*2];
            System.arraycopy(children,0,resized,0,count);
            children=resized;
        }
        if(position==-1||position==count){
            children[count++]=child;
        }else{
            System.arraycopy(children,position,children,position+1,count-position);
            children[position]=child;
            ++count;
        }
        child.parent=this;
    }

    /**
     * merged is rebuilt on every call, so it is never null and holds only the elements of the
     * current children.
     */
    @Override
    public final Canvas2 buildElement(){
        merged=new Canvas2(false,false,false,false);
        for(int i=0;i<count;++i){
            Canvas2 c=children[i];
            if(c!=null){
                Canvas2 result=c.buildElement();
                if(result!=null){
                    merged.mergeFrom(result);
                }
            }
        }
        return merged;
    }
}
