/*
 * Draws a recorded track of latitude/longitude points as a translucent stroke whose width follows
 * a ground width in meters, with the newest point held at the view centre under a tractor icon.
 * addPoint, clear and the zoom calls rebuild the whole path through recalculatePath, which
 * projects each point with ProjectionHelper, shifts and rotates it and paints it into an offscreen
 * bitmap; onDraw only copies that bitmap and the icon. Scroll gestures and rotate(float) instead
 * transform the existing path and repaint it. The bitmap exists only after onMeasure, and
 * setPathWidth picks the zoom from the path width.
 */
package com.welmelio.upa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.welmelio.upa.R;
import com.welmelio.upa.util.ProjectionHelper;

import java.util.ArrayList;
import java.util.List;

public class Projectionview extends View {
    private ProjectionHelper mProjHelper;
    private Path mPath = new Path();
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Matrix mPathMatrix;
    private Bitmap tractorBitmap;
    float pathStroke;
    private Paint paint;
    private List<LatLng> pathPoints;
	private Path path;
    private LatLng finishPoint;
    private float dx;
    private float dy;
    private GestureDetectorCompat mGestureDetector;
    private int pathWidthMeters;
    private boolean mDisable;
    float transX = 0;
    float transY = 0;
    private Bitmap alertBitmap;
    /**
     * Accumulated drag offset in pixels, applied both to the path offset in recalculatePath and to
     * the tractor position in onDraw so the two move together.
     */
    private float scrollX;
    private float scrollY;
    Region clip = null;
    List<double[]> geoPoints = new ArrayList<>();
    float currentRotation = 0;
    /**
     * Zoom used for projection until setPathWidth replaces it.
     */
    private int zoom = 18;

