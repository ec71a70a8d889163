package permissions

/**
 * Owner of the location-off dialog: [pending] while it shows; [callback] is the launcher of the
 * location settings, [appState] the controller and [activity] the host activity.
 */
class PermissionOwner(
    @JvmField var pending: Boolean,
    @JvmField val callback: Any?,
    @JvmField val appState: Any?,
    @JvmField val activity: Any?,
)
