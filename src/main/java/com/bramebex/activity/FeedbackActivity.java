/*
 * Reads the typed feedback when Send is tapped. If the trimmed text is not empty, it wraps the
 * text in a plain-text ACTION_SEND intent inside a system chooser titled with the feedback string.
 */
package com.bramebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramebex.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Hands the typed feedback to the system's share chooser, so a mail or messaging app sends it.
 */
public final class FeedbackActivity
  extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    ((QMUITopBarLayout)findViewById(R.id.topbar)).setTitle(R.string.feedback);
    EditText feedbackText = findViewById(R.id.et_feedback);
    findViewById(R.id.btn_send).setOnClickListener(v -> {
      String text = feedbackText.getText().toString().trim();
      // Input made only of spaces trims to empty, so it shows the toast and starts nothing.
      if (text.isEmpty())
      {
        Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
        return;
      }
      Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
      // A chooser lets the user pick the sending app each time, instead of using a remembered
      // default.
      startActivity(Intent.createChooser(send, getString(R.string.feedback)));
    });
  }
}
