/*
 * Screen for entering a vehicle's plate, type and six-character frame number, then saving it. A
 * field is checked when it loses focus, which toggles its error icon, and all fields are checked
 * again on save, with a toast for the first failure. Valid input fills a CarItem that goes to
 * AddCarManager. AddCarManager holds the handler, which reacts to loading, done and error
 * messages. On done the activity broadcasts the item and finishes. Pressing an error icon shows a
 * popup with the matching prompt until the finger lifts.
 */
package cn.aldetra.xmjj.searchbreakrules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.aldetra.utilpackage.RegExpValidator;
import cn.aldetra.xmjj.searchbreakrules.component.AddCarInsertErrorPopupWindow;
import cn.aldetra.xmjj.searchbreakrules.content.BroadcastReceiverConstant;
import cn.aldetra.xmjj.searchbreakrules.controller.AddCarManager;
import cn.aldetra.xmjj.searchbreakrules.controller.TopBarManager;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

/***
 * @name AddCarActivity <br />
 * @function 添加车辆Activity类
 * 
 */
public class AddCarActivity extends Activity implements View.OnTouchListener {
    /*****
     * 添加车辆指定当前为线程状态加载
     */
    public static final int ADD_CAR_THREAD_STATE_LOADING = 0;
    /****
     * 添加车辆完成
     */
    public static final int ADD_CAR_THREAD_STATE_DONE = 1;
    /*****
     * 添加车辆失败
     */
    public static final int ADD_CAR_THREAD_STATE_ERROR = 2;

    /****
     * VIEWSWITCH_TYPE_ET_VIN
     */
    private static final int VIEWSWITCH_TYPE_ET_VIN = 1;
    /*****
     * VIEWSWITCH_TYPE_ET_LICENSE
     */
    private static final int VIEWSWITCH_TYPE_ET_LICENSE = 2;
    /*****
     * 顶部管理器
     */
    private TopBarManager topBarManager;

    /*****
     * 车牌信息Editview
     */
    private EditText etAddCarLicense;
    /****
     * 车辆类型
     */
    private EditText etAddCarType;
    /****
     * 车架号Editview
     */
    private EditText etAddCarVIN;

    /****
     * licese 错误Icon
     */
    ImageView ivLicenseError;
    /****
     * 车辆类型错误Icon
     */
    ImageView ivTypeError;
    /****
     * 车架号错误Icon
     */
    ImageView ivVINError;

