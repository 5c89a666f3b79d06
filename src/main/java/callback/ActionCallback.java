package callback;

import java.util.ArrayList;

import maa.colorgram.photo_video_editor.utils.pojos.FilterBean;

/** What the filter carousel's adapter reads from its editor. */
public interface ActionCallback
{
    ArrayList<FilterBean> getFilterItems();
}
