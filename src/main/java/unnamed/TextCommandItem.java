/*
 * Wraps one widget in a focusable group with a 4-pixel inset and a frame drawn only at top level,
 * reporting confirm input as -3.
 */
package unnamed;

public final class TextCommandItem extends ComponentGroup
{

    public TextCommandItem(int i, int j, int k, Widget child)
    {
        // The height adds 8, so the child placed at (4,4) gets equal 4-pixel margins above and
        // below.
        super(i, j, k, child.height + 8);
        child.setX(4);
        child.setY(4);
        addChild(child);
    }

    @Override
    public final int handleEvent(PointerEvent pe)
    {
        return !pe.isKeyEvent() ? -1 : -3;
    }

    @Override
    public final int handleKey(KeyEvent2 ke)
    {
        int i;
        // Only a key the children leave unhandled (-1) on a top-level item is remapped: code 7
        // becomes -3, others stay -1.
        if((i = super.handleKey(ke)) == -1)
            if(isTopLevel())
            {
                switch(ke.keyCode)
                {
                case 7: // '\007'
                    i = -3;
                    break;
                }
                return i;
            } else
            {
                return i;
            }
        return i;
    }

    @Override
    public final void drawContent(ScreenGraphics screen, int i, int j)
    {
        if(isTopLevel())
            LayoutBox.drawBox(screen, i, j, this);
        super.drawContent(screen, i, j);
    }

    @Override
    public final boolean canFocus()
    {
        return true;
    }
}
