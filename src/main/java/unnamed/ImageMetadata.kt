/*
 * Five mutable Int fields that stay zero until a caller sets them.
 */
package unnamed

/** Image size and rotation: the size as stored, and as shown once rotated. */
class ImageMetadata {
    var rotatedWidth = 0
    var rotatedHeight = 0
    var rotationDegrees = 0
    var height = 0
    var width = 0
}
