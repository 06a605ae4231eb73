package com.bramebex.fragment;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bramebex.ViewIds;
import com.bramebex.entity.RhythmBpmModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Ref;

/**
 * Runs once the frame is laid out and heights are real. Travel range = frame height − start button
 * height − thumb height, for example 1000 − 160 − 80 = 760. It starts at progress 100 (120 BPM)
 * and only then accepts drags.
 */
final class ThumbLayoutRunnable
  implements Runnable
{
  final RhythmFragment fragment;
  final Ref.IntRef travelRange;
  final Ref.FloatRef thumbY;
  
  ThumbLayoutRunnable(RhythmFragment paramRhythmFragment, Ref.IntRef paramIntRef, Ref.FloatRef paramFloatRef)
  {
    this.fragment = paramRhythmFragment;
    this.travelRange = paramIntRef;
    this.thumbY = paramFloatRef;
  }
  
  @Override
  public final void run()
  {
    FrameLayout localFrameLayout = (FrameLayout)this.fragment.getCachedView(ViewIds.fl_rhythm);
    int i = localFrameLayout.getHeight();
    ImageButton localImageButton = (QMUIAlphaImageButton)this.fragment.getCachedView(ViewIds.qib_start);
    i -= localImageButton.getHeight();
    Object localObject = (ImageView)this.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
    this.travelRange.element = (i - ((ImageView)localObject).getHeight());
    RhythmFragment.getBpmLiveData(this.fragment).setValue(new RhythmBpmModel(100, true));
    localObject = (ImageView)this.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
    ((ImageView)localObject).setOnTouchListener(new ThumbTouchListener(this));
  }
}
