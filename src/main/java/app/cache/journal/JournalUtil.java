/*
 * Holds shared constants only. The private constructor prevents instances.
 */
package app.cache.journal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The journal's constants. */
public final class JournalUtil
{
    /** The journal is plain ASCII: keys, sizes and the operation words. */
    public static final Charset CHARSET = StandardCharsets.US_ASCII;

    private JournalUtil()
    {
    }
}
