package sparrow.peter.applockapplicationlocker.ads.view

/**
 * Simply holds the load state.
 */
enum class AdLoadState {
    LOADING, FAILED, LOADED
}
