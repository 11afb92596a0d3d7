/*
 * Grid rows with a circular network image and a title, filled from either module entries or auth
 * entries according to the type fixed at construction. Each setter swaps its list and refreshes.
 * getCount, getItem and getView each branch on type, so they always read the same list. Rows are
 * recycled through a holder kept in the tag, and images go through loadImage.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan.view.CircleNetworkImage;

import java.util.List;

/**
 * One adapter for two lists: type 1 shows modules, and any other type shows authList. Only the
 * list matching type is read.
 */
public class QuestionGridAdapter extends BaseAdapter {
	private List<FragmentQuestionBankData.ModuleListBean> modules;
	private List<FragmentQuestionBankData.AuthArrayBean> authList;
	private int type = 0;
	private LayoutInflater inflater;

	public QuestionGridAdapter(Context context, int type){
		inflater = LayoutInflater.from(context);
		// type is fixed for the adapter's life.
		this.type = type;
	}

	public void setModuleList(List<FragmentQuestionBankData.ModuleListBean> modules) {
		this.modules = modules;
		notifyDataSetChanged();
	}

	public void setPaperList(List<FragmentQuestionBankData.AuthArrayBean> authList) {
		this.authList = authList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count comes only from the list chosen by type. Setting the other list has no visible
		// effect.
		if (type == 1){ return modules == null?0: modules.size();}else{
			return authList ==null?0:authList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 1){ return modules.get(position);}else {
			return authList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionBankViewHolder holder;
		View view = null;
		if (null == convertView) {
			holder = new QuestionBankViewHolder();
			// With a null parent the layout root's own size attributes are dropped, and the grid
			// supplies default params.
			view = inflater.inflate(R.layout.adapter_fragment_question_bank, null);
			holder.imageView = (CircleNetworkImage) view.findViewById(R.id.course_image_niv);
			holder.titleView = (TextView) view.findViewById(R.id.id_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (QuestionBankViewHolder) view.getTag();
		}
		// Both lists are read by position without bounds checks, relying on getCount having sized
		// the grid from the same list.
		if (type == 1){
			holder.titleView.setText(modules.get(position).getTitle());
			loadImage(holder.imageView,modules.get(position).getIcon());
		}else {
			holder.titleView.setText(authList.get(position).getTitle());
			loadImage(holder.imageView,authList.get(position).getIcon());
		}
		return view;
	}

	private void loadImage(CircleNetworkImage imageView,String url) {
		// A null URL and a zero-length URL both take the else branch, so an entry whose icon is
		// null ends up with the empty string.
		if(url != null && url.length()>0){
			imageView.setImageUrl(url, App.imageLoader);
		}else{
			// An empty URL is still passed rather than skipping the call, so the recycled row's
			// previous URL is replaced.
			imageView.setImageUrl("", App.imageLoader);
		}
	}

	/**
	 * Inner, not static, and stored on each row as its tag.
	 */
	class QuestionBankViewHolder {
		private CircleNetworkImage imageView;
		private TextView titleView;
	}

}
