/*
 * Declares typed references to the views of the activity_junk_clean layout: ten non-null fields,
 * one for each view with an id, among them the ExpandableListView that shows the grouped items. A
 * subclass constructor fills them from the views the data binding library maps out of the inflated
 * tree. The static inflate methods build the tree from R.layout.activity_junk_clean, and bind
 * attaches to an existing one. Every entry point returns the binding cast to this type.
 */
package com.norsafen.rapidcleaner.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.norsafen.rapidcleaner.R;

public abstract class ActivityJunkCleanBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMemoryClean;

  @NonNull
  public final AppCompatTextView cleaningItemName;

  /**
   * The only view in this layout without a fixed text or button role; it shows the grouped list
   * whose rows an adapter supplies.
   */
  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final ProgressBar progressbarMemoryScan;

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
   * Seven of the view arguments are AppCompatTextView, so swapping two of them still compiles but
   * binds the wrong view; the argument order must match the field order.
   */
  protected ActivityJunkCleanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonMemoryClean, AppCompatTextView cleaningItemName,
      ExpandableListView expandableListView, ProgressBar progressbarMemoryScan,
      AppCompatTextView textviewFreeableRamCount, AppCompatTextView textviewFreedRamCount,
      AppCompatTextView textviewMbCleaned, AppCompatTextView textviewPackageName,
      AppCompatTextView textviewTitleFreeable, AppCompatTextView textviewTitleMb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMemoryClean = buttonMemoryClean;
    this.cleaningItemName = cleaningItemName;
    this.expandableListView = expandableListView;
    this.progressbarMemoryScan = progressbarMemoryScan;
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
  public static ActivityJunkCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJunkCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same inflation as the overload above, with an explicit binding component.
    return ViewDataBinding.<ActivityJunkCleanBinding>inflateInternal(inflater, R.layout.activity_junk_clean, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the default component.
   */
  @NonNull
  public static ActivityJunkCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJunkCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityJunkCleanBinding>inflateInternal(inflater, R.layout.activity_junk_clean, null, false, component);
  }

  /**
   * Expects the root view of a tree already inflated from activity_junk_clean, and uses the
   * default component.
   */
  public static ActivityJunkCleanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityJunkCleanBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding from the layout id; the result is cast to this type.
    return (ActivityJunkCleanBinding)bind(component, view, R.layout.activity_junk_clean);
  }
}
