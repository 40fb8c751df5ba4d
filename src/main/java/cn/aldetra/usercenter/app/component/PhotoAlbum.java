/*
 * GridLayout of fixed-size square image tiles built in code: photo tiles first, then, for the
 * user's own album, one add tile. Resources and listeners are stored through the setters and
 * copied onto each tile when it is created. They must therefore be set before createChild,
 * setCount or createNewPhotos, and later changes do not reach existing tiles. A tile's child index
 * is its photo index, so getClickNumber and getBitmaps depend on callers adding the add tile last.
 */
package cn.aldetra.usercenter.app.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import cn.aldetra.utilpackage.DrawableAndBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册控件：一格一张照片，本人的相册最后还有一个"添加"格。
 * 照片的点击、长按侦听交给每张照片，所以侦听收到的是被点的照片view；照片的序号与EditImageEntity.list一致。
 */
public class PhotoAlbum extends GridLayout
{
	/**
	 * Four columns of 72 dp tiles; tiles wrap onto new rows as children are added.
	 */
	private static final int COLUMNS = 4;
	private static final int TILE_DP = 72;

	private boolean isUser = false; // 是否本人的相册
	private int addResource; // 添加格的图片
	private int photoResource; // 照片加载前的默认图片
	private OnClickListener addClickListener;
	private OnClickListener photoClickListener;
	private OnLongClickListener photoLongClickListener;
	/**
	 * Null when there is no add tile, for example after clearUI or after the add tile has become a
	 * photo.
	 */
	private ImageView addView; // 当前的添加格

	public PhotoAlbum(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setUser(boolean isUser)
	{
		this.isUser = isUser;
	}

	public void setAddResource(int addResource)
	{
		this.addResource = addResource;
	}

	public void setPhotoResource(int photoResource)
	{
		this.photoResource = photoResource;
	}

	public void setAddClickListener(OnClickListener listener)
	{
		this.addClickListener = listener;
	}

	/**
	 * 侦听设给每张照片，而不是相册本身
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		// Overrides the View method without calling super, so the album itself never becomes
		// clickable. The listener is only stored and handed to tiles by toPhoto.
		this.photoClickListener = listener;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener)
	{
		this.photoLongClickListener = listener;
	}

	/**
	 * 资源和侦听都设好后建立空相册
	 */
	public void createChild()
	{
		// clearUI leaves an empty album with no add tile; callers add one with createAddView.
		setColumnCount(COLUMNS);
		clearUI();
	}

	/**
	 * 放n张显示默认图片的照片
	 */
	public void setCount(int n)
	{
		for (int i = 0; i < n; i++)
		{
			ImageView photo = createTile();
			// The placeholder stays until showPhoto(index, drawable) replaces it. The index is the
			// absolute child index, so earlier tiles shift it.
			photo.setImageResource(photoResource);
			toPhoto(photo);
			addView(photo);
		}
	}

	public void showPhoto(int index, Drawable drawable)
	{
		((ImageView) getChildAt(index)).setImageDrawable(drawable);
	}

	/**
	 * 被点的添加格变成这张照片
	 */
	public void showPhoto(ImageView view, Bitmap bitmap)
	{
		view.setImageBitmap(bitmap);
		toPhoto(view);
		// toPhoto has already replaced the add tile's click listener with the photo listeners.
		// Clearing addView lets a later createAddView append a fresh add tile.
		if (view == addView)
		{
			addView = null;
		}
	}

	/**
	 * 本人的相册在最后加一个添加格
	 */
	public void createAddView()
	{
		// Albums of other users never get an add tile.
		if (!isUser)
		{
			return;
		}
		addView = createTile();
		addView.setImageResource(addResource);
		addView.setOnClickListener(addClickListener);
		addView(addView);
	}

	public void createNewPhotos(Bitmap[] bitmaps)
	{
		// Each bitmap gets its own tile appended after the existing ones, and the add tile is
		// appended after them.
		for (Bitmap bitmap : bitmaps)
		{
			ImageView photo = createTile();
			addView(photo);
			showPhoto(photo, bitmap);
		}
		createAddView();
	}

	public void delectImage(ImageView view)
	{
		// Removing a tile shifts every later tile down by one, so indices obtained before the
		// removal no longer match.
		removeView(view);
	}

	/**
	 * 照片在相册中的序号（添加格总在最后）
	 */
	public int getClickNumber(View view)
	{
		// Returns -1 for a view that is not a child of this album.
		return indexOfChild(view);
	}

	/**
	 * 每格现在显示的位图，照片在前，添加格（若有）在最后，所以只剩添加格时序号0仍在
	 */
	public Bitmap[] getBitmaps()
	{
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < getChildCount(); i++)
		{
			// drawableToBitmap gives null for a tile with no drawable or no size, so the array can
			// hold nulls. The add tile's image is included when present.
			bitmaps.add(DrawableAndBitmapUtil.drawableToBitmap(((ImageView) getChildAt(i)).getDrawable()));
		}
		return bitmaps.toArray(new Bitmap[bitmaps.size()]);
	}

	public void clearUI()
	{
		removeAllViews();
		addView = null;
	}

	private ImageView createTile()
	{
		// Converted from dp on every call; at density 2.0 a tile is 144 px square.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TILE_DP, getResources().getDisplayMetrics());
		ImageView tile = new ImageView(getContext());
		tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams params = new LayoutParams();
		params.width = size;
		params.height = size;
		tile.setLayoutParams(params);
		// This padding is in raw pixels, not dp.
		tile.setPadding(4, 4, 4, 4);
		return tile;
	}

	private void toPhoto(ImageView photo)
	{
		// The listeners are read at this moment; listeners set later do not reach this tile.
		photo.setOnClickListener(photoClickListener);
		photo.setOnLongClickListener(photoLongClickListener);
	}
}
