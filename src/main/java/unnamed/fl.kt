package unnamed

class fl(val a: Any?, val b: Any?, val c: Any?)
