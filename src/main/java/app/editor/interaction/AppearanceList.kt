/*
 * Passes the size and the AppearanceParams list unchanged to the ColorPagerAdapter base.
 */
package app.editor.interaction

import app.effects6.ColorPagerAdapter

class AppearanceList(
    size: Int,
    appearanceParams: List<AppearanceParams>,
) : ColorPagerAdapter<AppearanceParams>(size, appearanceParams)
