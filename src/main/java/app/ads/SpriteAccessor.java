/*
 * Exposes a libGDX Sprite's properties to a tween engine as float arrays. getValues reads the
 * property chosen by a tween-type constant into the caller's array and returns how many slots it
 * filled, and setValues writes the same slots back. Both methods use the same slot layout for each
 * type, so values read by one can be passed to the other.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

    public final static int POSITION_XY = 1;
    public final static int CENTER_XY = 2;
    public final static int SCALE_XY = 3;
    public final static int ROTATION = 4;
    public final static int ALPHA = 5;
    public final static int COLOR = 6;

    /**
     * returnValues needs room for three floats when the type is COLOR. An unknown type trips the
     * assert when assertions are enabled and otherwise returns -1.
     */
    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        int result;

        Sprite localSprite = target;
        switch (tweenType) {
            default:
            assert false;
            return -1;
            case POSITION_XY:
            returnValues[0] = localSprite.getX();

            returnValues[1] = localSprite.getY();

            result = 2;
            break;
            case CENTER_XY:
            // Center is the bottom-left position plus half the size: x 10 with width 40 gives 30.
            // Scale and rotation are ignored.
            returnValues[0] = (localSprite.getX() + (localSprite.getWidth() / 2.0F));

            returnValues[1] = (localSprite.getY() + (localSprite.getHeight() / 2.0F));

            result = 2;
            break;
            case SCALE_XY:
            returnValues[0] = localSprite.getScaleX();

            returnValues[1] = localSprite.getScaleY();

            result = 2;
            break;
            case ALPHA:
            returnValues[0] = localSprite.getColor().a;

            result = 1;
            break;
            case ROTATION:
            returnValues[0] = localSprite.getRotation();

            result = 1;
            break;
            case COLOR:
            returnValues[0] = localSprite.getColor().r;

            returnValues[1] = localSprite.getColor().g;

            returnValues[2] = localSprite.getColor().b;

            result = 3;
        }

        return result;
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        Sprite localSprite = target;

        switch (tweenType) {
            default:
            assert false;
            break;
            case POSITION_XY:
            localSprite.setPosition(newValues[0], newValues[1]);
            break;
            case CENTER_XY:
            // Reverses the CENTER_XY read by subtracting half the size, so a target of 30 with
            // width 40 puts x at 10.
            localSprite.setPosition(newValues[0] - (localSprite.getWidth() / 2.0F), newValues[1] - (localSprite.getHeight() / 2.0F));

            break;
            case SCALE_XY:
            localSprite.setScale(newValues[0], newValues[1]);
            break;
            case ALPHA:
            // Only alpha changes here; the current red, green and blue are kept, and setColor
            // applies the edited color to the sprite.
            Color colorAlpha = localSprite.getColor();
            colorAlpha.set(colorAlpha.r, colorAlpha.g, colorAlpha.b, newValues[0]);

            localSprite.setColor(colorAlpha);
            break;
            case ROTATION:
            localSprite.setRotation(newValues[0]);
            break;
            case COLOR:
            Color colorRGB = localSprite.getColor();
            colorRGB.set(newValues[0], newValues[1], newValues[2], colorRGB.a);

            localSprite.setColor(colorRGB);
        }
    }
}
