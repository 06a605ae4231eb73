/*
 * One screen for two texts. The int extra "type" picks the user agreement when it is 1 and the
 * privacy policy otherwise. Companion.start is the way callers put that extra in.
 */
package com.bramebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramebex.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

/**
 * Shows the privacy policy (type 0) or the user agreement (type 1).
 */
public final class PrivacyActivity
  extends AppCompatActivity
{
  public static final Companion Companion = new Companion();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text);
    // Any value but 1 shows the privacy policy. For example 0, 2, or a missing extra that defaults
    // to 0.
    boolean agreement = getIntent().getIntExtra("type", 0) == 1;
    ((QMUITopBarLayout)findViewById(R.id.topbar)).setTitle(agreement ? R.string.agreement : R.string.privacy);
    ((TextView)findViewById(R.id.tv_content)).setText(agreement ? R.string.agreement_text : R.string.privacy_text);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public final void start(Context context, int type)
    {
      // Each Pair becomes an extra on the started intent, so onCreate reads this type back with
      // getIntExtra.
      AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[] { new Pair("type", type) });
    }
  }
}
