package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The EPG's listing dates: UTC text with a literal 'Z', e.g. "2020-05-01T10:00:00Z".
 */
object DateUtils {
    private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    private fun format(): SimpleDateFormat {
        val simpleDateFormat = SimpleDateFormat(PATTERN, Locale.ROOT)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat
    }

    /** Epoch milliseconds of a listing date, or null when the text does not parse. */
    @JvmStatic
    fun parseMillis(date: String?): Long? {
        if (date == null) return null
        return try {
            format().parse(date)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /** A listing date for the given epoch milliseconds. */
    @JvmStatic
    fun formatMillis(millis: Long): String = format().format(Date(millis))
}
