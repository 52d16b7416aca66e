/*
 * Runs one batch of pending RecyclerView item animations for a RecyclerAnimator, and kind chooses
 * the batch type: 0 animates moved items back to zero translation, and any other value fades added
 * items to full opacity. Before its animator starts, each holder is recorded in the owner's
 * matching running-animation list, and a listener is built from the owner, the holder and the
 * view. After the loop the batch list is emptied and removed from the owner's list of pending
 * batches, so a second run finds nothing to do.
 */
package app.core;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AnimationRunner implements Runnable {
    public final int kind;
    public final RecyclerAnimator owner;
    public final ArrayList items;

    public AnimationRunner(RecyclerAnimator owner, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArrayList moves = this.items;
                for (int i = 0, size = moves.size(); i < size; i++) {
                    Object item = moves.get(i);
                    MoveInfo moveInfo = (MoveInfo) item;
                    RecyclerView.ViewHolder holder = moveInfo.holder;
                    int fromX = moveInfo.fromX;
                    int fromY = moveInfo.fromY;
                    int toX = moveInfo.toX;
                    int toY = moveInfo.toY;
                    final View view = holder.itemView;
                    // The deltas decide which axes get a target, and they are also passed to the
                    // listener; e.g. moving from (10,0) to (40,0) gives deltaX 30 and deltaY 0, so
                    // only translationX is animated to 0.
                    final int deltaX = toX - fromX;
                    final int deltaY = toY - fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0F);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0F);
                    }
                    // view.animate() returns the view's single animator, the same one that
                    // received the translation targets above, so the duration, listener and start
                    // apply to those targets.
                    final ViewPropertyAnimator animation = view.animate();
                    owner.moveAnimations.add(holder);
                    animation.setDuration(owner.moveDuration).setListener(new MoveAnimationListener(owner, holder, deltaX, view, deltaY, animation)).start();
                }
                // Clearing and removing the batch only after every holder has started keeps the
                // owner's pending list from holding work that has already been dispatched.
                moves.clear();
                owner.movesList.remove(moves);
                break;
            }
            default: {
                ArrayList additions = this.items;
                for (int i = 0, size = additions.size(); i < size; i++) {
                    Object item = additions.get(i);
                    final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) item;
                    final View view = holder.itemView;
                    final ViewPropertyAnimator animation = view.animate();
                    owner.addAnimations.add(holder);
                    animation.alpha(1F).setDuration(owner.addDuration).setListener(new AddAnimationListener(owner, holder, view, animation)).start();
                }
                additions.clear();
                owner.additionsList.remove(additions);
                break;
            }
        }
    }
}
