/*
 * Declares the three layout values a screen can hold for its file list.
 */
package app.model

/**
 * NONE is the state before a screen has chosen how to show its files.
 */
enum class ShowStyle {
    NONE, LIST, GRID
}
