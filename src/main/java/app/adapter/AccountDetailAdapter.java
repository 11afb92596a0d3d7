/*
 * Binds account entries (income and expense detail, or withdrawal records) into list rows,
 * formatting each amount with a sign and a color and showing a status icon on the left or right
 * side depending on the mode given at construction. The hosting screen supplies entries through
 * the constructor or setList, which also refreshes the list. It may flag with setNoMore that no
 * further pages exist, so the last row shows a footer. Each visible status icon opens
 * WithdrawalSuccessActivity with extras built from the tapped entry. Rows are recycled through a
 * view holder, so every bind sets each view's visibility explicitly instead of relying on the
 * inflated defaults.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.WithdrawalSuccessActivity;
import com.prisavan.bean.AccountDetailData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 收支明细 、提现记录 适配器
 */
public class AccountDetailAdapter extends BaseAdapter {

    /**
     * Entries to display; may be null, in which case getCount reports zero. setList replaces the
     * whole reference rather than copying into it.
     */
    private List<AccountDetailData.ListBean> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Layout selector: 1 puts the status icon on the left and keeps separate income and expense
     * colors; any other value puts it on the right and uses one amount color for every row.
     */
    private int mode;
    /**
     * When true, the footer row is shown under the last entry. It only takes effect at the next
     * bind, because setNoMore does not refresh the list by itself.
     */
    private boolean noMore;

    public AccountDetailAdapter(Context context, List<AccountDetailData.ListBean> items, int mode) {
        this.context = context;
        this.items = items;
        // The inflater is created once from the same context and reused for every new row; the
        // context is also used to look up colors and drawables and to start the detail screen.
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;

    }

    public void setList(List<AccountDetailData.ListBean> data) {
        // The list is swapped by reference, then visible rows are rebound so the new entries and
        // any pending noMore flag appear together.
        this.items = data;
        notifyDataSetChanged();
    }

    /**
     * 更新是否无更多
     */
    public void setNoMore(boolean noMore) {
        // Only stores the flag, so call it before setList or notifyDataSetChanged if the footer
        // must update right away.
        this.noMore = noMore;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a valid index; unlike getCount there is no null guard here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountDetailHolder holder;
        // A new row inflates the layout once and caches its child views in a holder stored as the
        // view's tag; a recycled row takes that holder back from the tag instead of searching the
        // view tree again.
        if (convertView == null) {
            holder = new AccountDetailHolder();
            convertView = inflater.inflate(R.layout.adapter_account_detail, null);
            holder.title = (TextView) convertView.findViewById(R.id.id_title);
            holder.time = (TextView) convertView.findViewById(R.id.id_time);
            holder.money = (TextView) convertView.findViewById(R.id.id_money);
            holder.leftState = (ImageView) convertView.findViewById(R.id.id_tv_state_left);
            holder.rightState = (ImageView) convertView.findViewById(R.id.id_tv_state_right);
            holder.noMoreRow = (RelativeLayout) convertView.findViewById(R.id.no_more_rl);
            convertView.setTag(holder);
        } else {
            holder = (AccountDetailHolder) convertView.getTag();
        }

        // The footer appears only on the final entry and only after setNoMore(true): with 10
        // entries, position 9 shows it and positions 0 to 8 hide it. The else branch matters
        // because a recycled row may have shown the footer before.
        if ((position + 1) == items.size() && noMore) {
            holder.noMoreRow.setVisibility(View.VISIBLE);
            // Each visibility change is reported to VdsAgent with the same value right after it is
            // applied.
            VdsAgent.onSetViewVisibility(holder.noMoreRow, View.VISIBLE);
        } else {
            holder.noMoreRow.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.noMoreRow, View.GONE);
        }

        holder.title.setText(items.get(position).getTitle());
        holder.time.setText(items.get(position).getAddTime());

        String money = items.get(position).getMoney();

        String currency = String.valueOf(items.get(position).getMoney());

        String resultStr;
        // A minus anywhere in the amount marks an expense: "-12.50" becomes "-￥12.50" and "8.00"
        // becomes "￥8.00", each branch choosing its own text color.
        if (currency.contains("-")) {
            // 支出
            resultStr = "-￥" + money.replace("-", "");
            holder.money.setTextColor(context.getResources().getColor(R.color.g222222));
        } else {
            // 收入
            resultStr = "￥" + money;
            holder.money.setTextColor(context.getResources().getColor(R.color.gcea76e));

        }
        holder.money.setText(resultStr);

