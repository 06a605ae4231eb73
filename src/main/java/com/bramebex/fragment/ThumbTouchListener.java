package com.bramebex.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bramebex.ViewIds;
import com.bramebex.entity.RhythmBpmModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/**
 * Drags the BPM thumb. Down records the finger's Y, move shifts the thumb by the offset from it, and
 * up applies the tempo.
 */
final class ThumbTouchListener
  implements View.OnTouchListener
{
  final ThumbLayoutRunnable runnable;
  
  ThumbTouchListener(ThumbLayoutRunnable paramThumbLayoutRunnable)
  {
    this.runnable = paramThumbLayoutRunnable;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getY();
    int i = paramMotionEvent.getAction();
    int j;
    float f2;
    if (i != MotionEvent.ACTION_DOWN)
    {
      if (i != MotionEvent.ACTION_UP)
      {
        if (i == MotionEvent.ACTION_MOVE)
        {
          // The offset is in the thumb's own coordinates. Because the thumb follows the finger, it
          // stays the step since the last move.
          f2 = f1 - this.runnable.thumbY.element;
          ImageView localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
          // Stays 380 when the thumb is clamped to the top.
          j = 380;
          if (localImageView.getY() + f2 < 0)
          {
            localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
            localImageView.setY(0.0F);
          }
          else
          {
            localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
            if (localImageView.getY() + f2 > this.runnable.travelRange.element)
            {
              localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
              localImageView.setY(this.runnable.travelRange.element);
              j = 0;
            }
            else
            {
              localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
              localImageView.setY(localImageView.getY() + f2);
              localImageView = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
              // top of the track is the highest progress, bottom the lowest
              j = 380 - (int)(localImageView.getY() / this.runnable.travelRange.element * 380);
            }
          }
          // For example, Y 190 of 760 gives 380 − 95 = 285, which is 305 BPM. needChange false
          // keeps the observer from moving the thumb or restarting the beat mid-drag.
          RhythmFragment.getBpmLiveData(this.runnable.fragment).setValue(new RhythmBpmModel(j, false));
        }
      }
      else
      {
        // The interval is set only here, so a drag changes the audible tempo when the finger
        // lifts.
        RhythmFragment localRhythmFragment = this.runnable.fragment;
        i = ((RhythmBpmModel)RhythmFragment.getBpmLiveData(localRhythmFragment).getValue()).getProgress();
        f2 = i + 20;
        RhythmFragment.setBeatInterval(localRhythmFragment, (long)(60.0F / f2 * 1000));
        ImageButton localImageButton = (QMUIAlphaImageButton)this.runnable.fragment.getCachedView(ViewIds.qib_start);
        if (localImageButton.isSelected()) {
          RhythmFragment.startBeatOf(this.runnable.fragment);
        }
      }
    }
    else
    {
      this.runnable.thumbY.element = paramMotionEvent.getY();
    }
    // Consumes every event so the move and up actions keep arriving after down.
    return true;
  }
}
