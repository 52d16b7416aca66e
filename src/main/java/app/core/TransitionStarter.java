/*
 * Starts a pending transition on a scene root when that root is about to draw, acting as both its
 * pre-draw listener and its attach-state listener. onPreDraw unregisters both listeners and claims
 * the root from TransitionRegistry.pending. It then records the transition in the registry's
 * running list for that root and pairs captured start and end values by the transition's match
 * order. Older animators in the same window whose values changed are dropped or cancelled, and
 * then m and z are called. If the root detaches first, onViewDetachedFromWindow unregisters, drops
 * the pending entry, calls y on each running transition for the root, and calls j(true) on this
 * transition.
 */
package app.core;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import androidx.transition.Transition;

import java.util.ArrayList;

public final class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Both fields are dereferenced without checks in the callbacks, so they must be set before
     * either callback fires.
     */
    public ViewGroup sceneRoot;
    public Transition transition;

    /**
     * Nothing happens on attach; starting waits for the pre-draw callback.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    	View sceneRoot = this.sceneRoot;
    	sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        // With the pending entry gone, any later pre-draw for this root returns without starting.
        TransitionRegistry.pending.remove(sceneRoot);

        final ArrayList<Transition> runningTransitions = (ArrayList<Transition>) TransitionRegistry.getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.y(sceneRoot);
            }
        }
        // Runs after y is called on the root's running transitions.
        transition.j(true);
    }

    @Override
    public boolean onPreDraw() {
    	ViewGroup sceneRoot = this.sceneRoot;
    	// Both listeners are removed first, so this body runs at most once per registration.
    	sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        // If remove returns false, the root was not pending, for example after a detach, so
        // nothing starts. Returning true still lets the frame draw.
        if (!TransitionRegistry.pending.remove(sceneRoot)) {
            return true;
        }

        final CopyingArrayMap runningTransitions = TransitionRegistry.getRunningTransitions();

        ArrayList<Transition> currentTransitions = (ArrayList<Transition>) runningTransitions.get(sceneRoot);
        ArrayList<Transition> previousRunningTransitions = null;
        // A root with no list gets a new one stored in the registry. If transitions are already
        // running, they are snapshotted before this one is added, so only the earlier ones have y
        // called on them.
        if (currentTransitions == null) {
        	currentTransitions = new ArrayList<>();
            runningTransitions.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            previousRunningTransitions = new ArrayList<>(currentTransitions);
        }
        currentTransitions.add(transition);
        transition.a(new RunningTransitionListener(this, runningTransitions));
        transition.i(sceneRoot, false);
        if (previousRunningTransitions != null) {
            for (Transition runningTransition : previousRunningTransitions) {
                runningTransition.y(sceneRoot);
            }
        }


        // Fresh lists replace any earlier pairing. The loops below always add to k and l together,
        // so entry n of k and entry n of l form one pair.
        transition.k = new ArrayList<>();
        transition.l = new ArrayList<>();

        final EmojiMetadataHolder startValues = transition.g;
        final EmojiMetadataHolder endValues = transition.h;

        // Copy the captured values of both hierarchies so that matched entries can be
        // removed from the copies without touching the originals.
        final TransitionMap startCopy =
                new CopyingArrayMap((CopyingArrayMap) startValues.values);
        final TransitionMap endCopy =
                new CopyingArrayMap((CopyingArrayMap) endValues.values);

        // Each entry of j picks one matching pass, and values outside 1 to 4 are skipped. Matched
        // entries are removed from the copies, so an earlier pass takes priority over a later one
        // for the same view.
        for (int i = 0; i < transition.j.length; ++i) {
            int matchOrder = transition.j[i];
            switch (matchOrder) {
                case 1:
                    // Match by the same view instance in both hierarchies
                    for (int j = startCopy.size - 1; j >= 0; j--) {
                        View view = (View) startCopy.keyAt(j);
                        if (view != null && transition.t(view)) {
                            TransitionValues endValue = (TransitionValues) endCopy.remove(view);
                            if (endValue != null && transition.t(endValue.view)) {
                                TransitionValues startValue = (TransitionValues) startCopy.removeAt(j);
                                transition.k.add(startValue);
                                transition.l.add(endValue);
                            }
                        }
                    }
                    break;
                case 2:
                    // The same key is looked up in the start and end maps to find two views. Their
                    // values are paired only if both are still in the copies. Example: key K
                    // mapped to view A at the start and view B at the end pairs A's start values
                    // with B's end values.
                    final TransitionMap startCopyNameMap =
                            (CopyingArrayMap) startValues.map;
                    final TransitionMap endCopyNameMap =
                            (CopyingArrayMap) endValues.map;
                    for (int j = 0; j < startCopyNameMap.size; ++j) {
                        final View view = (View)startCopyNameMap.valueAt(j);
                        if (view != null && transition.t(view)) {
                            final View endView = (View)endCopyNameMap.get(
                                    startCopyNameMap.keyAt(j));
                            if (endView != null && transition.t(endView)) {
                                final TransitionValues startValue = (TransitionValues)startCopy.get(view);
                                final TransitionValues endValue = (TransitionValues)endCopy.get(endView);
                                if (startValue != null && endValue != null) {
                                   	transition.k.add(startValue);
                                   	transition.l.add(endValue);
                                    startCopy.remove(view);
                                    endCopy.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // The same pairing as the previous case, keyed by the integer keys of the
                    // sparse arrays.
                    final SparseArray startCopyIdArray =
                            (SparseArray) startValues.sparse;
                    final SparseArray endCopyIdArray =
                            (SparseArray) endValues.sparse;
                    for (int j = 0; j < startCopyIdArray.size(); ++j) {
                        final View view = (View) startCopyIdArray.valueAt(j);
                        if (view != null && transition.t(view)) {
                            final View endView = (View) endCopyIdArray.get(
                                    startCopyIdArray.keyAt(j));
                            if (endView != null && transition.t(endView)) {
                                final TransitionValues startValue = (TransitionValues)startCopy.get(view);
                                final TransitionValues endValue = (TransitionValues)endCopy.get(endView);
                                if (startValue != null && endValue != null) {
                                   	transition.k.add(startValue);
                                   	transition.l.add(endValue);
                                    startCopy.remove(view);
                                    endCopy.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // The same pairing again, keyed by the keys of the ViewHolderList entries.
                    final ViewHolderList startCopyItemIdArray =
                            (ViewHolderList) startValues.ids;
                    final ViewHolderList endCopyItemIdArray =
                            (ViewHolderList) endValues.ids;
                    for (int j = 0; j < startCopyItemIdArray.size(); ++j) {
                        final View view = (View) startCopyItemIdArray.valueAt(j);
                        if (view != null && transition.t(view)) {
                            final View endView = (View) endCopyItemIdArray.get(
                                    startCopyItemIdArray.keyAt(j));
                            if (endView != null && transition.t(endView)) {
                                final TransitionValues startValue = (TransitionValues)startCopy.get(view);
                                final TransitionValues endValue = (TransitionValues)endCopy.get(endView);
                                if (startValue != null && endValue != null) {
                                   	transition.k.add(startValue);
                                   	transition.l.add(endValue);
                                    startCopy.remove(view);
                                    endCopy.remove(endView);
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // Start values left unmatched are added with a null end, and end values left unmatched
        // with a null start. Example: start {A, B} and end {B, C} matched by instance give k = [B,
        // A, null] and l = [B, null, C], provided t accepts each view.
        for (int i = 0; i < startCopy.size; ++i) {
            final TransitionValues startValue = (TransitionValues)startCopy.valueAt(i);
            if (transition.t(startValue.view)) {
               	transition.k.add(startValue);
               	transition.l.add(null);
            }
        }
        for (int i = 0; i < endCopy.size; ++i) {
            final TransitionValues endValue = (TransitionValues)endCopy.valueAt(i);
            if (transition.t(endValue.view)) {
               	transition.l.add(endValue);
               	transition.k.add(null);
            }
        }

        // The map from p pairs each Animator with an AnimatorInfo. It is scanned backwards because
        // entries may be removed during the scan.
        final TransitionMap runningAnimators = Transition.p();

        final int numOldAnims = runningAnimators.size;
        final TransitionViewUtilsImpl viewUtils = TransitionViewUtils.impl;
        final WindowId windowId = sceneRoot.getWindowId();
        for (int i = numOldAnims - 1; i >= 0; i--) {
            final Animator anim = (Animator) runningAnimators.keyAt(i);
            if (anim != null) {
                AnimatorInfo oldInfo = (AnimatorInfo) runningAnimators.get(anim);
                if (oldInfo != null) {
                    View oldView = oldInfo.view;
                    // only animators running in the scene root's window
                    if (oldView != null && oldInfo.windowIdImpl.windowId.equals(windowId)) {
                        final TransitionValues oldValues = oldInfo.values;
                        TransitionValues newValues = transition.r(oldView, true);
                        TransitionValues oldValues2 = transition.o(oldView, true);
                        // If neither r nor o returns values for the old view, its entry in the
                        // captured end values is used instead.
                        if (newValues == null && oldValues2 == null) {
                            oldValues2 = (TransitionValues) ((CopyingArrayMap) endValues.values).get(oldView);
                        }
                        // When the old transition's s reports a difference, an animator that has
                        // not started is removed from the map and one that is running or started
                        // is cancelled.
                        if ((newValues != null || oldValues2 != null) && oldInfo.transition.s(oldValues,
                                oldValues2)) {
                            if (!anim.isRunning() && !anim.isStarted()) {
                                runningAnimators.remove(anim);
                            } else {
                                anim.cancel();
                            }
                        }
                    }
                }
            }
        }

        // Now that we know which views have or have not changed, call the
        // appropriate lifecycle for each view.
        transition.m(sceneRoot, transition.g, transition.h, transition.k, transition.l);
        // Called after m has received the paired lists.
        transition.z();

        // Returning true lets the current frame draw.
        return true;
    }
}
