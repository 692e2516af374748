package picker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

/**
 * The languages the app offers, with the current one selected. [movableList] is the list the
 * adapter shows; a click moves the selection to the clicked item.
 */
class LanguageScreenViewModel : ViewModel() {
    val movableList = mutableListOf<LanguageModel>()
    val languages = MutableLiveData<List<LanguageModel>>()
    val isLoading = MutableLiveData(true)
    val loadingProgress = MutableLiveData(0)
    val headerText = MutableLiveData<String>()

    init {
        val current = Locale.getDefault().language
        LANGUAGE_TAGS.mapTo(movableList) { LanguageModel(it, Locale.forLanguageTag(it).language == current) }
        loadingProgress.value = 100
        headerText.value = movableList.firstOrNull { it.isSelected }?.name
        languages.value = movableList
        isLoading.value = false
    }

    fun onLanguageItemClick(position: Int) {
        movableList.forEachIndexed { index, model -> model.isSelected = index == position }
        headerText.value = movableList[position].name
        languages.value = movableList
    }

    companion object {
        val LANGUAGE_TAGS = listOf("en", "es", "fr", "de", "pt", "vi", "hi")
    }
}
