/*
 * Extends GoodsBean with detail fields parsed from JSON. Comma-separated image and parameter
 * strings become lists, two text fields are copied, and a JSON array string becomes a list of
 * GoodsSelectorElementBean. The JSON constructor runs the base parser first and then each setter.
 * getString throws JSONException for any missing key, and that exception reaches the caller.
 */
package com.lf.exchange.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailBean extends GoodsBean {
    private List<String> mGoodsDetailImages;
    private List<String> mGoodsParameters;
    private String mGoodsRule;
    private String mGoodsInformation;
    private List<GoodsSelectorElementBean> mElements;

    /**
     * Leaves every detail field null, so the getters return null until a setter runs.
     */
    public GoodsDetailBean(){}

    public GoodsDetailBean(JSONObject json) throws JSONException {
        super(json);
        setmGoodsDetailImages(json.getString("images"));
        setmGoodsParameters(json.getString("parameter"));
        setmGoodsRule(json.getString("dispute_escription"));
        setmGoodsInformation(json.getString("info"));
        // format_list is read as a string and parsed again; a malformed array string throws from
        // the JSONArray constructor, before setmElements is reached.
        setmElements(new JSONArray(json.getString("format_list")));
    }

    public List<String> getmGoodsDetailImages() {
        return mGoodsDetailImages;
    }

    public void setmGoodsDetailImages(String detailImages) {
        mGoodsDetailImages = new ArrayList<>();
        // Java's split drops trailing empty strings, so "a,b," gives [a, b]. An empty middle entry
        // is kept, so "a,,b" gives three items, and "" gives one empty string.
        String[] images = detailImages.split(",");
        for (String s : images) {
            mGoodsDetailImages.add(s);
        }
    }

    public List<String> getmGoodsParameters() {
        return mGoodsParameters;
    }

    public void setmGoodsParameters(String goodsParameters) {
        mGoodsParameters = new ArrayList<>();
        // Despite its name, this local holds parameter strings; the same split rules apply.
        String[] images = goodsParameters.split(",");
        for (String s : images) {
            mGoodsParameters.add(s);
        }
    }

    public String getmGoodsRule() {
        return mGoodsRule;
    }

    public void setmGoodsRule(String mGoodsRule) {
        this.mGoodsRule = mGoodsRule;
    }

    public String getmGoodsInformation() {
        return mGoodsInformation;
    }

    public void setmGoodsInformation(String mGoodsInformation) {
        this.mGoodsInformation = mGoodsInformation;
    }

    public List<GoodsSelectorElementBean> getmElements() {
        return mElements;
    }

    public void setmElements(JSONArray jsonArray) {
        mElements = new ArrayList<>();
        try {
            // The first element that fails to parse ends the loop. Elements parsed before it stay
            // in the list and the error is only logged.
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                GoodsSelectorElementBean bean = new GoodsSelectorElementBean(json);
                mElements.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
