/*
 * Shows confirmation-order rows from a list given at construction. Each row has an image, a time
 * limit, a price, and title and content text. getView reuses rows through a ViewHolder tag and
 * chooses per item what the image and title views show when their data is missing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ConfirmationOrdersData;

import java.util.List;

/**
 * 订单Adapter
 */
public class ConfirmationOrderAdapter extends BaseAdapter {

    private List<ConfirmationOrdersData> orders;
    private Context context;
    private LayoutInflater inflater;

    public ConfirmationOrderAdapter(Context context, List<ConfirmationOrdersData> orders){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }
    @Override
    public int getCount() {
        // A null list gives an empty list view rather than a crash.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the order object itself, whereas getItemId returns the position.
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_confirmation_orders,null);
            viewHolder.image = (NetworkImageView)convertView.findViewById(R.id.id_img);
            viewHolder.content = (TextView)convertView.findViewById(R.id.id_content);
            viewHolder.limitTime = (TextView)convertView.findViewById(R.id.limit_time);
            viewHolder.price = (TextView)convertView.findViewById(R.id.id_tv_price);
            viewHolder.title = (TextView)convertView.findViewById(R.id.id_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The time limit is shown exactly as getTime returns it, with no formatting.
        viewHolder.limitTime.setText(orders.get(i).getTime());

        // The image value "-1" means no picture: the banner resource becomes the default, and a
        // null URL makes NetworkImageView show that default.
        if (orders.get(i).getUtl().equals("-1")){
            viewHolder.image.setDefaultImageResId(R.mipmap.high_banner);
            viewHolder.image.setImageUrl(null, App.imageLoader);
        }else {
            viewHolder.image.setImageUrl(orders.get(i).getUtl(), App.imageLoader);
        }

        // The price is concatenated as returned, with no formatting; for example, price 99 gives
        // "￥99元".
        String price = "￥" + orders.get(i).getPrice() + "元";
        viewHolder.price.setText(price);

        // A missing title or "-1" puts the content into the title view; the content view is then
        // cleared.
        if (orders.get(i).getTitle() != null && !orders.get(i).getTitle().isEmpty()){
            if (orders.get(i).getTitle().equals("-1")){
                viewHolder.title.setText(orders.get(i).getContent());
                viewHolder.content.setText("");
            }else {
                viewHolder.title.setText(orders.get(i).getTitle());
                viewHolder.content.setText(orders.get(i).getContent());
            }
        }else {
            viewHolder.title.setText(orders.get(i).getContent());
            viewHolder.content.setText("");
        }
        return convertView;
    }

    class ViewHolder{
        NetworkImageView image;
        TextView content,limitTime,price,title;
    }

}
