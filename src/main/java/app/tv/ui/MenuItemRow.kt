/*
 * Leanback page row that also carries the menu item it was built for.
 */
package app.tv.ui

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.PageRow as r0_2
import com.braveno.blimcore.data.models.menu.Item

class MenuItemRow(header: HeaderItem, currentMenuItem: Item) : r0_2(header) {

    @JvmField val menuItem: Item = currentMenuItem
}
