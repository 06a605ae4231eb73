/*
 * Shows the app name and the version name from the manifest on the shared text layout, under the
 * about-us title.
 */
package com.bramebex.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramebex.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Shows the app's name and the version name its manifest gives.
 */
public final class AboutUsActivity
  extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text);
    ((QMUITopBarLayout)findViewById(R.id.topbar)).setTitle(R.string.about_us);
    String versionName;
    try {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Looking up this app's own package is not expected to fail. If it does, the screen crashes
      // instead of showing an empty version.
      throw new IllegalStateException(e);
    }
    ((TextView)findViewById(R.id.tv_content)).setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, versionName));
  }
}
