/*
 * An ArrayAdapter that keeps its own master copy of every item, so a filter can shrink the shown
 * list and an empty query can restore it. Each add, remove and clear updates both the adapter's
 * shown list and the master copy. The master copy has its own lock because Android runs filtering
 * on a worker thread. The filter keeps items whose string form contains the query, ignoring case,
 * and then refills only the shown list.
 */
package app.filter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Holds all items whatever the current filter, and only the filter reads it.
	 */
	private final List<T> items = new ArrayList<>();

	private Filter filter;

	public FilterableArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	@Override
	public void add(T object) {
		super.add(object);
		synchronized(items) {
			items.add(object);
		}
	}

	@Override
	public void addAll(@NonNull Collection<? extends T> collection) {
		super.addAll(collection);
		synchronized(this.items) {
			this.items.addAll(collection);
		}
	}

	@Override
	@SafeVarargs
	public final void addAll(T... items) {
		super.addAll(items);
		synchronized(this.items) {
			Collections.addAll(this.items, items);
		}
	}

	@Override
	public void clear() {
		super.clear();
		synchronized(items) {
			items.clear();
		}
	}

	@NonNull
	@Override
	public Filter getFilter() {
		if(filter == null) {
			// Created on first request and reused after that, so every caller shares one filter.
			filter = new ArrayFilter();
		}
		return filter;
	}

	@Override
	public void remove(T object) {
		super.remove(object);
		synchronized(items) {
			items.remove(object);
		}
	}

	private class ArrayFilter extends Filter {

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return resultValue.toString();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraintSequence) {
			FilterResults results = new FilterResults();

			List<T> snapshot;
			synchronized(items) {
				// Copying under the lock lets the matching loop run without holding it while add
				// or remove calls go on.
				snapshot = new ArrayList<>(items);
			}

			// An empty constraint restores the full list.
			if(TextUtils.isEmpty(constraintSequence)) {
				results.values = snapshot;
				results.count = snapshot.size();
				return results;
			}

			List<T> values = new ArrayList<>();
			for(T obj : snapshot) {
				// Both sides are lowercased in the default locale, so the query "App" keeps an
				// item whose string is "pineapple".
				if(convertResultToString(obj).toString().toLowerCase(Locale.getDefault()).contains(constraintSequence.toString().toLowerCase(Locale.getDefault()))) {
					values.add(obj);
				}
			}

			results.values = values;
			results.count = values.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if(!(results.values instanceof List<?>)) {
				return;
			}

			List<?> values = (List<?>)results.values;
			// Calls the superclass methods directly, because this class's own clear and add would
			// also wipe or grow the master list.
			FilterableArrayAdapter.super.clear();
			for(Object obj : values) {
				FilterableArrayAdapter.super.add((T)obj);
			}
			notifyDataSetChanged();
		}
	}
}
