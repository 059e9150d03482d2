/*
 * Declares DATE and SIZE as grouping fields, with NONE beside them.
 */
package app.model

/**
 * The field files are grouped by.
 */
enum class SortField {
    NONE, DATE, SIZE
}
