/*
 * Hosts the metronome page and the 我的 page in one container and switches between them with two
 * tabs. On a first start it adds both fragments under the tags "rhythm" and "mine" with mine
 * hidden. After a recreation it finds the restored fragments by those tags instead. The tab
 * listeners then show one page and hide the other.
 */
package com.bramebex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bramebex.fragment.MineFragment;
import com.bramebex.fragment.RhythmFragment;

/**
 * The launcher: holds the metronome page (shown first) and the 我的 page, and two tabs that show
 * one and hide the other.
 */
public final class MainActivity
  extends AppCompatActivity
{
  private Fragment rhythmFragment;
  private Fragment mineFragment;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    FragmentManager fragmentManager = getSupportFragmentManager();
    this.rhythmFragment = fragmentManager.findFragmentByTag("rhythm");
    this.mineFragment = fragmentManager.findFragmentByTag("mine");
    // New pages are added only when no restored rhythm page exists. Adding them again after a
    // recreation would stack duplicates in the container.
    if (this.rhythmFragment == null)
    {
      this.rhythmFragment = new RhythmFragment();
      this.mineFragment = new MineFragment();
      fragmentManager.beginTransaction()
        .add(R.id.fl_container, this.rhythmFragment, "rhythm")
        .add(R.id.fl_container, this.mineFragment, "mine")
        .hide(this.mineFragment)
        .commit();
    }
    // The lambdas read the fields when clicked, so they use whichever fragments onCreate settled
    // on.
    findViewById(R.id.tab_rhythm).setOnClickListener(v -> showPage(this.rhythmFragment, this.mineFragment));
    findViewById(R.id.tab_mine).setOnClickListener(v -> showPage(this.mineFragment, this.rhythmFragment));
  }
  
  private void showPage(Fragment shown, Fragment hidden)
  {
    getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
  }
}
