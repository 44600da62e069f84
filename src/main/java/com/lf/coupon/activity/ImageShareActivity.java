/*
 * Builds a shareable card from the ShareBean held by ShareManager, shows it with a QR code of the
 * bean's URL, and offers a grid of share channels under it. When any channel is clicked, the card
 * is drawn to a bitmap, saved under the public Downloads folder with a name hashed from the URL,
 * and attached to the bean before the grid goes on. If the "need_short_url" extra is true, the QR
 * code waits for ShortUrlLoader's broadcast with the short link; otherwise it is drawn at once
 * from the long URL. Storage permissions are requested on creation, and refusing them closes the
 * screen.
 */
package com.lf.coupon.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.MyMD5;
import com.lf.coupon.R;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.barcode.Code;
import com.my.ui.BaseTitleActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImageShareActivity extends BaseTitleActivity implements PermissionHelper.PermissionCallBack {

    /**
     * Read from the ShareManager singleton in onCreate; the card, the click handler and the
     * short-link receiver all read and update this one bean.
     */
    protected ShareBean mShareBean;
    /**
     * The card that is both shown and saved as the shared image; it is built from mShareBean, so
     * it can only be created after the bean is read.
     */
    private View mShareContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_image_share);
        // Must come before getShareView, which reads the title, content, image and URL from this
        // bean.
        mShareBean = ShareManager.getInstance(this).getShareBean();

        mShareContentView =getShareView();
        LinearLayout layout=(LinearLayout) findViewById(R.id.layout_share_content);
        layout.addView(mShareContentView);
        final ShareGridView shareGrid=(ShareGridView)findViewById(R.id.share_grid);

        List<Object> list=new ArrayList<>();
        // The extra must hold an Object[]; each online platform is mapped to its local
        // counterpart, so {QQ, QQ_ZONE, MORE} becomes [QQ_LOCAL, MORE], and SAVE is added after
        // it.
        Serializable objs=getIntent().getSerializableExtra("channel_list");

        if(objs!=null){
            List<Object> channelList= Arrays.asList((Object[])objs);
            for(Object obj:channelList){
                if(obj== SharePlatform.QQ){
                    list.add(SharePlatform.QQ_LOCAL);
                }else if(obj==SharePlatform.WEIXIN){
                    list.add(SharePlatform.WX_LOCAL);
                }else if(obj==SharePlatform.QQ_ZONE){
                    // QQ zone is skipped
                }else if(obj==SharePlatform.WEIXIN_FRIEND){
                    list.add(SharePlatform.WXCIRCLE_LOCAL);
                }else if(obj==SharePlatform.SINA){
                    list.add(SharePlatform.SINA_LOCAL);
                }else {
                    // Any other value is kept only if it is already a local platform or MORE;
                    // everything else is dropped.
                    if(obj==SharePlatform.QQ_LOCAL
                            ||obj==SharePlatform.WX_LOCAL
                            ||obj==SharePlatform.QQZONE_LOCAL
                            ||obj==SharePlatform.WXCIRCLE_LOCAL
                            ||obj==SharePlatform.SINA_LOCAL
                            ||obj==SharePlatform.MORE
                            ){
                        list.add(obj);
                    }
                }
            }
        }else{
            // With no channel list, these four local channels are the default.
            list.add(SharePlatform.QQ_LOCAL);
            list.add(SharePlatform.WX_LOCAL);
            list.add(SharePlatform.WXCIRCLE_LOCAL);
            list.add(SharePlatform.SINA_LOCAL);
        }
        // SAVE is appended last in both cases.
        list.add(SharePlatform.SAVE);


        Log.i("ccc","code DpToPx  "+UnitConvert.DpToPx(this,250));
        shareGrid.setShareChannel(list);
        // Runs before the grid acts on a click: it makes sure the card image exists on disk and
        // puts it in the bean, then returns false so the click is not overridden.
        shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick( Object obj) {
                String name=getShareImageName();
                String targetPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + File.separator
                        +name;
                File file=new File(targetPath);
                // An existing file with the same hashed name is reused, so the card is drawn only
                // once for each URL.
                if(!file.exists()){
                    file.getParentFile().mkdirs();
                    mShareContentView.setDrawingCacheEnabled(true);
                    mShareContentView.buildDrawingCache();
                    // getBitmapByView needs a ViewGroup, so the root of the card layout must be
                    // one.
                    BitmapUtils.saveBitmap(getBitmapByView((ViewGroup) mShareContentView),targetPath);
                }
                mShareBean.setImage(new ShareImage(ImageShareActivity.this,file));

                shareGrid.setShareBean(mShareBean);
                return false;
            }
        });

        Boolean needShortUrl=getIntent().getBooleanExtra("need_short_url",false);
        if(needShortUrl==true){
            HashMap<String, String> map = new HashMap<String, String>();
            // '&' and '?' are percent-encoded, so "a?b=1&c=2" becomes "a%3Fb=1%26c=2"; the
            // receiver encodes the URL the same way to match the reply.
            String linkUrl = mShareBean.getUrl().replaceAll("&", "%26").replaceAll("[?]", "%3F");
            map.put("long_link", linkUrl);
            ShortUrlLoader.getInstance(this).loadWithParams(map);
            IntentFilter intentFilter = new IntentFilter(ShortUrlLoader.getInstance(this).getAction());
            // Registered only on this branch, which is why onDestroy checks the same extra.
            registerReceiver(mBroadcastReceiver, intentFilter);
        }else{
            // The QR code is 70dp square, converted to pixels for this screen.
            Bitmap codeBm = Code.create2DCode(mShareBean.getUrl(), UnitConvert.DpToPx(ImageShareActivity.this,70));
            showShareCode(codeBm);
        }
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions(this, permissions, this);
    }

    /**
     * Static and shared by every instance: 1 picks the text-and-image card, and any other value
     * picks the card that loads the URL in a WebView.
     */
    public static int DEFAULT_SHARE_VIEW=1;

    public View getShareView(){
        View shareView=null;
        if(DEFAULT_SHARE_VIEW==1){
            shareView = View.inflate(this, R.layout.base_activity_image_share_content_1, null);
            TextView titleTv = (TextView) shareView.findViewById(R.id.title);
            TextView secondTv = (TextView) shareView.findViewById(R.id.second_title);
            titleTv.setText(mShareBean.getTitle());
            secondTv.setText(mShareBean.getContent());
            ImageView imv = (ImageView) shareView.findViewById(R.id.image);
            imv.setImageBitmap(mShareBean.getImage().getImage());
        }else{
            shareView = View.inflate(this, R.layout.base_activity_image_share_content_2, null);
            WebView webView=(WebView)shareView.findViewById(R.id.web);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean override=false;
                    if(url.startsWith("http:")||url.startsWith("https:")) {
                        view.loadUrl(url);
                    }else{
                        try{
                            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            ImageShareActivity.this.startActivity(intent);
                        }catch (Exception e){}
                        override=true;
                    }
                    return override;
                }
            });
            webView.loadUrl(mShareBean.getUrl());
        }
        return shareView;
    }

    /**
     * Both card layouts need a view with the image_code id for this to work.
     */
    public void showShareCode(Bitmap codeBm){
        ImageView codeIv = (ImageView) mShareContentView.findViewById(R.id.image_code);
        codeIv.setImageBitmap(codeBm);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The long_link in the broadcast must equal the encoded URL, so a reply for another
            // request does not replace this QR code.
            if (intent.getAction().equals(ShortUrlLoader.getInstance(ImageShareActivity.this).getAction())) {
                String longlink = intent.getStringExtra("long_link");
                String linkUrl = mShareBean.getUrl().replaceAll("&", "%26").replaceAll("[?]", "%3F");
                if (longlink.equals(linkUrl)) {
                    String short_link = ShortUrlLoader.getInstance(ImageShareActivity.this).getShortUrl();
                    Bitmap codeBm = Code.create2DCode(short_link, UnitConvert.DpToPx(context,70));
                    showShareCode(codeBm);
                }
            }
        }
    };


    /**
     * The name is the MD5 of the URL plus ".jpg". If the URL is null or empty, the current time in
     * milliseconds is hashed instead, so each click then writes a new file.
     */
    private String getShareImageName(){
        String imageName = mShareBean.getUrl();
        if (imageName == null || imageName.equals("")) {
            imageName = System.currentTimeMillis() + "";
        }
        return MyMD5.generator(imageName)+".jpg";
    }


    /**
     * The height is the sum of the direct children's heights, so children 300 and 200 px tall give
     * a 500 px bitmap as wide as the group; RGB_565 stores no alpha.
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
        // Without storage access the card cannot be saved, so the screen closes.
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
