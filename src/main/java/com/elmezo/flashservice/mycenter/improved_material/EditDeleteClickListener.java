/*
 * Callbacks a list row fires to edit or delete its item.
 */
package com.elmezo.flashservice.mycenter.improved_material;

public interface EditDeleteClickListener<T> {
	void onEdit(T data);
	void onDelete(T data);
}
