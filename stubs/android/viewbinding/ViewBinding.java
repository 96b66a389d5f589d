// Stand-in for androidx's android.viewbinding.ViewBinding, which the data binding library 9.5.0
// (android.databinding.ViewDataBinding) implements; the viewbinding artifact is not served.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
