/*
 * Horizontal, non-reversed LinearLayoutManager whose programmatic smooth scrolls go through
 * CarouselSmoothScroller.
 */
package maa.colorgram.photo_video_editor.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CarouselSmoothScroller;

public class CenterLayoutManager extends LinearLayoutManager
{
  public CenterLayoutManager()
  {
    super(null, RecyclerView.HORIZONTAL, false);
  }

  @Override
  public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
  {
    // A fresh scroller is built per call, using the RecyclerView's context.
    RecyclerView.SmoothScroller linearSmoothScroller = new CarouselSmoothScroller(recyclerView.getContext());
    linearSmoothScroller.setTargetPosition(position);
    startSmoothScroll(linearSmoothScroller);
  }

  /**
   * Constructor for XML inflation; orientation and related settings come from the attributes.
   */
  public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
