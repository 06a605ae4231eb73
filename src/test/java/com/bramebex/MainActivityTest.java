/*
 * Robolectric check of MainActivity's start state and its tab switch. After setup it expects the
 * metronome page to be visible, titled 节奏器 and showing 120 BPM, with the 我的 page hidden. After a
 * tap on the 我的 tab it expects the reverse.
 */
package com.bramebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bramebex.core.BaseViewFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  @Test
  public void opensOnTheMetronomeAndTheMineTabShowsTheMinePage()
  {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The transaction that adds the pages is committed asynchronously, so the main looper is
    // drained before the fragments are looked up by tag.
    shadowOf(Looper.getMainLooper()).idle();
    BaseViewFragment rhythm = (BaseViewFragment)activity.getSupportFragmentManager().findFragmentByTag("rhythm");
    BaseViewFragment mine = (BaseViewFragment)activity.getSupportFragmentManager().findFragmentByTag("mine");
    assertEquals("节奏器", ((QMUITopBarLayout)rhythm.getView().findViewById(R.id.topbar)).getTitleView().getText().toString());
    assertEquals("120", ((TextView)rhythm.getView().findViewById(R.id.tv_bpm)).getText().toString());
    assertTrue(rhythm.isFragmentVisible());
    assertFalse(mine.isFragmentVisible());

    activity.findViewById(R.id.tab_mine).performClick();
    // The click only posts the show and hide transaction. Idling runs it before visibility is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("我的", ((QMUITopBarLayout)mine.getView().findViewById(R.id.topbar)).getTitleView().getText().toString());
    assertTrue(mine.isFragmentVisible());
    assertFalse(rhythm.isFragmentVisible());
  }
}
