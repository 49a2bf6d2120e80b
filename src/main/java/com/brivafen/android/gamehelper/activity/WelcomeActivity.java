/*
 * Runs the splash screen that signs the device in, then opens the main screen. onCreate asks for a
 * token, and mHandler chains the answers: the token triggers a login, a failed login triggers a
 * register, a user triggers the main-info request, the main info triggers the welcome image load,
 * and the image callback triggers the menu request. Once the menus arrive, a 2-second timer posts
 * what 500, which starts MainActivity with topUrl and g_description_format and finishes this
 * screen. The token, mac and topUrl fields carry values between these steps, so each request
 * depends on an earlier reply.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.entity.User;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.download.InitDbState;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.GetNetImage.ImageProxy;
import com.brivafen.android.libs.util.MD5Util;
import com.brivafen.android.libs.util.MobileInfoUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 欢迎进入系统，显示程序的logo
 */
public class WelcomeActivity extends BaseActivity {

    // 从服务器获取的验证信息
    private String token;
    private ImageView welcome_logo_iv;
    private TextView progress_tv;

    private RelativeLayout progressBar_rl;
    String TAG = "WelcomeActivity";
    // 主界面上部的图片
    private String topUrl = null;
    // 圈子描述
    private String g_description_format = null;

    private App app;
    // 手机mac地址
    private String mac;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Kept so the login and register replies can store their User on the application object.
        app = (App) getApplicationContext();
        // 初始化数据库
        new InitDbState().init(WelcomeActivity.this);


        progressBar_rl = (RelativeLayout) findViewById(R.id.progressBar_rl);
        welcome_logo_iv = (ImageView) findViewById(R.id.welcome_logo_iv);
        progress_tv = (TextView) findViewById(R.id.progress_tv);

        // The shared static refresh view is pointed at this screen's progress layout here and in
        // onResume, and cleared in onPause.
        ImageProxy.refreshView = progressBar_rl;

        // The mac is upper-cased once here, and that form is what goes into both the login and the
        // register signatures.
        mac = MobileInfoUtil.getMac(WelcomeActivity.this).toUpperCase();
        Log.i(TAG,"u_mac"+mac);
        //获取访问令牌
        getToken();
        // Screen size and status bar height are stored in static App fields.
        getScreenMsg();


