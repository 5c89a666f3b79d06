package collections;

import java.util.Collection;

/** Collection helpers. */
public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    /** The size of a collection, or 10 for any other iterable: a list's starting capacity. */
    public static int sizeOrDefault(Iterable<?> items)
    {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
