/*
 * A checked exception whose message joins an optional prefix, the LineBox position and the cause;
 * lineBox must not be null. printStackTrace holds System.err's lock while printing the message and
 * the cause's trace, so the two stay together.
 */
package unnamed;

public final class ParseFailure extends Exception {

    public Throwable cause;

    public ParseFailure(String prefix, LineBox lineBox, Throwable cause) {
        super(((prefix != null ? prefix + " " : "") +
                ("(position:" + lineBox.getPosition() + ") ") +
                (cause != null ? "caused by: " + cause : "")));
        this.cause = cause;
    }

    public final void printStackTrace() {
        if (cause == null) {
            super.printStackTrace();
        } else {
            synchronized (System.err) {
                System.err.println(super.getMessage() + "; nested exception is:");
                cause.printStackTrace();
            }
        }
    }
}