        getMobileMessge();
    }

    // 获取手机信息
    private String getMobileMessge() {
        // Joins the Build fields into one comma-separated string and logs it; onCreate calls it
        // only for this log line.
        String result = "";

        result += "Product: " + android.os.Build.PRODUCT;
        result += ", CPU_ABI: " + android.os.Build.CPU_ABI;
        result += ", TAGS: " + android.os.Build.TAGS;
        result += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
        result += ", MODEL: " + android.os.Build.MODEL;
        result += ", SDK: " + android.os.Build.VERSION.SDK;
        result += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
        result += ", DEVICE: " + android.os.Build.DEVICE;
        result += ", DISPLAY: " + android.os.Build.DISPLAY;
        result += ", BRAND: " + android.os.Build.BRAND;
        result += ", BOARD: " + android.os.Build.BOARD;
        result += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
        result += ", ID: " + android.os.Build.ID;
        result += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
        result += ", USER: " + android.os.Build.USER;
        Log.i(TAG, "phoneInfo:" + result);
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static refresh view refers to this activity's layout only while it is in the
        // foreground.
        ImageProxy.refreshView = progressBar_rl;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the static field stops referring to this screen's view once it
        // leaves the foreground.
        ImageProxy.refreshView = null;
    }

    /**
     * 获取菜单信息
     */
    void getMenuMsg() {
        // Runs last in the chain, after the welcome image has loaded or failed; the reply arrives
        // in mHandler as ConstantUtil.MENU.
        TARequestParams params = new TARequestParams();
        RequestParams paramsEntity = new RequestParams();
        paramsEntity.put("game_id", ConstantUtil.GAME_ID);
        params.setPostOrGet("post");
        params.setWhat(ConstantUtil.MENU);
        params.setParams(paramsEntity);
        TANetUtil.getInstance().getData(WelcomeActivity.this, mHandler, 0, params);
    }

    // 获取访问令牌信息
    void getToken() {


        // Opens the chain with an empty post body; the reply comes back to mHandler under
        // ConstantUtil.TOKEN.
        TARequestParams params = new TARequestParams();
        RequestParams paramsEntity = new RequestParams();
        params.setPostOrGet("post");
        params.setWhat(ConstantUtil.TOKEN);
        params.setParams(paramsEntity);
        TANetUtil.getInstance().getData(WelcomeActivity.this, mHandler, 0, params);
        Log.i(TAG, "getToken");
    }

    // 注册
    void register(String token) {
        // The signature is MD5 of token, then upper-cased mac, then "game_helper", with no
        // separators; e.g. token "abc" and mac "AA:BB" hash the string "abcAA:BBgame_helper".
        // u_idfa is always sent empty.
        String u_idfa = "";
        Log.i(TAG, "u_idfa");
        Log.i(TAG, "u_mac" + mac);
        Log.i(TAG, "token");
        // token+u_mac+'game_helper'
        String data = token + mac + "game_helper";
        // 对此字符串取MD5
        String check_str = MD5Util.MD5(data);
        Log.i(TAG, "check_str:");

        TARequestParams params = new TARequestParams();
        RequestParams paramsEntity = new RequestParams();
        paramsEntity.put("u_idfa", u_idfa);
        paramsEntity.put("ust_id", "2");
        paramsEntity.put("u_mac", mac);
        paramsEntity.put("check_str", check_str);
        params.setPostOrGet("post");
        params.setWhat(ConstantUtil.REGISTER);
        params.setParams(paramsEntity);
        TANetUtil.getInstance().getData(WelcomeActivity.this, mHandler, 0, params);

    }

    /**
     * 直接登录(移动设备唯一标示)
     */
    void login(String token) {
        // 移动设备唯一标示
        String u_mark = MD5Util.MD5(mac + "game_helper");
        // 签名 token+u_mark+'game_helper'
        String check_str = MD5Util.MD5(token + u_mark + "game_helper");
        Log.i(TAG, "token");
        Log.i(TAG, "u_mark");
        Log.i(TAG, "check_str");
        // u_mark depends only on the mac, so it stays the same for the device across sessions;
        // check_str also mixes in the token from the current session. The reply is handled under
        // ConstantUtil.LOGIN.
        TARequestParams params = new TARequestParams();
        RequestParams paramsEntity = new RequestParams();
        paramsEntity.put("u_mark", u_mark);
        paramsEntity.put("check_str", check_str);
        params.setPostOrGet("post");
        params.setWhat(ConstantUtil.LOGIN);
        params.setParams(paramsEntity);
        TANetUtil.getInstance().getData(WelcomeActivity.this, mHandler, 0, params);

    }

    //获取主界面信息
    void getMainMsg() {
        // Reached after a login succeeds or a register returns a user; the reply is handled under
        // ConstantUtil.MAIN.
        TARequestParams params = new TARequestParams();
        RequestParams paramsEntity = new RequestParams();
        paramsEntity.put("game_id", ConstantUtil.GAME_ID);
        paramsEntity.put("power_id", "4");
        params.setPostOrGet("post");
        params.setWhat(ConstantUtil.MAIN);
        params.setParams(paramsEntity);
        TANetUtil.getInstance().getData(WelcomeActivity.this, mHandler, 0, params);
    }

    // 获取屏幕信息
    void getScreenMsg() {
        //取得窗口属性
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics; its pixel width and height become App.width
        // and App.height.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        int screenWidth = dm.widthPixels;
        //窗口高度
        int screenHeigh = dm.heightPixels;
        App.width = screenWidth;
        App.height = screenHeigh;
        Log.i(TAG, "屏幕宽：" + screenWidth);
        Log.i(TAG, "屏幕高：" + screenHeigh);
        // This logs whatever App.statusBarHeight held before this method, because the value is
        // only set further down.
        Log.i(TAG, "状态栏：" + App.statusBarHeight);


        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // When the visible frame reports a top of 0, the height is read by reflection instead. The
        // internal R$dimen class gives the resource id of status_bar_height, and
        // getDimensionPixelSize turns that id into pixels. If one of the caught exceptions occurs,
        // the stack trace is printed and App.statusBarHeight keeps its earlier value.
        if (frame.top == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                App.statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Receives every network reply, keyed by the what code given to the request, plus the delayed
     * what 500 posted by exitActivity. Created on the main thread, so startActivity and the view
     * updates here run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            // A null obj, from any request, shows the connection dialog and stops the chain, since
            // no next request is sent. The dialog is skipped if the activity is already finishing.
            if (object == null) {
                if (!WelcomeActivity.this.isFinishing())
                    new MyDialog(WelcomeActivity.this, "fause", "服务器连接异常，请检测网络", "请检查您的网络连接").createDialog();
                return;
            }
            switch (msg.what) {
                // Only exitActivity posts what 500, with obj set to the Integer 500, so the cast
                // and check pass for that message.
                case 500:
                    if ((Integer) msg.obj == 500) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        intent.putExtra("topUrl", topUrl);
                        intent.putExtra("g_description_format", g_description_format);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                    }
                    break;
                case ConstantUtil.LOGIN:
                    User loginUser = (User) object;
                    // Only a "success" outcome keeps the returned user and moves on to the main
                    // info; "error" and any other outcome register the device with the same token.
                    if (loginUser != null && loginUser.getUserOut().equals("success")) {
                        app.setUser(loginUser);
                        getMainMsg();
                    } else if (loginUser != null && loginUser.getUserOut().equals("error")) {
                        register(token);
                    } else {
                        register(token);
                    }

                    break;
                case ConstantUtil.REGISTER:
                    User registUser = (User) object;
                    // If the register reply holds a user, it becomes the app's user, same as after
                    // a login.
                    if (registUser != null) {
                        app.setUser(registUser);
                        getMainMsg();
                    }
                    break;
                case ConstantUtil.TOKEN:

                    // Saved in the field so a later register call can reuse the same token.
                    token = (String) msg.obj;
                    login(token);

                    Log.i(TAG, "ConstantUtil.TOKEN");
                    break;

                case ConstantUtil.MENU:
                    List<Menu> menus = (List<Menu>) object;
                    if (menus != null) {
                        // The menus are stored in the static App.menus, and only then does the
                        // delayed hand-off to the main screen begin.
                        App.menus = menus;
                        exitActivity();
                    }
                    break;
                case ConstantUtil.MAIN:
                    // obj was checked for null above, so main is not null here. topUrl and
                    // g_description_format are kept in fields until case 500 passes them to
                    // MainActivity.
                    Main main = (Main) msg.obj;
                    String url = main.getA_load_picture();
                    topUrl = main.getG_top_picture();
                    g_description_format = main.getG_description_format();

                    int g_id = main.getG_id();
                   // Both the welcome image url and the top picture are needed before moving on.
                   // If either is missing, the main info is requested again, so this case repeats
                   // until the server returns both.
                   if (url != null && topUrl != null) {
                       File welFile = bitmapUtils.getBitmapFileFromDiskCache(url);

                       Log.i(TAG, "topUrl:" + topUrl);

                       Bitmap welBitmap = bitmapUtils.getBitmapFromMemCache(url, bitmapDisplayConfig);
                       Log.i(TAG, "url:" + url);
                       // The progress layout stays hidden when the image is already in the disk
                       // cache as an existing file, or in the memory cache as a bitmap that is not
                       // recycled. Otherwise it is shown while the download runs.
                       if ((welFile != null && welFile.exists()) || (welBitmap != null && !welBitmap.isRecycled())) {
                           progressBar_rl.setVisibility(View.GONE);
                       } else {
                           progressBar_rl.setVisibility(View.VISIBLE);

                       }
                       Log.i(TAG, "g_id:" + g_id);
                       // The callback shows progress and, on success or failure, starts the menu
                       // request.
                       bitmapUtils.display(welcome_logo_iv, url, bitmapDisplayConfig,
                               new CustomBitmapLoadCallBack(progressBar_rl, progress_tv));

                   }else{
                       getMainMsg();
                       Log.i(TAG, "null:nullnullnullnullnullnullnull");
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives the welcome image load events. The views it needs are passed into the constructor,
     * and it calls the outer activity for the animation and the menu request.
     */
    public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {
        private RelativeLayout progressBar_rl;
        private TextView progress_tv;

        public CustomBitmapLoadCallBack(RelativeLayout progressBar_rl, TextView progress_tv) {
            this.progressBar_rl = progressBar_rl;
            this.progress_tv = progress_tv;

        }

        /**
         * Starts at -1 so the first progress value, even 0, is always forwarded.
         */
        int lastPercent = -1;

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
            super.onLoading(container, uri, config, total, current);
            Log.i(TAG, "onLoading..." + (int) (current * 100 / total));

            // Integer percent of bytes loaded, e.g. current 512 of total 2048 gives 51200 / 2048 =
            // 25. It goes to ImageProxy only when it differs from the last value sent, so repeated
            // callbacks at the same percent are dropped.
            int p = (int) (current * 100 / total);
            if (lastPercent != p) {
                ImageProxy.refreshProgress(uri, p);
                Log.i(TAG, "onLoading..." + (int) (current * 100 / total));
                lastPercent = p;
            }

        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            Log.i(TAG, "onLoadFailed");
            // Hides the progress layout and leaves the image view as it is.
            progressBar_rl.setVisibility(View.GONE);
            // Without the welcome image the chain still goes on to the menu request.
            getMenuMsg();
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
            Log.i(TAG, "onLoadStarted");
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);

            // Hides the progress layout, shows the bitmap and sets the text to 100%, then fades
            // the image in.
            progressBar_rl.setVisibility(View.GONE);

            container.setImageBitmap(bitmap);
            progress_tv.setText("100%");
            /**
             * 加入动画
             */
            Animation anim = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in);
            // Whatever duration R.anim.fade_in sets, the fade is forced to last 1000 ms.
            anim.setDuration(1000);
            container.setAnimation(anim);
            anim.start();
            // The menu is requested once the welcome image has loaded, or its load has failed.
            getMenuMsg();


        }
    }


    /**
     * 延时退出界面
     */
    void exitActivity() {
        // The timer's task runs on the timer's own thread, so it only posts a message; mHandler
        // then starts the main screen on its own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // what and obj are both 500, which case 500 in mHandler checks before navigating.
                Message message = mHandler.obtainMessage(500, 500);
                mHandler.sendMessage(message);
                // Cancelling after the single run ends the timer's background thread.
                timer.cancel();
            }
        }, 2000L);
    }

    // 获取首页图片后，图片显示动画
    void setPic(ImageView imageView, final Bitmap mBitmap,RelativeLayout progressBar_rl, TextView progress_tv) {
        // Does the same display steps as onLoadCompleted: hides progress, shows the bitmap, sets
        // 100% and fades in over 1000 ms, but does not request the menu.
        progressBar_rl.setVisibility(View.GONE);

        imageView.setImageBitmap(mBitmap);
        progress_tv.setText("100%");
        /**
         * 加入动画
         */
        Animation anim = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in);
        anim.setDuration(1000);
        imageView.setAnimation(anim);
        anim.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish and then System.exit(0); the break that follows only matters if the
        // process is still running.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // 退出程序
                finish();
                System.exit(0);
            }
            break;
            default:
                break;
        }
        // Back finishes the activity and ends the process; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
