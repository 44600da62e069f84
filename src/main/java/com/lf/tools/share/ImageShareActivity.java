/*
 * Screen that shows a shareable card built from the ShareManager's ShareBean, with a QR code of
 * its URL, above a grid of share channels. The channels passed in the intent are mapped to local
 * image-sharing platforms, and SAVE is always appended. When a channel is clicked, the card view
 * is drawn into a bitmap, saved under Downloads with a name derived from the URL, and set as the
 * bean's image. If a short link is requested, the QR code waits for a ShortUrlLoader broadcast;
 * otherwise it is built at once from the long URL. Storage permissions are requested at startup,
 * and refusing them closes the screen.
 */
package com.lf.tools.share;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.base.R;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.MyMD5;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.barcode.Code;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImageShareActivity extends AppCompatActivity implements PermissionHelper.PermissionCallBack{
    protected ShareBean mShareBean;
    private View    mShareContentView;

    /**
     * Selects the card layout in getShareView: 1 gives the title, content and image layout; any
     * other value gives the WebView layout.
     */
    public static int DEFAULT_SHARE_VIEW = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_image_share);
        // Failures are ignored, for example a null action bar when the theme provides none.
        try{
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){}

        // The bean must be set before getShareView, which reads its title, content, image and URL.
        mShareBean = ShareManager.getInstance(this).getShareBean();

        mShareContentView = getShareView();
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_share_content);
        // The card must be attached here, before showShareCode, which looks up image_code inside
        // it.
        layout.addView(mShareContentView);

        final ShareGridView shareGrid = (ShareGridView) findViewById(R.id.share_grid);
        List<Object> list = new ArrayList<>();
        Object[] obj = (Object[]) getIntent().getSerializableExtra("channel_list");
        if (obj != null) {
            // Social platforms are converted to their local counterparts and local platforms or
            // MORE are kept; any other object is dropped.
            List<Object> channelList = Arrays.asList(obj);
            for (Object object : channelList) {
                if (object == SharePlatform.QQ) {
                    list.add(SharePlatform.QQ_LOCAL);
                } else if (object == SharePlatform.WEIXIN) {
                    list.add(SharePlatform.WX_LOCAL);
                } else if (object == SharePlatform.QQ_ZONE) {
                    // QQ_ZONE is skipped
                } else if (object == SharePlatform.WEIXIN_FRIEND) {
                    list.add(SharePlatform.WXCIRCLE_LOCAL);
                } else if (object == SharePlatform.SINA) {
                    list.add(SharePlatform.SINA_LOCAL);
                } else if (object == SharePlatform.QQ_LOCAL) {
                    list.add(object);
                } else if (object == SharePlatform.WX_LOCAL) {
                    list.add(object);
                } else if (object == SharePlatform.QQZONE_LOCAL) {
                    list.add(object);
                } else if (object == SharePlatform.WXCIRCLE_LOCAL) {
                    list.add(object);
                } else if (object == SharePlatform.SINA_LOCAL) {
                    list.add(object);
                }else if(object == SharePlatform.MORE){
                    list.add(object);
                }
            }
        }else{
            list.add(SharePlatform.QQ_LOCAL);
            list.add(SharePlatform.WX_LOCAL);
            list.add(SharePlatform.WXCIRCLE_LOCAL);
            list.add(SharePlatform.SINA_LOCAL);
        }
        // SAVE is added in both branches, so it is always the last channel.
        list.add(SharePlatform.SAVE);
        shareGrid.setShareChannel(list);
        shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(Object tag) {
                // The MD5 of the URL names the file, so a card for the same URL is rendered only
                // once and later clicks reuse the saved JPEG.
                String name = getShareImageName();
                String path = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS) + File.separator + name;
                File file = new File(path);
                if(!file.exists()){
                    file.getParentFile().mkdirs();
                    // The bitmap is taken from the card's current on-screen size, so the view must
                    // already be laid out when a channel is clicked.
                    mShareContentView.setDrawingCacheEnabled(true);
                    mShareContentView.buildDrawingCache();
                    BitmapUtils.saveBitmap(getBitmapByView((ViewGroup) mShareContentView),path);
                }
                mShareBean.setImage(new ShareImage(ImageShareActivity.this,file));
                shareGrid.setShareBean(mShareBean);
                return false;
            }
        });

        Boolean needShortUrl = getIntent().getBooleanExtra("need_short_url",false);
        /**
         * 加载短地址
         */
        if(needShortUrl){
            HashMap<String , String> map = new HashMap<>();
            // Escapes & and ? so the long link travels as a single parameter value; for example,
            // a?b=1&c=2 becomes a%3Fb=1%26c=2. The ? sits in a character class because a bare ? is
            // a regex quantifier.
            String linkUrl = mShareBean.getUrl().replaceAll("&" , "%26").replaceAll("[?]" , "%3F");
            map.put("long_link" , linkUrl);
            ShortUrlLoader.getInstance(this).loadWithParams(map);
            IntentFilter intentFilter = new IntentFilter(ShortUrlLoader.getInstance(this).getAction());
            // The receiver is registered after the request is sent and is unregistered in
            // onDestroy under the same extra check.
            registerReceiver(mBroadcastReceiver , intentFilter);
        }else{
            // The QR code is 70dp square, converted to pixels for this screen.
            Bitmap bitmap = Code.create2DCode(mShareBean.getUrl() , UnitConvert.DpToPx(ImageShareActivity.this , 70));
            showShareCode(bitmap);
        }
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions(this,permissions,this);
    }

    public View getShareView(){
        View view = null;
        if(DEFAULT_SHARE_VIEW == 1) {
            view = View.inflate(this,R.layout.base_activity_image_share_content_1 , null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView secondTitle = (TextView) view.findViewById(R.id.second_title);
            title.setText(mShareBean.getTitle());
            secondTitle.setText(mShareBean.getContent());
            ImageView goods_image = (ImageView)view.findViewById(R.id.image);
            goods_image.setImageBitmap(mShareBean.getImage().getImage());
        }else{
            view = View.inflate(this,R.layout.base_activity_image_share_content_2 , null);
            WebView v = (WebView) view.findViewById(R.id.web);
            v.getSettings().setJavaScriptEnabled(true);
            v.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean b = false;
                    // Non-web schemes are handed to whatever app handles ACTION_VIEW. If no app
                    // can open one, the error is ignored, and returning true keeps the WebView
                    // from loading it.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){}
                        b = true;
                    } else {
                        // Web links are loaded in this same WebView instead of leaving the screen.
                        view.loadUrl(url);
                    }
                    return b;
                }
            });
            v.loadUrl(mShareBean.getUrl());
        }
        return view;
    }
    public void showShareCode(Bitmap qrCodeBitmap){
        ImageView codeView = (ImageView)mShareContentView.findViewById(R.id.image_code);
        codeView.setImageBitmap(qrCodeBitmap);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts may share the receiver's callback, so the action is checked again.
            if(intent.getAction().equals(ShortUrlLoader.getInstance(ImageShareActivity.this).getAction())){
                String longlink = intent.getStringExtra("long_link");
                String linkUrl = mShareBean.getUrl().replaceAll("&" , "%26").replaceAll("[?]" , "%3F");
                // The echoed long link is compared with the same escaped URL, so only the reply
                // for this card's URL replaces the QR code.
                if(longlink.equals(linkUrl)){
                    String short_link = ShortUrlLoader.getInstance(ImageShareActivity.this).getShortUrl();
                    Bitmap bitmap = Code.create2DCode(short_link , UnitConvert.DpToPx(context , 70));
                    showShareCode(bitmap);
                }
            }
        }
    };
    private String getShareImageName() {
        String uni = mShareBean.getUrl();
        if(uni == null || uni.equals("")){
            // Without a URL, the current time in milliseconds keeps the name unique, so such
            // images are never reused.
            uni = System.currentTimeMillis() + "";
        }
        String name =  MyMD5.generator(uni) + ".jpg";
        return name;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        if (android.R.id.home == item.getItemId()) {
            // On API 21 and above, the screen closes with its exit transition; older versions
            // close it directly.
            if(Build.VERSION.SDK_INT >= 21){
                finishAfterTransition();
            }else{
                finish();
            }
            b = true;
        }
        return b;
    }
    /**
     * The height is the sum of the children's heights, which can exceed the visible height; for
     * example, children of 300 and 500 px give an 800 px bitmap as wide as the group. RGB_565
     * stores no alpha, so transparent areas come out opaque. The group must be laid out, because
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap getBitmapByView(ViewGroup scrollView) {
        int h = 0;

        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onGetPermissions(ArrayList<String> permissions) {

    }

    @Override
    public void onRefusedPermissions(ArrayList<String> permissions) {
        // Without storage access, the card cannot be saved for sharing, so the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only for a short link.
        if (getIntent().getBooleanExtra("need_short_url", false)) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
