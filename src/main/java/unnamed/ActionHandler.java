/*
 * Callback that receives a chosen command together with its argument.
 */
package unnamed;

public interface ActionHandler {
  void onAction(CommandSpec cmd, Object arg);
}
