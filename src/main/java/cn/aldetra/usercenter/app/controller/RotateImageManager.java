/*
 * Rotates a bitmap shown in an ImageView in 90-degree steps, with the step count kept between -2
 * and 2. In non-animated mode each step builds a rotated copy of the original bitmap at the new
 * total angle and shows it. In animated mode a RotateAnimation turns the view, and after each turn
 * the RotateImageView is told to reset its bitmap. getRotatedBitmap reads from whichever source
 * the chosen mode uses.
 */
package cn.aldetra.usercenter.app.controller;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.aldetra.usercenter.app.component.RotateImageView;

import java.lang.ref.WeakReference;

/**
 * 图片事件处理类
 */
public class RotateImageManager {
    private static final String TAG = "RotateImageManager";
    private boolean isAnima = false;
    private ImageView imageView; //显示图片的view
    private int scaleAngle; //旋转角度
    private View view;
    /**
     * Angle the last animation ended at; the next animation starts from it.
     */
    private float degress = 0;
    private int initWidth, initHeight;
    private Bitmap rotatedBitmap; //旋转后的bitmap值
    private Bitmap bitmap; //操作位图

    /**
     * Unlike the RotateImageView constructor, this one seeds rotatedBitmap with the input, so
     * getRotatedBitmap returns it before any rotation.
     */
    public RotateImageManager(ImageView imageView, Bitmap mBitmap, boolean isAnima) {
        this.imageView = imageView;
        this.isAnima = isAnima;
        this.bitmap = mBitmap;
        rotatedBitmap = bitmap;
        if (imageView != null) {
            imageView.setImageBitmap(mBitmap); //设置view中的图片
            // Each rotation starts again from the original bitmap at these sizes, so turns do not
            // stack on earlier copies.
            initWidth = mBitmap.getWidth();
            initHeight = mBitmap.getHeight();
        }
    }

    public RotateImageManager(RotateImageView imageView, Bitmap mBitmap, boolean isAnima) {
        this.imageView = imageView;
        this.isAnima = isAnima;
        this.bitmap = mBitmap;
        if (imageView != null) {
            imageView.setImageBitmap(mBitmap); //设置view中的图片
            initWidth = mBitmap.getWidth();
            initHeight = mBitmap.getHeight();
        }
    }

    /**
     * 顺时针旋转九十度
     */
    public void rotateClockNinetyDegrees() {
        // Capped at 2, so the total turn never passes 180 degrees; e.g. three clockwise clicks
        // still give 180.
        scaleAngle++;
        if (scaleAngle > 2)
            scaleAngle = 2;
        if (isAnima) {
            animApeakView(imageView, scaleAngle * 90);
        } else {
            if (imageView != null)
                apeakViewByAngle(scaleAngle * 90);//顺时针旋转90度
        }
    }

    /*
     * 让图片逆时针旋转90度
     */
    public void rotateAnticlockNinetyDegrees() {
        // Floor of -2, giving at most -180 degrees; one clockwise then one anticlockwise click
        // returns to 0.
        scaleAngle--;
        if (scaleAngle < -2)
            scaleAngle = -2;
        if (isAnima) {
            animApeakView(imageView, scaleAngle * 90);
        } else {
            if (imageView != null)
                apeakViewByAngle(scaleAngle * 90);//逆时针旋转90度
        }
    }

    /*
     * 获取转换后的bitmap的值
     */
    public Bitmap getRotatedBitmap() {
        // Animated mode needs the view to be a RotateImageView, which the casts rely on.
        if (isAnima) {
            if (((RotateImageView) imageView).getRotateBitmap() != null) {
                Log.v(TAG, "旋转完成，数据获取完成!高度：" + ((RotateImageView) imageView).getRotateBitmap().getHeight());
                return ((RotateImageView) imageView).getRotateBitmap();
            }
        } else {
            if (rotatedBitmap != null)
                return rotatedBitmap;
        }
        return null;
    }

    /**
     * 根据图片旋转角度来旋转位图
     *
     * @param angle 旋转角度
     */
    private void apeakViewByAngle(float angle) {
        Matrix matrix = new Matrix();
        // The angle is the absolute total from scaleAngle, applied to the unrotated bitmap; e.g.
        // after two clockwise steps the matrix rotates by 180.
        matrix.setRotate(angle);//设置旋转角度
        //初始化WeakReference实例
        WeakReference<Bitmap> wReference = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmap, 0, 0, initWidth, initHeight, matrix, true));
        imageView.setImageBitmap(wReference.get());//显示旋转后的图片
        rotatedBitmap = wReference.get();
        //回收原来的旋转对象
        System.gc();
    }

    private void animApeakView(View v, float angle) {
        showAnimation(v, degress, angle);
        // A later turn animates from here; e.g. 90 then 180 animates from 90 to 180 rather than
        // from 0.
        degress = angle; //记录本次旋转的角度
    }

    private void showAnimation(View v, float from, float to) {
        // The pivot is the view's centre, measured in the view's own pixels.
        float fx = v.getWidth() / 2.0F;
        float fy = v.getHeight() / 2.0F;
        RotateAnimation rotate = new RotateAnimation(from, to, fx, fy);
        rotate.setDuration(300); //动画时长
        rotate.setFillAfter(true); //停留在最后一帧动画
        rotate.setAnimationListener(listener); //设置动画结束的侦听
        v.startAnimation(rotate);
    }

    /**
     * Runs after each animated turn; only onAnimationEnd does work, resetting the
     * RotateImageView's bitmap.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            ((RotateImageView) imageView).reset4Bitmap();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };
}
