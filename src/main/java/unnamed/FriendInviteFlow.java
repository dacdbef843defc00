/*
 * Walks the user through a list of pending invitations one at a time, records one answer per
 * invitation, and sends all the answers together at the end. beginInvite stores the invitations
 * and the list they came from, then activates the screen. onShow2 loads the saved set of
 * previously rejected user ids and shows the first invitation. Each continue press records the
 * chosen option and either shows the next invitation or submits. reset writes the rejected set
 * back under the same store key, so onShow2 must have run before reset.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class FriendInviteFlow extends BaseScreen {
    /**
     * List the answered invitations are removed from after submitting; it is nulled once
     * submitResponses has run, so beginInvite must supply it again.
     */
    private TrafficService inviteList;
    private OutlineBox outlineBox;
    private ScrollPanel scrollView;
    /**
     * Invitations being shown, one per step; currentIndex points at the one on screen.
     */
    private Vector invites;
    private int currentIndex;
    private TextButton continueButton;
    /**
     * Option group for the invitation on screen, recreated by every showCurrentInvite; its
     * selected position becomes the recorded answer.
     */
    private SyncSession responseGroup;
    /**
     * One wrapper per answered invitation, holding the invitation and the chosen option position
     * that submitResponses switches on.
     */
    private Vector responses;
    /**
     * User ids whose invitations were rejected earlier; loaded in onShow2, saved and dropped in
     * reset. An id in this set adds a fourth option to that sender's invitation.
     */
    private LongList rejectedIds;

    /**
     * -1 before onShow2 and after reset, 0 while invitations are shown; start3 rebuilds only in
     * state 0.
     */
    private int state = -1;

    private static MenuItem2 addOption(ScrollPanel panel, String str, SyncSession group, TextRenderer renderer) {
        MenuItem2 addSelectableText = DetailScreen.addSelectableText(panel, str, group, renderer);
        addSelectableText.setWidth(panel.getViewportSpan());
        return addSelectableText;
    }

    // Sorts the collected answers by kind, submits them and removes the handled invitations
    private void submitResponses() {
        Vector vector = new Vector();
        LongList longList = new LongList();
        LongList longList2 = new LongList();
        LongList longList3 = new LongList();
        LongList longList4 = new LongList();
        boolean z = false;
        int size = this.responses.size();
        for (int i = 0; i < size; i++) {
            TrafficService trafficService = (TrafficService) this.responses.elementAt(i);
            Long userIdValue = trafficService.child.getUserIdValue();
            long longValue = userIdValue.longValue();
            // Positions 0 and 1 take the id out of the rejected set, 2 adds it (only once), and 3
            // leaves it alone. Every position from 0 to 3 sets z, so z stays false only when
            // nothing was answered; any other position is skipped entirely.
            switch (trafficService.dataSize) {
                case 0:
                    longList.add(longValue);
                    vector.addElement(trafficService.child);
                    this.rejectedIds.remove(longValue);
                    break;
                case 1:
                    longList2.add(longValue);
                    vector.addElement(trafficService.child);
                    this.rejectedIds.remove(longValue);
                    z = true;
                    continue;
                case 2:
                    longList3.add(longValue);
                    vector.addElement(trafficService.child);
                    if (!this.rejectedIds.contains(longValue)) {
                        this.rejectedIds.add(longValue);
                        z = true;
                        continue;
                    }
                    break;
                // Position 3 can only occur when the sender was already in the rejected set,
                // because showCurrentInvite adds the fourth option only then.
                case 3:
                    longList4.add(longValue);
                    vector.addElement(trafficService.child);
                    z = true;
                    continue;
                default:
                    continue;
            }
            z = true;
        }
        if (z) {
            MapService.getInstance().submit(new SyncSession(longList, null, null, longList2, longList3, longList4, null, null, this.context, null));
            // Removes the wrapped invitation objects themselves, not the answer wrappers.
            this.inviteList.removeEntries(vector);
        }
        this.currentIndex = 0;
        this.inviteList = null;
    }

    private void showCurrentInvite() {
        // Builds the whole panel anew, so each invitation and each start3 rebuild replaces the
        // previous widgets.
        this.outlineBox = this.display.openPanel(false, false);
        this.scrollView = (ScrollPanel) this.outlineBox.getContent();
        TextRenderer createBoldStyle = TextStyles.createBoldStyle();
        TextRenderer createPlainBorderStyle = TextStyles.createPlainBorderStyle(false);
        // With several invitations the header is a counter: at index 1 of 3 the format receives
        // "2" and "3". A single invitation gets a fixed heading instead.
        if (this.invites.size() != 1) {
            DetailScreen.addText(this.scrollView, StringUtil.format(LocationReporter.getString(191), new String[]{new StringBuffer().append(this.currentIndex + 1).toString(), new StringBuffer().append(this.invites.size()).toString()}), createBoldStyle);
        } else {
            DetailScreen.addText(this.scrollView, LocationReporter.getString(222), createBoldStyle);
        }
        TrafficService trafficService = (TrafficService) this.invites.elementAt(this.currentIndex);
        DetailScreen.addText(this.scrollView, StringUtil.format(LocationReporter.getString(193), new String[]{trafficService.info.getText(), trafficService.getSessionKey()}), createPlainBorderStyle);
        // A new group per invitation, so the previous invitation's choice never carries over.
        this.responseGroup = new SyncSession(false);
        MenuItem2 firstOption = addOption(this.scrollView, LocationReporter.getString(195), this.responseGroup, createPlainBorderStyle);
        addOption(this.scrollView, LocationReporter.getString(196), this.responseGroup, createPlainBorderStyle);
        addOption(this.scrollView, LocationReporter.getString(197), this.responseGroup, createPlainBorderStyle);
        if (this.rejectedIds.contains(trafficService.getUserIdValue().longValue())) {
            addOption(this.scrollView, LocationReporter.getString(192), this.responseGroup, createPlainBorderStyle);
        }
        // Activating the first option gives the group a default choice, so continue records an
        // answer even if the user picks nothing.
        firstOption.onActivate();
        firstOption.focusIfAble();
        // The last invitation gets its own button label, because continuing from it submits.
        if (this.currentIndex >= this.invites.size() - 1) {
            this.continueButton = DetailScreen.addLabel(this.scrollView, LocationReporter.getString(141));
        } else {
            this.continueButton = DetailScreen.addLabel(this.scrollView, LocationReporter.getString(189));
        }
        this.scrollView.scrollToLast();
    }

    @Override
    public final int handleKey(PointerEvent pointerEvent) {
        // A pointer result of -3 is replayed as a type 7 key event, so taps and keys share the
        // continue logic in handleEvent; any other result is absorbed with 3.
        return this.outlineBox.dispatchPointer(pointerEvent) == -3 ? handleEvent(KeyEvent2.create(7)) : 3;
    }

    @Override
    public final int handleEvent(KeyEvent2 keyEvent2) {
        int i;
        // Types 5 and 8 end the flow early: the answers recorded so far are submitted, and
        // unanswered invitations stay in the source list.
        if (keyEvent2.type == 5 || keyEvent2.type == 8) {
            submitResponses();
            i = 1;
        } else {
            Widget rootTarget = this.outlineBox.getRootTarget();
            // Only a type 7 event on the continue button records an answer; everything else goes
            // to the panel, which lets the option group change its selection.
            if (keyEvent2.type != 7 || rootTarget != this.continueButton) {
                this.outlineBox.handleKey(keyEvent2);
                i = 3;
            } else {
                TrafficService trafficService = (TrafficService) this.invites.elementAt(this.currentIndex);
                this.responses.addElement(new TrafficService(trafficService, this.responseGroup.indexOfSelected()));
                // Moving past the last index submits all the answers and returns 1, as the early
                // exit does.
                this.currentIndex++;
                if (this.currentIndex < this.invites.size()) {
                    showCurrentInvite();
                    i = 3;
                } else {
                    submitResponses();
                    i = 1;
                }
            }
        }
        return i;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return MenuCommands.searchCommand;
    }

    @Override
    public final void paint(ScreenGraphics screenGraphics) {
        this.outlineBox.paint(screenGraphics, 0, 0);
    }

    /**
     * Call this before the screen shows: onShow2 reads the invitation at index 0, and an empty
     * vector would make elementAt(0) throw.
     */
    public final void beginInvite(Vector vector, TrafficService trafficService) {
        this.invites = vector;
        this.inviteList = trafficService;
        activate();
    }

    @Override
    public final boolean restoreState(boolean z) {
        return advance(this.outlineBox);
    }

    @Override
    public final CommandSpec getRightMenu() {
        return null;
    }

    @Override
    public final void start3() {
        if (this.active) {
            int i = -1;
            if (this.scrollView != null) {
                // Rebuilding puts the option group back on its first option; only the focused row
                // is carried across, by its child position.
                i = this.scrollView.indexOfChild(this.scrollView.getActiveChild());
            }
            switch (this.state) {
                case 0:
                    showCurrentInvite();
                    break;
            }
            if (i != -1) {
                this.scrollView.selectChild(this.scrollView.getChild(i));
            }
        }
    }

    @Override
    public final void onShow2() {
        // A missing record and an unreadable one both yield an empty rejected set, which the next
        // reset stores over the old record.
        byte[] readBytes = LocationReporter.getInstance().getStore().readBytes("FRIENDS_INVITE_REJECTED");
        if (readBytes == null) {
            this.rejectedIds = new LongList();
        } else {
            try {
                this.rejectedIds = LongList.fromBytes(readBytes);
            } catch (IOException e2) {
                this.rejectedIds = new LongList();
            }
        }
        this.state = 0;
        this.currentIndex = 0;
        this.responses = new Vector();
        showCurrentInvite();
    }

    @Override
    public final void reset() {
        this.state = -1;
        this.outlineBox = null;
        this.scrollView = null;
        this.responses = null;
        this.currentIndex = 0;
        // An empty vector rather than null, so a read after reset sees no invitations.
        this.invites = new Vector();
        try {
            // If serialising throws IOException, the store call is skipped and the exception is
            // ignored; rejectedIds is then nulled, so reset must follow onShow2.
            byte[] bytes = this.rejectedIds.toBytes();
            LocationReporter.getInstance().getStore().store("FRIENDS_INVITE_REJECTED", bytes);
        } catch (IOException e2) {
        }
        this.rejectedIds = null;
    }

    public FriendInviteFlow(MapController2 controller, GameCanvas canvas) {
        super(controller, canvas);
    }
}
