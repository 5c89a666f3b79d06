package app.share.content;

/**
 * A tagged holder. Kind 14 holds the content an input method commits ({@link ContentInfo}) in {@link #content}.
 */
public final class TaggedContent
{
    public final int kind;
    public final Object content;

    public TaggedContent(int kind, Object content)
    {
        this.kind = kind;
        this.content = content;
    }
}
