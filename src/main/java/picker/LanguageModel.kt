package picker

import java.util.Locale

/** A language of the picker, by its BCP 47 tag, shown under its own name. */
class LanguageModel(private val tag: String, var isSelected: Boolean = false) {
    fun languageCode(): String = tag

    val name: String
        get() = Locale.forLanguageTag(tag).let { it.getDisplayName(it) }
}
