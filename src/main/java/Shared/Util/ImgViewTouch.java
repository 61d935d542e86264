/*
 * Image view that draws its drawable through a matrix, lets the user pan with one finger and
 * pinch-zoom with two, and clamps the result so the image stays fitted, centered and within scale
 * limits. The constructor forces the MATRIX scale type and builds a gesture detector: a double tap
 * clears all three matrices and refits the image, and a long press goes to an optional callback.
 * The first layout after an image change runs init, which fits and centers the image through
 * initImgPos. Touch events rebuild `matrix` from the copy saved when the gesture began, then
 * matrixTuning clamps it into savedMatrix2, which is what is displayed.
 */
package Shared.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImgViewTouch extends ImageView {
	/**
	 * Indexes into the two-element size array in initImgPos; matrixTuning also reuses them as a
	 * flag for which side of the image to fit.
	 */
	private static final int WIDTH =0;
	private static final int HEIGHT =1;
	
	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands more
	 * than 10 px away, NONE after any finger lifts.
	 */
	private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private Matrix matrix ;
    /**
     * Copy of matrix taken at gesture start; each move recomputes from it, so offsets and scales
     * are totals since that point rather than accumulating per event.
     */
    private Matrix savedMatrix;
    /**
     * Last clamped matrix from matrixTuning; touch handling displays it, and the 2x scale cap
     * falls back to its values.
     */
    private Matrix savedMatrix2;
    private MyLongPressCallBack myLongPressCallBack;
    public final void setMyLongPressCallBack(MyLongPressCallBack myLongPressCallBack){
    	this.myLongPressCallBack = myLongPressCallBack;
    }
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; the zoom factor is the current distance divided by it.
     */
    private float oldDist = 1f;
    private Drawable d;
    /**
     * False until the first layout after a new image or reset has run init; while true, later
     * layouts keep the user's pan and zoom.
     */
    private boolean isInit = false;
    /**
     * Snapshot of the matrix taken right after that first init; getMatrixValues compares the
     * current scale with it.
     */
    private float[] mvalue = {0,0,0,0,0,0,0,0,0};

    public interface MyLongPressCallBack {
        public void setOnLongPress();
    }
    
    public ImgViewTouch(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 */
	public ImgViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 */
	public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView only applies setImageMatrix under the MATRIX scale type, so pan and zoom
		// depend on this.
		super.setScaleType(ScaleType.MATRIX);
		matrix = new Matrix();
	    savedMatrix = new Matrix();
	    savedMatrix2 = new Matrix();

		//초기 화질로 복구
	    mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onDoubleTap(MotionEvent e) {

                super.onDoubleTap(e);
                // Zero everywhere except the last entry, so the fit starts from scale 0; for an
                // image smaller than the view, matrixTuning later raises that to 1.
                float Saved[] = {0, 0, 0, 0, 0, 0, 0, 0, 1};
                matrix.setValues(Saved);
                savedMatrix.setValues(Saved);
                savedMatrix2.setValues(Saved);
                // Left false so the next layout runs init again with the view's laid-out size and
                // retakes the snapshot.
                isInit = false;
                init();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The callback is optional; with none set, a long press does nothing.
                if (myLongPressCallBack != null) {
                    myLongPressCallBack.setOnLongPress();
                }
            }
        });
	}
	
	GestureDetector mGestureDetector;


	@Override
	protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        // Cached because initImgPos reads the field rather than calling getDrawable.
        d = getDrawable();
		super.onLayout(change, left, top, right, bottom);

		if (!isInit) {
			init();
			isInit = true;
			// Passing mvalue itself makes this call copy the current matrix into the snapshot.
			getMatrixValues(mvalue);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bit) {
		super.setImageBitmap(bit);
		// Same reset as a double tap, so a new bitmap never inherits the previous pan or zoom.
		float Saved[] = {0, 0, 0, 0, 0, 0, 0, 0, 1};
		matrix.setValues(Saved);
		savedMatrix.setValues(Saved);
		savedMatrix2.setValues(Saved);
		isInit = false;
		init();
	}


	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
		// Unlike setImageBitmap, the current matrix values are kept and only the fit is rerun.
		isInit = false;
		init();
	}

	protected void init() {
        d = getDrawable();
		initImgPos();
		this.setImageMatrix(matrix);
	}
	
	//matrix 값중 m00, m44 의 값이 이전과 같은지 판별 ( 같으면 축소, 커지면 줌인 )
	public boolean getMatrixValues( float[] values ) {
		// Fills values with the current matrix, then returns false if either scale entry exceeds
		// the snapshot (zoomed in) and true otherwise; called with mvalue itself it always returns
		// true.
		matrix.getValues(values);
		if( mvalue[0] < values[0] || mvalue[4] < values[4] ) return false;
		return true;
	}
	
	//이미지를 보이게 하기위한 초기 설정
	public void initImgPos() {

		float []values = new float[9];
		matrix.getValues(values);
		
		//이미지 넓이, 높이
		int imageWidth;
		int imageHeight;
		int iDrawableSize[] = new int[2];

		//ImageView의 크기
		int winWidth = this.getWidth();
		int winHeight = this.getHeight();
		Drawable d = this.d;
		// With no drawable, nothing is fitted and the matrix is left unchanged.
		if( d == null ) return;
		imageWidth = d.getIntrinsicWidth();
		imageHeight = this.d.getIntrinsicHeight();
		
		//-----------//

		//가로 또는 세로가 ImageView보다 크다면, 화면을 꽉 채우는 비율로 맞춘다.
		if( imageWidth > winWidth || imageHeight > winHeight ) {
			// Example: a 2000x1000 image in a 1000x1000 view gives ratios 0.5 and 1.0; the larger,
			// 1.0, fills the height and lets the width overflow.
			values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = Math.max((float)winWidth / imageWidth, (float)winHeight / imageHeight);
		}

		//보여질 이미지의 사이즈
		iDrawableSize[WIDTH] = (int) ( imageWidth * values[Matrix.MSCALE_X] );
		iDrawableSize[HEIGHT] = (int) ( imageHeight * values[Matrix.MSCALE_Y] );

		//위치는 정중앙에 배치.
		values[Matrix.MTRANS_X] = (winWidth / 2.f) - ( iDrawableSize[WIDTH] / 2.f );
		// For that example the offsets are 500 - 1000 = -500 on X and 0 on Y; negative offsets for
		// oversized images are then bounded by matrixTuning.
		values[Matrix.MTRANS_Y] = (winHeight/ 2.f) - ( iDrawableSize[HEIGHT]/ 2.f );

		for( int i = 0 ; i < 9 ; i ++ ) {
			Log.d("matrix",""+i + " : " + values[i]);
		}
		for( int i = 0 ; i < 9 ; i ++ ) {
			Log.d("matrix2",""+i + " : " + values[i]);
		}
		matrix.setValues(values);
		matrixTuning(matrix);
		this.setImageMatrix(matrix);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Events the detector reports as handled, such as the second tap of a double tap, skip pan
        // and zoom handling entirely.
        if( mGestureDetector.onTouchEvent(event)) return true;

		// Masking drops the pointer index bits so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; moves are ignored until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			restore(matrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A second finger closer than 10 px starts no zoom, and mode stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Offset is the total displacement since ACTION_DOWN, applied to the saved copy.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 100 px apart at the start and 150 px now give a scale of
					// 1.5 about the starting midpoint.
					float scale = newDist / oldDist;
	                matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		
		// Every event type, lifts included, is clamped here, and the clamped copy is what gets
		// shown.
		matrixTuning(matrix);
		this.setImageMatrix(savedMatrix2);		
	
		// Always consuming the event keeps the rest of the gesture arriving at this view.
		return true;
	}

	public static float sqrt(float value) {
		return (float)Math.sqrt(value);
	}
	
	/**
	 * Needs two pointers; it is only called on a second finger down or during ZOOM moves.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Clamps in order: right/bottom gaps, left/top offsets, the 2x cap, the minimum scale, then
	 * centering of any side smaller than the view; the result goes back into nextMatrix and
	 * savedMatrix2.
	 */
	private void matrixTuning (Matrix nextMatrix) { // Limit 
		float []values = new float[9];
		nextMatrix.getValues(values);
		float []savedValue = new float[9];
		savedMatrix2.getValues(savedValue);

		//ImageView의 크기를 가져옴.
		int iWidth = this.getWidth();
	    int iHeight = this.getHeight();

	    //실제 로드된 이미지를 가져옵니다.
        Drawable d = this.getDrawable();
		// Without a drawable, neither nextMatrix nor savedMatrix2 changes.
		if( d == null ) {
			return;
		}
	    int d_width = d.getIntrinsicWidth(); //이미지 넓이
	    int d_height = d.getIntrinsicHeight(); //이미지 높이

	    int d_scaled_width = (int)(values[Matrix.MSCALE_X]*d_width) ; //이미지 확대된 넓이(Scaled Matrix)
        int d_scaled_height = (int)(values[Matrix.MSCALE_Y]*d_height); //이미지 확대된 높이(Scaled Matrix)

        //[추가] 가로가 꽉차지 않는 Situation을 허락하지 않는다.
        //상기한 경우 (가로 > 이미지 가로 값) 값을 유지하지 않고, 이동.
        if ( values[Matrix.MTRANS_X] < iWidth - d_scaled_width) {
            // With a view 1000 wide and an image shown 2000 wide, this and the clamp at 0 keep the
            // X offset between -1000 and 0.
            values[Matrix.MTRANS_X] = (iWidth - d_scaled_width);
        }

        //[추가] 세로가 꽉차지 않는 Situation을 허락하지 않는다.
        //상기한 경우 (세로 < 이미지 세로 값) 값을 유지하지 않고, 이동.
        if ( values[Matrix.MTRANS_Y] < iHeight - d_scaled_height) {
            values[Matrix.MTRANS_Y] = (iHeight - d_scaled_height);
        }

        //[추가] 이동된 좌표값은 절대 0을 넘어가지 않는다. ( 이미지의 좌 / 상 끝 고정 )
        if ( values[Matrix.MTRANS_X] > 0 ) values[Matrix.MTRANS_X] = 0; //스크린의 X의 좌표는 항상 0에 고정.
        if ( values[Matrix.MTRANS_Y] > 0 ) values[Matrix.MTRANS_Y] = 0; //스크린의 Y의 좌표는 항상 0에 고정.

		//최대 확대 사이즈를 제한한다.
		if( values[Matrix.MSCALE_X] > 2.f ||  values[Matrix.MSCALE_Y] > 2.f) {
			// Over 2x, scale and offsets all return to the last accepted state, so the zoom stops
			// where it was rather than snapping to exactly 2.
			values[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X];
			values[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y];
			values[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X];
			values[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];
        }
			

        // Example: after a reset, a 400x300 image in a 1080x1920 view arrives with scale 0; here
        // it becomes 1, and the centering below sets offsets 340 and 810.
        if( d_width <= iWidth && d_height <= iHeight ) {
        //가로 / 세로가 이미지 그릴 화면 자체에 들어 간다면
        //원본 사이즈보다 작게 줄이는 Scale을 허락하지 않는다.
            if( values[Matrix.MSCALE_X] < 1 ) {
                values[Matrix.MSCALE_X] = 1;
            }

            if( values[Matrix.MSCALE_Y] < 1 ) {
            	values[Matrix.MSCALE_Y] = 1;
            }
        } else if( d_scaled_width < iWidth && d_scaled_height < iHeight ) {
        //화면보다 큰 이미지가 ImageView보다 작게 축소되었다면
        //긴 쪽을 기준으로 화면에 맞춘다.
            int WH = ( d_width < d_height )?HEIGHT:WIDTH;

            // A square image counts as WIDTH, since only a strictly taller image picks HEIGHT.
            if( WH == WIDTH ) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)iWidth / d_width);
            }

            if( WH == HEIGHT ) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)iHeight / d_height);
            }

            //맞춘 후에도 화면을 넘어가면 넘어간 쪽을 기준으로 다시 맞춘다.
            int d_fit_width = (int)(values[Matrix.MSCALE_X]*d_width);
            // The refit is checked again against both sides so that neither side of the result
            // overflows the view.
            int d_fit_height = (int)(values[Matrix.MSCALE_Y]*d_height);

            if( d_fit_width > iWidth ) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)iWidth / d_width);
            }

            if( d_fit_height > iHeight ) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = ((float)iHeight / d_height);
            }
        }

        // Sizes use the scale after all adjustments above, so centering matches what is drawn.
        int d_new_width = (int)(d_width*values[Matrix.MSCALE_X]);
        int d_new_height = (int)(d_height*values[Matrix.MSCALE_Y]);

        //ImageView보다 실제 이미지가 작으면 중앙배치.
        if (d_new_width < iWidth ) {
            values[Matrix.MTRANS_X] = (iWidth/2.f) - (d_new_width/2.f);
        }

        if ( d_new_height < iHeight ) {
            values[Matrix.MTRANS_Y] = (iHeight/2.f) - (d_new_height/2.f);
        }

		nextMatrix.setValues(values);
		// Kept for display by onTouchEvent and as the fallback for the scale cap.
		savedMatrix2.set(nextMatrix);
	}
	
	/* 영상 복구해주는 함수 */
	private void restore(Matrix nextMatrix) {
		// Shows the live matrix; onTouchEvent then replaces it with the clamped savedMatrix2.
		this.setImageMatrix(matrix);
	}

}
