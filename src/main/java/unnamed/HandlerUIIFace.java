package unnamed;

/**
 * Lifecycle callbacks that AppController forwards to the application.
 */
public interface HandlerUIIFace {
    void onResume();

    void onPause();
}
