/*
 * Robolectric tests of the metronome page, driven through its views and the virtual clock of the
 * main looper. A running beat is recognised by three signs: the start button is selected, it shows
 * the pause icon, and fl_rhythm is animating. Sounds are checked through the ShadowSoundPool:
 * tone1_1 is the accent that opens each bar and tone1 marks the other beats. The private soundPool
 * field is read by reflection, both to get its shadow and to check that it is cleared after
 * destroy.
 */
package com.bramebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bramebex.MainActivity;
import com.bramebex.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class RhythmFragmentTest
{
  private ActivityController<MainActivity> controller;
  private RhythmFragment fragment;
  private ShadowSoundPool sounds;
  
  @Before
  public void openTheApp() throws Exception
  {
    // setup() takes the activity to resumed. In that state the tests expect the page to have
    // started its beat at 120 BPM.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    fragment = (RhythmFragment)controller.get().getSupportFragmentManager().findFragmentByTag("rhythm");
    sounds = shadowOf(soundPool());
  }
  
  @Test
  public void startsByItselfAt120WithTheAccent()
  {
    assertEquals("120", bpm());
    assertRunning(true);
    assertTrue(sounds.wasResourcePlayed(R.raw.tone1_1));
  }
  
  @Test
  public void startButtonStopsAndStartsTheBeat()
  {
    view(R.id.qib_start).performClick();
    assertRunning(false);
    sounds.clearPlayed();
    // Two seconds is four beats at 120 BPM, and none of them may sound once the beat is stopped.
    idleFor(2000);
    assertFalse(sounds.wasResourcePlayed(R.raw.tone1));
    
    view(R.id.qib_start).performClick();
    assertRunning(true);
    assertTrue(sounds.wasResourcePlayed(R.raw.tone1_1));
  }
  
  @Test
  public void addAndReduceStepTheBpmBetween20And400AndRestartTheBeat()
  {
    float thumbY = view(R.id.iv_rhythm_thumb).getY();
    sounds.clearPlayed();
    view(R.id.qib_add).performClick();
    assertEquals("121", bpm());
    // A higher BPM moves the thumb up, so its y gets smaller.
    assertTrue(view(R.id.iv_rhythm_thumb).getY() < thumbY);
    assertTrue(sounds.wasResourcePlayed(R.raw.tone1_1));
    
    // 121 minus 101 steps lands exactly on the floor of 20, where reduce is expected to turn
    // disabled.
    for (int i = 0; i < 101; i++) {
      view(R.id.qib_reduce).performClick();
    }
    assertEquals("20", bpm());
    assertFalse(view(R.id.qib_reduce).isEnabled());
    assertTrue(view(R.id.qib_add).isEnabled());
    
    // 380 steps take 20 to the ceiling of 400, which is progress 380. That puts the thumb at the
    // top, at y 0.
    for (int i = 0; i < 380; i++) {
      view(R.id.qib_add).performClick();
    }
    assertEquals("400", bpm());
    assertFalse(view(R.id.qib_add).isEnabled());
    assertEquals(0f, view(R.id.iv_rhythm_thumb).getY(), 0f);
  }
  
  @Test
  public void draggingTheThumbShowsTheBpmAndAppliesItOnRelease()
  {
    View thumb = view(R.id.iv_rhythm_thumb);
    float startY = thumb.getY();
    sounds.clearPlayed();
    // Touch coordinates are relative to the thumb. A move of -50 is expected to raise the thumb by
    // exactly 50 px and to show a BPM between 120 and 400.
    touch(thumb, MotionEvent.ACTION_DOWN, 0);
    touch(thumb, MotionEvent.ACTION_MOVE, -50);
    assertEquals(startY - 50, thumb.getY(), 0f);
    int shown = Integer.parseInt(bpm());
    assertTrue(shown > 120 && shown < 400);
    // A drag far past the track is expected to stop at 400.
    touch(thumb, MotionEvent.ACTION_MOVE, -10000);
    assertEquals("400", bpm());
    // While the finger is down the new tempo is only shown, and no accent restarts the beat.
    assertFalse(sounds.wasResourcePlayed(R.raw.tone1_1));
    
    // Release applies the tempo and restarts the bar with the accent.
    touch(thumb, MotionEvent.ACTION_UP, 0);
    assertTrue(sounds.wasResourcePlayed(R.raw.tone1_1));
    idleFor(250); // more than 60000 / 400 ms, less than the 500 ms before
    assertTrue(sounds.wasResourcePlayed(R.raw.tone1));
  }
  
  @Test
  public void everyFourthBeatIsTheAccent()
  {
    // Stopping and starting again restarts the bar, so the accent plays at time zero and is
    // cleared below.
    view(R.id.qib_start).performClick();
    view(R.id.qib_start).performClick();
    sounds.clearPlayed();
    idleFor(1750); // three beats of 500 ms at 120 BPM, with room for frame delays
    assertEquals(3, sounds.getResourcePlaybacks(R.raw.tone1).size());
    assertFalse(sounds.wasResourcePlayed(R.raw.tone1_1));
    // At 120 BPM the beats fall at 500, 1000 and 1500 ms as tone1. The accent follows at 2000 ms,
    // inside the 2250 ms reached here.
    idleFor(500);
    assertEquals(1, sounds.getResourcePlaybacks(R.raw.tone1_1).size());
    assertEquals(3, sounds.getResourcePlaybacks(R.raw.tone1).size());
  }
  
  @Test
  public void aHiddenOrPausedPageStopsAtItsNextTick()
  {
    controller.get().findViewById(R.id.tab_mine).performClick();
    sounds.clearPlayed();
    // 600 ms covers one 500 ms tick. That tick is expected to stop the hidden page without playing
    // a sound.
    idleFor(600);
    assertRunning(false);
    assertFalse(sounds.wasResourcePlayed(R.raw.tone1));
    
    controller.get().findViewById(R.id.tab_rhythm).performClick();
    // A zero-length idle runs the posted show transaction. The page is still stopped, so the click
    // below starts it again before the pause.
    idleFor(0);
    view(R.id.qib_start).performClick();
    controller.pause();
    sounds.clearPlayed();
    idleFor(600);
    assertRunning(false);
    assertFalse(sounds.wasResourcePlayed(R.raw.tone1));
  }
  
  @Test
  public void finishingWithATickPendingReleasesTheSoundPool() throws Exception
  {
    // Destroys the page while a tick is still scheduled. The second of idling lets that tick run,
    // after which the field is expected to be null.
    controller.pause().stop().destroy();
    idleFor(1000);
    assertNull(soundPool());
  }
  
  private void assertRunning(boolean running)
  {
    ImageButton start = (ImageButton)view(R.id.qib_start);
    assertEquals(running, start.isSelected());
    int icon = running ? R.mipmap.ic_rhythm_pause : R.mipmap.ic_rhythm_start;
    assertEquals(icon, shadowOf(start.getDrawable()).getCreatedFromResId());
    assertEquals(running, view(R.id.fl_rhythm).getAnimation() != null);
  }
  
  private SoundPool soundPool() throws Exception
  {
    // The test depends on the private field name "soundPool", so renaming it breaks these tests.
    Field field = RhythmFragment.class.getDeclaredField("soundPool");
    field.setAccessible(true);
    return (SoundPool)field.get(fragment);
  }
  
  private View view(int id)
  {
    return fragment.getView().findViewById(id);
  }
  
  private String bpm()
  {
    return ((TextView)view(R.id.tv_bpm)).getText().toString();
  }
  
  private static void touch(View view, int action, float y)
  {
    // Only the y value matters here. Downtime, event time and x are all 0.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
  }
  
  private static void idleFor(long millis)
  {
    // Advances the virtual clock and runs every message that falls due, which includes the
    // scheduled beats.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }
}
