package util

/** The index of a two-entry pair picked by a flag: 0 for false, 1 for true. */
fun Boolean.toIndex(): Int = if (this) 1 else 0
