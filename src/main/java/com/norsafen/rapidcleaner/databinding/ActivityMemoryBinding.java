/*
 * Declares the typed view holder for the activity_memory layout. It has one final field per view
 * that carries an id, filled through the protected constructor, and static factories that either
 * inflate the layout or wrap a view already inflated from it. Each overload without a component
 * argument passes DataBindingUtil's default component to its deprecated twin. The twins hand the
 * layout resource to the ViewDataBinding base and cast what it returns.
 */
package com.norsafen.rapidcleaner.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norsafen.rapidcleaner.R;

/**
 * Abstract: the subclass ActivityMemoryBindingImpl locates the views and passes them in through
 * the constructor below, while callers work only with this type and its factories.
 */
public abstract class ActivityMemoryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMemoryClean;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ProgressBar progressbarMemoryScan;

  @NonNull
  public final RecyclerView recyclerMemoryStat;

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
   * _localFieldCount is the number of observable fields the subclass tracks. The views arrive
   * positionally in this fixed order, so a subclass must pass its looked-up views in exactly this
   * sequence or the fields get the wrong widgets.
   */
  protected ActivityMemoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonMemoryClean, RelativeLayout loadingLayout,
      ConstraintLayout mainLayout, ProgressBar progressbarMemoryScan,
      RecyclerView recyclerMemoryStat, AppCompatTextView textviewFreeableRamCount,
      AppCompatTextView textviewFreedRamCount, AppCompatTextView textviewMbCleaned,
      AppCompatTextView textviewPackageName, AppCompatTextView textviewTitleFreeable,
      AppCompatTextView textviewTitleMb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMemoryClean = buttonMemoryClean;
    this.loadingLayout = loadingLayout;
    this.mainLayout = mainLayout;
    this.progressbarMemoryScan = progressbarMemoryScan;
    this.recyclerMemoryStat = recyclerMemoryStat;
    this.textviewFreeableRamCount = textviewFreeableRamCount;
    this.textviewFreedRamCount = textviewFreedRamCount;
    this.textviewMbCleaned = textviewMbCleaned;
    this.textviewPackageName = textviewPackageName;
    this.textviewTitleFreeable = textviewTitleFreeable;
    this.textviewTitleMb = textviewTitleMb;
  }

  /**
   * When root is given, LayoutInflater uses it for layout params and attaches the new views to it
   * only if attachToRoot is true. With a null root, attachToRoot has no effect.
   */
  @NonNull
  public static ActivityMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityMemoryBinding)inflateInternal(inflater, R.layout.activity_memory, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the binding's root view
   * to a hierarchy itself, as an activity does with setContentView.
   */
  @NonNull
  public static ActivityMemoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityMemoryBinding)inflateInternal(inflater, R.layout.activity_memory, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from activity_memory instead of inflating a new one; the cast
   * relies on the base returning an ActivityMemoryBinding for this layout id.
   */
  public static ActivityMemoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMemoryBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityMemoryBinding)bind(bindingComponent, view, R.layout.activity_memory);
  }
}
