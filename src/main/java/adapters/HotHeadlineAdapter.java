/*
 * Reuses ArticleAdapter unchanged and only passes the constructor through.
 */
package adapters;

import android.content.Context;

/**
 * 热门头条列表，与文章列表同样的条目
 */
public class HotHeadlineAdapter extends ArticleAdapter {

    public HotHeadlineAdapter(Context context) {
        super(context);
    }
}
