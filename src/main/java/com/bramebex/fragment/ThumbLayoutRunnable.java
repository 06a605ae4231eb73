/*
 * Runs once the rhythm frame has been laid out. It works out how far the thumb can travel, sets
 * the starting tempo, and only then enables dragging.
 */
package com.bramebex.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramebex.ViewIds;
import com.bramebex.entity.RhythmBpmModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Ref;

final class ThumbLayoutRunnable
  implements Runnable
{
  final RhythmFragment fragment;
  final Ref.IntRef travelRange;
  final Ref.FloatRef thumbY;
  
  ThumbLayoutRunnable(RhythmFragment fragment, Ref.IntRef travelRange, Ref.FloatRef thumbY)
  {
    this.fragment = fragment;
    this.travelRange = travelRange;
    this.thumbY = thumbY;
  }
  
  @Override
  public final void run()
  {
    FrameLayout frame = (FrameLayout)this.fragment.getCachedView(ViewIds.fl_rhythm);
    int range = frame.getHeight();
    QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)this.fragment.getCachedView(ViewIds.qib_start);
    range -= startButton.getHeight();
    ImageView thumb = (ImageView)this.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
    // travel = frame height - start button height - thumb height, for example 1000 - 200 - 100 =
    // 700 px.
    this.travelRange.element = range - thumb.getHeight();
    // Progress 100 with needChange places the thumb and sets a 500 ms interval (120 bpm). The plus
    // and minus clicks read this value.
    RhythmFragment.getBpmLiveData(this.fragment).setValue(new RhythmBpmModel(100, true));
    thumb.setOnTouchListener(new ThumbTouchListener(this));
  }
}
