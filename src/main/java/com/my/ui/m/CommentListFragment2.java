/*
 * Paged list of Comment items loaded by the shared CommentLoader with the LoadParam given by the
 * host activity; MyModule inflates font-styled item views and ignores taps.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.comment.Comment;
import com.my.m.comment.CommentLoader;

public class CommentListFragment2 extends SimpleFenYeFragment3<Comment> {

    @Override
    public FenYeMapLoader2<Comment> getLoader() {
        return CommentLoader.getInstance();
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    public class MyModule extends BaseFenYeModule{

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mContext, int viewType) {
            // Each row uses base_item_comment2 inflated without a parent, and the holder binds it
            // as a Comment.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.base_item_comment2, null));
        }

        /**
         * Left empty, so tapping a comment has no effect.
         */
        @Override
        public void onItemClick(View v, Comment data) {
        }

        public class MySimpleViewHolder extends SimpleViewHolder{

            public MySimpleViewHolder(View itemView) {
                super(itemView, Comment.class);

                // Applies app_font.ttf to the whole row view each time a holder is created.
                FontHelper.applyFont(getContext(), itemView, "app_font.ttf");
            }

        }

    }

}
