/*
 * Forwards every count, type, id, create and bind call of the RecyclerView to wrappedAdapter, and
 * after each bind styles the row through ThemeHelper.applyTheme.
 */
package core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeHelper;

/**
 * The list of a settings screen: the standard PreferenceGroupAdapter (wrappedAdapter), with each
 * row's text scaled by the app's font size.
 */
public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceViewHolder> {
    /**
     * Null until assigned; every override dereferences it, so it must be set before the list uses
     * this adapter.
     */
    public PreferenceGroupAdapter wrappedAdapter;

    @NonNull
    @Override
    public PreferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
        this.wrappedAdapter.onBindViewHolder(holder, position);
        // Only rows whose root view is a ViewGroup are styled; a row that is a single plain view
        // is left as bound.
        if (holder.itemView instanceof ViewGroup) {
            ThemeHelper.applyTheme(holder.itemView.getContext(), (ViewGroup) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return this.wrappedAdapter.getItemId(position);
    }

    /** The list follows the changes of the wrapped adapter. */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // The observer sits on both adapters, so change notifications raised by either one reach
        // the list.
        this.wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Removal mirrors registration on both adapters; skipping either would leave the wrapped
        // adapter still notifying a detached list.
        this.wrappedAdapter.unregisterAdapterDataObserver(observer);
    }
}
