package unnamed;

/**
 * The constructor ignores `host` and `run` returns at once, so starting it does nothing.
 */
public final class IdleThread extends Thread{
    public IdleThread(AppHost host){
    }

    @Override
    public final void run(){
    }
}
