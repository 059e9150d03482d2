/*
 * Declares the sort orders a screen can apply, with NONE as a fifth value.
 */
package app.model

/**
 * The first two order by size, the last two by date.
 */
enum class SortType {
    NONE, HIGHER_TO_LOWER, LOWER_TO_HIGHER, MOST_RECENT, OLDEST
}
