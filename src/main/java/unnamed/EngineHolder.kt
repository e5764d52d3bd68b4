package unnamed

/** The engine that display metrics are sent to. */
class EngineHolder(@JvmField val engine: FlutterEngine)
