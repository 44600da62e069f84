/*
 * Sends share content to fixed third-party activities or to a filtered system chooser through
 * ACTION_SEND intents. doShare picks the image route when the ShareBean carries an image and the
 * text route otherwise. Each route joins title, content and url into one message, then maps the
 * SharePlatform value to a helper that pins the target package and activity before launching a
 * chooser. Image helpers first register the file with the media store and share the returned
 * content URI, falling back to a file URI. The class keeps no state, so its static methods can be
 * called in any order.
 */
package com.lf.tools.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 原生分享方法
 */
public class LocalShareTool {

	/**
	 * The image check comes first, so a bean with both an image and text takes the image path,
	 * where most platforms send only the picture.
	 */
	public static void doShare(Context context,ShareBean shareBean,SharePlatform spf){
		if(shareBean.getImage() != null) {
			shareImage(context, shareBean, spf);
		} else {
			shareText(context, shareBean, spf);
		}
	}
	
	public static void shareText(Context context,ShareBean shareBean,SharePlatform spf){
		
		// String concatenation turns a null part into the text "null". trim only strips the ends,
		// so an empty title leaves "\ncontent\nurl", which trims to "content\nurl".
		String shareTextMsg = shareBean.getTitle() + "\n" + shareBean.getContent() + "\n" + shareBean.getUrl();
		shareTextMsg = shareTextMsg.trim();

		// Each branch accepts a pair of enum values, one SDK-style and one _LOCAL. A SharePlatform
		// not listed here falls through and nothing is shared.
		if (spf == SharePlatform.WEIXIN || spf == SharePlatform.WX_LOCAL) {
			shareWXText(context, shareTextMsg);
		} else if (spf == SharePlatform.QQ || spf == SharePlatform.QQ_LOCAL) {
			shareQQText(context, shareTextMsg);
		} else if (spf == SharePlatform.QQ_ZONE || spf == SharePlatform.QQZONE_LOCAL) {
			shareQZoneText(context, shareTextMsg);
		} else if (spf == SharePlatform.WEIXIN_FRIEND || spf == SharePlatform.WXCIRCLE_LOCAL) {
			shareWXCircleText(context, shareTextMsg);
		} else if (spf == SharePlatform.MORE) {
			// A null path and title make moreShare skip the media-store step and send plain text.
			moreShare(context, null, null, shareTextMsg);
		} else if (spf == SharePlatform.SINA || spf == SharePlatform.SINA_LOCAL) {
			shareWeiBoText(context, shareTextMsg);
		}
	}
	
