/*
 * Keeps the language in the properties model: reads fall back to the device language while none is
 * stored, and writes always go to the model.
 */
package app.language

import com.onesignal.user.internal.properties.PropertiesModelStore
import language.LanguageContext

class PropertiesLanguageStore(private val _propertiesModelStore: PropertiesModelStore) : LanguageContext {
    private var deviceLanguageProvider = DeviceLanguageProvider()

    override fun getLanguage(): String =
        _propertiesModelStore.model.language ?: deviceLanguageProvider.getLanguage()

    override fun setLanguage(value: String) {
        _propertiesModelStore.model.language = value
    }
}