    /****
     * 用于异步更新添加车辆事件handler
     */
    private Handler handler = new Handler() {
        // The handler is created as an activity field on the main thread, so these cases run there
        // and can touch dialogs and toasts.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case ADD_CAR_THREAD_STATE_LOADING:
                // Each loading message builds a new dialog and replaces the reference; the done
                // and error cases dismiss the current one, so they need a loading message to have
                // come first.
                buildProgressDialog();
                // 开启加载dialog
                mProgressDialog.show();
                break;
            case ADD_CAR_THREAD_STATE_DONE:
                // 结束加载dialog
                mProgressDialog.dismiss();
                // 提示成功
                Toast.makeText(getApplicationContext(),
                        R.string.add_car_sucess, Toast.LENGTH_SHORT).show();
                // 发送刷新车辆列表广播
                sendBroadcastToRefreshCarList();
                
                // 结束自己
                finish();
                break;
            case ADD_CAR_THREAD_STATE_ERROR:
                mProgressDialog.dismiss();
                // Error detail is read from the bundle key "msg"; a missing or empty value falls
                // back to the generic failure text.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String mes = bundle
                            .getString("msg");
                    if (mes != null && !mes.equals("")) {
                        // 提示错误
                        Toast.makeText(getApplicationContext(), mes,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 提示错误
                        Toast.makeText(getApplicationContext(),
                                R.string.add_car_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // 提示错误
                    Toast.makeText(getApplicationContext(),
                            R.string.add_car_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    /*****
     * 添加车辆管理器
     */
    private AddCarManager addCarManager;
    /*****
     * 选择车辆类型点击监听器
     */
    private View.OnClickListener onCarTypeChoice = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            createChoiceCarTypeDialog();
        }
    };
    /*****
     * 选择车辆类型弹出窗点击
     */
    private DialogInterface.OnClickListener choiceCarTypeClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow the add_car_type array: 0 is big, 1 is small, and any other
            // position changes nothing.
            switch (which) {
            case 0:
                mCarItem.setCar_type(CarItem.CAR_TYPE_BIG);
                etAddCarType.setText(R.string.add_car_type_big);
                break;
            case 1:
                mCarItem.setCar_type(CarItem.CAR_TYPE_SMALL);
                etAddCarType.setText(R.string.add_car_type_small);
                break;
            default:
                break;
            }
            dialog.dismiss();
        }
    };
    /*****
     * 添加车辆实体
     */
    private CarItem mCarItem;

    /****
     * error icon click listener
     */
    private GestureDetector gestureDetector;

    /****
     * insert error popwindow
     */
    private AddCarInsertErrorPopupWindow window;
    /*****
     * 点击error icon的显示anchor
     */
    private View anchor;
    
    private ProgressDialog mProgressDialog;
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_car);
        init();
    }

    private void init() {
        initTopbar();
        initUI();
        bingListener();
        initData();
    }

    private void initTopbar() {
        View view = findViewById(R.id.topbarAddCar);
        topBarManager = new TopBarManager(view, this, true);
        topBarManager.setChannelText(R.string.add_car);
        topBarManager.setRightTxt(R.string.save);
        // SWITCHVIEW_RIGHT_LAY and SWITCHVIEW_LEFT_LAY are the switch keys MyOnClickListener uses
        // for save and back; they must match its cases.
        topBarManager.setRightBtnOnClickListener(new MyOnClickListener(
                TopBarManager.SWITCHVIEW_RIGHT_LAY));
        topBarManager.setLeftTxt(R.string.back);
        topBarManager.setLeftBtnOnClickListener(new MyOnClickListener(
                TopBarManager.SWITCHVIEW_LEFT_LAY));
    }

    private void initUI() {
        etAddCarLicense = (EditText) findViewById(R.id.etAddCarLicense);
        etAddCarType = (EditText) findViewById(R.id.etAddCarType);
        etAddCarVIN = (EditText) findViewById(R.id.etAddCarVIN);

        ivLicenseError = (ImageView) findViewById(R.id.ivLicenseError);
        ivTypeError = (ImageView) findViewById(R.id.ivTypeError);
        ivVINError = (ImageView) findViewById(R.id.ivVINError);
    }

    private void bingListener() {
        etAddCarType.setOnClickListener(onCarTypeChoice);
        // Not focusable, so a tap opens the type dialog instead of the keyboard.
        etAddCarType.setFocusable(false);

        etAddCarLicense.setOnFocusChangeListener(new MyOnFocusChangeListener(
                VIEWSWITCH_TYPE_ET_LICENSE));
        etAddCarVIN.setOnFocusChangeListener(new MyOnFocusChangeListener(
                VIEWSWITCH_TYPE_ET_VIN));

        etAddCarLicense.addTextChangedListener(licenseTextWatcher);
        etAddCarVIN.addTextChangedListener(VINTextWatcher);

        // Long-clickable, so the icon keeps getting the touch sequence after the press, and
        // onTouch sees the release that hides the popup.
        ivLicenseError.setOnTouchListener(this);
        ivLicenseError.setLongClickable(true);
        ivVINError.setOnTouchListener(this);
        ivVINError.setLongClickable(true);

        // 过滤器：车牌转大写并限制为7位
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.AllCaps();
        // Seven is also the exact length licenseValidator needs, so the two must change together;
        // the auto-inserted province prefix counts toward the seven.
        FilterArray[1] = new InputFilter.LengthFilter(7);
        etAddCarLicense.setFilters(FilterArray);

        InputFilter[] FilterArrayVIN = new InputFilter[1];
        // Six matches the exact length VINValidator and VINTextWatcher check for.
        FilterArrayVIN[0] = new InputFilter.LengthFilter(6);
        etAddCarVIN.setFilters(FilterArrayVIN);
    }

    private void initData() {
        mCarItem = new CarItem();
        // The manager gets the handler so the results of its work come back to handleMessage.
        addCarManager = new AddCarManager(getApplicationContext(), handler);
        // In this detector's listener only onDown does anything: it shows the popup on press.
        gestureDetector = new GestureDetector(this,
                mErrorBtnOnGestureDetectorListener);
    }

    /********
     * 创建选择车辆类型的弹出窗
     */
    private void createChoiceCarTypeDialog() {
        createBuilder().create().show();
    }

    /****
     * 创建AlertDialog.Builder
     * 
     * @return
     */
    private AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置提示 title
        builder.setTitle(R.string.add_car_choice_type);
        // 设置显示的内容
        builder.setItems(R.array.add_car_type, choiceCarTypeClick);
        return builder;
    }

    /*****
     * 车牌信息校验
     */
    private boolean licenseValidator(boolean isSaveState) {
        // Only the length is checked: exactly seven characters with the prefix, for example
        // "闽A12345". Focus checks pass false and only toggle the icon; save passes true to add a
        // toast.
        boolean isValid = false;
        String licenseText = etAddCarLicense.getText().toString();
        if (licenseText.length() == 7) {
            // 校验成功
            isValid = true;

        } else {
            isValid = false;
        }
        if (isSaveState && !isValid) {
            Toast.makeText(getApplicationContext(),
                    R.string.add_car_license_input_error_prompt,
                    Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /****
     * VIN信息校验
     * 
     * @return
     */
    private boolean VINValidator(boolean isSaveState) {
        boolean isValid = false;
        String vinText = etAddCarVIN.getText().toString();
        // Exactly six characters, all letters or digits as RegExpValidator judges them.
        if (vinText.length() == 6 && RegExpValidator.isNumberOrLetter(vinText)) {
            // 校验成功
            isValid = true;
        } else {
            isValid = false;
        }
        if (isSaveState && !isValid) {
            Toast.makeText(getApplicationContext(),
                    R.string.add_car_VIN_input_error_prompt, Toast.LENGTH_SHORT)
                    .show();
        }
        return isValid;
    }

    /*****
     * 车辆类型信息校验
     */
    private boolean carTypeValidator(boolean isSaveState) {
        boolean isValid = false;
        String typeText = etAddCarType.getText().toString();
        // The field stays empty until a type is picked in the dialog.
        if (typeText != null && !typeText.equals("")) {

            isValid = true;
        } else {
            isValid = false;
        }
        if (isSaveState && !isValid) {
            Toast.makeText(getApplicationContext(), R.string.add_car_type_input_error_prompt, Toast.LENGTH_SHORT).show();
           
        }
        return isValid;
    }

    /****
     * 隐藏ErrorPopup
     */
    private void hideErrorPopup() {
        // Runs on every release or cancel, so a popup must have been shown by the press before it.
        window.dismiss();
        window = null;
    }

    /****
     * 显示ErrorPopup
     */
    private void showErrorPopup() {
        String errorPromptStr = null;
        // The prompt depends on which icon was pressed; onTouch stores anchor before the detector
        // calls here.
        int id = anchor.getId();
        if (id == R.id.ivLicenseError) {
            errorPromptStr = getResources().getString(
                    R.string.add_car_license_input_error_prompt);
           
        } else if (id == R.id.ivVINError) {
            errorPromptStr = getResources().getString(
                    R.string.add_car_VIN_input_error_prompt);
            
        }
        window = new AddCarInsertErrorPopupWindow(anchor, errorPromptStr);
        window.show();
    }
    
    private void buildProgressDialog() {
        // Not cancelable, so only a done or error message closes it while the add is running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**********
     * button注册类
     * 
     * 
     * 
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int switchView;

        public MyOnClickListener(int switchView) {
            this.switchView = switchView;
        }

        @Override
        public void onClick(View v) {
            // switchView is fixed at construction, so one class serves both top bar buttons.
            switch (switchView) {
            case TopBarManager.SWITCHVIEW_LEFT_LAY:
                finish();
                break;
            case TopBarManager.SWITCHVIEW_RIGHT_LAY:
                // 校验信息是否正确
                if (licenseValidator(true) && VINValidator(true)
                        && carTypeValidator(true)) {
                    mCarItem.setLicense_plate(etAddCarLicense.getText()
                            .toString().toUpperCase());
                    mCarItem.setCar_VIN(etAddCarVIN.getText().toString());

                    // The type is worked out again from the shown text: anything but the big label
                    // counts as small, overriding what the dialog set.
                    if (etAddCarType.getText().toString()
                            .equals(getResources().getString(R.string.add_car_type_big))) {
                        mCarItem.setCar_type(CarItem.CAR_TYPE_BIG);
                    } else {
                        mCarItem.setCar_type(CarItem.CAR_TYPE_SMALL);
                    }
                    // 开启添加车辆线程
                    addCarManager.addCar(mCarItem);
                }
                break;
            default:
                break;
            }
        }
    }

    /*****
     * 车辆信息焦点改变
     * 
     * 
     */
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {

        private int switchView;

        private MyOnFocusChangeListener(int switchView) {
            this.switchView = switchView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks run only when a field loses focus, with no toast.
            if (!hasFocus) {
                switch (switchView) {
                case VIEWSWITCH_TYPE_ET_LICENSE:
                    if (!licenseValidator(false)) {
                        ivLicenseError.setVisibility(View.VISIBLE);
                    } else {
                        ivLicenseError.setVisibility(View.GONE);
                    }
                    break;
                case VIEWSWITCH_TYPE_ET_VIN:
                    if (!VINValidator(false)) {
                        ivVINError.setVisibility(View.VISIBLE);
                    } else {
                        ivVINError.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /*****
     * lisence & vin 数据改变监听器
     */
    // ---------------TextWatchers-------------------
    private TextWatcher licenseTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the caret is at the start, the province prefix "闽" is put before the text;
            // inserting fires this watcher again with the caret past it.
            int editEnd = etAddCarLicense.getSelectionEnd();
            if (editEnd < 1) {
                s.insert(0, "闽");
            }

            // Reaching seven characters hides an error icon that is showing; showing it again is
            // left to the focus check.
            if (editEnd == 7
                    && ivLicenseError.isShown()) {
                // 车牌检测成功
                ivLicenseError.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher VINTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For the frame number, six characters, all letters or digits, hide an error icon that
            // is showing.
            if (etAddCarVIN.getSelectionEnd() == 6
                    && RegExpValidator.isNumberOrLetter(s.toString())
                    && ivVINError.isShown()) {
                // VIN检测成功
                ivVINError.setVisibility(View.GONE);
            }
        }
    };

    /****
     * icon touch listener
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean reDetect = false;
        Log.v("onTouch", "onTouch-->" + event.getAction());
        // Only the two error icons are handled; anchor is stored first so that showErrorPopup
        // picks the right prompt.
        if (v.getId() == R.id.ivLicenseError || v.getId() == R.id.ivVINError) {
            anchor = v;
            // 按下显示popupview
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press goes to the detector, whose onDown shows the popup.
                reDetect = gestureDetector.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // 松开
                hideErrorPopup();
            }
        }

        // The result comes from the detector on a press and is false otherwise, so the icon's own
        // touch handling still runs.
        return reDetect;
    }

    /*****
     * error icon listener
     */
    private GestureDetector.OnGestureListener mErrorBtnOnGestureDetectorListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            showErrorPopup();
            // Returning false leaves the press unconsumed by the detector.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }
    };

    /*****
     * 发送添加车辆添加成功并刷新车辆信息的广播
     */
    private void sendBroadcastToRefreshCarList() {
        Intent intent = new Intent();
        // The action name comes from BroadcastReceiverConstant for this app context, so a receiver
        // must register that same name to see the saved item.
        intent.setAction(BroadcastReceiverConstant
                .getAddCarThenRefreshActionName(getApplicationContext()));
        // The extra carries the CarItem as filled in on save.
        intent.putExtra("CarItem", mCarItem);
        sendBroadcast(intent);
    }

}
