package base

import androidx.lifecycle.ViewModel

/**
 * The base of the editor's view models: a plain [ViewModel], whose viewModelScope they launch
 * their work in.
 */
abstract class BaseViewModel : ViewModel()
