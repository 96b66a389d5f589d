/*
 * Declares typed references to the views of the activity_battery layout: thirteen non-null fields,
 * one for each view with an id. A subclass constructor fills them from the views the data binding
 * library finds in the inflated tree. The static inflate methods build that tree from
 * R.layout.activity_battery, and the bind methods attach to a tree that already exists. All of
 * them return the binding cast to this type, so callers reach the views through the fields without
 * findViewById.
 */
package com.norsafen.rapidcleaner.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norsafen.rapidcleaner.R;

import pl.droidsonroids.gif.GifImageView;

public abstract class ActivityBatteryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMemoryClean;

  @NonNull
  public final GifImageView cleaningAnimation;

  @NonNull
  public final ImageView cleaningAnimationImg;

  @NonNull
  public final AppCompatTextView cleaningItemName;

  @NonNull
  public final ProgressBar progressbarMemoryScan;

  @NonNull
  public final RecyclerView recyclerMemoryStat;

  @NonNull
  public final AppCompatTextView selectedItemCountText;

  @NonNull
  public final AppCompatTextView textviewFreeableRamCount;

  @NonNull
  public final AppCompatTextView textviewFreedRamCount;

  @NonNull
  public final AppCompatTextView textviewMbCleaned;

  @NonNull
  public final AppCompatTextView textviewPackageName;

  @NonNull
  public final AppCompatTextView textviewTitleFreeable;

  @NonNull
  public final AppCompatTextView textviewTitleMb;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Eight of the view arguments are
   * AppCompatTextView, so swapping two of them still compiles but binds the wrong view; the
   * argument order must match the field order.
   */
  protected ActivityBatteryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonMemoryClean, GifImageView cleaningAnimation,
      ImageView cleaningAnimationImg, AppCompatTextView cleaningItemName,
      ProgressBar progressbarMemoryScan, RecyclerView recyclerMemoryStat,
      AppCompatTextView selectedItemCountText, AppCompatTextView textviewFreeableRamCount,
      AppCompatTextView textviewFreedRamCount, AppCompatTextView textviewMbCleaned,
      AppCompatTextView textviewPackageName, AppCompatTextView textviewTitleFreeable,
      AppCompatTextView textviewTitleMb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMemoryClean = buttonMemoryClean;
    this.cleaningAnimation = cleaningAnimation;
    this.cleaningAnimationImg = cleaningAnimationImg;
    this.cleaningItemName = cleaningItemName;
    this.progressbarMemoryScan = progressbarMemoryScan;
    this.recyclerMemoryStat = recyclerMemoryStat;
    this.selectedItemCountText = selectedItemCountText;
    this.textviewFreeableRamCount = textviewFreeableRamCount;
    this.textviewFreedRamCount = textviewFreedRamCount;
    this.textviewMbCleaned = textviewMbCleaned;
    this.textviewPackageName = textviewPackageName;
    this.textviewTitleFreeable = textviewTitleFreeable;
    this.textviewTitleMb = textviewTitleMb;
  }

  /**
   * Uses the library's default binding component. With attachToRoot true the new tree is added to
   * root; with false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same inflation as the overload above, with an explicit binding component instead of the
    // default one.
    return ViewDataBinding.<ActivityBatteryBinding>inflateInternal(inflater, R.layout.activity_battery, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the default component.
   */
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBatteryBinding>inflateInternal(inflater, R.layout.activity_battery, null, false, component);
  }

  /**
   * Expects the root view of a tree already inflated from activity_battery, and uses the default
   * component.
   */
  public static ActivityBatteryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBatteryBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind works from the layout id and returns a general binding, which is cast to
    // this type.
    return (ActivityBatteryBinding)bind(component, view, R.layout.activity_battery);
  }
}
