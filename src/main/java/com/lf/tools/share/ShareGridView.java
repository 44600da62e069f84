/*
 * Shows a grid of share targets and runs the chosen share when an item is tapped. initViewBean
 * turns the requested channel constants into icon and label entries, and it keeps a platform
 * channel only when the package mapped for it is installed. ShareAdapter draws those entries and
 * stores each channel constant as its item view's tag. A tap reads that tag back and passes it to
 * OverrideClick first, then to share. share routes to ShareManager, the clipboard or the media
 * store using mShareBean, so setShareBean must be called before the user can tap.
 */
package com.lf.tools.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.ApkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGridView extends GridView{
	
	/**
	 * Only a ceiling checked in onAttachedToWindow; the grid's real column count comes from its
	 * layout unless that check lowers it.
	 */
	private int mNumColumns = 5;
	private ShareBean mShareBean;
	private OverrideClick mOverrideClick;
	private IShareListener mShareListener;
	private List<ViewBean> mShareChannelList;
	private String mCollectName;
	private String mCollectValue;
	/**
	 * Maps a channel constant to the package name that channelIsInstall checks. Only the QQ,
	 * WEIXIN and SINA keys are ever looked up, and each local or zone variant is checked through
	 * one of these keys.
	 */
	private HashMap<Object, String> mChannelPackageMap = new HashMap<Object, String>();
	public ShareGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	public ShareGridView(Context context)
	{
		super(context);
		this.init();
	}
	
	private  void init(){
		mChannelPackageMap.put(SharePlatform.QQ, "com.tencent.mobileqq");
		mChannelPackageMap.put(SharePlatform.WEIXIN, "com.tencent.mm");
		mChannelPackageMap.put(SharePlatform.SINA, "com.sina.weibo");
		//默认的分享方式
		List<Object> mediaList = new ArrayList<Object>();
		mediaList.add(SharePlatform.QQ);
		mediaList.add(SharePlatform.QQ_ZONE);
		mediaList.add(SharePlatform.WEIXIN);
		mediaList.add(SharePlatform.WEIXIN_FRIEND);
		
		// With both mapped apps installed this yields four entries; with neither installed the
		// default grid is empty.
		this.initViewBean(mediaList);
		ShareAdapter shareAdapter = new ShareAdapter();
		this.setAdapter(shareAdapter);
		
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The channel comes from the view tag set in getView, not from getItem, which
				// returns null. A listener that returns true for a channel suppresses the built-in
				// share entirely.
				if(mOverrideClick == null || !mOverrideClick.shouldOverrideClick(view.getTag())){
					share(view.getTag());
				}
			}
		});
	}
	
	/**
	 * 设置分享类型,不设置时显示默认的分享方式
	 * @param list
	 */
	public void  setShareChannel(List<Object> list){
		// The adapter reads this field on every getCount and getView call, so the replaced list is
		// what it uses from its next call on.
		mShareChannelList = new ArrayList<ViewBean>();
		initViewBean(list);
	}
	
	
	/**
	 * Must be called before the view is attached to a window, because the value is only read in
	 * onAttachedToWindow; it never calls setNumColumns itself.
	 */
	public void setColumns(int numColumns){
		mNumColumns = numColumns;
	}
	
	/**
	 * Resolves the channel to a package through mChannelPackageMap before asking ApkUtil, so
	 * callers pass the base platform key rather than a local variant.
	 */
	private boolean channelIsInstall(Object channel){
		return ApkUtil.isInstall(getContext(), mChannelPackageMap.get(channel));
	}
	
	public void setOverrideClick(OverrideClick overrideClick){
		mOverrideClick = overrideClick;
	}
	
	public void setShareListener(IShareListener shareListener){
		mShareListener = shareListener;
	}
	
	public interface OverrideClick{
		/**
		 * Receives the clicked item's tag; return true to handle the click yourself and skip
		 * share.
		 */
		public boolean shouldOverrideClick(Object channel);
	}
	
	
	private class ViewBean{
		public int image;
		public String name;
		/**
		 * Channel constant copied onto the item view's tag and later compared in share.
		 */
		public Object tag;
	}
	
	/**
	 * Rebuilds the list in the order given; unknown objects are skipped silently. Entries must not
	 * be null, since the SINA and later branches call channel.equals. COPY, IMAGE, SAVE and MORE
	 * are added without any install check.
	 */
	private void initViewBean(List<Object> list){
		mShareChannelList = new ArrayList<ViewBean>();
		for(Object channel : list){
			// The platform and local-variant branches compare by identity, so the constants passed
			// in must be the SharePlatform instances themselves.
			if(channel ==  SharePlatform.QQ && channelIsInstall(SharePlatform.QQ)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_qq");
				qqBean.image = R.drawable.qq_fill;
				qqBean.tag = SharePlatform.QQ;
				mShareChannelList.add(qqBean);
			}else if (channel ==  SharePlatform.QQ_LOCAL && channelIsInstall(SharePlatform.QQ)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_qq");
				qqBean.image = R.drawable.qq_fill;
				qqBean.tag = SharePlatform.QQ_LOCAL;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.QQ_ZONE && channelIsInstall(SharePlatform.QQ)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_qzone");
				qqBean.image = R.drawable.qzone_fill;
				qqBean.tag = SharePlatform.QQ_ZONE;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.QQZONE_LOCAL && channelIsInstall(SharePlatform.QQ)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_qzone");
				qqBean.image = R.drawable.qzone_fill;
				qqBean.tag = SharePlatform.QQZONE_LOCAL;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.WEIXIN && channelIsInstall(SharePlatform.WEIXIN)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_wx");
				qqBean.image = R.drawable.wechat_fill;
				qqBean.tag = SharePlatform.WEIXIN;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.WX_LOCAL && channelIsInstall(SharePlatform.WEIXIN)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_wx");
				qqBean.image = R.drawable.wechat_fill;
				qqBean.tag = SharePlatform.WX_LOCAL;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.WEIXIN_FRIEND && channelIsInstall(SharePlatform.WEIXIN)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_wxcircle");
				qqBean.image = R.drawable.circle_friends_fill;
				qqBean.tag = SharePlatform.WEIXIN_FRIEND;
				mShareChannelList.add(qqBean);
			}else if(channel == SharePlatform.WXCIRCLE_LOCAL && channelIsInstall(SharePlatform.WEIXIN)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_wxcircle");
				qqBean.image = R.drawable.circle_friends_fill;
				qqBean.tag = SharePlatform.WXCIRCLE_LOCAL;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.SINA) && channelIsInstall(SharePlatform.SINA)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_sina");
				qqBean.image = R.drawable.weibo_fill;
				qqBean.tag = SharePlatform.SINA;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.SINA_LOCAL) && channelIsInstall(SharePlatform.SINA)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_sina");
				qqBean.image = R.drawable.weibo_fill;
				qqBean.tag = SharePlatform.SINA_LOCAL;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.COPY)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_copy");
				qqBean.image = R.drawable.copy_link_fill;
				qqBean.tag = SharePlatform.COPY;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.IMAGE)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_image");
				qqBean.image = R.drawable.picture_fill;
				qqBean.tag = SharePlatform.IMAGE;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.SAVE)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_save");
				qqBean.image = R.drawable.save_fill;
				qqBean.tag = SharePlatform.SAVE;
				mShareChannelList.add(qqBean);
			}else if(channel.equals(SharePlatform.MORE)){
				ViewBean qqBean = new ViewBean();
				qqBean.name = App.string("share_name_more");
				qqBean.image = R.drawable.more_fill;
				qqBean.tag = SharePlatform.MORE;
				mShareChannelList.add(qqBean);
			}
			
			
			
		}
	}
	
	
	/**
	 * 添加一个渠道
	 * @param name
	 * 			显示名称
	 * @param image
	 * 			渠道图标
	 * @param tag
	 * 			渠道在分享框架中的类型
	 */
	public void addShareChannel(String name ,int image ,Object tag){
		// Appends after the filtered list with no install check; its tag reaches share, so a tag
		// matching no branch does nothing unless OverrideClick handles it.
		ViewBean viewBean = new ViewBean();
		viewBean.name = name;
		viewBean.image = image;
		viewBean.tag = tag;
		
		mShareChannelList.add(viewBean);
	}

	/**
	 * Requires the view's context to be an Activity, because every ShareManager branch casts it.
	 * Direct shares report through mShareListener, while the local variants pass no listener.
	 */
	private void share(Object channel){
		if(channel ==  SharePlatform.QQ){
			ShareManager.getInstance((Activity)getContext()).directShare((Activity)getContext(), mShareBean, SharePlatform.QQ, mShareListener);
		}else if (channel ==  SharePlatform.QQ_LOCAL){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.QQ);
		}else if(channel == SharePlatform.QQ_ZONE){
			ShareManager.getInstance((Activity)getContext()).directShare((Activity)getContext(), mShareBean, SharePlatform.QQ_ZONE, mShareListener);
		}else if(channel == SharePlatform.QQZONE_LOCAL){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.QQZONE_LOCAL);
		}else if(channel == SharePlatform.WEIXIN){
			ShareManager.getInstance((Activity)getContext()).directShare((Activity)getContext(), mShareBean, SharePlatform.WEIXIN, mShareListener);
		}else if(channel == SharePlatform.WX_LOCAL){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.WX_LOCAL);
		}else if(channel == SharePlatform.WEIXIN_FRIEND){
			ShareManager.getInstance((Activity)getContext()).directShare((Activity)getContext(), mShareBean, SharePlatform.WEIXIN_FRIEND, mShareListener);
		}else if(channel == SharePlatform.WXCIRCLE_LOCAL){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.WXCIRCLE_LOCAL);
		}else if(channel == SharePlatform.SINA){
			ShareManager.getInstance((Activity)getContext()).directShare((Activity)getContext(), mShareBean, SharePlatform.SINA, mShareListener);
		}else if(channel == SharePlatform.SINA_LOCAL){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.SINA_LOCAL);
		}else if(channel == SharePlatform.COPY){
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// With title A, content B and URL U, the clip text is "A\nB\nU".
			String configUrl = mShareBean.getTitle()+"\n"+mShareBean.getContent()+"\n"+mShareBean.getUrl();
			// 创建一个新的文本clip对象
			ClipData clipData = ClipData.newPlainText("label", configUrl);
			cm.setPrimaryClip(clipData);
			Toast.makeText(getContext(), App.string("share_copy_copyed"), Toast.LENGTH_SHORT).show();
		}else if(channel == SharePlatform.IMAGE){
			ShareManager.getInstance((Activity)getContext()).openShareImageActivity(getContext(), mShareBean, false);
		}else if(channel == SharePlatform.SAVE){
			try {
				// A missing image makes this line throw, and the catch below swallows the error,
				// so neither the insert nor the scan broadcast happens.
				String url = mShareBean.getImage().getImageFile().getPath();
				// Copies the file into the system image store under the title "image_share". The
				// broadcast that follows asks the media scanner to index the original file path.
				MediaStore.Images.Media.insertImage(getContext().getContentResolver(), url, "image_share", App.string("share_save_des"));
				getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mShareBean.getImage().getImageFile())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a picture nothing was saved.
			if (mShareBean.getImage() != null) {
				Toast.makeText(getContext(), App.string("share_save_saved"), Toast.LENGTH_SHORT).show();
			}
		}else if(channel == SharePlatform.MORE){
			ShareManager.getInstance((Activity)getContext()).directLocalShare(getContext(), mShareBean, SharePlatform.MORE);
		}
	}
	
	
	public void setShareBean(ShareBean shareBean){
		mShareBean = shareBean;
	}
	
	
	
	private class ShareAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Counts whatever list mShareChannelList holds at call time, including channels
			// appended by addShareChannel.
			return mShareChannelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			   // Each call inflates a fresh item view. The tag set below is the only link between
			   // a grid cell and its channel.
			   View v = View.inflate(getContext(), R.layout.base_layout_share_gridview_item, null);
			   
			   ImageView image =  (ImageView) v.findViewById(R.id.image);
			   TextView text =  (TextView) v.findViewById(R.id.text);
			   ViewBean viewBean = mShareChannelList.get(position);
			   image.setImageResource(viewBean.image);
			   text.setText(viewBean.name);
			   v.setTag(viewBean.tag);
			return v; 
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		//渠道数少于列数时，列数取渠道数
		if(mShareChannelList.size()<mNumColumns){
			setNumColumns(mShareChannelList.size());	
		}
	}
}
