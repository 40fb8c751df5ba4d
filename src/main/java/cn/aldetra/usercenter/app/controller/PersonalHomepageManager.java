/*
 * Drives the personal homepage screen: it starts background loads for the profile detail and the
 * photo album, and turns their callbacks into messages for a Handler, so the view holder is
 * updated on the handler's thread. The profile callback stores the parsed entity in detial and
 * queues INIT_DETAIL, then SHOW_RIGHT_EDIT_BTN; these fill the header, signature and detail fields
 * and then notify the registered DataLoadCompleteListener. The album callback queues the album
 * state and then a refresh of the header background. Photo view, add, delete and upload actions
 * share the view field, which holds the album item last acted on. Two flags stop a second
 * long-press menu while a delete runs, and a second add dialog while an upload runs.
 */
package cn.aldetra.usercenter.app.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.AsyImageLoader;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.component.CustomShowDialog;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.PhoneBookDetial;
import cn.aldetra.usercenter.app.entity.PhotosURLEntity;
import cn.aldetra.usercenter.app.os.AsyCommonEntityLoader;
import cn.aldetra.usercenter.app.os.AsyPhotoDelLoader;
import cn.aldetra.usercenter.app.os.AsyPhotoPostLoader;
import cn.aldetra.usercenter.app.os.AsyPhotosLoader;
import cn.aldetra.usercenter.app.ui.EditImageActivity;
import cn.aldetra.usercenter.app.ui.EditUserInfoActivity;
import cn.aldetra.usercenter.app.ui.PersonalHomepageActivity;
import cn.aldetra.usercenter.app.ui.ViewImageActivity;
import cn.aldetra.utilpackage.ImageTakerManager;
import cn.aldetra.utilpackage.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 个人主页业务控制manager
 */
public class PersonalHomepageManager {
    private Activity mActivity;      //activity实例
    private PhoneBookDetial detial;      //个人信息实体
    private PersonalHomepageActivity.PersonalHomeViewHolder holder;      //界面holder
    /**
     * Notified through the SHOW_RIGHT_EDIT_BTN message once the profile has been applied; it may
     * stay null, which the handler checks.
     */
    private DataLoadCompleteListener listener;      //数据加载线程完成侦听
    /**
     * When true, the album shown after loading gets an extra add tile, via
     * PHOTOS_STATUS_ISMANAGER.
     */
    private boolean isManager;                    //是否管理模式
    /**
     * Only read and written through its accessors in this class.
     */
    private boolean isPhotopost;             //是否是图片传播页面
    private AsyCommonEntityLoader entityLoader;  //个人信息详细实体加载线程
    private AsyPhotosLoader photosLoader;  //相册加载线程
    private LoadDataAsync loadDataAsync;  //数据加载线程
    private AsyImageLoader imageLoader;   //头像加载类
    /**
     * Album item last clicked, long-pressed or used to add; clickPhotoItem, photoDelete and
     * postPhoto all read it, so each must follow the call that set it.
     */
    private View view;           //当前操作的图片view
    /**
     * Child indexes of personal_detail_photosvp.
     */
    private final int LOADING = 0; //加载
    private final int PHOTO_ALBUM = 1; //相册
    private final int NO_PHOTOS = 2;  //无图片
    /**
     * Shares the value 1 with PHOTO_ALBUM but indexes a different flipper, personal_detail_datavp.
     */
    private final int DATA = 1;    //有数据
    /**
     * Message codes for the handler; they only need to differ from each other, not from the child
     * indexes above.
     */
    private final int SHOW_BIGPIC = 5;    //显示大图
    private final int PHOTOS_STATUS = 6;  //相册状态
    private final int SHOW_DATA = 7;      //显示数据
    private final int INIT_DETAIL = 8;    //初始化个人信息详细
    private final int PHOTOS_STATUS_ISMANAGER = 9;  //相册状态，当时是管理页
    private final int SHOW_RIGHT_EDIT_BTN = 10;  //显示编辑按钮
    /**
     * Both flags are set in the loader listeners' doInBackground and cleared in their postExecute.
     */
    private boolean isMyPhotoPost = false;  //获取我是否正在上传图片
    private boolean isPhotoDelete = false;  //获取图片是否正在删除

