/*
 * Callbacks the toolbars raise for button taps, search text and filter conditions; each method has
 * an empty default, so implementers override only what they need.
 */
package com.dorbezo.library.toolbar;

public interface ToolbarListener {

    default void onNew() {
    }

    default void onSave() {
    }

    default void onDelete() {
    }

    default void onAttach() {
    }

    default void onStarred(boolean isStar) {
    }

    default void onArchived(boolean isArchive) {
    }

    default void onBack() {
    }

    default void onSearch(String search) {
    }

    default void onFilter(String filterString) {
    }
}
