package com.renreto.consciencehouse.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/*
 * Maps each key to a list of distinct values.
 */
public class MultiHashMap<K, V> {
	private HashMap<K, ArrayList<V>> model;

	public MultiHashMap() {
		this(8);
	}

	public MultiHashMap(int size) {
		if (size < 8)
			size = 8;
		this.model = new HashMap<K, ArrayList<V>>(size);
	}

	public ArrayList<V> get(K key) {
		return this.model.get(key);
	}

	public void put(K key, V obj) {
		ArrayList<V> objs = this.model.get(key);
		if (objs == null) {
			objs = new ArrayList<V>();
			this.model.put(key, objs);
		}
		if (!objs.contains(obj))
			objs.add(obj);
	}

	public ArrayList<V> remove(K key) {
		return this.model.remove(key);
	}

	public void remove(K key, V obj) {
		ArrayList<V> objs = this.model.get(key);
		if (objs != null) {
			objs.remove(obj);
		}
	}

	/**
	 * Remove obj from any entries in which it appears.
	 * 
	 * @param obj
	 *            Object to remove from all entries in the table
	 */
	public void removeValue(V obj) {
		for (Map.Entry<K, ArrayList<V>> entry : this.model.entrySet()) {
			if (entry.getValue() == null)
				continue;
			entry.getValue().remove(obj);
		}
	}

	public int size() {
		return this.model.size();
	}

	public Collection<ArrayList<V>> values() {
		return this.model.values();
	}
}
