/*
 * Shows a settings-style page whose top bar gets a fixed title and whose four image buttons open
 * the feedback, about, privacy and agreement screens. Views are looked up through a per-fragment
 * cache from id to view that is filled lazily and emptied when the view is destroyed. The fragment
 * itself is the click listener for all four buttons.
 */
package com.bramebex.fragment;

import android.view.View;

import com.bramebex.R;
import com.bramebex.ViewIds;
import com.bramebex.activity.AboutUsActivity;
import com.bramebex.activity.FeedbackActivity;
import com.bramebex.activity.PrivacyActivity;
import com.bramebex.core.BaseViewFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import java.util.HashMap;

public final class MineFragment
  extends BaseViewFragment
  implements View.OnClickListener
{
  /**
   * Created on the first lookup. It holds views of the current view hierarchy only, so it must be
   * cleared whenever that hierarchy goes away.
   */
  private HashMap<Integer, View> viewCache;
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.fragment_mine;
  }
  
  @Override
  protected void initViews()
  {
    ((QMUITopBarLayout)getCachedView(ViewIds.topbar)).setTitle("我的");
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_feedback)).setOnClickListener(this);
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_about)).setOnClickListener(this);
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_privacy)).setOnClickListener(this);
    ((QMUIAlphaImageButton)getCachedView(ViewIds.qib_agreement)).setOnClickListener(this);
  }
  
  public void clearViewCache()
  {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }
  
  /**
   * Returns the cached view for id, or finds it under the fragment's root and caches it. While the
   * fragment has no view it returns null without caching, so later calls try again.
   */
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
  public void onClick(View view)
  {
    // Buttons are matched by identity against cached views, so this relies on initViews having run
    // on the same view hierarchy.
    if (view == getCachedView(ViewIds.qib_feedback))
    {
      AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity.class, new Pair[0]);
      return;
    }
    if (view == getCachedView(ViewIds.qib_about))
    {
      AnkoInternals.internalStartActivity(requireActivity(), AboutUsActivity.class, new Pair[0]);
      return;
    }
    if (view == getCachedView(ViewIds.qib_privacy))
    {
      // Privacy and agreement share one activity, and the second argument, 0 or 1, chooses which
      // page it opens.
      PrivacyActivity.Companion.start(getContext(), 0);
      return;
    }
    if (view == getCachedView(ViewIds.qib_agreement)) {
      PrivacyActivity.Companion.start(getContext(), 1);
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Cleared after super, so a recreated view never gets views from the destroyed one.
    clearViewCache();
  }
}
