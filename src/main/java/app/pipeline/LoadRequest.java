package app.pipeline;

import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;

public final class LoadRequest {
    public final Key key;
    public final DataFetcher dataFetcher;
    public final List tags;

    public LoadRequest(Key key, DataFetcher dataFetcher) {
        // Tags are always the immutable empty list; dataFetcher is stored without the null check.
        List list = Collections.emptyList();
        Preconditions.checkNotNull(key);
        this.key = key;
        Preconditions.checkNotNull(list);
        this.tags = list;
        this.dataFetcher = dataFetcher;
    }
}
