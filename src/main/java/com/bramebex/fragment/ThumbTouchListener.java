/*
 * Turns finger drags on the thumb into tempo changes. It shares thumbY and travelRange with the
 * fragment's observer through the runnable that created it.
 */
package com.bramebex.fragment;

import android.view.MotionEvent;
import android.view.View;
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
  /**
   * Gives access to the fragment and to the shared boxes.
   */
  final ThumbLayoutRunnable runnable;
  
  ThumbTouchListener(ThumbLayoutRunnable runnable)
  {
    this.runnable = runnable;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    float y = event.getY();
    int action = event.getAction();
    if (action != MotionEvent.ACTION_DOWN)
    {
      if (action != MotionEvent.ACTION_UP)
      {
        if (action == MotionEvent.ACTION_MOVE)
        {
          // The event's Y is relative to the thumb, which moves with the finger, so the offset is
          // how far the finger has slid from where it touched down.
          float offset = y - this.runnable.thumbY.element;
          ImageView thumb = (ImageView)this.runnable.fragment.getCachedView(ViewIds.iv_rhythm_thumb);
          // Past the top, the thumb pins at 0 and progress stays 380 (400 bpm). Past the bottom,
          // it pins at travelRange with progress 0.
          int progress = 380;
          if (thumb.getY() + offset < 0)
          {
            thumb.setY(0.0F);
          }
          else
          {
            if (thumb.getY() + offset > this.runnable.travelRange.element)
            {
              thumb.setY(this.runnable.travelRange.element);
              progress = 0;
            }
            else
            {
              // With a travel of 760 px and the thumb at 190, progress is 380 - 95 = 285, which is
              // 305 bpm.
              thumb.setY(thumb.getY() + offset);
              // top of the track is the highest progress, bottom the lowest
              progress = 380 - (int)(thumb.getY() / this.runnable.travelRange.element * 380);
            }
          }
          // needChange is false, so only the label and buttons update while dragging. The thumb is
          // already placed and the interval waits for release.
          RhythmFragment.getBpmLiveData(this.runnable.fragment).setValue(new RhythmBpmModel(progress, false));
        }
      }
      else
      {
        RhythmFragment fragment = this.runnable.fragment;
        // On release, the interval comes from the last dragged progress. For example, 285 gives 60
        // / 305 * 1000 = 196 ms after truncation, and a running beat restarts with it.
        int progress = RhythmFragment.getBpmLiveData(fragment).getValue().getProgress();
        RhythmFragment.setBeatInterval(fragment, (long)(60.0F / (progress + 20) * 1000));
        if (((QMUIAlphaImageButton)fragment.getCachedView(ViewIds.qib_start)).isSelected()) {
          RhythmFragment.startBeatOf(fragment);
        }
      }
    }
    else
    {
      this.runnable.thumbY.element = event.getY();
    }
    // Consumes every event, so the move and up events keep coming to this listener.
    return true;
  }
}
