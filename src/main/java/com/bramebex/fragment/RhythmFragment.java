/*
 * Runs a metronome. A vertical thumb and the plus and minus buttons set a progress from 0 to 380,
 * which maps to 20 to 400 beats per minute and is held in a LiveData. Its observer refreshes the
 * label, the button states, the thumb position and the beat interval. The start button toggles a
 * swinging animation and a main-looper Handler that ticks once per interval, playing an accent
 * tone every fourth beat through a SoundPool. The thumb's travel range and position live in
 * mutable boxes shared with ThumbLayoutRunnable and ThumbTouchListener, which reach this
 * fragment's private state through the static accessors here.
 */
package com.bramebex.fragment;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bramebex.R;
import com.bramebex.ViewIds;
import com.bramebex.core.BaseViewFragment;
import com.bramebex.entity.RhythmBpmModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public final class RhythmFragment
  extends BaseViewFragment
{
  // Each value carries a progress and a flag saying whether the thumb and interval should follow
  // it. Drag moves post with the flag off.
  private final MutableLiveData<RhythmBpmModel> bpmLiveData = new MutableLiveData<>();
  private final BeatHandler beatHandler = new BeatHandler();
  // Position within the four-beat bar. startBeat resets it to 1, so the 4th, 8th and later ticks
  // play the accent.
  private int beatCount = 1;
  // Milliseconds between beats, 60000 / bpm. It stays 0 until a model with needChange is observed
  // or the thumb is released.
  private long beatInterval;
  private SoundPool soundPool;
  // -1 marks that no sound is loaded.
  private int toneId = -1;
  private int accentToneId = -1;
  private HashMap<Integer, View> viewCache;
  
  private final void setupBpmControls()
  {
    // Boxes, so the observer, the layout runnable and the touch listener all read and update the
    // same values.
    final Ref.FloatRef thumbY = new Ref.FloatRef();
    thumbY.element = 0.0F;
    final Ref.IntRef travelRange = new Ref.IntRef();
    travelRange.element = 0;
    this.bpmLiveData.observe(this, new Observer<RhythmBpmModel>()
    {
      @Override
      public final void onChanged(RhythmBpmModel model)
      {
        TextView bpmText = (TextView)RhythmFragment.this.getCachedView(ViewIds.tv_bpm);
        // Progress 0 shows 20 and progress 100 shows 120.
        bpmText.setText(String.valueOf(model.getProgress() + 20));
        QMUIAlphaImageButton addButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_add);
        // Plus is disabled at the top of the range and minus at 0, which keeps button clicks
        // inside 0..380.
        addButton.setEnabled(model.getProgress() < 380);
        QMUIAlphaImageButton reduceButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_reduce);
        reduceButton.setEnabled(model.getProgress() > 0);
        if (model.getNeedChange())
        {
          // move the thumb to the position matching the progress (top = fastest)
          thumbY.element = travelRange.element - travelRange.element / 380.0F * model.getProgress();
          if (thumbY.element > travelRange.element)
          {
            thumbY.element = travelRange.element;
          }
          else if (thumbY.element < 0)
          {
            thumbY.element = 0.0F;
          }
          ImageView thumb = (ImageView)RhythmFragment.this.getCachedView(ViewIds.iv_rhythm_thumb);
          thumb.setY(thumbY.element);
          // Progress 100 is 120 bpm, so the interval is 60 / 120 * 1000 = 500 ms.
          RhythmFragment.this.beatInterval = (long)(60.0F / (model.getProgress() + 20) * 1000);
          QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_start);
          // A tempo change while running restarts the beat, so the swing duration matches the new
          // interval.
          if (startButton.isSelected()) {
            RhythmFragment.this.startBeat();
          }
        }
      }
    });
    ((FrameLayout)getCachedView(ViewIds.fl_rhythm)).post(new ThumbLayoutRunnable(this, travelRange, thumbY));
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_add)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Reads the current model, which ThumbLayoutRunnable first sets after layout, and posts
        // progress + 1 with needChange so the thumb and the interval follow.
        RhythmFragment.this.bpmLiveData.setValue(new RhythmBpmModel(RhythmFragment.this.bpmLiveData.getValue().getProgress() + 1, true));
      }
    });
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_reduce)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        RhythmFragment.this.bpmLiveData.setValue(new RhythmBpmModel(RhythmFragment.this.bpmLiveData.getValue().getProgress() - 1, true));
      }
    });
  }
  
  // Restarts from an accented first beat. The frame swings from -15 to 15 degrees about its bottom
  // centre, one sweep per interval, reversing forever. The accent tone plays at once, and then the
  // handler ticks after each interval.
  private final void startBeat()
  {
    this.beatCount = 1;
    ((FrameLayout)getCachedView(ViewIds.fl_rhythm)).clearAnimation();
    RotateAnimation swing = new RotateAnimation(-15.0F, 15.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
    swing.setDuration(this.beatInterval);
    swing.setFillAfter(true);
    swing.setRepeatCount(Animation.INFINITE);
    swing.setRepeatMode(Animation.REVERSE);
    ((FrameLayout)getCachedView(ViewIds.fl_rhythm)).startAnimation(swing);
    if (this.soundPool != null) {
      this.soundPool.play(this.accentToneId, 1.0F, 1.0F, 0, 0, 1.0F);
    }
    // Drops any queued beat message before scheduling the next tick.
    this.beatHandler.removeMessages(0);
    this.beatHandler.scheduleBeat();
  }
  
  // The start button's way in: selects it, shows the pause icon and starts the beat.
  private final void requestStart()
  {
    QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)getCachedView(ViewIds.qib_start);
    startButton.setSelected(true);
    startButton.setImageResource(R.mipmap.ic_rhythm_pause);
    startBeat();
  }
  
  // Static accessors that let the package's runnable and touch listener reach private fields and
  // methods of this fragment.
  public static final MutableLiveData<RhythmBpmModel> getBpmLiveData(RhythmFragment fragment)
  {
    return fragment.bpmLiveData;
  }
  
  public static final void setBeatInterval(RhythmFragment fragment, long interval)
  {
    fragment.beatInterval = interval;
  }
  
  public static final void startBeatOf(RhythmFragment fragment)
  {
    fragment.startBeat();
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.fragment_rhythm;
  }
  
  @Override
  protected void initViews()
  {
    ((QMUITopBarLayout)getCachedView(ViewIds.topbar)).setTitle("节奏器");
    // A media-usage music stream that allows up to ten overlapping plays.
    this.soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
    if (this.soundPool != null) {
      // tone1 is the regular beat and tone1_1 the accent, matching how the handler picks them.
      this.toneId = this.soundPool.load(this.context, R.raw.tone1, 0);
    } else {
      this.toneId = -1;
    }
    if (this.soundPool != null) {
      this.accentToneId = this.soundPool.load(this.context, R.raw.tone1_1, 0);
    } else {
      this.accentToneId = -1;
    }
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_start)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_start);
        // Selected means running. Pausing deselects the button and stops the swing, and the
        // handler stops rescheduling at its next tick because it finds the button deselected.
        if (startButton.isSelected())
        {
          startButton.setSelected(false);
          startButton.setImageResource(R.mipmap.ic_rhythm_start);
          ((FrameLayout)RhythmFragment.this.getCachedView(ViewIds.fl_rhythm)).clearAnimation();
        }
        else
        {
          RhythmFragment.this.requestStart();
        }
      }
    });
    setupBpmControls();
  }
  
  public void clearViewCache()
  {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }
  
  public View getCachedView(int id)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = this.viewCache.get(id);
    if (view == null)
    {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  protected void lazyLoad()
  {
    ((QMUITopBarLayout)getCachedView(ViewIds.topbar)).post(new Runnable()
    {
      @Override
      public final void run()
      {
        // Posted to the top bar so it runs after the current main-thread message. It selects the
        // start button and starts the beat, so the metronome begins playing without a tap.
        QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_start);
        startButton.setSelected(true);
        if (startButton.isSelected())
        {
          startButton.setImageResource(R.mipmap.ic_rhythm_pause);
          RhythmFragment.this.startBeat();
        }
      }
    });
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The field is reset to null so handler ticks that still run skip playback.
    if (this.soundPool != null)
    {
      this.soundPool.autoPause();
      this.soundPool.unload(this.toneId);
      this.soundPool.release();
      this.soundPool = null;
      this.toneId = -1;
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // A pending tick would look up views that are gone.
    this.beatHandler.removeCallbacksAndMessages(null);
    clearViewCache();
  }
  
  // Main-looper handler that drives the beats. scheduleBeat posts a runnable after the interval,
  // the runnable sends message 0, and handleMessage plays a tone and schedules again while the
  // start button stays selected.
  private final class BeatHandler
    extends Handler
  {
    private final Runnable beatTick = new Runnable()
    {
      @Override
      public final void run()
      {
        sendEmptyMessage(0);
      }
    };
    
    BeatHandler()
    {
      super(Looper.getMainLooper());
    }
    
    public final void scheduleBeat()
    {
      // beatInterval is read when the tick is posted, so a changed interval takes effect from the
      // next tick.
      postDelayed(this.beatTick, RhythmFragment.this.beatInterval);
    }
    
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      QMUIAlphaImageButton startButton = (QMUIAlphaImageButton)RhythmFragment.this.getCachedView(ViewIds.qib_start);
      if (startButton.isSelected())
      {
        // If the fragment is hidden or not resumed, the metronome stops itself: the button goes
        // back to the start icon and the swing is cleared.
        if ((RhythmFragment.this.isFragmentVisible()) && (RhythmFragment.this.isResumed()))
        {
          // every fourth beat plays the accent tone
          if (RhythmFragment.this.beatCount % 4 == 0)
          {
            if (RhythmFragment.this.soundPool != null) {
              RhythmFragment.this.soundPool.play(RhythmFragment.this.accentToneId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
          }
          else
          {
            if (RhythmFragment.this.soundPool != null) {
              RhythmFragment.this.soundPool.play(RhythmFragment.this.toneId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
          }
          RhythmFragment.this.beatCount += 1;
        }
        else
        {
          startButton.setSelected(false);
          startButton.setImageResource(R.mipmap.ic_rhythm_start);
          ((FrameLayout)RhythmFragment.this.getCachedView(ViewIds.fl_rhythm)).clearAnimation();
        }
        // The handler still reschedules after stopping, and the next tick finds the button
        // deselected and ends the chain.
        scheduleBeat();
      }
    }
  }
}
