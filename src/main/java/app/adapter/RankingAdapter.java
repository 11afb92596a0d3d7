/*
 * Shows a ranking list. setRankings stores the given list and refreshes the view, and getView
 * fills a cached row for each position with a rank badge, head image, count and nickname. The
 * first three positions show medal images in place of a rank number.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.RankingData;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held as given and read on every getView; null shows an empty list.
     */
    private List<RankingData.ListBean> rankings;

    public RankingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRankings(List<RankingData.ListBean> rankings) {
        this.rankings = rankings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankings == null ? 0 : rankings.size();
    }

    @Override
    public Object getItem(int i) {
        return rankings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder hold;
        if (convertView == null) {
            hold = new RankingViewHolder();
            convertView = inflater.inflate(R.layout.adapter_ranking_list, null);
            hold.rankNumber = (TextView) convertView.findViewById(R.id.id_rank_list);
            hold.nameView = (TextView) convertView.findViewById(R.id.id_name);
            hold.countView = (TextView) convertView.findViewById(R.id.id_tv_number);
            hold.rankImage = (ImageView) convertView.findViewById(R.id.id_rank_image);
            hold.headImage = (CircleNetworkImage) convertView.findViewById(R.id.head_portrait_cnwi);

            convertView.setTag(hold);
        } else {
            hold = (RankingViewHolder) convertView.getTag();
        }

        // Every branch sets both the number and the image visibility because rows are recycled.
        // For example, position 0 shows the first medal, and position 3 hides the image and shows
        // '4'.
        if (position == 0) {
            hold.rankNumber.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hold.rankNumber, View.GONE);
            hold.rankImage.setVisibility(View.VISIBLE);
            hold.rankImage.setImageResource(R.mipmap.ranking_one);
        } else if (position == 1) {
            hold.rankNumber.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hold.rankNumber, View.GONE);
            hold.rankImage.setVisibility(View.VISIBLE);
            hold.rankImage.setImageResource(R.mipmap.ranking_two);
        } else if (position == 2) {
            hold.rankNumber.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hold.rankNumber, View.GONE);
            hold.rankImage.setVisibility(View.VISIBLE);
            hold.rankImage.setImageResource(R.mipmap.ranking_three);
        } else {
            hold.rankNumber.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hold.rankNumber, View.VISIBLE);
            hold.rankImage.setVisibility(View.GONE);
            hold.rankNumber.setText(String.valueOf(position + 1));
        }
        loadHeadImage(hold.headImage, rankings.get(position).getHeadImg());
        hold.countView.setText(rankings.get(position).getCount());
        hold.nameView.setText(rankings.get(position).getNickName());

        return convertView;
    }

    private void loadHeadImage(CircleNetworkImage headImage, String url) {
        // Null and empty URLs both become an empty string, so setImageUrl is called on every bind
        // and never with null.
        if (url != null && url.length() > 0) {
            headImage.setImageUrl(url, App.imageLoader);
        } else {
            headImage.setImageUrl("", App.imageLoader);
        }
    }

    /**
     * Caches row views in the convertView tag so recycled rows skip findViewById.
     */
    class RankingViewHolder {
        TextView rankNumber, nameView, countView;
        ImageView rankImage;
        CircleNetworkImage headImage;
    }
}
