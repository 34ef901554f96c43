package ui

/**
 * A screen of the video creation flow as a restored session describes it: the view model lists
 * the screens to rebuild, and the flow activity opens each one's fragment.
 */
interface Screen
