/*
 * Answers every query with a new empty result, whatever the text.
 */
package app.editor

import app.editor.interaction.QueryResult

class EmptyQueryProvider : QueryProvider {
    override fun query(query: String): QueryResult.Empty {
        return QueryResult.Empty()
    }
}
