package com.bramebex.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page shown or hidden by its activity. It inflates getLayoutId(), calls initViews() once the view
 * exists, and calls lazyLoad() the first time the page is both resumed and not hidden.
 */
public abstract class BaseViewFragment
  extends Fragment
{
  protected Context context;
  private boolean loaded;
  
  protected abstract int getLayoutId();
  
  protected abstract void initViews();
  
  protected void lazyLoad() {}
  
  public boolean isFragmentVisible()
  {
    return !isHidden();
  }
  
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    this.context = context;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(getLayoutId(), container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    loadOnFirstShow();
  }
  
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    loadOnFirstShow();
  }
  
  private void loadOnFirstShow()
  {
    if (!this.loaded && isFragmentVisible() && isResumed())
    {
      this.loaded = true;
      lazyLoad();
    }
  }
}
