/*
 * Holds sprite data; position and size are copied, so later edits to the caller's vectors leave
 * the sprite unchanged.
 */
package app.render

class Sprite(
    val layer: Layer,
    _devicePosition: Vec2,
    size: Vec2,
    val shape: Shape,
    val depth: Float,
    val zOrder:Int
){
    var position = Vec2()
    var size = Vec2()
    init {
        position = Vec2(_devicePosition)
        this.size = Vec2(size)
    }
}
