package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.Pair;

/**
 * Stand-in for Anko's activity starter, which no registry serves: internalStartActivity(context,
 * activity, pairs) starts the activity from the context with each pair put in as an extra (its value
 * must be Serializable).
 */
public final class AnkoInternals
{
  public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params)
  {
    Intent intent = new Intent(context, activity);
    for (Pair<String, ?> param : params) {
      intent.putExtra(param.getFirst(), (Serializable)param.getSecond());
    }
    context.startActivity(intent);
  }
}
