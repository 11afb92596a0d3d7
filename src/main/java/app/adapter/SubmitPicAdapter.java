/*
 * Shows picture paths in a grid. The "paizhao" entry is drawn as an add-image tile without a
 * remove icon, and every other entry as a center-cropped, rounded thumbnail with a remove icon.
 * The constructor and setPictures keep the caller's list by reference and trim it to maxCount
 * pictures plus the last entry. Removal through RemoveClickListener edits that same list and
 * redraws.
 */
package app.adapter;

import imageloader.ImageLoader;
import transform.CenterCropTransform;
import transform.ImageTransform;
import cache.CacheStrategy;
import app.util.RoundedCornersTransform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prisavan.R;

import java.util.ArrayList;

public class SubmitPicAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> pictures;
    private int maxCount;

    @Override
    public Object getItem(int i) {
        return getPicture(i);
    }

    public SubmitPicAdapter(Context context, ArrayList<String> pictures, int maxCount) {
        this.context = context;
        this.pictures = pictures;
        this.maxCount = maxCount;
        trimPictures();
    }

    // 超出数量时删除多余图片，保留最后一项
    private void trimPictures() {
        if (pictures != null) {
            if (pictures.size() > maxCount + 1) {
                // Removes from the second-to-last index down to index maxCount. E.g. maxCount 3
                // and size 6: indexes 4 and 3 go, leaving 0 to 2 plus the former last entry, size
                // 4.
                for (int i = pictures.size() - 2; i > maxCount - 1; i--) {
                    pictures.remove(i);
                }
            }
        }
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
        trimPictures();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getPicture(int i) {
        return pictures.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_submit_question, null);
            viewHolder.picView = (ImageView) view.findViewById(R.id.pic_iv);
            viewHolder.removeView = (ImageView) view.findViewById(R.id.remove);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final String pic = getPicture(i);
        // Visibility is set in both branches because recycled rows may come from the other kind of
        // entry.
        if ("paizhao".equals(pic)){
            viewHolder.removeView.setVisibility( View.GONE);
        } else {
            viewHolder.removeView.setVisibility( View.VISIBLE);
            // The listener is rebuilt on every bind, so its index follows the list after a
            // removal.
            viewHolder.removeView.setOnClickListener(new RemoveClickListener(this, i));
        }

        // The placeholder and the error image are both the add tile for "paizhao" and the default
        // error image otherwise; corner radius 7 is applied after the center crop, and the
        // transformed result is cached.
        ImageLoader.with(context).load(pic).placeholder("paizhao".equals(pic)?R.mipmap.find_add_img:R.mipmap.default_error).error("paizhao".equals(pic)?R.mipmap.find_add_img:R.mipmap.default_error).transform(new ImageTransform[] {
                new CenterCropTransform(context),
                new RoundedCornersTransform(context, 7)
        }).cacheStrategy(CacheStrategy.RESULT).into(viewHolder.picView);

        return view;
    }

    final void removePicture(int i, View v) {
        // Removing shifts later entries down one index; notifyDataSetChanged rebinds the rows so
        // their listeners get the new indexes.
        pictures.remove(i);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView picView;
        private ImageView removeView;
    }
}
