package com.sylarel.nora

/** The recording kinds an event carries; each code is what the server and the event store hold. */
object Constants {
    enum class RecordingType(val code: Int) { VIDEO(0), AUDIO(1), IMAGE(2) }

    enum class RecordingState(val code: Int) { NEW(0), SEEN(1), FAVORITE(2) }

    enum class RecordingTriggerType(val code: Int) { MOTION(0), MANUAL(1), SOUND(2) }

    enum class RecordingSmartType(val code: Int) { OTHER(0), MOTION(1), PERSON(2), ANIMAL(3), PET(4), VEHICLE(5), CAR(6) }
}
