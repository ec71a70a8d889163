package app.ota

import app.config.OtaUpdateConfig

/** The OTA update config of this start. */
object OtaUpdateStore {
    /**
     * This is null until a config is stored. It lives only in memory, so a new process starts with
     * null.
     */
    var config: OtaUpdateConfig? = null
}
