package text;

/** Text helpers. */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /** The first index of the character in the text, or -1. */
    public static int indexOf(CharSequence text, char character)
    {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == character) {
                return i;
            }
        }
        return -1;
    }
}
