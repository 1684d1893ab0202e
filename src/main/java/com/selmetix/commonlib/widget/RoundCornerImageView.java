/*
 * An ImageView that draws its image clipped to a rounded rectangle, with an optional stroked
 * border. Each setter that changes the image, the border width or the radius leads into
 * setupShader. setupShader wraps the current bitmap in a BitmapShader, sizes the image area inside
 * the border and calls updateShaderMatrix to center-crop the bitmap into that area. onDraw then
 * fills a rounded rectangle over the whole view with that shader and strokes the border on top. A
 * setup asked for before construction finishes is deferred with a flag and run again at the end of
 * the constructor.
 */
package com.selmetix.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmetix.commonlib.R;

/**
 * 圆角ImageView，带有边框
 */
public class RoundCornerImageView extends AppCompatImageView {

    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int bitmapWidth;
    private int bitmapHeight;
    private int borderColor = -16777216;
    private int borderWidth = 0;
    /**
     * The radius is in pixels; 4 is also the fallback when the XML attribute is absent.
     */
    private int cornerRadius = 4;
    private BitmapShader shader;
    private Bitmap bitmap;

    /**
     * initialized stays false while the superclass constructor runs; pendingSetup records that
     * setupShader was asked for during that time.
     */
    private boolean initialized;
    private boolean pendingSetup;

    private RectF roundRect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
        // Marks construction as done and runs any setup that was requested from inside the
        // superclass constructor.
        this.initialized = true;
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The delegated three-argument constructor has already done this, so pendingSetup is false
        // here and only the flag is set again.
        this.initialized = true;
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read in pixels; a missing attribute means no border, a radius of 4 and the
        // default colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyleAttr, 0);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_border_width, 0);
        this.cornerRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_border_radius, 4);
        this.borderColor = a.getColor(R.styleable.RoundCornerImageView_border_color, -16777216);
        a.recycle();
        this.initialized = true;
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }

    }

    private void setupShader() {
        // When this is reached from inside the superclass constructor, final fields such as the
        // paints are not yet assigned, so the call is only recorded.
        if (!this.initialized) {
            this.pendingSetup = true;
            return;
        }

        // With no bitmap the method returns before the shader or paints are touched.
        if (this.bitmap == null) {
            return;
        }

        this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setShader(this.shader);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(borderWidth);
        this.bitmapHeight = this.bitmap.getHeight();
        this.bitmapWidth = this.bitmap.getWidth();

        // The view size is read here, so it is 0x0 before layout; onSizeChanged runs setup again
        // once the real size is known.
        this.viewRect.set(0, 0, this.getWidth(), this.getHeight());
        // The image area is the view inset by borderWidth on each side, e.g. a 100x100 view with a
        // 4 px border gives a 92x92 area starting at (4,4).
        this.imageRect.set(
                this.borderWidth,
                this.borderWidth,
                this.viewRect.width() - this.borderWidth,
                this.viewRect.height() - this.borderWidth);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * Returns the bitmap behind a drawable. It tries, in order, a BitmapDrawable's own bitmap, a
     * TransitionDrawable's second layer, and finally a new bitmap drawn from the drawable. It
     * returns null for a null drawable or when memory runs out.
     */
    private Bitmap resolveBitmap(Drawable drawable) {
        if (drawable == null)
            return null;

        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();

        // drawableToBitmap gives a bitmap only for a BitmapDrawable, so any other drawable falls
        // through to the steps below.
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null) return bitmap;

        if (drawable instanceof TransitionDrawable) {
            try {
                // Layer 1 is the layer the transition fades in; an index outside the layers throws
                // and is caught below.
                Drawable d = ((TransitionDrawable) drawable).getDrawable(1);
                if (d instanceof BitmapDrawable)
                    return ((BitmapDrawable) d).getBitmap();
                Bitmap layerBitmap = drawableToBitmap(d);
                if (layerBitmap != null)
                    return layerBitmap;
            } catch (Exception e) {
                Log.e("RoundConerImageView", "Get TransitionDrawable error.", e);
            }
        }

        try {
            // A ColorDrawable has no intrinsic size, so a 1x1 bitmap is enough to hold its single
            // colour; any other drawable without an intrinsic size is drawn into 1x1 as well.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            else
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // A failed allocation gives null, which setupShader treats as having no bitmap.
            return null;
        }
    }

    /**
     * Center-crop: the bitmap is scaled evenly until it covers imageRect on both axes, then
     * centred, so the extra length on one axis is cut off. The test is the cross-multiplied aspect
     * ratio. E.g. a 50x100 bitmap in a 200x100 area: 5000 is not more than 20000, so scale =
     * 200/50 = 4, giving 200x400, and dy = (100 - 400) * 0.5 = -150 centres it vertically.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so scales and translations from earlier calls do not build up.
        shaderMatrix.set(null);

        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels, then moved by borderWidth so the image starts
        // at imageRect's corner rather than the view's.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        // This is only reached from setupShader after it has created the shader, so shader is set
        // here.
        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Only unwraps a BitmapDrawable; null and every other drawable give null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        return null;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public int getRoundConerRadius() {
        return cornerRadius;
    }

    protected void onDraw(Canvas canvas) {
        try {
            // With no drawable nothing is drawn, neither the image nor the border.
            if (getDrawable() == null) {
                return;
            }
            // The fill covers the whole view; the shader matrix, not this rectangle, places the
            // bitmap inside the border.
            roundRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, bitmapPaint);
            // The border is stroked after the fill so that it lies on top of the image.
            if (borderWidth != 0)
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, borderPaint);
        }catch (Throwable throwable){
            // A drawing error is logged and that frame is skipped instead of being thrown.
            Log.e("RoundConerImageView",throwable.getMessage());
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the view and image rectangles and the matrix for the new size.
        this.setupShader();
    }

    public void setBorderColor(int borderColor) {
        // A colour change needs no new geometry, so only the paint is updated before redrawing.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The width sets both the inset of imageRect and the stroke width, so the full setup runs
        // again.
        setupShader();
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        this.setupShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = resolveBitmap(drawable);
        setupShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable is read after super has loaded the resource, so it returns the new drawable.
        this.bitmap = this.resolveBitmap(this.getDrawable());
        setupShader();
    }

    public void setRoundConerRadius(int cornerRadius) {
        if (cornerRadius == this.cornerRadius) {
            return;
        }
        this.cornerRadius = cornerRadius;
        // The radius is only used in onDraw, but the full setup runs again here, and that setup
        // also redraws the view.
        setupShader();
    }
}
