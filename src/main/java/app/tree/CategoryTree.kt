/*
 * Holds a tree of nodes that wrap TrackCategory values, and finds a node whose data equals a given
 * category by depth-first, pre-order search. Node equality and hash use only the wrapped data, so
 * two nodes with different children still compare equal.
 */
package app.tree

import app.audio.TrackCategory

class CategoryTree<T>(
    val root: CategoryNode<T>
){

    class CategoryNode<T>(
        d: TrackCategory
    ){

        val data = d as T

        var children: List<CategoryNode<T>> = emptyList()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategoryNode<*>) return false

            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            return data?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Node(data=$data)"
        }

    }

    companion object {
        fun <T> find(node: CategoryNode<T>, target: TrackCategory): CategoryNode<T>? {
            if (node.data == target) return node

            // The node itself is checked before its children, and the loop stops at the first
            // child subtree that matches, so earlier siblings win. With no match, null is
            // returned.
            var res: CategoryNode<T>? = null
            if (node.children.isNotEmpty()){
                var i = 0
                while (res == null && i < node.children.size) {
                    res = find(node.children[i], target)
                    i++
                }
            }

            return res
        }
    }

}
