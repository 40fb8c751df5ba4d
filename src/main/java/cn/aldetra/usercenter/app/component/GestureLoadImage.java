/*
 * A ViewFlipper that shows one child image view per entry of a resource-id or bitmap array, flips
 * between them on horizontal flings, and then loads the full image for the shown page. The full
 * image comes from a URL, either through AsyImageLoader for plain ImageViews or through a pooled
 * download with a progress overlay for InlayImageViews, or else from the webBitmaps array. The
 * fields count, isLoad and drawables are shared by the touch code and the load callbacks: count
 * names the page being loaded, isLoad is false while a load runs, and drawables caches finished
 * images by child index. Callers construct the view, build the animations, then call createImages
 * or createInlayImages before setShowImage. onTouchEvent lets InlayImageView pan and pinch-zoom,
 * and passes events to the gesture detector once the image edge allows a flip.
 */
package cn.aldetra.usercenter.app.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.aldetra.context.AppContext;
import cn.aldetra.os.AsyImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;

/**
 * 继承至ViewFlipper手势动画控件
 */
public class GestureLoadImage extends ViewFlipper implements GestureDetector.OnGestureListener, View.OnTouchListener
{

	/**
	 * Built with this view as its listener and fed from onTouchEvent, so onFling and onSingleTapUp
	 * below receive its results.
	 */
	GestureDetector gestureDetector; // 检测手势

	/**
	 * The initial children come from localImages, or from localBitmaps when localImages is null.
	 * Full images come from urlStrings, or from webBitmaps when urlStrings is null, at the same
	 * page index.
	 */
	private int localImages[]; // 程序内图片
	private String urlStrings[]; // 网络流地址
	private Bitmap localBitmaps[]; // 本地图片
	private Bitmap webBitmaps[]; // 网络流图片
	private Context context;

	/**
	 * May stay null; every call site checks it before use.
	 */
	private GestureLoadImageGestureListener listener;// 接口控制

	/**
	 * Set to one of the two strings below by createImages or createInlayImages, and compared in
	 * replaceImage, so one of those must run before setShowImage or a fling loads a page.
	 */
	private String imageType;
	private String isImageView = "ImageView";
	private String isInlayImageView = "InlayImageView";
	/**
	 * Cleared when replaceImage starts a load and set again by the load callbacks; onFling starts
	 * a new load only while it is true.
	 */
	boolean isLoad = true;

	/**
	 * Minimum horizontal travel in pixels between the fling's down and up events; for example down
	 * at x=300 and up at x=200 gives 100, which exceeds 70 and shows the next page.
	 */
	final int FLIPPER_DISTANCE = 70; // 切换距离

	/**
	 * Index 0 and 1 are the in and out animations for moving to the next page, 2 and 3 for moving
	 * to the previous one.
	 */
	Animation animations[] = new Animation[4]; // 动画数组

	/**
	 * Page index of the load in progress; async callbacks store their drawable in drawables under
	 * this key.
	 */
	private int count = 0; // 记载当前是哪个图片
	/**
	 * A key present here means that page's full image is loaded, so flipping back to it resets the
	 * view instead of loading again.
	 */
	public Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>(); // 加载好的Drawable

	public AsyImageLoader imageLoader = new AsyImageLoader();
	public InlayAsyTextImageLoader inlayAsyTextImageLoader = new InlayAsyTextImageLoader();// 带进度条ImageView异步加载线程

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;

	int mode = NONE;
	/**
	 * Raw screen X at ACTION_DOWN, compared with later moves to tell which way the finger travels.
	 */
	float mStartX = 0;

	/**
	 * 构造方法，本地图片
	 * 
	 * @param context
	 * @param localImages
	 * @param urlStrings
	 */
	public GestureLoadImage(Context context, int localImages[], String urlStrings[])
	{
		// With local resource ids and URLs, createImages uses the ids for the children and
		// replaceImage downloads from urlStrings.
		super(context);
		this.localImages = localImages;
		this.urlStrings = urlStrings;
		this.context = context;
		gestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
	}

	/**
	 * 构造方法，本地位图
	 * 
	 * @param context
	 * @param localBitmaps
	 * @param webBitmaps
	 */
	public GestureLoadImage(Context context, Bitmap[] localBitmaps, Bitmap[] webBitmaps)
	{
		// urlStrings stays null here, so replaceImage shows webBitmaps[tag] directly instead of
		// downloading.
		super(context);
		this.localBitmaps = localBitmaps;
		this.webBitmaps = webBitmaps;
		this.context = context;
		gestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
	}

	/**
	 * 构造方法，本地位图，网络地址。
	 * 
	 * @param context
	 * @param localBitmaps
	 * @param urlStrings
	 */
	public GestureLoadImage(Context context, Bitmap[] localBitmaps, String urlStrings[])
	{
		// Children come from localBitmaps, and full images are downloaded from urlStrings.
		super(context);
		this.localBitmaps = localBitmaps;
		this.urlStrings = urlStrings;
		this.context = context;
		gestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
	}

