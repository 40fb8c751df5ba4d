/*
 * ImageView that keeps the last bitmap set on it. After a rotation animation, it can build a copy
 * of that bitmap turned to the animation's final angle. Until reset4Bitmap runs, getRotateBitmap
 * returns the unrotated original.
 */
package cn.aldetra.usercenter.app.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * 以旋转动画显示图片的ImageView：动画结束后由reset4Bitmap按动画停留的角度生成旋转后的位图
 */
public class RotateImageView extends ImageView
{
	private Bitmap bitmap; // 原图
	private Bitmap rotateBitmap; // 旋转后的位图

	public RotateImageView(Context context)
	{
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		bitmap = bm;
		rotateBitmap = bm;
	}

	public Bitmap getRotateBitmap()
	{
		return rotateBitmap;
	}

	/**
	 * 读取动画最后一帧的旋转角度，把原图旋转这个角度
	 */
	public void reset4Bitmap()
	{
		Animation animation = getAnimation();
		if (animation == null || bitmap == null)
		{
			return;
		}
		Transformation end = new Transformation();
		// Sampling at start time plus offset plus duration gives the final frame, so the result
		// does not depend on when this is called.
		animation.getTransformation(animation.getStartTime() + animation.getStartOffset() + animation.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		// atan2 of the skew-Y and scale-X entries gives the rotation angle. Example: a 90-degree
		// turn has entries 1 and 0, which gives 90.
		float degrees = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
		Matrix matrix = new Matrix();
		// Rounded to whole degrees, which drops floating-point noise such as 89.99999.
		matrix.setRotate(Math.round(degrees));
		// Always rotates the original, never the earlier result, so repeated calls do not add up
		// angles.
		rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
