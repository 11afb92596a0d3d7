/*
 * Shows recommended articles, each with a network-loaded head image, title, visit count and date,
 * and opens the article screen on tap. onBindViewHolder fills the row and also installs a click
 * listener. That listener copies the item's fields into Intent extras under fixed keys, which the
 * receiving activity reads by the same names. The list is held as given, and a null list shows no
 * rows.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.ExaminationEncyclopediaContentHomeActivity;
import com.prisavan.bean.ExaminationEncyclopediaContentHomeRyTools;

import java.util.List;

/**
 * 文章详情页下的推荐文章，点击打开该文章
 */
public class ArticleAdapter2 extends RecyclerView.Adapter<ArticleAdapter2.ArticleViewHolder> {
    /**
     * Held as passed in; the adapter only reads it.
     */
    private List<ExaminationEncyclopediaContentHomeRyTools> data;

    public ArticleAdapter2(List<ExaminationEncyclopediaContentHomeRyTools> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter keeps no Context of its own.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture this row's item.
        final ExaminationEncyclopediaContentHomeRyTools item = data.get(position);
        // Image loading goes through the shared App.imageLoader.
        holder.headImage.setImageUrl(item.getHeadimg(), App.imageLoader);
        holder.titleText.setText(item.getTitle());
        holder.visitText.setText(item.getVisitnum());
        holder.dateText.setText(item.getInsertdate());
        // A new listener is set on every bind and replaces the one a recycled row still carries,
        // so a tap opens the article the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Context comes from the clicked view, which is why no Context field is
                // needed.
                Context context = v.getContext();
                Intent intent = new Intent(context, ExaminationEncyclopediaContentHomeActivity.class);
                // These extra keys are the contract with
                // ExaminationEncyclopediaContentHomeActivity. Renaming one here needs the same
                // change where that activity reads it.
                intent.putExtra("mInfoTitle", item.getTitle());
                intent.putExtra("mVisitNum", item.getVisitnum());
                intent.putExtra("mInsertDate", item.getInsertdate());
                intent.putExtra("mHeadImg", item.getHeadimg());
                intent.putExtra("mArticleContent", item.getArticlecontent());
                intent.putExtra("mArticleId", item.getId());
                intent.putExtra("mTypeLevelUrlName", item.getArticleType());
                intent.putExtra("username", item.getUsername());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView headImage;
        TextView titleText;
        TextView visitText;
        TextView dateText;

        ArticleViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.article_head_img);
            titleText = itemView.findViewById(R.id.article_title);
            visitText = itemView.findViewById(R.id.article_visit_num);
            dateText = itemView.findViewById(R.id.article_date);
        }
    }
}
