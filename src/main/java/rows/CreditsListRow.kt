package rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * The credits row of the TV details screen: a list row of the people's text cards. The third
 * value is kept as the row's tag.
 */
class CreditsListRow(header: HeaderItem, adapter: ObjectAdapter, val tag: Any?) : ListRow(header, adapter)
