/*
 * Each lookup scans its enum's entries in declaration order for a matching code, so if two entries
 * shared a code the first declared would win.
 */
package app.constants

import com.sylarel.nora.Constants.RecordingSmartType
import com.sylarel.nora.Constants.RecordingState
import com.sylarel.nora.Constants.RecordingTriggerType
import com.sylarel.nora.Constants.RecordingType

/** Code to constant lookups for the recording enums; an unknown code gives null. */
object RecordingTypeLookup {
    fun fromCode(code: Int): RecordingType? = RecordingType.entries.firstOrNull { it.code == code }
}

object RecordingStateLookup {
    fun fromCode(code: Int): RecordingState? = RecordingState.entries.firstOrNull { it.code == code }
}

object RecordingTriggerLookup {
    fun fromCode(code: Int): RecordingTriggerType? = RecordingTriggerType.entries.firstOrNull { it.code == code }
}

object RecordingSmartTypeLookup {
    fun fromCode(code: Int): RecordingSmartType? = RecordingSmartType.entries.firstOrNull { it.code == code }
}
