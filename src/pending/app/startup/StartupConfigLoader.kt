package app.startup

import app.ui.Holder

    // The holder is created once and reused on later calls.
    if (dataObject.hostRef == null) dataObject.hostRef = Holder(dataObject.activity, dataObject)

    if (dataObject.appConfig?.ratingEnabled == true) {
        dataObject.hostRef?.enable()
    } else {
        dataObject.hostRef?.disable()
    }

