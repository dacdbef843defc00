package unnamed;

/**
 * The constructor ignores `host` and `run` returns at once, so starting it does nothing.
 */
public final class IdleThread extends Thread{
    public IdleThread(HostEditorPanel host){
    }

    @Override
    public final void run(){
    }
}
