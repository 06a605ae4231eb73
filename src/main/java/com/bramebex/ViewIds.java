package com.bramebex;

/**
 * The view ids the fragments and their helpers look up, as aapt assigns them in R.id.
 */
public final class ViewIds
{
  public static final int topbar = R.id.topbar;
  public static final int tv_bpm = R.id.tv_bpm;
  public static final int qib_add = R.id.qib_add;
  public static final int qib_reduce = R.id.qib_reduce;
  public static final int qib_start = R.id.qib_start;
  public static final int fl_rhythm = R.id.fl_rhythm;
  public static final int iv_rhythm_thumb = R.id.iv_rhythm_thumb;
  public static final int qib_feedback = R.id.qib_feedback;
  public static final int qib_about = R.id.qib_about;
  public static final int qib_privacy = R.id.qib_privacy;
  public static final int qib_agreement = R.id.qib_agreement;
  
  private ViewIds() {}
}
