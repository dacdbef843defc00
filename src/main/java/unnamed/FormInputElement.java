/*
 * Renders and edits one HTML form control inside the layout tree. The constructor maps the
 * element's tag and type attribute to an integer type code and an initial value. measure and
 * layout size the box from that code, paintBackground draws it, and handleKey changes it. Text
 * fields are edited through one shared input dialog whose OK command returns through onAction. A
 * submit control instead walks up to the enclosing form, collects its field values and hands the
 * encoded query to the page host as a GET or POST message. Edits are written back into the
 * element's attributes or text, so later collection sees them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class FormInputElement extends LayoutBox implements ActionHandler {

  /**
   * These are shared by every instance. onAction recognises OK by identity, so the dialog must be
   * given these same objects.
   */
  private static final CommandSpec cancelButton = CommandSpec.create("Cancel", CommandSpec.DEFAULT_TYPE, 0);
  private static final CommandSpec okButton = CommandSpec.create("Ok", CommandSpec.DEFAULT_TYPE, 0);

  // 0 text, 1 password, 2 submit, 3 reset, 5 select, 6 radio, 7 checkbox, 8 option, 9 textarea
  private int type;
  /**
   * Never null after construction. Submit and reset get default labels when no value attribute is
   * present.
   */
  private String value;
  /**
   * A position among all of the element's children, text children included, because it is passed
   * straight to getChild.
   */
  private int selectedIndex;
  private HtmlPage page;
  /**
   * Created lazily and shared by every field. setNavigator points it at whichever field opened it
   * last.
   */
  private static SyncSession inputDialog;

  public FormInputElement(HtmlElement source) {
    super(source, true);
    page = source.page;
    String tag = source.tagName;
    // Any tag other than select, option and textarea is treated as an input. An unknown or missing
    // type becomes a text field (0).
    if (tag.equals("select")) {
      type = 5;
    } else if (tag.equals("option")) {
      type = 8;
      value = source.getText();
    } else if (tag.equals("textarea")) {
      type = 9;
      value = source.getText();
    } else {
      String inputType = source.getAttribute("type");
      value = source.getAttribute("value");
      if ("password".equals(inputType)) {
        type = 1;
      } else if ("submit".equals(inputType)) {
        type = 2;
        if (value == null) {
          value = "Submit";
        }
      } else if ("checkbox".equals(inputType)) {
        type = 7;
      } else if ("radio".equals(inputType)) {
        type = 6;
      } else if ("reset".equals(inputType)) {
        type = 3;
        if (value == null) {
          value = "Reset";
        }
      } else {
        type = 0;
      }
    }
    if (value == null) {
      value = "";
    }
  }

  /**
   * Fills the interior, then draws either the sunken border or a hand-drawn bevel in four colour
   * passes, chosen by enabled. Callers pass isTopLevel() as enabled.
   */
  private static void drawButtonFrame(ScreenGraphics g, int x, int y, int width, int height, boolean enabled) {
    g.setColor(-1);
    g.fillRect(x + 3, y + 3, width - 5, height - 5);
    if (enabled) {
      drawSunkenBorder(g, x, y, width, height, true);
    } else {
      g.setColor(-5000269);
      g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
      g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);

      g.setColor(-8355712);
      g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
      g.drawLine(x + 1, y + 1, x + 1, y + height - 2);

      g.setColor(-1579033);
      g.drawLine(x + 2, y + 2, x + width - 3, y + 2);
      g.drawLine(x + 2, y + 2, x + 2, y + height - 3);
      g.setColor(-2500135);
      g.drawLine(x + 2, y + 2, x + 2, y + 2);
    }
  }

  /**
   * With enabled false, the frame is drawn line by line, with a gradient fill first when
   * isTopLevel is true. Otherwise LayoutBox draws a plain frame or a shadowed box.
   */
  private static void drawCheckFrame(ScreenGraphics g, int x, int y, int width, int height, boolean isTopLevel, boolean enabled) {
    if (!enabled) {
      if (isTopLevel) {
        LayoutBox.drawVerticalGradient(g, 16777215, -3618616, x + 2, y + 2, width - 4, height - 4);
      }
      g.setColor(-8355712);
      g.drawLine(x + width - 2, y + 1 + 1, x + width - 2, y + height - 2 - 1);  // right shadow
      g.drawLine(x + 1 + 1, y + height - 2, x + width - 2 - 1, y + height - 2);

      g.setColor(-5000269);
      g.drawLine(x + 1 + 1, y + 1, x + width - 2 - 1, y + 1);  // top highlight
      g.drawLine(x + 1, y + 1 + 1, x + 1, y + height - 2 - 1);
    } else if (!isTopLevel) {
      LayoutBox.drawFrame(g, x, y, width, height);
    } else {
      LayoutBox.drawBoxWithShadow(g, x, y, width, height);
    }
  }

  /**
   * Recursively clears checked on every element in the subtree whose name attribute equals
   * groupName. Only children of type 1 are descended into, and a null group name does nothing.
   */
  private void selectInGroup(HtmlElement node, String groupName) {
    if (groupName != null) {
      if (groupName.equals(node.getAttribute("name"))) {
        node.setAttribute("checked", null);
      }
      for (int i = 0; i < node.getChildCount(); i++) {
        if (node.getChildType(i) == 1) {
          selectInGroup(node.getChild(i), groupName);
        }
      }
    }
  }

  /**
   * Adds name/value pairs for the subtree to hashtable. Inputs other than submit and reset are
   * included, with radio and checkbox only when checked, and a missing value is stored as "".
   * Textareas contribute their text. Selected options use their value, or their text when no value
   * is given. Elements without a name are skipped, and a later duplicate name overwrites an
   * earlier one.
   */
  private void collectFormData(HtmlElement form, Hashtable hashtable) {
    String tag = form.tagName;
    if ("input".equals(tag)) {
      String inputType = form.getAttribute("type");
      if (!"submit".equals(inputType) && !"reset".equals(inputType) &&
          (!"radio".equals(inputType) && !"checkbox".equals(inputType) || form.getBooleanAttribute("checked"))) {
        String name = form.getAttribute("name");
        String fieldValue = form.getAttribute("value");
        if (name != null) {
          hashtable.put(name, fieldValue == null ? "" : fieldValue);
        }
      }
    } else if ("textarea".equals(tag)) {
      String name = form.getAttribute("name");
      if (name != null) {
        hashtable.put(name, form.getText());
      }
    } else if ("option".equals(tag) && form.getBooleanAttribute("selected")) {
      String optionValue = form.getAttribute("value");
      if (optionValue == null) {
        optionValue = form.getText();
      }
      // The option's value is filed under the name of its direct parent.
      String name = form.parent.getAttribute("name");
      if (name != null) {
        hashtable.put(name, optionValue);
      }
    }
    for (int i = 0; i < form.getChildCount(); i++) {
      if (form.getChildType(i) == 1) {
        collectFormData(form.getChild(i), hashtable);
      }
    }
  }

  /**
   * The inner rectangle is inset one pixel from the outer one. enabled adds a top-left highlight
   * inside both.
   */
  private static void drawSunkenBorder(ScreenGraphics g, int x, int y, int width, int height, boolean enabled) {
    g.setColor(-11103760);
    g.drawRect(x + 1, y + 1, width - 3, height - 3);
    g.setColor(-3942408);
    g.drawRect(x, y, width - 1, height - 1);
    if (enabled) {
      g.setColor(-2759427);
      g.drawLine(x + 2, y + 2, x + width - 3, y + 2);
      g.drawLine(x + 2, y + 2, x + 2, y + height - 3);
      g.setColor(-4270599);
      g.drawLine(x + 2, y + 2, x + 2, y + 2);
    }
  }

  /**
   * Returns the nearest form ancestor, or null when the control has none.
   */
  private HtmlElement findForm() {
    HtmlElement form = element.parent;
    while (form != null && !"form".equals(form.tagName)) {
      form = form.parent;
    }
    return form;
  }

  /**
   * Clears selected on the current option, then steps with wrap-around, skipping children that are
   * not type 1. It marks and shows the new option and needs at least one type-1 child to stop.
   * Example: with 3 children at index 0, step -1 gives -1, which wraps to 2.
   */
  private void moveSelection(int step) {
    element.getChild(selectedIndex).setAttribute("selected", null);
    do {
      selectedIndex += step;
      if (selectedIndex == -1) {
        selectedIndex = element.getChildCount() - 1;
      } else if (selectedIndex == element.getChildCount()) {
        selectedIndex = 0;
      }
    } while (element.getChildType(selectedIndex) != 1);
    value = element.getChild(selectedIndex).getText();
    element.getChild(selectedIndex).setAttribute("selected", "true");
    invalidate();
  }

  @Override
  public final int handleKey(KeyEvent2 event) {
    String none = null;
    int action = event.action;
    // A select steps back on action 3 and forward on action 4 or 7. Any other action falls through
    // to the superclass.
    if (type == 5) {
      if (action == 3) {
        moveSelection(-1);
        return -2;
      } else if (action == 4 || action == 7) {
        moveSelection(1);
        return -2;
      }
    } else if (action == 7) {
      switch (type) {
        case 0:
        case 1:
        case 9:
          if (inputDialog == null) {
            inputDialog = LocationReporter.getInstance().getChild().createInputDialog(this, "Input", okButton, cancelButton);
          }
          if (type == 1) {
            inputDialog.setConstraints(65536);
          } else if (type != 9) {
            inputDialog.setConstraints(0);
          } else {
            inputDialog.setConstraints(16777216);
          }
          // The dialog is shared, so it is refilled with this field's value each time it opens.
          inputDialog.setText(value);
          inputDialog.show();
          inputDialog.setNavigator(this);
          return -2;
        case 6:
          // Clears checked across every same-named control in the form before this radio's own
          // flag is toggled.
          HtmlElement form2 = findForm();
          selectInGroup(form2, element.getAttribute("name"));
          element.setAttribute("checked", element.getBooleanAttribute("checked") ? "false" : "true");
          invalidate();
          return -2;
        case 7:
          element.setAttribute("checked", element.getBooleanAttribute("checked") ? "false" : "true");
          invalidate();
          return -2;
        case 8:
          // An option toggles selected and then also passes the key to the superclass.
          element.setAttribute("selected", element.getBooleanAttribute("selected") ? none : "true");
          return super.handleKey(event);
        case 2:
          HtmlElement form = findForm();
          Hashtable hashtable = new Hashtable();
          // Builds the query from url-encoded key=value pairs joined by '&', in Hashtable
          // enumeration order. Example: fields a=1 and b=2 give "a=1&b=2" or "b=2&a=1".
          collectFormData(form, hashtable);
          StringBuffer sbuf = new StringBuffer();
          Enumeration keys = hashtable.keys();
          while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String val = (String) hashtable.get(key);
            sbuf.append(TextCodec.urlEncode(key)).append('=').append(TextCodec.urlEncode(val));
            if (keys.hasMoreElements()) {
              sbuf.append('&');
            }
          }
          String action2 = page.resolveUrl(form.getAttribute("action"));
          String method = form.getAttribute("method");
          // method is matched case-insensitively. POST sends the query as body bytes with code 2
          // to the resolved action; anything else appends the query after '?' and uses code 1.
          if (method != null && method.toLowerCase().equals("post")) {
            page.host.onMessage(page, 2, action2, 1, sbuf.toString().getBytes());
          } else {
            page.host.onMessage(page, 1, action2 + '?' + sbuf.toString(), 1, null);
          }
          return -2;
      }
    }
    return super.handleKey(event);
  }

  @Override
  public final void paintBackground(ScreenGraphics g, int x, int y) {
    Style style = element.style;
    // Properties 38 to 41 are resolved as the top, left, bottom and right margins against the
    // available width, and the widget is drawn inside them.
    int mtop = style.resolveLength(38, availableWidth);
    int mleft = style.resolveLength(39, availableWidth);
    int mbottom = style.resolveLength(40, availableWidth);
    int mright = style.resolveLength(41, availableWidth);
    int actualWidth = outerWidth - mright - mleft;  // actual widget width
    int actualHeight = outerHeight - mbottom - mtop;  // actual widget height
    int left = mleft + this.offsetX + x;
    int top = mtop + this.offsetY + y;
    TextRenderer font = style.getFont();
    int height = font.getLineHeight();
    switch (type) {
      case 0:
      case 1:
        // A non-empty password is shown as a fixed mask, so the drawn length does not follow the
        // value's length.
        String shown = type == 1 && value.length() > 0 ? "*****" : value;
        drawButtonFrame(g, left, top, actualWidth, actualHeight, isTopLevel());
        g.setColor(style.getColor(4));
        int textWidth = actualWidth - 6;
        shown = LayoutBox.truncate(shown, font, textWidth, false);
        font.drawText(g, shown, left + 3, top + 3);
        break;
      case 2:
        // Submit, reset and code 4 are drawn the same way: a frame with the label truncated to fit
        // a 3-pixel inset on each side.
        drawCheckFrame(g, left, top, actualWidth, actualHeight, true, isTopLevel());
        g.setColor(style.getColor(4));
        String label = value;
        int labelWidth = actualWidth - 6;
        label = LayoutBox.truncate(label, font, labelWidth, false);
        font.drawText(g, label, left + 3, top + 3);
        break;
      case 3:
      case 4:
        drawCheckFrame(g, left, top, actualWidth, actualHeight, true, isTopLevel());
        g.setColor(style.getColor(4));
        String resetLabel = value;
        int resetWidth = actualWidth - 6;
        resetLabel = LayoutBox.truncate(resetLabel, font, resetWidth, false);
        font.drawText(g, resetLabel, left + 3, top + 3);
        break;
      case 5:
        drawCheckFrame(g, left, top, actualWidth, actualHeight, false, isTopLevel());
        g.setColor(0);
        // Reserves one line height for the two arrows and shifts the label right by half of it.
        int selectWidth = actualWidth - 6 - height;
        String selected = LayoutBox.truncate(value, font, selectWidth, false);
        int half = height / 2;
        font.drawText(g, selected, left + 3 + half, top + 3);

        // left and right arrows
        g.fillTriangle(left + 4, 
            top + actualHeight / 2, 
            left + 4 + half / 2, 
            top + actualHeight / 2 - half / 2, 
            left + 4 + half / 2, 
            top + actualHeight / 2 + half / 2);

        // Each arrow is half of half a line height wide and half a line height tall, centred
        // vertically. Example: a line height of 16 gives half 8, so each triangle is 4 pixels wide
        // and 8 tall.
        g.fillTriangle(left + actualWidth - 4, 
            top + actualHeight / 2, 
            left + actualWidth - 4 - half / 2, 
            top + actualHeight / 2 - half / 2, 
            left + actualWidth - 4 - half / 2, 
            top + actualHeight / 2 + half / 2);
        break;
      case 6:
        drawCheckFrame(g, left, top, actualWidth, actualHeight, true, isTopLevel());
        if (element.getBooleanAttribute("checked")) {
          g.setColor(0);
          // A filled round rectangle inset 3 pixels marks a checked radio.
          g.fillRoundRect(left + 3, top + 3, actualWidth - 7, actualHeight - 7, 4, 4);
        }
        break;
      case 7:
        // The checkbox box comes from drawDial; the sunken border is added only for a top-level
        // control.
        LayoutBox.drawDial(g, left + 1, top + 1, actualWidth - 3, element.getBooleanAttribute("checked"), true);
        if (isTopLevel()) {
          drawSunkenBorder(g, left, top, actualWidth, actualHeight, false);
        }
        break;
      case 8:
        g.setColor(style.getColor(4));
        // The option text starts after a square one line height wide that holds its indicator.
        String optionText = LayoutBox.truncate(value, font, actualWidth - height, false);
        font.drawText(g, optionText, height + left, top);
        LayoutBox.drawDial(g, left + 2, top + 2, height - 5, element.getBooleanAttribute("selected"), true);
        if (isTopLevel()) {
          drawSunkenBorder(g, left + 1, top + 1, height - 2, height - 2, false);
        }
        break;
      case 9:
        drawButtonFrame(g, left, top, actualWidth, actualHeight, isTopLevel());
        g.setColor(0);
        // Only as many wrapped lines as fit in the inner height are drawn. Example: height 40 and
        // line height 12 give (40-6)/12 = 2 lines.
        int maxLines = (actualHeight - 6) / height;
        String lines[] = TextLayout.wrapText(font, value, actualWidth, maxLines, null, true);
        int lineCount = Math.min(maxLines, lines.length);
        for (int line = 0; line < lineCount; line++) {
          font.drawText(g, lines[line], left + 3, top + 3 + line * height);
        }

    }
  }

  @Override
  public final void paintBorder(ScreenGraphics g, int x, int y) {
    int instances = HtmlPage.instanceCount;
    if (this == null) {
      super.paintBorder(g, x, y);
    }
  }

  @Override
  public final void measure(int available) {
    int computed = 0;
    int computedMin = 0;
    Style style = element.style;
    TextRenderer font = style.getFont();
    int lineHeight = font.getLineHeight();
    int mleft = style.resolveLength(39, available);
    int mright = style.resolveLength(41, available);
    if (style.isSet(52, false)) {
      computed = style.resolveLength(52, available) + mright + mleft;
      computedMin = computed;
    } else
      switch (type) {
        case 2:
        case 3:
          int labelWidth = font.stringWidth(value);
          computed = 6 + labelWidth + mright + mleft;
          computedMin = computed;
          break;
        case 5:
          // Also picks the initial selection. While value is empty, each option's text is taken;
          // after that, only an option marked selected replaces it, so the last selected option
          // wins. The width is the widest option text.
          for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getChildType(i) == 1) {
              HtmlElement option = element.getChild(i);
              String optionText = option.getText();
              if (value == null || value.length() == 0 || option.getBooleanAttribute("selected")) {
                value = optionText;
                selectedIndex = i;
              }
              computed = Math.max(computed, style.getFont().stringWidth(optionText));
            }
          }
          // Example: widest option 50, line height 12 and margins of 2 each give 50 + 12 + 6 + 2 +
          // 2 = 72.
          computed = computed + (lineHeight + 6 + mright + mleft);
          computedMin = computed;
          break;
        case 6:
        case 7:
          computed = lineHeight - 2 + mright + mleft;
          computedMin = computed;
          break;
        case 8:
          computed = style.getFont().stringWidth(value);
          computed += lineHeight;
          computedMin = computed;
          break;
        case 9:
          // Textarea width is cols (default 40) times half a line height, with no margins added.
          // Example: 40 × 12 / 2 = 240.
          int size = element.getIntAttribute("cols", 40);
          computed = size * lineHeight / 2;
          computedMin = computed;
          break;
        default:
          String sizeAttr = element.getAttribute("size");
          // Text inputs default to 20 columns. A non-numeric size attribute makes parseInt throw
          // NumberFormatException.
          int cols = sizeAttr == null ? 20 : Integer.parseInt(sizeAttr);
          computed = cols * lineHeight / 2 + mright + mleft;
          computedMin = computed;
      }
    maxWidth = computed;
    minWidth = computedMin;
  }

  @Override
  public final void layout(int width, LineBox lineBox, boolean forceLayout) {
    // Recomputes only when the width changed or the box has not been laid out yet.
    if (availableWidth != width || !laidOut) {
      availableWidth = width;
      Style style = element.style;
      int mtop = style.resolveLength(38, width);
      int mbottom = style.resolveLength(40, width);
      int height = style.getFont().getLineHeight();
      // The width is capped at the available width, and property 52 decides which helper supplies
      // it.
      outerWidth = Math.min(width, !style.isSet(52, true) ? getMinWidth(width) : computeHeight(width));
      switch (type) {
        case 6:
        case 7:
          outerHeight = height - 2 + mtop + mbottom;
          break;
        case 8:
          outerHeight = height + mtop + mbottom;
          break;
        case 5:
        default:
          outerHeight = height + 6 + mtop + mbottom;
          break;
        case 9:
          String rows = element.getAttribute("rows");
          // Example: with no rows attribute there are 3 rows, so line height 12 and zero margins
          // give 3 × 12 + 6 = 42.
          int rowCount = rows == null ? 3 : Integer.parseInt(rows);
          outerHeight = rowCount * height + 6 + mtop + mbottom;
          break;
      }
      setWidth(outerWidth);
      setHeight(outerHeight);
    }
  }

  @Override
  public final void onAction(CommandSpec cmd, Object arg) {
    // Only OK commits. The dialog text goes into the value attribute, or, for a textarea, replaces
    // all children with the new text so getText and form collection see it.
    if (cmd == okButton) {
      value = inputDialog.getText();
      if (type != 9) {
        element.setAttribute("value", value);
      } else {
        while (element.getChildCount() > 0) {
          element.removeChild(element.getChildCount() - 1);
        }
        element.appendText(value);
      }
      invalidate();
    }
  }
}