        // In mode 1 the right icon is always hidden. Type "1" hides the left icon. Type "2" picks
        // the icon by status: "20" success, "10" in progress, "30" failure, anything else hidden.
        // For any other type the left icon is hidden as well.
        if (mode == 1) {
            holder.rightState.setVisibility(View.GONE);

            // Type and status are compared by calling equals on them, so both must be non-null for
            // every entry bound in this mode.
            String type = items.get(position).getType();
            if (type.equals("1")) {
                holder.leftState.setVisibility(View.GONE);
            } else if (type.equals("2")) {

                if (items.get(position).getStatus().equals("20")) {
                    holder.leftState.setVisibility(View.VISIBLE);
                    holder.leftState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_success));
                    // The listener captures the final position and reads the entry again when
                    // tapped, so it uses whatever item sits at that index at click time.
                    holder.leftState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            // Takes the text between the first "(" and the first ")" of the title,
                            // for example "Withdraw(abc)" gives "abc"; if either character is
                            // missing, wxTitle stays empty.
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }
                            // This status sends state "1", and the why extra carries the signed
                            // amount rather than a reason text; the money extra carries the
                            // requested amount.
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "1")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", String.valueOf(items.get(position).getMoney()))
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else if (items.get(position).getStatus().equals("10")) {
                    holder.leftState.setVisibility(View.VISIBLE);
                    holder.leftState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_write));
                    holder.leftState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);

                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }

                            // The same extras as the success case, except state "0" and a why
                            // extra holding the entry's reason text.
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "0")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", items.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else if (items.get(position).getStatus().equals("30")) {
                    holder.leftState.setVisibility(View.VISIBLE);
                    holder.leftState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_fail));
                    holder.leftState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);

                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }

                            // Sends state "3" with the reason text; otherwise the extras match the
                            // in-progress case.
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "3")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", items.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else {
                    // Any other status hides the icon; a listener attached during an earlier bind
                    // stays on the view but cannot be tapped while it is hidden.
                    holder.leftState.setVisibility(View.GONE);
                }
            } else {
                holder.leftState.setVisibility(View.GONE);
            }

        } else {

            // 只显示在右边
            holder.leftState.setVisibility(View.GONE);
            // This overrides the expense or income color chosen above, so in this mode every
            // amount uses one color; it must stay after the sign branch to take effect.
            holder.money.setTextColor(context.getResources().getColor(R.color.g333333));

            String subType = items.get(position).getType();

            // Only type "2" shows the right icon. For other types rightState is hidden.
            if (subType.equals("2")) {

                // Shown first, then hidden again below for a status outside the three handled
                // values.
                holder.rightState.setVisibility(View.VISIBLE);

                String subTypeStatus = items.get(position).getStatus();

                if (subTypeStatus.equals("20")) {
                    holder.rightState.setVisibility(View.VISIBLE);
                    holder.rightState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_success));
                    holder.rightState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);

                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }

                            // Right-side icons launch the detail screen with the same extras as
                            // the left-side icons for the same status.
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "1")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", String.valueOf(items.get(position).getMoney()))
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else if (subTypeStatus.equals("10")) {
                    holder.rightState.setVisibility(View.VISIBLE);
                    holder.rightState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_write));
                    holder.rightState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);

                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }

                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "0")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", items.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else if (subTypeStatus.equals("30")) {
                    holder.rightState.setVisibility(View.VISIBLE);
                    holder.rightState.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_fail));
                    holder.rightState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);

                            // 取标题中括号内的文字
                            String wechatFields = items.get(position).getTitle();
                            String wxTitle = "";
                            if (wechatFields.contains("(") && wechatFields.contains(")")) {
                                int start = wechatFields.indexOf("(");
                                int end = wechatFields.indexOf(")");
                                wxTitle = wechatFields.substring(start + 1, end);
                            }

                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "3")
                                    .putExtra("money", String.valueOf(items.get(position).getApplicationAmount()))
                                    .putExtra("time", items.get(position).getAddTime())
                                    .putExtra("why", items.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                    });
                } else {
                    // An unmatched status hides the right icon, so a recycled row does not keep a
                    // stale icon.
                    holder.rightState.setVisibility(View.GONE);
                }
            } else {
                holder.rightState.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Caches one row's child views so recycled rows skip the lookups; noMoreRow is the footer that
     * is toggled on each bind.
     */
    class AccountDetailHolder {
        TextView title;
        TextView money;
        TextView time;
        ImageView leftState;
        ImageView rightState;
        RelativeLayout noMoreRow;
    }
}
