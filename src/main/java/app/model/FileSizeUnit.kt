package app.model

/**
 * Declaration order sets the ordinals 0 to 3, which formatSize matches against its division count.
 */
enum class FileSizeUnit (val symbol: String) {
        KiloBytes("KB"),
        MegaBytes("MB"),
        GigaBytes("GB"),
        TeraBytes("TB")
}
