/*
 * Forwards added children to the base container only while it is attached, dropping them
 * otherwise, and stores a replacement owner.
 */
package unnamed;

public final class ListItemContainer extends Canvas2 {
    public final void addChild(Canvas2 newElement) {
        if(attached) {
            super.addChild(newElement);
        }
    }
    
    public final void setOwner(Outline newOwner) {
        owner = newOwner;
    }
}
