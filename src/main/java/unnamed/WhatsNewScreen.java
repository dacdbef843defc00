/*
 * Builds a one-time screen with a header, a highlighted confirm line, a logo and body text, all
 * laid out again on each refresh. shouldShowWhatsNew decides from the download locale, background
 * support and a stored marker byte, and reset writes marker 2 so later checks return false. Key
 * code 8 returns 1; every other key goes to the scroll panel and returns 4.
 */
package unnamed;

import java.io.IOException;

public final class WhatsNewScreen extends ScreenBase {

  /**
   * Resource strings are read once, when the class is initialised.
   */
  private static final String headerText = LocationReporter.getString(588);

  private static final String okLabel = LocationReporter.getString(587);

  private static final String suffix = LocationReporter.getString(586);

  private static final String[] bodyTexts =
      new String[] {LocationReporter.getString(585)};

  private final FontProvider fonts = LocationReporter.getInstance().getRenderer();

  public WhatsNewScreen(MapController2 parent) {
    super(parent);
  }

  public static boolean shouldShowWhatsNew() {

    final String lang = LocationReporter.getDownloadLocale();

    // A null locale skips toLowerCase and does not block the screen, because "ja".equals(null) is
    // false.
    boolean doShow = (!"ja".equals(lang != null ? lang.toLowerCase() : lang))
        && !LocationReporter.supportsBackground();

    if (doShow) {

      final KeyValueStore store = LocationReporter.getInstance().getStore();
      final byte[] buf = store.readBytes("whatsnew");
      // A missing or empty value counts as marker 0.
      final int version = (buf == null) || (buf.length == 0) ? 0 : buf[0];

      // only shown until the stored marker reaches 2
      doShow = version < 2;

    }
    return doShow;
  }

  @Override
  public final int handleEvent(KeyEvent2 event) {
    int result;
    if (event.code == 8) {
      result = 1;
    } else {
      this.node.handleKey(event);
      result = 4;
    }
    return result;
  }

  @Override
  public final CommandSpec getLeftMenu() {
    return MenuCommands.zoomInCommand;
  }

  @Override
  public final CommandSpec getRightMenu() {
    return null;
  }

  @Override
  public final void reset() {
    super.reset();
    final KeyValueStore store = LocationReporter.getInstance().getStore();
    // The marker is written before the store's clear is called.
    store.store("whatsnew", new byte[] {(byte) 2});
    store.clear();
  }

  @Override
  public final void refresh() {

    // A fresh layout each time replaces node, so children from an earlier refresh are dropped.
    this.layout = display.createLayout(false, false);
    this.node = (ScrollPanel) layout.getContent();

    final TextRenderer headerRenderer = fonts.createMetrics(2, true, false, -16777216, true);

    DetailScreen.addGap(this.node, display.getHeight() / 12);

    DetailScreen.addText(this.node, headerText, headerRenderer).alignment = 1;

    final TextRenderer bodyRenderer = fonts.createMetrics(1, false, false, -8355712, true);
    final TextRenderer okStyle = fonts.createMetrics(1, false, false, -65536, true);
    final String okSuffix = " " + suffix;

    // The width leaves room for the suffix, so it fits after the last wrapped line of the label.
    final LastLineHighlightText okDetail =
        new LastLineHighlightText(this, 0, 0, node.getWidth() - okStyle.stringWidth(okSuffix),
            bodyRenderer, okLabel, okStyle, okSuffix);
    okDetail.alignment = 1;
    okDetail.setHeight(okDetail.height + 2);
    okDetail.focusable = true;
    okDetail.color = -8355712;
    this.node.addChild(okDetail);

    final String imageName = display.getResourceName("friend_logo");
    ImageBuffer image;
    try {
      image = LocationReporter.getInstance().getConfig().loadImage(imageName);
    } catch (IOException ex) {
      Log2.error("WhatsNewScreen", ex);
      // A 1x1 placeholder keeps the layout going when the logo cannot be loaded.
      image = LocationReporter.getInstance().getConfig().createPlaceholder(1, 1);
    }

    DetailScreen.addGap(this.node, 4);
    this.node.addChild(new CenteredLabel(this, 0, 0, image, image));
    DetailScreen.addGap(this.node, 4);

    for (int i = 0; i < bodyTexts.length; ++i) {
      // Each body text gets the same alignment value as the header.
      DetailScreen.addText(this.node, bodyTexts[i], TextStyles.createPlainBorderStyle(false)).alignment =
          1;
    }
  }

}