    public Projectionview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mProjHelper = new ProjectionHelper();
        initBitmaps();
        initPathPaint(context);
        mGestureDetector = new GestureDetectorCompat(context, mGestureListener);
    }

    private void initBitmaps() {
        tractorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tractor);
        alertBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alert);
    }


    public void disableTouchEvent(boolean disable) {
        mDisable = disable;
    }

    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceX and distanceY are the previous minus the current finger position, so
            // subtracting them moves the content with the finger.
            scrollX -= distanceX;
            scrollY -= distanceY;
            if (mPathMatrix == null)
                mPathMatrix = new Matrix();
            else {
                mPathMatrix.reset();
            }
            // Only the new delta is applied to the already shifted path; scrollX and scrollY keep
            // the total so a later rebuild lands at the same place.
            mPathMatrix.postTranslate(-distanceX, -distanceY);

            mPath.transform(mPathMatrix);
            // Clearing first stops the previous stroke from staying visible beside the moved one.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawPath(mPath, paint);
            ViewCompat.postInvalidateOnAnimation(Projectionview.this);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            System.out.println("onSingleTapUp");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes the view consume it, so the following move
            // events arrive and produce onScroll.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Gestures are handled unless disableTouchEvent(true) was called; then every touch is
        // passed up unconsumed.
        if (!mDisable) {
            boolean retVal = mGestureDetector.onTouchEvent(event);
            // The touch counts as consumed if either the detector or the base View handling takes
            // it.
            retVal = super.onTouchEvent(event) || retVal;
            return retVal;
        }
        return false;
    }

    private void initPathPaint(Context context) {
        pathStroke = 10;
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.green));
        paint.setAlpha(80);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // BUTT caps end the stroke exactly at the first and last point.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(pathStroke);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewSizeWidth, viewSizeHeight);
        // Bounds the path-to-region conversion in checkCollision to the visible area.
        clip = new Region(0, 0, viewSizeWidth, viewSizeHeight);
        // Reallocated on each measure; the path is drawn again into it, including points added
        // before the first measure.
        mBitmap = Bitmap.createBitmap(viewSizeWidth, viewSizeHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        recalculatePath();
    }

    public void addPoint(double latitude, double longitude) {
        geoPoints.add(new double[]{latitude, longitude});
        recalculatePath();
        invalidate();
    }

    public void zoomIn() {
        zoom += 1;
        // Pixel width doubles with each zoom step, so a 10 m path drawn 134 px wide at zoom 21
        // becomes about 268 px at zoom 22.
        pathStroke = mProjHelper.metersToPixels(pathWidthMeters, zoom);
        paint.setStrokeWidth(pathStroke);
        recalculatePath();
        ViewCompat.postInvalidateOnAnimation(Projectionview.this);


    }

    public void zoomOut() {
        zoom -= 1;
        pathStroke = mProjHelper.metersToPixels(pathWidthMeters, zoom);
        paint.setStrokeWidth(pathStroke);
        recalculatePath();
        ViewCompat.postInvalidateOnAnimation(Projectionview.this);

    }


    public void toRight() {
        Matrix matrix = new Matrix();
        transX += 1;
        matrix.postTranslate(transX, transY);

        path.transform(matrix);
        ViewCompat.postInvalidateOnAnimation(Projectionview.this);

    }


    private void recalculatePath() {

        // Before the first measure there is no bitmap; onMeasure draws the points then. With no
        // points the bitmap is only cleared, so clear() leaves nothing visible.
        if (mCanvas == null) return;
        removeCallbacks(null);
        // This is -1 for an empty list, so the loop is skipped and only the cleared bitmap
        // remains.
        int currentPointIndex = geoPoints.size() - 1;
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (mPath == null)
            mPath = new Path();
        else {
            mPath.rewind();
        }
        mPath = new Path();


        // Offset that places the newest point at the view centre, shifted by the scroll.
        double dx = 0;
        double dy = 0;
        // Walks from the newest point back, so the path starts at the newest point with moveTo and
        // lines back through the older ones.
        for (int i = currentPointIndex; i >= 0; i--) {
            double[] latLng = geoPoints.get(i);
            double[] point = mProjHelper.fromLatLngToPoint(latLng[0], latLng[1], zoom);
            if (i == currentPointIndex) {
                // Computed once from the newest point: in a 1080 by 1920 view with no scroll it
                // lands at (540, 960), and the same shift is subtracted from every older point so
                // the shape is preserved.
                dx = point[0] - (getMeasuredWidth() / 2) - scrollX;
                dy = point[1] - (getMeasuredHeight() / 2) - scrollY;
            }
            point[0] -= dx;
            point[1] -= dy;
            if (i != currentPointIndex) {
                mPath.lineTo((float) point[0], (float) point[1]);
            } else {
                mPath.moveTo((float) point[0], (float) point[1]);
            }
        }

        // Turned by the current rotation, so a new point or a zoom keeps the map's heading.
        Matrix rotation = new Matrix();
        rotation.postRotate(currentRotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        mPath.transform(rotation);
        mCanvas.drawPath(mPath, paint);


    }

    /**
     * Converts both paths to regions limited to the view, rejects at once when their bounds cannot
     * overlap, and otherwise intersects them; on a non-empty overlap it paints the alert icon
     * centred into the offscreen bitmap and returns true.
     */
    private boolean checkCollision(Path _path1, Path _path2) {
        if (_path1 != null && _path2 != null) {
            Region banarCircleBoundary = new Region();
            banarCircleBoundary.setPath(_path1, clip);
            Region tractorBoundary = new Region();
            tractorBoundary.setPath(_path2, clip);

            if (banarCircleBoundary.quickReject(tractorBoundary)) {
                return false;
            }

            // op keeps only the overlap in the first region and returns whether it is non-empty.
            if (!banarCircleBoundary.quickReject(tractorBoundary) && banarCircleBoundary.op(tractorBoundary, Region.Op.INTERSECT)) {
                mCanvas.drawBitmap(alertBitmap, getMeasuredWidth() / 2 - alertBitmap.getWidth() / 2, getMeasuredHeight() / 2 - alertBitmap.getHeight() / 2, paint);
                return true;
            } else
                return false;
        } else
            return false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is centred horizontally with its bottom edge on the vertical centre, where the
        // newest point is drawn, and is shifted by the same scroll as the path.
        float tLeft = getMeasuredWidth() / 2 - tractorBitmap.getWidth() / 2;
        float tTop = getMeasuredHeight() / 2 - tractorBitmap.getHeight();
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawBitmap(tractorBitmap, tLeft + scrollX, tTop + scrollY, null);

    }

    /**
     * Rotate.
     */
    public void rotate() {
        // Only the angle changes here; the path picks it up when recalculatePath next rebuilds it.
        currentRotation += 1;
        ViewCompat.postInvalidateOnAnimation(Projectionview.this);

    }

    /**
     * Rotate.
     *
     * @param rotation Rotation right positive and rotation left negative.
     */
    public void rotate(float rotation) {
        // From 30 degrees, rotate(45) turns the path by 15.
        float turn = rotation - currentRotation;
        currentRotation = rotation;
        if (mPathMatrix == null)
            mPathMatrix = new Matrix();
        else {
            mPathMatrix.reset();
        }
        // The path already carries the previous rotation, so it turns about the view centre
        // only by the difference to the new absolute angle.
        mPathMatrix.postRotate(turn, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        mPath.transform(mPathMatrix);
        if (mCanvas == null) return; // not measured yet: onMeasure draws it
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        mCanvas.drawPath(mPath, paint);
        ViewCompat.postInvalidateOnAnimation(Projectionview.this);
    }

	public int getsize() {
		return geoPoints.size();
	}

	public void clear() {

        // With the list empty, recalculatePath just clears the bitmap.
        geoPoints.clear();
        recalculatePath();
		ViewCompat.postInvalidateOnAnimation(Projectionview.this);

	}

    /**
     * @param pathWidthInMeters Width in meters. Will translate to pixels.
     */
    public void setPathWidth(int pathWidthInMeters) {
        pathWidthMeters = pathWidthInMeters;
        // Chooses the largest zoom at which the width fits 150 px: 10 m gives zoom 21 and a stroke
        // of about 134 px. The path itself is not rebuilt here; the new zoom and width show at the
        // next rebuild.
        zoom = mProjHelper.getZoom(150, pathWidthInMeters);
        pathStroke = mProjHelper.metersToPixels(pathWidthMeters, zoom);
        paint.setStrokeWidth(pathStroke);


    }

}
