package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Pages and links: the in-app help pages (record 39), phone and web links handed to the
 * device, the help screen of a query, the what's-new notice and the about/diagnostics
 * screen. The screens are modes of
 * MapController2, behind its property check, so they are opened here as it opens them.
 */
public class PagesJobTest extends MidletTestBase {

    private static Widget find(Widget widget, String text) {
        if (widget instanceof WrappedText2 && ((WrappedText2) widget).text.equals(text)
                || widget instanceof WrappedText && ((WrappedText) widget).text.equals(text)) {
            return widget;
        }
        if (widget instanceof ComponentGroup) {
            ComponentGroup group = (ComponentGroup) widget;
            for (int i = 0; i < group.getChildCount(); i++) {
                Widget found = find(group.getChild(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpPageFetchedItsLinkFollowedAndBackShowsItAgain() throws Exception {
        BrowserScreen browser = new BrowserScreen(null, controller().canvas, controller());
        browser.show();
        // A help link (gmm:) of the map screen, as MapController2.handleUrlCommand passes it on.
        browser.navigateTo(server.url().replace("http:", "gmm:") + "/help?q=index");
        Vector<?> history = (Vector<?>) ScreenInput.field(browser, "history");
        HtmlPage index = (HtmlPage) history.elementAt(0);
        waitFor("the help index", () -> find(index, "Getting directions") != null);
        // The style sheet sets the heading in white on blue.
        Style heading = ((WrappedText2) find(index, "Help topics")).host.style;
        assertEquals(0xff1a3c6e, heading.getColor(Style.BACKGROUND_COLOR));
        assertEquals(0xffffffff, heading.getColor(Style.COLOR));

        find(index, "Getting directions").focusIfAble();
        ScreenInput.select(browser);
        waitFor("the linked page", () -> history.size() == 2
                && find((HtmlPage) history.elementAt(1), "All help topics") != null);
        ScrollBar view = (ScrollBar) ScreenInput.field(browser, "view");
        assertSame(((HtmlPage) history.elementAt(1)).scroller, view.getContent());
        assertEquals(-2, ScreenInput.back(browser));
        assertSame(index.scroller, view.getContent());
        assertEquals(1, index.scroller.getChildCount());
    }

    @Test
    public void linkOfAHelpPageIsFollowedWhenChosen() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> requests.add(text));
        BrowserScreen browser = new BrowserScreen(null, controller().canvas, controller());
        browser.show();
        browser.navigateTo(server.url().replace("http:", "gmm:") + "/help?q=index");
        HtmlPage index = (HtmlPage) ((Vector<?>) ScreenInput.field(browser, "history")).elementAt(0);
        waitFor("the help index", () -> find(index, "Call the help line") != null);
        onUiThread(() -> {
            find(index, "Call the help line").focusIfAble();
            ScreenInput.select(browser);
        });
        waitFor("the call", () -> requests.stream().anyMatch(r -> r.endsWith(" tel:+49 30 1234567")));
    }

    @Test
    public void helpScreenShowsThePageOfAQueryAndItsLeftKeyAsksForTheAbout() throws Exception {
        // The help screen as MapController2.searchAndShow opens it (the GPS notice's query).
        Device help = new Device(null, "Maps", LocationReporter.getInstance());
        onUiThread(() -> {
            help.show();
            help.load("map", true);
        });
        waitFor("the help page", () -> !help.locked);
        String[] lines = (String[]) ScreenInput.field(help, "lines");
        assertTrue(java.util.Arrays.asList(lines).contains("The map"));
        // Leaving with the left soft key: MapController2 closes it and opens the about screen.
        assertEquals(1, help.handleEvent(KeyEvent2.create(5)));
        assertEquals(null, help.getResult());
    }

    private static FormInputElement control(Widget widget, String type) {
        if (widget instanceof FormInputElement && type.equals(((FormInputElement) widget).element.getAttribute("type"))) {
            return (FormInputElement) widget;
        }
        if (widget instanceof ComponentGroup) {
            ComponentGroup group = (ComponentGroup) widget;
            for (int i = 0; i < group.getChildCount(); i++) {
                FormInputElement found = control(group.getChild(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpSearchFormSubmitted() throws Exception {
        BrowserScreen browser = new BrowserScreen(null, controller().canvas, controller());
        browser.show();
        browser.navigateTo(server.url().replace("http:", "gmm:") + "/help?q=index");
        Vector<?> history = (Vector<?>) ScreenInput.field(browser, "history");
        HtmlPage index = (HtmlPage) history.elementAt(0);
        waitFor("the help index", () -> control(index, "submit") != null);

        control(index, "text").focusIfAble();
        ScreenInput.select(browser);
        ScreenInput.enter("zoom");
        control(index, "submit").focusIfAble();
        ScreenInput.select(browser);
        // The server's answer (GET /help?q=zoom) lists the topics that hold the word.
        waitFor("the search result", () -> history.size() == 2
                && find((HtmlPage) history.elementAt(1), "Moving and zooming the map") != null);
        assertEquals(null, find((HtmlPage) history.elementAt(1), "Getting directions"));
    }

    @Test
    public void phoneLinkOfAPlaceAndWebLinkOpenOnTheDevice() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> requests.add(text));
        App page = search("cafe", 0);
        SearchResultsPage results = showResults(page);
        ScrollPanel details = (ScrollPanel) results.activeLayer.getContent();
        Widget call = null;
        for (int i = 0; i < details.getChildCount(); i++) {
            Widget row = details.getChild(i);
            if (row instanceof WrappedLabel && ((WrappedLabel) row).getText().startsWith("Call ")) {
                call = row;
            }
        }
        Widget phoneRow = call;
        onUiThread(() -> details.selectChild(phoneRow));
        press(-5);
        waitFor("the call", () -> requests.stream().anyMatch(r -> r.endsWith(" tel:+49 30 1000003")));
        midlet.openLink("http://127.0.0.1/menu.html");
        waitFor("the web page", () -> requests.stream().anyMatch(r -> r.endsWith(" http://127.0.0.1/menu.html")));
        // The device did not take them over, so the MIDlet goes on.
        assertSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void whatsNewShownOnceThenKeptClosed() throws Exception {
        assertTrue(WhatsNewScreen.shouldShowWhatsNew());
        WhatsNewScreen notice = new WhatsNewScreen(null);
        notice.show();
        notice.paint(new ScreenGraphics(Image.createImage(240, 320).getGraphics()));
        assertEquals(1, ScreenInput.back(notice));
        notice.close();
        assertFalse(WhatsNewScreen.shouldShowWhatsNew());
    }

    @Test
    public void aboutScreenShowsCopyrightAndLiveStatistics() throws Exception {
        SystemInfoPanel about = new SystemInfoPanel(null, midlet.getPlatformId(),
                LocationReporter.getInstance().getVersion(), mapView());
        about.show();
        about.paint(new ScreenGraphics(Image.createImage(240, 320).getGraphics()));
        ScrollPanel rows = (ScrollPanel) ScreenInput.field(about, "rootPanel");
        assertNotNull(find(rows, Legal.copyrightNotice));
        WrappedText cell = (WrappedText) ScreenInput.field(about, "logLabel");
        assertTrue(cell.text, cell.text.startsWith("myl: "));
        WrappedText svp = (WrappedText) ScreenInput.field(about, "debugLabel");
        assertTrue(svp.text, svp.text.startsWith("svp: "));
        assertEquals(2, ScreenInput.back(about));
        // Closed and opened again at once, it shows its statistics, not placeholders.
        about.close();
        about.show();
        about.paint(new ScreenGraphics(Image.createImage(240, 320).getGraphics()));
        cell = (WrappedText) ScreenInput.field(about, "logLabel");
        assertTrue(cell.text, cell.text.startsWith("myl: "));
    }
}
