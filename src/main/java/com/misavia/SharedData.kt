/*
 * Process-wide holder for the current MusicLibReactActivity, created lazily.
 */
package com.misavia

data class SharedData (

  var musicLibReactActivity: com.misavia.MusicLibReactActivity? = null,

) {
  companion object SharedDataHolder {
    @Volatile
    private var sharedInstance: SharedData? = null

    /**
     * Double-checked locking: the inner check stops two threads that both saw null from each
     * creating an instance.
     */
    fun getInstance(): SharedData {
      if (sharedInstance == null) {
        synchronized(this) {
          if (sharedInstance == null) {// Mutual-exclusion
            sharedInstance = SharedData()
          }
        }
      }

      return sharedInstance!!
    }

  }
}
