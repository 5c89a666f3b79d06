package util;

/** String helpers. */
public final class StringHelper
{
    private StringHelper()
    {
    }

    /** The text followed by the number. */
    public static String concatInt(String text, int number)
    {
        return text + number;
    }
}
