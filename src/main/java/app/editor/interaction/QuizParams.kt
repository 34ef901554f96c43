/*
 * An answer entry with a stable id and mutable text, selection and placeholder state.
 */
package app.editor.interaction

data class QuizParams(
    val id: Long,
    var text: String,
    var isSelected: Boolean = false,
    var isPlaceholder: Boolean = false
) {
    /**
     * All four properties are compared. The generated hashCode covers the same fields, so equal
     * objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizParams) return false
        if (id != other.id) return false
        if (text != other.text) return false
        if (isSelected != other.isSelected) return false
        if (isPlaceholder != other.isPlaceholder) return false
        return true
    }
}
