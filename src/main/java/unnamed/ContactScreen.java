/*
 * Builds and drives a scrollable contact list for a route. For each distinct alert source that the
 * route's legs reference, it adds the leg's name with a primary address, an optional dial button
 * and an optional web link. setRoute stores the route and activates the screen, and start3 or
 * onShow2 then rebuild the list that paint and both event handlers read. Confirming the focused
 * entry with key code 7 hands a tel: or web address to the navigation controller as a pending URL.
 */
package unnamed;

public final class ContactScreen extends BaseScreen
{
    public ContactScreen(MapController2 mapcontroller2, NavigationController masternavigationcontroller)
    {
        // The base class gets no second argument; the navigation controller is kept apart as the
        // receiver of pending URLs.
        super(mapcontroller2, null);
        dialer = masternavigationcontroller;
    }

    private void buildEntries()
    {
        // Does nothing while the screen is inactive, so the previous list, or null after reset,
        // stays in place.
        if(!active)
            return;
        sourceList = display.createOutline(false, true);
        listBuilder = (ScrollPanel)sourceList.getContent();
        // One flag per alert index, so a reporter referenced by several legs is listed once; legs
        // pointing at sources 2, 2 and 5 yield two entries.
        boolean seen[] = new boolean[pageSource.getAlertCount()];
        DetailScreen.addText(listBuilder, titleText, headingFont);
        for(int i = 0; i < pageSource.getStepCount(); i++)
        {
            int j = pageSource.getLeg(i).getSourceIndex();
            LocationReporter reporter = pageSource.getAlert(j);
            // A leg whose source has no reporter is skipped without marking that index.
            if(reporter == null || seen[j])
                continue;
            seen[j] = true;
            String s1 = App.formatName(display.names.lookup(pageSource.getLeg(i).getNameIndex()));
            TextRenderer label = LayerWrapper.makeLabel(textFont, s1, 1, 1);
            String s2 = new StringBuffer().append(s1).append(" ").append(reporter.primaryUrl).toString();
            listBuilder.addChild(new WrappedText(4, 0, getListWidth(), label, s2));
            if(!StringUtil.isBlank(reporter.fragment))
            {
                String s3 = StringUtil.withPrefix(telPrefix, reporter.fragment);
                DetailScreen.addButton(listBuilder, s3, false, display.textSource);
            }
            if(!StringUtil.isBlank(reporter.secondaryUrl))
            {
                String s4 = reporter.secondaryUrl;
                if(!StringUtil.isBlank(s4))
                {
                    if(!s4.toLowerCase().startsWith("http:") && !s4.toLowerCase().startsWith("https:"))
                        s4 = new StringBuffer().append("http://").append(s4).toString();
                    String parts[] = RouteOverlayBase.splitUrl(s4);
                    Widget link = new ClippedTextItem(4, 0, getListWidth(), textFont, parts[1], parts[0], 4);
                    link.focusable = true;
                    listBuilder.appendChild(link);
                }
            }
            DetailScreen.addGap(listBuilder, 4);
        }

        // Focus starts on the first entry so the first confirm key acts on it.
        listBuilder.focusFirst();
    }

    private int getListWidth()
    {
        return listBuilder.getViewportSpan();
    }

    @Override
    public final int handleKey(PointerEvent pe)
    {
        // A -3 from the outline is replayed as a key event with code 7, so a tap on an entry acts
        // like the confirm key below; -2 yields 3 and any other result yields 4.
        switch(sourceList.handleEvent(pe))
        {
        case -3: 
            return handleEvent(KeyEvent2.create(7));

        case -2: 
            return 3;
        }
        return 4;
    }

    @Override
    public final int handleEvent(KeyEvent2 ke)
    {
        // Key code 8 returns 1 at once and is not forwarded to the list.
        if(ke.keyCode == 8)
            return 1;
        if(ke.keyCode == 7)
        {
            Widget focused = sourceList.getContent().getRootTarget();
            String s = "";
            if(focused instanceof TextItem)
                s = ((TextItem)focused).getText();
            Widget selected = listBuilder.getRootTarget();
            // A dial entry is recognised by its text starting with telPrefix minus its last four
            // characters; the whole text, prefix included, is encoded into the tel: URL. Otherwise
            // a focused link item supplies its own text as the URL.
            if(s.startsWith(telPrefix.substring(0, telPrefix.length() - 4)))
            {
                DirectionsPanel.logAction("ac");
                dialer.setPendingUrl(("tel:" + Codec.encode(s)));
            } else
            if(selected instanceof ClippedTextItem)
            {
                DirectionsPanel.logAction("al");
                dialer.setPendingUrl(((ClippedTextItem)selected).text);
            }
        }
        // Every key, 7 included, still reaches the list so focus and scrolling keep working, and
        // the result is always 3.
        sourceList.handleKey(ke);
        return 3;
    }

    @Override
    public final CommandSpec getLeftMenu()
    {
        return MenuCommands.searchCommand;
    }

    @Override
    public final CommandSpec getRightMenu()
    {
        // The pan-left command appears only while LocationReporter reports itself unavailable;
        // otherwise there is no right command.
        return !LocationReporter.isAvailable() ? MenuCommands.panLeftCommand : null;
    }

    @Override
    public final void paint(ScreenGraphics screen)
    {
        sourceList.paint(screen, 0, 0);
    }

    public final void setRoute(Route2 route2)
    {
        pageSource = route2;
        super.activate();
    }

    @Override
    public final boolean restoreState(boolean flag)
    {
        return advance(sourceList);
    }

    @Override
    public final void start3()
    {
        buildEntries();
    }

    @Override
    public final void onShow2()
    {
        buildEntries();
    }

    @Override
    public final void reset()
    {
        // Until the next start3 or onShow2 rebuilds the list, sourceList stays null, and paint or
        // event handling would dereference it.
        sourceList = null;
        listBuilder = null;
    }

    private static final String telPrefix = LocationReporter.getString(22);
    private static final String titleText = LocationReporter.getString(5);
    private static final TextRenderer textFont;
    private static final TextRenderer headingFont;
    private Route2 pageSource;
    private OutlineBox sourceList;
    private ScrollPanel listBuilder;
    private NavigationController dialer;

    static 
    {
        textFont = TextStyles.createPlainBorderStyle(false);
        headingFont = TextStyles.createBoldStyle();
    }
}
