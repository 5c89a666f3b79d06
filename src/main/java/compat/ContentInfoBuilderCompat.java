package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** A {@link ContentInfoBuilder} over androidx.core's builder. */
public class ContentInfoBuilderCompat implements ContentInfoBuilder
{
    private final ContentInfoCompat.Builder builder;

    public ContentInfoBuilderCompat(ClipData clip, int source)
    {
        builder = new ContentInfoCompat.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri)
    {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras)
    {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build()
    {
        return builder.build();
    }
}
