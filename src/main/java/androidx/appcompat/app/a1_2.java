package androidx.appcompat.app;

/**
 * The app's own code (R8 put it in this package; no AppCompat class): a tagged holder. Kind 14 holds the content an
 * input method commits ({@code app.share.content.ContentInfo}) in {@link #j}.
 */
public final class a1_2
{
    public final int kind;
    public final Object j;

    public a1_2(int kind, Object j)
    {
        this.kind = kind;
        this.j = j;
    }
}
