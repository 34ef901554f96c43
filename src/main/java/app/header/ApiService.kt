package app.header

/**
 * The service that NetworkModule's Retrofit creates; the project calls none of its endpoints.
 */
interface ApiService
