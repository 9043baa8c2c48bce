// Stand-in for FirebaseUI for Firestore (com.firebaseui:firebase-ui-firestore; its POM does not resolve here).
package com.firebase.ui.firestore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestoreException;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ObservableSnapshotArray<T> snapshots;
    /** Redraws the list on each new snapshot, then calls the onDataChanged hook. */
    private final ChangeEventListener listener = new ChangeEventListener() {
        @Override
        public void onDataChanged() {
            // FirebaseUI notifies the adapter per changed item instead of this full refresh.
            notifyDataSetChanged();
            FirestoreRecyclerAdapter.this.onDataChanged();
        }

        @Override
        public void onError(FirebaseFirestoreException e) {
            FirestoreRecyclerAdapter.this.onError(e);
        }
    };

    /**
     * No lifecycle owner is observed here, unlike FirebaseUI, so startListening and stopListening
     * must be called by hand.
     */
    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.snapshots = options.getSnapshots();
    }

    public void startListening() {
        if (!snapshots.isListening()) {
            snapshots.addChangeEventListener(listener);
        }
    }

    public void stopListening() {
        snapshots.removeChangeEventListener(listener);
        notifyDataSetChanged();
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return snapshots.isListening() ? snapshots.size() : 0;
    }

    public void onDataChanged() {
    }

    public void onError(FirebaseFirestoreException e) {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