	/**
	 * 创建动画
	 * 
	 * @param left_in
	 * @param left_out
	 * @param right_in
	 * @param right_out
	 */
	public void createAnimation(int left_in, int left_out, int right_in, int right_out)
	{
		// The loaded order matches onFling: left_in and left_out run on a next-page fling,
		// right_in and right_out on a previous-page fling.
		animations[0] = AnimationUtils.loadAnimation(context, left_in);
		animations[1] = AnimationUtils.loadAnimation(context, left_out);
		animations[2] = AnimationUtils.loadAnimation(context, right_in);
		animations[3] = AnimationUtils.loadAnimation(context, right_out);
	}

	/**
	 * 创建一个默认动画
	 */
	public void createDefaultAnimation()
	{
		// Offsets use getRight(), so this must run after layout; before layout getRight() is 0 and
		// nothing slides. With getRight() of 480, the next page slides in from 480 to 0 over 500
		// ms while the old one leaves to -480.
		animations[0] = new TranslateAnimation(this.getRight(), 0, 0, 0);
		animations[0].setDuration(500);
		animations[1] = new TranslateAnimation(0, -this.getRight(), 0, 0);
		animations[1].setDuration(500);
		animations[2] = new TranslateAnimation(-this.getRight(), 0, 0, 0);
		animations[2].setDuration(500);
		animations[3] = new TranslateAnimation(0, this.getRight(), 0, 0);
		animations[3].setDuration(500);
	}

	/**
	 * 创建这个组件
	 */
	public void createImages()
	{
		// Uses localImages when it is non-null and otherwise localBitmaps, which must then be
		// non-null; each entry becomes one child in array order, so child index equals array
		// index.
		imageType = isImageView;
		if (localImages == null)
		{
			for (int i = 0; i < localBitmaps.length; i++)
			{
				this.addView(addImageView(localBitmaps[i]));
			}
		}
		else
		{
			for (int i = 0; i < localImages.length; i++)
			{
				this.addView(addImageView(localImages[i]));
			}
		}
	}

	/**
	 * Same as createImages, but the children are InlayImageViews, so later loads take the
	 * download-with-progress path.
	 */
	public void createInlayImages()
	{
		imageType = isInlayImageView;
		if (localImages == null)
		{
			for (int i = 0; i < localBitmaps.length; i++)
			{
				this.addView(addInlayImageView(localBitmaps[i]));
			}
		}
		else
		{
			for (int i = 0; i < localImages.length; i++)
			{
				this.addView(addInlayImageView(localImages[i]));
			}
		}
	}

	/**
	 * 创建ImageView
	 */
	private View addImageView(int rid)
	{
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(rid);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}

	private View addImageView(Bitmap bitmap)
	{
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}

	/**
	 * 创建InlayImageView
	 */
	private View addInlayImageView(int resid)
	{
		// The resource must be a bitmap drawable for this cast. The default display size, not this
		// view's size, becomes the viewport the image is fitted to.
		Bitmap mbitmap = ((BitmapDrawable) getResources().getDrawable(resid)).getBitmap();
		InlayImageView imageView = new InlayImageView(context);
		if (mbitmap != null)
		{
			WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			imageView.setScreenSize(display.getWidth(), display.getHeight(), mbitmap);
		}
		return imageView;
	}

	private View addInlayImageView(Bitmap bitmap)
	{
		// With a null bitmap the view gets no matrix, so its touch methods do nothing until
		// setScreenSize is called.
		InlayImageView imageView = new InlayImageView(context);
		if (bitmap != null)
		{
			WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			imageView.setScreenSize(display.getWidth(), display.getHeight(), bitmap);
		}
		return imageView;
	}

	/**
	 * Jumps straight to a page and loads it without checking isLoad or the drawables cache.
	 */
	public void setShowImage(int tag)
	{
		setDisplayedChild(tag);
		replaceImage(tag);
	}

	/**
	 * 第一次加载，和翻页后加载
	 * 
	 * @param tag
	 */
	private void replaceImage(int tag)
	{
		// count is set before the load so the async callback files its result under this page.
		count = tag;
		isLoad = false;
		if (urlStrings != null)
		{
			// The current child is cast to match imageType, so the children must have been built
			// by the matching create method.
			if (imageType.equalsIgnoreCase(isImageView))
				setViewImage(context, (ImageView) this.getCurrentView(), urlStrings[tag]);
			else if (imageType.equalsIgnoreCase(isInlayImageView))
				setTextViewImage(context, urlStrings[tag], (InlayImageView) this.getCurrentView());
		}
		else
		{
			// Without URLs the bitmap is applied at once and cached under count, with no
			// background work.
			if (imageType.equalsIgnoreCase(isImageView))
			{
				((ImageView) this.getCurrentView()).setImageBitmap(webBitmaps[tag]);
				drawables.put(count, ((ImageView) this.getCurrentView()).getDrawable());
			}
			else if (imageType.equalsIgnoreCase(isInlayImageView))
			{
				WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				((InlayImageView) this.getCurrentView()).setScreenSize(display.getWidth(), display.getHeight(), webBitmaps[tag]);
				drawables.put(count, ((InlayImageView) this.getCurrentView()).getDrawable());
			}
		}
	}