    /**
     * SHOW_BIGPIC is only queued here; the header background is drawn when the handler later
     * processes it, not inside the constructor.
     */
    public PersonalHomepageManager(Activity activity,
                                   PersonalHomepageActivity.PersonalHomeViewHolder holder) {
        this.mActivity = activity;
        this.holder = holder;
        imageLoader = new AsyImageLoader();
        sendMessage(SHOW_BIGPIC);
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs this
     * manager; all view updates pass through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATA:
                    // Switches the detail area from its loading child to the data child.
                    holder.personal_detail_datavp.setDisplayedChild(DATA);
                    break;
                case PHOTOS_STATUS:
                    photosStatus();
                    break;
                // Reads detial, which is only set before this message is queued from
                // entityListener after a successful parse.
                case INIT_DETAIL:
                    initDetailHeader();
                    initDetailSign();
                    initDetailData();
                    break;
                case PHOTOS_STATUS_ISMANAGER:
                    // Shows the album child even when it is empty; in manager mode an add tile is
                    // then appended.
                    holder.personal_detail_photosvp.setDisplayedChild(PHOTO_ALBUM);
                    if (isManager) {
                        holder.personal_detail_photoalbum.createAddView();
                    }
                    break;
                case SHOW_BIGPIC:
                    showHeaderBg(); //显示头像背景图
                    break;
                case SHOW_RIGHT_EDIT_BTN:  //显示编辑个人详细按钮
                    if (listener != null)
                        listener.dataComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Messages are queued rather than run inline, so several calls in a row run in the order sent,
     * one after another on the handler's thread.
     */
    private void sendMessage(int msgWhat) {
        Message msg = new Message();
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        this.isManager = manager;
    }

    public boolean isPhotopost() {
        return isPhotopost;
    }

    public void setPhotopost(boolean photopost) {
        this.isPhotopost = photopost;
    }

    /**
     * 加载相册数据
     */
    public void initPhotoAlbumData(String url) {
        loadPhotoAlbumFromNet(url);
    }

    /**
     * 加载个人信息详细数据
     */
    public void initDetailsData(String url) {
        loadDetailsFromNet(url);
    }

    /**
     * 从网络加载个人信息数据
     */
    public void loadDetailsFromNet(String url) {
        // Passes false, so LoadDataAsync is told not to show its progress bar for this load.
        getNetDetailsData(false, url);
    }

    /**
     * 从网络加载相册并把数据显示到相册
     */
    public void loadPhotoAlbumFromNet(String url) {
        getNetPhotosData(url);
    }

    /**
     * 从网络获取个人相册数据
     */
    private void getNetPhotosData(String url) {
        // A new loader each call; the field keeps the latest one, whose length photosStatus and
        // showHeaderBg read.
        photosLoader = new AsyPhotosLoader(mActivity, holder.personal_detail_photoalbum);
        photosLoader.setPhotosLinstener(photosListener);
        photosLoader.execute(url);
    }

    /**
     * 从网络获取个人详细信息数据
     */
    private void getNetDetailsData(boolean showProgressBar, String url) {
        // The anonymous TypeToken subclass captures PhoneBookDetial as a Type for the generic
        // entity loader.
        Type type = new TypeToken<PhoneBookDetial>() {
        }.getType();
        entityLoader = new AsyCommonEntityLoader(mActivity, type, url);
        entityLoader.setListener(entityListener);
        // The entity loader does not run by itself; it is handed to LoadDataAsync, which executes
        // it.
        loadDataAsync = new LoadDataAsync(mActivity);
        loadDataAsync.setLoadData(entityLoader);
        loadDataAsync.setshowProgressBarOrNot(showProgressBar);
        loadDataAsync.execute();
    }

    public void loadDetailsFromLocalDB() {      //TODO 功能：从本地数据库获取个人详细信息
    }

    public void loadPhotoAlbumFromLocalDB() {   //TODO 功能：从本地数据库获取相册
    }


    /**
     * 初始化头像数据
     */
    private void initDetailHeader() {
        // Clears both avatar caches for this uid first, so the image is loaded again from
        // detial.getAvatar().
        imageLoader.deleteImageCache(detial.getUid());
        imageLoader.deleteImageDirCache(mActivity, detial.getUid());
        File dir = AppContext.getImageCachePath(mActivity);
        // avatarCallback sets the thumbnail and only then makes it clickable.
        imageLoader.loadDrawable(mActivity, detial.getAvatar(), dir, avatarCallback); //从网络获取头像
        holder.personal_detail_name.setText(detial.getRealname());
        holder.personal_detail_lastlogintime.setText(detial.getLastlogintime());
    }

    /**
     * 动画显示背景图片
     */
    private void showHeaderBg() {
        //随机显示相册中某张图片
        if (photosLoader.length == 0) {
            // With no photos, a bundled drawable stands in as the background.
            holder.personal_detail_header_imgbg.setImageResource(R.drawable.bean);
        } else {
            // The random index is taken from 0 to length - 1, so any photo may be picked. For
            // example, with length 5, Math.random() * 5 truncates to 0..4.
            long range = photosLoader.length;
            int key = (int) (Math.random() * range);
            // Falls back to index 0 when the shared EditImageEntity.list holds fewer items than
            // the loader reported; e.g. length 5, list size 3, key 4 becomes 0.
            if (EditImageEntity.list.size() <= key) {
                key = 0;
            }
            holder.personal_detail_header_imgbg.setImageBitmap(holder.personal_detail_photoalbum.getBitmaps()[key]);
        }

        // Fades the background in; the view is made visible when the animation starts, not before.
        Animation alphaAnimation = AnimationUtils.loadAnimation(mActivity,
                R.anim.fade_in);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                holder.personal_detail_header_imgbg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        holder.personal_detail_header_imgbg.startAnimation(alphaAnimation);
    }

    /**
     * 初始化个性签名数据
     */
    private void initDetailSign() {
        // An empty signature shows the noautograph string instead.
        if (!detial.getSign().equals(""))
            holder.personal_detail_sign.setText(detial.getSign());
        else
            holder.personal_detail_sign.setText(R.string.noautograph);
    }
    /**
     * 初始化个人信息数据
     */
    private void initDetailData() {
        holder.personal_detail_birthday.setText(getBirthdayTrans());
        holder.personal_detail_job.setText(detial.getPosition());
        holder.personal_detail_workplace.setText(detial.getCompany());
        holder.personal_detail_mobilenumber.setText(detial.getUsername());
        holder.personal_detail_email.setText(detial.getEmail());
        // Company address is set only when non-null; the other fields are set as returned.
        if (detial.getCompanyaddress() != null)
            holder.personal_detail_address.setText(detial.getCompanyaddress());
        // Queued after the fields are filled, so the data child appears already populated.
        sendMessage(SHOW_DATA);
    }

    /**
     * 转换生日格式
     */
    private String getBirthdayTrans() {
        String birMonthStr = detial.getBirthmonth();
        String birDayStr = detial.getBirthday();
        String birYearStr = detial.getBirthyear();

        // Single-digit months are zero-padded, and 0 means unknown; e.g. 3 becomes 03, 0 becomes
        // empty, 12 stays 12.
        if (Integer.valueOf(detial.getBirthmonth()) < 10) {
            birMonthStr = "0" + detial.getBirthmonth();
            if (Integer.valueOf(detial.getBirthmonth()) == 0) {
                birMonthStr = "";
            }
        }
        // Same rule for the day: 7 becomes 07, 0 becomes empty.
        if (Integer.valueOf(detial.getBirthday()) < 10) {
            birDayStr = "0" + detial.getBirthday();
            if (Integer.valueOf(detial.getBirthday()) == 0) {
                birDayStr = "";
            }
        }
        // Any year before 1900 counts as unknown.
        if (Integer.valueOf(detial.getBirthyear()) < 1900) {
            birYearStr = "";
        }
        String birStr = "";
        // A date comes back only when all three parts are known; e.g. 3, 7, 1985 gives 03/07/1985,
        // while day 0 gives an empty string.
        if (!birMonthStr.equals("") && !birDayStr.equals("") && !birYearStr.equals("")) {
            birStr = birMonthStr + "/" + birDayStr + "/" + birYearStr;
        }
        return birStr;
    }

    /**
     * 提示相册状态
     */
    private void photosStatus() {
        // Only reached outside manager mode; in manager mode PHOTOS_STATUS_ISMANAGER shows the
        // album child instead.
        if (photosLoader.length == 0) {
            holder.personal_detail_photosvp.setDisplayedChild(NO_PHOTOS); //提示没有图片
        } else {
            holder.personal_detail_photosvp.setDisplayedChild(PHOTO_ALBUM);
        }
    }

    /**
     * 图片的点击
     */
    public void photoClick(View view) {
        // Stored first, because clickPhotoItem finds the item index from this view.
        this.view = view;
        clickPhotoItem();
    }

    /**
     * 图片长按事件
     */
    public void photoLongClick(View view) {
        // Does nothing while a delete is running, as flagged by delListener.
        if (!isPhotoDelete) {
            this.view = view;
            // Choice 0 opens the viewer, choice 1 deletes; the negative button only dismisses the
            // dialog.
            new AlertDialog.Builder(mActivity).setTitle("请选择操作")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(new String[]{"查看图片", "删除"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:     //查看
                                    clickPhotoItem(); //点击图片项触发事件
                                    break;
                                case 1:     //删除
                                    photoDelete(); //删除图片
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * 点击添加图片事件
     */
    public void photoAdd(View view) {
        // Does nothing while an upload is running, as flagged by postListener.
        if (!isMyPhotoPost) {
            CustomShowDialog.showImageTakerDialog(mActivity);
            // Kept so postPhoto can pass this view to the upload loader once the picked image has
            // been edited.
            this.view = view;
        }
    }

    public void photoDelete() {
        loadDataAsync = new LoadDataAsync(mActivity);
        // Resolves the item index from the stored view, then its picid from the shared
        // EditImageEntity.list; the delete URL is built from the fid and that picid.
        int clickId = holder.personal_detail_photoalbum.getClickNumber(view);
        String picID = EditImageEntity.list.get(clickId).getPicid();
        String photoUrl = PhotosURLEntity.delPhotoUrl(mActivity, getTFID(), picID); //拼接删除图片URL地址
        AsyPhotoDelLoader delLoader = new AsyPhotoDelLoader(mActivity, holder.personal_detail_photoalbum, photoUrl, (ImageView) view, picID);
        delLoader.setListener(delListener);
        loadDataAsync.setLoadData(delLoader);
        // Runs in the background; the flag that blocks further long-press menus is set in
        // delListener.doInBackground.
        loadDataAsync.execute("");
        sendMessage(SHOW_BIGPIC); //重新显示图片
    }

    private void clickPhotoItem() {
        String[] imagesUriSmall, imagesUriBig; //图片URL
        // getPicURL() holds small URLs at index 0 and big URLs at index 1; both go to the viewer
        // with the tapped index.
        imagesUriSmall = EditImageEntity.getPicURL().get(0);
        imagesUriBig = EditImageEntity.getPicURL().get(1);
        int item = holder.personal_detail_photoalbum.getClickNumber(view);
        EditImageEntity.turnToViewImage(mActivity, imagesUriSmall, imagesUriBig, item);
    }

    /**
     * The bitmap travels through the static EditImageEntity slot, not the intent; only the type
     * string is added, and the result returns under REQUEST_CODE_EDITIMAGE.
     */
    private void turnToEditImage(String type, Bitmap bitmap) {
        EditImageEntity.setBitmap(bitmap); //设置编辑图片
        Intent intent = new Intent();
        intent.setClass(mActivity.getApplicationContext(), EditImageActivity.class);
        intent.putExtra(EditImageActivity.IS_NOT_PORTRAIT, type);
        mActivity.startActivityForResult(intent, PersonalHomepageActivity.REQUEST_CODE_EDITIMAGE);
    }

    /**
     * 从相册中获取图片
     *
     * @param data data
     */
    public void takeGalleryPhotoForAlbum(Intent data) {
        // Gallery and camera paths both pass the same "CODE_PHOTOALBUM" type to the editor.
        Bitmap bm = ImageTakerManager.getBitmapFromGallery(mActivity, data, 500, 250000);
        turnToEditImage("CODE_PHOTOALBUM", bm);
    }

    /**
     * 从相机获取图片
     */
    public void takeCameraPhotoForAlbum() {
        File cacheDir = AppContext.getImageCachePath(mActivity);
        Bitmap bitmap = ImageTakerManager.getBitmapFromCameraByGeneral(mActivity, cacheDir, 500, 250000);
        turnToEditImage("CODE_PHOTOALBUM", bitmap);
    }

    /**
     * Uploads the bitmap left in EditImageEntity by the edit step, so it needs that step done
     * first; view is the one stored by photoAdd.
     */
    public void postPhoto() {
        loadDataAsync = new LoadDataAsync(mActivity);
        String uploadUrl = PhotosURLEntity.postPhotoUrl(mActivity, getTFID());
        AsyPhotoPostLoader postLoader = new AsyPhotoPostLoader(mActivity, EditImageEntity.getBitmap(), uploadUrl, (ImageView) view, holder.personal_detail_photoalbum);
        postLoader.setListener(postListener);
        loadDataAsync.setLoadData(postLoader);
        loadDataAsync.execute("");
        sendMessage(SHOW_BIGPIC); //重新显示图片
    }

    /**
     * 获取tfid
     *
     * @return tfid
     */
    private String getTFID() {
        // Upload and delete URLs are both built with this fid.
        return AppContext.getFid(mActivity);
    }

    /**
     * get编辑个人详细结果跳转的Intent
     */
    public Intent getEditUserInfoIntent() {
        // uid comes from UserInfoContext rather than detial, so it is present even before the
        // profile has loaded; the other extras are added only when detial exists.
        Intent usercenterIntent = new Intent();
        usercenterIntent.setClass(mActivity, EditUserInfoActivity.class);
        usercenterIntent.putExtra("uid", UserInfoContext.getUid(mActivity));
        if (detial != null && !detial.equals("")) {
            //传递个人信息到编辑页面去
            usercenterIntent.putExtra("job", detial.getPosition());
            usercenterIntent.putExtra("companyAddress", detial.getCompanyaddress());
            usercenterIntent.putExtra("company", detial.getCompany());
            usercenterIntent.putExtra("email", detial.getEmail());
            usercenterIntent.putExtra("mobile", detial.getUsername());
            usercenterIntent.putExtra("sex", detial.getGender());
            usercenterIntent.putExtra("sign", detial.getSign());
            // Birthday is read from the label, so it is already in the MM/DD/YYYY form produced by
            // getBirthdayTrans, or empty.
            usercenterIntent.putExtra("birthday", holder.personal_detail_birthday.getText().toString());
            usercenterIntent.putExtra("mobile2", detial.getMobile2());
        }
        return usercenterIntent;
    }

    /** 头像加载回调函数*/
    private AsyImageLoader.ImageCallback avatarCallback = new AsyImageLoader.ImageCallback() {
        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            holder.personal_detail_thumbnail.setImageDrawable(imageDrawable);
            holder.personal_detail_thumbnail.setOnClickListener(ivPortraitListener);
        }
    };

    /**
     * Opens the viewer with one-element arrays: the avatar URL as localImageUrl and the big avatar
     * URL as imagesUrl.
     */
    private View.OnClickListener ivPortraitListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent i = new Intent();
            i.setClass(mActivity.getApplicationContext(), ViewImageActivity.class);
            String[] imagesUriSmall, imagesUriBig; //图片URL
            imagesUriSmall = new String[]{detial.getAvatar()};
            imagesUriBig = new String[]{detial.getAvatar_big()};
            i.putExtra("localImageUrl", imagesUriSmall);
            i.putExtra("imagesUrl", imagesUriBig);
            mActivity.startActivity(i);
        }
    };

    /**
     * 加载个人信息详细实体侦听
     */
    private AsyCommonEntityLoader.CommonEntityListener entityListener = new AsyCommonEntityLoader.CommonEntityListener() {
        public void preExecute() {
        }

        // A null entity means the load failed. A negative flag, e.g. -1, shows the server's mes
        // text. A null or non-negative flag queues INIT_DETAIL before SHOW_RIGHT_EDIT_BTN, so the
        // fields are filled before the listener is told.
        public void postExecute(Object entityTemp) {
            if (entityTemp == null) {
                ToastUtil.showToast(mActivity, mActivity.getString(R.string.networkexception));
            } else {
                detial = (PhoneBookDetial) entityTemp;
                if (detial.getFlag() != null && Integer.valueOf(detial.getFlag()) < 0) {
                    ToastUtil.showToast(mActivity, detial.getMes());
                } else {
                    sendMessage(INIT_DETAIL); //初始化数据
                    sendMessage(SHOW_RIGHT_EDIT_BTN); //显示编辑按钮
                }
            }
        }

        public void doInBackground() {
        }
    };

    /**
     * 加载个人相册数据侦听
     */
    private AsyPhotosLoader.PhotosListener photosListener = new AsyPhotosLoader.PhotosListener() {

        @Override
        public void doInBackground() {
        }

        // Album state is queued before SHOW_BIGPIC, so the flipper changes before the background
        // picks a photo.
        @Override
        public void onPostExecute() {
            if (isManager()) {
                sendMessage(PHOTOS_STATUS_ISMANAGER); //相册状态
            } else {
                sendMessage(PHOTOS_STATUS); //相册状态
            }
            sendMessage(SHOW_BIGPIC); //动态显示背景图片
        }
    };

    /**
     * 删除图片侦听
     */
    private AsyPhotoDelLoader.AsyPhotoDelListener delListener = new AsyPhotoDelLoader.AsyPhotoDelListener() {
        // Cleared when the delete ends and set again in doInBackground; while true, photoLongClick
        // does nothing.
        public void postExecute() {
            isPhotoDelete =false;
        }

        public void doInBackground() {
            isPhotoDelete =true;
        }
    };

    /**
     * 图片上传侦听
     */
    private AsyPhotoPostLoader.AsyPhotoPostListener postListener = new AsyPhotoPostLoader.AsyPhotoPostListener() {
        // Cleared when the upload ends and set again in doInBackground; while true, photoAdd does
        // nothing.
        public void postExecute() {
            isMyPhotoPost =false;
        }

        public void doInBackground() {
            isMyPhotoPost =true;
        }
    };
    /**
     * Fired on the handler's thread after the profile detail has been applied to the view.
     */
    public interface DataLoadCompleteListener {
        void dataComplete(); //数据加载完成接口
    }

    /**
     * Must be set before the profile load finishes, otherwise the handler skips the callback.
     */
    public void setListener(DataLoadCompleteListener listener) {
        this.listener = listener;
    }
}
