// Stand-in for the recyclerview-animators library (jp.wasabeef): it is served only before
// AnimateViewHolder existed, and as AndroidX. Holders that implement AnimateViewHolder run their
// own add/remove animations; other added items slide in from the left, and everything else is
// DefaultItemAnimator's.
package jp.wasabeef.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class SlideInLeftAnimator extends DefaultItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            // New items start one item width to the left, while the library's SlideInLeftAnimator
            // starts them at minus the root view's width.
            holder.itemView.setTranslationX(-holder.itemView.getWidth());
        }
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AnimateViewHolder)) {
            // The removal of a plain holder falls to DefaultItemAnimator, which fades it out,
            // whereas the library's SlideInLeftAnimator slides it out to the left.
            return super.animateRemove(holder);
        }
        endAnimation(holder);
        ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> removes = new ArrayList<>(pendingRemoves);
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingRemoves.clear();
        pendingAdds.clear();
        runningRemoves.addAll(removes);
        runningAdds.addAll(adds);
        for (RecyclerView.ViewHolder holder : removes) {
            ((AnimateViewHolder) holder).animateRemoveImpl(holder, new Listener(holder, false));
        }
        for (RecyclerView.ViewHolder holder : adds) {
            if (holder instanceof AnimateViewHolder) {
                ((AnimateViewHolder) holder).animateAddImpl(holder, new Listener(holder, true));
            } else {
                ViewCompat.animate(holder.itemView).translationX(0).setDuration(getAddDuration())
                        .setListener(new Listener(holder, true)).start();
            }
        }
    }

    /** Resets the view and reports the end; does nothing if the holder is not (or no longer) ours. */
    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        boolean ours = add
                ? runningAdds.remove(holder) | pendingAdds.remove(holder)
                : runningRemoves.remove(holder) | pendingRemoves.remove(holder);
        if (!ours) {
            return;
        }
        View view = holder.itemView;
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (runningAdds.contains(holder) || runningRemoves.contains(holder)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        finish(holder, true);
        finish(holder, false);
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> all = new ArrayList<>(pendingAdds);
        all.addAll(pendingRemoves);
        all.addAll(runningAdds);
        all.addAll(runningRemoves);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !runningAdds.isEmpty()
                || !runningRemoves.isEmpty() || super.isRunning();
    }

    private class Listener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;
        private final boolean add;

        Listener(RecyclerView.ViewHolder holder, boolean add) {
            this.holder = holder;
            this.add = add;
        }

        @Override
        public void onAnimationStart(View view) {
            if (add) {
                dispatchAddStarting(holder);
            } else {
                dispatchRemoveStarting(holder);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            finish(holder, add);
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