	/**
	 * 用新的Context重新设置当前图片，并替换Context
	 * 
	 * @param newContext
	 */
	public void setNewContext(Context newContext)
	{
		// Re-fits the current InlayImageView to the display size from newContext using its cached
		// bitmap, then keeps newContext for later loads and toasts; the current child must be an
		// InlayImageView.
		WindowManager wm = (WindowManager) newContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		InlayImageView inlayImageView = ((InlayImageView) this.getCurrentView());
		int tag = getCurrentTag(inlayImageView);
		Drawable drawable = drawables.get(tag);
		if (drawable != null)
		{
			Bitmap bm = ((BitmapDrawable) drawables.get(tag)).getBitmap();
			inlayImageView.setScreenSize(display.getWidth(), display.getHeight(), bm);
		}
		this.context = newContext;
	}

	/**
	 * 获取View在子控件中的序号
	 */
	private int getCurrentTag(View view)
	{
		// Linear search by equals; a view that is not a child maps to index 0.
		int tag = 0;
		for (int i = 0; i < this.getChildCount(); i++)
		{
			if (view.equals(this.getChildAt(i)))
			{
				tag = i;
				break;
			}
		}
		return tag;
	}

	/**
	 * 重置Image
	 */
	private void resetImage()
	{
		// When flipping to an already-loaded InlayImageView page, re-fitting its cached bitmap
		// drops any earlier zoom or pan. Plain ImageView pages are left as they are.
		View child = this.getCurrentView();
		if (child instanceof InlayImageView)
		{
			InlayImageView inlayImageView = (InlayImageView) child;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int tag = getCurrentTag(inlayImageView);
			Drawable drawable = drawables.get(tag);
			if (drawable != null)
			{
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				inlayImageView.setScreenSize(display.getWidth(), display.getHeight(), bm);
			}
		}
	}

