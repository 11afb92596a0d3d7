/*
 * Draws an image annotation inside the rectangle bounds inherited from AnnoRect, and lets the user
 * drag and scale it within the page. The bitmap is either set directly or decoded from localPath
 * the first time it is needed, then cached. Bounds are kept in page coordinates. draw and
 * actionDraw map them to the canvas through the matrix's scale and translation, and add a dashed
 * outline through the parent's actionDraw when the annotation is selected. actionMove and scall
 * clamp the bounds to the page size from setPageWidthAndHeight, so that call must come first, and
 * each change rebuilds the outline path through resetRect.
 */
package com.gensee.pdu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.gensee.utils.GenseeLog;

public class AnnoPicture extends AnnoRect {
    private static final String TAG = "AnnoPicture";
    private String localPath;
    private String url;
    private Bitmap bitmap;
    /**
     * Fixes the type, a red colour and a 2-pixel line size for every picture annotation; the line
     * size also sets how far resetRect insets the outline.
     */
    public AnnoPicture()
    {
        setType(24);
        setArgbColor(Color.RED);
        setLinesize((byte) 2);
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
    
    public String getLocalPath() {
        return localPath;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    @Override
    public void draw(Canvas canvas,Matrix matrix) {
        GenseeLog.d(TAG, "draw isSelected = " + isSelected  +"canvas = "+canvas  + " anno = "+getId());
        // The bitmap is drawn first so that the dashed selection outline lands on top of it.
        Bitmap bitmap = getBitmap();
        if (null!= bitmap) {
            float []arr =  new float[9];
            matrix.getValues(arr);
            // The bounds are mapped corner by corner with a null source rectangle, so the whole
            // image is stretched to fill the mapped rectangle whatever its own aspect ratio.
            canvas.drawBitmap(bitmap, null, new RectF(
                    getX(arr,getLeft()), getY(arr, getTop()), getX(arr, getRight()), getY(arr, getBottom())), new Paint());
        }
        if (isSelected ) {
            float[] dashPever = {5, 5, 5, 5};
            DashPathEffect dashEffect = new DashPathEffect(dashPever, 1);
            getPaint().setPathEffect(dashEffect);
            super.actionDraw(canvas,matrix);  
            
        }
        
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    /**
     * Returns the cached bitmap, or else decodes localPath and keeps the result. If there is no
     * path or decoding yields null, null is returned and decoding is tried again on the next call.
     */
    private Bitmap getBitmap() {
        if (null != bitmap) {
            return bitmap;
        }else{
            if (null != localPath) {
                bitmap = BitmapFactory.decodeFile(localPath);
            }
        }
        return bitmap;
    }
    
    @Override
    public void actionDown(float x, float y) {
        // Records the touch point; actionMove measures each step from moveX and moveY.
        moveX = downX = x;
        moveY = downY = y;
    }
    
    @Override
    public void actionMove(float x, float y) {
        float distanceX = x - moveX;
        float distanceY = y - moveY;
        GenseeLog.d(TAG, "actionMove x = "+x + " y = "+ y + " distanceX = "+ distanceX + "distanceY = " +distanceY);
        float newLeft = getLeft() + distanceX;
        float newRight = getRight() + distanceX;
        float newTop = getTop() + distanceY;
        float newBottom = getBottom() + distanceY;
        // Both edges shift by the same clamped distance, so the width is kept. For example, left
        // 10, right 60, page width 100 and a step of 50 give newRight 110, so the step shrinks to
        // 40 and the box becomes 50 to 100.
        if (newLeft <= 0) {
            //矫正超出屏幕边界的距离
            distanceX = 0 - getLeft();
            newLeft = 0;
            newRight = getRight() + distanceX;
        } else if (newRight > pageWidth) {
            distanceX = pageWidth - getRight();
            newRight = pageWidth;
            newLeft = getLeft() + distanceX;
        }
        if (newTop < 0) {
            distanceY = 0 - getTop();
            newTop = 0;
            newBottom = getBottom() + distanceY;
        } else if (newBottom > pageHeight) {
            distanceY = pageHeight - getBottom();
            newBottom = pageHeight;
            newTop = getTop() + distanceY;
        }
        setLeft(newLeft);
        setRight(newRight);
        setTop(newTop );
        setBottom(newBottom);
        // Updated after clamping so the next step is measured from this touch point, even when
        // part of this step was cut off.
        moveX  = x;
        moveY =y;
        resetRect();
        
    }
    
    /**
     * Uses only the scale (index 0) and translation (index 2) entries of the 3x3 matrix values, so
     * skew and rotation play no part. With scale 2 and translation 10, x 5 maps to 20.
     */
    float getX(float []arr,float x) {
        return arr[0]*x + arr[2];
    }
    
    float getY(float []arr,float y) {
        return arr[4]  *y + arr[5];
    }
    /**
     * Page bounds used for clamping in actionMove and scall; both are 0 until
     * setPageWidthAndHeight is called.
     */
    private float pageWidth;
    private float pageHeight;

    @Override
    public void actionDraw(Canvas canvas, Matrix matrix) {
        GenseeLog.d(TAG, "actionDraw x = ");
        Bitmap bitmap = getBitmap();
        if (null!= bitmap) {
            float []arr =  new float[9];
            matrix.getValues(arr);
            canvas.drawBitmap(bitmap, null, new RectF(
                    getX(arr,getLeft()), getY(arr, getTop()), getX(arr, getRight()), getY(arr,getBottom())), new Paint());
            if (isSelected) {
                float[] dashPever = {5, 5, 5, 5};
                DashPathEffect dashEffect = new DashPathEffect(dashPever, 1);
                getPaint().setPathEffect(dashEffect);
                super.actionDraw(canvas,matrix);
            }
        }
    }
    
    @Override
    public boolean contain(float x, float y) {
        return x <= getRight() && x >= getLeft() && y>= getTop() && y <= getBottom();
    }
    
    /**
     *  (x,y)为缩放中心
     *  x1 = x - (x - left) * r
     *  x2 = x + (right -x) * r
     *  y1 = y - (y - top) * r
     *  y2 = y + (bottom -y) * r
     */
    public void scall(float scall,float x, float y) {
        GenseeLog.d(TAG, "scall "+scall+ " x = "+x + " y = " +y);
        float left = getLeft();
        float right = getRight();
        float top = getTop();
        float bottom = getBottom();
        float leftSpan = x - left;
        float rightSpan = right -x;
        float rightRecord = (x + rightSpan*scall);
        float topSpan = y - top ;
        float topRecord = (y - topSpan*scall);
        float bottomSpan = bottom -y;
        float bottomRecord = (y +  bottomSpan*scall);
        // If the scaled box would cross a page edge, the factor is reduced so that edge lands
        // exactly on it. The checks form an else-if chain in left, right, top, bottom order, so
        // only the first crossing edge is tested. Example: left 10, right 50, centre x 30 and
        // factor 2 give a new left of -10, so the factor becomes 30 / 20 = 1.5, which yields left
        // 0 and right 60.
        if (x-leftSpan*scall <= 0) {
            scall = x /leftSpan;
        }else if(rightRecord >= pageWidth) {
            scall = (pageWidth - x)/rightSpan;
        } else if(topRecord <= 0) {
            scall = y/topSpan;
        } else if(bottomRecord >= pageHeight) {
            scall = (pageHeight-y)/bottomSpan;
        }
        
        
        
        setLeft(x - leftSpan*scall);
        setRight(x + rightSpan*scall);
        setTop(y - topSpan*scall);
        setBottom(y + bottomSpan*scall);
        resetRect();
        
    }
    
    private void resetRect()
    {
        Path path = getPath();
        path.reset();
        // The outline is inset by the line size on each side, so bounds 0 to 100 with line size 2
        // give a path from 2 to 98.
        path.addRect(getLeft() + getLinesize(), getTop() + getLinesize(),
                getRight() - getLinesize(), getBottom() - getLinesize(),
                Path.Direction.CW);
    }
    public void updateFromOther(AbsAnno anno)  {
        // Only the bounds are copied, and only from another AnnoPicture; any other type leaves
        // this one unchanged.
        if (anno instanceof AnnoPicture) {
            AnnoPicture annoPicture = (AnnoPicture)anno;
            setLeft(annoPicture.getLeft());
            setRight(annoPicture.getRight());
            setTop(annoPicture.getTop());
            setBottom(annoPicture.getBottom());
            resetRect();
        }
        
    }
    public void setPageWidthAndHeight(float pageWidth, float pageHeight)
    {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }
    
}
