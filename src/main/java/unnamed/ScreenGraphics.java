/*
 * Plays several roles depending on which constructor built the instance: a drawing surface
 * forwarding primitives to a MIDP Graphics, a Font-backed text renderer, a length-prefixed
 * persistable message, and a Refreshable2 and Runnable that activates navigation screens. Each
 * constructor fills only the fields its role reads, so methods of another role meet null fields.
 * Text is drawn in two steps: drawString or drawTextBox on a surface delegates to its
 * textRenderer, which, if Font-backed, takes the surface's Graphics, applies its own font and
 * color and draws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenGraphics implements Persistable, FontProvider, Refreshable2, TextRenderer, Runnable
{
    public ScreenGraphics()
    {
        this(false);
    }

    private ScreenGraphics(int i, int j)
    {
        typeId = i;
        mode = j;
    }

    public ScreenGraphics(int i, GameCanvas gamecanvas, Refreshable2 refreshable2)
    {
        mode = i;
        styleSet = gamecanvas;
        listener = refreshable2;
    }

    public ScreenGraphics(MapController2 mapcontroller2, GameCanvas gamecanvas, NavigationScreen navigationscreen, boolean flag)
    {
        taskRunner = mapcontroller2;
        styleSet = gamecanvas;
        task = navigationscreen;
        useColor = flag;
    }

    public ScreenGraphics(Widget widget)
    {
        item = widget;
    }

    public ScreenGraphics(Widget widget, String s, TextRenderer textrenderer)
    {
        this(widget);
        text = s;
        textRenderer = textrenderer;
    }

    public ScreenGraphics(NavigationScreen navigationscreen)
    {
        task = navigationscreen;
    }

    public ScreenGraphics(Font font1)
    {
        useColor = true;
        font = font1;
    }

    public ScreenGraphics(Font font1, int i)
    {
        useColor = true;
        font = font1;
        mode = i;
    }

    public ScreenGraphics(Font font1, boolean flag)
    {
        useColor = true;
        font = font1;
        useColor = flag;
    }

    public ScreenGraphics(Graphics graphics1)
    {
        graphics = graphics1;
        // The renderer captures the Graphics' font at construction; because applyStyle sets the
        // font on each draw, later setFont calls on the Graphics do not affect text drawn through
        // it.
        textRenderer = NetworkRequest.wrap(new ScreenGraphics(graphics1.getFont()));
    }

    public ScreenGraphics(boolean flag)
    {
    }

    public ScreenGraphics(boolean flag, int i, int j, GameCanvas gamecanvas, Refreshable2 refreshable2)
    {
        useColor = flag;
        typeId = i;
        mode = j;
        styleSet = gamecanvas;
        listener = refreshable2;
        // Only this constructor sets initialized, which makes writeTo also emit useColor and
        // typeId.
        initialized = true;
    }

    public static GameCanvas getStyleSet(ScreenGraphics screen)
    {
        return screen.styleSet;
    }

    public static ScreenGraphics forSession(int i, SyncSession syncsession)
    {
        // The two factories are the only places that set dataSource or rootNode, which
        // buildMessage dereferences for modes 1 and 0 respectively.
        ScreenGraphics result = new ScreenGraphics(i, 1);
        result.dataSource = syncsession;
        return result;
    }

    public static ScreenGraphics forToggle(int i, ToggleItem toggle)
    {
        ScreenGraphics result = new ScreenGraphics(i, 0);
        result.rootNode = toggle;
        return result;
    }

    private void applyStyle(Graphics graphics1)
    {
        // With useColor set, mode doubles as the RGB color; otherwise the Graphics keeps its
        // current color. The font is set on every call because the Graphics is shared with other
        // renderers.
        if(useColor)
            graphics1.setColor(mode);
        graphics1.setFont(font);
    }

    public static NavigationScreen getTask(ScreenGraphics screen)
    {
        return screen.task;
    }

    private static Graphics getGraphics(ScreenGraphics screen)
    {
        return screen.graphics;
    }

    @Override
    public boolean isEmpty()
    {
		return false;
    }

    public int getClipX()
    {
		return graphics.getClipX();
    }

    @Override
    public int stringWidth(String s)
    {
		return font.stringWidth(s);
    }

    @Override
    public int measureString(String s, int startIndex, int endIndex)
    {
		return font.substringWidth(s, startIndex, endIndex);
    }

    @Override
    public TextRenderer createMetrics(int size, boolean bold, boolean underlined, int color, boolean colored)
    {
        // MIDP style bits: bold gives STYLE_BOLD (1) and underline ORs in STYLE_UNDERLINED (4), so
        // both together yield 5.
        int fontStyle = 0;
        if(bold)
            fontStyle = 1;
        if(underlined)
            fontStyle |= 4;
        // Sizes 1, 2 and 3 become SIZE_SMALL (8), SIZE_MEDIUM (0) and SIZE_LARGE (16); any other
        // value goes to Font.getFont unchanged.
        switch(size)
        {
        case 1: // '\001'
            size = 8;
            break;

        case 2: // '\002'
            size = 0;
            break;

        case 3: // '\003'
            size = 16;
            break;
        }
        Font font1 = Font.getFont(0, fontStyle, size);
        ScreenGraphics metrics;
        // A colored renderer stores the color in mode so applyStyle paints with it; an uncolored
        // one clears useColor and draws in whatever color the Graphics already has.
        if(colored)
            metrics = new ScreenGraphics(font1, color);
        else
            metrics = new ScreenGraphics(font1, false);
        TextRenderer textrenderer = metrics;
        // When this instance has a shadow source, each derived renderer is wrapped in an Outline
        // with it.
        if(shadow != null)
            textrenderer = new Outline(textrenderer, shadow);
        return NetworkRequest.wrap(textrenderer);
    }

    public void setColor(int i)
    {
		graphics.setColor(i);
    }

    public void translate(int i, int j)
    {
		graphics.translate(i, j);
    }

    public void intersectClip(int i, int j, int k, int l)
    {
        // Intersects the current clip with the rectangle. For clip (0,0,100,50) and rectangle
        // (80,40,40,40), the origin is (80,40), the width min(100,120)-80 = 20 and the height
        // min(50,80)-40 = 10. Sizes that go negative when there is no overlap are clamped to 0.
        int i1 = getClipX();
        int j1 = getClipY();
        int k1 = i1 + getClipWidth();
        int l1 = j1 + getClipHeight();
        int i2 = Math.max(i1, i);
        int j2 = Math.max(j1, j);
        int k2 = Math.min(k1, i + k) - i2;
        int l2 = Math.min(l1, j + l) - j2;
        k2 = Math.max(k2, 0);
        l2 = Math.max(l2, 0);
        graphics.clipRect(i2, j2, k2, l2);
    }

    public void drawRoundedRect(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.drawRoundRect(i, j, k, l, i1, j1);
    }

    public void paintInto(ScreenGraphics screen, int i, int j)
    {
        // Replaces the target's renderer with this item's, and the change outlasts the call, so
        // later drawString calls on the target use it too.
        screen.textRenderer = textRenderer;
        screen.drawString(text, i, j);
    }

    @Override
    public void drawText(ScreenGraphics screen, String s, int i, int j)
    {
        Graphics graphics1 = getGraphics(screen);
        applyStyle(graphics1);
        // Anchor 20 is TOP|LEFT, so (i, j) is the text's top-left corner; the Graphics comes from
        // the target surface, not from this renderer.
        graphics1.drawString(s, i, j, 20);
    }

    @Override
    public void drawTextBox(ScreenGraphics screen, String s, int i, int j, int k, int l)
    {
        Graphics graphics1 = getGraphics(screen);
        applyStyle(graphics1);
        // Following Graphics.drawSubstring, i and j are the substring offset and length, and k and
        // l the top-left position.
        graphics1.drawSubstring(s, i, j, k, l, 20);
    }

    public void drawImage(ImageBuffer buffer, int x, int y)
    {
        Image image = buffer.image;
		// A buffer without an image draws nothing.
		if(image != null)
            graphics.drawImage(image, x, y, 20);
    }

    public void setTextRenderer(TextRenderer textrenderer)
    {
        textRenderer = textrenderer;
    }

    @Override
    public void writeTo(DataOutput dataoutput)
        throws IOException
    {
        // The inner message holds mode in field 1 and, for instances from the five-argument
        // constructor, useColor and typeId in fields 2 and 3.
        Message2 message = new Message2(MessageType.SCREEN_DATA);
        message.putInt(1, mode);
        if(initialized)
        {
            message.putBoolean(2, useColor);
            message.putInt(3, typeId);
        }
        Message2 message1 = new Message2(MessageType.SCREEN_ENVELOPE);
        message1.putMessage(1, message);
        // The envelope's size is written first so a reader can frame the bytes; the cast requires
        // the DataOutput to also be an OutputStream, such as a DataOutputStream.
        int i = message1.size();
        dataoutput.writeInt(i);
        message1.writeTo((OutputStream)dataoutput);
    }
    public void drawTextBox(String s, int i, int j, int k, int l)
    {
        textRenderer.drawTextBox(this, s, i, j, k, l);
    }

    public boolean drawDoubled(ImageBuffer buffer, int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        return TileRenderer.drawDoubled(buffer, this, i, j, k, l, i1, j1, k1, l1);
    }

    @Override
    public boolean readFrom(DataInput datainput)
    {
        Message2 message = Codec.readMessage(MessageType.SCREEN_READ, datainput);
        // Field 1 is a status and field 1 of nested message 2 a code, both -1 when absent. Status
        // 0 only refreshes the listener, if one is set; any other status, a missing one included,
        // passes the code and styleSet to Session.handleStatus. True is returned in every case.
        int i = Codec.readInt(message, 1, -1);
        Message2 message1 = message.getMessage(2);
        int j = Codec.readInt(message1, 1, -1);
        switch(i)
        {
        case 0: // '\0'
            if(listener != null)
                listener.refresh();
            break;

        default:
            Session.handleStatus(j, styleSet);
            break;
        }
		return true;
    }

    public int getClipY()
    {
		return graphics.getClipY();
    }

    public void drawLine(int i, int j, int k, int l)
    {
		graphics.drawLine(i, j, k, l);
    }

    public void fillTriangle(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.fillTriangle(i, j, k, l, i1, j1);
    }

    public void drawString(String s, int i, int j)
    {
        textRenderer.drawText(this, s, i, j);
    }

    public boolean applyColor(int i)
    {
        setColor(i);
		return false;
    }

    @Override
    public int getAscent()
    {
		return font.getBaselinePosition();
    }

    public void setClip(int i, int j, int k, int l)
    {
		graphics.setClip(i, j, k, l);
    }

    public void fillArc(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.fillArc(i, j, k, l, i1, j1);
    }

    public int getColor()
    {
		return graphics.getColor();
    }

    @Override
    public int charWidth(char c)
    {
		return font.charWidth(c);
    }

    public void fillRect(int i, int j, int k, int l)
    {
		graphics.fillRect(i, j, k, l);
    }

    public void fillRoundRect(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.fillRoundRect(i, j, k, l, i1, j1);
    }

    public int getClipHeight()
    {
		return graphics.getClipHeight();
    }

    public void drawRect(int i, int j, int k, int l)
    {
		graphics.drawRect(i, j, k, l);
    }

    public void drawArc(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.drawArc(i, j, k, l, i1, j1);
    }

    public int getClipWidth()
    {
		return graphics.getClipWidth();
    }

    public void drawTriangle(int i, int j, int k, int l, int i1, int j1)
    {
		graphics.drawLine(i, j, k, l);
		graphics.drawLine(i, j, i1, j1);
		graphics.drawLine(i1, j1, k, l);
    }

    public TextRenderer getTextRenderer()
    {
        return textRenderer;
    }

    @Override
    public void refresh()
    {
        if(NavigationScreen.isRunning())
            NavigationScreen.activateAll(task);
    }

    public Message2 buildMessage()
    {
        Message2 message = new Message2(MessageType.SCREEN_MESSAGE);
        message.putInt(1, typeId);
        // mode 0: toggle state, mode 1: selected index, otherwise -1
        int i = -1;
        if(mode == 0)
            i = !rootNode.checked ? 0 : 1;
        else
        if(mode == 1)
            i = dataSource.indexOfSelected();
        message.putInt(2, i);
        return message;
    }

    @Override
    public void setStyle(int i)
    {
        // Because mode is also the draw color when useColor is set, changing the style changes the
        // color applyStyle uses.
        mode = i;
    }

    public int measureText()
    {
        // Needs text and textRenderer, which the three-argument Widget constructor sets.
        return textRenderer.stringWidth(text);
    }

    @Override
    public int getLineHeight()
    {
        return font.getHeight();
    }

    @Override
    public void run()
    {
        // Here useColor acts as a switch: without it a new NavigationScreen is built around this
        // object and handed to taskRunner; with it the stored task is reactivated.
        if(!useColor)
        {
            NavigationScreen navigationscreen = new NavigationScreen(this);
            taskRunner.handleLayerChange(navigationscreen);
        } else
        {
            NavigationScreen.activateAll(task);
        }
    }

    @Override
    public int getDescent()
    {
		return mode;
    }

    @Override
    public boolean isValid()
    {
		return true;
    }

    @Override
    public int getCount()
    {
		return 51;
    }

    @Override
    public boolean isLocked()
    {
		return false;
    }

    public Graphics graphics;
    public Widget item;
    private int typeId;
    private int mode;
    private GameCanvas styleSet;
    private Refreshable2 listener;
    private MapController2 taskRunner;
    private NavigationScreen task;
    private boolean useColor;
    private String text;
    private TextRenderer textRenderer;
    private Font font;
    private ToggleItem rootNode;
    private SyncSession dataSource;
    private boolean initialized;
	/**
	 * Read only by createMetrics, which wraps each derived renderer in an Outline while it is set.
	 */
	public TextSource shadow;
}