	/**
	 * ImageView异步加载
	 * 
	 * @param context
	 * @param v
	 * @param url
	 */
	public void setViewImage(Context context, final ImageView v, String url)
	{
		// Images are cached in the directory AppContext returns. The callback stores the drawable
		// under count as it is when the callback runs.
		File file = AppContext.getImageCachePath(context);
		imageLoader.loadDrawable(context, url, file, new AsyImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				// A drawable with no positive intrinsic width is not shown, and the page keeps its
				// initial image.
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0)
				{
					v.setImageDrawable(imageDrawable);
					drawables.put(count, imageDrawable);
				}
				// A failed load ends too, so later flings load again.
				isLoad = true;
			}
		});
	}

	/**
	 * The loader's executor exists only after setTextViewImage has run at least once.
	 */
	public void shutdownThread()
	{
		inlayAsyTextImageLoader.shutdownThread();
	}

	/**
	 * InlayImageView异步加载
	 * 
	 * @param context
	 * @param url
	 * @param inlayImageView
	 */
	public void setTextViewImage(Context context, String url, InlayImageView inlayImageView)
	{
		// init swaps in a new pool and target view, and createThread then queues one download.
		inlayAsyTextImageLoader.init(context, url, inlayImageView);
		inlayAsyTextImageLoader.createThread();
	}

	private void toastMessage(String mes)
	{
		Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
	}

	/**
	 * GestureDetector returns this value for ACTION_DOWN, and onTouchEvent passes it on; true
	 * keeps the move and up events coming, and without them onFling never fires.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		// 必须返回true
		return true;
	}

	/**
	 * 多点触摸 滑动 缩放
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only InlayImageView pages get pan and zoom handling; on other pages every event goes
		// straight to the gesture detector.
		boolean touchEvent = true;
		if (this.getCurrentView() instanceof InlayImageView)
		{
			InlayImageView inlayImageView = (InlayImageView) this.getCurrentView();
			switch (event.getAction())
			{
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// inlayImageView.init saves the current matrix and the finger position, which drag
				// measures its offset from.
				mStartX = event.getRawX();
				// 调用转换矩阵
				inlayImageView.init(event);
				break;
			// 第二点按下，进入缩放
			case MotionEvent.ACTION_POINTER_2_DOWN:
				// A second finger switches to ZOOM, and getOldDist records the starting finger
				// spacing and matrix that zoom scales from.
				mode = ZOOM;
				inlayImageView.getOldDist(event);
				break;
			// 记录移动位置
			case MotionEvent.ACTION_MOVE:
				// A one-finger move sets DRAG; with two fingers the mode stays as it is, which is
				// ZOOM after a second finger came down.
				switch (event.getPointerCount())
				{
				case 1:
					mode = DRAG;
					break;
				}

				// 平移
				if (mode == DRAG)
				{
					// val = start − current, so positive means the finger moved left. For example,
					// down at 400 and now at 300 gives 100; if the image's right edge is already
					// inside the screen, the event goes to the detector so a fling can flip.
					float val = calculate(mStartX, event.getRawX());
					// 下一张趋势
					if (inlayImageView.getNext() && val > 0)
						return gestureDetector.onTouchEvent(event);
					// 上一张趋势
					else if (inlayImageView.getBack() && val < 0)
					{
						return gestureDetector.onTouchEvent(event);
					}
					else
					{
						// Otherwise the image pans and mapState is refreshed, and the event is not
						// given to the detector, so no page flip can start mid-pan.
						inlayImageView.drag(event);
						inlayImageView.setView();
						return touchEvent;
					}

				}
				else if (mode == ZOOM)
				{
					inlayImageView.zoom(event);
					inlayImageView.setView();
					// Returning before the detector call keeps a pinch from being read as a fling.
					return false;
				}
				break;
			// 松开另一点
			// 在这里设置回弹
			case MotionEvent.ACTION_POINTER_1_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				// Snaps the image back inside the screen; setView then updates mapState so the
				// next drag condition sees the snapped bounds.
				inlayImageView.up(mode);
				inlayImageView.setView();
				// A drag with the finger left down goes on from here, keeping the zoom.
				inlayImageView.init(event);
				break;
			// 松开屏幕,设置回弹
			case MotionEvent.ACTION_UP:
				inlayImageView.up(mode);
				inlayImageView.setView();
				break;
			}
		}
		// Every path that did not return above reaches the detector, including the ACTION_DOWN
		// that onDown must accept.
		touchEvent = gestureDetector.onTouchEvent(event);
		return touchEvent;
	}

	/*
	 * 计算滑动路线
	 */
	private float calculate(float start, float end)
	{
		return start - end;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// length comes from whichever source arrays are non-null; urlStrings is checked last, so
		// it wins. Any non-null array with one or fewer entries ends the fling with false.
		boolean isOnFling = false;
		int length = 0;
		// This local shadows the field; it is the index of the shown child before any flip.
		int count = getCurrentTag(getCurrentView());
		if (localBitmaps != null)
			if (localBitmaps.length > 1)
				length = localBitmaps.length;
			else
				return isOnFling;
		if (localImages != null)
			if (localImages.length > 1)
				length = localImages.length;
			else
				return isOnFling;
		if (webBitmaps != null)
			if (webBitmaps.length > 1)
				length = webBitmaps.length;
			else
				return isOnFling;
		if (urlStrings != null)
			if (urlStrings.length > 1)
				length = urlStrings.length;
			else
				return isOnFling;
		// 最后一张不再向后翻
		if (count != length - 1)
		{
			// 向左手势
			if (e1.getX() - e2.getX() > FLIPPER_DISTANCE)
			{
				this.setInAnimation(animations[0]);
				this.setOutAnimation(animations[1]);
				showNext();
				// A new load starts only when none is running and the page has no cached image;
				// otherwise resetImage re-fits what is cached, and a page with nothing cached is
				// left as it is.
				if (isLoad && drawables.get(this.getDisplayedChild()) == null)
					replaceImage(this.getDisplayedChild());
				else
					resetImage();
				// 接口
				if (listener != null)
				{
					listener.gestureLeft();
				}
				isOnFling = true;
			}
		}
		// Uses the pre-flip index; e1−e2 cannot be both above 70 and below −70, so at most one
		// branch flips.
		if (count != 0)
		{
			// 向右手势
			if (e1.getX() - e2.getX() < -FLIPPER_DISTANCE)
			{
				this.setInAnimation(animations[2]);
				this.setOutAnimation(animations[3]);
				showPrevious();
				if (isLoad && drawables.get(this.getDisplayedChild()) == null)
					replaceImage(this.getDisplayedChild());
				else
					resetImage();
				// 接口
				if (listener != null)
				{
					listener.gestureRight();
				}
				isOnFling = true;
			}
		}
		return isOnFling;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// A tap with no fling is reported to the listener.
		if (listener != null)
		{
			listener.imageViewOnclick();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false hands the event on to this view's own onTouchEvent.
		return false;
	}

	public void setGestureListener(GestureLoadImageGestureListener listener)
	{
		this.listener = listener;
	}

	public interface GestureLoadImageGestureListener
	{
		public void imageViewOnclick();

		public void gestureLeft();

		public void gestureRight();
	}

	// 网络图片下载状态
	public class InlayAsyTextImageLoader
	{
		/**
		 * Downloads one URL on a pool thread into the image cache and posts numbered codes to the
		 * handler: 8 shows progress, 0 sets the maximum, 1 reports bytes so far, 2 finishes, 7
		 * reports failure, and -1 an unknown error.
		 */
		private String TAG = "InlayAsyTextImageLoader";
		private ThreadPoolExecutor executor;
		private BlockingQueue<Runnable> queue;

		/**
		 * Written by the worker thread and read by the handler when codes 0 and 1 arrive.
		 */
		private int fileSize;
		private int downFileSize = 0;
		private Drawable drawable;
		private InlayImageView inlayImageView;
		private String url;
		private Context inlayContext;

		/**
		 * Replaces the target view and URL used by the next task and by later handler messages.
		 */
		public void init(Context context, String url, InlayImageView imageView)
		{
			this.inlayContext = context;
			this.inlayImageView = imageView;
			this.url = url;
			// The earlier page's pool is shut down; a download it is running still finishes.
			if (executor != null)
				executor.shutdown();
			queue = new LinkedBlockingQueue<Runnable>();
			// queue：保存线程池中还没有执行的任务存放入队列
			executor = new ThreadPoolExecutor(5, 50, 50, TimeUnit.SECONDS, queue);
			// 参数依次为：corePoolSize：线程池中线程的数量，maxPoolSize：最大线程数，keepAliveTime：超时时间，unit：时间单位，queue：任务队列
		}

		public void shutdownThread()
		{
			executor.shutdown();
		}

		/**
		 * The task reads the url field when it runs; I/O and protocol errors end as failure code
		 * 7.
		 */
		public void createThread()
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					try
					{
						fileLoad(url);
					}
					catch (ClientProtocolException e)
					{
						e.printStackTrace();
						sendMsg(7);
						Log.v(TAG, "Client异常");
					}
					catch (IOException e)
					{
						e.printStackTrace();
						sendMsg(7);
						Log.v(TAG, "IO异常");
					}
				}
			});
		}

		// 文件下载功能 默认为http请求，返回完整的url时
		private void fileLoad(String urlstr) throws IOException
		{
			// 读取图片的存储目录
			File file = AppContext.getImageCacheFile(context, urlstr);
			// A cached file that decodes is shown at once with code 2; one that does not decode is
			// deleted and downloaded again.
			if (file.exists())
			{
				drawable = Drawable.createFromPath(file.toString());
				if (drawable != null)
				{
					sendMsg(2);
					return;
				}
				else
				{
					file.delete();
				}
			}
			// 本地图片是否存在
			if (!file.exists() && !file.isDirectory())
			{
				// 设置下载进度条显示
				sendMsg(8);
				downFileSize = 0;
				URL url = new URL(urlstr);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				fileSize = conn.getContentLength(); // 根据响应获取文件大小
				// getContentLength returns -1 when the length is unknown; the progress maximum
				// needs a positive size, so the download fails instead.
				if (fileSize <= 0)
				{
					sendMsg(7);
					throw new IOException("无法获取文件大小");
				}
				if (is == null)
				{
					sendMsg(7);
					throw new RuntimeException("数据为null");
				}
				FileOutputStream fos = new FileOutputStream(file);
				// 将图片缓存到本地
				byte[] buf = new byte[1024];
				int numread;
				// 传递最大进度
				sendMsg(0);
				while (true)
				{
					numread = is.read(buf);
					// End of stream closes both streams; if closing fails, the partial file is
					// deleted and failure is reported.
					if (numread == -1)
					{
						try
						{
							fos.close();
							is.close();
							break;
						}
						catch (Exception ex)
						{
							file.delete();
							Log.e(TAG, "error: " + ex.getMessage(), ex);
							sendMsg(7);
							break;
						}
					}
					fos.write(buf, 0, numread);
					downFileSize += numread;
					sendMsg(1);
				}
			}
			// Reached after a download; a null decode result is handled by the else branch of code
			// 2.
			drawable = Drawable.createFromPath(file.toString());
			sendMsg(2);
		}

		/**
		 * Handler() binds to the looper of the thread that builds this loader, which is the thread
		 * constructing GestureLoadImage, so handleMessage updates views on that thread.
		 */
		private Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (Thread.currentThread().isInterrupted())
					;
				else
				{
					switch (msg.what)
					{
					case 0:
						inlayImageView.setmMaxProgress(fileSize);
						break;
					case 1:
						inlayImageView.drawProgress(downFileSize);
						break;
					// Hides the overlay, fits the bitmap to the display, caches it under the outer
					// count and ends the load.
					case 2:
						inlayImageView.setProgressVisible(false);
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						if (bitmapDrawable != null)
						{
							Bitmap bitmap = bitmapDrawable.getBitmap();
							inlayImageView.setScreenSize(display.getWidth(), display.getHeight(), bitmap);
							drawables.put(count, drawable);
							isLoad = true;
						}
						else
						{
							// A file that does not decode still ends the load, so later flings load again.
							isLoad = true;
							return;
						}
						break;
					case 8:
						inlayImageView.setProgressVisible(true);
						break;
					case 7:
						inlayImageView.drawFailText();
						inlayImageView.setProgressVisible(false);
						isLoad = true;
						break;
					case -1:
						toastMessage("未知错误");
						inlayImageView.setProgressVisible(false);
						isLoad = true;
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Posting through the handler moves every view update off the download thread.
		 */
		private void sendMsg(int flag)
		{
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}

		/**
		 * Deletes the cache file for the current URL when it is shorter than the last
		 * Content-Length; for example 1500 bytes against 2048 deletes it. A null or empty url does
		 * nothing.
		 */
		public void deleteIncomplete()
		{
			if (url == null || url.equals(""))
			{
				return;
			}
			File file = AppContext.getImageCacheFile(context, url);
			if (file.length() < fileSize)
			{
				file.delete();
			}
		}
	}

	// 网络图片显示的缩放，移动和回弹类(原生)
	public class InlayImageView extends ImageView
	{

		/**
		 * Shows one bitmap through an image matrix that setScreenSize fits and centers. setView
		 * copies the matrix into mapState; init and getOldDist record the start of a gesture; drag
		 * and zoom rebuild mMatrix from mSavedMatrix; up snaps it back.
		 */
		public static final String TAG = "多点触摸的图片组件";

		float initScale = 0;
		float mScale = 0; // 缩放值
		float scale = 0; // 缩放值
		float initWidth = 0; // 初始宽度
		float initHeight = 0; // 初始高度
		float initLeft = 0; // 初始左端
		float initRight = 0; // 初始右端
		float initTop = 0; // 初始上端
		float initBottom = 0; // 初始底端

		/**
		 * The fitted, centered state that up and setInit return to.
		 */
		private Matrix initMatrix;
		/**
		 * On-screen left, top, right and bottom of the image in view pixels, as of the last
		 * setView.
		 */
		private ImageState mapState = new ImageState(); // 监听各位置
		private float[] values = new float[9]; // 接受矩阵values
		private PointF mStart = new PointF();
		private float bitMapWidth = 0;
		private float bitMapHeight = 0;
		private int maxEnlargeScale = 3;
		/**
		 * "small" or "enlarge" from the last zoom; up resets to the initial fit only after a
		 * "small" zoom.
		 */
		private String zoomMode = null;
		private float oldDist = 0;
		private boolean mMark = false;
		private Context mContext;
		private Bitmap mBitmap = null;
		private Matrix mMatrix; // 矩阵，用来平移和缩放
		private Matrix mSavedMatrix; // 用来记录操作前 matrix
		private boolean mIsZoom = false;

		/**
		 * Bottom margin in pixels kept by up's bottom snap.
		 */
		private float modifyValue = 50.0f;

		private float mStartX = 0;
		private float mStartY = 0;

		private int mMaxProgress = 0;
		private int mProgress = 0;
		private Paint mPaint;
		private boolean isVisible = false;
		private String text = "正在加载";

		private GestureDetector gd; // 手势监听器

		private int dWidth; // 屏幕宽
		private int dHeight; // 屏幕高
		private float bWidth; // 图片源宽
		private float bHeight; // 图片源高

		// 缩放状态量
		private final int NONE = 0;
		private final int DRAG = 1;
		private final int ZOOM = 2;

		// Remember some things for zooming
		int mode = NONE;

		public int getmMaxProgress()
		{
			return mMaxProgress;
		}

		public void setmMaxProgress(int mMaxProgress)
		{
			this.mMaxProgress = mMaxProgress;
		}

		public InlayImageView(Context context)
		{
			super(context);
			this.setScaleType(ScaleType.MATRIX);
			mContext = context;
		}

		private void init()
		{
			if (mPaint == null)
				mPaint = new Paint();
		}

		/**
		 * Integer division by 1024, so 51200 of 204800 bytes shows "50K/200K" and 1500 bytes shows
		 * "1K".
		 */
		public void drawProgress(int progress)
		{
			this.mProgress = progress;
			text = "" + mProgress / 1024 + "K/" + mMaxProgress / 1024 + "K";
			invalidate();
		}

		public void drawFailText(String failtext)
		{
			this.text = failtext;
			invalidate();
		}

		public void drawFailText()
		{
			this.text = "加载失败";
			invalidate();
		}

		/**
		 * The overlay spans 30–70% of the width and 35–50% of the height. isVisible only becomes
		 * true through setProgressVisible, which creates mPaint first, so mPaint is set whenever
		 * it is used here.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.save();
			if (isVisible == true)
			{
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAlpha(60);
				mPaint.setAntiAlias(true);
				RectF rec = new RectF(this.getRight() * 0.3f, this.getBottom() * 0.35f, this.getRight() * 0.7f, this.getBottom() * 0.50f);
				canvas.drawRoundRect(rec, 10, 15, mPaint);
				mPaint.setColor(Color.WHITE);
				mPaint.setTextSize(20);
				canvas.drawText(text, this.getWidth() * 0.42f, this.getHeight() * 0.43f, mPaint);
			}
			// 恢复画布
			canvas.restore();
		}

		public void setProgressVisible(boolean visible)
		{
			isVisible = visible;
			init();
			invalidate();
		}

		/*
		 * 获取Matrix 计算两手指之间的初始距离 在 多点触摸 中监听 oldDist > 10f。记录旧矩阵数据
		 */
		public float getOldDist(MotionEvent event)
		{
			// Spacing of 10 px or less leaves mSavedMatrix unchanged.
			oldDist = spacing(event);
			if (oldDist > 10f && mMatrix != null)
			{
				mSavedMatrix.set(mMatrix);
			}
			return oldDist;
		}

		/**
		 * Saves the current matrix and the point drag measures from; it does nothing before
		 * setScreenSize has built the matrices.
		 */
		public void init(MotionEvent event)
		{
			if (mMatrix != null)
			{
				mSavedMatrix.set(mMatrix);
				// When the first of two fingers goes up, the second one stays down.
				int index = event.getAction() == MotionEvent.ACTION_POINTER_1_UP ? 1 : 0;
				mStart.set(event.getX(index), event.getY(index));
			}
		}

		/**
		 * True when the image's right edge is inside the screen with the image vertically within
		 * it, or when its left edge is at least 2 px off-screen and its right edge is inside. For
		 * example, with dWidth 480, bounds −100..470 qualify, so a further left swipe can flip.
		 */
		public boolean getNext()
		{
			return (mapState.right < dWidth && mapState.top >= 0 && mapState.bottom <= dHeight) || (mapState.right <= dWidth && mapState.left <= -2);

		}

		/**
		 * Mirror of getNext for the left edge, which allows a previous-page fling.
		 */
		public boolean getBack()
		{
			return (mapState.left > 0 && mapState.top >= 0 && mapState.bottom <= dHeight) || (mapState.left >= 0 && mapState.right >= dWidth);
		}

		/**
		 * 主要功能入口。 设置最大，最小的缩放等级 设置图片初始居中状态等
		 * 
		 * @param width
		 * @param height
		 * @param bitmap
		 */
		public void setScreenSize(int width, int height, Bitmap bitmap)
		{
			mBitmap = bitmap;
			super.setImageBitmap(mBitmap);
			this.dWidth = width;
			this.dHeight = height;
			this.bWidth = mBitmap.getWidth();
			this.bHeight = mBitmap.getHeight();

			// 初始化缩放量
			this.mScale = ((dWidth / bWidth) <= (dHeight / bHeight) ? (dWidth / bWidth) : (dHeight / bHeight));
			// scale and initScale are capped at 1, but the matrix uses the uncapped mScale, so a
			// bitmap smaller than the screen is enlarged to fit.
			this.scale = mScale < 1f ? mScale : 1.0f;
			this.initScale = scale;

			mMatrix = new Matrix();
			initMatrix = new Matrix();
			mSavedMatrix = new Matrix();
			// 初始化宽度和高度
			this.initWidth = bWidth * mScale;
			this.initHeight = bHeight * mScale;
			// 图片默认居中
			mMatrix.postTranslate((dWidth - initWidth) / 2, (dHeight - initHeight) / 2);
			// 设定缩放量
			mMatrix.preScale(mScale, mScale);
			initMatrix.set(mMatrix);
			mSavedMatrix.set(mMatrix);

			this.setView();
		}

		public void setView()
		{
			// bWidth and bHeight become the displayed size. MSCALE_X serves for both because every
			// scale applied here is uniform, and the translation values give the image's top-left
			// corner.
			if (mMatrix != null)
			{
				// 给Image添加矩阵变换
				setImageMatrix(mMatrix);
				// 获得当前的矩阵
				getImageMatrix().getValues(values);
				// 获得当前Drawable
				Rect rect = getDrawable().getBounds();
				// 显示尺寸 = 原始尺寸 * 缩放比例
				bWidth = rect.width() * values[Matrix.MSCALE_X];
				bHeight = rect.height() * values[Matrix.MSCALE_X];
				mapState.left = values[Matrix.MTRANS_X];
				mapState.top = values[Matrix.MTRANS_Y];
				mapState.right = mapState.left + bWidth;
				mapState.bottom = mapState.top + bHeight;
			}
		}

		/**
		 * 放缩事件
		 * 
		 * @param event
		 */
		public void zoom(MotionEvent event)
		{
			// Spacing of 10 px or less is ignored. Scaling is relative to the saved matrix about
			// the screen center, so oldDist 200 and newDist 300 give 1.5 times the state at the
			// second finger's touch.
			float newDist = spacing(event);
			if (newDist > 10f)
			{
				mMatrix.set(mSavedMatrix);
				scale = newDist / oldDist;
				if (scale < 1)
				{
					zoomMode = "small";
					mMatrix.postScale(scale, scale, dWidth / 2, dHeight / 2);
				}
				else
				{
					zoomMode = "enlarge";
					mMatrix.postScale(scale, scale, dWidth / 2, dHeight / 2);
				}
			}
		}

		/**
		 * 拖动事件
		 * 
		 * @param event
		 */
		public void drag(MotionEvent event)
		{
			if (mSavedMatrix != null)
			{
				// As with zoom, the offset is measured from the ACTION_DOWN point (or where a pinch
				// lost a finger) against the saved matrix, not accumulated per move.
				mMatrix.set(mSavedMatrix);
			}
			if (mMatrix != null)
			{
				// mapState holds the bounds from the last setView. If the image meets or overflows
				// an edge on both axes it pans freely; if it sits vertically inside the screen it
				// pans horizontally only, and only when it meets or overflows a side; otherwise it
				// pans vertically only.
				if ((mapState.left <= 0 || mapState.right >= dWidth) && (mapState.top <= 0 || mapState.bottom >= dHeight))
				{
					mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
				}
				else if (mapState.top > 0 && mapState.bottom < dHeight)
				{
					if (mapState.left <= 0 || mapState.right >= dWidth)
					{
						mMatrix.postTranslate(event.getX() - mStart.x, 0);
					}
				}
				else
				{
					mMatrix.postTranslate(0, event.getY() - mStart.y);
				}
			}
		}

		/**
		 * 弹回事件
		 * 
		 * @param mode
		 */
		public void up(int mode)
		{
			// Every check reads the mapState from before this call. For example, bounds 40..900
			// with dWidth 480 shift by −40 so the left edge sits at 0. An image no wider than the
			// screen returns to the initial fit instead.
			if (initMatrix == null || mMatrix == null)
			{
				return;
			}
			if (mapState.left >= 0 && mapState.right >= dWidth)
			{
				// 初始
				if (bWidth > dWidth)
				{
					// 弹回
					float left = 0 - mapState.left;
					mMatrix.postTranslate(left, 0);
				}
				else
				{
					mMatrix.set(initMatrix);
				}
			}
			if (mapState.right <= dWidth && mapState.left <= 0)
			{
				// 初始
				if (bWidth > dWidth)
				{
					// 弹回
					float right = dWidth - mapState.right;
					mMatrix.postTranslate(right, 0);
				}
				else
				{
					mMatrix.set(initMatrix);
				}
			}
			if (mapState.top >= 0 && mapState.bottom >= dHeight)
			{
				// 初始
				{
					// 弹回
					float top = 0 - mapState.top;
					mMatrix.postTranslate(0, top);
				}
			}
			// For example, with dHeight 800, top −200 and bottom 600: 650 ≤ 800, so the image
			// moves down by 150, leaving the bottom at 750, 50 px above the screen edge.
			if ((mapState.bottom + modifyValue) <= dHeight && mapState.top <= 0)
			{
				// 初始
				{
					// 弹回
					float bottom = dHeight - mapState.bottom - modifyValue;
					mMatrix.postTranslate(0, bottom);
				}
			}
			if (mode == ZOOM)
			{
				// After a pinch, mapState is refreshed; shrinking below the initial size on both
				// axes restores the initial fit.
				setView();
				if (bWidth < initWidth && bHeight < initHeight)
				{
					mMatrix.set(initMatrix);
				}
				if (((mapState.left >= initLeft) || (mapState.right <= initRight)) && ((mapState.top >= initTop) || (mapState.bottom <= initBottom)) && "small".equals(zoomMode))
				{
					mMatrix.set(initMatrix);
				}
			}
		}

		/**
		 * 恢复初始矩阵
		 */
		public void setInit()
		{
			// mMatrix and initMatrix exist only after setScreenSize has run.
			mMatrix.set(initMatrix);
			this.setView();
		}

		/**
		 * 计算两指间距离
		 * 
		 * @param event
		 * @return
		 */
		private float spacing(MotionEvent event)
		{
			// Reads pointers 0 and 1, so it needs an event with at least two pointers.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		/*
		 * 计算滑动路线
		 */
		private float calculate(float start, float end)
		{
			return start - end;
		}

		private class ImageState
		{
			private float top;
			private float bottom;

			private float left;
			private float right;

		}

	}

}
