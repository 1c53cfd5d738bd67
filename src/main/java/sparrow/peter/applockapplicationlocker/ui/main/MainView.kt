package sparrow.peter.applockapplicationlocker.ui.main

/**
 * View for main activity.
 */
interface MainView {
    // No contract.
}