	public static void shareImage(Context context,ShareBean shareBean,SharePlatform spf) {
		
		String shareTextMsg = shareBean.getTitle()+"\n"+shareBean.getContent()+"\n"+shareBean.getUrl();
		shareTextMsg = shareTextMsg.trim();

		try {
			// Any exception in this block, including a null image file or a failed launch, is
			// caught below and the share ends with no message to the user.
			String path = shareBean.getImage().getImageFile().getPath();

			if(spf == SharePlatform.WEIXIN || spf ==SharePlatform.WX_LOCAL){
				shareWXImage(context, path, "image_share","com.tencent.mm.ui.tools.ShareImgUI");
			}else if(spf == SharePlatform.QQ || spf ==SharePlatform.QQ_LOCAL){
				shareQQImage(context, path, "image_share","com.tencent.mobileqq.activity.JumpActivity");
			}else if(spf == SharePlatform.QQ_ZONE || spf ==SharePlatform.QQZONE_LOCAL){
				shareQQImage(context, path, "image_share","com.qzone.ui.operation.QZonePublishMoodActivity");
			}else if(spf == SharePlatform.WEIXIN_FRIEND || spf ==SharePlatform.WXCIRCLE_LOCAL){
				shareWXImage(context, path, "image_share","com.tencent.mm.ui.tools.ShareToTimeLineUI");
			}else if(spf == SharePlatform.SINA || spf ==SharePlatform.SINA_LOCAL){
				// The weibo branch passes the combined message as the caption. The MORE branch
				// below passes only getContent(), so title and url are dropped there.
				shareWeiBoImage(context, path, "image_share",shareTextMsg);
			}else if(spf == SharePlatform.MORE){
				moreShare(context,path,"image_share",shareBean.getContent());
			}
		} catch (Exception e) {
		}
	}
	public static void shareQQText(Context context, String shareTextMsg) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextMsg);
		// 选择QQ分享
		sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		// The chooser wraps an intent that already names one component, so the dialog is built
		// around that single target.
		Intent chooseIntent = Intent.createChooser(sendIntent, "选择分享途径");

		if (chooseIntent != null) {
			context.startActivity(chooseIntent);
		}
	}
	
	private static void shareQQImage(Context context,String path, String share_title, String clz) {
		// A null return means the media-store insert failed, and the code below then shares a file
		// URI built from the raw path instead.
		String url = insertImageToSystem(context, path, share_title);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra("Kdescription",
				"分享");
		Uri uri;
			if (url != null) {
				uri = Uri.parse(url);
			} else {
				File f = new File(path);
				uri = Uri.fromFile(f);
			}
		// 设置要分享文件的Uri对象
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// 设置分享内容的类型
		shareIntent.setType("image/*");
		// setClassName also fixes the package, so the explicit activity passed in as clz decides
		// where the intent goes.
		shareIntent.setPackage("com.tencent.mobileqq");
		// 指定QQ的分享页面
		shareIntent.setClassName("com.tencent.mobileqq", clz);
		// 创建分享的Dialog
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		context.startActivity(chooserIntent);
	}
	
	
	public static void shareQZoneText(Context context, String shareTextMsg) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextMsg);
		// 选择QQ空间分享
		sendIntent.setClassName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity");
		Intent chooseIntent = Intent.createChooser(sendIntent, "选择分享途径");

		if (chooseIntent != null) {
			context.startActivity(chooseIntent);
		}
	}
	
	
	public static void shareWXText(Context context, String shareTextMsg) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		// Title and subject are set together with the text, so the receiver gets the same label
		// whichever extra it reads.
		sendIntent.putExtra(Intent.EXTRA_TITLE, "分享");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextMsg);
		// 选择朋友分享
		sendIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		Intent chooseIntent = Intent.createChooser(sendIntent, "选择分享途径");

		if (chooseIntent != null) {
			context.startActivity(chooseIntent);
		}
	}

	public static void shareWXCircleText(Context context, String shareTextMsg) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextMsg);
		// 选择微信朋友圈
		sendIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		Intent chooseIntent = Intent.createChooser(sendIntent, "选择分享途径");

		if (chooseIntent != null) {
			context.startActivity(chooseIntent);
		}
	}
	
	

	private static void shareWXImage(Context context, String path, String share_title, String clz) {
		// The flow matches shareQQImage and differs only in the package. clz chooses between the
		// friend screen and the timeline screen, as shareImage calls it.
		String url = insertImageToSystem(context, path, share_title);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra("Kdescription",
				"分享");

		Uri uri;
			if (url != null) {
				uri = Uri.parse(url);
			} else {
				File f = new File(path);
				uri = Uri.fromFile(f);
			}
		// 设置要分享文件的Uri对象
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// 设置分享内容的类型
		shareIntent.setType("image/*");
		shareIntent.setPackage("com.tencent.mm");

		// 指定微信的分享页面
		shareIntent.setClassName("com.tencent.mm", clz);

		// 创建分享的Dialog
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		context.startActivity(chooserIntent);
	}

	public static void shareWeiBoText(Context context, String share_text) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra("Kdescription",
				"分享");
		// 设置分享内容的类型
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);
		// 指定微博的分享页面
		shareIntent.setPackage("com.sina.weibo");
		shareIntent.setClassName("com.sina.weibo",
				"com.sina.weibo.composerinde.ComposerDispatchActivity");
		// 创建分享的Dialog
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		context.startActivity(chooserIntent);

	}

	public static void shareWeiBoImage(Context context, String path,  String share_title, String share_text) {

		// The media-store entry is created with share_title as its title. Every image share adds
		// one more copy of the file to the gallery.
		String url = insertImageToSystem(context, path, share_title);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra("Kdescription",
				"分享");

		Uri uri;
			if (url != null) {
				uri = Uri.parse(url);
			} else {
				File f = new File(path);
				uri = Uri.fromFile(f);
			}
		// 设置要分享文件的Uri对象
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// 设置分享内容的类型
		shareIntent.setType("text/plain");
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);
		// 指定微博的分享页面
		shareIntent.setPackage("com.sina.weibo");
		shareIntent.setClassName("com.sina.weibo",
				"com.sina.weibo.composerinde.ComposerDispatchActivity");
		// 创建分享的Dialog
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		context.startActivity(chooserIntent);
	}
	
	// 将图片插入系统图库，返回图片的Uri字符串
	private static String insertImageToSystem(Context context, String path,
			String share_title) {
		String url = null;
		try {
			url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					path, share_title, "分享");
		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is handled here. The caller sees a null and builds a file
			// URI from the path.
			e.printStackTrace();
		}
		return url;
	}
	
	public static void moreShare(Context context, String path,  String share_title, String share_text) {
		Uri uri = null;
		// A null path means text-only sharing. uri then stays null, and that later selects the
		// text/plain type for each target.
		if(path != null){
			String url = insertImageToSystem(context, path, share_title);
			if (url != null) {
				uri = Uri.parse(url);
			} else {
				File f = new File(path);
				uri = Uri.fromFile(f);
			}
		}
		
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The query always uses text/plain, even when an image is shared. Only activities that
		// accept plain text are listed, and each is then sent image/jpeg when a uri exists.
		intent.setType("text/plain");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			// One explicit intent is built per resolved activity, so the chooser lists exact
			// activities instead of re-resolving a generic intent.
			for (ResolveInfo info : resInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				if(uri == null){
					targeted.setType("text/plain");
				}else{
					targeted.setType("image/jpeg");
					targeted.putExtra(Intent.EXTRA_STREAM, uri);
				}
				
				
				ActivityInfo activityInfo = info.activityInfo;

				targeted.putExtra(Intent.EXTRA_TEXT,share_text);
				targeted.putExtra(Intent.EXTRA_SUBJECT, "主题");
				targeted.setPackage(activityInfo.packageName);
				targeted.setClassName(activityInfo.packageName,
						info.activityInfo.name);
				// 排除QQ、微信、微博
				if (!(activityInfo.packageName.equals("com.tencent.mobileqq")
						||activityInfo.packageName.equals("com.tencent.mm")
								||activityInfo.packageName.equals("com.sina.weibo"))) 
				{
					targetedShareIntents.add(targeted);
				}
			}

			// If every handler was excluded, the method returns without showing anything.
			if (targetedShareIntents.isEmpty()) {
				return;
			}

			// The first target becomes the chooser's base intent and is removed from the list, so
			// it does not appear twice. With 3 targets, 1 is the base and 2 go into
			// EXTRA_INITIAL_INTENTS.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "选择分享");

			if (chooserIntent != null) {

				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents
								.toArray(new Parcelable[] {}));

				try {
					// Only this launch is guarded. If the chosen component is missing, the user
					// gets a short toast instead of a crash.
					context.startActivity(chooserIntent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context,
							"找不到该分享应用组件", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}


	
}
