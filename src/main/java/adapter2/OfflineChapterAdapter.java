/*
 * Backs a two-level expandable list for choosing what to take offline, with chapters as groups and
 * each chapter's Onelist sections as children. A group row shows the chapter title and an expand
 * arrow. It also shows a download button, hidden once the chapter is flagged isdownall; a click
 * passes the chapter to the listener set through setOnChapterSelectListener. A child row shows the
 * section title, its size, connector lines above and below, and a download state. That state comes
 * from scanning the activity's pdfInfoList on every bind and matching urlid against the section's
 * vid, so rows reflect that shared list as it is when they are drawn.
 */
package adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import java.util.List;

public class OfflineChapterAdapter extends BaseExpandableListAdapter {
    private List<ChaptersAndLessons.ListBean> chapters;
    private ChapterClassDowloadActivity activity;
    private OnChapterSelectListener chapterClickListener;
    /**
     * A null chapterAndLesson leaves chapters null; getGroupCount then reports 0, and the other
     * methods, which index chapters unchecked, are only reached when groups exist.
     */
    public OfflineChapterAdapter(ChapterClassDowloadActivity activity, ChaptersAndLessons chapterAndLesson){
        this.activity=activity;
        if(chapterAndLesson!=null){
            chapters=chapterAndLesson.getList();
        }else chapters=null;
    }

    @Override
    public int getGroupCount() {
        return chapters!=null?chapters.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null Onelist counts as having no children.
        return chapters.get(groupPosition).getOnelist()!=null?chapters.get(groupPosition).getOnelist().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within their group, which fits with hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterGroupHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the list does not apply the row root's layout
            // parameters from the XML.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            holder = new ChapterGroupHolder();
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            holder.downloadImage = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            // The title view is looked up with an id from the cn.udesk R class; the inflated
            // layout must contain a view with that id, or titleView is null.
            holder.titleView = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(holder);
        } else  holder = (ChapterGroupHolder) convertView.getTag();


        final ChaptersAndLessons.ListBean chapter= (ChaptersAndLessons.ListBean) getGroup(groupPosition);
        holder.titleView.setText(chapter.getOne());
        // A chapter already fully downloaded gets no download button; otherwise the button is
        // shown again, because a recycled row may have hidden it.
        if(chapter.isIsdownall()){
            holder.downloadImage.setVisibility(View.GONE);
        }else holder.downloadImage.setVisibility(View.VISIBLE);
        if(isExpanded){
            holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        }else holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);

        // A fresh listener is set on every bind, so a recycled row always reports the chapter now
        // at its position, captured in the final local above.
        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chapterClickListener!=null)chapterClickListener.onChapterDownloadClick(chapter);
            }
        });
        return convertView;
    }

    class ChapterGroupHolder{
        private ImageView expandIcon,downloadImage;
        private TextView titleView;
    }

    public void setOnChapterSelectListener(OnChapterSelectListener chapterClickListener){
        this.chapterClickListener=chapterClickListener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterChildHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
            holder = new ChapterChildHolder();
            holder.pointLine= convertView.findViewById(R.id.point_line);
            holder.pointOnLine= convertView.findViewById(R.id.point_on_line);
            holder.titleView = (TextView) convertView.findViewById(R.id.point_title);
            holder.sizeView = (TextView) convertView.findViewById(R.id.void_size);
            holder.downloadImage = (ImageView) convertView.findViewById(R.id.void_down_image);
            holder.stateView= (TextView) convertView.findViewById(R.id.down_state);
            convertView.setTag(holder);
        } else  holder = (ChapterChildHolder) convertView.getTag();

        final ChaptersAndLessons.ListBean.OnelistBean point= (ChaptersAndLessons.ListBean.OnelistBean) getChild(groupPosition, childPosition);
        // Resets to the not-downloaded look first, because a recycled row may still show another
        // section's state; if no pdfInfoList entry matches, this reset stays.
        holder.downloadImage.setVisibility(View.VISIBLE);
        holder.stateView.setVisibility(View.GONE);

        holder.titleView.setText(point.getTitle());

        // The first section hides its top connector and the last hides its bottom one. Example:
        // with 3 sections, row 0 has no top line, row 2 has no bottom line, and a single section
        // shows neither.
        if(childPosition==0){
            holder.pointOnLine.setVisibility(View.GONE);
        }else holder.pointOnLine.setVisibility(View.VISIBLE);

        if(childPosition==chapters.get(groupPosition).getOnelist().size()-1){
            holder.pointLine.setVisibility(View.GONE);
        }else holder.pointLine.setVisibility(View.VISIBLE);
        // kejian_size must be non-null; the value "0" is shown as an empty size.
        holder.sizeView.setText(point.getKejian_size().equals("0")?"":point.getKejian_size());

        bindDownloadState(point,holder);
        return convertView;
    }


    /**
     * Scans every entry in activity.pdfInfoList and applies each one whose urlid equals the
     * section's vid, so with duplicate entries the last match decides what is shown. WAITING,
     * STARTED, ERROR and STOPPED all show "离线中", and FINISHED shows "已离线"; any other state
     * restores the download button. A matched entry must have a non-null state, because switching
     * on null throws a NullPointerException.
     */
    private void bindDownloadState(ChaptersAndLessons.ListBean.OnelistBean point, ChapterChildHolder holder) {
        //遍历查找该章节中 是否包含缓存章节 并绑定状态
        for (int i = 0; i < activity.pdfInfoList.size(); i++) {
            if (TextUtils.equals( activity.pdfInfoList.get(i).getUrlid(),point.getVid())) {
                DownloadState state = activity.pdfInfoList.get(i).getState();
                switch (state) {
                    case WAITING:
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.stateView.setText("离线中");
                        break;
                    case STARTED:
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.stateView.setText("离线中");
                        break;
                    case ERROR:
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.stateView.setText("离线中");
                        break;
                    case STOPPED:
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.stateView.setText("离线中");
                        break;
                    case FINISHED:
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.VISIBLE);
                        holder.stateView.setText("已离线");
                        break;
                    default:
                        holder.downloadImage.setVisibility(View.VISIBLE);
                        holder.stateView.setVisibility(View.GONE);
                        holder.stateView.setText("");
                        break;
                }
            }
        }
    }

    /**
     * Holds a section row's views, including the two connector lines toggled by position.
     */
    class ChapterChildHolder{
        private TextView titleView,sizeView,stateView;
        private ImageView downloadImage;
        private View pointLine,pointOnLine;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Receives the chapter whose download button was tapped.
     */
    public interface OnChapterSelectListener {
        void onChapterDownloadClick(ChaptersAndLessons.ListBean chapterAndLessonList);
    }
}
