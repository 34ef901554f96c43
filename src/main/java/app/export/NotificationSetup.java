package app.export;

/**
 * The export notification setup that the editor's Koin module keeps as a single; creating it
 * registers the channel.
 */
public interface NotificationSetup {
}
