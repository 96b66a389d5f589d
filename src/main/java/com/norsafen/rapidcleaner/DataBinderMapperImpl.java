/*
 * Maps three layout resources to their binding classes. A layout resource id is first turned into
 * a small local constant, and the root view's tag is then checked against the expected
 * "layout/<name>_0" string before the matching binding is built. The reverse map from tag to
 * layout id, and the map from binding id to name, live in two nested holder classes filled in
 * static blocks. The base-adapters mapper of the library is returned as a dependency so its
 * bindings are found too.
 */
package com.norsafen.rapidcleaner;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.norsafen.rapidcleaner.databinding.ActivityBatteryBindingImpl;
import com.norsafen.rapidcleaner.databinding.ActivityJunkCleanBindingImpl;
import com.norsafen.rapidcleaner.databinding.ActivityMemoryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 has to
   * mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYBATTERY = 1;

  private static final int LAYOUT_ACTIVITYJUNKCLEAN = 2;

  private static final int LAYOUT_ACTIVITYMEMORY = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norsafen.rapidcleaner.R.layout.activity_battery, LAYOUT_ACTIVITYBATTERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norsafen.rapidcleaner.R.layout.activity_junk_clean, LAYOUT_ACTIVITYJUNKCLEAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norsafen.rapidcleaner.R.layout.activity_memory, LAYOUT_ACTIVITYMEMORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table yields 0, the if is skipped and null is returned; for example,
    // any layout other than the three listed gets no binding here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root carries no tag is treated as an error rather than giving null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBATTERY: {
          // Only the _0 tag is accepted; any other tag on a known layout throws instead of falling
          // back.
          if ("layout/activity_battery_0".equals(tag)) {
            return new ActivityBatteryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_battery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJUNKCLEAN: {
          if ("layout/activity_junk_clean_0".equals(tag)) {
            return new ActivityJunkCleanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_junk_clean is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEMORY: {
          if ("layout/activity_memory_0".equals(tag)) {
            return new ActivityMemoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_memory is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For multiple roots, a null or empty array gives null; for a known layout the first view must
    // carry a tag, but no binding is built, so the result is null for every layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Null or unknown tags map to 0; for example, "layout/activity_memory_0" yields
    // R.layout.activity_memory.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name ("_all"); SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so its table is filled on the first lookup of a binding id name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class, so the tag-to-layout table is filled on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_battery_0", com.norsafen.rapidcleaner.R.layout.activity_battery);
      sKeys.put("layout/activity_junk_clean_0", com.norsafen.rapidcleaner.R.layout.activity_junk_clean);
      sKeys.put("layout/activity_memory_0", com.norsafen.rapidcleaner.R.layout.activity_memory);
    }
  }
}
