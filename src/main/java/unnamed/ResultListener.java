/*
 * Declares one callback that is handed a TimerThread.
 */
package unnamed;

public interface ResultListener {
    void onResult(TimerThread timerThread);
}
