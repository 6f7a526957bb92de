package app.device

/** Video quality setting; code is stored in preferences, sent to the server and indexes the settings list. */
enum class Quality(val code: Int) {
    SD(0),
    HD(1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): Quality = entries.firstOrNull { it.code == code } ?: SD
    }
}
