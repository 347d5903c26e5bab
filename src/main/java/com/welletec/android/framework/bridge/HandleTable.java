package com.welletec.android.framework.bridge;

import android.util.SparseArray;

/**
 * Table of objects referenced by integer ID from native code.
 */
public class HandleTable {
	
	/** Efficient associative array for the reference table (reference ID as key) */
	protected SparseArray table = new SparseArray(64);
	/** Last handle issued; incremented before each new handle is chosen. */
	protected int nextId = 0;

	/**
	 * Add an object to the table.
	 * @param item Object to notate
	 * @return The reference ID of the object.
	 */
	public int add(Object item){
		// Handles start at 1. On overflow past Integer.MAX_VALUE the counter wraps to 1, and any
		// ID still in use is skipped, so 0 and negative values are never issued.
		do {
			nextId++;
			if(nextId < 0){
				nextId = 1;
			}
		} while(table.indexOfKey(nextId)>=0);
		
		table.put(nextId, item);
		return nextId;
	}
	
	/**
	 * Remove something from the table by reference ID.
	 * @param reference Reference ID to free.
	 */
	public void remove(int reference){
		// Removing an ID that is not present does nothing.
		table.delete(reference);
	}
	
	/**
	 * Retrieve object by reference.
	 * 
	 * @param reference Reference ID to find
	 * @return Object under reference or null.
	 */
	public Object get(int reference){
		return table.get(reference);
	}
}
