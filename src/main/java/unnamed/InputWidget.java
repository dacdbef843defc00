/*
 * Menu item with empty text that can hold a content widget. getMenu reports the text width, and
 * isTopLevel defers to the content once it is set.
 */
package unnamed;

public final class InputWidget extends MenuItem2 implements Layer {

  private Widget content;

  public InputWidget(TextRenderer textRenderer, SyncSession session) {
    super(textRenderer, "", session);
  }

  @Override
  public final int getMenu() {
    return getTextWidth();
  }

  @Override
  public final void setContent(Widget widget) {
    content = widget;
  }

  @Override
  public final boolean isTopLevel() {
    return content != null ? content.isTopLevel() : super.isTopLevel();
  }

}
