package app.pipeline;

import java.util.Collections;
import java.util.List;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.data.e_2;

import l1.Key;

public final class LoadRequest {
    public final Key key;
    public final e_2 dataFetcher;
    public final List tags;

    public LoadRequest(Key key, e_2 dataFetcher) {
        // Tags are always the immutable empty list; dataFetcher is stored without the c_2.p call.
        List list = Collections.emptyList();
        c_2.p(key);
        this.key = key;
        c_2.p(list);
        this.tags = list;
        this.dataFetcher = dataFetcher;
    }
}
