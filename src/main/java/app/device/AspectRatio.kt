package app.device

/** Video aspect ratio setting (VGA 4:3 by default); code is stored, sent and indexes the settings list. */
enum class AspectRatio(val code: Int) {
    VGA(0),
    HD(1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): AspectRatio = entries.firstOrNull { it.code == code } ?: VGA
    }
}
