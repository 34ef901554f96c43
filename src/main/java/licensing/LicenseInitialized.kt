package licensing

/**
 * Marks that the license was set up; the application creates it only then, and without it the
 * video editor is not started.
 */
class LicenseInitialized
