package app.startup;

import app.config.ConfigEntry;

// PointerHandler's other kind (tap -> IndexedCallback 12 with a config entry and callback), not built
// yet: ConfigEntry and IndexedCallback stand nowhere. Kind 0 is built in src/main/java at this path.
            default: {
                ConfigEntry entry = (ConfigEntry) this.receiver;
                Xa.c_2 callback = (Xa.c_2) this.argument;
                Object objDetect2 = A1_2.d(pointerInputScope, null, new IndexedCallback(12, entry, callback), continuation, 7);
                return objDetect2 == Na.a_2.COROUTINE_SUSPENDED ? objDetect2 : Ha.D_2.a;
            }
