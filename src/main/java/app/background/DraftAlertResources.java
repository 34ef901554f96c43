/*
 * Supplies the Android resource ids for a draft alert: title, description, icon, and positive and
 * negative texts.
 */
package app.background;

public interface DraftAlertResources {

	int getNegativeText();

	int getPositiveText();

	int getIcon();

	int getDescription();

	int getTitle();
}
