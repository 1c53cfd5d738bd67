/*
 * Orders package items by display title, ignoring letter case.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

internal object LabelComparator : Comparator<PackageItem> {
    override fun compare(left: PackageItem, right: PackageItem) = left.title.compareTo(right.title, true)

}
