package com.bramebex.entity;

/**
 * One tempo update: progress 0 to 380 (BPM = progress + 20), and whether the thumb and the beat
 * must follow it (false while the finger drags the thumb).
 */
public final class RhythmBpmModel
{
  private final int progress;
  private final boolean needChange;
  
  public RhythmBpmModel(int progress, boolean needChange)
  {
    this.progress = progress;
    this.needChange = needChange;
  }
  
  public final int getProgress()
  {
    return this.progress;
  }
  
  public final boolean getNeedChange()
  {
    return this.needChange;
  }
}
