/*
 * Draws one of seven small vector icons, chosen by shapeType (1 to 7, matching
 * ShapeType.values()); any other code draws nothing. The constructor precomputes circle geometry
 * from sizeFactor, and onDraw reuses one Paint and one Path, clearing them on each pass. Shapes 1
 * and 2 sit at fixed coordinates inside a 50*sizeFactor box at the view's top-left. Shapes 3 to 7
 * are centred on the view's current width and height, with a half-extent of size*sizeFactor/2.
 */
package app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class IconView extends View {
    /**
     * Reused bounds for the shape-4 arc, so onDraw allocates no rectangle.
     */
    private RectF arcRect;
    /**
     * center, radius, innerStart and innerEnd are fixed at construction and used only by shapes 1
     * and 2, so those shapes do not follow the view's measured size.
     */
    private float center;
    private float innerEnd;
    private float innerStart;
    private Paint paint;
    private Path path;
    private float radius;
    private int shapeType;
    /**
     * Set to 15 and scaled by sizeFactor for shapes 3 to 7.
     */
    private int size;
    private float sizeFactor;

    public static final class ShapeType {
        /**
         * These codes match the onDraw switch cases. values() returns a copy, so callers cannot
         * alter this shared array.
         */
        private static final int[] VALUES = new int[]{1, 2, 3, 4, 5, 6, 7};

        public static int[] values() {
            return VALUES.clone();
        }

        protected ShapeType() {
        }
    }

    private IconView(Context context) {
        super(context);
    }

    public IconView(Context context, float sizeFactor, int shapeType) {
        this(context);
        this.shapeType = shapeType;
        this.sizeFactor = sizeFactor;
        this.size = 15;
        // With sizeFactor 2, center is 50 and radius is 30, so innerStart is 40 and innerEnd is
        // 60, a third of the radius either side of center.
        this.center = (50.0f * sizeFactor) / 2.0f;
        this.radius = (30.0f * sizeFactor) / 2.0f;
        this.innerStart = this.center - (this.radius / 3.0f);
        this.innerEnd = this.center + (this.radius / 3.0f);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcRect = new RectF();
        this.path = new Path();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the paint first keeps the colour, style and stroke width from the previous draw
        // out of this one; each case then sets everything it needs.
        this.paint.reset();
        switch (this.shapeType) {
            case 1:
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(3.0f);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The black filled disc goes down first, and the white cross and white outline are
                // drawn over it, so this order decides what stays visible.
                canvas.drawCircle(this.center, this.center, this.radius, this.paint);
                this.paint.setColor(Color.WHITE);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(this.innerStart, this.innerStart, this.innerEnd, this.innerEnd, this.paint);
                canvas.drawLine(this.innerStart, this.innerEnd, this.innerEnd, this.innerStart, this.paint);
                canvas.drawCircle(this.center, this.center, this.radius, this.paint);
                return;
            case 2:
                this.paint.setAntiAlias(true);
                // The colour is transparent: this disc spans the whole 50*sizeFactor box but paints
                // nothing visible.
                this.paint.setColor(Color.TRANSPARENT);
                this.paint.setStrokeWidth(3.0f);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(this.center, this.center, this.center, this.paint);
                return;
            case 4:
                // The path is a shared field, so each path shape clears it first; otherwise
                // contours from earlier draws would pile up.
                this.path.reset();
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(5.0f);
                this.paint.setStyle(Paint.Style.STROKE);
                // The arc box is a size*sizeFactor square around the view centre. A 100x100 view
                // with sizeFactor 2 gives (35,35) to (65,65). getWidth()/2 is integer division, so
                // a width of 101 also centres at 50.
                this.arcRect.set(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f));
                // Sweeps 270 degrees from angle 0, the rightmost point, and is stroked only.
                canvas.drawArc(this.arcRect, 0.0f, 270.0f, false, this.paint);
                this.path.setFillType(Path.FillType.EVEN_ODD);
                // Builds a filled triangle 2*sizeFactor high. Its base is centred on the arc's
                // start point and its apex is above it, drawn over the arc.
                this.path.moveTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - (2.0f * this.sizeFactor));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f) - (2.0f * this.sizeFactor), (float) (getHeight() / 2));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f) + (2.0f * this.sizeFactor), (float) (getHeight() / 2));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - (2.0f * this.sizeFactor));
                this.path.close();
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(this.path, this.paint);
                return;
            case 7:
                this.path.reset();
                this.path.setFillType(Path.FillType.EVEN_ODD);
                // Right-pointing triangle with corners at top-left, mid-right and bottom-left.
                // Shape 6 has the same outline but is drawn in black instead of dark grey.
                this.path.moveTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), (float) (getHeight() / 2));
                this.path.lineTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.close();
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.DKGRAY);
                this.paint.setStrokeWidth(3.0f);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(this.path, this.paint);
                return;
            case 5:
                this.path.reset();
                this.path.setFillType(Path.FillType.EVEN_ODD);
                // Left-pointing triangle with its apex at the middle of the left edge and its base
                // along the right edge.
                this.path.moveTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), (float) (getHeight() / 2));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), (float) (getHeight() / 2));
                this.path.close();
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(3.0f);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(this.path, this.paint);
                return;
            case 6:
                this.path.reset();
                this.path.setFillType(Path.FillType.EVEN_ODD);
                this.path.moveTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), (float) (getHeight() / 2));
                this.path.lineTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.lineTo(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f));
                this.path.close();
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(3.0f);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(this.path, this.paint);
                return;
            case 3:
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(5.0f);
                this.paint.setStyle(Paint.Style.STROKE);
                // Two corner-to-corner diagonals of the size*sizeFactor square form an X, stroked
                // 5 wide.
                canvas.drawLine(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), this.paint);
                canvas.drawLine(((float) (getWidth() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getWidth() / 2)) + ((((float) this.size) * this.sizeFactor) / 2.0f), ((float) (getHeight() / 2)) - ((((float) this.size) * this.sizeFactor) / 2.0f), this.paint);
                return;
            // Any code outside 1 to 7 leaves the canvas untouched by this method.
            default:
                return;
        }
    }

    /**
     * Stores the code only and does not request a redraw, so the new shape appears at the view's
     * next draw.
     */
    public final void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }
}
