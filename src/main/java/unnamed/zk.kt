package unnamed

/** Image size and rotation. */
class zk {
    var a = 0
    var b = 0
    var c = 0
    var f = 0
    var g = 0
}
