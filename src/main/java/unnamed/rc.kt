package unnamed

/** The engine that display metrics are sent to. */
class rc(@JvmField val a: FlutterEngine)
