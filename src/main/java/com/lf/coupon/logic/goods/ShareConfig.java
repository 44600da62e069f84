package com.lf.coupon.logic.goods;

/**
 * The share link of a goods.
 */
public class ShareConfig {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
