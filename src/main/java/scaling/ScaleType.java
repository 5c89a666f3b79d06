/*
 * FitSize reads this: FIT_CENTER shows the whole picture, CENTER_CROP fills the room.
 */
package scaling;

/** How a render view fits the picture into itself. */
public enum ScaleType
{
    FIT_CENTER,
    CENTER_CROP
}
