/*
 * Shows each LanguageModel as a checked or unchecked row, taking the check from its isSelected
 * flag. The adapter never changes the flags itself: it reports taps and waits for setLanguageList
 * to bring updated models.
 */
package picker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/** The picker's list: one checkable row a language; a tap reports its position. */
class LanguageAdapter(
    private var languageList: List<LanguageModel>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    class ViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        return ViewHolder(view as CheckedTextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = languageList[position]
        holder.textView.text = model.name
        holder.textView.isChecked = model.isSelected
        // adapterPosition is read at tap time, not at bind, so it follows the row if the list
        // shifts.
        holder.textView.setOnClickListener { onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = languageList.size

    /**
     * Returns the first selected model, or null when none is selected.
     */
    fun getSelectedLanguage(): LanguageModel? = languageList.firstOrNull { it.isSelected }

    fun setLanguageList(list: List<LanguageModel>) {
        languageList = list
        notifyDataSetChanged()
    }
}
