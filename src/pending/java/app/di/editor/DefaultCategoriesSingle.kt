package app.di.editor

import app.ui.UiUtils

object DefaultCategoriesSingle : (v90.b_2, s90.a_2) -> Set<String> {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): Set<String> = UiUtils.setOfOrEmpty("Background", "Beauty")
}
