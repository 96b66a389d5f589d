// Stand-in for the recyclerview-animators library (jp.wasabeef): it is served only before
// AnimateViewHolder existed, and as AndroidX. A holder that implements this runs its own
// add/remove animations; it must call the listener's onAnimationEnd when done.
package jp.wasabeef.recyclerview.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface AnimateViewHolder {

    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
