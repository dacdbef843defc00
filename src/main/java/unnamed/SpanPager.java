/*
 * Each request pager serializes an icon request for the spans starting at level and parses the
 * reply. On result code 0, readFrom posts a second SpanPager, built from the request pager and the
 * reply, to the UI thread; any other code goes to Session.handleStatus. That instance's run reads
 * the icon groups, registers complete sets with the request pager's sink, and forwards a new
 * request pager five spans further through MapService until no spans are left. The two kinds of
 * instance share data only through the parent reference.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

// Requests feature icons for up to five spans at a time and hands the
// next page on once the current one has been processed.
public final class SpanPager implements Persistable, Runnable
{
    /**
     * Index of the first span this request covers.
     */
    private int level;
    private LongList spans;
    private LocationHistoryScreen sink;
    private GameCanvas source;
    /**
     * Set only on the UI-side instance; run reads spans, level and sink through it.
     */
    private SpanPager parent;
    private Message2 parentMessage;

    public WrappedLabel headerSink;
    public WrappedLabel bodySink;
    public WrappedLabel trailerSink;
    public WrappedLabel footerSink;
    public ItemWrapper lengthsWriter;
    public ItemWrapper tagsWriter;
    public ItemWrapper payloadWriter;
    public WrappedLabel half22;
    public WrappedLabel half23;
    public WrappedLabel half24;
    public WrappedLabel half25;

    private SpanPager()
    {
    }

    private SpanPager(
        int level, LongList spans, 
        LocationHistoryScreen loc, GameCanvas can)
    {
        this.level = level;
        this.spans = spans;
        this.sink = loc;
        this.source = can;
    }

    public SpanPager(
        int level, LongList spans, 
        LocationHistoryScreen loc, GameCanvas can, 
        SpanPager unused)
    {
        this(level, spans, loc, can);
    }

    public SpanPager(
        LongList spans, LocationHistoryScreen loc, GameCanvas can)
    {
        // Starts paging at span 0.
        this(0, spans, loc, can);
    }

    public SpanPager(AccessTag unused)
    {
        this();
    }

    public SpanPager(
        SpanPager parent, Message2 parentMessage)
    {
        this.parent = parent;
        this.parentMessage = parentMessage;
    }

    // Accessors used when building the next page.
    public static int getLevel(SpanPager pager)
    {
        return pager.level;
    }

    public static GameCanvas getSource(SpanPager pager)
    {
        return pager.source;
    }

    public static LocationHistoryScreen getSink(SpanPager pager)
    {
        return pager.sink;
    }

    public static LongList getSpans(SpanPager pager)
    {
        return pager.spans;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public final void writeTo(DataOutput dataOutput) throws IOException
    {
        int count;
        int height0;
        Message2 request;
        int width2;
        int height2;
        int width1;
        int height1;
        int width0;
        count = 0;
        request = new Message2(MessageType.ICON_REQUEST);

        width2 = App.getIconSpec().getWidth(2);
        height2 = App.getIconSpec().getHeight(2);
        width1 = App.getIconSpec().getWidth(1);
        height1 = App.getIconSpec().getHeight(1);
        width0 = App.getIconSpec().getWidth(0);
        height0 = App.getIconSpec().getHeight(0);

        int i = this.level;
        // Up to five spans, each sending a large item when large icons are enabled, then a medium
        // and a small item. run reads the reply in this same order. For example, level 10 with 12
        // spans and no large icons requests spans 10 and 11, four items in all.
        while (count < 5 && i < spans.size)
        {
            if (App.hasLargeIcons)
            {
                Message2 largeItem = new Message2(MessageType.ICON_REQUEST_ITEM);
                largeItem.add(1, spans.get(i));
                largeItem.add(2, width2);
                largeItem.add(3, height2);
                request.add(1, largeItem);
            }
            Message2 mediumItem = new Message2(MessageType.ICON_REQUEST_ITEM);
            mediumItem.add(1, spans.get(i));
            mediumItem.add(2, width1);
            mediumItem.add(3, height1);
            request.add(1, mediumItem);
            count++;
            Message2 smallItem = new Message2(MessageType.ICON_REQUEST_ITEM);
            smallItem.add(1, spans.get(i));
            smallItem.add(2, width0);
            smallItem.add(3, height0);
            request.add(1, smallItem);
            i++;
        }

        dataOutput.writeInt(request.getSize());
        request.writeTo((OutputStream)dataOutput);
    }

    @Override
    public final boolean readFrom(DataInput stream)
    {
        Message2 response = Codec.readMessage(
                MessageType.ICON_RESPONSE, stream);

        // A missing result code or error code reads as -1, so a reply without field 1 goes to the
        // error branch.
        int resultCode = Codec.getIntOrDefault(response, 1, -1);
        int errorCode = Codec.getIntOrDefault(
                response.getMessage(2), 1, -1);

        switch (resultCode)
        {
            case 0:
                source.runOnUiThread(new SpanPager(this, response));
                break;

            default:
                Session.handleStatus(errorCode, source);
        }

        return true;
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public int getCount()
    {
        return 48;
    }

    @Override
    public void run()
    {
        int i = 0;
        // Each span carries two icons, or three when large icons are requested.
        int iconsPerSpan = 2;
        if (App.hasLargeIcons)
        {
            iconsPerSpan = 3;
        }

        int iconCount = parentMessage.getCount(3);
        while (i < iconCount)
        {
            // i is still at the start of the group here, so for example i = 6 with three icons per
            // span selects span level + 2.
            long type = parent.spans.get(parent
                            .level + i / iconsPerSpan);

            Message2 largeIcon;
            if (App.hasLargeIcons)
            {
                largeIcon = parentMessage.getMessageAt(3, i++);
            }
            else
            {
                largeIcon = null;
            }

            Message2 firstIcon =
                parentMessage.getMessageAt(3, i++);
            Message2 secondIcon =
                parentMessage.getMessageAt(3, i++);

            FeatureIconSet icons =
                FeatureIconSet.readIcons(
                        type, largeIcon, firstIcon, secondIcon);

            // A set is registered only when its normal and hover icons are present, and also its
            // large icon when large icons were requested.
            if (!(App.hasLargeIcons && icons.getIcon() == null)
                && !(icons.normalIcon == null)
                && !(icons.hoverIcon == null))
            {
                parent.sink.registerWidget(icons);
            }
        }

        // Asks for the next page only while spans remain past this one; level 0 with 7 spans
        // continues at 5, while level 0 with 5 spans stops.
        if (parent.level + 5 < parent.spans.size)
        {
            MapService.getInstance()
                .forwardRequest(
                    new SpanPager(
                            SpanPager.getLevel(parent)
                                + 5,
                            SpanPager.getSpans(parent),
                            SpanPager.getSink(parent),
                            SpanPager.getSource(parent),
                            null));
        }
    }

    @Override
    public boolean isLocked()
    {
        return true;
    }
}
