/*
 * Drives a chat-style list for one question thread. Callers load history through setQuestions or
 * setQuestionsAndExtras, which sort and reshape the list in prepareItems. The list then grows
 * through appendQuestion and the notice, follow-up and rating methods, each of which invalidates
 * the data set. getView sorts each item into one of seven display types by close state, star rank,
 * worker id and reply content, and bindView shows the matching parts of one shared row layout and
 * hides the rest. Picture rows come from attachment copies split off from messages, and taps on
 * them reach the PicClickListener through the left and right pic click listener classes.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.QuestionDetailsList;
import com.prisavan.bean.TiWenStar;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.view.AutoLineSpaceTextView;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.FullRatingBar;
import com.prisavan.view.SelectNetWorkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.DateUtil;
import app.util.DensityUtil2;
import app.util.HtmlUtil;

public class QuestionDetailAdapter extends BaseAdapter {

    /**
     * Assigned from the parent only when getView inflates a new row; bindView uses it for dp
     * conversion, colors and the account lookup, and relies on that earlier assignment.
     */
    private Context context;
    /**
     * The list being shown. After a load it is the caller's own list object, reshaped in place; it
     * stays null until a load or an append.
     */
    private ArrayList<QuestionDetailsList> questions;
    /**
     * Star details for the rating row. Each type 4 bind builds a new TiWenStarAdapter over
     * whatever list is held at that moment.
     */
    private List<TiWenStar> stars;
    /**
     * 根据 年月日时间 判断是否显示具体时间
     */
    private final long minTimeGap = 180000;//毫秒，作为对话间隔
    /**
     * Exact text that prepareItems matches in order to drop the automatic receipt reply from
     * loaded history.
     */
    public final String defaultReplyContent = "您的问题已经收到，会尽快为您解答，请您耐心等待，谢谢！";//收到的是系统回调的消息

    /**
     * Optional. bindView attaches the pic click listeners only while this is non-null, and
     * onLeftPicClick and onRightPicClick call it directly.
     */
    private PicClickListener listener;

    public interface PicClickListener {
        void onPicClick(View v, QuestionDetailsList result);
    }

    public void setListener(PicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a close-state-0 item at the very end; getView routes it to type 5, which shows the
     * closed text.
     */
    public void addClosedNotice() {
        QuestionDetailsList item = new QuestionDetailsList();//关闭提示
        item.setCloseState(0);
        questions.add(item);
        notifyDataSetInvalidated();
    }

    /**
     * Same as addClosedNotice but with close state 1, which type 5 shows as the confirmed text.
     */
    public void addConfirmedNotice() {
        QuestionDetailsList item = new QuestionDetailsList();//已确认提示
        item.setCloseState(1);
        questions.add(item);
        notifyDataSetInvalidated();
    }

    /**
     * Close state 2 makes getView render the item as type 6 with highlighted brackets. It is
     * inserted before the current last item, so the list must already hold at least one item and a
     * trailing notice stays last.
     */
    public void insertFollowUp(QuestionDetailsList item) {
        if (questions == null || item == null) return;
        item.setCloseState(2);//已引用提示
        questions.add(questions.size() - 1, item);
        notifyDataSetInvalidated();
    }

    /**
     * Builds an item that carries only the rank and time and inserts it before the last item, e.g.
     * [Q, R, notice] becomes [Q, R, rating, notice]. A rank above 0 makes getView choose type 4.
     * The given stars replace those used by the rating grid. The list needs at least one item.
     */
    public void addStarRating(int starRank, List<TiWenStar> stars, String date) {
        if (questions == null) return;
        QuestionDetailsList item = new QuestionDetailsList();//添加评分信息
        item.setStarRank(starRank);
        item.setAddtime(date);
        questions.add(questions.size() - 1, item);
        this.stars = stars;
        notifyDataSetInvalidated();
    }

    /**
     * 加载历史问题列表
     */
    public void setQuestions(ArrayList<QuestionDetailsList> questions, boolean isClosed) {
        // Loads history with no confirm record and no rating stars.
        setQuestionsAndExtras(questions, isClosed, null, null);
    }

    /**
     * 加载历史问题列表
     */
    public void setQuestionsAndExtras(
        ArrayList<QuestionDetailsList> questions, boolean isClosed,
        QuestionDetailsList confirmRecord, List<TiWenStar> stars) {
        // prepareItems sorts and reshapes the given list itself and returns the same object, so
        // the adapter and the caller share one list.
        this.questions = prepareItems(questions);
        this.stars = stars;
        if (this.questions == null) return;
        // The confirm record goes after all history and before the confirmed notice added below.
        // If it has no time, it borrows the last history item's time, which needs the prepared
        // list to be non-empty.
        if (confirmRecord != null) {
            //添加评分时，传进来的参数可能没有时间
            if (confirmRecord.isEmptyTime())
                confirmRecord.setAddtime(getQuestion(getCount() - 1).getAddtime());
            this.questions.add(confirmRecord);
        }
        // A closed question gets the close-state-1 notice as its final item.
        if (isClosed) {
            QuestionDetailsList item = new QuestionDetailsList();//已确认提示
            item.setCloseState(1);
            this.questions.add(item);
        }
        notifyDataSetInvalidated();
    }

    /**
     * Sorts by add time and then rewrites the list in place, so the caller's list becomes the
     * adapter's list. A null list throws here. Items with an empty time are sorted before others.
     */
    private ArrayList<QuestionDetailsList> prepareItems(ArrayList<QuestionDetailsList> questions) {
        // Add times are compared as plain strings, so the result is chronological only when all
        // times share one fixed-width layout. Items with empty times go first, e.g. ['', 'b', 'a']
        // becomes ['', 'a', 'b'].
        Collections.sort(questions, (o1, o2) -> {
            if (TextUtils.isEmpty(o1.getAddtime())) return TextUtils.isEmpty(o2.getAddtime()) ? 0 : -1;
            if (TextUtils.isEmpty(o2.getAddtime())) return 1;
            return o1.getAddtime().compareTo(o2.getAddtime());
        });
        // One pass both drops receipt replies and splits off attachments. A receipt at i-1 is
        // removed only when neither it nor the item after it has worker id -1, and that following
        // item is not the last in the list. For example, in [Q(-1), receipt(w), R(w), R2(w)], at
        // i=2 the receipt is removed and i falls back to 1, which now points at R.
        for (int i = 0; i < questions.size(); i++) {
            //删除自定义的 已收到您的问题 消息
            if (i != 0 && (i < questions.size() - 1)
                && !"-1".equals(questions.get(i).getWorkerid())
                && !"-1".equals(questions.get(i - 1).getWorkerid())
                && defaultReplyContent.equals(questions.get(i - 1).getReply_content())) {
                // After this removal, the item that was at i moves to i-1, so i steps back and the
                // attachment check below runs on that item.
                questions.remove(i - 1);
                i--;
            }
            //把提问的图片拆出来，作为一条新的数据，在适配器中做特殊处理
            if (!questions.get(i).isEmptyReplyAttachment()) {
                // The copy keeps only the worker id, attachment, user and worker names, with no
                // reply content or time. getView therefore sends it to picture type 1 or 3, whose
                // time row is hidden. It goes right after its source, e.g. [A(pic), B] becomes [A,
                // A-copy, B].
                QuestionDetailsList attachment = new QuestionDetailsList();
                attachment.setWorkerid(questions.get(i).getWorkerid());
                attachment.setReply_attachment(questions.get(i).getReply_attachment());
                attachment.setUsername(questions.get(i).getUsername());
                attachment.setUserid(questions.get(i).getUserid());
                attachment.setWorkername(questions.get(i).getWorkername());
                // Bumping i before the add puts the copy at i, and the loop's own i++ then moves
                // past it to B.
                i++;//跳过新插入的图片数据
                questions.add(i, attachment);
            }
        }
        return questions;
    }

    /**
     * 追加前段新提问
     */
    public void appendQuestion(QuestionDetailsList item, QuestionDetailsList received) {
        // Unlike a history load, new messages are appended as given, with no sorting and no
        // receipt removal. The order is item, then its picture copy if any, then the optional
        // received reply.
        if (questions == null) questions = new ArrayList<>();
        questions.add(item);
        //把提问的图片拆出来，作为一条新的数据，在适配器中做特殊处理
        if (!item.isEmptyReplyAttachment()) {
            QuestionDetailsList attachment = new QuestionDetailsList();
            attachment.setWorkerid(item.getWorkerid());
            attachment.setReply_attachment(item.getReply_attachment());
            attachment.setUsername(item.getUsername());
            attachment.setUserid(item.getUserid());
            attachment.setWorkername(item.getWorkername());
            questions.add(attachment);
        }
        if (received != null) {
            questions.add(received);
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Out-of-range positions throw as List.get does; null comes back only when nothing has been
     * loaded.
     */
    public QuestionDetailsList getQuestion(int position) {
        return questions != null ? questions.get(position) : null;
    }

    @Override
    public Object getItem(int i) {
        return getQuestion(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an item's id shifts whenever something is inserted before
        // it.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder hold;
        // A new row inflates the one layout that holds every bubble kind, caches its views in a
        // QuestionViewHolder tag and records the parent's context for bindView. Recycled rows
        // reuse that tag.
        if (convertView == null) {
            context = parent.getContext();
            hold = new QuestionViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question_details,
                null);
            hold.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            hold.sureView = (TextView) convertView.findViewById(R.id.sure_tv);
            hold.gridView = (MyGridView) convertView.findViewById(R.id.select_grid_view);
            hold.ratingBar = (FullRatingBar) convertView.findViewById(R.id.question_star);
            //left content
            hold.layoutLeft = convertView.findViewById(R.id.layout_left);
            hold.leftIcon = (CircleNetworkImage) convertView.findViewById(R.id.left_icon);
            hold.leftName = (TextView) convertView.findViewById(R.id.left_name_tv);
            hold.leftContent = (AutoLineSpaceTextView) convertView.findViewById(R.id.left_content_tv);
            //right content
            hold.layoutRight = convertView.findViewById(R.id.layout_right);
            hold.rightIcon = (CircleNetworkImage) convertView.findViewById(cn.udesk.R.id.right_icon);
            hold.rightName = (TextView) convertView.findViewById(R.id.right_name_tv);
            hold.rightContent = (AutoLineSpaceTextView) convertView
                .findViewById(R.id.right_content_tv);
            //pic Content
            hold.rightPicLayout = convertView.findViewById(R.id.right_pic_layout);
            hold.rightPic = (SelectNetWorkImage) convertView.findViewById(R.id.right_pic_iv);
            hold.rightPicCount = (TextView) convertView.findViewById(R.id.right_pic_num_tv);

            hold.leftPicLayout = convertView.findViewById(R.id.left_pic_layout);
            hold.leftPic = (SelectNetWorkImage) convertView.findViewById(R.id.left_pic_iv);
            hold.leftPicCount = (TextView) convertView.findViewById(R.id.left_pic_num_tv);
            convertView.setTag(hold);
        } else {
            hold = (QuestionViewHolder) convertView.getTag();
        }
        // Checks run in order: close state, then rating, then sender, then reply content. For
        // example, an item with worker id -1 and empty reply content, such as a split-off picture
        // copy, becomes type 1, and a worker item with text becomes type 2.
        QuestionDetailsList item = getQuestion(position);
        if (item.getCloseState() > -1) {//关闭
            if (item.getCloseState() == 2) {
                bindView(6, hold, position, item);//回复已被引用
            } else {
                bindView(5, hold, position, item);//题目已关闭
            }
        } else if (item.getStarRank() > 0) {//评星
            bindView(4, hold, position, item);
        } else if (TextUtils.equals("-1", item.getWorkerid())) {//提问者的消息
            if (item.isEmptyReplyContent()) {
                bindView(1, hold, position, item);
            } else {
                bindView(0, hold, position, item);
            }
        } else if (item.isEmptyReplyContent()) {//是否有老师回复
            bindView(3, hold, position, item);
        } else {
            bindView(2, hold, position, item);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. A recycled row may last have
     * shown another type, which is why each switch case in bindView resets the visibility of the
     * parts it uses or of their containers.
     */
    class QuestionViewHolder {

        private View layoutLeft, layoutRight;
        private View rightPicLayout, leftPicLayout;
        private TextView timeView, sureView, rightPicCount, leftPicCount;
        private MyGridView gridView;
        private TextView rightName, leftName;
        private SelectNetWorkImage rightPic, leftPic;
        private CircleNetworkImage leftIcon, rightIcon;
        private AutoLineSpaceTextView rightContent, leftContent;
        private FullRatingBar ratingBar;
    }

    /**
     * 传入initType区分
     * 0-提问者文字；1-提问者图片；2-左侧文字；3-左侧图片
     * 4-评星；5-题目关闭；6-回复被引用
     */
    @SuppressLint("DefaultLocale")
    private void bindView(
        int initType, QuestionViewHolder hold, int position, QuestionDetailsList item) {
        // A negative type, a missing holder or item, or a position past the list end does nothing.
        // getView is the only caller and always passes a valid position after context has been
        // set.
        if (initType > -1 && hold != null && position < questions.size() && item != null) {
            // Position 0, ratings and quoted replies always show their time, and pictures and
            // close notices hide it. Text messages show it only when more than minTimeGap after
            // the previous item. Position 0 is checked first, so a picture in the first row still
            // shows its time.
            if (position == 0 || initType == 4 || initType == 6) {  //第一条/评星/引用，显示该条时间
                hold.timeView.setText(item.getTime());
                hold.timeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(hold.timeView, View.VISIBLE);
            } else if (initType == 1 || initType == 3 || initType == 5) {
                //图片和关闭提示，时间不显示
                hold.timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(hold.timeView, View.GONE);
            } else {//根据时间和上一条显示时间
                // Compares against the previous list item, whatever its type. With the 180000
                // threshold, a returned gap of 150000 hides the time and 181000 shows it.
                QuestionDetailsList itemLast = getQuestion(position - 1);
                if (DateUtil.timeDiffMillis(itemLast.getAddtime(), item.getAddtime()) > minTimeGap) {
                    hold.timeView.setText(item.getTime());
                    hold.timeView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.timeView, View.VISIBLE);
                } else {
                    hold.timeView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.timeView, View.GONE);
                }
            }
            // A fresh listener pair on each bind ties the picture views to this row's current
            // item; their clicks come back through onLeftPicClick and onRightPicClick.
            if (listener != null) {
                hold.leftPic.setOnClickListener(new LeftPicClickListener(this, item));
                hold.rightPic.setOnClickListener(new RightPicClickListener(this, item));
            }
            // With the time row hidden, both bubbles get new params. The left bubble gets 12dp
            // left, 14dp top and 60dp right margins; the right bubble mirrors this with 60dp left
            // and 12dp right. dp2px converts these values for the screen.
            if (hold.timeView.getVisibility() == View.GONE) {//时间栏不显示时，重设左右对话框的边距
                LinearLayout.LayoutParams leftParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                leftParams.setMargins(DensityUtil2.dp2px(context, 12),
                    DensityUtil2.dp2px(context, 14),
                    DensityUtil2.dp2px(context, 60),
                    0);
                LinearLayout.LayoutParams rightParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rightParams.setMargins(DensityUtil2.dp2px(context, 60),
                    DensityUtil2.dp2px(context, 14),
                    DensityUtil2.dp2px(context, 12),
                    0);
                hold.layoutLeft.setLayoutParams(leftParams);
                hold.layoutRight.setLayoutParams(rightParams);
            }
            // One fixed worker name is replaced on the item itself, so the change stays in the
            // list and later binds and click callbacks see the new name.
            if ("帮考网_老师".equals(item.getWorkername())) {
                item.setWorkername("答疑老师");
            }
            switch (initType) {
                case 0://提问者文字
                case 6://回复被引用
                    hold.layoutLeft.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.GONE);
                    hold.rightPicLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.rightPicLayout, View.GONE);
                    hold.ratingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.GONE);
                    hold.gridView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.GONE);
                    hold.sureView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.GONE);
                    hold.layoutRight.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.VISIBLE);
                    hold.rightContent.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.rightContent, View.VISIBLE);
                    // The right avatar always comes from the current account's icon, not from the
                    // item; only the name comes from the item.
                    hold.rightIcon.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
                    hold.rightName.setText(item.getUsername());
                    Spanned userReply;
                    // Reply content goes through HtmlUtil.prepareHtml and is then parsed as HTML,
                    // in legacy mode on API 24 and up and with the one-argument call below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        userReply = Html.fromHtml(HtmlUtil.prepareHtml(item.getReply_content()), Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        userReply = Html.fromHtml(HtmlUtil.prepareHtml(item.getReply_content()));
                    }
                    // Quoted replies color the span from the first 【 through the last 】 inclusive.
                    // In 'ab【cd】' that is indices 2 to 6, end exclusive, so '【cd】' takes the
                    // gFE3E24 color.
                    if (initType == 6) {
                        SpannableString highlightedReply = new SpannableString(userReply);
                        int indexStart = highlightedReply.toString().indexOf("【");
                        int indexEnd = highlightedReply.toString().lastIndexOf("】");
                        highlightedReply.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gFE3E24)), indexStart,
                            indexEnd + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hold.rightContent.setText(highlightedReply);
                    } else {
                        hold.rightContent.setText(userReply);
                    }
                    break;
                case 1://提问时候传的图片
                    hold.layoutLeft.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.GONE);
                    hold.ratingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.GONE);
                    hold.gridView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.GONE);
                    hold.sureView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.GONE);
                    hold.rightContent.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.rightContent, View.GONE);
                    hold.layoutRight.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.VISIBLE);
                    hold.rightPicLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.rightPicLayout, View.VISIBLE);
                    hold.rightIcon.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
                    hold.rightName.setText(item.getUsername());
                    hold.rightPic.setImageUrl(item.getFirstPicUrl(), App.imageLoader);
                    // String.format without a locale is the reason for the DefaultLocale
                    // suppression; a count of 3 gives '共3张'. The first picture's URL stands for
                    // the whole set.
                    hold.rightPicCount.setText(String.format("共%d张", item.getPicCount()));
                    break;
                case 2://正常的回复-文字
                    hold.layoutRight.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.GONE);
                    hold.ratingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.GONE);
                    hold.gridView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.GONE);
                    hold.sureView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.GONE);
                    hold.leftPicLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.leftPicLayout, View.GONE);
                    hold.layoutLeft.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.VISIBLE);
                    hold.leftContent.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.leftContent, View.VISIBLE);
                    // Worker bubbles use a fixed default image resource instead of a per-item
                    // avatar.
                    hold.leftIcon.setDefaultImageResId(R.mipmap.applog);
                    hold.leftName.setText(item.getWorkername());
                    //内容解析
                    Spanned workerReply;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        workerReply = Html.fromHtml(HtmlUtil.prepareHtml(item.getReply_content()), Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        workerReply = Html.fromHtml(HtmlUtil.prepareHtml(item.getReply_content()));
                    }
                    hold.leftContent.setText(workerReply);
                    break;
                case 3://正常的回复-图片
                    hold.layoutRight.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.GONE);
                    hold.ratingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.GONE);
                    hold.gridView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.GONE);
                    hold.sureView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.GONE);
                    hold.leftContent.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.leftContent, View.GONE);
                    hold.layoutLeft.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.VISIBLE);
                    hold.leftPicLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.leftPicLayout, View.VISIBLE);
                    hold.leftIcon.setDefaultImageResId(R.mipmap.applog);
                    hold.leftName.setText(item.getWorkername());
                    hold.leftPic.setImageUrl(item.getFirstPicUrl(), App.imageLoader);
                    hold.leftPicCount.setText(String.format("共%d张", item.getPicCount()));
                    break;
                case 4:
                    hold.layoutRight.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.GONE);
                    hold.layoutLeft.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.GONE);
                    hold.sureView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.GONE);

                    hold.ratingBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.VISIBLE);
                    // The rating bar is display-only here. The grid gets a new TiWenStarAdapter
                    // over the held stars list on every bind.
                    hold.ratingBar.setClickable(false);
                    hold.ratingBar.setStar(item.getStarRank());
                    hold.gridView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.VISIBLE);
                    TiWenStarAdapter tiWenStarAdapter = new TiWenStarAdapter(context, stars);
                    hold.gridView.setAdapter(tiWenStarAdapter);
                    break;
                case 5:
                    hold.layoutRight.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutRight, View.GONE);
                    hold.layoutLeft.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.layoutLeft, View.GONE);
                    hold.ratingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.ratingBar, View.GONE);
                    hold.gridView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hold.gridView, View.GONE);
                    hold.sureView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(hold.sureView, View.VISIBLE);
                    // Only close states 1 and 0 set text. getView sends state 2 to type 6, so any
                    // other state reaching here keeps the text already on the view.
                    if (item.getCloseState() == 1) {//已确认
                        hold.sureView.setText("我已确认完成此提问");
                    } else if (item.getCloseState() == 0) {//已关闭
                        hold.sureView.setText("我已关闭本次提问");
                    }
                    break;
            }
        }
    }

    /**
     * Called from LeftPicClickListener, which bindView attaches only while listener is set. Both
     * sides report through the same onPicClick, so only the view tells left from right.
     */
    final void onLeftPicClick(QuestionDetailsList item, View v) {
        listener.onPicClick(v, item);
    }

    /**
     * Right-side twin of onLeftPicClick, called from RightPicClickListener.
     */
    final void onRightPicClick(QuestionDetailsList item, View v) {
        listener.onPicClick(v, item);
    }
}
