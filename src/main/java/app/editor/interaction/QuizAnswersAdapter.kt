package app.editor.interaction

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextInputBinding
import app.ui.UiUtils
import com.misavia.learning.R

/**
 * The quiz sticker's answers: one row per answer with its text field, the mark of the right answer
 * and a delete button. Placeholder rows show their text as a hint until an answer is typed.
 */
class QuizAnswersAdapter(
    private val maxAnswers: Int,
    private val onAnswerFilled: () -> Unit,
    private val onAnswerTouched: () -> Unit,
    private val onAnswersChanged: () -> Unit,
) : RecyclerView.Adapter<QuizAnswersAdapter.AnswerViewHolder>() {

    val differ = AsyncListDiffer(this, QuizDiff.ITEM_CALLBACK)

    val currentList: List<QuizParams>
        get() = differ.currentList

    /** More rows than the two a quiz needs: deleting an answer then removes its row. */
    val isMultipleChoice: Boolean
        get() = itemCount > 2

    fun submitList(list: List<QuizParams>, commitCallback: Runnable? = null) =
        differ.submitList(list, commitCallback)

    fun submitItems(list: List<QuizParams>) = submitList(list)

    fun itemAt(position: Int): QuizParams = differ.currentList[position]

    fun getFilledAnswers(): List<QuizParams> = currentList.filterNot { it.isPlaceholder }

    /** A new row comes only once every row holds an answer, up to the maximum. */
    fun canAddItem(): Boolean = currentList.none { it.isPlaceholder } && itemCount < maxAnswers

    /** Marks the answer at [position] as the right one and the others as wrong; -1 marks none. */
    fun selectPosition(position: Int) {
        submitList(currentList.mapIndexed { index, item -> item.copy(isSelected = index == position) })
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_interaction_quiz_answer, parent, false)
        return AnswerViewHolder(
            TextInputBinding(
                view as ConstraintLayout,
                UiUtils.findDescendantViewById(R.id.inputField, view) as AppCompatEditText,
                UiUtils.findDescendantViewById(R.id.answerSelectionView, view) as AppCompatImageView,
                UiUtils.findDescendantViewById(R.id.deleteImageView, view) as ImageView
            ),
            this
        )
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) = holder.bind(itemAt(position))

    inner class AnswerViewHolder(
        val binding: TextInputBinding,
        val owner: QuizAnswersAdapter
    ) : RecyclerView.ViewHolder(binding.root) {

        /** Writes the typed text into the row's answer; the first letter turns a placeholder into an answer. */
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(text: Editable?) {
                if (adapterPosition == RecyclerView.NO_POSITION) return
                val item = itemAt(adapterPosition)
                val wasPlaceholder = item.isPlaceholder
                item.text = text.toString()
                item.isPlaceholder = item.text.isEmpty()
                setEditing(item.isPlaceholder)
                onAnswerTouched()
                if (wasPlaceholder && !item.isPlaceholder) onAnswerFilled() else onAnswersChanged()
            }
        }

        fun bind(item: QuizParams) = with(binding) {
            inputField.removeTextChangedListener(textWatcher)
            if (item.isPlaceholder) {
                inputField.setText("")
                inputField.hint = item.text
            } else {
                inputField.setText(item.text)
            }
            inputField.addTextChangedListener(textWatcher)
            answerSelectionView.isSelected = item.isSelected
            // The actions take the row's answer as it is at the tap.
            answerSelectionView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onAnswerTouched()
                ItemClickAction(itemAt(adapterPosition), owner, this@AnswerViewHolder).invoke(it)
            }
            deleteImageView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                ToggleClickAction(itemAt(adapterPosition), owner, this@AnswerViewHolder, binding).invoke(it)
            }
            setEditing(item.isPlaceholder)
        }

        /** A row being typed in hides its mark and delete button. */
        fun setEditing(editing: Boolean) = with(binding) {
            val visibility = if (editing) View.GONE else View.VISIBLE
            answerSelectionView.visibility = visibility
            deleteImageView.visibility = visibility
            if (editing && inputField.text.isNullOrEmpty()) inputField.requestFocus()
        }
    }
}
