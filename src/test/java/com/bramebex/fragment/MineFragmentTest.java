/*
 * Robolectric tests for the buttons on the 我的 page. Each test starts MainActivity and switches to
 * the 我的 tab. Through open(), it clicks a button and checks which activity class the click asked
 * to start. It then builds that activity from the captured intent, so the screen runs with the
 * same extras it would get on a device. The title and content checks happen on that built screen.
 */
package com.bramebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bramebex.MainActivity;
import com.bramebex.R;
import com.bramebex.activity.AboutUsActivity;
import com.bramebex.activity.FeedbackActivity;
import com.bramebex.activity.PrivacyActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest
{
  private MainActivity activity;
  private MineFragment fragment;
  
  @Before
  public void openTheMineTab()
  {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The tab click posts a transaction. Idling runs it so the page is shown before the fragment
    // is fetched.
    activity.findViewById(R.id.tab_mine).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    fragment = (MineFragment)activity.getSupportFragmentManager().findFragmentByTag("mine");
  }
  
  @Test
  public void feedbackSendsNothingWhenEmptyAndHandsTheTextToTheShareChooser()
  {
    FeedbackActivity feedback = open(R.id.qib_feedback, FeedbackActivity.class);
    assertEquals("意见反馈", title(feedback));
    // With the field empty, Send must start nothing and show the feedback_empty toast.
    feedback.findViewById(R.id.btn_send).performClick();
    assertNull(shadowOf(feedback).getNextStartedActivity());
    assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
    
    ((EditText)feedback.findViewById(R.id.et_feedback)).setText("节拍很准");
    feedback.findViewById(R.id.btn_send).performClick();
    // The recorded start is the chooser. The ACTION_SEND intent that carries the text is nested in
    // its EXTRA_INTENT.
    Intent chooser = shadowOf(feedback).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("节拍很准", send.getStringExtra(Intent.EXTRA_TEXT));
  }
  
  @Test
  public void aboutUsShowsTheAppNameAndVersion()
  {
    AboutUsActivity about = open(R.id.qib_about, AboutUsActivity.class);
    assertEquals("关于我们", title(about));
    String content = ((TextView)about.findViewById(R.id.tv_content)).getText().toString();
    // The content is passed as the failure message so a mismatch shows what was printed. The test
    // expects the version name to contain 1.0.
    assertTrue(content, content.contains(about.getString(R.string.app_name)) && content.contains("1.0"));
  }
  
  @Test
  public void privacyAndAgreementOpenOneScreenWithType0And1()
  {
    PrivacyActivity privacy = open(R.id.qib_privacy, PrivacyActivity.class);
    // The default of -1 tells a missing extra apart from a real type 0.
    assertEquals(0, privacy.getIntent().getIntExtra("type", -1));
    assertEquals("隐私政策", title(privacy));
    assertEquals(privacy.getString(R.string.privacy_text), ((TextView)privacy.findViewById(R.id.tv_content)).getText().toString());
    
    PrivacyActivity agreement = open(R.id.qib_agreement, PrivacyActivity.class);
    assertEquals(1, agreement.getIntent().getIntExtra("type", -1));
    assertEquals("用户协议", title(agreement));
    assertEquals(agreement.getString(R.string.agreement_text), ((TextView)agreement.findViewById(R.id.tv_content)).getText().toString());
  }
  
  @Test
  public void clicksStillRouteAfterTheViewIsMadeAgain()
  {
    // Detaching and attaching again destroys the page's view and builds a new one. The click below
    // only routes if the listeners are set on the new view as well.
    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    open(R.id.qib_about, AboutUsActivity.class);
  }
  
  // Clicks the button on the 我的 page and starts the screen it asked for, as the system would.
  private <T extends Activity> T open(int buttonId, Class<T> screen)
  {
    // The click goes through the fragment's current view, so stale views from before a detach are
    // never used.
    fragment.getView().findViewById(buttonId).performClick();
    // getNextStartedActivity takes the intent recorded by the shadow out of its queue. Each call
    // therefore sees the start caused by this click.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    // Building the screen from the captured intent passes its extras, such as "type", to onCreate.
    return Robolectric.buildActivity(screen, started).setup().get();
  }
  
  private static String title(Activity screen)
  {
    return ((QMUITopBarLayout)screen.findViewById(R.id.topbar)).getTitleView().getText().toString();
  }
}
