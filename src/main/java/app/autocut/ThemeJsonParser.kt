package app.autocut

/**
 * The themes' JSON reader that the repository is given; ThemesLoadFlow reads each theme's JSON
 * itself, so it has no members of its own.
 */
class ThemeJsonParser
