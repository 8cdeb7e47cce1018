package app.ads;

/**
 * Reads and writes the animated values of one kind of target (a Sprite's scale, alpha and so on),
 * picked by a tween type that the accessor defines.
 */
public interface TweenAccessor<T> {

    /** Writes the target's current values into returnValues and returns how many it wrote. */
    int getValues(T target, int tweenType, float[] returnValues);

    void setValues(T target, int tweenType, float[] newValues);
}
