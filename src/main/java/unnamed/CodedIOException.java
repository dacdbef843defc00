/*
 * An IOException that also carries an integer code, set once at construction and public to read.
 */
package unnamed;

import java.io.IOException;

public final class CodedIOException
extends IOException
{
    public final int code;

    public CodedIOException(String s, int code)
    {
        super(s);
        this.code = code;
    }
}
