/*
 * Binds the activity's view fields to views found through a ButterKnife Finder, and clears them
 * again. The activity's ButterKnife.inject(this) call leads to inject, which must run before any
 * of these fields is read. reset nulls the same fifteen fields and so drops the references to the
 * views.
 */
package com.telvovio.zhishishequ.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class NormalPersonActivity$$ViewInjector
{
  /**
   * Each lookup uses findRequiredView, which fails with an error naming the quoted field when the
   * source has no view with that id, so one missing view stops the whole injection. The cast must
   * match the view class in the layout, or a ClassCastException follows.
   */
  public static void inject(Finder finder, NormalPersonActivity activity, Object source)
  {
    activity.knotRateText = ((TextView)finder.findRequiredView(source, 2131165396, "field 'knotRateText'"));
    activity.topbarTitle = ((TextView)finder.findRequiredView(source, 2131165194, "field 'topbarTitle'"));
    activity.name = ((TextView)finder.findRequiredView(source, 2131165391, "field 'name'"));
    activity.qianming = ((TextView)finder.findRequiredView(source, 2131165395, "field 'qianming'"));
    activity.v = ((ImageView)finder.findRequiredView(source, 2131165392, "field 'v'"));
    activity.userRank = ((ImageView)finder.findRequiredView(source, 2131165393, "field 'userRank'"));
    activity.followInclude = ((LinearLayout)finder.findRequiredView(source, 2131165402, "field 'followInclude'"));
    activity.followingCnt = ((TextView)finder.findRequiredView(source, 2131165399, "field 'followingCnt'"));
    activity.topbar = ((RelativeLayout)finder.findRequiredView(source, 2131165192, "field 'topbar'"));
    activity.addFollowing = ((RelativeLayout)finder.findRequiredView(source, 2131165403, "field 'addFollowing'"));
    activity.followedCnt = ((TextView)finder.findRequiredView(source, 2131165401, "field 'followedCnt'"));
    activity.adoptRate = ((TextView)finder.findRequiredView(source, 2131165397, "field 'adoptRate'"));
    activity.topbarback = ((RelativeLayout)finder.findRequiredView(source, 2131165415, "field 'topbarback'"));
    activity.layoutFollowing = ((LinearLayout)finder.findRequiredView(source, 2131165398, "field 'layoutFollowing'"));
    activity.layoutFollowed = ((LinearLayout)finder.findRequiredView(source, 2131165400, "field 'layoutFollowed'"));
  }

  /**
   * Sets every field assigned in inject back to null. A field added to inject needs a matching
   * line here.
   */
  public static void reset(NormalPersonActivity activity)
  {
    activity.knotRateText = null;
    activity.topbarTitle = null;
    activity.name = null;
    activity.qianming = null;
    activity.v = null;
    activity.userRank = null;
    activity.followInclude = null;
    activity.followingCnt = null;
    activity.topbar = null;
    activity.addFollowing = null;
    activity.followedCnt = null;
    activity.adoptRate = null;
    activity.topbarback = null;
    activity.layoutFollowing = null;
    activity.layoutFollowed = null;
  }
}
