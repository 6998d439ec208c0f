/*
 * Turns values passed in from Rhino scripts into Java strings, booleans, ints, doubles and UTC
 * date-times. Each converter first peels off all Wrapper layers through unwrap and treats null and
 * JS undefined alike as missing, so the caller's default applies to both. The date converter uses
 * the epoch as its default.
 */
package co.taltevio.weltalia.extensions

import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.Wrapper
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import java.util.Date

/**
 * Converts values coming from JS (Rhino) into plain Java values, falling back to a default for null/undefined.
 */
object ConversionUtils {

    private fun unwrap(value: Any?): Any? {
        var v = value
        while (v is Wrapper) v = v.unwrap()
        return if (v == null || v is Undefined) null else v
    }

    @JvmStatic
    fun jsObjectToString(value: Any?, default: String): String = when (val v = unwrap(value)) {
        // Numbers go through Rhino's own formatting, so 3.0 becomes "3" as in JS. Script objects
        // get JS string conversion only while a Rhino Context is active on this thread.
        null -> default
        is String -> v
        is ConsString -> v.toString()
        is Number -> ScriptRuntime.numberToString(v.toDouble(), 10)
        is Scriptable -> if (Context.getCurrentContext() != null) Context.toString(v) else v.toString()
        else -> v.toString()
    }

    @JvmStatic
    fun jsObjectToBoolean(value: Any?, default: Boolean): Boolean = when (val v = unwrap(value)) {
        // Zero and NaN are false. Text is true only when it equals "true" ignoring case, so "yes"
        // is false and "" gives the default. Any other object is true.
        null -> default
        is Boolean -> v
        is Number -> v.toDouble().let { it != 0.0 && !it.isNaN() }
        is CharSequence -> v.toString().let { if (it.isEmpty()) default else it.equals("true", true) }
        else -> true
    }

    @JvmStatic
    fun jsObjectToInt(value: Any?, default: Int): Int = when (val v = unwrap(value)) {
        // Fractions are cut toward zero, so 3.9 and the text " 3.9 " both give 3. Unparseable text
        // and other objects give the default.
        null -> default
        is Number -> v.toInt()
        is CharSequence -> v.toString().trim().toDoubleOrNull()?.toInt() ?: default
        else -> default
    }

    @JvmStatic
    fun jsObjectToDouble(value: Any?, default: Double): Double = when (val v = unwrap(value)) {
        null -> default
        is Number -> v.toDouble()
        is CharSequence -> v.toString().trim().toDoubleOrNull() ?: default
        else -> default
    }

    /** ISO-8601 text, epoch millis or a Date; anything missing or unreadable gives the epoch. */
    @JvmStatic
    fun jsObjectToDateTime(value: Any?): OffsetDateTime {
        val epoch = OffsetDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC)
        return when (val v = unwrap(value)) {
            is Number -> OffsetDateTime.ofInstant(Instant.ofEpochMilli(v.toLong()), ZoneOffset.UTC)
            is Date -> OffsetDateTime.ofInstant(Instant.ofEpochMilli(v.time), ZoneOffset.UTC)
            is CharSequence -> v.toString().trim().let { s ->
                if (s.isEmpty()) epoch
                else try {
                    OffsetDateTime.parse(s)
                } catch (e: Exception) {
                    // Text that fails to parse is retried as whole epoch milliseconds, so "1500"
                    // becomes 1.5 seconds after the epoch.
                    s.toLongOrNull()?.let { OffsetDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneOffset.UTC) } ?: epoch
                }
            }
            else -> epoch
        }
    }
}
